/*
 * Walks VoiceCommandHandler.handleNotifications through three states: no notification access,
 * access granted with no connected listener, and a connected FlashNotificationListener. In the
 * last state, Robolectric's shadow supplies the active notifications. Destroying the listener
 * brings back the not-connected reply, so the handler follows the listener's lifecycle, not just
 * the access grant.
 */
package app.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.briletia.android.FlashNotificationListener;
import com.briletia.android.FlashService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** "Notifications padho": read through the connected FlashNotificationListener. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReadOutTest {
    /**
     * Builds a notification posted by pkg, with at serving as both the id and the post time.
     * ongoing and summary set the flags the reader filters on. All share group g, so a summary is
     * a real group summary.
     */
    private static StatusBarNotification posted(FlashService service, String pkg, long at, String title, String text, boolean ongoing, boolean summary) {
        Notification notification = new Notification.Builder(service, "c").setContentTitle(title).setContentText(text)
                .setOngoing(ongoing).setGroup("g").setGroupSummary(summary).build();
        return new StatusBarNotification(pkg, pkg, (int) at, null, 0, 0, 0, notification, Process.myUserHandle(), at);
    }

    @Test
    public void readsOtherAppsNewestFirstOnlyWhileTheListenerIsConnected() {
        FlashService service = Robolectric.buildService(FlashService.class).get();
        VoiceCommandHandler handler = new VoiceCommandHandler(service);

        // Without notification access the reply opens the listener's access screen.
        ChatReply denied = handler.handleNotifications("notifications padho");
        // Denied access returns a CommandAction instead of an answer; invoking it starts the
        // settings intent checked next.
        assertEquals(5, ((CommandAction) denied.action).action);
        denied.action.invoke();
        Intent settings = shadowOf(service).getNextStartedActivity();
        assertEquals("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS", settings.getAction());
        assertEquals(new ComponentName(service, FlashNotificationListener.class).flattenToString(),
                settings.getStringExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME"));

        // Granting access through the shadow NotificationManager is not enough while no listener
        // instance has connected.
        shadowOf(service.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(service, FlashNotificationListener.class), true);
        String notConnected = "Notification access mil gaya hai par service abhi judi nahi. Flash ek baar band karke dobara start karo.";
        assertEquals(notConnected, handler.handleNotifications("notifications padho").reply);

        ServiceController<FlashNotificationListener> controller = Robolectric.buildService(FlashNotificationListener.class).create();
        FlashNotificationListener listener = controller.get();
        // The test calls onListenerConnected itself before posting; the read below depends on the
        // connected listener.
        listener.onListenerConnected();
        String longText = "Aapke khate se 500 rupaye kate gaye hain, agar ye aapne nahi kiya to turant bank ko call karein aur card block karayein";
        shadowOf(listener).addActiveNotification(posted(service, "com.whatsapp", 1000L, "Ravi", "Kal milte hain", false, false));
        shadowOf(listener).addActiveNotification(posted(service, "in.bank.app", 3000L, "Bank", longText, false, false));
        shadowOf(listener).addActiveNotification(posted(service, "com.music", 4000L, "Gaana", "Chal raha hai", true, false));
        shadowOf(listener).addActiveNotification(posted(service, "com.whatsapp", 5000L, "2 chats", "summary", false, true));
        shadowOf(listener).addActiveNotification(posted(service, service.getPackageName(), 6000L, "Flash", "sun raha hai", false, false));

        // Of the five posted, only two are read: the ongoing music one, the WhatsApp group summary
        // and Flash's own package are dropped. Bank at 3000 comes before Ravi at 1000, newest
        // first. Its text is cut to the first 90 characters plus a full stop.
        ChatReply read = handler.handleNotifications("notifications padho");
        assertTrue(read.reply, read.reply.startsWith("2 notifications hain. "));
        int bank = read.reply.indexOf("Bank: " + longText.substring(0, 90) + ".");
        assertTrue(read.reply, bank > 0 && bank < read.reply.indexOf("Ravi: Kal milte hain."));
        assertFalse(read.reply, read.reply.contains("Gaana") || read.reply.contains("summary") || read.reply.contains("sun raha"));
        // Spoken with the phone's own voice and kept out of chat sync.
        assertTrue(read.isFinal);

        controller.destroy();
        // After destroy, the handler no longer sees a connected listener, though access is still
        // granted.
        assertEquals(notConnected, handler.handleNotifications("notifications padho").reply);
    }
}
