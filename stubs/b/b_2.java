// Stand-in for kotlin.Pair (alias b.b_2): a = first, b = second.
package b;

import java.io.Serializable;
import java.util.Objects;

public class b_2 implements Serializable {
    public final Object a;
    public final Object b;

    public b_2(Object first, Object second) {
        this.a = first;
        this.b = second;
    }

    public boolean equals(Object other) {
        return other instanceof b_2 && Objects.equals(this.a, ((b_2) other).a) && Objects.equals(this.b, ((b_2) other).b);
    }

    public int hashCode() {
        return Objects.hashCode(this.a) * 31 + Objects.hashCode(this.b);
    }

    public String toString() {
        return "(" + this.a + ", " + this.b + ")";
    }
}
