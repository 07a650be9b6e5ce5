/*
 * Runs the app headless under Robolectric to look at one screen. StandInServer is started and its
 * address stored as the URL base, each "book" row of stubs/server/books.tsv is written to the
 * database through DBUtils.updateBook, and PerpareDataService is registered so that binds to it
 * succeed. The launcher activity, or the one named by the activity property, is then built with
 * the parsed extras, and the main looper is run for about two seconds. Finally print walks the
 * decor view tree to stdout and the window is drawn into a PNG.
 */
package com.tormedex;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalreren.storage.PrefStore;
import com.tormedex.bean.BookInfo;
import com.tormedex.service.PerpareDataService;
import com.tormedex.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -q test -Dtest=AppStart` starts the stand-in server, points the server address setting at it, stores
 * the books of its data file on the shelf, starts the launcher activity under Robolectric (or the one named by -Dactivity=class, with -Dextras=key=value,...,
 * whole-number values as ints), prints the view tree and writes a PNG of the window (-Dpng=path, default
 * target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = StandInServer.start();
        PrefStore.setUrlBase(app, base);
        // The books of the stand-in's data file stand on the device's shelf, each at its first chapter.
        for (String line : Files.readAllLines(Paths.get("stubs/server/books.tsv"))) {
            // Fields are read by index: 0 is the row kind, 1 the id, 2 the name, 4 the market
            // status and 5 the update flag; column 3 is not read. A blank line splits to a single
            // empty field and is skipped below. A "book" row with fewer than six fields throws
            // ArrayIndexOutOfBoundsException, and a non-integer field 5 throws
            // NumberFormatException.
            String[] field = line.split("\t");
            if (!field[0].equals("book")) continue;
            BookInfo book = new BookInfo();
            book.bookid = field[1];
            book.bookname = field[2];
            book.marketStatus = field[4];
            book.isUpdate = Integer.parseInt(field[5]);
            // base is host and port with no scheme, so the scheme is prefixed; the cover is served
            // from StandInServer's /cover/ path for the book id.
            book.coverurl = "http://" + base + "/cover/" + field[1];
            // The current chapter id is the book id with "1" appended, so book 1001 opens at
            // chapter 10011.
            book.currentCatelogId = field[1] + "1";
            DBUtils.updateBook(app, book);
        }
        // Robolectric binds a service only when told which one answers.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PerpareDataService.class),
                Robolectric.setupService(PerpareDataService.class).onBind(null));
        // This bare ACTION_MAIN intent is kept only when an activity is named; otherwise it is
        // replaced by the package's launch intent, whose component supplies the class name.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage("com.kxs");
            name = intent.getComponent().getClassName();
        }
        // An empty property splits to one empty string, which has no "=" and is skipped. With
        // "a=-3,b=x=y", a goes in as int -3 and b as the string "x=y", because the limit of 2
        // keeps later "=" signs in the value. A digit run beyond the int range throws
        // NumberFormatException.
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) continue;
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        // setup() takes the activity through create, start and resume and makes it visible. An
        // unknown class name fails in Class.forName.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Twenty 100 ms sleeps, each followed by idling the main looper, give background threads
        // about two seconds to post their results before the tree is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(activity.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the decor view's laid-out size. createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/start.png"));
        // Going through the absolute file gives a relative path such as target/start.png a parent
        // directory to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window of " + name + " written to " + png);
    }

    /**
     * Prints one line per view: class, id, text, a note when the view is not visible, and bounds
     * relative to its parent. Children follow, indented two more spaces. Only ids with a nonzero
     * top byte are looked up by entry name; for example, id 5 gives 5 >>> 24 == 0 and prints as
     * "#5".
     */
    static void print(View view, String indent) {
        // A generated id (ViewIdUtils) has no resource name.
        String id = view.getId() == View.NO_ID ? "" : " #" + ((view.getId() >>> 24) == 0
                ? String.valueOf(view.getId()) : view.getResources().getResourceEntryName(view.getId()));
        // Subclasses of TextView, such as buttons and edit fields, also show their text.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown
                + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
