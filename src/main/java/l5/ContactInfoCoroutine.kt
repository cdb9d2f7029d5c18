/*
 * Loads a contact with its phone numbers and posts both to the view model; any result other than
 * success posts nothing.
 */
package l5

import com.cysazo.ui.contact.info.ContactInfoViewModel
import data.utils.Resource

class ContactInfoCoroutine(
    private val viewModel: ContactInfoViewModel,
    private val contactId: String
) {

    suspend operator fun invoke() {
        val resource = viewModel.contactsRepository.getContactWithPhoneNumbers(contactId)
        if (resource is Resource.Success) {
            viewModel.contact.postValue(resource.data!!.contact)
            val list = resource.data!!.phoneNumbers
            // A null or empty list leaves the previously posted numbers unchanged.
            if (!list.isNullOrEmpty())
                viewModel.phoneNumbers.postValue(list)
        }
    }
}
