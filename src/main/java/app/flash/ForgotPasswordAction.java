package app.flash;

import android.app.Dialog;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;

/**
 * identifier 0: dialog band karta hai; baaki: email par password reset OTP bhejta hai.
 */
public final class ForgotPasswordAction implements Function0 {
    public final int identifier;
    public final Object data;

    public ForgotPasswordAction(int identifier, Object data) {
        this.identifier = identifier;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        try {
            Object success = b.h.a;
            // data must be a Dialog for identifier 0 and a String email otherwise; a mismatch
            // throws ClassCastException.
            switch (this.identifier) {
                case 0:
                    ((Dialog)this.data).dismiss();
                    return success;
                default:
                    FlashApi.postQuietly("/api/flash/forgot-password/send-otp", new JSONObject().put("email", (String)this.data), null);
                    return success;
            }
        } catch (Throwable e) {
            // Rethrows the original exception, including checked ones such as JSONException,
            // because invoke() declares none.
            throw sneakyThrow(e);
        }
    }

    // Checked exception ko bina lapete aage phenkta hai
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
