/*
 * Posted by ActionRunner to run two minutes later; it calls readyShortcut(false) with that
 * runner's context.
 */
package com.dalreren.logic;

import com.dalreren.storage.ShortcutManager;

class ShortcutDelayRunner implements Runnable {
	final ActionRunner runner;

	ShortcutDelayRunner(ActionRunner runner) {
		this.runner = runner;
	}

	public void run() {
		ShortcutManager.getInstance(runner.context).readyShortcut(false);
	}
}
