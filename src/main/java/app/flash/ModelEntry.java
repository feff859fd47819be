package app.flash;

import kotlin.jvm.functions.Function2;

/**
 * Pairs a title and an o.h kind with a Function2 provider, stored without checks.
 */
public final class ModelEntry {
    public final Function2 provider;
    public final String title;
    public final o.h kind;

    public ModelEntry(String title, o.h kind, Function2 provider) {
        this.title = title;
        this.kind = kind;
        this.provider = provider;
    }
}
