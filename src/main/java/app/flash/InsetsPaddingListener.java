/*
 * Pads the view by the combined system-bar and IME insets, so its content clears both the bars and
 * the keyboard. It returns the insets unchanged, so children still receive them.
 */
package app.flash;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(
        final View v, final WindowInsets insets) {
        final Insets insets2 = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.ime());
        v.setPadding(insets2.left, insets2.top, insets2.right, insets2.bottom);
        return insets;
    }
}
