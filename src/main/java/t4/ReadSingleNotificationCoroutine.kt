/*
 * Marks one notification read on the server. On HTTP 200 it updates local storage for that id,
 * then returns the body, so a 200 without a body throws after the local update.
 */
package t4

import com.cysazo.data.api.model.Notification
import com.cysazo.data.repository.auth.AuthRepository
import data.utils.Resource
import java.net.HttpURLConnection

suspend fun AuthRepository.readSingleNotificationCoroutine(
    notificationId: String
): Resource<Notification> {
    val response = remoteDataSource.readSingleNotification(notificationId)
    if (response.statusCode == HttpURLConnection.HTTP_OK) {
        localDataSource.storage
            .markNotificationsRead(listOf(notificationId))
        return Resource.Success(response.data!!)
    }
    return Resource.Error(response.message ?: "", response.statusCode ?: -1, null)
}
