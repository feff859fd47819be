// Stand-in for the R8-renamed kotlin.ranges.IntRange (alias l.IntRange): an l.a_2 with step 1.
package l;

public final class IntRange extends a_2 {
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
