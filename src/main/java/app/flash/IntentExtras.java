/*
 * Static readers for Intent-typed extras under "projectionData" and the standard
 * android.intent.extra.INTENT key, each returning null when the extra is absent.
 */
package app.flash;

import android.content.Intent;

public abstract class IntentExtras {
    public static Object getProjectionData(Intent intent) {
        return intent.getParcelableExtra("projectionData", Intent.class);
    }

    public static Object getIntentExtra(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
    }
}
