/*
 * Fetches contacts on the IO dispatcher, sends the result through the view model's shared resource
 * handling with its load state, and posts whether the load succeeded; GetContactsCoroutine exposes
 * this as a launch block.
 */
package app.contacts

import com.cysazo.ui.contact_list.ContactListViewModel
import app.contacts.coroutines.RequestContactsJob
import data.utils.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ContactListViewModel.getContacts() {
    val repository = contactsRepository
    val response = withContext(Dispatchers.IO) { RequestContactsJob(repository).run() }
    handleResource(response, null, loadState)
    // Every result other than Success posts false.
    hasContacts.postValue(response is Resource.Success)
}

/** The launch block of ContactListViewModel.getContacts. */
class GetContactsCoroutine(private val model: ContactListViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.getContacts()
}
