// Stand-in for the R8-renamed kotlin.io.FilesKt.deleteRecursively (alias files.FileDeleter): hands on to FilesKt.
package files;

import java.io.File;
import kotlin.io.FilesKt;

public final class FileDeleter {
    private FileDeleter() {
    }

    public static boolean delete(File file) {
        return FilesKt.deleteRecursively(file);
    }
}
