/*
 * Keeps the newest 40 debug lines, each prefixed with a timestamp, newest first; append is
 * synchronized on the shared INSTANCE.
 */
package app.flash;

import kotlin.jvm.internal.Intrinsics;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import kotlin.collections.ArrayDeque;

public final class DebugLog {
    public static final DebugLog INSTANCE = new DebugLog();
    public static final ArrayDeque lines = new ArrayDeque();
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.US);

    public final synchronized void append(String line) {
        Intrinsics.checkNotNullParameter(line, "line");
        ArrayDeque deque = lines;
        // addFirst puts the newest line at the head, so the trim below removes the oldest lines
        // from the tail.
        deque.addFirst(dateFormat.format(new Date()) + "  " + line);
        // Keep only the newest 40 lines
        while (deque.size() > 40) {
            deque.removeLast();
        }
    }
}
