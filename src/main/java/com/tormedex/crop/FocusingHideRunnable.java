/*
 * Works like FocusSuccessHideRunnable: when run, it sets the FocusImageView it was built with to
 * GONE and keeps no other state.
 */
package com.tormedex.crop;

import android.view.View;

/**
 * 隐藏对焦框
 */
class FocusingHideRunnable implements Runnable {
    final FocusImageView focusImageView;

    FocusingHideRunnable(FocusImageView focusimageview) {
        super();
        this.focusImageView = focusimageview;
    }

    /**
     * Sets the focus view to GONE, so it takes no layout space.
     */
    public void run() {
        focusImageView.setVisibility(View.GONE);
    }
}
