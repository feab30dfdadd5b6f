package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.scc.agent.services.node.NodeServiceMBean;
import com.obbenor.scc.common.NodeServiceException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Management view of a CE node, adding time-bounded statistics queries and daemon status.
 */
public interface CENodeServiceMBean extends NodeServiceMBean {

    /**
     * Returns a List containing a Map for each statistic record found.
     * @param batchName String batch name to look for
     * @param batchNumber String batch number to look for
     * @param fromTime Timestamp start of the time range
     * @param toTime Timestamp end of the time range
     * @return Statistics names and values
     * @throws NodeServiceException if the statistics cannot be retrieved
     */
    public List getStats(
            String batchName,
            String batchNumber,
            Timestamp fromTime,
            Timestamp toTime)	throws NodeServiceException;


     /**
     * This method returns a map that provides current status info on the daemons.
     * @return Map with daemon names as keys and status values as values
     */
    public Map getCEDaemonStatusMap();


}
