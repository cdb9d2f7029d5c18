/*
 * Shows a paged call history with All and Missed tabs, an empty-list placeholder, an error banner,
 * a do-not-disturb switch and a missed-calls badge, all driven by LiveData from
 * CallHistoryViewModel. onViewCreated wires the adapter and every observer; view lookups go
 * through requireView(), so they work only while the view exists. A tap on a call runs
 * onCallClick, which checks the connection, server status and call handler on the IO dispatcher.
 * It then resolves the contact and posts a ContactInfo event. The contactInfo observer turns that
 * event into initiateCall, which starts CallActivity with the contact extras.
 */
package app.callhistory.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.Navigation
import androidx.navigation.navOptions
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import event.Event
import app.integration.ItemListAdapter
import app.log.Logger
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.cysazo.R
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.CallHistoryWithContact
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.ui.call.CallActivity
import com.cysazo.ui.call_history.CallHistoryViewModel
import com.cysazo.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import utils.notifyChanged

class CallHistoryFragment : Fragment(),
    ItemListAdapter.OnItemClickListener<CallHistoryWithContact>,
    CallHistoryAdapter.ContactClickListener {
    private var searchJob: Job? = null

    private val viewModel by viewModels<CallHistoryViewModel>()
    /**
     * onItemClick posts each tapped history row here as a one-shot Event for outside observers.
     */
    @JvmField val openHistoryEvent = MutableLiveData<Event<CallHistoryWithContact>>()

    /**
     * Each of these getters runs findViewById on every access, so calling one before onCreateView
     * returns a view, or after the view is gone, throws from requireView().
     */
    private val recyclerview_call_history get() = requireView().findViewById<RecyclerView>(R.id.recyclerview_call_history)
    private val toolbar get() = requireView().findViewById<MaterialToolbar>(R.id.toolbar)
    private val linearlayout_no_items get() = requireView().findViewById<LinearLayout>(R.id.linearlayout_no_items)
    private val dataLoadingError get() = requireView().findViewById<LinearLayout>(R.id.dataLoadingError)
    private val textViewDataLoadingError get() = requireView().findViewById<TextView>(R.id.textViewDataLoadingError)
    private val tablayout get() = requireView().findViewById<TabLayout>(R.id.tablayout)
    private val textview_contacts_status get() = requireView().findViewById<TextView>(R.id.textview_contacts_status)
    private val switch_dnd get() = requireView().findViewById<SwitchMaterial>(R.id.switch_dnd)
    private val constraintlayout_main get() = requireView().findViewById<View>(R.id.constraintlayout_main)

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_call_history, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the adapter, which holds this fragment as its contactClickListener, so the
        // RecyclerView no longer references it once the view is torn down.
        recyclerview_call_history.adapter = null
        recyclerview_call_history.layoutManager = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.setTitle(R.string.call_history_short)

        val adapter = CallHistoryAdapter().apply {
            contactClickListener = this@CallHistoryFragment
        }

        recyclerview_call_history.layoutManager = LinearLayoutManager(context)
        recyclerview_call_history.adapter = adapter

        // Whenever the refresh, prepend or append state of the source is NotLoading, the
        // placeholder shows only for zero items. For example, picking the Missed tab with no
        // missed calls leaves itemCount at 0 and shows it.
        adapter.addLoadStateListener { loadState ->
            if (loadState.source.refresh is LoadState.NotLoading) {
                linearlayout_no_items.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
            if (loadState.source.prepend is LoadState.NotLoading) {
                linearlayout_no_items.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
            if (loadState.source.append is LoadState.NotLoading) {
                linearlayout_no_items.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }

        // Inserting at position 0 means newer calls arrived at the head of the list, so the list
        // jumps to the top to show them. Inserts further down keep the current scroll position.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) {
                    recyclerview_call_history.scrollToPosition(0)
                }
            }
        })

        // Each count is read once through getContentIfNotHandled. A count of 3 shows the badge and
        // 0 hides it; the host activity must be a MainActivity or the cast throws.
        viewModel.missedCallsCount.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { missedCallsCount ->
                (activity as MainActivity).updateMissedCallsBadge(missedCallsCount != 0)
            }
        })

        lifecycleScope.launch {
            viewModel.callHistoryPagingData.observe(viewLifecycleOwner, Observer {
                // Paging data is submitted against the fragment's lifecycle, while the observer
                // itself follows viewLifecycleOwner.
                adapter.submitData(lifecycle, it)
            })
        }

        viewModel.contactInfo.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { contactInfo ->
                initiateCall(view, contactInfo.name ?: contactInfo.number, contactInfo.number, contactInfo.isInternal, contactInfo.contactId)
            }
        })

        // peekContent does not mark the event handled, so a re-delivered error still shows; a null
        // event or a null message hides the banner.
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer { event ->
            val message = event?.peekContent()
            if (message == null) {
                dataLoadingError.visibility = View.GONE
            } else {
                textViewDataLoadingError.text = message
                dataLoadingError.visibility = View.VISIBLE
            }
        })

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs are told apart by comparing contentDescription with the localized "all" and
                // "missed" strings. A tab matching neither changes neither the empty text nor the
                // filter.
                val tag = tab?.contentDescription
                if (tag == getString(R.string.all)) {
                    textview_contacts_status.setText(R.string.calls_history_empty)
                    viewModel.filter.postValue(CallHistoryViewModel.CallFilter.ALL)
                } else if (tag == getString(R.string.missed)) {
                    textview_contacts_status.setText(R.string.calls_history_missed_empty)
                    viewModel.filter.postValue(CallHistoryViewModel.CallFilter.MISSED)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        switch_dnd.setOnCheckedChangeListener(dndListener)

        // The state from the server is shown without reaching dndListener, so it is not sent back.
        viewModel.dndEnabled.observe(viewLifecycleOwner, Observer { dndEnabled ->
            switch_dnd.setOnCheckedChangeListener(null)
            // The switch is inverted: dndEnabled true leaves it unchecked, and false checks it.
            switch_dnd.isChecked = !dndEnabled
            switch_dnd.setOnCheckedChangeListener(dndListener)
        })

        viewModel.connectionLostEvent.observe(viewLifecycleOwner, Observer { event ->
            if (event.consume()) {
                Snackbar.make(constraintlayout_main, getString(R.string.connection_lost),
                    Snackbar.LENGTH_SHORT).show()
            }
        })
    }

    override fun onCallClick(item: CallHistory) {
        val model = viewModel
        Logger.log("CallHistoryViewModel-onCallClick() | callHistory: $item")
        // Only an explicit false counts as disconnected; a null isConnected value goes on to the
        // status check.
        if (model.isConnected.value == false) {
            model.connectionLostEvent.notifyChanged()
        } else {
            model.viewModelScope.launch(Dispatchers.IO) {
                val response = model.handleResponse(model.authRepository.checkStatus(), null, null)
                // Any status code other than 200, or a handler that refuses the call, ends the
                // coroutine silently with no event posted.
                if (response.code != 200) {
                    return@launch
                }
                if (!model.callHandler.canMakeCall(null)) {
                    return@launch
                }
                // Strip spaces, dashes and brackets from the dialled number
                val number = Regex("[\\s-)(]*").replace(item.number, "")
                val phoneNumberWithContact = model.contactsRepository.getPhoneNumberWithContact(number).data
                val contactId = phoneNumberWithContact?.contact?.contactId
                // With no matching contact, sipId falls back to the cleaned number.
                val sipId = phoneNumberWithContact?.contact?.sipId ?: number
                // The name prefers a non-empty amoName, then a non-empty contact name, then the
                // number itself.
                val name = phoneNumberWithContact?.contact?.amoName?.takeIf { it.isNotEmpty() }
                    ?: phoneNumberWithContact?.contact?.name?.takeIf { it.isNotEmpty() }
                    ?: number
                // Numbers of four characters or fewer are marked internal, so "1024" is internal
                // and "+15551234567" is not. The posted event reaches the contactInfo observer,
                // which calls initiateCall.
                val contactInfo = ContactInfo(contactId, sipId, name, number.length <= 4)
                Logger.log("CallHistoryViewModel-onCallClick() | contactInfo: $contactInfo")
                model.contactInfo.postValue(Event(contactInfo))
            }
        }
    }

    override fun onItemClick(item: CallHistoryWithContact) {
        openHistoryEvent.postValue(Event(item))
    }

    private fun initiateCall(view: View, name: String, number: String, isInternal: Boolean,
                             contactId: String?) {
        // Only the enter and exit animation ids from these options are read, for the activity
        // transition after startActivity.
        val navOptions = navOptions {
            // Use the Kotlin DSL for building NavOptions
            anim {
                enter = R.anim.slide_in_right
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
            }
        }

        val bundle = bundleOf(Constants.CONTACT_NAME to name,
            Constants.CONTACT_NUMBER to number,
            Constants.IS_CONTACT_INTERNAL to isInternal,
            Constants.CONTACT_ID to contactId,
            Constants.PROBABLY_CALL_WILL_FAIL to (number.length <= 4))
        startActivity(Intent(view.context, CallActivity::class.java).putExtras(bundle))
        requireActivity().overridePendingTransition(navOptions.enterAnim, navOptions.exitAnim)
    }

    // Applies the switch state after a short delay
    private val dndListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        lifecycleScope.launch {
            // Each toggle launches its own coroutine, so several quick toggles each call setDnd
            // after 800 ms. The inverse of isChecked is sent, matching the inverted display in the
            // dndEnabled observer.
            delay(800)
            viewModel.setDnd(!isChecked)
        }
    }
}
