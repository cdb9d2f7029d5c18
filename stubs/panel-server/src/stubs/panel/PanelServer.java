/*
 * Stand-in of the telephony panel server (the HTTPS REST API the app calls through ApiService),
 * for tests and runs on this machine. It keeps its own state: PBX domains with users and
 * passwords, login sessions with access and refresh keys that expire, the user's DND flag,
 * notifications with read state, push and notification subscriptions, amoCRM contacts and leads,
 * the call-record module, trunks and call recordings. Every answer is computed from the request
 * and that state, wrapped as ApiResponse JSON ({statusCode, error, data, message}).
 *
 * Each panel host knows only its own domains, as the real ones do: a domain ending in ".test" is
 * served as panel.test.telephony.example, ".stage" as panel.stage.telephony.example, any other as
 * panel.telephony.example (the Host header decides). TLS uses stubs/panel-server/panel-server.p12,
 * whose certificate the app trusts through res/raw/mystore.
 *
 * In a test: new PanelServer(), addUser(...), start(); point PanelSettings.baseUrl at
 * "https://panel.telephony.example:" + port() and PanelSettings.address at "127.0.0.1".
 * Standalone: java stubs.panel.PanelServer [port] (test class path), with a demo account.
 */
package stubs.panel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class PanelServer extends Dispatcher {
    public static final String KEYSTORE = "stubs/panel-server/panel-server.p12";
    public static final String KEYSTORE_PASSWORD = "panelstub";
    static final long ACCESS_TTL = 3600;
    static final long REFRESH_TTL = 30L * 24 * 3600;
    static final int MAX_FAILED_LOGINS = 5;

    public static final class User {
        final String hashId, uid, name, password;
        boolean enabled = true, dnd;
        User(String hashId, String uid, String name, String password) {
            this.hashId = hashId; this.uid = uid; this.name = name; this.password = password;
        }
    }

    static final class Session {
        long id;
        String domain, uid, accessKey, refreshKey;
        long accessExpire, refreshExpire;
    }

    static final class Notification {
        String id, title, message, type, data, link, timestamp;
        boolean isRead;
    }

    static final class AmoContact {
        long id;
        String name, phone, responsibleUserId;
    }

    static final class Domain {
        final String name;
        final Map<String, User> users = new LinkedHashMap<>();
        final List<Notification> notifications = new ArrayList<>();
        final Set<String> notificationTokens = new LinkedHashSet<>();
        final Map<String, String> pushTokens = new LinkedHashMap<>();
        final List<AmoContact> amoContacts = new ArrayList<>();
        final Map<Long, List<Long>> amoLeads = new HashMap<>();
        final Map<String, String> amoUsers = new LinkedHashMap<>();
        final Map<String, String[]> trunks = new HashMap<>();
        final Map<String, Integer> recordings = new HashMap<>();
        boolean amoEnabled, recordEnabled = true, recordStereo;
        String recordStart = "2024-01-01";
        Domain(String name) { this.name = name; }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Domain> domains = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final MockWebServer server = new MockWebServer();
    private long clockOffset;
    private long nextId = 1;

    /** Verto stand-in that login answers point the app at (webrtc.server / webrtc.port). */
    public String vertoServer = "127.0.0.1";
    public String vertoPort = "8082";

    public static String panelHost(String domain) {
        if (domain.toLowerCase().endsWith(".test")) return "panel.test.telephony.example";
        if (domain.toLowerCase().endsWith(".stage")) return "panel.stage.telephony.example";
        return "panel.telephony.example";
    }

    /** The sip_pass the app sends for "uid@domain": md5 of "uid:domain:password" in hex. */
    public static String sipPass(String uid, String domain, String password) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((uid + ":" + domain + ":" + password).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized User addUser(String domain, String uid, String name, String password) {
        User user = new User(newKey().substring(0, 16), uid, name, password);
        domain(domain).users.put(uid, user);
        return user;
    }

    public synchronized String addNotification(String domain, String type, String title, String message, String data, String link) {
        Notification n = new Notification();
        n.id = String.valueOf(nextId++);
        n.type = type; n.title = title; n.message = message; n.data = data; n.link = link;
        n.timestamp = String.valueOf(now() * 1000);
        domain(domain).notifications.add(n);
        return n.id;
    }

    public synchronized void addTrunk(String domain, String number, String name, String title, String description) {
        domain(domain).trunks.put(number, new String[]{name, title, description});
    }

    public synchronized void enableAmo(String domain, String uid, String amoUserId) {
        Domain d = domain(domain);
        d.amoEnabled = true;
        d.amoUsers.put(uid, amoUserId);
    }

    public synchronized void addRecording(String domain, String id, int seconds) {
        domain(domain).recordings.put(id, seconds);
    }

    /** Moves the server's clock on, so that keys expire. */
    public synchronized void advanceClock(long seconds) {
        clockOffset += seconds;
    }

    public synchronized boolean isPushSubscribed(String domain, String token) {
        return domain(domain).pushTokens.containsKey(token);
    }

    public synchronized boolean isNotificationSubscribed(String domain, String token) {
        return domain(domain).notificationTokens.contains(token);
    }

    public synchronized boolean isDnd(String domain, String uid) {
        return domain(domain).users.get(uid).dnd;
    }

    public void start() throws Exception {
        start(0);
    }

    public void start(int port) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            store.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server.useHttps(context.getSocketFactory(), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(this);
        server.start(port);
    }

    public int port() {
        return server.getPort();
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        String host = hostOf(request);
        String body = request.getBody().readUtf8();
        try {
            if (path.startsWith("/api/internal/v1/calls/download/") && path.endsWith("/rec.mp3")) {
                Session s = session(request, host);
                if (s == null) return error(401, "Unauthorized");
                Integer seconds = domain(s.domain).recordings.get(path.split("/")[6]);
                if (seconds == null) return error(404, "Recording not found");
                return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(silentMp3(seconds));
            }
            switch (method + " " + path) {
                case "POST /api/login": return login(host, gson.fromJson(body, JsonObject.class));
                case "POST /api/auth-key": return refresh(form(body));
                case "POST /api/logout": return logout(form(body));
                default:
            }
            Session s = session(request, host);
            if (s == null) return error(401, "Unauthorized");
            Domain d = domain(s.domain);
            User user = d.users.get(s.uid);
            switch (method + " " + path) {
                case "GET /api/auth-check": return ok(new JsonObject());
                case "GET /api/user": return ok(userJson(user, d));
                case "PUT /api/user": {
                    JsonObject u = gson.fromJson(body, JsonObject.class);
                    if (u.has("dnd")) user.dnd = u.get("dnd").getAsBoolean();
                    return ok(userJson(user, d));
                }
                case "GET /api/users": return ok(contacts(d, url.queryParameterValues("fields")));
                case "POST /api/notifications/subscribe":
                    d.notificationTokens.add(field(body, "deviceToken"));
                    return ok(null);
                case "POST /api/notifications/unsubscribe":
                    return d.notificationTokens.remove(field(body, "deviceToken")) ? ok(null) : error(404, "Not subscribed");
                case "POST /api/push/subscribe": {
                    JsonObject info = gson.fromJson(body, JsonObject.class);
                    d.pushTokens.put(info.get("token").getAsString(), info.get("platform").getAsString());
                    return ok(null);
                }
                case "POST /api/push/unsubscribe":
                    return d.pushTokens.remove(field(body, "token")) != null ? ok(null) : error(404, "Not subscribed");
                case "POST /api/push/deactivate":
                    d.pushTokens.remove(form(body).get("token"));
                    d.notificationTokens.remove(form(body).get("token"));
                    return ok(null);
                case "GET /api/notifications/unread": {
                    long unread = d.notifications.stream().filter(n -> !n.isRead).count();
                    JsonObject info = new JsonObject();
                    info.addProperty("has_unread_notifications", unread > 0);
                    info.addProperty("count_unread_notifications", unread);
                    return ok(info);
                }
                case "GET /api/notifications": return notifications(d, url);
                case "POST /api/notifications/read": {
                    JsonElement ids = gson.fromJson(body, JsonObject.class).get("notifications");
                    for (Notification n : d.notifications) {
                        if (ids == null || ids.isJsonNull() || ids.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(n.id))) n.isRead = true;
                    }
                    return ok(null);
                }
                case "GET /api/amocrm/status": return amoStatus(d, s.uid);
                case "POST /api/amocrm/contacts": return createAmoContact(d, gson.fromJson(body, JsonObject.class));
                case "POST /api/amocrm/leads": return createAmoLead(d, gson.fromJson(body, JsonObject.class));
                case "GET /api/amocrm/contacts": return findAmoContact(d, url.queryParameter("phone"));
                case "GET /api/amocrm/leads": return findAmoLead(d, url.queryParameter("phone"));
                case "GET /api/call-record/module": {
                    JsonObject info = new JsonObject();
                    info.addProperty("enabled", d.recordEnabled);
                    info.addProperty("start_record_date", d.recordStart);
                    info.addProperty("stereo", d.recordStereo);
                    return ok(info);
                }
                default:
            }
            String[] parts = path.split("/");
            if (parts.length == 4 && path.startsWith("/api/notifications/") && method.equals("GET")) {
                Notification n = notification(d, parts[3]);
                if (n == null) return error(404, "Notification not found");
                JsonObject container = new JsonObject();
                container.add("notificationMessage", gson.toJsonTree(n));
                return ok(container);
            }
            if (parts.length == 5 && path.startsWith("/api/notifications/") && path.endsWith("/read") && method.equals("POST")) {
                Notification n = notification(d, parts[3]);
                if (n == null) return error(404, "Notification not found");
                n.isRead = true;
                return ok(gson.toJsonTree(n));
            }
            if (parts.length == 4 && path.startsWith("/api/trunks/") && method.equals("GET")) {
                String number = URLDecoder.decode(parts[3], "UTF-8");
                String[] trunk = d.trunks.get(number);
                if (trunk == null) return error(404, "Trunk not found");
                JsonObject info = new JsonObject();
                info.addProperty("phone", number);
                info.addProperty("trunk_name", trunk[0]);
                info.addProperty("trunk_title", trunk[1]);
                info.addProperty("trunk_desc", trunk[2]);
                info.addProperty("trunk_number", number);
                return ok(info);
            }
            return error(404, "No such endpoint: " + method + " " + path);
        } catch (RuntimeException | IOException e) {
            return error(400, "Bad request: " + e.getMessage());
        }
    }

    private MockResponse login(String host, JsonObject body) {
        String sipUri = body.get("sip_uri").getAsString();
        String[] parts = sipUri.split("@", 2);
        if (parts.length < 2) return error(400, "Domain missing");
        Domain d = domains.get(parts[1].toLowerCase());
        if (d == null || !panelHost(d.name).equals(host)) return error(404, "Domain not found");
        User user = d.users.get(parts[0]);
        if (user == null || !user.enabled) return error(403, "Unknown internal number");
        if (failedLogins.getOrDefault(sipUri, 0) >= MAX_FAILED_LOGINS) return error(429, "Too many attempts");
        if (!sipPass(user.uid, d.name, user.password).equals(body.get("sip_pass").getAsString())) {
            failedLogins.merge(sipUri, 1, Integer::sum);
            return error(401, "Wrong password");
        }
        failedLogins.remove(sipUri);
        Session s = new Session();
        s.id = nextId++;
        s.domain = d.name;
        s.uid = user.uid;
        return ok(issueKeys(s));
    }

    private MockResponse refresh(Map<String, String> form) {
        Session s = null;
        for (Session candidate : sessions.values()) {
            if (candidate.refreshKey.equals(form.get("refresh_key"))) s = candidate;
        }
        if (s == null || s.refreshExpire <= now()) return error(401, "Refresh key expired");
        sessions.remove(s.accessKey);
        return ok(issueKeys(s));
    }

    private MockResponse logout(Map<String, String> form) {
        boolean found = sessions.values().removeIf(s -> s.refreshKey.equals(form.get("refresh_key")));
        return found ? ok(null) : error(401, "Unknown key");
    }

    private JsonObject issueKeys(Session s) {
        s.accessKey = newKey();
        s.refreshKey = newKey();
        s.accessExpire = now() + ACCESS_TTL;
        s.refreshExpire = now() + REFRESH_TTL;
        sessions.put(s.accessKey, s);
        User user = domains.get(s.domain).users.get(s.uid);
        JsonObject data = new JsonObject();
        data.addProperty("id", s.id);
        data.addProperty("domain", s.domain);
        data.addProperty("server", panelHost(s.domain));
        data.addProperty("refresh_key", s.refreshKey);
        data.addProperty("access_key", s.accessKey);
        // In milliseconds, as the app compares them with the device clock (AuthRepository.isLocalLoggedIn)
        data.addProperty("access_key_expire_at", s.accessExpire * 1000);
        data.addProperty("refresh_key_expire_at", s.refreshExpire * 1000);
        JsonObject webrtc = new JsonObject();
        webrtc.addProperty("server", vertoServer);
        webrtc.addProperty("port", vertoPort);
        webrtc.addProperty("user", user.uid);
        webrtc.addProperty("pass", user.password);
        webrtc.addProperty("digest", sipPass(user.uid, s.domain, user.password));
        data.add("webrtc", webrtc);
        return data;
    }

    private Session session(RecordedRequest request, String host) {
        String key = request.getHeader("authorization");
        Session s = key == null ? null : sessions.get(key);
        if (s == null || s.accessExpire <= now() || !panelHost(s.domain).equals(host)) return null;
        return s;
    }

    private JsonObject userJson(User user, Domain d) {
        JsonObject u = new JsonObject();
        u.addProperty("hash_id", user.hashId);
        u.addProperty("name", user.name);
        u.addProperty("uid", user.uid);
        u.addProperty("account", d.name);
        u.addProperty("dnd", user.dnd);
        return u;
    }

    private JsonObject contacts(Domain d, List<String> fields) {
        List<JsonObject> users = new ArrayList<>();
        for (User user : d.users.values()) {
            JsonObject all = new JsonObject();
            all.addProperty("hash_id", user.hashId);
            all.addProperty("uid", user.uid);
            all.addProperty("name", user.name);
            all.addProperty("enabled", user.enabled);
            all.addProperty("dnd", user.dnd);
            JsonObject selected = new JsonObject();
            for (String field : fields.isEmpty() ? all.keySet() : fields) {
                if (all.has(field)) selected.add(field, all.get(field));
            }
            users.add(selected);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("users", gson.toJsonTree(users));
        return wrapper;
    }

    private MockResponse notifications(Domain d, HttpUrl url) {
        int page = Integer.parseInt(url.queryParameter("page"));
        int perPage = Integer.parseInt(url.queryParameter("per_page"));
        List<Notification> sorted = new ArrayList<>(d.notifications);
        sorted.sort(Comparator.comparing((Notification n) -> Long.parseLong(n.timestamp))
            .thenComparing(n -> Long.parseLong(n.id)).reversed());
        int from = Math.max(0, (page - 1) * perPage);
        JsonObject container = new JsonObject();
        container.add("notifications", gson.toJsonTree(sorted.subList(Math.min(from, sorted.size()), Math.min(from + perPage, sorted.size()))));
        return ok(container);
    }

    private Notification notification(Domain d, String id) {
        for (Notification n : d.notifications) if (n.id.equals(id)) return n;
        return null;
    }

    private MockResponse amoStatus(Domain d, String uid) {
        JsonObject status = new JsonObject();
        status.addProperty("enabled", d.amoEnabled);
        status.addProperty("isEnabledForExtension", d.amoEnabled && d.amoUsers.containsKey(uid));
        List<JsonObject> mapping = new ArrayList<>();
        for (Map.Entry<String, String> e : d.amoUsers.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("user_extension", Long.parseLong(e.getKey()));
            m.addProperty("amo_user_id", e.getValue());
            mapping.add(m);
        }
        status.add("users_mapping", gson.toJsonTree(mapping));
        return ok(status);
    }

    private MockResponse createAmoContact(Domain d, JsonObject body) {
        if (!d.amoEnabled) return error(403, "amoCRM is not connected");
        AmoContact c = new AmoContact();
        c.id = nextId++;
        c.name = body.get("name").getAsString();
        c.phone = body.get("phone").getAsString();
        c.responsibleUserId = body.get("responsibleUserId").getAsString();
        d.amoContacts.add(c);
        return ok(amoContactJson(d, c));
    }

    private MockResponse createAmoLead(Domain d, JsonObject body) {
        if (!d.amoEnabled) return error(403, "amoCRM is not connected");
        long contactId = body.getAsJsonObject("contact").get("id").getAsLong();
        AmoContact c = null;
        for (AmoContact candidate : d.amoContacts) if (candidate.id == contactId) c = candidate;
        if (c == null) return error(404, "Contact not found");
        long leadId = nextId++;
        d.amoLeads.computeIfAbsent(contactId, k -> new ArrayList<>()).add(leadId);
        return ok(leadJson(d, leadId));
    }

    private MockResponse findAmoContact(Domain d, String phone) {
        AmoContact c = amoContactByPhone(d, phone);
        return c == null ? error(404, "Contact not found") : ok(amoContactJson(d, c));
    }

    private MockResponse findAmoLead(Domain d, String phone) {
        AmoContact c = amoContactByPhone(d, phone);
        List<Long> leads = c == null ? null : d.amoLeads.get(c.id);
        if (leads == null || leads.isEmpty()) return error(404, "Lead not found");
        return ok(leadJson(d, leads.get(leads.size() - 1)));
    }

    private AmoContact amoContactByPhone(Domain d, String phone) {
        String digits = lastDigits(phone);
        for (AmoContact c : d.amoContacts) if (lastDigits(c.phone).equals(digits)) return c;
        return null;
    }

    private static String lastDigits(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private JsonObject amoContactJson(Domain d, AmoContact c) {
        JsonObject contact = new JsonObject();
        contact.addProperty("id", c.id);
        contact.addProperty("type", "contacts");
        contact.addProperty("name", c.name);
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("link", "https://" + d.name + ".amocrm.example/contacts/detail/" + c.id);
        wrapper.add("contact", contact);
        wrapper.addProperty("contactId", c.id);
        return wrapper;
    }

    private JsonObject leadJson(Domain d, long leadId) {
        JsonObject lead = new JsonObject();
        lead.addProperty("link", "https://" + d.name + ".amocrm.example/leads/detail/" + leadId);
        return lead;
    }

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz frames whose empty side info decodes as silence. */
    static Buffer silentMp3(int seconds) {
        Buffer buffer = new Buffer();
        int frames = seconds * 44100 / 1152;
        for (int i = 0; i < frames; i++) {
            buffer.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x04});
            buffer.write(new byte[417 - 4]);
        }
        return buffer;
    }

    private Domain domain(String name) {
        return domains.computeIfAbsent(name.toLowerCase(), Domain::new);
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private String newKey() {
        return new BigInteger(128, random).toString(16);
    }

    private static String hostOf(RecordedRequest request) {
        String host = request.getHeader("Host");
        return host == null ? "" : host.replaceAll(":\\d+$", "");
    }

    private String field(String json, String name) {
        return gson.fromJson(json, JsonObject.class).get(name).getAsString();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    private MockResponse ok(JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("statusCode", 200);
        if (data != null) json.add("data", data);
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    private MockResponse error(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("statusCode", code);
        json.addProperty("error", message);
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    public static void main(String[] args) throws Exception {
        PanelServer server = new PanelServer();
        server.addUser("demo.test", "101", "Demo", "demo");
        server.addUser("demo.test", "102", "Second", "demo");
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("panel stand-in on port " + server.port() + ", login 101@demo.test / demo");
        new java.util.concurrent.CountDownLatch(1).await();
    }
}
