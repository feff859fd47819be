/*
 * Wraps one transcribeCommand call on a PCM buffer as a Callable, so it can run on an executor and
 * its result can be read later through a Future. The checked exceptions it declares pass out of
 * call unchanged.
 */
package app.flash;

import com.briletia.android.FlashService;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Recorded PCM ko FlashService.transcribeCommand se text me badalta hai.
 */
public final class TranscribeCallable implements Callable {
    public final FlashService service;
    public final short[] pcm;

    public TranscribeCallable(FlashService service, short[] pcm) {
        this.service = service;
        this.pcm = pcm;
    }

    @Override
    public final Object call() throws ApiException, IOException, JSONException {
        return this.service.transcribeCommand(this.pcm);
    }
}
