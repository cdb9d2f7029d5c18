/*
 * Checks remote login, and only when handleResource reports code 200 does it try to start a call
 * session. When startSession returns true, it builds a fixed support contact and emits it through
 * contactInfoEvent for the screen to act on.
 */
package app.account

import app.log.Logger
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.ui.profile.AccountViewModel
import event.Event

class SupportCallJob(private val viewModel: AccountViewModel) {
    suspend fun execute() {
        val loggedInResult = viewModel.authRepository.isRemoteLoggedIn()
        val resource =
            viewModel.handleResource(loggedInResult, null, null)
        // Any other code, including failures, does nothing here, and no error is shown.
        when (resource.code) {
            200 -> {
                if (viewModel.callHandler.startSession(null)) {
                    val contactInfo =
                        ContactInfo(null, "000", "Техподдержка Examplephone", true)
                    Logger.log("ProfileViewModel-onSupportCallClick() | contactInfo: $contactInfo")
                    viewModel.contactInfoEvent.value = Event(contactInfo)
                }
            }

            else -> {}
        }
    }
}
