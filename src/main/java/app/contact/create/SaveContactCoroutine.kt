/*
 * Checks that both a name and a phone number were entered, posting a matching error Event on the
 * view model and stopping if not. Otherwise it builds a contact with one "mobile"-labelled number
 * under a new id, stores it through the contact DAO, and then posts that id as an Event.
 */
package app.contact.create

import event.Event
import com.cysazo.R
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.data.db.model.PhoneNumber
import com.cysazo.ui.contact.create.NewContactViewModel
import java.util.UUID

class SaveContactCoroutine(
    val name: String,
    val phone: String,
    val viewModel: NewContactViewModel,
) {
    suspend fun invoke(
    ) {
        // The both-empty case must be tested first, or the name-only check below would catch it
        // and show the less specific message.
        if(name.isEmpty() && phone.isEmpty()) {
            viewModel.errorMessage.value = Event(viewModel.appContext.getString(R.string.empty_contact_name_and_number))
            return
        }

        if(name.isEmpty()) {
            viewModel.errorMessage.value = Event(viewModel.appContext.getString(R.string.empty_contact_name))
            return
        }

        if(phone.isEmpty()) {
            viewModel.errorMessage.value = Event(viewModel.appContext.getString(R.string.empty_contact_number))
            return
        }

        // The same id goes on the contact and on its phone number.
        val id = "pbxlocal-${UUID.randomUUID()}"
        val contact = Contact(
            contactId = id,
            name = name
        )

        val numbers = listOf(
            PhoneNumber(
                contactId = id,
                number = phone,
                label = viewModel.appContext.getString(R.string.mobile)
            )
        )

        val contactWithNumbers = ContactWithPhoneNumbers(
            contact = contact,
            phoneNumbers = numbers
        )

        // The id is published only after the insert returns, so a throwing insert publishes
        // nothing.
        viewModel.contactRepository.localDataSource.contactDao.insertContact(contactWithNumbers)
        viewModel.savedContactId.value = Event(id)
    }
}
