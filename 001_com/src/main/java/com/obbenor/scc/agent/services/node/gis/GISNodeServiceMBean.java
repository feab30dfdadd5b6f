/*
 * Management interface for a GIS node service, adding to the general node MBean. It covers
 * connection and version details and adapter status maps (full, exclusion-filtered, or per
 * directory), along with switching adapters on or off. It also exposes the BP id mapping and
 * process queue data, and BP and adapter name lists, either held locally or fetched from the
 * server, with their last refresh times. The remaining operations are BP restarts and per-area
 * metrics.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.ibm.cc.model.ServerComponent;
import com.obbenor.scc.agent.services.node.Metrics;
import com.obbenor.scc.agent.services.node.NodeServiceMBean;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

/**
 * This MBean interface defines the management operations for a GISNodeService instance.
 */
public interface GISNodeServiceMBean extends NodeServiceMBean {

	public int getPollRateStatus ();
	
	public String getProtocol();
	public String getProtocolList();
	public String getPort();
	public String getNodeVersion();
	public boolean isCanMonitorFG();
	public boolean isBlackList();

	public String getConnectionParms();

	//
	// adapter status as a Map and as a Map which is exclusion filtered.
	//
	public Map getAdapterStatus();
	public Map getAdapterStatusWithExclusion();
	public Map getAdapterStatus(String directory);
	public void setAdapterStatus(Map adapters);
	public Map getPerimeterServersMap();
	public Map<String, String> getListNodeStatusMap();
	public boolean isAnyClusterNodeDown();
	public Map getAdapterConfiguration(String adapterIdPath);
	/**
	 * Two overloads take either a HashMap of adapter configuration record groups or a single
	 * ServerComponent, and both declare NodeServiceException.
	 */
	public void changeAdapterStatus(HashMap adapterConfigRecordGroups, Boolean status) throws NodeServiceException;
	public void changeAdapterStatus(ServerComponent adapterConfig, Boolean status) throws NodeServiceException;

	public Map getBpIdMapping();
	public int getMaxBpIdMapSize();

	public ProcessQueueData getProcessQueueData();
	public void clearProcessQueueData(String queue, String bpId, String user, boolean deleteAll);

	public BpList getBpList();
	public String[] getBpListNames();
	/**
	 * Unlike getBpListNames, this variant declares FailedLoginException and NodeServiceException,
	 * so callers must handle a rejected login.
	 */
	public String[] getBpListNamesFromServer() throws FailedLoginException, NodeServiceException;
	public long getBpListLastRefreshDate();
    public String getBpExclusionList();
    public List<ProcessDataInfo> getProcessDataInfoList();

    public ArrayList getAdapterListNames();
    public ArrayList getAdapterListNamesFromServer() throws SCCException;
	public long getAdapterStatusMapLastRefreshDate();
    public String getAdapterExclusionList();

    public int getMaxStatRecordsInOneChunk();

    public int getConnectionTimeout();

    /**
     * Both restart operations take a BP id and a description, return a Map, and declare login and
     * service failures.
     */
    public Map issueBpRestartSimple(String bpId, String description) throws FailedLoginException, NodeServiceException;

    public Map issueBpRestartResume(String bpId, String description) throws FailedLoginException, NodeServiceException;

    public String getServerSystemProps();

    //
    // Getters for metrics
    //
    public Metrics getMetricsBp();
    public Metrics getMetricsSfg();
    public Metrics getMetricsAft();

}
