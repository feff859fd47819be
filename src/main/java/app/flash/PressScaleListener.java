/*
 * Gives touch feedback by animating a view's scale, and returns false so the view's own touch and
 * click handling still runs.
 */
package app.flash;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/** Press-scale feedback for the touched view. */
public final class PressScaleListener implements View.OnTouchListener {
    /**
     * A press shrinks the view to 96% over 90 ms with deceleration; release or cancel returns it
     * to full size over 260 ms with overshoot tension 3, so an aborted press also restores the
     * scale.
     */
    @Override public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(90)
                        .setInterpolator(new DecelerateInterpolator()).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(260)
                        .setInterpolator(new OvershootInterpolator(3f)).start();
                break;
        }
        return false; // Don't consume the event.
    }
}
