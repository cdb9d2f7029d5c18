package com.cysazo.data.call

import kotlinx.coroutines.delay
import java.util.UUID

class CallStartCoroutine(private val handler: CallHandler, private val number: String, private val callerId: String) {
    suspend fun run() {
        delay(1000)
        if (handler.callState == CallHandler.CallState.NOT_CONNECTED) return
        handler.callId = UUID.randomUUID().toString()
        handler.callSocketHandler.sendCallInvite(CallHandler.appendCandidatesToSdp(handler, number), callerId, handler.sessionId ?: "", handler.callId ?: "")
        handler.updateCallState2(CallHandler.CallState.WAITING_MEDIA)
    }
}
