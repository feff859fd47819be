// Stand-in for the Flash backend and its update host (the real server can't be had): state in memory, speech/answers made from the input.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves /api/flash/* (sign-in, account, sessions, chats, device check, speech/understanding/answer
 * stand-ins), /android/* (update host) and POST /stub/stt {"text"} (queues the next speech-to-text
 * result). Codes it would e-mail are printed on System.out. Start: {@code main(port [versionCode [modelSeconds]])};
 * modelSeconds holds the placeholder model's reply that long, as a real model download takes a while.
 */
public final class FlashBackend {
    private static final int MAX_DEVICES = 2;
    /** Android's key attestation extension; its KeyDescription holds the attestation challenge as its fifth field. */
    private static final String KEY_DESCRIPTION = "1.3.6.1.4.1.11129.2.1.17";
    /** The app's understanding actions (jobs.md §4) and the fields the words after the action fill; the last field takes the rest. */
    private static final Map<String, String[]> ACTIONS = new HashMap<>();

    static {
        for (String action : new String[]{"look_at_screen", "look_through_camera", "cancel", "chat", "none", "go_home", "reminder", "read_notifications"}) {
            ACTIONS.put(action, new String[0]);
        }
        for (String action : new String[]{"device_info", "ringer", "volume", "media", "timer", "brightness"}) {
            ACTIONS.put(action, new String[]{"value"});
        }
        ACTIONS.put("search", new String[]{"query"});
        ACTIONS.put("play_music", new String[]{"query"});
        ACTIONS.put("open_app", new String[]{"app"});
        ACTIONS.put("call", new String[]{"name"});
        ACTIONS.put("message", new String[]{"name", "text"});
        ACTIONS.put("unsupported", new String[]{"reply"});
        ACTIONS.put("alarm", new String[]{"time"});
        ACTIONS.put("torch", new String[]{"state"});
        ACTIONS.put("setting", new String[]{"setting", "state"});
    }

    private static final class User {
        String name, email, phone, password, userContext = "";
        boolean verified, childMode;
    }

    private static final class Session {
        String id, token, email, device, createdAt;
        byte[] challenge; // the last device-check challenge issued to this session, until an attest uses it
        boolean deviceVerified;
    }

    private static final class Chat {
        final String email;
        final List<JSONObject> messages = new ArrayList<>();

        Chat(String email) {
            this.email = email;
        }
    }

    /** A refusal: the status plus {"error","message"} and any extra fields. */
    private static final class Refusal extends RuntimeException {
        final int status;
        final JSONObject body;

        Refusal(int status, JSONObject body) {
            super(body.optString("message"));
            this.status = status;
            this.body = body;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final int versionCode;
    private int modelSeconds;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, Integer>> usage = new HashMap<>();
    private final Map<String, Chat> chats = new LinkedHashMap<>();
    private final ArrayDeque<String> transcripts = new ArrayDeque<>();
    private int lastId;
    private HttpServer server;
    private ExecutorService executor;

    private FlashBackend(int versionCode) {
        this.versionCode = versionCode;
    }

    public static void main(String[] args) throws IOException {
        FlashBackend backend = new FlashBackend(args.length > 1 ? Integer.parseInt(args[1]) : 26);
        backend.modelSeconds = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        backend.listen(Integer.parseInt(args[0]));
        System.out.println("Flash backend stand-in on " + backend.baseUrl() + " (version.json versionCode " + backend.versionCode + ")");
    }

    /** For tests: a running stand-in on the port (0 = a free one). */
    public static FlashBackend start(int port) throws IOException {
        FlashBackend backend = new FlashBackend(26);
        backend.listen(port);
        return backend;
    }

    private void listen(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool();
        this.server.setExecutor(this.executor);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
        this.executor.shutdownNow();
    }

    /** The last code "e-mailed" to this address and not yet used, or null. */
    public synchronized String lastCode(String email) {
        return this.codes.get(key(email));
    }

    /** Whether the session with this token has passed the device check. */
    public synchronized boolean deviceVerified(String token) {
        Session session = this.sessions.get(token);
        return session != null && session.deviceVerified;
    }

    /** Queues the text the next speech-to-text call returns (same as POST /stub/stt). */
    public synchronized void queueTranscript(String text) {
        this.transcripts.add(text);
    }

    /** Chat id → the messages appended to it, in order. */
    public synchronized Map<String, List<JSONObject>> chats() {
        Map<String, List<JSONObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Chat> chat : this.chats.entrySet()) {
            copy.put(chat.getKey(), new ArrayList<>(chat.getValue().messages));
        }
        return copy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json";
        byte[] reply;
        try {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null) {
                method = override.toUpperCase(Locale.ROOT);
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            Object result = route(method, exchange.getRequestURI().getPath(), body, token);
            if (result instanceof byte[]) {
                reply = (byte[]) result;
                type = exchange.getRequestURI().getPath().endsWith(".zip") ? "application/zip"
                        : exchange.getRequestURI().getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "audio/mpeg";
            } else {
                reply = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            reply = refusal.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = e instanceof JSONException || e instanceof IllegalArgumentException ? 400 : 500;
            reply = ("{\"error\":\"bad_request\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        if (exchange.getRequestURI().getPath().startsWith("/android/models/")) {
            try {
                Thread.sleep(this.modelSeconds * 1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized Object route(String method, String path, JSONObject body, String token) throws JSONException, IOException {
        String call = method + " " + path;
        switch (call) {
            case "POST /stub/stt":
                this.transcripts.add(body.getString("text"));
                return new JSONObject();
            case "GET /android/version.json":
                return new JSONObject().put("versionCode", this.versionCode).put("versionName", "1." + this.versionCode).put("apk", "flash.apk");
            case "GET /android/flash.apk":
                return zip("AndroidManifest.xml", "stand-in APK, not installable");
            case "GET /android/models/vosk-model-small-en-in-0.4.zip":
                return zip("vosk-model-small-en-in-0.4/README", "stand-in, not a Vosk model");
            case "POST /api/flash/register":
                return register(body);
            case "POST /api/flash/register/verify": {
                User user = this.users.get(key(body.optString("email")));
                if (user == null || user.verified) {
                    throw refusal(404, "not_found", "No sign-up waiting for this email.");
                }
                checkCode(user.email, body.optString("otp"));
                user.verified = true;
                return newSession(user, body.optString("device"));
            }
            case "POST /api/flash/login":
                return login(body);
            case "POST /api/flash/forgot-password/send-otp":
                sendCode(account(body.optString("email")).email, "password reset");
                return new JSONObject();
            case "POST /api/flash/forgot-password/reset": {
                User user = account(body.optString("email"));
                checkCode(user.email, body.optString("otp"));
                if (body.optString("newPassword").length() < 8) {
                    throw refusal(400, "weak_password", "New password must be at least 8 characters.");
                }
                user.password = body.optString("newPassword");
                return new JSONObject();
            }
            default:
                break;
        }
        Session session = this.sessions.get(token == null ? "" : token);
        if (session == null || !path.startsWith("/api/flash/")) {
            throw path.startsWith("/api/flash/") ? refusal(401, "unauthorized", "Not logged in.") : refusal(404, "not_found", "No such endpoint: " + call);
        }
        User user = this.users.get(session.email);
        // Usage: every call a signed-in user makes, per endpoint.
        String endpoint = method + " " + path.replaceAll("^(/api/flash/(chats|sessions)/).+$", "$1{id}");
        this.usage.computeIfAbsent(user.email, k -> new LinkedHashMap<>()).merge(endpoint, 1, Integer::sum);
        switch (call) {
            case "GET /api/flash/me":
                return new JSONObject().put("plan", "free").put("maxDevices", MAX_DEVICES).put("user", new JSONObject()
                        .put("name", user.name).put("email", user.email).put("phone", user.phone).put("plan", "free")
                        .put("subscriptionStatus", "none").put("userContext", user.userContext).put("childMode", user.childMode));
            case "DELETE /api/flash/me":
                if (!user.password.equals(body.optString("password"))) {
                    throw refusal(403, "wrong_password", "Wrong password.");
                }
                this.users.remove(user.email);
                this.usage.remove(user.email);
                this.sessions.values().removeIf(s -> s.email.equals(user.email));
                this.chats.values().removeIf(c -> c.email.equals(user.email));
                return new JSONObject();
            case "GET /api/flash/sessions":
                return new JSONObject().put("sessions", sessionList(user.email, session.id));
            case "GET /api/flash/usage": {
                int total = 0;
                for (int count : this.usage.get(user.email).values()) {
                    total += count;
                }
                return new JSONObject().put("total", total).put("calls", new JSONObject(this.usage.get(user.email)));
            }
            case "POST /api/flash/user-context":
                user.userContext = body.optString("userContext");
                return new JSONObject();
            case "POST /api/flash/me/child-mode":
                user.childMode = body.getBoolean("enabled");
                return new JSONObject();
            case "POST /api/flash/android/challenge": {
                byte[] challenge = new byte[32];
                this.random.nextBytes(challenge);
                session.challenge = challenge;
                return new JSONObject().put("challenge", Base64.getEncoder().encodeToString(challenge));
            }
            case "POST /api/flash/android/attest": {
                JSONArray chain = body.optJSONArray("chain");
                if (chain == null || chain.length() == 0) {
                    throw refusal(400, "bad_attestation", "Empty certificate chain.");
                }
                byte[] challenge = session.challenge;
                session.challenge = null;
                attest(chain, challenge);
                session.deviceVerified = true;
                return new JSONObject();
            }
            case "POST /api/flash/chats": {
                String chatId = "c" + (++this.lastId);
                this.chats.put(chatId, new Chat(user.email));
                return new JSONObject().put("chatId", chatId);
            }
            case "POST /api/flash/stt/command":
                wav(body);
                return new JSONObject().put("transcript", nextTranscript());
            case "POST /api/flash/stt/understand":
                return understand(body.getString("text"));
            case "POST /api/flash/stt/understand-audio":
                wav(body);
                return understand(nextTranscript());
            case "POST /api/flash/ask": {
                String question = body.optString("text");
                String image = body.optString("imageBase64", null);
                // What it remembers of the user, as a real assistant's memory would: the last question.
                user.userContext = question;
                if (image == null) {
                    // Asks for the screen when the question is about it, as the real model may.
                    return new JSONObject().put("reply", question.toLowerCase(Locale.ROOT).contains("screen") ? "SCREEN_NEEDED" : "Aapne poocha: " + question);
                }
                return new JSONObject().put("reply", "Maine " + Base64.getDecoder().decode(image).length + " bytes ka screenshot dekha. Aapne poocha: " + question);
            }
            case "POST /api/flash/spotify/search": {
                String query = body.optString("query").trim();
                if (query.isEmpty()) {
                    return new JSONObject();
                }
                return new JSONObject().put("uri", "spotify:track:" + query.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"))
                        .put("name", query).put("artist", "Flash Stand-in");
            }
            case "POST /api/flash/tts":
                return ("ID3 stand-in speech: " + body.optString("text")).getBytes(StandardCharsets.UTF_8);
            default:
                break;
        }
        if ("DELETE".equals(method) && path.startsWith("/api/flash/sessions/")) {
            String id = path.substring("/api/flash/sessions/".length());
            // "current" logs out the calling session (sign-out).
            String target = "current".equals(id) ? session.id : id;
            if (!this.sessions.values().removeIf(s -> s.email.equals(user.email) && s.id.equals(target))) {
                throw refusal(404, "not_found", "No such session.");
            }
            return new JSONObject();
        }
        if ("PATCH".equals(method) && path.startsWith("/api/flash/chats/")) {
            Chat chat = this.chats.get(path.substring("/api/flash/chats/".length()));
            if (chat == null || !chat.email.equals(user.email)) {
                throw refusal(404, "not_found", "No such chat.");
            }
            JSONArray messages = body.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                chat.messages.add(messages.getJSONObject(i));
            }
            return new JSONObject();
        }
        throw refusal(404, "not_found", "No such endpoint: " + call);
    }

    private JSONObject register(JSONObject body) throws JSONException {
        String email = key(body.optString("email"));
        if (email.isEmpty() || body.optString("name").trim().isEmpty() || body.optString("password").length() < 8) {
            throw refusal(400, "invalid", "Name, email and a password of at least 8 characters are required.");
        }
        User old = this.users.get(email);
        if (old != null && old.verified) {
            throw refusal(409, "email_taken", "An account with this email already exists.");
        }
        User user = new User();
        user.name = body.optString("name").trim();
        user.email = email;
        user.phone = body.optString("phone");
        user.password = body.optString("password");
        this.users.put(email, user);
        sendCode(email, "sign-up");
        return new JSONObject();
    }

    private JSONObject login(JSONObject body) throws JSONException {
        User user = this.users.get(key(body.optString("email")));
        if (user == null || !user.password.equals(body.optString("password"))) {
            throw refusal(401, "invalid_credentials", "Wrong email or password.");
        }
        if (!user.verified) {
            throw refusal(403, "not_verified", "Verify your email first.");
        }
        JSONArray mine = sessionList(user.email, null);
        if (mine.length() >= MAX_DEVICES) {
            String logoutId = body.optString("logoutSessionId");
            if (logoutId.isEmpty()) {
                sendCode(user.email, "device logout");
                Refusal refusal = refusal(403, "device_limit", "This account is already logged in on " + MAX_DEVICES + " devices. Log one out with the code sent to your email.");
                refusal.body.put("sessions", mine);
                throw refusal;
            }
            Session old = null;
            for (Session s : this.sessions.values()) {
                if (s.email.equals(user.email) && s.id.equals(logoutId)) {
                    old = s;
                }
            }
            if (old == null) {
                throw refusal(404, "not_found", "No such session.");
            }
            checkCode(user.email, body.optString("otp"));
            this.sessions.remove(old.token);
        }
        return newSession(user, body.optString("device"));
    }

    /** Refuses a chain that doesn't parse, whose signatures don't verify (each by the next, the last by itself) or whose key attestation doesn't carry the challenge. */
    private static void attest(JSONArray chain, byte[] challenge) throws JSONException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate[] certificates = new X509Certificate[chain.length()];
            for (int i = 0; i < certificates.length; i++) {
                certificates[i] = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(chain.getString(i))));
            }
            for (int i = 0; i < certificates.length; i++) {
                certificates[i].verify(certificates[Math.min(i + 1, certificates.length - 1)].getPublicKey());
            }
            byte[] extension = certificates[0].getExtensionValue(KEY_DESCRIPTION);
            if (extension == null || challenge == null
                    || !Arrays.equals(challenge, ASN1OctetString.getInstance(ASN1Sequence.getInstance(JcaX509ExtensionUtils.parseExtensionValue(extension)).getObjectAt(4)).getOctets())) {
                throw refusal(400, "bad_attestation", "The attestation doesn't carry this session's challenge.");
            }
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            throw refusal(400, "bad_attestation", "Certificate chain doesn't verify: " + e.getMessage());
        }
    }

    private JSONObject newSession(User user, String device) throws JSONException {
        Session session = new Session();
        session.id = "s" + (++this.lastId);
        session.token = Long.toHexString(this.random.nextLong()) + Long.toHexString(this.random.nextLong());
        session.email = user.email;
        session.device = device;
        session.createdAt = Instant.now().toString();
        this.sessions.put(session.token, session);
        return new JSONObject().put("token", session.token).put("user", new JSONObject().put("name", user.name).put("email", user.email));
    }

    private JSONArray sessionList(String email, String currentId) throws JSONException {
        JSONArray list = new JSONArray();
        for (Session s : this.sessions.values()) {
            if (s.email.equals(email)) {
                list.put(new JSONObject().put("id", s.id).put("device", s.device).put("createdAt", s.createdAt).put("current", s.id.equals(currentId)));
            }
        }
        return list;
    }

    private User account(String email) {
        User user = this.users.get(key(email));
        if (user == null) {
            throw refusal(404, "not_found", "No account with this email.");
        }
        return user;
    }

    private void sendCode(String email, String purpose) {
        String code = String.format(Locale.ROOT, "%06d", this.random.nextInt(1000000));
        this.codes.put(email, code);
        System.out.println("[mail stand-in] to " + email + ": " + purpose + " code " + code);
    }

    private void checkCode(String email, String otp) {
        if (!otp.equals(this.codes.get(email))) {
            throw refusal(400, "invalid_code", "Wrong or expired code.");
        }
        this.codes.remove(email);
    }

    private String nextTranscript() {
        String text = this.transcripts.poll();
        return text == null ? "" : text;
    }

    /** The reply of /stt/understand: the first word names the action, the rest fills its fields; anything else is chat. */
    private static JSONObject understand(String text) throws JSONException {
        String[] words = text.trim().split("\\s+", 2);
        String[] fields = ACTIONS.get(words[0].toLowerCase(Locale.ROOT));
        JSONObject reply = new JSONObject().put("transcript", text).put("action", fields == null ? "chat" : words[0].toLowerCase(Locale.ROOT));
        if (fields != null && fields.length > 0 && words.length > 1) {
            String[] values = words[1].split("\\s+", fields.length);
            for (int i = 0; i < values.length; i++) {
                reply.put(fields[i], values[i]);
            }
        }
        return reply;
    }

    /** Checks that audioBase64 holds a RIFF/WAVE file. */
    private static void wav(JSONObject body) {
        byte[] audio = Base64.getDecoder().decode(body.optString("audioBase64"));
        if (audio.length < 44 || !"RIFF".equals(new String(audio, 0, 4, StandardCharsets.US_ASCII)) || !"WAVE".equals(new String(audio, 8, 4, StandardCharsets.US_ASCII))) {
            throw refusal(400, "bad_audio", "audioBase64 is not a WAV file.");
        }
    }

    private static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static Refusal refusal(int status, String error, String message) {
        try {
            return new Refusal(status, new JSONObject().put("error", error).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }
}
