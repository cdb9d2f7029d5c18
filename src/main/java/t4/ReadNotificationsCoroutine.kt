/*
 * Marks notifications read on the server, and only after HTTP 200 mirrors that in local storage. A
 * null id list is passed as is and clears every stored notification rather than a chosen set.
 */
package t4

import com.cysazo.data.repository.auth.AuthRepository
import data.utils.Resource
import java.net.HttpURLConnection

suspend fun AuthRepository.readNotificationsCoroutine(notificationIds: List<String>?): Resource<Unit> {
    val response = remoteDataSource.readNotifications(notificationIds)
    if (response.statusCode == HttpURLConnection.HTTP_OK) {
        // No ids means every notification was marked as read
        if (notificationIds != null) {
            localDataSource.storage.markNotificationsRead(notificationIds)
        } else {
            localDataSource.storage.markAllNotificationsRead()
        }
        return Resource.Success(Unit)
    } else {
        return Resource.Error(response.message ?: "", response.statusCode ?: -1, null)
    }
}
