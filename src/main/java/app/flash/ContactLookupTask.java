/*
 * A Runnable that does one of three unrelated jobs picked by mode. Each job reads the six untyped
 * fields through casts that must match that mode. Mode 0 finishes a delete-account attempt on the
 * screen. Mode 1 looks up contacts for a command and posts the outcome to the service's main
 * handler as a ContactResolveTask. Any other mode forwards all six values to StorageService.a.
 */
package app.flash;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.briletia.android.FlashService;

import java.io.Serializable;

import org.vosk.android.StorageService;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;

public final class ContactLookupTask implements Runnable {
    /**
     * Chooses the branch in run(). What target, text, field, handler, extra and extraTwo hold
     * depends entirely on this value.
     */
    public final int mode;
    public final Object target;
    public final Serializable text;
    public final Object field;
    public final Object handler;
    public final Object extra;
    public final Object extraTwo;

    public ContactLookupTask(Object target, Serializable text, Object field, Object handler, Object extra, Object extraTwo, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
        this.field = field;
        this.handler = handler;
        this.extra = extra;
        this.extraTwo = extraTwo;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Delete-account call finished (success or error).
                // On success: clear input, dismiss dialog, run follow-up action.
                // On failure: show the error message in the status view.
                ((Ref.BooleanRef) this.target).element = false;
                // The shared BooleanRef flag was cleared just above, before either outcome is
                // handled. A null text means the call succeeded; any non-null value is the failure
                // to report.
                Throwable error = (Throwable) this.text;
                if (error == null) {
                    ((EditText) this.field).getText().clear();
                    ((Dialog) this.handler).dismiss();
                    ((MainActivityAction) this.extra).invoke();
                    return;
                }
                int errorColor = SettingsRowFactory.dangerColor;
                TextView statusView = (TextView) this.extraTwo;
                statusView.setTextColor(errorColor);
                String message = error.getMessage();
                // Falls back to a fixed message when the Throwable carries no message.
                statusView.setText(message == null ? "Account delete nahi ho paaya." : message);
                return;
            }
            case 1: {
                // Run the lookup and forward its outcome to ContactResolveTask on the main thread.
                FlashService service = (FlashService) this.target;
                String commandName = (String) this.text;
                // Any thrown lookup failure becomes a failure value, not a crash.
                Object result;
                try {
                    result = VoiceIntents.findContacts(service, commandName);
                } catch (Throwable error) {
                    result = new b.c_2(error);
                }
                // When b.d.a returns a non-null Throwable for the result, a fresh
                // MatchOptions(true) takes its place. ContactResolveTask therefore receives a
                // MatchOptions here and never the b.c_2 value.
                MatchOptions resolved = (MatchOptions) (b.d.a(result) != null ? new MatchOptions(true) : result);
                Handler mainHandler = service.mainHandler;
                Function1 onNumber = (Function1) this.extra;
                String typedText = (String) this.extraTwo;
                String replacedCommand = (String) this.field;
                Function1 onText = (Function1) this.handler;
                // The constructor order differs from this task's field order. field (the replaced
                // command) goes third, handler (onText) fifth, extra (onNumber) sixth and extraTwo
                // (the typed text) seventh.
                mainHandler.post(new ContactResolveTask(resolved, commandName, replacedCommand, service, onText, onNumber, typedText, 1));
                return;
            }
            default: {
                // Hand the work and both callbacks to Vosk's StorageService.
                Handler handler = (Handler) this.handler;
                StorageService.a((Context) this.target, (String) this.text, (String) this.field, handler, (StorageService.Callback) this.extra, (StorageService.Callback) this.extraTwo);
            }
        }
    }
}
