/*
 * Caches one notification locally by wrapping it in a single-element list for the DAO's batch
 * insert.
 */
package userrepository

import com.cysazo.data.api.model.Notification
import com.cysazo.data.repository.user.UserRepository

class AddNotificationLocalCoroutine(
    private val repository: UserRepository,
    private val notification: Notification
) {

    suspend fun invoke() {
        repository.localDataSource.dao.insertNotifications(listOf(notification))
    }
}
