package s5

import androidx.lifecycle.viewModelScope
import com.cysazo.data.api.model.Notification
import com.cysazo.ui.notifications.personal_recommendation.PersonalRecommendationNotificationViewModel
import t4.readSingleNotificationCoroutine
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun PersonalRecommendationNotificationViewModel.loadPersonalRecommendation(notificationId: String) {
    viewModelScope.launch { loadPersonalRecommendationCoroutine(notificationId) }
}

suspend fun PersonalRecommendationNotificationViewModel.loadPersonalRecommendationCoroutine(
    notificationId: String
) {
    val notificationResponse = withContext(Dispatchers.IO) {
        userRepository.getNotificationCoroutine(notificationId)
    }
    // The success check is made on the handled result, not on the raw response
    val handledResponse = handleResource(notificationResponse, null, null)
    if (handledResponse is Resource.Success<*>) {
        val notification = handledResponse.data!! as Notification
        val personalRecommendationData = notification.personalRecommendationData!!
        recommendationData.postValue(personalRecommendationData)
    }
    val readResponse = withContext(Dispatchers.IO) {
        authRepository.readSingleNotificationCoroutine(notificationId)
    }
    handleResource(readResponse, null, null)
}
