/*
 * Fetches unread-notification info from the remote source. Only HTTP 200 counts as success;
 * anything else becomes an error, with an empty message or -1 code when those are missing.
 */
package t4

import com.cysazo.data.api.model.UnreadNotificationInfo
import com.cysazo.data.repository.auth.AuthRepository
import data.utils.Resource
import java.net.HttpURLConnection

suspend fun AuthRepository.getUnreadNotificationsInfoCoroutine(): Resource<UnreadNotificationInfo> {
    val response = remoteDataSource.getUnreadNotificationsInfo()
    if (response.statusCode == HttpURLConnection.HTTP_OK) {
        return Resource.Success(response.data!!)
    } else {
        return Resource.Error(response.message ?: "", response.statusCode ?: -1, null)
    }
}
