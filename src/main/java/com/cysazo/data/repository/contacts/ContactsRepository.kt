/*
 * Joins the device address book with the app's local contact store and answers lookups of a caller
 * by address, SIP id or phone number. collectSystemContacts runs the two device queries side by
 * side, merges them by contact id and cleans up names and numbers. setSystemContactsSyncEnabled
 * then writes that result, or an empty list, into local storage. Local reads and history writes
 * run on the IO dispatcher or through job objects that get this repository.
 */
package com.cysazo.data.repository.contacts

import app.contacts.coroutines.AddCallHistoryJob
import app.contacts.coroutines.AddCallHistoryWithRecordJob
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.data.db.model.PhoneNumber
import com.cysazo.data.db.model.PhoneNumberWithContact
import com.cysazo.data.repository.auth.AuthRepository
import data.utils.Resource
import coroutines.scopeContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactsRepository(
    @JvmField val localDataSource: ContactsLocalDataSource,
    val remoteDataSource: ContactsRemoteDataSource,
    private val systemContactsFetcher: SystemContactsFetcher,
    val authRepository: AuthRepository,
) : CoroutineScope {

    /**
     * The getter runs on every read, so each coroutine launched in this scope gets the context
     * scopeContext() returns at that moment.
     */
    override val coroutineContext: CoroutineContext
        get() = scopeContext()

    suspend fun collectSystemContacts(): List<ContactWithPhoneNumbers> {
        // Both deferred queries start before either is awaited, so the contact and number reads
        // run at the same time.
        val contacts = systemContactsFetcher.getContacts()
        val phones = systemContactsFetcher.getNumbers()

        val contactList = contacts.await()
        val numbersById = phones.await()

        val contactsWithNumbers: MutableList<ContactWithPhoneNumbers> = mutableListOf()

        // Each contact is joined to its numbers by id. A contact with no numbers is dropped, so
        // the result holds only contacts that can be dialled.
        contactList.forEach { contact ->
            val numbers = numbersById[contact.id] ?: setOf()
            if (numbers.isNotEmpty()) {
                // Each whitespace character in the name becomes one plain space without collapsing
                // runs, so "Ann\tLee" becomes "Ann Lee".
                contactsWithNumbers += ContactWithPhoneNumbers(
                    contact = Contact(
                        contactId = contact.id,
                        name = contact.name.replace("""\s""".toRegex(), " ")
                    ),
                    phoneNumbers = numbers.map {
                        // Whitespace, hyphens and parentheses are stripped from the number, so
                        // "(555) 123-4567" is stored as "5551234567".
                        PhoneNumber(
                            contactId = contact.id,
                            number = it.number.replace("""[\s-)(]*""".toRegex(), ""),
                            label = it.label
                        )
                    }
                )
            }
        }

        return contactsWithNumbers
    }

    suspend fun getContactByPhoneNumber(phoneNumber: String): Resource<PhoneNumberWithContact> {
        return withContext(Dispatchers.IO) {
            var phone = phoneNumber

            // A caller must be logged in here, because the non-null assertion throws when no login
            // data is stored.
            val loginData = authRepository.getLoginData()!!

            // An address like "101@domain" is cut to "101" only when the text before the first "@"
            // has at most four characters and the string contains the login domain.
            if (phone.contains("@")) {
                val extension = phone.substringBefore("@")
                if (extension.length <= 4 && phone.contains(loginData.domain)) {
                    phone = phone.replace("@.*".toRegex(), "")
                }
            }

            // A SIP id match wins over a phone number match. Its result carries a null phone
            // number and only the contact.
            val contact = localDataSource.getContactBySipId(phone)
            if (contact != null) {
                Resource.Success(PhoneNumberWithContact(null, contact))
            } else {
                // When neither lookup matches, the result is an Error with an empty message and
                // code -1.
                localDataSource.getPhoneNumberWithContact(phone)?.let { phoneNumber ->
                    Resource.Success(phoneNumber)
                } ?: Resource.Error("", -1, null)
            }
        }
    }

    /**
     * The result is always Success, even when no contact has this id, in which case it wraps null.
     */
    suspend fun getContactWithPhoneNumbers(contactId: String): Resource<ContactWithPhoneNumbers?>? {
        return withContext(Dispatchers.IO) {
            val contact = localDataSource.getContactWithPhoneNumbers(contactId)
            Resource.Success(contact)
        }
    }

    /**
     * Contacts are replaced before the flag is stored. Turning sync off clears the stored device
     * contacts by replacing them with an empty list.
     */
    suspend fun setSystemContactsSyncEnabled(enabled: Boolean) {
        localDataSource.replaceContacts(if (enabled) collectSystemContacts() else emptyList())
        localDataSource.setContactsSyncEnabled(enabled)
    }

    /**
     * The query gets % on both sides before it reaches the local source, so "ann" is passed as
     * "%ann%".
     */
    fun searchContacts(query: String) = localDataSource.searchContacts("%$query%")

    /** Writes one call to the history. */
    suspend fun addCallHistory(callHistory: CallHistory) = AddCallHistoryJob(this, callHistory).run()

    /** Writes one call to the history, linked to its recording by the number when there is one. */
    suspend fun addCallHistoryWithRecord(callRecordId: String?, callHistoryData: CallHistory) =
        AddCallHistoryWithRecordJob(callRecordId, this, callHistoryData).run()

    /** The recording row of one history entry, if the call was recorded. */
    suspend fun getCallRecord(callHistoryId: Long) = withContext(Dispatchers.IO) {
        // Reads straight from the DAO on the IO dispatcher. The result is whatever the DAO returns
        // for an entry with no recording.
        localDataSource.contactsDao.getCallRecord(callHistoryId)
    }
}
