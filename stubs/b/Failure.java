// Stand-in for the R8-renamed kotlin.Result.Failure (alias b.Failure): the same value as b.c_2.
package b;

public final class Failure extends c_2 {
    public Failure(Throwable exception) {
        super(exception);
    }
}
