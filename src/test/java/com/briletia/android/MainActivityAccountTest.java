/*
 * Drives the account screen of MainActivity through the MainActivityUi helpers and confirms each
 * change on the server with FlashApi calls, not only on screen. Each test signs in, reaches the
 * screen with openAccount, acts by tapping and typing, then polls or awaits until the server or
 * the view shows the result. The tests cover listing and logging out another device, saving the
 * child-mode switch, clearing the remembered context, and deleting the account after a password
 * check.
 */
package com.briletia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.flash.ApiException;
import app.flash.FlashApi;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ACCOUNT: profile and devices, removing a device, child mode, clearing the context, deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAccountTest extends MainActivityUi {
    /**
     * Opens the screen from the profile menu and waits for its DEVICES heading, so later lookups
     * run only after the screen has loaded.
     */
    private void openAccount() {
        this.tap("Profile");
        this.tap("Manage account");
        this.await("DEVICES");
    }

    @Test
    public void loadsProfileAndDevicesAndRemovesOne() throws Exception {
        this.createAccount("Old phone");
        // Logs in again as "Test phone" and saves that session, so the app opens as this device
        // while "Old phone" from createAccount stays listed as another session.
        FlashApi.saveSession(RuntimeEnvironment.getApplication(), FlashApi.request("POST", "/api/flash/login",
                new JSONObject().put("email", EMAIL).put("password", PASSWORD).put("device", "Test phone"), null));
        this.open();
        this.openAccount();
        assertTrue(this.shows("free"));
        assertTrue(this.shows("Old phone"));
        assertTrue(this.shows("Ye device"));
        // Logging out the other device leaves exactly one session on the server, the one saved for
        // this device.
        this.tap("Logout");
        this.awaitGone("Old phone");
        assertEquals(1, FlashApi.request("GET", "/api/flash/sessions", null, this.token()).getJSONArray("sessions").length());
    }

    @Test
    public void childModeSwitchIsSaved() throws Exception {
        this.openSignedIn();
        this.openAccount();
        this.switchOf("Child mode").performClick();
        // The click does not wait for the save, so the test polls the server's profile every 20 ms
        // for up to 10 seconds before asserting.
        final long end = System.currentTimeMillis() + 10000L;
        while (!this.me().getBoolean("childMode") && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        assertTrue(this.me().getBoolean("childMode"));
        this.await("Child mode");
        assertTrue(this.switchOf("Child mode").isChecked());
    }

    @Test
    public void clearContextEmptiesTheRememberedText() throws Exception {
        this.openSignedIn();
        // The context is stored on the server before the screen opens, so the screen has to load
        // it from there.
        FlashApi.post("/api/flash/user-context", new JSONObject().put("userContext", "Likes cricket"), this.token());
        this.openAccount();
        assertTrue(this.shows("Likes cricket"));
        this.tap("Clear context");
        this.awaitGone("Likes cricket");
        // After clearing, the profile still has a userContext field, holding an empty string.
        assertEquals(0, this.me().getString("userContext").length());
    }

    @Test
    public void deleteAccountNeedsThePasswordThenWipesAndSignsOut() throws Exception {
        this.openSignedIn();
        this.openAccount();
        this.tap("Account delete karo");
        this.tap("Permanently delete");
        // The first tap with no password must show the validation message and delete nothing.
        assertTrue(this.shows("Password daalna zaroori hai."));
        this.type("Confirm karne ke liye password daalo", PASSWORD);
        this.tap("Permanently delete");
        // Loops while a token is still saved, idling the main looper 100 ms at a time so posted UI
        // work runs, for up to 10 seconds.
        final long end = System.currentTimeMillis() + 10000L;
        while (this.token() != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20L);
        }
        assertNull(this.token());
        assertTrue(this.shows("Log in \u2192"));
        // Logging in with the old credentials must fail with status 401, which shows the account
        // is gone on the server and not just signed out on the device.
        try {
            FlashApi.request("POST", "/api/flash/login", new JSONObject().put("email", EMAIL).put("password", PASSWORD), null);
            fail("the account still exists");
        } catch (ApiException gone) {
            assertEquals(401, gone.statusCode);
        }
    }
}
