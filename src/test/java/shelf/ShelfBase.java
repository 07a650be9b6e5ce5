/*
 * Base class for the shelf tests. Before each test it points the URL base at StandInServer, sets
 * channelCode to an empty string and drops DBUtils's cached instance, so the next DBUtils call
 * opens the current application's database. Subclasses store books and chapters with book and
 * chapter, set the memory that ActivityManager reports, start MainActivity with or without a bound
 * PerpareDataService, and read the shelf's list and cells, using idle and waitFor to let posted
 * work run.
 */
package shelf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalreren.storage.PrefStore;
import com.kxs.R;
import com.tormedex.activity.MainActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.service.PerpareDataService;
import com.tormedex.utils.DBUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the Shelf tests: stand-in server, a fresh database, books, the shelf's cells. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShelfBase {
    Application app;
    String base;

    @Before
    public void setUpShelf() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = StandInServer.start();
        PrefStore.setUrlBase(app, base);
        PrefStore.putString(app, "channelCode", "");
        // DBUtils keeps its helper in a static field; each test's application gets its own database.
        Field helper = DBUtils.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // The previous instance is closed before the field is cleared, so its database handle does
        // not outlive the test that opened it.
        if (helper.get(null) != null) ((DBUtils) helper.get(null)).close();
        helper.set(null, null);
    }

    /**
     * Like the rows in AppStart, each book starts at the chapter whose id is its own id plus "1".
     * time is stored as a decimal string.
     */
    BookInfo book(String id, String name, String status, int isUpdate, String cover, long time) {
        BookInfo book = new BookInfo();
        book.bookid = id;
        book.bookname = name;
        book.marketStatus = status;
        book.isUpdate = isUpdate;
        book.coverurl = cover;
        book.currentCatelogId = id + "1";
        book.time = "" + time;
        DBUtils.updateBook(app, book);
        return book;
    }

    /**
     * The text file is named after catelogid alone in the files directory. With null text no file
     * is written and path is left as the constructor set it.
     */
    CatelogInfo chapter(String bookid, String catelogid, String text, long pos) throws Exception {
        CatelogInfo catelog = new CatelogInfo(bookid, catelogid);
        catelog.catelogname = "Chapter " + catelogid;
        catelog.isdownload = "0";
        catelog.currentPos = pos;
        if (text != null) {
            File file = new File(app.getFilesDir(), catelogid + ".txt");
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
            catelog.path = file.getPath();
        }
        DBUtils.updateCatelog(app, catelog);
        return catelog;
    }

    void memoryMb(long mb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns megabytes into bytes: 512 gives 536870912.
        info.totalMem = mb << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Passing false leaves PerpareDataService unregistered, so the activity starts with no service
     * answering its bind.
     */
    MainActivity start(boolean withService) {
        if (withService) {
            PerpareDataService service = Robolectric.setupService(PerpareDataService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PerpareDataService.class), service.onBind(null));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the activity posted while it was created and resumed.
        idle();
        return activity;
    }

    static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.lv_home_shelf);
    }

    static BookShelfAdapter adapter(MainActivity activity) {
        return (BookShelfAdapter) list(activity).getAdapter();
    }

    /** The cell view of a row and column, laid out afresh. */
    static View cell(MainActivity activity, int row, int column) {
        ListView list = list(activity);
        // An exact 320 x 2000 measure and layout make the list build its visible rows now. row
        // counts the list's child views, and each row is a group whose children are the cells.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return ((ViewGroup) list.getChildAt(row)).getChildAt(column);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock 20 ms a step, until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // The loop gives up after 500 steps of 20 ms, about ten seconds, by failing with
            // "timed out".
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            // idleFor moves the looper's clock forward, so delayed posts fire as well, which plain
            // idle would leave pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
