package com.cysazo.data.repository.auth

import com.cysazo.data.db.AppDatabase
import app.data.dao.AuthDao
import app.data.dao.ContactsDao
import app.data.dao.NotificationKeysDao
import app.data.dao.UserDao
import com.cysazo.data.api.model.LoginData

/**
 * Локальный источник данных для авторизации.
 *
 * Объединяет все DAO, необходимые для выполнения
 * операций авторизации.
 *
 * Отвечает за очистку данных пользователя из локальной базы данных.
 */
class AuthLocalDataSource(
    private val authDao: AuthDao,
    private val userDao: UserDao,
    private val notificationKeysDao: NotificationKeysDao,
    private val contactsDao: ContactsDao,
    database: AppDatabase
) {

    /**
     * Очищает все локальные данные пользователя.
     *
     * Удаляет данные авторизации, сессии, кэш, контакты и уведомления.
     */
    suspend fun flushDatabase() {
        // These calls are not wrapped in one transaction. If one throws, tables cleared before it
        // stay empty and the later ones are left as they were.
        authDao.clearAuthData()
        contactsDao.deleteAllContacts()
        contactsDao.deleteCallHistory()
        contactsDao.deleteCallRecords()
        userDao.clearUserSession()
        userDao.clearNotifications()
        notificationKeysDao.deleteAll()
    }

    /** Хранилище данных входа и уведомлений / Login data and notification store */
    val storage: AuthLocalDataSource
        get() = this

    suspend fun getLoginData(): LoginData? = authDao.getLoginData()

    suspend fun saveLoginData(loginData: LoginData) = authDao.saveLoginData(loginData)

    /** Удаление данных входа вместе со всеми локальными данными / Remove login data with all local data */
    suspend fun removeLoginData() = flushDatabase()

    suspend fun markNotificationsRead(ids: List<String>) = userDao.markNotificationsRead(ids)

    suspend fun markAllNotificationsRead() = userDao.markAllNotificationsRead()
}
