package permissions

import com.cysazo.ui.notifications.permission.NotificationPermissionViewModel
import event.BooleanEvent
import kotlinx.coroutines.CoroutineScope

/** Keeps the answer to the notification permission and reports it, which closes the permission screen. */
class SetNotificationsShowJob(
    private val viewModel: NotificationPermissionViewModel,
    private val show: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.appData.setNotificationsShow(show)
        // Asked once: the dialpad does not ask again
        viewModel.appData.preferences.edit().putBoolean("notificationPermission", false).apply()
        viewModel.permissionResults.postValue(BooleanEvent(show))
    }
}
