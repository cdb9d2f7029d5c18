package amo.contact

import app.integration.RequestIntegration
import com.cysazo.ui.contact.amo.ContactAmoViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The amoCRM tab's load: the contact's first number is looked up in amoCRM (status, then its contact
 * and lead), which sets the open/create rows.
 */
class LoadContactAmoTask(
    private val viewModel: ContactAmoViewModel,
    private val contactId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val contact = viewModel.contactsRepository.getContactWithPhoneNumbers(contactId)?.data
        val number = contact?.phoneNumbers?.firstOrNull()?.number ?: return
        viewModel.RequestIntegration(number)
    }
}
