// Stand-in for the R8-renamed kotlin.Pair (alias tuples.Pair): the same value as b.b_2, read as first/second.
package tuples;

public final class Pair extends b.b_2 {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        super(first, second);
        this.first = first;
        this.second = second;
    }
}
