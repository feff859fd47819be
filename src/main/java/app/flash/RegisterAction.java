package app.flash;

import kotlin.jvm.functions.Function0;

/**
 * FlashApi.register ko diye gaye chaar arguments ke saath bulata hai.
 */
public final class RegisterAction implements Function0 {
    public final String name;
    public final String email;
    public final String phone;
    public final String password;

    public RegisterAction(String name, String email, String phone, String password) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public final Object invoke() {
        // Arguments reach register in constructor order. Any exception from register propagates;
        // otherwise the same constant is always returned.
        FlashApi.register(this.name, this.email, this.phone, this.password);
        return b.h.a;
    }
}
