/*
 * Concatenates two or three strings with a StringBuilder. A null first argument throws
 * NullPointerException, while later nulls append "null".
 */
package app.flash;

public abstract class Strings {
    public static String concat(final String s, final String s2) {
        return new StringBuilder(s).append(s2).toString();
    }

    public static String concat3(final String s, final String s2, final String s3) {
        return new StringBuilder(s).append(s2).append(s3).toString();
    }
}
