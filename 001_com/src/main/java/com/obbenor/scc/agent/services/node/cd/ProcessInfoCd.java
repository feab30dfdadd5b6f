/*
 * Converts one process record from a select process result into the agent's ProcessInfo form,
 * copying its names, ids, nodes, files and progress fields.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessInfoAbstract;

public class ProcessInfoCd extends ProcessInfoAbstract implements ProcessInfo {

    public ProcessInfoCd () {
        super();
    }

    public ProcessInfoCd(CDProcess processInfo) {
        setName(processInfo.getProcessName());            
        setId(Integer.toString(processInfo.getProcessNumber()));
        setRemoteNode(processInfo.getSNode());
        setMessageId(processInfo.getMsgId());
        setMessageText(processInfo.getMsgText());
        String pnode = processInfo.getPNode();
        // When the primary node is null or empty, the submitting node is recorded as the
        // originating node instead.
        if (pnode == null || pnode.length() == 0)
           pnode = processInfo.getSubmitNode(); 
        setOrigNode(pnode);
        setSubmitter(processInfo.getSubmitter());
        setQueue(processInfo.getQueue());
        // Progress is a percentage string derived from bytes transferred over source file size,
        // empty when the size is zero or less.
        setPercentComplete(SelectProcessTask.getPercentComplete(processInfo));
        setStepName(processInfo.getStepName());
        setSourceFile(processInfo.getSourceFile());
        setDestFile(processInfo.getDestFile());
        setLocalNode(processInfo.getLocalNode());
        setBytesXferred(Long.toString(processInfo.getTotalBytesLong()));
        setFileSize(processInfo.getSourceFileSizeLong());
        // Records built here are always marked with BP false and the CD node type.
        setBP(false);
        setNodeType(NodeTypesCatalog.CD_STR);
    }

}
