// Stand-in for the R8-renamed kotlin.jvm.functions.Function1 (alias functions.Consumer): accept(x) is invoke(x).
package functions;

public interface Consumer extends i.l_2 {
    Object accept(Object x);

    default Object b(Object x) {
        return accept(x);
    }

    default Object invoke(Object x) {
        return accept(x);
    }
}
