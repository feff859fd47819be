/*
 * Fetches the latest version info on the thread it runs on, and any thrown error is wrapped in a
 * Result.Failure instead of escaping. It then posts the result and the force flag to the
 * activity's UI thread as DispatchTask kind 1.
 */
package app.flash;

import core.Result;

public final class UpdateCheckTask implements Runnable {
   public final UpdateManager owner;
   public final boolean force;

   public UpdateCheckTask(UpdateManager owner, boolean force) {
      this.owner = owner;
      this.force = force;
   }

   @Override
   public final void run() {
      Object result;
      try {
         result = UpdateInstaller.fetchLatestVersionInfo();
      } catch (Throwable e) {
         result = new Result.Failure(e);
      }

      UpdateManager owner = this.owner;
      owner.activity.runOnUiThread(new DispatchTask(result, owner, this.force, 1));
   }
}
