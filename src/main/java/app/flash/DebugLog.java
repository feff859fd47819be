package app.flash;

import j.Intrinsics;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DebugLog {
    public static final DebugLog INSTANCE = new DebugLog();
    public static final c.g_2 lines = new c.g_2();
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.US);

    public final synchronized void append(String line) {
        Intrinsics.e("line", line);
        c.g_2 deque = lines;
        deque.addFirst(dateFormat.format(new Date()) + "  " + line);
        // Keep only the newest 40 lines
        while (deque.c_3 > 40) {
            deque.removeLast();
        }
    }
}
