/*
 * Part of the WebRTC engine stand-in (see StubPeerConnectionFactory): a PeerConnection that keeps the
 * JSEP signaling state, writes offers and answers with StubSdp, and, once a local description is set,
 * gathers one host UDP candidate per local IPv4 address on a bound UDP port (no media flows on it).
 * Callbacks run on the stand-in's own signaling thread, as the native engine's do.
 */
package org.webrtc;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubPeerConnection extends PeerConnection {
    private final List<PeerConnection.IceServer> iceServers;
    private final PeerConnection.Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stub-webrtc-signaling");
        thread.setDaemon(true);
        return thread;
    });
    private final StubSdp sdp = new StubSdp();
    private final List<MediaStreamTrack> tracks = new ArrayList<>();
    private final List<DatagramSocket> sockets = new ArrayList<>();

    private SignalingState signalingState = SignalingState.STABLE;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean gathered;

    StubPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        super(() -> 1L);
        this.iceServers = iceServers;
        this.observer = observer;
    }

    public List<PeerConnection.IceServer> getIceServers() {
        return iceServers;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    @Override
    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    @Override
    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    @Override
    public RtpSender addTrack(MediaStreamTrack track) {
        tracks.add(track);
        // Gives null, where the real PeerConnection returns the RtpSender it creates; the track is
        // only recorded so the SDP says sendrecv.
        return null;
    }

    @Override
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        // The stream ids are dropped, where the real engine writes them into the SDP as the
        // track's msid.
        return addTrack(track);
    }

    @Override
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The constraints are ignored here and in createAnswer, unlike the real engine, which
        // reads them.
        signalingThread.execute(() -> {
            if (signalingState != SignalingState.STABLE) {
                sdpObserver.onCreateFailure("createOffer in state " + signalingState);
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeLocal(null)));
        });
    }

    @Override
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("createAnswer in state " + signalingState);
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, writeLocal(remoteDescription.description)));
        });
    }

    @Override
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        signalingThread.execute(() -> {
            SignalingState next = next(description, SignalingState.HAVE_LOCAL_OFFER, SignalingState.HAVE_REMOTE_OFFER);
            if (next == null) {
                sdpObserver.onSetFailure("setLocalDescription " + (description == null ? null : description.type) + " in state " + signalingState);
                return;
            }
            localDescription = description;
            changeSignalingState(next);
            sdpObserver.onSetSuccess();
            gatherCandidates();
        });
    }

    @Override
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        signalingThread.execute(() -> {
            SignalingState next = next(description, SignalingState.HAVE_REMOTE_OFFER, SignalingState.HAVE_LOCAL_OFFER);
            if (next == null) {
                sdpObserver.onSetFailure("setRemoteDescription " + (description == null ? null : description.type) + " in state " + signalingState);
                return;
            }
            remoteDescription = description;
            changeSignalingState(next);
            sdpObserver.onSetSuccess();
        });
    }

    @Override
    public void close() {
        signalingState = SignalingState.CLOSED;
        for (DatagramSocket socket : sockets) socket.close();
        sockets.clear();
    }

    @Override
    public void dispose() {
        close();
        signalingThread.shutdownNow();
    }

    private String writeLocal(String remoteOffer) {
        return sdp.write(remoteOffer, !tracks.isEmpty(), 1000L + Math.abs(sdp.ufrag.hashCode()), "stub" + sdp.ufrag);
    }

    // An OFFER is allowed from STABLE (state -> offerState); an ANSWER only against the other side's offer (-> STABLE)
    private SignalingState next(SessionDescription description, SignalingState offerState, SignalingState answerAgainst) {
        // Only OFFER and ANSWER are accepted; a PRANSWER always fails here, unlike the real
        // engine.
        if (description == null || !StubSdp.isValid(description.description)) return null;
        if (description.type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) return offerState;
        if (description.type == SessionDescription.Type.ANSWER && signalingState == answerAgainst) return SignalingState.STABLE;
        return null;
    }

    private void changeSignalingState(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void gatherCandidates() {
        // Gathers once per connection, IPv4 UDP host candidates only, and never uses the ICE
        // servers; the real engine also gathers IPv6, TCP, reflexive and relay candidates.
        if (gathered) return;
        gathered = true;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        int foundation = 1;
        for (InetAddress address : localAddresses()) {
            try {
                DatagramSocket socket = new DatagramSocket(0, address);
                sockets.add(socket);
                String candidate = "candidate:" + foundation + " 1 udp " + (2122260223L - foundation) + " " + address.getHostAddress() + " "
                        + socket.getLocalPort() + " typ host generation 0 ufrag " + sdp.ufrag + " network-id " + foundation;
                // The mid is fixed at "0", where the real engine uses the section's mid, which
                // here can differ after an answer takes the offer's mid.
                observer.onIceCandidate(new IceCandidate("0", 0, candidate));
                foundation++;
            } catch (SocketException e) {
                Logging.w("StubPeerConnection", "no UDP port on " + address + ": " + e);
            }
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    // IPv4 addresses of the interfaces that are up; loopback only when there is nothing else
    private static List<InetAddress> localAddresses() {
        List<InetAddress> addresses = new ArrayList<>();
        List<InetAddress> loopback = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!(address instanceof Inet4Address)) continue;
                    (address.isLoopbackAddress() ? loopback : addresses).add(address);
                }
            }
        } catch (SocketException ignored) {
        }
        return addresses.isEmpty() ? loopback : addresses;
    }
}
