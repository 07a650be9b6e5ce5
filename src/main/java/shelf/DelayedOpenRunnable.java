/*
 * Runs openBookAfterLoad for the listener's book and cover after the delay that CoverClickListener
 * posts.
 */
package shelf;

import com.tormedex.bean.CatelogInfo;

class DelayedOpenRunnable implements Runnable {
    final CoverClickListener outer;
    final CatelogInfo catelog;

    DelayedOpenRunnable(CoverClickListener outer, CatelogInfo catelog) {
        this.outer = outer;
        this.catelog = catelog;
    }

    @Override
    public void run() {
        outer.adapter.openBookAfterLoad(outer.book, catelog, outer.coverView);
    }
}
