/*
 * Holds the state for a contact's call history tab: an injected repository and call handler, two
 * LiveData holders, and a paged flow of calls that is built on demand. setupCallHistoryPager must
 * be called with the contact id before callHistoryPages is collected, because the flow is null
 * until then.
 */
package com.cysazo.ui.contact.call_history;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.call.CallHandler;
import com.cysazo.data.db.model.CallHistoryWithRecord;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.ui.base.BaseViewModel;

import javax.inject.Inject;

import event.BooleanEvent;
import event.Event;
import kotlinx.coroutines.flow.Flow;

public final class ContactCallHistoryViewModel extends BaseViewModel {
    @Inject
    public ContactsRepository contactsRepository;
    @Inject public CallHandler callHandler;

    /**
     * Replaced on each setupCallHistoryPager call; anything still collecting an earlier flow keeps
     * the old one.
     */
    public Flow<PagingData<CallHistoryWithRecord>> callHistoryPages;
    public final MutableLiveData<BooleanEvent> callHistoryState;
    public final MutableLiveData<Event<ContactInfo>> contactInfo;

    public ContactCallHistoryViewModel() {
        OnPbxApplication.Companion.getAppComponent().injectContactCallHistoryViewModel(this);
        callHistoryState = (new MutableLiveData<BooleanEvent>());
        contactInfo = (new MutableLiveData<Event<ContactInfo>>());
    }

    /** The calls with this contact, newest first, a page at a time. */
    public final void setupCallHistoryPager(String contactId) {
        // Pages hold 30 items, and the lambda runs for every new paging source, so after an
        // invalidation the query runs again for the same contactId.
        Pager<Integer, CallHistoryWithRecord> pager = new Pager<>(new PagingConfig(30),
                () -> contactsRepository.localDataSource.contactsDao.contactCallsQuery(contactId));
        // cachedIn keeps the loaded pages in the view model's scope, so a recreated screen or a
        // second collector reuses them instead of reloading.
        callHistoryPages = CachedPagingDataKt.cachedIn(pager.getFlow(), ViewModelKt.getViewModelScope(this));
    }
}
