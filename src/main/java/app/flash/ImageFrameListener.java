/*
 * Keeps only the newest frame from an ImageReader in the service's latestImage. It swaps frames
 * under imageLock and closes the frame it replaces. If acquireNextImage throws, the exception is
 * wrapped in b.c_2, the image is treated as null, and the frame is skipped.
 */
package app.flash;

import android.media.Image;
import android.media.ImageReader;

import com.briletia.android.FlashService;

public final class ImageFrameListener implements ImageReader.OnImageAvailableListener {
    public final FlashService service;

    public ImageFrameListener(final FlashService service) {
        this.service = service;
    }

    @Override
    public final void onImageAvailable(final ImageReader imageReader) {
        final FlashService flashService = this.service;
        Object o;
        try {
            o = imageReader.acquireNextImage();
        }
        catch (final Throwable e) {
            o = new b.c_2(e);
        }
        final Image image = (Image)(o instanceof b.c_2 ? null : o);
        if (image != null) {
            // Only the newest frame is kept; the previous one is released.
            synchronized (flashService.imageLock) {
                final Image latestImage = flashService.latestImage;
                if (latestImage != null) {
                    latestImage.close();
                }
                flashService.latestImage = image;
            }
        }
    }
}
