/*
 * Turns one spoken or typed command into a ChatReply, or null when no handler claims it.
 * handleCommand lowercases and trims the text, drops FILLER_WORDS to get a token list, then tries
 * the handlers in a fixed order and returns the first non-null reply, so moving a handler changes
 * which intent wins on overlapping words. Handlers test the raw text or the tokens against word
 * patterns and sets built once in the static block. They read or change device state through the
 * system managers kept in fields, and some replies carry a CommandAction or SeekAction instead of
 * acting at once. startAnyActivity, parsePercent, stepSize and activeMediaController are shared by
 * several handlers.
 */
package app.flash;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.briletia.android.FlashNotificationListener;
import com.briletia.android.FlashService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

/* Natural-language command engine for Flash.
   Understands Hindi + English commands across the phone:
   volume, brightness, ringer/silent/DND, torch, rotation, timers, screen,
   battery, clock, network, media, notifications, and more. Input that is
   not a command returns null. */
public final class VoiceCommandHandler {

    // Word lists used for matching
    public static final Set<String> FILLER_WORDS;
    /**
     * MEDIA_ITEM is one of the per-token media patterns, and handleMedia also uses it to tell
     * whether a pause or play request names media, such as song or video, and not only a bare
     * verb.
     */
    public static final o.h MEDIA_ITEM;
    public static final o.h STREAMING_SERVICE;
    public static final o.h NEXT_WORDS;
    public static final o.h PREVIOUS_WORDS;
    public static final o.h PAUSE_WORDS;
    public static final o.h STOP_WORDS;
    public static final o.h PLAY_WORDS;
    public static final o.h RESUME_WORDS;
    public static final o.h FORWARD_WORDS;
    public static final o.h REWIND_WORDS;
    /**
     * SONG_KYA_NAME alone is enough to start the Now Playing reply; the other song pattern also
     * needs audio to be playing.
     */
    public static final o.h SONG_KYA_NAME;
    public static final o.h SONG_QUERY_WHILE_PLAYING;
    /**
     * Token-level whitelist for media keys: every token left after filler removal must match at
     * least one of these five patterns, or the media-key branch is skipped.
     */
    public static final List<o.h> MEDIA_CONTROL_PATTERNS;
    public static final o.h REMINDER_SEPARATOR;
    /**
     * Token-level whitelist for a seek phrase, used together with NUMBER_WORDS and DURATION_WORDS,
     * so extra unrelated words stop the text from being read as a seek.
     */
    public static final List<o.h> SEEK_PATTERNS;
    public static final o.h VOLUME_WORDS;
    public static final o.h RING_WORDS;
    public static final o.h ALARM_WORDS;
    public static final o.h NOTIFICATION_WORDS;
    public static final o.h PERCENT_WORDS;
    public static final o.h MUTE_WORDS;
    public static final o.h UP_WORDS;
    public static final o.h DOWN_WORDS;
    public static final o.h QUERY_WORDS;
    public static final o.h MAX_WORDS;
    public static final o.h MIN_WORDS;
    public static final o.h LITTLE_WORDS;
    public static final o.h MUCH_WORDS;
    public static final o.h BRIGHTNESS_WORDS;
    public static final o.h AUTO_WORDS;
    public static final o.h OFF_WORDS;
    public static final o.h ON_WORDS;
    public static final o.h SYSTEM_WORDS;
    public static final o.h TORCH_WORDS;
    public static final o.h SILENT_WORDS;
    public static final o.h VIBRATE_WORDS;
    public static final o.h NORMAL_WORDS;
    public static final o.h DND_WORDS;
    public static final o.h DND_ON_WORDS;
    public static final o.h ROTATE_WORDS;
    public static final o.h TIMEOUT_WORDS;
    public static final o.h STOPWATCH_WORDS;
    public static final o.h TIMER_WORDS;
    public static final o.h ALARM_SET_WORDS;
    public static final o.h REMINDER_WORDS;
    public static final o.h WIFI_WORDS;
    public static final o.h BLUETOOTH_WORDS;
    public static final o.h HOTSPOT_WORDS;
    public static final o.h AIRPLANE_WORDS;
    public static final o.h MOBILE_DATA_WORDS;
    /**
     * The Set<String> fields are compared token by token with contains, so only exact,
     * already-lowercased whole tokens count; inflected forms not listed here fail the allMatch
     * checks.
     */
    public static final Set<String> NETWORK_WORDS;
    public static final Set<String> CONNECTION_WORDS;
    public static final Set<String> BATTERY_WORDS;
    public static final Set<String> TIME_WORDS;
    public static final Set<String> TIME_ONLY_WORDS;
    public static final Set<String> DATE_WORDS;
    public static final Set<String> DAY_WORDS;
    public static final o.h REDIAL_WORDS;
    public static final Set<String> CALL_WORDS;
    public static final o.h SCREENSHOT_WORDS;
    public static final Set<String> LOCK_WORDS;
    public static final o.h SELFIE_WORDS;
    public static final o.h NOTIFICATION_QUERY_WORDS;
    public static final o.h NOTIFICATION_READ_WORDS;
    public static final o.h DURATION_WORDS;
    /**
     * Spoken numbers, including fractions such as half (0.5), dedh (1.5) and dhai (2.5); values
     * are Double so these halves survive. handleMedia accepts any key as a seek token.
     */
    public static final Map<String, Double> NUMBER_WORDS;
    public static final o.h RELATIVE_TIME;
    public static final o.h HOURS_PREFIX;
    public static final o.h CLOCK_TIME;
    public static final o.h DIGIT_TIME;
    public static final o.h HOUR_TIME;
    public static final o.h MORNING;
    public static final o.h AFTERNOON;
    public static final o.h EVENING;
    public static final o.h NIGHT;
    public static final o.h LEADING_FILLER;
    /**
     * Words trimmed from both ends of a reminder note, but never from its middle.
     */
    public static final Set<String> REMINDER_EDGE_WORDS;

    /**
     * Read by handleTorch when the text holds no explicit on or off, to choose the opposite state.
     */
    public boolean torchOn;
    public final FlashService service;
    public final AudioManager audioManager;
    public final NotificationManager notificationManager;
    public final CameraManager cameraManager;
    /**
     * Built with this handler and registered with cameraManager in the constructor.
     */
    public final TorchListener torchCallback;
    /**
     * Evaluated on the first getMaxBrightness call and reused after that.
     */
    public final Lazy maxBrightness;

    static {
        // One FlashHistory instance is shared by every buildWordPattern call below; all patterns
        // and sets are built once when the class loads.
        FlashHistory history = new FlashHistory();
        // Tokens found here are removed before any token-level check, so "flash please battery
        // batao" reaches handleBattery as the two tokens battery and batao.
        FILLER_WORDS = new LinkedHashSet<>(Arrays.asList("flash", "karo", "", "kardo", "karde", "", "", "", "dena", "", "please",
                "", "zara", "thoda", "thodi", "bahut", "bohot", "", "abhi", "", "", "", "", "", "",
                "", "", "", "", "per", "mein", "", "the", "", "", "this", "that", "current", "wala",
                "wali", "wale", "waala", "", "jaldi", "bhai", "", "mera", "meri", "mere", "phone", "", "hain",
                "", "", "", "", "", "", "now", "", "", "", "chal", "raha", "rahi", "rahe",
                "", "", "can", "you", "and", "", "", "use", "usko", "isko", "isse", "", "baar", "tell", "",
                "arey", "are", "actually", "haan"));
        MEDIA_ITEM = FlashHistory.buildWordPattern(history, "gaan[ae]|gan[ae]|gaano|song|songs|music|track|video|audio|podcast|playback|spotify|youtube");
        STREAMING_SERVICE = FlashHistory.buildWordPattern(history, "spotify|youtube");
        // NEXT_WORDS and FORWARD_WORDS share aage; the seek branch runs first and only takes the
        // text when a duration is present, so a bare aage can still reach the next-track check.
        NEXT_WORDS = FlashHistory.buildWordPattern(history, "next|agla|agli|agle|skip|aage|change|badlo");
        PREVIOUS_WORDS = FlashHistory.buildWordPattern(history, "previous|prev|pichla|pichli|pichle|pichhla|pichhli|pichhle|peeche|piche|pehle|pahle|back|purana");
        // PAUSE_WORDS is STOP_WORDS plus pause and hold; handleMedia relies on this difference,
        // because a token outside STOP_WORDS makes the pause go ahead without any other media cue.
        PAUSE_WORDS = FlashHistory.buildWordPattern(history, "pause|ruko|roko|rok|stop|band|bandh|thamo|hold");
        STOP_WORDS = FlashHistory.buildWordPattern(history, "band|bandh|stop|ruko|roko|rok|thamo");
        // PLAY_WORDS is broad, while RESUME_WORDS is the subset play, resume and continue; a play
        // word outside that subset pauses nothing and resumes only when a media item word is also
        // present.
        PLAY_WORDS = FlashHistory.buildWordPattern(history, "play|resume|chalu|chalao|chala|chalana|bajao|baja|bajana|shuru|continue|start");
        RESUME_WORDS = FlashHistory.buildWordPattern(history, "play|resume|continue");
        FORWARD_WORDS = FlashHistory.buildWordPattern(history, "aage|forward|agge|aagey");
        REWIND_WORDS = FlashHistory.buildWordPattern(history, "peeche|piche|pichhe|peechhe|back|rewind|wapas");
        SONG_KYA_NAME = new o.h(
                "\\b(kaun\\s*sa|konsa|kon\\s+sa|which|what)\\s+(gaana|gana|song|music|track)\\b"
                        + "|\\b(gaane|gane|song)\\s+ka\\s+naam\\b"
                        + "|\\bkya\\s+baj\\s+raha\\b"
                        + "|\\bwhat\\s+s\\s+playing\\b");
        SONG_QUERY_WHILE_PLAYING = new o.h("");
        // Order inside this list does not matter, since each token only needs to match one of
        // them.
        MEDIA_CONTROL_PATTERNS = Arrays.asList(MEDIA_ITEM, NEXT_WORDS, PREVIOUS_WORDS, PAUSE_WORDS, PLAY_WORDS);
        REMINDER_SEPARATOR = new o.h("");
        SEEK_PATTERNS = Arrays.asList(MEDIA_ITEM, FORWARD_WORDS, REWIND_WORDS, new o.h(""));
        VOLUME_WORDS = FlashHistory.buildWordPattern(history, "");
        // handleVolume checks RING_WORDS, then ALARM_WORDS, then NOTIFICATION_WORDS, so a text
        // naming both ring and alarm adjusts the ring stream.
        RING_WORDS = FlashHistory.buildWordPattern(history, "ring|ringtone|ringer|call|calling");
        ALARM_WORDS = FlashHistory.buildWordPattern(history, "alarm|alaram");
        NOTIFICATION_WORDS = FlashHistory.buildWordPattern(history, "notification|notifications|notif");
        // Group 1 is a number of one to three digits and group 2 the optional percent word;
        // parsePercent treats an empty group 2 as a bare number.
        PERCENT_WORDS = new o.h("\\b(\\d{1,3})\\b(\\s+(percent|pratishat|percentage|pratisat))?");
        MUTE_WORDS = FlashHistory.buildWordPattern(history, "mute|unmute|un\\s+mute");
        // UP_WORDS is tested before DOWN_WORDS in both volume and brightness, so a text holding
        // words from both is read as an increase.
        UP_WORDS = FlashHistory.buildWordPattern(history, "zyada|jyada|zada|jada|badha\\w*|barha\\w*|badao|tez|up|increase|high|louder|loud|upar");
        // dim is also a BRIGHTNESS_WORDS entry, so a brightness request with dim is read as a
        // decrease.
        DOWN_WORDS = FlashHistory.buildWordPattern(history, "kam|ghata\\w*|ghatao|dheere|dheema|dheemi|dheeme|halka|halki|down|decrease|low|lower|neeche|dim");
        QUERY_WORDS = new o.h("");
        // Checked before MIN_WORDS and before any digits in parsePercent, so "full volume 30"
        // gives 100.
        MAX_WORDS = new o.h("\\b(full|max|maximum|poora|pura|puri|poori|highest)\\b|\\bsabse\\s+(zyada|tez)\\b");
        MIN_WORDS = new o.h("\\b(zero|minimum|lowest)\\b|\\bsabse\\s+kam\\b");
        // LITTLE_WORDS and MUCH_WORDS only change the step size used by relative up and down
        // changes.
        LITTLE_WORDS = FlashHistory.buildWordPattern(history, "thoda|thodi|little|bit");
        MUCH_WORDS = FlashHistory.buildWordPattern(history, "bahut|bohot|kaafi|much|lot");
        BRIGHTNESS_WORDS = FlashHistory.buildWordPattern(history, "brightness|brightnes|bright|roshni|roshani|chamak|dim");
        AUTO_WORDS = FlashHistory.buildWordPattern(history, "auto|automatic|adaptive");
        // OFF_WORDS also holds the short form of; handleRinger treats any text without an off word
        // as a request to turn the mode on.
        OFF_WORDS = FlashHistory.buildWordPattern(history, "off|of|band|bandh|disable|bujha\\w*|hatao|hata|deactivate|nikalo|khatam");
        ON_WORDS = FlashHistory.buildWordPattern(history, "on|chalu|chala\\w*|start|enable|jala\\w*|activate|laga\\w*|kholo|khol|daalo|dalo");
        SYSTEM_WORDS = FlashHistory.buildWordPattern(history, "setting|settings");
        // The plain words light and lite are here too, but handleTorch ignores them unless the
        // text also gives an explicit on or off.
        TORCH_WORDS = FlashHistory.buildWordPattern(history, "torch|tourch|torchlight|flashlight|flashlite|tarch|light|lite");
        SILENT_WORDS = FlashHistory.buildWordPattern(history, "silent|sailent|silence");
        VIBRATE_WORDS = FlashHistory.buildWordPattern(history, "vibrate|vibration|vibrat\\w*|vibe");
        // Needs the word mode after normal, general, ring or ringer, so a plain ring volume
        // request does not reset the ringer mode.
        NORMAL_WORDS = new o.h("\\b(normal|general|ring|ringer)\\s+mode\\b");
        DND_WORDS = new o.h("");
        DND_ON_WORDS = FlashHistory.buildWordPattern(history, "");
        ROTATE_WORDS = new o.h("\\b(auto\\s*rotate|rotation|rotate)\\b|\\bscreen\\s+ghum\\w*");
        // Also matches "screen off time" and "screen band hone", the spoken forms of the timeout
        // setting.
        TIMEOUT_WORDS = new o.h("\\b(timeout|time\\s+out)\\b|\\bscreen\\s+(off|band)\\s+(time|hone)");
        STOPWATCH_WORDS = new o.h("\\bstop\\s*watch\\b");
        TIMER_WORDS = FlashHistory.buildWordPattern(history, "timer|taimar");
        // Besides alarm words this matches wake-up phrases such as "jaga dena" and "utha dena".
        ALARM_SET_WORDS = new o.h("\\b(alarm|alaram|jagana|wake\\s+me)\\b|\\bjaga\\s+de\\w*|\\butha\\s+de\\w*");
        REMINDER_WORDS = new o.h("\\byaad\\s+dila\\w*|\\b(remind\\w*|reminder)\\b");
        WIFI_WORDS = new o.h("");
        BLUETOOTH_WORDS = new o.h("\\b(bluetooth|blue\\s+tooth|bluetoot)\\b");
        HOTSPOT_WORDS = FlashHistory.buildWordPattern(history, "hotspot|hot\\s+spot|tethering");
        // plane alone is not enough; it needs mode after it.
        AIRPLANE_WORDS = new o.h("\\b(airplane|aeroplane|aroplane|aircraft|flight)\\b|\\bplane\\s+mode\\b");
        // Also matches the bare words data, internet and net, which is why handleSettingToggle
        // tests it last among the toggles.
        MOBILE_DATA_WORDS = new o.h("\\bmobile\\s+data\\b|\\b(data|internet|net)\\b");
        NETWORK_WORDS = new LinkedHashSet<>(Arrays.asList("internet", "net", "network", "wifi", "", "", "data", "mobile", "connected",
                "connect", "connection", "working", "status", "kaisa", "kaisi", "check", "", "", "off", "signal"));
        // Subset of NETWORK_WORDS; a status query needs at least one of these as well as every
        // token inside NETWORK_WORDS.
        CONNECTION_WORDS = new LinkedHashSet<>(Arrays.asList("connected", "connection", "working", "status", "kaisa", "kaisi", "check", ""));
        // Every token must be in this set for a battery read-out, so any other word, such as an
        // action verb, lets the text fall through to later handlers.
        BATTERY_WORDS = new LinkedHashSet<>(Arrays.asList("battery", "charge", "charging", "", "kitna", "kitne", "bachi", "bacha", "baki",
                "", "percent", "level", "status", "", "how", "much", "left", "what", "remaining", "bata",
                "batao", "full", "", "lagi", "", "whats"));
        TIME_WORDS = new LinkedHashSet<>(Arrays.asList("time", "", "kitne", "kitna", "baje", "bata", "batao", "what", "whats", "samay",
                "current", ""));
        // A time query needs at least one of these three words, so TIME_WORDS question words alone
        // are not enough.
        TIME_ONLY_WORDS = new LinkedHashSet<>(Arrays.asList("time", "baje", "samay"));
        DATE_WORDS = new LinkedHashSet<>(Arrays.asList("date", "tareekh", "tarikh", "tarik", "", "day"));
        DAY_WORDS = new LinkedHashSet<>(Arrays.asList("", "today", "date", "tareekh", "tarikh", "tarik", "", "day", "", "kaun",
                "kaunsa", "konsa", "", "what", "whats", "which", "bata", "batao", ""));
        // Covers redial, the last number or call, call back and missed call; handlePhone also
        // requires every token to be in CALL_WORDS.
        REDIAL_WORDS = new o.h("\\b(redial|re\\s+dial|callback)\\b|\\b(last|aakhri|akhri)\\s+(number|call)\\b|\\bpichl\\w*\\s+call\\b|\\bwapas\\s+call\\b|\\bcall\\s+back\\b|\\bmissed\\s+call\\b");
        CALL_WORDS = new LinkedHashSet<>(Arrays.asList("redial", "", "dial", "last", "number", "", "", "call", "calls", "pichla",
                "pichle", "pichhla", "wapas", "back", "callback", "missed", "lagao", "laga", "jisne", "", "",
                "phir", "dobara", "mila", "milao", "abhi"));
        SCREENSHOT_WORDS = new o.h("\\bscreen\\s*shot\\b");
        // All tokens must be in this set for the lock reply; the set holds words like screen and
        // display, which alone do not trigger it.
        LOCK_WORDS = new LinkedHashSet<>(Arrays.asList("lock", "screen", "display", "band", "bandh", "off", "", "karo"));
        // Matches selfie spellings or front camera, and is used only to open the camera app.
        SELFIE_WORDS = new o.h("\\b(selfie|selfi|selfy)\\b|\\bfront\\s+(camera|cam)\\b");
        NOTIFICATION_QUERY_WORDS = FlashHistory.buildWordPattern(history, "notification|notifications|notifaction\\w*|notif");
        NOTIFICATION_READ_WORDS = FlashHistory.buildWordPattern(history,
                "");
        // Group 1 is digits or a word, group 2 the unit, in Hindi or English, singular or plural;
        // it is used both to accept seek tokens and to cut durations out of a reminder note.
        DURATION_WORDS = new o.h("\\b(\\d+|[a-z]+)\\s*(seconds?|secs?|minutes?|mins?|minat|ghant[ae]|ghanton|hours?|hrs?)\\b");
        // LinkedHashMap keeps insertion order; a later put for a key that already exists replaces
        // the earlier value.
        Map<String, Double> numbers = new LinkedHashMap<>();
        numbers.put("", 1.0);
        numbers.put("one", 1.0);
        numbers.put("", 2.0);
        numbers.put("two", 2.0);
        numbers.put("teen", 3.0);
        numbers.put("three", 3.0);
        numbers.put("char", 4.0);
        numbers.put("chaar", 4.0);
        numbers.put("four", 4.0);
        numbers.put("paanch", 5.0);
        numbers.put("panch", 5.0);
        numbers.put("five", 5.0);
        numbers.put("chhe", 6.0);
        numbers.put("chheh", 6.0);
        numbers.put("", 6.0);
        numbers.put("saat", 7.0);
        numbers.put("seven", 7.0);
        numbers.put("aath", 8.0);
        numbers.put("eight", 8.0);
        numbers.put("", 9.0);
        numbers.put("nine", 9.0);
        numbers.put("", 10.0);
        numbers.put("", 10.0);
        numbers.put("", 10.0);
        numbers.put("", 11.0);
        numbers.put("eleven", 11.0);
        numbers.put("barah", 12.0);
        numbers.put("baarah", 12.0);
        numbers.put("twelve", 12.0);
        numbers.put("pandrah", 15.0);
        numbers.put("fifteen", 15.0);
        numbers.put("bees", 20.0);
        numbers.put("twenty", 20.0);
        numbers.put("pachchis", 25.0);
        numbers.put("tees", 30.0);
        numbers.put("thirty", 30.0);
        numbers.put("chalis", 40.0);
        numbers.put("forty", 40.0);
        numbers.put("pachas", 50.0);
        numbers.put("pachaas", 50.0);
        numbers.put("fifty", 50.0);
        numbers.put("", 0.5);
        numbers.put("adha", 0.5);
        numbers.put("aadhe", 0.5);
        numbers.put("half", 0.5);
        // dedh and dhai give the fractional spoken counts 1.5 and 2.5.
        numbers.put("dedh", 1.5);
        numbers.put("dhai", 2.5);
        numbers.put("", 2.5);
        NUMBER_WORDS = numbers;
        // Group 1 is the fraction word and group 2 the hour; handleAlarm maps saade or sade to
        // half past, sawa or sava to quarter past, and paune or pone to quarter to.
        RELATIVE_TIME = new o.h("\\b(saade|sade|sawa|sava|paune|pone)\\s+(\\d{1,2}|[a-z]+)\\b");
        HOURS_PREFIX = new o.h("");
        CLOCK_TIME = new o.h("");
        DIGIT_TIME = new o.h("");
        HOUR_TIME = new o.h("");
        // Also matches the spaced form "a m"; EVENING does the same for "p m".
        MORNING = new o.h("\\b(subah|subha|savere|sawere|morning|am)\\b|\\ba\\s+m\\b");
        AFTERNOON = FlashHistory.buildWordPattern(history, "dopahar|dopehar|afternoon");
        EVENING = new o.h("\\b(shaam|sham|evening|pm)\\b|\\bp\\s+m\\b");
        NIGHT = FlashHistory.buildWordPattern(history, "raat|night");
        // Words removed while building a reminder note, so time, alarm and request words do not
        // end up in the note text.
        LEADING_FILLER = FlashHistory.buildWordPattern(history,
                "mujhe|muje|yaad|dila\\w*|remind\\w*|reminder|alarm|timer|set|laga\\w*|kal|aaj|baje|bajkar|bajke|baad|subah|subha|savere|shaam|sham|raat|dopahar|morning|evening|night|afternoon|am|pm|after|at|flash|please");
        REMINDER_EDGE_WORDS = new LinkedHashSet<>(Arrays.asList("", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""));
    }

    /**
     * Takes the owning FlashService and fetches the audio, notification and camera managers once
     * for all handlers.
     */
    public VoiceCommandHandler(FlashService service) {
        this.service = service;
        // Torch callbacks are delivered on the main thread through this Handler.
        Handler handler = new Handler(Looper.getMainLooper());
        audioManager = service.getSystemService(AudioManager.class);
        notificationManager = service.getSystemService(NotificationManager.class);
        cameraManager = service.getSystemService(CameraManager.class);
        torchCallback = new TorchListener(this);
        // Maximum brightness is computed lazily and only when a brightness command first needs it.
        maxBrightness = LazyKt.lazy(new SearchIntentFactory(8));
        try {
            // registerTorchCallback can fail on devices without camera access; the handler still
            // works, but torchOn may not follow the real torch state.
            cameraManager.registerTorchCallback(torchCallback, handler);
        } catch (Throwable e) {
            // Torch state tracking is best-effort.
        }
    }

    // Main entry -> null means "not a command"
    public final ChatReply handleCommand(String command) {
        // Locale.ROOT keeps lowercasing independent of the device locale, so pattern words in
        // plain ASCII match the same way everywhere.
        String text = command.toLowerCase(Locale.ROOT)
                .replaceAll("", " ")
                .replaceAll("", " ")
                .trim();
        // Text that is only whitespace becomes empty after trim and is reported as not a command.
        if (text.isEmpty()) {
            return null;
        }
        // Filler words never change the intent, so strip them once.
        ArrayList<String> tokens = new ArrayList<>();
        // Splitting on runs of whitespace gives tokens in spoken order; only the token list loses
        // filler words, while the handlers that take text see them.
        for (String word : text.split("\\s+")) {
            if (!FILLER_WORDS.contains(word)) {
                tokens.add(word);
            }
        }
        // Media runs first so that words such as band or stop are claimed as pause only when the
        // media rules accept them; otherwise handleMedia returns null and the text goes on.
        ChatReply media = handleMedia(text, tokens);
        if (media != null) {
            return media;
        }
        ChatReply volume = handleVolume(text);
        if (volume != null) {
            return volume;
        }
        ChatReply brightness = handleBrightness(text);
        if (brightness != null) {
            return brightness;
        }
        ChatReply ringer = handleRinger(text);
        if (ringer != null) {
            return ringer;
        }
        ChatReply dnd = handleDnd(text);
        if (dnd != null) {
            return dnd;
        }
        ChatReply torch = handleTorch(text);
        if (torch != null) {
            return torch;
        }
        ChatReply rotation = handleRotation(text);
        if (rotation != null) {
            return rotation;
        }
        ChatReply timeout = handleTimeout(text);
        if (timeout != null) {
            return timeout;
        }
        // handleAlarm runs before the battery and time read-outs, so a sentence with a time word
        // and an alarm word becomes an alarm.
        ChatReply alarm = handleAlarm(text);
        if (alarm != null) {
            return alarm;
        }
        // Battery and time read-outs look only at tokens and need every token inside their sets,
        // so they only answer short, plain questions.
        ChatReply battery = handleBattery(tokens);
        if (battery != null) {
            return battery;
        }
        ChatReply time = handleTimeDate(tokens);
        if (time != null) {
            return time;
        }
        ChatReply network = handleNetworkAndOpen(text, tokens);
        if (network != null) {
            return network;
        }
        ChatReply notifications = handleNotifications(text);
        if (notifications != null) {
            return notifications;
        }
        ChatReply phone = handlePhone(text, tokens);
        if (phone != null) {
            return phone;
        }
        // Null tells the caller no handler claimed the text.
        return null;
    }

    //=== Instant media control — seek, Now Playing, pause/resume, next, previous.
    private ChatReply handleMedia(String text, ArrayList<String> tokens) {
        // Seek by a duration: "20 second aage", "30 second peeche"
        boolean forward = FORWARD_WORDS.a(text);
        // Seek needs a forward or rewind word, a duration that FlashHistory.parseDurationSeconds
        // can read, and every token belonging to the seek phrase.
        boolean back = REWIND_WORDS.a(text);
        if (forward || back) {
            // A null duration skips the seek branch completely, so "aage" with no number can still
            // reach next-track handling below.
            Integer seconds = FlashHistory.parseDurationSeconds(text);
            // Every remaining word has to belong to the seek phrase itself.
            if (seconds != null && tokens.stream().allMatch(token -> NUMBER_WORDS.containsKey(token)
                    || DURATION_WORDS.d(token)
                    || SEEK_PATTERNS.stream().anyMatch(pattern -> pattern.d(token)))) {
                // With no controller the reply depends on access: with notification access nothing
                // is playing, without it the user is asked to grant access.
                MediaController controller = activeMediaController();
                if (controller == null) {
                    return FlashHistory.isNotificationAccessGranted(service)
                            ? new ChatReply("Abhi koi gaana ya video nahi chal raha.", false, null, 6)
                            : new ChatReply("Iske liye Flash ko notification access chahiye. Settings khol raha hoon, Flash ke liye allow kar do.",
                            false, new CommandAction(this, 5), 2);
                }
                // A session can exist without a playback state; that case gets the same "nothing
                // playing" reply.
                PlaybackState state = controller.getPlaybackState();
                if (state == null) {
                    return new ChatReply("Abhi koi gaana ya video nahi chal raha.", false, null, 6);
                }
                // Work from the interpolated position so the seek starts where playback is now.
                kotlin.jvm.internal.Ref.LongRef position = new kotlin.jvm.internal.Ref.LongRef();
                // getPosition is the position at the last state update; while playing, elapsed
                // real time times speed is added, for example 60000 ms plus 5000 ms elapsed at
                // speed 1.0 gives 65000 ms.
                position.element = state.getPosition();
                if (state.getState() == PlaybackState.STATE_PLAYING) {
                    float elapsed = SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime();
                    position.element = position.element + (long) (state.getPlaybackSpeed() * elapsed);
                }
                // seconds is widened to long before the multiply; "20 second peeche" gives -20000
                // ms and "30 second aage" gives 30000 ms.
                long delta = seconds * 1000L * (back ? -1 : 1);
                // No seek is issued here; the position holder, controller and signed delta go to
                // SeekAction inside the reply, and the reply text is the formatted duration plus
                // aage or peeche.
                return new ChatReply(FlashHistory.formatDuration(seconds).concat(back ? " peeche." : " aage."), false,
                        new SeekAction(controller, position, delta), 2);
            }
        }

        // Only a song question becomes Now Playing.
        if (SONG_KYA_NAME.a(text) || (SONG_QUERY_WHILE_PLAYING.a(text) && audioManager.isMusicActive())) {
            // Access is checked before the controller lookup because activeMediaController also
            // returns null without access, and the two cases need different replies.
            if (!FlashHistory.isNotificationAccessGranted(service)) {
                return new ChatReply("Iske liye Flash ko notification access chahiye. Settings khol raha hoon, Flash ke liye allow kar do.",
                        false, new CommandAction(this, 5), 2);
            }
            MediaController controller = activeMediaController();
            if (controller == null) {
                return new ChatReply("Abhi kuch nahi chal raha.", false, null, 6);
            }
            MediaMetadata metadata = controller.getMetadata();
            if (metadata == null) {
                return new ChatReply("", false, null, 6);
            }
            // A missing title becomes an empty string and stops the reply before the artist is
            // used.
            String title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            if (title == null) {
                title = "";
            }
            // The artist falls back to the album artist and then to an empty string, which picks
            // the title-only reply form.
            String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            if (artist == null) {
                artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
            }
            if (artist == null) {
                artist = "";
            }
            if (title.isEmpty()) {
                return new ChatReply("", false, null, 6);
            }
            return new ChatReply(artist.isEmpty() ? "" + title + "" : "" + title + "" + artist + "", false, null, 6);
        }

        // Media keys only when every word is a media word.
        if (!tokens.isEmpty() && tokens.stream().allMatch(
                token -> MEDIA_CONTROL_PATTERNS.stream().anyMatch(pattern -> pattern.d(token)))) {
            // The isEmpty test matters because allMatch on an empty token list is true; each token
            // must match one of MEDIA_CONTROL_PATTERNS to get here.
            boolean mediaItem = tokens.stream().anyMatch(MEDIA_ITEM::d);
            boolean streamingSource = tokens.stream().anyMatch(STREAMING_SERVICE::d);

            // Priority is next, then previous, then pause, then play, so a sentence holding both a
            // next word and a pause word skips to the next track.
            if (tokens.stream().anyMatch(NEXT_WORDS::d)) {
                return new ChatReply("Agla.", false, new CommandAction(this, 0), 2);
            }
            if (tokens.stream().anyMatch(PREVIOUS_WORDS::d)) {
                return new ChatReply("Pichla.", false, new CommandAction(this, 1), 2);
            }
            if (tokens.stream().anyMatch(PAUSE_WORDS::d)) {
                // A bare stop word only pauses when it is clearly about media.
                if (tokens.stream().anyMatch(token -> !STOP_WORDS.d(token))
                        || mediaItem || audioManager.isMusicActive()) {
                    // Pause is sent straight away as a key press, unlike next, previous and play,
                    // which go back inside a CommandAction; a lone stop word with no media item
                    // and no active music returns null instead, so other handlers can claim it.
                    sendMedia(KeyEvent.KEYCODE_MEDIA_PAUSE);
                    return new ChatReply("", false, null, 6);
                }
                return null;
            }
            // A named streaming app is not resumed here.
            if (tokens.stream().anyMatch(PLAY_WORDS::d) && !streamingSource
                    && (mediaItem || tokens.stream().anyMatch(RESUME_WORDS::d))) {
                // Play needs a media item word or an explicit resume word, and a named streaming
                // service blocks it; otherwise the branch ends and handleMedia returns null.
                return new ChatReply("Chala raha hoon.", false, new CommandAction(this, 2), 2);
            }
        }

        return null;
    }

    // Volume + mute parsing
    private ChatReply handleVolume(String text) {
        // muteMatch is null unless MUTE_WORDS finds something; either it or a volume word is
        // needed to go on.
        o.e_2 muteMatch = o.h.b(text, MUTE_WORDS);
        if (!VOLUME_WORDS.a(text) && muteMatch == null) {
            return null;
        }
        int stream;
        String label;
        // The stream is chosen by the first matching word group; with none, the media stream is
        // used.
        if (RING_WORDS.a(text)) {
            stream = AudioManager.STREAM_RING;
            label = "Ringtone volume";
        } else if (ALARM_WORDS.a(text)) {
            stream = AudioManager.STREAM_ALARM;
            label = "Alarm volume";
        } else if (NOTIFICATION_WORDS.a(text)) {
            stream = AudioManager.STREAM_NOTIFICATION;
            label = "Notification volume";
        } else {
            stream = AudioManager.STREAM_MUSIC;
            label = "Volume";
        }
        AudioManager am = audioManager;
        // Max and current levels are read before any change, so relative steps work from the level
        // in effect when the command arrives.
        int max = am.getStreamMaxVolume(stream);
        int current = am.getStreamVolume(stream);
        try {
            Integer percent = parsePercent(text);
            // The percent step becomes stream steps rounded up and at least 1: max 15 with step 20
            // gives ceil(3.0) = 3, and max 7 with step 10 gives ceil(0.7) = 1.
            int step = Math.max(1, (int) Math.ceil(max * stepSize(text) / 100.0));
            if (muteMatch != null) {
                // Only a match of exactly mute mutes; unmute and "un mute" both unmute.
                boolean mute = muteMatch.a.group().equals("mute");
                am.adjustStreamVolume(stream, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
                return new ChatReply(mute ? label + "" : label + "", false, null, 6);
            }
            // An explicit level wins over up and down words: "volume 50" with max 15 gives 750 /
            // 100 = 7.5, rounded to 8.
            if (percent != null) {
                float level = percent * max / 100f;
                if (Float.isNaN(level)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                return applyVolume(max, this, stream, label, Math.round(level));
            }
            if (UP_WORDS.a(text)) {
                // applyVolume clamps to 0..max, so stepping past either end stops at the end.
                return applyVolume(max, this, stream, label, current + step);
            }
            if (DOWN_WORDS.a(text)) {
                return applyVolume(max, this, stream, label, current - step);
            }
            // A level query reports the current level as a percent of max without changing it.
            if (QUERY_WORDS.a(text)) {
                float level = current * 100f / max;
                if (Float.isNaN(level)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                return new ChatReply(label + " abhi " + Math.round(level) + "", false, null, 6);
            }
        } catch (SecurityException e) {
            // A SecurityException from any audio call above gets the Do Not Disturb access reply,
            // with a CommandAction attached.
            return new ChatReply("Iske liye Flash ko Do Not Disturb access chahiye. Settings khol raha hoon, Flash ke liye allow kar do.",
                    false, new CommandAction(this, 4), 2);
        }
        // A volume or mute word with no level, direction or query is not claimed.
        return null;
    }

    //=== Brightness — the stored level maps to a perceived percent through a square-root curve,
    // so the percent is squared back before writing.
    private ChatReply handleBrightness(String text) {
        // Nothing here runs unless a brightness word is present, so UP_WORDS and DOWN_WORDS alone
        // never change brightness.
        if (!BRIGHTNESS_WORDS.a(text)) {
            return null;
        }
        ContentResolver resolver = service.getContentResolver();
        if (AUTO_WORDS.a(text)) {
            // The auto branch checks write permission before reading anything, since it always
            // writes.
            if (!Settings.System.canWrite(service)) {
                return requestWriteSettings();
            }
            boolean autoCurrently = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            Boolean explicitAuto = FlashHistory.parseYesNo(text);
            // An explicit yes or no from parseYesNo wins; otherwise the current auto state is
            // flipped.
            boolean turnAuto = explicitAuto != null ? explicitAuto : !autoCurrently;
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    turnAuto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            return new ChatReply(turnAuto ? "Auto brightness on kar diya." : "Auto brightness off kar diya.", false, null, 6);
        }
        // When the setting is missing, half of the maximum is assumed.
        double raw = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, getMaxBrightness() / 2);
        double maxRaw = getMaxBrightness();
        // This guard only rejects a negative maximum, before raw is clamped into 0..maxRaw.
        if (0.0 > maxRaw) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maxRaw
                    + " is less than minimum 0.0.");
        }
        if (raw < 0.0) {
            raw = 0.0;
        } else if (raw > maxRaw) {
            raw = maxRaw;
        }
        // Perceived percent is sqrt(raw / max) * 100; with max 255 and raw 64, sqrt(0.251) is
        // about 0.501, giving 50.
        int percent = FlashUtilsKt.roundToInt(Math.sqrt(raw / getMaxBrightness()) * 100);
        Integer explicit = parsePercent(text);
        int target;
        // Precedence is an explicit level, then up, then down, then a query; with none of them the
        // text is not claimed.
        if (explicit != null) {
            target = explicit;
        } else if (UP_WORDS.a(text)) {
            target = percent + stepSize(text);
        } else if (DOWN_WORDS.a(text)) {
            target = percent - stepSize(text);
        } else if (QUERY_WORDS.a(text)) {
            // Queries return before the permission check, so the level can be read without write
            // access.
            return new ChatReply("Brightness abhi lagbhag " + percent + "", false, null, 6);
        } else {
            return null;
        }
        if (!Settings.System.canWrite(service)) {
            return requestWriteSettings();
        }
        // The target is clamped to 0..100 and squared back: 50 percent gives 255 * 0.25 = 63.75,
        // rounded to 64, matching the read curve.
        int clampedPercent = FlashUtilsKt.coerceInInt(target, 0, 100);
        double fraction = clampedPercent / 100.0;
        // The raw value is kept at 1 or more, so 0 percent writes 1.
        int raw2 = FlashUtilsKt.coerceInInt(FlashUtilsKt.roundToInt(getMaxBrightness() * fraction * fraction), 1, getMaxBrightness());
        // Manual mode is set first so that the value written next is the level in use, even if
        // auto brightness was on.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, raw2);
        return new ChatReply("Brightness " + clampedPercent + "", false, null, 6);
    }

    //=== Ringer — "silent mode chalu/band", "vibrate on", "normal mode rakho".
    private ChatReply handleRinger(String text) {
        // Any off word turns the request into leaving the mode, so "silent band karo" returns the
        // ringer to normal.
        boolean turnOn = !OFF_WORDS.a(text);
        int mode;
        String reply;
        // Silent is tested before vibrate, and vibrate before normal mode, so a text naming two
        // modes uses the first.
        if (SILENT_WORDS.a(text)) {
            if (turnOn) {
                mode = AudioManager.RINGER_MODE_SILENT;
                reply = "Phone silent pe daal diya.";
            } else {
                mode = AudioManager.RINGER_MODE_NORMAL;
                reply = "Silent hata diya, ab phone bajega.";
            }
        } else if (VIBRATE_WORDS.a(text)) {
            if (turnOn) {
                mode = AudioManager.RINGER_MODE_VIBRATE;
                reply = "Phone vibrate pe daal diya.";
            } else {
                mode = AudioManager.RINGER_MODE_NORMAL;
                reply = "Vibrate hata diya, ab phone bajega.";
            }
        } else if (NORMAL_WORDS.a(text)) {
            mode = AudioManager.RINGER_MODE_NORMAL;
            reply = "Phone normal mode pe hai, ab bajega.";
        } else {
            return null;
        }
        try {
            // setRingerMode can throw SecurityException when the change touches Do Not Disturb
            // without access; that case gets the access reply.
            audioManager.setRingerMode(mode);
            return new ChatReply(reply, false, null, 6);
        } catch (SecurityException e) {
            return new ChatReply("Iske liye Flash ko Do Not Disturb access chahiye. Settings khol raha hoon, Flash ke liye allow kar do.",
                    false, new CommandAction(this, 4), 2);
        }
    }

    //=== Do Not Disturb — needs notification-policy access to write; without it the settings page is offered.
    private ChatReply handleDnd(String text) {
        // Either DND_WORDS or one of the two spelled-out phrases is enough.
        if (!DND_WORDS.a(text)
                && !text.contains("do not disturb") && !text.contains("dont disturb")) {
            return null;
        }
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        // Without notification policy access the filter cannot be written, so nothing is read and
        // the settings action is returned.
        if (!nm.isNotificationPolicyAccessGranted()) {
            return new ChatReply("Iske liye Flash ko Do Not Disturb access chahiye. Settings khol raha hoon, Flash ke liye allow kar do.",
                    false, new CommandAction(this, 4), 2);
        }
        NotificationManager nm2 = notificationManager;
        // Any filter other than ALL counts as already on.
        boolean onNow = nm2.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL;
        Boolean explicit = FlashHistory.parseYesNo(text);
        // Order of choice: explicit yes or no, then a DND on word, then the opposite of the
        // current state; with no words and DND off, turnOn is true.
        boolean turnOn = explicit != null ? explicit : (DND_ON_WORDS.a(text) || !onNow);
        // Turning on uses the priority filter, not total silence.
        nm2.setInterruptionFilter(turnOn ? NotificationManager.INTERRUPTION_FILTER_PRIORITY
                : NotificationManager.INTERRUPTION_FILTER_ALL);
        return new ChatReply(turnOn ? "" : "Do Not Disturb off kar diya.", false, null, 6);
    }

    //=== Torch
    private ChatReply handleTorch(String text) {
        CameraManager cm = cameraManager;
        // torchMatch is null when TORCH_WORDS finds nothing, and the text is then not claimed.
        o.e_2 torchMatch = o.h.b(text, TORCH_WORDS);
        if (torchMatch == null) {
            return null;
        }
        Boolean explicit = FlashHistory.parseYesNo(text);
        // "light"/"lite" alone only counts with an explicit on/off request.
        if (explicit == null && (torchMatch.a.group().equals("light")
                || torchMatch.a.group().equals("lite"))) {
            return null;
        }
        String cameraId = null;
        try {
            // The first camera reporting a flash unit is used; cameras without one are skipped.
            for (String id : cm.getCameraIdList()) {
                CameraCharacteristics chars = cm.getCameraCharacteristics(id);
                if (Boolean.TRUE.equals(chars.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraId = id;
                    break;
                }
            }
        } catch (Throwable e) {
            // Any failure while listing cameras is treated as having no torch.
            cameraId = null;
        }
        if (cameraId == null) {
            return new ChatReply("Is phone me torch nahi mili.", false, null, 6);
        }
        // With no explicit on or off the torch flips from the state held in torchOn.
        boolean turnOn = explicit != null ? explicit : !torchOn;
        try {
            // Only CameraAccessException is answered here, with the reply that another app holds
            // the camera.
            cm.setTorchMode(cameraId, turnOn);
        } catch (CameraAccessException e) {
            // The camera is held by another app.
            return new ChatReply("Camera abhi kisi aur app me khula hai, isliye torch nahi chali.", false, null, 6);
        }
        return new ChatReply(turnOn ? "Torch on." : "Torch off.", false, null, 6);
    }

    // Auto-rotate — needs WRITE_SETTINGS.
    private ChatReply handleRotation(String text) {
        if (!ROTATE_WORDS.a(text)) {
            return null;
        }
        // Permission is checked before reading, so even a query-like rotation request asks for
        // WRITE_SETTINGS.
        if (!Settings.System.canWrite(service)) {
            return requestWriteSettings();
        }
        ContentResolver resolver = service.getContentResolver();
        // A missing setting reads as 0, so rotation is treated as off.
        boolean currentlyOn = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        Boolean explicit = FlashHistory.parseYesNo(text);
        boolean turnOn = explicit != null ? explicit : !currentlyOn;
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, turnOn ? 1 : 0);
        return new ChatReply(turnOn ? "" : "Auto rotate off kar diya.", false, null, 6);
    }

    //=== Screen timeout — "screen band hone mein 1 minute rakho".
    private ChatReply handleTimeout(String text) {
        if (!TIMEOUT_WORDS.a(text)) {
            return null;
        }
        // A timeout request without a readable duration gets a prompt instead of a change.
        Integer seconds = FlashHistory.parseDurationSeconds(text);
        if (seconds == null) {
            return new ChatReply("Kitna timeout rakhun? Jaise bolo, screen timeout 1 minute karo.", false, null, 6);
        }
        if (!Settings.System.canWrite(service)) {
            return requestWriteSettings();
        }
        // Kept between 15 seconds and 30 minutes.
        int clamped = FlashUtilsKt.coerceInInt(seconds, 15, 1800);
        // The setting is stored in milliseconds; "10 second" is raised to 15 s and written as
        // 15000, while "1 ghanta" is lowered to 1800 s.
        Settings.System.putInt(service.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, clamped * 1000);
        return new ChatReply("Screen timeout " + FlashHistory.formatDuration(clamped) + "", false, null, 6);
    }

    //=== Clock actions — timer / stopwatch / alarms / reminders through the clock app's intents.
    public final ChatReply handleAlarm(String text) {
        // Stopwatch — the stopwatch intent first, the timers screen as fallback
        if (STOPWATCH_WORDS.a(text)) {
            // startAnyActivity gives the index of the intent that started: 0 for the stopwatch
            // screen, 1 for the timers screen, and -1 when neither started, each with its own
            // reply.
            int path = startAnyActivity(new Intent("com.google.android.deskclock.action.STOPWATCH"),
                    new Intent("android.intent.action.SHOW_TIMERS"));
            return new ChatReply(path == 0 ? "Stopwatch khol di." : path == 1
                    ? "Clock khol di, wahan Stopwatch tab pe start dabao."
                    : "", false, null, 6);
        }
        // At least one of timer, alarm or reminder wording is needed; otherwise handleAlarm
        // returns null.
        boolean timer = TIMER_WORDS.a(text);
        boolean setAlarm = ALARM_SET_WORDS.a(text);
        boolean remind = REMINDER_WORDS.a(text);
        if (!timer && !setAlarm && !remind) {
            return null;
        }
        // Time-of-day forms; a timer never reads a clock time.
        Integer hour = null;
        // Minute starts at 0 so hour-only forms such as "6 baje" become 6:00.
        int minute = 0;
        if (!timer) {
            o.e_2 relative = o.h.b(text, RELATIVE_TIME);
            if (relative != null) {
                // Group 2 holds the hour as digits or a word and group 1 the fraction word; a hour
                // that cannot be read leaves hour null and the next form is tried.
                Double n = FlashHistory.parseNumber((String) relative.a().get(2));
                if (n != null) {
                    int base = (int) n.doubleValue();
                    switch ((String) relative.a().get(1)) {
                        // "sade 5" gives 5:30 and "sawa 8" gives 8:15.
                        case "sade", "saade" -> {
                            hour = base;
                            minute = 30;
                        }
                        case "sawa", "sava" -> {
                            hour = base;
                            minute = 15;
                        }
                        // The pattern only allows six fraction words, so this branch covers paune
                        // and pone: "paune 7" gives 6:45.
                        default -> { // paune
                            hour = base - 1;
                            minute = 45;
                        }
                    }
                }
            }
            if (hour == null) {
                o.e_2 prefix = o.h.b(text, HOURS_PREFIX);
                if (prefix != null) {
                    // Group 1 equal to dedh gives 1:30 and any other match gives 2:30.
                    hour = "dedh".equals(prefix.a().get(1)) ? 1 : 2;
                    minute = 30;
                } else {
                    o.e_2 clock = o.h.b(text, CLOCK_TIME);
                    // The hour may be a word or digits read through FlashHistory.parseNumber,
                    // while the minute group is read with Integer.parseInt.
                    Double h = clock != null ? FlashHistory.parseNumber((String) clock.a().get(1)) : null;
                    if (h != null) {
                        hour = (int) h.doubleValue();
                        minute = Integer.parseInt((String) clock.a().get(2));
                    }
                    if (hour == null) {
                        o.e_2 digits = o.h.b(text, DIGIT_TIME);
                        if (digits != null) {
                            hour = Integer.parseInt((String) digits.a().get(1));
                            minute = Integer.parseInt((String) digits.a().get(2));
                        }
                    }
                    if (hour == null) {
                        // Each match is tried in order and the first whose group 1 reads as a
                        // number sets the hour with minute 0.
                        kotlin.sequences.Sequence matches = o.h.c(text, HOUR_TIME);
                        java.util.Iterator iterator = matches.iterator();
                        while (iterator.hasNext()) {
                            Double value = FlashHistory.parseNumber((String) ((o.e_2) iterator.next()).a().get(1));
                            if (value != null) {
                                hour = (int) value.doubleValue();
                                minute = 0;
                                break;
                            }
                        }
                    }
                }
            }
            // Pick AM/PM from the part-of-day word, else the nearest future time.
            if (hour != null) {
                // Out-of-range values such as hour 25 or minute 75 clear hour, so the command is
                // then handled as a duration or a prompt.
                int h = hour;
                if (h >= 0 && h < 24 && minute >= 0 && minute < 60) {
                    // Only hours up to 12 are adjusted; "17 baje" is already a 24-hour value and
                    // is kept.
                    if (h <= 12) {
                        if (MORNING.a(text)) {
                            // Morning maps 12 to 0 and keeps 1 to 11.
                            h %= 12;
                        } else if (EVENING.a(text)) {
                            // Evening adds 12 below noon: 5 gives 17, while 12 stays 12.
                            h = h < 12 ? h + 12 : h;
                        } else if (AFTERNOON.a(text)) {
                            // Afternoon adds 12 to 1 through 6 only, so 3 gives 15 and 12 stays
                            // noon.
                            h = (h >= 1 && h < 7) ? h + 12 : h;
                        } else if (NIGHT.a(text)) {
                            // Night maps 12 to 0, adds 12 to 6 through 11, and keeps 1 to 5 as
                            // early hours.
                            h = h == 12 ? 0 : (h >= 6 ? h + 12 : h);
                        } else {
                            // nearest future clock hour — "5 baje" in the afternoon is 5 PM
                            Calendar now = Calendar.getInstance();
                            // Both candidates are measured as minutes ahead of now, modulo one
                            // day. At 14:00 (840), "5 baje" gives evening 1020 - 840 = 180 and
                            // morning (300 - 840 + 1440) % 1440 = 900, so 17:00 wins; at 03:00,
                            // morning is 120 ahead and 5:00 stays.
                            int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
                            h %= 12;
                            int eveningMin = (h + 12) * 60 + minute;
                            // Ties keep the morning hour.
                            if (((eveningMin - nowMin + 1440) % 1440) < ((h * 60 + minute - nowMin + 1440) % 1440)) {
                                h = h + 12;
                            }
                        }
                    }
                    hour = h;
                } else {
                    hour = null;
                }
            }
        }
        // Used for timers and relative reminders such as "10 minute baad", and only when no clock
        // hour was found.
        Integer seconds = FlashHistory.parseDurationSeconds(text);
        // Nothing to set and an off word: open the dismiss screen.
        if (hour == null && seconds == null && OFF_WORDS.a(text)) {
            boolean opened = startAnyActivity(new Intent(
                    timer ? "android.intent.action.DISMISS_TIMER" : "android.intent.action.DISMISS_ALARM")) >= 0;
            return new ChatReply(opened ? timer
                    ? "" : "Alarm list khol di, jo band karna hai use chuno."
                    : "Clock app ne ye nahi maana.", false, null, 6);
        }
        // Reminders keep what is left after removing the time phrases as the note.
        String reminder = "";

        // The note is built from the text by passing it through the duration, relative time,
        // clock, hour, filler and separator patterns, each with a space argument, then splitting
        // on single spaces.
        if (remind) {
            String rest = HOUR_TIME.e(CLOCK_TIME.e(
                    RELATIVE_TIME.e(DURATION_WORDS.e(text, " "), " "), " "), " ");
            rest = LEADING_FILLER.e(rest, " ");
            ArrayList<String> kept = new ArrayList<>();
            for (String w : REMINDER_SEPARATOR.e(rest, " ").split(" ")) {
                // Empty pieces from repeated spaces are dropped, so the joined note has single
                // spaces.
                if (!w.isEmpty()) {
                    kept.add(w);
                }
            }
            // Edge words are removed from the front first and then from the back, until a word
            // outside the set is reached.
            while (!kept.isEmpty() && REMINDER_EDGE_WORDS.contains(kept.get(0))) {
                kept.remove(0);
            }
            while (!kept.isEmpty() && REMINDER_EDGE_WORDS.contains(kept.get(kept.size() - 1))) {
                kept.remove(kept.size() - 1);
            }
            reminder = String.join(" ", kept);
        }
        // A clock hour wins over a duration, so a reminder with both becomes an alarm with the
        // note as its message.
        if (hour != null) {
            int alarmHour = hour;
            Intent alarm = new Intent("android.intent.action.SET_ALARM")
                    .putExtra("android.intent.extra.alarm.HOUR", alarmHour)
                    .putExtra("android.intent.extra.alarm.MINUTES", minute)
                    .putExtra("android.intent.extra.alarm.SKIP_UI", true);
            if (!reminder.isEmpty()) {
                alarm.putExtra("android.intent.extra.alarm.MESSAGE", reminder);
            }
            // A result below 0 means no clock app accepted the intent.
            if (startAnyActivity(alarm) < 0) {
                return new ChatReply("Clock app nahi mila, alarm nahi laga.", false, null, 6);
            }
            // Seconds and milliseconds keep their current values, so an alarm for the current
            // minute compares as not later than now and is treated as the next day.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, alarmHour);
            cal.set(Calendar.MINUTE, minute);
            boolean tomorrow = cal.getTimeInMillis() <= System.currentTimeMillis();
            String day = tomorrow ? "" : "";
            String when = new SimpleDateFormat("", Locale.ENGLISH).format(cal.getTime());
            return new ChatReply(remind
                    ? "Theek hai, " + day + when + " baje yaad dila dunga"
                    + (reminder.isEmpty() ? "" : ": " + reminder) + "."
                    : day + when + " ka alarm laga diya.", false, null, 6);
        }
        if (seconds != null) {
            Intent alarm = new Intent("android.intent.action.SET_TIMER")
                    .putExtra("android.intent.extra.alarm.LENGTH", FlashUtilsKt.coerceInInt(seconds, 1, 86400))
                    .putExtra("android.intent.extra.alarm.SKIP_UI", true);
            if (!reminder.isEmpty()) {
                alarm.putExtra("android.intent.extra.alarm.MESSAGE", reminder);
            }
            if (startAnyActivity(alarm) < 0) {
                return new ChatReply("Clock app nahi mila, timer nahi laga.", false, null, 6);
            }
            return new ChatReply(remind
                    ? "Theek hai, " + FlashHistory.formatDuration(seconds) + " baad yaad dila dunga"
                    + (reminder.isEmpty() ? "" : ": " + reminder) + "."
                    : FlashHistory.formatDuration(seconds) + " ka timer laga diya.", false, null, 6);
        }
        // With neither a time nor a duration, the prompt follows the first matched intent word:
        // timer, then reminder, then alarm.
        return timer ? new ChatReply("Kitne time ka timer lagau? Jaise bolo, 10 minute ka timer lagao.", false, null, 6)
                : remind ? new ChatReply("Kab yaad dilau? Jaise bolo, 10 minute baad yaad dilana, ya shaam 5 baje yaad dilana.", false, null, 6)
                : new ChatReply("Kis time ka alarm? Jaise bolo, subah 6 baje ka alarm lagao.", false, null, 6);
    }

    //=== Battery read-out — "battery kitni hai baki", "charging hai kya".
    private ChatReply handleBattery(ArrayList<String> tokens) {
        // Needs a battery or charg-prefixed token, and every token must be in BATTERY_WORDS;
        // "battery kitna bachi" passes, while any unlisted word makes it fall through.
        if (tokens.stream().anyMatch(w -> w.equals("battery") || w.startsWith("charg"))
                && tokens.stream().allMatch(BATTERY_WORDS::contains)) {
            BatteryManager battery = service.getSystemService(BatteryManager.class);
            // Capacity is the charge percent as reported by the battery service.
            int percent = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            boolean charging = battery.isCharging();
            return new ChatReply("Battery " + percent + "" + (charging ? ", charging ho rahi hai." : "."), false, null, 6);
        }
        return null;
    }

    //=== Time & date — "abhi time kya hai", "aaj kaunsa din hai".
    private ChatReply handleTimeDate(ArrayList<String> tokens) {
        // Locale.ENGLISH keeps day and month names in English whatever the device locale is.
        Locale inLocale = Locale.ENGLISH;
        // A time query needs one of time, baje or samay, and all tokens must be in TIME_WORDS.
        if (tokens.stream().anyMatch(TIME_ONLY_WORDS::contains)
                && tokens.stream().allMatch(TIME_WORDS::contains)) {
            String time = new SimpleDateFormat("", inLocale).format(Calendar.getInstance().getTime());
            return new ChatReply("Abhi " + time + "", false, null, 6);
        }
        // A date query needs a date word, and all tokens must be in DAY_WORDS.
        if (tokens.stream().anyMatch(DATE_WORDS::contains)
                && tokens.stream().allMatch(DAY_WORDS::contains)) {
            // The pattern gives the weekday name, day of month, full month name and four-digit
            // year.
            String day = new SimpleDateFormat("EEEE, d MMMM yyyy", inLocale).format(Calendar.getInstance().getTime());
            return new ChatReply("" + day + "", false, null, 6);
        }
        return null;
    }

    //=== Network & open — "wifi hai kya", "wifi on karo", "bluetooth band karo".
    private ChatReply handleNetworkAndOpen(String text, ArrayList<String> tokens) {
        // State query — only network words, at least one "is it connected" word
        if (tokens.stream().allMatch(NETWORK_WORDS::contains)
                && tokens.stream().anyMatch(CONNECTION_WORDS::contains)
                && (WIFI_WORDS.a(text) || MOBILE_DATA_WORDS.a(text)
                || text.contains("network") || text.contains("connect"))) {
            // A status query needs every token inside NETWORK_WORDS, a connection word, and a
            // Wi-Fi, data, network or connect mention; any other text goes on to the toggles.
            ConnectivityManager connectivity = service.getSystemService(ConnectivityManager.class);
            // With no active network, getActiveNetwork returns null and the capabilities lookup
            // yields null, which gets the not-connected reply.
            NetworkCapabilities caps = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            if (caps == null) {
                return new ChatReply("Phone abhi kisi network se connected nahi hai.", false, null, 6);
            }
            // Transport is named with Wi-Fi first, then cellular, then ethernet, and otherwise the
            // generic network.
            String kind = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? ""
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile data"
                    : caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "network";
            // VALIDATED means the system has confirmed internet access on that network, not just a
            // link.
            boolean hasInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            return new ChatReply(hasInternet ? kind + " se connected ho, internet chal raha hai."
                    : kind + " se connected ho, par internet nahi chal raha lagta.", false, null, 6);
        }
        // The toggles only act when the text holds an on or off answer or a settings word.
        return handleSettingToggle(text);
    }

    // Toggles for Wi-Fi, Bluetooth, hotspot, airplane mode and mobile data; where Android
    // does not let apps switch them, the matching settings screen is opened instead.
    public final ChatReply handleSettingToggle(String text) {
        // A null from parseYesNo means no explicit on or off; the text then needs a settings word
        // to be claimed.
        Boolean enable = FlashHistory.parseYesNo(text);
        if (enable == null && !SYSTEM_WORDS.a(text)) {
            return null;
        }
        // Toggles are tested in order: Wi-Fi, Bluetooth, hotspot, airplane mode, mobile data; the
        // broad data words are last so named radios are matched first.
        if (WIFI_WORDS.a(text)) {
            WifiManager wifi = service.getApplicationContext().getSystemService(WifiManager.class);
            boolean current = wifi.isWifiEnabled();
            // Without an explicit on or off the current state is flipped; asking for the current
            // state just reports it.
            boolean wantOn = enable != null ? enable : !current;
            if (wantOn == current) {
                return new ChatReply(current ? "" : "", false, null, 6);
            }
            boolean switched;
            try {
                // setWifiEnabled returns false for apps targeting Android 10 or later, and any
                // exception is treated the same way, which leads to the Wi-Fi panel.
                switched = wifi.setWifiEnabled(wantOn);
            } catch (Throwable e) {
                switched = false;
            }
            if (switched) {
                return new ChatReply(wantOn ? "" : "", false, null, 6);
            }
            // The panel is opened whether or not it starts, and the reply says so either way.
            startAnyActivity(new Intent(Settings.Panel.ACTION_WIFI));
            return new ChatReply("" + (wantOn ? "" : "off") + " nahi karne deta. WiFi panel khol diya, bas toggle dabao.", false, null, 6);
        }
        if (BLUETOOTH_WORDS.a(text)) {
            BluetoothManager manager = service.getSystemService(BluetoothManager.class);
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
            if (adapter == null) {
                return new ChatReply("Is phone me Bluetooth nahi mila.", false, null, 6);
            }
            // From Android 12, reading or changing the adapter needs BLUETOOTH_CONNECT at runtime;
            // without it only the settings screen is offered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && service.checkSelfPermission("android.permission.BLUETOOTH_CONNECT")
                    != PackageManager.PERMISSION_GRANTED) {
                startAnyActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                return new ChatReply("Bluetooth ki permission nahi hai. Settings khol di, wahan se badal lo. "
                        + "Flash dobara start karoge to permission maangega.", false, null, 6);
            }
            boolean up = adapter.isEnabled();
            boolean wantOn = enable != null ? enable : !up;
            if (wantOn == up) {
                return new ChatReply(up ? "Bluetooth pehle se on hai." : "Bluetooth pehle se off hai.", false, null, 6);
            }
            boolean switched;
            try {
                // enable and disable return false on newer Android versions for ordinary apps;
                // false or an exception both lead to the fallbacks below.
                switched = wantOn ? adapter.enable() : adapter.disable();
            } catch (Throwable e) {
                switched = false;
            }
            if (switched) {
                return new ChatReply(wantOn ? "" : "Bluetooth off kar diya.", false, null, 6);
            }
            // The system enable prompt is only offered for turning on; turning off, or a prompt
            // that cannot start, falls back to Bluetooth settings.
            if (wantOn && startAnyActivity(
                    new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)) >= 0) {
                return new ChatReply("Bluetooth on karne ka popup aaya hai, Allow dabao.", false, null, 6);
            }
            startAnyActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            return new ChatReply("Android khud se Bluetooth " + (wantOn ? "" : "off")
                    + " nahi karne deta. Settings khol di, toggle dabao.", false, null, 6);
        }
        if (HOTSPOT_WORDS.a(text)) {
            // The tethering screen of the Settings app is tried first, and the wireless settings
            // screen when that component cannot start.
            int path = startAnyActivity(
                    new Intent().setComponent(new ComponentName(
                            "com.android.settings", "com.android.settings.TetherSettings")),
                    new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            return new ChatReply(path >= 0
                    ? "Android apps ko hotspot khud badalne nahi deta. Hotspot settings khol di, toggle dabao."
                    : "Hotspot settings nahi khuli.", false, null, 6);
        }
        if (AIRPLANE_WORDS.a(text)) {
            boolean current = Settings.Global.getInt(service.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            // Only an explicit request that matches the current state is answered as already set;
            // anything else opens airplane settings.
            if (enable != null && enable == current) {
                return new ChatReply(current ? "Airplane mode pehle se on hai." : "Airplane mode pehle se off hai.", false, null, 6);
            }
            startAnyActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            return new ChatReply("Android apps ko airplane mode khud badalne nahi deta. Settings khol di, toggle dabao.", false, null, 6);
        }
        if (MOBILE_DATA_WORDS.a(text)) {
            // Mobile data is never switched directly; the internet connectivity panel is opened
            // every time.
            startAnyActivity(new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY));
            return new ChatReply("Android apps ko mobile data khud badalne nahi deta. Internet panel khol diya, toggle dabao.", false, null, 6);
        }
        return null;
    }

    //=== Notifications read-out — up to five current notifications from other apps.
    public final ChatReply handleNotifications(String text) {
        // Both a notification word and a read word must be present.
        if (!NOTIFICATION_QUERY_WORDS.a(text) || !NOTIFICATION_READ_WORDS.a(text)) {
            return null;
        }
        if (!FlashHistory.isNotificationAccessGranted(service)) {
            return new ChatReply("Iske liye Flash ko notification access chahiye. Settings khol raha hoon, Flash ke liye allow kar do.",
                    false, new CommandAction(this, 5), 2);
        }
        // The listener instance is null when the notification listener service is not bound, even
        // if access is granted.
        NotificationListenerService listener = FlashNotificationListener.instance;
        if (listener == null) {
            return new ChatReply("Notification access mil gaya hai par service abhi judi nahi. Flash ek baar band karke dobara start karo.",
                    false, null, 6);
        }
        PackageManager packageManager = service.getPackageManager();
        StatusBarNotification[] active;
        try {
            // getActiveNotifications can throw when the listener is not connected; a failure is
            // handled as having no notifications.
            active = listener.getActiveNotifications();
        } catch (Throwable e) {
            active = null;
        }
        if (active == null) {
            active = new StatusBarNotification[0];
        }
        // Skip ongoing ones, our own and group summaries.
        ArrayList<StatusBarNotification> visible = new ArrayList<>();
        // Ongoing notifications, this app's own and group summaries are left out, so a bundled
        // chat is read from its children and not twice.
        for (StatusBarNotification notification : active) {
            if (!notification.isOngoing() && !notification.getPackageName().equals(service.getPackageName())
                    && (notification.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                visible.add(notification);
            }
        }
        // The order from DescendingComparator(3) decides which notifications fall within the five
        // that are read out.
        visible.sort(new DescendingComparator(3));
        ArrayList<String> lines = new ArrayList<>();
        for (StatusBarNotification notification : visible) {
            Bundle extras = notification.getNotification().extras;
            CharSequence titleText = extras.getCharSequence("android.title");
            String title = titleText != null ? titleText.toString().trim() : "";
            CharSequence bodyText = extras.getCharSequence("android.text");
            String body = bodyText != null ? bodyText.toString().trim() : "";
            // Notifications with neither title nor text are skipped and not counted.
            if (title.isEmpty() && body.isEmpty()) {
                continue;
            }
            String app;
            try {
                // If the package label cannot be looked up, a generic app name is used.
                app = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(notification.getPackageName(), 0)).toString();
            } catch (Throwable e) {
                app = "Ek app";
            }
            ArrayList<String> parts = new ArrayList<>();
            // The body is cut to its first 90 characters, and empty parts are left out so no stray
            // separator appears.
            for (String part : Arrays.asList(title, body.substring(0, Math.min(90, body.length())))) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
            lines.add(app + "" + String.join(": ", parts));
        }
        if (lines.isEmpty()) {
            return new ChatReply("", false, null, 6);
        }
        // The count covers every readable notification, while at most five lines are joined; the
        // remaining number is added as a suffix when there are more than five.
        String head = lines.size() == 1 ? "Ek notification hai." : lines.size() + " notifications hain.";
        String more = lines.size() > 5 ? "" + (lines.size() - 5) + "" : "";
        return new ChatReply(head + " " + String.join(". ", lines.subList(0, Math.min(5, lines.size()))) + "." + more,
                true, null, 4);
    }

    //=== Phone surface — redial, selfie, lock, screenshot.
    private ChatReply handlePhone(String text, ArrayList<String> tokens) {
        // Redial — "last number", "pichli call", "call back", "missed call lagao".
        if (REDIAL_WORDS.a(text)
                && tokens.stream().allMatch(CALL_WORDS::contains)) {
            // Redial only opens the call log; no number is dialed from here. Every token must be
            // in CALL_WORDS as well.
            int path = startAnyActivity(new Intent(Intent.ACTION_VIEW)
                    .setType(android.provider.CallLog.Calls.CONTENT_TYPE));
            return new ChatReply(path >= 0
                    ? "Call history khol di, jise call karna hai us number pe tap karo."
                    : "", false, null, 6);
        }
        // Selfie / front camera
        if (SELFIE_WORDS.a(text)) {
            // Three different front-camera extras are set together; which one takes effect is up
            // to the camera app that starts.
            Intent selfie = new Intent("android.media.action.STILL_IMAGE_CAMERA")
                    .putExtra("android.intent.extras.CAMERA_FACING", 1)
                    .putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                    .putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            return new ChatReply(startAnyActivity(selfie) >= 0 ? "Selfie camera khol diya." : "", false, null, 6);
        }
        // Lock screen — this app cannot lock the phone, so it says so.
        if (!tokens.isEmpty() && tokens.stream().allMatch(LOCK_WORDS::contains)) {
            // Every token must be in LOCK_WORDS; the reply needs lock, or screen or display
            // together with an off word, so "screen" alone falls through.
            boolean hasLock = tokens.contains("lock");
            boolean screenOff = (tokens.contains("screen") || tokens.contains("display"))
                    && tokens.stream().anyMatch(w -> Arrays.asList("band", "bandh", "off", "").contains(w));
            if (hasLock || screenOff) {
                return new ChatReply("Phone lock main nahi kar sakta. Power button daba do.", false, null, 6);
            }
        }
        // Screenshot — not available to this app; same kind of answer.
        if (SCREENSHOT_WORDS.a(text)) {
            // Screenshots get an explanatory reply only; nothing is captured.
            return new ChatReply("Screenshot main abhi nahi le sakta. Power aur volume kam wala button ek saath dabao.",
                    false, null, 6);
        }
        return null;
    }

    // The playing session if there is one, else the first active session.
    public final MediaController activeMediaController() {
        // Returns null without notification access, because getActiveSessions needs the app's
        // notification listener component.
        FlashService service = this.service;
        if (!FlashHistory.isNotificationAccessGranted(service)) {
            return null;
        }
        MediaSessionManager manager = service.getSystemService(MediaSessionManager.class);
        List<MediaController> sessions;
        try {
            sessions = manager.getActiveSessions(new ComponentName(service, FlashNotificationListener.class));
        } catch (Throwable e) {
            sessions = null;
        }
        if (sessions == null) {
            return null;
        }
        // A playing session is preferred; otherwise the first session in the list is returned, and
        // an empty list gives null.
        for (MediaController controller : sessions) {
            PlaybackState state = controller.getPlaybackState();
            if (state != null && state.getState() == PlaybackState.STATE_PLAYING) {
                return controller;
            }
        }
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    /**
     * Reads the lazily computed maximum brightness; the first call runs the Lazy initializer.
     */
    public final int getMaxBrightness() {
        return ((Number) maxBrightness.getValue()).intValue();
    }

    // Starts the first intent that resolves; returns its index, or -1 if none did.
    public final int startAnyActivity(Intent... intents) {
        // Intents are tried in the order given; NEW_TASK is added because the start comes from a
        // service, not an activity, and any exception moves on to the next intent, so an intent
        // that cannot start costs only one try.
        for (int i = 0; i < intents.length; i++) {
            try {
                service.startActivity(intents[i].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return i;
            } catch (Throwable e) {
                // try the next one
            }
        }
        return -1;
    }

    /**
     * Sends a key-down and then a key-up for the same code, so media apps see one complete button
     * press.
     */
    public final void sendMedia(int keyCode) {
        AudioManager am = audioManager;
        am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Shared by the brightness, rotation and timeout handlers when WRITE_SETTINGS has not been
     * granted; the reply carries a CommandAction.
     */
    public final ChatReply requestWriteSettings() {
        return new ChatReply("Iske liye Flash ko Modify system settings permission chahiye. Settings khol raha hoon, Flash ke liye allow kar do.",
                false, new CommandAction(this, 3), 2);
    }

    // Explicit level in percent; a bare number up to 10 counts as tens.
    public static Integer parsePercent(String text) {
        // Max and min words win over any number in the text; a null result means no level was
        // named.
        if (MAX_WORDS.a(text)) {
            return 100;
        }
        if (MIN_WORDS.a(text)) {
            return 0;
        }
        o.e_2 match = o.h.b(text, PERCENT_WORDS);
        if (match == null) {
            return null;
        }
        // Group 1 is the number and group 2 the optional percent word.
        int value = Integer.parseInt((String) match.a().get(1));
        boolean bareNumber = ((CharSequence) match.a().get(2)).length() == 0;
        // A bare number up to 10 is scaled by 10 and the result is clamped to 0..100: "7" gives
        // 70, "7 percent" gives 7, "10" gives 100 and "150" gives 100.
        return FlashUtilsKt.coerceInInt(value <= 10 && bareNumber ? value * 10 : value, 0, 100);
    }

    /**
     * Little is checked first, so a text with both little and much words steps by 10; otherwise
     * much gives 30 and the default is 20.
     */
    public static int stepSize(String text) {
        return LITTLE_WORDS.a(text) ? 10 : MUCH_WORDS.a(text) ? 30 : 20;
    }

    /**
     * Clamps the level to 0..max, writes it with the system volume UI, and replies with the level
     * as a rounded percent of max; max 15 with current 14 plus step 3 gives 17, clamped to 15,
     * reported as 100.
     */
    public static final ChatReply applyVolume(int max, VoiceCommandHandler handler, int stream, String label, int level) {
        int volume = FlashUtilsKt.coerceInInt(level, 0, max);
        handler.audioManager.setStreamVolume(stream, volume, AudioManager.FLAG_SHOW_UI);
        float percent = volume * 100.0F / max;
        if (Float.isNaN(percent)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return new ChatReply(label + " " + Math.round(percent) + "", false, null, 6);
    }
}
