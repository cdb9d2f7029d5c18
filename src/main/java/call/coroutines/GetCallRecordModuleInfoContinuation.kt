package call.coroutines

import com.cysazo.data.repository.call.CallRepository
import data.utils.Resource

internal suspend fun CallRepository.getCallRecordModuleInfoContinuation(): Resource<Any> =
    remoteDataSource.getCallRecordModuleInfoResourceSource().let {
        when {
            it.data == null -> Resource.Error(message = it.error ?: it.message ?: it.detailedMessage ?: "ERROR", statusCode = it.statusCode!!, data = null)
            else -> Resource.Success(it.data!!)
        }
    }
