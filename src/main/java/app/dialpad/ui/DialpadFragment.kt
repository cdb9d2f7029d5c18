/*
 * Builds the dialpad screen: it inflates the layout, wires each key, the delete and dial buttons
 * and a DND switch to small listener classes, and observes the view model's LiveData to update the
 * UI. Toggling the switch cancels any pending DND job and starts a DndCheckedCoroutine, which
 * after a delay asks the view model to update DND on the IO dispatcher. A plain TextWatcher on the
 * phone field attaches or detaches Android's phone number formatter depending on the input, and it
 * shares an attached flag with the clear-event observer. One-shot events from the view model show
 * the error state, open the notification permission screen or show a connection-lost snackbar.
 */
package app.dialpad.ui

import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.cysazo.R
import com.cysazo.ui.dialpad.DialpadViewModel
import com.cysazo.ui.main.MainActivity
import com.cysazo.ui.notifications.permission.NotificationPermissionActivity
import app.call.fragment.DialpadLongClickListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DialpadFragment : Fragment() {

    /**
     * Holds the latest pending DND coroutine so the next toggle can cancel it.
     */
    var dndJob: Job? = null

    /**
     * Scoped to this fragment; DndCheckedCoroutine reads it through the fragment.
     */
    val viewModel: DialpadViewModel by viewModels()

    // The DND switch: a new state cancels the pending update and starts its own
    val dndListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        dndJob?.cancel()
        // DndCheckedCoroutine waits 800 ms before it calls the view model, so only the last toggle
        // within that window gets through; it sends the inverted state, so an on-then-off flip
        // leads to updateDnd(true).
        dndJob = lifecycleScope.launch(block = DndCheckedCoroutine(this, isChecked))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_dialpad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<MaterialToolbar>(R.id.toolbar).setTitle(R.string.dialpad)

        val switchDND: SwitchMaterial = requireView().findViewById(R.id.switch_dnd)

        switchDND.setOnCheckedChangeListener(dndListener)

        // A null content skips the update; code 0 hides the error and any other code shows it. The
        // host activity must be MainActivity, or the cast throws.
        viewModel.errorCode.observe(viewLifecycleOwner) { ev->
            ev.getContentIfNotHandled()?.let {
                (activity as MainActivity).setErrorVisible(it != 0)
            }
        }

        // Each DialpadObserver gets its own number: 0 canCall, 1 isDialing, 2 dialedNumber, 3
        // dndEnabled, 4 contactInfo.
        viewModel.canCall.observe(viewLifecycleOwner, DialpadObserver(this, 0))

        viewModel.dndEnabled.observe(viewLifecycleOwner, DialpadObserver(this, 3))

        val phoneNumberFormattingTextWatcher = PhoneNumberFormattingTextWatcher()

        // A mutable holder, so the anonymous watcher and the clearEvent observer share one
        // attached flag.
        val phoneNumberFormattingTextWatcherAttached = Ref.BooleanRef()

        val edittextPhone = requireView().findViewById<EditText>(R.id.edittext_phone)

        // The number formatter is attached only for inputs of 4+ characters without '@'
        edittextPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, "1234" attaches the formatter, while "123" or any text containing
                // '@' detaches it.
                if (s.toString().length >= 4 && !s.toString().contains("@")) {
                    // The flag stops the same formatter from being added again on every later
                    // keystroke.
                    if (!phoneNumberFormattingTextWatcherAttached.element) {
                        requireView().findViewById<EditText>(R.id.edittext_phone).addTextChangedListener(phoneNumberFormattingTextWatcher)
                    }
                    phoneNumberFormattingTextWatcherAttached.element = true

                } else {
                    // Removal runs 100 ms later, outside this callback, in the view's scope, so it
                    // is cancelled if the view is destroyed; the flag is cleared at once.
                    viewLifecycleOwner.lifecycleScope.launch {
                        delay(100)
                        requireView().findViewById<EditText>(R.id.edittext_phone).removeTextChangedListener(phoneNumberFormattingTextWatcher)
                    }
                    phoneNumberFormattingTextWatcherAttached.element = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        viewModel.contactInfo.observe(viewLifecycleOwner, DialpadObserver(this, 4))

        // Both this event and connection-lost act only when consume() returns true.
        viewModel.permissionRequest.observe(viewLifecycleOwner) { ev->
            if (ev.consume()) {
                startActivity(Intent(requireContext(), NotificationPermissionActivity::class.java))
            }
        }

        // Keys map to DialpadClickListener numbers: one to five use 9–13, six to nine and zero use
        // 0–4, star 5, hash 6, delete 7, dial 8.
        requireView().findViewById<TextView>(R.id.button_number_one).setOnClickListener(DialpadClickListener(this,9))

        requireView().findViewById<TextView>(R.id.button_number_two).setOnClickListener(DialpadClickListener(this,10))

        requireView().findViewById<TextView>(R.id.button_number_three).setOnClickListener(DialpadClickListener(this,11))

        requireView().findViewById<TextView>(R.id.button_number_four).setOnClickListener(DialpadClickListener(this,12))

        requireView().findViewById<TextView>(R.id.button_number_five).setOnClickListener(DialpadClickListener(this,13))

        requireView().findViewById<TextView>(R.id.button_number_six).setOnClickListener(DialpadClickListener(this,0))

        requireView().findViewById<TextView>(R.id.button_number_seven).setOnClickListener(DialpadClickListener(this,1))

        requireView().findViewById<TextView>(R.id.button_number_eight).setOnClickListener(DialpadClickListener(this,2))

        requireView().findViewById<TextView>(R.id.button_number_nine).setOnClickListener(DialpadClickListener(this,3))

        requireView().findViewById<LinearLayout>(R.id.button_number_zero).setOnClickListener(DialpadClickListener(this,4))

        requireView().findViewById<TextView>(R.id.button_star).setOnClickListener(DialpadClickListener(this,5))

        requireView().findViewById<TextView>(R.id.button_hash).setOnClickListener(DialpadClickListener(this,6))

        // Zero also has a long-press action, numbered 1 in DialpadLongClickListener.
        requireView().findViewById<LinearLayout>(R.id.button_number_zero).setOnLongClickListener(DialpadLongClickListener(this,1))

        requireView().findViewById<ImageView>(R.id.imageview_delete_char).setOnClickListener(DialpadClickListener(this,7))

        requireView().findViewById<ImageView>(R.id.imageview_dial).setOnClickListener(DialpadClickListener(this,8))

        viewModel.isDialing.observe(viewLifecycleOwner, DialpadObserver(this, 1))

        viewModel.dialedNumber.observe(viewLifecycleOwner, DialpadObserver(this, 2))

        // Resets the formatter state on clear; unlike the watcher's removal, this delayed removal
        // runs in the fragment's scope, not the view's.
        viewModel.clearEvent.observe(viewLifecycleOwner) {
            phoneNumberFormattingTextWatcherAttached.element = false
            lifecycleScope.launch {
                delay(100)
                requireView().findViewById<EditText>(R.id.edittext_phone).removeTextChangedListener(phoneNumberFormattingTextWatcher)
            }
        }

        viewModel.connectionLostEvent.observe(viewLifecycleOwner) { ev->
            if (ev.consume()) {
                Snackbar.make(requireView().findViewById<ConstraintLayout>(R.id.constraintlayout_main),
                    getString(R.string.connection_lost),
                    Snackbar.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Clears focus from the phone field both when the fragment is hidden and when it is shown
     * again; requireView() requires the view to exist at that point.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        requireView().findViewById<EditText>(R.id.edittext_phone).clearFocus()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
