/*
 * Handles the camera's autofocus result by logging it and switching the activity's focus indicator
 * to its success or failure look. The indicator is made visible in both cases, so it appears
 * whether or not focusing worked.
 */
package com.tormedex.crop;

import android.hardware.Camera;
import android.view.View;

import com.tormedex.utils.alog;

/**
 * 对焦回调
 */
class AutoFocusResultCallback implements Camera.AutoFocusCallback {
    final CameraActivity cameraActivity;

    AutoFocusResultCallback(CameraActivity cameraactivity) {
        super();
        this.cameraActivity = cameraactivity;
    }

    public void onAutoFocus(boolean flag, Camera camera) {
        if (flag) {
            alog.print("聚焦成功");
            cameraActivity.focusView.showFocusSuccess();
            cameraActivity.focusView.setVisibility(View.VISIBLE);
        } else {
            alog.print("聚焦失败");
            cameraActivity.focusView.setVisibility(View.VISIBLE);
            cameraActivity.focusView.showFocusFail();
        }
    }
}
