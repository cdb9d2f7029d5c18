/*
 * Applies the notifications switch. Turning it off runs the unsubscribe coroutine on IO and
 * records notifications as shown only if unsubscribing fails. Turning it on first needs
 * POST_NOTIFICATIONS: if that is missing it posts a permission request, otherwise it subscribes
 * and records them as shown only on success. Every path then republishes the switch state from
 * preferences.
 */
package app.account

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.cysazo.ui.profile.ProfileViewModel
import data.utils.Resource
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import t4.UnsubscribeFromNotificationsCoroutine

class NotificationsJob(private val enabled: Boolean, private val viewModel: ProfileViewModel) {
    suspend fun execute() {
        if (!enabled) {
            val result = withContext(
                Dispatchers.IO,
                UnsubscribeFromNotificationsCoroutine(
                    viewModel.authRepository, viewModel.appData.getPushToken() ?: "", null
                )
            )
            val handleResource = viewModel.handleResource(result, null, null)
            // The test is inverted here, so a failed unsubscribe keeps notifications recorded as
            // shown.
            viewModel.appData.setNotificationsShow(handleResource !is Resource.Success)
        } else {
            val permission =
                "android.permission.POST_NOTIFICATIONS"
            val permissionState =
                ContextCompat.checkSelfPermission(viewModel.appContext, permission)
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                viewModel.permissionRequests.value = Event(listOf(permission))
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
        // This is read with a default of true, so if nothing was ever stored, for example when the
        // permission was just requested, the switch reports enabled.
        viewModel.notificationsEnabled.value =
            Event(viewModel.appData.preferences.getBoolean("notificationsShow", true))
    }
}
