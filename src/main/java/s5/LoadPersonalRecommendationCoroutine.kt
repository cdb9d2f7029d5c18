/*
 * Loads one notification, posts its personal recommendation data, then marks it read. The public
 * entry launches the suspend work in viewModelScope. Each repository call runs on Dispatchers.IO,
 * and its result passes through handleResource with no LiveData targets.
 */
package s5

import androidx.lifecycle.viewModelScope
import com.cysazo.data.api.model.Notification
import com.cysazo.ui.notifications.personal_recommendation.PersonalRecommendationNotificationViewModel
import t4.readSingleNotificationCoroutine
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private suspend fun <T> PersonalRecommendationNotificationViewModel.handleResponse(
    result: Resource<T>, liveData: Nothing?, errorLiveData: Nothing?
) = handleResource(result, liveData, errorLiveData)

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
    val handledResponse = handleResponse(notificationResponse, null, null)
    if (handledResponse is Resource.Success<*>) {
        // If a successful notification has no data or no recommendation data, these assertions
        // throw and the read step below never runs.
        val notification = handledResponse.data!! as Notification
        val personalRecommendationData = notification.personalRecommendationData!!
        recommendationData.postValue(personalRecommendationData)
    }
    // The read call runs whether or not loading succeeded.
    val readResponse = withContext(Dispatchers.IO) {
        authRepository.readSingleNotificationCoroutine(notificationId)
    }
    handleResponse(readResponse, null, null)
}
