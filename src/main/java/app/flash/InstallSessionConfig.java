package app.flash;

import android.content.pm.PackageInstaller;

public abstract class InstallSessionConfig {
    public static void skipUserAction(PackageInstaller.SessionParams sessionParams) {
        // setRequireUserAction exists only from API level 31, so callers must check the SDK
        // version first.
        sessionParams.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
