/*
 * Adapts a CX process tracker element to the shared ProcessInfo form by copying its process, node,
 * submitter, queue, transfer and file values field by field, then marks the entry as not BP and of
 * CX node type. SelectProcessTask builds one for each queued activity.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessInfoAbstract;

public class ProcessInfoCx extends ProcessInfoAbstract implements ProcessInfo {
	
	private static final long serialVersionUID = -114196342975431773L;

	public ProcessInfoCx(CxProcessTrackerElement processInfo) {
    	setName(processInfo.getProcessName());
    	setId(processInfo.getProcessNumber());
    	setRemoteNode(processInfo.getRemoteNode());
    	setOrigNode(processInfo.getOrigNode());
    	setSubmitter(processInfo.getSubmitterId());
    	setQueue(processInfo.getQueue());
    	setBytesXferred(processInfo.getBytesTransferred());
    	setFileSize(processInfo.getFileSize());
    	setPercentComplete(processInfo.getPercentComplete());
    	setSourceFile(processInfo.getSourceFile());
    	setDestFile(processInfo.getDestFile());
    	setLocalNode(processInfo.getLocalNode());
    	setBP(false);
        setNodeType(NodeTypesCatalog.CX_STR);
    	
    }
}
