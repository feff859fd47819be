/*
 * Click listener that calls its delegate's invoke. Every variant value, unknown ones included,
 * takes the same path, so variant has no effect on behavior.
 */
package app.flash;

import android.view.View;
import kotlin.jvm.functions.Function0;

public final class SwitchClickListener implements View.OnClickListener {
    public final Function0 delegate;
    public final int variant;

    public void onClick(View view) {
        switch (this.variant) {
            case 0: {
                this.delegate.invoke();
                return;
            }
            case 1: {
                this.delegate.invoke();
                return;
            }
            case 2: {
                this.delegate.invoke();
                return;
            }
            default: {
                this.delegate.invoke();
            }
        }
    }

    public SwitchClickListener(final Function0 delegate, final int variant) {
        this.variant = variant;
        this.delegate = delegate;
    }
}
