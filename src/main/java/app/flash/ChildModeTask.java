/*
 * Holds a context and a flag, and serves as one of two callbacks. Run as a Function0 on a
 * MainActivity, it posts the child-mode flag to the server with the user's token. Run as a
 * Function2 from FlashService with a recorded clip and a boolean, it does one of three things. It
 * hands the clip to SpeechResultTask on the cached executor, dials a pending contact when no clip
 * came and no words are pending, or reports that no command was heard.
 */
package app.flash;

import android.content.ContextWrapper;
import android.os.SystemClock;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import java.util.concurrent.Future;

/**
 * One class with two roles. As a Function0 the context must be a MainActivity. As a
 * Function2 it must be a FlashService. Any other context makes the cast throw.
 */
public final class ChildModeTask implements Function2, Function0 {
    public final ContextWrapper context;
    public final boolean enabled;

    public ChildModeTask(ContextWrapper context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            MainActivity mainActivity = (MainActivity) this.context;
            Intrinsics.checkNotNullParameter(mainActivity, "ctx");
            // requireToken runs before the request, so its failure propagates through the catch
            // and no request is sent.
            FlashApi.postQuietly("/api/flash/me/child-mode", new JSONObject().put("enabled", this.enabled), FlashApi.requireToken(mainActivity));
            return Unit.INSTANCE;
        } catch (Throwable th) {
            // Every throwable, checked ones included, is rethrown as is and not wrapped.
            throw rethrow(th);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        FlashService flashService = (FlashService) this.context;
        // In the Function2 role the flag is passed on to SpeechResultTask together with the clip.
        boolean z = this.enabled;
        short[] sArr = (short[]) obj;
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        Future future = flashService.pendingTask;
        Future future2 = null;
        // The earlier pending future is kept only when the boolean argument is true. The field is
        // cleared either way, so each pending task is consumed once.
        if (booleanValue) {
            future2 = future;
        }
        flashService.pendingTask = null;
        // With a kept future, the time stored when that future was submitted is used; otherwise
        // the current time is used.
        long elapsedRealtime = future2 != null ? flashService.lastEventTime : SystemClock.elapsedRealtime();
        // Callbacks that arrive after the service stopped, or while it is not busy, are ignored.
        if (FlashService.serviceRunning && flashService.busy) {
            if (sArr == null) {
                // A null clip is an error unless a contact is waiting and no words are pending.
                if (flashService.pendingContact == null || !flashService.pendingWords.isEmpty()) {
                    flashService.onRecognizerError("Command nahi suna");
                } else {
                    Contact contact = flashService.pendingContact;
                    if (contact != null) {
                        flashService.pendingContact = null;
                        // Taking the contact and clearing busy before dialing means a repeated
                        // null-clip callback fails the busy check and does nothing.
                        flashService.busy = false;
                        DebugLog.INSTANCE.append("Kisi ne mana nahi kiya, call laga raha hoon");
                        flashService.dialNumber(contact);
                        flashService.resetIfIdle();
                    }
                }
            } else {
                flashService.updateNotification("Sun liya, samajh raha hoon...");
                flashService.cachedExecutor.execute(new SpeechResultTask(flashService, elapsedRealtime, future2, sArr, z, 0));
            }
        }
        return Unit.INSTANCE;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
