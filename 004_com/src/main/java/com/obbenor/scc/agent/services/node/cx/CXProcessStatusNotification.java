/*
 * Builds a node-service process status notification from one tracked process element, copying its
 * name, number, percent complete, node identities, submitter, queue, byte counts and source and
 * destination files into the notification.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.scc.agent.services.node.ProcessStatusNotification;

public class CXProcessStatusNotification extends ProcessStatusNotification {
	static final long serialVersionUID = 6829818215215732676L;
	
	public CXProcessStatusNotification(CXNodeService cx, CxProcessTrackerElement activity) {
		super(cx, activity.getProcessName(), activity.getProcessNumber());
		setPercentComplete(activity.getPercentComplete());
		
		setRemoteNode(activity.getRemoteNode());
		setOrigNode(activity.getOrigNode());
		setSubmitterId(activity.getSubmitterId());
		setLocalNode(activity.getLocalNode());
		setBytesXferred(activity.getBytesTransferred());
		setFileSize(activity.getFileSize());
		setProcessQueue(activity.getQueue());
		setSourceFile(activity.getSourceFile());
		setDestFile(activity.getDestFile());
	}
}
