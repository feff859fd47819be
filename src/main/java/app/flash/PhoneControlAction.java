/*
 * Action value holding a list of phrasings. Equality and hash delegate to the list, so two actions
 * match when their lists hold equal elements in the same order.
 */
package app.flash;

import java.util.ArrayList;

public final class PhoneControlAction extends FlashUtilsKt {
   public final ArrayList phrasings;

   /**
    * Keeps the caller's list itself, so later changes to it change equals and hashCode.
    */
   public PhoneControlAction(ArrayList phrasings) {
      this.phrasings = phrasings;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PhoneControlAction)) {
         return false;
      } else {
         PhoneControlAction action = (PhoneControlAction)other;
         if (!this.phrasings.equals(action.phrasings)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      return this.phrasings.hashCode();
   }

   public String toString() {
      return "PhoneControl(phrasings=" + this.phrasings + ")";
   }
}
