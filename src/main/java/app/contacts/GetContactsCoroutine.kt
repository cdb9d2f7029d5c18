package app.contacts

import com.cysazo.ui.contact_list.ContactListViewModel
import app.contacts.coroutines.RequestContactsJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ContactListViewModel.getContacts() {
    val repository = getContactsRepository()
    val response = withContext(Dispatchers.IO, RequestContactsJob(repository))
    handleResponse(response, null, loadState)
}
