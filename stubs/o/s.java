// Stand-in for the R8-renamed kotlin.text.StringsKt replace/startsWith (alias o.s): hands on to StringsKt.
package o;

import kotlin.text.StringsKt;

public final class s {
    private s() {
    }

    public static String u(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean v(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
