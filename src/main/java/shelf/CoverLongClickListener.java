/*
 * Logs a long press on a real book's cover and passes the book to the fragment; returning false
 * leaves the event unconsumed.
 */
package shelf;

import android.view.View;

import com.tormedex.bean.BookInfo;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.utils.EventUtils;

class CoverLongClickListener implements View.OnLongClickListener {
    final BookShelfAdapter adapter;
    final BookInfo book;

    CoverLongClickListener(BookShelfAdapter adapter, BookInfo book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public boolean onLongClick(View v) {
        EventUtils.onEvent(adapter.context, "c002", "管理图书", 1);
        HomeShelfFragment.mInstance.bookOnLongClick(book);
        return false;
    }
}
