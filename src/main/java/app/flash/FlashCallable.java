package app.flash;

import com.briletia.android.FlashService;

public final class FlashCallable implements i.a_2 {
    public final int mode;
    public final FlashService service;
    public final Contact state;

    public FlashCallable(FlashService service, Contact state, int mode) {
        this.mode = mode;
        this.service = service;
        this.state = state;
    }

    @Override
    public final Object a() {
        b.h unit = b.h.a;
        Contact state = this.state;
        // Mode 0 dials the contact at once. Any other mode stores it and starts listening again.
        switch (this.mode) {
            case 0: {
                o.h wakePattern = FlashService.flashWakePattern;
                this.service.dialNumber(state);
                return unit;
            }
            default:
                FlashService service = this.service;
                // pendingContact is set before startListening so it is already in place when
                // listening begins.
                service.pendingContact = state;
                FlashService.startListening$default(service, false, false, false, 2000, 7);
                return unit;
        }
    }
}
