package app.flash;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static HTTP/JSON client for the Flash server, plus the saved session (prefs "flash": token, name,
 * email). Every call goes to {@link #baseUrl()}.
 */
public final class FlashApi {
    /** Describes this phone; sent as "device" at sign-up verification and at login. */
    public static final String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";

    private FlashApi() {
    }

    /** The server setting: system property flash.server, read on every call. */
    public static String baseUrl() {
        return System.getProperty("flash.server", "https://api.updates.example");
    }

    /** Sends one call and returns the reply as JSON; an empty reply gives an empty object. */
    public static JSONObject request(String method, String path, JSONObject body, String token) throws ApiException, IOException, JSONException {
        String text = new String(send(method, path, body, token), StandardCharsets.UTF_8).trim();
        return text.length() == 0 ? new JSONObject() : new JSONObject(text);
    }

    /** A non-2xx reply becomes ApiException(status, server message, reply body). */
    private static byte[] send(String method, String path, JSONObject body, String token) throws ApiException, IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (body == null || "POST".equals(method)) {
                connection.setRequestMethod(method);
            } else {
                // HttpURLConnection can't send PATCH, nor a body with DELETE: such calls go as
                // POST with the real method in X-HTTP-Method-Override.
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", method);
            }
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                final OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            final int status = connection.getResponseCode();
            final InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            final byte[] reply = in == null ? new byte[0] : readAll(in);
            if (status < 200 || status > 299) {
                JSONObject error;
                try {
                    error = new JSONObject(new String(reply, StandardCharsets.UTF_8));
                } catch (JSONException notJson) {
                    error = new JSONObject();
                }
                throw new ApiException(status, error.optString("message", "Server error (" + status + ")"), error);
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** POST; the reply is returned, callers may ignore it. */
    public static JSONObject post(String path, JSONObject body, String token) throws ApiException, IOException, JSONException {
        return request("POST", path, body, token);
    }

    public static JSONObject postQuietly(String path, JSONObject body, String token) throws ApiException, IOException, JSONException {
        return post(path, body, token);
    }

    /** Keeps the token and the user's name and e-mail of a sign-in reply {"token","user":{…}}. */
    public static void saveSession(Context context, JSONObject session) throws JSONException {
        JSONObject user = session.optJSONObject("user");
        if (user == null) {
            user = new JSONObject();
        }
        context.getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
                .putString("token", session.getString("token"))
                .putString("name", user.optString("name"))
                .putString("email", user.optString("email"))
                .apply();
    }

    /** The saved token, or null when signed out. */
    public static String getToken(Context context) {
        return context.getSharedPreferences("flash", Context.MODE_PRIVATE).getString("token", null);
    }

    /** The saved token; signed out throws ApiException 401. */
    public static String requireToken(Context context) throws ApiException {
        final String token = getToken(context);
        if (token == null) {
            throw new ApiException(401, "Not logged in");
        }
        return token;
    }

    public static String authToken(Context context) throws ApiException {
        return requireToken(context);
    }

    /** The saved user name, or null. */
    public static String getUserName(Context context) {
        return context.getSharedPreferences("flash", Context.MODE_PRIVATE).getString("name", null);
    }

    public static String savedName(Context context) {
        return getUserName(context);
    }

    /**
     * Signs in and saves the session. With logoutSessionId and the e-mailed otp, the server first
     * logs that session out (device limit). A device-limit refusal is an ApiException whose body
     * has error "device_limit", message and sessions.
     */
    public static void login(Context activity, String email, String password, String logoutSessionId, String otp) {
        try {
            // Null values drop their keys.
            final JSONObject body = new JSONObject().put("email", email).put("password", password).put("device", deviceInfo)
                    .put("logoutSessionId", logoutSessionId).put("otp", otp);
            saveSession(activity, request("POST", "/api/flash/login", body, null));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Creates the account; the server e-mails a 6-digit code for /register/verify. */
    public static void register(String name, String email, String phone, String password) {
        try {
            request("POST", "/api/flash/register", new JSONObject().put("name", name).put("email", email).put("phone", phone).put("password", password), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** The resend path: the same call as register, with password before phone. */
    public static void signup(String fullName, String email, String password, String phone) {
        register(fullName, email, phone, password);
    }

    /** Reads {"sessions":[{"id","device","createdAt","current"}]}. */
    public static List<ActiveSession> parseSessions(JSONObject reply) {
        final ArrayList<ActiveSession> sessions = new ArrayList<>();
        final JSONArray array = reply.optJSONArray("sessions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject session = array.optJSONObject(i);
                sessions.add(new ActiveSession(session.optString("id"), session.optString("device"), session.optString("createdAt"), session.optBoolean("current")));
            }
        }
        return sessions;
    }

    /**
     * Asks the assistant. history holds {role, content} objects; screenshot is a Base64 JPEG or
     * null. The reply may contain SCREEN_NEEDED.
     */
    public static String ask(Context service, List history, String query, String screenshot) throws ApiException, IOException, JSONException {
        final JSONObject body = new JSONObject().put("history", new JSONArray(history)).put("text", query).put("imageBase64", screenshot);
        return request("POST", "/api/flash/ask", body, requireToken(service)).optString("reply");
    }

    /** The best Spotify track for the query, or null when the server found none. */
    public static SpotifyTrack searchSpotify(Context context, String query) throws ApiException, IOException, JSONException {
        final JSONObject track = request("POST", "/api/flash/spotify/search", new JSONObject().put("query", query), requireToken(context));
        final String uri = track.optString("uri");
        return uri.length() == 0 ? null : new SpotifyTrack(uri, track.optString("name"), track.optString("artist"));
    }

    /** Flash's voice for the text, as MP3 bytes. */
    public static byte[] synthesizeSpeech(Context context, String text) throws ApiException, IOException, JSONException {
        return send("POST", "/api/flash/tts", new JSONObject().put("text", text), requireToken(context));
    }

    /** Speech to text plus understanding in one call (the contract of /stt/understand). */
    public static Understanding understandAudio(Context context, short[] pcm) throws ApiException, IOException, JSONException {
        // Flag 2 is Base64.NO_WRAP.
        final JSONObject body = new JSONObject().put("audioBase64", Base64.encodeToString(encodeWav(pcm), 2));
        return FlashUtilsKt.parseCommand(request("POST", "/api/flash/stt/understand-audio", body, requireToken(context)));
    }

    /** 16 kHz mono 16-bit PCM as a RIFF/WAVE file. */
    public static byte[] encodeWav(short[] pcm) {
        final int dataSize = pcm.length * 2;
        final ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // fmt chunk: PCM, 1 channel, 16000 Hz, 32000 bytes/s, block 2, 16 bits.
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        for (short sample : pcm) {
            wav.putShort(sample);
        }
        return wav.array();
    }

    // Rethrows checked exceptions unchanged through a non-throwing signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
