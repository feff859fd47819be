// Stand-in for the R8-renamed kotlin.collections.MapsKt pieces (alias collections.MappingIndex): mapOf, getValue(key, map).
package collections;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class MappingIndex {
    private MappingIndex() {
    }

    public static Map mapOf(b.b_2... pairs) {
        return c.t.u(pairs);
    }

    public static Object getValue(Object key, Map map) {
        return MapsKt.getValue(map, key);
    }
}
