// Stand-in for the R8-renamed kotlin.collections.MapsKt.toMap (alias c.MapUtils) over b.b_2 pairs.
package c;

import java.util.ArrayList;
import java.util.Map;
import kotlin.collections.MapsKt;

public final class MapUtils {
    private MapUtils() {
    }

    public static Map toMap(Iterable pairs) {
        ArrayList real = new ArrayList();
        for (Object pair : pairs) {
            real.add(new kotlin.Pair(((b.b_2) pair).a, ((b.b_2) pair).b));
        }
        return MapsKt.toMap(real);
    }
}
