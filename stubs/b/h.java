// Stand-in for kotlin.Unit (alias b.h): field a is the single instance.
package b;

public final class h {
    public static final h a = new h();

    private h() {
    }

    public String toString() {
        return "kotlin.Unit";
    }
}
