/*
 * Applies one argument to MainActivity, its type chosen by actionId: a conversation id, an Intent,
 * a Boolean, a profile and sessions pair, or a JSONObject. Some cases only store the value in
 * activity fields, while others render, start a service or start more background work through
 * loadAsync. A wrong argument type for the id throws ClassCastException.
 */
package app.flash;

import android.content.Context;
import android.content.Intent;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.functions.Function1;

public final class MainActivityConsumer implements Function1 {
    public final int actionId;
    public final MainActivity activity;

    public MainActivityConsumer(final MainActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.actionId) {
            // The id is stored before navigating, so the CONVERSATION screen is rendered with it
            // already set.
            case 0: {
                final Long id = (Long)o;
                final MainActivity activity$activity = this.activity;
                activity$activity.selectedConversationId = id;
                activity$activity.navigateTo(Screen.CONVERSATION);
                return b.h.a;
            }
            case 1: {
                final Intent obj = (Intent)o;
                this.activity.startActivity(obj);
                return b.h.a;
            }
            case 2: {
                final MainActivity activity$activity = this.activity;
                final boolean allowed = (Boolean)o;
                FlashHistory.setScreenFlashAllowed(activity$activity, allowed);
                // Revoking screen access while the service runs also sends SCREEN_OFF to it.
                // Granting it only saves the flag.
                if (!allowed && FlashService.serviceRunning) {
                    activity$activity.startService(new Intent(activity$activity, FlashService.class)
                            .setAction("com.briletia.android.SCREEN_OFF"));
                }
                activity$activity.render();
                return b.h.a;
            }
            case 3: {
                final Intent intent = (Intent)o;
                // Returns a new ResultHandler instead of b.h.a.
                return new ResultHandler(this.activity, intent, 3);
            }
            case 4: {
                // Unpacks the pair from MainActivityAction case 16: a is the Account and b the
                // session list. Nothing is rendered here.
                final b.b_2 pair = (b.b_2)o;
                final Account profile = (Account)pair.a;
                final List sessions = (List)pair.b;
                final MainActivity activity$activity = this.activity;
                activity$activity.profile = profile;
                activity$activity.devices = sessions;
                return b.h.a;
            }
            case 5: {
                final boolean enabled = (Boolean)o;
                final MainActivity activity$activity = this.activity;
                // The child-mode change runs through loadAsync. ResultHandler id 5 receives its
                // outcome along with a mapper built from the same flag.
                final ChildModeTask task = new ChildModeTask(activity$activity, enabled);
                final AccountChildModeMapper mapper = new AccountChildModeMapper(enabled);
                activity$activity.loadAsync(task, new ResultHandler(activity$activity, mapper, 5));
                return b.h.a;
            }
            case 6: {
                final boolean booleanValue = (Boolean)o;
                final MainActivity activity$activity = this.activity;
                // The key is "sync_" plus the history folder name, so each folder keeps its own
                // flag. Enabling also starts a sync at once; disabling only saves the flag.
                activity$activity.getSharedPreferences("flash_history", Context.MODE_PRIVATE).edit()
                        .putBoolean("sync_".concat(FlashHistory.historyFolderName(activity$activity)), booleanValue).apply();
                if (booleanValue) {
                    FlashChatSync.startSync(activity$activity);
                }
                activity$activity.render();
                return b.h.a;
            }
            default: {
                final JSONObject it = (JSONObject)o;
                // Stores the usage JSON as given, without rendering.
                this.activity.usageJson = it;
                return b.h.a;
            }
        }
    }
}
