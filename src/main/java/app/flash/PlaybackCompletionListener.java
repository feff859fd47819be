/*
 * Forwards a MediaPlayer's completion to FlashService.onSpeechDone, passing back the text this
 * listener was constructed with.
 */
package app.flash;

import android.media.MediaPlayer;

import com.briletia.android.FlashService;

/**
 * Audio khatam hone par FlashService ko batata hai.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final FlashService service;
    public final String text;

    public PlaybackCompletionListener(FlashService service, String text) {
        this.service = service;
        this.text = text;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.service.onSpeechDone(this.text);
    }
}
