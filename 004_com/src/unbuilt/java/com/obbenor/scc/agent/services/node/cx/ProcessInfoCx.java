/*
 * Adapts a CX process tracker element to the generic process-info type. The constructor copies the
 * tracker's name, number, nodes, submitter, queue, transfer progress and file details through the
 * inherited setters, and it always clears the BP flag.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessInfoAbstract;

public class ProcessInfoCx extends ProcessInfoAbstract implements ProcessInfo {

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
        setFileSize(processInfo.getFileSize());
        setBP(false);
    }
}
