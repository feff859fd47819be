package app.flash;

import android.view.View;
import kotlin.jvm.functions.Function0;

public final class ActionClickDispatcher implements View.OnClickListener {
    public final Function0 target;
    public final int variant;

    /**
     * The variant picks the cast: 0 to 2 expect a MainActivityAction, 3 and any other value an
     * ActionLambda, 4 a SessionTask. A mismatched target fails with ClassCastException on click.
     */
    public void onClick(View view) {
        switch (this.variant) {
            case 0: {
                ((MainActivityAction) this.target).invoke();
                return;
            }
            case 1: {
                ((MainActivityAction) this.target).invoke();
                return;
            }
            case 2: {
                ((MainActivityAction) this.target).invoke();
                return;
            }
            case 3: {
                ((ActionLambda) this.target).invoke();
                return;
            }
            case 4: {
                ((SessionTask) this.target).invoke();
                return;
            }
            default: {
                ((ActionLambda) this.target).invoke();
            }
        }
    }

    public ActionClickDispatcher(final Function0 target, final int variant) {
        this.variant = variant;
        this.target = target;
    }
}
