package com.cysazo.data.call

import android.content.Context
import androidx.lifecycle.u0_2
import async.ASyncManager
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
import m4.f0_2
import m4.g0_2
import m4.j0_2
import m4.j_2
import m4.o0_2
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

    private var connectionJob: Job? = null
    override val coroutineContext: CoroutineContext
        get() = ASyncManager.mainDispatcher
    private lateinit var socket: f0_2
    private lateinit var eventListener: CallEventListener
    private val callIdCounter: AtomicLong = AtomicLong(0)

    private val connectivityListener =
            object : ConnectivityProvider.Listener {
                override fun onStateChange(state: ConnectivityProvider.State) {
                    Logger.log("${Thread.currentThread().name} | CallSocketHandler-ConnectivityListener-onStateChange() | state: $state")
                    if (state is ConnectivityProvider.State.Connected) {
                        if (this@CallSocketHandler::socket.isInitialized) {
                            val stateManager = socket.c
                            val isOpen = synchronized(stateManager) { stateManager.a == o0_2.OPEN }
                            if (isOpen) {
                                eventListener.onReconnecting()
                                val job2 = connectionJob
                                if (job2 != null) {
                                    if (job2.isActive) {
                                        job2.cancel(null)
                                    }
                                }
                                connectionJob = launch(Dispatchers.IO) { recreateSocket(this@CallSocketHandler) }
                            }
                        }
                    }
                }
            }

    private val socketListener =
            object : g0_2 {
                override fun onConnected() {
                    eventListener.onSocketConnected()
                }

                override fun z(eventJson: String) {
                    Logger.log("${Thread.currentThread().name} | CallSocketHandler-onTextMessage() | event: $eventJson")
                    val event = gson.fromJson(eventJson, CallEvent::class.java)
                    // Acknowledge every verto request by echoing its id and method
                    if (VERTO_METHODS.contains(event.method)) {
                        socket.g(gson.toJson(CallEvent(event.jsonRpc, event.id, result = mapOf("method" to event.method!!))))
                    }
                    if (event.result?.get("message") == "logged in") {
                        eventListener.onSessionId(event.result.getValue("sessid"))
                    }
                    if (event.result?.get("action") == "toggleHold") {
                        eventListener.onHoldChanged(event.result["holdState"] == "held")
                    }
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

                override fun b(reconnect: Boolean) {
                    if(reconnect) {
                        eventListener.onReconnecting()
                        connectionJob = launch(Dispatchers.IO) { recreateSocket(this@CallSocketHandler) }
                    }
                }
            }

    suspend fun openSocket(handler: CallHandler) {
        val loginData = authDao.getLoginData()!!
        val webRTCData = loginData.webRTCData
        val factory = j0_2()
        try {
            val sslSocketFactory = u0_2.c(appContext, R.raw.mystore_ws)
            factory.a.f = sslSocketFactory.sslContext
            factory.a.c = sslSocketFactory
            factory.c = false
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
        val url = String.format("wss://%s:%s", webRTCData.server, webRTCData.port)
        socket = factory.a(URI.create(url), 5000)
        val listenerManager = socket.e
        synchronized(listenerManager.b) {
            listenerManager.b.add(socketListener)
            listenerManager.c = true
        }
        eventListener = handler
        connectivityProvider.addListener(connectivityListener)
        callIdCounter.set(0)
    }

    suspend fun connectAndStart(handler: CallHandler) {
        openSocket(handler)
        socket.c()
    }

    fun disconnect() {
        connectionJob?.cancel(null)
        if (::socket.isInitialized) {
            val listenerManager = socket.e
            synchronized(listenerManager.b) {
                if (listenerManager.b.remove(socketListener)) {
                    listenerManager.c = true
                }
            }
            connectivityProvider.removeListener(connectivityListener)
            socket.d()
        }
    }

    suspend fun sendCallAnswer(callId: String?, sessionId: String?, callerId: String?) {
        val webRTCData = authDao.getLoginData()!!.webRTCData
        val json = gson.toJson(
                CallEvent(
                        JSON_RPC_VERSION,
                        callIdCounter.incrementAndGet(),
                        "verto.answer",
                        CallParameters(
                                sdp = sessionId,
                                callId = callId,
                                callInfo = CallInfo(callDestinationNumber = callerId, callerName = webRTCData.user)
                        )
                )
        )
        Logger.log("${Thread.currentThread().name} | CallSocketHandler-sendCallAnswerEvent() | json: $json")
        socket.g(json)
    }

    fun sendCallHangUp(sessionId: String?, callId: String) {
        val json = gson.toJson(
                CallEvent(
                        JSON_RPC_VERSION,
                        callIdCounter.incrementAndGet(),
                        "verto.bye",
                        CallParameters(
                                sdp = sessionId,
                                callInfo = CallInfo(callDestinationNumber = callId, byeCause = "USER_BUSY")
                        )
                )
        )
        Logger.log("${Thread.currentThread().name} | CallSocketHandler-sendCallHangUpEvent() | json: $json")
        socket.g(json)
    }

    suspend fun sendCallInvite(callId: String?, callerId: String?, sessionId: String?, destination: String?) {
        val loginData = authDao.getLoginData()!!
        val webRTCData = loginData.webRTCData
        val json = gson.toJson(
                CallEvent(
                        JSON_RPC_VERSION,
                        callIdCounter.incrementAndGet(),
                        "verto.invite",
                        CallParameters(
                                sdp = sessionId,
                                callId = callId,
                                callInfo = CallInfo(
                                        callDestinationNumber = destination,
                                        caller = webRTCData.user,
                                        destination = "${webRTCData.user}@${loginData.domain}",
                                        callerName = webRTCData.user,
                                        callerIdName = callerId
                                )
                        )))
        Logger.log("${Thread.currentThread().name} | CallSocketHandler-sendCallInviteEvent() | json: $json")
        socket.g(json)
    }

    suspend fun sendLogin(sessionId: String?) {
        val loginData = authDao.getLoginData()!!
        val webRTCData = loginData.webRTCData
        val json = gson.toJson(
                CallEvent(
                        JSON_RPC_VERSION,
                        callIdCounter.incrementAndGet(),
                        "login",
                        CallParameters(
                                sdp = sessionId,
                                userVariable = "${webRTCData.user}@${loginData.domain}",
                                loginParams = webRTCData.pass,
                                digestAuthResponse = webRTCData.digest)
                )
        )
        // The payload carries credentials, so it is not logged
        Logger.log("${Thread.currentThread().name} | CallSocketHandler-sendLoginEvent()")
        socket.g(json)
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
        fun onLoggedOut()
        fun onHoldChanged(isHold:Boolean)
    }

    companion object {
        private const val JSON_RPC_VERSION = "2.0"

        val VERTO_METHODS = listOf("verto.invite", "verto.display", "verto.answer", "verto.bye", "verto.media", "verto.attach")

        // Builds a new socket carrying over the old one's settings and listeners, then connects it
        private fun recreateSocket(callSocket: CallSocketHandler) {
            val socket = callSocket.socket
            val timeout = socket.b.c
            require(timeout >= 0) { "The given timeout value is negative." }
            val newSocket = socket.a.a(socket.d.d, timeout)
            newSocket.d = j_2(socket.d)
            val pingInterval = synchronized(socket.f_4) { socket.f_4.e }
            newSocket.f_4.a(pingInterval)
            val pongInterval = synchronized(socket.g) { socket.g.e }
            newSocket.g.a(pongInterval)
            val pingGenerator = synchronized(socket.f_4) { socket.f_4.f }
            synchronized(newSocket.f_4) { newSocket.f_4.f = pingGenerator }
            val pongGenerator = synchronized(socket.g) { socket.g.f }
            synchronized(newSocket.g) { newSocket.g.f = pongGenerator }
            newSocket.n = socket.n
            newSocket.o = socket.o
            newSocket.p = socket.p
            newSocket.q = socket.q
            newSocket.r = socket.r
            val listeners = socket.e.b
            synchronized(listeners) {
                newSocket.a(listeners)
            }
            newSocket.c()
            callSocket.socket = newSocket
        }
    }
}
