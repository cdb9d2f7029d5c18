/*
 * Stand-in for the device's WebRTC engine (the native library of io.github.webrtc-sdk cannot load on
 * the JVM). It keeps the org.webrtc types the app calls and produces real SDP text and host UDP ICE
 * candidates for the Verto exchange; it carries no audio. Given to CallHandler as its
 * createPeerConnectionFactory: CallHandler(context, authDao, socketHandler, StubPeerConnectionFactory.creator(context)).
 */
package org.webrtc;

import android.content.Context;

import java.util.List;

import kotlin.jvm.functions.Function0;

public class StubPeerConnectionFactory extends PeerConnectionFactory {
    private static final long NO_NATIVE = 1L;

    public StubPeerConnectionFactory(Context context) {
        super(markInitialized(context));
    }

    // What PeerConnectionFactory.initialize() would record, without loading the native library
    private static long markInitialized(Context context) {
        ContextUtils.initialize(context);
        NativeLibrary.initialize(libraryName -> true, "stub");
        return NO_NATIVE;
    }

    public static Function0<PeerConnectionFactory> creator(Context context) {
        return () -> new StubPeerConnectionFactory(context);
    }

    @Override
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        return new StubPeerConnection(rtcConfig.iceServers, observer);
    }

    @Override
    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return new StubPeerConnection(iceServers, observer);
    }

    @Override
    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(NO_NATIVE) {
            @Override
            public void dispose() {
            }
        };
    }

    @Override
    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new StubAudioTrack(id);
    }

    @Override
    public void dispose() {
    }

    static final class StubAudioTrack extends AudioTrack {
        private final String id;
        private boolean enabled = true;

        StubAudioTrack(String id) {
            super(NO_NATIVE);
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public String kind() {
            return AUDIO_TRACK_KIND;
        }

        @Override
        public boolean enabled() {
            return enabled;
        }

        @Override
        public boolean setEnabled(boolean enable) {
            enabled = enable;
            return true;
        }

        @Override
        public State state() {
            return State.LIVE;
        }

        @Override
        public void dispose() {
        }
    }
}
