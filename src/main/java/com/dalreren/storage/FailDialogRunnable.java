/*
 * Carries the texts and listeners that SystemUtils.showDialog collects, then builds and shows an
 * AlertDialog when the main looper runs it. All fields are set once in the constructor, so nothing
 * changes between the post and the run.
 */
package com.dalreren.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/** Shows the dialog SystemUtils.showDialog asks for; posted to the main thread. */
class FailDialogRunnable implements Runnable {
    final Context context;
    final String title, alert, cancelBtnTxt, buttonText;
    final DialogInterface.OnClickListener cancelListener;
    final DialogInterface.OnCancelListener onCancelListener;

    /**
     * The constructor takes the cancel text and cancel listener before the button text, which is
     * not the order showDialog takes them in.
     */
    FailDialogRunnable(Context context, String title, String alert, String cancelBtnTxt,
            DialogInterface.OnClickListener cancelListener, String buttonText, DialogInterface.OnCancelListener onCancelListener) {
        this.context = context;
        this.title = title;
        this.alert = alert;
        this.cancelBtnTxt = cancelBtnTxt;
        this.cancelListener = cancelListener;
        this.buttonText = buttonText;
        this.onCancelListener = onCancelListener;
    }

    /** The button closes the dialog; the cancel button, when it has a text, calls cancelListener. */
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(alert)
                .setPositiveButton(buttonText, null).setOnCancelListener(onCancelListener);
        // A null or empty cancel text adds no negative button, so cancelListener is never called
        // in that case.
        if (!TextUtils.isEmpty(cancelBtnTxt)) {
            builder.setNegativeButton(cancelBtnTxt, cancelListener);
        }
        // The context must be able to host a window, such as an Activity; otherwise show() throws
        // on the main thread.
        builder.show();
    }
}
