package app.flash;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;

import com.briletia.android.FlashService;

/**
 * FlashService ke post kiye gaye kaam; {@link #actionId} batata hai ki kaunsa chalega.
 */
public final class ServiceAction2 implements Runnable {
    /**
     * Selects the branch in run(): 0 to 7 are handled explicitly, and any other value ends screen
     * capture.
     */
    public final int actionId;
    public final FlashService service;

    public ServiceAction2(FlashService service, int actionId) {
        this.actionId = actionId;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                final FlashService it = this.service;
                // Cleared on every tap, before any branch runs, so the bubble task reference never
                // outlives this call.
                it.pendingBubbleTask = null;
                if (it.replyPending) {
                    // X tap: pending jawab bhi khatam
                    it.pendingReply = null;
                    TextToSpeech textToSpeech = it.tts;
                    if (textToSpeech != null) {
                        textToSpeech.stop();
                    }
                    it.stopAlert();
                    it.replyToken = null;
                    it.replyPending = false;
                }
                if (it.pendingContact != null) {
                    // Call se pehle confirmation me tha - X tap = cancel
                    it.pendingContact = null;
                    it.audioCapture.stop();
                    it.busy = false;
                    DebugLog.INSTANCE.append("Bubble tap se call cancel");
                    FlashService.speak(it, "Theek hai, call nahi kiya.", null, 6);
                } else if (!it.busy) {
                    WakeWordEngine wakeWordEngine = it.speechEngine;
                    wakeWordEngine.pendingWord = null;
                    String lastResult = wakeWordEngine.lastResult;
                    if (lastResult != null) {
                        // Pichla result sirf 8 second ke andar ka ho tabhi gina jaata hai
                        wakeWordEngine.lastResult = null;
                        // lastResult is cleared even when it is too old to count, so it is used at
                        // most once.
                        if (System.currentTimeMillis() - wakeWordEngine.lastResultTime <= 8000) {
                            wakeWordEngine.adjustWordCount(1, lastResult);
                        }
                    }
                    FlashService.startListening$default(it, false, false, false, 0, 15);
                }
                return;
            case 1:
                this.service.resetIfIdle();
                return;
            case 2:
                FlashService it2 = this.service;
                // Listening restarts only while the service runs and no reply or other work is in
                // progress; otherwise this delayed retry does nothing.
                if (FlashService.serviceRunning && !it2.replyPending && !it2.busy) {
                    FlashService.startListening$default(it2, true, false, false, 0, 14);
                }
                return;
            case 3:
                FlashService it3 = this.service;
                if (it3.pendingScreenQuery != null) {
                    // Screen permission ka jawab nahi aaya - yahi rok do
                    it3.pendingScreenQuery = null;
                    DebugLog.INSTANCE.append("Screen permission ka jawab nahi aaya");
                    FlashService.speak(it3, "Screen dekhne ki permission nahi mili.", null, 6);
                }
                return;
            case 4:
                Context ctx = this.service;
                AudioManager audioManager = (AudioManager) ctx.getSystemService(AudioManager.class);
                // Pehle check karo ki kuch baj to nahi raha, warna
                // play/pause key toggle se gaana pause ho jayega
                if (!audioManager.isMusicActive()) {
                    // Key code 126 is KEYCODE_MEDIA_PLAY; a down event (0) followed by an up event
                    // (1) makes one complete press.
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(0, 126));
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(1, 126));
                    DebugLog.INSTANCE.append("Spotify ko play dabaya");
                }
                return;
            case 5:
                View view = this.service.overlayLayout;
                if (view != null) {
                    // 8 is View.GONE, so the overlay leaves the layout instead of only becoming
                    // invisible.
                    view.setVisibility(8);
                }
                return;
            case 6:
                FlashUtilsKt.runDeviceCheck(this.service);
                return;
            case 7:
                FlashService it4 = this.service;
                Object result;
                try {
                    // Any throwable from model loading is caught and passed to BackgroundTask on
                    // the main thread, so it never escapes this run.
                    it4.speechEngine.ensureModelLoaded(new ServiceAction(it4, 4));
                    result = b.h.a;
                } catch (Throwable e) {
                    result = new b.c_2(e);
                }
                Throwable error = b.d.a(result);
                it4.mainHandler.post(new BackgroundTask(error, it4, 0));
                return;
            default:
                FlashService it5 = this.service;
                // Capture is released on every call, even when vision was already off. The status
                // text is reset only when vision was on and the service still runs.
                it5.releaseScreenCapture();
                if (it5.screenActive) {
                    // Screen capture khatam - vision band
                    it5.screenActive = false;
                    DebugLog.INSTANCE.append("Screen vision band hua");
                    if (FlashService.serviceRunning) {
                        it5.startForegroundWithText("Bolo \"Flash ...\"", false);
                    }
                }
                return;
        }
    }
}
