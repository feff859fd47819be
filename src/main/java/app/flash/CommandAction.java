/*
 * Wraps a single handler action as a no-argument Kotlin function, so a voice command can be stored
 * and run later. invoke() switches on the stored code, calls the target handler's media-key or
 * activity-start helper, and returns Unit.INSTANCE on every branch.
 */
package app.flash;

import android.content.Intent;
import android.view.KeyEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * action 0–2 sends media keys. 3 opens the write-settings intent, 4 the Do Not Disturb access
 * screen, and any other value the intent from FlashHistory.notificationAccessIntent.
 */
public final class CommandAction implements Function0 {
    /**
     * Final and set only in the constructor, so one instance always runs the same branch.
     */
    public final int action;
    public final VoiceCommandHandler target;

    public CommandAction(VoiceCommandHandler target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                // Media next
                this.target.sendMedia(KeyEvent.KEYCODE_MEDIA_NEXT);
                return Unit.INSTANCE;
            case 1:
                // Media previous
                this.target.sendMedia(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                return Unit.INSTANCE;
            case 2:
                // Media play
                this.target.sendMedia(KeyEvent.KEYCODE_MEDIA_PLAY);
                return Unit.INSTANCE;
            case 3: {
                this.target.startAnyActivity(FlashHistory.writeSettingsIntent(this.target.service));
                return Unit.INSTANCE;
            }
            case 4: {
                // This intent is built inline from the action string, without the handler's
                // service that the other two settings branches use.
                this.target.startAnyActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                return Unit.INSTANCE;
            }
            // Any code outside 0–4, negative values included, lands here.
            default: {
                this.target.startAnyActivity(FlashHistory.notificationAccessIntent(this.target.service));
                return Unit.INSTANCE;
            }
        }
    }
}
