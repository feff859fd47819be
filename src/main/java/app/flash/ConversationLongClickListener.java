/*
 * Handles a long press by hiding the service's overlay and bringing MainActivity to the front with
 * the showConversation extra set to true.
 */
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
        flashService.hideOverlay();
        // NEW_TASK is needed because the start comes from a Service context. SINGLE_TOP with
        // CLEAR_TOP reuses a running MainActivity instead of stacking another.
        Intent intent = new Intent(flashService, MainActivity.class).putExtra("showConversation", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Launch failures are swallowed, and true is returned either way, so the long press is
        // consumed.
        try {
            flashService.startActivity(intent);
        } catch (Throwable ignored) {
        }
        return true;
    }
}
