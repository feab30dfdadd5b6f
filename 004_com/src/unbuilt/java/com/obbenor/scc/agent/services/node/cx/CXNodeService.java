/*
 * Adapts the generic node service to a CX server reached through the CxServer SDK client.
 * startService parses the XML into CXNodeAttributes, creates the process tracker and starts
 * polling; startTasks schedules a history playback task and an active-transfer task, which drive
 * signOn and the query methods. signOn builds the client and moves node status to READY, SHUNNED
 * or DOWN, and the client-facing methods are synchronized on this instance, the same monitor
 * CXTask holds while signing on and running its work. Process delete, change and suspend map to
 * purge, restart and interrupt of a transfer.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.cx.sdk.CxActiveTransfer;
import com.obbenor.cx.sdk.CxActivityFilter;
import com.obbenor.cx.sdk.CxActivityListElement;
import com.obbenor.cx.sdk.CxConnectionException;
import com.obbenor.cx.sdk.CxEnumeration;
import com.obbenor.cx.sdk.CxLogonException;
import com.obbenor.cx.sdk.CxServer;
import com.obbenor.cx.sdk.CxServerConfig;
import com.obbenor.cx.sdk.CxStatisticsFilter;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

public class CXNodeService extends NodeService implements CXNodeServiceMBean {

	protected static final boolean logMetrics = false;

	protected Logger logger = Logger.Factory.getLogger(CXNodeService.class);

	protected CheckPoint checkPoint;

	/**
	 * High-water mark of statistics records received in one chunk; see
	 * setMaxStatRecordsInOneChunk.
	 */
	private int maxStatRecordsInOneChunk = 0;
	/**
	 * The server's own GMT offset from the last sign-on, kept even when ignoreServerProvidedTZ
	 * stops it being applied.
	 */
	private int serverReportedUtcDeltaSecs;
 
	/**
	 * These stay "Unknown" until a sign-on reads them from the server.
	 */
	protected String nodeName = "Unknown";
	protected String nodeOSType = "Unknown";
	protected String nodeVersion = "Unknown";

	/**
	 * Null until the first successful signOn; deleteProcess, getHistory and the other client calls
	 * assume a prior sign-on has set it.
	 */
	protected CxServer cxServer;
	protected CxProcessTracker processTracker;
	
    @Override
    public void startService(String xml) throws Exception {
    	// The superclass start runs first; any failure after it, including one in parsing, tears
    	// the service down and is rethrown as CNCX005E.
    	super.startService(xml);
    	try {
    		na = parseConfigXML(xml);
        	// The tracker is created before pollingStart so it exists once polling begins.
        	processTracker = new CxProcessTracker(logger);

        	initTracing();
    		
            pollingStart();
    	}
    	catch (Throwable e) {
    		destroyService();
    		throw new NodeServiceException(new EngineMessage("CNCX005E"), e);
    	}
    }
    

    /**
     * Overridable hook that turns the service XML into node attributes; the result becomes na.
     */
    protected NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException{
    	NodeAttributes nodeAttrs = new CXNodeAttributes(xml);
    	return nodeAttrs;
    }
    
    @Override
    protected void stopService() {
        // Polling is ended before the scheduled tasks are stopped, then the base stop runs.
        pollingEnd();
        stopTasks();
        super.stopService();
    }

    @Override
    public void startTasks() {
        // After the base tasks, GetHistoryTask is scheduled with timing values 0 and 1000, and
        // SelectProcessTask with the poll rate in milliseconds for both; each reaches the server
        // through CXTask.perform.
        super.startTasks();
        
        //Start the task which plays back history.
    	scheduleTask(
			new GetHistoryTask(this), 0, 1000);
 
    	//Start the task which tracks active transfers
        scheduleTask(
			new SelectProcessTask(this), na.getPollRateMillis(), na.getPollRateMillis());
    }

    @Override
    public void stopTasks() {
        super.stopTasks();
    }

    @Override
    public List<Object> executeNodeCommand(String nodeCommand, boolean wait)
            throws NodeServiceException {
    	//Not implemented
    	throw new NodeServiceException(new EngineMessage("CNCX024E"));
    }

    @Override
    public void stopNode(String options) throws NodeServiceException {
    	//Not implemented
    	throw new NodeServiceException(new EngineMessage("CNCX024E"));
    }

	@Override
	public void deleteProcess(SCCNotification event, String options) throws NodeServiceException {
		try {
			cxServer.purgeTransfer(event.getProcessId());
		} catch (Exception e) {
			throw new NodeServiceException("Error purging transfer - " + e.getMessage());
		}

	}

	@Override
	public void changeProcess(SCCNotification event, String options) throws NodeServiceException {
		try {
			cxServer.restartTransfer(event.getProcessId());
		} catch (Exception e) {
			throw new NodeServiceException("Error restarting transfer - " + e.getMessage());
		}
	}

	@Override
	public void suspendProcess(SCCNotification event, String options) throws NodeServiceException {
		try {
			cxServer.interruptTransfer(event.getProcessId());
		} catch (Exception e) {
			throw new NodeServiceException("Error interrupting transfer - " + e.getMessage());
		}
	}

    @Override
    public int getMaxStatRecordsInOneChunk() {
		return maxStatRecordsInOneChunk;
	}
	
	/**
	 * Only raises the mark, logging a debug line when it does: calls with 50 then 30 leave it at
	 * 50.
	 */
	protected void setMaxStatRecordsInOneChunk(int value) {
		if (value > maxStatRecordsInOneChunk) {
			maxStatRecordsInOneChunk = value;
        	debugMessage("New high water mark for stat records received in one chunk established: " + maxStatRecordsInOneChunk);
		}
	}
    
	@Override
    public String getProperties() throws NodeServiceException{
    	// A new properties object is built on each call, so the result reflects current values.
    	CXNodeProperties nodeProperties = new CXNodeProperties(this);
		return nodeProperties.getProperties();
    }

    /**
     * Sign on to the node and obtain configuration information
     */
    @Override
    public synchronized void signOn() throws NodeServiceException, FailedLoginException{
        if (!isNodeStatus(NodeStatus.READY)) {
            try {
                metrics.startSignOn();

                CxServerConfig serverConfig = null;
                String sourcePorts = na.getSourcePort();

                try {                
                    // A null, empty or all-blank source port such as "  " selects the constructor
                    // without one.
                    if ((sourcePorts == null) || (sourcePorts.trim().length() <= 0)) {
                    	// Create a CxServer instance without a source port
                    	cxServer = new CxServer(na.getHostName(), Integer.parseInt(na.getApiPort()), 
                                na.getUserId(), na.getPassword(), "TCPIP", na.getRecordLimit(), false, na.getConnectionTimeout());
                    } else {
                    	// Create a CxServer instance bound to the configured source port
                    	cxServer = new CxServer(na.getHostName(), Integer.parseInt(na.getApiPort()), 
                    			na.getSourcePort(), na.getUserId(), na.getPassword(), "TCPIP", na.getRecordLimit(), false, na.getConnectionTimeout());
                    }

        		} catch (CxLogonException e) {
					// Both failure paths report host, port, user, service id, cause and source
					// port in the same message.
					EngineMessage em = new EngineMessage("CNCX022E", na.getHostName(), na.getApiPort(), na.getUserId(), na.getServiceId(),
							e.getMessage(), na.getSourcePort());
					throw new FailedLoginException(em.getMessage());
                } catch (Exception e){
					EngineMessage em = new EngineMessage("CNCX022E", na.getHostName(), na.getApiPort(), na.getUserId(), na.getServiceId(),
							e.getMessage(), na.getSourcePort());
					throw new NodeServiceException(em);
        		}
                // License management is switched off for this node type, in line with
                // refreshServerLicense returning null.
                na.setSupportsLicenseManagement(false);                
                setNodeOSType(cxServer.getOSType());
                
                try {
                	// Failures reading configuration are only logged; the node still becomes
                	// READY, and any value not yet read keeps its earlier setting.
                	serverConfig = cxServer.getServerConfig();
                	setNodeVersion(serverConfig.getProductInfo());                	
                	setNodeName(serverConfig.getDpcsid());
                	// The server offset is always recorded, but is only applied as the UTC delta
                	// when the attributes do not say to ignore it.
                	setServerReportedUtcDeltaSecs( cxServer.getGmtOffset());
                	if(!na.isIgnoreServerProvidedTZ()){
                		setUtcDeltaSecs(cxServer.getGmtOffset());
                	}
                	logger.info("Connection established with Connect:Express " + getNodeVersion() + ", Server name = " + 
                			getNodeName() + ", UTC delta = " + getUtcDeltaSeconds());
                } catch(Exception e){
                    logger.warn("Exception occurred when attempting to obtain server configuration information: " + e.getMessage());
                }
                setNodeStatus(NodeStatus.READY);
            } catch (FailedLoginException badLogin) {
                setNodeStatus(NodeStatus.SHUNNED);
                // Rethrown after the status change, so CXTask sees the login failure and stops its
                // tasks.
                throw new FailedLoginException(badLogin.getMessage());
            } catch(NodeServiceException ne) {
                // if we have not already set the status above, set it to down
                if(!isNodeStatus(NodeStatus.NEVER_CONTACTED)){
                    setNodeStatus(NodeStatus.DOWN);
                }
                setNodeMessage(ne.getMsg());
                throw ne;
            } finally {
                // Runs on every path, so each startSignOn is paired with an end.
                metrics.endSignOn();
            }
        }
    }    
    
    private void setServerReportedUtcDeltaSecs(int offsetSeconds){
    	serverReportedUtcDeltaSecs = offsetSeconds;
    }
    
    @Override
    public int getServerReportedUtcDeltaSecs(){
    	return serverReportedUtcDeltaSecs;
    }   

    private void setNodeOSType(String osType){
        nodeOSType = osType;
    }
    
    private void setNodeVersion(String version){
    	nodeVersion = version;
    }
    
    public void setNodeName(String name){
    	nodeName = name;
    }  
    
    /**
     * Starts tracking a new process.
     * 
     * @param serverName the server name
     * @param processNumber the process number
     * @return the new tracker element
     */
    public CxProcessTrackerElement addCxProcessInfo(String serverName, String processNumber) {
    	// The tracker does the locking; these three methods only pass through to it.
    	CxProcessTrackerElement processInfo = processTracker.addCxProcessInfo(serverName, processNumber);
        return processInfo;
    }
    
    public CxProcessTrackerElement getCxProcessInfo(String serverName, String processNumber, boolean okayToCreate) {
    	CxProcessTrackerElement processInfo = processTracker.getProcessInfo(serverName, processNumber, okayToCreate);
    	return processInfo;
    }
    
    public void removeCxProcessInfo(String serverName, String processNumber) {
    	processTracker.removeCxProcessInfo(serverName, processNumber);
    }

	/**
     * Sign off of Connect:Express
     *
     */
	@Override
    public synchronized void signOff() {
        // A connection error on disconnect is dropped; cxServer keeps its reference and status is
        // left unchanged here.
        try {
            if (cxServer != null) {
            	cxServer.disconnect();
            }
        } catch (CxConnectionException ce) {
            // ignore this exception.. if server has already been disconnected.
        }
    }

    
    @Override
    public List getStats(String processName, String processNumber, int number) throws NodeServiceException {
    	// Statistics lookup by process is not provided here; both overloads return null.
    	return null;
    }

    @Override
    public List getStats(String processName, String processNumber, String remoteNode, int number) throws NodeServiceException {
    	return null;
    }

	@Override
	public int getNodeType() {
		return 5;
	}

	@Override
	public Date getLastPollDateTime() {
		return lastPollDateTime;
	}
	
	@Override
	public String getHostName(){
		return na.getHostName();
	}
	
	@Override
	public String getPort(){
		return na.getApiPort();
	}
	
	@Override
	public String getUserId(){
		return na.getUserId();
	}
	
	@Override
	public char[] getPassword(){
		return na.getPassword();
	}
	
	@Override
	public String getSourcePort(){
		return na.getSourcePort();
	}
	
	@Override
	public String getNodeVersion(){
		return nodeVersion;
	}
	
	@Override
	public int getConnectionTimeout() {
		return na.getConnectionTimeout();
	}	
	
	@Override
	public String getNodeName(){
		return nodeName;
	}
	
	@Override
	public String getNodeOSType(){
		return nodeOSType;
	}
	
	@Override
	public ServerLicense refreshServerLicense() {
		//NO-OP
		return null;
	}
	
	@Override
	public void pause(Boolean user) {
		// Pausing also ends polling, and resume restarts it after the base resume.
		super.pause(user);
		pollingEnd();
		
	}
	@Override
	public void resume(Boolean fromWherePaused) {
		super.resume(fromWherePaused);
		pollingStart();
	}

	@Override
	public Map<String, CxProcessTrackerElement> getProcessInfos() {
		return processTracker.getCxProcessInfos();
    }

    @Override
    public int getMaxProcessInfos() {
    	return processTracker.getCxMaxProcessInfos();
    }

    /**
     * Returns the SDK enumeration of statistics, using a filter built for the server's OS type;
     * any error is wrapped with the start date in its message.
     */
    public synchronized CxEnumeration getHistory(Date start, int limit) throws NodeServiceException {
    	CxEnumeration data = null;

    	try {
            CxStatisticsFilter filter = new CxStatisticsFilter(cxServer.getOSType());
            filter.setMinimumDate(start);
            data = cxServer.selectStatistics(filter);
    	} catch (Exception e) {
    		throw new NodeServiceException("Error initiating selectStatistics with start date of " + start, e);
    	}

    	return data;
    }

    /**
     * Returns the server's activity list through a filter built for its OS type; any failure is
     * wrapped as NodeServiceException.
     */
    public synchronized CxActivityListElement[] getQueuedProcessData() throws NodeServiceException {
    	try {
        	CxActivityFilter filter = new CxActivityFilter(cxServer.getOSType());
        	filter.setRequestNumber("*");
        	CxActivityListElement[] list = cxServer.selectActivity(filter);
            return list; 

    	} catch (Exception e) {
    		throw new NodeServiceException("Error initiating getQueuedProcessData", e);
    	}
    }

    /**
     * Unlike the other queries, any exception yields null, so callers must handle a null transfer.
     */
    public synchronized CxActiveTransfer getActiveTransfer(String requestNumber) {
    	CxActiveTransfer activeTransfer = null;
    	try {
			activeTransfer = cxServer.getActiveTransfer(requestNumber);
		} catch (Exception e) {
			// ignore
		}
    	return activeTransfer;
    }
}
