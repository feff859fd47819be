// Stand-in for kotlin.collections.CollectionsKt pieces (alias c.i_2): hands on to CollectionsKt.
package c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Unlike CollectionsKt.joinToString$default, C takes no limit or truncated argument and always
 * passes -1 and "...", so mask bits 8 and 16 have no counterpart.
 */
public final class i_2 {
    private i_2() {
    }

    public static Object A(List list) {
        return CollectionsKt.first(list);
    }

    public static Object B(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    // joinToString$default: mask bits 1/2/4/32 default separator/prefix/postfix/transform.
    public static String C(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    public static Object D(List list) {
        return CollectionsKt.last(list);
    }

    // maxOrThrow for Comparable elements.
    public static Comparable E(Iterable items) {
        Iterator iterator = items.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        Comparable max = (Comparable) iterator.next();
        while (iterator.hasNext()) {
            Comparable next = (Comparable) iterator.next();
            if (max.compareTo(next) < 0) {
                max = next;
            }
        }
        return max;
    }

    public static List G(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static List H(Iterable items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static Collection I(Iterable items, Collection destination) {
        return CollectionsKt.toCollection(items, destination);
    }

    public static List J(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static ArrayList K(Iterable items) {
        return (ArrayList) CollectionsKt.toMutableList(items);
    }

    public static ArrayList L(Collection items) {
        return (ArrayList) CollectionsKt.toMutableList(items);
    }

    public static List z(Iterable items) {
        return CollectionsKt.distinct(items);
    }
}
