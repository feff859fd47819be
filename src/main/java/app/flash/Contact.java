/*
 * Immutable contact with a name, a number and a starred flag; two contacts are equal only when all
 * three fields match.
 */
package app.flash;

import runtime.Checks;

public final class Contact {
   public final String name;
   public final String number;
   public final boolean starred;

   public Contact(String name, String number, boolean starred) {
      this.name = name;
      this.number = number;
      this.starred = starred;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Contact)) {
         return false;
      } else {
         Contact contact = (Contact)other;
         if (!Checks.isEqual(this.name, contact.name)) {
            return false;
         } else if (!Checks.isEqual(this.number, contact.number)) {
            return false;
         } else if (this.starred != contact.starred) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Dereferences name and number, so both must be non-null here, although equals tolerates nulls.
    */
   public int hashCode() {
      return (this.name.hashCode() * 31 + this.number.hashCode()) * 31 + Boolean.hashCode(this.starred);
   }

   public String toString() {
      return "Contact(name=" + this.name + ", number=" + this.number + ", starred=" + this.starred + ")";
   }
}
