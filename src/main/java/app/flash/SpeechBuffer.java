/*
 * VoiceCapture feeds write with chunks of samples. Each call appends them, compares the chunk's
 * RMS with threshold, and updates the speech and silence timers. It may then end the session
 * through finishSession or post a partial segment via HandOffTask kind 0.
 */
package app.flash;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Collects 16 kHz samples of one utterance and ends it after silence or a timeout. */
public final class SpeechBuffer implements PcmConsumer {
    public int elapsedMs;
    public int silenceMs;
    public boolean partialSent;
    public final VoiceCapture recorder;
    public final double threshold;
    public final int noSpeechTimeoutMs;
    public final Function1 partialCallback;
    public final Function2 segmentCallback;
    public short[] samples;
    public int length;
    public int speechMs;
    public int lastSpeechEnd;

    public SpeechBuffer(VoiceCapture recorder, short[] initial, double threshold, int noSpeechTimeoutMs, boolean alreadySpeaking, Function1 partialCallback, Function2 segmentCallback) {
        this.recorder = recorder;
        this.threshold = threshold;
        this.noSpeechTimeoutMs = noSpeechTimeoutMs;
        this.partialCallback = partialCallback;
        this.segmentCallback = segmentCallback;
        // Capacity starts at 64000 samples or more, 4 s at 16 kHz; the initial samples do not
        // count toward elapsedMs.
        samples = Arrays.copyOf(initial, Math.max(initial.length * 2, 64000));
        length = initial.length;
        // 250 ms is the speaking threshold, so a buffer started mid-speech counts as speaking at
        // once.
        speechMs = alreadySpeaking ? 250 : 0;
        lastSpeechEnd = initial.length;
    }

    @Override
    public final void write(short[] chunk, int count) {
        int needed = length + count;
        short[] current = this.samples;
        if (needed > current.length) {
            this.samples = Arrays.copyOf(current, Math.max(current.length * 2, needed));
        }
        System.arraycopy(chunk, 0, this.samples, length, count);
        length += count;
        // Chunk duration at 16 kHz with integer division: 1600 samples give 100 ms, 512 give 32
        // ms.
        int chunkMs = count * 1000 / 16000;
        elapsedMs += chunkMs;
        VoiceCapture recorder = this.recorder;
        if (VoiceCapture.computeRms(chunk, 0, count) > threshold) {
            speechMs += chunkMs;
            silenceMs = 0;
            lastSpeechEnd = length;
            partialSent = false;
        } else {
            silenceMs += chunkMs;
        }
        boolean speaking = speechMs >= 250;
        // Segments keep 4800 samples (300 ms) after the last loud chunk.
        if (speaking && silenceMs >= 1000) {
            // Checks run in this order: silence after speech ends the session first, then the
            // no-speech timeout, then the 15000 ms cap; a partial is posted only when none of
            // these ends it.
            short[] segment = Arrays.copyOf(this.samples, Math.min(length, lastSpeechEnd + 4800));
            recorder.finishSession(this, segment, partialSent);
        } else if (!speaking && elapsedMs >= noSpeechTimeoutMs) {
            recorder.finishSession(this, null, false);
        } else if (elapsedMs >= 15000) {
            short[] segment = Arrays.copyOf(this.samples, length);
            recorder.finishSession(this, segment, false);
        } else if (speaking && !partialSent && silenceMs >= 350) {
            partialSent = true;
            short[] partial = Arrays.copyOf(this.samples, Math.min(length, lastSpeechEnd + 4800));
            recorder.handler.post(new HandOffTask(recorder, this, partial, 0));
        }
    }
}
