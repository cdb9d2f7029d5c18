/*
 * Robolectric tests that start SplashActivity the way the launcher would and check which screen it
 * opens next. Each test starts a local PanelServer with one user in acme.test, then calls usePanel
 * with its port and goOnline before any activity is built. The tests cover four cases: the
 * language screen on first run, the login screen after that, the Play update flows when an update
 * is offered, and the main screen once a login, permissions and overlay rights are in place.
 * Results are read by idling the main looper and polling the intent the activity started.
 */
package com.cysazo.ui.splash

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.cysazo.OnPbxApplication
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.cysazo.ui.login.LoginActivity
import com.cysazo.ui.main.MainActivity
import com.cysazo.ui.select_language.SelectLanguageActivity
import com.cysazo.goOnline
import com.cysazo.usePanel
import com.cysazo.useStubCallEngine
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
import javax.inject.Provider
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and its own
     * users and sessions.
     */
    private val server = PanelServer()
    /**
     * Read again on every access, so it always returns the component OnPbxApplication holds at
     * that moment.
     */
    private val app get() = OnPbxApplication.appComponent

    @Before
    fun setUp() {
        server.addUser("acme.test", "101", "Alice", "secret")
        // start() binds any free port, so usePanel can only read the real port after this call.
        server.start()
        usePanel(server.port())
        goOnline()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    // Opens the launcher activity and returns the screen it goes to (waits up to 10 s)
    private fun launch(): Intent? {
        val intent = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }
        // Fails the test if the manifest's launcher entry is no longer SplashActivity.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return next(Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get())
    }

    private fun next(splash: Activity): Intent? {
        // Each round first runs the queued main-looper tasks and then checks. nextStartedActivity
        // removes the intent it returns, so a later call sees only newer starts.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            // The return leaves next() itself, because repeat is inline.
            shadowOf(splash).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        // Null means nothing was started in time; callers that use !! then fail.
        return null
    }

    @Test
    fun firstRunChoosesTheLanguageThenWithoutLoginGoesToLogin() {
        assertEquals(SelectLanguageActivity::class.java.name, launch()?.component?.className)
        // This second launch runs in the same app after the first, and must now skip language
        // selection. With no saved login it goes to login.
        val next = launch()!!
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The login screen must stay open, not finish at once.
        assertFalse(Robolectric.buildActivity(LoginActivity::class.java, next).setup().get().isFinishing)
    }

    @Test
    fun anAvailableUpdateOpensThePlayUpdateFlowAndStartupGoesOnWhenItIsClosed() {
        val update = FakeAppUpdateManager(RuntimeEnvironment.getApplication())
        update.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        // Set before the activity is built, so the splash sees this manager.
        app.appUpdateManager = Provider { update }

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Polls up to 200 rounds of about 25 ms for the confirmation dialog. The sleep runs only
        // while the dialog is hidden, and any stops at the first visible round.
        assertTrue((1..200).any { shadowOf(Looper.getMainLooper()).idle(); update.isConfirmationDialogVisible.also { if (!it) Thread.sleep(25) } })
        // While the dialog is open, startup must not move on.
        assertNull(shadowOf(splash).nextStartedActivity)

        update.userRejectsUpdate()
        // The splash receives a cancelled result; startup then resumes and reaches language
        // selection, as on any first run.
        shadowOf(splash).callOnActivityResult(101, Activity.RESULT_CANCELED, null)
        assertEquals(SelectLanguageActivity::class.java.name, next(splash)?.component?.className)
    }

    @Test
    fun anUpdateThatAllowsOnlyTheImmediateFlowOpensIt() {
        val update = FakeAppUpdateManager(RuntimeEnvironment.getApplication())
        update.setUpdateAvailable(2, AppUpdateType.IMMEDIATE)
        app.appUpdateManager = Provider { update }

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue((1..200).any { shadowOf(Looper.getMainLooper()).idle(); update.isImmediateFlowVisible.also { if (!it) Thread.sleep(25) } })
    }

    @Test
    fun withSavedLoginAndPermissionsGoesToMain() {
        // Logs in through the app's own remote data source and saves the result, so the splash
        // finds a stored login.
        runBlocking {
            val data = app.authRemoteDataSource.get()
                .login("101@acme.test", PanelServer.sipPass("101", "acme.test", "secret")).data!!
            app.authLocalDataSource.get().saveLoginData(data)
        }
        // commit() writes at once, so the flag is stored before launch and the language screen is
        // skipped.
        app.appData.get().preferences.edit().putBoolean("selectLanguageShow", false).commit()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE
        )
        ShadowSettings.setCanDrawOverlays(true)
        // The device's WebRTC engine is native: the main screen's call handler runs on the stand-in
        val context = RuntimeEnvironment.getApplication()
        useStubCallEngine()

        val next = launch()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertFalse(Robolectric.buildActivity(MainActivity::class.java, next).setup().get().isFinishing)

        // On this first start the device's push token is registered with the panel, once
        var tries = 0
        // tries++ < 200 allows 200 rounds; at 100 ms each, that is up to 20 s of main-looper time.
        while (app.appData.get().preferences.getBoolean("initiallySubscribe", true) && tries++ < 200) {
            // The registration retries with delays on the main dispatcher: the main clock must move
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(25)
        }
        assertFalse(app.appData.get().preferences.getBoolean("initiallySubscribe", true))
        val token = app.appData.get().pushToken!!
        // The token must be on both server lists for the domain.
        assertTrue(server.isPushSubscribed("acme.test", token) && server.isNotificationSubscribed("acme.test", token))
    }
}
