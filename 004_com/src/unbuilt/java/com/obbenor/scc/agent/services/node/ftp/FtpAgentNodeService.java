/*
 * Agent-side FTP node service that reads transfer history by scraping a local log file of a
 * configured type. startService records the agent's OS description and version, then picks an IIS,
 * W3C or XFER scraper, defaulting to XFER when no type is set. getHistory delegates to that
 * scraper, so startService must run first. updateService saves the new configuration to disk with
 * the password secured. It applies the change in place, returning true, only when the service is
 * started, not shunned, and no restart-relevant attribute differs; signOn and signOff do nothing.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.FtpAgentVersion;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.NodeServiceXml;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.security.auth.login.FailedLoginException;

public class FtpAgentNodeService extends com.obbenor.scc.agent.services.node.ftp.FtpNodeService
		implements FtpAgentNodeServiceMBean
{
	/**
	 * Created in startService; no scraper is created for an unrecognised log type.
	 */
	private LogFileScraper logFileScraper;
	private String logFileName;
	private String logType;
	private String logKey;   

	@Override
	protected void setNodeOSType(String nodeOSType)
	{
		this.nodeOSType = nodeOSType;
	}
	
	@Override
	public boolean updateService(String xml) throws Exception {
		// The parent update runs before anything here.
		super.updateService(xml);
	
		FtpNodeAttributes updatedNodeAttrs = (FtpNodeAttributes)parseConfigXML(xml);

		// Write the updated configuration to disk with the password secured.
		NodeServiceXml nodeServiceXml = new NodeServiceXml(xml);
		// The disk copy is written before the started check, so it is saved even when false is
		// returned.
		nodeServiceXml.securePassword();
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String dir = configMgr.getNodeServicesDirectoryName();
		nodeServiceXml.writeToDisk(dir);		
		
		// Only a started service can be updated in place
		if(isStarted()) {
			// A shunned service is never updated in place.
			if(isNodeStatus(NodeStatus.SHUNNED)) {
				return false;
			}

			// First test if we need a shutdown and restart
			if (!na.getServiceId().equals(updatedNodeAttrs.getServiceId()))
			{
				return false;
			}
			if (!na.getServiceClass().equals(updatedNodeAttrs.getServiceClass()))
			{
				return false;
			}
			if (!na.getServiceType().equals(updatedNodeAttrs.getServiceType()))
			{
				return false;
			}
			if (na.getPollingRate() != updatedNodeAttrs.getPollingRate())
			{
				return false;
			}
			if (!na.getHostName().equals(updatedNodeAttrs.getHostName()))
			{
				return false;
			}
			if (!na.getTimeZoneId().equals(updatedNodeAttrs.getTimeZoneId()))
			{
				return false;
			}
			if (!na.getApiPort().equals(updatedNodeAttrs.getApiPort()))
			{
				return false;
			}
			
			// A change of the monitored log file, type or key also requires a restart
			if (!((FtpNodeAttributes)na).getLogFilename().equals(((FtpNodeAttributes)updatedNodeAttrs).getLogFilename())) {
				return false;
			}			

			if (!Objects.equals(((FtpNodeAttributes)na).getLogType(), ((FtpNodeAttributes)updatedNodeAttrs).getLogType())) {	   
				return false;
			}			
			
			if (!Objects.equals(((FtpNodeAttributes)na).getLogKey(), ((FtpNodeAttributes)updatedNodeAttrs).getLogKey())) {
				return false;
			}			
						
			// Keep the current welcome message
			updatedNodeAttrs.setWelcomeMessage(getWelcomeMessage());
			
			// Go ahead and update the node attributes
			na = updatedNodeAttrs;

			// Update all trace levels based on the updated data
			initTracing();						
			setNodeAttributes(na);
			
			// Update complete, no restart required
			return true;	
		}
		
		// When not started, the configuration is saved but nothing is applied.
		return false;
	}	

	@Override
	protected NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException 
	{
		// Parses into FtpLogNodeAttributes, an FtpNodeAttributes, which the casts in updateService
		// and startService rely on.
		FtpNodeAttributes nodeAttrs = new FtpLogNodeAttributes(xml);
		return nodeAttrs;
	}
	
	@Override
	public void startService(String xml) throws Exception {
		super.startService(xml);
		
		String osName = System.getProperty("os.name");
		String osArch = System.getProperty("os.arch");
		String osVersion = System.getProperty("os.version");
		// The parts are joined by two spaces, e.g. Linux, amd64 and 6.1 give "Linux  amd64  6.1".
		String agentOSType = osName + "  " + osArch + "  " + osVersion;
		setNodeOSType(agentOSType);

		String agentVersion = FtpAgentVersion.getFullVersion();
		setNodeVersion(agentVersion);
		
		logFileName = ((FtpNodeAttributes)na).getLogFilename();
		logType     = ((FtpNodeAttributes)na).getLogType();	

		// The IIS and XFER scrapers take the log key, while W3C does not; at most one of these
		// checks matches a non-null type.
		if ("IIS".equals(logType)) 
		{
			logKey = ((FtpNodeAttributes)na).getLogKey();
			logFileScraper = new LogFileScraperIisLogFast(logFileName, logKey, getTimeZone());
		}
		
		if ("W3C".equals(logType)) 
		{
			logFileScraper = new LogFileScraperW3cLogFast(logFileName, getTimeZone());
		}

		if ("XFER".equals(logType)) 
		{
			logKey = ((FtpNodeAttributes)na).getLogKey();
			logFileScraper = new LogFileScraperXferLogFast(logFileName, logKey, getTimeZone());
		}
		// Without a log type, fall back to the transfer log format
		if (logType == null){
			logType = "XFER";
			logFileScraper = new LogFileScraperXferLogFast(logFileName, null, getTimeZone());
		}
		// An unrecognised type is only logged, and no scraper is built for it.
		if (!logType.equals("IIS") && !logType.equals("W3C") && !logType.equals("XFER")) {
			logger.error("FtpAgentNodeService.startService() unable to determine Scraper for Log Type: " + logType);	
		}
	}
	
	@Override
	synchronized public void startTasks() {  
		super.startTasks();
		// Adds a status check for this service, passing 0 and the poll rate in milliseconds to
		// scheduleTask.
		scheduleTask(new StatusCheckTask(this), 0, na.getPollRateMillis());
	}

	@Override
	public void stopTasks() {
		super.stopTasks();
	}

	@Override
	public void signOn() throws NodeServiceException, FailedLoginException {}

	@Override
	public void signOff() {}

	// The agent reads history by scraping the log file
	@Override
	public List getHistory(Date from, int limit) throws NodeServiceException 
	{
		// This needs startService to have created a scraper first.
		return logFileScraper.getHistory(from, limit);
	}

	@Override
	public List getCompletedProcesses(String dvg)
	{
		// Always returns null.
		List processedList = null;			
		
		return(processedList);
	}
	 
	@Override
	public String getProperties()
	{
		// A fresh property set is built from the current state on every call.
		FtpAgentNodeProperties nodeProperties = new FtpAgentNodeProperties(this);

		return nodeProperties.getProperties();
	}
}
