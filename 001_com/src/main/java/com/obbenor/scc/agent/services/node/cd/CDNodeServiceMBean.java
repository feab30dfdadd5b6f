/*
 * Management interface for a node service that adds statistics retrieval with chunking limits, a
 * settable connection timeout, and read access to the user ID, password and protocol.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.agent.services.node.NodeServiceMBean;
import com.obbenor.scc.common.NodeServiceException;

import java.util.List;

public interface CDNodeServiceMBean extends NodeServiceMBean {

    /**
     * Every filter argument arrives as a string, and the result is a raw List.
     */
    public List getStats(String startTime, String stopTime, String limit, String recordIds)throws NodeServiceException;
    
    /**
     * @return the maxStatRecordsInOneChunk
     */
    public int getMaxStatRecordsInOneChunk();

    public long getStatsChunkInSeconds();
    /**
     * 
     * @return passiveTimeout
     */
    public int getConnectionTimeout();
    
    public void setConnectionTimeout(int passiveTimeout);
    
    public String getUserId();
    public char[] getPassword();
    public String getProtocol();
}
