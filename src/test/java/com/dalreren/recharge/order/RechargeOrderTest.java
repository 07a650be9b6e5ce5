package com.dalreren.recharge.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.netbean.MonthOrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.storage.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeOrderTest {
    /**
     * The broadcast actions each order kind listens for; the notice-failure test tells them apart
     * by reference, which works because only these constants are passed.
     */
    static final String MM = "com.broadcast.recharge.mm.wabp.pay", LOVE_GAME = "com.broadcast.recharge.lovegame.wap";
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because listener methods may be called off the test thread.
     */
    final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    final List<PublicResBean> beans = Collections.synchronizedList(new ArrayList<>());
    /**
     * Plain list: the result callback is checked right after requestOrder returns, on the same
     * thread.
     */
    final List<RechargeMsgResult> results = new ArrayList<>();
    final RechargeListener listener = new RechargeListener() {
        public void onOrderFailed(PublicResBean bean) { hear("orderFailed", bean); }
        public void onSdkPaySuccess() { hear("sdkPaySuccess", null); }
        public void onPayFailed(PublicResBean bean) { hear("payFailed", bean); }
        public void onRechargeSuccess(MonthOrderNotifyBeanInfo bean) { hear("rechargeSuccess", bean); }
        // The notice params are folded into the recorded text so the test can check what was sent.
        public void onNotifyFailed(PublicResBean bean, String notifyParams) { hear("notifyFailed " + notifyParams, bean); }
    };
    String server;

    /**
     * The bean is added before the name, so once heard reaches a size, the bean at that index is
     * already in beans.
     */
    void hear(String what, PublicResBean bean) {
        beans.add(bean);
        heard.add(what);
    }

    @Before
    public void pointAtStandIn() throws Exception {
        server = StandInServer.start();
        PrefStore.setUrlBase(context, server);
    }

    /**
     * Clears the paid flag and undoes the "/gone" URL base that the notice-failure test sets.
     */
    @After
    public void unpaidAgain() {
        StandInServer.setPaid(false);
        PrefStore.setUrlBase(context, server);
    }

    /**
     * userId is expected back in the order result's map.
     */
    HashMap data() {
        HashMap data = new HashMap();
        data.put("userId", "u1");
        return data;
    }

    /** Requests of the stand-in on the path, oldest first. */
    static List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (StandInServer.received) {
            for (Map<String, String> r : StandInServer.received) if (path.equals(r.get("path"))) list.add(r);
        }
        return list;
    }

    /**
     * Polls for up to 10 s, idling the main looper each round so broadcast receivers and posted
     * work run; it never fails on timeout, leaving that to the asserts, and a last 100 ms sleep
     * and idle let trailing work finish.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the outcome broadcast the pay page sends; waits for the notice and its answer to be handled. */
    void payPageSends(String action, int errCode) throws Exception {
        // Counted before sending, so the wait ends on a notice caused by this broadcast.
        int notices = requests("/recharge/notify").size();
        context.sendBroadcast(new Intent(action).putExtra("err_code", errCode).putExtra("errdes", "d" + errCode)
                .putExtra("more_desc", "page said " + errCode).putExtra("err_page", "p"));
        waitFor(() -> requests("/recharge/notify").size() > notices);
    }

    /**
     * Throws if no notice has been received.
     */
    Map<String, String> lastNotice() {
        List<Map<String, String>> notices = requests("/recharge/notify");
        return notices.get(notices.size() - 1);
    }

    @Test
    public void mmWapOrder_unpaidNoticeIsHeardAsPayFailed() throws Exception {
        MmWapOrder order = new MmWapOrder(context, "mm", data(), "r1", listener);
        // The expected order number joins the prefix "mm", the 7 and p100, as the URL on the next
        // lines shows.
        order.requestOrder("7", "p100", "Gold", results::add);
        assertEquals(1, results.size());
        // 307 marks the MM pay page here; the LoveGame test expects 305.
        assertEquals(307, results.get(0).what);
        assertEquals("http://" + server + "/recharge/pay?orderNum=mm-7-p100", results.get(0).map.get("url"));
        assertEquals("u1", results.get(0).map.get("userId"));

        payPageSends(MM, 0);
        waitFor(() -> heard.size() >= 2);
        assertEquals(List.of("sdkPaySuccess", "payFailed"), heard);
        assertEquals("0", ((MonthOrderNotifyBeanInfo) beans.get(1)).result);
        Map<String, String> notice = lastNotice();
        // The MM notice uses notifyType 1, carries the remark given to the constructor and reports
        // result "1" for err_code 0.
        assertEquals("1", notice.get("notifyType"));
        assertEquals("r1", notice.get("remark"));
        assertTrue(notice.get("orders"), notice.get("orders").contains("\"orderNum\":\"mm-7-p100\""));
        assertTrue(notice.get("orders").contains("\"result\":\"1\""));
        // Extras of the outcome broadcast are copied into the order's params.
        assertEquals("p", order.params.get("err_page"));

        // The receiver is gone after the first outcome: a second broadcast changes nothing.
        int notices = requests("/recharge/notify").size();
        // The same action again: no new listener call and no new notice are expected.
        context.sendBroadcast(new Intent(MM).putExtra("err_code", 0));
        waitFor(() -> true);
        assertEquals(2, heard.size());
        assertEquals(notices, requests("/recharge/notify").size());
    }

    @Test
    public void loveGameWapOrder_paidAnswerIsHeardAsRechargeSuccess() throws Exception {
        // Paid, so the notice answer carries result "1" and is heard as rechargeSuccess.
        StandInServer.setPaid(true);
        new LoveGameWapOrder(context, "lg", data(), "a1", listener).requestOrder("8", "p200", "Gems", results::add);
        assertEquals(305, results.get(0).what);
        assertTrue(String.valueOf(results.get(0).map.get("url")).endsWith("orderNum=lg-8-p200"));

        payPageSends(LOVE_GAME, 0);
        waitFor(() -> heard.size() >= 2);
        assertEquals(List.of("sdkPaySuccess", "rechargeSuccess"), heard);
        assertEquals("1", ((MonthOrderNotifyBeanInfo) beans.get(1)).result);
        // LoveGame notices use notifyType 2.
        assertEquals("2", lastNotice().get("notifyType"));
        assertEquals("a1", lastNotice().get("remark"));
    }

    @Test
    public void orderRefused_afterThreeTries() throws Exception {
        for (BaseRechargeOrder order : new BaseRechargeOrder[] {
                new MmWapOrder(context, "mm", data(), "r", listener), new LoveGameWapOrder(context, "lg", data(), "r", listener)}) {
            heard.clear();
            int tries = requests("/recharge/order").size();
            order.requestOrder("9", null, "Gold", results::add);
            // Three order requests per order, then one orderFailed with errorType 20 and a failure
            // text in more_desc.
            assertEquals(3, requests("/recharge/order").size() - tries);
            assertEquals(List.of("orderFailed"), heard);
            assertEquals(20, beans.get(beans.size() - 1).errorType);
            assertTrue(String.valueOf(order.params.get("more_desc")).contains("下订单失败"));
        }
        // A refused order never calls the result callback, for either kind.
        assertTrue(results.isEmpty());
    }

    @Test
    public void cancelledAndFailedOutcomes_arePayFailedAndStillNotified() throws Exception {
        // err_code 1 maps to MM notice result 4 with the cancelled text, 7 to result 2 with the
        // failed text; both are payFailed with errorType equal to err_code.
        int[][] cases = {{1, 4}, {7, 2}}; // err_code, MM notice result
        for (int[] c : cases) {
            heard.clear();
            beans.clear();
            new MmWapOrder(context, "mm", data(), "r", listener).requestOrder("c" + c[0], "p1", "Gold", results::add);
            payPageSends(MM, c[0]);
            assertEquals(List.of("payFailed"), heard);
            assertEquals(c[0], beans.get(0).errorType);
            assertEquals(c[0] == 7 ? "失败" : "订单已取消", beans.get(0).errorDesc);
            assertTrue(lastNotice().get("orders").contains("\"result\":\"" + c[1] + "\""));
        }
        heard.clear();
        // On a LoveGame order, err_code 9 is also payFailed, and its notice reports result "0".
        new LoveGameWapOrder(context, "lg", data(), "r", listener).requestOrder("c9", "p1", "Gold", results::add);
        payPageSends(LOVE_GAME, 9);
        assertEquals(List.of("payFailed"), heard);
        assertTrue(lastNotice().get("orders").contains("\"result\":\"0\""));
    }

    @Test
    public void noticeFailure_isHeardWithTheNoticeSent() throws Exception {
        // Paid, so only the unreachable notice URL can make the notice fail.
        StandInServer.setPaid(true);
        for (String action : new String[] {MM, LOVE_GAME}) {
            heard.clear();
            beans.clear();
            // Restored each round because the round before left the "/gone" base.
            PrefStore.setUrlBase(context, server);
            (action == MM ? new MmWapOrder(context, "mm", data(), "r", listener) : new LoveGameWapOrder(context, "lg", data(), "r", listener))
                    .requestOrder("f", "p3", "Gold", results::add);
            // Moved after the order is placed, so the order succeeds and only the notice misses.
            PrefStore.setUrlBase(context, server + "/gone");
            // payPageSends is not used because no notice reaches /recharge/notify under the moved
            // base.
            context.sendBroadcast(new Intent(action).putExtra("err_code", 0));
            waitFor(() -> heard.size() >= 2);
            assertEquals("sdkPaySuccess", heard.get(0));
            // notifyFailed carries the sent orders as a JSON array holding the order number ending
            // "-f-p3".
            assertTrue(heard.get(1), heard.get(1).startsWith("notifyFailed [{") && heard.get(1).contains("-f-p3"));
            // errorType 12 with a plain PublicResBean, not the notify bean used on success.
            assertEquals(12, beans.get(1).errorType);
            assertFalse(beans.get(1) instanceof MonthOrderNotifyBeanInfo);
        }
    }
}
