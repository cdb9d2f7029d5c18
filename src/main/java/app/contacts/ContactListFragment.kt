/*
 * Shows a paged contact list whose source (local contacts, colleagues or amo) is picked by tabs,
 * with a search field, a do-not-disturb switch and pull-to-refresh. onViewCreated connects each
 * view to ContactListViewModel: tab selection writes sourceType, and search text changes call
 * onSearchQueryChanged. pagingLiveData feeds ContactsAdapter through submitData. The adapter's
 * load-state callbacks decide whether the empty placeholder shows and which status text it
 * carries, using integrationStatusText cached from amoStatus. View lookups are getters that call
 * requireView, so they can only be read while the fragment's view exists.
 */
package app.contacts

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.SearchView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.cysazo.R
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.ui.contact.ContactActivity
import com.cysazo.ui.contact.create.NewContactActivity
import com.cysazo.ui.contact_list.ContactListViewModel
import com.cysazo.ui.main.MainActivity
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ContactListFragment : Fragment(), ContactsAdapter.OnContactClickListener {

    companion object {
        /**
         * Switch changes less than 800 ms apart cancel the earlier pending job, so only the last
         * state in a quick series of toggles reaches the view model.
         */
        private const val DEBOUNCE_DELAY_MS = 800L
    }

    private val viewModel: ContactListViewModel by viewModels()
    /**
     * Click events are routed through this fragment-local LiveData and read in onViewCreated with
     * getContentIfNotHandled before opening the contact screen.
     */
    private val selectedContactEvent = MutableLiveData<Event<ContactInfo>>()
    private val contactsAdapter = ContactsAdapter(this)

    /**
     * Set only while amoStatus reports the integration enabled, and never cleared on disable, so a
     * later disable keeps the old text; read for tab index 1 with an empty search, falling back to
     * an empty string while still null.
     */
    private var integrationStatusText: String? = null

    /**
     * Holds the debounce job of dndCheckedListener and is replaced on every switch change.
     */
    private var pendingJob: Job? = null

    /**
     * Every access runs requireView and findViewById again, so reading any of these getters before
     * onCreateView returns or after the view is destroyed throws IllegalStateException.
     */
    private val toolbar get() = requireView().findViewById<View>(R.id.toolbar)
    private val switch_dnd get() = requireView().findViewById<SwitchMaterial>(R.id.switch_dnd)
    private val textview_new_contact get() = requireView().findViewById<TextView>(R.id.textview_new_contact)
    private val imageview_clear get() = requireView().findViewById<View>(R.id.imageview_clear)
    private val edittext_search get() = requireView().findViewById<EditText>(R.id.edittext_search)
    private val button_back get() = requireView().findViewById<View>(R.id.button_back)
    private val tablayout get() = requireView().findViewById<TabLayout>(R.id.tablayout)
    private val view_delimeter get() = requireView().findViewById<View>(R.id.view_delimeter)
    private val recyclerview_contacts get() = requireView().findViewById<RecyclerView>(R.id.recyclerview_contacts)
    private val linearlayout_no_items get() = requireView().findViewById<LinearLayout>(R.id.linearlayout_no_items)
    private val textview_contacts_status get() = requireView().findViewById<TextView>(R.id.textview_contacts_status)
    private val swiperefreshlayout_contacts get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout_contacts)

    private val dndCheckedListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Начинаем откладывать с отменой через Job
                pendingJob?.cancel()
                // Example: toggles at 0 ms and 300 ms cancel the first job at 300 ms, and the
                // second fires at 1100 ms with the final isChecked value.
                pendingJob = lifecycleScope.launch {
                            delay(DEBOUNCE_DELAY_MS) // Ждем DEBOUNCE_DELAY_MS миллисекунд
                            // The inner launch belongs to viewModelScope, not to pendingJob, so
                            // once the delay has passed a new toggle can no longer cancel this
                            // call.
                            viewModel.viewModelScope.launch(Dispatchers.Default) { // Выполняем днд в фоновом потоке
                                    // Sends the negated switch state, matching the inversion the
                                    // dndEnabled observer applies when it sets the switch.
                                    viewModel.dndChangedCoroutine(!isChecked)
                                }

                    }
        }
    }

    /**
     * Sets LOCAL as the starting source, then registers listeners and observers; observers use
     * viewLifecycleOwner so they stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            (toolbar as MaterialToolbar).setTitle(R.string.contacts)
            viewModel.sourceType.value = ContactListViewModel.SourceType.LOCAL
            switch_dnd.setOnCheckedChangeListener(dndCheckedListener)
            textview_new_contact.setOnClickListener {
                startActivity(Intent(requireContext(), NewContactActivity::class.java))
            }
            imageview_clear.setOnClickListener {
                edittext_search.text.clear()
            }

            button_back.setOnClickListener {
                requireActivity().onBackPressed()
            }

            // A non-zero count marks the host's DND control checked; the cast means this fragment
            // must be hosted in MainActivity.
            viewModel.countState.observe(viewLifecycleOwner) {
                val count = it.getContentIfNotHandled()
                if (count != null) {
                    (activity as MainActivity).setDndChecked(count != 0)
                }
            }
            // The switch is checked while DND is off; the state from the panel is not sent back
            viewModel.dndEnabled.observe(viewLifecycleOwner) { dndEnabled ->
                switch_dnd.setOnCheckedChangeListener(null)
                switch_dnd.isChecked = !dndEnabled
                switch_dnd.setOnCheckedChangeListener(dndCheckedListener)
            }
            viewModel.amoStatus.observe(viewLifecycleOwner) { status ->
                if (status.isEnabled) {
                    // Index 1 is treated as the integration tab here, in the load-state listener
                    // and in the search callback; hiding its view leaves the tab itself in the
                    // layout.
                    tablayout.getTabAt(1)?.view?.isVisible = true
                    // Picks no_integration_extension when the integration is not enabled for the
                    // extension, otherwise no_integration_contacts.
                    integrationStatusText = getText(
                        if (!status.isEnabledForExtension) R.string.no_integration_extension else R.string.no_integration_contacts).toString()
                } else {
                    tablayout.getTabAt(1)?.view?.isVisible = false
                }
            }

            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tabs are matched by contentDescription against localized strings, so a tab
                    // matching none of the three leaves sourceType and the views unchanged; only
                    // the local source shows the new-contact action and the delimiter.
                    when (tab?.contentDescription) {
                        getString(R.string.contacts) -> {
                            viewModel.sourceType.value = ContactListViewModel.SourceType.LOCAL
                            textview_new_contact.visibility = View.VISIBLE
                            view_delimeter.visibility = View.VISIBLE
                        }
                        getString(R.string.colleagues) -> {
                            viewModel.sourceType.value = ContactListViewModel.SourceType.SIP
                            textview_new_contact.visibility = View.GONE
                            view_delimeter.visibility = View.GONE
                        }
                        getString(R.string.amo) -> {
                            viewModel.sourceType.value = ContactListViewModel.SourceType.AMO
                            textview_new_contact.visibility = View.GONE
                            view_delimeter.visibility = View.GONE
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}

            })

            (toolbar as MaterialToolbar).setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.item_search -> {

                    }
                }
                // Returning true marks every toolbar item click as handled.
                true
            }

            // The list is hidden for as long as listLoading is true.
            viewModel.listLoading.observe(viewLifecycleOwner) { isLoading ->
                recyclerview_contacts.isVisible = !isLoading
            }

            recyclerview_contacts.layoutManager = LinearLayoutManager(context)
            recyclerview_contacts.adapter = contactsAdapter

            // Слушаем состояние загрузки
            contactsAdapter.addLoadStateListener { loadState ->
                // Проверяем, завершилась ли первичная загрузка данных
                if (loadState.source.refresh is LoadState.NotLoading) {
                    // The placeholder shows only when the adapter holds no items after the refresh
                    // finished.
                    with(linearlayout_no_items) { isVisible = contactsAdapter.itemCount == 0 }
                    // Example: tab 1 with empty search shows integrationStatusText or an empty
                    // string; tab 1 with a query shows contact_not_found; other tabs show
                    // no_contacts or contact_not_found depending on the query.
                    textview_contacts_status.text = if(tablayout.selectedTabPosition == 1) {
                        if(edittext_search.text.isNullOrEmpty()) integrationStatusText
                            ?: "" else getText(R.string.contact_not_found)
                    } else { if (edittext_search.text.isNullOrEmpty()) getText(R.string.no_contacts) else getText(R.string.contact_not_found) }
                }

                // То же самое после завершения подгрузки в начало или в конец списка
                if (loadState.source.prepend is LoadState.NotLoading || loadState.source.append is LoadState.NotLoading) {
                    // Repeats the same placeholder and text choice whenever prepend or append is
                    // not loading.
                    with(linearlayout_no_items) { isVisible = contactsAdapter.itemCount == 0 }
                    textview_contacts_status.text = if(tablayout.selectedTabPosition == 1) {
                        if(edittext_search.text.isNullOrEmpty()) integrationStatusText
                            ?: "" else getText(R.string.contact_not_found)
                    } else { if (edittext_search.text.isNullOrEmpty()) getText(R.string.no_contacts) else getText(R.string.contact_not_found) }
                }
            }

            viewModel.pagingLiveData.observe(viewLifecycleOwner) {
                // submitData suspends, so each new PagingData gets its own coroutine in the view's
                // scope, which ends collection when the view is destroyed.
                viewLifecycleOwner.lifecycleScope.launch {
                    contactsAdapter.submitData(it)
                }
            }
            selectedContactEvent.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandled()?.let {
                    // Only the contact id is passed to ContactActivity, under the extra key
                    // "contactId".
                    startActivity(Intent(requireContext(), ContactActivity::class.java).putExtra("contactId", it.contactId))
                }
            }

            // Any hasContacts emission stops the refresh spinner, whatever its value.
            viewModel.hasContacts.observe(viewLifecycleOwner) { swiperefreshlayout_contacts.isRefreshing = false }

            viewModel.loadState.observe(viewLifecycleOwner) { state ->
                with(swiperefreshlayout_contacts) { isRefreshing = false }
                // The spinner is stopped before the event is read, so even an already handled
                // event still ends refreshing.
                state.getContentIfNotHandled()?.let { Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT).show() }
            }

            viewModel.errorEvents.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandled()?.let {
                    // Error events carry a string resource id that is resolved here with
                    // getString.
                    Toast.makeText(requireActivity(), getString(it), Toast.LENGTH_SHORT).show()
                }
            }

            with(swiperefreshlayout_contacts) {
                // A pull gesture calls the view model's onRefreshListener function property with
                // no arguments.
                setOnRefreshListener { viewModel.onRefreshListener.invoke() }
            }

            // Gives the status view a text before any load state arrives, based on the search text
            // present at this point.
            updateEmptyStatus(edittext_search.text?.toString() ?: "")
            edittext_search.addTextChangedListener(object : TextWatcher{

                override fun afterTextChanged(s: Editable?) {
                    // Passes the query, whether tab 1 is selected, whether any tab but 0 is
                    // selected, and a callback that resets the status text; on tab 2 the two flags
                    // are false and true.
                    viewModel.onSearchQueryChanged.invoke(s.toString(), (tablayout.selectedTabPosition == 1), (tablayout.selectedTabPosition != 0), {updateEmptyStatus(s.toString())})
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}


            })
    }

    /**
     * Chooses no_contacts for an empty query and contact_not_found otherwise, ignoring the
     * selected tab and integrationStatusText.
     */
    private fun updateEmptyStatus(s: String) {
        textview_contacts_status.text = getText(if (s.isEmpty()) R.string.no_contacts else R.string.contact_not_found)
    }

    override fun onContactClick(contact: ContactWithPhoneNumbers) {
        // Only contactId is filled in; the second ContactInfo field stays empty because the
        // observer reads only the id.
        selectedContactEvent.value = Event(ContactInfo(contact.contact.contactId, ""))
    }

    /**
     * Each query typed or submitted in the menu's SearchView is copied into edittext_search, whose
     * TextWatcher then triggers the view model search.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search, menu)

        val searchItem = menu.findItem(R.id.item_search)
        val searchView = searchItem.actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                edittext_search.setText(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                edittext_search.setText(newText)
                return true
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    // Очищаем адаптер и менеджер разметки списка
    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment keeps contactsAdapter beyond the view's life, so detaching it and the
        // layout manager lets the destroyed RecyclerView be released.
        recyclerview_contacts.layoutManager = null
        recyclerview_contacts.adapter = null
    }

    override fun onResume() {
        super.onResume()
    }
}
