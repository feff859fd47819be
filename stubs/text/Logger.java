// Stand-in for an R8-renamed Kotlin runtime type (alias text.Logger) that the code only declares, never calls.
package text;

public final class Logger {
    private Logger() {
    }
}
