/*
 * Turns the JPEG bytes from a capture into the photo that is shown and saved. It decodes the
 * bytes, scales them to the preview surface, rotates them upright and, when cropping is enabled,
 * cuts out the framed region. It then shows the result in place of the camera view and hands
 * saving to PhotoSaveThread. Afterwards it restarts the preview and clears the capturing and
 * focusing flags so another shot can be taken.
 */
package com.tormedex.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;

import com.tormedex.utils.alog;

/**
 * 拍照完成后旋转、裁剪并显示图片
 */
class PhotoCaptureCallback implements Camera.PictureCallback {
    final CameraActivity cameraActivity;

    PhotoCaptureCallback(CameraActivity cameraactivity) {
        super();
        this.cameraActivity = cameraactivity;
    }

    public void onPictureTaken(byte data[], Camera camera) {
        alog.d("wzjpegCallback", "PictureCallback.jpegCallback.onPictureTaken:");
        if (data != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                alog.d("wz", "拍照得到的  bm=" + bitmap + "  bm.getWidth():" + bitmap.getWidth() + "--bm.getHeight():" + bitmap.getHeight());
                // The target size is the surface's height by its width. The quarter-turn rotation
                // below swaps the axes back, so a 1080x1920 surface gives 1920x1080 here and
                // 1080x1920 after rotating.
                bitmap = Bitmap.createScaledBitmap(bitmap, cameraActivity.surfaceView.getHeight(), cameraActivity.surfaceView.getWidth(), false);
                //图片旋转
                Matrix matrix = new Matrix();
                // The front camera is turned 270 degrees instead of 90.
                if (cameraActivity.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    matrix.setRotate(270F, (float) bitmap.getWidth() / 2.0F, (float) bitmap.getHeight() / 2.0F);
                } else {
                    matrix.setRotate(90F, (float) bitmap.getWidth() / 2.0F, (float) bitmap.getHeight() / 2.0F);
                }
                cameraActivity.photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                alog.d("wz", "压缩旋转后的  rotaBitmap=" + cameraActivity.photoBitmap + "  rotaBitmap.getWidth():" + cameraActivity.photoBitmap.getWidth() + "--rotaBitmap.getHeight():" + cameraActivity.photoBitmap.getHeight());

                if (cameraActivity.cropEnabled) {
                    // The frame offsets are in surface pixels, which fit because the bitmap now
                    // has the surface's size; borderWidth is trimmed from every side.
                    cameraActivity.photoBitmap = Bitmap.createBitmap(cameraActivity.photoBitmap, cameraActivity.frameLeft - cameraActivity.offsetX + cameraActivity.borderWidth, cameraActivity.frameTop + cameraActivity.borderWidth, cameraActivity.frameWidth - 2 * cameraActivity.borderWidth, cameraActivity.frameHeight - 2 * cameraActivity.borderWidth);
                }

                cameraActivity.cameraLayout.setVisibility(View.GONE);
                cameraActivity.photoView.setBackgroundDrawable(new BitmapDrawable(cameraActivity.photoBitmap));
                cameraActivity.photoLayout.setVisibility(View.VISIBLE);
                cameraActivity.photoLayout.setBackgroundColor(Color.TRANSPARENT);
                // Started only after photoBitmap holds the final image, because the thread saves
                // whatever that field holds.
                PhotoSaveThread saveThread = new PhotoSaveThread(this);
                saveThread.start();
            } catch (Exception exception) {
                alog.printException(exception);
            }
        }
        alog.d("wz", "startPreview----");
        // Reached whether the data was null or processing threw, so the camera returns to preview
        // either way.
        cameraActivity.camera.startPreview();
        cameraActivity.previewing = true;
        cameraActivity.capturing = false;
        cameraActivity.focusing = false;
    }
}
