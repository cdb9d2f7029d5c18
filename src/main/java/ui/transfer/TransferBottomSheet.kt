/*
 * Shows a bottom sheet that lists contacts with a search field, and passes a chosen contact's
 * internal number to the view model's call handler for a transfer. Views are found by id through a
 * cache that lasts for one view lifetime. onViewCreated wires the layout listener, the text
 * watcher, the click listeners and the LiveData observers. Each click listener and observer gets
 * the fragment plus an int code, 0 or 1, that tells its two uses apart.
 */
package ui.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cysazo.R
import com.cysazo.data.db.model.Contact
import com.cysazo.ui.transfer.TransferViewModel

class TransferBottomSheet : BottomSheetDialogFragment(), ContactsAdapter.ContactSelectListener {

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Holds views by id for the current view; onDestroyView clears it so a recreated view never
     * gets stale references.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    val viewModel: TransferViewModel by viewModels()
    /**
     * This is public so NoItemsVisibilityUpdater can read its item count.
     */
    val contactsAdapter = ContactsAdapter(this)
    /**
     * A single instance is kept so the same object can remove itself from the view tree observer
     * after the first layout.
     */
    private val layoutListener = BottomSheetLayoutListener(this)

    override fun onContactSelected(contact: Contact) {
        // This throws if the contact has no internal number, because of the !!.
        viewModel.callHandler.executeCallTransfer(contact.internalNumber!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, for the theme to take effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the state of the dialog after the layout has been inflated
        (this.dialog as? BottomSheetDialog)?.apply {
            behavior?.apply {
                // With isFitToContents off and expandedOffset 0, the expanded sheet can reach the
                // top of its parent instead of stopping at its content height.
                this.isFitToContents = false
                this.expandedOffset = 0
                this.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // The listener repeats the expansion after the first layout pass, when the container has
        // its final size, and then unregisters itself.
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Sets the starting status from the current search text. An empty field shows no_contacts,
        // and any text shows transfer_contact_not_found.
        updateStatusText(findViewCached<EditText>(R.id.edittext_search)!!.text?.toString() ?: "")

        findViewCached<EditText>(R.id.edittext_search)!!.apply {
            addTextChangedListener(SearchTextWatcher(this@TransferBottomSheet))
            findViewCached<ImageView>(R.id.imageview_clear)!!.setOnClickListener(
                TransferClickListener(
                    this@TransferBottomSheet, 1
                )
            )
        }
        // Set up RecyclerView and its adapter
        findViewCached<RecyclerView>(R.id.recyclerview_contacts)!!.apply {
            layoutManager = LinearLayoutManager(this@TransferBottomSheet.context)
            adapter = contactsAdapter
        }

        findViewCached<ImageButton>(R.id.button_back)!!.setOnClickListener(
            TransferClickListener(this@TransferBottomSheet, 0)
        )

        // Observe changes in contacts list and update UI accordingly
        viewModel.contacts.observe(viewLifecycleOwner, TransferObserver(this, 0))
        // Both observers take the fragment and differ only by the code 1 here versus 0 above.
        viewModel.loadedQuery.observe(viewLifecycleOwner, TransferObserver(this, 1))
    }

    /**
     * getOrPut runs the lookup again when the stored value is null, so a miss made before the view
     * exists is retried. The cast to T is unchecked, so a wrong type fails only where the caller
     * uses the result.
     */
    fun <T : View> findViewCached(id: Int): T? = viewCache.getOrPut(id) {
        view?.findViewById(id)
    } as T?

    fun updateStatusText(queryString: String) {
        // Update status text based on number of contacts found
        findViewCached<TextView>(R.id.textview_contacts_status)!!.setText(
            if (queryString.isEmpty()) R.string.no_contacts
            else R.string.transfer_contact_not_found
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here drops references to the destroyed views, so the next
        // onCreateView looks its views up fresh.
        viewCache.clear()
    }
}
