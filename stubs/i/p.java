// Stand-in for the R8-renamed kotlin.jvm.functions.Function2 (alias i.p): c(x, y) is invoke(x, y).
package i;

import kotlin.jvm.functions.Function2;

public interface p extends Function2 {
    Object c(Object x, Object y);

    default Object invoke(Object x, Object y) {
        return c(x, y);
    }
}
