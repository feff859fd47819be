/*
 * Handles the sign-up button. It reads the name, email, phone and password fields and checks them
 * in a fixed order. If a check fails, it shows the first failing message. Otherwise it stores the
 * values on the activity and starts registration asynchronously, with AuthResultHandler mode 1
 * handling the result.
 */
package app.flash;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.briletia.android.MainActivity;

import kotlin.text.StringsKt;

public final class SignUpClickListener implements View.OnClickListener {
    public final EditText nameInput;

    public final EditText emailInput;

    public final EditText phoneInput;

    public final EditText passwordInput;

    public final CheckBox termsCheckBox;

    public final MainActivity activity;

    public final TextView errorText;

    public final Button submitButton;

    public SignUpClickListener(EditText editText, EditText editText2, EditText editText3, EditText editText4, CheckBox checkBox, MainActivity mainActivity, TextView textView, Button button) {
        this.nameInput = editText;
        this.emailInput = editText2;
        this.phoneInput = editText3;
        this.passwordInput = editText4;
        this.termsCheckBox = checkBox;
        this.activity = mainActivity;
        this.errorText = textView;
        this.submitButton = button;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Name, email and phone are trimmed; the password is kept exactly as typed.
        String obj = StringsKt.trim(this.nameInput.getText().toString()).toString();
        String obj2 = StringsKt.trim(this.emailInput.getText().toString()).toString();
        String obj3 = StringsKt.trim(this.phoneInput.getText().toString()).toString();
        String obj4 = this.passwordInput.getText().toString();
        String str = null;
        // Phone is optional, since only name, email and password are required; an empty phone
        // passes.
        if (obj.length() == 0 || obj2.length() == 0 || obj4.length() == 0) {
            str = "Name, email and password are required.";
        } else if (obj4.length() < 8) {
            str = "Password must be at least 8 characters.";
        } else if (!this.termsCheckBox.isChecked()) {
            str = "Please accept the Terms of Service and Privacy Policy.";
        }
        TextView textView = this.errorText;
        MainActivity mainActivity = this.activity;
        if (str != null) {
            UiBuilder uiHelper = mainActivity.getUiHelper();
            uiHelper.getClass();
            uiHelper.setTextOrHide(textView, str);
            return;
        }
        // All four values are stored on the activity before the request, and phone may be an empty
        // string.
        mainActivity.fullName = obj;
        mainActivity.email = obj2;
        mainActivity.phone = obj3;
        mainActivity.password = obj4;
        UiBuilder uiHelper2 = mainActivity.getUiHelper();
        uiHelper2.getClass();
        uiHelper2.setTextOrHide(textView, "");
        Button button = this.submitButton;
        MainActivity.setButtonBusy(button, true, "Sending code...");
        mainActivity.loadAsync(new RegisterAction(obj, obj2, obj3, obj4), new AuthResultHandler(mainActivity, button, textView, 1));
    }
}
