// Stand-in for kotlin.jvm.internal.Intrinsics (alias j.e_2, (name, value) order): hands on to Intrinsics.
package j;

import kotlin.jvm.internal.Intrinsics;

public final class e_2 {
    private e_2() {
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(String parameter, Object value) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void g(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
