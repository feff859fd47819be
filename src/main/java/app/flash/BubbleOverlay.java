/*
 * Draws a floating bubble in its own overlay window and keeps that window sized around the bubble
 * while it is dragged, scaled and tucked against a screen edge. The constructor builds a 1×1
 * window, a WaveView that draws the bubble and a touch listener. rawX, rawY and scale give the
 * bubble's position and size. updateWindowBounds turns them into layoutParams, and refreshLayout
 * pushes those to the WindowManager, redraws and fires onLayoutChanged. screenWidth and
 * screenHeight stay 0 until measureScreen runs, and edge mirroring and right-edge clamping read
 * them. animateScale and animateSettle each cancel their own earlier animators before starting new
 * ones.
 */
package app.flash;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.briletia.android.FlashService;
import com.briletia.android.R;
import kotlin.Pair;
import runtime.Checks;

public final class BubbleOverlay {
   public final WindowManager windowManager;
   public final FlashService service;
   public final FlashServiceAction onTap;
   public final FlashServiceAction onLongPress;
   public final FlashServiceAction onLayoutChanged;
   public final float density;
   public final float bubbleSize;
   public final float edgeGap;
   public final float gapSize;
   public final int touchSlop;
   public final Bitmap bubbleIcon;
   public final Paint fillPaint;
   public final Paint bitmapPaint;
   public final Path path;
   public final Matrix matrix;
   public final RectF bounds;
   public final DeferredAction idleRunnable;
   public final DeferredAction hideRunnable;
   public final WaveView bubbleView;
   public final WindowManager.LayoutParams layoutParams;
   public AnchorSide side;
   public float anchorY;
   public boolean autoHide;
   public boolean userTouching;
   public int screenWidth;
   public int screenHeight;
   public float scale;
   public float scaleX;
   public float scaleY;
   public float opacity;
   public float hintSize;
   public boolean animating;
   public boolean longPressed;
   public ValueAnimator positionAnimator;
   public ValueAnimator settleAnimator;
   public ValueAnimator flingAnimator;
   public ValueAnimator fadeAnimator;
   public float dragStartX;
   public float dragStartY;
   public float touchOffsetX;
   public float touchOffsetY;
   public float rawX;
   public float rawY;
   public float pivotX;
   public boolean moved;
   public int windowX;
   public int windowY;

   /**
    * Linear interpolation with t left unclamped, so t outside 0..1 extrapolates: lerp(2.7, 0.9,
    * 0.5) = 1.8 and lerp(2.7, 0.9, -0.25) = 3.15.
    */
   public static final float lerp(float a, float b, float t) {
      return (b - a) * t + a;
   }

   /**
    * Animates scale from its current value to targetScale. Growing takes 240 ms with an overshoot
    * of 1.6, and shrinking takes 320 ms with deceleration. If scale already equals the target but
    * an animation is still running, that animation is replaced by one that holds the target.
    */
   public final void animateScale(float targetScale) {
      // Nothing to do when already at the target and no animation is running.
      if (this.scale == targetScale) {
         ValueAnimator running = this.positionAnimator;
         if (running == null || !running.isRunning()) {
            return;
         }
      }

      // Cancels the previous scale animation first, so the new one starts from wherever scale was
      // left.
      ValueAnimator previous = this.positionAnimator;
      if (previous != null) {
         previous.cancel();
      }

      ValueAnimator animator = ValueAnimator.ofFloat(new float[]{this.scale, targetScale});
      long duration;
      if (targetScale > this.scale) {
         duration = 240L;
      } else {
         duration = 320L;
      }

      animator.setDuration(duration);
      Interpolator interpolator;
      if (targetScale > this.scale) {
         interpolator = new OvershootInterpolator(1.6F);
      } else {
         interpolator = new DecelerateInterpolator();
      }

      animator.setInterpolator(interpolator);
      animator.addUpdateListener(new ViewAnimationListener(this, 0));
      animator.start();
      this.positionAnimator = animator;
   }

   /**
    * Gives the distance from the anchored edge: with side RIGHT, screenWidth 1080 and x 1000, the
    * result is 80. With side LEFT, x is returned unchanged.
    */
   public final float mirrorX(float x) {
      float mirrored;
      if (this.side == AnchorSide.RIGHT) {
         mirrored = (float)this.screenWidth - x;
      } else {
         mirrored = x;
      }

      return mirrored;
   }

   /**
    * Stops any fling or earlier settle, then runs a 0→1 animation that settles the bubble from
    * releaseX. A release within computeEdgeLimit() gets a shorter (340 ms) and bouncier (overshoot
    * 2.0) settle than one farther out (440 ms, overshoot 1.4).
    */
   public final void animateSettle(float releaseX) {
      ValueAnimator animator = this.flingAnimator;
      if (animator != null) {
         animator.cancel();
      }

      animator = this.settleAnimator;
      if (animator != null) {
         animator.cancel();
      }

      boolean nearEdge;
      if (releaseX <= this.computeEdgeLimit()) {
         nearEdge = true;
      } else {
         nearEdge = false;
      }

      animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
      animator.setDuration(nearEdge ? 340L : 440L);
      OvershootInterpolator interpolator;
      if (nearEdge) {
         interpolator = new OvershootInterpolator(2.0F);
      } else {
         interpolator = new OvershootInterpolator(1.4F);
      }

      animator.setInterpolator(interpolator);
      animator.addUpdateListener(new SwipeSettleListener(this, releaseX));
      animator.addListener(new AnimationEndListener(this));
      animator.start();
      this.settleAnimator = animator;
   }

   /**
    * Equals 3.1 hit radii. With scale 56 px, the hit radius is 69.44, the inset is 62.496 and the
    * limit is 215.264.
    */
   public final float computeEdgeLimit() {
      return this.computeInset() + this.computeHitRadius() * 2.2F;
   }

   public final float computeInset() {
      return this.computeHitRadius() * 0.9F;
   }

   /**
    * Scale is in pixels and starts at bubbleSize (28 dp), so the hit radius is 24% larger than the
    * drawn size.
    */
   public final float computeHitRadius() {
      return this.scale * 1.24F;
   }

   /**
    * Starts from a square of one hit radius around (rawX, rawY), then widens it for auto-hide and
    * for a fading hint before converting it to whole-pixel window coordinates.
    */
   public final void updateWindowBounds() {
      float hitRadius = this.computeHitRadius();
      float left = this.rawX - hitRadius;
      float top = this.rawY - hitRadius;
      float right = this.rawX + hitRadius;
      float bottom = this.rawY + hitRadius;
      if (this.autoHide) {
         // tuckFraction is 0 when the bubble sits one inset from its edge and 1 at the edge limit,
         // and it is clamped to -0.25..1. The vertical reach then shrinks from 3.15 hit radii
         // (fraction -0.25) through 2.7 (fraction 0) to 0.9 (fraction 1).
         float tuckFraction = FlashUtilsKt.coerceInFloat((this.mirrorX(this.rawX) - this.computeInset()) / (this.computeEdgeLimit() - this.computeInset()), -0.25F, 1.0F);
         float wiggleRoom = this.computeHitRadius() * lerp(2.7F, 0.9F, tuckFraction);
         if (this.side == AnchorSide.RIGHT) {
            right = (float)this.screenWidth;
         } else {
            left = 0.0F;
         }

         top = Math.min(top, this.rawY - wiggleRoom);
         bottom = Math.max(bottom, this.rawY + wiggleRoom);
      }

      // While a hint is shown and the bubble is not fully opaque, the window also spans hintSize
      // above and below anchorY. It reaches the anchored edge: on the right side right becomes
      // screenWidth and left is kept, and on the left side left becomes 0.
      if (this.hintSize > (float)0 && this.opacity < 1.0F) {
         float hintLeft = 0.0F;
         if (this.side == AnchorSide.RIGHT) {
            right = (float)this.screenWidth;
            hintLeft = left;
         }

         top = Math.min(top, this.anchorY - this.hintSize);
         bottom = Math.max(bottom, this.anchorY + this.hintSize);
         left = hintLeft;
      }

      // Pads by 2 dp and rounds outward with floor and ceil so fractional edges stay inside the
      // window. Only the horizontal range is clamped to 0..screenWidth, so the top can go
      // negative, which FLAG_LAYOUT_NO_LIMITS allows. Width and height are kept at least 1.
      float padding = this.density * 2.0F;
      int windowLeft = Math.max(0, (int)(float)Math.floor(left - padding));
      int windowRight = Math.min(this.screenWidth, (int)(float)Math.ceil(right + padding));
      int windowTop = (int)(float)Math.floor(top - padding);
      int windowBottom = (int)(float)Math.ceil(bottom + padding);
      this.windowX = windowLeft;
      this.windowY = windowTop;
      this.layoutParams.x = windowLeft;
      this.layoutParams.y = windowTop;
      this.layoutParams.width = Math.max(1, windowRight - windowLeft);
      this.layoutParams.height = Math.max(1, windowBottom - windowTop);
   }

   public final void measureScreen() {
      Checks.checkExpression("wm", this.windowManager);
      Pair screenSize = FlashUtilsKt.getScreenBounds(this.windowManager);
      this.screenWidth = ((Number)screenSize.getFirst()).intValue();
      this.screenHeight = ((Number)screenSize.getSecond()).intValue();
   }

   /**
    * Updates the window only when the view is attached; any throwable from updateViewLayout is
    * swallowed. The view is still invalidated and onLayoutChanged still fires.
    */
   public final void refreshLayout() {
      this.updateWindowBounds();
      if (this.bubbleView.isAttachedToWindow()) {
         try {
            this.windowManager.updateViewLayout(this.bubbleView, this.layoutParams);
         } catch (Throwable ignored) {
            // Failures to update the layout are ignored.
         }
      }

      this.bubbleView.invalidate();
      this.onLayoutChanged.invoke();
   }

   /**
    * Always removes a pending hide first, so repeated calls restart the 1.5 s countdown. The hide
    * is re-posted only while auto-hide is on and no animation or touch is in progress.
    */
   public final void scheduleAutoHide() {
      this.bubbleView.removeCallbacks(this.hideRunnable);
      if (this.autoHide && !this.animating && !this.userTouching) {
         this.bubbleView.postDelayed(this.hideRunnable, 1500L);
      }

   }

   public final float mirrorXForDrag(float x) {
      float mirrored;
      if (this.side == AnchorSide.RIGHT) {
         mirrored = (float)this.screenWidth - x;
      } else {
         mirrored = x;
      }

      return mirrored;
   }

   /**
    * Sizes are derived from display density: bubble 28 dp, edge gap 18 dp, gap 23 dp. The fill
    * paint is anti-aliased opaque black, and the bitmap paint adds bitmap filtering. The bubble
    * starts anchored right, with auto-hide on and full opacity and scale.
    */
   public BubbleOverlay(FlashService service, FlashServiceAction onTap, FlashServiceAction onLongPress, FlashServiceAction onLayoutChanged) {
      this.service = service;
      this.onTap = onTap;
      this.onLongPress = onLongPress;
      this.onLayoutChanged = onLayoutChanged;
      this.windowManager = this.service.getSystemService(WindowManager.class);
      this.density = this.service.getResources().getDisplayMetrics().density;
      this.bubbleSize = this.density * 28.0F;
      this.edgeGap = this.density * 18.0F;
      this.gapSize = this.density * 23.0F;
      this.touchSlop = ViewConfiguration.get(this.service).getScaledTouchSlop();
      this.bubbleIcon = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.flash_bubble);
      Paint paint = new Paint(1);
      paint.setColor(-16777216);
      this.fillPaint = paint;
      this.bitmapPaint = new Paint(3);
      this.path = new Path();
      this.matrix = new Matrix();
      this.bounds = new RectF();
      this.side = AnchorSide.RIGHT;
      this.autoHide = true;
      this.scale = this.bubbleSize;
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.opacity = 1.0F;
      this.idleRunnable = new DeferredAction(0, this);
      this.hideRunnable = new DeferredAction(1, this);
      int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      // Starts as a 1×1 translucent overlay window that never takes focus. Gravity is TOP|START,
      // so layoutParams.x and y are offsets from the top-left corner.
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1, type, flags, PixelFormat.TRANSLUCENT);
      params.gravity = 8388659;
      this.layoutParams = params;
      WaveView view = new WaveView(this);
      view.setOnTouchListener(new SwipeTouchListener(this));
      this.bubbleView = view;
   }
}
