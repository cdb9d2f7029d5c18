/*
 * Checks an edited contact's name and number and, only when both are non-empty, writes each to the
 * DAO and posts the contact id as the save result. Otherwise it posts a localized error message
 * wrapped in an Event and writes nothing.
 */
package contactedit

import com.cysazo.R
import com.cysazo.ui.contact.edit.ContactEditViewModel
import event.Event

suspend fun saveContact(
    name: String,
    number: String,
    contactEditViewModel: ContactEditViewModel,
    contactId: String
) {
    // The combined check runs first so that two blank fields give the single both-empty message
    // rather than the name-only one.
    if (name.isEmpty() && number.isEmpty()) {
        contactEditViewModel.saveError.value =
            Event(
                contactEditViewModel.appContext.getString(R.string.empty_contact_name_and_number)
            )
        return
    }
    if (name.isEmpty()) {
        contactEditViewModel.saveError.value =
            Event(
                contactEditViewModel.appContext.getString(R.string.empty_contact_name)
            )
        return
    }
    if (number.isEmpty()) {
        contactEditViewModel.saveError.value =
            Event(
                contactEditViewModel.appContext.getString(R.string.empty_contact_number)
            )
        return
    }
    contactEditViewModel.contactsRepository.localDataSource.contactDao.updateName(
        contactId,
        name
    )
    contactEditViewModel.contactsRepository.localDataSource.contactDao.updateContactNumber(
        contactId,
        number
    )
    contactEditViewModel.saveResult.value = Event(contactId)
}
