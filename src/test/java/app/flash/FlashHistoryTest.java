/*
 * Checks FlashHistory's per-account log. The service's saved email picks the folder, appendLine
 * writes one file per session named by its start time, and loadHistory reads the folder's day
 * files back as HistoryFile entries. The session start and file are static, so both the test and
 * endSession clear them; otherwise a later test would append to this test's file.
 */
package app.flash;

import android.content.Context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briletia.android.FlashService;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local chat log and the history screen's day files. */
@RunWith(RobolectricTestRunner.class)
public class FlashHistoryTest {
    /**
     * Overwrites the file with the text; an empty string leaves a zero-length day file.
     */
    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    @After
    public void endSession() {
        FlashHistory.sessionStart = null;
        FlashHistory.sessionFile = null;
    }

    @Test
    public void eachSessionGetsOneDayFileAndLoadsNewestFirst() throws Exception {
        FlashService service = Robolectric.buildService(FlashService.class).get();
        service.getSharedPreferences("flash", Context.MODE_PRIVATE).edit().putString("email", " Asha@Example.in ").commit();
        FlashHistory.sessionStart = null;
        FlashHistory.sessionFile = null;

        // One folder per account: the first 8 bytes of SHA-1 of the trimmed, lower-cased email, in hex.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("asha@example.in".getBytes(StandardCharsets.UTF_8));
        // SHA-1 gives 160 bits. Shifting right by 96 keeps the top 64, which are the first 8
        // bytes, and %016x pads them to 16 hex digits.
        String folder = String.format("%016x", new BigInteger(1, sha1).shiftRight(96));
        File dir = FlashHistory.historyDir(service);
        assertEquals(new File(new File(service.getFilesDir(), "history"), folder), dir);

        // An older session (a bad line is skipped, a missing "at" takes the file's time) and an empty one.
        dir.mkdirs();
        write(new File(dir, "1000.jsonl"), "{\"u\":true,\"t\":\"Kal ka mausam?\"}\nnot json\n");
        write(new File(dir, "2000.jsonl"), "");

        // The first appendLine starts the session and sets sessionStart and sessionFile; the
        // second writes to the same file.
        FlashHistory.INSTANCE.appendLine(service, true, "Notifications padho", false);
        FlashHistory.INSTANCE.appendLine(service, false, "Ek notification hai.", true);
        long start = FlashHistory.sessionStart;
        assertEquals(new File(dir, start + ".jsonl"), FlashHistory.sessionFile);
        List<String> stored = Files.readAllLines(FlashHistory.sessionFile.toPath());
        assertFalse(stored.get(0).contains("\"p\""));
        assertTrue(stored.get(1).contains("\"p\":true"));

        List<HistoryFile> days = FlashHistory.INSTANCE.loadHistory(service);
        // Three files exist but only two days load. The empty 2000.jsonl is left out, and the
        // running session comes before 1000.
        assertEquals(2, days.size());
        assertEquals(start, days.get(0).timestamp);
        // The expected timestamp is taken from the loaded line itself, because the test cannot
        // know the time appendLine stored.
        assertEquals(new ChatLine(true, "Notifications padho", days.get(0).lines.get(0).timestamp, false), days.get(0).lines.get(0));
        ChatLine reply = days.get(0).lines.get(1);
        assertFalse(reply.fromUser);
        assertTrue(reply.localOnly);
        assertEquals(1, days.get(1).lines.size());
        assertEquals(new ChatLine(true, "Kal ka mausam?", 1000L, false), days.get(1).lines.get(0));
    }
}
