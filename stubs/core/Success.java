// Stand-in for the R8-renamed kotlin.Unit (alias core.Success): INSTANCE is the single instance.
package core;

public final class Success {
    public static final Success INSTANCE = new Success();

    private Success() {
    }

    public String toString() {
        return "kotlin.Unit";
    }
}
