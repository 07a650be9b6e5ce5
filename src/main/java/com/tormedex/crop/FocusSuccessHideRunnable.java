/*
 * A Runnable that sets the FocusImageView given to its constructor to GONE when run, holding that
 * view in a final field.
 */
package com.tormedex.crop;

import android.view.View;

/**
 * 隐藏对焦框
 */
class FocusSuccessHideRunnable implements Runnable {
    final FocusImageView focusImageView;

    FocusSuccessHideRunnable(FocusImageView focusimageview) {
        super();
        this.focusImageView = focusimageview;
    }

    /**
     * Hides the focus view entirely; GONE also removes it from layout.
     */
    public void run() {
        focusImageView.setVisibility(View.GONE);
    }
}
