/*
 * Runs small FlashService jobs chosen by actionId, through three entry points: invoke() for menu
 * and bubble actions, the two-argument invoke() for progress values, and run() for work posted to
 * the service's main handler. The bubble tap path spans two of these: invoke() case 1 stores a new
 * instance with id 0 in service.deferredTask and posts it. If a second tap comes first, it removes
 * that instance and toggles captions. Otherwise run() case 0 performs the single-tap work.
 * invoke() case 2 also cancels that deferred tap. Every branch reads and writes fields of the same
 * FlashService.
 */
package app.flash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Service actions chosen by actionId. It also forwards progress callbacks to the main thread.
 * As a Runnable: FlashService ke post kiye gaye kaam; {@link #actionId} batata hai ki kaunsa chalega.
 */
public final class FlashServiceAction implements Function0, Function2, Runnable {
    /**
     * The same id means different things in each entry point: 0 opens app settings in invoke() but
     * handles a deferred bubble tap in run().
     */
    public final int actionId;
    public final FlashService service;

    public FlashServiceAction(final FlashService service, final int actionId) {
        this.actionId = actionId;
        this.service = service;
    }

    /**
     * Ids 0, 1, 2 and 3 return b.h.a, and 5 returns the "flash_ui" SharedPreferences; 4, any id
     * above 5 and any negative id fall to default.
     */
    @Override
    public Object invoke() {
        final b.h unit = b.h.a;
        final FlashService service = this.service;
        switch (actionId) {
            case 0: {
                Object result;
                // A Throwable from startActivity is caught and wrapped in b.c_2, and a non-null
                // result from b.d.a is only logged, so this action never throws.
                try {
                    // A Service is not an Activity context, so Android needs
                    // FLAG_ACTIVITY_NEW_TASK here to start an activity.
                    service.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + service.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    result = unit;
                }
                catch (final Throwable exception) {
                    result = new b.c_2(exception);
                }
                final Throwable problem = b.d.a(result);
                if (problem != null) {
                    DebugLog.INSTANCE.append("App settings nahi khuli: " + problem.getMessage());
                }
                return unit;
            }
            case 1: {
                final FlashServiceAction deferredRunnable = service.deferredTask;
                final Handler mainHandler = service.mainHandler;
                // A second tap before the double-tap timeout toggles captions instead of the single-tap action.
                if (deferredRunnable != null) {
                    mainHandler.removeCallbacks(deferredRunnable);
                    service.deferredTask = null;
                    service.captionsEnabled ^= true;
                    ((SharedPreferences)service.prefsProvider.getValue()).edit().putBoolean("captions", service.captionsEnabled).apply();
                    Toast.makeText(service, service.captionsEnabled ? "Captions on" : "Captions off", Toast.LENGTH_SHORT).show();
                    // Turning captions on re-shows the last reply only when replyText is
                    // non-empty; an empty reply leaves the overlay as it is.
                    if (!service.captionsEnabled) {
                        service.hideOverlay();
                    }
                    else if (service.replyText.length() != 0) {
                        // While a reply is still pending, the caption is not refreshed and no
                        // auto-hide is posted. Otherwise the caption is set to the full reply
                        // length and hidden after 6000 ms.
                        if (!service.replyPending) {
                            service.updateCaption(service.replyText.length());
                        }
                        final View overlayLayout = service.overlayLayout;
                        if (overlayLayout != null) {
                            service.updateOverlayPosition();
                            overlayLayout.setVisibility(View.VISIBLE);
                        }
                        if (!service.replyPending) {
                            mainHandler.postDelayed(service.hideCaptionRunnable, 6000L);
                        }
                    }
                }
                else {
                    // First tap: the id-0 instance is both stored and posted. If no second tap
                    // removes it within the double-tap timeout, its run() clears deferredTask and
                    // performs the single-tap work.
                    mainHandler.postDelayed(service.deferredTask = new FlashServiceAction(service, 0), ViewConfiguration.getDoubleTapTimeout());
                }
                return unit;
            }
            // Cancelling the deferred tap first stops run() case 0 from starting a listen session
            // after the app has been opened.
            case 2: {
                final FlashServiceAction deferredRunnable = service.deferredTask;
                if (deferredRunnable != null) {
                    service.mainHandler.removeCallbacks(deferredRunnable);
                }
                service.deferredTask = null;
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
                // second one.
                final Intent intent = new Intent(service, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Object result2;
                try {
                    service.startActivity(intent);
                    result2 = unit;
                }
                catch (final Throwable exception2) {
                    result2 = new b.c_2(exception2);
                }
                final Throwable problem2 = b.d.a(result2);
                if (problem2 != null) {
                    DebugLog.INSTANCE.append("App nahi khula: " + problem2.getMessage());
                }
                return unit;
            }
            case 3: {
                final View overlayLayout2 = service.overlayLayout;
                // The caption overlay follows the bubble only while it is VISIBLE.
                if (overlayLayout2 != null && overlayLayout2.getVisibility() == View.VISIBLE) {
                    service.updateOverlayPosition();
                }
                return unit;
            }
            case 5: {
                return service.getSharedPreferences("flash_ui", Context.MODE_PRIVATE);
            }
            // Passes null to openSpotify.
            default: {
                service.openSpotify(null);
                return unit;
            }
        }
    }

    /**
     * Both arguments are cast to Integer, so any other type throws ClassCastException. actionId is
     * ignored, and the work is posted to mainHandler rather than done on the caller's thread.
     */
    @Override
    public Object invoke(final Object o, final Object o2) {
        final int current = (Integer)o;
        final int total = (Integer)o2;
        final FlashService service = this.service;
        service.mainHandler.post(new VoicePrepProgressRunnable(current, total, service));
        return b.h.a;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                final FlashService it = this.service;
                // Clearing deferredTask first makes the next tap count as a fresh first tap in
                // invoke() case 1.
                it.deferredTask = null;
                // A pending reply is cut off: TTS and the voice player are stopped, and the
                // callback and token are dropped.
                if (it.replyPending) {
                    // X tap: pending jawab bhi khatam
                    it.onReplyDone = null;
                    TextToSpeech textToSpeech = it.tts;
                    if (textToSpeech != null) {
                        textToSpeech.stop();
                    }
                    it.stopVoicePlayer();
                    it.replyToken = null;
                    it.replyPending = false;
                }
                if (it.pendingContact != null) {
                    // Call se pehle confirmation me tha - X tap = cancel
                    it.pendingContact = null;
                    it.audioCapture.cancelSession();
                    it.busy = false;
                    DebugLog.INSTANCE.append("Bubble tap se call cancel");
                    FlashService.speakReply$default(it, "Theek hai, call nahi kiya.", null, 6);
                } else if (!it.busy) {
                    WakeWordEngine wakeWordEngine = it.speechEngine;
                    wakeWordEngine.pendingWord = null;
                    String lastResult = wakeWordEngine.lastResult;
                    if (lastResult != null) {
                        // Pichla result sirf 8 second ke andar ka ho tabhi gina jaata hai
                        wakeWordEngine.lastResult = null;
                        // Example: a result stored 5000 ms ago is counted, but one stored 9000 ms
                        // ago is not. lastResult is cleared in both cases.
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
                // Listening restarts only while the service runs and is neither replying nor busy;
                // otherwise this posted job does nothing.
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
                    FlashService.speakReply$default(it3, "Screen dekhne ki permission nahi mili.", null, 6);
                }
                return;
            case 4:
                Context ctx = this.service;
                AudioManager audioManager = ctx.getSystemService(AudioManager.class);
                // Pehle check karo ki kuch baj to nahi raha, warna
                // play/pause key toggle se gaana pause ho jayega
                if (!audioManager.isMusicActive()) {
                    // A down event followed by an up event makes one complete press.
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
                    DebugLog.INSTANCE.append("Spotify ko play dabaya");
                }
                return;
            case 5:
                View view = this.service.overlayLayout;
                if (view != null) {
                    // GONE, so the overlay leaves the layout instead of only becoming invisible.
                    view.setVisibility(View.GONE);
                }
                return;
            case 6:
                FlashUtilsKt.runDeviceCheck(this.service);
                return;
            case 7:
                FlashService it4 = this.service;
                Object result;
                // ensureModelLoaded gets a new instance with id 4 as its argument. Any Throwable
                // it throws is caught and extracted, and the result, possibly null, is handed to
                // BackgroundTask on the main handler.
                try {
                    it4.speechEngine.ensureModelLoaded(new FlashServiceAction(it4, 4));
                    result = b.h.a;
                } catch (Throwable e) {
                    result = new b.c_2(e);
                }
                Throwable error = b.d.a(result);
                it4.mainHandler.post(new BackgroundTask(error, it4, 0));
                return;
            // Screen capture is released every time. The state reset, the log entry and the
            // notification text change happen only if screenActive was set.
            default:
                FlashService it5 = this.service;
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
