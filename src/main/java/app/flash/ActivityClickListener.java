/*
 * Click handler that uses its fixed mode to pick the action: mode 0 opens the unknown-sources
 * intent built by the activity's update state, and every other mode re-renders the activity.
 */
package app.flash;

import android.view.View;

import com.briletia.android.MainActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    /**
     * Only 0 is a special mode value, so any other number behaves as a plain render.
     */
    public ActivityClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                mainActivity.startActivity(mainActivity.getUpdateState().buildUnknownSourcesIntent());
                return;
            default:
                mainActivity.render();
                return;
        }
    }
}
