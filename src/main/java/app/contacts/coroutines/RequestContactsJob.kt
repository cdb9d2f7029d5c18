/*
 * Rebuilds the stored contact list from the remote contacts plus, when the "contactsSync"
 * preference is true, the device contacts, and then inserts them all in one DAO call. Device
 * contacts keep an amoName already saved for the same contactId. Remote contacts are stored with
 * empty phone lists, and the one whose sipId equals the logged-in WebRTC user is left out. Returns
 * Error when the remote data is null, and Success otherwise.
 */
package app.contacts.coroutines

import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.data.repository.contacts.ContactsRepository
import data.utils.Resource

class RequestContactsJob(
    private val repository: ContactsRepository
) {

    suspend fun run(): Resource<Unit> {

        val response = repository.remoteDataSource.fetchContacts()

        // statusCode is force-unwrapped, so null data together with a null statusCode throws
        // instead of returning Error.
        if (response.data == null) {
            return Resource.Error(
                message = response.error ?: "ERROR",
                code = response.statusCode!!,
                data = null
            )
        }

        // Throws if getLoginData returns null, even after a successful fetch.
        val loginData = repository.authRepository.getLoginData()!!

        val resultContacts: MutableList<ContactWithPhoneNumbers> =
            mutableListOf()

        if (repository.localDataSource.appData.preferences.getBoolean("contactsSync", false)) {
            val localContacts = repository.collectSystemContacts().toMutableList()
            val allContacts =
                repository.localDataSource.dao.getAllContactsWithPhoneNumbers()

            // Keep the stored amoName of contacts that are already saved
            val newLocalContacts = localContacts
                .map {
                    // Only saved rows with a non-null amoName match. For example, device contact 5
                    // matched with saved row 5 named X becomes Contact(5, device name, X) with the
                    // device's phone numbers.
                    val localContact =
                        allContacts.firstOrNull { contact ->
                           it.contact.contactId == contact.contact.contactId
                                    && contact.contact.amoName != null
                        }

                    if (localContact != null) {
                        ContactWithPhoneNumbers(
                            Contact(
                                it.contact.contactId,
                                it.contact.name,
                                localContact.contact.amoName
                            ),
                            it.phoneNumbers
                        )
                    } else {
                        it
                    }
                }

            resultContacts.addAll(newLocalContacts)
        }


        resultContacts.addAll(response.data!!.contacts.filter {
            it.sipId != loginData.webRTCData.user
        }.map {
            ContactWithPhoneNumbers(
                it,
                listOf()
            )
        })


        repository.localDataSource.dao.insertContacts(resultContacts)

        return Resource.Success(Unit)
    }
}
