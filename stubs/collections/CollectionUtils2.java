// Stand-in for the R8-renamed kotlin.collections.CollectionsKt pieces (alias collections.CollectionUtils2): as c.j_2.
package collections;

import java.util.List;

public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    public static List listOf(Object[] elements) {
        return c.j_2.t(elements);
    }

    public static void throwCountOverflow() {
        c.j_2.v();
    }

    public static void throwIndexOverflow() {
        c.j_2.w();
    }
}
