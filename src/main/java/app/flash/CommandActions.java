package app.flash;

public final class CommandActions extends FlashUtilsKt {
	/**
	 * Three shared instances that compare by identity, since no equals is defined. FlashService
	 * goes to the home screen on HOME, does nothing on NONE and hands the words to its local rules
	 * on FALLBACK.
	 */
	public final static CommandActions HOME = new CommandActions();
	public final static CommandActions FALLBACK = new CommandActions();
	public final static CommandActions NONE = new CommandActions();
}
