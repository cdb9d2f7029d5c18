package app.contacts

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
import android.widget.SearchView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.cysazo.R
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.ui.contact_list.ContactListViewModel
import com.cysazo.ui.main.MainActivity
import event.Event
import kotlinx.android.synthetic.main.fragment_contacts.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ContactListFragment : Fragment(), ContactsAdapter.OnContactClickListener {

    companion object {
        private const val DEBOUNCE_DELAY_MS = 800L
    }

    private val viewModel: ContactListViewModel by viewModels()
    private val selectedContactEvent = MutableLiveData<Event<ContactInfo>>()
    private val contactsAdapter = ContactsAdapter(this)

    private var integrationStatusText: String? = null

    private var pendingJob: Job? = null

    private val dndCheckedListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Начинаем откладывать с отменой через Job
                pendingJob?.cancel()
                pendingJob = lifecycleScope.launch {
                            delay(DEBOUNCE_DELAY_MS) // Ждем DEBOUNCE_DELAY_MS миллисекунд
                            viewModel.viewModelScope.launch(Dispatchers.Default) { // Выполняем днд в фоновом потоке
                                    viewModel.dndChangedCoroutine(!isChecked)
                                }

                    }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            (toolbar as MaterialToolbar).setTitle(R.string.contacts)
            viewModel.sourceType.value = ContactListViewModel.SourceType.LOCAL
            switch_dnd.setOnCheckedChangeListener(dndCheckedListener)
            textview_new_contact.setOnClickListener {
                findNavController().navigate(R.id.action_contactsFragment_to_contactNewFragment)
            }
            imageview_clear.setOnClickListener {
                edittext_search.text.clear()
            }

            button_back.setOnClickListener {
                findNavController().navigateUp()
            }

            viewModel.countState.observe(viewLifecycleOwner) {
                val count = it.getContentIfNotHandled()
                if (count != null) {
                    (activity as MainActivity).setDndChecked(count != 0)
                }
            }
            viewModel.amoStatus.observe(viewLifecycleOwner) { status ->
                if (status.isEnabled) {
                    tablayout.getTabAt(1)?.view?.isVisible = true
                    integrationStatusText = getText(
                        if (!status.isEnabledForExtension) R.string.no_integration_extension else R.string.no_integration_contacts).toString()
                } else {
                    tablayout.getTabAt(1)?.view?.isVisible = false
                }
            }

            tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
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
                true
            }

            viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
                recyclerview_contacts.isVisible = !isLoading
            }

            recyclerview_contacts.layoutManager = LinearLayoutManager(context)
            recyclerview_contacts.adapter = contactsAdapter

            // Слушаем состояние загрузки
            contactsAdapter.addLoadStateListener { loadState ->
                // Проверяем, завершилась ли первичная загрузка данных
                if (loadState.source.refresh is LoadState.NotLoading) {
                    with(linearlayout_no_items) { isVisible = contactsAdapter.itemCount == 0 }
                    textview_contacts_status.text = if(tablayout.selectedTabPosition == 1) {
                        if(edittext_search.text.isNullOrEmpty()) integrationStatusText
                            ?: "" else getText(R.string.contact_not_found)
                    } else { if (edittext_search.text.isNullOrEmpty()) getText(R.string.no_contacts) else getText(R.string.contact_not_found) }
                }

                // То же самое после завершения подгрузки в начало или в конец списка
                if (loadState.source.prepend is LoadState.NotLoading || loadState.source.append is LoadState.NotLoading) {
                    with(linearlayout_no_items) { isVisible = contactsAdapter.itemCount == 0 }
                    textview_contacts_status.text = if(tablayout.selectedTabPosition == 1) {
                        if(edittext_search.text.isNullOrEmpty()) integrationStatusText
                            ?: "" else getText(R.string.contact_not_found)
                    } else { if (edittext_search.text.isNullOrEmpty()) getText(R.string.no_contacts) else getText(R.string.contact_not_found) }
                }
            }

            viewModel.pagingLiveData.observe(viewLifecycleOwner) {
                viewLifecycleOwner.lifecycleScope.launch {
                    contactsAdapter.submitData(it)
                }
            }
            viewModel.pendingContacts.observe(viewLifecycleOwner) { info ->
                edittext_search.setText(info.peekContent().fullNameOrPlaceHolder())
            }

            viewModel.hasContacts.observe(viewLifecycleOwner) { }

            viewModel.loadState.observe(viewLifecycleOwner) { state ->
                if (contactsAdapter.itemCount == 0) {
                    with(swiperefreshlayout_contacts) { isRefreshing = state }
                }
            }

            viewModel.errorEvents.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandled()?.let {
                    Toast.makeText(requireActivity(), getString(it), Toast.LENGTH_SHORT).show()
                }
            }

            with(swiperefreshlayout_contacts) {
                setOnRefreshListener { viewModel.onRefreshListener.invoke() }
            }

            updateEmptyStatus(edittext_search.text?.toString() ?: "")
            edittext_search.addTextChangedListener(object : TextWatcher{

                override fun afterTextChanged(s: Editable?) {
                    viewModel.onSearchQueryChanged.invoke(s.toString(), (tablayout.selectedTabPosition == 1), (tablayout.selectedTabPosition != 0), {updateEmptyStatus(s.toString())})
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}


            })
    }

    private fun updateEmptyStatus(s: String) {
        textview_contacts_status.text = getText(if (s.isEmpty()) R.string.no_contacts else R.string.contact_not_found)
    }

    override fun onContactClick(contact: ContactWithPhoneNumbers) {
        selectedContactEvent.value = Event(ContactInfo(contact.contact.contactId, ""))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search, menu)

        val searchItem = menu.findItem(R.id.item_search) as MenuItem
        val searchView = searchItem.actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                TODO()
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                TODO()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    // Очищаем адаптер и менеджер разметки списка
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerview_contacts.layoutManager = null
        recyclerview_contacts.adapter = null
    }

    override fun onResume() {
        super.onResume()
    }
}
