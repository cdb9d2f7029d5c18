/*
 * Fetches trunk info for a phone and maps the reply to a Resource.
 */
package call.coroutines

import com.cysazo.data.repository.call.CallRepository
import com.cysazo.data.api.model.TrunkInfo
import data.utils.Resource

internal suspend fun CallRepository.getTrunkInfoCoroutine(
    phone: String
): Resource<TrunkInfo> =
    remoteDataSource.getTrunkInfo(phone).let {
        when {
            // Unlike the others, the error text skips message: it uses error, then
            // detailedMessage, then an empty string.
            it.statusCode == null || it.statusCode != 200 -> Resource.Error(message = it.error ?: it.detailedMessage ?: "", code = it.statusCode ?: -1, data = null)
            else -> Resource.Success(it.data!!)
        }
    }
