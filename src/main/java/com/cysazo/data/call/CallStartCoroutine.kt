/*
 * Sends a call invite after a one-second pause, gives up if the call was dropped meanwhile, and
 * otherwise moves the handler to WAITING_MEDIA.
 */
package com.cysazo.data.call

import kotlinx.coroutines.delay
import java.util.UUID

class CallStartCoroutine(private val handler: CallHandler, private val localSdp: String, private val destination: String) {
    suspend fun run() {
        delay(1000)
        if (handler.getCallState() == CallHandler.CallState.NOT_CONNECTED) return
        handler.callId = UUID.randomUUID().toString()
        // Null session or call IDs are sent as empty strings.
        handler.callSocketHandler.sendCallInvite(handler.appendCandidatesToSdp(localSdp), destination, handler.sessionId ?: "", handler.callId ?: "")
        handler.setCallState(CallHandler.CallState.WAITING_MEDIA)
    }
}
