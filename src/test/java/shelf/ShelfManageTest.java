/*
 * Drives the shelf's manage mode on a started MainActivity that holds two stored books. A long
 * press on a cover shows the manage bar and checks that book. Taps on covers and check boxes then
 * change the selection, and the select-all button switches between selecting every book and none.
 * The done button hides the bar and clears the selection. After each step, assertState checks the
 * count label and the select-all text together.
 */
package shelf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kxs.R;
import com.tormedex.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShelfManageTest extends ShelfBase {

    @Test
    public void longPressStartsManagingAndTapsSelectBooks() {
        // Spring River gets the larger last argument, so it comes before Old Lantern. That puts it
        // in row 0, column 1, and Old Lantern in column 2, right after the advert tile in column
        // 0.
        book("1001", "Spring River", "0", 0, "", 2);
        book("1002", "Old Lantern", "0", 0, "", 1);
        MainActivity activity = start(false);
        View bar = activity.findViewById(R.id.ll_shelf_manage);
        assertEquals(View.GONE, bar.getVisibility());

        // entries: advert, Spring River, Old Lantern, add
        cell(activity, 0, 1).findViewById(R.id.ivBookImg_click).performLongClick();
        // The long press does two things: it opens manage mode and checks the pressed book. That
        // is why the count reads 1 and not 0.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertState(activity, "1 selected", "Select all");
        assertTrue(checkBox(activity, 0, 1).isChecked());
        assertEquals(View.VISIBLE, checkBox(activity, 0, 1).getVisibility());
        assertFalse(checkBox(activity, 0, 2).isChecked());
        // In manage mode the advert and add tiles hide their covers. That is why they never enter
        // the count.
        assertEquals(View.GONE, cell(activity, 0, 0).findViewById(R.id.ivBookImg).getVisibility());
        assertEquals(View.GONE, cell(activity, 1, 0).findViewById(R.id.ivBookImg).getVisibility());

        // a tap on a cover checks it, a tap on a check box unchecks it; the tiles are never counted
        cell(activity, 0, 2).findViewById(R.id.ivBookImg_click).performClick();
        // Both books are now checked, so the button offers "Select none" instead of "Select all".
        assertState(activity, "2 selected", "Select none");
        // A tap on the check box itself unchecks the book. A tap on a cover only checks it.
        checkBox(activity, 0, 1).performClick();
        assertState(activity, "1 selected", "Select all");
        assertFalse(checkBox(activity, 0, 1).isChecked());

        // With 1 of 2 books checked, the button reads "Select all" and checks both. The second
        // press clears both and leaves 0 selected.
        activity.findViewById(R.id.bt_shelf_select_all).performClick();
        assertState(activity, "2 selected", "Select none");
        assertTrue(checkBox(activity, 0, 1).isChecked() && checkBox(activity, 0, 2).isChecked());
        activity.findViewById(R.id.bt_shelf_select_all).performClick();
        assertState(activity, "0 selected", "Select all");

        // The long press checks Old Lantern again just before done. The zero checked count that
        // follows therefore shows that done clears the selection.
        cell(activity, 0, 2).findViewById(R.id.ivBookImg_click).performLongClick();
        activity.findViewById(R.id.bt_shelf_manage_done).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // After done the check box becomes INVISIBLE, not GONE, so the cell keeps its layout
        // space.
        assertEquals(View.INVISIBLE, checkBox(activity, 0, 2).getVisibility());
        assertEquals(0, adapter(activity).getCheckedCount());
        assertEquals(View.VISIBLE, cell(activity, 0, 0).findViewById(R.id.ivBookImg).getVisibility());
    }

    static CheckBox checkBox(MainActivity activity, int row, int column) {
        return (CheckBox) cell(activity, row, column).findViewById(R.id.cbBookSelect);
    }

    /**
     * Both texts are compared as whole strings, so the exact "N selected" wording and the button
     * labels are part of what is tested.
     */
    static void assertState(MainActivity activity, String count, String selectButton) {
        assertEquals(count, ((TextView) activity.findViewById(R.id.tv_shelf_checked_count)).getText().toString());
        assertEquals(selectButton, ((TextView) activity.findViewById(R.id.bt_shelf_select_all)).getText().toString());
    }
}
