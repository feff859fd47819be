package app.flash;

public final class DigitsAction extends FlashUtilsKt {
   public final String digits;

   /**
    * Stores the spoken digits that matched no option, as given, without checks.
    */
   public DigitsAction(String digits) {
      this.digits = digits;
   }
}
