/*
 * Verto signalling stand-in: a small Verto JSON-RPC server over a TLS WebSocket on this machine, in
 * place of the PBX's Verto endpoint (which is not rebuilt here). It logs users in, keeps each call's
 * state, answers an app's verto.invite with verto.media (answer SDP) then verto.answer, ends calls on
 * verto.bye, takes DTMF (verto.info), hold and transfer (verto.modify), acknowledges as Verto does,
 * and can place a call to a logged-in app (verto.invite). Media is not carried.
 * The certificate it presents is the one in the app's R.raw.mystore_ws (key in verto-server.p12).
 */
package verto;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.webrtc.StubSdp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Keeps users and call state only in in-memory maps of this process, and routes no dialled number
 * anywhere: the server itself answers each outbound invite from the app after a fixed delay,
 * unless the call ended first.
 */
public class VertoServer extends WebSocketServer {
    public static final String KEY_STORE = "stubs/verto-server/verto-server.p12";
    private static final char[] KEY_STORE_PASSWORD = "verto-stub".toCharArray();

    public enum CallState { RINGING, EARLY, ACTIVE, HELD, ENDED }

    // One call leg between the server and a logged-in client
    public static final class Call {
        public final String callId;
        public final String login;
        public final boolean inbound;
        public final String destination;
        public volatile String localSdp;
        public volatile String remoteSdp;
        public volatile CallState state;
        public volatile String cause;
        public volatile String transferredTo;
        public final List<String> dtmf = Collections.synchronizedList(new ArrayList<>());

        Call(String callId, String login, boolean inbound, String destination, CallState state) {
            this.callId = callId;
            this.login = login;
            this.inbound = inbound;
            this.destination = destination;
            this.state = state;
        }
    }

    private static final class Session {
        String sessid;
        String login;
    }

    private final Gson gson = new Gson();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong requestId = new AtomicLong(1000);
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * A fixed delay stands in for the far end picking up, where a real callee answers only when
     * someone takes the call, or never.
     */
    public volatile long ringMillis = 300;

    public VertoServer(int port) throws Exception {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(sslContext()));
    }

    // Starts on a free port of the loopback address and waits until it listens
    public static VertoServer startLocal() throws Exception {
        VertoServer server = new VertoServer(0);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("verto server did not start");
        return server;
    }

    public static void main(String[] args) throws Exception {
        VertoServer server = new VertoServer(Integer.parseInt(args[0]));
        for (int i = 1; i + 1 < args.length; i += 2) server.addUser(args[i], args[i + 1]);
        server.start();
    }

    public void addUser(String login, String password) {
        users.put(login, password);
    }

    public int port() {
        return getPort();
    }

    public Call call(String callId) {
        return calls.get(callId);
    }

    public List<Call> calls() {
        return new ArrayList<>(calls.values());
    }

    // Messages received from clients, in order (requests and acknowledgements)
    public List<JsonObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    // Places a call to the client logged in as login; returns the call id
    public String invite(String login, String originatorUuid, String callerNumber, String callerName) {
        WebSocket connection = connectionOf(login);
        if (connection == null) throw new IllegalStateException(login + " is not logged in");
        Call call = new Call(UUID.randomUUID().toString(), login, false, login, CallState.RINGING);
        call.localSdp = StubSdp.offer();
        calls.put(call.callId, call);
        JsonObject params = new JsonObject();
        params.addProperty("callID", call.callId);
        params.addProperty("sdp", call.localSdp);
        params.addProperty("caller_id_number", callerNumber);
        params.addProperty("caller_id_name", callerName);
        params.addProperty("callee_id_number", login);
        params.addProperty("display_direction", "outbound");
        params.addProperty("verto_h_originator_uuid", originatorUuid);
        params.addProperty("verto_h_gateway_number", callerNumber);
        request(connection, "verto.invite", params);
        return call.callId;
    }

    // Ends a call from the server side
    public void bye(String callId, String cause) {
        Call call = calls.get(callId);
        WebSocket connection = call == null ? null : connectionOf(call.login);
        if (call == null || connection == null) return;
        call.state = CallState.ENDED;
        call.cause = cause;
        JsonObject params = new JsonObject();
        params.addProperty("callID", callId);
        params.addProperty("cause", cause);
        request(connection, "verto.bye", params);
    }

    @Override
    public void stop(int timeout) throws InterruptedException {
        scheduler.shutdownNow();
        super.stop(timeout);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        sessions.put(connection, new Session());
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        sessions.remove(connection);
    }

    @Override
    public void onError(WebSocket connection, Exception ex) {
        System.err.println("verto server: " + ex);
    }

    @Override
    public void onMessage(WebSocket connection, String text) {
        JsonObject message = gson.fromJson(text, JsonObject.class);
        received.add(message);
        if (!message.has("method")) return; // an acknowledgement of one of our requests
        String method = message.get("method").getAsString();
        JsonElement id = message.get("id");
        JsonObject params = message.has("params") ? message.getAsJsonObject("params") : new JsonObject();
        Session session = sessions.get(connection);
        if (!method.equals("login") && (session == null || session.login == null)) {
            error(connection, id, -32000, "Authentication Required");
            return;
        }
        switch (method) {
            case "login":
                login(connection, id, session, params);
                break;
            case "verto.invite":
                invite(connection, id, session, params);
                break;
            case "verto.answer":
                answer(connection, id, params);
                break;
            case "verto.bye":
                clientBye(connection, id, params);
                break;
            case "verto.info":
                info(connection, id, params);
                break;
            case "verto.modify":
                modify(connection, id, params);
                break;
            default:
                error(connection, id, -32601, "Method not found");
        }
    }

    private void login(WebSocket connection, JsonElement id, Session session, JsonObject params) {
        String login = string(params, "login");
        String password = string(params, "passwd");
        if (login == null || password == null || !password.equals(users.get(login))) {
            error(connection, id, -32001, "Authentication Failure");
            return;
        }
        session.login = login;
        session.sessid = string(params, "sessid") != null ? string(params, "sessid") : UUID.randomUUID().toString();
        JsonObject result = new JsonObject();
        result.addProperty("message", "logged in");
        result.addProperty("sessid", session.sessid);
        result(connection, id, result);
    }

    // The app calls out: CALL CREATED, then the far end's answer SDP (verto.media), then verto.answer
    private void invite(WebSocket connection, JsonElement id, Session session, JsonObject params) {
        String callId = dialogCallId(params);
        String sdp = string(params, "sdp");
        if (callId == null || !StubSdp.isValid(sdp)) {
            error(connection, id, -32602, "Invalid call parameters");
            return;
        }
        JsonObject dialog = params.getAsJsonObject("dialogParams");
        Call call = new Call(callId, session.login, true, string(dialog, "destination_number"), CallState.RINGING);
        call.remoteSdp = sdp;
        calls.put(callId, call);
        JsonObject result = new JsonObject();
        result.addProperty("callID", callId);
        result.addProperty("message", "CALL CREATED");
        result(connection, id, result);
        scheduler.schedule(() -> farEndAnswers(connection, call), ringMillis, TimeUnit.MILLISECONDS);
    }

    // The dialled party picks up after ringMillis
    private void farEndAnswers(WebSocket connection, Call call) {
        if (call.state != CallState.RINGING || !connection.isOpen()) return;
        String callId = call.callId;
        // The answer SDP is made here from the app's offer by StubSdp and is not negotiated with
        // any real far end; the call passes through EARLY to ACTIVE at once, with no time between
        // the two messages.
        call.localSdp = StubSdp.answer(call.remoteSdp);
        call.state = CallState.EARLY;
        JsonObject media = new JsonObject();
        media.addProperty("callID", callId);
        media.addProperty("sdp", call.localSdp);
        request(connection, "verto.media", media);

        call.state = CallState.ACTIVE;
        JsonObject answer = new JsonObject();
        answer.addProperty("callID", callId);
        request(connection, "verto.answer", answer);
    }

    // The app answers a call the server placed
    private void answer(WebSocket connection, JsonElement id, JsonObject params) {
        Call call = calls.get(String.valueOf(dialogCallId(params)));
        String sdp = string(params, "sdp");
        if (call == null || call.state != CallState.RINGING || !StubSdp.isValid(sdp)) {
            error(connection, id, -32002, "CALL DOES NOT EXIST");
            return;
        }
        call.remoteSdp = sdp;
        call.state = CallState.ACTIVE;
        JsonObject result = new JsonObject();
        result.addProperty("callID", call.callId);
        result.addProperty("message", "CALL ANSWERED");
        result(connection, id, result);
        JsonObject display = new JsonObject();
        display.addProperty("callID", call.callId);
        display.addProperty("display_name", call.destination);
        request(connection, "verto.display", display);
    }

    private void clientBye(WebSocket connection, JsonElement id, JsonObject params) {
        Call call = liveCall(connection, id, params);
        if (call == null) return;
        JsonObject dialog = params.getAsJsonObject("dialogParams");
        call.state = CallState.ENDED;
        call.cause = dialog != null && string(dialog, "cause") != null ? string(dialog, "cause") : "NORMAL_CLEARING";
        JsonObject result = new JsonObject();
        result.addProperty("callID", call.callId);
        result.addProperty("message", "CALL ENDED");
        result.addProperty("cause", call.cause);
        result(connection, id, result);
    }

    private void info(WebSocket connection, JsonElement id, JsonObject params) {
        Call call = liveCall(connection, id, params);
        if (call == null) return;
        String digits = string(params, "dtmf");
        if (digits == null || !digits.matches("[0-9*#A-D]+")) {
            error(connection, id, -32602, "INVALID DTMF");
            return;
        }
        // Digits are only recorded on the call for later inspection; nothing is played or passed
        // on to another party.
        for (char digit : digits.toCharArray()) call.dtmf.add(String.valueOf(digit));
        JsonObject result = new JsonObject();
        result.addProperty("message", "SENT");
        result(connection, id, result);
    }

    private void modify(WebSocket connection, JsonElement id, JsonObject params) {
        Call call = liveCall(connection, id, params);
        if (call == null) return;
        String action = string(params, "action");
        JsonObject result = new JsonObject();
        result.addProperty("callID", call.callId);
        result.addProperty("action", action);
        if ("toggleHold".equals(action) || "hold".equals(action) || "unhold".equals(action)) {
            boolean hold = "hold".equals(action) || ("toggleHold".equals(action) && call.state == CallState.ACTIVE);
            // Only the recorded state changes here; no media stream is held or resumed.
            call.state = hold ? CallState.HELD : CallState.ACTIVE;
            result.addProperty("holdState", hold ? "held" : "active");
        } else if ("transfer".equals(action) && string(params, "destination") != null) {
            // The destination is only stored; no new call is placed to it.
            call.transferredTo = string(params, "destination");
            result.addProperty("message", "CALL TRANSFERRED");
        } else {
            error(connection, id, -32602, "INVALID ACTION");
            return;
        }
        result(connection, id, result);
        // The call is handed on: the app's leg ends as any server-side hang-up does
        if (call.transferredTo != null) bye(call.callId, "BLIND_TRANSFER");
    }

    private Call liveCall(WebSocket connection, JsonElement id, JsonObject params) {
        Call call = calls.get(String.valueOf(dialogCallId(params)));
        Session session = sessions.get(connection);
        if (call == null || call.state == CallState.ENDED || !call.login.equals(session.login)) {
            error(connection, id, -32002, "CALL DOES NOT EXIST");
            return null;
        }
        return call;
    }

    private static String dialogCallId(JsonObject params) {
        JsonObject dialog = params.has("dialogParams") ? params.getAsJsonObject("dialogParams") : null;
        String callId = dialog == null ? null : string(dialog, "callID");
        return callId != null ? callId : string(params, "callID");
    }

    private static String string(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private WebSocket connectionOf(String login) {
        for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
            if (login.equals(entry.getValue().login)) return entry.getKey();
        }
        return null;
    }

    private void request(WebSocket connection, String method, JsonObject params) {
        JsonObject message = new JsonObject();
        message.addProperty("jsonrpc", "2.0");
        message.addProperty("id", requestId.incrementAndGet());
        message.addProperty("method", method);
        message.add("params", params);
        connection.send(gson.toJson(message));
    }

    private void result(WebSocket connection, JsonElement id, JsonObject result) {
        JsonObject message = new JsonObject();
        message.addProperty("jsonrpc", "2.0");
        message.add("id", id);
        message.add("result", result);
        connection.send(gson.toJson(message));
    }

    private void error(WebSocket connection, JsonElement id, int code, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", text);
        JsonObject message = new JsonObject();
        message.addProperty("jsonrpc", "2.0");
        message.add("id", id);
        message.add("error", error);
        connection.send(gson.toJson(message));
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(new File(KEY_STORE))) {
            keyStore.load(input, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
