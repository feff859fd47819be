/*
 * Holds one active session as an immutable value: its id, device name, creation time and a flag
 * for the current session. Equality and hashing are value-based over all four fields.
 */
package app.flash;

import kotlin.jvm.internal.Intrinsics;

/** One active session: its id, device, creation time and whether it is the current one. */
public final class ActiveSession {
    public final String sessionId;
    public final String deviceName;
    public final String createdAt;
    public final boolean current;

    public ActiveSession(String id, String device, String created, boolean current) {
        this.sessionId = id;
        this.deviceName = device;
        this.createdAt = created;
        this.current = current;
    }

    /**
     * Two sessions are equal only when all four fields match. The strings are compared with
     * Intrinsics.areEqual, so two null ids also count as a match.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActiveSession)) {
            return false;
        }
        ActiveSession session = (ActiveSession) other;
        if (!Intrinsics.areEqual(this.sessionId, session.sessionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceName, session.deviceName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.createdAt, session.createdAt)) {
            return false;
        }
        return this.current == session.current;
    }

    /**
     * Folds the field hashes with multiplier 31, giving h(id)*29791 + h(device)*961 +
     * h(createdAt)*31 + Boolean.hashCode(current), with int overflow wrapping. If all three string
     * hashes are 0 and current is true, the result is 1231; with current false it is 1237.
     */
    @Override
    public final int hashCode() {
        int value = this.sessionId.hashCode() * 31;
        int value2 = (this.deviceName.hashCode() + value) * 31;
        int value3 = (this.createdAt.hashCode() + value2) * 31;
        return Boolean.hashCode(this.current) + value3;
    }

    @Override
    public final String toString() {
        return "ActiveSession(id=" + this.sessionId + ", device=" + this.deviceName + ", createdAt=" + this.createdAt + ", current=" + this.current + ")";
    }
}
