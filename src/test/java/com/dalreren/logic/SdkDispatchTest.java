/*
 * Exercises TaskDispatcher against StandInServer under Robolectric. Before each test the server is
 * started and PrefStore's URL base points at it; after each test the paid switch is turned off and
 * the base restored. dispatch turns key-value pairs into parameters and hands them to
 * TaskDispatcher with an observer. That observer adds the status code to the map under "what" and
 * queues it, and dispatch waits for the map. Each test checks both that map and the PrefStore
 * counters the dispatch should change.
 */
package com.dalreren.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalreren.bean.Action;
import com.dalreren.storage.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/** Each action family dispatched the way the app does it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkDispatchTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled from whatever thread the dispatcher reports on; the blocking queue lets the test
     * thread wait for it.
     */
    final BlockingQueue<Map> updates = new LinkedBlockingQueue<>();
    final DzNetStatusObserver observer = new DzNetStatusObserver() {
        public void update(int what, Map map) {
            // The status code is put into the received map itself, so each test reads the code and
            // the payload from one map.
            map.put("what", what);
            updates.add(map);
        }
    };
    String server;

    @Before
    public void pointAtStandIn() throws Exception {
        server = StandInServer.start();
        PrefStore.setUrlBase(context, server);
    }

    @After
    public void unpaid() {
        StandInServer.setPaid(false);
        // Restoring the base undoes the /down suffix set by
        // rdoTellsTheObserverWhenTheServerIsDown.
        PrefStore.setUrlBase(context, server);
    }

    /** Dispatches on the main thread as the app does and returns what the observer received. */
    Map dispatch(Action action, String... keyValues) throws Exception {
        HashMap params = new HashMap();
        // Needs an even count of arguments; a trailing key would index past the end.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        TaskDispatcher.dispatch(context, params, action, observer);
        // Waits up to 20 seconds and fails the test when nothing arrives.
        Map map = updates.poll(20, TimeUnit.SECONDS);
        assertNotNull("no result for " + action, map);
        return map;
    }

    @Test
    public void signInStoresTheUserAndCountsRefusals() throws Exception {
        assertEquals("1", dispatch(Action.USER_NAME_REGIST_GET_VERIFY, "user_name", "ann").get("verify_sent"));
        assertEquals("u-ann", dispatch(Action.USER_NAME_REGIST_COMMIT, "user_name", "ann").get("user_id"));
        // A commit without a user name is refused with 400.
        assertEquals(400, dispatch(Action.USER_NAME_REGIST_COMMIT).get("what"));

        int logins = PrefStore.getRealLoginSuccessTimes(context);
        Map ok = dispatch(Action.ACCOUNT, "user_name", "ann", "password", "pw");
        assertEquals(200, ok.get("what"));
        assertEquals("u-ann", PrefStore.getUserId(context));
        assertTrue(PrefStore.isUserLoggedIn(context));
        // A successful login adds one to the real login count and leaves the error count at 0.
        assertEquals(logins + 1, PrefStore.getRealLoginSuccessTimes(context));
        assertEquals(0, PrefStore.getLoginErrorCount(context));

        Map refused = dispatch(Action.ACCOUNT, "user_name", "ann", "order_state", "3");
        assertEquals(400, refused.get("what"));
        assertEquals("wrong password", refused.get("err_page"));
        // One refusal after the success brings the error count to 1.
        assertEquals(1, PrefStore.getLoginErrorCount(context));
        assertEquals("u-onekey", dispatch(Action.ONEKEY).get("user_id"));
    }

    @Test
    public void ordersStayUnpaidUntilTheBillingServerSaysPaid() throws Exception {
        String summary = PrefStore.getOrderCountSummary(context);
        // The summary holds parts joined by "__", and index 1 is the fail count read here, e.g.
        // "4__2" gives 2.
        int fails = Integer.parseInt(summary.split("__")[1]), today = PrefStore.getTodayPayCount(context);
        Map unpaid = dispatch(Action.SINGLECHAPTER, "book_id", "1001", "chapter_id", "10011", "order_state", "2");
        assertEquals(400, unpaid.get("what"));
        assertEquals("unpaid", unpaid.get("err_page"));
        assertEquals(fails + 1, Integer.parseInt(PrefStore.getOrderCountSummary(context).split("__")[1]));
        // An unpaid order adds a failure but no payment to today's count.
        assertEquals(today, PrefStore.getTodayPayCount(context));

        int hidden = (Integer) PrefStore.getOrderFailStats(context, false, false).get("monthOrderFailCount");
        assertEquals(400, dispatch(Action.MONTHLY_PAY, "order_state", "3").get("what"));
        // With the false, false flags, the monthly fail count rises by one for the refused monthly
        // order.
        assertEquals(hidden + 1, PrefStore.getOrderFailStats(context, false, false).get("monthOrderFailCount"));
        assertEquals("0", dispatch(Action.MONTH_DETAIL).get("month_state"));

        StandInServer.setPaid(true);
        Map paid = dispatch(Action.TENCHAPTERS, "book_id", "1002", "chapter_id", "10021");
        assertEquals(200, paid.get("what"));
        // The paid order number joins the action name, book id and chapter id.
        assertEquals("TENCHAPTERS-1002-10021", paid.get("order_num"));
        // A paid order brings the fail count in the summary back to 0.
        assertTrue(PrefStore.getOrderCountSummary(context).endsWith("__0"));
        assertEquals(today + 1, PrefStore.getTodayPayCount(context));
        assertEquals(200, dispatch(Action.MONTHLY_PAY, "order_state", "3").get("what"));
        // A paid monthly order resets the monthly fail count.
        assertEquals(0, PrefStore.getOrderFailStats(context, false, false).get("monthOrderFailCount"));
        assertEquals("1", dispatch(Action.MONTH_DETAIL).get("month_state"));
    }

    @Test
    public void rechargesAndTickets() throws Exception {
        int shown = (Integer) PrefStore.getOrderFailStats(context, true, true).get("monthOrderFailCount");
        assertEquals(400, dispatch(Action.RECHARGE_RDO, "recharge_way", "RDO_WAP_SDK").get("what"));
        assertEquals(400, dispatch(Action.RECHARGE_RDO_ENSURE_COMMIT, "recharge_way", "SMS").get("what"));
        // Both refused RDO recharges count under the true, true flags, so the count rises by two.
        assertEquals(shown + 2, PrefStore.getOrderFailStats(context, true, true).get("monthOrderFailCount"));
        // The verify-code actions succeed even while the server reports unpaid.
        assertEquals(200, dispatch(Action.RECHARGE_RDO_GET_SMSVERIFI, "recharge_way", "SMS").get("what"));
        assertEquals(200, dispatch(Action.RECHARGE_PULL_VERIFY_CODE).get("what"));
        assertEquals(400, dispatch(Action.ALIPAYRECHARGE, "amount", "5").get("what"));
        int tickets = PrefStore.getDzTicket(context);
        // The ticket count is read before the refused reward, to check the paid one later.
        assertEquals(400, dispatch(Action.REWARD_TICKET, "amount", "3").get("what"));

        StandInServer.setPaid(true);
        assertEquals("5", dispatch(Action.UNICOMRECHARGE, "amount", "5").get("amount"));
        assertTrue(((String) dispatch(Action.RECHARGE_RDO, "recharge_way", "RDO_WAP_SDK").get("url")).contains("/recharge/pay"));
        assertEquals(0, PrefStore.getOrderFailStats(context, true, true).get("monthOrderFailCount"));
        assertEquals(200, dispatch(Action.REWARD_TICKET, "amount", "3").get("what"));
        // Only the paid reward adds its 3 tickets.
        assertEquals(tickets + 3, PrefStore.getDzTicket(context));
    }

    @Test
    public void rdoTellsTheObserverWhenTheServerIsDown() throws Exception {
        // The /down suffix makes every request fail, which the observer receives as 500 with
        // "server failure".
        PrefStore.setUrlBase(context, server + "/down");
        Map failure = dispatch(Action.RECHARGE_RDO, "recharge_way", "SMS");
        assertEquals(500, failure.get("what"));
        assertEquals("server failure", failure.get("err_page"));
        assertEquals(500, dispatch(Action.CM_NET_CONNECT).get("what"));
    }

    @Test
    public void contentNetworkUnknownActionAndPublicParams() throws Exception {
        assertEquals("10011,10012", dispatch(Action.UPDATE_CHAPTERS, "book_id", "1001").get("chapters"));
        assertEquals("unknown book 9", dispatch(Action.UPDATE_CHAPTERS, "book_id", "9").get("err_page"));
        // Action.NONE gets what 0 and an error text.
        Map unknown = dispatch(Action.NONE);
        assertEquals(0, unknown.get("what"));
        assertEquals("Action 未知", unknown.get("err_page"));

        // The app's public params go with every later request, until the app drops them.
        assertEquals("127.0.0.1", dispatch(Action.CM_NET_CONNECT, "app_code", "kx", "book_id", "1003").get("ip"));
        // Sent without params: the app_code from the call before goes along, book_id does not, and
        // the action name is sent as "action".
        dispatch(Action.CM_NET_CONNECT);
        Map<String, String> sent = StandInServer.received.get(StandInServer.received.size() - 1);
        assertEquals("kx", sent.get("app_code"));
        assertEquals(null, sent.get("book_id"));
        assertEquals("CM_NET_CONNECT", sent.get("action"));
        dispatch(Action.CM_NET_CONNECT, "app_code", null);
        // Passing app_code as null drops it from that request on.
        assertEquals(null, StandInServer.received.get(StandInServer.received.size() - 1).get("app_code"));

        // Two minutes after an action with params the launcher shortcut is pinned, once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The two minutes idled above run the main looper's delayed tasks, including the shortcut
        // pinning.
        assertTrue(PrefStore.isShortcutCreated(context, context.getPackageName()));
    }
}
