package com.obbenor.scc.client.common.util;

import com.obbenor.component.common.gui.util.worker.SwingWorker;
import com.obbenor.component.common.gui.util.worker.SwingWorkerVariant;
import com.obbenor.scc.client.common.constants.TaskConstants;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.AddServerWizard;
import com.obbenor.scc.client.gui.tools.Logon;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

/**
 * This class is responsible for delegating unique GUI tasks.  It can
 * execute remote and local tasks.
 */
public class GUITaskManager {

    /**
     * Shared task manager instance.
     */
    private static GUITaskManager taskManager;

    /**
     * The task currently being run.
     */
    private AbstractGUITask task;

    /**
     * This sets the upper-bound for the progress monitor
     */
    private int progressLimit = 500;

    /**
     * The JOptionPane, progress monitor this object uses.
     */
    protected ProgressMonitor progressMonitor;
    /**
     * progress bar
     */
    protected JProgressBar progressBar;
    /**
     * The swing worker thread implementation.
     */
    protected SwingWorker worker;
    /**
     * The timer that monitors the swing workers state.
     */
    protected Timer timer;
    /**
     * The timer's listener; contains the logic for swing/java events (not gui
     * specific [like JTables]).
     */
    SwingWorkerTimerListener timerListener;    
    /**
     * How often we check all the worker states.  It's set to 100 milliseconds.
     */
    protected final int timerFreq = 100;
    /**
     * Resource factory for the GUI tool
     */
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Return object placeholder
     */
    protected Object o;

    /**
     * Only runProgressBarTask reads this. When set and no other branch applies to the owner, no
     * dialog is created.
     */
    private boolean hideProgress = false;

    /**
     * progressLimit becomes the maximum of the ProgressMonitor that runTask builds.
     */
    public GUITaskManager(int progressLimit) {
        this.progressLimit = progressLimit;
    }

    /**
     * This method is the back bone to this class, that executes
     * unique tasks requiring network calls.
     *
     * @param gui       the gui that initiated this task
     * @param method    the numeric value of the task
     * @param parameters the required parameters that must passed to the
     *  <B>task</B>.
     * @param taskDesc a unique description of the task being executed.
     */
    public Object runTask(Object gui, int method, final HashMap parameters, String taskDesc) {
        // Each run replaces task, worker, timer and timerListener, so getTask() and getTimer()
        // describe only the latest run.
        task = new GUITask();

        // gui must be a Component. Its name selects the "<name>.progress.desc" resource used as
        // the monitor message.
        progressMonitor = new ProgressMonitor(
                (Component)gui, rf.getString(((Component)gui).getName()+".progress.desc"), "", 0, getProgressLimit()); //$NON-NLS-1$ //$NON-NLS-2$
        // With both delays at 1 ms, the monitor decides whether to pop up at its next progress
        // update rather than after the default half second.
        progressMonitor.setProgress(1);
        progressMonitor.setMillisToPopup(1);
        progressMonitor.setMillisToDecideToPopup(1);

        worker = new SwingWorker() {
            public void doWork() {
                task.setTaskStatus(false);
                task.doTask(method, parameters);
            }

            public void finished() {
                task.finishTask(gui, null);
            }
        };

        task.setWorker(worker);

        timerListener =
                new SwingWorkerTimerListener(task, progressMonitor, taskDesc);
        timer = new Timer(timerFreq, timerListener);
        timerListener.setTimer(timer);

        // The timer starts before the worker so the listener is polling from the moment the task
        // begins.
        timer.start();
        worker.start();

        return worker.getResult();
    }/*runTask*/

    public void runLogonTask(Object gui, int method, final HashMap parameters, String taskDesc) {
        task = new GUITask();
        SwingWorkerVariant logonworker = new SwingWorkerVariant(((Logon)gui).getDialog()) {
            public void doNonUILogic() {
                task.setTaskStatus(false);
                task.doTask(method, parameters);
            }

            public void doUIUpdateLogic() {
                // This stops whatever timer the field holds when it runs, which is this run's
                // timer only if no other task has started since.
                timer.stop();
                ((Logon)gui).finish();
                // After a failed logon, the password field is the component handed to the worker.
                if (((Logon)gui).getLogonError())
                    this.setAComponent(((Logon)gui).getPasswordField());
            }
        };

        task.setWorker(logonworker);

        timerListener =
                new SwingWorkerTimerListener(task, (Logon)gui, taskDesc);
        timer = new Timer(timerFreq, timerListener);
        timerListener.setTimer(timer);

        timer.start();
        logonworker.start();
    }/*runLogonTask*/

    public int getProgressLimit() {
        return progressLimit;
    }/*getProgressLimit*/


    /**
     * Runs the task and monitors it in progress bar dialog but
     * does not block the GUI's main thread
     *
     * @param owner the parent/owner of the progress bar dialog
     * @param method    the numeric value of the task
     * @param parameters the required parameters that must passed to the
     *  <B>task</B>.
     * @param taskDesc a unique description of the task being executed.
     */
    public Object runProgressBarTask(Object owner, int method, final HashMap parameters, String taskDesc) {
        return runProgressBarTask(owner, method, parameters, taskDesc, null);
    }/*runProgressBarTask*/

    /**
     * Runs the task and monitors it in progress bar dialog but
     * does not block the GUI's main thread.
     *
     * @param owner the parent/owner of the progress bar dialog
     * @param method    the numeric value of the task
     * @param parameters the required parameters that must passed to the
     *  <B>task</B>.
     * @param taskDesc a unique description of the task being executed.
     * @param optString reconnect
     */
    public Object runProgressBarTask(Object owner,
                                     int method,
                                     final HashMap parameters,
                                     String taskDesc,
                                     String optString) {

        final Component gui = (Component)owner;
        task = new GUITask();

        boolean isAddServerWizard = false;
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(true);
        progressBar.setString(""); //$NON-NLS-1$

        // Build the progress dialog for the owner
        final JDialog dialog;
        // The dialog is chosen by the first matching case: reconnect, engine initialisation,
        // JDialog owner, JFrame owner, and otherwise a modal dialog on the main window unless
        // hideProgress is set.
        if (parameters != null && parameters.get("guiReconnect") != null) {  //$NON-NLS-1$
            dialog = GUIConnectionUtils.buildReconnectionDialog((Component)owner, progressBar);
            dialog.setTitle(taskDesc);
            if (owner instanceof JFrame) {
                dialog.setLocationRelativeTo((JFrame)gui);
            } else {
                dialog.setLocationRelativeTo((JDialog)gui);
            }
        } else if (parameters != null && parameters.get("engineInit") != null) { //$NON-NLS-1$
            dialog = GUIConnectionUtils.buildEngineInitDialog(progressBar);
            dialog.setTitle(taskDesc);
            if (owner instanceof JFrame) {
                dialog.setLocationRelativeTo((JFrame)gui);
            } else {
                dialog.setLocationRelativeTo((JDialog)gui);
            }
        } else if (owner instanceof JDialog) {
            dialog = new JDialog((JDialog)owner, false);
            dialog.setTitle(taskDesc);
            dialog.getContentPane().add(progressBar, BorderLayout.CENTER);
            dialog.setLocationRelativeTo((JDialog)gui);
            // Modal dialog for run-report, license and adapter configuration tasks.
            if (taskDesc != null && (taskDesc.equals("runReport") || taskDesc.equals("getLicense") || method == TaskConstants.GET_ADAPTER_CONF)){ //$NON-NLS-1$ //$NON-NLS-2$
                dialog.setModal(true);
                dialog.setTitle(rf.getString(taskDesc + ".title")); //$NON-NLS-1$
            }
        } else if (owner instanceof JFrame) {
            dialog = new JDialog((JFrame)owner, false);
            dialog.setTitle(taskDesc);
            dialog.getContentPane().add(progressBar, BorderLayout.CENTER);
            dialog.setLocationRelativeTo((JFrame)gui);
            // These dialogs also ignore the close button, and the closing listener below is not
            // added for them.
            if (taskDesc != null && (taskDesc.equals("getCompProcs") || //$NON-NLS-1$
                    taskDesc.indexOf("guifilter") != -1 || taskDesc.equals("slcMove"))) { //$NON-NLS-1$ //$NON-NLS-2$
                dialog.setModal(true);
                dialog.setTitle(rf.getString(taskDesc + ".title")); //$NON-NLS-1$
                dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                if (taskDesc.equals("getCompProcs")) { //$NON-NLS-1$
                    progressBar.setString("_______________________________________________________________"); //$NON-NLS-1$
                }
            }
        } else {
            if (hideProgress == false) {
                dialog = new JDialog(ControlCenterMainApp.getMainApp(), true);
                dialog.setTitle(taskDesc);
                dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                dialog.getContentPane().add(progressBar, BorderLayout.CENTER);

                // The "gui" entry may hold an AddServerWizard. That wizard, like a "propsManager"
                // entry, makes the dialog ignore the close button.
                Object addServerWizard = parameters != null ? parameters.get("gui") : null; //$NON-NLS-1$
                if (addServerWizard instanceof AddServerWizard) isAddServerWizard = true;
                if((parameters != null && parameters.get("propsManager")!=null) || isAddServerWizard){ //$NON-NLS-1$
                    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                }
            } else {
                dialog  =  null;
            }			
        }

        // A "cancel" entry adds a button that disposes the dialog, cancels the task and stops the
        // timer. With no dialog, the button is never shown.
        final AbstractGUITask thisTask = task;
        final Timer[] runTimer = new Timer[1];
        if (parameters != null && parameters.get("cancel") != null) { //$NON-NLS-1$
            JButton cancel = new JButton(rf.getString("dialog.bttnlabel.cancel"));//$NON-NLS-1$
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (dialog != null) {
                        dialog.dispose();
                    }
                    thisTask.cancelTask();
                    if (runTimer[0] != null) {
                        runTimer[0].stop();
                    }
                }
            });
            if (dialog != null) {
                dialog.getContentPane().add(cancel, BorderLayout.SOUTH);
            }
        }

        // Because string painting is on, this long placeholder sets the bar's preferred width
        // before pack() sizes the dialog.
        progressBar.setString("_______________________________________________________________"); //$NON-NLS-1$
        if (dialog != null) {
            dialog.setResizable(false);
            dialog.pack();
            if (owner instanceof JDialog) {
                dialog.setLocationRelativeTo((JDialog)gui);
            } else if (owner instanceof JFrame) {
                dialog.setLocationRelativeTo((JFrame)gui);
            } else {
                dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            }
        }

        SwingWorker worker = new SwingWorker() {
            public void doWork() {
                task.setTaskStatus(false);
                o = task.doTask(method, parameters);
            }

            public void finished() {
                task.finishTask(gui, null);
            }
        };

        task.setWorker(worker);

        // The closing listener is added for reconnects, e-mail sends, and any described task
        // outside the close-blocked set above. While the task is unfinished, closing only shows an
        // error message. Once the task is done, closing cancels it, stops the timer and disposes
        // the dialog.
        if ((parameters != null && parameters.get("guiReconnect") != null) || //$NON-NLS-1$
                (parameters != null && parameters.get("sendEmail") != null) || //$NON-NLS-1$
                (taskDesc != null &&
                        (!taskDesc.equals("getCompProcs") && //$NON-NLS-1$
                                taskDesc.indexOf("guifilter") == -1 && //$NON-NLS-1$
                                (parameters == null || parameters.get("propsManager") == null) && //$NON-NLS-1$
                                !taskDesc.equals("slcMove") //$NON-NLS-1$
                        ))) {
            if (dialog != null) {
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        if (!thisTask.done()) {
                            JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getString("progressBar.errorMessage")); //$NON-NLS-1$
                        } else {
                            thisTask.cancelTask();
                            runTimer[0].stop();
                            dialog.dispose();
                            dialog.setVisible(false);
                        }
                    }/*windowClosing*/
                });

            }
        }

        timerListener =
                new SwingWorkerTimerListener(task, dialog, progressBar, null, optString);
        timer = new Timer(timerFreq, timerListener);
        runTimer[0] = timer;
        timerListener.setTimer(timer);

        // The timer starts before the worker, as in runTask.
        timer.start();
        worker.start();

        // A modal dialog blocks here until it is disposed, so o then holds this run's result. With
        // a non-modal dialog or no dialog, o may still hold an earlier run's value.
        if (dialog != null) {
            if(hideProgress == false)
            	dialog.setVisible(true);
            else {
            	// With hideProgress set, the dialog is shown and then hidden at once; a modal one
            	// still blocks on the first call until it is disposed.
            	dialog.setVisible(true);
            	dialog.setVisible(false);
            }
        }
        
        return o;
    }/*runProgressBarTask*/


    /**
     * This is the last value stored by any runProgressBarTask worker.
     */
    public Object getO() {
        return o;
    }

    /**
     * The low level remote task that should be performed.
     */
    public AbstractGUITask getTask() {
        return task;
    }/*getTask*/

    /**
     * The heart beat of the worker thread; it checks every 100
     * milliseconds to determine the running status of the swing worker,
     * and either retries the event or stops itself.
     */
    public Timer getTimer() {
        return timer;
    }/*getTimer*/

    public boolean isHideProgress() {
    	return hideProgress;
    }
    
    public void setHideProgress(boolean hideProgress) {
    	this.hideProgress = hideProgress;
    }
}
