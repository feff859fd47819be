/*
 * Tracks at most one active speech session on a microphone recorder; the session is also
 * registered in the recorder's listener list. cancelSession and finishSession both clear the
 * session and remove it from that list. Only finishSession posts a DispatchTask to the main thread
 * carrying the captured PCM and the recognized flag.
 */
package app.flash;

import android.os.Handler;
import android.os.Looper;

import runtime.Checks;

public final class VoiceCapture {
   public final MicRecorder mic;
   public final Handler handler;
   public volatile SpeechBuffer session;

   public VoiceCapture(MicRecorder mic) {
      Checks.checkParameter("mic", mic);
      this.mic = mic;
      this.handler = new Handler(Looper.getMainLooper());
   }

   /**
    * Root-mean-square level of samples[offset, offset+length). For {3, 4} it is sqrt((9+16)/2) ≈
    * 3.54, and length ≤ 0 gives 0. Each square is computed in int, which fits because 32768² is
    * below Integer.MAX_VALUE.
    */
   public static double computeRms(short[] samples, int offset, int length) {
      double sumSquares = (double)0.0F;
      if (length <= 0) {
         return sumSquares;
      } else {
         int end = offset + length;

         for(int i = offset; i < end; ++i) {
            sumSquares += (double)(samples[i] * samples[i]);
         }

         return Math.sqrt(sumSquares / (double)length);
      }
   }

   public final void cancelSession() {
      SpeechBuffer current = this.session;
      if (current != null) {
         this.session = null;
         this.mic.listeners.remove(current);
      }
   }

   public final void finishSession(SpeechBuffer l, short[] pcm, boolean recognized) {
      // Ignores calls for a session that is no longer current, so a late callback from a cancelled
      // or finished session dispatches nothing.
      if (this.session != l) {
         return;
      }

      this.session = null;
      Checks.checkParameter("l", l);
      this.mic.listeners.remove(l);
      this.handler.post(new DispatchTask(l, pcm, recognized, 0));
   }
}
