/*
 * Fetches notifications and user data from the remote API through ApiService and converts each
 * reply into an ApiResponse. Notification calls go through the mapper extension, while user calls
 * go through handleResponse from BaseRemoteDataSource. The user read also uses AuthDao to stamp
 * the stored login domain onto the user it returns.
 */
package com.cysazo.data.repository.user

import app.data.dao.AuthDao
import com.cysazo.data.api.ApiService
import com.cysazo.data.repository.BaseRemoteDataSource
import com.cysazo.data.api.model.ApiResponse
import com.cysazo.data.api.model.NotificationContainer
import com.cysazo.data.api.model.NotificationsContainer
import com.cysazo.data.db.model.User
import data.utils.ResponseMapper.mapper

class UserRemoteDataSource(
    val api: ApiService,
    val authDao: AuthDao
): BaseRemoteDataSource() {

    suspend fun getNotification(
        id: String
    ): ApiResponse<NotificationContainer> {
        return api.getNotification(id).mapper()
    }

    suspend fun getNotifications(
        page: Int,
        perPage: Int,
    ): ApiResponse<NotificationsContainer> {
        return api.getNotifications(page, perPage).mapper()
    }

    suspend fun getUser(): ApiResponse<User> {
        val response = handleResponse(api.getUser())
        // The stored login is read after the network call, and only its domain is used.
        val loginData = authDao.getLoginData()

        // If the response has no data, the whole assignment is skipped and loginData is never
        // dereferenced. If data is present but no login is stored, the !! throws.
        response.data?.account = loginData!!.domain

        return response
    }

    suspend fun updateUser(user: User): ApiResponse<Any> {
        return handleResponse(api.updateUser(user))
    }
}
