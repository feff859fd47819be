// Stand-in for the R8-renamed kotlin.collections.EmptyList (alias c.q): a is the single empty list.
package c;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

public final class q extends AbstractList implements RandomAccess, Serializable {
    public static final q a = new q();

    private q() {
    }

    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    public int size() {
        return 0;
    }
}
