// Stand-in for the R8-renamed kotlin.collections.CollectionsKt pieces (alias collections.CollectionUtils): as c.i_2.
package collections;

import java.util.List;
import kotlin.jvm.functions.Function1;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static String join(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return c.i_2.C(items, separator, prefix, postfix, transform, mask);
    }

    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return c.i_2.C(items, separator, prefix, postfix, transform, mask);
    }

    public static List distinct(Iterable items) {
        return c.i_2.z(items);
    }

    public static Object firstOrNull(List list) {
        return c.i_2.B(list);
    }

    public static Comparable max(Iterable items) {
        return c.i_2.E(items);
    }
}
