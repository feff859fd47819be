/*
 * When the media projection stops, posts FlashServiceAction 8 for the service to its main handler,
 * so the handling runs on that handler's thread.
 */
package app.flash;

import android.media.projection.MediaProjection;

import com.briletia.android.FlashService;

public final class ProjectionCallback extends MediaProjection.Callback {
   public final FlashService service;

   public ProjectionCallback(FlashService service) {
      super();
      this.service = service;
   }

   @Override
   public final void onStop() {
      FlashService service = this.service;
      service.mainHandler.post(new FlashServiceAction(service, 8));
   }
}
