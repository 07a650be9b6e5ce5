/*
 * Picks the catalog from either extra, sets the title, and reads the whole chapter file as UTF-8
 * text. It then shows that text from the clamped position.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.kxs.R;
import com.tormedex.bean.CatelogInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Shows one chapter's text from a position. The catalog comes under "catelog" (ReaderUtils and the
 * direct cover path) or "info" (the cover path after a download); "pos" overrides its position.
 */
public class ReaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_reader);
        CatelogInfo catelog = (CatelogInfo) getIntent().getSerializableExtra("catelog");
        if (catelog == null) {
            catelog = (CatelogInfo) getIntent().getSerializableExtra("info");
        }
        ((TextView) findViewById(R.id.tv_reader_title)).setText(catelog.catelogname);
        String text;
        try {
            File file = new File(catelog.path);
            // The buffer is sized by the file's length and filled completely by readFully.
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
            text = new String(bytes, "UTF-8");
        } catch (Exception e) {
            // Any failure to read or decode shows the load-failure string, and the position clamp
            // below is then applied to that string.
            text = getString(R.string.preload_load_fail);
        }
        // pos indexes characters of the decoded text, clamped into [0, length]. With 300
        // characters, pos 500 shows nothing and pos −5 shows everything.
        long pos = getIntent().getLongExtra("pos", catelog.currentPos);
        ((TextView) findViewById(R.id.tv_reader_text)).setText(text.substring((int) Math.max(0, Math.min(pos, text.length()))));
    }
}
