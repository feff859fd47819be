/*
 * Click handler for two auth forms, chosen by the constructor used: mode 0 is login, and mode 1
 * resets the password with an OTP code and a new password. Each form validates its inputs and, on
 * failure, shows the first error and returns. On success it clears the error, marks the submit
 * button busy, and loads an AuthActionTask with the same mode number off the UI thread. The result
 * then goes to the matching handler.
 */
package app.flash;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briletia.android.MainActivity;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class FormClickListener implements View.OnClickListener {
    public final int mode;
    public final EditText input;

    // Password field in mode 0, OTP boxes in mode 1.
    public final Object other;

    public final MainActivity activity;

    public final TextView errorText;

    public final Button submitButton;

    /**
     * OTP form: input is the new-password field and other holds the code boxes.
     */
    public FormClickListener(OtpBoxes otpBoxes, EditText editText, MainActivity mainActivity, TextView textView, Button button) {
        this.mode = 1;
        this.other = otpBoxes;
        this.input = editText;
        this.activity = mainActivity;
        this.errorText = textView;
        this.submitButton = button;
    }

    /**
     * Login form: input is the email field and other is the password field.
     */
    public FormClickListener(EditText editText, EditText editText2, MainActivity mainActivity, TextView textView, Button button) {
        this.mode = 0;
        this.input = editText;
        this.other = editText2;
        this.activity = mainActivity;
        this.errorText = textView;
        this.submitButton = button;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditText editText = this.input;
        Object obj = this.other;
        switch (this.mode) {
            case 0:
                // The email is trimmed but the password is read as typed, so leading or trailing
                // spaces stay part of the password.
                String obj2 = StringsKt.trim(editText.getText().toString()).toString();
                String obj3 = ((EditText) obj).getText().toString();
                // Both fields must be non-empty after this; an email of only spaces trims to empty
                // and shows the error.
                boolean z = obj2.length() != 0 && obj3.length() != 0;
                TextView textView = this.errorText;
                MainActivity mainActivity = this.activity;
                if (!z) {
                    UiBuilder uiHelper = mainActivity.getUiHelper();
                    uiHelper.getClass();
                    uiHelper.setTextOrHide(textView, "Enter your email and password.");
                    return;
                }
                // The trimmed email is saved on the activity before the login request starts.
                mainActivity.email = obj2;
                UiBuilder uiHelper2 = mainActivity.getUiHelper();
                uiHelper2.getClass();
                uiHelper2.setTextOrHide(textView, "");
                Button button = this.submitButton;
                MainActivity.setButtonBusy(button, true, "Logging in...");
                // LoginResultHandler also receives the email and password, not just the button and
                // error text.
                mainActivity.loadAsync(new AuthActionTask(mainActivity, obj2, obj3, 0), new LoginResultHandler(mainActivity, button, obj2, obj3, textView));
                return;
            default:
                String join = CollectionsKt.joinToString(((OtpBoxes) obj).boxes, "", "", "", -1, "...", new FieldTransform(0));
                String obj4 = editText.getText().toString();
                String str = null;
                // The code is checked before the password, so only one message shows; for example,
                // a valid code with a 7-character password gives the password error.
                if (join.length() != 6) {
                    str = "Enter the 6-digit code from your email.";
                } else if (obj4.length() < 8) {
                    str = "New password must be at least 8 characters.";
                }
                TextView textView2 = this.errorText;
                MainActivity mainActivity2 = this.activity;
                if (str != null) {
                    UiBuilder uiHelper3 = mainActivity2.getUiHelper();
                    uiHelper3.getClass();
                    uiHelper3.setTextOrHide(textView2, str);
                    return;
                }
                UiBuilder uiHelper4 = mainActivity2.getUiHelper();
                uiHelper4.getClass();
                uiHelper4.setTextOrHide(textView2, "");
                Button button2 = this.submitButton;
                MainActivity.setButtonBusy(button2, true, "Saving...");
                // The code and the new password go to AuthActionTask mode 1, and the result goes
                // to AuthResultHandler mode 3.
                mainActivity2.loadAsync(new AuthActionTask(mainActivity2, join, obj4, 1), new AuthResultHandler(mainActivity2, button2, textView2, 3));
                return;
        }
    }
}
