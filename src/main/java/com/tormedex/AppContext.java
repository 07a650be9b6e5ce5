/*
 * At startup, stores the application in instance and computes static shelf sizes from the display
 * for other code to read.
 */
package com.tormedex;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sizes the shelf from the screen (3 columns upright, 5 across) and initialises
 * the image loader the shelf's covers use.
 */
public class AppContext extends Application {
    public static AppContext instance;
    public static int shelfColumnCount = 3;
    public static int bookCoverWidth;
    public static int bookCoverHeight;
    public static int bookItemPadding;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        shelfColumnCount = dm.widthPixels > dm.heightPixels ? 5 : 3;
        bookItemPadding = (int) (8 * dm.density);
        // For example, at 1080 px wide and density 3: padding is 24, width is 1080/3 − 48 = 312,
        // and height is 312*4/3 = 416.
        bookCoverWidth = dm.widthPixels / shelfColumnCount - 2 * bookItemPadding;
        bookCoverHeight = bookCoverWidth * 4 / 3;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
