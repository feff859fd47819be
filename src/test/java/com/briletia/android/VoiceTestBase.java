package com.briletia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.flash.FlashApi;
import app.flash.FlashHistory;

import backend.FlashBackend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts FlashService signed in against the in-process backend stand-in, with the phone's microphone and speaker of
 * AppConsole. Native graphics, where ImageReader's images have pixel planes; all these tests share that one sandbox,
 * since Vosk's native library, which the service's model load reaches, must not load in a second one (the JVM's heap
 * breaks at its exit).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class VoiceTestBase {
    protected FlashBackend backend;
    protected ServiceController<FlashService> controller;
    protected FlashService service;
    protected Application app;

    @Before
    public void startFlash() throws Exception {
        backend = FlashBackend.start(0);
        System.setProperty("flash.server", backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        FlashApi.register("Asha", "asha@example.com", "", "password1");
        JSONObject verify = new JSONObject().put("email", "asha@example.com").put("otp", backend.lastCode("asha@example.com")).put("device", FlashApi.deviceInfo);
        FlashApi.saveSession(app, FlashApi.request("POST", "/api/flash/register/verify", verify, null));
        AppConsole.audio();
        AppConsole.keystore();
        controller = Robolectric.buildService(FlashService.class).create().startCommand(0, 1);
        service = controller.get();
        // The stand-in's zip is no Vosk model: the start ends in the code's "model failed" branch.
        waitFor(() -> FlashService.pendingAnnouncement != null && FlashService.pendingAnnouncement.contains("load nahi hua"));
    }

    @After
    public void stopFlash() {
        controller.destroy();
        backend.stop();
        System.clearProperty("flash.server");
    }

    /**
     * One spoken turn, "Flash" and then these words, as the console's say begins it. Returns the
     * reply once Flash's voice for it has played; checks that voice and the reply's history line.
     */
    protected String say(String words) throws Exception {
        int before = history().size();
        AppConsole.say(service, words);
        waitFor(() -> history().size() >= before + 2 && !service.replyPending);
        String reply = service.replyText;
        assertEquals("ID3 stand-in speech: " + reply, new String(Files.readAllBytes(new File(app.getCacheDir(), "flash-voice.mp3").toPath()), StandardCharsets.UTF_8));
        List<String> lines = history();
        assertEquals(reply, new JSONObject(lines.get(lines.size() - 1)).getString("t"));
        return reply;
    }

    /** The lines of this session's history file. */
    protected static List<String> history() {
        try {
            File file = FlashHistory.sessionFile;
            return file == null ? new ArrayList<>() : Files.readAllLines(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (fake clock, 100 ms steps) while the app's threads work, until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
