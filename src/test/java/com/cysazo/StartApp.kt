package com.cysazo

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import stubs.panel.PanelServer
import verto.VertoServer

/**
 * The start command (build/start.sh), not a test: starts the panel and Verto stand-ins, opens the app
 * from its manifest launcher in Robolectric, follows the screens it opens, then prints the activity that
 * shows with its visible texts and writes target/start-screen.png. With START_LOGIN=uid@domain:password in the environment
 * it also signs in on the login screen. Surefire skips it by its name unless -Dtest=StartApp asks for it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val verto = VertoServer.startLocal()
        val panel = PanelServer()
        val (uid, domain, password) = Regex("(.+)@(.+):(.+)").matchEntire(System.getenv("START_LOGIN") ?: "101@demo.test:demo")!!.destructured
        panel.addUser(domain, uid, "Demo user", password)
        verto.addUser(uid, password)
        panel.vertoPort = verto.port().toString()
        panel.start()
        usePanel(panel.port())
        try {
            val app = RuntimeEnvironment.getApplication()
            // This machine's network, and the stand-in WebRTC engine in place of the device's native one
            goOnline()
            val component = OnPbxApplication.appComponent
            useStubCallEngine()
            if (System.getenv("START_LOGIN") != null) {
                // sign in straight away: the first-run language screen restarts the process when it closes
                component.appData.get().preferences.edit().putBoolean("selectLanguageShow", false).commit()
                shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
                ShadowSettings.setCanDrawOverlays(true)
            }
            var activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            if (System.getenv("START_LOGIN") != null && activity.javaClass.simpleName == "LoginActivity") {
                activity.findViewById<TextView>(R.id.edittext_sip).text = "$uid@$domain"
                activity.findViewById<TextView>(R.id.edittext_password).text = password
                activity.findViewById<View>(R.id.button_login).performClick()
                activity = follow(activity)
            }
            println("Activity shown: ${activity.javaClass.name}")
            texts(activity.window.decorView).forEach { println("  text: $it") }
            screenshot(activity.window.decorView)
        } finally {
            panel.stop()
            verto.stop(1000)
        }
    }

    private fun open(intent: android.content.Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return follow(Robolectric.buildActivity(type, intent).setup().get())
    }

    // Waits up to 10 s for the activity to open another one, and follows it
    private fun follow(activity: Activity): Activity {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity
            if (next != null && next.component != null) return open(next)
            Thread.sleep(50)
        }
        return activity
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(view: View) {
        try {
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/start-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: ${file.absolutePath}")
        } catch (e: Throwable) {
            println("Screen: no PNG here (${e.javaClass.simpleName}: ${e.message})")
        }
    }
}
