/*
 * Seeks a media session by a fixed offset from a shared position. The position is read at invoke
 * time, so updates made to the LongRef after construction are used.
 */
package app.flash;

import android.media.session.MediaController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class SeekAction implements Function0 {
    public final MediaController controller;
    public final long offsetMs;
    public final Ref.LongRef position;

    public SeekAction(MediaController controller, Ref.LongRef position, long offsetMs) {
        this.controller = controller;
        this.position = position;
        this.offsetMs = offsetMs;
    }

    @Override
    public final Object invoke() {
        // Negative results clamp to zero: a position of 4000 with an offset of -10000 seeks to 0.
        this.controller.getTransportControls().seekTo(Math.max(0L, this.position.element + this.offsetMs));
        return Unit.INSTANCE;
    }
}
