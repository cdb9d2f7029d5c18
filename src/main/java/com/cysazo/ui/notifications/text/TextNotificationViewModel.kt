/*
 * Holds one text notification for TextNotificationActivity. Its two actions launch the
 * loadTextNotification and onCallClick extensions in viewModelScope, so both stop when the view
 * model is cleared. buttonText and contactInfo carry results back to the activity as events, and
 * the activity reads notification when its button is tapped.
 */
package com.cysazo.ui.notifications.text

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.notifications.text.loadTextNotification
import app.notifications.text.onCallClick
import com.cysazo.OnPbxApplication
import com.cysazo.data.api.model.Notification
import com.cysazo.data.call.CallHandler
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.repository.contacts.ContactsRepository
import com.cysazo.data.repository.user.UserRepository
import com.cysazo.ui.base.BaseViewModel
import event.Event
import kotlinx.coroutines.launch

/** A text notification: loads it by id (marking it read), names its button, and calls a number tapped in its text. */
class TextNotificationViewModel : BaseViewModel() {

    /**
     * Filled by the injection in init, so all three are set before any method below can run.
     */
    lateinit var userRepository: UserRepository
    lateinit var callHandler: CallHandler
    lateinit var contactRepository: ContactsRepository

    var notification: Notification? = null
    val buttonText = MutableLiveData<Event<String>>()
    /**
     * Observed by the activity, which opens the call screen with the number, name, contact id and
     * isInternal flag it carries.
     */
    val contactInfo = MutableLiveData<Event<ContactInfo>>()

    init {
        OnPbxApplication.appComponent.injectTextNotificationViewModel(this)
    }

    fun loadNotification(notificationId: String) {
        viewModelScope.launch { loadTextNotification(notificationId) }
    }

    fun onPhoneNumberClick(phoneNumber: String) {
        viewModelScope.launch { onCallClick(phoneNumber) }
    }
}
