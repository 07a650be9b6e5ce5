/* Stand-in for the obfuscated display options of the com.iss library (DisplayImageOptions and its Builder): hands on to Universal Image Loader 1.9.5. */
package com.iss.imageloader.core;

import android.graphics.Bitmap;

import com.iss.imageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** cacheInMemory */
        public a_2 a(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** cacheOnDisk */
        public a_2 c(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        /** considerExifParams */
        public a_2 d(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        /** showImageForEmptyUri */
        public a_2 c(int drawableRes) {
            builder.showImageForEmptyUri(drawableRes);
            return this;
        }

        /** showImageOnFail */
        public a_2 d(int drawableRes) {
            builder.showImageOnFail(drawableRes);
            return this;
        }

        /** imageScaleType */
        public a_2 a(ImageScaleType type) {
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(type.name()));
            return this;
        }

        /** bitmapConfig */
        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        /** build */
        public c_2 d() {
            return new c_2(builder.build());
        }
    }
}
