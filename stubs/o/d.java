// Stand-in for the groupValues list of kotlin.text.MatcherMatchResult (alias o.d): a missing group is "".
package o;

import java.util.AbstractList;
import java.util.regex.Matcher;

public final class d extends AbstractList {
    private final Matcher matcher;

    public d(Matcher matcher) {
        this.matcher = matcher;
    }

    public Object get(int index) {
        String group = this.matcher.group(index);
        return group != null ? group : "";
    }

    public int size() {
        return this.matcher.groupCount() + 1;
    }
}
