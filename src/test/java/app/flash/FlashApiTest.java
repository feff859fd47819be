/*
 * Exercises FlashApi against an in-process FlashBackend. setUp points the flash.server system
 * property at the backend's base URL, and tearDown clears it so no test inherits another's server.
 * Signed-in tests first run signUp, which registers, reads back the one-time code the backend
 * issued and stores the verified session, so later calls carry a token.
 */
package app.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.FlashBackend;
import com.briletia.android.FlashService;

/** FlashApi's jobs against the in-process backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlashApiTest {
    private static final String EMAIL = "asha@example.in";
    private FlashBackend backend;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        this.backend = FlashBackend.start(0);
        System.setProperty("flash.server", this.backend.baseUrl());
        this.ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        this.backend.stop();
        System.clearProperty("flash.server");
    }

    /** Sign-up as the app does it: RegisterAction → register, then the e-mailed code → register/verify → saveSession. */
    private void signUp(String device) throws Exception {
        new RegisterAction("Asha", EMAIL, "9800000000", "password1").invoke();
        JSONObject body = new JSONObject().put("email", EMAIL).put("otp", this.backend.lastCode(EMAIL)).put("device", device);
        FlashApi.saveSession(this.ctx, FlashApi.request("POST", "/api/flash/register/verify", body, null));
    }

    @Test
    public void signedOutCallsStopWith401BeforeAnyRequest() {
        // QueryRunnable turns this 401 into its "login expired" line.
        assertNull(FlashApi.getToken(this.ctx));
        // The 401 comes from FlashApi itself with no token stored, so this test needs no sign-up;
        // the raw ArrayList is an empty chat history.
        assertEquals(401, assertThrows(ApiException.class, () -> FlashApi.ask(this.ctx, new ArrayList(), "hi", null)).statusCode);
    }

    @Test
    public void speechGoesUpAsWavAndComesBackUnderstood() throws Exception {
        signUp("Phone A");
        short[] pcm = new short[1600];
        byte[] wav = FlashApi.encodeWav(pcm);
        // 1600 16-bit samples are 3200 bytes after the 44-byte header. Bytes 24 and 25 are the low
        // half of the little-endian sample-rate field, and 16000 fits there, so these samples last
        // 0.1 s.
        assertEquals(44 + 3200, wav.length);
        assertEquals(16000, (wav[24] & 0xff) | (wav[25] & 0xff) << 8);

        // queueTranscript sets what the backend's speech-to-text returns next; transcribeCommand
        // splits "open_app whatsapp" into the action and its app field.
        this.backend.queueTranscript("open_app whatsapp");
        Understanding understood = Robolectric.buildService(FlashService.class).get().transcribeCommand(pcm);
        assertEquals("open_app", understood.action);
        assertEquals("whatsapp", understood.getField("app"));

        // The /stt/command fallback, sent as FlashService.transcribeCommand sends it.
        this.backend.queueTranscript("Ravi ko call karo");
        // Flag 2 is Base64.NO_WRAP, so the encoded WAV carries no line breaks inside the JSON
        // string.
        JSONObject body = new JSONObject().put("audioBase64", android.util.Base64.encodeToString(wav, 2));
        assertEquals("Ravi ko call karo", FlashApi.request("POST", "/api/flash/stt/command", body, FlashApi.authToken(this.ctx)).optString("transcript"));
    }

    @Test
    public void screenQuestionSendsTheScreenshotAlong() throws Exception {
        // The voice tests can't reach this step: Robolectric's ImageReader frames carry no pixels to encode.
        signUp("Phone A");
        // The answer must quote a byte count, which shows the base64 image reached the backend
        // together with the question.
        assertTrue(FlashApi.ask(this.ctx, new ArrayList<>(), "Ye kya hai?", "AAEC").contains("3 bytes"));
    }
}
