/*
 * openWithCover starts a 300 ms scale on the cover and posts the start of ReaderActivity to the
 * main thread after the same delay. getShowingFlag lets other code see or clear the pending open
 * before it fires.
 */
package com.tormedex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.bean.BookInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens a book from its cover: the cover grows for a moment, then the reader starts with the given
 * data. The showing flag is set while the cover animates; clearing it cancels the pending open.
 */
public class BookView extends View {
    static final long OPEN_DURATION = 300;
    public static BookInfo openingBook;
    private final AtomicBoolean showing = new AtomicBoolean();

    public BookView(Context context) {
        super(context);
    }

    public AtomicBoolean getShowingFlag() {
        return showing;
    }

    public void openWithCover(ImageView cover, final int requestCode, String tag, final Bundle data, String bookId) {
        Log.d("BookView", tag + "openWithCover " + bookId);
        // Grows to 130% about the cover's centre in pixels; without fillAfter, the cover returns
        // to its size when the animation ends.
        ScaleAnimation grow = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, cover.getWidth() / 2f, cover.getHeight() / 2f);
        grow.setDuration(OPEN_DURATION);
        cover.startAnimation(grow);
        showing.set(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // getAndSet consumes the flag, so two calls within 300 ms still start only one
                // reader: the first post clears it and the second finds false. The view's context
                // must be an Activity.
                if (showing.getAndSet(false)) {
                    Intent intent = new Intent(getContext(), ReaderActivity.class);
                    intent.putExtras(data);
                    ((Activity) getContext()).startActivityForResult(intent, requestCode);
                }
            }
        }, OPEN_DURATION);
    }
}
