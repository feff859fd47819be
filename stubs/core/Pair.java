// Stand-in for the R8-renamed kotlin.Pair (alias core.Pair): the same value as b.b_2.
package core;

public final class Pair extends b.b_2 {
    public Pair(Object first, Object second) {
        super(first, second);
    }
}
