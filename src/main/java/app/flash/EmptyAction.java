/*
 * Shared single instance for an action that carries no data.
 */
package app.flash;

public final class EmptyAction extends FlashUtilsKt {
   public static final EmptyAction INSTANCE = new EmptyAction();
}
