/*
 * Runs a GUITask in three ways that differ only in how progress is shown: a ProgressMonitor over a
 * component, no display for a Logon dialog, or a modal dialog with an indeterminate bar and an
 * optional cancel button. Each run builds a worker whose work step calls doTask and whose
 * completion step calls finishTask with the same method code. A Swing Timer fires a
 * SwingWorkerTimerListener to poll the task while it runs. Every run overwrites the shared task,
 * worker, timer and timerListener fields, so getTask returns the task of the latest run.
 */
package com.obbenor.hadrian.client.gui.util.worker;

import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.worker.AbstractGUITask;
import com.obbenor.component.common.gui.util.worker.SwingWorker;
import com.obbenor.component.common.gui.util.worker.SwingWorkerTimerListener;
import com.obbenor.component.common.gui.util.worker.SwingWorkerVariant;
import com.obbenor.hadrian.client.gui.Logon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * Creates and runs GUI tasks
 */
public class GUITaskManager {
    private static GUITaskManager taskManager;

    private AbstractGUITask task;

    private int progressLimit = 100;

    protected ProgressMonitor progressMonitor;

    protected JProgressBar progressBar;

    protected SwingWorker worker;

    protected Timer timer;

    SwingWorkerTimerListener timerListener;

    protected final int timerFreq = 100;

    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    protected Object o;

    public GUITaskManager(int progressLimit) {
        this.progressLimit = progressLimit;
    }

    public void runTask(Object gui, final int method,
            final HashMap<?, ?> parameters, String taskDesc) {

        task = new GUITask();

        // gui must be a Component or the cast throws; the monitor text comes from the key built
        // from its name, e.g. a component named "orders" reads "orders.progress.desc", and the
        // range runs from 0 to progressLimit.
        progressMonitor = new ProgressMonitor(
                (Component) gui,
                rf.getString(((Component) gui).getName() + ".progress.desc"),
                "", 0, getProgressLimit());

        progressMonitor.setProgress(1);
        // Setting both popup delays to 1 ms makes the monitor appear almost at once instead of
        // after ProgressMonitor's default delays.
        progressMonitor.setMillisToPopup(1);
        progressMonitor.setMillisToDecideToPopup(1);

        worker = new SwingWorker() {
            public void doWork() {
                task.setTaskStatus(false);
                ((GUITask) task).doTask(method, parameters);
            }

            public void finished() {
                ((GUITask) task).finishTask(method, gui);
            }
        };

        // The task is given its worker before the timer or worker starts, so it is complete when
        // either first reaches it.
        task.setWorker(worker);

        timerListener = new SwingWorkerTimerListener(task, progressMonitor,
                taskDesc);

        // Polls every 100 ms, the same period as timerFreq.
        timer = new Timer(100, timerListener);
        timerListener.setTimer(timer);
        timer.start();

        worker.start();
    }

    public void runLogonTask(final Object gui, final int method,
            final HashMap<?, ?> parameters, String taskDesc) {

        task = new GUITask();
        // gui must be a Logon; its dialog is handed to the worker.
        SwingWorkerVariant logonworker = new SwingWorkerVariant(((Logon) gui)
                .getDialog()) {
            public void doNonUILogic() {
                task.setTaskStatus(false);
                ((GUITask) task).doTask(method, parameters);
            }

            public void doUIUpdateLogic() {
                // Unlike the other two runners, completion here stops the timer itself before
                // finishTask runs.
                timer.stop();

                ((GUITask) task).finishTask(method, gui);
            }
        };

        task.setWorker(logonworker);

        // This listener gets no progress component, so nothing visual is driven by the polling.
        timerListener = new SwingWorkerTimerListener(task, taskDesc);
        timer = new Timer(100, timerListener);
        timerListener.setTimer(timer);
        timer.start();
        logonworker.start();
    }

    public void runProgressBarTask(Object owner, final int method,
            final HashMap<?, ?> parameters, String taskDesc) {
        final Component gui = (Component) owner;
        task = new GUITask();

        progressBar = new JProgressBar(javax.swing.JProgressBar.HORIZONTAL);

        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(true);
        progressBar.setString("");

        // The dialog is created non-modal and made modal only at the end, after the worker has
        // started.
        JDialog dialog;
        if (owner instanceof JDialog) {
            dialog = new JDialog((JDialog) owner, false);
            dialog.setTitle(taskDesc);
            dialog.getContentPane().add(progressBar, java.awt.BorderLayout.CENTER);
            dialog.setLocationRelativeTo((JDialog) gui);
        } else if (owner instanceof JFrame) {
            dialog = new JDialog((JFrame) owner, false);
            dialog.setTitle(taskDesc);
            dialog.getContentPane().add(progressBar, java.awt.BorderLayout.CENTER);
            dialog.setLocationRelativeTo((JFrame) gui);
        } else {
            // Owners that are neither a JDialog nor a JFrame get an ownerless dialog that is not
            // placed relative to the owner.
            dialog = new JDialog((JFrame) null, false);
            dialog.setTitle(taskDesc);
            dialog.getContentPane().add(progressBar, java.awt.BorderLayout.CENTER);
        }

        // parameters must not be null; a cancel button is added only when it holds a non-null
        // "cancel" entry.
        if (parameters.get("cancel") != null) {
            JButton cancel = new JButton(
                    rf.getString("dialog.bttnlabel.cancel"));
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancelling closes the dialog, cancels the task and stops the polling timer.
                    dialog.dispose();
                    task.cancelTask();
                    timer.stop();
                }
            });
            dialog.getContentPane().add(cancel, java.awt.BorderLayout.SOUTH);
        }
        dialog.setResizable(false);
        dialog.pack();
        // Placement is repeated after pack, because the dialog's size only settles once the bar
        // and any button are laid out.
        if (owner instanceof JDialog) {
            dialog.setLocationRelativeTo((JDialog) gui);
        } else if (owner instanceof JFrame) {
            dialog.setLocationRelativeTo((JFrame) gui);
        }

        dialog.setResizable(false);
        dialog.pack();

        SwingWorkerVariant worker = new SwingWorkerVariant(gui) {
            public void doNonUILogic() {
                task.setTaskStatus(false);
                ((GUITask) task).doTask(method, parameters);
            }

            public void doUIUpdateLogic() {
                ((GUITask) task).finishTask(method, gui);
            }

        };

        task.setWorker(worker);
        // Closing the window by its frame cancels the task and stops the timer, the same as the
        // cancel button.
        dialog
                .addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(
                            java.awt.event.WindowEvent evt) {
                        task.cancelTask();
                        timer.stop();
                    }
                });

        timerListener = new SwingWorkerTimerListener(task, dialog, progressBar,
                null);
        timer = new Timer(timerFreq, timerListener);

        timerListener.setTimer(timer);
        timer.start();

        worker.start();

        // setVisible on a modal dialog blocks this call until the dialog closes, which is why the
        // timer and worker are started first.
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    public Object getO() {
        return o;
    }

    public AbstractGUITask getTask() {
        return task;
    }

    public int getProgressLimit() {
        return this.progressLimit;
    }
}
