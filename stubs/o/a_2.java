// Stand-in for the R8-renamed kotlin.text.Charsets (alias o.a_2): a is UTF-8.
package o;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

public final class a_2 {
    public static final Charset a = Charsets.UTF_8;

    private a_2() {
    }
}
