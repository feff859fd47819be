// Stand-in for kotlin.jvm.internal.Intrinsics (alias runtime.Checks, (name, value) order).
package runtime;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards null and equality checks to Intrinsics, swapping argument order.
 */
public final class Checks {
    private Checks() {
    }

    public static boolean isEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkParameter(String parameter, Object value) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void checkExpression(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
