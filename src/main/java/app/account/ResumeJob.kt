package app.account

import com.cysazo.data.api.model.UnreadNotificationInfo
import com.cysazo.ui.profile.AccountViewModel
import data.utils.Resource
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import t4.getUnreadNotificationsInfoCoroutine

class ResumeJob(private val viewModel: AccountViewModel) {

    suspend fun execute() {
        val result = withContext(Dispatchers.IO) {
            viewModel.authRepository.getUnreadNotificationsInfoCoroutine()
        }
        val resource = viewModel.handleResource(result, null, null)
        when (resource) {
            is Resource.Success -> {
                val info: UnreadNotificationInfo = resource.data!!
                viewModel.countEvent.postValue(Event(info.unreadCount))
            }

            else -> {}
        }
    }
}
