/*
 * Click handler for a submit button that pairs a chosen device with a typed OTP. When both are
 * present, it disables the button and shows a checking message. It then has the activity run
 * DeviceLimitLoginAction through loadAsync, with AuthResultHandler receiving the button, activity
 * and status view for the outcome.
 */
package app.flash;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briletia.android.MainActivity;

public final class DeviceOtpClickListener implements View.OnClickListener {
    public final RadioGroup deviceGroup;
    public final EditText otpInput;
    public final TextView statusView;
    public final Button submitButton;
    public final MainActivity activity;
    public final String email;
    public final String password;

    public DeviceOtpClickListener(RadioGroup deviceGroup, EditText otpInput, TextView statusView, Button submitButton, MainActivity activity, String email, String password) {
        this.deviceGroup = deviceGroup;
        this.otpInput = otpInput;
        this.statusView = statusView;
        this.submitButton = submitButton;
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void onClick(View view) {
        // getCheckedRadioButtonId gives -1 when nothing is checked. findViewById(-1) then returns
        // null, which leaves deviceId null.
        RadioButton checked = (RadioButton) deviceGroup.findViewById(deviceGroup.getCheckedRadioButtonId());
        // The chosen device id is stored as the radio button's tag.
        Object tagObj = checked != null ? checked.getTag() : null;
        String deviceId = tagObj instanceof String ? (String) tagObj : null;
        String otp = o.k.K(otpInput.getText().toString()).toString();
        TextView status = statusView;
        // Both a String tag and a non-empty OTP are required. Otherwise only the prompt is shown
        // and no request starts.
        if (deviceId != null && otp.length() != 0) {
            Button button = submitButton;
            // The button is disabled before the async call so further taps cannot start a second
            // login meanwhile. Nothing here re-enables it.
            button.setEnabled(false);
            status.setText("Check ho raha hai...");
            MainActivity target = activity;
            DeviceLimitLoginAction action = new DeviceLimitLoginAction(target, email, password, deviceId, otp);
            target.loadAsync(action, new AuthResultHandler(button, target, status));
        } else {
            status.setText("Device chuno aur OTP daalo.");
        }
    }
}
