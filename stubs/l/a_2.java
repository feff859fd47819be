// Stand-in for the R8-renamed kotlin.ranges.IntProgression (alias l.a_2): a = first, b = last; iterator() is an l.b_2.
package l;

import java.util.Iterator;
import kotlin.ranges.IntProgression;

public class a_2 implements Iterable {
    public final int a;
    public final int b;
    private final int step;

    public a_2(int start, int endInclusive, int step) {
        this.a = start;
        this.b = IntProgression.Companion.fromClosedRange(start, endInclusive, step).getLast();
        this.step = step;
    }

    public Iterator iterator() {
        return new b_2(this.a, this.b, this.step);
    }
}
