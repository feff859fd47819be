package app.flash

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import com.briletia.android.MainActivity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

object UpdateInstaller {
  /** Random per-process token sent along with the install status intent. */
  @JvmField val installSessionToken: String = UUID.randomUUID().toString()

  /**
   * Fetches `android/version.json` from the backend. Returns the parsed manifest if its
   * `versionCode` is above 26, or null otherwise. Throws on network / server error.
   */
  @Throws(IOException::class, JSONException::class)
  @JvmStatic fun fetchLatestVersionInfo(): JSONObject? {
    val manifest = URL(FlashApi.baseUrl() + "/android/version.json")
      .openConnection() as HttpURLConnection
    val parsed = try {
      manifest.connectTimeout = 8_000; manifest.readTimeout = 8_000
      manifest.useCaches = false
      if (manifest.responseCode != HttpURLConnection.HTTP_OK)
        error("Server error (${manifest.responseCode})")
      manifest.inputStream.bufferedReader().use { it.readText() }.let { JSONObject(it) }
    } finally { manifest.disconnect() }
    // optInt yields 0 for a missing or non-numeric versionCode, so such a manifest is dropped the
    // same way as an old one.
    return parsed.takeIf { it.optInt("versionCode") > 26 }
  }

  /**
   * Streams the update APK into a `PackageInstaller` session and commits it; the install status
   * is delivered to [MainActivity]. Must be called from a background thread — opens HTTP +
   * writes bytes synchronously.
   */
  @Throws(IOException::class)
  @JvmStatic fun installApk(activity: Activity, info: JSONObject) {
    val packageInstaller = activity.packageManager.packageInstaller
    val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
    params.setAppPackageName(activity.packageName)
    // Extra session options that only exist on Android 12+.
    if (Build.VERSION.SDK_INT >= 31) InstallSessionConfig.skipUserAction(params)
    val session = packageInstaller.openSession(packageInstaller.createSession(params))
    // use closes the session after commit; a failed download abandons it first, so its staged data
    // doesn't stay on the device.
    session.use { s ->
      (URL(FlashApi.baseUrl() + "/android/${info.optString("apk", "flash.apk")}")
        .openConnection() as HttpURLConnection).also { conn ->
          try {
            conn.connectTimeout = 15_000; conn.readTimeout = 60_000
            if (conn.responseCode != HttpURLConnection.HTTP_OK) error("Download fail (${conn.responseCode})")
            conn.inputStream.use { inp ->
              s.openWrite("flash.apk", 0, conn.contentLengthLong).use { out ->
                inp.copyTo(out); s.fsync(out)
              }
            }
          } catch (e: Throwable) { s.abandon(); throw e } finally { conn.disconnect() }
        }
      // Android 12+ requires an explicit mutability flag, and the installer must be able to add
      // its status extras to this intent.
      val mutableFlag = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
      val intent = Intent(activity, MainActivity::class.java)
        .setAction("com.briletia.android.INSTALL_STATUS").putExtra("installToken", installSessionToken)
      // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and overwrites
      // its extras with this token.
      val pi = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or mutableFlag)
      s.commit(pi.intentSender)
    }
  }
}
