package call.coroutines

import com.cysazo.data.repository.call.CallRepository
import data.utils.Resource

internal suspend fun CallRepository.createAmoLeadContinuation(
    phone: String,
    pipelineId: Long,
    name: String
): Resource<Any> =
    remoteDataSource.createAmoLeadResourceSource(phone, pipelineId, name).let {
        when {
            it.statusCode == null || it.statusCode != 200 -> Resource.Error(message = it.error ?: it.message!!, statusCode = it.statusCode!!, data = null)
            else -> Resource.Success(it.data!!)
        }
    }
