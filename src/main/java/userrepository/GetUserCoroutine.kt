/*
 * Loads the user remotely. A 200 response stores the user and returns the stored row as Success.
 * Other responses return Error with the response's error text or an empty string, the status code,
 * and any cached user.
 */
package userrepository

import com.cysazo.data.db.model.User
import com.cysazo.data.repository.user.UserRepository
import data.utils.Resource

class GetUserCoroutine(
    private val repository: UserRepository
) {

    suspend fun invoke(): Resource<User> {
        val responseModel = repository.remoteDataSource.getUser()
        if (responseModel.statusCode == 200) {
            val user = responseModel.data!!
            repository.localDataSource.dao.insertUser(user)
            // Reads the row back from the database instead of returning the response object.
            return Resource.Success(data = repository.localDataSource.dao.getUser()!!)
        } else {
            val errorMessage = responseModel.error ?: ""
            val errorCode = responseModel.statusCode ?: -1
            val localData = repository.localDataSource.dao.getUser()
            return Resource.Error(
                message = errorMessage,
                code = errorCode,
                data = localData
            )
        }
    }
}
