/*
 * One Observer class serves several profile-screen LiveData streams, and kind selects how each
 * value is handled. Kind 0 unwraps a permission list from an Event and asks the system for those
 * permissions. Kind 1 consumes a BooleanEvent and forces the contacts-sync switch on. Every other
 * kind consumes a BooleanEvent and forces the switch off. The value is cast to the type its kind
 * expects.
 */
package app.account

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.google.android.material.switchmaterial.SwitchMaterial
import com.cysazo.R
import com.cysazo.ui.profile.ProfileActivity
import event.BooleanEvent
import event.Event

class ProfileObserver(private val activity: ProfileActivity, private val kind: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Ask the user for the permissions the view model requested
                @Suppress("UNCHECKED_CAST")
                val permissions = (value as Event<*>).getContentIfNotHandled() as List<String>?
                if (permissions != null) {
                    ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 100)
                }
            }

            1 -> {
                // The listener is detached before isChecked is set and reattached afterwards, so
                // the change made in code is not reported to syncContactsCheckedListener as a user
                // toggle.
                if ((value as BooleanEvent).consume()) {
                    (activity.findCachedViewById(R.id.switch_sync_contacts) as SwitchMaterial).setOnCheckedChangeListener(null)
                    (activity.findCachedViewById(R.id.switch_sync_contacts) as SwitchMaterial).isChecked = true
                    (activity.findCachedViewById(R.id.switch_sync_contacts) as SwitchMaterial).setOnCheckedChangeListener(activity.syncContactsCheckedListener)
                }
            }

            else -> {
                // Any kind other than 0 or 1 lands here and unchecks the switch, with the same
                // detach and reattach of the listener.
                if ((value as BooleanEvent).consume()) {
                    (activity.findCachedViewById(R.id.switch_sync_contacts) as SwitchMaterial).setOnCheckedChangeListener(null)
                    (activity.findCachedViewById(R.id.switch_sync_contacts) as SwitchMaterial).isChecked = false
                    (activity.findCachedViewById(R.id.switch_sync_contacts) as SwitchMaterial).setOnCheckedChangeListener(activity.syncContactsCheckedListener)
                }
            }
        }
    }
}
