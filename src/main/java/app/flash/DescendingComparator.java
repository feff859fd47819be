/*
 * Sorts one of four item types, picked by the kind given at construction. Kind 0 puts HistoryFile
 * entries newest timestamp first and kind 1 orders b.b_2 values by their b field, highest first.
 * Kind 2 puts files oldest first, and any other kind puts notifications with the latest post time
 * first.
 */
package app.flash;

import android.service.notification.StatusBarNotification;

import kotlin.Pair;

import java.io.File;
import java.util.Comparator;

public final class DescendingComparator implements Comparator {
   public final int kind;

   public DescendingComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(Object first, Object second) {
      // The descending cases pass second before first. Each case casts both arguments, so a list
      // of the wrong type for the kind throws ClassCastException.
      switch (this.kind) {
         case 0:
            return FlashUtilsKt.compareTo(((HistoryFile)second).timestamp, ((HistoryFile)first).timestamp);
         case 1:
            return FlashUtilsKt.compareTo((Integer)((b.b_2)second).b, (Integer)((b.b_2)first).b);
         case 2:
            // Files sort oldest first
            return FlashUtilsKt.compareTo(((File)first).lastModified(), ((File)second).lastModified());
         default:
            return FlashUtilsKt.compareTo(((StatusBarNotification)second).getPostTime(), ((StatusBarNotification)first).getPostTime());
      }
   }
}
