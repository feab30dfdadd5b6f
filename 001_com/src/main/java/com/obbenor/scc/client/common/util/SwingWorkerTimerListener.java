package com.obbenor.scc.client.common.util;

import com.obbenor.scc.client.gui.tools.Logon;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * Called on each tick of GUITaskManager's timer: shows the running task's progress in the
 * progress monitor, the progress bar dialog or the logon window, and closes the monitor or the
 * dialog once the task is done. setTimer must be called before the task finishes or is canceled.
 */
public class SwingWorkerTimerListener implements ActionListener {

    private final AbstractGUITask task;
    private final String taskDesc;
    private Timer timer;
    protected ProgressMonitor progressMonitor;
    protected JProgressBar progressBar;
    protected JDialog progressBarDialog;
    protected Logon logon;
    /**
     * Set for the reconnect and engine-init runs: their bar shows the proxy's logon status
     * instead of the task message.
     */
    protected String optString;

    public SwingWorkerTimerListener(AbstractGUITask task, ProgressMonitor progressMonitor, String taskDesc) {
        this.task = task;
        this.progressMonitor = progressMonitor;
        this.taskDesc = taskDesc;
    }

    public SwingWorkerTimerListener(AbstractGUITask task, Logon logon, String taskDesc) {
        this.task = task;
        this.logon = logon;
        this.taskDesc = taskDesc;
    }

    public SwingWorkerTimerListener(AbstractGUITask task, JDialog progressBarDialog, JProgressBar progressBar,
            String taskDesc, String optString) {
        this.task = task;
        this.progressBarDialog = progressBarDialog;
        this.progressBar = progressBar;
        this.taskDesc = taskDesc;
        this.optString = optString;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public Timer getTimer() {
        return timer;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void actionPerformed(ActionEvent evt) {
        if (progressMonitor != null) {
            if (task.done()) {
                progressMonitor.close();
                timer.stop();
            } else if (progressMonitor.isCanceled()) {
                // Only interrupts the worker and sets taskCanceled; the task has to notice and stop.
                task.cancelTask();
                timer.stop();
                progressMonitor.close();
            } else {
                if (task.isNewMax()) {
                    progressMonitor.setMaximum(task.getMax());
                    task.setNewMax(false);
                }
                progressMonitor.setNote(task.getMessage());
                // A zero completion indicator is shown as progress 2.
                progressMonitor.setProgress(task.getCompleteInd() == 0 ? 2 : task.getCompleteInd());
            }
        }
        if (progressBar != null) {
            if (task.done()) {
                if (progressBarDialog != null) {
                    progressBarDialog.dispose();
                }
                timer.stop();
            } else {
                progressBar.setString(optString != null ? logonStatus() : task.getMessage());
            }
        }
        // The logon worker stops the timer itself when it finishes.
        if (logon != null && !task.done()) {
            logon.getLogonMessageLabel().setText(logonStatus());
        }
    }

    /**
     * The proxy's current logon step, followed by its count (such as "3/10") when one is set.
     */
    private String logonStatus() {
        String[] status = ControlCenterProxy.getInstance().getLogonStatusMessage();
        String text = ResourcesFactory.getInstance().getMessageString(status[0]);
        return status[1] == null || status[1].length() == 0 ? text : text + " " + status[1];
    }
}
