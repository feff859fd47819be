package com.briletia.android;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

/**
 * The system installer's part of a PackageInstaller session: it keeps what the app writes and, on
 * commit, asks the user first (STATUS_PENDING_USER_ACTION with the confirmation intent), then
 * reports the user's answer to the app's status receiver.
 */
@Implements(PackageInstaller.Session.class)
public class ShadowInstallSession extends ShadowPackageInstaller.ShadowSession {
    /** The committed session whose install the user hasn't answered yet, or null. */
    public static ShadowInstallSession waiting;
    public final ByteArrayOutputStream apk = new ByteArrayOutputStream();
    private IntentSender statusReceiver;

    @Override
    @Implementation
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
        return this.apk;
    }

    @Override
    @Implementation
    protected void commit(IntentSender statusReceiver) {
        this.statusReceiver = statusReceiver;
        this.report(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL")));
        waiting = this;
    }

    /** The user's answer to "install the update?": installed, or refused as Android reports it. */
    public void answer(boolean install) {
        waiting = null;
        this.report(install ? new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                : new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_ABORTED)
                        .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_FAILED_ABORTED: User rejected permissions"));
    }

    private void report(Intent status) {
        try {
            this.statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0, status, null, null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }
}
