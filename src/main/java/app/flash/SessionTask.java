/*
 * Removes a logged-in session in two steps. Kind 0 queues a kind 1 copy of itself through the
 * activity's loadAsync, together with a ResultHandler of kind 2. Kind 1 deletes the session on the
 * server using the user's token. Any kind other than 0 behaves as kind 1, and every throwable is
 * rethrown unchanged.
 */
package app.flash;

import com.briletia.android.MainActivity;

import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// kind 0: has the activity run kind 1 and hand its result to ResultHandler
// kind 1: deletes the chosen session on the server
public final class SessionTask implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final ActiveSession session;

    public SessionTask(MainActivity mainActivity, ActiveSession activeSession, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.session = activeSession;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    MainActivity mainActivity = this.activity;
                    ActiveSession activeSession = this.session;
                    mainActivity.loadAsync(new SessionTask(mainActivity, activeSession, 1), new ResultHandler(mainActivity, activeSession, 2));
                    return Unit.INSTANCE;
                default:
                    MainActivity mainActivity2 = this.activity;
                    ActiveSession activeSession2 = this.session;
                    // The id is URL-encoded so characters such as a slash or a space stay inside
                    // one path segment.
                    String encode = URLEncoder.encode(activeSession2.sessionId, "UTF-8");
                    String token = FlashApi.requireToken(mainActivity2);
                    // The DELETE is sent with a null body, and its response is not used.
                    FlashApi.request("DELETE", "/api/flash/sessions/".concat(encode), null, token);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
