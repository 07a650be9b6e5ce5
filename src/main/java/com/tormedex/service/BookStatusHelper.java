/*
 * Interprets a book's market status and refreshes it from the server. refreshBook posts the book
 * id to /book/status on a new thread. It writes the answer's marketStatus and isUpdate into the
 * local book row through DBUtils.updateStatus, and neither returns nor calls back anything.
 */
package com.tormedex.service;

import android.content.Context;

import com.dalreren.net.NetSession;
import com.tormedex.utils.DBUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Market status of a book: "1" off the shelf, "2" free, anything else on sale. */
public class BookStatusHelper {

    public static boolean isOffShelf(String marketStatus) {
        return "1".equals(marketStatus);
    }

    public static boolean isFree(String marketStatus) {
        return "2".equals(marketStatus);
    }

    /** Asks the server for the book's status on a worker thread and stores it in the book's row. */
    public static void refreshBook(final Context context, final String bookid) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Map params = new HashMap();
                    params.put("bookid", bookid);
                    JSONObject json = new JSONObject(NetSession.request(context, "/book/status", params));
                    // An answer carrying an error, an answer without marketStatus and a network
                    // failure all end in the warning below, and the row is left unchanged.
                    if (json.has("error")) {
                        throw new Exception(json.getString("error"));
                    }
                    DBUtils.updateStatus(context, bookid, json.getString("marketStatus"), json.optInt("isUpdate"));
                } catch (Exception e) {
                    android.util.Log.w("BookStatusHelper", "refreshBook " + bookid + ": " + e);
                }
            }
        }.start();
    }
}
