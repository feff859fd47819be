/*
 * Runs one of three actions, chosen by kind, using the stored context and two strings, and returns
 * Unit. Kinds 0 and 1 cast the context to MainActivity and call FlashApi. Any other kind casts it
 * to FlashService and dials. Every Throwable is rethrown unchanged to the caller of invoke,
 * including checked exceptions and a ClassCastException from a context of the wrong type.
 */
package app.flash;

import android.content.ContextWrapper;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

// kind 0: FlashApi.login with the two strings
// kind 1: resets the password of the activity's email with the code (first) and new password (second)
// kind 2: passes a Contact made of the two strings to FlashService.dialNumber
public final class AuthActionTask implements Function0 {
    public final ContextWrapper context;
    public final int kind;
    public final String first;
    public final String second;

    /**
     * The kind comes last in the argument list but is stored first. The two strings keep their
     * order, so for kind 1 first must be the code and second the new password.
     */
    public AuthActionTask(ContextWrapper contextWrapper, String first, String second, int kind) {
        this.kind = kind;
        this.context = contextWrapper;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    ContextWrapper contextWrapper = this.context;
                    // Both strings go to login in the given order, and the two trailing arguments
                    // are passed as null.
                    FlashApi.login((MainActivity) contextWrapper, this.first, this.second, null, null);
                    return Unit.INSTANCE;
                case 1:
                    ContextWrapper contextWrapper2 = this.context;
                    String otp = this.first;
                    String newPassword = this.second;
                    // The email is read from the activity when invoke runs, not when the task is
                    // built.
                    String email = ((MainActivity) contextWrapper2).email;
                    JSONObject body = new JSONObject().put("email", email).put("otp", otp).put("newPassword", newPassword);
                    // The return value of postQuietly is not used here, and the task returns Unit
                    // right after it.
                    FlashApi.postQuietly("/api/flash/forgot-password/reset", body, null);
                    return Unit.INSTANCE;
                // Any kind other than 0 or 1 lands here, not only 2.
                default:
                    ContextWrapper contextWrapper3 = this.context;
                    Contact contact = new Contact(this.first, this.second, false);
                    ((FlashService) contextWrapper3).dialNumber(contact);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // invoke cannot declare checked exceptions, so the throwable is rethrown as it is
            // rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
