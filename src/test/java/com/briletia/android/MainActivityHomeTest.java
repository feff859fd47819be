/*
 * Covers the signed-in home screen: starting Flash, stopping it, the path taken when the wake-word
 * model cannot load, the profile menu rows, and logging out. The start tests grant permissions and
 * preset preferences so no prompt gets in the way. They point the flash.server property at an
 * unreachable local port so no model is downloaded. Robolectric only records a started service, so
 * each test builds FlashService itself from the intent the activity started; the intent's
 * resultCode carries the screen-capture consent.
 */
package com.briletia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** HOME: starting and stopping Flash, wake-word training, the profile menu and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHomeTest extends MainActivityUi {
    /**
     * Grants the runtime permissions that starting Flash uses, so the tap is not held up by a
     * permission request.
     */
    private static void grantStartPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.READ_CONTACTS", "android.permission.CALL_PHONE", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.POST_NOTIFICATIONS");
    }

    /** Start Flash tapped on HOME, with start's permissions granted, training done and screen vision answered. */
    private Application tapStartFlash(boolean screenVisionAllowed) throws Exception {
        grantStartPermissions();
        final Application app = RuntimeEnvironment.getApplication();
        // Marks wake-word enrollment done, so the tap starts the service instead of training the
        // wake word.
        app.getSharedPreferences("wake_learning", Context.MODE_PRIVATE).edit().putBoolean("enroll_done", true).apply();
        // Marks the screen-vision question as answered; allowed decides whether the tap first asks
        // the system for capture consent.
        app.getSharedPreferences("flash_screen", Context.MODE_PRIVATE).edit().putBoolean("asked", true).putBoolean("allowed", screenVisionAllowed).apply();
        this.openSignedIn();
        // No model download, so the service never reaches Vosk's native library.
        System.setProperty("flash.server", "http://127.0.0.1:9");
        this.tap("Start Flash");
        return app;
    }

    @Test
    public void startAndStopFlash() throws Exception {
        final Application app = this.tapStartFlash(false);
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FlashService.class.getName(), started.getComponent().getClassName());
        // 0 is Activity.RESULT_CANCELED, while the default of -1 equals RESULT_OK, so this fails
        // if the extra is missing or claims consent.
        assertEquals(0, started.getIntExtra("resultCode", -1));
        // startCommand(0, 1) passes no flags and start id 1.
        final ServiceController<FlashService> service = Robolectric.buildService(FlashService.class, started).create().startCommand(0, 1);
        assertTrue(FlashService.serviceRunning);
        // Idling 600 ms lets delayed main-thread work posted during start run before Stop is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        this.tap("Stop Flash");
        assertEquals(FlashService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop request is only recorded, so the test destroys the service itself, after which
        // serviceRunning must be false.
        service.destroy();
        assertFalse(FlashService.serviceRunning);
        // Once the service is gone and the looper has idled, the home button must read Start Flash
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(this.shows("Start Flash"));
    }

    @Test
    public void startWithScreenVisionAllowedCapturesOnceConsented() throws Exception {
        final Application app = this.tapStartFlash(true);
        // The system's consent, answered "Start now".
        shadowOf(this.activity).receiveResult(shadowOf(this.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, AppConsole.projectionData());
        // The service starts only after consent, and its resultCode must now be RESULT_OK (-1),
        // which differs from the default of 0.
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Activity.RESULT_OK, started.getIntExtra("resultCode", 0));
        final ServiceController<FlashService> service = Robolectric.buildService(FlashService.class, started).create().startCommand(0, 1);
        assertTrue(FlashService.serviceRunning);
        // screenActive and a virtual display named flash-screen show that the service turned the
        // consent data into a screen capture.
        assertTrue(service.get().screenActive);
        assertEquals("flash-screen", service.get().virtualDisplay.getDisplay().getName());
        service.destroy();
    }

    @Test
    public void trainingReportsAModelThatCannotLoad() throws Exception {
        // Enrollment is not marked done here, so Start Flash leads to wake-word training, which
        // needs the model.
        grantStartPermissions();
        this.openSignedIn();
        // The model host can't be reached.
        System.setProperty("flash.server", "http://127.0.0.1:9");
        this.tap("Start Flash");
        this.await("Model load nahi hua: ");
        // After the failed load no recognizer is kept, and HOME still offers Start Flash.
        assertNull(this.activity.wakeRecognizer);
        assertTrue(this.shows("Start Flash"));
        // The debug log on HOME has the engine's line too.
        assertTrue(this.shows("Wake-word model download ho raha hai"));
    }

    @Test
    public void profileMenuListsItsRows() throws Exception {
        this.openSignedIn();
        this.tap("Profile");
        // Each row is passed as the assertion message, so a failure names the row that is missing.
        for (String row : new String[]{"Asha", EMAIL, "Manage account", "Permissions", "Billing", "Usage", "App updates", "Log out"}) {
            assertTrue(row, this.shows(row));
        }
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        this.openSignedIn();
        this.tap("Profile");
        this.tap("Log out");
        assertTrue(this.shows("Log in \u2192"));
        // Logging out also clears the saved token.
        assertNull(this.token());
    }
}
