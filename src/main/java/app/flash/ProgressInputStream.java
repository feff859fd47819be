/*
 * Wraps a stream and counts bytes passed through either read method. Each time the count crosses
 * into a new whole megabyte, it calls the listener with the megabytes read so far and totalBytes.
 * Skipped bytes are not counted.
 */
package app.flash;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ProgressInputStream
extends FilterInputStream {
    public long bytesRead;
    public final kotlin.jvm.functions.Function2 listener;
    public final int totalBytes;
    /**
     * Starting at -1 means the first counted byte reports 0 MB.
     */
    public int lastReportedMb = -1;

    @Override
    public final int read() throws IOException {
        final int read = super.read();
        if (read >= 0) {
            this.countBytes(1);
        }
        return read;
    }

    @Override
    public final int read(final byte[] b, final int off, final int len) throws IOException {
        // At end of stream the -1 goes to countBytes, where n <= 0 is ignored.
        final int count = super.read(b, off, len);
        this.countBytes(count);
        return count;
    }

    public ProgressInputStream(final kotlin.jvm.functions.Function2 listener, final int totalBytes, final InputStream inputStream) {
        super(inputStream);
        this.listener = listener;
        this.totalBytes = totalBytes;
    }

    // Reports progress once per whole megabyte read.
    public final void countBytes(final int n) {
        if (n <= 0) {
            return;
        }
        // Example: 1,048,000 bytes plus 1,000 gives 1,049,000, which divides by 1,048,576 to 1, so
        // 1 is reported once until the count reaches 2 MB.
        final int n2 = (int)((this.bytesRead += n) / 1048576L);
        if (n2 != this.lastReportedMb) {
            this.lastReportedMb = n2;
            final kotlin.jvm.functions.Function2 listener = this.listener;
            if (listener != null) {
                // Both values are autoboxed to Integer, the types the two-argument invoke in
                // FlashServiceAction casts to.
                listener.invoke(n2, this.totalBytes);
            }
        }
    }
}
