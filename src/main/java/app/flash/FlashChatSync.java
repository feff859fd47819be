/*
 * startSync checks the token and the per-folder sync setting, claims syncRunning with
 * compareAndSet, and queues DeferredAction kind 2 with the application context on a single-thread
 * executor. syncChats walks every history day, reads a per-day .sync file holding the server chat
 * id and the count of lines already handled, and sends the remaining lines in chunks of
 * CHUNK_SIZE. Progress is written after every chunk, so a later run resumes where an earlier one
 * stopped.
 */
package app.flash;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.Charsets;

/** Mirrors the local chat history to the server in the background. */
public abstract class FlashChatSync {
    /**
     * 95 lines, for example, go out as chunks 0-40, 40-80 and 80-95.
     */
    private static final int CHUNK_SIZE = 40;
    /**
     * One thread, so queued syncs run one after another, never in parallel.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final AtomicBoolean syncRunning = new AtomicBoolean(false);

    public static boolean isSyncEnabled(Context ctx) {
        // The key includes the current history folder name, so each folder has its own switch, off
        // by default.
        return ctx.getSharedPreferences("flash_history", Context.MODE_PRIVATE).getBoolean("sync_" + FlashHistory.historyFolderName(ctx), false);
    }

    /** Persists the server chat id and how many lines have already reached the server. */
    public static void writeState(File file, String chatId, int sent) throws IOException, JSONException {
        // A null chatId is stored as an empty string, which syncChats reads back as no chat.
        String json = new JSONObject().put("chatId", chatId == null ? "" : chatId).put("sent", sent).toString();
        Charset charset = Charsets.UTF_8;
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(json.getBytes(charset));
        } catch (Throwable e) {
            FlashUtilsKt.closeFinally(stream, e);
            throw e;
        }
        FlashUtilsKt.closeFinally(stream, null);
    }

    public static void syncChats(Context ctx) throws ApiException, IOException, JSONException {
        Collection<HistoryFile> history = FlashHistory.INSTANCE.loadHistory(ctx);
        List<HistoryFile> days;
        if (history.size() <= 1) {
            days = c.i_2.J(history);
        } else {
            // Walk the history in reverse of the loaded order.
            days = c.i_2.L(history);
            Collections.reverse(days);
        }
        for (HistoryFile day : days) {
            // Checked before each day, so turning sync off or losing the token stops the walk at
            // the next day boundary.
            if (!isSyncEnabled(ctx) || FlashApi.getToken(ctx) == null) return;
            File state = new File(FlashHistory.historyDir(ctx), day.timestamp + ".sync");
            // A missing or unreadable state file starts the day from scratch.
            JSONObject stateJson;
            try {
                InputStreamReader reader = new InputStreamReader(new FileInputStream(state), Charsets.UTF_8);
                String text;
                try {
                    text = FlashUtilsKt.readText(reader);
                } catch (Throwable e) {
                    FlashUtilsKt.closeFinally(reader, e);
                    throw e;
                }
                FlashUtilsKt.closeFinally(reader, null);
                stateJson = new JSONObject(text);
            } catch (Throwable e) {
                stateJson = new JSONObject();
            }
            String serverId = stateJson.optString("chatId");
            if (serverId.length() == 0) serverId = null;
            int sent = stateJson.optInt("sent", 0);
            while (sent < day.lines.size()) {
                List<ChatLine> chunk = day.lines.subList(sent, Math.min(sent + CHUNK_SIZE, day.lines.size()));
                List<ChatLine> mirrored = new ArrayList<>();
                // localOnly lines stay out of the request but are still counted into sent below,
                // so they are never revisited.
                for (ChatLine element : chunk) if (!element.localOnly) mirrored.add(element);
                if (!mirrored.isEmpty()) {
                    if (serverId == null) {
                        // The server chat is created only for a chunk with something to send, and
                        // its id is saved at once with the old count, so a failed PATCH does not
                        // lead to a second chat on the next run.
                        serverId = FlashApi.request("POST", "/api/flash/chats", new JSONObject(), FlashApi.requireToken(ctx)).getString("chatId");
                        writeState(state, serverId, sent);
                    }
                    JSONArray messages = new JSONArray();
                    for (ChatLine line : mirrored) {
                        messages.put(new JSONObject().put("role", line.fromUser ? "user" : "assistant").put("content", line.text));
                    }
                    // An error here throws out of syncChats before sent is saved, so the same
                    // chunk is sent again next run.
                    FlashApi.request("PATCH", "/api/flash/chats/" + serverId, new JSONObject().put("messages", messages), FlashApi.requireToken(ctx));
                }
                sent += chunk.size();
                writeState(state, serverId, sent);
            }
        }
    }

    public static void startSync(Context ctx) {
        if (FlashApi.getToken(ctx) == null || !isSyncEnabled(ctx)) return;
        Context app = ctx.getApplicationContext();
        // Only the caller that flips syncRunning from false to true queues a task; others return
        // while it stays true.
        if (!syncRunning.compareAndSet(false, true)) return;
        executor.execute(new DeferredAction(2, app));
    }
}
