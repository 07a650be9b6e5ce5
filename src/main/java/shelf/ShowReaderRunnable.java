/*
 * Opens the reader with the cover animation once CatelogLoadCallback has a chapter file: it marks
 * the book as opening, stores the current time as the book's time in the database, and passes the
 * catalogue entry under the "info" key.
 */
package shelf;

import android.os.Bundle;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.utils.DBUtils;
import com.tormedex.view.BookView;

class ShowReaderRunnable implements Runnable {
    final CatelogLoadCallback outer;
    final BookInfo book;
    final CatelogInfo catelog;

    ShowReaderRunnable(CatelogLoadCallback outer, BookInfo book, CatelogInfo catelog) {
        this.outer = outer;
        this.book = book;
        this.catelog = catelog;
    }

    @Override
    public void run() {
        BookView.openingBook = book;
        // A record with only the id and time is written, so the update touches just the open time.
        BookInfo temp = new BookInfo();
        temp.time = System.currentTimeMillis() + "";
        temp.bookid = book.bookid;
        DBUtils.updateBook(outer.adapter.context, temp);
        Bundle data = new Bundle();
        data.putSerializable("info", catelog);
        outer.adapter.bookView.openWithCover(outer.coverView, 10012, "HomeShelfFragment: ", data, temp.bookid);
    }
}
