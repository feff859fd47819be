// Stand-in for vosk-android's org.vosk.android.StorageService (not served here): only the members ContactLookupTask calls.
package org.vosk.android;

import android.content.Context;
import android.os.Handler;

public final class StorageService {
    public interface Callback {
        void onComplete(Object result);
    }

    public static void a(Context context, String sourcePath, String targetPath, Handler handler, Callback completeCallback, Callback errorCallback) {
        throw new UnsupportedOperationException("vosk-android StorageService is not available");
    }
}
