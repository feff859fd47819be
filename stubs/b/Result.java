// Stand-in for the R8-renamed kotlin.Result (alias b.Result): exceptionOrNull, as b.d.a.
package b;

public final class Result {
    private Result() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return d.a(result);
    }
}
