/*
 * Drives the app's self-update. checkForUpdate fetches version info on a new thread,
 * downloadUpdate starts a background install once cachedVersionInfo is set and install permission
 * is granted, and onInstallStatus turns installer broadcasts into status messages. All state is
 * static, so every instance shares one cache and one pair of checking and installing flags; while
 * either flag is set, a new check is refused. statusMessage is set before each listener call so
 * the listener can read it.
 */
package app.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import org.json.JSONObject;

import java.util.Objects;

public final class UpdateManager {
   /**
    * Static, so these outlive any single instance and are shared by all of them.
    */
   public static boolean checking;
   public static boolean installing;
   public static JSONObject cachedVersionInfo;
   /**
    * elapsedRealtime when the last check started; 0 means no check has run in this process.
    */
   public static long lastCheckMillis;
   public static String statusMessage;
   public final Activity activity;
   public final MainActivityAction listener;

   public UpdateManager(Activity activity, MainActivityAction listener) {
      super();
      this.activity = activity;
      this.listener = listener;
   }

   public final void checkForUpdate(boolean userRequested) {
      // A check or install in progress drops the request without notice, even when the user asked
      // for it.
      if (!checking && !installing) {
         checking = true;
         // Set when the check starts, so checkIfDue's 10-minute window counts from then, whatever
         // the outcome.
         lastCheckMillis = SystemClock.elapsedRealtime();
         if (userRequested) {
            statusMessage = "Check ho raha hai...";
            this.listener.invoke();
         }

         (new Thread(new UpdateCheckTask(this, userRequested))).start();
      }
   }

   public final boolean isAutoUpdateEnabled() {
      // Defaults to true when the preference was never saved.
      return this.activity.getSharedPreferences("flash_update", Context.MODE_PRIVATE).getBoolean("auto", true);
   }

   /**
    * True only when an update is cached, no install is running and the app may not yet request
    * package installs.
    */
   public final boolean needsInstallPermission() {
      JSONObject info = cachedVersionInfo;
      boolean needed = true;
      if ((info == null) || installing || this.activity.getPackageManager().canRequestPackageInstalls()) {
         needed = false;
      }

      return needed;
   }

   public final void onInstallStatus(Intent intent) {
      // A null intent or any other action is ignored.
      if (Objects.equals(intent != null ? intent.getAction() : null, "com.briletia.android.INSTALL_STATUS")) {
         // A broadcast whose installToken differs from the current session token is ignored, so
         // status from an older session cannot change state.
         if (Objects.equals(intent.getStringExtra("installToken"), UpdateInstaller.installSessionToken)) {
            // A missing status defaults to 1, which matches neither branch below and so is handled
            // as a failure.
            int status = intent.getIntExtra("android.content.pm.extra.STATUS", 1);
            if (status != -1) {
               // 0 is PackageInstaller success, and the cached info is cleared. Any other status
               // except -1 is a failure, reported with the installer's message.
               if (status != 0) {
                  // cachedVersionInfo is kept on failure, so a later downloadUpdate can start the
                  // install again.
                  installing = false;
                  StringBuilder message = new StringBuilder("Update nahi hua: ");
                  String detail = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
                  if (detail == null) {
                     detail = "";
                  }

                  message.append(detail);
                  statusMessage = message.toString();
               } else {
                  installing = false;
                  cachedVersionInfo = null;
                  statusMessage = null;
               }
            } else {
               // -1: the installer waits for the user to confirm
               Intent confirmIntent;
               // On API 33 and up the extra is read through IntentExtras; older versions use the
               // untyped getParcelableExtra.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                  confirmIntent = (Intent)IntentExtras.getIntentExtra(intent);
               } else {
                  confirmIntent = (Intent)intent.getParcelableExtra("android.intent.extra.INTENT");
               }

               if (confirmIntent != null) {
                  Intent launchIntent = confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  this.activity.startActivity(launchIntent);
               }

               // installing stays true while the confirmation screen is open.
               statusMessage = "Install popup me \"Update\" dabao.";
            }

            // Runs for every status from the current session, whichever branch was taken.
            this.listener.invoke();
         }
      }
   }

   public final void downloadUpdate() {
      JSONObject info = cachedVersionInfo;
      if (info != null) {
         if (!installing) {
            // Falls back to versionCode as text when versionName is absent, for example
            // versionCode 42 gives "42". optInt returns 0 when both are missing.
            String versionName = info.optString("versionName", String.valueOf(info.optInt("versionCode")));
            // Without install permission installing stays false, so a later call shows the
            // permission message again instead of downloading.
            if (!this.activity.getPackageManager().canRequestPackageInstalls()) {
               statusMessage = Strings.concat3("Naya version (", versionName, ") aaya hai. Neeche button se \"Allow from this source\" on karo.");
               this.listener.invoke();
            } else {
               // installing is set before the thread starts, so a second call in the meantime
               // returns early.
               installing = true;
               statusMessage = Strings.concat3("Naya version (", versionName, ") download ho raha hai...");
               this.listener.invoke();
               (new Thread(new BackgroundTask(this, info, 3))).start();
            }
         }
      }
   }

   public final Intent buildUnknownSourcesIntent() {
      // Opens the per-app "install unknown apps" settings screen for this package.
      return new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.activity.getPackageName()));
   }

   // Installs a known update when auto-update is on, otherwise checks at most every 10 minutes
   public final void checkIfDue() {
      // With an update already known, no new check is made, even when auto-update is off.
      if (cachedVersionInfo != null) {
         if (this.isAutoUpdateEnabled()) {
            this.downloadUpdate();
         }

      } else {
         long now = SystemClock.elapsedRealtime();
         long lastCheck = lastCheckMillis;
         // A lastCheck of 0 means no check has run yet. Otherwise, a check started at 1,000,000 ms
         // lets the next one run from 1,600,000 ms.
         if (now - lastCheck >= 600000L || lastCheck == 0L) {
            this.checkForUpdate(false);
         }

      }
   }
}
