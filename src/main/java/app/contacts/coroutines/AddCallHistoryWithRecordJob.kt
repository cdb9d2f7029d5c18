/*
 * Stores a call history entry and links it to a record when recordId is present.
 */
package app.contacts.coroutines

import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.repository.contacts.ContactsRepository
import kotlinx.coroutines.launch

class AddCallHistoryWithRecordJob(
    private val recordId: String?,
    private val repository: ContactsRepository,
    private val history: CallHistory
) {
    suspend fun run() {

        if (recordId == null) {
            // With no record id, the plain insert is launched in the repository's coroutine scope,
            // so run returns without waiting for it.
            repository.launch {
                AddCallHistoryJob(repository, history).run()
            }
        } else {
            repository.localDataSource.dao.insertWithRecord(history, recordId)
        }
    }
}
