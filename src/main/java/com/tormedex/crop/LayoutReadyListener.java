/*
 * Waits for the crop activity's first global layout, so the root view has a real size. It then
 * unregisters itself so it runs only once, and starts the crop view with the activity's image
 * path.
 */
package com.tormedex.crop;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CropImageActivity cropImageActivity;

    LayoutReadyListener(CropImageActivity cropImageActivity) {
        this.cropImageActivity = cropImageActivity;
    }

    @Override
    public void onGlobalLayout() {
        cropImageActivity.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        cropImageActivity.initCropView(cropImageActivity.imagePath);
    }
}
