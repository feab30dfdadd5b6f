/*
 * Builds the process view of a statistic notification. Name, id, remote and originating node,
 * submitter and queue are copied for every event, and the business-process flag is always false.
 * The transfer details and the MQMFT node type are copied only for event types 1, 9 and 2.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessInfoAbstract;
import com.obbenor.scc.agent.services.node.StatisticNotification;

/**
 * Process information formatted to support MQ specific data.
 */
public class ProcessInfoMQ extends ProcessInfoAbstract implements ProcessInfo {

    private static final long serialVersionUID = 5425426688695212706L;

    public ProcessInfoMQ(StatisticNotification process) {
        setName(process.getProcessName());
        setId(process.getProcessId());
        setRemoteNode(process.getRemoteNode());
        setOrigNode(process.getOrigNode());
        setSubmitter(process.getSubmitter());
        setQueue(process.getProcessQueue());

        // MQ does not use Business Processes
        setBP(false);
        // For any other event type, step, file, byte, local-node and node-type values are left at
        // whatever the parent class starts them with.
        if ((process.getEventType() == 1) || (process.getEventType() == 9) || (process.getEventType() == 2)) {
            setPercentComplete(process.getPercentComplete());
            setStepName(process.getStepName());
            setSourceFile(process.getSourceFile());
            setDestFile(process.getDestFile());
            setLocalNode(process.getLocalNode());
            setBytesXferred(process.getBytesSent());
            setFileSize(process.getFileSize());
            setNodeType(NodeTypesCatalog.MQMFT_STR);
        }
    }
}
