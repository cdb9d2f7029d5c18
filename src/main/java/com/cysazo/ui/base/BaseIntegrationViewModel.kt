/*
 * Adds amoCRM contact and lead lookup for one phone number on top of the base view model. Setting
 * amoStatus to a status enabled for the extension starts a coroutine that fetches the contact and
 * then the lead for number, and each result passes through handleResource into its wrapper or
 * error LiveData. The observers registered forever in init turn those values into contactChanged,
 * leadChanged and the not-found signals, and contactName follows the contact's name. number must
 * be assigned before amoStatus or syncLead is used, and openContact and openLead need a loaded
 * wrapper.
 */
package com.cysazo.ui.base

import com.cysazo.data.api.model.ApiResponse
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import event.BooleanEvent
import event.Event
import app.log.Logger
import com.cysazo.OnPbxApplication
import com.cysazo.data.api.model.AmoContactWrapper
import com.cysazo.data.api.model.AmoLeadWrapper
import com.cysazo.data.api.model.AmoStatus
import com.cysazo.data.api.model.UserMapping
import com.cysazo.data.repository.call.CallRepository
import data.utils.ErrorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.notifyChanged

/**
 * The base class init blocks run first, so authRepository is injected and the connectivity
 * listener is registered before this class injects its own fields.
 */
abstract class BaseIntegrationViewModel : BaseViewModel() {

    /**
     * Set by the inject call in the first init block, which runs before the observers are
     * registered; every load and create goes through it.
     */
    lateinit var callRepository: CallRepository

    /**
     * The phone number used for the lookups and for creating the lead; it is lateinit, so reading
     * it before it is assigned throws.
     */
    lateinit var number: String

    init {
        OnPbxApplication.appComponent.inject(this)
    }

    val resourceState = MutableLiveData<BooleanEvent>()

    val callState = MutableLiveData<BooleanEvent>()

    val callHistory = MutableLiveData<BooleanEvent>()

    val callDetails = MutableLiveData<BooleanEvent>()

    val openContactIntent = MutableLiveData<Event<Intent>>()
    val openLeadIntent = MutableLiveData<Event<Intent>>()

    val contactName = MediatorLiveData<String>()
    val contactWrapper = MutableLiveData<AmoContactWrapper>()
    val contactError = MutableLiveData<Event<ErrorMessage>>()
    val leadWrapper = MutableLiveData<AmoLeadWrapper>()
    val leadError = MutableLiveData<Event<ErrorMessage>>()
    val amoStatus = MutableLiveData<AmoStatus>()

    // Signals the screens observe: the amoCRM contact or lead was found or
    // created, or the panel answered 404 for it.
    val contactChanged = MutableLiveData<BooleanEvent>()
    val contactNotFound = MutableLiveData<BooleanEvent>()
    val leadChanged = MutableLiveData<BooleanEvent>()
    val leadNotFound = MutableLiveData<BooleanEvent>()

    /**
     * Fires on each value posted to contactWrapper, which happens whenever handleResource gets a
     * result that carries data.
     */
    val contactObserver = Observer<AmoContactWrapper> {
        Logger.log("Contact.observer-Change")
        contactChanged.notifyChanged()
    }
    val contactErrorObserver = Observer<Event<ErrorMessage>> {
        Logger.log("Contact.error.observer-Change")
        // Only a 404 response is signalled
        if (it.peekContent()?.code == ApiResponse.CODE_NOT_FOUND) contactNotFound.notifyChanged()
    }

    val leadObserver = Observer<AmoLeadWrapper> {
        Logger.log("Lead.observer-Change")
        leadChanged.notifyChanged()
    }
    val leadErrorObserver = Observer<Event<ErrorMessage>> {
        Logger.log("Lead.error.observer-Change")
        if (it.peekContent()?.code == ApiResponse.CODE_NOT_FOUND) leadNotFound.notifyChanged()
    }

    // Loads the contact and the lead for the current number once the integration is enabled
    val amoStatusObserver = Observer<AmoStatus> { status ->
        viewModelScope.launch {
            // Only a false value stops the load, and the contact and lead are then left untouched.
            if (false == status.isEnabledForExtension) {
                return@launch
            }

            // The repository and number are read before switching to the IO dispatcher, so the
            // lookup uses the values current at this point.
            val contactRepository = callRepository
            val contactNumber = number
            val contactResult = withContext(Dispatchers.IO) {
                contactRepository.getAmoContact(contactNumber)
            }

            // The lead is requested only after the contact result has been handled, so one status
            // change never runs the two requests in parallel.
            handleResource(contactResult, contactWrapper, contactError)

            val leadRepository = callRepository
            val leadNumber = number
            val leadResult = withContext(Dispatchers.IO) {
                leadRepository.getAmoLead(leadNumber)
            }

            handleResource(leadResult, leadWrapper, leadError)
        }
    }

    /**
     * This block must come after the observer properties, since Kotlin runs property initializers
     * and init blocks in declaration order and the observers would still be null otherwise.
     */
    init {
        // LiveData observable
        contactWrapper.observeForever(contactObserver)
        leadWrapper.observeForever(leadObserver)
        contactError.observeForever(contactErrorObserver)
        leadError.observeForever(leadErrorObserver)
        amoStatus.observeForever(amoStatusObserver)

        // contactName becomes null when the wrapper holds no contact.
        contactName.addSource(contactWrapper) {
            contactName.value = it.contact?.name
        }
    }

    /**
     * observeForever registrations stay until they are removed, so each one added in init is
     * removed here after the base class unregisters its connectivity listener.
     */
    public override fun onCleared() {
        super.onCleared()
        contactWrapper.removeObserver(contactObserver)
        leadWrapper.removeObserver(leadObserver)
        contactError.removeObserver(contactErrorObserver)
        leadError.removeObserver(leadErrorObserver)
        amoStatus.removeObserver(amoStatusObserver)
    }

    fun openContact() {
        // Throws if no contact has been loaded or created yet; the screen receives the view intent
        // through openContactIntent.
        val url = contactWrapper.value!!.link
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        openContactIntent.postValue(Event(intent))
    }

    fun openLead() {
        val url = leadWrapper.value!!.link
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        openLeadIntent.postValue(Event(intent))
    }

    suspend fun syncContact(phone: String) {
        // Requires amoStatus to hold a value, and the first user mapping supplies the responsible
        // user.
        val status = amoStatus.value!!
        // Nothing is created when there is no user mapping.
        val userMapping = status.usersMapping.firstOrNull() ?: return

        val repository = callRepository
        val responsibleUserId = userMapping.responsibleUserId
        val resource = withContext(Dispatchers.IO) {
            // The phone is passed as both of the first two arguments; a result that carries data
            // reaches contactWrapper and so fires contactChanged.
            repository.createAmoContact(phone, phone, responsibleUserId)
        }
        handleResource(resource, contactWrapper, contactError)
    }

    /**
     * The lead is created for number, not for a phone parameter, using id and the responsible user
     * from usersMapping.
     */
    suspend fun syncLead(id: Long, usersMapping: UserMapping) {
        val repository = callRepository
        val phone = number
        val responsibleUserId = usersMapping.responsibleUserId
        val resource = withContext(Dispatchers.IO) {
            repository.createAmoLead(phone, id, responsibleUserId)
        }
        handleResource(resource, leadWrapper, leadError)
    }
}
