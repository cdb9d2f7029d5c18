/*
 * Routes the transfer sheet's events back into the sheet. Search text goes to the sheet's view
 * model. Clicks either dismiss the sheet or clear the search field, and observed values either
 * refill the contacts adapter or update the status text. Click listeners and observers carry an
 * integer type that picks the branch; 0 takes the first branch and any other value takes the
 * second.
 */
package ui.transfer

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cysazo.R
import com.cysazo.data.db.model.Contact
import kotlinx.coroutines.launch

// Searches the colleagues as the text changes
class SearchTextWatcher(private val sheet: TransferBottomSheet) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is searched as the empty string, so a search runs on every change.
        sheet.viewModel.search(s?.toString() ?: "")
    }
}

// 0: back closes the sheet; 1: clears the search text
class TransferClickListener(private val sheet: TransferBottomSheet, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            // Clearing the field goes through the text watcher, so it also searches with the empty
            // string.
            0 -> sheet.dismiss()
            else -> sheet.findViewCached<EditText>(R.id.edittext_search)!!.setText("")
        }
    }
}

// 0: the found colleagues; 1: the search text they were found for
class TransferObserver(private val sheet: TransferBottomSheet, private val type: Int) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (type) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                sheet.contactsAdapter.submitList(value as List<Contact>)
                // Launched after the list is submitted, in the view lifecycle's scope, so it is
                // cancelled if the sheet's view is destroyed first.
                sheet.viewLifecycleOwner.lifecycleScope.launch { NoItemsVisibilityUpdater(sheet).invoke(this) }
            }
            else -> sheet.updateStatusText(value as String)
        }
    }
}
