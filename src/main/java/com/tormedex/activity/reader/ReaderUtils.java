/*
 * Static helpers: one starts ReaderActivity for a chapter, the other shows a message in a form
 * that suits whether the activity is finishing.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tormedex.bean.CatelogInfo;

public class ReaderUtils {

    /** Opens the chapter in the reader at position pos of its text. */
    public static void openBook(Context context, CatelogInfo catelog, long pos) {
        Intent intent = new Intent(context, ReaderActivity.class);
        // These are the "catelog" and "pos" keys ReaderActivity reads, and there pos takes
        // precedence over catelog.currentPos.
        intent.putExtra("catelog", catelog);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    /** Shows the message in a dialog, or as a toast when the activity is going away. */
    public static void dialogOrToast(Activity activity, String message) {
        // A finishing activity is losing its window, so the message goes through a_2.a with a
        // short duration instead of a dialog.
        if (activity.isFinishing()) {
            com.iss.view.common.a_2.a(activity, message, Toast.LENGTH_SHORT);
        } else {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
