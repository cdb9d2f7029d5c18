/*
 * Shows a contact's paged call history and starts a call when an entry is tapped. onViewCreated
 * reads the "contactId" argument, sets up the view model's pager, feeds the collected PagingData
 * into CallHistoryAdapter and toggles an empty-state layout from the adapter's load states. A tap
 * runs onCallClick, which either flags lost connectivity through callHistoryState or, on an IO
 * coroutine in the view model's scope, checks login, starts a session, resolves the number to a
 * contact and posts a ContactInfo. Observers registered in onViewCreated turn those LiveData
 * values into a snackbar, a CallActivity launch or a LoginActivity launch.
 */
package contacts.callhistory

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import com.google.android.material.snackbar.Snackbar
import com.cysazo.R
import com.cysazo.data.db.model.CallHistoryWithRecord
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.ui.call.CallActivity
import com.cysazo.ui.contact.call_history.ContactCallHistoryViewModel
import com.cysazo.ui.login.LoginActivity
import utils.notifyChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import event.Event

class ContactCallHistoryFragment :
    Fragment(R.layout.fragment_contact_call_history),
    CallHistoryAdapter.OnCallClickListener {

    private val viewModel by viewModels<ContactCallHistoryViewModel>()
    private val adapter = CallHistoryAdapter(this)

    /**
     * These are getters, so each access runs requireView() and findViewById again; they throw if
     * read before the view exists or after it is destroyed.
     */
    private val recyclerview_call_history get() = requireView().findViewById<RecyclerView>(R.id.recyclerview_call_history)
    private val linearlayout_no_items get() = requireView().findViewById<LinearLayout>(R.id.linearlayout_no_items)
    private val constraintlayout_main get() = requireView().findViewById<View>(R.id.constraintlayout_main)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val contactId = arguments?.getString("contactId")

        // Registered on the view lifecycle, not the fragment's, so the view model is added again
        // each time the view is recreated.
        viewLifecycleOwner.lifecycle.addObserver(viewModel)

        // With no "contactId" argument the pager is never set up.
        contactId?.let { id ->
            viewModel.setupCallHistoryPager(id)
        }

        recyclerview_call_history.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
                // Only the last item gets extra bottom space, 64dp in system density; at density
                // 2.75 that is 176px.
                if (position == adapter.itemCount - 1) {
                    outRect.bottom = (64 * Resources.getSystem().displayMetrics.density).toInt()
                }
            }
        })
        recyclerview_call_history.adapter = adapter
        recyclerview_call_history.itemAnimator = null

        // When any of the refresh, prepend or append source states is NotLoading, the empty layout
        // is shown exactly when the adapter holds zero items; all three checks write the same
        // value.
        adapter.addLoadStateListener { loadStates ->
            if (loadStates.source.refresh is LoadState.NotLoading) {
                linearlayout_no_items.isVisible = adapter.itemCount == 0
            }
            if (loadStates.source.prepend is LoadState.NotLoading) {
                linearlayout_no_items.isVisible = adapter.itemCount == 0
            }
            if (loadStates.source.append is LoadState.NotLoading) {
                linearlayout_no_items.isVisible = adapter.itemCount == 0
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a pending submitData when newer PagingData arrives, and the
            // collection stops when the view's lifecycle scope ends.
            viewModel.callHistoryPages.collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }

        viewModel.callHistoryState.observe(viewLifecycleOwner) {
            if (it.consume()) {
                Snackbar.make(
                    constraintlayout_main,
                    getString(R.string.connection_lost),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }

        viewModel.contactInfo.observe(viewLifecycleOwner) {
            // A call starts only for content that getContentIfNotHandled returns non-null.
            it.getContentIfNotHandled()?.let { contactInfo ->
                startActivity(
                    CallActivity.create(
                        requireContext(),
                        contactInfo.number,
                        contactInfo.name,
                        contactInfo.contactId,
                        false,
                        contactInfo.isInternal
                    )
                )
            }
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let { message ->
                startActivity(LoginActivity.IntentLauncher.createIntent(requireContext(), message))
            }
        }

    }

    override fun onCallClick(callHistory: CallHistoryWithRecord) {
        val model = viewModel
        Logger.log("ContactCallHistoryViewModel-onCallClick() | callHistory: $callHistory")
        // Offline taps make no request; marking callHistoryState changed is what the snackbar
        // observer reacts to.
        if (!model.connectivityProvider.isConnected) {
            model.callHistoryState.notifyChanged()
        } else {
            // Runs in the view model's scope on a background thread, so the result is delivered
            // with postValue rather than set directly.
            model.viewModelScope.launch(Dispatchers.IO) {
                val authResponse = model.handleResource(model.authRepository.isRemoteLoggedIn(), null, null)
                // A response code other than 200, or a false from startSession, ends the attempt
                // with no call and no message.
                if (authResponse.code != 200) return@launch
                if (!model.callHandler.startSession(null)) return@launch

                // Strip spaces, dashes and brackets from the dialled number
                val number = callHistory.callHistory.number.replace(Regex("[\\s-)(]*"), "")
                // The lookup uses the cleaned number, e.g. "(12) 34-56" becomes "123456".
                val phoneNumber = model.contactsRepository.getContactByPhoneNumber(number).data

                val contactId = phoneNumber?.contact?.contactId
                // Without a matching contact, sipId and name fall back to the cleaned number;
                // empty amoName or name strings are skipped, so amoName "" and name "Ann" give
                // "Ann".
                val sipId = phoneNumber?.contact?.sipId ?: number
                val name = phoneNumber?.contact?.amoName?.ifEmpty { null }
                    ?: phoneNumber?.contact?.name?.ifEmpty { null }
                    ?: number
                // Numbers of up to four digits are internal extensions
                val isInternal = number.length <= 4

                // By the length rule above, "1234" is internal and "12345" is not.
                val contactInfo = ContactInfo(contactId, sipId, name, isInternal)
                Logger.log("CallHistoryViewModel-onCallClick() | contactInfo: $contactInfo")
                model.contactInfo.postValue(Event(contactInfo))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
