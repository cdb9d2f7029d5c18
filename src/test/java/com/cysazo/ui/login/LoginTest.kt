/*
 * Robolectric tests of the login screen, the first-run language choice and the login view model's
 * connectivity event, run against a panel server with one user. Each test starts the server and
 * goes online first. logIn opens LoginActivity, types the user and a password and presses login.
 * await moves the main looper's clock in 20 ms steps while it polls, so delayed tasks such as
 * retries and the error's timeout get to run.
 */
package com.cysazo.ui.login

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.ui.main.MainActivity
import com.cysazo.ui.select_language.SelectLanguageActivity
import com.cysazo.utils.PbxTextInputLayout
import com.cysazo.goOnline
import connectivity.ConnectivityProvider
import com.cysazo.usePanel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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

// Login and first-run language against the panel stand-in (stubs/panel-server)
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = PanelServer()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the appData of the current component.
     */
    private val appData get() = OnPbxApplication.appComponent.appData.get()

    @Before
    fun setUp() {
        server.addUser("acme.test", "101", "Alice", "secret")
        server.start()
        usePanel(server.port())
        goOnline()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Gives up after 10 s of wall time, and the final assertTrue fails the test if the condition
     * still does not hold.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            // The main looper's clock moves only when told: the retries wait on it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun logIn(password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.IntentLauncher.createIntent(app, ""))
            .setup().get()
        activity.findViewById<EditText>(R.id.edittext_sip).setText("101@acme.test")
        activity.findViewById<EditText>(R.id.edittext_password).setText(password)
        activity.findViewById<View>(R.id.button_login).performClick()
        return activity
    }

    @Test
    fun loginSavesTheSessionRegistersThePushTokenAndOpensTheMainScreen() {
        // With these permissions and overlay drawing granted, the screen after login has to be
        // MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        ShadowSettings.setCanDrawOverlays(true)

        val activity = logIn("secret")

        await { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The login's domain must be saved, and its SIP id must be stored under the "sip" key.
        assertEquals("acme.test", runBlocking { OnPbxApplication.appComponent.authRepository.get().getLoginData() }!!.domain)
        assertEquals("101@acme.test", appData.preferences.getString("sip", null))
        // The token is registered in the background, so the test waits until it is set and the
        // server has it on both the push and the notification subscription lists.
        await { appData.token != null && server.isPushSubscribed("acme.test", appData.token) && server.isNotificationSubscribed("acme.test", appData.token) }
    }

    @Test
    fun aWrongPasswordShowsItsErrorUnderTheFieldForThreeSeconds() {
        val activity = logIn("guess")
        val password = activity.findViewById<PbxTextInputLayout>(R.id.inputlayout_password)

        // The error appears under the password field with the incorrect-password text, and no
        // activity starts. Three seconds of looper time later the error is gone.
        await { password.error != null }
        assertEquals(app.getString(R.string.login_incorrect_sip_password), password.error.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(password.error)
    }

    @Test
    fun theChosenLanguageIsKeptAndAppliedToTheScreens() {
        val activity = Robolectric.buildActivity(SelectLanguageActivity::class.java).setup().get()
        // The restart that follows the choice would end the process
        activity.viewModel.restartEvent.removeObservers(activity)

        activity.findViewById<View>(R.id.textview_kazakh).performClick()
        activity.findViewById<View>(R.id.button_continue).performClick()

        // Choosing Kazakh stores "kk", and a newly built LoginActivity then runs with that
        // language.
        await { appData.language == "kk" }
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.IntentLauncher.createIntent(app, ""))
            .setup().get()
        assertEquals("kk", login.resources.configuration.locales[0].language)
    }

    @Test
    fun aLostNetworkIsPostedAsConnectionLost() {
        val model = LoginViewModel()
        // Called directly with Disconnected, without a real network change; the connectionLost
        // event must then carry true.
        model.onStateChange(ConnectivityProvider.State.Disconnected)
        await { model.connectionLost.value?.peekContent() == true }
    }
}
