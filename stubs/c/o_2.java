// Stand-in for the R8-renamed kotlin.collections.CollectionsKt.addAll (alias c.o_2, source first).
package c;

import java.util.Collection;
import kotlin.collections.CollectionsKt;

public final class o_2 {
    private o_2() {
    }

    public static boolean y(Iterable elements, Collection destination) {
        return CollectionsKt.addAll(destination, elements);
    }
}
