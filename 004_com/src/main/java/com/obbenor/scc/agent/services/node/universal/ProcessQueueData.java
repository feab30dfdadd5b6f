package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.scc.agent.services.node.universal.axis.ProcessStatus;

/**
 * Utility class for holding cumulative process queue data.
 * 
 */
class ProcessQueueData {

    /**
     * Every added value is followed by a comma, so a non-empty list always ends in one. For
     * example, two names give "A,B,".
     */
    private static final String COMMA = ",";

    private static final String EMPTY_STRING = "";

    private StringBuffer procNames = new StringBuffer(EMPTY_STRING);
    private StringBuffer procIds = new StringBuffer(EMPTY_STRING);
    private StringBuffer procQueues = new StringBuffer(EMPTY_STRING);
    private StringBuffer procRemoteNodes = new StringBuffer(EMPTY_STRING);
    private StringBuffer procSubmitters = new StringBuffer(EMPTY_STRING);
    private int executing = 0;
    private int notExecuting = 0;

    public ProcessQueueData() {
    }

    /**
     * All five lists get one entry per process, keeping the same position aligned across them.
     */
    public void addProcessInfo(ProcessStatus processInfo) {
        addName(processInfo.getProcessName());
        // Concatenating with "" turns the process number into its decimal text.
        addId(processInfo.getProcessNumber() + "");
        addRemoteNode(processInfo.getSNode());
        addSubmitter(processInfo.getSubmitter());
        addQueue(processInfo.getQueue());

    }

    public void addName(String name) {
        // A null name is appended as the text "null".
        procNames.append(name);
        procNames.append(COMMA);
    }

    /**
     * This returns the live buffer, so appending to it changes this object's list.
     */
    public StringBuffer getNames() {
        return procNames;
    }

    public void addId(String id) {
        procIds.append(id);
        procIds.append(COMMA);
    }

    public StringBuffer getIds() {
        return procIds;
    }

    public void addQueue(String queue) {
        // The queue is appended before the EXEC check. A null queue is appended as "null" and then
        // throws NullPointerException at equals().
        procQueues.append(queue);
        procQueues.append(COMMA);
        // EXEC is the current status for process in execution, others will mean
        // otherwise (like WAIT).
        if (queue.equals("EXEC")) {
            // The match is exact and case-sensitive, so only "EXEC" counts as executing.
            executing++;
        } else {
            notExecuting++;
        }
    }

    public StringBuffer getQueues() {
        return procQueues;
    }

    /**
     * @return the number of processes that are in execution on the queue
     */
    public int getProcessesExecuting() {
        return executing;
    }

    /**
     * @return the number of processes that are not in execution on the queue
     */
    public int getProcessesNotExecuting() {
        return notExecuting;
    }

    public void addRemoteNode(String remoteNode) {
        procRemoteNodes.append(remoteNode);
        procRemoteNodes.append(COMMA);
    }

    public StringBuffer getRemoteNodes() {
        return procRemoteNodes;
    }

    /**
     * @param submitter
     *            the submitter_id to add to the collective list
     */
    public void addSubmitter(String submitter) {
        procSubmitters.append(submitter);
        procSubmitters.append(COMMA);

    }

    /**
     * @return string buffer with comma-separated list of submitter ids
     */
    public StringBuffer getSubmitters() {
        return procSubmitters;
    }
}
