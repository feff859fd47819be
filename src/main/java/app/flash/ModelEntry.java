package app.flash;

/**
 * Pairs a title and an o.h kind with an i.p provider, stored without checks.
 */
public final class ModelEntry {
    public final i.p provider;
    public final String title;
    public final o.h kind;

    public ModelEntry(String title, o.h kind, i.p provider) {
        this.title = title;
        this.kind = kind;
        this.provider = provider;
    }
}
