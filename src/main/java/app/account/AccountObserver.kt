/*
 * Turns account LiveData values into UI actions, choosing its behaviour from the case number fixed
 * at construction. Each branch casts the untyped value to the type its source emits. It then
 * starts an activity, shows a snackbar anchored on the scroll view, or updates views of the host
 * fragment. Branches that read an Event act only on a non-null value, and the one reading a
 * BooleanEvent acts only when consume() returns true.
 */
package app.account

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.ScrollView
import androidx.lifecycle.Observer
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.cysazo.R
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.db.model.User
import com.cysazo.ui.call.CallActivity
import com.cysazo.ui.login.LoginActivity
import data.utils.ErrorMessage
import event.BooleanEvent
import event.Event

class AccountObserver(
    host: AccountFragment,
    /*
    0 login event
    1 status message
    2 support chat
    3 call contact
    4 report intent
    5 DND state
    6 user
    7 connection state
   */
    case: Int
) : Observer<Any?> {

    /**
     * One instance serves one LiveData source, so the case never changes after construction.
     */
    private val caseId = case
    private val host: AccountFragment = host

    /**
     * The fragment registers this with viewLifecycleOwner, so LiveData calls it on the main thread
     * while the view exists, and requireView() succeeds.
     */
    override fun onChanged(value: Any?) {
        when (caseId) {
            0 -> {
                val message = (value as Event<String?>).getValue()
                if (message != null) {
                    host.startActivity(
                        LoginActivity.IntentLauncher.createIntent(host.requireContext(), message)
                    )
                }
            }
            1 -> {
                val message = (value as Event<ErrorMessage?>).getValue()
                if (message != null) {
                    Snackbar.make(
                        host.requireView().findViewById<ScrollView>(R.id.scrollview),
                        message.message,
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
            // A false from consume() does nothing, so the contact screen opens at most once per
            // event.
            2 -> if ((value as BooleanEvent).consume()) {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("tg://resolve?domain=helpdesk_example")
                    )
                    // Restricting the intent to one package makes startActivity throw
                    // ActivityNotFoundException when that app is absent. The catch turns this into
                    // a fixed snackbar message rather than falling back to another handler.
                    intent.setPackage("org.telegram.messenger")
                    host.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Snackbar.make(
                        host.requireView().findViewById<ScrollView>(R.id.scrollview),
                        "Telegram не установлен",
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
            3 -> {
                val contact = (value as Event<ContactInfo?>).getValue()
                if (contact != null) {
                    host.startActivity(
                        CallActivity.create(
                            context = host.requireContext(),
                            phone = contact.number,
                            name = contact.name,
                            contactId = contact.contactId,
                            isIncoming = false,
                            isInternal = contact.isInternal
                        )
                    )
                }
            }
            4 -> {
                val intent = (value as Event<Intent?>).getValue()
                if (intent != null) {
                    // The chooser asks the user which app sends the report, even if a default
                    // handler exists.
                    host.startActivity(
                        Intent.createChooser(intent, "Сообщить об ошибке")
                    )
                }
            }
            5 -> host.updateDndSwitch(value as Boolean)
            // Both this branch and case 5 set the DND switch, so whichever value arrives last
            // decides its state.
            6 -> {
                val currentUser = value as User
                host.requireView().findViewById<MaterialTextView>(R.id.textview_domain)
                    .text = currentUser.account
                host.updateDndSwitch(currentUser.isInDnD)
            }
            else -> {
                val isConnected = value as Boolean
                // true shows the account title and false shows the waiting title, so the toolbar
                // doubles as the connection indicator.
                host.requireView().findViewById<MaterialToolbar>(R.id.toolbar)
                    .setTitle(if (isConnected) R.string.account else R.string.waiting_for_connection)
            }
        }
    }
}
