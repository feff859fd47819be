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

/**
 * One Runnable for three unrelated jobs chosen by mode. Each mode casts the generic fields to
 * different types, so the constructor arguments must match the mode or run() throws
 * ClassCastException.
 */
public final class ContactLookupTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Serializable text;
    public final Object field;
    public final Object handler;
    public final Object extra;
    public final Object extraTwo;

    public ContactLookupTask(Object objectTarget, Serializable serializableText, Object objectField, Object objectHandler, Object objectExtra, Object objectExtraTwo, int mode) {
        this.mode = mode;
        this.target = objectTarget;
        this.text = serializableText;
        this.field = objectField;
        this.handler = objectHandler;
        this.extra = objectExtra;
        this.extraTwo = objectExtraTwo;
    }

    @Override
    public final void run() {
        Object extraTwoField = this.extraTwo;
        Object extraField = this.extra;
        Object fieldField = this.field;
        Serializable textField = this.text;
        Object targetField = this.target;
        Object handlerField = this.handler;

        switch (this.mode) {
            case 0: {
                // Delete-account call finished (success or error).
                // On success: clear input, dismiss dialog, run follow-up action.
                // On failure: show the error message in the status view.
                ((Ref.BooleanRef) targetField).element = false;
                Throwable error = (Throwable) textField;
                if (error == null) {
                    ((EditText) fieldField).getText().clear();
                    ((Dialog) handlerField).dismiss();
                    ((MainActivityAction) extraField).a();
                    return;
                }
                int errorColor = SettingsRowFactory.dangerColor;
                TextView statusView = (TextView) extraTwoField;
                statusView.setTextColor(errorColor);
                String message = error.getMessage();
                // A fixed message is used when the exception has none, so the status line is never
                // left empty.
                statusView.setText(message == null ? "Account delete nahi ho paaya." : message);
                return;
            }
            case 1: {
                // Run the lookup and forward its outcome to ContactResolveTask on the main thread.
                FlashService service = (FlashService) targetField;
                String commandName = (String) textField;
                o.h flashWakePattern = FlashService.flashWakePattern;
                // Any thrown lookup failure becomes a failure value, not a crash.
                Object result;
                try {
                    o.h openPattern = VoiceIntents.openPattern;
                    result = VoiceIntents.findContacts(service, commandName);
                } catch (Throwable error) {
                    result = new b.c_2(error);
                }
                // When b.d.a(result) is non-null (the caught-error case), it is replaced by
                // MatchOptions(true). A successful result must already be a MatchOptions or this
                // cast fails.
                MatchOptions resolved = (MatchOptions) (b.d.a(result) != null ? new MatchOptions(true) : result);
                Handler mainHandler = service.mainHandler;
                Function1 onNumber = (Function1) extraField;
                String typedText = (String) extraTwoField;
                String replacedCommand = (String) fieldField;
                Function1 onText = (Function1) handlerField;
                // Argument order differs from the field names: field holds the replaced command,
                // handler the text callback and extra the number callback.
                mainHandler.post(new ContactResolveTask(resolved, commandName, replacedCommand, service, onText, onNumber, typedText, 1));
                return;
            }
            default: {
                // Hand the work and both callbacks to Vosk's StorageService.
                Handler handler = (Handler) handlerField;
                // Every mode other than 0 and 1 lands here. text and field carry the two strings,
                // extra and extraTwo the two callbacks.
                StorageService.a((Context) targetField, (String) textField, (String) fieldField, handler, (StorageService.Callback) extraField, (StorageService.Callback) extraTwoField);
            }
        }
    }
}
