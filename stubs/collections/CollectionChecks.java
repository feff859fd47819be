// Stand-in for the R8-renamed kotlin.collections.CollectionsKt.throwCountOverflow (alias collections.CollectionChecks).
package collections;

public final class CollectionChecks {
    private CollectionChecks() {
    }

    public static void throwCountOverflow() {
        c.j_2.v();
    }
}
