package app.flash;

import com.briletia.android.FlashService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Both modes call FlashService.callContact, so `receiver` must be a FlashService and the argument
 * a Contact.
 */
public final class FlashServiceCallback2 extends FunctionReferenceImpl implements Function1 {
    public final int mode;

    public FlashServiceCallback2(int i, Object obj, Class cls, String str, String str2, int i2) {
        // The first five arguments go to FunctionReferenceImpl unchanged; the last one only selects the
        // mode.
        super(i, obj, cls, str, str2, 0);
        this.mode = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                Contact contact = (Contact) obj;
                FlashService.announceCall((FlashService) this.receiver, contact);
                return Unit.INSTANCE;
            }
            default: {
                Contact contact2 = (Contact) obj;
                FlashService.announceCall((FlashService) this.receiver, contact2);
                return Unit.INSTANCE;
            }
        }
    }
}
