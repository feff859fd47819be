/*
 * Action value for playing music, made of a command and a query; two actions are equal when both
 * strings match.
 */
package app.flash;

import runtime.Checks;

public final class PlayMusicAction extends FlashUtilsKt {
   public final String command;
   public final String query;

   public PlayMusicAction(String command, String query) {
      this.command = command;
      this.query = query;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PlayMusicAction)) {
         return false;
      } else {
         PlayMusicAction action = (PlayMusicAction)other;
         if (!Checks.isEqual(this.command, action.command)) {
            return false;
         } else if (!Checks.isEqual(this.query, action.query)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Dereferences command and query, so both must be non-null here even though the constructor
    * does not check them.
    */
   public int hashCode() {
      return this.command.hashCode() * 31 + this.query.hashCode();
   }

   public String toString() {
      return "PlayMusic(command=" + this.command + ", query=" + this.query + ")";
   }
}
