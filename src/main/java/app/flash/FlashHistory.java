/*
 * Keeps a chat history per stored email as JSON-lines files and holds static helpers for voice
 * parsing and settings intents. appendLine fixes a session start time and file on its first call,
 * then appends one JSON object per message under the object's lock. loadHistory, holding the same
 * lock, reads every .jsonl file in that folder back as HistoryFile objects. The folder name comes
 * from a hash of the stored email. Other helpers parse spoken durations, numbers and yes/no
 * replies, and build the intents for notification access and the write-settings permission.
 */
package app.flash;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.briletia.android.FlashNotificationListener;
import com.briletia.android.FlashService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class FlashHistory {
    /**
     * Once appendLine sets sessionStart and sessionFile, later calls reuse them, so every line of
     * a session goes to one file named after the start time.
     */
    public static Long sessionStart;
    public static File sessionFile;
    public static final FlashHistory INSTANCE = new FlashHistory();

    public static final Intent extractProjectionData(Intent intent) {
        // From Tiramisu on, the extra is read through IntentExtras. Before that, the untyped
        // getParcelableExtra reads the "projectionData" key. A null intent gives null either way.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? (intent == null ? null : (Intent) IntentExtras.getProjectionData(intent)) : intent == null ? null : (Intent) intent.getParcelableExtra("projectionData");
    }

    public static final o.h buildWordPattern(FlashHistory history, String word) {
        // Puts word inside a group with \b anchors on both sides before handing it to o.h. The
        // word is inserted without escaping.
        return new o.h(Strings.concat3("\\b(", word, ")\\b"));
    }

    public static final String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        // A zero unit becomes null and is dropped below. For example, 3725 gives hours 1, minutes
        // 2 and secs 5, while 60 keeps only the minute part and 0 keeps no part at all.
        String[] parts = {hours > 0 ? hours + " ghanta" : null, minutes > 0 ? minutes + " minute" : null, secs > 0 ? secs + " second" : null};
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String part = parts[i];
            if (part != null) {
                list.add(part);
            }
        }
        // Only the non-null parts reach c.i_2.C, with a single space passed as the separator.
        return c.i_2.C(list, " ", null, null, null, 62);
    }

    public static final Boolean parseYesNo(String text) {
        // OFF_WORDS is tested before ON_WORDS, so text matching both counts as false. Text
        // matching neither gives null.
        return VoiceCommandHandler.OFF_WORDS.a(text) ? Boolean.FALSE : VoiceCommandHandler.ON_WORDS.a(text) ? Boolean.TRUE : null;
    }

    public static File historyDir(Context ctx) {
        // Every history folder sits under files/history and is named by historyFolderName, so
        // different stored emails keep separate histories.
        return new File(new File(ctx.getFilesDir(), "history"), historyFolderName(ctx));
    }

    public static String historyFolderName(Context context) {
        try {
            int i = 0;
            SharedPreferences preferences = context.getSharedPreferences("flash", Context.MODE_PRIVATE);
            // The email is lower-cased with Locale.ROOT, so addresses that differ only in case map
            // to the same folder. A missing email is hashed as an empty string.
            String string = preferences.getString("email", null);
            if (string != null) {
                string = o.k.K(string).toString();
                if (string != null) {
                    string = string.toLowerCase(Locale.ROOT);
                }
            }
            if (string == null) {
                string = "";
            }
            // SHA-1 always yields 20 bytes, so the 8 < length branch is the one taken and only the
            // first 8 bytes are kept. The other branches would copy a shorter array whole.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = string.getBytes(Charsets.UTF_8);
            byte[] hash = messageDigest.digest(bytes);
            // Only the first 8 bytes of the hash name the folder
            Iterable prefix = CollectionsKt.emptyList();
            ArrayList list;
            if (8 < hash.length) {
                list = new ArrayList<>(8);
                prefix = list;
                int length = hash.length;
                int taken = 0;
                for (; i < length; i++) {
                    list.add(Byte.valueOf(hash[i]));
                    if (++taken == 8) {
                        break;
                    }
                }
            } else {
                int length = hash.length;
                if (length != 0) {
                    if (length != 1) {
                        list = new ArrayList<>(hash.length);
                        prefix = list;
                        for (; i < length; i++) {
                            list.add(Byte.valueOf(hash[i]));
                        }
                    } else {
                        prefix = FlashUtilsKt.singletonList(hash[0]);
                    }
                }
            }
            // The kept bytes go to c.i_2.C with an empty separator and FieldTransform(1) as the
            // per-element transform.
            return c.i_2.C(prefix, "", null, null, new FieldTransform(1), 30);
        } catch (Throwable error) {
            // Checked exceptions, such as a missing digest algorithm, are rethrown unchecked
            // through sneakyThrow instead of being wrapped.
            throw sneakyThrow(error);
        }
    }

    public static Integer parseDurationSeconds(String text) {
        // Group 1 of each match is the amount and group 2 is the unit. A unit starting with "s"
        // counts 1, one starting with "m" counts 60, and any other counts 3600. For example,
        // matches (2, "minute") and (30, "sec") total 120 + 30 = 150.
        kotlin.sequences.Sequence matches = o.h.c(text, VoiceCommandHandler.DURATION_WORDS);
        java.util.Iterator iterator = matches.iterator();
        double total = 0.0;
        while (iterator.hasNext()) {
            o.e_2 match = (o.e_2) iterator.next();
            o.d groups = match.a();
            int multiplier = 1;
            Double amount = parseNumber((String) groups.get(1));
            // A match whose amount parseNumber cannot read is skipped instead of failing the whole
            // parse.
            if (amount != null) {
                double value = amount;
                String unit = (String) match.a().get(2);
                if (!StringsKt.startsWith(unit, "s", false)) {
                    multiplier = StringsKt.startsWith(unit, "m", false) ? 60 : 3600;
                }
                total += value * multiplier;
            }
        }
        // A total below 1.0, including input with no matches at all, gives null. A larger total is
        // rounded to an int.
        return total >= 1.0 ? Integer.valueOf(FlashUtilsKt.roundToInt(total)) : null;
    }

    public static boolean isNotificationAccessGranted(ContextWrapper contextWrapper) {
        return contextWrapper.getSystemService(NotificationManager.class)
                .isNotificationListenerAccessGranted(new ComponentName(contextWrapper, FlashNotificationListener.class));
    }

    public static Intent notificationAccessIntent(ContextWrapper contextWrapper) {
        // From Android R on, the intent opens this app's own listener detail page, identified by
        // the flattened component name. Older releases open the general listener settings list.
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS").putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME", new ComponentName(contextWrapper, FlashNotificationListener.class).flattenToString()) : new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        return intent;
    }

    public static Double parseNumber(String text) {
        Double number = null;
        try {
            if (kotlin.text.StringsKt.toDoubleOrNull(text) != null) {
                number = Double.parseDouble(text);
            }
        } catch (NumberFormatException e) {
            // falls back to the number words below
        }
        return number == null ? (Double) ((Map) VoiceCommandHandler.NUMBER_WORDS).get(text) : number;
    }

    public static HistoryFile readHistoryFile(long timestamp, File file) {
        Object lines;
        try {
            // An unreadable or missing file yields no lines instead of an exception, which
            // produces a HistoryFile with an empty list.
            lines = FilesKt.readLines(file, Charsets.UTF_8);
        } catch (Throwable e) {
            lines = new b.c_2(e);
        }
        List empty = CollectionsKt.emptyList();
        Iterable iterable = (Iterable) (lines instanceof b.c_2 ? empty : lines);
        ArrayList list = new ArrayList<>();
        for (String line : (Iterable<String>) iterable) {
            Object parsed;
            try {
                JSONObject object = new JSONObject(line);
                boolean fromUser = object.getBoolean("u");
                String text = object.getString("t");
                // A line without "at" takes the file's own timestamp, and a missing "p" reads as
                // false. A line that is not valid JSON, or that lacks "u" or "t", makes the
                // JSONObject calls throw and is dropped.
                long at = object.optLong("at", timestamp);
                boolean localOnly = object.optBoolean("p");
                parsed = new ChatLine(fromUser, text, at, localOnly);
            } catch (Throwable e) {
                parsed = new b.c_2(e);
            }
            if (parsed instanceof b.c_2) {
                parsed = null;
            }
            ChatLine chatLine = (ChatLine) parsed;
            if (chatLine != null) {
                list.add(chatLine);
            }
        }
        return new HistoryFile(timestamp, list);
    }

    public static boolean isScreenFlashAllowed(ContextWrapper contextWrapper) {
        // Returns false until setScreenFlashAllowed has stored a choice.
        return contextWrapper.getSharedPreferences("flash_screen", Context.MODE_PRIVATE).getBoolean("allowed", false);
    }

    public static void setScreenFlashAllowed(Context ctx, boolean allowed) {
        // "asked" is written together with "allowed", so it records that a choice was made
        // whichever way it went.
        ctx.getSharedPreferences("flash_screen", Context.MODE_PRIVATE).edit().putBoolean("asked", true).putBoolean("allowed", allowed)
                .apply();
    }

    public static Intent writeSettingsIntent(ContextWrapper contextWrapper) {
        return new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                Uri.parse("package:" + contextWrapper.getPackageName()));
    }

    public void appendLine(FlashService fls, boolean fromUser, String text, boolean localOnly) {
        try {
            // Setting up the session and appending the line both happen under this object's
            // monitor. Concurrent calls therefore share one file without interleaving lines, and
            // they exclude loadHistory while writing.
            synchronized (this) {
                Long start = sessionStart;
                long longValue;
                if (start != null) {
                    longValue = start;
                } else {
                    longValue = System.currentTimeMillis();
                    sessionStart = longValue;
                }
                File file = sessionFile;
                if (file == null) {
                    // The file is named <start millis>.jsonl, and loadHistory parses that name
                    // back as the session timestamp.
                    file = new File(historyDir(fls), longValue + ".jsonl");
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }
                    sessionFile = file;
                }
                // "at" holds the current time for this line, separate from the session start used
                // in the file name.
                JSONObject put = new JSONObject().put("u", fromUser).put("t", text).put("at", System.currentTimeMillis());
                if (localOnly) {
                    put.put("p", true);
                }
                Object result;
                try {
                    String line = put + "\n";
                    Charset charset = Charsets.UTF_8;
                    // The stream opens in append mode. If write throws, closeFinally receives the
                    // error before it is rethrown, and any failure is only logged, never passed to
                    // the caller.
                    FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                    try {
                        fileOutputStream.write(line.getBytes(charset));
                    } catch (Throwable writeError) {
                        FlashUtilsKt.closeFinally(fileOutputStream, writeError);
                        throw writeError;
                    }
                    FlashUtilsKt.closeFinally(fileOutputStream, null);
                    result = b.h.a;
                } catch (Throwable saveError) {
                    result = new b.c_2(saveError);
                }
                Throwable error = b.d.a(result);
                if (error != null) {
                    DebugLog.INSTANCE.append("History save nahi hui: " + error.getMessage());
                }
            }
            // Only lines not from the user start a sync, and the call happens after the lock is
            // released.
            if (!fromUser) {
                FlashChatSync.startSync(fls);
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public synchronized List<HistoryFile> loadHistory(Context ctx) {
        // listFiles returns null when the folder is missing or cannot be listed, and that is
        // turned into an empty array.
        File[] files = historyDir(ctx).listFiles(new JsonlFileFilter(0));
        if (files == null) {
            files = new File[0];
        }
        ArrayList list = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            // A file whose name, minus .jsonl, is not a long is skipped.
            Number number = kotlin.text.StringsKt.toLongOrNull(o.k.E(name, ".jsonl"));
            HistoryFile historyFile;
            if (number != null) {
                historyFile = readHistoryFile(number.longValue(), file);
            } else {
                historyFile = null;
            }
            if (historyFile != null) {
                list.add(historyFile);
            }
        }
        // A file with no parseable lines is left out, so a broken or empty session never appears
        // in the result.
        ArrayList nonEmpty = new ArrayList<>();
        for (Object item : list) {
            if (!((HistoryFile) item).lines.isEmpty()) {
                nonEmpty.add(item);
            }
        }
        // The remaining files are sorted with DescendingComparator(0) before they are returned.
        return c.i_2.G(nonEmpty, new DescendingComparator(0));
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
