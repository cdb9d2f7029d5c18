/*
 * Routes observed values into a ContactListFragment's views, one instance per observed source. The
 * type given at construction picks the branch in onChanged and how the value is cast. Branches
 * show errors, launch login, set the DND switch, save contact batches, toggle the refresh spinner
 * and retitle the toolbar. Views are found through requireView on each change, so values must
 * arrive only while the fragment has a view.
 */
package app.contacts

import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import event.Event
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.cysazo.R
import com.cysazo.ui.login.LoginActivity
import data.ContactBatch
import data.utils.ErrorMessage
import kotlinx.coroutines.launch

/**
 * Types 0 to 4 each select one branch, and any other type falls to the connection-title branch; a
 * value of the wrong class for its branch throws on the cast.
 */
class ContactsObserver(private val fragment: ContactListFragment, private val type: Int): Observer<Any> {
    override fun onChanged(value: Any) {
        when (type) {
            0 -> {
                // Show the error message and stop refreshing
                val error = (value as Event<*>).getContent() as ErrorMessage?
                if (error != null) Toast.makeText(this.fragment.context, error.message, Toast.LENGTH_SHORT).show()
                // Refreshing stops even when the event carries no error.
                fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout_contacts).isRefreshing = false
            }
            1 -> {
                // Open the login screen
                val launchPage = value as Event<*>
                // A null page opens nothing.
                val page = launchPage.getContent() as String?
                if (page!=null) fragment.startActivity(LoginActivity.IntentLauncher.createIntent(this.fragment.requireContext(), page))
            }
            2 -> {
                // DND button state
                val state = value as Boolean
                // The listener is detached first, so setting the switch below does not fire
                // dndCheckedListener; it is reattached afterwards.
                fragment.requireView().findViewById<SwitchMaterial>(R.id.switch_dnd).setOnCheckedChangeListener(null)
                // The switch shows the inverse of the observed state: true leaves it unchecked.
                fragment.requireView().findViewById<SwitchMaterial>(R.id.switch_dnd).isChecked = !state
                fragment.requireView().findViewById<SwitchMaterial>(R.id.switch_dnd).setOnCheckedChangeListener(fragment.dndCheckedListener)
            }
            3 -> {
                // Save contact
                val batch = value as ContactBatch
                // Saving runs in the fragment's lifecycleScope, so it is cancelled when that
                // lifecycle is destroyed.
                fragment.lifecycleScope.launch {
                    app.contacts.SaveContactCoroutine(batch)
                }
            }
            4 -> {
                // Loading state
                val result = (value as Event<*>).getContent() as Boolean?
                fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout_contacts).isRefreshing = result==true
            }
            else -> {
                // Refresh title on connection state change
                val title = when (value as Boolean) {
                    // When connected the title is the contacts string, otherwise the
                    // waiting-for-connection string.
                    true -> R.string.contacts
                    else -> R.string.waiting_for_connection
                }
                fragment.requireView().findViewById<MaterialToolbar>(R.id.toolbar).setTitle(title)
            }
        }
    }
}
