/*
 * Relays text-to-speech progress callbacks to FlashService by posting a task on its mainHandler,
 * so the handling runs on that handler's thread rather than whichever thread the engine calls back
 * on. Start, done, error and stop each post a FlashTask built differently, and range starts post a
 * FlashServiceTask.
 */
package app.flash;

import android.speech.tts.UtteranceProgressListener;

import com.briletia.android.FlashService;

public final class TtsProgressListener extends UtteranceProgressListener {
    public final FlashService service;

    public TtsProgressListener(FlashService flashService) {
        this.service = flashService;
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStart(String utteranceId) {
        FlashService flashService = this.service;
        flashService.mainHandler.post(new FlashTask(flashService, utteranceId));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onDone(String utteranceId) {
        FlashService flashService = this.service;
        flashService.mainHandler.post(new FlashTask(6, flashService, utteranceId));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String utteranceId) {
        // The platform's two-argument onError calls this single-argument form by default, so
        // errors reported with a code also arrive here.
        FlashService flashService = this.service;
        flashService.mainHandler.post(new FlashTask(5, flashService, utteranceId));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStop(String str, boolean interrupted) {
        FlashService flashService = this.service;
        flashService.mainHandler.post(new FlashTask(7, flashService, str));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onRangeStart(String utteranceId, int start, int end, int frame) {
        FlashService flashService = this.service;
        // Only the end offset of the spoken range is passed on; start and frame are not used.
        flashService.mainHandler.post(new FlashServiceTask(end, flashService, utteranceId));
    }
}
