/*
 * Stores one chat message as an immutable record: who sent it, its text, a millisecond timestamp
 * and a local-only flag. FlashHistory builds these from saved history lines, and equality covers
 * all four fields.
 */
package app.flash;

import kotlin.jvm.internal.Intrinsics;

public final class ChatLine {

    public final boolean fromUser;

    public final String text;

    public final long timestamp;

    /**
     * Read from the "p" key of a history line. appendLine writes that key only when the flag is
     * true, so a line without it reads back as false.
     */
    public final boolean localOnly;

    public ChatLine(boolean fromUser, String text, long timestamp, boolean localOnly) {
        this.fromUser = fromUser;
        this.text = text;
        this.timestamp = timestamp;
        this.localOnly = localOnly;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChatLine)) {
            return false;
        }
        ChatLine chatLine = (ChatLine) other;
        return this.fromUser == chatLine.fromUser && Intrinsics.areEqual(this.text, chatLine.text) && this.timestamp == chatLine.timestamp && this.localOnly == chatLine.localOnly;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, so equal records always hash
        // alike.
        return ((Long.hashCode(this.timestamp) + ((this.text.hashCode() + (Boolean.hashCode(this.fromUser) * 31)) * 31)) * 31) + Boolean.hashCode(this.localOnly);
    }

    @Override
    public String toString() {
        return "ChatLine(fromUser=" + this.fromUser + ", text=" + this.text + ", at=" + this.timestamp + ", localOnly=" + this.localOnly + ')';
    }
}
