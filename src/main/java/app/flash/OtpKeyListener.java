/*
 * Handles backspace for one OTP box, using its index into the group's shared list to reach the box
 * before it.
 */
package app.flash;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public final class OtpKeyListener implements View.OnKeyListener {
    public final int index;
    public final EditText editText;
    public final OtpBoxes group;

    public OtpKeyListener(int index, OtpBoxes otpBoxes, EditText editText) {
        this.editText = editText;
        this.index = index;
        this.group = otpBoxes;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Backspace pressed on an empty box clears and focuses the previous box
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            Editable text = this.editText.getText();
            if (text.length() == 0) {
                int i = this.index;
                // Box 0 has no previous box, so its event falls through, and returning false lets
                // the EditText process the key normally.
                if (i > 0) {
                    OtpBoxes otpBoxes = this.group;
                    ArrayList arrayList = otpBoxes.boxes;
                    int previous = i - 1;
                    ((EditText) arrayList.get(previous)).setText("");
                    ((EditText) otpBoxes.boxes.get(previous)).requestFocus();
                    // Clearing the previous box fires that box's watcher, which finds no digits
                    // and returns without moving focus. Returning true consumes the key so this
                    // box does not handle it too.
                    return true;
                }
            }
        }
        return false;
    }
}
