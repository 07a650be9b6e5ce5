/*
 * Checks that PayLog writes one file per label under RecordStore.dir and that RecordCleanTask
 * removes files past PayLog.recordExpireTime and, when over PayLog.recordMaxSize, the whole
 * folder; then checks SystemUtils.showDialog on the main looper, the routing of server failures
 * and results to a DzNetStatusObserver, and the CPU, version and memory helpers. The tests change
 * the static RecordStore.dir and PayLog.recordMaxSize; the size limit is restored in a finally
 * block.
 */
package com.dalreren.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.dalreren.bean.MsgResult;
import com.dalreren.logic.DzNetStatusObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Pay records and their cleaning; SystemUtils's dialog, observer and device helpers. */
@RunWith(RobolectricTestRunner.class)
public class SdkRecordTest {
    final Context context = RuntimeEnvironment.getApplication();
    final BlockingQueue<Map> updates = new LinkedBlockingQueue<>();
    /**
     * Puts the code into the map as "what" so the tests can check which result arrived.
     */
    final DzNetStatusObserver observer = new DzNetStatusObserver() {
        public void update(int what, Map map) {
            map.put("what", what);
            updates.add(map);
        }
    };

    @Test
    public void recordsAreWrittenThenCleanedByAgeAndSize() throws Exception {
        File dir = new File(context.getFilesDir(), "records-test");
        // Static, so every later PayLog record goes to this folder.
        RecordStore.dir = dir;
        // true marks a line with R and false with L, after a leading part the test does not check;
        // the file is named by the label.
        PayLog.record(true, "buy-12_7", "order sent");
        PayLog.record(false, "buy-12_7", "page shown");
        List<String> lines = Files.readAllLines(new File(dir, "buy-12_7").toPath());
        assertTrue(lines.get(0), lines.get(0).endsWith(" R order sent"));
        assertTrue(lines.get(1), lines.get(1).endsWith(" L page shown"));

        PayLog.record(true, "old", "from last month");
        File old = new File(dir, "old");
        // A minute older than the expiry age, so only this file counts as expired.
        old.setLastModified(System.currentTimeMillis() - PayLog.recordExpireTime - 60000);
        new RecordCleanTask(null, dir).run();
        assertFalse(old.exists());
        assertTrue(new File(dir, "buy-12_7").exists());

        long maxSize = PayLog.recordMaxSize;
        try {
            PayLog.recordMaxSize = 20;
            // A 20-byte limit is below what the remaining file holds, so the whole folder is
            // removed, and the next record creates it again.
            new RecordCleanTask(null, dir).run();
            assertFalse(dir.exists());
            PayLog.record(true, "buy-12_7", "again");
            assertTrue(new File(dir, "buy-12_7").exists());
        } finally {
            PayLog.recordMaxSize = maxSize;
        }
    }

    @Test
    public void showDialogPostsTheFailDialog() {
        List<String> clicks = new ArrayList<>();
        // An empty message and a null context both show no dialog.
        SystemUtils.showDialog(context, "Title", "", "OK", "Cancel", null, null);
        SystemUtils.showDialog(null, "Title", "alert", "OK", "Cancel", null, null);
        // Showing is posted to the main looper, so it runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        SystemUtils.showDialog(context, "Title", "Server busy", "OK", "Cancel",
                (dialog, which) -> clicks.add("cancel " + which), dialog -> clicks.add("back"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Server busy", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Only the negative listener fires, with the negative button's code; the back listener is
        // not called by a button click.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel " + DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void observersHearServerFailuresAndOnlyPlainResults() throws Exception {
        // Of these two calls only one reaches the observer, with code SERVER_FAILURE and err_page
        // "server failure"; the 200 ms poll confirms no second update.
        SystemUtils.notifyServerFailure(context, "", new Exception("timeout"), observer);
        SystemUtils.notifyServerFailure(context, "RECHARGE_RDO", new Exception("timeout"), observer);
        Map failure = updates.poll(5, TimeUnit.SECONDS);
        assertEquals(MsgResult.SERVER_FAILURE, failure.get("what"));
        assertEquals("server failure", failure.get("err_page"));
        assertNull(updates.poll(200, TimeUnit.MILLISECONDS));

        MsgResult plain = new MsgResult();
        plain.what = 200;
        // A plain MsgResult arrives with its what, while an anonymous subclass of it is not
        // delivered.
        SystemUtils.notifyObserver(observer, plain);
        assertEquals(200, updates.poll().get("what"));
        SystemUtils.notifyObserver(observer, new MsgResult() {});
        assertNull(updates.poll());
    }

    @Test
    public void mendedDeviceHelpers() {
        // The override makes the 64-bit ABI list non-empty, so the helper answers "64" and logs
        // the property read under PayLog.
        ShadowSystemProperties.override("ro.product.cpu.abilist64", "arm64-v8a");
        assertEquals("64", SystemUtils.getCpuArchBits());
        boolean read = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayLog")) {
            read |= item.msg.equals("SystemUtils: getSystemPropertyro.product.cpu.abilist64 = arm64-v8a");
        }
        assertTrue(read);

        // A set request version takes the place of the version name; an empty one gives back "1.0"
        // in this test app.
        SystemUtils.setRequestVersion(context, "9.9.1");
        assertEquals("9.9.1", SystemUtils.getVersionName(context));
        SystemUtils.setRequestVersion(context, "");
        assertEquals("1.0", SystemUtils.getVersionName(context));

        // The figure before the first 'M' is the same with or without a context.
        String withoutContext = SystemUtils.getMemoryInfo(null), withContext = SystemUtils.getMemoryInfo(context);
        assertEquals(withContext.substring(0, withContext.indexOf('M')), withoutContext.substring(0, withoutContext.indexOf('M')));
    }
}
