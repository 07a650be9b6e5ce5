/*
 * Checks how ActionRunner turns an Action and its params into a FlowTask, how PayFlow keeps error
 * codes and reports step logs, how DelayScheduler orders tasks, and how CallbackInvoker finds
 * onSuccess. The action test points the URL base at StandInServer and swaps the static
 * TaskDispatcher.taskExecutor for one that only collects tasks, so priority, label and flow can be
 * read without running them. Results that do run come back through the anonymous
 * DzNetStatusObserver into a blocking queue. The static executor and both scheduler delays outlive
 * a test, so they are reset after each one.
 */
package com.dalreren.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.storage.PrefStore;
import com.dalreren.task.BaseTask;
import com.dalreren.task.DelayScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/** The rules the SDK actions rest on: priorities, executors, error codes, step logs, scheduling, callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Blocking so a test can wait, with a timeout, for results delivered from other threads.
     */
    final BlockingQueue<Map> updates = new LinkedBlockingQueue<>();
    final DzNetStatusObserver observer = new DzNetStatusObserver() {
        public void update(int what, Map map) {
            updates.add(map);
        }
    };
    /**
     * Filled in submission order by the capturing executor that the first test installs.
     */
    final List<FlowTask> queued = new ArrayList<>();

    /**
     * Clears the capturing executor and zeroes both delays, so no later test inherits them.
     */
    @After
    public void freshScheduler() {
        TaskDispatcher.taskExecutor = null;
        DelayScheduler.setLowDelay(0);
        DelayScheduler.setEmptyDelay(0);
    }

    /**
     * Takes alternating key/value pairs; with no pairs the params map is null, which the
     * SINGLEBOOK call below uses to get the default priority.
     */
    FlowTask queue(Action action, String... keyValues) {
        HashMap params = keyValues.length == 0 ? null : new HashMap();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        int before = queued.size();
        // The runner runs on the calling thread, so any task it hands to the executor is already
        // in queued when run returns.
        new ActionRunner(context, action, observer, params).run();
        // Null means the runner passed nothing to the shared executor, as for the AUTO_ONEKEY and
        // MONTH_DETAIL calls.
        return queued.size() > before ? queued.get(queued.size() - 1) : null;
    }

    @Test
    public void actionRunnerPicksPriorityAndExecutor() throws Exception {
        PrefStore.setUrlBase(context, StandInServer.start());
        // Collects each task instead of running it, so no flow executes for the queued actions.
        TaskDispatcher.taskExecutor = task -> queued.add((FlowTask) task);
        // The expected label joins the action name, desc_from, "buy-" and book_id_chapter_id:
        // SINGLECHAPTER, LOAD_x, buy-, 12_7.
        FlowTask load = queue(Action.SINGLECHAPTER, "order_state", "2", "desc_from", "LOAD_x", "book_id", "12", "chapter_id", "7");
        assertEquals(13, load.priority);
        assertEquals("SINGLECHAPTER-LOAD_xbuy-12_7", load.label);
        // The expected priorities differ by action and order_state; the SINGLEBOOK pair shows
        // order_state "1" giving 2023 and no params giving 2.
        assertEquals(2002, queue(Action.TENCHAPTERS, "order_state", "3").priority);
        assertEquals(2023, queue(Action.SINGLEBOOK, "order_state", "1").priority);
        assertEquals(2, queue(Action.SINGLEBOOK).priority);
        assertEquals(31, queue(Action.TELECOMRECHARGE, "order_state", "5", "pay_times", "1").priority);
        assertEquals(2021, queue(Action.USER_NAME_REGIST_COMMIT, "order_state", "1").priority);
        // recharge_way RDO_WAP_SDK selects RdoWapFlow as the task's flow.
        assertTrue(queue(Action.RECHARGE_RDO, "recharge_way", "RDO_WAP_SDK").flow instanceof com.dalreren.logic.core.RdoWapFlow);

        // Logins get their own thread and background actions the background executor: the shared
        // scheduler queues neither, yet their results arrive.
        assertEquals(null, queue(Action.AUTO_ONEKEY, "order_state", "3"));
        assertEquals(null, queue(Action.MONTH_DETAIL));
        assertNotNull(updates.poll(20, TimeUnit.SECONDS));
        assertNotNull(updates.poll(20, TimeUnit.SECONDS));

        // A non-numeric order_state stops the action before any flow is made.
        try {
            // order_state is parsed as an integer, so "x" throws out of run.
            queue(Action.SINGLECHAPTER, "order_state", "x");
            throw new AssertionError("expected NumberFormatException");
        } catch (NumberFormatException expected) {
        }
        assertEquals(7, queued.size());
    }

    @Test
    public void payFlowKeepsHighErrorCodesAndLogsSteps() throws Exception {
        // execute is stubbed so the flow can be fed codes and results without doing any pay step.
        PayFlow flow = new PayFlow(context, null, Action.ONEKEY) {
            public boolean execute() {
                return true;
            }
        };
        // Trace: 40 then 20 leaves 20, so a low code is replaced by a later one; 61 survives a
        // later 55; 70 then replaces 61.
        flow.setErrorCode("40");
        flow.setErrorCode("20");
        assertEquals("20", flow.getErrorCode());
        flow.setErrorCode("61");
        flow.setErrorCode("55");
        assertEquals("61", flow.getErrorCode());
        flow.setErrorCode("70");
        assertEquals("70", flow.getErrorCode());

        flow.debugEnabled = true;
        flow.addObserver(new OrderItem(observer));
        // a and b share a URL, c has its own; the URL log expected below lists only a and c.
        flow.addLogStep("a", "http://u1");
        flow.addLogStep("b", "http://u1");
        flow.addLogStep("c", "http://u2");
        MsgResult first = new MsgResult();
        first.errType = new MsgResult.ErrType("61");
        // Two results, 61 then 62, are reported; one observer update is read, while the PayLog
        // output is expected to carry both codes.
        flow.notifyResult(first);
        MsgResult second = new MsgResult();
        second.errType = new MsgResult.ErrType("62");
        flow.notifyResult(second);
        // Waits up to 5 s; if nothing arrives, poll returns null and get throws.
        String moreDesc = (String) updates.poll(5, TimeUnit.SECONDS).get("more_desc");
        assertTrue(moreDesc, moreDesc.contains("@step@a>b>c>"));
        assertTrue(moreDesc, moreDesc.contains("apn="));
        String logs = "";
        // Robolectric's ShadowLog keeps what was logged under tag PayLog during the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayLog")) logs += item.msg + "\n";
        assertTrue(logs, logs.contains("@url@<br>a: <http://u1/><br>c: <http://u2/>"));
        assertTrue(logs, logs.contains("errorCode=61,62"));
    }

    /**
     * Each run records its label and counts down, so the order list shows the run order and the
     * latch shows completion.
     */
    static BaseTask task(String label, int priority, List<String> order, CountDownLatch done) {
        return new BaseTask(label, priority) {
            public void run() {
                order.add(label);
                done.countDown();
            }
        };
    }

    @Test
    public void schedulerRunsHighestFirstAndLetsUrgentTasksPassLowOnes() throws Exception {
        DelayScheduler scheduler = new DelayScheduler(context);
        // Synchronized because tasks run on the scheduler's thread while the test reads the list.
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch first = new CountDownLatch(4), second = new CountDownLatch(2);
        // Tasks that come while the first waits out the empty-queue delay are ordered with it.
        DelayScheduler.setEmptyDelay(300);
        // The empty-queue delay of 300 ms holds back this first task, so the next three arrive in
        // time to be sorted with it: priorities 2005 and 2005 go first in submission order, then
        // 10, then 1.
        scheduler.execute(task("low", 1, order, first));
        scheduler.execute(task("urgent", 2005, order, first));
        scheduler.execute(task("mid", 10, order, first));
        scheduler.execute(task("urgent2", 2005, order, first));
        assertTrue(first.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("urgent", "urgent2", "mid", "low"), order);

        // A low task waits the low delay, and an urgent one arriving meanwhile goes first.
        DelayScheduler.setEmptyDelay(0);
        DelayScheduler.setLowDelay(500);
        // Priority 3 counts as low, so it waits 500 ms; the priority 2001 task sent 100 ms later
        // runs before it.
        scheduler.execute(task("late-low", 3, order, second));
        Thread.sleep(100);
        scheduler.execute(task("late-urgent", 2001, order, second));
        assertTrue(second.await(5, TimeUnit.SECONDS));
        // Entries 0 to 3 belong to the first round, so the second round is read from index 4.
        assertEquals(List.of("late-urgent", "late-low"), order.subList(4, 6));
    }

    /**
     * Public class with a public onSuccess(int, Map) that records its arguments in call order.
     */
    public static class Listener {
        final List<Object> calls = new ArrayList<>();

        public void onSuccess(int method, Map params) {
            calls.add(method);
            calls.add(params);
        }
    }

    @Test
    public void callbackInvokerCallsOnSuccessWhereThereIsOne() {
        Listener listener = new Listener();
        Map params = new HashMap();
        CallbackInvoker.invokeOnSuccess(listener, 7, params);
        assertEquals(List.of(7, params), listener.calls);
        // An object without onSuccess and a null target must both pass without an exception; the
        // test fails if either throws.
        CallbackInvoker.invokeOnSuccess(new Object(), 7, params);
        CallbackInvoker.invokeOnSuccess(null, 7, params);
    }
}
