/*
 * An immutable value pairing a list of options with a verb, a continuation function and a retry
 * count, compared and printed by all four fields.
 */
package app.flash;

import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Objects;

public final class ContactChoice {
    public final List options;
    public final int retries;
    public final Function1 then;
    public final String verb;

    public ContactChoice(List options, String verb, Function1 then, int retries) {
        this.options = options;
        this.verb = verb;
        this.then = then;
        this.retries = retries;
    }

    /**
     * A copy helper driven by a bit mask: bit 1 keeps the old options and bit 8 keeps the old
     * retries, while verb and then are always carried over. For example, mask 8 with a new list
     * returns a copy holding that list and the original retry count.
     */
    public static ContactChoice copy$default(ContactChoice contactChoice, List list, int i, int i2) {
        if ((i2 & 1) != 0) {
            list = contactChoice.options;
        }
        String str = contactChoice.verb;
        Function1 function1 = contactChoice.then;
        if ((i2 & 8) != 0) {
            i = contactChoice.retries;
        }
        return new ContactChoice(list, str, function1, i);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ContactChoice) {
                ContactChoice contactChoice = (ContactChoice) other;
                if (!Objects.equals(this.options, contactChoice.options) || !Objects.equals(this.verb, contactChoice.verb) || !Objects.equals(this.then, contactChoice.then) || this.retries != contactChoice.retries) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Unlike equals, which goes through Objects.equals, this dereferences options, verb and
        // then directly, so a null in any of them throws NullPointerException here. The fields
        // combine as ((options*31 + verb)*31 + then)*31 + retries.
        int hashCode = this.options.hashCode() * 31;
        return Integer.hashCode(this.retries) + ((this.then.hashCode() + ((this.verb.hashCode() + hashCode) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ContactChoice(options=" + this.options + ", verb=" + this.verb + ", then=" + this.then + ", retries=" + this.retries + ")";
    }
}
