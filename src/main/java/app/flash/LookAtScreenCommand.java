/*
 * Wraps the command text of a look-at-screen request as a value, so equality and hashing follow
 * the string alone, and toString prints it as LookAtScreen(command=...).
 */
package app.flash;

import kotlin.jvm.internal.Intrinsics;

public final class LookAtScreenCommand extends FlashUtilsKt {
	public final String command;

    public LookAtScreenCommand(String command) {
        this.command = command;
    }
	
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof LookAtScreenCommand)) return false;
		if (!Intrinsics.areEqual(this.command, ((LookAtScreenCommand) other).command)) return false;
		return true;
	}

	public int hashCode() {
		return this.command.hashCode();
	}

	public String toString() {
		return "LookAtScreen(command=" + this.command + ")";
	}
}
