/*
 * Turns a Contact into a spaced-out string of the last maxResults digits of its number, with all
 * non-digit characters dropped first.
 */
package app.flash;

import kotlin.jvm.functions.Function1;
import runtime.Checks;
import kotlin.text.StringsKt;

public final class ContactMapper implements Function1 {
   public final int maxResults;

   public ContactMapper(int maxResults) {
      this.maxResults = maxResults;
   }

   public final Object invoke(Object item) {
      Contact contact = (Contact)item;
      Checks.checkParameter("it", contact);
      String digits = NameMatcher.digitsOnly(contact.number);
      // If the number has fewer digits than maxResults, takeLast keeps all of them.
      return NumberParser.spaceOut(StringsKt.takeLast(digits, this.maxResults));
   }
}
