/*
 * Decodes image files scaled down to fit a box and writes bitmaps to files as JPEG; the two
 * methods share no state.
 */
package com.tormedex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Reads the image halved as often as needed to fit maxWidth x maxHeight: a 2000x3000 picture
     * in 720x1280 is read at a quarter, 500x750. Returns null when the file is no image.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The strict comparison keeps an exact fit at full size, and inSampleSize stays a power of
        // two; 1440x2560 in 720x1280 stops at 2.
        while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes JPEG at quality 80. Callers run it on worker threads, so a failure is only logged.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            // The error is logged and the method returns normally, so callers get no sign of the
            // failure.
            alog.printException(e);
        }
    }
}
