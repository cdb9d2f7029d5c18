/*
 * Routes the info tab's LiveData values by kind. It shows the contact's name and re-subscribes its
 * phone numbers, forwards a picked number to the fragment, shows a one-time offline snackbar, or
 * opens the call screen for a contact's number. Event values are read through their one-shot
 * accessors, so a value redelivered to the observer does nothing a second time.
 */
package contactinfo

import android.widget.TextView
import androidx.lifecycle.Observer
import com.cysazo.R
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.db.model.PhoneNumber
import com.cysazo.ui.call.CallActivity
import com.google.android.material.snackbar.Snackbar
import event.BooleanEvent
import event.Event

/**
 * Observers of the info tab. 0: the contact (name, then its numbers); 1: a chosen number is called;
 * 2: offline notice; 3: the call screen for a number.
 */
class ContactInfoObserver(private val fragment: ContactInfoFragment, private val kind: Int) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val contact = value as Contact
                fragment.requireView().findViewById<TextView>(R.id.textview_name).text = contact.name
                val numbers = fragment.viewModel.phoneNumbers
                // Earlier observers are removed first, so each contact update leaves one numbers
                // observer; without this, every change of the contact would add another.
                numbers.removeObservers(fragment.viewLifecycleOwner)
                val observer = ContactInfoFragment.PhoneNumbersObserver(fragment, contact)
                numbers.observe(fragment.viewLifecycleOwner) { observer(it) }
            }
            1 -> fragment.onPhoneNumberClicked(value as PhoneNumber)
            2 -> if ((value as BooleanEvent).consume())
                Snackbar.make(fragment.requireView(), R.string.connection_lost, Snackbar.LENGTH_SHORT).show()
            else -> (value as Event<ContactInfo?>).getContentIfNotHandled()?.let {
                fragment.startActivity(CallActivity.create(fragment.requireContext(), it.number, it.name, it.contactId, false, it.isInternal))
            }
        }
    }
}
