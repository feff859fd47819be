// Stand-in for the R8-renamed kotlin.collections.SetsKt.setOf (alias c.u): hands on to SetsKt.
package c;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class u {
    private u() {
    }

    public static Set t(Object[] elements) {
        return SetsKt.setOf(elements);
    }
}
