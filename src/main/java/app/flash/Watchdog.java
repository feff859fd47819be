/*
 * Decides on each check call whether the microphone capture in MicRecorder needs reopening, and
 * asks reopenHandler to do it. It reads the recorder's thread, timestamps and AudioRecord, limits
 * how often reopens happen through lastReopenTime, and logs through DebugLog without repeating the
 * same message.
 */
package app.flash;

import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.os.Handler;
import android.os.Looper;
import kotlin.jvm.internal.Intrinsics;

public final class Watchdog {
    public final MicRecorder audio;
    public final PlaybackProgressTicker checkTask;
    public final StateSupplier reopenHandler;
    public final StateSupplier replyAudible;
    public final StateSupplier listeningPhase;
    public final StateSupplier stopHandler;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean micHeld;
    /**
     * Time of the last reopen request, on the same clock as now; it limits how often reopens
     * happen and marks which audio counts as new.
     */
    public long lastReopenTime;
    /**
     * The last message logged, kept to drop repeats; it is cleared when audio arrives after a
     * reopen.
     */
    public String lastMessage;
    public long speakingSince;

    public Watchdog(MicRecorder audio, StateSupplier listeningPhase, StateSupplier replyAudible, StateSupplier reopenHandler, StateSupplier stopHandler) {
        Intrinsics.checkNotNullParameter(audio, "");
        this.audio = audio;
        this.listeningPhase = listeningPhase;
        this.replyAudible = replyAudible;
        this.reopenHandler = reopenHandler;
        this.stopHandler = stopHandler;
        this.checkTask = new PlaybackProgressTicker(1, this);
    }

    public final void check(long now, boolean active) {
        // Stale: no fresh audio for 30 s while listening is expected
        boolean stale = active && now - Math.max(this.audio.eventMillis, this.audio.startMillis) > 30000;
        String str = "mic band mila";
        // With a null thread, the freshness checks are skipped and the rate-limited reopen follows
        // directly.
        if (this.audio.thread != null) {
            // A lastMillis more than 3000 behind now also leads to a reopen attempt.
            if (now - this.audio.lastMillis > 3000) {
                str = "";
            } else {
                if (stale) {
                    boolean silenced = false;
                    // While stale, a client the system reports as silenced is only logged, not
                    // reopened; any failure while reading the configuration counts as not
                    // silenced.
                    try {
                        AudioRecord record = this.audio.recorder;
                        if (record != null) {
                            AudioRecordingConfiguration config = record.getActiveRecordingConfiguration();
                            if (config != null && config.isClientSilenced()) {
                                silenced = true;
                            }
                        }
                    } catch (Throwable ignored) {
                        silenced = false;
                    }
                    if (silenced) {
                        logMessage("mic abhi kisi aur app ke paas hai, wapas milne ka intezaar");
                        return;
                    }
                }
                if (!stale) {
                    if (this.audio.eventMillis > this.lastReopenTime) {
                        this.lastMessage = null;
                    }
                    return;
                }
                str = "";
            }
        }
        // Stale captures are reopened at most every 120000, other cases every 10000: a reopen at 0
        // blocks the next non-stale reopen until 10000.
        long interval = stale ? 120000L : 10000L;
        if (now - this.lastReopenTime < interval) {
            return;
        }
        this.lastReopenTime = now;
        logMessage(str + ", mic dobara khol raha hoon");
        this.reopenHandler.invoke();
    }

    /**
     * A message equal to the last one logged is dropped, so a lasting condition is logged only
     * once.
     */
    public final void logMessage(String str) {
        if (Intrinsics.areEqual(str, this.lastMessage)) {
            return;
        }
        this.lastMessage = str;
        DebugLog.INSTANCE.append("Watchdog: " + str);
    }
}
