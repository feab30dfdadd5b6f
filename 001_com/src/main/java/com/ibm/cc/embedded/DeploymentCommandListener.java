/*
 * Declares the callbacks ClusterEventMonitor invokes for the srun, sstop, tconn and emgrr event
 * codes, one method per code, each receiving the polled event.
 */
package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;

public interface DeploymentCommandListener {        
        
    void onServerStartRequested(ClusterEvent clusterEvent);
    
    void onServerStopRequested(ClusterEvent clusterEvent);
    
    void onServerTestConnectionRequested(ClusterEvent clusterEvent);
    
    void onServerEmergencyrestoreUsingAgent(ClusterEvent clusterEvent);
    
}
