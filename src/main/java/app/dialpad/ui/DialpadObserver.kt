package app.dialpad.ui

import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.cysazo.R
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.ui.call.CallActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import event.Event

/** Dialpad observers (index: 0 canCall, 1 isDialing, 2 dialedNumber, 3 DND state, 4 contactInfo). */
class DialpadObserver(private val fragment: DialpadFragment, private val index: Int) : Observer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        val view = fragment.view ?: return
        when (index) {
            0, 1 -> {
                // The call button works while calls can be made and no call is being set up
                val enabled = if (index == 0) value as Boolean else !(value as Boolean)
                view.findViewById<ImageView>(R.id.imageview_dial).apply {
                    isEnabled = enabled
                    alpha = if (enabled) 1.0f else 0.4f
                }
            }
            2 -> (value as Event<String>).getContentIfNotHandled()?.let {
                view.findViewById<EditText>(R.id.edittext_phone).append(it)
            }
            3 -> view.findViewById<SwitchMaterial>(R.id.switch_dnd).let { switch ->
                // The switch shows "available" (not in DND); set it without sending it back to the panel
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = !(value as Boolean)
                switch.setOnCheckedChangeListener(fragment.dndListener)
            }
            4 -> (value as Event<ContactInfo>).getContentIfNotHandled()?.let { info ->
                view.findViewById<EditText>(R.id.edittext_phone).text.clear()
                fragment.startActivity(
                    CallActivity.create(fragment.requireContext(), info.number, info.name, info.contactId, false, info.isInternal)
                )
            }
        }
    }
}
