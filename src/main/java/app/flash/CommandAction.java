package app.flash;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Set;

/**
 * action 0–2 sends media keys. 3 opens the write-settings intent, 4 the Do Not Disturb access
 * screen, and any other value the intent from listenerSettingsIntent.
 */
public final class CommandAction implements Function0, i.a_2 {
    public final int action;
    public final VoiceCommandHandler target;

    public CommandAction(VoiceCommandHandler voiceCommandHandler, int i) {
        this.action = i;
        this.target = voiceCommandHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                // Media next
                this.target.sendMedia(87);
                return Unit.INSTANCE;
            case 1:
                // Media previous
                this.target.sendMedia(88);
                return Unit.INSTANCE;
            case 2:
                // Media play
                this.target.sendMedia(126);
                return Unit.INSTANCE;
            case 3: {
                Set known = VoiceCommandHandler.FILLER_WORDS;
                this.target.startAnyActivity(FlashHistory.writeSettingsIntent(this.target.service));
                return Unit.INSTANCE;
            }
            case 4: {
                Set known = VoiceCommandHandler.FILLER_WORDS;
                this.target.startAnyActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                return Unit.INSTANCE;
            }
            default: {
                Set known = VoiceCommandHandler.FILLER_WORDS;
                this.target.startAnyActivity(FlashHistory.notificationAccessIntent(this.target.service));
                return Unit.INSTANCE;
            }
        }
    }
}
