/*
 * Mirrors every torch state change into the owner's torchOn. The camera id is ignored, so with
 * several flash units the most recent report wins.
 */
package app.flash;

import android.hardware.camera2.CameraManager;

public final class TorchListener extends CameraManager.TorchCallback {
    public final VoiceCommandHandler owner;

    public TorchListener(VoiceCommandHandler voiceCommandHandler) {
        this.owner = voiceCommandHandler;
    }

    @Override // android.hardware.camera2.CameraManager.TorchCallback
    public final void onTorchModeChanged(String cameraId, boolean enabled) {
        this.owner.torchOn = enabled;
    }
}
