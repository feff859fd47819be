package app.flash;

import com.briletia.android.MainActivity;

import kotlin.jvm.functions.Function0;

/**
 * Background work for the OTP submit. Anything FlashApi.login throws leaves invoke() uncaught, and on
 * return it yields b.h.a.
 */
public final class DeviceLimitLoginAction implements Function0 {
    public final MainActivity activity;
    public final String email;
    public final String password;
    public final String deviceId;
    public final String otp;

    public DeviceLimitLoginAction(MainActivity activity, String email, String password, String deviceId, String otp) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.otp = otp;
    }

    @Override
    public final Object invoke() {
        FlashApi.login(this.activity, this.email, this.password, this.deviceId, this.otp);
        return b.h.a;
    }
}
