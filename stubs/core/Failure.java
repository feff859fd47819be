// Stand-in for the R8-renamed kotlin.Result.Failure (alias core.Failure): the same value as b.c_2.
package core;

public class Failure extends b.c_2 {
    public Failure(Throwable exception) {
        super(exception);
    }
}
