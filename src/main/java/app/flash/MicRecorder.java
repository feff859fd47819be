/*
 * Captures 16 kHz mono 16-bit audio from the microphone and keeps the latest 3.5 s in a ring
 * buffer. startRecording opens and starts the AudioRecord, attaches an echo canceller where the
 * device offers one, and launches a "flash-mic" thread running BackgroundTask; latestSamples
 * copies the newest samples out. The ring, writePos and filled are read and reset under `lock`,
 * while the thread, recorder and timestamp fields are volatile for use across threads.
 */
package app.flash;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.SystemClock;

import kotlin.Result;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MicRecorder {
    /**
     * writePos is the ring index where the next sample is written, and filled is the count of
     * valid samples; startRecording zeroes both.
     */
    public int writePos;
    public int filled;
    public volatile Thread thread;
    public volatile AudioRecord recorder;
    public volatile AcousticEchoCanceler echoCanceler;
    public volatile long startMillis;
    public volatile long lastMillis;
    public volatile long eventMillis;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    // Ring buffer of 3.5 s of 16 kHz mono samples
    public final short[] ring = new short[56000];
    public final Object lock = new Object();

    public final short[] latestSamples(int ms) {
        short[] shorts;
        synchronized (this.lock) {
            // ms is converted at 16 samples per millisecond and capped by filled. With writePos
            // 1000 and 500 ms requested, min is 8000 and start is (1000 - 8000 + 56000) % 56000 =
            // 49000, so samples come from 49000..55999 and then 0..999, oldest first.
            int min = Math.min(this.filled, (ms * 16000) / 1000);
            shorts = new short[min];
            int end = this.writePos;
            int start = ((end - min) + 56000) % 56000;
            for (int i = 0; i < min; i++) {
                shorts[i] = this.ring[(start + i) % 56000];
            }
        }
        return shorts;
    }

    public final boolean startRecording() {
        // A non-null thread means recording is already running, so a second call returns true
        // without opening another recorder.
        if (this.thread != null) {
            return true;
        }
        // 16 kHz, mono, 16-bit PCM
        int minBuffer = AudioRecord.getMinBufferSize(16000, 16, 2);
        AudioRecord audioRecord;
        try {
            // Voice recognition audio source
            audioRecord = new AudioRecord(6, 16000, 16, 2, Math.max(minBuffer, 12800));
        } catch (Exception e) {
            DebugLog.INSTANCE.append("Mic nahi khula: " + e.getMessage());
            return false;
        }
        // Any state other than STATE_INITIALIZED means the device was not acquired, so the native
        // recorder is released right away.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            DebugLog.INSTANCE.append("Mic nahi khula (koi aur app use kar raha hoga)");
            return false;
        }
        // These are reset before the new recorder is published, so latestSamples cannot return
        // audio left over from an earlier session.
        synchronized (this.lock) {
            this.writePos = 0;
            this.filled = 0;
        }
        long now = SystemClock.elapsedRealtime();
        this.startMillis = now;
        this.lastMillis = now;
        this.recorder = audioRecord;
        AcousticEchoCanceler acousticEchoCanceler = null;
        if (AcousticEchoCanceler.isAvailable()) {
            try {
                AcousticEchoCanceler created = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                acousticEchoCanceler = created != null ? created : null;
                if (acousticEchoCanceler != null) {
                    acousticEchoCanceler.setEnabled(true);
                }
            } catch (Throwable failure) {
                Object obj = new Result.Failure(failure);
                if (obj instanceof Result.Failure) {
                    obj = null;
                }
                acousticEchoCanceler = (AcousticEchoCanceler) obj;
            }
        }
        // The flag is static, so the echo canceller status is logged once per process rather than
        // once per start.
        if (!echoWarned) {
            echoWarned = true;
            DebugLog.INSTANCE.append((acousticEchoCanceler == null || !acousticEchoCanceler.getEnabled()) ? "Is phone me echo canceller nahi mila" : "Echo canceller on");
        }
        this.echoCanceler = acousticEchoCanceler;
        audioRecord.startRecording();
        Thread thread = new Thread(new BackgroundTask(this, audioRecord, 2), "flash-mic");
        this.thread = thread;
        thread.start();
        return true;
    }

    public static volatile boolean echoWarned;
}
