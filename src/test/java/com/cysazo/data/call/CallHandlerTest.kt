package com.cysazo.data.call

import app.data.dao.AuthDao
import com.cysazo.data.api.model.LoginData
import com.cysazo.data.api.model.WebRTCData
import com.cysazo.data.call.model.GatewayInfo
import com.google.gson.Gson
import connectivity.ConnectivityProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.webrtc.StubPeerConnectionFactory
import verto.VertoServer

// Calls through CallHandler/CallSocketHandler against the Verto and WebRTC stand-ins (stubs/)
@RunWith(RobolectricTestRunner::class)
class CallHandlerTest {
    private lateinit var server: VertoServer
    private lateinit var handler: CallHandler
    /**
     * Always reports connected; reconnect() dispatches a change so the socket handler reacts as to
     * a network switch.
     */
    private class NetworkState : ConnectivityProvider() {
        override val isConnected = true
        fun reconnect() = dispatchChange(true)
    }
    private val connectivity = NetworkState()

    @Before
    fun setUp() {
        server = VertoServer.startLocal()
        server.addUser("101@pbx.test", "secret")
        // Fields run id, domain, server, refresh and access keys, their two expiry values, then
        // WebRTC server, password, user, port and digest; user 101 on pbx.test with "secret"
        // matches the account added above.
        val loginData = LoginData(1, "pbx.test", "127.0.0.1", "r", "a", 0, 0,
            WebRTCData("127.0.0.1", "secret", "101", server.port().toString(), null))
        val authDao = object : AuthDao {
            override suspend fun getLoginData() = loginData
            override suspend fun saveLoginData(data: LoginData) = Unit
            override suspend fun clearAuthData() = Unit
        }
        val app = RuntimeEnvironment.getApplication()
        handler = CallHandler(app, authDao, CallSocketHandler(authDao, Gson(), connectivity, app), StubPeerConnectionFactory.creator(app))
    }

    @After
    fun tearDown() {
        handler.endSession()
        server.stop(1000)
    }

    /**
     * Polls every 20 ms for up to 10 s, then asserts, so a timeout fails showing the state
     * actually reached.
     */
    private fun awaitState(state: CallHandler.CallState) {
        val end = System.currentTimeMillis() + 10_000
        while (handler.getCallState() != state && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(state, handler.getCallState())
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    /**
     * startSession(null) opens the session with no pushed call to wait for; call("200") must then
     * reach IN_CALL, and single() fails unless the server holds exactly one call.
     */
    private fun placeCall(): VertoServer.Call {
        assertTrue(runBlocking { handler.startSession(null) })
        awaitState(CallHandler.CallState.CONNECTED)
        assertTrue(runBlocking { handler.call("200") })
        awaitState(CallHandler.CallState.IN_CALL)
        return server.calls().single()
    }

    @Test
    fun outgoingCallIsInvitedWithSdpAndCandidatesAndReachesInCall() {
        val call = placeCall()

        assertEquals("200", call.destination)
        await { call.state == VertoServer.CallState.ACTIVE }
        assertTrue(call.remoteSdp.contains("m=audio"))
        // The offer the server received has an audio section and at least one UDP candidate line.
        assertTrue(call.remoteSdp.contains("a=candidate:") && call.remoteSdp.contains(" udp "))
        // verto.media's answer SDP became the remote description
        await { handler.peerConnection.remoteDescription?.description == call.localSdp }
        val invite = server.received().first { it.has("method") && it["method"].asString == "verto.invite" }
        assertTrue(invite.getAsJsonObject("params")["sessid"].asString.startsWith("android##"))
    }

    @Test
    fun hangUpSendsByeWithTheCallIdAndEndsTheSession() {
        val call = placeCall()

        handler.hangUp()

        // hangUp drops the handler back to NOT_CONNECTED and ends the call on the server with
        // cause USER_BUSY.
        awaitState(CallHandler.CallState.NOT_CONNECTED)
        await { call.state == VertoServer.CallState.ENDED }
        assertEquals("USER_BUSY", call.cause)
    }

    @Test
    fun dtmfDigitReachesTheServer() {
        val call = placeCall()

        handler.sendNumber("5")

        await { call.dtmf == listOf("5") }
    }

    @Test
    fun holdTogglesOnTheServerAndIsReportedToTheListeners() {
        val call = placeCall()
        // await reads this list on the test thread while the listener adds to it, hence a
        // copy-on-write list.
        val holds = java.util.concurrent.CopyOnWriteArrayList<Boolean>()
        handler.addActionsListener(object : CallHandler.ActionsListener {
            override fun onGatewayInfo(info: GatewayInfo) = Unit
            override fun onMuteChanged(isMuted: Boolean) = Unit
            override fun onSpeakerChanged(isSpeakerOn: Boolean) = Unit
            override fun onHoldChanged(isHeld: Boolean) { holds.add(isHeld) }
        })

        handler.toggleHold()
        await { holds == listOf(true) }
        handler.toggleHold()
        await { holds == listOf(true, false) }

        // Two toggles report true then false, while the server keeps the call ACTIVE throughout.
        assertEquals(VertoServer.CallState.ACTIVE, call.state)
    }

    @Test
    fun inviteFromThePushedCallerIsAnsweredWithSdp() {
        assertTrue(runBlocking { handler.startSession("uuid-1") })
        awaitState(CallHandler.CallState.CONNECTED)

        // The invite carries the same uuid given to startSession, so the handler waits for a local
        // answer.
        val callId = server.invite("101@pbx.test", "uuid-1", "300", "Caller")
        awaitState(CallHandler.CallState.WAITING_LOCAL_ANSWER)
        assertTrue(runBlocking { handler.internalAnswer() })

        awaitState(CallHandler.CallState.IN_CALL)
        assertEquals(VertoServer.CallState.ACTIVE, server.call(callId).state)
        assertTrue(server.call(callId).remoteSdp.contains("a=candidate:"))
    }

    @Test
    fun inviteFromAnotherCallerIsRejectedAndTheSessionKeepsWaiting() {
        assertTrue(runBlocking { handler.startSession("uuid-1") })
        awaitState(CallHandler.CallState.CONNECTED)

        // uuid-2 differs from the session's uuid-1, so the call is ended on the server and the
        // handler stays CONNECTED.
        val callId = server.invite("101@pbx.test", "uuid-2", "300", "Caller")

        await { server.call(callId).state == VertoServer.CallState.ENDED }
        assertEquals(CallHandler.CallState.CONNECTED, handler.getCallState())
    }

    @Test
    fun networkChangeDuringACallRecreatesTheSocketAndTheCallGoesOn() {
        val call = placeCall()
        // Login messages so far, so the wait below can require exactly one more after the network
        // change.
        val logins = server.received().count { it.has("method") && it["method"].asString == "login" }

        connectivity.reconnect()

        await { server.received().count { it.has("method") && it["method"].asString == "login" } == logins + 1 }
        // The call outlives the new socket: still IN_CALL, and hangUp still ends it on the server.
        awaitState(CallHandler.CallState.IN_CALL)
        handler.hangUp()
        await { call.state == VertoServer.CallState.ENDED }
    }
}
