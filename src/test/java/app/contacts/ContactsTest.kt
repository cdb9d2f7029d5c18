/*
 * Robolectric tests of the contacts tab, local contact editing, the amo integration and
 * address-book sync, run against a local panel server. setUp adds users 101 and 102, marks the
 * device online, points the app at the panel, logs in as 101 through the app graph and installs
 * the call handler; tearDown stops the panel. Tests seed the contact DAO directly, drive real
 * activities or view models, and poll with waitFor. texts flattens a view tree into its TextView
 * strings, so rows can be checked by their content.
 */
package app.contacts

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.ContactsContract
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.integration.OnAmoContactCreateClick
import app.integration.OnAmoLeadCreateClick
import app.integration.RequestIntegration
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.data.db.model.PhoneNumber
import com.cysazo.ui.contact.ContactActivity
import com.cysazo.ui.contact.amo.ContactAmoViewModel
import com.cysazo.ui.contact.create.NewContactActivity
import com.cysazo.ui.contact.edit.ContactEditActivity
import com.cysazo.ui.contact_list.ContactListViewModel
import com.cysazo.ui.main.MainActivity
import com.cysazo.goOnline
import com.cysazo.usePanel
import com.cysazo.useStubCallEngine
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private val server = PanelServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private val component get() = OnPbxApplication.appComponent
    /**
     * A getter, so each use fetches the DAO from the current graph.
     */
    private val dao get() = component.contactDao.get()

    @Before
    fun setUp() {
        server.addUser("acme.test", "101", "Alice", "secret")
        server.addUser("acme.test", "102", "Bob", "other")
        server.start()
        goOnline()
        usePanel(server.port())
        runBlocking {
            val data = component.authRemoteDataSource.get()
                .login("101@acme.test", PanelServer.sipPass("101", "acme.test", "secret")).data!!
            component.authDao.get().saveLoginData(data)
        }
        useStubCallEngine()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Each pass always moves the main looper's clock 50 ms and sleeps 20 ms, with a 15-second
     * wall-time cap.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Inserts a contact with one number labelled Mobile straight into the database, bypassing the
     * UI.
     */
    private fun local(id: String, name: String, number: String) = runBlocking {
        dao.insertContact(ContactWithPhoneNumbers(Contact(id, name), listOf(PhoneNumber(contactId = id, number = number, label = "Mobile"))))
    }

    /**
     * Walks the tree depth first, children in index order. An EditText is a TextView, so its text
     * is included. Any other leaf view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun contactsTab(): View {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.showFragment(activity.contactsFragment)
        return activity.contactsFragment.requireView()
    }

    /**
     * Covers only the contact list, so names and numbers from every bound row are mixed in one
     * list.
     */
    private fun rows(view: View) = texts(view.findViewById<RecyclerView>(R.id.recyclerview_contacts))

    @Test
    fun pullToRefreshBringsThePanelsNewColleaguesButNotTheUserHimself() {
        val view = contactsTab()
        view.findViewById<TabLayout>(R.id.tablayout).getTabAt(2)!!.select()
        waitFor("Bob among the colleagues") { "Bob" in rows(view) }

        server.addUser("acme.test", "103", "Carol", "third")
        // Calls the view model's refresh handler directly instead of a swipe; the view model comes
        // from the fragment's store.
        ViewModelProvider((view.context as MainActivity).contactsFragment)[ContactListViewModel::class.java].onRefreshListener()
        waitFor("Carol after the refresh") { "Carol" in rows(view) }
        // The logged-in user, Alice at 101, must not be listed.
        assertTrue("Alice" !in rows(view))
    }

    @Test
    fun searchNarrowsTheContactsByNameAndByNumber() {
        local("pbxlocal-1", "Anna", "+79001112233")
        local("pbxlocal-2", "Boris", "+79004445566")
        val view = contactsTab()
        waitFor("both contacts") { rows(view).containsAll(listOf("Anna", "Boris")) }

        // "Ann" matches only Anna's name.
        view.findViewById<EditText>(R.id.edittext_search).setText("Ann")
        waitFor("only Anna") { "Boris" !in rows(view) }
        assertTrue("Anna" in rows(view))

        // "4445" appears only in Boris's number, +79004445566.
        view.findViewById<EditText>(R.id.edittext_search).setText("4445")
        waitFor("only Boris") { "Anna" !in rows(view) }
        assertTrue("Boris" in rows(view))

        // Only Boris is left, so child 0 is his row, and tapping it opens his card with contactId
        // pbxlocal-2.
        view.findViewById<RecyclerView>(R.id.recyclerview_contacts).getChildAt(0).performClick()
        val card = shadowOf(app).nextStartedActivity
        assertEquals(ContactActivity::class.java.name, card.component!!.className)
        assertEquals("pbxlocal-2", card.getStringExtra("contactId"))

        // With no match, the empty-state layout appears, and its only text is the not-found
        // string.
        view.findViewById<EditText>(R.id.edittext_search).setText("zzz")
        val empty = view.findViewById<View>(R.id.linearlayout_no_items)
        waitFor("the empty state") { empty.isVisible }
        assertEquals(listOf(app.getString(R.string.contact_not_found)), texts(empty))
    }

    @Test
    fun aLocalContactIsCreatedEditedAndDeleted() {
        val create = Robolectric.buildActivity(NewContactActivity::class.java).setup().get()
        create.findViewById<EditText>(R.id.edittext_name).setText("Dana")
        create.findViewById<EditText>(R.id.edittext_number).setText("+79007778899")
        create.findViewById<View>(R.id.button_save).performClick()
        // Saving must finish the activity with result code 101, the new id in contact_id, and the
        // name and number stored.
        waitFor("the saved contact") { shadowOf(create).resultCode == 101 }
        val id = shadowOf(create).resultIntent.getStringExtra("contact_id")!!
        // New local contacts get ids that start with pbxlocal-.
        assertTrue(id.startsWith("pbxlocal-"))
        val saved = runBlocking { dao.getContactWithNumbers(id) }!!
        assertEquals("Dana", saved.contact.name)
        assertEquals("+79007778899", saved.phoneNumbers!!.single().number)

        val intent = Intent(app, ContactEditActivity::class.java)
            .putExtra("contact_id", id).putExtra("name", "Dana").putExtra("number", "+79007778899")
        val edit = Robolectric.buildActivity(ContactEditActivity::class.java, intent).setup().get()
        edit.findViewById<EditText>(R.id.edittext_name).setText("Dana K")
        edit.findViewById<EditText>(R.id.edittext_number).setText("+79007770000")
        edit.findViewById<View>(R.id.button_save).performClick()
        // Editing must finish with result code 111 and replace both the name and the single
        // number.
        waitFor("the edited contact") { shadowOf(edit).resultCode == 111 }
        val edited = runBlocking { dao.getContactWithNumbers(id) }!!
        assertEquals("Dana K", edited.contact.name)
        assertEquals("+79007770000", edited.phoneNumbers!!.single().number)

        // A fresh edit screen deletes the contact through its popup menu. The row must disappear
        // and the result must be RESULT_DELETED.
        val again = Robolectric.buildActivity(ContactEditActivity::class.java, intent).setup().get()
        again.popupMenu.menu.performIdentifierAction(R.id.menu_item_delete, 0)
        waitFor("the deletion") { runBlocking { dao.getContactWithNumbers(id) } == null }
        assertEquals(ContactEditActivity.RESULT_DELETED, shadowOf(again).resultCode)
    }

    @Test
    fun aContactWithoutANameIsRefused() {
        val create = Robolectric.buildActivity(NewContactActivity::class.java).setup().get()
        create.findViewById<EditText>(R.id.edittext_number).setText("+79007778899")
        create.findViewById<View>(R.id.button_save).performClick()
        // A number without a name shows a dialog. The result code stays 0, which is
        // Activity.RESULT_CANCELED.
        waitFor("the error dialog") { ShadowDialog.getLatestDialog() != null }
        assertEquals(0, shadowOf(create).resultCode)
    }

    @Test
    fun inACallTheUnknownNumbersAmoContactThenLeadAreCreated() {
        // Turns the amo integration on for user 101 at the panel.
        server.enableAmo("acme.test", "101", "9001")
        val viewModel = ContactAmoViewModel()
        // A number unknown to the amo side sets both not-found states.
        runBlocking { viewModel.RequestIntegration("+79005550000") }
        waitFor("contact not found") { viewModel.contactNotFound.value != null }
        waitFor("lead not found") { viewModel.leadNotFound.value != null }

        // The contact is created first; its link must point to a contacts detail page.
        runBlocking { OnAmoContactCreateClick(viewModel).invoke(this) }
        waitFor("the created contact") { viewModel.contactChanged.value != null }
        assertTrue(viewModel.contactWrapper.value!!.link.contains("/contacts/detail/"))

        runBlocking { OnAmoLeadCreateClick(viewModel).invoke(this) }
        waitFor("the created lead") { viewModel.leadChanged.value != null }
        // openLead emits an event whose intent data must equal the lead link. peekContent reads it
        // without consuming it.
        viewModel.openLead()
        waitFor("the lead link") { viewModel.openLeadIntent.value != null }
        assertEquals(viewModel.leadWrapper.value!!.link, viewModel.openLeadIntent.value!!.peekContent().data.toString())
    }

    @Test
    fun aLeadForANumberWithoutAmoContactCreatesTheContactFirst() {
        server.enableAmo("acme.test", "101", "9001")
        val viewModel = ContactAmoViewModel()
        runBlocking { viewModel.RequestIntegration("+79005551111") }
        waitFor("lead not found") { viewModel.leadNotFound.value != null }

        // Creating a lead when the number has no contact must also create the contact, so both
        // change values are set.
        runBlocking { OnAmoLeadCreateClick(viewModel).invoke(this) }
        waitFor("the contact and the lead") { viewModel.contactChanged.value != null && viewModel.leadChanged.value != null }
        assertTrue(viewModel.leadWrapper.value!!.link.contains("/leads/detail/"))
    }

    @Test
    fun theCardShowsTheNumbersTheCallsAndOffersToOpenTheFoundAmoContact() {
        server.enableAmo("acme.test", "101", "9001")
        // The amo contact for the number is created at the panel first, so the card's third tab
        // can find it.
        runBlocking { component.callRepository.get().createAmoContact("+79006660000", "+79006660000", "9001") }
        local("pbxlocal-amo", "Egor", "+79006660000")
        // The call history row ties the number to the local contact id, so it shows on the card's
        // history tab.
        runBlocking { dao.insert(CallHistory(isFromMe = true, isInternal = false, isMissed = false, number = "+79006660000", contactId = "pbxlocal-amo", amoName = null, trunkName = null)) }
        val intent = Intent(app, ContactActivity::class.java).putExtra("contactId", "pbxlocal-amo")
        val card = Robolectric.buildActivity(ContactActivity::class.java, intent).setup().get()
        // Page views may not exist until ViewPager2 builds them, so the safe call returns null and
        // the wait keeps polling.
        waitFor("the number on the info tab") { card.findViewById<RecyclerView>(R.id.recyclerview_phone_numbers)?.let { "+79006660000" in texts(it) } == true }

        // smoothScroll false switches pages at once, with no animation to wait for.
        card.findViewById<ViewPager2>(R.id.viewpager_content).setCurrentItem(1, false)
        waitFor("the call on the history tab") { card.findViewById<RecyclerView>(R.id.recyclerview_call_history)?.let { "+79006660000" in texts(it) } == true }

        card.findViewById<ViewPager2>(R.id.viewpager_content).setCurrentItem(2, false)
        val label = card.getString(R.string.amo_open_contact)
        waitFor("the open label") { card.findViewById<TextView>(R.id.textview_amo_contact_label)?.text?.toString() == label }
        card.findViewById<View>(R.id.constraintlayout_amo_contact).performClick()
        var opened: Intent? = null
        // The VIEW intent may be recorded on the application or on the activity, so both queues
        // are read. When the application's queue has an intent, the activity's queue is not read
        // on that pass. opened keeps the last intent read.
        waitFor("the browser") { (shadowOf(app).nextStartedActivity ?: shadowOf(card).nextStartedActivity)?.also { opened = it }?.action == Intent.ACTION_VIEW }
        assertTrue(opened!!.data.toString().contains("amocrm.example/contacts/detail/"))
    }

    /** The phone's address book: a contact with a mobile number, and one with no name. */
    class DeviceContacts : ContentProvider() {
        /**
         * Answers every query with rows laid out in the order of the requested projection, so the
         * values assume the app asks for those columns in that order. The contacts URI gives id
         * and display-name rows, and any other URI gives phone rows.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                // Contact 8 has a null name. The sync test expects it to be stored as an empty
                // string.
                if (uri == ContactsContract.Contacts.CONTENT_URI) { addRow(arrayOf("7", "Fedor Ivanov")); addRow(arrayOf("8", null)) }
                else { addRow(arrayOf("7", "+7 (900) 123-45-67", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null)); addRow(arrayOf("8", "200", ContactsContract.CommonDataKinds.Phone.TYPE_WORK, null)) }
            }
        /**
         * Writes and type lookups are ignored: nothing is stored, and no rows are changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun syncBringsTheAddressBookInWithItsLabels() {
        // Registers the provider under the contacts authority, so ContactsContract queries reach
        // it.
        Robolectric.buildContentProvider(DeviceContacts::class.java).create(ContactsContract.AUTHORITY)
        runBlocking { component.contactsRepository.get().setSystemContactsSyncEnabled(true) }
        val synced = runBlocking { dao.getContactWithNumbers("7") }!!
        assertEquals("Fedor Ivanov", synced.contact.name)
        // numberId is taken from the stored row because it is generated. The rest must match: "+7
        // (900) 123-45-67" stored as +79001234567, labelled Mobile.
        assertEquals(PhoneNumber(synced.phoneNumbers!!.single().numberId, "7", "+79001234567", "Mobile"), synced.phoneNumbers!!.single())
        // Enabling sync must also set the contactsSync preference to true.
        assertTrue(component.appData.get().preferences.getBoolean("contactsSync", false))
        assertEquals("", runBlocking { dao.getContactWithNumbers("8") }!!.contact.name)
    }

    @Test
    fun offlineTheAmoStatusIsAConnectionError() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Empty capabilities on the active network make the device look offline, overriding
        // goOnline from setUp.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // Offline, the amo status must carry code 999.
        assertEquals(999, runBlocking { component.callRepository.get().getAmoStatus() }.code)
    }
}
