/*
 * Account screen that wires its rows, DND switch and notification counter to AccountViewModel.
 * Rows get AccountClickListener instances keyed by code, and view model LiveData is rendered by
 * AccountObserver instances keyed by case, plus an inline observer for the unread counter. Switch
 * changes go through the job field before DndDelayedUpdate writes them, and updateDndSwitch lets
 * observers set the switch without starting that path. Each resume starts a refresh in the view
 * model's scope.
 */
package app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView
import com.cysazo.R
import com.cysazo.ui.main.MainActivity
import com.cysazo.ui.notifications.NotificationsActivity
import com.cysazo.ui.profile.AccountViewModel
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import reactivecircus.flowbinding.android.view.clicks

class AccountFragment : Fragment() {

  val viewModel: AccountViewModel by viewModels()
  /**
   * The pending delayed DND write; at most one exists at a time.
   */
  private var job: Job? = null
  /**
   * Each toggle cancels the pending write, so only the last state within the delay reaches the
   * repository. For example, toggling off then on within 800 ms cancels the first job and sends
   * only the second value. The job lives in the fragment's lifecycleScope, so it also dies with
   * the fragment.
   */
  private val dndListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
    job?.cancel()
    job = lifecycleScope.launch(block = DndDelayedUpdate(this, isChecked))
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_account, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    view.findViewById<MaterialToolbar>(R.id.toolbar).setTitle(R.string.account)
    view.findViewById<MaterialTextView>(R.id.textview_profile)
      .setOnClickListener(AccountClickListener(this, 0))
    view.findViewById<MaterialTextView>(R.id.textview_logout)
      .setOnClickListener(AccountClickListener(this, 1))
    view.findViewById<MaterialTextView>(R.id.textview_support_chat)
      .setOnClickListener(AccountClickListener(this, 2))
    view.findViewById<MaterialTextView>(R.id.textview_report_error)
      .setOnClickListener(AccountClickListener(this, 3))
    view.findViewById<MaterialTextView>(R.id.textview_support_call)
      .setOnClickListener(AccountClickListener(this, 4))
    view.findViewById<MaterialTextView>(R.id.textview_version)
      .text = getString(R.string.version_pattern, "2.4.0.5")
    view.findViewById<SwitchMaterial>(R.id.switch_dnd).setOnCheckedChangeListener(dndListener)
    // Collected in the view lifecycle scope, so the click flow stops with the view and restarts on
    // the next onViewCreated.
    view.findViewById<MaterialTextView>(R.id.textview_notifications).clicks().onEach {
      startActivity(
        NotificationsActivity.IntentBuilder.createIntent(requireContext(), null, null, null, null, -1L)
      )
    }.launchIn(viewLifecycleOwner.lifecycleScope)
    viewModel.countEvent.observe(
      viewLifecycleOwner,
      Observer<Event<Int?>> { event ->
        val result = event.getValue()
        // A null value leaves the counter and badge as they were.
        if (result != null) {
          // INVISIBLE keeps the counter's layout space at zero. The badge line below requires the
          // host activity to be MainActivity, or the cast throws.
          requireView()
            .findViewById<MaterialTextView>(R.id.textview_notif_counter)
            .visibility = if (result == 0) View.INVISIBLE else View.VISIBLE
          requireView().findViewById<MaterialTextView>(R.id.textview_notif_counter)
            .text = result.toString()
          (activity as MainActivity).updateProfileBadge(result != 0)
        }
      }
    )
    // Each case number must match the value type its AccountObserver branch casts to, or delivery
    // fails with a ClassCastException.
    viewModel.intentEvent.observe(viewLifecycleOwner, AccountObserver(this, 4))
    viewModel.dndEnabled.observe(viewLifecycleOwner, AccountObserver(this, 5))
    viewModel.currentUser.observe(viewLifecycleOwner, AccountObserver(this, 6))
    viewModel.connectionState.observe(viewLifecycleOwner, AccountObserver(this, 7))
    viewModel.loginEvent.observe(viewLifecycleOwner, AccountObserver(this, 0))
    viewModel.statusEvent.observe(viewLifecycleOwner, AccountObserver(this, 1))
    viewModel.supportChatEvent.observe(viewLifecycleOwner, AccountObserver(this, 2))
    viewModel.contactInfoEvent.observe(viewLifecycleOwner, AccountObserver(this, 3))
  }

  // The switch is shown checked while DND is off, so the listener is detached to avoid echoing the change back.
  fun updateDndSwitch(value: Boolean) {
    with(requireView().findViewById<SwitchMaterial>(R.id.switch_dnd)) {
      // With the listener attached, setting isChecked would start a DndDelayedUpdate and write the
      // observed value back.
      setOnCheckedChangeListener(null)
      isChecked = !value
      setOnCheckedChangeListener(dndListener)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // The view model's scope on the IO dispatcher keeps the refresh running past a pause, and it
    // repeats on every resume.
    viewModel.viewModelScope.launch(Dispatchers.IO, block = AccountRefresh(viewModel))
  }
}
