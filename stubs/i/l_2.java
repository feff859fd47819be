// Stand-in for the R8-renamed kotlin.jvm.functions.Function1 (alias i.l_2): b(x) and accept(x) are invoke(x).
package i;

import kotlin.jvm.functions.Function1;

public interface l_2 extends Function1 {
    default Object b(Object x) {
        return invoke(x);
    }

    default Object invoke(Object x) {
        return b(x);
    }

    default Object accept(Object x) {
        return b(x);
    }
}
