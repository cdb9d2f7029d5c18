/*
 * Handles the result of applying a remote answer SDP on a media event. It logs the outcome and
 * ends the call through onBye only when applying it failed.
 */
package com.cysazo.data.call

import app.log.Logger

class MediaEventCoroutine(
    private val handler: CallHandler,
    private val callId: String,
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(success: Boolean) {
        Logger.log("${Thread.currentThread().name} | CallHandler-onMediaEvent()-setRemoteDescription() | sessionId:${handler.sessionId}, callId:$callId, remoteSdp:${handler.pendingInvite?.remoteSdp}, type:ANSWER, success:$success")

        if (!success) handler.onBye()
    }
}
