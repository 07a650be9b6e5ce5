/*
 * Entry point that builds one ActionRunner per request. A call from the main thread is passed to a
 * single worker thread, so the actions run there in call order. A call from any other thread runs
 * inline and blocks the caller. Because dispatch is synchronized, inline runs happen one at a
 * time.
 */
package com.dalreren.logic;

import android.content.Context;
import android.os.Looper;

import com.dalreren.bean.Action;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskDispatcher {
	public static String sessionId = "";
	public static Executor taskExecutor = null;
	private static final Executor mainExecutor = Executors.newSingleThreadExecutor();
	public static final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

	public static synchronized void dispatch(Context context, Map params, Action action, Serializable data) {
		Runnable actionRunner = new ActionRunner(context, action, data, params);
		if (Looper.myLooper() == Looper.getMainLooper()){
			mainExecutor.execute(actionRunner);
		} else {
			actionRunner.run();
		}

	}

}
