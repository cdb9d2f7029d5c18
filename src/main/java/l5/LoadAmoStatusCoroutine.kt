/*
 * Decides whether amoCRM data applies to a contact, then posts the status and a matched name to
 * the view model. Only contacts without a sipId, from a non-error result, reach the status
 * request. If the status is enabled for the extension, each phone number is looked up in turn.
 * Every other path posts an all-disabled status.
 */
package l5

import com.cysazo.data.api.model.AmoStatus
import com.cysazo.ui.contact.info.ContactViewModel
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadAmoStatusCoroutine(
    private val viewModel: ContactViewModel,
    private val contactId: String
) {
    suspend operator fun invoke() {
        val resource = viewModel.contactsRepository.getContactWithPhoneNumbers(contactId)
        if (resource !is Resource.Error && resource?.data?.contact?.sipId == null) {
            // With no phone numbers this is empty. It has no "@", so the status is still
            // requested.
            val number = resource?.data?.phoneNumbers?.firstOrNull()?.number ?: ""
            // Short extensions written as "ext@host" are not looked up
            if (!number.contains("@") || number.substringBefore("@").length > 4) {
                val response = viewModel.handleResource(viewModel.callRepository.getAmoStatus(), null, null)
                if (response is Resource.Error) {
                    viewModel.amoStatus.postValue(AmoStatus(false, false, emptyList()))
                    return
                }
                response.data!!.let { status ->
                    viewModel.amoStatus.postValue(status)
                    // The status is posted before this check, so observers always see the flags.
                    if (!status.isEnabled || !status.isEnabledForExtension) return
                    var contactName: String? = null
                    // Lookups run one after another on the IO dispatcher. Each success overwrites
                    // the name, even with null, so the last success wins.
                    resource?.data?.phoneNumbers?.forEach {
                        withContext(Dispatchers.IO) {
                            viewModel.callRepository.getAmoContact(it.number)
                        }.let { res ->
                            viewModel.handleResource(res, null, null).let { resAmo ->
                                if (resAmo is Resource.Success) contactName = resAmo.data?.contact?.name
                            }
                        }
                    }
                    // A match is stored as the contact's amoCRM name; without one the stored names stay.
                    contactName?.let { viewModel.contactsRepository.localDataSource.contactDao.updateAmoName(contactId, it) }
                    // An empty string is posted when no number matched.
                    viewModel.contactName.postValue(
                        contactName ?: ""
                    )
                }
                return
            }
        }
        // Reached for errors, contacts with a sipId, and short "ext@host" numbers.
        viewModel.amoStatus.postValue(AmoStatus(false, false, emptyList()))
    }
}
