// Stand-in for the R8-renamed kotlin.Pair (alias b.Pair): the same value as b.b_2.
package b;

public final class Pair extends b_2 {
    public Pair(Object first, Object second) {
        super(first, second);
    }
}
