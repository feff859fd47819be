package app.flash;

import android.content.Intent;
import android.view.View;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

// Long press hides the overlay and opens MainActivity on the conversation.
public final class ConversationLongClickListener implements View.OnLongClickListener {
    public final FlashService service;

    public ConversationLongClickListener(FlashService flashService) {
        service = flashService;
    }

    @Override
    public final boolean onLongClick(View view) {
        FlashService flashService = service;
        // The overlay is hidden before MainActivity is opened.
        flashService.hideOverlay();
        Intent addFlags = new Intent(flashService, MainActivity.class).putExtra("showConversation", true).addFlags(872415232);
        try {
            // A launch failure is ignored, and the overlay stays hidden.
            flashService.startActivity(addFlags);
        } catch (Throwable ignored) {
        }
        // Returning true consumes the long press.
        return true;
    }
}
