package com.obbenor.scc.agent.services.node.nodeconfig;

import java.util.List;

/**
 * Operation for synching an object.
 *
 */
public class Synch
    implements Operation
{
    /** The JobMgr that owns this synch operation */
    private JobMgr jobMgr;

    /**
     * Constructor.
     *
     * @param jobMgr The JobMgr that owns this synch operation.
     */
    public Synch(JobMgr jobMgr)
    {
        this.jobMgr = jobMgr;
    }

    /**
     * @see Operation#getCommand(String, int)
     */
    public List<String> getCommand(String osType, int version)
    {
        // Delegates to the owning job manager, so null message IDs from it pass through unchanged.
        return jobMgr.getSynchCommand(osType, version);
    }

    /**
     * @see Operation#getBeginningMsgID()
     */
    public String getBeginningMsgID()
    {
        return jobMgr.getSynchBeginningMsgID();
    }

    /**
     * @see Operation#getFailedMsgID()
     */
    public String getFailedMsgID()
    {
        return jobMgr.getSynchFailedMsgID();
    }

    /**
     * @see Operation#getSuccessfulMsgID()
     */
    public String getSuccessfulMsgID()
    {
        return jobMgr.getSynchSuccessfulMsgID();
    }
}
