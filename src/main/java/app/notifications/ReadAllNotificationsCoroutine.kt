/*
 * Marks all notifications as read through the repository on the IO dispatcher. Only if the view
 * model's handleResource returns success does it wait half a second, reset the
 * recent-notifications event to zero and signal a change to the notification count.
 */
package app.notifications

import event.Event
import com.cysazo.data.repository.auth.AuthRepository
import com.cysazo.panel.ui.notifications.NotificationsViewModel
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import utils.notifyChanged

class ReadAllNotificationsCoroutine(private val viewModel: NotificationsViewModel) {
    suspend fun run(){
        val repository: AuthRepository = viewModel.authRepository
        val response = withContext(Dispatchers.IO){
            repository.readAllNotifications()
        }
        // Any result other than success ends the run with no change to the view model.
        val result = viewModel.handleResource(response, null, null)
        when (result){
            is Resource.Success -> {
                //wait a little bit
                delay(500)
                //reset the recent notifications
                viewModel.recentNotifications.value = Event(0)
                //then update the notifications count
                viewModel.notificationsCount.notifyChanged()
            }
            else -> return
        }
    }
}
