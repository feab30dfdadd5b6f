package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.scc.agent.services.node.NodeServiceMBean;
import com.obbenor.scc.common.NodeServiceException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Management interface for CE node services. It adds a time-range statistics query and the CE
 * daemon status maps to the NodeServiceMBean operations.
 */
public interface CENodeServiceMBean extends NodeServiceMBean {
    
    /**
     * This method retrieves process statistics.
     * 
     * @param batchName aBatchName
     * @param batchNumber aBatchNumber
     * @param fromTime aFromTime
     * @param toTime aToTime
     * @return the statistics list
     * @throws NodeServiceException if an error occurs
     */
    public List getStats(String batchName, String batchNumber, Timestamp fromTime,
        Timestamp toTime) throws NodeServiceException;
    
    //for CE
    public Map getCEDaemonStatusMap();
    
    //for CE
    public Map getLatestCEDaemonStatusMap();
}
