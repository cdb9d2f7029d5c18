package app.dialpad.ui

import androidx.lifecycle.viewModelScope
import app.log.Logger
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.ui.dialpad.DialpadViewModel
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Call button: the same steps as MainViewModel.onCallClick, the result goes to [DialpadViewModel.contactInfo]. */
fun DialpadViewModel.onCallClick(number: String) {
    if (number.isEmpty()) return

    viewModelScope.launch(Dispatchers.IO) {
        isDialing.postValue(true)
        try {
            // Check if registered
            if (handleResource(authRepository.isRemoteLoggedIn(), null, null).code != 200) return@launch
            if (!callHandler.startSession(null)) return@launch

            // Strip whitespace, dashes and parentheses from the number
            val preparedNumber = number.replace("""[\s-)(]*""".toRegex(), "")
            val result = contactRepository.getContactByPhoneNumber(preparedNumber)
            val amoName = result.data?.contact?.amoName ?: ""
            val name = result.data?.contact?.name ?: preparedNumber
            val info = ContactInfo(
                result.data?.contact?.contactId,
                result.data?.contact?.sipId ?: preparedNumber,
                if (amoName.isEmpty()) name else amoName,
                preparedNumber.length <= 4
            )
            Logger.log("DialpadViewModel-onCallClick() | contactInfo: $info")
            contactInfo.postValue(Event(info))
        } finally {
            isDialing.postValue(false)
        }
    }
}

/** DND switch: sends the new state to the panel through the user repository. */
suspend fun DialpadViewModel.updateDnd(inDnd: Boolean) {
    userRepository.updateDND(inDnd)
}
