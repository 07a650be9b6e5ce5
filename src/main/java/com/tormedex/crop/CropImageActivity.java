/*
 * Reads the image path from EXTRA_FROM and registers a LayoutReadyListener on the root view.
 * initCropView builds a CropBoxController from the root, the path and all intent extras, and on
 * failure shows a load-failure toast and closes. Each press of save starts a new SaveCropTask.
 * onDestroy clears the controller's image if one was built.
 */
package com.tormedex.crop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.iss.view.common.ToastUtils;
import com.kxs.R;

/**
 * 裁剪图片: shows the image of EXTRA_FROM with the crop box for the extras aspectX/aspectY; save
 * writes the boxed region to getSavePath() and returns that path as EXTRA_OUTPUT.
 */
public class CropImageActivity extends Activity {
    View rootView;
    String imagePath;
    CropBoxController cropController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_crop_image);
        imagePath = getIntent().getStringExtra(CropExtras.EXTRA_FROM);
        rootView = findViewById(R.id.crop_root);
        // The box needs the laid-out size of rootView, so it is set up after the first layout.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new SaveCropTask(CropImageActivity.this).execute();
            }
        });
    }

    void initCropView(String path) {
        cropController = new CropBoxController(this);
        // All extras are handed over, so the controller reads the aspect values itself.
        if (!cropController.setupCropView(rootView, path, getIntent().getExtras())) {
            ToastUtils.showToast(this, "图片加载失败", Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Without EXTRA_SAVE_PATH the crop goes to crop.jpg in the storage root.
     */
    String getSavePath() {
        String path = getIntent().getStringExtra(CropExtras.EXTRA_SAVE_PATH);
        return path != null ? path : CropExtras.getStorageRoot() + "crop.jpg";
    }

    @Override
    protected void onDestroy() {
        if (cropController != null) {
            // The controller is still null if initCropView never ran.
            cropController.clearImage();
        }
        super.onDestroy();
    }
}
