// Stand-in for the R8-renamed CollectionsKt.collectionSizeOrDefault(it, 10) (alias collections.CollectionCopy): as c.k.
package collections;

public final class CollectionCopy {
    private CollectionCopy() {
    }

    public static int copy(Iterable items) {
        return c.k.x(items);
    }
}
