/*
 * Peer observer that keeps the handler's shared iceCandidates list in step with WebRTC. Candidates
 * whose SDP mentions udp are added once, and removed candidates are dropped from the list.
 */
package com.cysazo.data.call

import app.log.Logger
import org.webrtc.IceCandidate

class IceCandidateObserver(private val handler: CallHandler) : CallHandler.PeerObserver() {
    override fun onIceCandidate(candidate: IceCandidate?) {
        // Only new UDP candidates are collected
        if (handler.iceCandidates.none { it == candidate } && candidate?.sdp?.contains("udp") == true) {
            handler.iceCandidates.add(candidate!!)
            Logger.log("${Thread.currentThread().name} | CallHandler-startSession() | newIceCandidate:$candidate | callerUuidId: ${handler.callerUuid}, sessionId:${handler.sessionId}, callId:${handler.callId}")
        }
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {
        handler.iceCandidates.removeAll(candidates!!)
    }
}
