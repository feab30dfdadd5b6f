/*
 * Management interface for a GIS node service, extending the common node service MBean. Under JMX
 * standard MBean rules, parameterless get and is methods become read-only attributes.
 * getAdapterStatus() paired with setAdapterStatus(Map) forms a writable attribute. Methods taking
 * arguments, such as getAdapterStatus(String) and the BP restart calls, are exposed as operations.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.NodeServiceMBean;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.common.NodeServiceException;

import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

public interface GISNodeServiceMBean extends NodeServiceMBean {
    public int getPollRateStatus();
    public String getProtocol();  
    public String getProtocolList();  
    public String getPort();
    public String getNodeVersion();
    public boolean isCanMonitorFG();
    public String getConnectionParms();
    public Map getAdapterStatus();
    public Map getAdapterStatus( String nodeName );
    public void setAdapterStatus( Map m );
    public Map getPerimeterServersMap();
    public Map<String,String> getListNodeStatusMap();
    public Map getAdapterConfiguration( String adapterId );
    public Map getBpIdMapping();
    public int getMaxBpIdMapSize();
    public ProcessQueueData getProcessQueueData();
    public void clearProcessQueueData( String processType, String processId, String activeQueue, boolean printData );
    public BpList getBpList();
    public String[] getBpListNames();
    /**
     * Unlike getBpListNames, this declares login and node service exceptions, as do both restart
     * calls.
     */
    public String[] getBpListNamesFromServer() throws FailedLoginException, NodeServiceException;
    public long getBpListLastRefreshDate();
    public String getBpExclusionList();
    public List<ProcessDataInfo> getProcessDataInfoList();
    public int getMaxStatRecordsInOneChunk();
    public int getConnectionTimeout();
    public Map issueBpRestartSimple(String bpName, String BpArgs) throws FailedLoginException,
	NodeServiceException;
    public Map issueBpRestartResume(String bpName, String BpArgs) throws FailedLoginException,
    NodeServiceException;
}
