package app.contacts

import com.cysazo.data.api.model.AmoStatus
import com.cysazo.ui.contact_list.ContactListViewModel
import data.utils.Resource

suspend fun ContactListViewModel.requestIntegration() {
    val response = callRepository.getAmoStatus()
    val msg = handleResponse(response, null, null)

    when(msg) {
        is Resource.Error -> { amoStatus.value = AmoStatus(false, false, listOf()) }
        else -> { amoStatus.value = msg.data!! }
    }
}
