/*
 * A Runnable with two jobs. Mode 0 asks the API about a query, passing the service history and an
 * optional screen context, and turns the answer or any Exception into one reply string. It logs
 * that reply and posts it as FlashTask mode 3. Any other mode runs searchSpotify for the query and
 * posts a UiUpdateTask with the track, or with null on failure.
 */
package app.flash;

import com.briletia.android.FlashService;

import kotlin.text.StringsKt;

public final class QueryRunnable implements Runnable {
    public final int mode;
    public final FlashService service;
    public final String query;
    public final String screenContext;

    public QueryRunnable(int mode, FlashService service, String query, String screenContext) {
        this.mode = mode;
        this.service = service;
        this.query = query;
        this.screenContext = screenContext;
    }

    @Override
    public final void run() {
        String screenContext = this.screenContext;
        String query = this.query;
        FlashService context = this.service;
        switch (this.mode) {
            case 0:
                String reply;
                try {
                    String ask = FlashApi.ask(context, c.i_2.J(context.history), query, screenContext);
                    // The screen-request branch runs only when screenContext is null and
                    // o.k.x(ask, "SCREEN_NEEDED") is false. Once a context is attached, the answer
                    // is always used as a reply, so a second round cannot ask for the screen
                    // again.
                    if (screenContext != null || !o.k.x(ask, "SCREEN_NEEDED")) {
                        // Every SCREEN_NEEDED marker is removed case-sensitively, so the false
                        // argument matters, before o.k.K is applied. If what remains is empty, the
                        // fixed apology below is used instead.
                        reply = o.k.K(StringsKt.replace(ask, "SCREEN_NEEDED", "", false)).toString();
                        if (reply.length() == 0) {
                            reply = "Maaf karna, samajh nahi aaya.";
                        }
                        // Only answered turns are appended to history. Screen requests and error
                        // replies are not.
                        context.appendHistory(query, reply);
                    } else {
                        DebugLog.INSTANCE.append("Model ne screen maangi, user se pooch raha hoon");
                        // The query is handed to the main thread as the pending screen command.
                        // The user is asked for permission instead of being answered.
                        context.mainHandler.post(new FlashTask(2, context, query));
                        reply = "Iske liye mujhe aapki screen dekhni padegi. Dekh loon?";
                    }
                } catch (ApiException apiError) {
                    DebugLog debugLog = DebugLog.INSTANCE;
                    String message = apiError.getMessage();
                    int statusCode = apiError.statusCode;
                    debugLog.append("API error " + statusCode + ": " + message);
                    // 401 and 429 get fixed messages. Any other status reuses the exception
                    // message, or a fixed fallback when that message is null.
                    switch (statusCode) {
                        case 401:
                            reply = "Login expire ho gaya hai. Flash app khol ke dobara login karo.";
                            break;
                        case 429:
                            reply = "Aaj ki limit khatam ho gayi hai.";
                            break;
                        default:
                            String message1 = apiError.getMessage();
                            reply = message1 == null ? "Server se jawaab nahi aaya." : message1;
                            break;
                    }
                } catch (Exception error) {
                    DebugLog.INSTANCE.append("Network error: " + error.getClass().getSimpleName() + " " + error.getMessage());
                    reply = "Internet mein dikkat hai, thodi der baad try karo.";
                }
                DebugLog.INSTANCE.append("Jawaab: ".concat(reply));
                // Every path through mode 0 that does not throw reaches this point, so each reply
                // is posted as a FlashTask mode 3.
                context.mainHandler.post(new FlashTask(3, context, reply));
                return;
            default:
                Object result;
                try {
                    result = FlashApi.searchSpotify(context, query);
                } catch (Throwable error) {
                    result = new b.c_2(error);
                }
                Throwable failure = b.d.a(result);
                if (failure != null) {
                    DebugLog.INSTANCE.append("Spotify lookup fail: " + failure.getMessage());
                }
                // A b.c_2 result becomes a null match. UiUpdateTask also receives screenContext
                // and the query.
                SpotifyTrack match = (SpotifyTrack) (result instanceof b.c_2 ? null : result);
                context.mainHandler.post(new UiUpdateTask(match, context, screenContext, query));
        }
    }
}
