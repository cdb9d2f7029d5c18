/*
 * Robolectric tests of the account tab and the profile screen, run against a local panel server
 * and a local Verto server. setUp registers user 101 on both servers, points the app at the panel,
 * logs in through the app graph and saves the login data, then installs a call handler. tearDown
 * ends that handler's session and stops both servers. The tests drive real activities and poll the
 * panel's state, view state and started intents, because the app's work runs on IO threads as well
 * as on the main looper.
 */
package app.account

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.log.Logger
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.call.CallHandler
import com.cysazo.ui.call.CallActivity
import com.cysazo.ui.call_history.CallHistoryViewModel
import com.cysazo.ui.contact_list.ContactListViewModel
import com.cysazo.ui.login.LoginActivity
import com.cysazo.ui.main.MainActivity
import com.cysazo.ui.profile.ProfileActivity
import com.cysazo.ui.profile.ProfileViewModel
import com.cysazo.goOnline
import com.cysazo.usePanel
import com.cysazo.useStubCallEngine
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.File
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.panel.PanelServer
import verto.VertoServer

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val server = PanelServer()
    /**
     * Started when the test instance is created, before setUp runs; stopped in tearDown.
     */
    private val verto = VertoServer.startLocal()
    /**
     * Getters, so each use reads the current application and graph instead of one captured at
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val component get() = OnPbxApplication.appComponent
    /**
     * Set in setUp. Read by tearDown to end the session and by the support-call test to check the
     * call state.
     */
    private lateinit var handler: CallHandler

    @Before
    fun setUp() {
        // The same number, domain and password go to both servers.
        verto.addUser("101@acme.test", "secret")
        server.addUser("acme.test", "101", "Alice", "secret")
        // The Verto port is set before server.start(), so the panel is configured with it before
        // it begins serving.
        server.vertoPort = verto.port().toString()
        server.start()
        // The device is online (Robolectric's active network has no capabilities of its own)
        goOnline()
        usePanel(server.port())
        // Logging in through the graph and saving the result puts the app in a logged-in state
        // before any activity is built. The password sent is computed by PanelServer.sipPass from
        // the number, domain and password.
        runBlocking {
            val data = component.authRemoteDataSource.get()
                .login("101@acme.test", PanelServer.sipPass("101", "acme.test", "secret")).data!!
            component.authDao.get().saveLoginData(data)
        }
        // The graph's call handler, on the WebRTC stand-in (the engine's native library does not load on the JVM)
        handler = useStubCallEngine()
    }

    @After
    fun tearDown() {
        handler.endSession()
        verto.stop(1000)
        server.stop()
    }

    // Runs the main looper until the condition holds (moving its clock on where the code waits on it);
    // the work runs on IO threads too.
    private fun waitFor(what: String, clock: Boolean = false, condition: () -> Boolean) {
        // Each wait is capped at 15 seconds of wall time. When the cap is passed, check throws
        // IllegalStateException naming what was awaited.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // With clock set, each pass moves the main looper's clock 50 ms so delayed posts run.
            // Otherwise it only runs what is already due. The 20 ms sleep then gives the IO
            // threads time.
            if (clock) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // The next activity started (by the app or a screen) that matches, skipping the others
    private fun started(what: String, clock: Boolean = false, match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitFor(what, clock) {
            // Takes started intents one at a time until one matches. Intents that don't match are
            // consumed and lost. Once a match is found the loop stops, so later intents stay
            // queued.
            var next = shadowOf(app).nextStartedActivity
            while (next != null && found == null) {
                if (match(next)) found = next
                next = if (found == null) shadowOf(app).nextStartedActivity else null
            }
            found != null
        }
        // Not null here, because waitFor returns only once found is set.
        return found!!
    }

    private fun accountTab(): Pair<MainActivity, View> {
        // setup() takes MainActivity through create, start and resume. The profile fragment is
        // shown, and a filled-in domain text is taken as the sign that the user has loaded.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.showFragment(activity.profileFragment)
        val view = activity.profileFragment.requireView()
        waitFor("the user") { view.findViewById<TextView>(R.id.textview_domain).text.isNotEmpty() }
        return activity to view
    }

    @Test
    fun accountTabShowsTheDomainAndTheVersion() {
        val (_, view) = accountTab()
        assertEquals("acme.test", view.findViewById<TextView>(R.id.textview_domain).text.toString())
        // The version line must be the version_pattern string formatted with 2.4.0.5.
        assertEquals(app.getString(R.string.version_pattern, "2.4.0.5"), view.findViewById<TextView>(R.id.textview_version).text.toString())
    }

    @Test
    fun dndSwitchedOnTheAccountTabReachesThePanelAndTheOtherTabs() {
        val (activity, view) = accountTab()
        val switch = view.findViewById<SwitchMaterial>(R.id.switch_dnd)
        // The switch is inverted relative to DND: checked means DND is off.
        assertTrue("checked while DND is off", switch.isChecked)

        switch.performClick()
        // The clock is advanced while polling, so delayed main-looper work can run.
        waitFor("DND at the panel", clock = true) { server.isDnd("acme.test", "101") }
        // Once the panel has DND on, each tab's view model must report it. The contacts and
        // history models are read from their fragments' ViewModel stores.
        waitFor("DND in the view models") { activity.dialpadFragment.viewModel.dndEnabled.value == true }
        assertEquals(true, ViewModelProvider(activity.contactsFragment)[ContactListViewModel::class.java].dndEnabled.value)
        assertEquals(true, ViewModelProvider(activity.historyFragment)[CallHistoryViewModel::class.java].dndEnabled.value)
        assertEquals(true, activity.profileFragment.viewModel.dndEnabled.value)
        assertEquals(false, switch.isChecked)
        val tabs = listOf(activity.dialpadFragment, activity.contactsFragment, activity.historyFragment)
        val switches = tabs.map { it.requireView().findViewById<SwitchMaterial>(R.id.switch_dnd) }
        // The switches on the dialpad, contacts and history tabs must all become unchecked.
        waitFor("the other tabs' switches") { switches.none { it.isChecked } }

        // Switched back on the history tab: checked there means DND off, as on the others
        switches[2].performClick()
        waitFor("DND off at the panel", clock = true) { !server.isDnd("acme.test", "101") }
        // Turning DND off from the history tab must re-check the switches on all four tabs.
        waitFor("every switch checked") { switch.isChecked && switches.all { it.isChecked } }
    }

    @Test
    fun unreadNotificationsShowOnTheAccountTabAndBadgeTheProfileItemUntilRead() {
        // One notification exists on the panel before the activity is built, so the first load
        // finds it.
        server.addNotification("acme.test", "text", "First", "One", null, null)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.showFragment(activity.profileFragment)
        val counter = activity.profileFragment.requireView().findViewById<TextView>(R.id.textview_notif_counter)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        waitFor("the counter") { counter.visibility == View.VISIBLE && counter.text.toString() == "1" }
        assertNotNull(navigation.getBadge(R.id.menu_profile))

        // Marks everything read through the repository, without the UI. The pause and resume cycle
        // is expected to load the counts again and drop the badge.
        runBlocking { component.authRepository.get().readAllNotifications() }
        controller.pause().resume()
        waitFor("the badge gone") { navigation.getBadge(R.id.menu_profile) == null }
        assertEquals(View.INVISIBLE, counter.visibility)
    }

    @Test
    fun profileOpensWithTheNameAndTheInternalNumber() {
        val (_, view) = accountTab()
        view.findViewById<View>(R.id.textview_profile).performClick()
        // Skips any other started intents until the ProfileActivity intent appears.
        val intent = started("the profile") { it.component?.className == ProfileActivity::class.java.name }

        // The captured intent is replayed, so the name and number shown come from the extras the
        // account tab put in it.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        assertEquals("Alice", profile.findViewById<TextView>(R.id.textview_name).text.toString())
        assertEquals("101", profile.findViewById<TextView>(R.id.textview_internal).text.toString())
    }

    @Test
    fun aChosenLanguageIsKeptAndTheScreensOpenInIt() {
        // Runs the language change on a fresh view model. After the main looper idles, the
        // language must be stored in AppData and exactly one restart event must be pending.
        val viewModel = ProfileViewModel()
        runBlocking { LanguageChangeJob(viewModel, "ru").execute() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ru", component.appData.get().getLanguage())
        // consume() returns true on this first read.
        assertTrue(viewModel.restartEvent.value!!.consume())

        val intent = Intent(app, ProfileActivity::class.java).putExtra("name", "Alice").putExtra("internal", "101")
        // A new ProfileActivity must open in Russian: its configuration locale, the language label
        // and a Russian string all show it.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        assertEquals(Locale("ru"), profile.resources.configuration.locales[0])
        assertEquals(profile.getString(R.string.russian), profile.findViewById<TextView>(R.id.textview_language).text.toString())
        assertEquals("Синхронизировать контакты телефона", profile.findViewById<TextView>(R.id.switch_sync_contacts).text.toString())
    }

    @Test
    fun theNotificationsSwitchSubscribesAndUnsubscribesAtThePanel() {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val appData = component.appData.get()
        // This token is the one the panel must report as subscribed or unsubscribed.
        appData.saveToken("device-token-1")
        appData.setNotificationsShow(false)
        val intent = Intent(app, ProfileActivity::class.java).putExtra("name", "Alice").putExtra("internal", "101")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val switch = profile.findViewById<SwitchMaterial>(R.id.switch_show_notifications)

        switch.performClick()
        waitFor("the subscription") { server.isNotificationSubscribed("acme.test", "device-token-1") }
        // Both the switch and the stored notificationsShow flag must turn on. The default of false
        // makes a missing key fail the check.
        waitFor("the switch on") { switch.isChecked && appData.preferences.getBoolean("notificationsShow", false) }

        switch.performClick()
        waitFor("the unsubscription") { !server.isNotificationSubscribed("acme.test", "device-token-1") }
        // Here the default is true, so a missing key cannot pass for off.
        waitFor("the switch off") { !switch.isChecked && !appData.preferences.getBoolean("notificationsShow", true) }
    }

    @Test
    fun logoutDropsTheLoginDataAndOpensTheLoginScreen() {
        val (_, view) = accountTab()
        view.findViewById<View>(R.id.textview_logout).performClick()
        val intent = started("the login screen", clock = true) { it.component?.className == LoginActivity::class.java.name }
        // Only the two flags are compared; any other flags the intent carries are masked out.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        // After logout the database must hold no login data.
        assertNull(runBlocking { component.authDao.get().getLoginData() })
    }

    @Test
    fun supportCallStartsASessionAndOpensTheCallScreen() {
        val (_, view) = accountTab()
        view.findViewById<View>(R.id.textview_support_call).performClick()
        val intent = started("the call screen") { it.component?.className == CallActivity::class.java.name }
        // The support call dials 000. The call handler must then reach CONNECTED with the local
        // Verto server.
        assertEquals("000", intent.getStringExtra("number"))
        waitFor("the session with the Verto server") { handler.getCallState() == CallHandler.CallState.CONNECTED }
    }

    @Test
    fun supportChatOpensTelegramAndReportErrorSharesTheLogFile() {
        val (_, view) = accountTab()
        view.findViewById<View>(R.id.textview_support_chat).performClick()
        // The chat intent is a VIEW of a tg URI, restricted to one package.
        val chat = started("the support chat") { it.action == Intent.ACTION_VIEW }
        assertEquals(Uri.parse("tg://resolve?domain=helpdesk_example"), chat.data)
        assertEquals("org.telegram.messenger", chat.`package`)

        // The test waits until a file in the cache's logger folder contains the line, so the
        // report that follows can include it.
        Logger.log("AccountTest | a line for the report")
        val logs = File(app.cacheDir, "logger")
        waitFor("the log file") { logs.listFiles().orEmpty().any { it.readText().contains("a line for the report") } }

        view.findViewById<View>(R.id.textview_report_error).performClick()
        // The report is a chooser that wraps ACTION_SEND_MULTIPLE with exactly one content URI.
        // Reading that URI through the content resolver must return the logged line.
        val chooser = started("the report chooser") { it.action == Intent.ACTION_CHOOSER }
        val report = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, report.action)
        val uri = report.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        assertEquals("content", uri.scheme)
        val text = app.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        assertTrue(text.contains("a line for the report"))
    }
}
