/*
 * Runs one of three deferred jobs picked by kind, with target cast to the type that job needs.
 * Kind 0 is the long-press check on a BubbleOverlay, kind 1 scales that overlay to its edge gap,
 * and any other kind syncs chats for a Context. SwipeTouchListener posts the overlay's
 * idleRunnable after the system long-press timeout and removes it on a drag or release.
 */
package app.flash;

import android.content.Context;
import android.view.HapticFeedbackConstants;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object result;
        switch (this.kind) {
            case 0:
                BubbleOverlay bubbleOverlay = (BubbleOverlay) this.target;
                // The long press fires only while the finger is still down and has not passed the
                // slop. Setting longPressed stops the release from also counting as a tap.
                if (bubbleOverlay.userTouching && !bubbleOverlay.moved) {
                    bubbleOverlay.longPressed = true;
                    bubbleOverlay.bubbleView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    bubbleOverlay.onLongPress.invoke();
                    return;
                }
                return;
            case 1:
                BubbleOverlay bubbleOverlay2 = (BubbleOverlay) this.target;
                // Scales the bubble to edgeGap with no check of touch state, unlike case 0.
                bubbleOverlay2.animateScale(bubbleOverlay2.edgeGap);
                return;
            default:
                Context context = (Context) this.target;
                FlashChatSync.syncRunning.set(false);
                // Any throwable from syncChats is caught and only logged, so a failed sync never
                // escapes run.
                try {
                    FlashChatSync.syncChats(context);
                    result = b.h.a;
                } catch (Throwable e) {
                    result = new b.c_2(e);
                }
                Throwable error = b.d.a(result);
                if (error != null) {
                    DebugLog.INSTANCE.append("Chat sync nahi hua: " + error.getMessage());
                    return;
                }
                return;
        }
    }
}
