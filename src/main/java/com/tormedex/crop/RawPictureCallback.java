/*
 * Receives the raw picture callback from a capture and only logs it; the raw bytes are never read.
 */
package com.tormedex.crop;

import android.hardware.Camera;

import com.tormedex.utils.alog;

class RawPictureCallback implements Camera.PictureCallback {
    final CameraActivity cameraActivity;

    RawPictureCallback(CameraActivity cameraactivity) {
        super();
        this.cameraActivity = cameraactivity;
    }

    public void onPictureTaken(byte data[], Camera camera) {
        alog.d("wz", "PictureCallback.rawCallback.onPictureTaken:");
    }
}
