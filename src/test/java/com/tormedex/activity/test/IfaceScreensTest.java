/*
 * Exercises InterfaceTestActivity and InterfaceTestDetailActivity against StandInServer, with the
 * URL base pointed at StandInServer.start() before each test. The helpers click list rows through
 * the adapter, open the detail screen with or without a "call" extra, and press the request button
 * while running the main looper until the result text fills in. The tests check the call list, the
 * input fields and request of a call, the clipboard copies, what StandInServer.received records,
 * error results, and the app list mode with its search filter and detail dialog.
 */
package com.tormedex.activity.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalreren.storage.PrefStore;
import com.kxs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IfaceScreensTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtStandIn() throws Exception {
        PrefStore.setUrlBase(app, StandInServer.start());
    }

    /**
     * performItemClick needs a row view, so one is built fresh from the adapter with no view to
     * recycle. The row index is passed as both the position and the id.
     */
    static void click(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Starts the detail screen of a call the way a row click does, or with no call when null. */
    static InterfaceTestDetailActivity detail(Integer call) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterfaceTestDetailActivity.class);
        // With null the extra is absent; the screen then shows -1 as its call and builds no
        // fields, as the third test checks.
        if (call != null) intent.putExtra("call", call);
        return Robolectric.buildActivity(InterfaceTestDetailActivity.class, intent).setup().get();
    }

    /** Presses "request" and waits for the request thread to post its result. */
    static String request(InterfaceTestDetailActivity screen) throws Exception {
        // The result is cleared first so the wait below can tell a new answer from the previous
        // one; otherwise a second request would return the old text at once.
        TextView result = screen.findViewById(R.id.tv_result_interface_test_detail);
        result.setText("");
        screen.findViewById(R.id.bt_request_interface_test_deatil).performClick();
        // Waits up to 100 rounds of 50 ms, about five seconds, and returns an empty string if
        // nothing was posted by then.
        for (int i = 0; i < 100 && result.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.getText().toString();
    }

    @Test
    public void interfaceListRowOpensDetailWhoseRequestShowsAndCopiesTheAnswer() throws Exception {
        // List type 1 shows the interface calls; type 2, used further down, shows installed apps.
        Intent intent = new Intent(app, InterfaceTestActivity.class).putExtra(InterfaceTestActivity.ListAvtivityType, 1);
        InterfaceTestActivity list = Robolectric.buildActivity(InterfaceTestActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.lv_interface_test);
        // The list has 25 calls, and row 11 carries call 157, which the click passes on as the
        // "call" extra.
        assertEquals(25, rows.getAdapter().getCount());
        assertEquals(android.view.View.GONE, list.findViewById(R.id.rl_search_frame).getVisibility());
        click(rows, 11);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(InterfaceTestDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(157, opened.getIntExtra("call", -1));

        InterfaceTestDetailActivity screen = Robolectric.buildActivity(InterfaceTestDetailActivity.class, opened).setup().get();
        assertEquals("157接口测试", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        LinearLayout fields = screen.findViewById(R.id.ll_parlist);
        // The call has four input fields: child 1 takes the book id and child 3 the position,
        // which is cleared at the end to provoke the error.
        assertEquals(4, fields.getChildCount());
        ((EditText) fields.getChildAt(1)).setText("1001");
        String answer = request(screen);
        assertTrue(answer, answer.contains("\"bookname\":\"Spring River\"") && answer.contains("\"position\":\"1\""));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        screen.findViewById(R.id.bt_up_interface_test_deatil).performClick();
        String sent = clipboard.getText().toString();
        // The up button copies the request: the book id as a string and the position field's text
        // "1" as the number 1. The down button then copies the answer unchanged.
        assertTrue(sent, sent.contains("\"bookId\":\"1001\"") && sent.contains("\"position\":1"));
        assertEquals("上行数据已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.bt_down_interface_test_deatil).performClick();
        assertEquals(answer, clipboard.getText().toString());

        // a position that is no number shows the error
        ((EditText) fields.getChildAt(3)).setText("");
        // An empty position gives the plain "Error" result.
        assertEquals("Error", request(screen));
    }

    @Test
    public void registerCallSendsTheDeviceFacts() throws Exception {
        String answer = request(detail(101));
        Map<String, String> got;
        // The list is locked because the server thread appends to it. The last entry is the
        // request just sent, with its path and the device fields as keys.
        synchronized (StandInServer.received) {
            got = StandInServer.received.get(StandInServer.received.size() - 1);
        }
        assertEquals("/api/101", got.get("path"));
        assertEquals("com.kxs", got.get("pname"));
        assertEquals(android.os.Build.MODEL, got.get("model"));
        assertEquals("1.0", got.get("version"));
        assertTrue(answer, answer.contains("\"call\":\"101\""));
    }

    @Test
    public void failedRequestShowsErrorAndUnknownCallSendsNothing() throws Exception {
        // The "/down" suffix makes the request fail at the server, so the screen shows "Error".
        PrefStore.setUrlBase(app, StandInServer.start() + "/down");
        assertEquals("Error", request(detail(105)));

        InterfaceTestDetailActivity none = detail(null);
        assertEquals("-1接口测试", ((TextView) none.findViewById(R.id.title_text)).getText().toString());
        assertEquals(0, ((LinearLayout) none.findViewById(R.id.ll_parlist)).getChildCount());
        int before = StandInServer.received.size();
        none.findViewById(R.id.bt_request_interface_test_deatil).performClick();
        // Nothing is expected to post here, so a fixed 300 ms sleep replaces a wait on a
        // condition. Comparing the size of received proves that no request went out.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) none.findViewById(R.id.tv_result_interface_test_detail)).getText().toString());
        assertEquals(before, StandInServer.received.size());

        // leaving with a request still queued behind a slow one fails no worker
        Throwable[] failed = new Throwable[1];
        // Exceptions thrown on worker threads reach this handler; the one-slot array lets the
        // lambda hand them back to the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed[0] = e);
        ActivityController<InterfaceTestDetailActivity> left = Robolectric.buildActivity(InterfaceTestDetailActivity.class,
                new Intent(app, InterfaceTestDetailActivity.class).putExtra("call", 105)).setup();
        CountDownLatch slow = new CountDownLatch(1);
        // Blocking the screen's executor on the latch queues the request behind it. The screen is
        // destroyed while the request is still queued, then the latch is released and the request
        // runs after the destroy.
        left.get().executor.execute(() -> { try { slow.await(); } catch (InterruptedException e) { } });
        left.get().findViewById(R.id.bt_request_interface_test_deatil).performClick();
        left.pause().stop().destroy();
        slow.countDown();
        Thread.sleep(300);
        // The default handler is reset before the assertion so that later tests run without it,
        // even if this one fails.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(failed[0]);
    }

    /**
     * The label is set as nonLocalizedLabel, so it reads without any resources. Both packages
     * report version name 2.1.
     */
    static PackageInfo pkg(String name, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void appListFiltersKeepingPositionsAndRowOpensDetails() {
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(pkg("org.sample.alpha", "Alpha Notes"));
        PackageInfo betaInfo = pkg("org.sample.beta", "Beta Maps");
        betaInfo.signatures = new Signature[]{new Signature("0123abcd")};
        shadowOf(pm).installPackage(betaInfo);
        // The adapter keeps the order of getInstalledPackages, so beta's index there is its
        // unfiltered row. The loop throws IndexOutOfBoundsException if the package is missing.
        List<PackageInfo> installed = pm.getInstalledPackages(0);
        int beta = 0;
        while (!installed.get(beta).packageName.equals("org.sample.beta")) beta++;

        Intent intent = new Intent(app, InterfaceTestActivity.class).putExtra(InterfaceTestActivity.ListAvtivityType, 2);
        Activity screen = Robolectric.buildActivity(InterfaceTestActivity.class, intent).setup().get();
        ListView rows = screen.findViewById(R.id.lv_interface_test);
        AppListAdapter adapter = (AppListAdapter) rows.getAdapter();
        assertEquals(installed.size(), adapter.getCount());
        TextView row = (TextView) adapter.getView(beta, null, rows);
        assertEquals("Beta Maps : org.sample.beta", row.getText().toString());

        EditText search = screen.findViewById(R.id.edittext_search);
        // Typing "Maps" leaves only Beta Maps. Its PostionValue keeps its index in the full list,
        // so clicking filtered row 0 opens beta's details.
        search.setText("Maps");
        assertEquals(1, adapter.getCount());
        assertEquals(beta, ((PostionValue) adapter.getShowList().get(0)).position);
        click(rows, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Beta Maps", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("包名 : org.sample.beta\n版本名 : 2.1"));
        // The dialog includes an MD5 line computed from the signature bytes given to betaInfo.
        assertTrue(message, message.contains("MD5签名 : 01e41252f4a9c811f6d44e3a84484923\n"));

        // Clearing the search restores every installed package.
        search.setText("");
        assertEquals(installed.size(), adapter.getCount());
    }
}
