package app.flash;

/**
 * Account ka childMode badalta hai; remembered waisa hi rehta hai.
 */
public final class AccountChildModeMapper implements i.l_2 {
    public final boolean childMode;

    public AccountChildModeMapper(boolean childMode) {
        this.childMode = childMode;
    }

    @Override
    public final Object b(Object obj) {
        Account account = (Account)obj;
        // Mask 63 includes 0x20 but not 0x40, so the null here is ignored and childMode is
        // replaced.
        return Account.copy(account, null, this.childMode, 63);
    }
}
