// Stand-in for kotlin.jvm.functions.Function0 (alias i.a_2): a() is invoke().
package i;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0 {
    default Object a() {
        return invoke();
    }

    default Object invoke() {
        return a();
    }
}
