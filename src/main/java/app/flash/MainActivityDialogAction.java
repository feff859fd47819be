package app.flash;

import android.app.Dialog;

import com.briletia.android.MainActivity;

import kotlin.jvm.functions.Function0;

/**
 * Menu dialog ke options: dialog band karke activity me agla kaam karta hai.
 */
public final class MainActivityDialogAction implements Function0 {
    public final int kind;
    public final Dialog dialog;
    public final MainActivity activity;

    public MainActivityDialogAction(Dialog dialog, MainActivity activity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Object success = b.h.a;
        Dialog dialog = this.dialog;
        MainActivity activity = this.activity;
        // Every branch dismisses the dialog first. Kinds outside 0 to 4 all fall to the default
        // branch and call logOut().
        switch (kind) {
            case 0:
                dialog.dismiss();
                activity.navigateTo(Screen.ACCOUNT);
                break;
            case 1:
                dialog.dismiss();
                activity.navigateTo(Screen.PERMISSIONS);
                break;
            case 2:
                dialog.dismiss();
                activity.openUrl("https://vendor.example/pricing.html");
                break;
            case 3:
                dialog.dismiss();
                activity.navigateTo(Screen.USAGE);
                break;
            case 4:
                dialog.dismiss();
                activity.navigateTo(Screen.UPDATES);
                break;
            default:
                dialog.dismiss();
                activity.logOut();
                break;
        }
        // The same value is returned for every kind, so callers cannot tell from it which option
        // ran.
        return success;
    }
}
