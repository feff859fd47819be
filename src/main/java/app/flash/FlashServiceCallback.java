/*
 * Function1 that routes FlashService events by mode. Mode 0 takes a recorded clip and, while the
 * service is running and busy, submits transcription on the cached executor and records when the
 * clip arrived. Mode 1 reacts to a wake-word hit by starting listening, but only when the service
 * is idle. Modes 2 and above call the given contact's number.
 */
package app.flash;

import android.os.SystemClock;

import com.briletia.android.FlashService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FlashServiceCallback implements Function1 {
    public final int mode;
    public final FlashService service;

    public FlashServiceCallback(FlashService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                FlashService flashService = this.service;
                short[] sArr = (short[]) obj;
                Intrinsics.checkNotNullParameter(sArr, "clip");
                if (FlashService.serviceRunning && flashService.busy) {
                    // lastEventTime is set together with pendingTask, so ChildModeTask can use it
                    // as the event time when it takes over this future.
                    flashService.lastEventTime = SystemClock.elapsedRealtime();
                    flashService.pendingTask = flashService.cachedExecutor.submit(new TranscribeCallable(flashService, sArr));
                }
                return Unit.INSTANCE;
            case 1:
                FlashService flashService2 = this.service;
                // The boolean says whether a command was heard together with the wake word; it
                // chooses the log text and is passed to startListening.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                if (FlashService.serviceRunning) {
                    // The hit is ignored while a reply is pending or a command is already being
                    // handled.
                    if (!flashService2.replyPending && !flashService2.busy) {
                        DebugLog debugLog = DebugLog.INSTANCE;
                        debugLog.append(booleanValue ? "\"Flash\" ke saath command bhi suni" : "\"Flash\" suna");
                        FlashService.startListening$default(flashService2, false, true, booleanValue, 0, 9);
                    }
                } else {
                    // When the service is stopped this only null-checks the service.
                    flashService2.getClass();
                }
                return Unit.INSTANCE;
            case 2:
                Contact contact = (Contact) obj;
                Intrinsics.checkNotNullParameter(contact, "it");
                String str = contact.name;
                String str2 = contact.number;
                this.service.callNumber(str, str2);
                return Unit.INSTANCE;
            // Behaves exactly like mode 2.
            default:
                Contact contact2 = (Contact) obj;
                Intrinsics.checkNotNullParameter(contact2, "it");
                String str3 = contact2.name;
                String str4 = contact2.number;
                this.service.callNumber(str3, str4);
                return Unit.INSTANCE;
        }
    }
}
