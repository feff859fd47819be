/*
 * Kind 0 forwards partial speech samples from a SpeechBuffer. Kind 1 sends recognized text to the
 * FlashService, either as an action mapped from the Understanding or as a plain utterance. Kind 2
 * loads the wake model, then posts a UiUpdateTask to the activity's UI thread. Any other kind runs
 * a Function0 and posts its result or failure back to the UI thread.
 */
package app.flash;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import java.util.ArrayList;

/** Hands a value or a result on to its next step; {@code kind} chooses which of four. */
public final class HandOffTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public HandOffTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Passes a partial segment on, unless the recorder has moved to another buffer.
                VoiceCapture recorder = (VoiceCapture) first;
                SpeechBuffer buffer = (SpeechBuffer) second;
                short[] samples = (short[]) third;
                // SpeechBuffer.write posts this on the recorder's handler; if the recorder's
                // session is a different buffer by the time it runs, the stale partial is dropped.
                if (recorder.session == buffer) {
                    buffer.partialCallback.invoke(samples);
                }
                return;
            }
            case 1: {
                String text = (String) third;
                Understanding match = (Understanding) first;
                FlashService service = (FlashService) second;
                if (match != null) {
                    service.executeAction(FlashUtilsKt.mapCommandToAction(match, text), text);
                } else {
                    service.handleUtterance(text);
                }
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) first;
                WakeWordEngine engine = (WakeWordEngine) second;
                Throwable error = null;
                // Failures are caught so the UiUpdateTask is posted in every case, carrying null
                // on success or the thrown error.
                try {
                    engine.ensureModelLoaded(new ActionLambda(activity, engine, 3));
                } catch (Throwable e) {
                    error = e;
                }
                activity.runOnUiThread(new UiUpdateTask(activity, engine, error, (ArrayList) third));
                return;
            }
            default: {
                kotlin.jvm.functions.Function0 task = (kotlin.jvm.functions.Function0) first;
                Object result;
                try {
                    result = task.invoke();
                } catch (Throwable e) {
                    // A throwing task becomes a core.Result.Failure, so the Function1 in third
                    // gets either the return value or that failure through BackgroundTask kind 1.
                    result = new core.Result.Failure(e);
                }
                BackgroundTask deliver = new BackgroundTask((kotlin.jvm.functions.Function1) third, result, 1);
                ((MainActivity) second).runOnUiThread(deliver);
                return;
            }
        }
    }
}
