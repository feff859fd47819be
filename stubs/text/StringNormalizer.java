// Stand-in for the R8-renamed kotlin.text.StringsKt repeat/startsWith (alias text.StringNormalizer; int first in repeat).
package text;

import kotlin.text.StringsKt;

public final class StringNormalizer {
    private StringNormalizer() {
    }

    public static String repeat(int n, CharSequence text) {
        return StringsKt.repeat(text, n);
    }

    // Inferred from its place in NumberParser.matchOptions: startsWith.
    public static boolean matchesLoosely(String value, String target) {
        return StringsKt.startsWith(value, target, false);
    }
}
