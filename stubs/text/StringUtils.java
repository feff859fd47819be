// Stand-in for the R8-renamed kotlin.text.StringsKt pieces (alias text.StringUtils; int first in takeLast/truncate).
package text;

import java.util.List;
import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String takeLast(int n, String text) {
        return StringsKt.takeLast(text, n);
    }

    public static String truncate(int n, String text) {
        return StringsKt.takeLast(text, n);
    }

    public static List split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static String removeSuffix(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }
}
