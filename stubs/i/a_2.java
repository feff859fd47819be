// Stand-in for the R8-renamed kotlin.jvm.functions.Function0 (alias i.a_2): a() is invoke().
package i;

public interface a_2 extends functions.Callable2 {
    default Object a() {
        return invoke();
    }

    default Object invoke() {
        return a();
    }

    default Object call() {
        return a();
    }
}
