/*
 * Base for each login, recharge and purchase flow. It holds the context, params and action, and
 * derives a recordTag from book_id and chapter_id. A subclass implements execute(), and while it
 * runs it sets the step, jump, operation and error codes and appends step, URL and timing traces.
 * It reports through notifyResult, which adds a debug description, collects error codes and passes
 * the result to every registered OrderItem. waitForNotify and notifyFlowEnd use this object's
 * monitor to block a thread until the flow signals its end.
 */
package com.dalreren.logic;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dalreren.api.UtilDalreren;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.net.NetworkInfo2;
import com.dalreren.storage.PayLog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

public abstract class PayFlow {
    /**
     * Holds a single permit. Because the field is static, the permit is shared by every PayFlow
     * instance.
     */
    public static final Semaphore flowLock = new Semaphore(1);
    public static int flowCounter = 0;
    public static int retryCount = 0;
    public Action action = Action.NONE;
    /**
     * Comma-separated list of every error code that notifyResult has seen on this instance, for
     * example "1001,2002".
     */
    private String errCodes = "";
    public Context context;
    public Map params;
    protected boolean debugEnabled = false;
    /**
     * Holds the last HTML given to setPageHtml. It is only used when debugEnabled builds the
     * notify log.
     */
    private String pageHtml;

    protected List observers = new ArrayList();
    private String stepCode = "00";
    private String jumpCode = "00";
    private String operationCode = "00";
    private String errorCode = "00";
    public String bookId;
    protected String recordTag;
    protected String chapterId;

    /**
     * Each trace starts with a marker and grows only through addLogStep. notifyResult puts the
     * step and time traces into the debug description.
     */
    private StringBuilder stepLog = new StringBuilder("@step@");
    private StringBuilder urlLog = new StringBuilder("@url@");
    private StringBuilder timeLog = new StringBuilder("@time@");
    private String lastUrl = null;
    /**
     * Both clocks start at construction. resetTime can move them, for example to measure from a
     * later start point.
     */
    private long startTime = System.currentTimeMillis();
    private long lastStepTime = System.currentTimeMillis();

    public PayFlow(Context context, Map params, Action action) {
        this.context = context;
        this.params = params;
        this.action = action;
        if (params != null) {
            this.bookId = (String) params.get("book_id");
            this.chapterId = (String) params.get("chapter_id");
            // A tag is only formed when both ids are present. For example, book "12" and chapter
            // "34" give "buy-12_34".
            if (!TextUtils.isEmpty(this.bookId) && !TextUtils.isEmpty(this.chapterId)) {
                this.recordTag = "buy-" + this.bookId + "_" + this.chapterId;
            }
            // counts how often each flow implementation was created for these params
            String implKey = "impl_" + getClass().getSimpleName();
            // The params map is changed in place, so it must be mutable. For example, a second
            // RdoFlow built on the same map turns "impl_RdoFlow" from "#" into "##".
            if (params.containsKey(implKey)) {
                params.put(implKey, params.get(implKey) + "#");
            } else {
                params.put(implKey, "#");
            }
        }
        // Falls back to the action name, so recordTag is not empty and logLocal and logRemote
        // always pass their checks.
        if (TextUtils.isEmpty(this.recordTag)) {
            this.recordTag = action.name();
        }
    }

    protected String getStepCode() {
        return this.stepCode;
    }

    protected synchronized void resetTime(long time) {
        this.startTime = time;
        this.lastStepTime = time;
    }

    public void notifyResult(MsgResult result) {
		String errorDesc = "";
		long now = System.currentTimeMillis();
		ListIterator iterator;
        if (result != null) {
            String fromSdkVersion;
            // The description and the notify log are only built when debugEnabled is set.
            if (this.debugEnabled) {
                fromSdkVersion = (String) result.map.get("cm_id_from");
                errorDesc = "<br>API:" + Build.VERSION.SDK_INT
                        + "<br>apn=" + NetworkInfo2.getApn(context) + "`apnSub=" + NetworkInfo2.getApnSub(context) + "_apnSubName_" + NetworkInfo2.getApnSubName(context) + "`<br>!_cm_sdk_`" + UtilDalreren.getPayDexTime() + " cmId=" + fromSdkVersion
                        + "`<br>" + this.stepLog.toString() + "<br>" + this.timeLog.toString() + "ms_total_" + (500l + (now - this.startTime)) / 1000l + "s_!";
                result.map.put("more_desc", errorDesc);
                // When the page has the pagetype 4 marker, only the marker is logged instead of
                // the whole page HTML.
                if (!TextUtils.isEmpty(this.pageHtml) && this.pageHtml.contains("___pagetype___=\"4\";")) {
                    notifyLog("-notify-", "___pagetype___=\"4\";", this.urlLog.toString());
                } else {
                    notifyLog("-notify-", this.pageHtml, this.urlLog.toString());
                }
            }
            // fromSdkVersion is reused here to hold the result's error code.
            fromSdkVersion = result.errType.getErrCode();
            logRemote("pay_result error_code=" + fromSdkVersion);

			if (TextUtils.isEmpty(this.errCodes)) {
				this.errCodes += fromSdkVersion;
			} else {
				this.errCodes += ',' + fromSdkVersion;
			}
			// The record tag is only added to the result when PayLog debug logging is on.
			if (result.map != null && PayLog.isDebugEnabled()) {
				result.map.put("err_record_tag", this.recordTag);
			}
			PayLog.logLevel("notifyObservers result {what=" + result.what + " errorCode=" + this.errCodes + " moreDesc=" + errorDesc + "}", Log.VERBOSE);
		} else {
			PayLog.logLevel("notifyObservers result is null", Log.VERBOSE);
		}

		// Observers are notified even for a null result, so OrderItem.onResult must accept null.
		for (iterator = observers.listIterator(0); iterator.hasNext(); ) {
			OrderItem item = (OrderItem) iterator.next();
			item.onResult(result);
		}
	}

    public void addObserver(OrderItem observer) {
        this.observers.add(observer);
    }

    public boolean shouldCancel(String tag) {
        // By default a flow never agrees to cancel, and FlowTask.cancelTask returns this value.
        return false;
    }

    public void setStepCode(String code) {
        PayLog.logLevel("状态机 过程码：" + code, Log.VERBOSE);
        this.stepCode = code;
    }

	public synchronized void setPageHtml(String html) {
		this.pageHtml = html;
	}

    public synchronized void addLogStep(String step, String url) {
		PayLog.logLevel("addLogStep step:" + step + " url=" + url, Log.VERBOSE);
		this.stepLog.append(step).append(">");
		long now = System.currentTimeMillis();
		long diff = now - this.lastStepTime;
		// Gaps outside 1 to 999999 ms are written as "->". For example, a 250 ms gap appends
		// "250>".
		if (diff <= 0L || diff >= 1000000L) {
			this.timeLog.append("->");
		} else {
			this.timeLog.append(diff).append(">");
		}
		this.lastStepTime = now;

		// A URL is only recorded when it is not empty and differs from the previous one, so
		// reloading the same URL several times in a row shows up once.
		if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, this.lastUrl)) {
			this.lastUrl = url;
			this.urlLog.append("<br>").append(step).append(": <").append(url).append("/>");
		}
	}

    public abstract boolean execute();

    public void notifyLog(String tag, String content, String extra) {
        ListIterator iterator = this.observers.listIterator(0);
        while (iterator.hasNext()) {
            ((OrderItem) iterator.next()).onLog(tag, content, extra);
        }
    }

    protected String getJumpCode() {
        return jumpCode;
    }

    public boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void sleepFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public void waitFor(long millis) {
        try {
            // wait is not inside a synchronized block here, so the caller must already hold this
            // object's monitor. Otherwise IllegalMonitorStateException propagates. An interrupt
            // ends the wait silently.
            wait(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Blocks until notifyFlowEnd or any other notify on this object, or until an interrupt. The
     * interrupt is swallowed, so the method just returns.
     */
    public void waitForNotify() {
        PayLog.logDebug("mWait");
        try {
            synchronized (this) {
                wait();
            }
        } catch (InterruptedException e) {
        }
    }

    public void logLocal(String log) {
        if (!TextUtils.isEmpty(this.recordTag)) {
            // Differs from logRemote only in the first flag passed to PayLog.record.
            PayLog.record(false, this.recordTag, log);
        }
    }

    /**
     * Wakes at most one thread waiting in waitForNotify. A notify is not remembered, so it must
     * come after the wait has begun.
     */
    public void notifyFlowEnd() {
        PayLog.logBanner("========一个订购流程结束========");
        PayLog.logDebug("mNotify");
        synchronized (this) {
            try {
                notify();
            } catch (Exception e) {
            }
        }
    }

    protected String getOperationCode() {
        return this.operationCode;
    }

    public void setOperationCode(String code) {
        PayLog.logLevel("状态机 操作码：" + code, Log.VERBOSE);
        this.operationCode = code;
    }

    protected String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(String code) {
        // an error code above 50 is only replaced by a higher one
        if (!"00".equals(this.errorCode)) {
            // For example, with a current code of "60", a new "55" is ignored and a new "70"
            // replaces it. With a current code of "30" or "00", any new code replaces it. A
            // non-numeric code is logged and then stored anyway.
            try {
                int newCode = Integer.valueOf(code);
                int currentCode = Integer.valueOf(this.errorCode);
                if (currentCode > 50 && newCode <= currentCode) {
                    return;
                }
            } catch (Exception e) {
                PayLog.logError(e);
            }
        }
        PayLog.logLevel("状态机 错误码：" + code, Log.VERBOSE);
        this.errorCode = code;
    }

    public void setJumpCode(String code) {
        PayLog.logLevel("状态机 跳点码：" + code, Log.VERBOSE);
        this.jumpCode = code;
    }

    public void logRemote(String log) {
        if (!TextUtils.isEmpty(this.recordTag)) {
            PayLog.record(true, this.recordTag, log);
        }
    }

    public void removeObserver(OrderItem observer) {
		this.observers.remove(observer);
	}
}
