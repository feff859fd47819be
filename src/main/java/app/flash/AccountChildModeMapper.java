package app.flash;

import kotlin.jvm.functions.Function1;

/**
 * Account ka childMode badalta hai; remembered waisa hi rehta hai.
 */
public final class AccountChildModeMapper implements Function1 {
    public final boolean childMode;

    public AccountChildModeMapper(boolean childMode) {
        this.childMode = childMode;
    }

    @Override
    public final Object invoke(Object obj) {
        Account account = (Account)obj;
        // Mask 63 includes 0x20 but not 0x40, so the null here is ignored and childMode is
        // replaced.
        return Account.copy(account, null, this.childMode, 63);
    }
}
