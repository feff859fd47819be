package app.flash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

/**
 * Service actions chosen by actionId. It also forwards progress callbacks to the main thread.
 */
public final class ServiceAction2 implements i.a_2, i.p {
    public final int actionId;
    public final FlashService service;

    public ServiceAction2(final FlashService service, final int actionId) {
        this.actionId = actionId;
        this.service = service;
    }

    @Override
    public Object a() {
        final b.h unit = b.h.a;
        final FlashService service = this.service;
        switch (actionId) {
            case 0: {
                Object result;
                try {
                    service.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + service.getPackageName())).addFlags(268435456));
                    result = unit;
                }
                catch (final Throwable exception) {
                    result = new b.c_2(exception);
                }
                // Failures are logged and swallowed, so the caller always gets b.h.a.
                final Throwable problem = b.d.a(result);
                if (problem != null) {
                    DebugLog.INSTANCE.append("App settings nahi khuli: " + problem.getMessage());
                }
                return unit;
            }
            case 1: {
                final FlashServiceTask2 deferredRunnable = service.deferredRunnable;
                final Handler mainHandler = service.mainHandler;
                // A second tap before the double-tap timeout toggles captions instead of the single-tap action.
                if (deferredRunnable != null) {
                    mainHandler.removeCallbacks(deferredRunnable);
                    service.deferredRunnable = null;
                    service.captionsEnabled ^= true;
                    ((SharedPreferences)service.prefsProvider.a()).edit().putBoolean("captions", service.captionsEnabled).apply();
                    Toast.makeText(service, service.captionsEnabled ? "Captions on" : "Captions off", 0).show();
                    if (!service.captionsEnabled) {
                        service.hideOverlay();
                    }
                    else if (service.replyText.length() != 0) {
                        if (!service.replyPending) {
                            service.updateCaption(service.replyText.length());
                        }
                        final View overlayLayout = service.overlayLayout;
                        if (overlayLayout != null) {
                            service.updateBubblePosition();
                            overlayLayout.setVisibility(0);
                        }
                        if (!service.replyPending) {
                            // The 6 s auto-hide is scheduled only when no reply is still pending.
                            mainHandler.postDelayed(service.captionRunnable, 6000L);
                        }
                    }
                }
                else {
                    // The first tap waits one double-tap timeout before its single-tap task runs.
                    mainHandler.postDelayed(service.deferredRunnable = new FlashServiceTask2(service, 0), ViewConfiguration.getDoubleTapTimeout());
                }
                return unit;
            }
            case 2: {
                final FlashServiceTask2 deferredRunnable = service.deferredRunnable;
                // A pending single-tap task is cancelled so it cannot fire after the app opens.
                if (deferredRunnable != null) {
                    service.mainHandler.removeCallbacks(deferredRunnable);
                }
                service.deferredRunnable = null;
                // NEW_TASK with REORDER_TO_FRONT brings an existing MainActivity forward from the
                // service.
                final Intent addFlags2 = new Intent(service, MainActivity.class).addFlags(268566528);
                Object result2;
                try {
                    service.startActivity(addFlags2);
                    result2 = unit;
                }
                catch (final Throwable exception2) {
                    result2 = new b.c_2(exception2);
                }
                final Throwable problem2 = b.d.a(result2);
                if (problem2 != null) {
                    DebugLog.INSTANCE.append("App nahi khula: " + problem2.getMessage());
                }
                return unit;
            }
            case 3: {
                final View overlayLayout2 = service.overlayLayout;
                // The bubble is repositioned only while the overlay is VISIBLE.
                if (overlayLayout2 != null && overlayLayout2.getVisibility() == 0) {
                    service.updateBubblePosition();
                }
                return unit;
            }
            case 5: {
                return service.getSharedPreferences("flash_ui", 0);
            }
            default: {
                // Id 4 and any other unlisted id land here.
                service.openSpotify(null);
                return unit;
            }
        }
    }

    @Override
    public Object c(final Object o, final Object o2) {
        final int current = (Integer)o;
        final int total = (Integer)o2;
        final FlashService service = this.service;
        // Progress is posted to the main handler whatever thread the stream is read on.
        service.mainHandler.post(new VoicePrepProgressRunnable(current, total, service));
        return b.h.a;
    }
}
