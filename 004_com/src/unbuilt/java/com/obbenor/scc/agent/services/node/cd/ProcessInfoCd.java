package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessInfoAbstract;

/**
 * Implements a ProcessInfo interface for CD process records
 */
public class ProcessInfoCd extends ProcessInfoAbstract implements ProcessInfo {

    public ProcessInfoCd() {
        // no op
    }

    /**
     * Builds process info from a CD process record.
     * @param processInfo the CD processInfo instance
     */
    public ProcessInfoCd(CDProcess processInfo) {
        setName(processInfo.getProcessName());
        setId(Integer.toString(processInfo.getProcessNumber()));
        setRemoteNode(processInfo.getSNode());
        setMessageId(processInfo.getMsgId());
        setMessageText(processInfo.getMsgText());
        
        // Fall back to the submit node when PNODE is not populated
        // so the originating node attribute is set.
        String pnode = processInfo.getPNode();
        if (pnode == null || pnode.length() == 0) {
            pnode = processInfo.getSubmitNode();
        }
        setOrigNode(pnode);
        setSubmitter(processInfo.getSubmitter());
        setQueue(processInfo.getQueue());
        setPercentComplete(SelectProcessTask.getPercentComplete(processInfo));
        setStepName(processInfo.getStepName());
        setSourceFile(processInfo.getSourceFile());
        setDestFile(processInfo.getDestFile());        
        setLocalNode(processInfo.getLocalNode());
        setBytesXferred(Long.toString(processInfo.getTotalBytesLong()));
        setFileSize(processInfo.getSourceFileSizeLong());
        setBP(false);
    }
}
