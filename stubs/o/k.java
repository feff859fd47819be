// Stand-in for kotlin.text.StringsKt pieces (alias o.k; the int comes first in I/J/y): hands on to StringsKt.
package o;

import java.util.List;
import kotlin.text.StringsKt;

/**
 * Static helpers that forward to StringsKt, except w, which tests membership in a fixed lowercase
 * vowel string.
 */
public final class k {
    private k() {
    }

    // indexOf$default: mask bit 2 defaults startIndex, bit 4 ignoreCase.
    public static int B(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, c, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    public static boolean D(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String E(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    // requireNonNegativeLimit
    public static void F(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
    }

    public static List G(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String H(String text, char c) {
        return StringsKt.trim(text, new char[]{c});
    }

    public static String I(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String J(int n, String text) {
        return StringsKt.takeLast(text, n);
    }

    public static CharSequence K(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String L(String text, char c1, char c2, char c3) {
        return StringsKt.trim(text, new char[]{c1, c2, c3});
    }

    // Not a stdlib member: the vowel test behind NameMatcher.isVowelLike.
    public static boolean w(char c) {
        return "aeiou".indexOf(c) >= 0;
    }

    public static boolean x(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static String y(int n, String text) {
        return StringsKt.dropLast(text, n);
    }

    public static int z(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }
}
