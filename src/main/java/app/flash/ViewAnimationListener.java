package app.flash;

import android.animation.ValueAnimator;

/**
 * One update listener for three bubble animations, chosen by kind: 0 drives scale, 1 drives
 * scaleX (the busy pulse, which only changes the drawing) and any other kind drives opacity (the
 * reveal from the edge).
 */
public final class ViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BubbleOverlay bubble;
    public final int kind;

    public ViewAnimationListener(BubbleOverlay bubble, int kind) {
        this.bubble = bubble;
        this.kind = kind;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        switch (this.kind) {
            case 0:
                this.bubble.scale = value;
                this.bubble.refreshLayout();
                return;
            case 1:
                this.bubble.scaleX = value;
                this.bubble.bubbleView.invalidate();
                return;
            default:
                this.bubble.opacity = value;
                this.bubble.refreshLayout();
                return;
        }
    }
}
