package app.flash;

import android.graphics.Color;
import android.os.SystemClock;
import android.widget.Button;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

import java.util.Arrays;

/**
 * One Runnable serves three loops chosen by kind, and target is cast to match: 0 FlashService, 1
 * Watchdog, any other MainActivity. Each loop reposts itself only while its condition holds.
 */
public final class PlaybackProgressTicker implements Runnable {
   public final int kind;
   public final Object target;

   public PlaybackProgressTicker(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            // Reveals the spoken reply up to the next word boundary
            FlashService service = (FlashService)this.target;
            if (service.replyPending && !service.captionDone && service.captionCursor < service.replyText.length()) {
               // The search starts one past captionCursor, so a space at the current boundary is
               // skipped. For "hi there you" with captionCursor 2, the next space is 8 and "hi
               // there" is revealed. With no space left, the whole reply is revealed.
               int nextSpace = StringsKt.indexOf(service.replyText, ' ', service.captionCursor + 1, false);
               service.updateCaption(nextSpace < 0 ? service.replyText.length() : nextSpace);
               service.mainHandler.postDelayed((Runnable)this, service.captionTickMs);
            }

            return;
         }
         case 1: {
            Watchdog watchdog = (Watchdog)this.target;
            if (watchdog.micHeld) {
               long now = SystemClock.elapsedRealtime();
               VoiceState state = (VoiceState)watchdog.listeningPhase.invoke();
               // Any state other than SPEAKING restarts the silent-speaking timer.
               if (state != VoiceState.SPEAKING) {
                  watchdog.speakingSince = 0L;
               }

               // Branches follow the declaration order of VoiceState
               int ordinal = state.ordinal();
               // A new enum constant beyond ordinal 3 throws before the repost below, which ends
               // the watchdog loop.
               if (ordinal != 0) {
                  if (ordinal != 1) {
                     if (ordinal != 2) {
                        if (ordinal != 3) {
                           throw new NoWhenBranchMatchedException();
                        }
                     } else if ((Boolean)watchdog.replyAudible.invoke()) {
                        watchdog.speakingSince = 0L;
                     } else {
                        long since = watchdog.speakingSince;
                        if (since == 0L) {
                           // The first silent tick only starts the timer. With 5-second polling,
                           // recovery comes 30 to 35 seconds after silence begins.
                           watchdog.speakingSince = now;
                        } else if (now - since >= 30000L) {
                           // Speaking state without audio for 30 seconds: recover
                           watchdog.speakingSince = 0L;
                           DebugLog.INSTANCE.append("Watchdog: jawaab bolna atak gaya tha, Flash wapas sun raha hai");
                           watchdog.stopHandler.invoke();
                        }
                     }
                  } else {
                     watchdog.check(now, false);
                  }
               } else {
                  watchdog.check(now, true);
               }

               // Clearing micHeld stops the loop after the current tick.
               watchdog.handler.postDelayed((Runnable)this, 5000L);
            }

            return;
         }
         default: {
            MainActivity activity = (MainActivity)this.target;
            Button resendButton = activity.resendButton;
            if (resendButton != null) {
               // resendDeadline is a point in time. Integer division truncates: 42,500 ms
               // left shows 42. A past deadline clamps to 0.
               long seconds = (activity.resendDeadline - System.currentTimeMillis()) / 1000;
               if (seconds < 0L) {
                  seconds = 0L;
               }

               resendButton.setEnabled(seconds == 0L);
               // %02d pads single digits, so 7 seconds shows "0:07".
               resendButton.setText(seconds > 0L
                       ? String.format("Resend code in 0:%02d", Arrays.copyOf(new Object[]{Long.valueOf(seconds)}, 1))
                       : "Resend code");
               int color;
               if (seconds > 0L) {
                  color = Color.parseColor("#8F8E88");
               } else {
                  color = UiBuilder.colorLight;
               }

               resendButton.setTextColor(color);
               // The loop stops once the countdown reaches zero and the button is re-enabled.
               if (seconds > 0L) {
                  activity.rootLayout.postDelayed((Runnable)this, 1000L);
               }
            }

            return;
         }
      }
   }
}
