/*
 * A click listener whose target and arg types depend on actionId. Ids 0 and 1 handle the
 * screen-access choice: both save the choice and dismiss the Dialog in arg. Id 0 then asks for
 * screen capture, and id 1 starts the service without it. Any other id reads the Switch in arg and
 * passes its checked state to target as a Function1.
 */
package app.flash;

import android.app.Dialog;
import android.media.projection.MediaProjectionManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;

import com.briletia.android.MainActivity;
import kotlin.jvm.functions.Function1;

public final class ViewClickAction implements View.OnClickListener {
    public final int actionId;
    public final Object target;
    /**
     * Cast to Dialog in cases 0 and 1 and to Switch otherwise; both types implement
     * KeyEvent.Callback.
     */
    public final KeyEvent.Callback arg;

    public ViewClickAction(final Object target, final KeyEvent.Callback arg, final int actionId) {
        this.actionId = actionId;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(final View view) {
        final Object target = this.target;
        final KeyEvent.Callback arg = this.arg;
        switch (this.actionId) {
            case 0: {
                final MainActivity mainActivity = (MainActivity)target;
                // The flag is saved before the capture prompt. The result comes back to
                // MainActivity under request code 2.
                FlashHistory.setScreenFlashAllowed(mainActivity, true);
                ((Dialog)arg).dismiss();
                mainActivity.startActivityForResult(mainActivity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), 2);
                return;
            }
            case 1: {
                final MainActivity mainActivity2 = (MainActivity)target;
                FlashHistory.setScreenFlashAllowed(mainActivity2, false);
                ((Dialog)arg).dismiss();
                // Starts the service with a null argument and 0, after saving that screen access
                // is off.
                mainActivity2.startFlashService(null, 0);
                return;
            }
            default: {
                // The default case forwards the switch's checked state to target.invoke.
                final Boolean value = ((Switch)arg).isChecked();
                ((Function1)target).invoke(value);
                return;
            }
        }
    }
}
