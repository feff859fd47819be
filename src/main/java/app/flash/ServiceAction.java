package app.flash;

import i.a_2;

public final class ServiceAction implements a_2 {
    public final int action;
    public final VoiceService owner;

    public ServiceAction(VoiceService owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final Object a() {
        // Only code 0 stops listening; every other code calls stop(true).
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
