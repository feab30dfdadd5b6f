package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.Date;

/**
 * Under the standard MBean naming pattern, an implementing class named FileAgentService exposes
 * these get/set pairs as JMX attributes. Methods that take arguments become operations.
 */
public interface FileAgentServiceMBean extends IBasicService
{

	/**
	 * Returns the time that the master file agent list was last updated
	 */
	public Date getFileAgentListUpdated();

	/**
	 * Returns the status message of the file agent service
	 */
	public String getFileAgentServiceStatusMessage();

	/**
	 * Returns the maximum size of the trap queue since this class was started.  This is used as a performance statistic
	 * for tuning purposes.
	 */
	public int getMaxTrapQueueSize();

	/**
	 * Returns the current size of the trap queue.  This is primarily used for a performance statistic for tuning
	 * purposes.
	 */
	public int getTrapQueueSize();

	/**
	 * Sets the amount of time to wait for a file agent action resulting from an event submission before issuing a
	 * warning.  This may also be set via a JMX attribute set method call.
	 *
	 * @exception com.obbenor.scc.common.SCCException
	 *                If the new time is not valid
	 */
	public void setNoProcSubmittedWarningTime(int noProcSubmittedWarningTime) throws SCCException;

	/**
	 * Returns the amount of time to wait for a file agent action resulting from an event submission before issuing a
	 * warning.
	 */
	public int getNoProcSubmittedWarningTime();

	/**
	 * As with setNoProcSubmittedWarningTime, these setters may reject a value by throwing
	 * SCCException.
	 */
	public void setSnmpListenerAddress(String snmpListenerAddress) throws SCCException;

	public String getSnmpListenerAddress();

	public void setSnmpListenerPort(int snmpListenerPort) throws SCCException;

	public int getSnmpListenerPort();

	public void setHeartBeatInterval(int heartBeatInterval) throws SCCException;

	public int getHeartBeatInterval();


	/**
	 * Read-only attribute with no setter.
	 */
	public ServerTracker getServerTracker();
	/**
	 * Takes an argument, so JMX exposes it as an operation rather than an attribute.
	 */
	public FileAgentTracker getFileAgentTracker(String fileAgentID);
	public FileAgentNode removeFileAgentNode(String nodeID, String fileAgentName);
}
