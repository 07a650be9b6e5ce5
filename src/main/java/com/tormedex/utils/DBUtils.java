/*
 * Keeps the shelf's books and their chapter catalog in one SQLite database, with a book table
 * keyed by bookid and a catelog table keyed by bookid and catelogid. Every static method reaches
 * the database through db, which lazily builds the single helper. Reads map cursor rows onto
 * BookInfo and CatelogInfo. Writes build ContentValues and go through save, which updates the row
 * and inserts it when nothing matched.
 */
package com.tormedex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The books and catalogs on the device (SQLite). updateBook and updateCatelog write only the fields
 * that are set (strings not null, numbers not 0) and insert the row when it does not exist yet.
 */
public class DBUtils extends SQLiteOpenHelper {
    private static DBUtils instance;

    private DBUtils(Context context) {
        // The application context is used, so the static instance does not hold on to an Activity.
        super(context.getApplicationContext(), "shelf.db", null, 1);
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (instance == null) {
            instance = new DBUtils(context);
        }
        // The first call creates the tables through onCreate; later calls return the same open
        // database.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book (bookid TEXT PRIMARY KEY, bookname TEXT, coverurl TEXT DEFAULT '', marketStatus TEXT,"
                + " currentCatelogId TEXT, time TEXT, bookfrom INTEGER DEFAULT 0, isUpdate INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE catelog (bookid TEXT, catelogid TEXT, catelogname TEXT, path TEXT, ispay TEXT,"
                + " isalreadypay TEXT, isdownload TEXT, currentPos INTEGER DEFAULT 0, PRIMARY KEY (bookid, catelogid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The books of the shelf, the one read last first. */
    public static List getBooks(Context context) {
        List books = new ArrayList();
        // time is stored as TEXT, so it is cast to compare numerically; compared as text, "9"
        // would sort above "10".
        Cursor c = db(context).query("book", null, null, null, null, null, "CAST(time AS INTEGER) DESC");
        while (c.moveToNext()) {
            books.add(readBook(c));
        }
        c.close();
        return books;
    }

    public static BookInfo getBook(Context context, String bookid) {
        Cursor c = db(context).query("book", null, "bookid = ?", new String[]{bookid}, null, null, null);
        // Null when the shelf has no row for this id.
        BookInfo book = c.moveToFirst() ? readBook(c) : null;
        c.close();
        return book;
    }

    public static CatelogInfo getCatelog(Context context, String bookid, String catelogid) {
        Cursor c = db(context).query("catelog", null, "bookid = ? AND catelogid = ?", new String[]{bookid, catelogid}, null, null, null);
        CatelogInfo catelog = null;
        // The result stays null when no catalog row matches the pair.
        if (c.moveToFirst()) {
            catelog = new CatelogInfo(bookid, catelogid);
            catelog.catelogname = text(c, "catelogname");
            catelog.path = text(c, "path");
            catelog.ispay = text(c, "ispay");
            catelog.isalreadypay = text(c, "isalreadypay");
            catelog.isdownload = text(c, "isdownload");
            catelog.currentPos = c.getLong(c.getColumnIndex("currentPos"));
        }
        c.close();
        return catelog;
    }

    public static void updateBook(Context context, BookInfo book) {
        ContentValues values = new ContentValues();
        put(values, "bookname", book.bookname);
        put(values, "coverurl", book.coverurl);
        put(values, "marketStatus", book.marketStatus);
        put(values, "currentCatelogId", book.currentCatelogId);
        put(values, "time", book.time);
        put(values, "bookfrom", book.bookfrom);
        put(values, "isUpdate", book.isUpdate);
        save(context, "book", values, "bookid = ?", new String[]{book.bookid}, "bookid");
    }

    /** Stores the server's market status and update flag of a book, whatever their values. */
    public static void updateStatus(Context context, String bookid, String marketStatus, int isUpdate) {
        ContentValues values = new ContentValues();
        // Unlike updateBook, a null status or a 0 flag is written here too, so this can clear
        // them.
        values.put("marketStatus", marketStatus);
        values.put("isUpdate", isUpdate);
        save(context, "book", values, "bookid = ?", new String[]{bookid}, "bookid");
    }

    public static void updateCatelog(Context context, CatelogInfo catelog) {
        ContentValues values = new ContentValues();
        put(values, "catelogname", catelog.catelogname);
        put(values, "path", catelog.path);
        put(values, "ispay", catelog.ispay);
        put(values, "isalreadypay", catelog.isalreadypay);
        put(values, "isdownload", catelog.isdownload);
        put(values, "currentPos", catelog.currentPos);
        save(context, "catelog", values, "bookid = ? AND catelogid = ?", new String[]{catelog.bookid, catelog.catelogid}, "bookid", "catelogid");
    }

    /**
     * Holds the class lock, the same one db uses, so the update and insert of one save cannot
     * interleave with another save. With no values the update is skipped, since
     * SQLiteDatabase.update rejects empty values.
     */
    private static synchronized void save(Context context, String table, ContentValues values, String where, String[] keys, String... keyColumns) {
        SQLiteDatabase db = db(context);
        if (values.size() == 0 || db.update(table, values, where, keys) == 0) {
            // keys and keyColumns are matched by position, so the column names must come in the
            // order of the where arguments.
            for (int i = 0; i < keys.length; i++) {
                values.put(keyColumns[i], keys[i]);
            }
            // CONFLICT_IGNORE leaves an existing row untouched, so saving a book with no set
            // fields inserts a row holding only its id, or does nothing when that row exists.
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Null is not a String and 0 fails the Number test, so updateBook and updateCatelog can never
     * reset a field to null or 0.
     */
    private static void put(ContentValues values, String column, Object value) {
        if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Number && ((Number) value).longValue() != 0) {
            // Any Number is stored as a long, e.g. bookfrom 3 or currentPos 1200.
            values.put(column, ((Number) value).longValue());
        }
    }

    private static BookInfo readBook(Cursor c) {
        BookInfo book = new BookInfo();
        book.bookid = text(c, "bookid");
        book.bookname = text(c, "bookname");
        book.coverurl = text(c, "coverurl");
        book.marketStatus = text(c, "marketStatus");
        book.currentCatelogId = text(c, "currentCatelogId");
        book.time = text(c, "time");
        book.bookfrom = c.getInt(c.getColumnIndex("bookfrom"));
        book.isUpdate = c.getInt(c.getColumnIndex("isUpdate"));
        return book;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }
}
