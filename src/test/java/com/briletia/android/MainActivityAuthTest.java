/*
 * Runs the signed-out screens of MainActivity end to end: log in, the server's error message,
 * checks on empty fields, the device limit, sign-up with an emailed code, and password reset.
 * Codes that the app's requests cause to be mailed are read back with backend.lastCode and typed
 * in. A test succeeds when the home screen's "Start Flash" appears and token() returns a value,
 * and in some tests when the server's sessions or profile match.
 */
package com.briletia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.flash.FlashApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-out steps: log in, device limit, sign up with its code, forgot/reset password. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAuthTest extends MainActivityUi {
    /**
     * The email is padded with spaces, so each successful login also shows that the app trims the
     * address before sending it.
     */
    private void logIn(String password) {
        this.type("you@example.com", " " + EMAIL + " ");
        this.type("Password", password);
        this.tap("Log in \u2192");
    }

    @Test
    public void logInOpensHome() throws Exception {
        this.createAccount("Old phone");
        this.open();
        this.logIn(PASSWORD);
        this.await("Start Flash");
        assertNotNull(this.token());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        this.createAccount("Old phone");
        this.open();
        this.logIn("not-the-password");
        this.await("Wrong email or password.");
        assertNull(this.token());
        // The button must be enabled again after the failed call, so the user can retry.
        assertTrue(this.find("Log in \u2192").isEnabled());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        this.open();
        this.tap("Log in \u2192");
        assertTrue(this.shows("Enter your email and password."));
        // Forgot password with a blank email gives its own message, separate from the login one.
        this.tap("Forgot password?");
        assertTrue(this.shows("Enter your email first, then tap Forgot password."));
    }

    @Test
    public void deviceLimitLogsOutAnotherDeviceWithTheMailedCode() throws Exception {
        this.createAccount("Old phone");
        // With "Old phone" and "Tablet" already signed in, the app's own login is expected to hit
        // the device limit.
        FlashApi.request("POST", "/api/flash/login", new JSONObject().put("email", EMAIL).put("password", PASSWORD).put("device", "Tablet"), null);
        this.open();
        this.logIn(PASSWORD);
        this.await("Kaunsa device logout karna hai?");
        assertTrue(this.shows("Old phone  ("));
        // Tapping before an OTP is typed must not log in; the screen asks for a device and the
        // code instead.
        this.tap("Logout karke login karo");
        assertTrue(this.shows("Device chuno aur OTP daalo."));
        this.type("Email pe aaya OTP", this.backend.lastCode(EMAIL));
        this.tap("Logout karke login karo");
        this.await("Start Flash");
        // Two sessions remain and one is "Tablet", so the device logged out was "Old phone".
        final JSONObject sessions = FlashApi.request("GET", "/api/flash/sessions", null, this.token());
        assertEquals(2, sessions.getJSONArray("sessions").length());
        assertTrue(sessions.toString().contains("Tablet"));
    }

    @Test
    public void signUpThenVerifyTheCode() throws Exception {
        this.open();
        this.tapLink("Create account");
        this.type("Your name", "Asha");
        this.type("you@example.com", EMAIL);
        // The sign-up checks run in order, first the password length and then acceptance of the
        // terms, and each blocks the request until it is fixed.
        this.type("At least 8 characters", "short");
        this.tap("Create account \u2192");
        assertTrue(this.shows("Password must be at least 8 characters."));
        this.type("At least 8 characters", PASSWORD);
        this.tap("Create account \u2192");
        assertTrue(this.shows("Please accept the Terms of Service and Privacy Policy."));
        this.tap("I accept the");
        this.tap("Create account \u2192");
        this.await("Verify your email");
        // Only the prefix of the resend countdown is matched, because the seconds shown keep
        // changing.
        assertTrue(this.shows("Resend code in 0:"));
        // Tapping with no code typed must show the 6-digit prompt.
        this.tap("Verify and continue \u2192");
        assertTrue(this.shows("Enter the 6-digit code from your email."));
        this.typeCode(this.backend.lastCode(EMAIL));
        this.tap("Verify and continue \u2192");
        this.await("Start Flash");
        assertEquals("Asha", this.me().getString("name"));
        // Sign-up also runs the device check: the screen reports it, the "flash" preferences keep
        // device_verified, and the backend marks the token's device as verified.
        assertTrue(this.shows("Device check pass"));
        assertTrue(this.activity.getSharedPreferences("flash", Context.MODE_PRIVATE).getBoolean("device_verified", false));
        assertTrue(this.backend.deviceVerified(this.token()));
    }

    @Test
    public void forgotThenResetPassword() throws Exception {
        this.createAccount("Old phone");
        this.open();
        this.type("you@example.com", EMAIL);
        this.tap("Forgot password?");
        // The reset screen names the email that the code was sent to.
        this.await("Enter the code sent to " + EMAIL);
        this.typeCode(this.backend.lastCode(EMAIL));
        this.type("At least 8 characters", "new-secret-2");
        this.tap("Reset password");
        this.await("Password changed. Log in with your new password.");
        this.logIn("new-secret-2");
        this.await("Start Flash");
    }
}
