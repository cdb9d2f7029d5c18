/*
 * Backs the main screen. It turns a dialled number into contact details and posts them for the UI
 * to start a call, and it exposes LiveData events for update, login, call, progress, loading,
 * error and permission-hint states. The first init block injects dependencies and must stay above
 * the second one, because Kotlin runs initializers in declaration order and the second block reads
 * appData. On creation it may also raise the permission hint and logs a section-view analytics
 * event on an IO thread.
 */
package com.cysazo.ui.main

import analytics.Analytics
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.play.core.appupdate.AppUpdateManager
import com.cysazo.OnPbxApplication
import com.cysazo.data.call.CallHandler
import com.cysazo.data.db.model.CallHistoryWithContact
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.preferences.AppData
import com.cysazo.data.repository.contacts.ContactsRepository
import com.cysazo.ui.base.BaseViewModel
import event.BooleanEvent
import event.Event
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.Logger
import org.json.JSONObject
import java.util.regex.Pattern
import utils.notifyChanged

class MainViewModel : BaseViewModel() {
	init {
		OnPbxApplication.appComponent.injectMainViewModel(this)
	}
	
	@Inject
	lateinit var appData: AppData
	
	@Inject
	lateinit var appUpdateManager: AppUpdateManager
	
	@JvmField val updateState = MutableLiveData<BooleanEvent>()
	@JvmField val loginState = MutableLiveData<BooleanEvent>()
	@JvmField val callState = MutableLiveData<BooleanEvent>()
	@JvmField val progressState = MutableLiveData<BooleanEvent>()
	@JvmField val contactInfoEvent = MutableLiveData<Event<ContactInfo>>()
	@JvmField val callHistoryEvent = MutableLiveData<Event<CallHistoryWithContact>>()
	@JvmField val permissionHintState = MutableLiveData<BooleanEvent>()
	
	@Inject
	lateinit var callHandler: CallHandler
	
	@Inject
	lateinit var contactRepository: ContactsRepository
	
	/**
	 * Выбор способа вызова
	 *
	 * @param number Номер для SIP или GSM
	 */
	fun onCallClick(number: String) {
		// Blank input returns before any coroutine or network work starts.
		if (number.isEmpty()) return
		
		viewModelScope.launch(Dispatchers.IO) {
			// Check if registered
			val stateResource = authRepository.isRemoteLoggedIn()
			val state = handleResource(stateResource, null, null)
			
			// Any status other than 200 from the login check ends the call attempt silently, and
			// so does a failed session start below.
			if (state.code != 200) return@launch
			
			val success = callHandler.startSession(null)
			if (!success) return@launch
			
			// Prepared number
			val pattern: Pattern = Pattern.compile("[\\s-)(]*")
			val preparedNumber = pattern.matcher(number).replaceAll("")
			
			val result = contactRepository.getContactByPhoneNumber(preparedNumber)
			
			// When no contact matches, the cleaned number is used as both the SIP id and the name,
			// so the call still goes ahead.
			val sipId = result.data?.contact?.sipId ?: preparedNumber
			val amoName = result.data?.contact?.amoName ?: ""
			val name = result.data?.contact?.name ?: preparedNumber
			// A non-empty amoName takes precedence over the contact name.
			val displayName = if (amoName.isEmpty()) name else amoName
			// The last argument is true only for numbers of at most four characters, such as
			// "101".
			val contactInfo = ContactInfo(
				result.data?.contact?.contactId,
				sipId,
				displayName,
				preparedNumber.length <= 4
			)
			Logger.log("TextNotificationViewModel-onCallClick() | contactInfo: $contactInfo")
			
			// postValue is used because this code runs on an IO thread, not the main thread.
			callClickEvent.postValue(Event(contactInfo))
		}
	}
	
	/** A number handed to the main screen (the "phone" extra) is called like a dialled one. */
	fun callNumber(number: String) = onCallClick(number)
	
	@JvmField val callClickEvent = MutableLiveData<Event<ContactInfo>>()
	
	@JvmField val loadingState = MutableLiveData<BooleanEvent>()
	@JvmField val errorCodeEvent = MutableLiveData<Event<Int>>()
	
	/**
	 * appData is injected by this point because the first init block has already run.
	 * permissionHintState is declared above this block, so it is initialized too.
	 */
	init {
		//Show the additional permissions hint if it is still enabled
		if (appData.preferences.getBoolean("hasAdditionalPermissionsHint", true))
			permissionHintState.notifyChanged()
		
		viewModelScope.launch(Dispatchers.IO) {
			val analytics = Analytics.getInstance()
			val login = authRepository.getLoginData()
			analytics.setDomain(login?.domain)
			
			val params = JSONObject().apply {
				put("user_id", appData.preferences.getString("sip", ""))
				// Analytics receives the language code "kz" where the stored language is "kk";
				// every other code passes through unchanged.
				put("language", appData.language.let { if (it == "kk") "kz" else it })
			}
			Analytics.getInstance().logEvent(params, "view_section_number")
		}
	}
}
