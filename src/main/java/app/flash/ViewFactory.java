/*
 * Creates a UI helper for the given activity on each invoke call: kind 0 gives a new UiBuilder and
 * any other kind a new SettingsRowFactory. The activity reference is the only state it keeps.
 */
package app.flash;

import com.briletia.android.MainActivity;

import kotlin.jvm.functions.Function0;

/**
 * kind 0: UiBuilder, baaki: SettingsRowFactory banata hai.
 */
public final class ViewFactory implements Function0 {
    public final int kind;
    public final MainActivity activity;

    public ViewFactory(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                return new UiBuilder(activity);
            default:
                return new SettingsRowFactory(activity);
        }
    }
}
