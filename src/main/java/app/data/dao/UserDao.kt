package app.data.dao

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
    suspend fun delete()

    fun clearContactsCache()

    // ====================
    // Запросы пользователя
    // User queries
    // ====================

    /** Получение пользователя / Get user */
    suspend fun getUser(): User?

    fun userQuery(): UserQuery

    /** Получение уведомления / Get notification */
    suspend fun getNotification(notificationId: String): Notification?

    /** Вставка уведомлений / Insert notifications */
    suspend fun insert(notifications: List<Notification>)

    // ====================
    // Вспомогательные методы
    // Helper methods
    // ====================

    /** Замена пользователя / User replacement */
    suspend fun replaceUser(user: User) {
        delete()
        insert(user)
    }
}
