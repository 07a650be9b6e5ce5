/*
 * Toggles the book's check mark when its checkbox is tapped in manage mode and passes the book to
 * the fragment's selection handler.
 */
package shelf;

import android.view.View;

import com.tormedex.bean.BookInfo;
import com.tormedex.fragment.HomeShelfFragment;

class CheckBoxClickListener implements View.OnClickListener {
    final BookShelfAdapter adapter;
    final BookInfo book;

    CheckBoxClickListener(BookShelfAdapter adapter, BookInfo book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View checkBox) {
        book.blnIsChecked = !book.blnIsChecked;
        HomeShelfFragment.mInstance.bookManageSelectOnClick(book);

    }
}
