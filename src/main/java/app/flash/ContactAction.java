/*
 * Action value that carries one Contact, which must pass a parameter check.
 */
package app.flash;

import runtime.Checks;

public final class ContactAction extends FlashUtilsKt {
   public final Contact contact;

   public ContactAction(Contact contact) {
      Checks.checkParameter("contact", contact);
      this.contact = contact;
   }
}
