package com.briletia.android;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Asks once for screen capture and hands the answer (granted or not) to FlashService as
 * com.briletia.android.SCREEN with resultCode and projectionData, then finishes.
 */
public final class ScreenConsentActivity extends Activity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = getSystemService(MediaProjectionManager.class);
        startActivityForResult(manager.createScreenCaptureIntent(), 1);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        startService(new Intent(this, FlashService.class).setAction("com.briletia.android.SCREEN").putExtra("resultCode", resultCode).putExtra("projectionData", data));
        finish();
    }
}
