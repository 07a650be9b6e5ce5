/*
 * Handles the result of a chapter load started by BookShelfAdapter.openBookAfterLoad, and both
 * outcomes dismiss the activity's dialog first. On success it reads the catalogue entry from the
 * database again and either opens it with the cover animation through ShowReaderRunnable, when the
 * device is on HONEYCOMB or later and MemoryUtils reports at least 512, or hands it straight to
 * intoReader. On failure it opens data already stored when the service reports it, and otherwise
 * reports the failure and shows the error.
 */
package shelf;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormedex.activity.MainActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.service.BookStatusHelper;
import com.tormedex.service.PerpareDataService;
import com.tormedex.utils.DBUtils;
import com.tormedex.utils.MemoryUtils;
import com.kxs.R;

class CatelogLoadCallback extends PerpareDataService.LoadCallback {
    final BookShelfAdapter adapter;
    final MainActivity activity;
    final CatelogInfo catelog;
    final ImageView coverView;

    /**
     * The first activity and flag go to the base class; the MainActivity is kept for the dialog
     * and the reader calls.
     */
    CatelogLoadCallback(BookShelfAdapter adapter, int flag, Activity activity, MainActivity activity_, CatelogInfo catelog, ImageView coverView) {
        super(flag, activity);
        this.adapter = adapter;
        this.activity = activity_;
        this.catelog = catelog;
        this.coverView = coverView;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        activity.dissMissDialog();

        // The same API and memory test that CoverClickListener uses decides between opening with
        // the cover animation and opening the reader directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && (MemoryUtils.getTotalMemory() >= 512)) {
            CatelogInfo ci = DBUtils.getCatelog(adapter.context, catelog.bookid,
                    catelog.catelogid);
            if (ci == null) {
                com.iss.view.common.a_2.a(adapter.context,
                        adapter.context.getResources().getString(R.string.preload_load_fail),
                        Toast.LENGTH_SHORT);
            } else {
                // The book is read again from the database so the opening animation uses its
                // stored record.
                BookInfo book = DBUtils.getBook(adapter.context, catelog.bookid);
                if (book == null) {
                    com.iss.view.common.a_2.a(adapter.context,
                            adapter.context.getResources().getString(
                                    R.string.preload_load_fail),
                            Toast.LENGTH_SHORT);
                    return;
                }
                // An entry without a path has no chapter file yet, so only the preload_loading
                // message is shown.
                if (TextUtils.isEmpty(ci.path)) {
                    com.iss.view.common.a_2.a(adapter.context,
                            adapter.context.getResources().getString(R.string.preload_loading),
                            Toast.LENGTH_SHORT);
                } else {
                    MainActivity ma = (MainActivity) adapter.context;
                    // The reader is opened on the UI thread through runOnUiThread.
                    ma.runOnUiThread(new ShowReaderRunnable(this, book, ci));
                }
            }
        } else {
            CatelogInfo ci = DBUtils.getCatelog(adapter.context,
                    catelog.bookid, catelog.catelogid);
            activity.intoReader(ci);
        }
    }

    @Override
    public void onLoadFail(String errorLog, boolean isLoadedLastData) {
        activity.dissMissDialog();
        // When the service says earlier data was loaded, a stored entry that isAvailable is opened
        // instead of reporting the failure.
        if (isLoadedLastData) {
            CatelogInfo ci = DBUtils.getCatelog(adapter.context, catelog.bookid, catelog.catelogid);
            if (ci != null && ci.isAvailable()) {
                BookStatusHelper.refreshBook(adapter.context, catelog.bookid);
                activity.intoReader(ci);
                activity.dissMissDialog();
                return;
            }
        }
        // The code "916" and a text naming the shelf load are reported with the book and chapter
        // ids, then the error is shown to the user.
        PerpareDataService.reportLoadFail(activity, "916", "homeShelf,loadSingle:" + errorLog, catelog.bookid, catelog.catelogid);
        ReaderUtils.dialogOrToast(activity, errorLog);
    }
}
