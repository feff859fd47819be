package com.briletia.android;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener Flash is given access to. While the system keeps it connected,
 * instance holds it, so the notification read-out can list the active notifications.
 */
public final class FlashNotificationListener extends NotificationListenerService {
    public static volatile NotificationListenerService instance;

    @Override // android.service.notification.NotificationListenerService
    public final void onListenerConnected() {
        super.onListenerConnected();
        instance = this;
    }

    @Override // android.service.notification.NotificationListenerService
    public final void onListenerDisconnected() {
        super.onListenerDisconnected();
        instance = null;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
