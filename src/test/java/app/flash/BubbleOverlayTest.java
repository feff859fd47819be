/*
 * Puts a floating bubble overlay through real touch events inside a Robolectric-built FlashService
 * and checks where it ends up and how it looks. The single test places and attaches the bubble by
 * hand, then runs in order a tap, a long press and a drag to the opposite edge. The main looper is
 * idled between steps so that the bubble's timed work (the long press, opacity and docking
 * animations, idle shrink) runs. The service's handler and deferredTask are checked and cleared
 * directly.
 */
package app.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The floating bubble: tap, long press, and a drag that docks it on the other edge. */
@RunWith(RobolectricTestRunner.class)
public class BubbleOverlayTest {
    /**
     * Every event shares one timestamp and sits at a third of the screen height, so only x differs
     * between calls; events go through the view's own dispatchTouchEvent, not the window.
     */
    private static void touch(BubbleOverlay bubble, int action, float x) {
        long now = SystemClock.uptimeMillis();
        bubble.bubbleView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bubble.screenHeight / 3.0f, 0));
    }

    @Test
    public void tapWaitsForADoubleTapLongPressOpensTheAppDragDocksOnTheOtherEdge() {
        FlashService service = Robolectric.buildService(FlashService.class).get();
        // Set up as FlashService.onStartCommand places it: docked right at one third of the height.
        BubbleOverlay bubble = new BubbleOverlay(service, new FlashServiceAction(service, 1), new FlashServiceAction(service, 2), new FlashServiceAction(service, 3));
        bubble.measureScreen();
        bubble.rawY = bubble.screenHeight / 3.0f;
        // The left-edge inset is mirrored to get the docked position on the right edge.
        bubble.rawX = bubble.mirrorXForDrag(bubble.computeInset());
        bubble.updateWindowBounds();
        bubble.windowManager.addView(bubble.bubbleView, bubble.layoutParams);
        float docked = bubble.rawX;

        touch(bubble, MotionEvent.ACTION_DOWN, docked);
        touch(bubble, MotionEvent.ACTION_UP, docked);
        // A tap does not act at once: it leaves a pending deferred task with actionId 0, which is
        // removed here so that later looper idling cannot fire it.
        assertTrue(service.deferredTask != null && service.deferredTask.actionId == 0);
        service.mainHandler.removeCallbacks(service.deferredTask);
        service.deferredTask = null;

        touch(bubble, MotionEvent.ACTION_DOWN, docked);
        // Idling 50 ms past the system long-press timeout lets the long press fire while the
        // finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50L, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        touch(bubble, MotionEvent.ACTION_UP, docked);
        // Releasing after a long press must not queue the deferred tap.
        assertNull(service.deferredTask);

        // Pulled out past the edge limit it shows fully, and dropped near the left edge it docks there.
        touch(bubble, MotionEvent.ACTION_DOWN, docked);
        // Moving 10 px past the edge limit turns auto-hide off.
        touch(bubble, MotionEvent.ACTION_MOVE, docked - bubble.computeEdgeLimit() - 10.0f);
        assertFalse(bubble.autoHide);
        // 300 ms is enough for the fade to reach full opacity.
        ShadowLooper.idleMainLooper(300L, TimeUnit.MILLISECONDS);
        assertEquals(1.0f, bubble.opacity, 0.0f);
        touch(bubble, MotionEvent.ACTION_MOVE, 20.0f);
        touch(bubble, MotionEvent.ACTION_UP, 20.0f);
        assertSame(AnchorSide.LEFT, bubble.side);
        // One second lets the snap to the left edge finish; the docked x must then be within half
        // a pixel of the inset.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(bubble.autoHide);
        assertEquals(bubble.computeInset(), bubble.rawX, 0.5f);
        // Left alone while docked, it shrinks to its idle size.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(bubble.edgeGap, bubble.scale, 0.0f);
    }
}
