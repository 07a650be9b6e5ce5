/*
 * Handles a tap on a shelf cover. The add and advert cells forward to the fragment; in manage mode
 * the tap toggles the cell's checkbox; otherwise the book is opened at most once per second.
 * Opening looks up the current catalogue entry, builds one for books with bookfrom 2 when none is
 * stored, and opens it directly when its file exists. Otherwise it marks the entry as downloading
 * and loads the chapter through the adapter, waiting 2 seconds first if the activity's service
 * isn't ready.
 */
package shelf;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormedex.activity.MainActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.utils.DBUtils;
import com.tormedex.utils.EventUtils;
import com.tormedex.utils.MemoryUtils;
import com.tormedex.view.BookView;
import com.kxs.R;

import java.io.File;

class CoverClickListener implements View.OnClickListener {
    final BookShelfAdapter adapter;
    final BookInfo book;
    final CheckBox checkBox;
    final ImageView coverView;

    CoverClickListener(BookShelfAdapter adapter, BookInfo book, CheckBox checkBox, ImageView coverView) {
        this.adapter = adapter;
        this.book = book;
        this.checkBox = checkBox;
        this.coverView = coverView;
    }

    @Override
    public void onClick(View v) {
        if (book.isAddButton()) {
            HomeShelfFragment.mInstance.addBookOnClick();
        } else if ("advert".equals(book.bookname)) {
            HomeShelfFragment.mInstance.showAdvertOnClick();
        } else if (HomeShelfFragment.mInstance.isOpenManager()) {
            EventUtils.onEvent(adapter.context, "c002", "管理图书-选择", 1);
            // performClick runs the CheckBoxClickListener, so cover taps and checkbox taps share
            // one selection path.
            checkBox.performClick();
        } else if (System.currentTimeMillis() - adapter.lastOpenTime > 1000) {
            adapter.lastOpenTime = System.currentTimeMillis();
            EventUtils.onEvent(adapter.context, "c002", "打开图书", 1);

            if (adapter.bookView.getShowingFlag().get()) {
                adapter.bookView.getShowingFlag().set(false);
            }

            //获取目录
            CatelogInfo catelog = DBUtils.getCatelog(adapter.context, book.bookid,
                    book.currentCatelogId);

            // For books with bookfrom 2 and no stored entry, an entry is built from the book,
            // using the book id as its file path and the current catalogue id as the start
            // position.
            if (book.bookfrom == 2 && catelog == null) {
                catelog = new CatelogInfo(book.bookid,
                        book.currentCatelogId);
                try {
                    // A catalogue id that isn't a number starts reading at position 0.
                    catelog.currentPos = Long.parseLong(book.currentCatelogId);
                } catch (NumberFormatException e) {
                    catelog.currentPos = 0;
                }
                catelog.path = book.bookid;
                catelog.catelogname = "开始";
                catelog.ispay = "1";
                catelog.isalreadypay = "0";
                catelog.isdownload = "0";
            }

            if (catelog != null) {
                // The file already exists, so the book is opened without loading anything.
                if (catelog.path != null && new File(catelog.path).exists()) {

                    // The open time is written to the database before the cover animation starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                            && (MemoryUtils.getTotalMemory() >= 512)) {
                        BookView.openingBook = book;
                        BookInfo temp = new BookInfo();
                        temp.bookid = book.bookid;
                        temp.time = System.currentTimeMillis() + "";
                        DBUtils.updateBook(adapter.context, temp);
                        Bundle data = new Bundle();
                        data.putSerializable("catelog", catelog);
                        adapter.bookView.openWithCover(coverView, 10011, "HomeShelfFragment: ", data, temp.bookid);
                    } else {
                        ReaderUtils.openBook(adapter.context, catelog,
                                catelog.currentPos);
                    }
                } else {
                    // Only the isdownload flag is written back, through a new entry that holds
                    // just the ids and that flag.
                    if ("0".equals(catelog.isdownload)) {
                        catelog.isdownload = "1";
                        CatelogInfo catelogTemp = new CatelogInfo(book.bookid, catelog.catelogid);
                        catelogTemp.isdownload = catelog.isdownload;
                        DBUtils.updateCatelog(adapter.context,
                                catelogTemp);
                    }
                    MainActivity activity = (MainActivity) adapter.context;
                    if (activity.mService == null) {
                        activity.showDialog();
                        // The dialog covers the 2-second wait; DelayedOpenRunnable then calls
                        // openBookAfterLoad, which reports again if the service is still missing.
                        new Handler().postDelayed(new DelayedOpenRunnable(this, catelog), 2000);
                    } else {
                        adapter.openBookAfterLoad(book, catelog, coverView);
                    }
                }
            } else {
                com.iss.view.common.a_2
                        .a(adapter.context, adapter.context
                                .getResources().getString(R.string.preload_loading_fail),
                                Toast.LENGTH_SHORT);
            }
        }
    }
}
