package app.flash;

public final class ReplyAction extends FlashUtilsKt {
   public final String text;

   /**
    * Stores the reply text as given, without checks.
    */
   public ReplyAction(String text) {
      this.text = text;
   }
}
