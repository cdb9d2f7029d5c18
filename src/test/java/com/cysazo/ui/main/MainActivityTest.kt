/*
 * Robolectric tests of the main screen's tabs, its dialpad, the phone extra, a session the panel
 * has ended and the permission screens, run against a Verto server and a panel server. setUp
 * starts Verto, passes its port to the panel, grants the call, audio, phone-state and notification
 * permissions and overlay drawing, swaps in the call handler and logs in through the auth
 * repository. Started screens are read through started(), which consumes the activity's queue of
 * started intents. await moves the looper clock in 20 ms steps while it polls.
 */
package com.cysazo.ui.main

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.call.CallHandler
import com.cysazo.ui.call.CallActivity
import com.cysazo.ui.login.LoginActivity
import com.cysazo.ui.notifications.permission.NotificationPermissionActivity
import com.cysazo.ui.permissions.BackgroundCallsActivity
import com.cysazo.ui.permissions.MicrophoneActivity
import com.cysazo.goOnline
import com.cysazo.usePanel
import com.cysazo.useStubCallEngine
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import stubs.panel.PanelServer
import t4.loginCoroutine
import t4.setLoginDataCoroutine
import verto.VertoServer

// The main screen, its dialpad tab and the permission screens, against the panel and Verto stand-ins (stubs/)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val panel = PanelServer()
    private lateinit var verto: VertoServer
    private lateinit var handler: CallHandler
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        verto = VertoServer.startLocal()
        verto.addUser("101@acme.test", "secret")
        panel.addUser("acme.test", "101", "Alice", "secret")
        panel.vertoPort = verto.port().toString()
        panel.start()
        usePanel(panel.port())
        goOnline()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(true)

        // The app's call engine, on the WebRTC stand-in instead of the device's native engine
        val component = OnPbxApplication.appComponent
        handler = useStubCallEngine()
        runBlocking {
            val repository = component.authRepository.get()
            // Logs in and saves the result through the repository's coroutine functions; data!!
            // fails setUp if the login returned no data.
            repository.setLoginDataCoroutine(repository.loginCoroutine("101@acme.test", PanelServer.sipPass("101", "acme.test", "secret")).data!!)
        }
    }

    @After
    fun tearDown() {
        handler.endSession()
        verto.stop(1000)
        panel.stop()
    }

    /**
     * Gives up after 10 s of wall time, and the last assertTrue fails the test on timeout.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * Pops started intents until one is for the given screen, dropping every other one, and
     * returns null once the queue is empty. Intents popped by an earlier call are gone for later
     * ones.
     */
    private fun started(activity: MainActivity, screen: Class<*> = CallActivity::class.java): Intent? {
        var intent: Intent?
        do {
            intent = shadowOf(activity).nextStartedActivity
        } while (intent != null && intent.component?.className != screen.name)
        return intent
    }

    @Test
    fun theDialpadIsShownFirstAndATabShowsItsFragmentOnly() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The dialpad is the first tab shown, and the other three fragments stay hidden.
        assertFalse(activity.dialpadFragment.isHidden)
        assertTrue(activity.contactsFragment.isHidden && activity.historyFragment.isHidden && activity.profileFragment.isHidden)

        // Setting selectedItemId runs the navigation listener, and idle() lets the fragment
        // transaction finish.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_history
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.historyFragment.isHidden)
        assertTrue(activity.dialpadFragment.isHidden && activity.contactsFragment.isHidden && activity.profileFragment.isHidden)
    }

    @Test
    fun callPressedWithATypedNumberOpensTheCallScreenForItAndWithNoneDoesNothing() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialpad = activity.dialpadFragment.requireView()

        // With nothing typed, dial must start no CallActivity.
        dialpad.findViewById<View>(R.id.imageview_dial).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, started(activity))

        dialpad.findViewById<View>(R.id.button_number_two).performClick()
        dialpad.findViewById<View>(R.id.button_number_zero).performClick()
        dialpad.findViewById<View>(R.id.button_number_zero).performClick()
        // Typing 2, 0, 0 and pressing dial must open an outgoing call to 200.
        dialpad.findViewById<View>(R.id.imageview_dial).performClick()

        var call: Intent? = null
        // The Elvis keeps an intent once found, so later polls do not pop past it.
        await { call = call ?: started(activity); call != null }
        assertEquals("200", call!!.getStringExtra("number"))
        assertFalse(call!!.getBooleanExtra("isIncoming", true))
    }

    @Test
    fun aPhoneExtraStartsACallToIt() {
        val intent = Intent(app, MainActivity::class.java).putExtra("phone", "102")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        var call: Intent? = null
        await { call = call ?: started(activity); call != null }
        assertEquals("102", call!!.getStringExtra("number"))
    }

    @Test
    fun aTurnedMainScreenKeepsOneSetOfTabsAndDoesNotCallThePhoneExtraAgain() {
        val intent = Intent(app, MainActivity::class.java).putExtra("phone", "102")
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        var call: Intent? = null
        await { call = call ?: started(controller.get()); call != null }
        // Ends the session of the first call before the activity is recreated as on rotation.
        handler.endSession()

        controller.recreate()
        val activity = controller.get()
        // About 1 s (50 rounds of 20 ms) is given for a second call to 102, which must not come.
        // After that, the history tab must be the only visible fragment, so duplicate tabs would
        // show up as extra visible fragments.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        assertNull(started(activity))
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_history
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(activity.historyFragment), activity.supportFragmentManager.fragments.filter { !it.isHidden })
    }

    @Test
    fun aSessionThePanelHasEndedIsDroppedAndLoginOpensWithTheMessage() {
        // Moves the panel's clock 31 days ahead (31 × 24 × 3600 = 2 678 400 s). The main screen
        // must then drop the saved login and open the login screen with the auth_error message.
        panel.advanceClock(31L * 24 * 3600)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        var login: Intent? = null
        await { login = login ?: started(activity, LoginActivity::class.java); login != null }
        assertEquals(app.getString(R.string.auth_error), login!!.getStringExtra("message"))
        assertNull(runBlocking { OnPbxApplication.appComponent.authRepository.get().getLoginData() })
    }

    @Test
    fun theNotificationPermissionScreenKeepsTheAnswerAndCloses() {
        val activity = Robolectric.buildActivity(NotificationPermissionActivity::class.java).setup().get()

        // Allow must store notificationsShow as true and close the screen.
        activity.findViewById<View>(R.id.button_allow).performClick()

        await { activity.isFinishing }
        assertTrue(OnPbxApplication.appComponent.appData.get().preferences.getBoolean("notificationsShow", false))
    }

    @Test
    fun thePermissionScreensGoOnToTheMainScreenOnceGranted() {
        // The permissions are granted in setUp, so allow on each of these screens must go straight
        // on to MainActivity.
        for (screen in listOf(BackgroundCallsActivity::class.java, MicrophoneActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            activity.findViewById<View>(R.id.button_allow).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
