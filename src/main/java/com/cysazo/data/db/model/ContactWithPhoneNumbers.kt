/*
 * Holds one contact together with a phone number list that may be null.
 */
package com.cysazo.data.db.model

data class ContactWithPhoneNumbers(
    val contact: Contact,

    val phoneNumbers: List<PhoneNumber>?
)
