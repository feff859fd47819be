/*
 * Finishes, on the main thread, work started elsewhere, chosen by kind. The constructors store
 * their arguments in the shared fields data, extra and payload, and run casts them back per kind.
 * For a reply, data is the utterance id, payload the audio and extra the text. For Spotify,
 * payload is the track, data the query and extra the title. For enrollment, data is the engine,
 * extra the load error and payload the sample list. Kinds 0 and 2 act only if the service or
 * activity still expects this result.
 */
package app.flash;

import android.content.ContextWrapper;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// kind 0: plays the fetched voice for a reply, or speaks it with the phone's TTS
// kind 1: plays the found Spotify track, or falls back to a search
// kind 2: starts wake word enrollment once the model is loaded
public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final ContextWrapper context;
    public final Object data;
    public final Serializable extra;
    public final Object payload;

    public UiUpdateTask(FlashService flashService, String utteranceId, byte[] voice, String text) {
        this.kind = 0;
        this.context = flashService;
        this.data = utteranceId;
        this.payload = voice;
        this.extra = text;
    }

    public UiUpdateTask(MainActivity mainActivity, WakeWordEngine wakeWordEngine, Throwable error, ArrayList samples) {
        this.kind = 2;
        this.context = mainActivity;
        this.data = wakeWordEngine;
        this.extra = error;
        this.payload = samples;
    }

    public UiUpdateTask(SpotifyTrack spotifyTrack, FlashService flashService, String query, String title) {
        this.kind = 1;
        this.payload = spotifyTrack;
        this.context = flashService;
        this.data = query;
        this.extra = title;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        Serializable extra = this.extra;
        Object data = this.data;
        ContextWrapper context = this.context;
        switch (this.kind) {
            case 0:
                FlashService flashService = (FlashService) context;
                String utteranceId = (String) data;
                // A reply is handled only while one is pending and its id matches replyToken. A
                // result for any other id is dropped without effect.
                if (flashService.replyPending && Intrinsics.areEqual(utteranceId, flashService.replyToken)) {
                    PlaybackProgressTicker tickRunnable = flashService.captionTicker;
                    Handler handler = flashService.mainHandler;
                    byte[] voice = (byte[]) payload;
                    if (voice != null) {
                        // Any earlier player is stopped before voicePlayer is replaced.
                        flashService.stopVoicePlayer();
                        try {
                            // Every clip is written to the same cache file, overwriting the
                            // previous one.
                            File file = new File(flashService.getCacheDir(), "flash-voice.mp3");
                            FilesKt.writeBytes(file, voice);
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            // The player is stored before prepare(), so stopVoicePlayer in the catch
                            // below can reach it if setup fails.
                            flashService.voicePlayer = mediaPlayer;
                            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(16).setContentType(1).build());
                            mediaPlayer.setDataSource(file.getPath());
                            // Both listeners are given the utterance id of this clip.
                            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(flashService, utteranceId));
                            mediaPlayer.setOnErrorListener(new VoicePlayErrorListener(flashService, utteranceId));
                            // prepare() blocks until the file is ready, so getDuration() below
                            // returns the clip length.
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            // Caption tick spread over the words of the reply
                            int max = Math.max(1, StringsKt.split(flashService.replyText, new char[]{' '}, false, 0).size());
                            // Words are counted from the service's replyText, not from the text
                            // passed in. For example, a 2000 ms clip of a 4-word reply ticks every
                            // 500 ms, while 30 words would give 66 ms, raised to the 120 ms floor.
                            flashService.captionTickMs = Math.max(120L, (long) mediaPlayer.getDuration() / max);
                            // Removing before posting leaves one ticker queued instead of two
                            // running side by side.
                            handler.removeCallbacks(tickRunnable);
                            handler.post(tickRunnable);
                            return;
                        } catch (Exception e) {
                            DebugLog.INSTANCE.append("Flash voice play nahi hui: " + e.getClass().getSimpleName() + " " + e.getMessage());
                            flashService.stopVoicePlayer();
                        }
                    }
                    TextToSpeech textToSpeech = flashService.tts;
                    // With no usable TTS, the reply is shown only as a caption. It ticks every 250
                    // ms and is closed by FlashTask mode 0 after 70 ms per char, at least 2 s.
                    // So 50 chars gives 3500 ms and 20 chars gives 2000 ms.
                    if (!flashService.ttsReady || textToSpeech == null) {
                        DebugLog.INSTANCE.append("Phone me chalne wala TTS engine nahi mila, jawaab sirf caption me dikhaya");
                        View view = flashService.overlayLayout;
                        // With no overlay nothing is made visible, but the ticker and the timed
                        // close still run.
                        if (view != null) {
                            flashService.updateOverlayPosition();
                            view.setVisibility(View.VISIBLE);
                        }
                        flashService.captionTickMs = 250L;
                        handler.removeCallbacks(tickRunnable);
                        handler.post(tickRunnable);
                        handler.postDelayed(new FlashTask(0, flashService, utteranceId), Math.max(2000L, ((String) extra).length() * 70L));
                        return;
                    }
                    // Queue mode 0 drops any speech already queued, and the speech is tagged with
                    // this utterance id.
                    textToSpeech.speak((String) extra, 0, null, utteranceId);
                    return;
                }
                return;
            case 1:
                SpotifyTrack spotifyTrack = (SpotifyTrack) payload;
                FlashService flashService2 = (FlashService) context;
                // With no track, the query is tried as an app command. Its reply is spoken if it
                // is non-null, otherwise a not-found sentence built from the title is spoken.
                if (spotifyTrack == null) {
                    DebugLog.INSTANCE.append("Spotify track nahi mila, search khol raha hoon");
                    String handleAppCommand = VoiceIntents.handleAppCommand(flashService2, (String) data);
                    FlashService.speakReply$default(flashService2, handleAppCommand == null ? "Spotify pe " + ((String) extra) + " nahi mila." : handleAppCommand, null, 6);
                    return;
                } else {
                    DebugLog log = DebugLog.INSTANCE;
                    String trackName = spotifyTrack.name;
                    log.append("Spotify track: " + trackName + " - " + spotifyTrack.artist);
                    // An ActionLambda of kind 0 holding the track is passed along with the spoken
                    // line.
                    FlashService.speakReply$default(flashService2, "Spotify pe " + trackName + " chala raha hoon.", new ActionLambda(flashService2, spotifyTrack, 0), 2);
                    return;
                }
            default:
                MainActivity mainActivity = (MainActivity) context;
                WakeWordEngine wakeWordEngine = (WakeWordEngine) data;
                // Enrollment starts only if the activity still holds this engine, so a result for
                // a replaced engine is ignored.
                if (mainActivity.wakeRecognizer == wakeWordEngine) {
                    Throwable error = (Throwable) extra;
                    if (error != null) {
                        mainActivity.setStatusAndReset("Model load nahi hua: " + error.getMessage());
                    } else {
                        // The prompt starts the counter at 0 of 5 samples.
                        mainActivity.statusMessage = "\"Flash\" bolo, jaise normally bulate ho. Har baar ke baad 2 second ruko. (0/5)";
                        mainActivity.render();
                        SpeechEnrollCallback speechEnrollCallback = new SpeechEnrollCallback((ArrayList) payload, mainActivity, wakeWordEngine);
                        // Mic capture is stopped before the callback is swapped and the recognizer
                        // restarted, so no capture runs while the callback changes.
                        wakeWordEngine.stopMicCapture();
                        wakeWordEngine.callback = speechEnrollCallback;
                        wakeWordEngine.startRecognizer();
                    }
                }
                return;
        }
    }
}
