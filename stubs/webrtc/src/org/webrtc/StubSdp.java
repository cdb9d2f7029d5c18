/*
 * Part of the WebRTC engine stand-in (see StubPeerConnectionFactory): writes and reads the audio SDP
 * (RFC 4566 / JSEP form) that the stand-in engine offers and answers. No media is sent.
 */
package org.webrtc;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubSdp {
    private static final SecureRandom RANDOM = new SecureRandom();

    // payload type -> rtpmap, in order of preference
    private static final Map<String, String> CODECS = new LinkedHashMap<>();

    static {
        CODECS.put("111", "opus/48000/2");
        CODECS.put("0", "PCMU/8000");
        CODECS.put("8", "PCMA/8000");
        CODECS.put("101", "telephone-event/8000");
    }

    final String ufrag = token(4);
    final String pwd = token(22);
    private final long sessionId = Math.abs(RANDOM.nextLong() >> 2);
    /**
     * Hashes random bytes rather than a DTLS certificate, as a real engine's fingerprint does, so
     * no DTLS handshake can match it.
     */
    private final String fingerprint = fingerprint();
    private int version = 1;

    // A local description: the offer (remoteOffer == null) or the answer to remoteOffer
    String write(String remoteOffer, boolean sending, long ssrc, String cname) {
        List<String> payloads = new ArrayList<>(CODECS.keySet());
        String setup = "actpass";
        String mid = "0";
        if (remoteOffer != null) {
            List<String> offered = payloadTypes(remoteOffer);
            payloads.retainAll(offered);
            setup = "active";
            String remoteMid = attribute(remoteOffer, "mid");
            if (remoteMid != null) mid = remoteMid;
        }
        StringBuilder sdp = new StringBuilder();
        line(sdp, "v=0");
        line(sdp, "o=- " + sessionId + " " + (version++) + " IN IP4 127.0.0.1");
        line(sdp, "s=-");
        line(sdp, "t=0 0");
        line(sdp, "a=group:BUNDLE " + mid);
        line(sdp, "a=msid-semantic: WMS");
        line(sdp, "m=audio 9 UDP/TLS/RTP/SAVPF " + String.join(" ", payloads));
        line(sdp, "c=IN IP4 0.0.0.0");
        line(sdp, "a=rtcp:9 IN IP4 0.0.0.0");
        line(sdp, "a=ice-ufrag:" + ufrag);
        line(sdp, "a=ice-pwd:" + pwd);
        line(sdp, "a=fingerprint:sha-256 " + fingerprint);
        line(sdp, "a=setup:" + setup);
        line(sdp, "a=mid:" + mid);
        line(sdp, sending ? "a=sendrecv" : "a=recvonly");
        line(sdp, "a=rtcp-mux");
        for (String payload : payloads) {
            line(sdp, "a=rtpmap:" + payload + " " + CODECS.get(payload));
            if (payload.equals("111")) line(sdp, "a=fmtp:111 minptime=10;useinbandfec=1");
            if (payload.equals("101")) line(sdp, "a=fmtp:101 0-16");
        }
        if (sending) line(sdp, "a=ssrc:" + ssrc + " cname:" + cname);
        return sdp.toString();
    }

    // Answer text for an offer, as a far end (a PBX) would write it
    public static String answer(String offer) {
        return new StubSdp().write(offer, true, Math.abs(RANDOM.nextInt()), token(16));
    }

    // Offer text, as a far end calling the app would write it
    public static String offer() {
        return new StubSdp().write(null, true, Math.abs(RANDOM.nextInt()), token(16));
    }

    // A description is usable when it has a version line and an audio section with a shared codec
    public static boolean isValid(String sdp) {
        if (sdp == null || !sdp.startsWith("v=0")) return false;
        List<String> payloads = payloadTypes(sdp);
        payloads.retainAll(CODECS.keySet());
        return !payloads.isEmpty();
    }

    public static List<String> payloadTypes(String sdp) {
        List<String> types = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=audio ")) {
                String[] parts = line.trim().split(" ");
                for (int i = 3; i < parts.length; i++) types.add(parts[i]);
            }
        }
        return types;
    }

    public static String attribute(String sdp, String name) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=" + name + ":")) return line.substring(name.length() + 3).trim();
        }
        return null;
    }

    public static List<String> candidates(String sdp) {
        List<String> found = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=candidate:")) found.add(line.substring(2).trim());
        }
        return found;
    }

    private static void line(StringBuilder sdp, String line) {
        sdp.append(line).append("\r\n");
    }

    static String token(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return token.toString();
    }

    private static String fingerprint() {
        try {
            byte[] key = new byte[32];
            RANDOM.nextBytes(key);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) hex.append(':');
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
