/*
 * On each tick of a Swing Timer, copies an AbstractGUITask's state into a ProgressMonitor or a
 * progress-bar dialog, closing the display and stopping the timer once the task is done. Only the
 * monitor path offers cancelling. The listener stops the timer through getTimer, so setTimer must
 * be given the Timer that fires it.
 */
package com.obbenor.component.common.gui.util.worker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;

public class SwingWorkerTimerListener implements ActionListener
{
    int current = 0;

    private String taskDesc = "";
	private Timer timer;
	private AbstractGUITask task;
	protected ProgressMonitor progressMonitor;
	protected JProgressBar progressBar;
	protected JDialog progressBarDialog;



	public SwingWorkerTimerListener(AbstractGUITask _task,
						ProgressMonitor _progressMonitor,String _taskDesc)
	{
		setTask(_task);
		progressMonitor = _progressMonitor;
		setTaskDesc(_taskDesc);
	}
	/**
	 * With neither a monitor nor a bar and dialog, actionPerformed changes nothing.
	 */
	public SwingWorkerTimerListener(AbstractGUITask _task, String _taskDesc)
	{
		setTask(_task);
		setTaskDesc(_taskDesc);
	}

	public SwingWorkerTimerListener(AbstractGUITask _task, JDialog progressBarDialog, JProgressBar bar,
            String _taskDesc)
	{
		setTask(_task);
		progressBar = bar;
		this.progressBarDialog = progressBarDialog;
		setTaskDesc(_taskDesc);
	}


	public void setTimer(Timer _timer)
	{
		this.timer = _timer;
	}

    public void actionPerformed(ActionEvent evt)
	{
    	// Done is checked before canceled, so a finished task is closed rather than cancelled.
    	if (progressMonitor != null){
			if (getTask().done())
			{
				progressMonitor.close();
				current = 0;
				getTimer().stop();
			}
			else if (progressMonitor.isCanceled())
			{
				getTask().cancelTask();
				current = 0;
				getTimer().stop();
				progressMonitor.close();
			}
			else {
		    	// The new maximum is applied once, then the flag is cleared so later ticks keep
		    	// the current maximum.
		    	if (getTask().isNewMax()){
		    		progressMonitor.setMaximum(getTask().getMax());
		    		getTask().setNewMax(false);

		    	}
				progressMonitor.setNote(task.getMessage());

				// A completeInd of 0 is shown as progress 2; any other value passes through, e.g.
				// 40 shows 40 out of the maximum.
				if (getTask().getCompleteInd() == 0){
					progressMonitor.setProgress(2);
				}
				else
					progressMonitor.setProgress(getTask().getCompleteInd());
		    }
		}
		// Both the dialog and the bar are needed; the message becomes the bar's text until the
		// task is done.
		if(progressBarDialog != null && progressBar != null){
			if (getTask().done()) {
				progressBarDialog.dispose();
				getTimer().stop();

			}
			else{
				progressBar.setString(task.getMessage());
			}
		}
    }

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public Timer getTimer() {
		return timer;
	}
	public AbstractGUITask getTask() {
		return task;
	}
	public void setTask(AbstractGUITask task) {
		this.task = task;
	}

}
