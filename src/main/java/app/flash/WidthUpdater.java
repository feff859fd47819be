/*
 * Runnable that sets a view's width to a fraction of its container's current width.
 */
package app.flash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class WidthUpdater implements Runnable {
   public final View view;
   public final FrameLayout container;
   public final float fraction;

   public WidthUpdater(View view, FrameLayout container, float fraction) {
      this.view = view;
      this.container = container;
      this.fraction = fraction;
   }

   /**
    * Clamps the fraction to 0..1 first: fraction 0.4 in a 500 px container gives 200 px, and 1.5
    * gives the full 500. A container not yet laid out reports width 0, which makes the view 0
    * wide.
    */
   public final void run() {
      View target = this.view;
      ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
      float containerWidth = this.container.getWidth();
      layoutParams.width = (int)(FlashUtilsKt.coerceInFloat(this.fraction, 0.0F, 1.0F) * containerWidth);
      target.setLayoutParams(layoutParams);
   }
}
