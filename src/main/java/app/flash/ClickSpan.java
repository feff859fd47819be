/*
 * A text span that runs its stored callback when tapped and replaces the default link look with
 * bold text in UiBuilder.colorGreen and no underline. The style is reapplied each time the span is
 * drawn, overriding the TextView's link colour.
 */
package app.flash;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickSpan extends ClickableSpan {
    public final Function0 action;

    public ClickSpan(Function0 function0) {
        this.action = function0;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View widget) {
        this.action.invoke();
    }

    @Override // android.text.style.ClickableSpan
    public final void updateDrawState(TextPaint ds) {
        ds.setColor(UiBuilder.colorGreen);
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }
}
