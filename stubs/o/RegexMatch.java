// Stand-in for kotlin.text.MatcherMatchResult (alias o.RegexMatch): an o.e_2 with the Matcher as matcher.
package o;

import java.util.regex.Matcher;

public final class RegexMatch extends e_2 {
    public final Matcher matcher;

    public RegexMatch(Matcher matcher, CharSequence input) {
        super(matcher, input);
        this.matcher = matcher;
    }
}
