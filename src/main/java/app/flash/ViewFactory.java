package app.flash;

import com.briletia.android.MainActivity;

/**
 * kind 0: UiBuilder, baaki: SettingsRowFactory banata hai.
 */
public final class ViewFactory implements i.a_2 {
    public final int kind;
    public final MainActivity activity;

    public ViewFactory(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        // A new object is built on every call and nothing is cached here, so callers wanting one
        // instance must keep the result.
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                return new UiBuilder(activity);
            default:
                return new SettingsRowFactory(activity);
        }
    }
}
