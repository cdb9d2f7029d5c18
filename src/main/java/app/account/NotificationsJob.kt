package app.account

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.cysazo.ui.profile.ProfileViewModel
import data.utils.Resource
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import t4.unsubscribeToNotificationsCoroutine

class NotificationsJob(private val enabled: Boolean, private val viewModel: ProfileViewModel) {
    suspend fun execute() {
        if (!enabled) {
            val result = withContext(Dispatchers.IO) {
                viewModel.authRepository.unsubscribeToNotificationsCoroutine(
                    viewModel.appData.getPushToken() ?: ""
                )
            }
            val handleResource = viewModel.handleResource(result, null, null)
            viewModel.appData.setNotificationsShow(handleResource !is Resource.Success)
        } else {
            val permission =
                "android.permission.POST_NOTIFICATIONS"
            val permissionState =
                ContextCompat.checkSelfPermission(viewModel.appContext, permission)
            if (Build.VERSION.SDK_INT >= 33 && permissionState != PackageManager.PERMISSION_GRANTED) {
                viewModel.contactNames.value = Event(listOf(permission))
            } else {
                val handleResource = viewModel.handleResource(
                    viewModel.authRepository.subscribeToNotifications(
                        viewModel.appData.getPushToken() ?: ""
                    ),
                    null,
                    null
                )
                viewModel.appData.setNotificationsShow(handleResource is Resource.Success)
            }
        }
        viewModel.notificationsEnabled.value =
            Event(viewModel.appData.preferences.getBoolean("notificationsShow", true))
    }
}
