/*
 * Loads a text notification on the IO dispatcher and stores it on the view model. It picks the
 * action button label from the notification's link and type, and marks it read on the server
 * unless it already is.
 */
package app.notifications.text

import com.cysazo.R
import com.cysazo.data.api.model.Notification
import com.cysazo.ui.notifications.text.TextNotificationViewModel
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import event.Event
import t4.readSingleNotificationCoroutine

suspend fun TextNotificationViewModel.loadTextNotification(notificationId: String) {
    // If there is no notification, the method returns before anything is stored or marked read.
    val notification: Notification = handleResource(
        withContext(Dispatchers.IO) { userRepository.getNotificationCoroutine(notificationId) }
    ).data as Notification? ?: return

    this.notification = notification

    if (notification.link.isNullOrEmpty().not()) {
        buttonText.value = Event(appContext.getString(R.string.details))
    }

    // This runs after the link check, so these three types show the pay label even when a link is
    // set.
    when (notification.type) {
        "license_coming_expire",
        "licenses_expired",
        "test_period_finished",
        -> {
            buttonText.value = Event(appContext.getString(R.string.pay))
        }
    }

    if (notification.isRead) return

    withContext(Dispatchers.IO) { authRepository.readSingleNotificationCoroutine(notificationId) }
        .let { handleResource(it) }
}
