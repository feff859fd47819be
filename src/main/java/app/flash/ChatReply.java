package app.flash;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** A reply text with an optional flag and an optional action. */
public final class ChatReply {
    public final String reply;
    public final boolean isFinal;
    public final Function0 action;

    /** Bits 2 and 4 of {@code n} select the default values for isFinal and action. */
    public ChatReply(String reply, boolean isFinal, Function0 action, int n) {
        Intrinsics.checkNotNullParameter(reply, "reply");
        // With n = 6 both defaults apply (isFinal false, action null). With n = 0 both arguments
        // are kept.
        boolean isFinal2 = (n & 2) != 0 ? false : isFinal;
        Function0 actionValue = (n & 4) != 0 ? null : action;
        this.reply = reply;
        this.isFinal = isFinal2;
        this.action = actionValue;
    }
}
