/*
 * Suspend contract for notification remote keys: bulk insert, lookup by item id that returns null
 * when absent, and wipe.
 */
package app.data.dao

import com.cysazo.data.api.model.NotificationsRemoteKeys

interface NotificationKeysDao {
    suspend fun insertAll(keys: List<NotificationsRemoteKeys>)

    suspend fun getByItemId(itemId: String): NotificationsRemoteKeys?

    suspend fun deleteAll()
}
