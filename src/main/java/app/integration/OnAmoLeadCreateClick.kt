package app.integration

import com.cysazo.data.api.model.AmoContactWrapper
import com.cysazo.data.api.model.AmoStatus
import com.cysazo.ui.base.BaseIntegrationViewModel
import data.utils.Resource

suspend fun BaseIntegrationViewModel.OnAmoLeadCreateClick() {
    val status = amoStatus.value as AmoStatus
    val firstUser = status.usersMapping.firstOrNull() ?: return

    if (amoContact.value != null) {
        val contact = amoContact.value as AmoContactWrapper
        createLead(contact.contactId!!, firstUser)
        return
    }

    val repo = callRepository()
    val result = repo.createAmoContact(number, number, firstUser.responsibleUserId)

    if (result is Resource.Success) {
        amoContact.value = result.data!!
        createLead((result.data as AmoContactWrapper).contactId!!, firstUser)
    } else {
        handleResult(result, null, errorEvent)
    }
}
