/*
 * Carries a number with optional contact id and name; isInternal defaults to false.
 */
package com.cysazo.data.db.model

data class ContactInfo(
    val contactId: String?,
    val number: String,
    val name: String? = null,
    val isInternal: Boolean = false
)
