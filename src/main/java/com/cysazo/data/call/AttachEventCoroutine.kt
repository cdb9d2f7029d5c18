/*
 * Suspend function object run on an attach event. It logs the event, replaces the handler's
 * pending invite with the attached remote SDP and caller, and then answers through the handler.
 */
package com.cysazo.data.call

import kotlinx.coroutines.CoroutineScope
import app.log.Logger

class AttachEventCoroutine(
    private val originatorUUID: String,
    private val handler: CallHandler,
    private val callId: String,
    private val remoteSdp: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Logger.log("${Thread.currentThread().name} | CallHandler-onAttachEvent() | originatorUUID: $originatorUUID, sessionId:${handler.sessionId}, callId:$callId, remoteSdp:$remoteSdp")

        // Only the gateway info of the previous invite is carried over
        handler.pendingInvite = CallHandler.IncomingCallInfo(
            remoteSdp = remoteSdp,
            callerUUID = originatorUUID,
            gatewayInfo = handler.pendingInvite?.gatewayInfo,
            isDisplayHackEnabled = null
        )

        // Runs after pendingInvite is replaced, so the answer sees the new invite. Its null
        // isDisplayHackEnabled fails the == true check in RemoteDescriptionCoroutine, so onDisplay
        // is skipped there.
        handler.internalAnswer()
    }
}
