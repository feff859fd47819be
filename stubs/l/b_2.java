// Stand-in for the R8-renamed kotlin.ranges.IntProgressionIterator (alias l.b_2): c = hasNext, a() = nextInt().
package l;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b_2 implements Iterator {
    private final int last;
    private final int step;
    private int next;
    public boolean c;

    public b_2(int first, int last, int step) {
        this.step = step;
        this.last = last;
        this.c = step > 0 ? first <= last : first >= last;
        this.next = this.c ? first : last;
    }

    public int a() {
        int value = this.next;
        if (value == this.last) {
            if (!this.c) {
                throw new NoSuchElementException();
            }
            this.c = false;
        } else {
            this.next += this.step;
        }
        return value;
    }

    public boolean hasNext() {
        return this.c;
    }

    public Object next() {
        return Integer.valueOf(a());
    }
}
