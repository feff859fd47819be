// Stand-in for the R8-renamed kotlin.text.StringsKt.trim (alias o.StringUtils): hands on to StringsKt.
package o;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
