/*
 * A Function0 that acts on one contact for the service and returns b.h.a. Mode 0 dials the
 * contact. Any other mode stores it as pendingContact and then calls startListening$default.
 */
package app.flash;

import com.briletia.android.FlashService;

import kotlin.jvm.functions.Function0;

public final class FlashCallable implements Function0 {
    public final int mode;
    public final FlashService service;
    public final Contact contact;

    public FlashCallable(FlashService service, Contact contact, int mode) {
        this.mode = mode;
        this.service = service;
        this.contact = contact;
    }

    @Override
    public final Object invoke() {
        b.h unit = b.h.a;
        switch (this.mode) {
            case 0: {
                this.service.dialNumber(contact);
                return unit;
            }
            default:
                FlashService service = this.service;
                service.pendingContact = contact;
                FlashService.startListening$default(service, false, false, false, 2000, 7);
                return unit;
        }
    }
}
