/*
 * Maps the selected source tab to LiveData of paged contacts. It reads the current search query
 * and picks a PagingSource factory for that tab and query. It then builds a Pager from the view
 * model's paging config and caches the resulting flow in the view model's scope. The query is read
 * once per call, so a new query takes effect only when this function runs again.
 */
package app.contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.ui.contact_list.AllContactsProvider
import com.cysazo.ui.contact_list.AmoContactsProvider
import com.cysazo.ui.contact_list.ContactListViewModel
import com.cysazo.ui.contact_list.ContactListViewModel.SourceType
import com.cysazo.ui.contact_list.ContactPagingFlow
import com.cysazo.ui.contact_list.SipContactsProvider
import com.cysazo.ui.contact_list.LikeContactsByNameQuery
import com.cysazo.ui.contact_list.LikeContactsByNumberQuery
import com.cysazo.ui.contact_list.SearchContactsByInput

/**
 * The switchMap function of the contact list. Case 0: for each tab the paged contacts of that tab,
 * narrowed by the search query when there is one (Contacts: name or number; amoCRM: number or name;
 * Colleagues: extension or name).
 */
class ContactsLoadRequest(
    private val model: ContactListViewModel,
    private val case: Int
) : (SourceType) -> LiveData<PagingData<ContactWithPhoneNumbers>> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(type: SourceType): LiveData<PagingData<ContactWithPhoneNumbers>> {
        // A null query is treated like an empty one.
        val query = model.searchQuery.value ?: ""
        val flow = if (type == SourceType.SIP) {
            val source = if (query.isEmpty()) SipContactsProvider(model) else LikeContactsByNameQuery(model, query)
            // SIP sources page Contact rows; ContactPagingFlow wraps those pages so both branches
            // yield the adapter's item type.
            ContactPagingFlow(Pager(model.pagingConfig, null, source as () -> PagingSource<Int, Contact>).flow)
        } else {
            // Checked in order: LOCAL without a query, then LOCAL with one; any other tab is
            // chosen by whether the query is empty.
            val source = when {
                type == SourceType.LOCAL && query.isEmpty() -> AllContactsProvider(model)
                type == SourceType.LOCAL -> SearchContactsByInput(model, query)
                query.isEmpty() -> AmoContactsProvider(model)
                else -> LikeContactsByNumberQuery(model, query)
            }
            Pager(model.pagingConfig, null, source as () -> PagingSource<Int, ContactWithPhoneNumbers>).flow
        }
        // cachedIn keeps the loaded pages in the view model's scope, so re-observing the LiveData
        // reuses them instead of paging from scratch.
        return flow.cachedIn(model.viewModelScope).asLiveData()
    }
}
