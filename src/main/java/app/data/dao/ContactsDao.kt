package app.data.dao

import androidx.paging.PagingSource
import com.cysazo.data.api.model.CallRecord
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.CallHistoryWithContact
import com.cysazo.data.db.model.CallHistoryWithRecord
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.data.db.model.PhoneNumber
import com.cysazo.data.db.model.PhoneNumberWithContact

interface ContactsDao {
    // ====================
    // CRUD Operations для контактов
    // CRUD operations for contacts
    // ====================

    /** Добавление контакта / Insert contact */
    suspend fun insert(contact: Contact)

    /** Добавление номеров / Insert phone numbers */
    suspend fun insertPhoneNumbers(phoneNumbers: List<PhoneNumber>)

    /** Добавление истории звонков / Insert call history */
    suspend fun insert(callHistory: CallHistory): Long

    suspend fun insert(callRecord: CallRecord)

    suspend fun insertWithRecord(callHistory: CallHistory, recordId: String) {
        insert(callHistory).let { id ->
            insert(CallRecord(recordId, id))
        }
    }

    /** Добавление контакта с номерами / Insert contact with phone numbers */
    suspend fun insertContact(contact: ContactWithPhoneNumbers) {
        insert(contact.contact)
        insertPhoneNumbers(contact.phoneNumbers!!)
        notifyContactChanged(contact.contact.contactId)
    }

    /** Добавление множественных контактов / Insert multiple contacts */
    suspend fun insertContacts(contacts: List<ContactWithPhoneNumbers>) {
        val localContacts = contacts.filter { it.contact.sipId == null }
        insertLocal(localContacts)
        val sipContacts = contacts.filterTo(ArrayList<ContactWithPhoneNumbers>()) { it.contact.sipId != null }
        insertSip(sipContacts)
    }

    /** Замена локальных контактов / Replace local contacts */
    suspend fun insertLocal(contacts: List<ContactWithPhoneNumbers>) {
        deleteLocalContacts()
        for (contact in contacts) {
            insert(contact.contact)
            setPhoneNumbers(contact.phoneNumbers ?: emptyList())
            notifyContactChanged(contact.contact.contactId)
        }
    }

    /** Замена SIP-контактов / Replace SIP contacts */
    suspend fun insertSip(contacts: ArrayList<ContactWithPhoneNumbers>) {
        deleteSipContacts()
        for (contact in contacts) {
            insert(contact.contact)
            setPhoneNumbers(contact.phoneNumbers ?: emptyList())
            notifyContactChanged(contact.contact.contactId)
        }
    }

    /** Замена номеров контакта / Replace phone numbers of a contact */
    suspend fun setPhoneNumbers(phoneNumbers: List<PhoneNumber>) {
        if (phoneNumbers.isEmpty()) return
        // Все номера относятся к одному контакту / All numbers belong to one contact
        deletePhoneNumbers(phoneNumbers[0].contactId)
        insertPhoneNumbers(phoneNumbers)
    }

    suspend fun updateName(contactId: String, name: String)

    suspend fun updateAmoName(contactId: String, amoName: String)

    suspend fun updateContactNumber(contactId: String, phoneNumber: String)

    /** Удаление контакта / Delete contact */
    fun delete(contactId: String)

    /** Удаление контакта с номерами / Delete contact with its phone numbers */
    suspend fun deleteContactById(contactId: String) {
        deletePhoneNumbers(contactId)
        delete(contactId)
    }

    /** Удаление номеров контакта / Delete phone numbers */
    suspend fun deletePhoneNumbers(contactId: String)

    suspend fun deleteLocalContacts()

    suspend fun deleteSipContacts()

    // ====================
    // Запросы контактов
    // Contact queries
    // ====================

    /** Получение контакта с номерами / Get contact with phone numbers */
    suspend fun getContactWithNumbers(contactId: String): ContactWithPhoneNumbers?

    /** Получение всех контактов / Get all contacts */
    suspend fun getAllContactsWithPhoneNumbers(): List<ContactWithPhoneNumbers>

    /** Получение контакта по SIP id / Get contact by SIP id */
    suspend fun findContactBySipId(sipId: String): Contact?

    /** Поиск телефона / Search phone number */
    suspend fun findPhoneNumber(phoneNumber: String): PhoneNumberWithContact?

    fun contactsQuery(): PagingSource<Int, ContactWithPhoneNumbers>

    fun amoContactsQuery(): PagingSource<Int, ContactWithPhoneNumbers>

    fun sipContactsQuery(): PagingSource<Int, Contact>

    fun searchSipContactsQuery(filter: String): PagingSource<Int, Contact>

    fun searchContactsQuery(query: String): PagingSource<Int, ContactWithPhoneNumbers>

    fun searchAmoContactsQuery(query: String): PagingSource<Int, ContactWithPhoneNumbers>

    // ====================
    // Запросы истории звонков
    // Call history queries
    // ====================

    /** Получение записи звонка / Get call record */
    fun getCallRecord(callHistoryId: Long): CallRecord?

    fun getPagedCallHistory(): PagingSource<Int, CallHistoryWithContact>

    fun getPagedMissedCalls(): PagingSource<Int, CallHistoryWithContact>

    fun contactCallsQuery(contactId: String): PagingSource<Int, CallHistoryWithRecord>

    suspend fun deleteCallHistory()

    suspend fun deleteCallRecords()

    // ====================
    // Пакетные операции
    // Batch operations
    // ====================

    suspend fun deleteAllContacts()

    fun notifyContactChanged(contactId: String)
}
