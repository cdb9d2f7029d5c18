/*
 * Shows one contact's details. On view creation it runs ContactInfoCoroutine on the IO dispatcher
 * for the contactId argument, and runs it again for each unhandled id in contactIdEvents. It
 * watches the hosting ContactActivity's info tab for a status that shows or hides the name row and
 * for the name text. Phone numbers are listed through PhoneNumberAdapter, and a tap on a number is
 * passed to the view model as an outgoing call.
 */
package contactinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.cysazo.R
import com.cysazo.data.api.model.AmoStatus
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.db.model.PhoneNumber
import com.cysazo.ui.contact.ContactActivity
import com.cysazo.ui.contact.info.ContactInfoViewModel
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import l5.ContactInfoCoroutine

class ContactInfoFragment : Fragment(), PhoneNumberAdapter.PhoneNumberClickListener {

    companion object {
        const val NONE = 0
    }

    private lateinit var adapter: PhoneNumberAdapter

    internal val viewModel: ContactInfoViewModel by viewModels()

    private val contactIdEvents = MutableLiveData<Event<String>>()
    /**
     * These are getters, so each read casts the current activity: they work only while the
     * fragment is attached, and a host other than ContactActivity throws ClassCastException.
     */
    private val amoStatusLiveData get() = (requireActivity() as ContactActivity).contactFragmentAdapter.infoTab.amoStatus
    private val amoNameLiveData get() = (requireActivity() as ContactActivity).contactFragmentAdapter.infoTab.contactName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws NullPointerException here, before any loading, if the bundle or its
        // contactId key is missing.
        val contactId = arguments?.getString("contactId")!!
        // viewModelScope ties the coroutine to the view model rather than to the view, so it keeps
        // running through view recreation.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            ContactInfoCoroutine(viewModel, contactId)()
        }

        contactIdEvents.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()
                ?.let { newContactId ->
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        ContactInfoCoroutine(viewModel, newContactId)()
                    }
                }
        }

        // The row and its delimiter are visible only when isEnabled and isEnabledForExtension are
        // both true. GONE also removes their layout space.
        amoStatusLiveData.observe(viewLifecycleOwner) { amoStatus ->
            if (amoStatus.isEnabled && amoStatus.isEnabledForExtension) {
                requireView().findViewById<LinearLayout>(R.id.linearlayout_amo_name).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.view_delimeter_amo_name).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.linearlayout_amo_name).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.view_delimeter_amo_name).visibility =
                    View.GONE
            }
        }

        // A null or empty name shows as a dash, and any arriving value hides the progress
        // indicator.
        amoNameLiveData.observe(viewLifecycleOwner) { amoName ->
            requireView().findViewById<TextView>(R.id.textview_amo_name).apply {
                text =
                    if (amoName.isNullOrEmpty()) {
                        "—"
                    } else {
                        amoName
                    }
            }
            requireView().findViewById<CircularProgressIndicator>(R.id.progress_amo_name).visibility =
                View.GONE
        }

        adapter = PhoneNumberAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerview_phone_numbers).apply {
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // fragment's field is qualified.
            adapter = this@ContactInfoFragment.adapter
        }

        // Each stream gets its own ContactInfoObserver with a distinct index from 0 to 3.
        viewModel.contact.observe(viewLifecycleOwner, ContactInfoObserver(this, 0))
        viewModel.selectedPhoneNumber.observe(viewLifecycleOwner, ContactInfoObserver(this, 1))
        viewModel.messages.observe(viewLifecycleOwner, ContactInfoObserver(this, 2))
        viewModel.contactInfoEvent.observe(viewLifecycleOwner, ContactInfoObserver(this, 3))
    }

    internal class PhoneNumbersObserver(private val fragment: ContactInfoFragment,
                                        private val contact: Contact) : (List<PhoneNumber>) -> Unit {
        override operator fun invoke(value: List<PhoneNumber>) {
            // The adapter is filled first. value.first() then throws NoSuchElementException on an
            // empty list, and a null contact name becomes an empty string.
            fragment.adapter.submitItems(value)

            (fragment.activity as ContactActivity).contactInfo.value = Event(
                ContactInfo(
                    contactId = contact.contactId,
                    number = value.first().number,
                    name = contact.name ?: ""
                )
            )
        }
    }

    override fun validateItem(item: PhoneNumber) {

    }

    override fun onPhoneNumberClicked(phoneNumber: PhoneNumber) {
        val contact = viewModel.contact.value

        // The name is a non-empty amoName, else the loaded contact's name, else the raw number
        // when no contact is loaded. For example, with no contact and number "101", the name is
        // "101" and isInternal is true. An empty contactId is passed as null.
        viewModel.onOutgoingCall(
            phone = phoneNumber.number,
            name = contact?.amoName?.ifEmpty { null }
                ?: if (contact != null) contact.name else phoneNumber.number,
            contactId = phoneNumber.contactId.ifEmpty { null },
            // numbers of up to four digits are internal extensions
            isInternal = phoneNumber.number.length <= 4
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact_info, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
