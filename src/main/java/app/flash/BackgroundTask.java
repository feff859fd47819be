/*
 * Runnable whose two untyped slots, first and second, are cast to different types in each mode.
 * Mode 0 reports the wake-word model load result to FlashService. Mode 1 wraps second in a Result
 * and passes it to the callback in first. Mode 2 is the MicRecorder read loop, which fills the
 * ring buffer and feeds listeners. Mode 3 installs an update off the UI thread and, on failure,
 * posts mode 4 back to the UI thread. Mode 4 clears the installing flag, sets the status text and
 * notifies the update listener.
 */
package app.flash;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;
import android.os.SystemClock;

import com.briletia.android.FlashService;

import kotlin.jvm.internal.Intrinsics;
import core.Result;
import kotlin.Unit;

import org.json.JSONObject;

import java.util.Iterator;

public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Object first;

    public final Object second;

    /**
     * The argument types must match the mode's casts in run; a mismatch throws ClassCastException
     * when the task runs.
     */
    public BackgroundTask(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Throwable th = (Throwable) this.first;
                FlashService flashService = (FlashService) this.second;
                // If the service has stopped meanwhile, the load result is dropped and the
                // notification is left alone.
                if (FlashService.serviceRunning) {
                    if (th != null) {
                        DebugLog debugLog = DebugLog.INSTANCE;
                        debugLog.append("Wake-word load fail: " + th.getMessage());
                        FlashService.pendingAnnouncement = "\"Flash\" sunne wala model load nahi hua. Internet check karke Flash dobara start karo, tab tak bubble tap karke bolo.";
                        flashService.updateNotification("Wake word load nahi hua. Bubble tap karke bolo.");
                    } else {
                        // On success the announcement is set to null, which removes any earlier
                        // failure notice.
                        FlashService.pendingAnnouncement = null;
                        flashService.updateNotification("Bolo \"Flash\" aur seedha command do");
                    }
                    flashService.resetIfIdle();
                    return;
                }
                return;
            case 1:
                Result result = new Result(this.second);
                ((kotlin.jvm.functions.Function1) this.first).invoke(result);
                return;
            case 2:
                MicRecorder micRecorder = (MicRecorder) this.first;
                AudioRecord audioRecord = (AudioRecord) this.second;
                // Each read takes at most 1600 samples, and the ring holds 56000, which is 35 full
                // chunks.
                short[] sArr = new short[1600];
                // The loop runs only while this thread is the recorder's registered thread.
                // Replacing or clearing micRecorder.thread from elsewhere ends the loop once the
                // current read returns.
                while (micRecorder.thread == Thread.currentThread()) {
                    int read = audioRecord.read(sArr, 0, 1600);
                    if (read > 0) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // lastMillis moves on any data. eventMillis moves only when the chunk
                        // holds a non-zero sample, so all-zero chunks leave it unchanged.
                        micRecorder.lastMillis = elapsedRealtime;
                        int i3 = 0;
                        while (true) {
                            if (i3 >= read) {
                                break;
                            } else if (sArr[i3] != 0) {
                                micRecorder.eventMillis = elapsedRealtime;
                                break;
                            } else {
                                i3++;
                            }
                        }
                        // Copy the chunk into the ring buffer.
                        synchronized (micRecorder.lock) {
                            int i4 = 0;
                            while (i4 < read) {
                                short[] sArr2 = micRecorder.ring;
                                int i5 = micRecorder.writePos;
                                sArr2[i5] = sArr[i4];
                                // writePos wraps modulo 56000: after a write at index 55999 the
                                // next write goes to index 0 and overwrites the oldest sample.
                                micRecorder.writePos = (i5 + 1) % 56000;
                                i4++;
                            }
                            // filled counts valid samples and is capped at the ring size; for
                            // example, 55000 filled plus a 1600-sample read gives 56000, not
                            // 56600.
                            micRecorder.filled = Math.min(56000, micRecorder.filled + read);
                        }
                        // Listeners run outside the lock and receive sArr itself, which the next
                        // read overwrites, so any data a listener keeps after write must be
                        // copied.
                        Iterator<PcmConsumer> it = micRecorder.listeners.iterator();
                        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
                        while (it.hasNext()) {
                            it.next().write(sArr, read);
                        }
                    } else if (read < 0) {
                        DebugLog.INSTANCE.append("Mic read error " + read);
                        break;
                    }
                }
                // Cleanup happens only if this thread is still registered; otherwise the thread
                // exits without stopping or releasing anything.
                if (micRecorder.thread == Thread.currentThread()) {
                    micRecorder.thread = null;
                    // Failures from stop and from the echo canceler release are swallowed, so the
                    // AudioRecord release below still runs.
                    try {
                        audioRecord.stop();
                    } catch (Throwable unused) {
                    }
                    AudioEffect audioEffect = micRecorder.echoCanceler;
                    if (audioEffect != null) {
                        try {
                            audioEffect.release();
                        } catch (Throwable unused2) {
                        }
                    }
                    micRecorder.echoCanceler = null;
                    audioRecord.release();
                    micRecorder.recorder = null;
                    return;
                }
                return;
            case 3:
                UpdateManager updateManager = (UpdateManager) this.first;
                JSONObject jSONObject = (JSONObject) this.second;
                // obj starts as Unit, meaning success, and becomes a Failure holding the
                // throwable, so exceptionOrNull returns the error only when the install threw.
                Object obj = Unit.INSTANCE;
                try {
                    UpdateInstaller.installApk(updateManager.activity, jSONObject);
                } catch (Throwable th2) {
                    obj = new kotlin.Result.Failure(th2);
                }
                Throwable error = Result.exceptionOrNull(obj);
                if (error != null) {
                    // The error goes into first and the manager into second, matching mode 4's
                    // casts.
                    updateManager.activity.runOnUiThread(new BackgroundTask(error, updateManager, 4));
                    return;
                }
                return;
            default:
                // Clearing installing lets a later install attempt start again; the status text
                // appends the throwable's message, which may be null.
                UpdateManager.installing = false;
                UpdateManager.statusMessage = Strings.concat("Update fail hua: ", ((Throwable) this.first).getMessage());
                ((UpdateManager) this.second).listener.invoke();
                return;
        }
    }
}
