/*
 * Action value holding text to speak; two actions are equal when their texts match.
 */
package app.flash;

import runtime.Checks;

public final class SayAction extends FlashUtilsKt {
   public final String text;

   public SayAction(String text) {
      this.text = text;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SayAction)) {
         return false;
      } else {
         SayAction action = (SayAction)other;
         if (!Checks.isEqual(this.text, action.text)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Dereferences text, so a SayAction with null text throws here even though equals accepts it.
    */
   public int hashCode() {
      return this.text.hashCode();
   }

   public String toString() {
      return "Say(text=" + this.text + ")";
   }
}
