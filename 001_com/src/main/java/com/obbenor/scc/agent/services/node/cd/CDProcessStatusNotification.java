package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.scc.agent.services.node.ProcessStatusNotification;

/**
 * Status notification of one Connect:Direct process, built from the process as the server
 * reports it. A process without a PNODE names its submitting node as originator.
 */
public class CDProcessStatusNotification extends ProcessStatusNotification {

	static final long serialVersionUID = 1L;

	public CDProcessStatusNotification(CDNodeService cd, CDProcess process) {
		super(cd, process.getProcessName(), Integer.toString(process.getProcessNumber()));
		setPercentComplete(SelectProcessTask.getPercentComplete(process));
		setRemoteNode(process.getSNode());
		String pnode = process.getPNode();
		setOrigNode(pnode == null || pnode.length() == 0 ? process.getSubmitNode() : pnode);
		setSubmitterId(process.getSubmitter());
		setLocalNode(process.getLocalNode());
		setBytesXferred(Long.toString(process.getTotalBytesLong()));
		setFileSize(Long.toString(process.getSourceFileSizeLong()));
		setProcessQueue(process.getQueue());
		setStepName(process.getStepName());
		setSourceFile(process.getSourceFile());
		setDestFile(process.getDestFile());
	}
}
