/*
 * Holds the intent extra keys shared by the crop screens and builds the external storage root path
 * with a trailing slash.
 */
package com.tormedex.crop;

import android.os.Environment;

public class CropExtras {

    public static final String EXTRA_SAVE_PATH = "save_path";
    public static final String EXTRA_OUTPUT = "output";
    public static final String EXTRA_FROM = "from";

    public static final String getStorageRoot() {
        return Environment.getExternalStorageDirectory() + "/";
    }
}
