/*
 * Management interface for the FTP agent node service. It adds the welcome message, FTP port,
 * connection timeout, node version, statistics chunk size and history lookup to the general node
 * service management interface.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.NodeServiceMBean;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Date;
import java.util.List;

/**
 * FtpAgentNodeServiceMBean defines the behavior of the FTP NodeService Agent
 * Mbean.
 */
public interface FtpAgentNodeServiceMBean extends NodeServiceMBean
{
	public String getWelcomeMessage();
	
	public int getFtpPort();
	
	public int getConnectionTimeout();
	
	public void setConnectionTimeout(int newConnectionTimeout);
	
	public String getNodeVersion();
	
	public int getMaxStatRecordsInOneChunk();

	/**
	 * Takes a start date and a cap on the number of records, and reports failures as
	 * NodeServiceException.
	 */
	public List getHistory(Date from, int maxNumberReturned) throws NodeServiceException;
}
