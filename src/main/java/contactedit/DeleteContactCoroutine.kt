package contactedit

import androidx.fragment.app.z0_2
import com.cysazo.ui.contact.edit.ContactEditViewModel

suspend fun deleteContact(contactEditViewModel: ContactEditViewModel, contactId: String) {
    contactEditViewModel.contactsRepository.dataSource.contactDao.deleteContactById(contactId)
    z0_2.f(contactEditViewModel.closeEvent)
}
