package call.coroutines

import com.cysazo.data.repository.call.CallRepository
import data.utils.Resource

internal suspend fun CallRepository.getAmoLeadContinuation(
    phone: String
): Resource<Any> = remoteDataSource.getAmoLeadResourceSource(phone).let {
    when {
        it.statusCode == null || it.statusCode != 200 -> Resource.Error(message = it.error ?: it.message!!, statusCode = it.statusCode!!, data = null)
        else -> Resource.Success(it.data!!)
    }
}
