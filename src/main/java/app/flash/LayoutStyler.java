package app.flash;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import runtime.Checks;

/**
 * Base helper for building views in code. It holds a context and two sans-serif typefaces,
 * converts dp to pixels with the display density, appends rows to a LinearLayout with a top gap
 * between them and builds rounded-rectangle backgrounds.
 */
public abstract class LayoutStyler {
   public final Context context;
   public final Typeface boldTypeface;
   public final Typeface regularTypeface;

   public LayoutStyler(Context ctx) {
      Checks.checkParameter("ctx", ctx);
      this.context = ctx;
      Typeface typeface = Typeface.create("sans-serif", Typeface.BOLD);
      Checks.checkExpression("create(...)", typeface);
      this.boldTypeface = typeface;
      typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
      Checks.checkExpression("create(...)", typeface);
      this.regularTypeface = typeface;
   }

   /**
    * Same as addRow with the default 16 dp gap.
    */
   public static void addToLayout(LayoutStyler styler, LinearLayout parent, View view) {
      styler.addRow(parent, view, 16);
   }

   /**
    * Reuses the view's LinearLayout params when it already has them; otherwise it uses full width
    * and wrap-content height. The top margin is set only when the parent already has children, so
    * the first row sits flush. Reused params keep whatever top margin they carried when added
    * first.
    */
   public final void addRow(LinearLayout parent, View view, int topMarginDp) {
      Checks.checkParameter("parent", parent);
      ViewGroup.LayoutParams current = view.getLayoutParams();
      LinearLayout.LayoutParams params;
      if (current instanceof LinearLayout.LayoutParams) {
         params = (LinearLayout.LayoutParams)current;
      } else {
         params = null;
      }

      if (params == null) {
         params = new LinearLayout.LayoutParams(-1, -2);
      }

      boolean hasChildren;
      if (parent.getChildCount() > 0) {
         hasChildren = true;
      } else {
         hasChildren = false;
      }

      if (hasChildren) {
         params.topMargin = this.dpToPx(topMarginDp);
      }

      parent.addView(view, params);
   }

   /**
    * Truncates toward zero: 16 dp at density 2.625 gives 42 px, and 1 dp gives 2 px.
    */
   public final int dpToPx(int dp) {
      float dpValue = (float)dp;
      float density = this.context.getResources().getDisplayMetrics().density;
      return (int)(dpValue * density);
   }

   /**
    * Corner radius is given in dp. A 1 dp stroke is added only when strokeColor is non-null.
    */
   public final GradientDrawable createRoundedBackground(int bgColor, int cornerRadiusDp, Integer strokeColor) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(bgColor);
      float radius = (float)this.dpToPx(cornerRadiusDp);
      drawable.setCornerRadius(radius);
      if (strokeColor != null) {
         drawable.setStroke(this.dpToPx(1), strokeColor);
      }

      return drawable;
   }
}
