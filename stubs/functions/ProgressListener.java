// Stand-in for the R8-renamed kotlin.jvm.functions.Function2 (alias functions.ProgressListener): onProgress is invoke.
package functions;

import kotlin.jvm.functions.Function2;

public interface ProgressListener extends Function2 {
    Object onProgress(Object x, Object y);

    default Object invoke(Object x, Object y) {
        return onProgress(x, y);
    }
}
