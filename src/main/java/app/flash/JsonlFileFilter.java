/*
 * Accepts only files whose name ends in ".jsonl", matched case-sensitively; both branches run the
 * same test, so the kind never changes the result.
 */
package app.flash;

import java.io.File;
import java.io.FileFilter;

public final class JsonlFileFilter implements FileFilter {
   public final int kind;

   public JsonlFileFilter(int kind) {
      this.kind = kind;
   }

   @Override
   public final boolean accept(File file) {
      switch (this.kind) {
         case 0: {
            String name = file.getName();
            return name.endsWith(".jsonl");
         }
         default: {
            String name = file.getName();
            return name.endsWith(".jsonl");
         }
      }
   }
}
