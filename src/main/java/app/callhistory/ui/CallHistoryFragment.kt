package app.callhistory.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.fragment.app.z0_2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.u0_2
import androidx.lifecycle.viewModelScope
import androidx.navigation.Navigation
import androidx.navigation.navOptions
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import event.Event
import app.integration.ItemListAdapter
import app.log.Logger
import c8.t1_2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.cysazo.R
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.CallHistoryWithContact
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.ui.call_history.CallHistoryViewModel
import com.cysazo.ui.main.MainActivity
import kotlinx.android.synthetic.main.fragment_call_history.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CallHistoryFragment : Fragment(),
    ItemListAdapter.OnItemClickListener<CallHistoryWithContact>,
    CallHistoryAdapter.ContactClickListener {
    private var searchJob: t1_2? = null

    private val viewModel by viewModels<CallHistoryViewModel>()
    private val pagingData = MutableLiveData<Event<CallHistoryWithContact>>()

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

        // The fragment can outlive its view, so the adapter and layout manager are detached to let
        // the old views go.
        recyclerview_call_history.adapter = null
        recyclerview_call_history.layoutManager = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (toolbar as MaterialToolbar).setTitle(R.string.call_history_short)

        val adapter = CallHistoryAdapter().apply {
            contactClickListener = this@CallHistoryFragment
        }

        recyclerview_call_history.layoutManager = LinearLayoutManager(context)
        recyclerview_call_history.adapter = adapter

        adapter.addLoadStateListener { loadState ->
            if (loadState.source.refresh is LoadState.NotLoading) {
                // Every source state that has reached NotLoading re-checks emptiness, so the
                // placeholder follows the item count after each load.
                linearlayout_no_items.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
            if (loadState.source.prepend is LoadState.NotLoading) {
                linearlayout_no_items.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
            if (loadState.source.append is LoadState.NotLoading) {
                linearlayout_no_items.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }

        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Only inserts at the head scroll the list back to the top; appended pages leave
                // the position alone.
                if (positionStart == 0) {
                    recyclerview_call_history.scrollToPosition(0)
                }
            }
        })

        viewModel.missedCallsCount.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { missedCallsCount ->
                (activity as MainActivity).updateMissesCallBadge(missedCallsCount != 0)
            }
        })

        lifecycleScope.launch {
            viewModel.callHistoryPagingData.observe(viewLifecycleOwner, Observer {
                adapter.submitData(lifecycle, it)
            })
        }

        // Each posted contact starts at most one call; a recreated view does not navigate again.
        viewModel.contactInfo.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { contactInfo ->
                initiateCall(view, contactInfo.name, contactInfo.sipId, contactInfo.isInternal, contactInfo.contactId)
            }
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer { message ->
            if (message == null) {
                dataLoadingError.visibility = View.GONE
            } else {
                textViewDataLoadingError.text = message
                dataLoadingError.visibility = View.VISIBLE
            }
        })

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tag = tab?.contentDescription
                // Tabs are told apart by content description against localised strings; any other
                // tab changes nothing.
                if (tag == getString(R.string.all)) {
                    textview_contacts_status.setText(R.string.calls_history_empty)
                    viewModel.filter.postValue(CallHistoryViewModel.Filter.ALL)
                } else if (tag == getString(R.string.missed)) {
                    textview_contacts_status.setText(R.string.calls_history_missed_empty)
                    viewModel.filter.postValue(CallHistoryViewModel.Filter.MISSED)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        // This listener is attached before the dndEnabled observer, so isChecked changes made by
        // that observer also reach dndListener.
        switch_dnd.setOnCheckedChangeListener(dndListener)

        viewModel.dndEnabled.observe(viewLifecycleOwner, Observer { dndEnabled ->
            switch_dnd.isChecked = dndEnabled
        })

        viewModel.connectionLostEvent.observe(viewLifecycleOwner, Observer { event ->
            if (event.getContentIfNotHandled()) {
                Snackbar.make(constraintlayout_main, getString(R.string.connection_lost),
                    Snackbar.LENGTH_SHORT).show()
            }
        })
    }

    override fun onCallClick(item: CallHistory) {
        val model = viewModel
        Logger.log("CallHistoryViewModel-onCallClick() | callHistory: $item")
        // Only an explicit false counts as disconnected; a null value still goes on to the status
        // check.
        if (model.isConnected.value == false) {
            z0_2.f(model.connectionLostEvent)
        } else {
            model.viewModelScope.launch(Dispatchers.IO) {
                val response = model.handleResponse(model.authRepository.checkStatus(), null, null)
                // Any status code other than 200 ends the attempt without notice to the user.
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
                // When no contact matches, the cleaned number serves as the SIP id.
                val sipId = phoneNumberWithContact?.contact?.sipId ?: number
                // Name preference is amoName, then name, then the bare number.
                val name = phoneNumberWithContact?.contact?.amoName?.let { u0_2.g(it) }
                    ?: phoneNumberWithContact?.contact?.name?.let { u0_2.g(it) }
                    ?: number
                // Numbers of four characters or fewer are flagged as internal, so "101" is
                // internal and "12345" is not.
                val contactInfo = ContactInfo(contactId, sipId, name, number.length <= 4)
                Logger.log("CallHistoryViewModel-onCallClick() | contactInfo: $contactInfo")
                // postValue hands the result to the main thread; the observer in onViewCreated
                // then navigates.
                model.contactInfo.postValue(Event(contactInfo))
            }
        }
    }

    override fun onItemClick(item: CallHistoryWithContact) {
        pagingData.postValue(Event(item))
    }

    private fun initiateCall(view: View, name: String, number: String, isInternal: Boolean,
                             contactId: String?) {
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
        Navigation.findNavController(view).navigate(R.id.activeCallFragment, bundle, navOptions)
    }

    // Applies the switch state after a short delay
    private val dndListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        lifecycleScope.launch {
            // Each toggle starts its own coroutine, and lifecycleScope cancels it if the fragment
            // is destroyed within these 800 ms.
            delay(800)
            // The inverse is passed, so a checked switch calls setDnd(false).
            viewModel.setDnd(!isChecked)
        }
    }
}
