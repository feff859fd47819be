/*
 * Action value that carries a list of items, stored as given.
 */
package app.flash;

import java.util.List;

public final class ListAction extends FlashUtilsKt {
   public final List items;

   public ListAction(List items) {
      this.items = items;
   }
}
