/*
 * An immutable pair of ints; the constructor takes width before height.
 */
package app.flash;

public final class IntPair {
    public final int height;
    public final int width;

    public IntPair(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
