/*
 * Holds a chat command string as a value: instances are equal when their strings are equal, with
 * two nulls counting as equal, and hashCode and toString use that same string.
 */
package app.flash;

import kotlin.jvm.internal.Intrinsics;

public final class ChatCommand extends FlashUtilsKt {
	public final String command;

    public ChatCommand(String command) {
        this.command = command;
    }

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof ChatCommand)) return false;
		if (!Intrinsics.areEqual(this.command, ((ChatCommand) other).command)) return false;
		return true;
	}

	public int hashCode() {
		return this.command.hashCode();
	}

	public String toString() {
		return "Chat(command=" + this.command + ")";
	}
}
