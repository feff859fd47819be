// Stand-in for the R8-renamed kotlin.collections.CollectionsKt pieces (alias c.j_2): hands on to CollectionsKt.
package c;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class j_2 {
    private j_2() {
    }

    public static int s(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    public static List t(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static ArrayList u(Object[] elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    public static void v() {
        CollectionsKt.throwCountOverflow();
    }

    public static void w() {
        CollectionsKt.throwIndexOverflow();
    }
}
