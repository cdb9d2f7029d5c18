/*
 * Handles a create-lead tap. It takes the first mapped user from the amo status and reuses the
 * known contact if there is one. Otherwise it creates a contact named and phoned with the number,
 * then syncs the lead for that contact.
 */
package app.integration

import com.cysazo.data.api.model.AmoContactWrapper
import com.cysazo.data.api.model.AmoStatus
import com.cysazo.ui.base.BaseIntegrationViewModel
import data.utils.Resource
import kotlinx.coroutines.CoroutineScope

suspend fun BaseIntegrationViewModel.OnAmoLeadCreateClick() {
    val status = amoStatus.value as AmoStatus
    // With no user mappings, the tap does nothing.
    val firstUser = status.usersMapping.firstOrNull() ?: return

    if (contactWrapper.value != null) {
        val contact = contactWrapper.value as AmoContactWrapper
        syncLead(contact.contactId!!, firstUser)
        return
    }

    val repo = callRepository
    val result = repo.createAmoContact(number, number, firstUser.responsibleUserId)

    if (result is Resource.Success) {
        // Storing the new contact makes a later tap take the reuse branch above instead of
        // creating the contact again.
        contactWrapper.postValue(result.data!!)
        syncLead((result.data as AmoContactWrapper).contactId!!, firstUser)
    } else {
        handleResource(result, null, contactError)
    }
}

/** The launch block of a "create lead" tap: creates the contact first when there is none. */
class OnAmoLeadCreateClick(private val viewModel: BaseIntegrationViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.OnAmoLeadCreateClick()
}
