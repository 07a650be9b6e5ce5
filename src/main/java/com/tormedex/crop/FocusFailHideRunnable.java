/*
 * FocusImageView.showFocusFail posts this with a one-second delay to hide the view. It holds only
 * the view it hides.
 */
package com.tormedex.crop;

import android.view.View;

/**
 * 隐藏对焦框
 */
class FocusFailHideRunnable implements Runnable {
    final FocusImageView focusImageView;

    FocusFailHideRunnable(FocusImageView focusimageview) {
        super();
        this.focusImageView = focusimageview;
    }

    /**
     * Sets the focus view to GONE, the same as the other hide runnables.
     */
    public void run() {
        focusImageView.setVisibility(View.GONE);
    }
}
