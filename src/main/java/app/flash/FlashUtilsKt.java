/*
 * Collects static helpers for a command-handling Android app: stream, range, comparison and
 * rounding utilities, a one-time device attestation handshake, and the mapping of a parsed spoken
 * command to an action object. runDeviceCheck asks the server for a challenge and passes it to
 * getAttestationChain, which has the Android keystore create an attested key and return its
 * certificate chain. The chain is posted back and a "device_verified" flag in the "flash"
 * preferences stops later runs. parseCommand turns a JSON reply into an Understanding, and
 * mapCommandToAction turns that into a direct action, a phone-control action or a fallback.
 * findNumber builds on findMatch, and closeFinally relies on sneakyThrow to rethrow checked
 * exceptions unchanged.
 */
package app.flash;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import e.SuppressedHelper;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.reflect.KClass;
import o.RegexMatch;
import kotlin.text.StringsKt;

public abstract class FlashUtilsKt {
    /**
     * Searches from index `from`, which resets the matcher first; on success the returned
     * RegexMatch wraps this same matcher, so its group() reflects this find until the matcher is
     * used again. Returns null when nothing matches.
     */
    public static final RegexMatch findMatch(Matcher matcher, int from, String input) {
        if (matcher.find(from)) {
            return new RegexMatch(matcher, input);
        }
        return null;
    }

    /**
     * Returns the keystore's certificate chain for a fresh EC key whose attestation embeds
     * `challenge`, each certificate DER-encoded and then Base64-encoded, in the order the keystore
     * returns them.
     */
    public static ArrayList getAttestationChain(byte[] challenge) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded, here with no load parameter, before entries can be
        // read or deleted.
        keyStore.load(null);
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        // The key is created under the fixed alias "flash_device_check" on the secp256r1 curve
        // with SHA-256, and the challenge bytes become part of the attestation the chain carries.
        keyPairGenerator.initialize(new KeyGenParameterSpec.Builder("flash_device_check", 4)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests("SHA-256")
                .setAttestationChallenge(challenge)
                .build());
        // The key pair itself is discarded; only the certificate chain stored under the alias is
        // used.
        keyPairGenerator.generateKeyPair();
        try {
            Certificate[] certificateChain = keyStore.getCertificateChain("flash_device_check");
            if (certificateChain == null) {
                // A missing chain becomes an exception, and the finally block still deletes the
                // alias.
                throw new IllegalStateException("phone ne certificate nahi diya");
            }
            // Sized to the chain length so adding each encoded certificate never grows the list.
            ArrayList chain = new ArrayList(certificateChain.length);
            for (Certificate certificate : certificateChain) {
                chain.add(Base64.encodeToString(certificate.getEncoded(), 2));
            }
            return chain;
        } finally {
            // The attestation key is only needed once, so it is always removed again.
            keyStore.deleteEntry("flash_device_check");
        }
    }

    /**
     * Validates a half-open range [fromIndex, toIndex) inside a collection of `size` elements and
     * returns nothing on success.
     */
    public static void checkRangeBounds(int fromIndex, int toIndex, int size) {
        // Bounds are checked before order, so fromIndex -1 with toIndex -2 gives
        // IndexOutOfBoundsException, while 3 and 2 with size 5 reach the next check and give
        // IllegalArgumentException.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    /**
     * Closes `closeable` after a block that may have failed with `cause`. With no cause, a close
     * failure propagates; with a cause, the close failure is attached to it as suppressed and not
     * thrown, so the original exception stays primary.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                // The success path closes directly, and any close exception reaches the outer
                // catch and is rethrown unchanged.
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    // A throwable cannot suppress itself, so the same instance coming back from
                    // close is skipped.
                    if (cause != closeException) {
                        Integer sdkVersion = Build.VERSION.SDK_INT;
                        if (sdkVersion != null && sdkVersion.intValue() < 19) {
                            // Throwable.addSuppressed is only reachable through reflection before API 19.
                            Method method = SuppressedHelper.addSuppressedMethod;
                            if (method != null) {
                                method.invoke(cause, closeException);
                            }
                        } else {
                            cause.addSuppressed(closeException);
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows anything, including checked exceptions from close or reflective invoke,
            // without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clamps `value` into [minimum, maximum]; coerceInFloat(12.5f, 0f, 10f) returns 10f. A NaN
     * value fails both comparisons and is returned as NaN.
     */
    public static float coerceInFloat(float value, float minimum, float maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Integer version of the same clamp: coerceInInt(-3, 0, 10) returns 0 and coerceInInt(7, 0,
     * 10) returns 7. Equal bounds are allowed and pin the result to that value.
     */
    public static int coerceInInt(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Null-safe comparison in which null sorts before any non-null value.
     */
    public static int compareTo(Comparable first, Comparable second) {
        // The identity check also makes two nulls compare as equal before either null branch runs.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /**
     * Copies every byte from input to output in 8 KB chunks; neither stream is flushed or closed
     * here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read = inputStream.read(buffer);
        // Only -1 ends the loop, so a read of 0 bytes writes nothing and reads again.
        while (read >= 0) {
            outputStream.write(buffer, 0, read);
            read = inputStream.read(buffer);
        }
    }

    /**
     * Runs the attestation handshake at most once per install: it returns at once after a recorded
     * success, and any failure is only logged, leaving the flag unset so a later call retries.
     */
    public static void runDeviceCheck(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        if (context.getSharedPreferences("flash", Context.MODE_PRIVATE).getBoolean("device_verified", false)) {
            return;
        }
        Object result;
        try {
            // The challenge request and the later attest post each call requireToken, so a failure
            // to get a token ends the check through the catch below.
            String challenge = FlashApi.request("POST", "/api/flash/android/challenge", new JSONObject(), FlashApi.requireToken(context)).getString("challenge");
            Intrinsics.checkNotNullExpressionValue(challenge, "getString(...)");
            // The server's challenge is Base64 text; the decoded bytes are what the keystore
            // embeds.
            byte[] challengeBytes = Base64.decode(challenge, 0);
            Intrinsics.checkNotNull(challengeBytes);
            ArrayList chain = getAttestationChain(challengeBytes);
            JSONObject body = new JSONObject().put("chain", new JSONArray(chain));
            Intrinsics.checkNotNullExpressionValue(body, "put(...)");
            // The flag is set only after this call returns without throwing.
            FlashApi.postQuietly("/api/flash/android/attest", body, FlashApi.requireToken(context));
            context.getSharedPreferences("flash", Context.MODE_PRIVATE).edit().putBoolean("device_verified", true).apply();
            DebugLog.INSTANCE.append("Device check pass");
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            DebugLog.INSTANCE.append("Device check fail: " + error.getMessage());
        }
    }

    /**
     * Builds an Understanding from a reply JSON object: the transcript is trimmed, the action is
     * taken as is, and each known field is kept only when its trimmed value is non-empty.
     */
    public static Understanding parseCommand(JSONObject json) {
        String rawTranscript = json.optString("transcript");
        Intrinsics.checkNotNullExpressionValue(rawTranscript, "optString(...)");
        String transcript = StringsKt.trim(rawTranscript).toString();
        // optString yields an empty string for a missing key, so a missing action reaches
        // mapCommandToAction as "" and ends in its fallback.
        String action = json.optString("action");
        Intrinsics.checkNotNullExpressionValue(action, "optString(...)");
        Iterable<String> fieldNames = Understanding.KNOWN_FIELD_NAMES;
        ArrayList fields = new ArrayList();
        // For {"query": "  news "} the query field becomes "news"; a field holding only spaces is
        // left out of the map entirely.
        for (String fieldName : fieldNames) {
            String rawValue = json.optString(fieldName);
            Intrinsics.checkNotNullExpressionValue(rawValue, "optString(...)");
            String value = StringsKt.trim(rawValue).toString();
            if (value.length() <= 0) {
                value = null;
            }
            Pair pair = value != null ? new Pair(fieldName, value) : null;
            if (pair != null) {
                fields.add(pair);
            }
        }
        return new Understanding(transcript, action, MapsKt.toMap(fields));
    }

    /**
     * Returns the boxed wrapper for a primitive KClass, such as Integer.class for int, and any
     * non-primitive class unchanged.
     */
    public static final Class getJavaObjectType(KClass kClassRef) {
        Intrinsics.checkNotNullParameter(kClassRef, "<this>");
        Class javaClass = ((ClassReference) kClassRef).getJClass();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        String name = javaClass.getName();
        // Dispatches on the name's hash and then confirms with equals, so a hash clash without an
        // equal name returns the primitive class itself.
        switch (name.hashCode()) {
            case -1325958191:
                if (name.equals("double")) {
                    return Double.class;
                }
                return javaClass;
            case 104431:
                if (name.equals("int")) {
                    return Integer.class;
                }
                return javaClass;
            case 3039496:
                if (name.equals("byte")) {
                    return Byte.class;
                }
                return javaClass;
            case 3052374:
                if (name.equals("char")) {
                    return Character.class;
                }
                return javaClass;
            case 3327612:
                if (name.equals("long")) {
                    return Long.class;
                }
                return javaClass;
            case 3625364:
                if (name.equals("void")) {
                    return Void.class;
                }
                return javaClass;
            case 64711720:
                if (name.equals("boolean")) {
                    return Boolean.class;
                }
                return javaClass;
            case 97526364:
                if (name.equals("float")) {
                    return Float.class;
                }
                return javaClass;
            case 109413500:
                if (name.equals("short")) {
                    return Short.class;
                }
                return javaClass;
            default:
                return javaClass;
        }
    }

    /**
     * Wraps Collections.singletonList, so the result is an immutable one-element list that may
     * hold null.
     */
    public static List singletonList(Object element) {
        List singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }

    /**
     * Returns the first run of one to three digits in `text`, or null: "set to 50%" gives "50",
     * and "2500" gives "250" because the match stops after three digits.
     */
    public static String findNumber(String text) {
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("\\d{1,3}");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        RegexMatch match = findMatch(pattern.matcher(text), 0, text);
        if (match != null) {
            return match.matcher.group();
        }
        return null;
    }

    /**
     * Maps an Understanding to the action to run; `transcript` is passed on to the actions that
     * need the original words. Direct actions return from the first switch, phone controls go
     * through the second, and anything unmatched or missing a required field returns
     * CommandActions.FALLBACK.
     */
    public static FlashUtilsKt mapCommandToAction(Understanding understanding, String transcript) {
        Intrinsics.checkNotNullParameter(understanding, "u");
        String action = understanding.action;
        FlashUtilsKt fallback = CommandActions.FALLBACK;
        switch (action) {
            case "look_at_screen":
            case "look_through_camera":
                return new LookAtScreenCommand(transcript);
            case "cancel":
                return new SayAction("Theek hai.");
            // A search needs a query; without an app it defaults to "google", so query "news" with
            // no app gives "google pe news search karo".
            case "search": {
                if (understanding.getField("query").length() == 0) {
                    return fallback;
                }
                String app = understanding.getField("app");
                String searchApp = app.length() == 0 ? "google" : app;
                String query = understanding.getField("query");
                return new SearchAction(searchApp + " pe " + query + " search karo");
            }
            // open_app, call and message treat an empty field as absent and fall back without it.
            case "open_app": {
                String app = understanding.getField("app");
                if (app.length() <= 0) {
                    app = null;
                }
                if (app != null) {
                    return new OpenAppAction(app, app.concat(" kholo"));
                }
                return fallback;
            }
            case "call": {
                String name = understanding.getField("name");
                if (name.length() <= 0) {
                    name = null;
                }
                if (name != null) {
                    return new CallAction(name);
                }
                return fallback;
            }
            case "chat":
                return new ChatCommand(transcript);
            case "none":
                return CommandActions.NONE;
            // An unsupported action speaks the server's reply, or a fixed phrase when the reply is
            // empty.
            case "unsupported": {
                String reply = understanding.getField("reply");
                if (reply.length() == 0) {
                    reply = "Ye main nahi kar sakta.";
                }
                return new SayAction(reply);
            }
            case "go_home":
                return CommandActions.HOME;
            case "message": {
                String name = understanding.getField("name");
                if (name.length() <= 0) {
                    name = null;
                }
                // The third NamedText argument is true unless the app field is exactly "sms"; the
                // comparison is case-sensitive, so "SMS" also gives true.
                return name != null ? new TextCommand(new NamedText(name, understanding.getField("text"), !understanding.getField("app").equals("sms"))) : fallback;
            }
            case "play_music":
                // With an empty query the phrase has two spaces in a row; the replace collapses
                // them, giving "spotify pe chalao".
                return new PlayMusicAction(StringsKt.replace("spotify pe " + understanding.getField("query") + " chalao", "  ", " ", false), understanding.getField("query"));
            default:
                break;
        }

        // Phone controls: the transcript is followed by the command phrases to run.
        String value = understanding.getField("value").toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(value, "toLowerCase(...)");
        String on = "on";
        List commands;
        // Each branch either sets a list of command phrases, which may be empty, or sets null to
        // mean no usable control, which leads to the fallback.
        switch (action) {
            case "device_info": {
                String command;
                // Unknown or empty values default to the battery phrase, so only "date", "time"
                // and "network" choose something else.
                switch (value.hashCode()) {
                    case 3076014:
                        if (value.equals("date")) {
                            command = "aaj date kya hai";
                            break;
                        }
                        command = "battery kitni hai";
                        break;
                    case 3560141:
                        if (value.equals("time")) {
                            command = "time kya hai";
                            break;
                        }
                        command = "battery kitni hai";
                        break;
                    case 1843485230:
                        if (value.equals("network")) {
                            command = "internet check";
                            break;
                        }
                        command = "battery kitni hai";
                        break;
                    default:
                        command = "battery kitni hai";
                        break;
                }
                commands = singletonList(command);
                break;
            }
            case "ringer": {
                String command;
                switch (value) {
                    case "dnd_on":
                        command = "dnd on";
                        break;
                    case "normal":
                        command = "normal mode";
                        break;
                    case "vibrate":
                        command = "vibrate mode";
                        break;
                    case "dnd_off":
                        command = "dnd off";
                        break;
                    default:
                        // Any ringer value not listed, including an empty one, becomes silent
                        // mode.
                        command = "silent mode";
                        break;
                }
                commands = singletonList(command);
                break;
            }
            case "volume":
                // "mute" is checked before any number, then a number of up to three digits gives
                // an exact level ("50" gives "volume 50 percent"), then "down" lowers, and
                // anything else raises the volume.
                commands = singletonList(value.equals("mute") ? "volume mute" : findNumber(value) != null ? "volume " + findNumber(value) + " percent" : value.equals("down") ? "volume kam karo" : "volume badhao");
                break;
            // A reminder yields no phrases, so the action carries only the transcript.
            case "reminder":
                commands = CollectionsKt.emptyList();
                break;
            // The alarm reads the raw "time" field, not the lower-cased value; with no time the
            // action carries only the transcript.
            case "alarm": {
                String time = understanding.getField("time");
                if (time.length() <= 0) {
                    time = null;
                }
                String command = time != null ? time.concat(" ka alarm laga") : null;
                if (command != null) {
                    commands = singletonList(command);
                } else {
                    commands = CollectionsKt.emptyList();
                }
                break;
            }
            case "media": {
                String command;
                switch (value.hashCode()) {
                    case -1273775369:
                        if (value.equals("previous")) {
                            command = "previous song";
                            break;
                        }
                        command = "music play";
                        break;
                    case 3377907:
                        if (value.equals("next")) {
                            command = "next song";
                            break;
                        }
                        command = "music play";
                        break;
                    case 106440182:
                        if (value.equals("pause")) {
                            command = "music pause";
                            break;
                        }
                        command = "music play";
                        break;
                    default:
                        command = "music play";
                        break;
                }
                commands = singletonList(command);
                break;
            }
            case "timer": {
                // The timer uses the raw "value" field, so its original casing is kept in the
                // phrase.
                String duration = understanding.getField("value");
                if (duration.length() <= 0) {
                    duration = null;
                }
                String command = duration != null ? duration.concat(" ka timer laga") : null;
                if (command != null) {
                    commands = singletonList(command);
                } else {
                    commands = CollectionsKt.emptyList();
                }
                break;
            }
            case "torch": {
                String state = understanding.getField("state").toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(state, "toLowerCase(...)");
                // Only "off" turns the torch off; every other state, including an empty one, turns
                // it on.
                commands = singletonList("torch ".concat(state.equals("off") ? "off" : on));
                break;
            }
            case "read_notifications":
                commands = singletonList("notifications padho");
                break;
            case "brightness":
                // Same order as volume without a mute case: a number sets an exact level, "down"
                // lowers, and anything else raises.
                commands = singletonList(findNumber(value) != null ? "brightness " + findNumber(value) + " percent" : value.equals("down") ? "brightness kam karo" : "brightness badhao");
                break;
            case "setting": {
                String setting = understanding.getField("setting").toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(setting, "toLowerCase(...)");
                String settingName;
                // Only the six listed setting keys map to a phrase; any other key leaves
                // settingName null and the action falls back.
                switch (setting.hashCode()) {
                    case -1314247385:
                        if (setting.equals("mobile_data")) {
                            settingName = "mobile data";
                            break;
                        }
                        settingName = null;
                        break;
                    case -1272444437:
                        if (setting.equals("auto_rotate")) {
                            settingName = "auto rotate";
                            break;
                        }
                        settingName = null;
                        break;
                    case -677011630:
                        if (setting.equals("airplane")) {
                            settingName = "airplane mode";
                            break;
                        }
                        settingName = null;
                        break;
                    case 3649301:
                        if (setting.equals("wifi")) {
                            settingName = "wifi";
                            break;
                        }
                        settingName = null;
                        break;
                    case 1099603663:
                        if (setting.equals("hotspot")) {
                            settingName = "hotspot";
                            break;
                        }
                        settingName = null;
                        break;
                    case 1968882350:
                        if (setting.equals("bluetooth")) {
                            settingName = "bluetooth";
                            break;
                        }
                        settingName = null;
                        break;
                    default:
                        settingName = null;
                        break;
                }
                if (settingName != null) {
                    String state = understanding.getField("state").toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(state, "toLowerCase(...)");
                    // As with the torch, any state except "off" becomes "on", for example "wifi
                    // on".
                    commands = singletonList(settingName + ' ' + (state.equals("off") ? "off" : on));
                } else {
                    commands = null;
                }
                break;
            }
            default:
                commands = null;
                break;
        }
        if (commands != null) {
            // The transcript always comes first: time "7 baje" gives the list [transcript, "7 baje
            // ka alarm laga"], and an empty command list gives just [transcript].
            return new PhoneControlAction((ArrayList) CollectionsKt.plus(singletonList(transcript), commands));
        }
        return fallback;
    }

    /**
     * Reads `reader` to the end in 8 KB chunks and returns the text; the reader is not closed
     * here.
     */
    public static final String readText(Reader reader) throws IOException {
        StringWriter stringWriter = new StringWriter();
        char[] buffer = new char[8192];
        int read = reader.read(buffer);
        while (read >= 0) {
            stringWriter.write(buffer, 0, read);
            read = reader.read(buffer);
        }
        String text = stringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
        return text;
    }

    /**
     * Returns (width, height) in pixels for the whole display, not just the app window.
     */
    public static final Pair getScreenBounds(WindowManager windowManager) {
        Intrinsics.checkNotNullParameter(windowManager, "wm");
        // From API 30 the maximum window metrics give the bounds; older releases read the real
        // metrics of the default display, which include system decoration areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
            Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");
            return new Pair(Integer.valueOf(bounds.width()), Integer.valueOf(bounds.height()));
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return new Pair(Integer.valueOf(displayMetrics.widthPixels), Integer.valueOf(displayMetrics.heightPixels));
    }

    /**
     * Rounds to the nearest int with halves going up, so 2.5 gives 3 and -2.5 gives -2. Values
     * beyond the int range clamp, so 3.0E9 gives Integer.MAX_VALUE, and NaN is rejected.
     */
    public static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        // The range checks come before the cast, so the long from Math.round is always inside the
        // int range when it is narrowed.
        return value > 2.147483647E9d ? Integer.MAX_VALUE : value < -2.147483648E9d ? Integer.MIN_VALUE : (int) Math.round(value);
    }

    /**
     * Builds the range start until endExclusive: (0, 5) gives 0..4, and start >= endExclusive
     * gives an empty range.
     */
    public static IntRange toExclusiveRange(int start, int endExclusive) {
        // endExclusive at Integer.MIN_VALUE would overflow when 1 is subtracted, so that case
        // returns the shared empty range.
        return endExclusive <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(start, endExclusive - 1);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no ClassCastException occurs and the original
        // throwable leaves unchanged; the RuntimeException return type is never produced and only
        // lets callers write `throw sneakyThrow(...)`.
        throw (T) thrown;
    }
}
