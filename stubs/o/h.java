// Stand-in for kotlin.text.Regex (alias o.h): hands on to kotlin.text.Regex; b/c are find/findAll.
package o;

import java.util.regex.Matcher;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;

/**
 * Wraps one compiled Regex; b finds the first match, and c chains each later match through next().
 */
public final class h {
    private final Regex regex;

    public h(String pattern) {
        this.regex = new Regex(pattern);
    }

    public h(String pattern, int unused) {
        this(pattern);
    }

    public boolean a(CharSequence input) {
        return this.regex.containsMatchIn(input);
    }

    public boolean d(CharSequence input) {
        return this.regex.matches(input);
    }

    public String e(CharSequence input, String replacement) {
        return this.regex.replace(input, replacement);
    }

    public static e_2 b(CharSequence input, h re) {
        Matcher matcher = re.regex.toPattern().matcher(input);
        return matcher.find(0) ? new e_2(matcher, input) : null;
    }

    public static Sequence c(CharSequence input, h re) {
        return SequencesKt.<e_2>generateSequence((Function0<e_2>) () -> b(input, re), (Function1<e_2, e_2>) e_2::next);
    }
}
