/*
 * Checks, using the service and app fields inherited from VoiceTestBase, that a started
 * FlashService runs in the foreground with the expected title, posts the failed wake-word model
 * download as the text of notification 1, and has already set the history session start, a
 * text-to-speech engine and a watchdog holding the microphone.
 */
package com.briletia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import app.flash.FlashHistory;

import org.junit.Test;

public class FlashServiceStartTest extends VoiceTestBase {
    @Test
    public void startRunsInForegroundWithHistorySessionAndWatchdog() {
        assertTrue(FlashService.serviceRunning);
        assertEquals("Flash sun raha hai", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The failed model download is announced in the notification.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Wake word load nahi hua. Bubble tap karke bolo.", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(FlashHistory.sessionStart);
        assertNotNull(service.tts);
        // The test does not wait or idle the looper, so micHeld must already be true as soon as
        // the start in the base class returns.
        assertTrue(service.watchdog.micHeld);
    }
}
