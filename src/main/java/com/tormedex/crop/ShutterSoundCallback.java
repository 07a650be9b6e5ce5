/*
 * Receives the camera's shutter callback at the moment of capture and only writes a debug log
 * line.
 */
package com.tormedex.crop;

import android.hardware.Camera;

import com.tormedex.utils.alog;

class ShutterSoundCallback implements Camera.ShutterCallback {
    final CameraActivity cameraActivity;

    ShutterSoundCallback(CameraActivity cameraactivity) {
        super();
        this.cameraActivity = cameraactivity;
    }

    public void onShutter() {
        alog.d("wz", "ShutterCallback.onShutter:");
    }
}
