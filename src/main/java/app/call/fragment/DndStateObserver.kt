package app.call.fragment

import androidx.lifecycle.Observer
import com.cysazo.ui.call_history.CallHistoryViewModel
import com.cysazo.ui.contact_list.ContactListViewModel
import com.cysazo.ui.dialpad.DialpadViewModel
import com.cysazo.ui.profile.AccountViewModel

// Observes UserRepository.inDndState (observeForever) and puts the DND flag into the owning view model.
class DndStateObserver(
    private val owner: Any,
    /*
    1 call history
    2 contacts
    3 dialpad
    5 account
   */
    private val case: Int
) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        when (case) {
            1 -> (owner as CallHistoryViewModel).dndEnabled.value = value
            2 -> (owner as ContactListViewModel).dndEnabled.value = value
            3 -> (owner as DialpadViewModel).dndEnabled.value = value
            else -> (owner as AccountViewModel).dndEnabled.value = value
        }
    }
}
