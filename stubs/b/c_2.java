// Stand-in for kotlin.Result.Failure (alias b.c_2, base of every Failure alias): a = the exception.
package b;

import java.io.Serializable;

public class c_2 implements Serializable {
    public final Throwable a;

    public c_2(Throwable exception) {
        this.a = exception;
    }

    public String toString() {
        return "Failure(" + this.a + ")";
    }
}
