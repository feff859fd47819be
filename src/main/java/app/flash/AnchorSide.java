/*
 * Chooses the screen edge; WaveView mirrors the bubble's shape for RIGHT.
 */
package app.flash;

public enum AnchorSide {
	LEFT,
	RIGHT;

    private AnchorSide() {}
}
