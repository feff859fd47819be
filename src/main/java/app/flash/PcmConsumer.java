package app.flash;

/** Receives blocks of 16-bit PCM samples together with the number of samples read. */
public interface PcmConsumer {
    /**
     * Only the first readSize entries of pcm hold samples from this read.
     */
    void write(short[] pcm, int readSize);
}
