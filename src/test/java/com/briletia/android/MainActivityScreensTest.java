/*
 * Robolectric tests that drive MainActivity through its profile screens as a user would, using
 * MainActivityUi's tap and await helpers against an in-process FlashBackend. They cover the
 * screen-vision switch, the usage counts, finding an update, one failed download and then a
 * successful install, and opening a saved history day. Each test signs in first with openSignedIn.
 * The update test moves the flash.server system property between a second backend and a path that
 * answers 404. It relies on ShadowInstallSession, set up through @Config, to hold the committed
 * install until the test answers it.
 */
package com.briletia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.flash.FlashHistory;
import app.flash.UpdateManager;

import backend.FlashBackend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** PERMISSIONS, USAGE, UPDATES, HISTORY and CONVERSATION. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInstallSession.class)
public class MainActivityScreensTest extends MainActivityUi {
    @Test
    public void screenVisionSwitchIsSaved() throws Exception {
        this.openSignedIn();
        this.tap("Profile");
        this.tap("Permissions");
        // The switch starts off. One click must both store the setting in FlashHistory and leave
        // the switch checked.
        assertFalse(this.switchOf("Screen vision").isChecked());
        this.switchOf("Screen vision").performClick();
        assertTrue(FlashHistory.isScreenFlashAllowed(this.activity));
        assertTrue(this.switchOf("Screen vision").isChecked());
    }

    @Test
    public void usageShowsTheCounts() throws Exception {
        this.openSignedIn();
        this.tap("Profile");
        this.tap("Usage");
        // Usage loads in the background, so the test waits for the total label before reading the
        // rows. The GET /api/flash/usage row exists because the server counts each signed-in call,
        // this one included, before it answers.
        this.await("total");
        assertTrue(this.shows("calls GET /api/flash/usage"));
    }

    @Test
    public void updateIsFoundAndInstalled() throws Exception {
        this.openSignedIn();
        // main(port, versionCode) is how the stand-in serves a newer version.json; it prints its address.
        final PrintStream out = System.out;
        // main reports its address only on System.out, so stdout is redirected while it starts.
        // The finally restores stdout even if startup throws.
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Port 0 picks a free port, and 27 makes this second server's version.json report
            // versionCode 27, where the server started before each test reports 26.
            FlashBackend.main(new String[]{"0", "27"});
        } finally {
            System.setOut(out);
        }
        final String server = printed.toString().replaceAll("(?s).*?(http://\\S+).*", "$1");
        System.setProperty("flash.server", server);
        this.tap("Profile");
        this.tap("App updates");
        this.tap("Check now");
        // 1.27 is the versionName that server builds from "1." plus its versionCode.
        this.await("Naya version (1.27) aaya hai.");
        // The user allows installs from Flash on the settings page and comes back: the update downloads. The first
        // download finds no APK, and the install session it opened is abandoned, not left staged; the retry installs.
        System.setProperty("flash.server", server + "/gone");
        this.tap("Allow from this source");
        final Application app = RuntimeEnvironment.getApplication();
        // The tap must open the system settings page where the user allows this app to install
        // packages.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(app).getNextStartedActivity().getAction());
        // Robolectric's package manager reports install permission only after this call. The pause
        // and resume then act as the return from settings.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        this.controller.pause().resume();
        this.await("Update fail hua: Download fail (404)");
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        System.setProperty("flash.server", server);
        this.tap("Update install karo");
        // Download and commit run off the main thread. This polls every 20 ms, for at most 10 s,
        // until ShadowInstallSession.commit has set waiting.
        for (long end = System.currentTimeMillis() + 10000L; ShadowInstallSession.waiting == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20L);
        }
        final ShadowInstallSession session = ShadowInstallSession.waiting;
        try (InputStream apk = new URL(System.getProperty("flash.server") + "/android/flash.apk").openStream()) {
            // The bytes written into the install session must equal the APK that the server serves
            // at that path.
            assertArrayEquals(apk.readAllBytes(), session.apk.toByteArray());
        }
        // The installer asks the user first; Flash opens its confirmation, and the user installs.
        this.controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(this.shows("Install popup me"));
        session.answer(true);
        // Delivers the success status the same way. After that, both static update fields must be
        // cleared.
        this.controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertNull(UpdateManager.statusMessage);
        assertNull(UpdateManager.cachedVersionInfo);
    }

    @Test
    public void historyListsASavedDayAndOpensIt() throws Exception {
        this.openSignedIn();
        // The history file is named by its start time in milliseconds and holds one JSON object
        // per message. Starting 2 s back keeps both messages' times close to now.
        final long start = System.currentTimeMillis() - 2000L;
        final File dir = FlashHistory.historyDir(this.activity);
        dir.mkdirs();
        Files.write(new File(dir, start + ".jsonl").toPath(), ("{\"u\":true,\"t\":\"Aaj mausam kaisa hai\",\"at\":" + start + "}\n"
                + "{\"u\":false,\"t\":\"Dhoop hai\",\"at\":" + (start + 5000L) + "}\n").getBytes(StandardCharsets.UTF_8));
        this.tap("History");
        assertTrue(this.shows("CHATS"));
        // Taps the row whose text contains "Aaj", which is the saved day's first message. Opening
        // the day must show both messages.
        this.tap("Aaj");
        assertTrue(this.shows("Aaj mausam kaisa hai"));
        assertTrue(this.shows("Dhoop hai"));
    }
}
