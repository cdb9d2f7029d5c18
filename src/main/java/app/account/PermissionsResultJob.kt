/*
 * Handles the result of a notification permission request. If the entry at permissionIndex was not
 * granted, it unsubscribes the stored notification id on the IO dispatcher; otherwise it
 * subscribes it. Each response goes through the view model's handleResult, and the resulting flag
 * is saved in appData before notificationsEnabled is given a new Event.
 */
package app.account

import android.content.pm.PackageManager
import t4.UnsubscribeFromNotificationsCoroutine
import event.Event
import com.cysazo.ui.profile.ProfileViewModel
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PermissionsResultJob(
    private val grantResults: IntArray,
    private val permissionIndex: Int,
    private val viewModel: ProfileViewModel
) {

    suspend fun run() {
        var notificationsEnabled = false
        // A permissionIndex outside grantResults throws here, before any network call; in both
        // branches a null notificationId is sent as "".
        if (grantResults[permissionIndex] != PackageManager.PERMISSION_GRANTED) {
            val response = withContext(Dispatchers.IO) {
                UnsubscribeFromNotificationsCoroutine(
                    viewModel.authRepository,
                    viewModel.appData.notificationId ?: ""
                ).run()
            }

            val result = viewModel.handleResult(response, null, viewModel.errorMessages)

            // Permission denied: the flag is set when the handled result is not a success
            notificationsEnabled = result !is Resource.Success
        } else {

            val response = viewModel.authRepository.subscribeToNotifications(
                viewModel.appData.notificationId ?: ""
            )

            val result = viewModel.handleResult(response, null, viewModel.errorMessages)

            // When the permission is granted, the flag is true only if subscribing succeeded.
            notificationsEnabled = result is Resource.Success

        }

        viewModel.appData.setNotificationsShow(notificationsEnabled)
        // The event carries the value read back from the "notificationsShow" preference, which
        // defaults to true if absent, not the local flag.
        viewModel.notificationsEnabled.value =
            Event(
                viewModel.appData.preferences.getBoolean(
                    "notificationsShow",
                    true
                )
            )
    }
}
