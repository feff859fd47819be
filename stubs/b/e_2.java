// Stand-in for the R8-renamed kotlin.SynchronizedLazyImpl (alias b.e_2): hands on to kotlin.LazyKt.lazy; a() = getValue().
package b;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class e_2 {
    private final Lazy lazy;

    public e_2(Function0 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    public Object a() {
        return this.lazy.getValue();
    }
}
