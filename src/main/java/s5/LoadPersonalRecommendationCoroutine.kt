package s5

import com.cysazo.data.api.model.Notification
import t4.readSingleNotificationCoroutine
import com.cysazo.data.repository.user.coroutines.getNotificationCoroutine
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PersonalRecommendationNotificationViewModel.loadPersonalRecommendationCoroutine(
    notificationId: String
) {
    val notificationResponse = withContext(Dispatchers.IO) {
        userRepository.getNotificationCoroutine(notificationId)
    }
    // The success check is made on the handled result, not on the raw response
    val handledResponse = handleResponse(notificationResponse, null, null)
    if (handledResponse is Resource.Success) {
        val notification = handledResponse.data!! as Notification
        val personalRecommendationData = notification.personalRecommendationData!!
        personalRecommendation.k(personalRecommendationData)
    }
    val readResponse = withContext(Dispatchers.IO) {
        authRepository.readSingleNotificationCoroutine(notificationId)
    }
    handleResponse(readResponse, null, null)
}
