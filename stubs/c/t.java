// Stand-in for kotlin.collections.MapsKt pieces (alias c.t): mapCapacity and mapOf(b.b_2 pairs).
package c;

import java.util.Map;
import kotlin.collections.MapsKt;

/**
 * Hands on to MapsKt, first copying each b.b_2's a and b into a kotlin.Pair.
 */
public final class t {
    private t() {
    }

    public static int t(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static Map u(b.b_2[] pairs) {
        kotlin.Pair[] real = new kotlin.Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            real[i] = new kotlin.Pair(pairs[i].a, pairs[i].b);
        }
        return MapsKt.mapOf(real);
    }
}
