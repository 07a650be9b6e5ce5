/*
 * surfaceChanged passes each new surface size to a CameraInitThread, and the handler's message 1
 * applies previewSize and pictureSize and starts the preview. Taps on the surface request
 * autofocus, which drives FocusImageView through AutoFocusResultCallback. The shutter records the
 * frame's geometry and hands three callbacks to takePicture, and message 0 returns savePath and
 * closes. The previewing and capturing flags gate both taps: nothing happens before the preview
 * starts or while a shot is in progress. The camera is released only in onDestroy.
 */
package com.tormedex.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.kxs.R;
import com.tormedex.utils.alog;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照: previews the camera, focuses on a tap, and saves the picture, cut to the frame, to the
 * EXTRA_SAVE_PATH it returns as EXTRA_OUTPUT.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Null when Camera.open threw or the device has no back-facing camera. The tap handlers never
     * reach it then, because previewing stays false.
     */
    Camera camera;
    boolean previewing;
    boolean capturing;
    boolean focusing;
    int targetWidth;
    int targetHeight;
    Camera.Parameters parameters;
    List<Camera.Size> sizeList;
    List<Camera.Size> previewSizeList;
    List<Camera.Size> pictureSizeList;
    List<Camera.Size> matchedSizes;
    Camera.Size previewSize;
    Camera.Size pictureSize;
    Bitmap photoBitmap;
    String savePath;
    /** Camera.open() opens the first back-facing camera. */
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    boolean cropEnabled;
    int frameLeft;
    int frameTop;
    int frameWidth;
    int frameHeight;
    int offsetX;
    int borderWidth;
    SurfaceView surfaceView;
    FocusImageView focusView;
    View frameView;
    View cameraLayout;
    View photoView;
    View photoLayout;

    /**
     * 1: sizes chosen, so they are applied and the preview starts; 0: photo saved, so its path is
     * returned.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so these camera and view calls happen on the UI
            // thread whichever thread sent the message.
            if (msg.what == 1) {
                try {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    camera.setParameters(parameters);
                    // Turns the landscape sensor output by 90 degrees to fit the portrait surface.
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(surfaceView.getHolder());
                    camera.startPreview();
                    previewing = true;
                } catch (Exception e) {
                    alog.printException(e);
                }
            } else if (msg.what == 0) {
                setResult(RESULT_OK, new Intent().putExtra(CropExtras.EXTRA_OUTPUT, savePath));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_camera);
        savePath = getIntent().getStringExtra(CropExtras.EXTRA_SAVE_PATH);
        cameraLayout = findViewById(R.id.camera_layout);
        surfaceView = (SurfaceView) findViewById(R.id.camera_surface);
        frameView = findViewById(R.id.camera_frame);
        focusView = (FocusImageView) findViewById(R.id.camera_focus);
        photoLayout = findViewById(R.id.photo_layout);
        photoView = findViewById(R.id.photo_view);
        // 2 dp rounded to the nearest pixel: density 3 gives 6, density 1.5 gives 3.
        borderWidth = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            alog.printException(e);
        }
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (previewing && !capturing) {
                    focusing = true;
                    focusView.showFocusing();
                    camera.autoFocus(new AutoFocusResultCallback(CameraActivity.this));
                }
            }
        });
        findViewById(R.id.camera_shutter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (previewing && !capturing) {
                    // capturing is set before takePicture and is not cleared anywhere in this
                    // class, so later presses cannot start a second shot.
                    capturing = true;
                    // The picture is cut to the frame's place on the surface.
                    offsetX = surfaceView.getLeft();
                    frameLeft = frameView.getLeft();
                    frameTop = frameView.getTop();
                    frameWidth = frameView.getWidth();
                    frameHeight = frameView.getHeight();
                    // A frame of zero size, for example one not laid out or gone, turns cropping
                    // off.
                    cropEnabled = frameWidth > 0 && frameHeight > 0;
                    camera.takePicture(new ShutterSoundCallback(CameraActivity.this), new RawPictureCallback(CameraActivity.this), new PhotoCaptureCallback(CameraActivity.this));
                }
            }
        });
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Every surface change starts a fresh thread with the new width and height.
        new CameraInitThread(this, width, height).start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        // The null check covers a failed open. Setting the field to null stops the released camera
        // from being used again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    /**
     * The preview sizes that have a picture size of the same ratio.
     */
    List<Camera.Size> getSizeList() {
        // parameters must already be set, or this throws.
        return matchSizes(parameters.getSupportedPreviewSizes(), parameters.getSupportedPictureSizes());
    }

    /**
     * Keeps the order of previewSizes, and keeps a preview size when at least one picture size has
     * exactly its ratio.
     */
    List<Camera.Size> matchSizes(List<Camera.Size> previewSizes, List<Camera.Size> pictureSizes) {
        List<Camera.Size> matched = new ArrayList<Camera.Size>();
        for (Camera.Size size : previewSizes) {
            if (getPictureSize(size, pictureSizes) != null) {
                matched.add(size);
            }
        }
        return matched;
    }

    /**
     * Camera sizes are landscape and the surface w x h portrait, so a size's width is matched to h
     * and its height to w: first among sizes within 0.1 of the ratio, else among all.
     */
    Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        for (double tolerance : new double[]{0.1, Double.MAX_VALUE}) {
            Camera.Size optimal = null;
            for (Camera.Size size : sizes) {
                // Example for a surface 1080 wide and 1920 high, target 1.778: the first pass
                // keeps 1920x1080 and 1280x720 and picks 1920x1080, whose height is nearest 1080,
                // over 640x480. If nothing is within 0.1, the second pass accepts every size. An
                // empty list gives null.
                if (Math.abs((double) size.width / size.height - (double) h / w) <= tolerance
                        && (optimal == null || Math.abs(size.height - w) < Math.abs(optimal.height - w))) {
                    optimal = size;
                }
            }
            if (optimal != null) {
                return optimal;
            }
        }
        return null;
    }

    /**
     * Reads the pictureSizeList field, which must be filled before this call.
     */
    Camera.Size getPictureSize(Camera.Size previewSize) {
        return getPictureSize(previewSize, pictureSizeList);
    }

    /**
     * The largest picture size of exactly the preview size's ratio, or null.
     */
    private Camera.Size getPictureSize(Camera.Size previewSize, List<Camera.Size> pictureSizes) {
        Camera.Size largest = null;
        for (Camera.Size size : pictureSizes) {
            // Cross-multiplying compares ratios exactly in integers: 4000x3000 matches 640x480
            // because both products are 1,920,000. The widest match wins, and the strict > keeps
            // the first of equal widths.
            if (size.width * previewSize.height == size.height * previewSize.width
                    && (largest == null || size.width > largest.width)) {
                largest = size;
            }
        }
        return largest;
    }
}
