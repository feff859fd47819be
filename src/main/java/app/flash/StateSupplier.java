/*
 * Exposes four no-argument actions on a FlashService, chosen by kind, as Kotlin Function0 values.
 * Kind 0 reports the current VoiceState and kind 1 whether reply audio is still playing. Kind 2
 * abandons a busy command and returns to listening. Any other kind stops reply audio and finishes
 * the current reply.
 */
package app.flash;

import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import com.briletia.android.FlashService;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class StateSupplier extends FunctionReferenceImpl implements Function0 {
   public final int kind;

   public StateSupplier(int arity, Object receiver, Class owner, String name, String signature, int kind) {
      super(arity, receiver, owner, name, signature, 0);
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      boolean speaking = false;
      switch (this.kind) {
         case 0: {
            FlashService service = (FlashService)this.receiver;
            // OTHER is returned when the service is not running or no check below matches, for
            // example a pending reply with a null replyToken.
            VoiceState state = VoiceState.OTHER;
            if (FlashService.serviceRunning) {
               // An open capture session outranks every other state.
               if (service.audioCapture.session != null) {
                  state = VoiceState.RECORDING_COMMAND;
               } else {
                  boolean replyPending = service.replyPending;
                  if (replyPending && service.replyToken != null) {
                     state = VoiceState.SPEAKING;
                  } else if (!replyPending && !service.busy && service.speechEngine.recognizer != null) {
                     state = VoiceState.WAITING_FOR_WAKE;
                  }
               }
            }

            return state;
         }
         case 1: {
            // True while the alert sound or TTS is still producing audio
            FlashService service = (FlashService)this.receiver;
            Object playing;
            // MediaPlayer.isPlaying can throw IllegalStateException in some player states; the
            // error is wrapped and then read as not playing.
            try {
               MediaPlayer player = service.voicePlayer;
               playing = player != null && player.isPlaying();
            } catch (Throwable e) {
               playing = new Result.Failure(e);
            }

            Boolean fallback = Boolean.FALSE;
            if (!(Boolean)(playing instanceof Result.Failure ? fallback : playing)) {
               TextToSpeech tts = service.tts;
               // && binds tighter than ||, so an engine that is not yet ready counts as speaking
               // even when tts is null.
               if (tts != null && tts.isSpeaking() || !service.ttsReady) {
                  speaking = true;
               }
            } else {
               speaking = true;
            }

            return speaking;
         }
         case 2: {
            FlashService service = (FlashService)this.receiver;
            // A busy command's capture session, pending words and contact are discarded together
            // before listening resumes.
            if (service.busy) {
               service.audioCapture.cancelSession();
               service.busy = false;
               service.pendingWords.clear();
               service.pendingContact = null;
            }

            service.speechEngine.resumeListening();
            service.resetIfIdle();
            return Unit.INSTANCE;
         }
         default: {
            FlashService service = (FlashService)this.receiver;
            // Both audio outputs are stopped before onSpeechDone is called with the current
            // replyToken, which may be null.
            service.onReplyDone = null;
            TextToSpeech tts = service.tts;
            if (tts != null) {
               tts.stop();
            }

            service.stopVoicePlayer();
            service.onSpeechDone(service.replyToken);
            return Unit.INSTANCE;
         }
      }
   }
}
