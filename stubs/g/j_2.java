// Stand-in for the R8-renamed kotlin.io.FilesKt pieces (alias g.j_2): readLines (UTF-8) and writeTextImpl.
package g;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class j_2 {
    private j_2() {
    }

    public static List u(File file) {
        return FilesKt.readLines(file, Charsets.UTF_8);
    }

    public static void w(OutputStream out, String text, Charset charset) throws IOException {
        out.write(text.getBytes(charset));
    }
}
