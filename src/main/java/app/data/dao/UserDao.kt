package app.data.dao

import androidx.paging.PagingSource
import com.cysazo.data.api.model.Notification
import com.cysazo.data.db.model.User

interface UserDao {
    // ====================
    // CRUD Operations для пользователя
    // CRUD operations for user
    // ====================

    /** Добавление пользователя / Insert user */
    suspend fun insert(user: User)

    /** Удаление данных пользователя / Delete user data */
    suspend fun clearUserSession()

    /** Удаление уведомлений / Delete notifications */
    fun clearNotifications()

    // ====================
    // Запросы пользователя
    // User queries
    // ====================

    /** Получение пользователя / Get user */
    suspend fun getUser(): User?

    fun notificationsQuery(): PagingSource<Int, Notification>

    /** Получение уведомления / Get notification */
    suspend fun getNotificationById(notificationId: String): Notification?

    /** Вставка уведомлений / Insert notifications */
    suspend fun insertNotifications(notifications: List<Notification>)

    /** Отметка прочитанных / Mark notifications read */
    suspend fun markNotificationsRead(ids: List<String>)

    suspend fun markAllNotificationsRead()

    // ====================
    // Вспомогательные методы
    // Helper methods
    // ====================

    /** Замена пользователя / User replacement */
    suspend fun insertUser(user: User) {
        clearUserSession()
        insert(user)
    }
}
