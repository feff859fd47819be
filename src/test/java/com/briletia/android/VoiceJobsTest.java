/*
 * Robolectric tests that each speak one voice command to a running FlashService and check what
 * follows: the spoken reply and the activity, service intent or volume change it causes. The words
 * go through VoiceTestBase.say. The server's understanding step takes the first word as the action
 * and the rest as its fields, so "play_music kesariya" becomes a play_music job with query
 * kesariya. The two screen tests start from askAboutScreen, accept or refuse capture in
 * ScreenConsentActivity, and hand the resulting service intent back to the service by hand.
 */
package com.briletia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.provider.ContactsContract;
import android.view.Surface;

import app.flash.ContactChoiceRulesTest;
import app.flash.FlashHistory;
import app.flash.OpenAppAction;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** One spoken turn per voice job family the code can reach (words queued at the server stand-in). */
public class VoiceJobsTest extends VoiceTestBase {
    @Test
    public void chatQuestionIsAnsweredAloud() throws Exception {
        String reply = say("what is the time in delhi");
        // The question goes out as heard (FlashService.blankPattern spaces its letters out).
        assertEquals("Aapne poocha: " + service.lastCommand, reply);
    }

    @Test
    public void openAppLaunchesIt() throws Exception {
        AppConsole.install("YouTube", "com.google.android.youtube");
        assertEquals("YouTube", say("open_app YouTube"));
        assertEquals(new ComponentName("com.google.android.youtube", "com.google.android.youtube.Main"), shadowOf(app).getNextStartedActivity().getComponent());
        // The action keeps an app name as given, null too, and still hashes like an equal action.
        assertEquals(new OpenAppAction(null, "kholo").hashCode(), new OpenAppAction(null, "kholo").hashCode());
    }

    @Test
    public void musicPlaysOnSpotify() throws Exception {
        // The server answers spotify/search with a URI made from the lowercased query, with each
        // run of other characters turned into a dash. "kesariya" therefore stays as it is in
        // spotify:track:kesariya, which the app then opens in the Spotify package.
        assertEquals("Spotify pe kesariya chala raha hoon.", say("play_music kesariya"));
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("spotify:track:kesariya", play.getDataString());
        assertEquals("com.spotify.music", play.getPackage());
    }

    @Test
    public void messageIsWrittenInWhatsApp() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        // Registers the test's contacts provider under the contacts authority and fills it with
        // the shared BOOK entries, from which the app looks up Sunita. The READ_CONTACTS grant
        // above allows that read.
        Robolectric.setupContentProvider(ContactChoiceRulesTest.Phones.class, ContactsContract.AUTHORITY).book.addAll(Arrays.asList(ContactChoiceRulesTest.BOOK));
        // message has two fields. "Sunita" fills name and the rest, "aaj der se aaunga", fills
        // text, which the wa.me link carries URL-encoded with %20 for each space.
        assertEquals("WhatsApp pe Sunita ke liye message likh diya, bas send dabao.", say("message Sunita aaj der se aaunga"));
        Intent write = shadowOf(app).getNextStartedActivity();
        assertEquals("https://wa.me/919822233333?text=aaj%20der%20se%20aaunga", write.getDataString());
        assertEquals("com.whatsapp", write.getPackage());
    }

    @Test
    public void volumeIsSet() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // With Robolectric's music maximum of 15, 30% is round(0.3 × 15 = 4.5) = level 5. 5 of 15
        // is the 33 that the reply starts with.
        assertTrue(say("volume 30").startsWith("Volume 33"));
        assertEquals(Math.round(0.3f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Asks about the screen with vision allowed: Flash opens ScreenConsentActivity. */
    private ScreenConsentActivity askAboutScreen() throws Exception {
        // Turns on the same screen-vision setting that the permissions switch saves.
        FlashHistory.setScreenFlashAllowed(app, true);
        AppConsole.say(service, "look_at_screen screen pe kya likha hai");
        // Once the service holds the pending question, the next started activity is taken as the
        // consent screen's intent and built into a running activity.
        waitFor(() -> service.pendingScreenQuery != null);
        return Robolectric.buildActivity(ScreenConsentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void screenQuestionIsAnsweredFromACapturedFrame() throws Exception {
        ScreenConsentActivity consent = askAboutScreen();
        // The consent activity asks for capture with startActivityForResult. Returning RESULT_OK
        // with AppConsole's projection data stands for the user accepting.
        Intent ask = shadowOf(consent).getNextStartedActivityForResult().intent;
        shadowOf(consent).receiveResult(ask, Activity.RESULT_OK, AppConsole.projectionData());
        assertTrue(consent.isFinishing());
        Intent screen = shadowOf(app).getNextStartedService();
        assertEquals("com.briletia.android.SCREEN", screen.getAction());
        assertEquals(Activity.RESULT_OK, screen.getIntExtra("resultCode", 0));
        // Robolectric only records started services and does not deliver them, so the SCREEN
        // intent is passed to the controller by hand. Start id 2 follows the 1 used at startup.
        controller.withIntent(screen).startCommand(0, 2);
        assertTrue(service.screenActive);
        assertEquals("flash-screen", service.virtualDisplay.getDisplay().getName());
        // A frame drawn on the capture surface reaches the service through ImageFrameListener; its JPEG goes with the
        // question. (As in AppConsole: lockCanvas draws nothing into an ImageReader's buffer here.)
        Surface surface = service.imageReader.getSurface();
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawColor(Color.BLUE);
        surface.unlockCanvasAndPost(canvas);
        // Waits until reply text is set and replyPending is clear.
        waitFor(() -> !service.replyText.isEmpty() && !service.replyPending);
        // The server reports the decoded image's byte length. [1-9][0-9]* accepts any positive
        // count but rejects 0 and leading zeros.
        assertTrue(service.replyText, service.replyText.matches("Maine [1-9][0-9]* bytes ka screenshot dekha\\. Aapne poocha: .*"));
    }

    @Test
    public void refusedScreenConsentIsSaidAloud() throws Exception {
        ScreenConsentActivity consent = askAboutScreen();
        // A cancelled capture request stands for the user refusing.
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Counted before the service receives the refusal intent, so the wait below sees the
        // history line the refusal adds.
        int before = history().size();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> history().size() > before && !service.replyPending);
        assertEquals("Theek hai, screen nahi dekhunga.", service.replyText);
        assertTrue(!service.screenActive && service.pendingScreenQuery == null);
    }
}
