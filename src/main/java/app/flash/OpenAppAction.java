/*
 * Action value for opening an app: the app name, which may be null, and the command text, which is
 * required.
 */
package app.flash;

import runtime.Checks;

public final class OpenAppAction extends FlashUtilsKt {
   public final String app;
   public final String command;

   public OpenAppAction(String app, String command) {
      Checks.checkParameter("command", command);
      this.app = app;
      this.command = command;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OpenAppAction)) {
         return false;
      } else {
         OpenAppAction action = (OpenAppAction)other;
         if (!Checks.isEqual(this.app, action.app)) {
            return false;
         } else if (!Checks.isEqual(this.command, action.command)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      // A null app contributes 0, so OpenApp(null, "x") hashes to "x".hashCode(); command is
      // dereferenced and must be non-null.
      return (this.app == null ? 0 : this.app.hashCode()) * 31 + this.command.hashCode();
   }

   public String toString() {
      return "OpenApp(app=" + this.app + ", command=" + this.command + ")";
   }
}
