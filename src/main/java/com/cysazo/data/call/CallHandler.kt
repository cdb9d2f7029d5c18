/*
 * Runs one WebRTC audio call session over a signalling socket, tracking its progress in an atomic
 * CallState that changes only through setCallState. startSession builds the engine, ICE servers,
 * peer connection and audio track, then connects the socket. Socket callbacks move the state on:
 * login yields CONNECTED, an invite waits for internalAnswer, and call() starts an outgoing offer.
 * onMedia, onAnswer and onDisplay lead to IN_CALL. endSession releases the native objects and
 * clears the ids, the invite and the candidates. call() and internalAnswer need a finished
 * startSession, because peerConnection and the audio objects are assigned there.
 */
package com.cysazo.data.call

import android.content.Context
import android.media.AudioManager
import android.telecom.TelecomManager
import androidx.collection.arrayMapOf
import com.cysazo.data.call.model.GatewayInfo
import app.data.dao.AuthDao
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SessionDescription
import app.call.webrtc.AddStateListenerAction
import app.call.webrtc.ClearStateListenersAction
import app.call.webrtc.HangUpAction
import app.call.webrtc.InviteHandlingAction
import app.call.webrtc.RemoveStateListenerAction
import app.call.webrtc.SessionDescriptionObserver
import app.call.webrtc.RemoteDescriptionObserver
import com.neovisionaries.ws.client.WebSocketException

/**
 * Coroutines launched here run on Dispatchers.Default unless another dispatcher is passed; the
 * scope's context holds no Job, so nothing in this class cancels them.
 */
class CallHandler @JvmOverloads constructor(
    appContext: Context,
    private val authDao: AuthDao,
    @JvmField internal val callSocketHandler: CallSocketHandler,
    // Builds the WebRTC engine: the device's native one unless another is given
    private val createPeerConnectionFactory: () -> PeerConnectionFactory = nativePeerConnectionFactory
) : CoroutineScope, CallSocketHandler.CallEventListener {

    /**
     * The identity check works because the default argument is this very companion lambda; any
     * other lambda, even one with the same body, skips initialization.
     */
    init {
        // The native library is loaded only for the native engine
        if (createPeerConnectionFactory === nativePeerConnectionFactory)
        PeerConnectionFactory.initialize(
            PeerConnectionFactory
                .InitializationOptions
                .builder(appContext)
                .createInitializationOptions()
        )
    }

    /**
     * Incoming calls go CONNECTED, WAITING_LOCAL_ANSWER (onInvite), LOCAL_ANSWER (internalAnswer);
     * outgoing ones go CONNECTED, LOCAL_CALL (call); onMedia moves WAITING_MEDIA to MEDIA,
     * onAnswer or onDisplay set IN_CALL, and endSession returns to NOT_CONNECTED.
     */
    enum class CallState {
        NOT_CONNECTED,
        CONNECTING,
        RECONNECTING,
        CONNECTED,
        WAITING_LOCAL_ANSWER,
        LOCAL_ANSWER,
        LOCAL_CALL,
        WAITING_MEDIA,
        MEDIA,
        IN_CALL
    }

    /**
     * Set by an accepted onInvite and cleared by endSession; the hold, transfer and number
     * commands send it.
     */
    @JvmField internal var callId: String? = null
    /**
     * Set by onSessionId after socket login; internalAnswer refuses to answer while it is null.
     */
    @JvmField internal var sessionId: String? = null
    /**
     * Kept from startSession; onInvite accepts an invite only from this same caller.
     */
    @JvmField internal var callerUuid: String? = null

    /**
     * Assigned only in startSession, so any use before it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var peerConnection: PeerConnection
    private lateinit var peerConnectionFactory: PeerConnectionFactory

    /**
     * The nullable cast lets a missing service yield null, which onInvite treats as no ongoing
     * call.
     */
    private val telecomManager = appContext.getSystemService(Context.TELECOM_SERVICE) as TelecomManager?

    @JvmField internal var callState = AtomicReference(CallState.NOT_CONNECTED)
    /**
     * Holds null until the first onReconnecting; onSessionId restores this state after a
     * successful re-login.
     */
    private var stateBeforeReconnect = AtomicReference<CallState>()
    /**
     * Changed by actions launched on Main and iterated on Main in setCallState, so both happen on
     * the same thread.
     */
    @JvmField internal var stateListeners = ArrayList<StateListener>()

    /**
     * Present from an accepted invite until endSession; internalAnswer takes its SDP,
     * addActionsListener its gateway info.
     */
    internal var pendingInvite: IncomingCallInfo? = null

    /**
     * Added to on the caller's thread but cleared on Main in endSession.
     */
    @JvmField internal var actionsListeners = ArrayList<ActionsListener>()

    /**
     * Created with the track in startSession and disposed in endSession.
     */
    private lateinit var audioSource: AudioSource
    internal lateinit var audioTrack: AudioTrack

    @JvmField internal val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Copies offerOptions into the mandatory constraints, giving two pairs:
     * OfferToReceiveAudio=true and OfferToReceiveVideo=false, which ask for an audio-only offer in
     * call().
     */
    internal val mediaConstraints = MediaConstraints().apply {
        mandatory.run {
            val list = ArrayList<MediaConstraints.KeyValuePair>(offerOptions.size)

            offerOptions.forEach { (k, v) ->
                list.add(MediaConstraints.KeyValuePair(k, v))
            }

            addAll(list)
        }
    }

    /**
     * Read by appendCandidatesToSdp and emptied by endSession so candidates never leak into the
     * next session.
     */
    internal val iceCandidates = ArrayList<IceCandidate>()

    override val coroutineContext: CoroutineContext get() = Dispatchers.Default

    /**
     * Called on the Main dispatcher with the state that setCallState was given.
     */
    interface StateListener {
        fun onCallStateChanged(state: CallState)
    }

    interface ActionsListener {
        fun onGatewayInfo(info: GatewayInfo)
        fun onMuteChanged(isMuted: Boolean)
        fun onSpeakerChanged(isSpeakerOn: Boolean)
        fun onHoldChanged(isHeld: Boolean)
    }

    /**
     * Snapshot of an accepted invite, kept until the user answers or the session ends.
     */
    internal data class IncomingCallInfo(
        val remoteSdp: String,
        val callerUUID: String,
        val gatewayInfo: GatewayInfo?,
        val isDisplayHackEnabled: Boolean?
    )

    /**
     * A duplicate listener is ignored; a new one gets the current gateway info at once, or an
     * empty GatewayInfo() when no invite is pending.
     */
    fun addActionsListener(actionsListener: ActionsListener) {
        if (!actionsListeners.contains(actionsListener)) {
            actionsListeners.add(actionsListener)

            actionsListener.onGatewayInfo(pendingInvite?.gatewayInfo ?: GatewayInfo())
        }
    }

    fun addStateListener(stateListener: StateListener) {
        // Launched on Main so the list is changed on the same thread that iterates it in
        // setCallState.
        launch(Dispatchers.Main, block = suspendBlock(AddStateListenerAction(this, stateListener, null)))
    }

    fun clearStateListeners() {
        launch(Dispatchers.Main, block = suspendBlock(ClearStateListenersAction(this, null)))
    }

    fun hangUp() {
        launch(block = suspendBlock(HangUpAction(this, null)))
    }

    // Refuses the pending incoming call with verto.bye, then ends the session
    fun declineCall() {
        // The hang-up message needs both ids; without them only the local teardown through onBye
        // runs.
        if (sessionId != null && callId != null) {
            callSocketHandler.sendCallHangUp(sessionId, callId!!)
        }
        onBye()
    }

    /**
     * Returns false unless the state is CONNECTED. Setting LOCAL_CALL before the offer makes any
     * second call return false. True only means the offer was requested; createOffer finishes
     * asynchronously and hands the result, with destinationNumber, to CreateOfferCallback.
     */
    suspend fun call(destinationNumber: String): Boolean {
        if (!(callState.get() == CallState.CONNECTED && callState.get() != CallState.LOCAL_CALL)) {
            return false
        }

        setCallState(CallState.LOCAL_CALL)
        withContext(Dispatchers.IO) {
            peerConnection.createOffer(
                SessionDescriptionObserver(
                    this@CallHandler,
                    CreateOfferCallback(
                        this@CallHandler,
                        destinationNumber
                    )
                ), mediaConstraints
            )
        }
        return true
    }

    fun endSession() {
        // Runs only once per session: a repeat call, or an onBye or connection failure reached
        // after this point, finds NOT_CONNECTED and does nothing.
        if (callState.get() != CallState.NOT_CONNECTED) {
            Logger.log(
                ("${Thread.currentThread().name} | CallHandler-endSession() | callerUuidId: " + callerUuid
                        + ", sessionId:" + sessionId
                        + ", callId:" + callId)
            )

            // The state goes first, so listeners are told of the end even if a dispose below
            // throws.
            setCallState(CallState.NOT_CONNECTED)
            // The first exception skips the remaining disposals, but the ids, candidates and
            // speaker are still reset below.
            try {
                callSocketHandler.disconnect()
                peerConnection.dispose()
                audioSource.dispose()
                peerConnectionFactory.dispose()
            } catch (ignored: Exception) {
            }

            sessionId = null
            callId = null
            callerUuid = null
            pendingInvite = null

            iceCandidates.clear()

            audioManager.isSpeakerphoneOn = false

            launch(Dispatchers.Main) {
                actionsListeners.clear()
            }
        }
    }

    /**
     * Needs a pending invite plus both ids. It sets LOCAL_ANSWER, then applies the invite SDP as
     * the remote OFFER on the IO dispatcher, and RemoteDescriptionCoroutine continues once it is
     * set. True means the description was submitted; false only logs the missing values.
     */
    suspend fun internalAnswer(): Boolean {
        return if (pendingInvite != null && sessionId != null && callId != null) {
            setCallState(CallState.LOCAL_ANSWER)
            withContext(Dispatchers.IO) {
                peerConnection.setRemoteDescription(
                    RemoteDescriptionObserver(
                        this@CallHandler,
                        RemoteDescriptionCoroutine(this@CallHandler),
                        SessionDescription.Type.OFFER
                    ),
                    SessionDescription(
                        SessionDescription.Type.OFFER,
                        pendingInvite!!.remoteSdp
                    )
                )
                true
            }
        } else {
            Logger.log(
                "${Thread.currentThread().name} | CallHandler-internalAnswer()-info | sessionId:" + sessionId + ", callId:" +
                        callId + ", remoteSdp:" + pendingInvite?.remoteSdp
            )
            false
        }
    }

    fun removeStateListener(stateListener: StateListener) {
        launch(Dispatchers.Main, block = suspendBlock(RemoveStateListenerAction(this, stateListener, null)))
    }

    suspend fun startSession(callerUuid: String?): Boolean {
        // Refuses while any session is active, so a stale call must end through endSession first.
        if (callState.get() != CallState.NOT_CONNECTED) {
            Logger.log("CallHandler-startSession() | ALREADY IN CALL")
            return false
        }

        this.callerUuid = callerUuid

        withContext(Dispatchers.IO) {
            // CONNECTING is set before the socket starts, so a connection failure ends the session
            // instead of being ignored.
            setCallState(CallState.CONNECTING)

            peerConnectionFactory = createPeerConnectionFactory()

            // Requires stored login data; its WebRTC server and port become the first ICE server.
            val loginData = authDao.getLoginData()!!
            val webRTCData = loginData.webRTCData

            // For server "x" and port 3478 this gives "stun:x:3478", followed by the five fixed
            // STUN URLs.
            val servers = arrayListOf("stun:${webRTCData.server}:${webRTCData.port}")
            servers.addAll(stunServers)

            val iceServers = ArrayList<PeerConnection.IceServer>()
            for (server in servers) {
                iceServers.add(PeerConnection.IceServer.builder(server).createIceServer())
            }

            val rtcConfig = PeerConnection.RTCConfiguration(iceServers)
            // Unified Plan is the SDP mode in which addTrack below attaches the audio track.
            rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN

            // createPeerConnection returns null on failure, which the !! turns into a
            // NullPointerException.
            peerConnection = peerConnectionFactory.createPeerConnection(
                rtcConfig, IceCandidateObserver(this@CallHandler)
            )!!

            Logger.log(
                "${Thread.currentThread().name} | CallHandler-startSession() | PEER CONNECTION CREATED | callerUuidId: $callerUuid" +
                        ", sessionId:$sessionId, callId:$callId"
            )

            val factory = peerConnectionFactory
            audioSource = factory.createAudioSource(MediaConstraints())
            audioTrack = factory.createAudioTrack("ARDAMSa0", audioSource)

            audioManager.isSpeakerphoneOn = false
            peerConnection.addTrack(audioTrack)

            // The socket is started last so that its callbacks find the peer connection and track
            // ready. Only these two exceptions are caught; both go through
            // onSocketConnectionFailed, which ends the session while the state is CONNECTING.
            try {
                callSocketHandler.connectAndStart(this@CallHandler)
            } catch (e: WebSocketException) {
                Logger.log("${Thread.currentThread().name} | CallHandler-startSession()-exception | e: $e")
                onSocketConnectionFailed()
            } catch (timeout: SocketTimeoutException) {
                onSocketConnectionFailed()
            }

            Logger.log(
                "${Thread.currentThread().name} | CallHandler-startSession() | callerUuidId: " + callerUuid
                        + ", sessionId:" + sessionId
                        + ", callId:" + callId
            )
        }

        // A socket that failed to connect has ended the session above.
        return callState.get() != CallState.NOT_CONNECTED
    }

    /**
     * The new value is stored at once, but listeners hear of it later on Main, so getCallState may
     * already report a newer state than the one being delivered.
     */
    internal fun setCallState(newState: CallState) {
        callState.set(newState)

        launch(Dispatchers.Main) {
            stateListeners.forEach {
                it.onCallStateChanged(newState)
                Logger.log("${Thread.currentThread().name} | CallHandler-CallStateListener | $it")
            }
        }

        Logger.log(
            "${Thread.currentThread().name} | CallHandler-updateCallState() | newState:$newState" +
                    " | callerUuidId: " + callerUuid
                    + ", sessionId:" + sessionId
                    + ", callId:" + callId
        )
    }

    override fun onSocketConnected() {
        launch {
            Logger.log(
                "${Thread.currentThread().name} | CallHandler-onSocketConnect() | callerUuidId: " + callerUuid
                        + ", sessionId:" + sessionId
                        + ", callId:" + callId
            )

            // A new random device id is made on every connection, including reconnects.
            val deviceId = "android##${UUID.randomUUID()}"
            callSocketHandler.sendLogin(deviceId)
        }
    }

    override fun onSocketConnectionFailed() {
        Logger.log(
            "${Thread.currentThread().name} | CallHandler-onSocketConnectionFailed() | callerUuidId: " + callerUuid
                    + ", sessionId:" + sessionId
                    + ", callId:" + callId
        )

        // A failure while connecting ends the session; during IN_CALL, reconnect also ends it;
        // every other state ignores it.
        when (callState.get()) {
            CallState.CONNECTING -> endSession()
            CallState.IN_CALL -> reconnect()
            else -> {
                //do_nothing
            }
        }
    }

    override fun onReconnecting() {
        Logger.log(
            "${Thread.currentThread().name} | CallHandler-onSocketDisconnect() | callerUuidId: " + callerUuid
                    + ", sessionId:" + sessionId
                    + ", callId:" + callId
        )

        // Saved before switching so that onSessionId can put the call back where it was.
        stateBeforeReconnect.set(callState.get())
        setCallState(CallState.RECONNECTING)
    }

    override fun onSessionId(sessionId: String) {
        this.sessionId = sessionId

        Logger.log(
            "${Thread.currentThread().name} | CallHandler-onLoginEvent() | sessionId:" + sessionId + ", callId:" + callId
        )

        // Fresh login: CONNECTING becomes CONNECTED. CONNECTED does not match the second check, so
        // only one transition happens.
        if (callState.get() == CallState.CONNECTING) {
            setCallState(CallState.CONNECTED)
        }

        if (callState.get() == CallState.RECONNECTING) {
            setCallState(stateBeforeReconnect.get())
        }
    }

    override fun onInvite(
        callerUuid: String,
        callId: String,
        remoteSdp: String,
        gatewayName: String?,
        gatewayDescription: String?,
        gatewayNumber: String?,
        isDisplayHackEnabled: Boolean?
    ) {
        Logger.log(
            "${Thread.currentThread().name} | CallHandler-onInviteEvent() | PENDING INVITE | originatorUUID: $callerUuid, sessionId:$sessionId, callId:$callId, remoteSdp:$remoteSdp"
        )

        var result = false
        when {
            // Accepts only an invite from the uuid given to startSession while the device has no
            // ongoing call; a null telecomManager counts as no call. The current CallState is not
            // checked. Any other invite goes to InviteHandlingAction with its callId.
            this@CallHandler.callerUuid == callerUuid && telecomManager?.isInCall != true -> {
                result = true
            }
            else -> launch(block = suspendBlock(InviteHandlingAction(this, callId, null)))
        }

        if (result) {
            this.callId = callId
            val info = GatewayInfo(gatewayName, gatewayDescription, gatewayNumber)
            pendingInvite = IncomingCallInfo(
                remoteSdp,
                callerUuid,
                info,
                isDisplayHackEnabled,
            )

            // Listeners added later get the same info from addActionsListener through
            // pendingInvite.
            actionsListeners.forEach {
                it.onGatewayInfo(info)
            }

            setCallState(CallState.WAITING_LOCAL_ANSWER)
        }
    }

    override fun onMedia(callId: String, remoteSdp: String) {
        Logger.log(
            "${Thread.currentThread().name} | CallHandler-onMediaEvent() | sessionId:" + sessionId +
                    ", callId:" + callId +
                    ", remoteSdp:" + remoteSdp
        )

        // A media event is ignored unless an outgoing offer is waiting for it. It applies the
        // remote ANSWER using the event's callId rather than the stored one, and
        // MediaEventCoroutine continues afterwards.
        if (callState.get() == CallState.WAITING_MEDIA) {
            setCallState(CallState.MEDIA)

            launch {
                peerConnection.setRemoteDescription(
                    RemoteDescriptionObserver(
                        this@CallHandler,
                        MediaEventCoroutine(this@CallHandler, callId),
                        SessionDescription.Type.ANSWER
                    ),
                    SessionDescription(SessionDescription.Type.ANSWER, remoteSdp)
                )
            }
        }
    }

    override fun onAnswer() {
        Logger.log("${Thread.currentThread().name} | CallHandler-onAnswerEvent() | sessionId:$sessionId, callId:$callId")

        // Sets IN_CALL whatever the current state is; onDisplay does the same.
        setCallState(CallState.IN_CALL)
    }

    override fun onBye() {
        Logger.log("${Thread.currentThread().name} | CallHandler-onByeEvent() | sessionId:$sessionId, callId:$callId")

        endSession()
    }

    override fun onAttach(originatorUUID: String, callId: String, remoteSdp: String) {
        // AttachEventCoroutine runs on IO with the originator, callId and remote SDP of the event.
        launch(Dispatchers.IO, block = AttachEventCoroutine(originatorUUID, this, callId, remoteSdp))
    }

    override fun onDisplay() {
        Logger.log("${Thread.currentThread().name} | CallHandler-onDisplayEvent() | sessionId:$sessionId, callId:$callId")
        setCallState(CallState.IN_CALL)
    }

    override fun onHoldChanged(isHeld: Boolean) {
        Logger.log("${Thread.currentThread().name} | CallHandler-onHoldEvent() | sessionId:$sessionId, callId:$callId, isHeld:$isHeld")

        // Listeners are called on the thread that delivered the event, not on Main.
        actionsListeners.forEach {
            it.onHoldChanged(isHeld)
        }
    }

    /**
     * Only ends the session, on a Default coroutine; nothing here starts a new one.
     */
    fun reconnect() {
        launch {
            endSession()
        }
    }

    fun sendNumber(number: String?) {
        // Ignored outside IN_CALL; the !! assumes both ids are still set.
        if (callState.get() == CallState.IN_CALL) {
            callSocketHandler.sendNumberEvent(sessionId!!, callId!!, number)
        }
    }

    fun toggleHold() {
        if (callState.get() == CallState.IN_CALL) {
            callSocketHandler.sendHoldEvent(sessionId!!, callId!!)
        }
    }

    fun executeCallTransfer(number: String) {
        if (callState.get() == CallState.IN_CALL) {
            callSocketHandler.sendTransferEvent(sessionId!!, callId!!, number)
        }
    }

    // Base observer; ICE candidates are handled by subclasses.
    abstract class PeerObserver : PeerConnection.Observer {
        override fun onSignalingChange(state: PeerConnection.SignalingState?) {
            //do_nothing
        }

        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {
            //do_nothing
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {
            //do_nothing
        }

        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) {
            //do_nothing
        }

        override fun onAddStream(stream: MediaStream?) {
            //do_nothing
        }

        override fun onRemoveStream(stream: MediaStream?) {
            //do_nothing
        }

        override fun onDataChannel(channel: DataChannel?) {
            //do_nothing
        }

        override fun onRenegotiationNeeded() {
            //do_nothing
        }

        override fun onAddTrack(
            receiver: RtpReceiver?,
            streams: Array<out MediaStream>?
        ) {
            //do_nothing
        }
    }

    companion object {
        /**
         * A single shared instance, so the init block can recognise the default by identity.
         */
        private val nativePeerConnectionFactory: () -> PeerConnectionFactory = {
            PeerConnectionFactory.builder()
                .createPeerConnectionFactory()
        }

        // The coroutine bodies written out as classes (app.call.webrtc.*Action) run as launch blocks
        @Suppress("UNCHECKED_CAST")
        private fun suspendBlock(action: Any): suspend CoroutineScope.() -> Unit = action as suspend CoroutineScope.() -> Unit

        private val stunServers = listOf(
            "stun:stun.l.google.com:19302",
            "stun:stun1.l.google.com:19302",
            "stun:stun2.l.google.com:19302",
            "stun:stun3.l.google.com:19302",
            "stun:stun4.l.google.com:19302",
        )

        private val offerOptions = arrayMapOf(
            "OfferToReceiveAudio" to "true",
            "OfferToReceiveVideo" to "false"
        )
    }

    /**
     * Returns a snapshot; it may change right after.
     */
    fun getCallState(): CallState = callState.get()

    // Appends the gathered ICE candidates to the SDP as "a=" lines.
    fun appendCandidatesToSdp(localSdp: String): String {
        // With "X" and one candidate whose sdp is "c1" this returns "X\r\na=c1"; no trailing line
        // break is added, and with no candidates the input comes back unchanged.
        var sdp = localSdp
        iceCandidates.forEach {
            sdp += "\r\na=${it.sdp}"
        }

        return sdp
    }
}
