/*
 * Runnable for FlashService screenshot and caption work. Mode 0 checks that the service is still
 * running and moves the screenshot to the single executor as mode 1. Mode 1 captures the screen as
 * Base64, with null on any failure, and posts the result to the main handler as a
 * ScreenshotCaptureTask. Mode 2 marks the caption done and updates it, but only if its token still
 * matches the service's current reply token.
 */
package app.flash;

import com.briletia.android.FlashService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;

public final class FlashServiceTask implements Runnable {
    public final int mode;
    public final String message;
    public final FlashService service;
    public final int requestId;

    /**
     * This constructor always selects mode 2, where message is the reply token and requestId goes
     * to updateCaption.
     */
    public FlashServiceTask(int requestId, FlashService service, String message) {
        this.mode = 2;
        this.message = message;
        this.service = service;
        this.requestId = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                FlashService flashService = this.service;
                int i = this.requestId;
                String str = this.message;
                if (FlashService.serviceRunning) {
                    flashService.singleExecutor.execute(new FlashServiceTask(flashService, i, str, 1));
                    return;
                }
                return;
            case 1:
                FlashService flashService2 = this.service;
                Object result;
                try {
                    result = flashService2.captureScreenshotBase64();
                } catch (Throwable th) {
                    result = new Result.Failure(th);
                }
                // Any throwable becomes null, so ScreenshotCaptureTask gets a null image instead
                // of an exception.
                if (result instanceof Result.Failure) {
                    result = null;
                }
                String str2 = (String) result;
                flashService2.mainHandler.post(new ScreenshotCaptureTask(this.requestId, flashService2, str2, this.message));
                return;
            default:
                FlashService flashService3 = this.service;
                String str3 = flashService3.replyToken;
                // If the reply token has changed since this task was made, the task does nothing.
                if (Intrinsics.areEqual(this.message, str3)) {
                    flashService3.captionDone = true;
                    flashService3.updateCaption(this.requestId);
                    return;
                }
                return;
        }
    }

    public FlashServiceTask(FlashService service, int requestId, String message, int mode) {
        this.mode = mode;
        this.service = service;
        this.requestId = requestId;
        this.message = message;
    }
}
