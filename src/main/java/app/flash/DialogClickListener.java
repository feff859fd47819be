/*
 * Click handler for auth dialogs that branches on mode. Mode 0 requests a password-reset code for
 * the typed email, mode 1 verifies the six-digit code from the OTP boxes, and mode 2 disables the
 * button and runs a supplied action. Modes 0 and 1 validate first, and on failure they show the
 * error text and return. On success they clear the error, mark the button busy, and start the load
 * with an AuthResultHandler whose mode picks the follow-up step.
 */
package app.flash;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briletia.android.MainActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Button button;

    public final TextView message;

    public final MainActivity activity;

    // Email field in mode 0, OTP boxes in mode 1, the action to run in mode 2.
    public final Object target;

    /**
     * This constructor always selects mode 2, so target must be a Function0.
     */
    public DialogClickListener(Button button, MainActivity mainActivity, Function0 task, TextView textView) {
        this.mode = 2;
        this.button = button;
        this.activity = mainActivity;
        this.target = task;
        this.message = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        MainActivity mainActivity = this.activity;
        TextView textView = this.message;
        Button button = this.button;
        switch (this.mode) {
            case 0:
                // The email is trimmed, so an input of only spaces counts as empty.
                String obj2 = StringsKt.trim(((EditText) obj).getText().toString()).toString();
                if (obj2.length() == 0) {
                    UiBuilder uiHelper = mainActivity.getUiHelper();
                    uiHelper.getClass();
                    uiHelper.setTextOrHide(textView, "Enter your email first, then tap Forgot password.");
                    return;
                }
                // The trimmed email is stored on the activity before the request starts.
                mainActivity.email = obj2;
                UiBuilder uiHelper2 = mainActivity.getUiHelper();
                uiHelper2.getClass();
                uiHelper2.setTextOrHide(textView, "");
                MainActivity.setButtonBusy(button, true, "Sending code...");
                mainActivity.loadAsync(new ForgotPasswordAction(1, obj2), new AuthResultHandler(mainActivity, button, textView, 2));
                return;
            case 1:
                // Each box is mapped through FieldTransform(0), and the results are joined with no
                // separator; a limit of -1 means nothing is truncated.
                String join = CollectionsKt.joinToString(((OtpBoxes) obj).boxes, "", "", "", -1, "...", new FieldTransform(0));
                // The joined text must be exactly 6 characters; for example, five filled boxes
                // give length 5 and show the error.
                if (join.length() != 6) {
                    UiBuilder uiHelper3 = mainActivity.getUiHelper();
                    uiHelper3.getClass();
                    uiHelper3.setTextOrHide(textView, "Enter the 6-digit code from your email.");
                    return;
                }
                UiBuilder uiHelper4 = mainActivity.getUiHelper();
                uiHelper4.getClass();
                uiHelper4.setTextOrHide(textView, "");
                MainActivity.setButtonBusy(button, true, "Verifying...");
                mainActivity.loadAsync(new ActionLambda(mainActivity, join, 5), new AuthResultHandler(mainActivity, button, textView, 0));
                return;
            default:
                // A disabled button ignores taps, so a second load cannot start from it until
                // something re-enables it.
                button.setEnabled(false);
                ResultHandler resultHandler = new ResultHandler(mainActivity, textView, 4);
                mainActivity.loadAsync((Function0) obj, resultHandler);
                return;
        }
    }

    public DialogClickListener(Object obj, MainActivity mainActivity, TextView textView, Button button, int mode) {
        this.mode = mode;
        this.target = obj;
        this.activity = mainActivity;
        this.message = textView;
        this.button = button;
    }
}
