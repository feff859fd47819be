// Stand-in for kotlin.Result (alias core.Result): the same box as b.d, with a nested Failure (a b.c_2).
package core;

public final class Result extends b.d {
    public final Object value;

    public Result(Object value) {
        super(value);
        this.value = value;
    }

    public static Throwable exceptionOrNull(Object result) {
        return b.d.a(result);
    }

    public static final class Failure extends b.c_2 {
        public Failure(Throwable exception) {
            super(exception);
        }
    }
}
