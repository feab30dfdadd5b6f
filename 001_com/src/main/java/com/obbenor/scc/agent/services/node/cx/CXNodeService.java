/*
 * Connects a node service to a Connect:Express server through the CxServer SDK and maps the
 * generic node operations onto transfer calls. startService parses the configuration XML into na,
 * creates the process tracker and starts polling. Two scheduled tasks then pull statistics and
 * queued activity through getHistory and getQueuedProcessData. signOn opens the CxServer session
 * and records the server's OS, version, name and GMT offset, moving node status between READY,
 * SHUNNED and DOWN. The data access methods are synchronized on this instance, which is the same
 * monitor CXTask holds while it signs on and runs a task, so server calls from different threads
 * do not interleave.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.cx.sdk.CxActiveTransfer;
import com.obbenor.cx.sdk.CxActivityFilter;
import com.obbenor.cx.sdk.CxActivityListElement;
import com.obbenor.cx.sdk.CxConnectionException;
import com.obbenor.cx.sdk.CxEnumeration;
import com.obbenor.cx.sdk.CxLogonException;
import com.obbenor.cx.sdk.CxServer;
import com.obbenor.cx.sdk.CxServerConfig;
import com.obbenor.cx.sdk.CxStatisticsFilter;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.security.AccessControl;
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

public class CXNodeService extends NodeService implements CXNodeServiceMBean
{
    protected static final boolean logMetrics = false;

    protected CheckPoint       checkPoint;
    /**
     * High-water mark of statistic records received in one chunk; starts at 0 and is only ever
     * raised.
     */
    private int                maxStatRecordsInOneChunk = 0;
    /**
     * The GMT offset exactly as the server reported it, kept even when ignoreServerProvidedTZ
     * stops it from becoming the service's UTC delta.
     */
    private int                serverReportedUtcDeltaSecs;
    /**
     * These three stay "Unknown" until a signOn succeeds in reading the OS type and server
     * configuration.
     */
    protected String           nodeName                 = "Unknown";
    protected String           nodeOSType               = "Unknown";
    protected String           nodeVersion              = "Unknown";
    protected CxServer         cxServer;
    protected CxProcessTracker processTracker;

    /**
     * Checks settings before a service exists by opening and closing a throwaway CxServer session,
     * using fixed connection values instead of those in the XML. It returns true only when the
     * logon succeeds. A rejected logon becomes FailedLoginException; any other failure becomes a
     * NodeServiceException. That includes a missing or non-numeric apiPort failing parseInt, and a
     * missing password failing toCharArray.
     */
    public static boolean testConnection(String xml) throws Exception
    {
        String serviceId = XMLUtil.extractElement( "id", xml );
        String sourcePort = XMLUtil.extractElement( "sourcePort", xml );
        String hostName = XMLUtil.extractElement( "hostName", xml );
        String apiPort = XMLUtil.extractElement( "apiPort", xml );
        String userId = XMLUtil.extractElement( "userId", xml );
        String password = XMLUtil.extractElement( "password", xml );

        try
        {
            CxServer cxServer = null;

            cxServer = new CxServer( hostName, Integer.parseInt( apiPort ), userId, password.toCharArray(),
                    "TCPIP", 10, false, 30 );

            // The logon already proved the settings, so an error while disconnecting is ignored.
            try
            {
                cxServer.disconnect();
            }
            catch (CxConnectionException ex)
            {
            }
        }
        catch (CxLogonException e)
        {
            EngineMessage em = new EngineMessage( "CNCX022E", hostName, apiPort, userId, serviceId, e.getMessage(),
                    sourcePort );
            throw new FailedLoginException( em.getMessage() );
        }
        catch (Exception e)
        {
            EngineMessage em = new EngineMessage( "CNCX022E", hostName, apiPort, userId, serviceId, e.getMessage(),
                    sourcePort );
            throw new NodeServiceException( em );
        }

        return true;
    }

    @Override
    public void startService(String xml) throws Exception
    {
        // The superclass is set up before na is replaced with the Connect:Express-specific
        // attributes.
        super.startService( xml );

        try
        {
            na = parseConfigXML( xml );

            // The tracker must exist before polling starts, because the process info methods below
            // call it directly.
            processTracker = new CxProcessTracker( logger );

            initTracing();

            pollingStart();

            if (AccessControl.getInstance() != null && serviceType != null)
                AccessControl.getInstance().updateSystemServerGroup( serviceType );
        }
        catch (Throwable e)
        {
            destroyService();
            throw new NodeServiceException( new EngineMessage( "CNCX005E" ), e );
        }
    }

    protected NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException,
            NodeServiceException, SCCException
    {
        NodeAttributes nodeAttrs = new CXNodeAttributes( xml );
        return nodeAttrs;
    }

    @Override
    protected void stopService()
    {
        // Polling is ended and tasks are stopped before the superclass shuts down.
        pollingEnd();
        stopTasks();
        super.stopService();
    }

    @Override
    public void startTasks()
    {
        super.startTasks();

        // Start a thread to periodically check for stat messages
        scheduleTask( new GetHistoryTask( this ), 0, 20 );

        // Start a thread to periodically check for queued processes
        scheduleTask( new SelectProcessTask( this ), na.getPollRateMillis(), na.getPollRateMillis() );
    }

    @Override
    public void stopTasks()
    {
        // Stop all polling and processing tasks
        super.stopTasks();
    }

    @Override
    public List<Object> executeNodeCommand(String nodeCommand, boolean wait) throws NodeServiceException
    {
        // Node commands are not supported for Connect:Express
        throw new NodeServiceException( new EngineMessage( "CNCX024E" ) );
    }

    @Override
    public void stopNode(String via) throws NodeServiceException
    {
        // Stopping the node is not supported for Connect:Express
        throw new NodeServiceException( new EngineMessage( "CNCX024E" ) );
    }

    /**
     * Maps a delete onto purgeTransfer, passing the notification's process id as the transfer
     * identifier.
     */
    @Override
    public void deleteProcess(SCCNotification notification, String messageSubType) throws NodeServiceException
    {
        try
        {
            cxServer.purgeTransfer( notification.getProcessId() );
        }
        catch (Exception e)
        {
            throw new NodeServiceException( "Error purging transfer - " + e.getMessage() );
        }
    }

    /**
     * A change request is carried out as a restart of the transfer.
     */
    @Override
    public void changeProcess(SCCNotification notification, String messageSubType) throws NodeServiceException
    {
        try
        {
            cxServer.restartTransfer( notification.getProcessId() );
        }
        catch (Exception e)
        {
            throw new NodeServiceException( "Error restarting transfer - " + e.getMessage() );
        }
    }

    @Override
    public void changeProcess(SCCNotification notification, String messageSubType, String userId)
            throws NodeServiceException
    {
        try
        {
            cxServer.restartTransfer( notification.getProcessId() );
        }
        catch (Exception e)
        {
            throw new NodeServiceException( "Error restarting transfer - " + e.getMessage() );
        }
    }

    /**
     * A suspend request is carried out as an interrupt of the transfer.
     */
    @Override
    public void suspendProcess(SCCNotification notification, String messageSubType) throws NodeServiceException
    {
        try
        {
            cxServer.interruptTransfer( notification.getProcessId() );
        }
        catch (Exception e)
        {
            throw new NodeServiceException( "Error interrupting transfer - " + e.getMessage() );
        }
    }

    @Override
    public int getMaxStatRecordsInOneChunk()
    {
        return maxStatRecordsInOneChunk;
    }

    /**
     * Raises the mark only. Chunks of 50 and then 30 records leave it at 50, and the debug message
     * is logged only when a new maximum is set.
     */
    protected void setMaxStatRecordsInOneChunk(int number)
    {
        if (number > maxStatRecordsInOneChunk)
        {
            maxStatRecordsInOneChunk = number;
            debugMessage( "New high water mark for stat records received in one chunk established: "
                    + maxStatRecordsInOneChunk );
        }
    }

    @Override
    public String getProperties() throws NodeServiceException
    {
        // Builds a fresh snapshot on every call, so values reflect the latest signOn.
        CXNodeProperties nodeProperties = new CXNodeProperties( this );
        return nodeProperties.getProperties();
    }

    /**
     * Synchronized with the data methods and with CXTask.perform, so only one thread builds a
     * connection at a time. A READY node returns at once, so repeated calls from each task run
     * cost nothing while connected.
     */
    @Override
    public synchronized void signOn() throws NodeServiceException, FailedLoginException
    {
        /*
         * NOOP if we're already connected
         */
        if (isNodeStatus( NodeStatus.READY ))
            return;

        logger.info( "Attempting to establish connection to Connect:Express using CXJAI version "
                + CxServer.getCxjaiVersion() + " at " + na.getHostName() + ":" + na.getApiPort() );
        try
        {
            metrics.startSignOn();
            na.getSourcePort();

            try
            {
                // Unlike testConnection, the record limit and connection timeout come from the
                // configured attributes.
                cxServer = new CxServer( na.getHostName(), Integer.parseInt( na.getApiPort() ), na.getUserId(),
                        na.getPassword(), "TCPIP", na.getRecordLimit(), false,
                        na.getConnectionTimeout());
            }
            catch (CxLogonException e)
            {
                EngineMessage em = new EngineMessage( "CNCX022E", na.getHostName(), na.getApiPort(), na.getUserId(),
                        na.getServiceId(), e.getMessage(), na.getSourcePort() );
                throw new FailedLoginException( em.getMessage() );
            }
            catch (Exception e)
            {
                EngineMessage em = new EngineMessage( "CNCX022E", na.getHostName(), na.getApiPort(), na.getUserId(),
                        na.getServiceId(), e.getMessage(), na.getSourcePort() );
                throw new NodeServiceException( em );
            }

            // Always set to false here, whatever the server reports.
            na.setSupportsLicenseManagement( false );

            setNodeOSType( cxServer.getOSType() );

            // Failures here are only logged, so the node still becomes READY while name, version
            // and offset keep their previous values.
            try
            {
                CxServerConfig cxSvrConfig = cxServer.getServerConfig();

                setNodeVersion( cxSvrConfig.getProductInfo() );
                setNodeName( cxSvrConfig.getDpcsid() );
                setServerReportedUtcDeltaSecs( cxServer.getGmtOffset() );

                // With ignoreServerProvidedTZ set, the server offset is still stored above, but
                // the service's UTC delta keeps whatever value it already had.
                if (!na.isIgnoreServerProvidedTZ())
                {
                    setUtcDeltaSecs( cxServer.getGmtOffset() );
                }

                logger.info( "Connection established with Connect:Express " + getNodeVersion() + ", Server name = "
                        + getNodeName() + ", UTC delta = " + getUtcDeltaSeconds() );

                NodeServiceTableAdapter.getInstance().setOSAndVersion( getName(), getNodeOSType(), getNodeVersion() );
            }
            catch (Exception ex)
            {
                logger.warn( "Exception occurred when attempting to obtain server configuration information: "
                        + ex.getMessage() );
            }

            setNodeStatus( NodeStatus.READY );
        }
        catch (FailedLoginException badLogin)
        {
            setNodeStatus( NodeStatus.SHUNNED );
            throw new FailedLoginException( badLogin.getMessage() );
        }
        catch (NodeServiceException ne)
        {
            // A node that has never been reached keeps NEVER_CONTACTED rather than being marked
            // DOWN. The exception's message is saved as the node message before it is rethrown.
            if (!isNodeStatus( NodeStatus.NEVER_CONTACTED ))
                setNodeStatus( NodeStatus.DOWN );
            setNodeMessage( ne.getMsg() );
            throw ne;
        }
        finally
        {
            // Runs on every path after startSignOn, including the early throws, so the metrics
            // calls stay paired.
            metrics.endSignOn();
        }
    }

    private void setServerReportedUtcDeltaSecs(int secs)
    {
        serverReportedUtcDeltaSecs = secs;
    }

    @Override
    public int getServerReportedUtcDeltaSecs()
    {
        return serverReportedUtcDeltaSecs;
    }

    private void setNodeOSType(String nodeOSType)
    {
        this.nodeOSType = nodeOSType;
    }

    private void setNodeVersion(String nodeVersion)
    {
        this.nodeVersion = nodeVersion;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    /**
     * This and the next two methods pass straight through to the tracker created in startService.
     */
    public CxProcessTrackerElement addCxProcessInfo(String cxNodeName, String procId)
    {
        CxProcessTrackerElement procTrackerElement = processTracker.addCxProcessInfo( cxNodeName, procId );
        return procTrackerElement;
    }

    public CxProcessTrackerElement getCxProcessInfo(String cxNodeName, String procId, boolean createProcIfMissing)
    {
        CxProcessTrackerElement procTrackerElement = processTracker.getProcessInfo( cxNodeName, procId,
                createProcIfMissing );
        return procTrackerElement;
    }

    public void removeCxProcessInfo(String cxNodeName, String procId)
    {
        processTracker.removeCxProcessInfo( cxNodeName, procId );
    }

    /**
     * Disconnect errors are swallowed. cxServer and node status are left as they are, so callers
     * such as CXTask set DOWN themselves before calling this.
     */
    @Override
    public synchronized void signOff()
    {
        if (cxServer != null)
        {
            try
            {
                cxServer.disconnect();
            }
            catch (CxConnectionException e)
            {
            }
        }
    }

    @Override
    public List getStats(String start, String localProcId, int beginSeq) throws NodeServiceException
    {
        return null;
    }

    @Override
    public List getStats(String start, String localProcId, String remoteProcId, int beginSeq)
            throws NodeServiceException
    {
        return null;
    }

    @Override
    public int getNodeType()
    {
        // Connect:Express node type
        return 5;
    }

    @Override
    public Date getLastPollDateTime()
    {
        return lastPollDateTime;
    }

    @Override
    public String getHostName()
    {
        return na.getHostName();
    }

    @Override
    public String getPort()
    {
        return na.getApiPort();
    }

    @Override
    public String getUserId()
    {
        return na.getUserId();
    }

    @Override
    public char[] getPassword()
    {
        return na.getPassword();
    }

    @Override
    public String getSourcePort()
    {
        return na.getSourcePort();
    }

    @Override
    public String getNodeVersion()
    {
        return nodeVersion;
    }

    @Override
    public int getConnectionTimeout()
    {
        return na.getConnectionTimeout();
    }

    @Override
    public String getNodeName()
    {
        return nodeName;
    }

    @Override
    public String getNodeOSType()
    {
        return nodeOSType;
    }

    @Override
    public ServerLicense refreshServerLicense()
    {
        return null;
    }

    /**
     * Pausing stops polling after the superclass pause. resume restarts polling after the
     * superclass resume.
     */
    @Override
    public void pause(Boolean changesAreDynamic)
    {
        super.pause( changesAreDynamic );
        pollingEnd();
    }

    @Override
    public void resume(Boolean changesAreDynamic)
    {
        super.resume( changesAreDynamic );
        pollingStart();
    }

    @Override
    public Map<String, CxProcessTrackerElement> getProcessInfos()
    {
        return processTracker.getCxProcessInfos();
    }

    @Override
    public int getMaxProcessInfos()
    {
        return processTracker.getCxMaxProcessInfos();
    }

    /**
     * Asks the server for statistics dated on or after dateTime, building the filter from the
     * server's OS type. Any failure is wrapped with the start date in its message.
     */
    public synchronized CxEnumeration getHistory(Date dateTime, int minRecords) throws NodeServiceException
    {
        CxEnumeration data = null;

        try
        {
            CxStatisticsFilter rf = new CxStatisticsFilter( cxServer.getOSType() );
            rf.setMinimumDate( dateTime );

            data = cxServer.selectStatistics( rf );
        }
        catch (Exception e)
        {
            throw new NodeServiceException( "Error initiating selectStatistics with start date of " + dateTime, e );
        }

        return data;
    }

    public synchronized CxActivityListElement[] getQueuedProcessData() throws NodeServiceException
    {
        try
        {
            CxActivityFilter rf = new CxActivityFilter( cxServer.getOSType() );
            // The filter is given "*" rather than a specific request number.
            rf.setRequestNumber( "*" );

            CxActivityListElement[] activityList = cxServer.selectActivity( rf );
            return activityList;
        }
        catch (Exception e)
        {
            throw new NodeServiceException( "Error initiating getQueuedProcessData", e );
        }
    }

    /**
     * Returns null both when the call fails and when the server has no such transfer, so callers
     * must handle null.
     */
    public synchronized CxActiveTransfer getActiveTransfer(String requestNumber)
    {
        CxActiveTransfer transfer = null;

        try
        {
            transfer = cxServer.getActiveTransfer( requestNumber );
        }
        catch (Exception e)
        {
        }

        return transfer;
    }

    /**
     * The Connect:Express keys are added only once the service is started. managed and notManaged
     * are always opposite "true"/"false" strings.
     */
    @Override
    public Map getServerStatusDetails()
    {
        Map returnMap = super.getServerStatusDetails();
        if (isStarted())
        {
            returnMap.put( "systemOSAndVersion", getNodeOSType() + " " + getNodeVersion() );
            returnMap.put( "systemVersion", getNodeVersion() );
            returnMap.put( "notManaged", ( !isManaged() ) + "" );
            returnMap.put( "managed", isManaged() + "" );
            returnMap.put( "monitored", isMonitored() + "" );
            returnMap.put( "securePlusVersionText", na.getSecurePlusVersionText() );
        }
        return returnMap;
    }
}
