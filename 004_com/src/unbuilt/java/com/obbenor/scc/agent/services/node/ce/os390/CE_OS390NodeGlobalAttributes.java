/*
 * Serializable holder of heartbeat-related timing settings in seconds: validation period, reaping
 * period, expired PDU threshold and shunned-node timeout. Each starts at a default and changes
 * only through a plain setter that accepts any int, including zero or negatives.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import java.io.Serializable;

public class CE_OS390NodeGlobalAttributes implements Serializable {
 
	
    // Heartbeat handling
    private int heartbeatValidationTaskPeriodSec = 60;
    private int reapingTaskPeriodSec = 300; // 5 Minutes
    /**
     * 604800 seconds is seven days (7 × 86400).
     */
    private int expiredPduThresholdSec = 604800;
    /**
     * Defaults to the same 300 seconds as the reaping period, and is kept apart from the per-node
     * shunnedNodeTimeoutSec held on the node attributes.
     */
    private int shunnedNodeTimeoutSec = 300;

    public int getExpiredPduThresholdSec() {
		return expiredPduThresholdSec;
	}

	public int getHeartbeatValidationTaskPeriodSec() {
		return heartbeatValidationTaskPeriodSec;
	}

	public int getReapingTaskPeriodSec() {
		return reapingTaskPeriodSec;
	}

	public void setExpiredPduThresholdSec(int expiredPduThresholdSec) {
		this.expiredPduThresholdSec = expiredPduThresholdSec;
	}

	public void setHeartbeatValidationTaskPeriodSec(
			int heartbeatValidationTaskPeriodSec) {
		this.heartbeatValidationTaskPeriodSec = heartbeatValidationTaskPeriodSec;
	}

	public void setReapingTaskPeriodSec(int reapingTaskPeriodSec) {
		this.reapingTaskPeriodSec = reapingTaskPeriodSec;
	}
	
    public int getShunnedNodeTimeoutSec() {
        return this.shunnedNodeTimeoutSec;
    }
    
    public void setShunnedNodeTimeoutSec(int shunnedNodeTimeoutSec) {
        this.shunnedNodeTimeoutSec = shunnedNodeTimeoutSec;
    }

}
