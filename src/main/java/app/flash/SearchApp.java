package app.flash;

import kotlin.jvm.functions.Function2;

/**
 * An app that a spoken search can open: its title, the pattern that names it and the provider of
 * its search intents, stored without checks.
 */
public final class SearchApp {
    public final Function2 provider;
    public final String title;
    public final o.h namePattern;

    public SearchApp(String title, o.h namePattern, Function2 provider) {
        this.title = title;
        this.namePattern = namePattern;
        this.provider = provider;
    }
}
