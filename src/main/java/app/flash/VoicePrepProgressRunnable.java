/*
 * Shows download progress in the service notification. While the service runs, it formats the
 * downloaded and total megabytes into a message, stores that message in the static
 * pendingAnnouncement and passes it to updateNotification.
 */
package app.flash;

import com.briletia.android.FlashService;

import kotlin.jvm.internal.Intrinsics;

public final class VoicePrepProgressRunnable implements Runnable {
    public final int downloadedMb;
    public final int totalMb;
    public final FlashService service;

    public VoicePrepProgressRunnable(int done, int total, FlashService service) {
        this.downloadedMb = done;
        this.totalMb = total;
        this.service = service;
    }

    @Override
    public final void run() {
        int downloaded = this.downloadedMb;
        int total = this.totalMb;
        FlashService target = this.service;
        // When serviceRunning is false, the message is dropped and pendingAnnouncement keeps its
        // earlier value.
        if (FlashService.serviceRunning) {
            StringBuilder sb = new StringBuilder();
            sb.append("\"Flash\" sunne ki taiyaari: ");
            sb.append(downloaded);
            sb.append(" / ");
            sb.append(total);
            sb.append(" MB download hua (sirf pehli baar). Tab tak bubble tap karke bolo.");
            // Replaces any earlier announcement. For example, 12 and 40 produce a message
            // containing "12 / 40 MB".
            FlashService.pendingAnnouncement = sb.toString();
            String pendingAnnouncement = FlashService.pendingAnnouncement;
            // The static is read back and required to be non-null before it reaches the
            // notification.
            Intrinsics.checkNotNull(pendingAnnouncement);
            target.updateNotification(pendingAnnouncement);
        }
    }
}
