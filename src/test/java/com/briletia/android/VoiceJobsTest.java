package com.briletia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.IInterface;
import android.view.Surface;

import app.flash.ContactChoiceRulesTest;
import app.flash.FlashHistory;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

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
        ComponentName youtube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Home");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(youtube).nonLocalizedLabel = "YouTube";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(youtube, launcher);
        assertEquals("YouTube", say("open_app YouTube"));
        assertEquals(youtube, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void musicPlaysOnSpotify() throws Exception {
        assertEquals("Spotify pe kesariya chala raha hoon.", say("play_music kesariya"));
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("spotify:track:kesariya", play.getDataString());
        assertEquals("com.spotify.music", play.getPackage());
    }

    @Test
    public void messageIsWrittenInWhatsApp() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        Robolectric.setupContentProvider(ContactChoiceRulesTest.Phones.class, "com.android.contacts");
        assertEquals("WhatsApp pe Sunita ke liye message likh diya, bas send dabao.", say("message Sunita aaj der se aaunga"));
        Intent write = shadowOf(app).getNextStartedActivity();
        assertEquals("https://wa.me/919822233333?text=aaj%20der%20se%20aaunga", write.getDataString());
        assertEquals("com.whatsapp", write.getPackage());
    }

    @Test
    public void volumeIsSet() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertTrue(say("volume 30").startsWith("Volume 33"));
        assertEquals(Math.round(0.3f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Asks about the screen with vision allowed: Flash opens ScreenConsentActivity. */
    private ScreenConsentActivity askAboutScreen() throws Exception {
        FlashHistory.setScreenFlashAllowed(app, true);
        backend.queueTranscript("look_at_screen screen pe kya likha hai");
        FlashService.startListening$default(service, false, false, false, 0, 15);
        waitFor(() -> service.pendingScreenQuery != null);
        return Robolectric.buildActivity(ScreenConsentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void screenQuestionAsksConsentAndCapturesFrames() throws Exception {
        ScreenConsentActivity consent = askAboutScreen();
        Intent ask = shadowOf(consent).getNextStartedActivityForResult().intent;
        // The system's answer carries the projection as a binder; here a do-nothing IMediaProjection.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(), new Class[]{IMediaProjection.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null);
        Binder token = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        shadowOf(consent).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token));
        assertTrue(consent.isFinishing());
        Intent screen = shadowOf(app).getNextStartedService();
        assertEquals("com.briletia.android.SCREEN", screen.getAction());
        assertEquals(Activity.RESULT_OK, screen.getIntExtra("resultCode", 0));
        controller.withIntent(screen).startCommand(0, 2);
        assertTrue(service.screenActive);
        assertEquals("flash-screen", service.virtualDisplay.getDisplay().getName());
        // A frame drawn on the capture surface reaches the service through ImageFrameListener.
        // (Robolectric's ImageReader images carry no pixel planes, so the JPEG step can't run here.)
        Surface surface = service.imageReader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(Color.BLUE);
        surface.unlockCanvasAndPost(canvas);
        for (int i = 0; i < 500 && service.latestImage == null; i++) {
            Thread.sleep(10);
        }
        assertTrue(service.latestImage != null);
    }

    @Test
    public void refusedScreenConsentIsSaidAloud() throws Exception {
        ScreenConsentActivity consent = askAboutScreen();
        shadowOf(consent).receiveResult(shadowOf(consent).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        int before = history().size();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> history().size() > before && !service.replyPending);
        assertEquals("Theek hai, screen nahi dekhunga.", service.replyText);
        assertTrue(!service.screenActive && service.pendingScreenQuery == null);
    }
}
