/*
 * Wraps one name as a value. Equality, hash code and text form all depend only on that name.
 */
package app.flash;

import kotlin.jvm.internal.Intrinsics;

public final class CallAction extends FlashUtilsKt {

    public final String name;

    public CallAction(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Call(name=" + this.name + ')';
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Distinct references are equal only if the other object is a CallAction with an equal
            // name. areEqual treats two null names as equal.
            return (other instanceof CallAction) && Intrinsics.areEqual(this.name, ((CallAction) other).name);
        }
        return true;
    }
}
