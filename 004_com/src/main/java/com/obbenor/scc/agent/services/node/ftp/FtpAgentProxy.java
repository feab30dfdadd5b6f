/*
 * Client-side contract for driving a remote FTP agent. It signs on to an address and port, reads
 * or pushes the node service configuration as XML, sends time zone definitions, fetches history
 * and signs off. In the implementation shown, the property, history and time zone calls travel
 * over the connection that signOn opens.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.common.NodeServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

public interface FtpAgentProxy
{
	public void signOn(String userName, char[] password, String ipAddress, int port, boolean isSecure)
			throws NodeServiceException, FailedLoginException;
	
	/**
	 * The portRange variant; the shorter overload calls it with a null range.
	 */
	public void signOn(String userName, char[] password, String ipAddress, int port, String portRange, boolean isSecure)
			throws NodeServiceException, FailedLoginException;

	public void signOff();

	public void stop();
	
	public void setTimeout(int timeout);
	
	public int getTimeout();
		
	String getProperties() throws NodeServiceException;

	public void setProperties(String xml) throws NodeServiceException;
	
	public void setCCTimeZones(Map timeZones);
	
	public List getHistory(Date startDate, int maxNumberReturned) throws NodeServiceException;
	
}
