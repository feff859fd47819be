/*
 * Action value for a search, holding the command text, which is checked at construction. Equality
 * and hash depend on that text alone.
 */
package app.flash;

import runtime.Checks;

public final class SearchAction extends FlashUtilsKt {
   public final String command;

   public SearchAction(String command) {
      Checks.checkParameter("command", command);
      this.command = command;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SearchAction)) {
         return false;
      } else {
         SearchAction action = (SearchAction)other;
         if (!Checks.isEqual(this.command, action.command)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      return this.command.hashCode();
   }

   public String toString() {
      return "Search(command=" + this.command + ")";
   }
}
