/*
 * Pairs a selected flag with a value that is either a list, which may be null, or a contact, which
 * must not be null.
 */
package app.flash;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ContactSelection {
    public final boolean selected;
    public final Object value;

    public ContactSelection(List value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    /**
     * Intrinsics.checkNotNullParameter throws before any field is set if contact is null.
     */
    public ContactSelection(boolean selected, Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        this.selected = selected;
        this.value = contact;
    }
}
