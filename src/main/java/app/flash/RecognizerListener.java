/*
 * Feeds each PCM chunk to the engine's Vosk recognizer while holding recognizerLock, then posts
 * the text to the main handler as a DispatchTask marked final or partial. A partial result equal
 * to the previous one is dropped before posting, and nothing happens while the recognizer is null.
 */
package app.flash;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import org.vosk.Recognizer;

public final class RecognizerListener implements PcmConsumer {
    public final WakeWordEngine engine;

    public RecognizerListener(WakeWordEngine engine) {
        this.engine = engine;
    }

    @Override // app.flash.PcmConsumer
    public final void write(short[] audio, int n) {
        WakeWordEngine wakeWordEngine = this.engine;
        Pair resultPair;
        // Only the recognizer calls run inside the lock; the post happens after the lock is
        // released.
        synchronized (wakeWordEngine.recognizerLock) {
            Recognizer recognizer = wakeWordEngine.recognizer;
            if (recognizer == null) {
                return;
            }
            if (recognizer.acceptWaveForm(audio, n)) {
                resultPair = new Pair(recognizer.getResult(), Boolean.TRUE);
            } else {
                resultPair = new Pair(recognizer.getPartialResult(), Boolean.FALSE);
            }
        }
        String text = (String) resultPair.getFirst();
        boolean isFinal = (Boolean) resultPair.getSecond();
        if (isFinal) {
            // Clearing partialText after a final result lets the next partial post even if it
            // repeats an earlier one.
            wakeWordEngine.partialText = "";
        } else {
            if (Intrinsics.areEqual(text, wakeWordEngine.partialText)) {
                return;
            }
            wakeWordEngine.partialText = text;
        }
        wakeWordEngine.mainHandler.post(new DispatchTask(wakeWordEngine, text, isFinal, 2));
    }
}
