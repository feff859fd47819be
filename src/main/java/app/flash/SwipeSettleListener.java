package app.flash;

import android.animation.ValueAnimator;

/**
 * Moves the bubble from its release distance to the docked inset as the settle animation runs
 * from 0 to 1. With overshoot the fraction passes 1 for a moment, so the bubble tucks past the
 * inset and springs back.
 */
public final class SwipeSettleListener implements ValueAnimator.AnimatorUpdateListener {
    public final BubbleOverlay bubble;
    public final float releaseX;

    public SwipeSettleListener(BubbleOverlay bubble, float releaseX) {
        this.bubble = bubble;
        this.releaseX = releaseX;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = ((Float) animation.getAnimatedValue()).floatValue();
        BubbleOverlay bubble = this.bubble;
        bubble.rawX = bubble.mirrorXForDrag(BubbleOverlay.lerp(this.releaseX, bubble.computeInset(), fraction));
        bubble.refreshLayout();
    }
}
