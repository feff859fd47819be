/*
 * Runs one of two stop operations on a VoiceService, chosen by an integer fixed at construction.
 * This lets the call be handed around as a no-argument function.
 */
package app.flash;

import kotlin.jvm.functions.Function0;

public final class ServiceAction implements Function0 {
    public final int action;
    public final VoiceService owner;

    public ServiceAction(VoiceService owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Only 0 stops listening; any other value calls stop(true). Both branches return the same
        // b.h.a value.
        switch (this.action) {
            case 0:
                this.owner.stopListening();
                return b.h.a;
            default:
                this.owner.stop(true);
                return b.h.a;
        }
    }
}
