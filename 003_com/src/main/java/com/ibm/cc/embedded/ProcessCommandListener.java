package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;

/**
 * Interface to be implemented by listeners of process command events.
 */
public interface ProcessCommandListener
{
	/**
	 * Called when a process suspend is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onSuspendRequested(ClusterEvent e);

	/**
	 * Called when a process release is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onReleaseRequested(ClusterEvent e);

	/**
	 * Called when a process delete is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onDeleteRequested(ClusterEvent e);

	/**
	 * Called when a process restart is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onRestartRequested(ClusterEvent e);

	/**
	 * Called when a process resume is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onResumeRequested(ClusterEvent e);

	/**
	 * Called when a process clear is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onClearRequested(ClusterEvent e);

	/**
	 * Called when a process complete is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onCompleteRequested(ClusterEvent e);
}
