/*
 * Supports the contact info screen and starts outgoing calls from it. onOutgoingCall first checks
 * connectivity and emits a message event when offline. Otherwise it checks the remote login status
 * and starts a call session on the IO dispatcher. When the session starts, it posts a ContactInfo
 * event for the screen to act on. The repository and call handler are injected when the view model
 * is constructed.
 */
package com.cysazo.ui.contact.info

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cysazo.OnPbxApplication
import com.cysazo.data.call.CallHandler
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.db.model.PhoneNumber
import com.cysazo.data.repository.contacts.ContactsRepository
import com.cysazo.ui.base.BaseIntegrationViewModel
import event.BooleanEvent
import event.Event
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.Logger

class ContactInfoViewModel : BaseIntegrationViewModel() {

    val contact: MutableLiveData<Contact> = MutableLiveData()

    /**
     * A new BooleanEvent is set each time a call is attempted while offline.
     */
    val messages: MutableLiveData<BooleanEvent> = MutableLiveData()
    val phoneNumbers: MutableLiveData<List<PhoneNumber>> = MutableLiveData()
    val selectedPhoneNumber: MutableLiveData<PhoneNumber> = MutableLiveData()

    /**
     * Posted from a background coroutine, so it uses postValue rather than value.
     */
    val contactInfoEvent = MutableLiveData<Event<ContactInfo?>>()

    @Inject
    lateinit var contactsRepository: ContactsRepository
    @Inject
    lateinit var callHandler: CallHandler

    init {
        // Must run before any use of the lateinit fields, which would otherwise throw on access.
        OnPbxApplication.component().injectContactInfoViewModel(this)
    }

    fun onOutgoingCall(phone: String, name: String?, contactId: String?, isInternal: Boolean) {
        if (!connectivityProvider.isConnected) {
            messages.value = BooleanEvent()
            return
        }

        // Built before launching, so the coroutine captures it; contactId and name may be null.
        val contactInfo = ContactInfo(contactId, phone, name, isInternal)
        Logger.log("ContactInfoViewModel-onOutgoingCall() | contactInfo: $contactInfo")
        viewModelScope.launch(Dispatchers.IO) {
            // The call is placed only when the session check answers with code 200
            val status = handleResource(authRepository.isRemoteLoggedIn(), null, null).code
            // return@launch ends only this coroutine, so no event is posted and the caller is not
            // told.
            if (status != 200) return@launch

            // A false result is dropped silently, with no event and no message.
            val isSessionStarted = callHandler.startSession(null)

            if (isSessionStarted) {
                contactInfoEvent.postValue(Event(contactInfo))
            }
        }
    }

}
