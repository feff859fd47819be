/*
 * Result of parsing a spoken request: the raw transcript, an action name and a map of extracted
 * fields. getField reads one field and falls back to an empty string, and KNOWN_FIELD_NAMES lists
 * the nine field names the type knows about.
 */
package app.flash;

import kotlin.collections.CollectionsKt;
import runtime.Checks;

import java.util.List;
import java.util.Map;

public final class Understanding {
   public final String transcript;
   public final String action;
   public final Map fields;
   public static final List KNOWN_FIELD_NAMES = CollectionsKt.listOf(new String[]{"name", "app", "text", "query", "setting", "state", "value", "time", "reply"});

   public Understanding(String transcript, String action, Map fields) {
      Checks.checkParameter("transcript", transcript);
      this.transcript = transcript;
      this.action = action;
      this.fields = fields;
   }

   /**
    * A missing key and a null value both give "". A non-String value in the map throws
    * ClassCastException because of the cast.
    */
   public final String getField(String key) {
      String value = (String)this.fields.get(key);
      if (value == null) {
         value = "";
      }

      return value;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Understanding)) {
         return false;
      } else {
         Understanding understanding = (Understanding)other;
         if (!Checks.isEqual(this.transcript, understanding.transcript)) {
            return false;
         } else if (!Checks.isEqual(this.action, understanding.action)) {
            return false;
         } else if (!Checks.isEqual(this.fields, understanding.fields)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Dereferences action and fields, so both must be non-null for hashing, while equals accepts
    * nulls.
    */
   public int hashCode() {
      return (this.transcript.hashCode() * 31 + this.action.hashCode()) * 31 + this.fields.hashCode();
   }

   public String toString() {
      return "Understanding(transcript=" + this.transcript + ", action=" + this.action + ", fields=" + this.fields + ")";
   }
}
