package app.flash;

import android.content.pm.PackageInstaller;

public abstract class InstallSessionConfig {
    // 2 is USER_ACTION_NOT_REQUIRED.
    public static void skipUserAction(PackageInstaller.SessionParams sessionParams) {
        // setRequireUserAction exists only from API level 31, so callers must check the SDK
        // version first.
        sessionParams.setRequireUserAction(2);
    }
}
