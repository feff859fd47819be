/*
 * Runnable that runs one of several MainActivity actions chosen by mode. Modes 0 and 2 re-render,
 * mode 1 scrolls the activity's ScrollView to the bottom, and mode 3 re-renders only while the
 * home screen is showing. Any other mode wipes local state in order: the history session and
 * directory, the debug log lines, every shared preferences file, and the cache directory. It then
 * signs the user out.
 */
package app.flash;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.briletia.android.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import java.io.File;

public final class ActivityTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.render();
                return;
            case 1:
                // scroll is a late-set property, so null means it was read before the layout
                // assigned it; that case throws instead of scrolling.
                ScrollView scrollView = this.activity.scroll;
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("scroll");
                    throw null;
                }
            case 2:
                this.activity.render();
                return;
            case 3:
                MainActivity mainActivity = this.activity;
                // A task that arrives after the user has left the home screen does nothing.
                if (mainActivity.currentScreen == Screen.HOME) {
                    mainActivity.render();
                    return;
                }
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity2, "ctx");
                FlashHistory flashHistory = FlashHistory.INSTANCE;
                // The session fields are cleared under the FlashHistory monitor before the history
                // directory is deleted. Code that locks the same object therefore never sees a
                // session pointing at deleted files. The inner lock is on the same object and is
                // reentrant, so it does not block.
                synchronized (flashHistory) {
                    synchronized (flashHistory) {
                        FlashHistory.sessionStart = null;
                        FlashHistory.sessionFile = null;
                    }
                    FilesKt.deleteRecursively(new File(mainActivity2.getFilesDir(), "history"));
                }
                DebugLog debugLog = DebugLog.INSTANCE;
                synchronized (debugLog) {
                    DebugLog.lines.clear();
                }
                // Preference names come from the files in shared_prefs: a file named settings.xml
                // gives the name settings. Each one is cleared and committed, then deleted.
                // listFiles returns null when the directory is missing or unreadable, and then the
                // loop is skipped.
                File[] listFiles = new File(mainActivity2.getApplicationInfo().dataDir, "shared_prefs").listFiles();
                if (listFiles != null) {
                    for (File file : listFiles) {
                        String name = file.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        String removeSuffix = StringsKt.removeSuffix(name, ".xml");
                        mainActivity2.getSharedPreferences(removeSuffix, Context.MODE_PRIVATE).edit().clear().commit();
                        mainActivity2.deleteSharedPreferences(removeSuffix);
                    }
                }
                // Each cache entry is deleted recursively, and a null listing is skipped in the
                // same way.
                File[] listFiles2 = mainActivity2.getCacheDir().listFiles();
                if (listFiles2 != null) {
                    for (File file2 : listFiles2) {
                        Intrinsics.checkNotNull(file2);
                        FilesKt.deleteRecursively(file2);
                    }
                }
                // signOut runs last, after all local data has been removed.
                mainActivity2.signOut();
                return;
        }
    }
}
