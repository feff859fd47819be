/*
 * Handles the outcome of one screenshot attempt, where a null image means no frame arrived. While
 * frames are missing it reschedules a FlashServiceTask on the service's main handler. Once it
 * gives up or has a frame, it either releases the capture or detaches the virtual display surface.
 * It then speaks a failure message or queues a QueryRunnable with the image on the single
 * executor.
 */
package app.flash;

import android.hardware.display.VirtualDisplay;

import com.briletia.android.FlashService;

/**
 * Screenshot ka nateeja sambhalta hai: frame na mile to kuch baar dobara
 * koshish, mile to capture rok kar query bhejta hai.
 */
public final class ScreenshotCaptureTask implements Runnable {
    public final String image;
    public final int retry;
    public final FlashService service;
    public final String sessionId;

    public ScreenshotCaptureTask(int retry, FlashService service, String image, String sessionId) {
        this.image = image;
        this.retry = retry;
        this.service = service;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        String str = this.image;
        FlashService service = this.service;
        String sessionId = this.sessionId;
        if (str == null) {
            int nextRetry = this.retry + 1;
            // Retries continue while nextRetry is below 6 and a projection exists, so a task with
            // retry 5 no longer reschedules. The delay is 900 ms only when nextRetry is 0, which
            // means retry was -1, and 400 ms otherwise. For example, retry 0 reschedules with 1
            // after 400 ms.
            if (nextRetry < 6 && service.mediaProjection != null) {
                service.mainHandler.postDelayed(
                        new FlashServiceTask(
                                service,
                                nextRetry,
                                sessionId,
                                0),
                        nextRetry == 0 ? 900L : 400L);
                return;
            }
        }
        if (!service.screenActive || service.mediaProjection == null) {
            service.releaseScreenCapture();
            service.startForegroundWithText("Bolo \"Flash ...\"", false);
        } else {
            VirtualDisplay virtualDisplay = service.virtualDisplay;
            if (virtualDisplay != null) {
                virtualDisplay.setSurface(null);
            }
            service.closeLatestImage();
        }
        if (str == null) {
            DebugLog.INSTANCE.append("Screenshot: frame nahi mila");
            FlashService.speakReply$default(service, "Screen ka frame nahi mila, ek baar phir poochho.", null, 6);
            return;
        }
        // Base64 length se andaazan KB
        DebugLog.INSTANCE.append("Screenshot: " + ((str.length() * 3) / 4 / 1024) + " KB bheja, capture ruka");
        service.singleExecutor.execute(new QueryRunnable(0, service, sessionId, str));
    }
}
