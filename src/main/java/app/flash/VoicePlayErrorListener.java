/*
 * MediaPlayer error listener for one spoken text. It logs the what and extra codes and ends that
 * text's speech through onSpeechDone.
 */
package app.flash;

import android.media.MediaPlayer;

import com.briletia.android.FlashService;

public final class VoicePlayErrorListener implements MediaPlayer.OnErrorListener {
    public final FlashService service;
    public final String text;

    public VoicePlayErrorListener(FlashService service, String text) {
        this.service = service;
        this.text = text;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int value, int extra) {
        DebugLog.INSTANCE.append("Flash voice play error " + value + "/" + extra);
        service.onSpeechDone(text);
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
