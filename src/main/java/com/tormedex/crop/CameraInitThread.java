/*
 * Configures the activity's camera off the UI thread and shares all state through the activity's
 * fields, so the camera must already be open; when it is null the thread does nothing and sends no
 * message. It stops any running preview, then sets JPEG quality 100, the JPEG format and auto
 * focus where the camera supports them. It then picks matched, preview and picture sizes from the
 * supported lists and signals the activity's handler with message 1.
 */
package com.tormedex.crop;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.widget.Toast;

import com.tormedex.utils.alog;
import com.iss.view.common.ToastUtils;

import java.util.List;

/**
 * 初始化相机
 */
class CameraInitThread extends Thread {
    final CameraActivity cameraActivity;
    final int width;
    final int height;

    CameraInitThread(CameraActivity cameraactivity, int width, int height) {
        super();
        this.cameraActivity = cameraactivity;
        this.width = width;
        this.height = height;
    }

    public void run() {
        // A null camera skips everything, including message 1, so the handler never learns that
        // setup finished.
        if (cameraActivity.camera != null) {
            if (cameraActivity.previewing) {
                cameraActivity.camera.stopPreview();
                cameraActivity.previewing = false;
            }
            try {
                cameraActivity.targetWidth = width;
                cameraActivity.targetHeight = height;
                cameraActivity.parameters = cameraActivity.camera.getParameters();
                cameraActivity.parameters.setJpegQuality(100);
                List<Integer> pictureFormats = cameraActivity.parameters.getSupportedPictureFormats();
                // Each setting is applied only when the supported list exists and contains it; a
                // null list leaves the camera default in place.
                if (pictureFormats != null && pictureFormats.contains(ImageFormat.JPEG)) {
                    cameraActivity.parameters.setPictureFormat(ImageFormat.JPEG);
                }

                List<String> focusModes = cameraActivity.parameters.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    cameraActivity.parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                cameraActivity.sizeList = cameraActivity.getSizeList();
                cameraActivity.previewSizeList = cameraActivity.parameters.getSupportedPreviewSizes();
                //返回相机所支持的分辨率
                cameraActivity.pictureSizeList = cameraActivity.parameters.getSupportedPictureSizes();

                Log.e("wz", "需要的 width=" + width + ";heigth=" + height + "比例：" + (float) height / width);
                cameraActivity.matchedSizes = cameraActivity.matchSizes(cameraActivity.previewSizeList, cameraActivity.pictureSizeList);
                // Order matters: the preview size is chosen for the requested width and height
                // first, because getPictureSize derives the picture size from it.
                cameraActivity.previewSize = cameraActivity.getOptimalPreviewSize(cameraActivity.sizeList, width, height);
                cameraActivity.pictureSize = cameraActivity.getPictureSize(cameraActivity.previewSize);
                Log.e("wz", "匹配到的 mPreviewSize,mPreviewSize.width=" + cameraActivity.previewSize.width + "; mPreviewSize.height=" + cameraActivity.previewSize.height);
                Log.e("wz", "匹配到的 myPictureSize,myPictureSize.width=" + cameraActivity.pictureSize.width + "; myPictureSize.height=" + cameraActivity.pictureSize.height);
                // Reached only when nothing above threw, so message 1 means the parameters and
                // sizes are ready for the handler to use.
                cameraActivity.handler.sendEmptyMessage(1);
            } catch (Exception exception) {
                // Any failure in configuration or size matching ends setup here without message 1,
                // and the user is told to choose another way.
                alog.printException(exception);
                ToastUtils.showToast(cameraActivity, "相机初始化失败,请选择其他方式设置头像", Toast.LENGTH_SHORT);
            }
        }
    }
}
