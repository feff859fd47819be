/*
 * Each mode reads arg as a different type. Mode 0 takes a Contact and sends a NamedText message,
 * and modes 1, 3 and the default take a Boolean. Modes 2, 4 and 5 take a b.d result from removing
 * a session, resending a code or updating the profile. Those three share one pattern: apply the
 * change when the value is not a b.c_2, record the message when b.d.a gives a Throwable, then
 * refresh the screen. The default mode stores the auto-update choice.
 */
package app.flash;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import java.util.ArrayList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * One Function1 callback for seven unrelated jobs selected by mode. owner and payload are cast per
 * mode and must match it.
 */
public final class ResultHandler implements Function1 {
    public final int mode;
    public final Object owner;
    public final Object payload;

    public ResultHandler(Object owner, Object payload, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object arg) {
        // ACCOUNT is the screen that modes 2 and 5 compare against before re-rendering.
        Screen screen = Screen.ACCOUNT;
        b.h unit = b.h.a;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (this.mode) {
            case 0: {
                Contact contact = (Contact) arg;
                Intrinsics.checkNotNullParameter(contact, "it");
                NamedText namedText = (NamedText) payload;
                boolean enabled = namedText.enabled;
                String text = namedText.text;
                ((FlashService) owner).sendMessage(enabled, contact, text);
                return unit;
            }
            case 1: {
                boolean perm = (Boolean) arg;
                MainActivity activity = (MainActivity) owner;
                if (perm) {
                    // True requests the single permission named in payload with request code 4.
                    // False opens the app settings instead.
                    activity.requestPermissions(new String[] { (String) payload }, 4);
                } else {
                    activity.openAppSettings();
                }
                return unit;
            }
            case 2: {
                b.d result = (b.d) arg;
                Object value = result.a;
                boolean isFailure = value instanceof b.c_2;
                MainActivity activity = (MainActivity) owner;
                if (!isFailure) {
                    // Drop the removed session from the list.
                    Iterable current = activity.devices;
                    ArrayList remaining = new ArrayList();
                    for (Object item : current) {
                        // Entries are matched by sessionId alone, so every session with that id is
                        // dropped, not only one equal to payload.
                        if (!((ActiveSession) item).sessionId.equals(((ActiveSession) payload).sessionId)) {
                            remaining.add(item);
                        }
                    }
                    // A new list replaces devices; the old list is not edited in place.
                    activity.devices = remaining;
                }
                Throwable failure = b.d.a(value);
                // On failure the list is left unchanged and the message goes to loadError.
                if (failure != null) {
                    activity.loadError = failure.getMessage();
                }
                // Re-renders only while the account screen is current, for success and failure
                // alike.
                if (activity.currentScreen == screen) {
                    activity.render();
                }
                return unit;
            }
            case 3: {
                MainActivity activity = (MainActivity) owner;
                Intent intent = (Intent) payload;
                ((Boolean) arg).getClass();
                // Any failure to start the activity, such as no app handling the Intent, is
                // swallowed and the handler still returns normally.
                try {
                    activity.startActivity(intent);
                } catch (Throwable ignored) {
                }
                return unit;
            }
            case 4: {
                b.d result = (b.d) arg;
                Object value = result.a;
                boolean isFailure = value instanceof b.c_2;
                TextView statusView = (TextView) payload;
                MainActivity activity = (MainActivity) owner;
                if (!isFailure) {
                    activity.getClass();
                    // On success, resendDeadline becomes the current time plus 60000 ms (one
                    // minute), and the status view gets an empty text.
                    activity.resendDeadline = System.currentTimeMillis() + 60000L;
                    activity.getUiHelper().getClass();
                    UiBuilder.setTextOrHide(statusView, "");
                }
                Throwable failure = b.d.a(value);
                if (failure != null) {
                    UiBuilder captionView = activity.getUiHelper();
                    String string3 = failure.getMessage();
                    if (string3 == null) {
                        string3 = "Could not resend the code.";
                    }
                    captionView.getClass();
                    // On failure, the message, or the fixed fallback when it is null, goes into
                    // the status view instead.
                    UiBuilder.setTextOrHide(statusView, string3);
                }
                View rootView = activity.rootLayout;
                if (rootView == null) {
                    // rootLayout must already be set. If it is null, the uninitialized-property
                    // exception is thrown and refreshRunnable is not reposted.
                    Intrinsics.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
                Runnable refreshRunnable = activity.refreshRunnable;
                // Removing every pending refreshRunnable before posting it leaves exactly one
                // queued copy, so one refresh follows this result in both outcomes.
                rootView.removeCallbacks(refreshRunnable);
                View rootUi = activity.rootLayout;
                if (rootUi == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
                rootUi.post(refreshRunnable);
                return unit;
            }
            case 5: {
                b.d result = (b.d) arg;
                Object value = result.a;
                boolean isFailure = value instanceof b.c_2;
                MainActivity activity = (MainActivity) owner;
                if (!isFailure) {
                    Account profile2 = activity.profile;
                    // payload is a Function1 that maps the old Account to the updated one. With no
                    // profile loaded, profile stays null.
                    activity.profile = profile2 != null ? (Account) ((kotlin.jvm.functions.Function1) payload).invoke(profile2) : null;
                }
                Throwable failure = b.d.a(value);
                if (failure != null) {
                    String string4 = failure.getMessage();
                    if (string4 == null) {
                        string4 = "Save nahi hua.";
                    }
                    activity.loadError = string4;
                }
                if (activity.currentScreen == screen) {
                    activity.render();
                }
                return unit;
            }
            default: {
                boolean enabled = (Boolean) arg;
                UpdateManager updateManager = (UpdateManager) owner;
                // The choice is saved under key "auto" in the private "flash_update" preferences
                // with apply(), which does not wait for the disk write. Enabling also runs
                // checkIfDue at once. The MainActivityAction in payload runs last in both cases.
                updateManager.activity.getSharedPreferences("flash_update", Context.MODE_PRIVATE).edit().putBoolean("auto", enabled).apply();
                if (enabled) {
                    updateManager.checkIfDue();
                }
                ((MainActivityAction) payload).invoke();
                return unit;
            }
        }
    }
}
