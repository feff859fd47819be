package app.flash;

import kotlin.jvm.internal.Intrinsics;

/**
 * A message command: the contact name, the message text and whether it goes by WhatsApp.
 */
public final class TextCommand extends FlashUtilsKt {
    public final NamedText message;

    public TextCommand(NamedText message) {
        this.message = message;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TextCommand)) return false;
        if (!Intrinsics.areEqual(this.message, ((TextCommand) other).message)) return false;
        return true;
    }

    public int hashCode() {
        return this.message.hashCode();
    }

    public String toString() {
        return "Message(message=" + this.message + ")";
    }
}
