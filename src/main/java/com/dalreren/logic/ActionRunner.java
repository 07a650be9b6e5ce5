/*
 * Runs one dispatched action from start to submission. It sets up the network session and config,
 * reads the scheduler delays, and applies the request params: client code version, public request
 * params, a delayed shortcut preparation and the order state. It then picks a PayFlow subclass, a
 * priority and an executor for the action, wraps them in a FlowTask and submits it. The static
 * fields in TaskDispatcher are shared state: sessionId is overwritten on every run. An unknown
 * action reports an error result to its OrderItem straight away and submits no task.
 */
package com.dalreren.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalreren.bean.Action;
import com.dalreren.bean.DzSetting;
import com.dalreren.bean.MsgResult;
import com.dalreren.logic.core.CmNetConnectFlow;
import com.dalreren.logic.core.LoginFlow;
import com.dalreren.logic.core.MonthlyDetailImpl;
import com.dalreren.logic.core.RdoFlow;
import com.dalreren.logic.core.RdoWapFlow;
import com.dalreren.logic.core.RechargeFlow;
import com.dalreren.logic.core.RegisterFlow;
import com.dalreren.logic.core.RewardTicketFlow;
import com.dalreren.logic.core.UpdateChaptersFlow;
import com.dalreren.logic.core.WebPayImpl;
import com.dalreren.net.NetSession;
import com.dalreren.storage.PrefStore;
import com.dalreren.storage.PayLog;
import com.dalreren.config.AppConfig;
import com.dalreren.task.DelayScheduler;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ActionRunner implements Runnable {
	final Context context;
	final Action action;
	final Serializable data;
	final Map params;

	ActionRunner(Context context, Action action, Serializable data, Map params) {
		this.context = context;
		this.action = action;
		this.data = data;
		this.params = params;
	}

	public void run() {
		// The shared DelayScheduler is created by the first run that finds it missing, and later
		// runs reuse it for flows that go to taskExecutor.
		if (TaskDispatcher.taskExecutor == null) {
			TaskDispatcher.taskExecutor = new DelayScheduler(context);
		}
		PayLog.logImportant("## Action:" + this.action);
		boolean addShortCut = true;
		int priority = 0;
		OrderItem observer = new OrderItem(this.data);
		NetSession.init(this.context);
		AppConfig config = new AppConfig(this.context);
		TaskDispatcher.sessionId = config.getSessionId();
		try {
			// If the config value is missing or not a number, the parse throws and the exception
			// is swallowed, so this run does not change the scheduler's delay.
			DelayScheduler.setLowDelay(Long.valueOf(config.getValue("task_low_delay")).longValue());
		} catch (Exception ignore) {
		}
		try {
			DelayScheduler.setEmptyDelay(Long.valueOf(config.getValue("task_empty_delay")).longValue());
		} catch (Exception ignore) {
		}

		// -1 stands for "no order_state param". For login actions it falls into the non-3 branch
		// and adds 2001.
		int orderState = -1;
		if (this.params != null) {
			if (this.params.containsKey("client_code_ver")) {
				PrefStore.setClientCodeVer(this.context, (String) this.params.get("client_code_ver"));
			}
			DzSetting.setRequestPubParams(this.context, this.params);
			// Only the exact string "2" disables the shortcut. Any other value, or no key at all,
			// keeps it. With null params no shortcut is scheduled, because this whole block is
			// skipped.
			if (this.params.containsKey("add_short_cut_flag") && "2".equals(this.params.get("add_short_cut_flag"))) {
				addShortCut = false;
				PayLog.logInfo("readyShortcut forbid");
			}

			if (addShortCut) {
				PayLog.logInfo("readyShortcut go");
				Handler handler = new Handler(Looper.getMainLooper());
				// The post goes to the main looper with a delay of 120000 ms, which is two minutes
				// after this run.
				handler.postDelayed(new ShortcutDelayRunner(this), 120000L);
			}

			if (this.params.containsKey("order_state")) {
				// A missing number or a non-numeric value makes parseInt throw, and that ends
				// run() before any flow is submitted.
				orderState = Integer.parseInt((String) this.params.get("order_state"));
				// The base priority comes from order_state. A value of 3 adds 0, a value of 2 adds
				// 10, and anything else, such as "1", adds 20.
				if (orderState == 3) {
					priority += 0;
				} else if (orderState == 2) {
					priority += 10;
				} else {
					priority += 20;
				}

				// pay_times "1" replaces the base with 30, whatever the order state was.
				if ("1".equals(this.params.get("pay_times"))) {
					priority = 30;
				}
			}
		}


		Executor executor = null;
		FlowTask task;
		PayFlow flow = null;
		switch (this.action) {
			case USER_NAME_REGIST_GET_VERIFY:
			case USER_NAME_REGIST_COMMIT:
				flow = new RegisterFlow(this.context, this.params, this.action);
				priority += 2001;
				executor = TaskDispatcher.taskExecutor;
				break;
			case MONTHLY_PAY:
			case MONTHLY_CANCEL:
				flow = new WebPayImpl(this.context, this.params, this.action);
				// Background actions set priority to -1, which throws away any order-based value
				// computed above.
				priority = -1;
				executor = TaskDispatcher.backgroundExecutor;
				break;
			case MONTH_DETAIL:
				flow = new MonthlyDetailImpl(this.context, this.params, this.action);
				priority = -1;
				executor = TaskDispatcher.backgroundExecutor;
				break;
			case IMPLICIT:
			case ONEKEY:
			case OSLOGIN:
			case ACCOUNT:
			case AUTO_ONEKEY:
				flow = new LoginFlow(this.context, this.params, this.action);
				// For example, order_state "3" gives 0+1+3 = 4. No order_state gives 0+2001+3 =
				// 2004. State "2" with pay_times "1" gives 30+2001+3 = 2034.
				if (3 == orderState) {
					priority += 1;
				} else {
					priority += 2001;
				}
				priority += 3;
				// Each login gets its own new single-thread executor, so it does not wait in line
				// behind the shared taskExecutor or backgroundExecutor.
				executor = Executors.newSingleThreadExecutor();
				break;

			case RECHARGE_RDO:
			case RECHARGE_RDO_GET_SMSVERIFI:
			case RECHARGE_RDO_ENSURE_COMMIT:
				// recharge_way "RDO_WAP_SDK" selects the WAP flow. Only RdoFlow is given the
				// dispatched data.
				if ("RDO_WAP_SDK".equals(this.params.get("recharge_way"))) {
					flow = new RdoWapFlow(this.context, this.params, this.action);
				} else {
					flow = new RdoFlow(this.context, this.params, this.action, this.data);
				}
				priority += 2001;
				executor = TaskDispatcher.taskExecutor;
				break;
			case ALIPAYRECHARGE:
			case UNICOMRECHARGE:
			case TELECOMRECHARGE:
			case RECHARGE_PULL_VERIFY_CODE:
			case RECHARGE_ENSURE_COMMIT:
				flow = new RechargeFlow(this.context, this.params, this.action);
				priority += 1;
				executor = TaskDispatcher.taskExecutor;
				break;

			case REWARD_TICKET:
				flow = new RewardTicketFlow(this.context, this.params, this.action);
				priority = -1;
				executor = TaskDispatcher.backgroundExecutor;
				break;

			case SINGLECHAPTER:

			case SINGLEBOOK:
			case TENCHAPTERS:
			case TWEENTYCHAPTERS:
				PayLog.logDebug("SETTING_CM_SDK_ORDER_MODE=" + (DzSetting.getSetting(this.context, 63488) >> 11));
				flow = new WebPayImpl(this.context, this.params, this.action);
				// With null params the order block was skipped, so the priority ends at exactly 2.
				if (this.params == null) {
					priority += 1;
					priority += 1;
				} else {
					String desc_from = (String) this.params.get("desc_from");
					PayLog.logDebug("desc_from--->" + desc_from + "  order_state--->" + orderState);
					// For example, order_state "1" gives 20+2001+2 = 2023. TENCHAPTERS with state
					// "2" gives 10+2001+1 = 2012.
					if (1 == orderState) {
						priority += 2001;
						priority += 2;
					} else if (this.action == Action.TWEENTYCHAPTERS || this.action == Action.TENCHAPTERS) {
						priority += 2001;
						priority += 1;
					} else if (desc_from != null && desc_from.contains("LOAD_")) {
						priority += 1;
						priority += 2;
					} else {
						priority += 1;
					}
				}
				executor = TaskDispatcher.taskExecutor;
				break;
			case UPDATE_CHAPTERS:
				flow = new UpdateChaptersFlow(this.context, this.params, this.action);
				priority = -1;
				executor = TaskDispatcher.backgroundExecutor;
				break;
			case CM_NET_CONNECT:
				flow = new CmNetConnectFlow(this.context, this.params, this.action);
				priority = -1;
				executor = TaskDispatcher.backgroundExecutor;
				break;
			default:
				// flow stays null here, so the block below submits nothing and the observer only
				// sees this error.
				MsgResult msgResult = new MsgResult();
				msgResult.map.put("err_page", "Action 未知");
				observer.onResult(msgResult);
				break;
		}

		if (flow != null) {

			// The label is the action name, then "-desc_from" if present, then recordTag with no
			// separator. For example, SINGLEBOOK, "LOAD_A" and "buy-12_34" give
			// "SINGLEBOOK-LOAD_Abuy-12_34".
			String descSuffix = params == null ? null : (String) params.get("desc_from");
			if (TextUtils.isEmpty(descSuffix)) {
				descSuffix = "";
			} else {
				descSuffix = "-" + descSuffix;
			}
			task = new FlowTask(this, action + descSuffix + flow.recordTag, priority, flow, observer);
			PayLog.logVerbose("executor=>" + executor);
			// Every case that sets flow also sets executor, so executor is not null here.
			executor.execute(task);
			// Only the login case creates a fresh executor, so only that one is shut down. The
			// shared executors stay open for later actions.
			if (flow instanceof LoginFlow) {
				// The login's own executor ends its thread once the task is done.
				((ExecutorService) executor).shutdown();
			}
		}


	}
}
