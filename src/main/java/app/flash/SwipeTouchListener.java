/*
 * Handles the floating bubble's gestures by reading and writing BubbleOverlay's fields directly. A
 * down event records the start point and the current position, scales the bubble and posts the
 * long-press runnable. A move past the touch slop cancels that runnable and drags the bubble,
 * clamped to the screen. An up or cancel event either fires a tap or settles the bubble. While
 * autoHide is set, a horizontal drag is measured inward from the anchored side, and crossing the
 * edge limit leaves that mode with a tick and a short animation.
 */
package app.flash;

import android.animation.ValueAnimator;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

public final class SwipeTouchListener implements View.OnTouchListener {

    public final BubbleOverlay bubble;

    public SwipeTouchListener(BubbleOverlay bubble) {
        this.bubble = bubble;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        BubbleOverlay bubbleOverlay = this.bubble;
        int actionMasked = motionEvent.getActionMasked();
        DeferredAction deferredAction = bubbleOverlay.idleRunnable;
        View view2 = bubbleOverlay.bubbleView;
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            AnchorSide anchorSide = AnchorSide.RIGHT;
            // UP and CANCEL both fall through to the shared release code below. Any other action
            // besides down and move is consumed with no effect.
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    float rawX = motionEvent.getRawX() - bubbleOverlay.dragStartX;
                    float rawY = motionEvent.getRawY() - bubbleOverlay.dragStartY;
                    // A drag starts once the finger has moved touchSlop from the down point, and
                    // it stays on after that, but moves after a long press are ignored. For
                    // example, with a slop of 16, offsets (10, 12) give 15.6 and stay a press,
                    // while (12, 12) give 17 and start a drag.
                    if ((bubbleOverlay.moved || ((float) Math.hypot(rawX, rawY)) >= bubbleOverlay.touchSlop) && !bubbleOverlay.longPressed) {
                        view2.removeCallbacks(deferredAction);
                        bubbleOverlay.moved = true;
                        // The new y is the y at touch-down plus the finger's offset, kept at least
                        // computeHitRadius from the top and bottom of the screen.
                        bubbleOverlay.rawY = FlashUtilsKt.coerceInFloat(bubbleOverlay.touchOffsetY + rawY, bubbleOverlay.computeHitRadius(), bubbleOverlay.screenHeight - bubbleOverlay.computeHitRadius());
                        if (bubbleOverlay.autoHide) {
                            // The offset is negated on the right side, so a positive dragX always
                            // means movement away from the anchored edge. The distance never drops
                            // below computeInset.
                            float dragX = bubbleOverlay.side == anchorSide ? -rawX : rawX;
                            float max = Math.max(bubbleOverlay.computeInset(), Math.max(bubbleOverlay.pivotX, bubbleOverlay.computeInset()) + dragX);
                            bubbleOverlay.rawX = bubbleOverlay.mirrorXForDrag(max);
                            if (max >= bubbleOverlay.computeEdgeLimit()) {
                                bubbleOverlay.autoHide = false;
                                // touchOffsetX is rebased so that touchOffsetX + rawX equals the current x.
                                // Later moves then carry on from here without a jump.
                                bubbleOverlay.touchOffsetX = bubbleOverlay.rawX - rawX;
                                bubbleOverlay.anchorY = bubbleOverlay.rawY;
                                bubbleOverlay.hintSize = bubbleOverlay.computeHitRadius() * 0.6f;
                                view2.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                                // Any running fling animation is cancelled first, so two animators
                                // never drive the overlay at once.
                                ValueAnimator valueAnimator = bubbleOverlay.flingAnimator;
                                if (valueAnimator != null) {
                                    valueAnimator.cancel();
                                }
                                // This 280 ms decelerating 0-to-1 animation runs through
                                // ViewAnimationListener and is kept in flingAnimator, so the next
                                // switch can cancel it.
                                ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                                ofFloat.setDuration(280L);
                                ofFloat.setInterpolator(new DecelerateInterpolator());
                                ofFloat.addUpdateListener(new ViewAnimationListener(bubbleOverlay, 2));
                                ofFloat.start();
                                bubbleOverlay.flingAnimator = ofFloat;
                            }
                        } else {
                            // Outside autoHide, x follows the finger the same way y does, clamped
                            // between computeHitRadius and screenWidth minus it.
                            bubbleOverlay.rawX = FlashUtilsKt.coerceInFloat(bubbleOverlay.touchOffsetX + rawX, bubbleOverlay.computeHitRadius(), bubbleOverlay.screenWidth - bubbleOverlay.computeHitRadius());
                        }
                        bubbleOverlay.refreshLayout();
                        return true;
                    }
                    return true;
                }
                if (actionMasked != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
            }
            // Both UP and CANCEL end the touch and drop the pending long-press runnable. Only UP
            // can count as a tap, and never after a long press.
            bubbleOverlay.userTouching = false;
            view2.removeCallbacks(deferredAction);
            if (!bubbleOverlay.moved) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && !bubbleOverlay.longPressed) {
                    bubbleOverlay.onTap.invoke();
                }
                // An animating bubble is scaled back to gapSize, and auto-hide is scheduled only
                // after a release without a drag.
                if (bubbleOverlay.animating) {
                    bubbleOverlay.animateScale(bubbleOverlay.gapSize);
                }
                bubbleOverlay.scheduleAutoHide();
            } else {
                bubbleOverlay.moved = false;
                if (bubbleOverlay.autoHide) {
                    // After a drag in autoHide mode, the bubble settles at the mirrored x.
                    bubbleOverlay.animateSettle(bubbleOverlay.mirrorX(bubbleOverlay.rawX));
                } else {
                    float x = bubbleOverlay.rawX;
                    float width = bubbleOverlay.screenWidth;
                    // The nearer half of the screen picks the side. For example, on a 1080 px
                    // screen x = 900 picks RIGHT, giving a distance of 1080 - 900 = 180 from that
                    // edge.
                    AnchorSide anchorSide2 = x > width / 2.0f ? anchorSide : AnchorSide.LEFT;
                    if (anchorSide2 == anchorSide) {
                        x = width - x;
                    }
                    float edgeLimit = bubbleOverlay.computeEdgeLimit();
                    // The bubble changes side and settles only when that distance is at most the
                    // hit radius plus the edge limit. Otherwise no settle animation starts and the
                    // bubble stays where it was dropped.
                    if (!(x > bubbleOverlay.computeHitRadius() + edgeLimit)) {
                        bubbleOverlay.side = anchorSide2;
                        bubbleOverlay.animateSettle(x);
                    }
                }
            }
        } else {
            bubbleOverlay.measureScreen();
            ValueAnimator valueAnimator2 = bubbleOverlay.settleAnimator;
            if (valueAnimator2 != null) {
                // A new touch cancels any settle animation and pending hide, so neither fights the
                // finger.
                valueAnimator2.cancel();
            }
            view2.removeCallbacks(bubbleOverlay.hideRunnable);
            bubbleOverlay.userTouching = true;
            bubbleOverlay.moved = false;
            bubbleOverlay.longPressed = false;
            bubbleOverlay.dragStartX = motionEvent.getRawX();
            bubbleOverlay.dragStartY = motionEvent.getRawY();
            // These hold the bubble position at touch-down, and each move adds the finger's offset
            // to them. pivotX stores the mirrored x used as the base for autoHide drags.
            bubbleOverlay.touchOffsetX = bubbleOverlay.rawX;
            bubbleOverlay.touchOffsetY = bubbleOverlay.rawY;
            bubbleOverlay.pivotX = bubbleOverlay.mirrorX(bubbleOverlay.touchOffsetX);
            bubbleOverlay.animateScale(bubbleOverlay.bubbleSize);
            // Removing the runnable before posting it leaves only one long-press check pending at
            // a time.
            view2.removeCallbacks(deferredAction);
            view2.postDelayed(deferredAction, ViewConfiguration.getLongPressTimeout());
        }
        return true;
    }
}
