/*
 * Pairs a contact with a nullable list of call history records.
 */
package com.cysazo.data.db.model

data class ContactWithCallsHistory(
    val contact: Contact,

    val callHistory: List<CallHistory>?
)
