package com.cysazo.ui.splash

import android.Manifest
import android.app.Activity
import android.os.Looper
import com.cysazo.OnPbxApplication
import com.cysazo.data.api.PanelSettings
import com.cysazo.ui.login.LoginActivity
import com.cysazo.ui.main.MainActivity
import com.cysazo.ui.select_language.SelectLanguageActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val server = PanelServer()
    private val app get() = OnPbxApplication.appComponent

    @Before
    fun setUp() {
        server.addUser("acme.test", "101", "Alice", "secret")
        server.start()
        PanelSettings.baseUrl = "https://panel.telephony.example:${server.port()}"
        PanelSettings.address = "127.0.0.1"
    }

    @After
    fun tearDown() {
        server.stop()
    }

    // Opens the launcher activity and returns the screen it goes to (waits up to 10 s)
    private fun launch(): String? {
        val intent = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        val splash: Activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).nextStartedActivity?.let { return it.component?.className }
            Thread.sleep(25)
        }
        return null
    }

    @Test
    fun firstRunChoosesTheLanguageThenWithoutLoginGoesToLogin() {
        assertEquals(SelectLanguageActivity::class.java.name, launch())
        assertEquals(LoginActivity::class.java.name, launch())
    }

    @Test
    fun withSavedLoginAndPermissionsGoesToMain() {
        runBlocking {
            val data = app.authRemoteDataSource.get()
                .login("101@acme.test", PanelServer.sipPass("101", "acme.test", "secret")).also { println("LOGIN $it") }.data!!
            app.authLocalDataSource.get().saveLoginData(data)
        }
        app.appData.get().preferences.edit().putBoolean("selectLanguageShow", false).commit()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE
        )
        ShadowSettings.setCanDrawOverlays(true)

        assertEquals(MainActivity::class.java.name, launch())
    }
}
