/*
 * Shared base for FTP node services; it keeps the node's settings in the inherited attributes
 * object na, read through FtpNodeAttributes casts. startService calls the parent first and then
 * builds na through the subclass's parseConfigXML. It then resolves the local host address and the
 * FTP server's IP address. A failure in any of these steps destroys the service and raises
 * CFTP005E. The node name and OS type setters ask for a node service update as the admin user, but
 * only when the value actually changes. Process, stats, command and stop requests are not
 * supported and throw CFTP024E.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.RoleMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import javax.security.auth.login.FailedLoginException;

public abstract class FtpNodeService extends NodeService implements FtpNodeServiceMBean {

    /******************************************************
    *   Class Constants and Class Variables
    *******************************************************/
    protected static final boolean logMetrics = false;

    /**
     * Each instance holds its own logger, named after this class rather than the concrete
     * subclass.
     */
    protected Logger logger = Logger.Factory.getLogger(FtpNodeService.class );

    protected CheckPoint checkPoint;   // used for checkpoint that defines the most recent history already obtained

    // High water mark on stat records received in one chunk, used for debugging purposes.
    private int maxStatRecordsInOneChunk = 0;

    /**
     * Starts as "Unknown" rather than null, because setNodeName calls equals on the current value.
     */
    protected String nodeName = "Unknown";


    /**
     * These defaults are reported until startService or a subclass sets real values; setNodeOSType
     * calls equals on the current value, so it must not be null.
     */
    protected String nodeOSType    = "Unknown";
    protected String nodeVersion   = "Unknown";
    protected String snmpListenerHost  = "Unknown";


    /**
     * Stores the (local) address of the computer that the agent is running on.
     */
    protected InetAddress myAddress;

    /**
     * Holds the textual IP address resolved from the configured host name, or null when the lookup
     * failed.
     */
    protected String ftpServerAddress;

    public InetAddress getMyAddress() {
        return myAddress;
    }

    /**
     * The address is cleared first, so a failed lookup leaves null instead of an earlier address.
     */
    public void setFtpServerAddress(String ftpHostName) throws NodeServiceException {
        ftpServerAddress = null;
        try {
            InetAddress inetAddress = InetAddress.getByName(ftpHostName);
            ftpServerAddress = inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
            // An unknown host does not throw here; instead, the node is marked SHUNNED with
            // message CFTP025E.
            EngineMessage msg = new EngineMessage("CFTP025E", e.getMessage());
            setNodeStatus(NodeStatus.SHUNNED, msg);
        }
    }

    public String getFtpServerAddress() {
        return ftpServerAddress;
    }

    public void setMyAddress() throws NodeServiceException {
        try {
            myAddress = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            // Unlike a bad FTP host, a failure to resolve the local host is raised, and
            // startService turns it into CFTP005E after destroying the service.
            throw new NodeServiceException(new EngineMessage("CFTP023E", e.getMessage()), e);
        }
    }

    public String getWelcomeMessage() {
        // These casts throw ClassCastException unless parseConfigXML produced an
        // FtpNodeAttributes.
        return ((FtpNodeAttributes)na).getWelcomeMessage();
    }

    protected void setWelcomeMessage(String welcomeMessage) {
      ((FtpNodeAttributes)na).setWelcomeMessage(welcomeMessage);
    }

    public String getSourcePort() {
        return na.getSourcePort();
    }

    public String getHostName() {
        return na.getHostName();
    }

    public int getFtpPort() {
        int i;
        try {
            // The port text is parsed as-is with no range check. For example, "2121" gives 2121,
            // while null, "" or "abc" throw NumberFormatException and fall back to 21.
            i = Integer.parseInt(na.getApiPort());
        } catch (NumberFormatException e) {
            i = 21;
        }

        return i;
    }

    public int getConnectionTimeout() {
        return na.getConnectionTimeout();
    }

    public void setConnectionTimeout(int connectionTimeout) {
        na.setConnectionTimeout(connectionTimeout);
    }

    public String getSnmpListenerHost() {
        return ((FtpNodeAttributes)na).getSnmpListenerHost();
    }

    public int getSnmpListenerPort() {
        return ((FtpNodeAttributes)na).getSnmpListenerPort();
    }

    // Server Information
    public String getAgentAddress() {
        return ((FtpNodeAttributes)na).getAgentAddress();
    }

    public int getAgentPort() {
        return ((FtpNodeAttributes)na).getAgentPort();
    }

    public String getLogFilename() {
        return ((FtpNodeAttributes)na).getLogFilename();
    }

    public String getLogType() {
        return ((FtpNodeAttributes)na).getLogType();
    }

    public String getLogKey() {
        return ((FtpNodeAttributes)na).getLogKey();
    }

    public ServerLicense refreshServerLicense() {
        // No license is fetched; callers get null.
        return null;
    }
    
    public String getNodeOSType() {
        return nodeOSType;
    }

    /**
     * Sets the OS type and initiates a node service update when it changes.
     */
    protected void setNodeOSType(String nodeOSType) {
        // Nothing happens when the value is unchanged. A new value is stored, and an update is
        // asked for unless the new value is "z/OS".
        if (!this.nodeOSType.equals(nodeOSType)) {
            this.nodeOSType = nodeOSType;

            // No update is initiated for z/OS:
            if (!this.nodeOSType.equals("z/OS"))
                initiateNodeServiceUpdate();
        }
    }

    private void initiateNodeServiceUpdate() {
        try {
            // The update runs as the admin user; a failure is logged, not passed on, so the
            // setters never throw.
            initiateNodeServiceUpdate(RoleMgr.ADMIN_USER);
        } catch (NodeServiceException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Returns the node version or release level.
     */
    public String getNodeVersion() {
       return nodeVersion;
    }

    protected void setNodeVersion(String nodeVersion) {
        this.nodeVersion = nodeVersion;
    }

    FtpNodeAttributes getNodeAttributes() {
        return (FtpNodeAttributes)na;
    }
    
    public String getNodeName() {
        return nodeName;
    }

    protected void setNodeName(String nodeName) {
        // Same change check as the OS type, but a changed name always asks for an update.
        if (!this.nodeName.equals(nodeName)) {
            this.nodeName = nodeName;
            initiateNodeServiceUpdate();
        }
    }

    public int getNodeType() {
        return 4;
    }

    public Date getLastPollDateTime () {
        return lastPollDateTime;
    }

    public void startService(String xml) throws Exception {
        // Order matters: na must be parsed before initTracing and before getHostName, which reads
        // the host name from na.
        super.startService(xml);  // call super class first

        try {
            na = parseConfigXML(xml);
            initTracing();

            setMyAddress();
            setFtpServerAddress(getHostName());
            
            // The system server group is updated only when the AccessControl singleton exists and
            // a service type is set.
            if ( AccessControl.getInstance() !=null && serviceType != null){
            	AccessControl.getInstance().updateSystemServerGroup(serviceType);
            }
        } catch (Throwable t) {
            // Any Throwable, Errors included, destroys the partly started service and is rethrown
            // wrapped in CFTP005E.
            destroyService();
            throw new NodeServiceException(new EngineMessage("CFTP005E"), t);
        }
    }

    /**
     * @param na
     */
    public void setNodeAttributes (NodeAttributes na) {
      // Replaces the attributes directly, with no restart, checks or update notice.
      this.na = na;
    }

    protected void stopService() {
        // Scheduled tasks are stopped before the base service shuts down.
        stopTasks();
        // Tasks are stopped before the parent service shuts down.
        super.stopService();
    }

    /**
     * This method must be implemented to support the required functionality of
     * converting the incoming xml to the correct underlying server class
     */
    protected abstract NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException,
            NodeServiceException, SCCException;

    /**
     * {@inheritDoc}
     */
    @Override
    public void startTasks() {
        super.startTasks();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopTasks() {
        super.stopTasks();  // call super class first
    }

    public abstract void signOn() throws NodeServiceException, FailedLoginException;

    public abstract void signOff();

    public List<Object> executeNodeCommand(String nodeCommand, boolean wait) throws NodeServiceException {
        // Running node commands is not supported for FTP nodes; this and the following process and
        // stop operations all throw CFTP024E.
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    public void stopNode(String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    public void deleteProcess(SCCNotification event, String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    public void changeProcess(SCCNotification event, String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    public void changeProcess(SCCNotification event, String options, String userId) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    public void suspendProcess(SCCNotification event, String options) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    public int getMaxStatRecordsInOneChunk() {
        return maxStatRecordsInOneChunk;
    }

    protected void setMaxStatRecordsInOneChunk(int value) {
       // Only ever raises the mark. For example, with 50 stored, 80 sets it to 80 and logs a debug
       // message, while 30 changes nothing.
       if (value > maxStatRecordsInOneChunk) {
           maxStatRecordsInOneChunk = value;

           debugMessage("New high water mark for stat records received in one chunk established: " + maxStatRecordsInOneChunk);
       }
    }

    public List getStats(String pName, String pNumber, int number) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    public List getStats(String pName, String pNumber, String remoteNode, int number) throws NodeServiceException {
        // Since remoteNode does not have a meaning, simply call the getStats with its other parameters:
        return getStats(pName, pNumber, number);
    }

}
