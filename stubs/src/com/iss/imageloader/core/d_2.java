/* Stand-in for the obfuscated image loader of the com.iss library (its ImageLoader): hands on to Universal Image Loader 1.9.5. */
package com.iss.imageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 instance = new d_2();

    /** ImageLoader.getInstance() */
    public static d_2 a() {
        return instance;
    }

    /** ImageLoader.getDiskCache() */
    public DiskCache e() {
        return ImageLoader.getInstance().getDiskCache();
    }

    /** ImageLoader.displayImage(uri, view, options) */
    public void a(String uri, ImageView view, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, view, options.options);
    }
}
