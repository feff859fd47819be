// Stand-in for kotlin.Result (alias b.d): the boxed result (field a) and exceptionOrNull (static a).
package b;

public class d {
    public final Object a;

    public d(Object value) {
        this.a = value;
    }

    public static Throwable a(Object result) {
        if (result instanceof c_2) {
            return ((c_2) result).a;
        }
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }
}
