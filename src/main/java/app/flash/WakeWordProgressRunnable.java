/*
 * Shows wake-word model download progress on the activity. When run, it writes the megabytes done
 * and the total into statusMessage and re-renders.
 */
package app.flash;

import com.briletia.android.MainActivity;

public final class WakeWordProgressRunnable implements Runnable {
    public final MainActivity activity;
    public final WakeWordEngine model;
    public final int downloadedMb;
    public final int totalMb;

    public WakeWordProgressRunnable(MainActivity activity, WakeWordEngine model, int downloadedMb, int totalMb) {
        this.activity = activity;
        this.model = model;
        this.downloadedMb = downloadedMb;
        this.totalMb = totalMb;
    }

    @Override
    public final void run() {
        // Progress is shown only while model is still the activity's wakeRecognizer, compared by
        // identity, so a post from a replaced engine is ignored. For example, 3 of 50 reads "3 /
        // 50 MB".
        if (activity.wakeRecognizer == model) {
            StringBuilder sb = new StringBuilder();
            sb.append("Wake-word model download ho raha hai: ");
            sb.append(downloadedMb);
            sb.append(" / ");
            sb.append(totalMb);
            sb.append(" MB (sirf pehli baar)");
            activity.statusMessage = sb.toString();
            activity.render();
        }
    }
}
