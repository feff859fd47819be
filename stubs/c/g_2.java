// Stand-in for the R8-renamed kotlin.collections.ArrayDeque (alias c.g_2): hands on to it; c_3 is the size.
package c;

import kotlin.collections.ArrayDeque;

public final class g_2 {
    private final ArrayDeque deque = new ArrayDeque();
    public int c_3;
    public java.util.List toList() { return this.deque; }

    public void addFirst(Object element) {
        this.deque.addFirst(element);
        this.c_3 = this.deque.size();
    }

    public Object removeLast() {
        Object last = this.deque.removeLast();
        this.c_3 = this.deque.size();
        return last;
    }

    public void clear() {
        this.deque.clear();
        this.c_3 = 0;
    }
}
