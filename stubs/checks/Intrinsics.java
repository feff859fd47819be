// Stand-in for the R8-renamed kotlin.jvm.internal.Intrinsics (alias checks.Intrinsics, (name, value) order).
package checks;

public final class Intrinsics {
    private Intrinsics() {
    }

    public static void checkNotNullArgument(String parameter, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, parameter);
    }
}
