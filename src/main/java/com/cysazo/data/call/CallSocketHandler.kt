/*
 * Keeps one WebSocket to a call server and exchanges Verto JSON-RPC messages over it. openSocket
 * builds the socket from stored login data, attaches the listeners and resets the request id
 * counter, and connectAndStart then connects it. Incoming text frames are parsed into CallEvent,
 * acknowledged if they are Verto requests, and passed to the CallEventListener set in openSocket.
 * Each send method serializes a CallEvent with the next request id and writes it to the socket, so
 * openSocket must run first. When the socket drops with reconnect set, or the network reports
 * Connected while the socket is open, a job on the IO dispatcher recreates and reconnects the
 * socket.
 */
package com.cysazo.data.call

import android.content.Context
import com.google.gson.Gson
import com.cysazo.R
import com.cysazo.data.call.model.CallEvent
import com.cysazo.data.call.model.CallInfo
import com.cysazo.data.call.model.CallParameters
import connectivity.ConnectivityProvider
import app.data.dao.AuthDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Singleton
import app.log.Logger
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketState
import ssl.CustomSslSocketFactory
import java.net.URI
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext

@Singleton
class CallSocketHandler(
        private val authDao: AuthDao,
        private val gson: Gson,
        private val connectivityProvider: ConnectivityProvider,
        private val appContext: Context,
) : CoroutineScope {

    /**
     * Holds the latest recreate job so that disconnect and the connectivity listener can cancel
     * it.
     */
    private var connectionJob: Job? = null
    /**
     * Plain launch calls would run on the main thread, but both launches here pass Dispatchers.IO
     * explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
    /**
     * Both lateinit fields are set only in openSocket, so any send method or socket callback that
     * runs before openSocket throws UninitializedPropertyAccessException.
     */
    private lateinit var socket: WebSocket
    private lateinit var eventListener: CallEventListener
    /**
     * Reset to 0 in openSocket and read with incrementAndGet, so the first request after each open
     * gets id 1, the next gets 2, and so on.
     */
    private val requestIdCounter: AtomicLong = AtomicLong(0)

    private val connectivityListener =
            object : ConnectivityProvider.Listener {
                override fun onStateChange(state: ConnectivityProvider.State) {
                    Logger.log("${Thread.currentThread().name} | CallSocketHandler-ConnectivityListener-onStateChange() | state: $state")
                    if (state is ConnectivityProvider.State.Connected) {
                        // Network events can arrive before a socket exists, and this check keeps
                        // them from touching the uninitialized field.
                        if (this@CallSocketHandler::socket.isInitialized) {
                            val isOpen = socket.state == WebSocketState.OPEN
                            if (isOpen) {
                                eventListener.onReconnecting()
                                val previousJob = connectionJob
                                if (previousJob != null) {
                                    // A still-active earlier recreate job is cancelled before a
                                    // new one is launched, so a stale job's result does not
                                    // replace the new connection job in connectionJob.
                                    if (previousJob.isActive) {
                                        previousJob.cancel(null)
                                    }
                                }
                                connectionJob = launch(Dispatchers.IO) { recreateSocket(this@CallSocketHandler) }
                            }
                        }
                    }
                }
            }

    private val socketListener =
            object : WebSocketAdapter() {
                override fun onConnected(websocket: WebSocket, headers: Map<String, List<String>>) {
                    eventListener.onSocketConnected()
                }

                override fun onTextMessage(websocket: WebSocket, eventJson: String) {
                    Logger.log("${Thread.currentThread().name} | CallSocketHandler-onTextMessage() | event: $eventJson")
                    // Malformed JSON makes Gson throw here, inside the library's listener
                    // callback, and the frame is then not dispatched.
                    val event = gson.fromJson(eventJson, CallEvent::class.java)
                    // Acknowledge every verto request by echoing its id and method
                    if (VERTO_METHODS.contains(event.method)) {
                        // The reply reuses the request's jsonRpc and id and puts the method in the
                        // result map; the !! cannot fail because the method was just found in the
                        // non-null VERTO_METHODS list.
                        socket.sendText(gson.toJson(CallEvent(event.jsonRpc, event.id, result = mapOf("method" to event.method!!))))
                    }
                    if (event.result?.get("message") == "logged in") {
                        // getValue throws NoSuchElementException if a "logged in" result has no
                        // "sessid" key.
                        eventListener.onSessionId(event.result.getValue("sessid"))
                    }
                    if (event.result?.get("action") == "toggleHold") {
                        // Only the exact value "held" gives true; any other holdState, or none at
                        // all, reports the call as not held.
                        eventListener.onHoldChanged(event.result["holdState"] == "held")
                    }
                    // Methods outside these branches, such as replies to login, are ignored here.
                    // Each !! throws NullPointerException if the server leaves out that field.
                    when (event.method) {
                        "verto.invite" -> eventListener.onInvite(
                                event.parameters!!.originatorUUID!!,
                                event.parameters.callId!!,
                                event.parameters.sdp!!,
                                event.parameters.gatewayName,
                                event.parameters.gatewayDescription,
                                event.parameters.gatewayNumber,
                                event.parameters.isDisplayHackEnabled
                        )
                        "verto.media" -> eventListener.onMedia(event.parameters!!.callId!!, event.parameters.sdp!!)
                        "verto.answer" -> eventListener.onAnswer()
                        "verto.attach" -> eventListener.onAttach(
                                event.parameters!!.originatorUUID!!,
                                event.parameters.callId!!,
                                event.parameters.sdp!!)
                        "verto.bye" -> eventListener.onBye()
                        "verto.display" -> eventListener.onDisplay()
                    }
                }

                override fun onDisconnected(websocket: WebSocket, serverCloseFrame: WebSocketFrame?, clientCloseFrame: WebSocketFrame?, reconnect: Boolean) {
                    // The socket is rebuilt only when the reconnect flag is true; otherwise a
                    // disconnect produces no callback to the handler.
                    if(reconnect) {
                        eventListener.onReconnecting()
                        connectionJob = launch(Dispatchers.IO) { recreateSocket(this@CallSocketHandler) }
                    }
                }
            }

    suspend fun openSocket(handler: CallHandler) {
        // Throws NullPointerException when no login data is stored, before any socket state
        // changes.
        val loginData = authDao.getLoginData()!!
        val webRTCData = loginData.webRTCData
        val factory = WebSocketFactory()
        try {
            val sslSocketFactory = CustomSslSocketFactory.create(appContext, R.raw.mystore_ws)
            factory.sslContext = sslSocketFactory.sslContext
            factory.sslSocketFactory = sslSocketFactory
            factory.verifyHostname = false
        } catch (e: Exception) {
            // Any failure loading the certificate store from raw resources is rethrown unchecked,
            // which aborts openSocket.
            throw RuntimeException(e)
        }
        val url = String.format("wss://%s:%s", webRTCData.server, webRTCData.port)
        // The 5000 is the connect timeout passed to the library's factory.
        socket = factory.createSocket(URI.create(url), 5000)
        socket.addListener(socketListener)
        eventListener = handler
        connectivityProvider.addListener(connectivityListener)
        // Request ids restart for each new socket, while recreateSocket keeps counting.
        requestIdCounter.set(0)
    }

    suspend fun connectAndStart(handler: CallHandler) {
        openSocket(handler)
        // connect() blocks the calling thread until the handshake succeeds or throws, because this
        // function does not switch dispatcher.
        socket.connect()
    }

    fun disconnect() {
        connectionJob?.cancel(null)
        if (::socket.isInitialized) {
            // The socket listener is removed before disconnect(), so closing the socket does not
            // reach onDisconnected and start a reconnect.
            socket.removeListener(socketListener)
            connectivityProvider.removeListener(connectivityListener)
            socket.disconnect()
        }
    }

    suspend fun sendCallAnswer(sdp: String, sessionId: String, callId: String) {
        // The caller id number is the stored WebRTC user, the same value that sendLogin sends.
        val webRTCData = authDao.getLoginData()!!.webRTCData
        val json = gson.toJson(
                CallEvent(
                        JSON_RPC_VERSION,
                        requestIdCounter.incrementAndGet(),
                        "verto.answer",
                        CallParameters(
                                sessionId = sessionId,
                                sdp = sdp,
                                callInfo = CallInfo(callId = callId, callerIdNumber = webRTCData.user)
                        )
                )
        )
        Logger.log("${Thread.currentThread().name} | CallSocketHandler-sendCallAnswerEvent() | json: $json")
        socket.sendText(json)
    }

    /**
     * This function is not suspend because it needs no login data. The hang-up cause sent is
     * always "USER_BUSY", and the session id may be null.
     */
    fun sendCallHangUp(sessionId: String?, callId: String) {
        val json = gson.toJson(
                CallEvent(
                        JSON_RPC_VERSION,
                        requestIdCounter.incrementAndGet(),
                        "verto.bye",
                        CallParameters(
                                sessionId = sessionId,
                                callInfo = CallInfo(callId = callId, cause = "USER_BUSY")
                        )
                )
        )
        Logger.log("${Thread.currentThread().name} | CallSocketHandler-sendCallHangUpEvent() | json: $json")
        socket.sendText(json)
    }

    suspend fun sendCallInvite(sdp: String, destination: String, sessionId: String, callId: String) {
        val loginData = authDao.getLoginData()!!
        val webRTCData = loginData.webRTCData
        // The WebRTC user is sent as both the caller id number and the caller id name.
        val json = gson.toJson(
                CallEvent(
                        JSON_RPC_VERSION,
                        requestIdCounter.incrementAndGet(),
                        "verto.invite",
                        CallParameters(
                                sessionId = sessionId,
                                sdp = sdp,
                                callInfo = CallInfo(
                                        callId = callId,
                                        destinationNumber = destination,
                                        callerIdNumber = webRTCData.user,
                                        callerIdName = webRTCData.user
                                )
                        )))
        Logger.log("${Thread.currentThread().name} | CallSocketHandler-sendCallInviteEvent() | json: $json")
        socket.sendText(json)
    }

    suspend fun sendLogin(sessionId: String?) {
        val loginData = authDao.getLoginData()!!
        val webRTCData = loginData.webRTCData
        val json = gson.toJson(
                CallEvent(
                        JSON_RPC_VERSION,
                        requestIdCounter.incrementAndGet(),
                        "login",
                        CallParameters(
                                sessionId = sessionId,
                                login = "${webRTCData.user}@${loginData.domain}",
                                password = webRTCData.pass,
                                digest = webRTCData.digest)
                )
        )
        // The payload carries credentials, so it is not logged
        Logger.log("${Thread.currentThread().name} | CallSocketHandler-sendLoginEvent()")
        socket.sendText(json)
    }

    // DTMF digit in the running call
    fun sendNumberEvent(sessionId: String, callId: String, digit: String?) {
        // The digit may be null and is passed to Gson unchanged.
        sendCallEvent("verto.info", CallParameters(sessionId = sessionId, digit = digit, callInfo = CallInfo(callId = callId)))
    }

    // Holds or resumes the running call; the answer carries the new "holdState"
    fun sendHoldEvent(sessionId: String, callId: String) {
        sendCallEvent("verto.modify", CallParameters(sessionId = sessionId, action = "toggleHold", callInfo = CallInfo(callId = callId)))
    }

    fun sendTransferEvent(sessionId: String, callId: String, destination: String) {
        // This uses the same "verto.modify" method as hold, with action "transfer" and the
        // destination number.
        sendCallEvent("verto.modify", CallParameters(sessionId = sessionId, action = "transfer", destination = destination, callInfo = CallInfo(callId = callId)))
    }

    /**
     * This is the shared path for the in-call commands: it assigns the next id and writes the JSON
     * without waiting for a reply.
     */
    private fun sendCallEvent(method: String, parameters: CallParameters) {
        val json = gson.toJson(CallEvent(JSON_RPC_VERSION, requestIdCounter.incrementAndGet(), method, parameters))
        Logger.log("${Thread.currentThread().name} | CallSocketHandler-sendCallEvent() | json: $json")
        socket.sendText(json)
    }

    interface CallEventListener {
        fun onSessionId(sessionId: String)
        fun onInvite(originatorId: String, callId: String, sdpData: String, gatewayName: String?, gatewayDescription: String?, gatewayNumber: String?, isDisplayHackEnabled: Boolean?)
        fun onSocketConnected()
        fun onDisplay()
        fun onMedia(callId: String, sdpData: String)
        fun onAnswer()
        fun onAttach(originatorId: String, callId: String, sdpData: String)
        fun onBye()
        fun onReconnecting()
        fun onSocketConnectionFailed()
        fun onHoldChanged(isHold:Boolean)
    }

    companion object {
        /**
         * Sent as the jsonRpc field of every outgoing request.
         */
        private const val JSON_RPC_VERSION = "2.0"

        /**
         * Requests with one of these methods get the echo acknowledgement in onTextMessage, and
         * these are also the methods dispatched there.
         */
        val VERTO_METHODS = listOf("verto.invite", "verto.display", "verto.answer", "verto.bye", "verto.media", "verto.attach")

        // Builds a new socket carrying over the old one's settings and listeners, then connects it
        private fun recreateSocket(callSocket: CallSocketHandler) {
            // the new socket is in place before it connects, so the login on connect goes over it
            callSocket.socket = callSocket.socket.recreate()
            // Runs on an IO thread. A failed connect throws inside the launched job instead of
            // reaching the event listener.
            callSocket.socket.connect()
        }
    }
}
