// Stand-in for the R8-renamed kotlin.collections.EmptyList (alias collections.Empty): list is the empty list c.q.a.
package collections;

public final class Empty {
    public static final c.q list = c.q.a;

    private Empty() {
    }
}
