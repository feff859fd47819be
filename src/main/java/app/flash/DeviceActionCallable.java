package app.flash;

import com.briletia.android.MainActivity;

/**
 * Background work for the OTP submit. Anything FlashApi.login throws leaves a() uncaught, and on
 * return it yields b.h.a.
 */
public final class DeviceActionCallable implements i.a_2 {
    public final MainActivity activity;
    public final String userId;
    public final String sessionToken;
    public final String deviceId;
    public final String otp;

    public DeviceActionCallable(MainActivity activity, String userId, String sessionToken, String deviceId, String otp) {
        this.activity = activity;
        this.userId = userId;
        this.sessionToken = sessionToken;
        this.deviceId = deviceId;
        this.otp = otp;
    }

    @Override
    public final Object a() {
        int flags = MainActivity.NO_FLAGS;
        String deviceInfo = FlashApi.deviceInfo;
        FlashApi.login(this.activity, this.userId, this.sessionToken, this.deviceId, this.otp);
        return b.h.a;
    }
}
