// Stand-in for the R8-renamed kotlin.jvm.functions.Function0 (alias functions.Callable2): call() is invoke().
package functions;

import kotlin.jvm.functions.Function0;

public interface Callable2 extends Function0 {
    default Object call() {
        return invoke();
    }

    default Object invoke() {
        return call();
    }
}
