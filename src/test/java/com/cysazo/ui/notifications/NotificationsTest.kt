/*
 * Robolectric tests of notifications: a push becomes a tray entry and a stored row, and the list,
 * text, personal recommendation and quality score screens show what the panel server holds. setUp
 * starts the server with one user, makes sure WorkManager is initialised, logs in and saves the
 * login. push builds a server_reboot message, and tray reads what the NotificationManager has
 * posted. unreadOnPanel asks the panel for its unread count, which the screens must bring to 0
 * once they are opened.
 */
package com.cysazo.ui.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.cysazo.OnPbxApplication
import app.notifications.qualityscore.loadQualityScoreNotification
import app.notifications.text.loadTextNotification
import com.cysazo.R
import com.cysazo.panel.ui.notifications.NotificationsViewModel
import com.cysazo.service.FirebasePushService
import com.cysazo.ui.notifications.personal_recommendation.PersonalRecommendationNotificationActivity
import com.cysazo.ui.notifications.quality_score.QualityScoreNotificationActivity
import com.cysazo.ui.notifications.quality_score.QualityScoreNotificationViewModel
import com.cysazo.ui.notifications.text.TextNotificationActivity
import com.cysazo.ui.notifications.text.TextNotificationViewModel
import com.cysazo.goOnline
import com.cysazo.usePanel
import com.cysazo.useStubCallEngine
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.google.android.material.button.MaterialButton
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val server = PanelServer()
    private val app get() = OnPbxApplication.appComponent
    /**
     * Read once when the test instance is created, unlike the app getter above it.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.addUser("acme.test", "101", "Alice", "secret")
        server.start()
        usePanel(server.port())
        goOnline()
        val context = RuntimeEnvironment.getApplication()
        useStubCallEngine()
        // getInstance throws IllegalStateException while WorkManager is not initialised; in that
        // case it is initialised with a default configuration.
        try {
            WorkManager.getInstance(context)
        } catch (e: IllegalStateException) {
            WorkManager.initialize(context, Configuration.Builder().build())
        }
        runBlocking {
            val response = app.authRemoteDataSource.get()
                .login("101@acme.test", PanelServer.sipPass("101", "acme.test", "secret"))
            val data = response.data ?: error("login failed: $response")
            app.authLocalDataSource.get().saveLoginData(data)
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    /**
     * data!! fails the test if the panel request did not succeed.
     */
    private fun unreadOnPanel() = runBlocking { app.authRemoteDataSource.get().getUnreadNotificationsInfo().data!!.unreadCount }

    /**
     * Builds the message from a raw bundle, so it carries the data keys (id, type, creation time)
     * as well as a notification title and body.
     */
    private fun push(id: String, createdAt: String) = Robolectric.setupService(FirebasePushService::class.java)
        .onMessageReceived(RemoteMessage(Bundle().apply {
            putString("notification_id", id)
            putString("notification_type", "server_reboot")
            putString("notification_created_at", createdAt)
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Server")
            putString("gcm.n.body", "Rebooted at night, call +7 900 123-45-67")
        }))

    private fun tray() = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun aPushIsStoredByTheWorkerAndShownOnTheChannelOfItsType() {
        // The tray is checked without waiting, while the stored row comes from the worker and is
        // waited for.
        push("n5", "1700000000000")

        val posted = tray()
        // The server_reboot type posts on pbx_issue_channel, and tapping the entry opens
        // NotificationsActivity.
        assertEquals(listOf("pbx_issue_channel"), posted.map { it.channelId })
        assertEquals(NotificationsActivity::class.java.name,
            shadowOf(posted[0].contentIntent).savedIntent.component!!.className)
        waitFor { runBlocking { app.userDao.get().getNotificationById("n5") } != null }
        val stored = runBlocking { app.userDao.get().getNotificationById("n5") }!!
        // The stored message is the body, and the timestamp is the creation string, unchanged.
        assertEquals("Rebooted at night, call +7 900 123-45-67" to "1700000000000", stored.message to stored.timestamp)
    }

    @Test
    fun pushesTenSecondsApartKeepTheirOwnTimesAndBothStayInTheTrayEachOpeningItsOwn() {
        // The two pushes are 10 000 ms apart. Both must remain as separate tray entries, each with
        // its own id extra, and each must be stored with its own time.
        push("n6", "1700000000000")
        push("n7", "1700000010000")

        assertEquals(2, tray().size)
        assertEquals(setOf("n6", "n7"), tray().map { shadowOf(it.contentIntent).savedIntent.getStringExtra("id") }.toSet())
        fun stored(id: String) = runBlocking { app.userDao.get().getNotificationById(id) }?.timestamp
        waitFor { stored("n6") != null && stored("n7") != null }
        assertEquals("1700000000000" to "1700000010000", stored("n6") to stored("n7"))
    }

    @Test
    fun theListShowsThePanelsNotificationsAndReadAllClearsTheUnreadCount() {
        // Two unread text notifications on the panel; the first one's id is kept so its local row
        // can be checked later.
        val first = server.addNotification("acme.test", "text", "First", "One", null, null)
        server.addNotification("acme.test", "text", "Second", "Two", null, null)
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview_notifications)

        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(2, unreadOnPanel())

        // What the menu's "clear all" does
        ViewModelProvider(activity)[NotificationsViewModel::class.java].onClearNotificationsClick()

        // Clearing must set the panel's unread count to 0 and mark the local row as read.
        waitFor { unreadOnPanel() == 0 }
        waitFor { runBlocking { app.userDao.get().getNotificationById(first) }?.isRead == true }
    }

    @Test
    fun aTextNotificationOpensItsScreenWithItsTextAndLink() {
        val id = server.addNotification("acme.test", "text", "Offer", "Call us: 8 800 555-35-35", null, "https://example.org/offer")
        val intent = NotificationsActivity.IntentBuilder.createIntent(context, id, "text", "Call us: 8 800 555-35-35", "Offer", 1_700_000_000L)
        val controller = Robolectric.buildActivity(NotificationsActivity::class.java, intent).setup()

        // Opened with a notification's intent, the list starts that notification's screen at once.
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(TextNotificationActivity::class.java.name, opened.component!!.className)
        // Turned, the list does not open the notification it came with again
        controller.recreate()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // The screen is built from the intent the list started.
        val screen = Robolectric.buildActivity(TextNotificationActivity::class.java, opened).setup().get()

        assertEquals("Offer", screen.findViewById<TextView>(R.id.textview_title).text.toString())
        assertEquals("Call us: 8 800 555-35-35", screen.findViewById<TextView>(R.id.textview_message).text.toString())
        // For this notification, which has a link, the action button must show the details label;
        // opening the screen must also bring the unread count to 0.
        waitFor { screen.findViewById<MaterialButton>(R.id.button_action).text.toString() == screen.getString(R.string.details) }
        waitFor { unreadOnPanel() == 0 }
    }

    @Test
    fun aPersonalRecommendationOpensItsReportWithItsCountsAndCharts() {
        // JSON for one group of calls: the count and the unique count are both count, Monday gets
        // monday, Sunday gets 1 and every other day 0.
        fun calls(count: Int, monday: Int) = """{"count":$count,"unique_count":$count,"call_wait_time_avg":2.5,
            "call_talk_time_avg":60,"call_talk_time_sum":600,"not_contacted_count":1,"monday_count":$monday,
            "tuesday_count":0,"wednesday_count":0,"thursday_count":0,"friday_count":0,"saturday_count":0,"sunday_count":1}"""
        // Incoming 7 with 6 on Monday, outgoing 4 with 3 on Monday, missed 3 with 2 on Monday, and
        // vox null.
        val data = """{"period":{"from":1,"to":2},"incoming":${calls(7, 6)},"outgoing":${calls(4, 3)},"missed":${calls(3, 2)},"vox":null}"""
        val id = server.addNotification("acme.test", "personal_recommendation", "Week", "", data, null)
        val intent = NotificationsActivity.IntentBuilder.createIntent(context, id, "personal_recommendation", "", "Week", 1_700_000_000L)
        val opened = shadowOf(Robolectric.buildActivity(NotificationsActivity::class.java, intent).setup().get()).nextStartedActivity
        val screen = Robolectric.buildActivity(PersonalRecommendationNotificationActivity::class.java, opened).setup().get()

        waitFor { screen.findViewById<TextView>(R.id.textview_incoming_calls).text.toString() == "7" }
        assertEquals("6", screen.findViewById<TextView>(R.id.textview_monday_incoming).text.toString())
        // A call_wait_time_avg of 2.5 is shown as 00:00:02, in whole seconds.
        assertEquals("00:00:02", screen.findViewById<TextView>(R.id.textview_average_call_wait).text.toString())
        val chart = screen.findViewById<HorizontalBarChart>(R.id.bar_chart_missed)
        // Only Sunday (1) and Monday (2) are non-zero in the missed set, and they appear at x=0
        // and x=6.
        assertEquals(listOf(0f to 1f, 6f to 2f), chart.data!!.dataSets[0].entries.filter { it.y > 0 }.map { it.x to it.y })
        // Drawing the chart onto a 300x200 bitmap must not throw.
        chart.draw(Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)))
        waitFor { unreadOnPanel() == 0 }
    }

    @Test
    fun notificationsThePanelNoLongerHasLeaveTheirScreensEmpty() {
        // The id "gone" does not exist on the panel, so loading it must leave the button text and
        // the score data null.
        val text = Intent(context, TextNotificationActivity::class.java).putExtra("id", "gone").putExtra("title", "Offer")
        val textModel = ViewModelProvider(Robolectric.buildActivity(TextNotificationActivity::class.java, text).setup().get())[TextNotificationViewModel::class.java]
        runBlocking { textModel.loadTextNotification("gone") }
        assertNull(textModel.buttonText.value)

        val score = Intent(context, QualityScoreNotificationActivity::class.java).putExtra("id", "gone").putExtra("title", "Score")
        val scoreModel = ViewModelProvider(Robolectric.buildActivity(QualityScoreNotificationActivity::class.java, score).setup().get())[QualityScoreNotificationViewModel::class.java]
        runBlocking { scoreModel.loadQualityScoreNotification("gone") }
        assertNull(scoreModel.scoreData.value)
    }

    @Test
    fun aQualityScoreOpensItsCardWithTheScoreClientAndWorker() {
        // Score 4 and a worker with uid 101. The worker line is the uid and the name joined by a
        // space, and the score is shown through quality_score_format.
        val data = """{"score":4,"call_at":1700000000000,"phone":"+79001234567","user":{"uid":101,"name":"Alice"}}"""
        val id = server.addNotification("acme.test", "quality_score", "Score", "", data, null)
        val intent = NotificationsActivity.IntentBuilder.createIntent(context, id, "quality_score", "", "Score", 1_700_000_000L)
        val opened = shadowOf(Robolectric.buildActivity(NotificationsActivity::class.java, intent).setup().get()).nextStartedActivity
        val screen = Robolectric.buildActivity(QualityScoreNotificationActivity::class.java, opened).setup().get()

        waitFor { screen.findViewById<TextView>(R.id.textview_client_number).text.toString() == "+79001234567" }
        assertEquals("101 Alice", screen.findViewById<TextView>(R.id.textview_worker).text.toString())
        assertEquals(screen.getString(R.string.quality_score_format, "4"), screen.findViewById<TextView>(R.id.textview_score).text.toString())
    }
}
