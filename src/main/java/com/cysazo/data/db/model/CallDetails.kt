/*
 * Carries one call's details as plain values; unlike CallHistory, its date and duration are
 * Strings.
 */
package com.cysazo.data.db.model

data class CallDetails(
    val contactId: String?,
    val callTypeRes: Int,
    val creationDate: String,
    val name: String,
    val hasContact: Boolean,
    val isFromMe: Boolean,
    val who: String,
    val whom: String,
    val trunk: String,
    val callDuration: String
)
