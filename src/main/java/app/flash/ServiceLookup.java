/*
 * Fetches a system resource for a WakeWordEngine through its context, chosen by a kind fixed at
 * construction. Kind 0 gives a preferences store and any other kind gives the audio manager.
 */
package app.flash;

import android.content.Context;
import android.media.AudioManager;

import kotlin.jvm.functions.Function0;

public final class ServiceLookup implements Function0 {
    public final int kind;
    public final WakeWordEngine owner;

    public ServiceLookup(WakeWordEngine owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // MODE_PRIVATE makes the "wake_learning" preferences file readable only by this
                // app.
                return this.owner.context.getSharedPreferences("wake_learning", Context.MODE_PRIVATE);
            default:
                // Any kind other than 0 lands here. The result of getSystemService(Class) may be
                // null.
                return this.owner.context.getSystemService(AudioManager.class);
        }
    }
}
