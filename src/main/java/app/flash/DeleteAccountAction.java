/*
 * Reads the password from the field. If the password is non-empty and no request is in flight, it
 * marks the shared guard, shows a progress message and starts ContactResolveTask mode 0 on a new
 * thread. The same guard, field, dialog, callback and status view are passed through so that the
 * result handler can update them.
 */
package app.flash;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Password lekar account delete ki request alag thread me bhejta hai.
 */
public final class DeleteAccountAction implements Function0 {
    public final EditText passwordField;
    public final Ref.BooleanRef guard;
    public final TextView statusView;
    public final Activity activity;
    public final Dialog dialog;
    public final MainActivityAction callback;

    public DeleteAccountAction(EditText passwordField, Ref.BooleanRef guard, TextView statusView, Activity activity, Dialog dialog, MainActivityAction callback) {
        this.passwordField = passwordField;
        this.guard = guard;
        this.statusView = statusView;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Object success = b.h.a;
        EditText editText = this.passwordField;
        String editTextStr = editText.getText().toString();
        Ref.BooleanRef guard = this.guard;
        // Request pehle se chal rahi ho to dobara mat bhejo
        if (guard.element) {
            return success;
        }
        // An empty password only shows the message. The guard stays false, so the user can try
        // again.
        if (editTextStr.length() == 0) {
            this.statusView.setText("Password daalna zaroori hai.");
        } else {
            // The guard is set before the thread starts, so a second tap during the request
            // returns at the check above.
            guard.element = true;
            this.statusView.setTextColor(SettingsRowFactory.mutedTextColor);
            this.statusView.setText("Delete ho raha hai...");
            new Thread(new ContactResolveTask(this.activity, editTextStr, guard, editText, this.dialog, this.callback, this.statusView, 0)).start();
        }
        return success;
    }
}
