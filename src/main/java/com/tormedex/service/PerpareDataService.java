/*
 * Runs chapter downloads on a single worker thread, so loads run one after another in call order.
 * loadChapter calls onStart at once on the caller's thread. The worker then posts to
 * /book/chapter, writes the text to a file and records the catalog row through DBUtils. It hands
 * the outcome to post, which calls onFinish or onLoadFail on the main thread.
 */
package com.tormedex.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalreren.net.NetSession;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.utils.DBUtils;
import com.tormedex.utils.EventUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bound by MainActivity. Downloads chapters one at a time, stores each as a file under
 * files/book/&lt;bookid&gt;/ with its catalog row, and reports back on the main thread.
 */
public class PerpareDataService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public class LocalBinder extends Binder {
        public PerpareDataService getService() {
            return PerpareDataService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * The callback must not be null, because onStart is called before anything is queued.
     */
    public void loadChapter(final BookInfo book, final CatelogInfo catelog, final ChapterLoadRequest request, final LoadCallback callback) {
        callback.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map params = new HashMap();
                    params.put("bookid", book.bookid);
                    params.put("catelogid", catelog.catelogid);
                    params.put("type", request.type);
                    JSONObject json = new JSONObject(NetSession.request(PerpareDataService.this, "/book/chapter", params));
                    if (json.has("error")) {
                        throw new Exception(json.getString("error"));
                    }
                    // For book 7 and catalog 42 this is files/book/7/42.txt under the app's files
                    // directory; an existing file is overwritten.
                    File file = new File(getFilesDir(), "book/" + book.bookid + "/" + catelog.catelogid + ".txt");
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(json.getString("text").getBytes("UTF-8"));
                    out.close();
                    // updateCatelog writes only the fields that are set, so the other columns of
                    // an existing row stay as they were unless this object sets them.
                    CatelogInfo stored = new CatelogInfo(book.bookid, catelog.catelogid);
                    stored.catelogname = json.optString("catelogname");
                    stored.path = file.getAbsolutePath();
                    stored.isdownload = "1";
                    DBUtils.updateCatelog(PerpareDataService.this, stored);
                    // A null error is what marks success for post.
                    post(callback, null, false);
                } catch (Exception e) {
                    CatelogInfo last = DBUtils.getCatelog(PerpareDataService.this, book.bookid, catelog.catelogid);
                    // String.valueOf turns a null message into "null", so a failure is never
                    // reported as success. isLoadedLastData is true when a stored row for this
                    // chapter exists and isAvailable.
                    post(callback, String.valueOf(e.getMessage()), last != null && last.isAvailable());
                }
            }
        });
    }

    private void post(final LoadCallback callback, final String error, final boolean isLoadedLastData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onFinish();
                } else {
                    callback.onLoadFail(error, isLoadedLastData);
                }
            }
        });
    }

    /** Reports a failed load to the analytics stand-in. */
    public static void reportLoadFail(Context context, String code, String log, String bookid, String catelogid) {
        EventUtils.onEvent(context, code, log + " [" + bookid + "/" + catelogid + "]", 1);
    }

    @Override
    public void onDestroy() {
        // Loads already queued still run; a loadChapter called after this is rejected by the
        // executor after its onStart has run.
        executor.shutdown();
        super.onDestroy();
    }

    public static abstract class LoadCallback {

        public LoadCallback(int flag, Activity activity) {
        }

        public abstract void onStart();

        public abstract void onFinish();

        /**
         * isLoadedLastData tells the caller whether a stored copy of the chapter was found
         * available when this load failed.
         */
        public abstract void onLoadFail(String errorLog, boolean isLoadedLastData);
    }
}
