/*
 * Holds match settings in final fields: a strict flag, a raw candidates list and a partial flag;
 * the one-argument constructor supplies an empty list and partial false.
 */
package app.flash;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class MatchOptions {
    public final boolean strict;
    public final List candidates;
    public final boolean partial;

    public MatchOptions(boolean strict) {
        this(strict, CollectionsKt.emptyList(), false);
    }

    public MatchOptions(boolean strict, List candidates, boolean partial) {
        this.strict = strict;
        this.candidates = candidates;
        this.partial = partial;
    }
}
