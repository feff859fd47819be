/*
 * Produces English display labels for days and time ranges. formatDay names today "Aaj" and
 * yesterday "Kal" and formats other dates with the weekday-date pattern. formatRange gives the
 * clock-time span of a HistoryFile from its first to its last chat line.
 */
package app.flash;

import kotlin.collections.CollectionsKt;
import runtime.Checks;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public abstract class DateFormatter {
   public static final DateTimeFormatter timeFormatter;
   public static final DateTimeFormatter dateFormatter;

   /**
    * "Today" is read from the system clock on each call, so the same date can get a different
    * label later.
    */
   public static final String formatDay(LocalDate date) {
      LocalDate today = LocalDate.now();
      String label;
      if (Checks.isEqual(date, today)) {
         label = "Aaj";
      } else if (Checks.isEqual(date, today.minusDays(1L))) {
         label = "Kal";
      } else {
         label = dateFormatter.format(date);
         Checks.checkExpression("format(...)", label);
      }

      return label;
   }

   /**
    * With no lines, both ends fall back to file.timestamp and the result is a single time. Ends in
    * the same minute also collapse: 9:05 AM and 9:05 AM give "9:05 AM", while 9:05 AM and 9:40 AM
    * give "9:05 AM – 9:40 AM".
    */
   public static final String formatRange(HistoryFile file) {
      ChatLine first = (ChatLine)CollectionsKt.firstOrNull(file.lines);
      long time;
      if (first == null) {
         time = file.timestamp;
      } else {
         time = first.timestamp;
      }

      // Converts to the device's current time zone, so the same timestamps can render differently
      // after a zone change.
      ZonedDateTime start = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault());
      DateTimeFormatter formatter = timeFormatter;
      String startText = formatter.format(start);
      ChatLine last = file.lines.isEmpty() ? null : file.lines.get(file.lines.size() - 1);
      if (last == null) {
         time = file.timestamp;
      } else {
         time = last.timestamp;
      }

      String endText = formatter.format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()));
      String range;
      if (Checks.isEqual(startText, endText)) {
         Checks.checkNotNull(startText);
         range = startText;
      } else {
         range = startText + " \u2013 " + endText;
      }

      return range;
   }

   static {
      // Locale.ENGLISH fixes the month, weekday and AM/PM names whatever the device locale is.
      Locale locale = Locale.ENGLISH;
      timeFormatter = DateTimeFormatter.ofPattern("h:mm a", locale);
      dateFormatter = DateTimeFormatter.ofPattern("EEE, d MMM yyyy", locale);
   }
}
