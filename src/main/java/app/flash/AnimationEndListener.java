/*
 * Finishes a BubbleOverlay animation by switching the bubble to its auto-hide state, animating its
 * scale to gapSize when still animating, then scheduling auto-hiding.
 */
package app.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
	public final BubbleOverlay bubble;

    public AnimationEndListener(BubbleOverlay state) {
        this.bubble = state;
    }
	
	public void onAnimationEnd(Animator animation) {
		BubbleOverlay bubble = this.bubble;
		bubble.autoHide = true;
		// A zero hintSize stops WaveView drawing the gap circle, and autoHide makes it draw the
		// edge-attached shape.
		bubble.hintSize = 0.0f;
		bubble.refreshLayout();
		
		if (bubble.animating) {
			float finalWidth = bubble.gapSize;
			bubble.animateScale(finalWidth);
		}
		bubble.scheduleAutoHide();
	}
}
