package app.flash;

import kotlin.jvm.internal.Intrinsics;

/** A named piece of text with an on/off flag. */
public final class NamedText {
    /**
     * FlashService.sendMessage receives enabled and text, and name is not passed.
     */
    public final boolean enabled;
    public final String name;
    public final String text;

    public NamedText(String name, String text, boolean enabled) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(text, "text");
        this.enabled = enabled;
        this.name = name;
        this.text = text;
    }
}
