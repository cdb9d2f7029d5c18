/*
 * Pairs a contact with a nullable list of phone numbers.
 */
package com.cysazo.data.db.model

data class ContactWithCallsHistoryAndPhoneNumbers(
    val contact: Contact,

    val phoneNumbers: List<PhoneNumber>?
)
