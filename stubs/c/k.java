// Stand-in for the R8-renamed kotlin.collections.CollectionsKt.collectionSizeOrDefault(it, 10) (alias c.k).
package c;

import kotlin.collections.CollectionsKt;

public final class k {
    private k() {
    }

    public static int x(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
