/*
 * Adapts a JobMgr to the Operation interface for updates: each method forwards to the matching
 * update-specific hook, so the command list and all three message IDs come from the wrapped
 * manager.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import java.util.List;

public class Update implements Operation {

    private JobMgr jobMgr;

    public Update(JobMgr jobMgr) {
        this.jobMgr = jobMgr;
    }

    public List<String> getCommand(String osType, int osVersion) {
        return jobMgr.getUpdateCommand(osType, osVersion);
    }

    public String getBeginningMsgID() {
        return jobMgr.getUpdateBeginningMsgID();
    }

    public String getFailedMsgID() {
        return jobMgr.getUpdateFailedMsgID();
    }
    
    public String getSuccessfulMsgID() {
        return jobMgr.getUpdateSuccessfulMsgID();
    }

}
