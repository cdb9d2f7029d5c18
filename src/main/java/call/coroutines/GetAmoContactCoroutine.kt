/*
 * Looks up a contact by phone and converts the remote reply into a Resource.
 */
package call.coroutines

import com.cysazo.data.repository.call.CallRepository
import com.cysazo.data.api.model.AmoContactWrapper
import data.utils.Resource

internal suspend fun CallRepository.getAmoContactCoroutine(
    phone: String
): Resource<AmoContactWrapper> =
    remoteDataSource.getAmoContact(phone).let {
        when {
            // A null status yields code -1, and any non-200 status is returned as the error code.
            it.statusCode == null || it.statusCode != 200 -> Resource.Error(message = it.error ?: it.message ?: "", code = it.statusCode ?: -1, data = null)
            else -> Resource.Success(it.data!!)
        }
    }
