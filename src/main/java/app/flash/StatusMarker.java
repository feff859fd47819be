package app.flash;

public final class StatusMarker extends FlashUtilsKt {
	/**
	 * Three shared instances that compare by identity, since no equals is defined.
	 */
	public final static StatusMarker Idle = new StatusMarker();
	public final static StatusMarker Listening = new StatusMarker();
	public final static StatusMarker Speaking = new StatusMarker();
}
