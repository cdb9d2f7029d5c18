/*
 * Backs the contact list screen. It holds the search query, the selected source tab and several
 * status LiveData, and pages contacts through pagingLiveData. That LiveData is rebuilt by
 * ContactsLoadRequest whenever sourceType changes. onSearchQueryChanged sets searchQuery before
 * sourceType, so the query already holds its new value when the switch fires. Construction injects
 * the dependencies, subscribes to the DND state and launches the contact fetch and the integration
 * request. onCleared removes the forever observer.
 */
package com.cysazo.ui.contact_list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import data.utils.ErrorMessage
import com.cysazo.OnPbxApplication
import com.cysazo.data.api.model.AmoStatus
import com.cysazo.data.repository.call.CallRepository
import com.cysazo.data.repository.contacts.ContactsRepository
import com.cysazo.data.repository.user.UserRepository
import com.cysazo.ui.base.BaseViewModel
import app.contacts.ContactsLoadRequest
import app.contacts.GetContactsCoroutine
import app.contacts.RequestIntegrationCoroutine
import event.Event
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.call.fragment.DndStateObserver

class ContactListViewModel : BaseViewModel() {

    @Inject
    lateinit var contactsRepository: ContactsRepository
    @Inject
    lateinit var callRepository: CallRepository
    @Inject
    lateinit var userRepository: UserRepository

    val loadState = MutableLiveData<Event<ErrorMessage>>()

    val listLoading = MutableLiveData<Boolean>()
    val searchQuery = MutableLiveData("")
    val sourceType = MutableLiveData<SourceType>()
    val countState = MutableLiveData<Event<Int>>()
    val amoStatus = MutableLiveData<AmoStatus>()
    val hasContacts = MutableLiveData<Boolean>()
    val errorEvents = MutableLiveData<Event<Int>>()


    /**
     * Uses a page size of 30 with the prefetch distance left at its default of 30. maxSize 120
     * satisfies the paging rule that it be at least 30 + 2×30 = 90, and it keeps about four pages
     * in memory.
     */
    val pagingConfig = PagingConfig(30, enablePlaceholders = false, maxSize = 120)
    /**
     * Emits nothing until sourceType is first set. Each new value replaces the previous source;
     * for example, a search call with notLocal = true and isAmo = false switches to SIP.
     */
    val pagingLiveData = sourceType.switchMap(ContactsLoadRequest(this, 0))

    /** Pull to refresh: fetches the contacts from the panel again. */
    val onRefreshListener: () -> Unit = { viewModelScope.launch(block = GetContactsCoroutine(this)) }

    /** (query, amoCRM tab, not the Contacts tab, done): the list shows what matches the query in the open tab. */
    val onSearchQueryChanged: (String, Boolean, Boolean, () -> Unit) -> Unit = { query, isAmo, notLocal, onDone ->
        searchQuery.value = query
        sourceType.value = if (!notLocal) SourceType.LOCAL else if (isAmo) SourceType.AMO else SourceType.SIP
        onDone()
    }

    val dndEnabled = MutableLiveData<Boolean>()
    /**
     * Registered with observeForever in init, so it has no lifecycle owner of its own.
     */
    val userObserver = DndStateObserver(this, 2)

    init {
        // Has to come first, because the next lines use the lateinit userRepository.
        OnPbxApplication.component().injectContactListViewModel(this)
        // A forever observer is never removed automatically; onCleared removes it to avoid leaking
        // this view model.
        userRepository.inDndState.observeForever(userObserver)
        viewModelScope.launch(block = GetContactsCoroutine(this))
        // The integration request runs on IO, while the initial contact fetch uses the scope's
        // default dispatcher.
        viewModelScope.launch(Dispatchers.IO, block = RequestIntegrationCoroutine(this))

    }

    override fun onCleared() {
        super.onCleared()
        userRepository.inDndState.removeObserver(userObserver)
    }

    enum class SourceType { LOCAL, SIP, AMO }
}
