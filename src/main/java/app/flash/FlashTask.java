/*
 * A Runnable that runs one FlashService step, chosen by mode, on a single string. Modes 0, 5, 6
 * and any unlisted value call onSpeechDone. Mode 1 sends the text to the understanding endpoint
 * and posts a HandOffTask to the main handler. Mode 2 stores the text as pendingScreenCommand, and
 * mode 3 passes it to speakReply. Mode 4 restarts the caption ticker only if the text still equals
 * replyToken.
 */
package app.flash;

import com.briletia.android.FlashService;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class FlashTask implements Runnable {
    public final int mode;
    public final FlashService service;
    public final String text;

    public FlashTask(int mode, FlashService service, String query) {
        this.mode = mode;
        this.service = service;
        this.text = query;
    }

    /**
     * Always builds mode 4, where text is the reply token compared against replyToken.
     */
    public FlashTask(FlashService service, String text) {
        this.mode = 4;
        this.text = text;
        this.service = service;
    }

    @Override
    public final void run() {
        String string = this.text;
        FlashService ctx = this.service;
        switch (this.mode) {
            case 0: {
                ctx.onSpeechDone(string);
                return;
            }
            case 1: {
                Object result;
                try {
                    Intrinsics.checkNotNullParameter(ctx, "ctx");
                    JSONObject param = new JSONObject().put("text", string);
                    Intrinsics.checkNotNullExpressionValue(param, "put(...)");
                    // POSTs {"text": ...} to /api/flash/stt/understand with the token from
                    // requireToken. Anything thrown here, including by checkNotNullParameter or
                    // requireToken, ends in the catch below instead of escaping run().
                    JSONObject response = FlashApi.request("POST", "/api/flash/stt/understand", param, FlashApi.requireToken(ctx));
                    result = FlashUtilsKt.parseCommand(response);
                } catch (Throwable error) {
                    result = new b.c_2(error);
                }
                Throwable failure = b.d.a(result);
                if (failure != null) {
                    DebugLog.INSTANCE.append("Samajhne wali call fail: " + failure.getMessage());
                }
                // Success and failure both reach HandOffTask. A b.c_2 result arrives as a null
                // Understanding.
                Understanding understanding = (Understanding) (!(result instanceof b.c_2) ? result : null);
                ctx.mainHandler.post(new HandOffTask(understanding, ctx, string, 1));
                return;
            }
            case 2:
                // QueryRunnable posts this mode with the user's query when the model asks for the
                // screen. The query is only stored; nothing is sent or spoken.
                ctx.pendingScreenCommand = string;
                return;
            case 3:
                // QueryRunnable posts this mode with every reply it builds in its mode 0.
                FlashService.speakReply$default(ctx, string, null, 6);
                return;
            case 4:
                // Only while this token is still the current one: reset the caption tick and restart the ticker.
                if (Intrinsics.areEqual(string, ctx.replyToken)) {
                    // A token that no longer matches replyToken belongs to an older reply, so its
                    // caption tick and ticker are left alone.
                    ctx.captionTickMs = 330L;
                    ctx.mainHandler.postDelayed(ctx.captionTicker, 700L);
                }
                return;
            case 5: {
                ctx.onSpeechDone(string);
                return;
            }
            case 6: {
                ctx.onSpeechDone(string);
                return;
            }
            default: {
                ctx.onSpeechDone(string);
                return;
            }
        }
    }
}
