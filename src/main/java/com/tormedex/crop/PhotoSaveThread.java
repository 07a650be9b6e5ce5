/*
 * Writes the activity's current photo bitmap to its save path off the UI thread, then sends
 * message 0 to the activity's handler once the write call returns.
 */
package com.tormedex.crop;

import com.tormedex.utils.ImageUtils;

/**
 * 保存图片
 */
class PhotoSaveThread extends Thread {
    final PhotoCaptureCallback photoCaptureCallback;

    PhotoSaveThread(PhotoCaptureCallback photocapturecallback) {
        super();
        this.photoCaptureCallback = photocapturecallback;
    }

    public void run() {
        ImageUtils.saveBitmap(photoCaptureCallback.cameraActivity.photoBitmap, photoCaptureCallback.cameraActivity.savePath);
        photoCaptureCallback.cameraActivity.handler.sendEmptyMessage(0);
    }
}
