/*
 * Holds one signed-in account's profile and plan details as an immutable value with field-by-field
 * equality, hashing and a readable string form. All seven fields are final and set only by the
 * constructor. A change is therefore made by building a new instance through copy, as
 * AccountChildModeMapper does when it sets childMode.
 */
package app.flash;

import java.util.Objects;

/**
 * Logged-in khaate ki jaankari.
 */
public final class Account {
    public final String name;
    public final String email;
    public final String plan;
    public final int maxDevices;
    public final String subscriptionEnd;
    public final String remembered;
    public final boolean childMode;

    public Account(String name, String email, String plan, int maxDevices, String subscriptionEnd, String remembered, boolean childMode) {
        this.name = name;
        this.email = email;
        this.plan = plan;
        this.maxDevices = maxDevices;
        this.subscriptionEnd = subscriptionEnd;
        this.remembered = remembered;
        this.childMode = childMode;
    }

    /**
     * Nayi copy banata hai; mask me 0x20 ho to purana remembered, 0x40 ho to purana childMode rehta hai.
     */
    public static Account copy(Account account, String remembered, boolean childMode, int mask) {
        String name = account.name;
        String email = account.email;
        String plan = account.plan;
        int i = account.maxDevices;
        String str = account.subscriptionEnd;
        // Only bits 0x20 and 0x40 of mask matter, and name, email, plan, maxDevices and
        // subscriptionEnd are always carried over. Example: AccountChildModeMapper passes mask 63
        // (0x3F). That mask has 0x20 set and 0x40 clear, so the old remembered is kept, the null
        // argument is ignored, and the new childMode argument is used.
        String newRemembered = (mask & 0x20) != 0 ? account.remembered : remembered;
        boolean newChildMode = (mask & 0x40) != 0 ? account.childMode : childMode;
        return new Account(name, email, plan, i, str, newRemembered, newChildMode);
    }

    /**
     * Compares all seven fields. The object fields go through Objects.equals, so two null values
     * count as equal, while maxDevices and childMode are compared by value.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Account)) {
            return false;
        }
        Account it = (Account)other;
        if (!Objects.equals(this.name, it.name)) {
            return false;
        }
        if (!Objects.equals(this.email, it.email)) {
            return false;
        }
        if (!Objects.equals(this.plan, it.plan)) {
            return false;
        }
        if (this.maxDevices != it.maxDevices) {
            return false;
        }
        if (!Objects.equals(this.subscriptionEnd, it.subscriptionEnd)) {
            return false;
        }
        if (!Objects.equals(this.remembered, it.remembered)) {
            return false;
        }
        return this.childMode == it.childMode;
    }

    @Override
    public int hashCode() {
        // Builds a chain that multiplies by 31 over the same seven fields that equals compares.
        // subscriptionEnd is the only field hashed with a null check, and it adds 0 when null.
        int i1 = this.name.hashCode() * 31;
        int i2 = (this.email.hashCode() + i1) * 31;
        int i3 = (this.plan.hashCode() + i2) * 31;
        int i4 = (Integer.hashCode(this.maxDevices) + i3) * 31;
        String str = this.subscriptionEnd;
        int i5 = (i4 + (str != null ? str.hashCode() : 0)) * 31;
        int i6 = (this.remembered.hashCode() + i5) * 31;
        return Boolean.hashCode(this.childMode) + i6;
    }

    @Override
    public String toString() {
        String email = this.email;
        String plan = this.plan;
        int maxDevices = this.maxDevices;
        String subscriptionEnd = this.subscriptionEnd;
        String remembered = this.remembered;
        boolean childMode = this.childMode;
        // Produces Account(name=..., email=..., ...) in field order. A null value prints as "null"
        // through StringBuilder.append.
        StringBuilder sb = new StringBuilder("Account(name=");
        sb.append(name);
        sb.append(", email=");
        sb.append(email);
        sb.append(", plan=");
        sb.append(plan);
        sb.append(", maxDevices=");
        sb.append(maxDevices);
        sb.append(", subscriptionEnd=");
        sb.append(subscriptionEnd);
        sb.append(", remembered=");
        sb.append(remembered);
        sb.append(", childMode=");
        sb.append(childMode);
        sb.append(")");
        return sb.toString();
    }
}
