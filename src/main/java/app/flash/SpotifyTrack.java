/*
 * Describes one track by uri, name and artist as an immutable value. Its equality, hash code and
 * text form all cover exactly these three fields.
 */
package app.flash;

import kotlin.jvm.internal.Intrinsics;

public final class SpotifyTrack {

    public final String uri;

    public final String name;

    public final String artist;

    public SpotifyTrack(String uri, String name, String artist) {
        this.uri = uri;
        this.name = name;
        this.artist = artist;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SpotifyTrack)) {
            return false;
        }
        SpotifyTrack spotifyTrack = (SpotifyTrack) other;
        // Two tracks are equal only when all three fields match, and areEqual treats two nulls as
        // equal.
        return Intrinsics.areEqual(this.uri, spotifyTrack.uri) && Intrinsics.areEqual(this.name, spotifyTrack.name) && Intrinsics.areEqual(this.artist, spotifyTrack.artist);
    }

    @Override
    public int hashCode() {
        // Folds uri, then name, then artist with multiplier 31, so equal tracks always hash alike.
        return this.artist.hashCode() + ((this.name.hashCode() + (this.uri.hashCode() * 31)) * 31);
    }

    @Override
    public String toString() {
        return "SpotifyTrack(uri=" + this.uri + ", name=" + this.name + ", artist=" + this.artist + ')';
    }
}
