/*
 * Robolectric tests for the call history lists and the details screen, run against a panel server
 * with one user. setUp starts the server, logs in, stores the login and keeps its accessKey. The
 * details test expects that key as the Authorization header both on the recording the player
 * fetches and on the download request. Rows go straight into the DAO through call(), and numbers()
 * reads the first page of a list's paging source.
 */
package com.cysazo.ui.call_history

import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import androidx.paging.PagingSource
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.api.model.CallRecord
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.CallHistoryWithContact
import com.cysazo.ui.call_history_info.CallHistoryInfoViewModel
import com.cysazo.goOnline
import com.cysazo.usePanel
import com.cysazo.useStubCallEngine
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class CallHistoryTest {
    private val server = PanelServer()
    private val app get() = OnPbxApplication.appComponent
    /**
     * Set in setUp from the login data; compared with the Authorization headers sent to the server
     * and to DownloadManager.
     */
    private lateinit var accessKey: String

    @Before
    fun setUp() {
        server.addUser("acme.test", "101", "Alice", "secret")
        server.start()
        usePanel(server.port())
        goOnline()
        val context = RuntimeEnvironment.getApplication()
        useStubCallEngine()
        runBlocking {
            val response = app.authRemoteDataSource.get()
                .login("101@acme.test", PanelServer.sipPass("101", "acme.test", "secret"))
            val data = response.data ?: error("login failed: $response")
            app.authLocalDataSource.get().saveLoginData(data)
            accessKey = data.accessKey
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * At most 200 rounds: each round moves the looper clock 25 ms and then sleeps 25 ms, so the
     * wait lasts about 5 s of wall time and 5 s of looper time before it fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            // The clock moves on too: the player's thread waits on it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    @Suppress("UNCHECKED_CAST")
    private fun numbers(source: Any?) = runBlocking {
        val page = (source as PagingSource<Int, CallHistoryWithContact>)
            .load(PagingSource.LoadParams.Refresh(null, 30, false)) as PagingSource.LoadResult.Page
        page.data.map { it.callHistory.number }
    }

    /**
     * A missed row is marked as not from me, and any other row as outgoing; the contact is null
     * and the trunk name fixed, which the details test checks.
     */
    private fun call(number: String, missed: Boolean, at: Long, duration: Long = 0) = CallHistory(
        isFromMe = !missed, isInternal = false, isMissed = missed, number = number, contactId = null,
        duration = duration, amoName = null, trunkName = "Main line", creationTimestamp = at)

    @Test
    fun allShowsEveryCallMissedOnlyTheMissedOnesAndTheBadgeCountsThem() {
        runBlocking {
            app.contactDao.get().insert(call("+79001234567", missed = false, at = 1_000))
            app.contactDao.get().insert(call("102", missed = true, at = 2_000))
        }
        val viewModel = CallHistoryViewModel()

        // The row at 2000 comes before the one at 1000. The missed source keeps only 102, and the
        // badge count becomes 1.
        assertEquals(listOf("102", "+79001234567"), numbers(AllCallsSource(viewModel).invoke()))
        assertEquals(listOf("102"), numbers(MissedCallsSource(viewModel).invoke()))
        waitFor { viewModel.missedCallsCount.value?.peekContent() == 1 }
    }

    @Test
    fun detailsShowTheEntryPlayTheRecordingFromThePanelAndDownloadIt() {
        // Registers recording rec7 on the panel, and insertWithRecord links it to the history row.
        server.addRecording("acme.test", "rec7", 3)
        val history = call("+79001234567", missed = false, at = 1_000, duration = 65_000)
        runBlocking { app.contactDao.get().insertWithRecord(history, "rec7") }
        val viewModel = CallHistoryInfoViewModel()

        // The first row of a new table gets id 1.
        viewModel.loadDetails(CallHistoryWithContact(history.copy(id = 1), null))

        // The details are read only once the record state has reached IDLE.
        waitFor { viewModel.recordStateLiveData.value == CallRecord.State.IDLE }
        val details = viewModel.callDetailsLiveData.value!!.peekContent()
        // The row is from me and not missed, so its type shows as outgoing.
        assertEquals(R.string.outgoing, details.callTypeRes)
        assertEquals("+79001234567", details.whom)
        assertEquals("Main line", details.trunk)
        assertEquals("https://panel.test.telephony.example:${server.port()}/api/internal/v1/calls/download/rec7/rec.mp3",
            viewModel.url)
        // Takes requests the server received until one for rec.mp3, which has to carry the login's
        // access key.
        val played = generateSequence { server.takeRequest() }.first { it.path!!.endsWith("rec.mp3") }
        assertEquals(accessKey, played.getHeader("Authorization"))

        viewModel.onDownloadClick()
        val downloads = RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        waitFor { shadowOf(downloads).requestCount == 1 }
        // The download id is not returned here, so ids 0 to 2 are tried and the first request
        // found is checked; firstNotNullOf throws if none of them exists.
        val request = shadowOf((0L..2L).firstNotNullOf { shadowOf(downloads).getRequest(it) })
        assertEquals(viewModel.url, request.uri.toString())
        assertEquals(accessKey, request.requestHeaders.first { it.first == "Authorization" }.second)
    }
}
