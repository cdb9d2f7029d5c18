/*
 * Pairs a contact with a phone number that may be absent.
 */
package com.cysazo.data.db.model

data class PhoneNumberWithContact(
    val phoneNumber: PhoneNumber?,

    val contact: Contact
)
