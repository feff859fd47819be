package app.flash;

import com.briletia.android.FlashService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A bound reference to FlashService.announceCall: both modes call it, so `receiver` must be a
 * FlashService and the argument a Contact.
 */
public final class AnnounceCallRef extends FunctionReferenceImpl implements Function1 {
    public final int mode;

    public AnnounceCallRef(int arity, Object receiver, Class owner, String name, String signature, int mode) {
        // The first five arguments go to FunctionReferenceImpl unchanged; the last one only selects the
        // mode.
        super(arity, receiver, owner, name, signature, 0);
        this.mode = mode;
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
