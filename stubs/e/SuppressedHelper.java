// Stand-in for the stdlib's reflective Throwable.addSuppressed lookup (alias e.SuppressedHelper).
package e;

import java.lang.reflect.Method;

/**
 * Holds Throwable.addSuppressed found by reflection, or null.
 */
public final class SuppressedHelper {
    public static final Method addSuppressedMethod = find();

    private SuppressedHelper() {
    }

    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
