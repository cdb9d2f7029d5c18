/*
 * Continues answering once the remote offer has been applied. The peer connection creates an
 * answer, the ICE candidates are appended to its SDP, and the result is sent over the call socket.
 * A failed offer or a null answer SDP only returns, without ending the call.
 */
package com.cysazo.data.call

import kotlinx.coroutines.delay
import app.log.Logger
import app.call.webrtc.LocalSdpObserver

class RemoteDescriptionCoroutine(
    private val handler: CallHandler,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(success: Boolean) {
        Logger.log("${Thread.currentThread().name} | CallHandler-internalAnswer()-setRemoteDescription() | sessionId:${handler.sessionId}, callId:${handler.callId}, remoteSdp:${handler.pendingInvite?.remoteSdp}, type:OFFER, success:$success")

        if (!success) return

        handler.peerConnection.createAnswer(
            LocalSdpObserver(handler) { localSdp: String? ->
                Logger.log("${Thread.currentThread().name} | CallHandler-internalAnswer()-setRemoteDescription()-createAnswer() | sessionId:${handler.sessionId}, callId:${handler.callId}, localSdp:$localSdp")

                if (localSdp == null) return@LocalSdpObserver

                // Waits one second before the candidates are appended to the answer.
                delay(1000)

                val sdp = handler.appendCandidatesToSdp(localSdp)

                // sessionId and callId must be set by now, because a null one throws here.
                handler.callSocketHandler.sendCallAnswer(
                    sdp,
                    sessionId = handler.sessionId!!,
                    callId = handler.callId!!
                )

                // Only an explicit true triggers the display step. Both false and null, the value
                // set on attach events, skip it.
                if (handler.pendingInvite?.isDisplayHackEnabled == true) {
                    Logger.log("${Thread.currentThread().name} | CallHandler-internalAnswer()-setRemoteDescription()-createAnswer()-displayHack | displayHack:${handler.pendingInvite?.isDisplayHackEnabled}")
                    handler.onDisplay()
                }
            },
            handler.mediaConstraints
        )
    }
}
