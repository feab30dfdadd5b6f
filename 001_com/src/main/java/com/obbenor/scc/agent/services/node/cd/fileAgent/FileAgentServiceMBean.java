package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.Date;

/**
 * Management interface of the file agent service: trap queue sizes, SNMP listener address and
 * port, heartbeat interval and access to the trackers. Setters declare SCCException.
 */
public interface FileAgentServiceMBean extends IBasicService {
	/**
	 * 
	 * @return the date and time of the last file agent list update
	 */
	public Date getFileAgentListUpdated();

	/**
	 * 
	 * @return a descriptive status message
	 */
	public String getFileAgentServiceStatusMessage();

	/**
	 * 
	 * @return the maximum trap queue size
	 */
	public int getMaxTrapQueueSize();

	/**
	 * 
	 * @return the current trap queue size
	 */
	public int getTrapQueueSize();

	public void setNoProcSubmittedWarningTime(int time) throws SCCException;

	public int getNoProcSubmittedWarningTime();

	void setSnmpListenerAddress(String address) throws SCCException;

	String getSnmpListenerAddress();

	void setSnmpListenerPort(int port) throws SCCException;

	int getSnmpListenerPort();

	void setHeartBeatInterval(int heartbeatInterval) throws SCCException;

	int getHeartBeatInterval();

	ServerTracker getServerTracker();

	/**
	 * Trackers are looked up by node id. Removal needs both the server id and the agent name.
	 */
	FileAgentTracker getFileAgentTracker(String nodeId);

	FileAgentNode removeFileAgentNode(String serverId, String fileAgentName);

	String getMetrics();
}
