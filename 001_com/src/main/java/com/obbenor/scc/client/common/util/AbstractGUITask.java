package com.obbenor.scc.client.common.util;

import com.obbenor.component.common.gui.util.worker.SwingWorker;
import com.obbenor.component.common.gui.util.worker.SwingWorkerVariant;

import java.util.HashMap;

/**
 * A console task that GUITaskManager runs on a worker thread. doTask does the work off the event
 * thread and reports through the task flags, message and completion indicator, which the
 * SwingWorkerTimerListener shows; finishTask runs on the event thread afterwards.
 */
public abstract class AbstractGUITask {

    /**
     * Set when doTask has finished its work.
     */
    protected boolean task = false;
    protected boolean taskCanceled = false;
    private int completeInd;
    protected String message;

    /**
     * Tells the timer listener to apply max to its progress monitor; the listener resets it to
     * false once applied.
     */
    protected boolean newMax = false;
    protected int max;

    private SwingWorker worker;
    private SwingWorkerVariant logonworker;

    public abstract Object doTask(int method, HashMap parameters);

    public void finishTask(Object gui, Object result) {
    }

    /**
     * Interrupts the SwingWorker if one is set, otherwise the variant. The canceled flag is set
     * even when no worker exists.
     */
    public void cancelTask() {
        if (worker != null) {
            worker.interrupt();
        } else if (logonworker != null) {
            logonworker.interrupt();
        }
        taskCanceled = true;
    }

    public boolean done() {
        return task;
    }

    public void setTaskStatus(boolean task) {
        this.task = task;
    }

    public boolean getTaskCanceled() {
        return taskCanceled;
    }

    public void setWorker(SwingWorker worker) {
        this.worker = worker;
    }

    public void setWorker(SwingWorkerVariant worker) {
        logonworker = worker;
    }

    public int getCompleteInd() {
        return completeInd;
    }

    public void setCompleteInd(int completeInd) {
        this.completeInd = completeInd;
    }

    /**
     * Never returns null; an unset message gives an empty string for the progress note.
     */
    public String getMessage() {
        return message != null ? message : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNewMax() {
        return newMax;
    }

    public void setNewMax(boolean newMax) {
        this.newMax = newMax;
    }

    public int getMax() {
        return max;
    }
}
