/*
 * Unsubscribes a token from notifications remotely. Only HTTP 200 counts as success; other codes
 * become an error, using an empty message or -1 when those are missing.
 */
package t4

import com.cysazo.data.repository.auth.AuthRepository
import data.utils.Resource
import java.net.HttpURLConnection

suspend fun AuthRepository.unsubscribeToNotificationsCoroutine(token: String): Resource<Unit> {
    val response = remoteDataSource.unsubscribeToNotifications(token)
    if (response.statusCode == HttpURLConnection.HTTP_OK) {
        return Resource.Success(Unit)
    } else {
        return Resource.Error(response.message ?: "", response.statusCode ?: -1, null)
    }
}
