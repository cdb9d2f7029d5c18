package call.coroutines

import com.cysazo.data.repository.call.CallRepository
import data.utils.Resource

internal suspend fun CallRepository.createAmoContactContinuation(
    phone: String,
    channelId: String?,
    ext: String
): Resource<Any> =
    remoteDataSource.createAmoContactResourceSource(phone, channelId, ext).let {
        when {
            it.statusCode == null || it.statusCode != 200 -> Resource.Error(message = it.error ?: it.message!!, statusCode = it.statusCode!!, data = null)
            else -> Resource.Success(it.data!!)
        }
    }
