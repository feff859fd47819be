// Stand-in for the R8-renamed kotlin.collections SetsKt.setOf / CollectionsKt.union (alias collections.SetFactory).
package collections;

import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class SetFactory {
    private SetFactory() {
    }

    public static Set setOf(Object... elements) {
        return SetsKt.setOf(elements);
    }

    public static LinkedHashSet union(Set first, Set second) {
        return (LinkedHashSet) CollectionsKt.union(first, second);
    }
}
