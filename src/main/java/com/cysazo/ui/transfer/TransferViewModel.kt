/*
 * Runs a contact search on the IO dispatcher, then publishes the first page of results and the
 * query they belong to.
 */
package com.cysazo.ui.transfer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingSource
import com.cysazo.OnPbxApplication
import com.cysazo.data.call.CallHandler
import com.cysazo.data.db.model.Contact
import com.cysazo.data.repository.contacts.ContactsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The colleagues (SIP contacts) a call can be transferred to, filtered by the search text. */
class TransferViewModel : ViewModel() {

    lateinit var contactsRepository: ContactsRepository
    lateinit var callHandler: CallHandler

    val contacts = MutableLiveData<List<Contact>>()

    // The search text the shown list was loaded for
    val loadedQuery = MutableLiveData<String>()

    init {
        // Injection must come before search, which reads contactsRepository. The empty query that
        // follows becomes the pattern "%%".
        OnPbxApplication.appComponent.inject(this)
        search("")
    }

    fun search(query: String) {
        viewModelScope.launch {
            val page = withContext(Dispatchers.IO) {
                // Wraps the text as a SQL LIKE pattern, so "ann" becomes "%ann%". One page of at
                // most 500 rows is then loaded straight from the PagingSource.
                contactsRepository.localDataSource.contactsDao.searchSipContactsQuery("%$query%")
                    .load(PagingSource.LoadParams.Refresh(null, 500, false))
            }
            // An Error or Invalid result shows an empty list.
            contacts.value = (page as? PagingSource.LoadResult.Page)?.data ?: emptyList()
            // Set after contacts, so an observer of loadedQuery finds the list already updated.
            loadedQuery.value = query
        }
    }
}
