// Stand-in for kotlin.text.MatcherMatchResult (alias o.e_2): a is the Matcher, a() the groupValues.
package o;

import java.util.regex.Matcher;

/**
 * next() resumes at the match end, plus one after empty matches.
 */
public class e_2 {
    public final Matcher a;
    private final CharSequence input;

    public e_2(Matcher matcher, CharSequence input) {
        this.a = matcher;
        this.input = input;
    }

    public d a() {
        return new d(this.a);
    }

    public e_2 next() {
        int next = this.a.end() + (this.a.end() == this.a.start() ? 1 : 0);
        if (next > this.input.length()) {
            return null;
        }
        Matcher matcher = this.a.pattern().matcher(this.input);
        return matcher.find(next) ? new e_2(matcher, this.input) : null;
    }
}
