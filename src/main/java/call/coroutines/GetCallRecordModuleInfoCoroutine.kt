/*
 * Fetches the call record module info and wraps it as a Resource.
 */
package call.coroutines

import com.cysazo.data.repository.call.CallRepository
import com.cysazo.data.api.model.CallRecordModuleInfo
import data.utils.Resource

internal suspend fun CallRepository.getCallRecordModuleInfoCoroutine(): Resource<CallRecordModuleInfo> =
    remoteDataSource.getCallRecordModuleInfo().let {
        when {
            // The result depends on data, not on status: any reply with data succeeds, and
            // otherwise the text falls back from error to message to detailedMessage to ERROR.
            it.data == null -> Resource.Error(message = it.error ?: it.message ?: it.detailedMessage ?: "ERROR", code = it.statusCode ?: -1, data = null)
            else -> Resource.Success(it.data!!)
        }
    }
