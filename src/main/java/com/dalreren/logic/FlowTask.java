/*
 * Wraps one PayFlow as a BaseTask, with the label and priority that ActionRunner chose. Running it
 * attaches the OrderItem as an observer, logs the action name to it, runs execute() on the same
 * thread, then detaches it. Any result the flow reports during execute therefore reaches that
 * OrderItem. Cancellation is left to the flow's shouldCancel.
 */
package com.dalreren.logic;

import com.dalreren.api.UtilDalreren;
import com.dalreren.task.BaseTask;
import com.dalreren.storage.PayLog;

class FlowTask extends BaseTask {
    final ActionRunner runner;
    final PayFlow flow;
    final OrderItem observer;

    FlowTask(ActionRunner actionRunner, String label, int priority, PayFlow flow, OrderItem orderItem) {
        super(label, priority);
        this.runner = actionRunner;
        this.flow = flow;
        this.observer = orderItem;
    }

    @Override
    public boolean cancelTask(String tag) {
        PayLog.record(true, this.flow.recordTag, "#### v" + UtilDalreren.getPayDexTime() + ",cancelTask:" + this);
        return this.flow.shouldCancel(tag);
    }

    @Override
    public void run() {
        super.run();
        PayLog.record(true, this.flow.recordTag, "======> v" + UtilDalreren.getPayDexTime() + ",task:" + this);
        this.flow.addObserver(this.observer);
        this.observer.onLog(this.runner.action.name() + ">", "", "");
        this.flow.execute();
        this.flow.removeObserver(this.observer);
        PayLog.record(true, this.flow.recordTag, "<------ v" + UtilDalreren.getPayDexTime() + ",task:" + this + "\n<\n<\n\n");
    }
}
