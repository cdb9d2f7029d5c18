/*
 * Fetches one notification on the IO dispatcher and passes it through handleResource. A Success
 * publishes its quality-score data to scoreData, and then the server is asked to mark the
 * notification read unless it already is.
 */
package app.notifications.qualityscore

import t4.readSingleNotificationCoroutine
import com.cysazo.data.api.model.Notification
import com.cysazo.ui.notifications.quality_score.QualityScoreNotificationViewModel
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun QualityScoreNotificationViewModel.loadQualityScoreNotification(notificationId: String) {
    val resource = handleResource(
        withContext(Dispatchers.IO) { userRepository.getNotificationCoroutine(notificationId) }
    )

    if (resource is Resource.Success<*>) {
        scoreData.value = (resource.data as Notification).qualityScoreData
    }

    // This check runs even when the load did not succeed, so null data skips the return and the
    // read call still runs.
    if ((resource.data as Notification?)?.isRead == true) return

    withContext(Dispatchers.IO) { authRepository.readSingleNotificationCoroutine(notificationId) }.let { handleResource(it) }
}
