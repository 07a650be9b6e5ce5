/*
 * Turns a cover path into a Bitmap for the shelf. A bounds pass reads the size, then a second pass
 * decodes at a power-of-two sample size chosen against AppContext.bookCoverWidth.
 */
package com.tormedex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tormedex.AppContext;

/**
 * Decodes cover files from the device, scaled down towards the shelf's cover size. An empty path
 * gives the default cover; a file that cannot be decoded gives null.
 */
public class LocalBitmapLoader {
    private final Context context;
    private final int defaultRes;

    public LocalBitmapLoader(Context context, int defaultRes) {
        this.context = context;
        this.defaultRes = defaultRes;
    }

    public Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return BitmapFactory.decodeResource(context.getResources(), defaultRes);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Halves while half the width still reaches the cover width: a 1000 px cover for 240 px
        // gives 4 (1000, 500, 250). With bookCoverWidth 0 or less, the file is decoded at full
        // size.
        while (AppContext.bookCoverWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= AppContext.bookCoverWidth) {
            options.inSampleSize *= 2;
        }
        // RGB_565 uses two bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }
}
