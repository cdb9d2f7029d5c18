package com.cysazo.data.repository.auth

import com.cysazo.data.api.ApiService
import com.cysazo.data.api.model.ApiResponse
import com.cysazo.data.api.model.LoginBody
import com.cysazo.data.api.model.LoginData
import com.cysazo.data.api.model.Notification
import com.cysazo.data.api.model.NotificationDataBody
import com.cysazo.data.api.model.NotificationsReadBody
import com.cysazo.data.api.model.PushTokenInfo
import com.cysazo.data.api.model.UnreadNotificationInfo
import app.log.Logger
import data.utils.ResponseMapper

/**
 * Удалённый источник данных для авторизации.
 *
 * Отвечает за взаимодействие с Retrofit API для всех операций,
 * связанных с входом, выходом и управлением аккаунтом.
 */
class AuthRemoteDataSource(
    private val api: ApiService
) {

    /**
     * Проверяет, авторизован ли текущий пользователь.
     *
     * @return ApiResponse<Any> Ответ об успехе или ошибке.
     */
    suspend fun isLoggedIn(): ApiResponse<Any> {
        return ResponseMapper.map(api.isLoggedIn())
    }


    /**
     * Выполняет вход пользователя.
     *
     * @param username Логин пользователя.
     * @param password Пароль пользователя.
     * @return ApiResponse<LoginData> Данные авторизации или ошибка.
     */
    suspend fun login(username: String, password: String): ApiResponse<LoginData> {
        // Username and password go only in the request body. Unlike the notification calls, this
        // response is not logged.
        return ResponseMapper.map(
            api.login(LoginBody(username, password))
        )
    }

    /**
     * Подписывает устройство на получение уведомлений.
     *
     * @param token Токен устройства.
     * @return ApiResponse<Unit> Ответ об успехе или ошибке.
     */
    suspend fun subscribeToNotifications(token: String): ApiResponse<Unit> {
        val response = ResponseMapper.map(
            api.subscribeToNotifications(NotificationDataBody(deviceToken = token))
        )
        // The whole mapped response, success or error, is logged with the calling thread's name
        // before it is returned.
        Logger.log("${Thread.currentThread().name} | AuthRemoteDataSource-subscribeToNotifications | $response")
        return response
    }

    /**
     * Выполняет выход пользователя из аккаунта.
     *
     * @param refreshKey Ключ авторизации пользователя.
     * @return ApiResponse<Unit> Ответ об успехе или ошибке.
     */
    suspend fun logout(refreshKey: String): ApiResponse<Unit> {
        return ResponseMapper.map(
            api.logout(refreshKey = refreshKey)
        )
    }


    /**
     * Деактивирует аккаунт этого устройства на сервере (при выходе).
     *
     * @param token Push-токен устройства.
     * @return ApiResponse<Unit> Ответ об успехе или ошибке.
     */
    suspend fun deactivateAccount(token: String): ApiResponse<Unit> {
        return ResponseMapper.map(api.deactivateAccount(token))
    }

    /**
     * Подписывает устройство на получение push-уведомлений.
     *
     * @param token Токен устройства.
     * @return ApiResponse<Unit> Ответ об успехе или ошибке.
     */
    suspend fun subscribeToPush(token: String): ApiResponse<Unit> {
        // Push tokens use a separate endpoint and body type from subscribeToNotifications, so the
        // two subscriptions are kept apart.
        return ResponseMapper.map(api.subscribeToPush(PushTokenInfo(token = token)))
    }

    /**
     * Отписывает устройство от получения push-уведомлений.
     *
     * @param token Токен устройства.
     * @return ApiResponse<Unit> Ответ об успехе или ошибке.
     */
    suspend fun unsubscribeFromPush(token: String): ApiResponse<Unit> {
        // Uses the same PushTokenInfo body as subscribeToPush, so pass the token that was
        // registered there.
        return ResponseMapper.map(api.unsubscribeFromPush(PushTokenInfo(token = token)))
    }

    /**
     * Получает информацию о непрочитанных уведомлениях пользователя.
     *
     * @return ApiResponse<UnreadNotificationInfo> Информация о непрочитанных уведомлениях или ошибка.
     */
    suspend fun getUnreadNotificationsInfo(): ApiResponse<UnreadNotificationInfo> {
        val response = ResponseMapper.map(api.getUnreadNotificationInfo())
        // This uses the same log format as the other notification calls: thread name, method tag,
        // then the mapped response.
        Logger.log("${Thread.currentThread().name} | AuthRemoteDataSource-getUnreadNotificationInfo | $response")
        return response
    }


    /**
     * Отписывает устройство от получения уведомлений.
     *
     * @param token Токен устройства.
     * @return ApiResponse<Unit> Ответ об успехе или ошибке.
     */
    suspend fun unsubscribeToNotifications(token: String): ApiResponse<Unit> {
        val response = ResponseMapper.map(api.unsubscribeToNotifications(NotificationDataBody(deviceToken = token)))
        Logger.log("${Thread.currentThread().name} | AuthRemoteDataSource-unsubscribeToNotifications | $response")
        return response
    }

    /**
     * Помечает указанные уведомления как прочитанные.
     *
     * @param notifications Список идентификаторов уведомлений; null - все уведомления.
     * @return ApiResponse<Unit> Ответ об успехе или ошибке.
     */
    suspend fun readNotifications(notifications: List<String>?): ApiResponse<Unit> {
        // An empty list is not filtered out here and is sent to the server as it is.
        val response = ResponseMapper.map(api.readNotifications(NotificationsReadBody(notifications)))
        Logger.log("${Thread.currentThread().name} | AuthRemoteDataSource-readNotifications | $response")
        return response
    }


    /**
     * Помечает одно уведомление как прочитанное.
     *
     * @param notificationId Идентификатор уведомления.
     * @return ApiResponse<Notification> Уведомление или ошибка.
     */
    suspend fun readSingleNotification(notificationId: String): ApiResponse<Notification> {
        // The body keeps its default contents, and the notification is chosen by the id passed
        // alongside it.
        val body = NotificationsReadBody()
        val response = ResponseMapper.map(api.readSingleNotification(notificationId, body))
        Logger.log("${Thread.currentThread().name} | AuthRemoteDataSource-readSingleNotification | $response")
        return response
    }
}
