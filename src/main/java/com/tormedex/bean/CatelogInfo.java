/*
 * Serializable so it can travel as an Intent extra to ReaderActivity. Only bookid and catelogid
 * are set by the constructor, and the rest are assigned afterwards.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * One chapter of a book, as stored by DBUtils. path is the chapter file, currentPos the reading
 * position in its text.
 */
public class CatelogInfo implements Serializable {
    public String bookid;
    public String catelogid;
    public String catelogname;
    public String path;
    public String ispay;
    public String isalreadypay;
    public String isdownload;
    public long currentPos;

    public CatelogInfo(String bookid, String catelogid) {
        this.bookid = bookid;
        this.catelogid = catelogid;
    }

    /** Whether the chapter file is on the device. */
    public boolean isAvailable() {
        // A null or empty path counts as absent without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
