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
import java.util.Map;
import java.util.Objects;

import javax.security.auth.login.FailedLoginException;

/**
 * Agent-side FTP node service that tracks server activity by scraping the FTP log file, using a
 * scraper chosen from the configured log type.
 */
public class FtpAgentNodeService extends FtpNodeService implements FtpAgentNodeServiceMBean {

	private LogFileScraper logFileScraper;
        private String logFileName;
        private String logType;
        private String logKey;
        
	/**
	 * Sets the OS type without triggering a node service update.
	 */
	protected void setNodeOSType(String nodeOSType) {
		// Overrides the superclass setter, which initiates a node service update whenever the
		// value changes; this version only stores the value.
		this.nodeOSType = nodeOSType;
	}


	/**

	 * This method checks to see if the essential properties changed, and returns
	 * false in that case, indicating to the caller that {@link #startService(String)}
	 * must be called instead.
	 *
	 * @param xml
	 * @throws Exception
	 */
	@Override
	public boolean updateService(String xml) throws Exception {
		// The configuration is persisted below before any comparison, so it is written even when
		// this method returns false.
		super.updateService(xml);  // call super class first
		
		FtpNodeAttributes updatedNodeAttrs = (FtpNodeAttributes)parseConfigXML(xml);
		
		// Walk through the node attributes to ensure that the core variables have not changed.  If they
		// have, the caller that invoked updateService has to call startService and not updateService.

		// The configuration is written to the files table with its passwords secured.
		NodeServiceXml nodeServiceXml = new NodeServiceXml(xml);
		nodeServiceXml.securePassword();
    	ConfigMgr configMgr = ConfigMgr.getInstance();
		String dir = configMgr.getNodeServicesDirectoryName();
		nodeServiceXml.writeToFilesTable(dir);
		
		// Check for not started to avoid null pointer exceptions:
		if (!isStarted())
			return false;
		// A shunned node is never updated in place; returning false makes the caller restart it.
		if (isNodeStatus(NodeStatus.SHUNNED))
			return false;

		// Check for different service ID:
		if (!na.getServiceId().equals(updatedNodeAttrs.getServiceId()))
			return false;

		// Check for different service class:
		if (!na.getServiceClass().equals(updatedNodeAttrs.getServiceClass()))
			return false;

		// Check for different service type:
		if (!na.getServiceType().equals(updatedNodeAttrs.getServiceType()))
			return false;
		
		// Check polling rate:
		if (na.getPollingRate() != updatedNodeAttrs.getPollingRate())
			return false;

		// Check host name:
		if (!na.getHostName().equals(updatedNodeAttrs.getHostName()))
			return false;
		
		// Check time zone Id:
		if (!na.getTimeZoneId().equals(updatedNodeAttrs.getTimeZoneId()))
			return false;

		// Check API port:  (stored in base NodeAttributes)
		if (!na.getApiPort().equals(updatedNodeAttrs.getApiPort()))
			return false;
		
		//Check Log File attributes
                if(!((FtpNodeAttributes)na).getLogFilename().equals(updatedNodeAttrs.getLogFilename()))
                        return false;
                // Log file name, type and key feed the scraper built in startService, so any
                // change to them requires a restart rather than an update.
                if(!Objects.equals(((FtpNodeAttributes)na).getLogType(), updatedNodeAttrs.getLogType()))
                        return false;
                if(!Objects.equals(((FtpNodeAttributes)na).getLogKey(), updatedNodeAttrs.getLogKey()))
                        return false;
                
		// Keep the welcome message currently recorded for the node.
		updatedNodeAttrs.setWelcomeMessage(getWelcomeMessage());

		// All checks completed and the changes are minor, so update the essential elements:
		na = updatedNodeAttrs;

		// Note: not restarting server since minor changes do not require stopping the server
		
		initTracing();
		setNodeAttributes(na);

		// True means the new attributes took effect without restarting; the polling rate is
		// unchanged, so the scheduled status task keeps its period.
		return true;
	}

	/**
	 * Always builds FtpLogNodeAttributes so that the log file name, type and key are parsed.
	 */
	protected NodeAttributes parseConfigXML(String xml) 
                throws AclException, IllegalArgumentException, NodeServiceException, SCCException {
		// pass in the xml into a new Attributes Object
            FtpNodeAttributes nodeAttrs = new FtpLogNodeAttributes(xml);
            
		return nodeAttrs;
	}

	
    /**
     * Starts the service and selects the log file scraper for the configured log type.
     *
     * @param xml
     * @throws Exception
     */
    @Override
	public void startService(String xml) throws Exception {
		// The superclass parses the XML into na, which the scraper selection below reads.
		super.startService(xml);  // call super class first

		// Use values from the System Properties to populate this field. 
                String osName = System.getProperty("os.name");
                String osArch = System.getProperty("os.arch");
                String osVersion = System.getProperty("os.version");
                // Parts are joined with two spaces, e.g. "Linux  amd64  5.4".
                String agentOSType  = osName + "  " + osArch + "  " + osVersion; 
		setNodeOSType(agentOSType);   

		String agentVersion = FtpAgentVersion.getFullVersion();
		setNodeVersion(agentVersion);
                
                logFileName = ((FtpNodeAttributes)na).getLogFilename();
                logType = ((FtpNodeAttributes)na).getLogType();
                
                // Only IIS and XFER scrapers take a log key. The checks are independent, and a
                // type matching none of them creates no scraper and only logs an error.
                if("IIS".equals(logType)){
                    logKey = ((FtpNodeAttributes)na).getLogKey();
                    logFileScraper = new LogFileScraperIisLogFast(logFileName, logKey, getTimeZone());
                }
                if("W3C".equals(logType)){
                    logFileScraper = new LogFileScraperW3cLogFast(logFileName, getTimeZone());
                }
                if("XFER".equals(logType)){
                    logKey = ((FtpNodeAttributes)na).getLogKey();
                    logFileScraper = new LogFileScraperXferLogFast(logFileName, logKey, getTimeZone());
                }
                if(logType == null){
                    logType = "XFER";
                    logFileScraper = new LogFileScraperXferLogFast(logFileName, null, getTimeZone());
                }
                if(!logType.equals("IIS") && !logType.equals("W3C") && !logType.equals("XFER")){
                    logger.error("FtpAgentNodeService.startService() unable to determine Scraper for Log Type: "+logType);
                }

	}


	/**
	 * The status check runs immediately (delay 0) and then every poll rate interval in
	 * milliseconds.
	 */
	public synchronized void startTasks() {
		super.startTasks();

		/******************************************************
		 * Check for server activity by scraping logs
		 */
		scheduleTask(
			new StatusCheckTask(this),  // TimerTask
			0l,							// delay
			na.getPollRateMillis());	// period
	}

	public void stopTasks() {
		super.stopTasks();
	}

        /**
         * Activity comes from the log file, so there is no session to open or close.
         */
        @Override
	public void signOn() throws NodeServiceException, FailedLoginException {
		return;  // To do nothing since there is nothing to be done.
	}

        @Override
	public void signOff() {
		return;  // To do nothing since there is nothing to be done.
	}

        @Override
	public List getHistory(Date from,int limit) throws NodeServiceException{ 
		// Delegates to the scraper chosen in startService, so history is only available after a
		// start with a recognised log type.
		return logFileScraper.getHistory(from, limit);
	}
        
        public List getCompletedProcesses(String dvg){
		return null;
	}

    public String getProperties() {
        FtpAgentNodeProperties nodeProperties = new FtpAgentNodeProperties(this);
        return nodeProperties.getProperties();
    }

    @Override
    public Map getServerStatusDetails() {
        Map details = super.getServerStatusDetails();
        if (isStarted()) {
            // Details are added only when started, because na is set during startService. Boolean
            // values are stored as the strings "true" or "false".
            details.put ("systemOSAndVersion", getNodeOSType()+" "+ getNodeVersion());
            details.put ("systemVersion", getNodeVersion());
            details.put ("notManaged", !isManaged()+"");
            details.put ("managed", isManaged()+"");
            details.put ("monitored", isMonitored()+"");
            details.put ("securePlusVersionText", na.getSecurePlusVersionText());
        }
        return details;
    }
    
}
