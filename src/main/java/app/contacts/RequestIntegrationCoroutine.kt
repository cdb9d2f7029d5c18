/*
 * Fetches the integration status from the call repository and publishes it to the view model's
 * amoStatus; RequestIntegrationCoroutine exposes this as a launch block.
 */
package app.contacts

import com.cysazo.data.api.model.AmoStatus
import com.cysazo.ui.contact_list.ContactListViewModel
import data.utils.Resource
import kotlinx.coroutines.CoroutineScope

suspend fun ContactListViewModel.requestIntegration() {
    val response = callRepository.getAmoStatus()
    val result = handleResource(response, null, null)

    // An Error becomes an all-false status with an empty list; any other result is unwrapped with
    // !!, so it must carry non-null data.
    when(result) {
        is Resource.Error -> { amoStatus.postValue( AmoStatus(false, false, listOf())) }
        else -> { amoStatus.postValue(result.data!!) }
    }
}

/** The launch block of ContactListViewModel.requestIntegration (run on the IO dispatcher). */
class RequestIntegrationCoroutine(private val model: ContactListViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.requestIntegration()
}
