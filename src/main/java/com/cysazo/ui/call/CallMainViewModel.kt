/*
 * Holds the state of one call for the call UI. It listens to CallHandler for speaker, gateway and
 * call-state changes. When the call drops to NOT_CONNECTED, it builds a call-history entry from
 * the stored fields and LiveData, saves it, updates the contact's name, and then posts
 * finishEvent. When an outgoing call reaches CONNECTED, it places the call. Callers must fill
 * number, isIncoming and callRecordModuleInfoJob before those states arrive. onCleared unregisters
 * both listeners.
 */
package com.cysazo.ui.call

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cysazo.OnPbxApplication
import com.cysazo.data.call.CallHandler
import com.cysazo.data.call.model.GatewayInfo
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.repository.call.CallRepository
import com.cysazo.data.repository.contacts.ContactsRepository
import coroutine.ContextFactory
import event.BooleanEvent
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.notifyChanged

class CallMainViewModel : ViewModel(), CallHandler.ActionsListener, CoroutineScope,
    CallHandler.StateListener {
    /**
     * Every access builds a new context through ContextFactory.create().
     */
    override val coroutineContext: CoroutineContext
        get() = ContextFactory.create()

    /**
     * Kotlin runs init blocks and property initializers in declaration order. This block must come
     * before the later init, which uses callHandler.
     */
    init {
        OnPbxApplication.component.injectCallMainViewModel(this)
    }

    @Inject
    lateinit var callHandler: CallHandler

    @Inject
    lateinit var callRepository: CallRepository

    @Inject
    lateinit var contactsRepository: ContactsRepository

    /**
     * Must be assigned before NOT_CONNECTED or CONNECTED arrives, or reading it throws.
     */
    lateinit var number: String
    /**
     * Must be non-null by NOT_CONNECTED, because the history entry reads it with !!.
     */
    @JvmField var isIncoming: Boolean? = null
    var isAnswered: Boolean? = null
    @JvmField var contactId: String? = null
    var callRecordId: String? = null
    var isCallRecordEnabled = false
    var gatewayLabel: String? = null
    /**
     * Cancelled in the NOT_CONNECTED path, so it must be assigned before then.
     */
    lateinit var callRecordModuleInfoJob: Job
    @JvmField var isInternal = false

    val dialogLiveData: MutableLiveData<BooleanEvent> = MutableLiveData()

    val callStateLiveData: MutableLiveData<BooleanEvent> = MutableLiveData()

    val finishEvent: MutableLiveData<BooleanEvent> = MutableLiveData()

    val durationLiveData: MutableLiveData<Long> = MutableLiveData()

    val contactNameLiveData: MutableLiveData<String> = MutableLiveData()

    val speakerLiveData: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField val showCallEvent = MutableLiveData<BooleanEvent>()

    @JvmField val showDialpadEvent = MutableLiveData<BooleanEvent>()

    init {
        callStateLiveData.postValue(BooleanEvent())
        callHandler.addActionsListener(this)
        callHandler.addStateListener(this)
    }

    override fun onSpeakerChanged(isSpeakerEnabled: Boolean) {
        speakerLiveData.postValue(isSpeakerEnabled)
    }

    override fun onMuteChanged(isMuteEnabled: Boolean) {}

    override fun onHoldChanged(isOnHold: Boolean) {
    }

    /**
     * Formats the label as "number (name)": number "123" with name "Main" gives "123 (Main)". An
     * empty name gives "123", and a null number contributes "".
     */
    override fun onGatewayInfo(gatewayInfo: GatewayInfo) {
        gatewayLabel =
            gatewayInfo.gatewayNumber.orEmpty() + if (!gatewayInfo.gatewayName.isNullOrEmpty())
                StringBuilder(" (").append(gatewayInfo.gatewayName).append(')')
                    .toString() else ""
    }

    override fun onCallStateChanged(state: CallHandler.CallState) {
        if (state == CallHandler.CallState.NOT_CONNECTED) {
            viewModelScope.launch(Dispatchers.IO) {
                // Addresses containing "@" get no trunk label. Incoming calls use the gateway
                // label. Outgoing calls look up trunk info and fall back to the gateway label when
                // the formatted title comes out empty, for example when both trunk fields are
                // null.
                val trunkTitle = if (number.contains("@")) {
                    ""
                } else if (isIncoming == true) {
                    gatewayLabel
                } else {
                    val trunkInfo = withContext(Dispatchers.IO) {
                        callRepository.getTrunkInfo(number)
                    }.data
                    val trunkTitle =  trunkInfo?.trunkNumber.orEmpty() + if (trunkInfo?.trunkTitle != null)
                        StringBuilder(" (").append(trunkInfo.trunkTitle).append(')')
                            .toString() else ""
                    trunkTitle.ifEmpty {
                        gatewayLabel.orEmpty()
                    }
                }
                // The contact's name is only looked up when a contactId is set.
                val amoName = contactId?.let {
                    contactsRepository.getContactWithPhoneNumbers(it)
                    ?.data?.contact?.amoName
                }

                // A name already shown in contactNameLiveData wins over the stored one. A duration
                // never posted is saved as 0.
                val callHistoryData = CallHistory(
                    amoName = contactNameLiveData.value ?: amoName,
                    number = number,
                    isFromMe = !isIncoming!!,
                    isInternal = isInternal,
                    isMissed = false,
                    duration = durationLiveData.value ?: 0L,
                    contactId = this@CallMainViewModel.contactId,
                    trunkName = trunkTitle
                )

                // The record id is attached only when recording is enabled.
                val callRecordId = if (isCallRecordEnabled) this@CallMainViewModel.callRecordId else null
                contactsRepository.launch {
                    contactsRepository.addCallHistoryWithRecord(callRecordId = callRecordId, callHistoryData = callHistoryData)
                }

                if (this@CallMainViewModel.contactId != null) {
                    // Falls back from the displayed name to the stored one, then to "".
                    val newContactName = contactNameLiveData.value ?: amoName ?: ""
                    contactsRepository.localDataSource.contactsDao.updateAmoName(this@CallMainViewModel.contactId!!, newContactName)
                }

                // Stops the record-info job and waits 1000 ms before signalling the screen to
                // finish.
                callRecordModuleInfoJob.cancel()
                delay(1000)
                finishEvent.notifyChanged()

            }
        }

        // Fires only for outgoing calls; a null isIncoming does not match false.
        if (state ==  CallHandler.CallState.CONNECTED && isIncoming == false) {
            viewModelScope.launch() {
                callHandler.call(number)
            }
        }

        if (state == CallHandler.CallState.IN_CALL) {
            // callerUuid is preferred and callId is the fallback; this value is saved only when
            // isCallRecordEnabled is set.
            callRecordId = if (callHandler.callerUuid != null) callHandler.callerUuid else callHandler.callId
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The actions listener is removed straight from the handler's list, and the state listener
        // through its remove method.
        callHandler.actionsListeners.remove(this)
        callHandler.removeStateListener(this)
    }

}
