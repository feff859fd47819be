/*
 * Checks FlashChatSync.syncChats against an in-process FlashBackend. A signed-in account gets day
 * files of JSON lines in its history folder. The test syncs once before and once after switching
 * on the per-account preference, then again after appending to a day already sent. It then reads
 * the chats the backend holds and the .sync state file kept beside the day file.
 */
package app.flash;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.FlashBackend;

/** Chat sync in chunks of 40 lines, against the in-process backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlashChatSyncTest {
    private FlashBackend backend;

    @After
    public void tearDown() {
        this.backend.stop();
        System.clearProperty("flash.server");
    }

    /**
     * Appends count lines shaped like the app's log: u false marks an assistant line, t is the
     * text plus the index (so "Jawab 0", "Jawab 1"), and p true marks a line kept on the phone.
     */
    private static void append(File file, int count, String text, boolean localOnly) throws Exception {
        FileOutputStream out = new FileOutputStream(file, true);
        for (int i = 0; i < count; i++) {
            out.write(("{\"u\":false,\"t\":\"" + text + i + "\"" + (localOnly ? ",\"p\":true" : "") + "}\n").getBytes(StandardCharsets.UTF_8));
        }
        out.close();
    }

    @Test
    public void eachDaySyncsToItsOwnChatOnceAndSkipsLocalOnlyLines() throws Exception {
        this.backend = FlashBackend.start(0);
        System.setProperty("flash.server", this.backend.baseUrl());
        Context ctx = RuntimeEnvironment.getApplication();
        new RegisterAction("Asha", "asha@example.in", "", "password1").invoke();
        JSONObject verify = new JSONObject().put("email", "asha@example.in").put("otp", this.backend.lastCode("asha@example.in")).put("device", "Phone");
        FlashApi.saveSession(ctx, FlashApi.request("POST", "/api/flash/register/verify", verify, null));
        File dir = FlashHistory.historyDir(ctx);
        dir.mkdirs();
        // The older day opens with a whole chunk of read-out notifications, which never leave the phone.
        File older = new File(dir, "1000.jsonl");
        append(older, 40, "notification ", true);
        append(older, 2, "Jawab ", false);
        append(new File(dir, "2000.jsonl"), 1, "Aaj ", false);

        // Sync is off by default for the account.
        FlashChatSync.syncChats(ctx);
        assertEquals(0, this.backend.chats().size());

        // The switch lives in the flash_history preferences under sync_ plus the account's folder
        // name, so it holds per account. commit writes it before the next sync reads it.
        ctx.getSharedPreferences("flash_history", Context.MODE_PRIVATE).edit().putBoolean("sync_" + FlashHistory.historyFolderName(ctx), true).commit();
        FlashChatSync.syncChats(ctx);
        append(older, 1, "Baad me ", false);
        // This pass must send only the new line. The older day ends with 3 messages, not 5, all in
        // the same chat.
        FlashChatSync.syncChats(ctx);

        Map<String, List<JSONObject>> chats = this.backend.chats();
        assertEquals(2, chats.size());
        // The test relies on chats() yielding the older day's chat first.
        Iterator<List<JSONObject>> inOrder = chats.values().iterator();
        List<JSONObject> first = inOrder.next();
        assertEquals(3, first.size());
        assertEquals("Jawab 0", first.get(0).getString("content"));
        assertEquals("assistant", first.get(0).getString("role"));
        assertEquals("Baad me 0", first.get(2).getString("content"));
        assertEquals("Aaj 0", inOrder.next().get(0).getString("content"));
        JSONObject state = new JSONObject(new String(Files.readAllBytes(new File(dir, "1000.sync").toPath()), StandardCharsets.UTF_8));
        // sent counts every line read from the day, local-only ones included: 40 + 2 + 1 = 43.
        assertEquals(43, state.getInt("sent"));
    }
}
