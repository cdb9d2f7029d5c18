/*
 * Robolectric tests drive the call screen through outgoing and incoming calls against a local
 * Verto server and a panel server, checking what the screen shows, what reaches the server and
 * what lands in call history. setUp starts Verto with the user, hands its port to the panel, logs
 * in through the app's auth data source, stores the login and then takes the call handler from
 * useStubCallEngine; tearDown ends that session and stops both servers. outgoingCall and
 * ringingScreen bring each test to a live call or to a ringing screen. await runs the main
 * looper's due tasks between polls, so results posted from the servers' threads reach the screens.
 */
package com.cysazo.ui.call

import android.Manifest
import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.paging.PagingSource
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.call.fragment.CallFragment
import app.call.fragment.IncomingCallFragment
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.call.CallHandler
import com.cysazo.data.db.model.CallHistoryWithContact
import com.cysazo.data.db.model.Contact
import androidx.recyclerview.widget.RecyclerView
import ui.transfer.TransferBottomSheet
import com.cysazo.service.FirebasePushService
import com.cysazo.goOnline
import com.cysazo.usePanel
import com.cysazo.useStubCallEngine
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.panel.PanelServer
import verto.VertoServer

// The call screens against the panel, Verto and WebRTC stand-ins (stubs/)
@RunWith(RobolectricTestRunner::class)
class CallScreenTest {
    /**
     * Built here but started only in setUp, after its vertoPort is set from the Verto server.
     */
    private val panel = PanelServer()
    /**
     * Set in setUp before the panel starts, because the panel is given this server's port.
     */
    private lateinit var verto: VertoServer
    /**
     * lateinit, so tearDown checks isInitialized and skips endSession when setUp failed before
     * this was assigned.
     */
    private lateinit var handler: CallHandler
    /**
     * Getters, so each read goes to the current application and its component.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val app get() = OnPbxApplication.appComponent

    @Before
    fun setUp() {
        // Verto has to be started first: panel.vertoPort reads verto.port() before the panel
        // itself starts.
        verto = VertoServer.startLocal()
        verto.addUser("101@acme.test", "secret")
        panel.addUser("acme.test", "101", "Alice", "secret")
        panel.vertoPort = verto.port().toString()
        panel.start()
        usePanel(panel.port())
        goOnline()
        // Granted before any screen opens, so the call path's permission checks pass.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        runBlocking {
            // The password is the one PanelServer.sipPass derives from user, domain and secret;
            // checkNotNull fails setUp with the whole result when no data came back.
            val result = app.authRemoteDataSource.get()
                .login("101@acme.test", PanelServer.sipPass("101", "acme.test", "secret"))
            val data = checkNotNull(result.data) { "login: $result" }
            app.authLocalDataSource.get().saveLoginData(data)
        }
        // Kept so the tests can read the call state and so tearDown can end the session.
        handler = useStubCallEngine()
        // A WorkManager of this test's application (the one of an earlier test would start activities on that one)
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
    }

    @After
    fun tearDown() {
        if (::handler.isInitialized) handler.endSession()
        verto.stop(1000)
        panel.stop()
        // Clears the delegate set in setUp, so a later test does not get this test's WorkManager.
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Polls for at most 15 s of wall time, once every 20 ms; each round first runs the tasks the
     * main looper has due, then checks, and the test fails with "timed out" if the condition never
     * holds.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * Reads the first page straight from the DAO's paging source with a Refresh of key null and
     * load size 30; a result that is not a Page makes the cast throw.
     */
    private fun history(): List<CallHistoryWithContact> = runBlocking {
        @Suppress("UNCHECKED_CAST")
        val page = (app.contactDao.get().getPagedCallHistory() as PagingSource<Int, CallHistoryWithContact>)
            .load(PagingSource.LoadParams.Refresh(null, 30, false)) as PagingSource.LoadResult.Page
        page.data
    }

    /**
     * The session must be CONNECTED before the screen opens; the activity is then built for number
     * 200 and the helper waits for IN_CALL. single() fails if the server holds no call or more
     * than one.
     */
    private fun outgoingCall(): Pair<CallActivity, VertoServer.Call> {
        assertTrue(runBlocking { handler.startSession(null) })
        await { handler.getCallState() == CallHandler.CallState.CONNECTED }
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val intent = CallActivity.create(context, "200", "Bob", null, false, false)
        val activity = Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
        await { handler.getCallState() == CallHandler.CallState.IN_CALL }
        return activity to verto.calls().single()
    }

    /**
     * Builds a data message of type call, with the originator uuid and caller fields, and hands it
     * to a newly set-up FirebasePushService in the same way a delivered push would arrive.
     */
    private fun pushCall(uuid: String) {
        val push = RemoteMessage.Builder("app@fcm.example")
            .setData(mapOf("type" to "call", "verto_h_originator_uuid" to uuid, "caller_id_number" to "300",
                "caller_id_name" to "Carol", "verto_h_caller_domain" to "acme.test"))
            .build()
        Robolectric.setupService(FirebasePushService::class.java).onMessageReceived(push)
    }

    // A push, the worker and the server's invite open the ringing screen with the caller
    private fun ringingScreen(name: String = "Carol"): CallActivity {
        // uuid-7 is used both in the push and in the server's invite, and the invite is sent only
        // once the push has brought the handler to CONNECTED.
        pushCall("uuid-7")
        await { handler.getCallState() == CallHandler.CallState.CONNECTED }
        verto.invite("101@acme.test", "uuid-7", "300", "Carol")
        var started: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the lambda keeps it for the
        // assertions below.
        await { started = shadowOf(context).nextStartedActivity; started != null }
        assertEquals(CallActivity::class.java.name, started!!.component!!.className)
        assertTrue(started!!.getBooleanExtra("isIncoming", false))
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        // The activity is built from the popped intent, and with it the only fragment must be
        // IncomingCallFragment.
        val activity = Robolectric.buildActivity(CallActivity::class.java, started).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single() as IncomingCallFragment
        // The name may appear later than the number. The default is the caller id name from the
        // push, and the Amo test passes the contact name instead.
        await { (fragment.findCachedView(R.id.textview_name) as TextView).text.toString() == name }
        assertEquals("300", (fragment.findCachedView(R.id.textview_number) as TextView).text.toString())
        return activity
    }

    @Test
    fun outgoingCallShowsTheCallerAndTimerAndHangUpEndsItAndSavesItToHistory() {
        val (activity, call) = outgoingCall()
        val screen = activity.window.decorView

        assertEquals("200", call.destination)
        assertEquals("Bob", screen.findViewById<TextView>(R.id.textview_name).text.toString())
        assertEquals("200", screen.findViewById<TextView>(R.id.textview_number).text.toString())
        // Once in the call, the status line is the talk timer; 00:01 shows that it has ticked at
        // least once.
        await { screen.findViewById<TextView>(R.id.textview_status).text.toString() == "00:01" }

        screen.findViewById<View>(R.id.imageview_call_decline).performClick()

        await { call.state == VertoServer.CallState.ENDED }
        await { activity.isFinishing }
        // single(): the outgoing call must be the only history row.
        val saved = history().single().callHistory
        assertEquals("200", saved.number)
        assertTrue(saved.isFromMe && !saved.isMissed)
        // The talk time in milliseconds, as the details screen reads it
        assertTrue("${saved.duration}", saved.duration >= 1000L && saved.duration % 1000L == 0L)
    }

    @Test
    fun theCallInfoViewRebuiltKeepsTheTimerGoing() {
        val (activity, _) = outgoingCall()
        val parent = activity.supportFragmentManager.fragments.single() as CallFragment
        // Detaching and reattaching the info child fragment destroys its view and builds a new
        // one. The timer must keep running in the new view, and the regex accepts 00:01 to 00:09.
        parent.childFragmentManager.beginTransaction().detach(parent.callInfoFragment).commitNow()
        parent.childFragmentManager.beginTransaction().attach(parent.callInfoFragment).commitNow()

        val status = activity.window.decorView.findViewById<TextView>(R.id.textview_status)
        await { status.text.matches(Regex("00:0[1-9]")) }
    }

    @Test
    fun inCallKeypadDigitReachesTheServerAsDtmf() {
        val (activity, call) = outgoingCall()
        val screen = activity.window.decorView

        screen.findViewById<View>(R.id.imageview_dialpad).performClick()
        // Waits for key 5 to be enabled once the dialpad opens, and only then presses it.
        await { screen.findViewById<View>(R.id.button_number_five).isEnabled }
        screen.findViewById<View>(R.id.button_number_five).performClick()

        // The digit has to arrive at the server as DTMF and also appear in the dialpad's field.
        await { call.dtmf == listOf("5") }
        await { screen.findViewById<EditText>(R.id.edittext_phone).text.toString() == "5" }
    }

    @Test
    fun muteHoldAndSpeakerChangeTheirStateAndShowIt() {
        val (activity, call) = outgoingCall()
        val screen = activity.window.decorView

        // All three toggles are pressed together and then checked one by one: mute disables the
        // local audio track, hold puts the server call in HELD, and speaker turns speakerphone on.
        screen.findViewById<View>(R.id.textview_mute).performClick()
        screen.findViewById<View>(R.id.textview_hold).performClick()
        screen.findViewById<View>(R.id.imageview_speakers).performClick()

        await { screen.findViewById<View>(R.id.textview_mute).isSelected }
        assertTrue(!handler.audioTrack.enabled())
        await { call.state == VertoServer.CallState.HELD && screen.findViewById<View>(R.id.textview_hold).isSelected }
        await { screen.findViewById<View>(R.id.imageview_speakers).isSelected }
        assertTrue(handler.audioManager.isSpeakerphoneOn)
    }

    @Test
    fun choosingAColleagueInTheTransferSheetTransfersTheCallToTheirNumber() {
        // The contact's SIP id has the user part 102, and it is the only contact the transfer
        // sheet can list.
        runBlocking { app.contactDao.get().insert(Contact("c2", "Bob", sipId = "102@acme.test")) }
        val (activity, call) = outgoingCall()

        activity.findViewById<View>(R.id.textview_transfer).performClick()

        val callScreen = activity.supportFragmentManager.fragments.single() as CallFragment
        var sheet: TransferBottomSheet? = null
        // The sheet is looked up by its tag "123" in the call fragment's child manager, and the
        // wait lasts until its adapter holds exactly that one contact.
        await { sheet = callScreen.childFragmentManager.findFragmentByTag("123") as TransferBottomSheet?; sheet?.contactsAdapter?.itemCount == 1 }
        val list = sheet!!.findViewCached<RecyclerView>(R.id.recyclerview_contacts)!!
        // Without a layout pass the list has no view holders, and
        // findViewHolderForAdapterPosition(0) would return null, so the list is measured and laid
        // out at 480x800.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The transfer target is the number part of the SIP id, 102; after that the call ends and
        // the screen finishes.
        await { call.transferredTo == "102" }
        await { call.state == VertoServer.CallState.ENDED && activity.isFinishing }
    }

    @Test
    fun answeringTheRingingCallSwitchesToTheCallScreen() {
        val activity = ringingScreen()

        activity.findViewById<View>(R.id.imageview_call_answer).performClick()

        await { handler.getCallState() == CallHandler.CallState.IN_CALL }
        await { activity.supportFragmentManager.fragments.singleOrNull() is CallFragment }
        // Answering moves the server's single call to ACTIVE.
        assertEquals(VertoServer.CallState.ACTIVE, verto.calls().single().state)
    }

    @Test
    fun decliningTheRingingCallSendsByeAndSavesAMissedCall() {
        val activity = ringingScreen()

        activity.findViewById<View>(R.id.imageview_call_decline).performClick()

        // Declining ends the server's call and saves the call from 300 as missed.
        await { verto.calls().single().state == VertoServer.CallState.ENDED }
        await { activity.isFinishing }
        val saved = history().single().callHistory
        assertEquals("300", saved.number)
        assertTrue(saved.isMissed)
    }

    @Test
    fun inACallWithANumberUnknownToAmoCrmTheButtonsCreateTheContactAndLeadAndThenOpenThem() {
        panel.enableAmo("acme.test", "101", "9001")
        val (activity, _) = outgoingCall()
        val contact = activity.findViewById<View>(R.id.button_contact)
        val lead = activity.findViewById<View>(R.id.button_lead)
        // Both buttons must become visible. Neither is activated yet, because number 200 has no
        // contact or lead.
        await { contact.visibility == View.VISIBLE && lead.visibility == View.VISIBLE }
        assertTrue(!contact.isActivated && !lead.isActivated)

        // Each click creates the entry, and the button is activated once that is done.
        contact.performClick()
        await { contact.isActivated }
        lead.performClick()
        await { lead.isActivated }

        val repository = app.callRepository.get()
        // Afterwards the repository returns links containing /contacts/detail/ and /leads/detail/
        // for 200.
        assertTrue(runBlocking { repository.getAmoContact("200") }.data!!.link!!.contains("/contacts/detail/"))
        assertTrue(runBlocking { repository.getAmoLead("200") }.data!!.link!!.contains("/leads/detail/"))
        // A second click on the activated lead opens its link. The wait pops started intents until
        // it finds one with ACTION_VIEW.
        lead.performClick()
        var started: Intent? = null
        await { started = shadowOf(context).nextStartedActivity; started?.action == Intent.ACTION_VIEW }
        assertTrue(started!!.dataString!!.contains("/leads/detail/"))
    }

    @Test
    fun theRingingScreenShowsTheCallersAmoCrmContactName() {
        panel.enableAmo("acme.test", "101", "9001")
        // A contact for 300 is created beforehand, so the ringing screen must show its name rather
        // than the caller id name from the push.
        runBlocking { app.callRepository.get().createAmoContact("Carol Amo", "300", "9001") }

        ringingScreen("Carol Amo")
    }
}
