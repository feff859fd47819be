/*
 * Finishes one step of the sign-up, password reset or login flow on MainActivity once a Result
 * arrives. Each kind first releases its button. On success it moves the activity to the next auth
 * screen or re-renders it. On failure it writes the exception message, or a fixed fallback, into
 * the message view. Success and failure are told apart by whether the Result value is a
 * Result.Failure.
 */
package app.flash;

import android.widget.Button;
import android.widget.TextView;

import com.briletia.android.MainActivity;

import core.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// kind 0: result of verifying the signup code
// kind 1: result of creating the account
// kind 2: result of asking for a password reset code
// kind 3: result of resetting the password
// kind 4: result of a login attempt
public final class AuthResultHandler implements Function1 {
    public final MainActivity activity;
    public final int kind;
    public final Button button;
    public final TextView messageView;

    /**
     * General constructor for kinds 0 to 3. Here the activity comes before the button, the reverse
     * of the login constructor.
     */
    public AuthResultHandler(MainActivity mainActivity, Button button, TextView textView, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.button = button;
        this.messageView = textView;
    }

    /**
     * Login constructor: kind is always 4, whatever the caller intends.
     */
    public AuthResultHandler(Button button, MainActivity mainActivity, TextView textView) {
        this.kind = 4;
        this.button = button;
        this.activity = mainActivity;
        this.messageView = textView;
    }

    @Override
    public final Object invoke(Object obj) {
        AuthStep authStep = AuthStep.LOGIN;
        Unit unit = Unit.INSTANCE;
        TextView textView = this.messageView;
        MainActivity mainActivity = this.activity;
        Button button = this.button;
        int i = this.kind;
        // The value is either the success value or a Result.Failure. Only a failure yields a
        // non-null exception from exceptionOrNull below.
        Object value = ((Result) obj).value;
        switch (i) {
            case 0: {
                // The button is released before either branch runs, so it is usable again after
                // success as well as after failure.
                MainActivity.setButtonBusy(button, false, "Verify and continue \u2192");
                if (!(value instanceof Result.Failure)) {
                    // After a successful verification the stored password is cleared, the screen
                    // is set to LOGIN and the activity is rendered.
                    mainActivity.password = "";
                    mainActivity.authScreen = authStep;
                    mainActivity.render();
                }
                // A message is shown only on failure, and a null message falls back to the fixed
                // text below.
                Throwable exceptionOrNull = Result.exceptionOrNull(value);
                if (exceptionOrNull != null) {
                    UiBuilder uiHelper = mainActivity.getUiHelper();
                    String message = exceptionOrNull.getMessage();
                    if (message == null) {
                        message = "Verification failed.";
                    }
                    uiHelper.setTextOrHide(textView, message);
                }
                return unit;
            }
            case 1: {
                MainActivity.setButtonBusy(button, false, "Create account \u2192");
                if (!(value instanceof Result.Failure)) {
                    // resendDeadline is set one minute ahead, e.g. now + 60000 ms.
                    mainActivity.resendDeadline = System.currentTimeMillis() + 60000L;
                    mainActivity.setAuthScreen(AuthStep.VERIFY);
                }
                Throwable exceptionOrNull2 = Result.exceptionOrNull(value);
                if (exceptionOrNull2 != null) {
                    UiBuilder uiHelper2 = mainActivity.getUiHelper();
                    String message2 = exceptionOrNull2.getMessage();
                    if (message2 == null) {
                        message2 = "Could not create the account.";
                    }
                    uiHelper2.setTextOrHide(textView, message2);
                }
                return unit;
            }
            case 2: {
                MainActivity.setButtonBusy(button, false, "Forgot password?");
                if (!(value instanceof Result.Failure)) {
                    // Same one-minute deadline as kind 1: a request at time t sets resendDeadline
                    // to t + 60000 ms before the RESET screen is shown.
                    mainActivity.resendDeadline = System.currentTimeMillis() + 60000L;
                    mainActivity.setAuthScreen(AuthStep.RESET);
                }
                Throwable exceptionOrNull3 = Result.exceptionOrNull(value);
                if (exceptionOrNull3 != null) {
                    UiBuilder uiHelper3 = mainActivity.getUiHelper();
                    String message3 = exceptionOrNull3.getMessage();
                    if (message3 == null) {
                        message3 = "Could not send the code.";
                    }
                    uiHelper3.setTextOrHide(textView, message3);
                }
                return unit;
            }
            case 3: {
                MainActivity.setButtonBusy(button, false, "Reset password");
                if (!(value instanceof Result.Failure)) {
                    // The notice is stored before the switch to LOGIN, so it is already in place
                    // when that screen is set.
                    mainActivity.inlineError = "Password changed. Log in with your new password.";
                    mainActivity.setAuthScreen(authStep);
                }
                Throwable exceptionOrNull4 = Result.exceptionOrNull(value);
                if (exceptionOrNull4 != null) {
                    UiBuilder uiHelper4 = mainActivity.getUiHelper();
                    String message4 = exceptionOrNull4.getMessage();
                    if (message4 == null) {
                        message4 = "Could not reset the password.";
                    }
                    uiHelper4.setTextOrHide(textView, message4);
                }
                return unit;
            }
            // Any kind above 3 is handled as login. Unlike the other kinds, the button is only
            // re-enabled with its label left as it is, and the error is set on the view directly
            // rather than through setTextOrHide.
            default: {
                button.setEnabled(true);
                if (!(value instanceof Result.Failure)) {
                    // On success only a render is requested. No auth screen is set here.
                    mainActivity.render();
                }
                Throwable exceptionOrNull5 = Result.exceptionOrNull(value);
                if (exceptionOrNull5 != null) {
                    String message5 = exceptionOrNull5.getMessage();
                    textView.setText(message5 == null ? "Login fail hua." : message5);
                }
                return unit;
            }
        }
    }
}
