/*
 * Swaps the drawable for each focus state and schedules one hide runnable per state through
 * hideLater, which keeps it in pendingHide. Only showFocusing makes the view visible; success and
 * failure change just the image.
 */
package com.tormedex.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kxs.R;

/**
 * 对焦框: shows focusing on a tap, then the outcome, and hides itself a moment later.
 */
public class FocusImageView extends ImageView {
    Runnable pendingHide;

    /**
     * This is the only constructor, the one used when inflating from a layout.
     */
    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hidden after 3 s should no focus outcome arrive.
     */
    void showFocusing() {
        setImageResource(R.drawable.com_focus_focusing);
        setVisibility(VISIBLE);
        hideLater(new FocusingHideRunnable(this), 3000);
    }

    void showFocusSuccess() {
        setImageResource(R.drawable.com_focus_success);
        hideLater(new FocusSuccessHideRunnable(this), 1000);
    }

    void showFocusFail() {
        setImageResource(R.drawable.com_focus_failed);
        hideLater(new FocusFailHideRunnable(this), 1000);
    }

    /**
     * Only the latest hide stays posted, so an earlier timeout can't hide a later look early.
     */
    private void hideLater(Runnable hide, long delay) {
        // Example: a tap schedules a hide at 3 s. Success at 0.5 s cancels it, and the view then
        // hides at 1.5 s.
        removeCallbacks(pendingHide);
        pendingHide = hide;
        postDelayed(hide, delay);
    }
}
