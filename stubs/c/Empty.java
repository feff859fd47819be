// Stand-in for the R8-renamed kotlin.collections.EmptyList (alias c.Empty): INSTANCE is the empty list c.q.a.
package c;

public final class Empty {
    public static final q INSTANCE = q.a;

    private Empty() {
    }
}
