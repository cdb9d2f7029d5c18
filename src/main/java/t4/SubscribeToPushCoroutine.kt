/*
 * Subscribes a push token remotely. Success depends only on the result having no error, not on its
 * status code.
 */
package t4

import com.cysazo.data.repository.auth.AuthRepository
import data.utils.Resource

suspend fun AuthRepository.subscribeToPushCoroutine(pushToken: String) : Resource<Unit>{
    val result = remoteDataSource.subscribeToPush(pushToken)
    return if(result.error != null) {
        Resource.Error(result.error, result.statusCode ?: -1, null)
    } else {
        Resource.Success(Unit)
    }
}
