/*
 * Retrofit interface in which every call is a suspend function returning Response of ApiResponse.
 * Callers therefore get the HTTP status and error body for non-2xx answers instead of an
 * exception, while network failures still throw. The endpoints cover session checks, login, key
 * refresh and logout; notification and push subscription; reading and paging notifications; the
 * user profile and contact list; amoCRM contact and lead lookup and creation; the call-record
 * module; and trunk details.
 */
package com.cysazo.data.api

import com.cysazo.data.api.model.AmoContactWrapper
import com.cysazo.data.api.model.AmoCreateWrapper
import com.cysazo.data.api.model.AmoLeadWrapper
import com.cysazo.data.api.model.AmoStatus
import com.cysazo.data.api.model.ApiResponse
import com.cysazo.data.api.model.CallRecordModuleInfo
import com.cysazo.data.api.model.ContactsWrapper
import com.cysazo.data.api.model.LoginBody
import com.cysazo.data.api.model.LoginData
import com.cysazo.data.api.model.Notification
import com.cysazo.data.api.model.NotificationContainer
import com.cysazo.data.api.model.NotificationDataBody
import com.cysazo.data.api.model.NotificationsContainer
import com.cysazo.data.api.model.NotificationsReadBody
import com.cysazo.data.api.model.PushTokenInfo
import com.cysazo.data.api.model.TrunkInfo
import com.cysazo.data.api.model.UnreadNotificationInfo
import com.cysazo.data.db.model.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The panel REST API. Every answer is wrapped in ApiResponse; the host is chosen per account
 * domain by UrlSelectionInterceptor, and the authorization header is added by
 * AccessKeyInsertionInterceptor to all paths but login, auth-key and logout.
 */
interface ApiService {
    @GET("/api/auth-check")
    suspend fun isLoggedIn(): Response<ApiResponse<Any>>

    @POST("/api/login")
    suspend fun login(@Body body: LoginBody): Response<ApiResponse<LoginData>>

    /**
     * Form-encoded: both values go in an application/x-www-form-urlencoded body instead of JSON,
     * and Retrofit requires each such method to have at least one Field parameter.
     */
    @FormUrlEncoded
    @POST("/api/auth-key")
    suspend fun refresh(@Field("refresh_key") refreshKey: String, @Field("type") type: String): Response<ApiResponse<LoginData>>

    @FormUrlEncoded
    @POST("/api/logout")
    suspend fun logout(@Field("refresh_key") refreshKey: String): Response<ApiResponse<Unit>>

    /**
     * Notification subscription sends a NotificationDataBody with a device token as JSON. The push
     * endpoints below take a PushTokenInfo instead.
     */
    @POST("/api/notifications/subscribe")
    suspend fun subscribeToNotifications(@Body body: NotificationDataBody): Response<ApiResponse<Unit>>

    @POST("/api/notifications/unsubscribe")
    suspend fun unsubscribeToNotifications(@Body body: NotificationDataBody): Response<ApiResponse<Unit>>

    @POST("/api/push/subscribe")
    suspend fun subscribeToPush(@Body body: PushTokenInfo): Response<ApiResponse<Unit>>

    @POST("/api/push/unsubscribe")
    suspend fun unsubscribeFromPush(@Body body: PushTokenInfo): Response<ApiResponse<Unit>>

    /**
     * Unlike the push subscribe and unsubscribe calls, which send a PushTokenInfo body, this one
     * sends the token as a single form field.
     */
    @FormUrlEncoded
    @POST("/api/push/deactivate")
    suspend fun deactivateAccount(@Field("token") token: String): Response<ApiResponse<Unit>>

    @GET("/api/notifications/unread")
    suspend fun getUnreadNotificationInfo(): Response<ApiResponse<UnreadNotificationInfo>>

    @POST("/api/notifications/read")
    suspend fun readNotifications(@Body body: NotificationsReadBody): Response<ApiResponse<Unit>>

    /**
     * The id is URL-encoded into the path, and a NotificationsReadBody is sent as the body as
     * well.
     */
    @POST("/api/notifications/{id}/read")
    suspend fun readSingleNotification(@Path("id") id: String, @Body body: NotificationsReadBody): Response<ApiResponse<Notification>>

    @GET("/api/notifications/{id}")
    suspend fun getNotification(@Path("id") id: String): Response<ApiResponse<NotificationContainer>>

    /**
     * Both values are appended as query parameters. For example, getNotifications(2, 20) requests
     * /api/notifications?page=2&per_page=20.
     */
    @GET("/api/notifications")
    suspend fun getNotifications(@Query("page") page: Int, @Query("per_page") perPage: Int): Response<ApiResponse<NotificationsContainer>>

    @GET("/api/user")
    suspend fun getUser(): Response<ApiResponse<User>>

    @PUT("/api/user")
    suspend fun updateUser(@Body user: User): Response<ApiResponse<Any>>

    /**
     * Repeating the same Query name adds one parameter per argument, in order. So
     * fetchContacts("a", "b", "c", "d") requests /api/users?fields=a&fields=b&fields=c&fields=d,
     * and all four arguments are required.
     */
    @GET("/api/users")
    suspend fun fetchContacts(
        @Query("fields") field1: String,
        @Query("fields") field2: String,
        @Query("fields") field3: String,
        @Query("fields") field4: String,
    ): Response<ApiResponse<ContactsWrapper>>

    @GET("/api/amocrm/status")
    suspend fun getAmoStatus(@Query("fields") fields: String): Response<ApiResponse<AmoStatus>>

    @POST("/api/amocrm/contacts")
    suspend fun createAmoContact(@Body body: AmoCreateWrapper): Response<ApiResponse<AmoContactWrapper>>

    @POST("/api/amocrm/leads")
    suspend fun createAmoLead(@Body body: AmoCreateWrapper): Response<ApiResponse<AmoLeadWrapper>>

    /**
     * The phone is sent as a query parameter. The lead lookup below uses the same parameter name.
     */
    @GET("/api/amocrm/contacts")
    suspend fun getAmoContact(@Query("phone") phone: String): Response<ApiResponse<AmoContactWrapper>>

    @GET("/api/amocrm/leads")
    suspend fun getAmoLead(@Query("phone") phone: String): Response<ApiResponse<AmoLeadWrapper>>

    @GET("/api/call-record/module")
    suspend fun getCallRecordModuleInfo(): Response<ApiResponse<CallRecordModuleInfo>>

    /**
     * The trunk id is inserted into the path, URL-encoded by Retrofit.
     */
    @GET("/api/trunks/{id}")
    suspend fun getTrunkInfo(@Path("id") id: String): Response<ApiResponse<TrunkInfo>>
}
