/*
 * Inserts one CallHistory row through the contacts repository's local DAO when run is called.
 */
package app.contacts.coroutines

import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.repository.contacts.ContactsRepository

class AddCallHistoryJob(
    private val repository: ContactsRepository,
    private val history: CallHistory
) {

    suspend fun run() {
        repository.localDataSource.dao.insert(history)
    }
}
