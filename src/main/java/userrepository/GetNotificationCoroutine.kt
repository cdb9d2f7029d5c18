/*
 * Fetches one notification by id from the remote source. A 200 response caches it locally and
 * returns it as Success. Any other response returns Error with a localized message, the status
 * code and any locally cached copy.
 */
package userrepository

import com.cysazo.R
import com.cysazo.data.api.model.Notification
import com.cysazo.data.repository.user.UserRepository
import data.utils.Resource

class GetNotificationCoroutine(
    private val repository: UserRepository,
    private val notificationId: String
) {

    suspend fun invoke(): Resource<Notification> {
        val responseModel = repository.remoteDataSource.getNotification(notificationId)
        // A null statusCode also takes the error branch.
        if (responseModel.statusCode == 200) {
            repository.localDataSource.dao.insertNotifications(
                listOf(responseModel.data!!.notificationMessage)
            )
            return Resource.Success(data = responseModel.data!!.notificationMessage)
        } else {
            // Tries detailedMessage first, then message, and ends at a generic unknown-error
            // string.
            val messageResId =
                UserRepository.errorMessages[responseModel.detailedMessage]
                    ?: UserRepository.errorMessages[responseModel.message]
                    ?: R.string.unknown_server_error
            val message = repository.appContext.getString(messageResId)
            // -1 marks a missing status code.
            val errorCode = responseModel.statusCode ?: -1
            val localData = repository.localDataSource.dao.getNotificationById(notificationId)
            return Resource.Error(message = message, code = errorCode, data = localData)
        }
    }
}
