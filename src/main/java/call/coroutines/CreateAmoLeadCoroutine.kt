/*
 * Creates a lead for a contact id remotely and maps the reply to a Resource.
 */
package call.coroutines

import com.cysazo.data.repository.call.CallRepository
import com.cysazo.data.api.model.AmoLeadWrapper
import data.utils.Resource

internal suspend fun CallRepository.createAmoLeadCoroutine(
    name: String,
    contactId: Long,
    responsibleUserId: String
): Resource<AmoLeadWrapper> =
    remoteDataSource.createAmoLead(name, contactId, responsibleUserId).let {
        when {
            // Success needs status 200; the error text falls back from error to message to an
            // empty string.
            it.statusCode == null || it.statusCode != 200 -> Resource.Error(message = it.error ?: it.message ?: "", code = it.statusCode ?: -1, data = null)
            else -> Resource.Success(it.data!!)
        }
    }
