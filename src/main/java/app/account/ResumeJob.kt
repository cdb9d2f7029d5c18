/*
 * Fetches unread-notification info on IO, runs the result through the view model's handleResource,
 * and on success publishes the unread count. Any other outcome leaves the count as it was.
 */
package app.account

import com.cysazo.data.api.model.UnreadNotificationInfo
import com.cysazo.ui.profile.AccountViewModel
import data.utils.Resource
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import t4.GetUnreadNotificationsInfoCoroutine

class ResumeJob(private val viewModel: AccountViewModel) {

    suspend fun execute() {
        val result = withContext(
            Dispatchers.IO,
            GetUnreadNotificationsInfoCoroutine(viewModel.authRepository, null)
        )
        val resource = viewModel.handleResource(result, null, null)
        when (resource) {
            is Resource.Success -> {
                val info: UnreadNotificationInfo = resource.data!!
                // postValue can be called from any thread, so this works whichever dispatcher
                // execute resumes on.
                viewModel.countEvent.postValue(Event(info.unreadCount))
            }

            else -> {}
        }
    }
}
