/*
 * Tells whether the user is signed in, either from stored login data or by asking the remote
 * source, and carries out sign-out. Logout runs under a mutex. It checks the local session, drops
 * the push subscription when a token exists, deactivates the account and sends the stored refresh
 * key to the remote logout. Only when that remote logout succeeds does it clear local login data
 * and reset preference flags. Remote replies are turned into Resource.Success or Resource.Error
 * carrying the status code.
 */
package com.cysazo.data.repository.auth

import android.content.Context
import app.log.Logger
import com.cysazo.data.api.model.ApiResponse
import com.cysazo.data.api.model.LoginData
import com.cysazo.data.preferences.AppData
import data.utils.Resource
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import t4.readNotificationsCoroutine

/**
 * Класс для работы с авторизацией.
 *
 * @param appContext Контекст приложения.
 * @param remoteDataSource Удаленный источник данных.
 * @param localDataSource Локальный источник данных.
 * @param appData Данные приложения.
 */
class AuthRepository(
    internal val appContext: Context,
    internal val remoteDataSource: AuthRemoteDataSource,
    internal val localDataSource: AuthLocalDataSource,
    private val appData: AppData,
) {
    /**
     * Serializes logout calls, so a caller that waits behind a successful logout finds no local
     * session and returns success without repeating the network requests.
     */
    private val logoutMutex = Mutex()

    suspend fun getLoginData(): LoginData? {
        return localDataSource.getLoginData()
    }

    suspend fun loginData(): LoginData? = getLoginData()

    // Проверка авторизован ли пользователь локально.
    suspend fun isLocalLoggedIn(): Boolean {
        val loginData = getLoginData()
        // Stored data alone is not enough: if the refresh key's expiry time in epoch milliseconds
        // is already earlier than now, the user counts as logged out.
        val isLoggedIn = loginData != null && loginData.refreshKeyExpireTimestamp > Date().time
        return isLoggedIn
    }

    // Проверка авторизован ли пользователь в API.
    suspend fun isRemoteLoggedIn() : Resource<Any> {
        return withContext(Dispatchers.IO) {
            val result = remoteDataSource.isLoggedIn()
            // Either error text or any status other than 200 fails the check; for example, a 401
            // with no error text gives Resource.Error with an empty message and code 401.
            if (result.error != null || result.statusCode != 200) {
                return@withContext Resource.Error(
                    message = result.error ?: "",
                    code = result.statusCode!!,
                )
            }
            return@withContext Resource.Success(result.data!!)
        }
    }

    suspend fun logout(): Resource<Unit> {
        logoutMutex.withLock {
            return withContext(Dispatchers.IO) {
                // With no local session there is nothing to revoke, so no network call is made.
                if (!isLocalLoggedIn()) {
                    Logger.log("${Thread.currentThread().name} | AuthRepository-logout() | ALREADY LOGGED OUT")
                    return@withContext Resource.Success(Unit)
                }

                Logger.log("${Thread.currentThread().name} | AuthRepository-logout() | loginData: ${if (getLoginData() != null) "present" else "null"}, pushToken: ${if (appData.getPushToken().isNullOrEmpty()) "empty" else "set"}")
                // Удаление push-токена с сервера
                var unsubscribeResponse: ApiResponse<Unit>? = null
                val pushToken = appData.getPushToken()
                // The unsubscribe reply is kept only for logging and for appending its error text
                // to a logout failure message.
                if (!pushToken.isNullOrEmpty()) {
                    unsubscribeResponse = remoteDataSource.unsubscribeToNotifications(appData.getPushToken()!!)
                }
                // Деактивация активного аккаунта на сервере
                remoteDataSource.deactivateAccount(appData.getPushToken() ?: "")
                // Выход
                val logoutResponse = remoteDataSource.logout(getLoginData()!!.refreshKey)
                // Only the logout reply decides the outcome: the deactivation reply is ignored and
                // an unsubscribe error alone does not prevent local cleanup.
                if (logoutResponse.error != null) {
                    Logger.log("${Thread.currentThread().name} | AuthRepository-logout() | unsubscribeResponse: $unsubscribeResponse, logoutResponse: $logoutResponse")
                    return@withContext Resource.Error(
                        message = "${logoutResponse.error}${unsubscribeResponse?.error ?: ""}",
                        code = logoutResponse.statusCode!!,
                    )
                }
                Logger.log("${Thread.currentThread().name} | AuthRepository-logout() | unsubscribeResponse: $unsubscribeResponse, logoutResponse: $logoutResponse")
                // Удаление данных приложения
                removeLocalData()
                Logger.log("${Thread.currentThread().name} | AuthRepository-logout() | LOCAL DATA REMOVED")

                return@withContext Resource.Success(Unit)
            }
        }
    }

    /**
     * After this, isLocalLoggedIn returns false because the login data is gone.
     */
    suspend fun removeLocalData() {
        localDataSource.removeLoginData()
        appData.getSharedPrefs().edit().putBoolean("contactsSync", false).apply()
        appData.getSharedPrefs().edit().putBoolean("hasAdditionalPermissionsHint", true).apply()
        appData.hasSystemContactsScanned(true)
    }

    suspend fun subscribeToNotifications(token: String) : Resource<Unit> {
        return withContext(Dispatchers.IO) {
            val result = remoteDataSource.subscribeToNotifications(token)
            // Only the status code is checked here, and the message field is used rather than
            // error; a missing status code becomes -1.
            if (result.statusCode != 200) {
                return@withContext Resource.Error(
                    message = result.message ?: "",
                    code = result.statusCode ?: -1
                )
            }
            return@withContext Resource.Success(Unit)
        }
    }

    // Marks every notification read on the panel and in the local cache.
    suspend fun readAllNotifications(): Resource<Unit> = readNotificationsCoroutine(null)
}
