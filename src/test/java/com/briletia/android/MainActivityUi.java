/*
 * Base class for MainActivity Robolectric tests. Each test gets a fresh FlashBackend on a free
 * loopback port, the app is pointed at it through the flash.server system property, and static app
 * state is reset. The helpers act like a user: views() flattens the visible view tree of the
 * newest showing dialog and of the activity, and find, tap, field, switchOf and tapLink search
 * that list by shown text, hint or content description. tap and typeCode drain the main looper
 * afterwards, while await and awaitGone also sleep so background threads can post their results. A
 * test must call open or openSignedIn before any lookup, because views() reads this.activity.
 */
package com.briletia.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.flash.ClickSpan;
import app.flash.FlashApi;
import app.flash.UpdateManager;

import backend.FlashBackend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared helper of the MainActivity tests: the backend stand-in, and finding, typing and tapping as a user would. */
public abstract class MainActivityUi {
    protected static final String EMAIL = "asha@example.com";
    protected static final String PASSWORD = "secret-pass-1";

    protected FlashBackend backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        this.backend = FlashBackend.start(0);
        System.setProperty("flash.server", this.backend.baseUrl());
        AppConsole.keystore();
        // Static fields persist between tests run in the same Robolectric sandbox. They are reset
        // here so that one test's service or update state does not carry into the next.
        FlashService.serviceRunning = false;
        UpdateManager.cachedVersionInfo = null;
        UpdateManager.statusMessage = null;
        // A check counts as just done, so onResume starts none on its own.
        UpdateManager.lastCheckMillis = Math.max(1L, SystemClock.elapsedRealtime());
    }

    @After
    public void stopBackend() {
        this.backend.stop();
        System.clearProperty("flash.server");
    }

    /** A verified account on the stand-in; returns its session reply. */
    protected JSONObject createAccount(String device) throws Exception {
        // register makes the server store a six-digit code, and lastCode reads it back from the
        // server's memory. Verifying with that code marks the account verified and returns a new
        // session with its token and user. Each test has its own backend, so reusing EMAIL never
        // collides.
        FlashApi.register("Asha", EMAIL, "", PASSWORD);
        return FlashApi.request("POST", "/api/flash/register/verify",
                new JSONObject().put("email", EMAIL).put("otp", this.backend.lastCode(EMAIL)).put("device", device), null);
    }

    /** Opens the app already signed in to a new account. */
    protected MainActivity openSignedIn() throws Exception {
        final JSONObject session = this.createAccount("Test phone");
        // The session is saved before the activity is built, which is what makes the activity open
        // signed in.
        FlashApi.saveSession(RuntimeEnvironment.getApplication(), session);
        return this.open();
    }

    protected MainActivity open() {
        // setup() runs create, start, postCreate, resume and visible, so the views exist when it
        // returns.
        this.controller = Robolectric.buildActivity(MainActivity.class).setup();
        this.activity = this.controller.get();
        return this.activity;
    }

    protected String token() {
        return FlashApi.getToken(this.activity);
    }

    /** The views on screen: the latest showing dialog first, then the activity. */
    protected List<View> views() {
        final List<View> found = new ArrayList<>();
        // Only the newest dialog is searched. An older dialog still open beneath it is not
        // searched.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Dialog views come first, so a label that appears in both places matches the dialog's
            // view.
            collect(dialog.getWindow().getDecorView(), found);
        }
        collect(this.activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        // An invisible or gone view drops its whole subtree, so hidden parts of the layout never
        // match.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        found.add(view);
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    /** A view whose text contains the given text, or whose description is it; null if none. */
    protected View find(String text) {
        for (View view : this.views()) {
            // && binds tighter than ||. Shown text need only contain the string, but the content
            // description must equal it exactly. EditTexts are skipped so that typed input never
            // counts as shown text.
            if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().contains(text)
                    || text.equals(view.getContentDescription())) {
                return view;
            }
        }
        return null;
    }

    protected boolean shows(String text) {
        return this.find(text) != null;
    }

    protected EditText field(String hint) {
        for (View view : this.views()) {
            // The hint must match exactly. Hintless fields such as code boxes are skipped here.
            if (view instanceof EditText && ((EditText) view).getHint() != null && hint.equals(((EditText) view).getHint().toString())) {
                return (EditText) view;
            }
        }
        // fail throws, so the return below is never reached.
        fail("no field with hint " + hint);
        return null;
    }

    protected void type(String hint, String value) {
        this.field(hint).setText(value);
    }

    /** Types the code into the six code boxes. */
    protected void typeCode(String code) {
        // Every EditText without a hint counts as a code box, taken in screen order. For "123456"
        // the first six such boxes get "1" to "6", and any later ones are left alone.
        int box = 0;
        for (View view : this.views()) {
            if (view instanceof EditText && ((EditText) view).getHint() == null && box < code.length()) {
                ((EditText) view).setText(code.substring(box, box + 1));
                box++;
            }
        }
        idle();
    }

    /** Taps the first matching view that reacts to a tap (itself or a row around it). */
    protected void tap(String text) {
        for (View view : this.views()) {
            final boolean matches = view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().contains(text)
                    || text.equals(view.getContentDescription());
            // Climbs from a matched view through its parents to the first one that has a click
            // listener or is a CompoundButton, so tapping a label inside a clickable row clicks
            // the row. If no view on that path reacts, the search moves on to later matches.
            for (View target = view; matches && target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
                if (target.hasOnClickListeners() || target instanceof android.widget.CompoundButton) {
                    target.performClick();
                    idle();
                    return;
                }
            }
        }
        // texts() lists everything visible, so the failure message shows what was on screen.
        fail("nothing to tap: " + text + " on " + this.texts());
    }

    /** Taps a link inside a text (a ClickSpan). */
    protected void tapLink(String text) {
        for (View view : this.views()) {
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                final Spanned spanned = (Spanned) ((TextView) view).getText();
                // Only the first occurrence of the text in each view is tried. The first ClickSpan
                // overlapping that range is clicked, and the method returns.
                final int start = spanned.toString().indexOf(text);
                if (start >= 0) {
                    for (ClickSpan span : spanned.getSpans(start, start + text.length(), ClickSpan.class)) {
                        span.onClick(view);
                        idle();
                        return;
                    }
                }
            }
        }
        fail("no link " + text);
    }

    /** The on/off switch in the row titled so. */
    protected Switch switchOf(String title) {
        View row = this.find(title);
        // Climbs from the titled view through its parents and searches each one's visible subtree,
        // so the Switch in the nearest enclosing row wins. At the top this covers the whole
        // window, so a title with no switch of its own gets the first switch on screen.
        for (; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            final List<View> inside = new ArrayList<>();
            collect(row, inside);
            for (View view : inside) {
                if (view instanceof Switch) {
                    return (Switch) view;
                }
            }
        }
        fail("no switch for " + title);
        return null;
    }

    protected static void idle() {
        // Runs the main looper's tasks that are due now, in Robolectric's paused looper mode.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) for background work until the text is on screen. */
    protected void await(String text) {
        // Wall-clock time bounds the wait, because the work runs on real background threads and
        // not on the looper's clock.
        final long end = System.currentTimeMillis() + 10000L;
        while (!this.shows(text)) {
            if (System.currentTimeMillis() > end) {
                fail("never showed " + text + "; screen: " + this.texts());
            }
            pause();
        }
    }

    /** Waits (up to 10 s) until the text is gone. */
    protected void awaitGone(String text) {
        final long end = System.currentTimeMillis() + 10000L;
        while (this.shows(text)) {
            if (System.currentTimeMillis() > end) {
                fail("still shows " + text);
            }
            pause();
        }
    }

    private static void pause() {
        // Idling both before and after the sleep runs what was already queued as well as what
        // background threads posted during the sleep.
        idle();
        try {
            Thread.sleep(20L);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    protected String texts() {
        final StringBuilder all = new StringBuilder();
        for (View view : this.views()) {
            // Unlike find, this also includes EditText contents, since it only serves failure
            // messages.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                all.append('[').append(((TextView) view).getText()).append(']');
            }
        }
        return all.toString();
    }

    protected JSONObject me() throws Exception {
        final String token = this.token();
        // Fails the test when no session token is saved. The GET itself also adds to the account's
        // usage counts on the server.
        assertNotNull(token);
        return FlashApi.request("GET", "/api/flash/me", null, token).getJSONObject("user");
    }
}
