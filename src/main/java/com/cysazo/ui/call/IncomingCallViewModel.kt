/*
 * Drives the call screen. It registers itself with CallHandler for actions and state at
 * construction, and unregisters in onCleared. Call requestIntegration once the caller fields are
 * set: the fetched Amo status goes to amoStatus, whose permanent observer then looks up the Amo
 * contact, and contactName mirrors that contact's name. A LOCAL_ANSWER state fires answerEvent. A
 * NOT_CONNECTED state writes a missed entry to call history and then fires closeEvent.
 */
package com.cysazo.ui.call

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.cysazo.OnPbxApplication
import com.cysazo.data.api.model.AmoContactWrapper
import com.cysazo.data.api.model.AmoStatus
import com.cysazo.data.call.CallHandler
import com.cysazo.data.call.model.GatewayInfo
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.repository.call.CallRepository
import com.cysazo.data.repository.contacts.ContactsRepository
import com.cysazo.ui.base.BaseViewModel
import app.call.fragment.DeclineClickAction
import event.BooleanEvent
import event.Event
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import data.utils.ErrorMessage
import kotlinx.coroutines.CoroutineScope
import utils.notifyChanged

class IncomingCallViewModel : BaseViewModel(), CallHandler.ActionsListener,
    CallHandler.StateListener {

    /**
     * Must be non-null before requestIntegration's lookup or any NOT_CONNECTED state, since both
     * dereference it with !!.
     */
    var callerNumber: String? = null
    var callerName: String? = null
    var isOutgoing: Boolean? = null
    var gatewayLabel: String? = null
    /**
     * contactId, callerName and gatewayLabel are copied as they are into the missed-call history
     * entry.
     */
    var contactId: String? = null

    val closeEvent = MutableLiveData<BooleanEvent>()
    val answerEvent = MutableLiveData<BooleanEvent>()
    val contactInfo = MutableLiveData<ContactInfo>()
    val gatewayName = MutableLiveData<String>()

    val amoStatus = MutableLiveData<AmoStatus>()
    val amoContact = MutableLiveData<AmoContactWrapper>()
    val amoContactError = MutableLiveData<Event<ErrorMessage>>()
    val contactName = MediatorLiveData<String?>()

    @Inject lateinit var callHandler: CallHandler
    @Inject lateinit var callRepository: CallRepository
    @Inject lateinit var contactsRepository: ContactsRepository

    // Looks up the caller in amoCRM once the integration is enabled for this extension
    val amoStatusObserver = Observer<AmoStatus> { status ->
        viewModelScope.launch {
            // When the integration is off, amoContact is never set, so contactName stays unset.
            if (!status.isEnabledForExtension) return@launch
            val resource = withContext(Dispatchers.IO) {
                callRepository.getAmoContact(callerNumber!!)
            }
            // The lookup result goes through handleResource into amoContact, with amoContactError
            // as the error target.
            handleResource(resource, amoContact, amoContactError)
        }
    }

    init {
        // Injection has to come first, because callHandler is lateinit and reading it earlier
        // throws UninitializedPropertyAccessException.
        OnPbxApplication.appComponent.injectIncomingCallViewModel(this)

        callHandler.addActionsListener(this)
        callHandler.addStateListener(this)

        // observeForever has no lifecycle owner, so the observer stays attached until onCleared
        // removes it.
        amoStatus.observeForever(amoStatusObserver)

        // A wrapper without a contact sets contactName to null.
        contactName.addSource(amoContact) { wrapper ->
            contactName.value = wrapper.contact?.name
        }
    }

    override fun onGatewayInfo(info: GatewayInfo) {
        // The number comes first and the name is bracketed only when non-empty, so "100" with
        // "Main" gives "100 (Main)", null with "Main" gives " (Main)", and "100" with "" gives
        // "100".
        gatewayLabel = (info.gatewayNumber ?: "") + info.gatewayName
            .takeIf { !it.isNullOrEmpty() }?.let { " ($it)" }.orEmpty()

        // postValue lets this callback run on any thread.
        gatewayName.postValue(info.gatewayName.orEmpty())
    }

    override fun onCallStateChanged(state: CallHandler.CallState) {
        if (state == CallHandler.CallState.LOCAL_ANSWER) {
            answerEvent.notifyChanged()
        } else if (state == CallHandler.CallState.NOT_CONNECTED) {
            viewModelScope.launch(Dispatchers.IO) {
                // Every NOT_CONNECTED state is stored as missed, whatever isOutgoing is, and
                // isInternal holds for numbers of at most four characters, so "1024" is internal
                // and "12345" is not.
                contactsRepository.addCallHistory(
                    CallHistory(
                        isFromMe = isOutgoing == true,
                        isInternal = callerNumber!!.length <= 4,
                        isMissed = true,
                        number = callerNumber!!,
                        contactId = contactId,
                        amoName = callerName,
                        trunkName = gatewayLabel
                    )
                )
                // Fired only after addCallHistory returns, so the screen closes after the entry is
                // written.
                closeEvent.notifyChanged()
            }
        }
    }

    // Fetches the amoCRM status once callerNumber is set; amoStatusObserver then looks the caller up
    fun requestIntegration() {
        viewModelScope.launch(Dispatchers.IO) {
            handleResource(callRepository.getAmoStatus(), amoStatus, null)
        }
    }

    fun onCallAnswerClick() {
        viewModelScope.launch {
            callHandler.internalAnswer()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun onCallDeclineClick() {
        // The decline work is done by DeclineClickAction, which is built with this view model and
        // cast to a coroutine block that runs on IO.
        viewModelScope.launch(Dispatchers.IO, block = DeclineClickAction(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * The mute, speaker and hold callbacks do nothing here.
     */
    override fun onMuteChanged(muted: Boolean) {
    }

    override fun onSpeakerChanged(speaker: Boolean) {
    }

    override fun onHoldChanged(hold: Boolean) {
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes the registrations made in init. The actions listener is removed straight from the
        // list, and the state listener through removeStateListener.
        callHandler.actionsListeners.remove(this)
        callHandler.removeStateListener(this)

        amoStatus.removeObserver(amoStatusObserver)
    }
}
