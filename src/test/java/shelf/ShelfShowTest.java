package shelf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreren.storage.PrefStore;
import com.kxs.R;
import com.tormedex.activity.MainActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.utils.DBUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShelfShowTest extends ShelfBase {

    @Test
    public void shelfShowsStoredBooksWithTilesFlagsAndCovers() throws Exception {
        File localCover = new File(app.getFilesDir(), "cover.png");
        // REPLACE_EXISTING lets reruns overwrite the copy left by an earlier run.
        Files.copy(new File("stubs/server/cover.png").toPath(), localCover.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The query differs on every run, so no earlier run's URL equals this one.
        String httpCover = "http://" + base + "/cover/1002?" + System.nanoTime();
        // As the later asserts show, third and fourth arguments ("0", 0) give no flag, ("1", 2)
        // the down flag and ("2", 2) the free flag. ("0", 2) together with bookfrom 2 gives the
        // new flag.
        book("1001", "Spring River", "0", 0, localCover.getPath(), 4);
        book("1002", "Old Lantern", "1", 2, httpCover, 3);
        book("1003", "Far Hills", "2", 2, null, 2);
        BookInfo fromTwo = book("1004", "New Moon", "0", 2, "", 1);
        // bookfrom is set only after book() has stored the record, so it must be written back
        // before start() reads the shelf.
        fromTwo.bookfrom = 2;
        DBUtils.updateBook(app, fromTwo);
        MainActivity activity = start(false);

        // advert, 4 books newest first, add: 6 entries in rows of 3, at least 3 rows
        assertEquals(3, adapter(activity).getCount());
        assertTile(cell(activity, 0, 0), R.drawable.ab_shelf_jj_activity);
        assertBook(cell(activity, 0, 1), "Spring River", -1);
        assertBook(cell(activity, 0, 2), "Old Lantern", R.id.ivBookDownFlag);
        assertBook(cell(activity, 1, 0), "Far Hills", R.id.ivBookFreeFlag);
        assertBook(cell(activity, 1, 1), "New Moon", R.id.ivBookNewFlag);
        // Far Hills, which has the free flag, hides tvBook, while New Moon shows it.
        assertEquals(View.INVISIBLE, cell(activity, 1, 0).findViewById(R.id.tvBook).getVisibility());
        assertEquals(View.VISIBLE, cell(activity, 1, 1).findViewById(R.id.tvBook).getVisibility());
        assertTile(cell(activity, 1, 2), R.drawable.ab_shelf_add_book);
        assertEquals(View.INVISIBLE, cell(activity, 2, 0).findViewById(R.id.vBook).getVisibility());
        // an update counter shows the one updated book on sale
        TextView counter = new TextView(app);
        // The counter is attached only after the shelf has been drawn, so row 1 is rendered again
        // by hand. The expected string is View.VISIBLE's value, 0, followed by the count: "0 1".
        adapter(activity).setUpdateCountView(0, counter);
        adapter(activity).getView(1, null, list(activity));
        assertEquals(View.VISIBLE + " 1", counter.getVisibility() + " " + counter.getText());

        // covers: a local file, the default for none stored, and one fetched over http
        assertEquals(localCover.getPath(), shadowOf(bitmap(cell(activity, 0, 1))).getCreatedFromPath());
        // Far Hills stored a null cover, so its bitmap comes from the default drawable resource.
        assertEquals(R.drawable.aa_shelf_icon_default, shadowOf(bitmap(cell(activity, 1, 0))).getCreatedFromResId());
        ImageView httpCoverView = cover(cell(activity, 0, 2));
        // The test waits for the drawable to become a BitmapDrawable before it reads the server's
        // log.
        waitFor(() -> httpCoverView.getDrawable() instanceof BitmapDrawable);
        // received stores only the path, without the query. Appending "?" means "/cover/1002"
        // matches only where the query begins, so a path such as "/cover/10021" would not match.
        assertTrue(StandInServer.received.stream().anyMatch(r -> httpCover.contains(r.get("path") + "?")));
    }

    @Test
    public void rowsCountEntriesAndTheAdvertTileFollowsTheChannel() throws Exception {
        for (int i = 0; i < 8; i++) {
            // Book 0 gets 100 and Book 7 gets 93, so the books run Book 0 to Book 7 in that order.
            // Their ids are "200" to "207".
            book("20" + i, "Book " + i, "0", 0, "", 100 - i);
        }
        // With this channel there is no advert tile. Book 7 is entry 7, which is row 2, column 1,
        // and the add tile is entry 8, which is row 2, column 2.
        PrefStore.putString(app, "channelCode", "K100000");
        MainActivity activity = start(false);
        // 8 books and the add tile: 9 entries, 3 rows; cell 1 of row 2 holds entry 7
        assertEquals(3, adapter(activity).getCount());
        assertEquals("Book 7", ((TextView) cell(activity, 2, 1).findViewById(R.id.vBook_text)).getText().toString());
        assertTile(cell(activity, 2, 2), R.drawable.ab_shelf_add_book);

        // the advert channel puts the advert tile first: 10 entries, 4 rows
        PrefStore.putString(app, "channelCode", "K101805");
        // The channel changes after start, so the books are set again and the data marked as
        // changed; only then does the count reflect the new channel. The advert tile moves every
        // entry on by one: Book 7 becomes entry 8, which is row 2, column 2, and ten entries need
        // 4 rows.
        adapter(activity).setBooks(DBUtils.getBooks(app));
        adapter(activity).notifyDataSetChanged();
        assertEquals(4, adapter(activity).getCount());
        assertTile(cell(activity, 0, 0), R.drawable.ab_shelf_jj_activity);
        assertEquals("Book 7", ((TextView) cell(activity, 2, 2).findViewById(R.id.vBook_text)).getText().toString());
    }

    /**
     * Returns null for a null cell. bitmap() casts without checking, so a drawable that is not yet
     * a BitmapDrawable throws ClassCastException there.
     */
    static ImageView cover(View cell) {
        return cell == null ? null : (ImageView) cell.findViewById(R.id.ivBookImg);
    }

    static android.graphics.Bitmap bitmap(View cell) {
        return ((BitmapDrawable) cover(cell).getDrawable()).getBitmap();
    }

    static void assertTile(View cell, int drawable) {
        // A tile is recognised by its cover's resource id. It also shows neither a name nor a
        // check box.
        assertEquals(drawable, shadowOf(cover(cell).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.vBook_text).getVisibility());
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.cbBookSelect).getVisibility());
    }

    /** The book's name shows under the cover and only the given flag (or none) shows. */
    static void assertBook(View cell, String name, int flag) {
        assertEquals(name, ((TextView) cell.findViewById(R.id.vBook_text)).getText().toString());
        // A flag of -1 matches none of the three ids, so all three must be INVISIBLE. The message
        // names the book and the flag id that failed.
        for (int id : new int[]{R.id.ivBookDownFlag, R.id.ivBookFreeFlag, R.id.ivBookNewFlag}) {
            assertEquals(name + " flag " + id, id == flag ? View.VISIBLE : View.INVISIBLE, cell.findViewById(id).getVisibility());
        }
    }
}
