/*
 * Holds the state of one background task, which subclasses do in doTask and which a timer listener
 * reads to drive a progress display: a done flag, a cancel flag, a completion indicator, a status
 * message, and a new maximum with a flag that marks it as pending. The task runs on either a
 * SwingWorker or a SwingWorkerVariant, stored in separate fields by the two setWorker overloads,
 * and cancelTask interrupts whichever is set.
 */
package com.obbenor.component.common.gui.util.worker;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.ResourcesFactory;

import java.util.HashMap;

public abstract class AbstractGUITask {

	protected boolean task = false;
	protected boolean taskCanceled = false;
	private int completeInd;
	String message;
	private Throwable t;
	private SwingWorker worker;
	private SwingWorkerVariant logonworker;

	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	protected boolean newMax = false;
	protected int max;

	protected AbstractGUITask() {
	}

	abstract protected void doTask(int timeOut, HashMap userData) throws GUIException;

	protected void finishTask(Object gui, Object userData) {
	}

	/**
	 * Only one worker is interrupted: the SwingWorker wins when both are set. taskCanceled becomes
	 * true even when no worker has been set.
	 */
	public void cancelTask() {
		if(getWorker() != null){
			getWorker().interrupt();
		}else if (getLogonworker() != null){
			getLogonworker().interrupt();
		}
		taskCanceled = true;
	}

	public boolean done() {
		return task;
	}

	public void setTaskStatus(boolean task) {
		this.task = task;
	}

	public void setTaskCanceled(boolean taskCanceled) {
		this.taskCanceled = taskCanceled;
	}

	public boolean getTaskCanceled() {
		return taskCanceled;
	}

	public SwingWorker getWorker() {
		return worker;
	}

	public void setWorker(SwingWorker worker) {
		this.worker = worker;
	}

	/**
	 * Which overload runs depends on the argument's static type; this one fills logonworker and
	 * leaves worker unchanged.
	 */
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
	 * Null is returned as an empty string, so the timer listener in this package always passes a
	 * non-null note or bar text.
	 */
	String getMessage(){
		if (message != null)
			return message;
		else
			return "";
	}

	public boolean isNewMax() {
		return newMax;
	}

	/**
	 * A pending maximum stays flagged until a reader applies it and resets the flag to false.
	 */
	public void setNewMax(boolean newMax) {
		this.newMax = newMax;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * @return Returns the logonworker.
	 */
	public SwingWorkerVariant getLogonworker() {
		return logonworker;
	}

	public Throwable getT() {
		return t;
	}

	public void setT(Throwable t) {
		this.t = t;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
