/*
 * Deletes the contact with the given id through the view model's DAO, then signals the view
 * model's close event.
 */
package contactedit

import utils.notifyChanged
import com.cysazo.ui.contact.edit.ContactEditViewModel

suspend fun deleteContact(contactEditViewModel: ContactEditViewModel, contactId: String) {
    contactEditViewModel.contactsRepository.localDataSource.contactDao.deleteContactById(contactId)
    contactEditViewModel.closeEvent.notifyChanged()
}
