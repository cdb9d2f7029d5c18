package com.cysazo.data.repository.contacts

import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.data.db.model.PhoneNumberWithContact

// Suspend members of the Java ContactsLocalDataSource, for its Kotlin callers.

suspend fun ContactsLocalDataSource.getContactBySipId(sipId: String): Contact? =
    contactsDao.findContactBySipId(sipId)

suspend fun ContactsLocalDataSource.getPhoneNumberWithContact(phoneNumber: String): PhoneNumberWithContact? =
    contactsDao.findPhoneNumber(phoneNumber)

suspend fun ContactsLocalDataSource.getContactWithPhoneNumbers(contactId: String): ContactWithPhoneNumbers? =
    contactsDao.getContactWithNumbers(contactId)

/** Replaces the phone's (local) contacts with these. */
suspend fun ContactsLocalDataSource.replaceContacts(contacts: List<ContactWithPhoneNumbers>) =
    contactsDao.insertLocal(contacts)
