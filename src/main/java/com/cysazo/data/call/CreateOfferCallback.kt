/*
 * Receives the local SDP of an outgoing call's offer. A null SDP ends the call via onBye.
 */
package com.cysazo.data.call

import kotlinx.coroutines.launch
import app.log.Logger

class CreateOfferCallback(
    private val handler: CallHandler,
    private val phone: String,
) : (String?) -> Unit {
    override fun invoke(localSdp: String?) {
        Logger.log("${Thread.currentThread().name} | CallHandler-call()-createOffer() | phone:$phone, sessionId:${handler.sessionId}, callId:${handler.callId}, localSdp:$localSdp")

        if (localSdp == null) {
            handler.onBye()
        } else {
            // Starts the call in the handler's own coroutine scope, and invoke returns without
            // waiting for it.
            handler.launch { CallStartCoroutine(handler, localSdp, phone).run() }
        }
    }
}
