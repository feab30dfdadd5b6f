package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.xml.XMLMarshalException;
import com.obbenor.scc.agent.services.xml.XMLService;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.sun.management.snmp.SnmpString;

import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.StringTokenizer;

import javax.security.auth.login.FailedLoginException;

/**
 * C:D Select Node Service implements the NodeService interface. Received SNMP traps are the asynchronous communication
 * mechanism to the monitored SelectNode.
 */
public class CD_SelectNodeService extends CDNodeService implements PduMapReceiver {

    /**
     * Created in startService, started in startTasks, stopped and set to null by stopTasks or
     * stopService. It is null before start and after stop, so getTrapReceivingService can return
     * null.
     */
    private CD_SelectSnmpTrapReceivingService trapReceivingService;

    /**
     * The version and type of the node, taken from the c_connectType PDU variable.
     */
    private String nodeVersion = "";

    /**
     * The nodeName for CD Select. We get this from the PDUS
     */
    private String nodeName = "";

    /**
     * The platform for C:D Select, taken from the c_connectType PDU variable. SELECT is reported while it is unknown.
     */
    private String platform = "";

    //>>------------------------------------------------------------------------------------

    /**
     * The PduProcessorLUT is a look-up-table of PDUs to process upon receipt
     */
    protected CD_SelectPduProcessorLUT pduLUT;

    //------------------------------------------------------------------------ HeartbeatLog
    /**
     * A Heartbeat Log maintains a log of the last several sequential heartbeat arrivals.
     */
    private HeartbeatLog heartbeatLog;

    //------------------------------------------------------------------------ heartbeatValidationTask
    /**
     * The heartbeatValidationTask confirms the state of the C:D Select node by checking whether PDUs have
     * arrived in a specified period of time.
     */
    private HeartbeatValidationTask heartbeatValidationTask;

    //>>------------------------------------------------------------------------ Configurable Attributes
    private int heartbeatLogSize = 10;                    // num heart beat arrivals to log
    /**
     * initializeState overwrites this default from the node attributes and raises anything below
     * 330 to 330.
     */
    private int heartbeatExpiredSec = 900;                // num seconds to pass before
    // heartbeat is overdue
    private int heartbeatValidationTaskPeriodSec = 60;    // task period for
    // heartbeatValidationTask
    private int reapingTaskPeriodSec = 300;               // num seconds between the scanning and pruning of internal tables
    /**
     * 604800 seconds is 7 × 24 × 3600, one week. initializeState resets it to this fixed value.
     */
    private int expiredPduThresholdSec = 604800;          // num seconds when processes should be removed from internal
    // tables
    private int shunnedNodeTimeoutSec = 300;              // seconds used to derive the shunned node timeout

    private String hostAddress;
    /**
     * Both arrival times are epoch milliseconds and stay 0 until the first PDU or heartbeat
     * arrives.
     */
    private long lastPduArrival;
    private long lastHeartbeatArrival;

    /**
     * Constructor.
     */
    public CD_SelectNodeService() {
        // A null nodeName means the node identity is not yet known. checkNodeName parses incoming
        // PDUs only while it is null, overriding the "" initializer above.
        nodeName = null;

        // Adds the Select statistic record IDs and the event type codes they are reported under.
        recIdToEventType.put("PSED", "2");
        recIdToEventType.put("CEND", "14");
        recIdToEventType.put("CSTR", "13");
        recIdToEventType.put("STATUS", "5");
    }


    //------------------------------------------------------------------------ CENodeService Functionality
    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.cd.CDNodeService#isCanHaveFileAgents()
     */

    @Override
    public boolean isCanHaveFileAgents() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.cd.CDNodeService#isMonitorAssociatedFileAgents()
     */

    @Override
    public boolean isMonitorAssociatedFileAgents() {
        return false;
    }

    /**
     * Returns the node properties as XML.
     */

    @Override
    public String getProperties() {
        // Valid only after startService has stored the parsed CD_SelectNodeAttributes in na.
        CD_SelectNodeAttributes cds_na = (CD_SelectNodeAttributes) na;
        CD_SelectNodeProperties nodeProperties = new CD_SelectNodeProperties(this, cds_na);
        String nodePropertiesXML = nodeProperties.getProperties();
        return nodePropertiesXML;
    }

    /**
     * The polling hooks are empty because state is driven by arriving traps. lastPollDateTime is
     * set from PDU and heartbeat arrival times instead.
     */
    @Override
    public void pollingStart() {
    }

    @Override
    public void pollingEnd() {
    }

    @Override
    public void pollingUpdate() {
    }

    @Override
    public Date getLastPollDateTime() {
        return lastPollDateTime;
    }

    //------------------------------------------------------------------------ CtrlCodeNodeService Functionality

    /**
     * Retrieve the number of seconds a process can be in an uninterrupted state before it is removed from the agent
     * database.
     *
     * @return the number of seconds a process can be in an uninterrupted state before it is removed from the agent
     * database.
     */
    public int getExpiredPduThresholdSec() {
        return expiredPduThresholdSec;
    }

    /**
     * Retrieve the listener host name if it was supplied through the service definition; otherwise "0.0.0.0".
     *
     * @param nodeAttributes the node attributes holding the listener host name
     * @return the address to listen on
     * @throws UnknownHostException
     */
    public String getServerAddress(CD_SelectNodeAttributes nodeAttributes) throws UnknownHostException {
        String listenerHostname = nodeAttributes.getListenerHostName();
        if (listenerHostname == null || listenerHostname.length() < 1) {
            listenerHostname = "0.0.0.0";
        }

        return listenerHostname;
    }

    public long getShunnedNodeTimeoutMS(int factor) {
        // The factor must be at least 1; zero or a negative value throws.
        if (factor < 1) {
            throw new RuntimeException(new EngineMessage("CNCE025E").getMessage());
        }

        // Computed in int and then widened. With shunnedNodeTimeoutSec 900 and factor 2, the
        // result is 900 × 1000 × 2 = 1,800,000 ms.
        return shunnedNodeTimeoutSec * 1000 * factor;
    }

    /**
     * Return the node platform, or "SELECT" if none is known yet.
     *
     * @return the node platform, or "SELECT".
     */
    @Override
    public String getNodeOSType() {
        // platform stays "" until a c_connectType variable arrives.
        if (platform.equals(""))
            return "SELECT";
        else
            return platform;
    }

    /**
     * Return the C:D Select version.
     *
     * @return the C:D Select version.
     */
    @Override
    public String getNodeVersion() {
        // "TBD" after startService until c_connectType is parsed; then "<version> <type>".
        return nodeVersion;
    }

    //------------------------------------------------------------------------ ManagedNodeService Functionality

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.NodeService#startService(java.lang.String)
     */
    @Override
    public void startService(String serviceDef) throws Exception {
        // Parse the service definition
        CD_SelectNodeAttributes nodeAttributes = (CD_SelectNodeAttributes) parseConfigXML(serviceDef);

        // Retain node attributes and mark them as a Select node
        na = nodeAttributes;
        na.setASelect(true);

        // Apply user-preferenced logging and tracing configuration
        initTracing();
        // Logged after initTracing so the user's logging configuration already applies.
        logger.info(new EngineMessage("CNCE105I", getServiceId()));

        /*
         * Start the parent node service
         */
        super.startService(serviceDef);

        // Inform agent of source's configurable items
        initializeState(nodeAttributes);

        // Build PDU Processors
        pduLUT = new CD_SelectPduProcessorLUT();

        // Build and initialize trapReceivingService
        trapReceivingService = new CD_SelectSnmpTrapReceivingService();
        nodeAttributes.setListenerHostName(getServerAddress(nodeAttributes));
        // The receiver is only initialized here. It starts listening in startTasks.
        TrapProcessor trapProcessor = trapReceivingService.initialize(nodeAttributes);

        // Always register current instance as trap receiver
        trapProcessor.setPduMapReceiver(this);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.AbstractNodeService#updateService(java.lang.String)
     */

    @Override
    public boolean updateService(String serviceXML) throws Exception {
        // Live updates are not applied; false is returned for every service definition.
        return false;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.AbstractNodeService#stopService()
     */

    @Override
    protected void stopService() {
        logger.info(new EngineMessage("CNCE106I", getServiceId()));

        /*
         * Stop the parent node service
         */
        super.stopService();

        // Guarded because stopTasks may already have stopped the receiver and set it to null.
        if (trapReceivingService != null) {
            trapReceivingService.stop();
        }
        trapReceivingService = null;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.NodeService#stopNode(java.lang.String)
     */

    @Override
    public void stopNode(String shutdownType) throws NodeServiceException {
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.AbstractNodeService#parseConfigXML(java.lang.String)
     */

    @Override
    protected NodeAttributes parseConfigXML(String serviceDef) throws ConfigurationException {
        // Extract XMLService from SCC Agent Context
        XMLService xmlService = SCCAgentContext.getXmlService();
        if (xmlService == null) {
            throw new ConfigurationException(new EngineMessage("CNCE026E"));
        }

        CD_SelectNodeAttributes results = null;

        // Parse service definition
        try {
            // Both an unmarshalling exception and a null result end in the same CNCE027E error
            // carrying the service definition.
            results = (CD_SelectNodeAttributes) xmlService.unmarshalService(serviceDef, CD_SelectNodeAttributes.class);
        } catch (XMLMarshalException xme) {
            results = null;
        }

        if (results == null) {
            throw new ConfigurationException(new EngineMessage("CNCE027E", serviceDef));
        }

        // Process the results
        if (results.getTimeZoneId() != null) {
            results.setTimeZoneId(results.getTimeZoneId());
        }

        return results;
    }

    /**
     * Called only when debug logging is on. It records the effective values after initializeState
     * has derived them.
     */
    private void logNodeConfiguration() {
        StringBuffer sb = new StringBuffer();
        sb.append("Node Configuration for C:D Select Node '" + getServiceId() + "'");
        sb.append("; Heartbeat Log Size (heartbeatLogSize): " + heartbeatLogSize);
        sb.append("; Heartbeat Expired Sec (heartbeatExpiredSec): " + heartbeatExpiredSec);
        sb.append("; Shunned Node Timeout Sec (shunnedNodeTimeoutSec): " + shunnedNodeTimeoutSec);
        sb.append("; Heartbeat Validation Task Period Sec (heartbeatValidationTaskPeriodSec): " + heartbeatValidationTaskPeriodSec);
        sb.append("; Reaping Task Period Sec (reapingTaskPeriodSec): " + reapingTaskPeriodSec);
        sb.append("; Expired PDU Threshold Sec (expiredPduThresholdSec): " + expiredPduThresholdSec);
        sb.append("; C:D Select Host Address (ceHostAddress): " + hostAddress);

        logger.info(sb.toString());
    }

    /**
     * Resets runtime state and derives the timers. For example, a configured expiry of 120 becomes
     * 330 and the shunned timeout becomes 330. A configured 900 gives 900 for both. A configured
     * 7200 keeps a 7200 expiry but caps the shunned timeout at 3600.
     */
    private void initializeState(CD_SelectNodeAttributes nodeAttributes) {
        // Set Default Variables
        nodeVersion = "TBD";

        lastPduArrival = 0L;
        lastHeartbeatArrival = 0L;

        // Set Configurable Variables
        heartbeatLogSize = 10;
        heartbeatLog = new HeartbeatLog(heartbeatLogSize);

        heartbeatExpiredSec = nodeAttributes.getHeartbeatExpiredSec();

        /* Enforce a minimum heartbeat interval */

        if(heartbeatExpiredSec < 330){
            // Floor applied to the configured heartbeat expiry.
            heartbeatExpiredSec = 330;
            logger.info("Specified Heartbeat Interval for Sterling Connect:Direct Select was less than 300 seconds so it is changedto  "
                + heartbeatExpiredSec
                + " seconds.");
        }
        // The shunned timeout follows the heartbeat expiry, capped just below.
        shunnedNodeTimeoutSec = heartbeatExpiredSec;

        // Never wait longer than one hour to reconnect with a bad node
        if (shunnedNodeTimeoutSec > 3600) {
            logger.info(new EngineMessage("CNCE107I", Integer.toString(3600)));
            shunnedNodeTimeoutSec = 3600;
        }

        // Fixed period for the heartbeat validation task
        heartbeatValidationTaskPeriodSec = 330;

        // The reaping period and the PDU threshold are fixed here and not read from the
        // attributes.
        reapingTaskPeriodSec = 330;

        expiredPduThresholdSec = 604800;

        // Host address of the C:D Select node
        hostAddress = nodeAttributes.getHostName();

            if (logger.isDebug()) {
                logNodeConfiguration();
            }


    }

    /**
     * Start necessary tasks.
     */

    @Override
    public void startTasks() {
        // Registers listener with host-specific addressing
        try {
            // Must follow startService, which creates trapReceivingService. The validation task is
            // scheduled only if the receiver started.
            trapReceivingService.start();
            // 330 s × 1000 = 330,000 ms.
            long heartbeatValidationTaskPeriodMS = (heartbeatValidationTaskPeriodSec) * 1000;
            heartbeatValidationTask = new HeartbeatValidationTask(this);
            // Initial delay and period are equal, so the first check runs one full period after
            // start.
            scheduleTask(heartbeatValidationTask, heartbeatValidationTaskPeriodMS, heartbeatValidationTaskPeriodMS);
        } catch (SnmpStartupException e) {

            //get the port and host names
            String port = na == null ? "NA" : Integer.toString(((CD_SelectNodeAttributes) na).getListenerPort());
            // na may be null, so "NA" is reported instead of a port or host.
            String hostname = na == null ? "NA" : (((CD_SelectNodeAttributes) na).getListenerHostName());

            Message errmsg = new EngineMessage(1, "CNCE001E", hostname, port);
            // STARTUP_ERROR moves every state except SHUNNED to SHUNNED.
            setState(CD_SelectToken.STARTUP_ERROR, errmsg);
        }
    }

    /**
     * Stop tasks according to the methods invoked by startTask.
     */

    @Override
    public void stopTasks() {
        // Setting the field to null here makes the later stop in stopService do nothing.
        if (trapReceivingService != null) {
            trapReceivingService.stop();
            trapReceivingService = null;
        }
        super.stopTasks();
    }

    /**
     * Connection Strategy.
     */

    @Override
    public void signOn() throws NodeServiceException, FailedLoginException {
    }

    /**
     * signOn and signOff are empty: no session is held, and the node pushes traps to the listener.
     */
    @Override
    public void signOff() {
    }

    //------------------------------------------------------------------------ TrapReceivingService Functionality

    /**
     * Returns the Listener associated with this child class.
     *
     * @return the Listener associated with this C:D Select Node Service.
     */
    public CD_SelectSnmpTrapReceivingService getTrapReceivingService() {
        return trapReceivingService;
    }

    //------------------------------------------------------------------------ State machine methods

    //synchronize since touches any field accessed by setState(CD_SelectToken token)
    public synchronized void setState(CD_SelectToken token) {
        setState(token, null);
    }

    //synchronize since touches any field accessed by setState(CD_SelectToken token)
    public synchronized void setState(CD_SelectToken token, Message message) {
        // Synchronized so reading and then setting the status is atomic against other setState
        // callers and validateHeartbeatDelivered. A token with no branch for the current state is
        // ignored.
        NodeStatus currentNodeStatus = getNodeStatus();

        if (logger.isDebug()) {
            logger.debug("Setting new state with token " + token + " while in state " + currentNodeStatus);
        }

        if (currentNodeStatus == NodeStatus.NEVER_CONTACTED) {

            if (token == CD_SelectToken.LICENSE_ACCEPTED) {
                setNodeStatus(NodeStatus.READY, message);
            } else if (token == CD_SelectToken.PDU_ARRIVAL) {
                // The first PDU of any kind moves NEVER_CONTACTED to UP. A license result moves it
                // straight to READY or SHUNNED.
                setNodeStatus(NodeStatus.UP, message);
            } else if (token == CD_SelectToken.LICENSE_REJECTED) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            } else if (token == CD_SelectToken.STARTUP_ERROR) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            }
        } else if (currentNodeStatus == NodeStatus.UP) {

            if (token == CD_SelectToken.LICENSE_ACCEPTED) {
                setNodeStatus(NodeStatus.READY, message);
            } else if (token == CD_SelectToken.LICENSE_REJECTED) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            } else if (token == CD_SelectToken.PDU_ARRIVAL_TIMEOUT) {
                setNodeStatus(NodeStatus.DOWN, message);
            } else if (token == CD_SelectToken.HB_ARRIVAL_TIMEOUT) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            } else if (token == CD_SelectToken.STARTUP_ERROR) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            }
        } else if (currentNodeStatus == NodeStatus.READY) {

            if (token == CD_SelectToken.LICENSE_REJECTED) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            } else if (token == CD_SelectToken.PDU_ARRIVAL_TIMEOUT) {
                setNodeStatus(NodeStatus.DOWN, message);
            } else if (token == CD_SelectToken.HB_ARRIVAL_TIMEOUT) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            } else if (token == CD_SelectToken.STARTUP_ERROR) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            }
        } else if (currentNodeStatus == NodeStatus.DOWN) {

            if (token == CD_SelectToken.LICENSE_REJECTED) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            } else if (token == CD_SelectToken.PDU_ARRIVAL) {
                // A PDU arriving while DOWN returns the node to READY, not UP.
                setNodeStatus(NodeStatus.READY, message);
            } else if (token == CD_SelectToken.STARTUP_ERROR) {
                setNodeStatus(NodeStatus.SHUNNED, message);
            }
        } else {
            // Nothing leaves SHUNNED here. Any status other than the five handled is logged as an
            // error.
            if (currentNodeStatus != NodeStatus.SHUNNED) {
                logger.error(new EngineMessage("CNCE031E", currentNodeStatus.toString()));
            }

            // else ... ignore job status arrival while shunned as shunned status takes precedence
        }
    }

    //------------------------------------------------------------------------ PduMapReceiver methods

    @Override
    public void addPduMap(PduVariablesMap pduMap) throws NodeServiceException, InvalidPDUException, StatisticProcessingException {
        // Only checked when assertions are enabled; pduLUT is set in startService.
        assert this.pduLUT != null;

        /*
         * Upon the arrival of any pdu, update last pdu arrival time and set state.
         */

        lastPduArrival = System.currentTimeMillis();
        // With no polling, the last poll time is the last PDU arrival.
        this.setLastPollDateTime(new Date(lastPduArrival));
        // Every PDU counts as contact, so a DOWN node becomes READY before its processor runs.
        setState(CD_SelectToken.PDU_ARRIVAL, null);

        checkNodeName(pduMap);

        // Retrieve an appropriate PDU-specific processor and proxy to it
        CD_SelectPduProcessor pduProcessor = pduLUT.lookupProcessor(pduMap);
        pduProcessor.addPduMap(this, pduMap);
    }

    /**
     * Only while nodeName is null. If c_nodeId never arrives, every later PDU is parsed again and
     * platform and version keep updating.
     */
    private void checkNodeName(PduVariablesMap pduMap) throws InvalidPDUException {
        // If nodeName hasn't been found yet,
        //  synchronize on the entire node
        if (nodeName == null) {
            synchronized (this) {
                SnmpString snmpString;
                snmpString = (SnmpString) pduMap.get("c_nodeId");
                if (snmpString != null) {
                    nodeName = snmpString.toString();
                }
                snmpString = (SnmpString) pduMap.get("c_connectType");
                if (snmpString != null) {
                    String x = snmpString.toString();
                    // c_connectType will come down with the following format:
                    // "OS390 06.00.00 EE " i.e. <platform> <version> <type>
                    String version = "";
                    String type = "";
                    // The tokenizer splits on whitespace, so the trailing blank is ignored. "OS390
                    // 06.00.00 EE " gives platform "OS390" and nodeVersion "06.00.00 EE". Missing
                    // tokens stay "", so "OS390" alone gives nodeVersion " ".
                    StringTokenizer st = new StringTokenizer(x);
                    if (st.hasMoreTokens())
                        platform = st.nextToken();
                    if (st.hasMoreTokens())
                        version = st.nextToken();
                    if (st.hasMoreTokens())
                        type = st.nextToken();
                    this.nodeVersion = version + " " + type;
                }
            }
        }
    }

    public void heartBeatDetected(PduVariablesMap pduMap) throws InvalidPDUException {
        // The arrival time is recorded before the license check, whatever its result.
        lastHeartbeatArrival = System.currentTimeMillis();
        this.setLastPollDateTime(new Date(lastHeartbeatArrival));
        heartbeatLog.registerHeartbeat(pduMap);

        // LICENSE_ACCEPTED moves NEVER_CONTACTED or UP to READY and has no effect in DOWN.
        if (validateLicenseInformation(pduMap)) {
            setState(CD_SelectToken.LICENSE_ACCEPTED);
        } else {
            setState(CD_SelectToken.LICENSE_REJECTED);
        }
    }

    /**
     * An unchanged license is accepted without further checks. A changed one is stored first and
     * then accepted only if the node is not SHUNNED and getSlot() returns non-null.
     */
    private boolean validateLicenseInformation(PduVariablesMap pduMap) throws InvalidPDUException {
        String licenseInfo = pduMap.getLicenceInformation();

        // Assert license information exists
        if (licenseInfo == null) {
            throw new InvalidPDUException(new EngineMessage("CNCE032E"));
        }

        // Construct new server license
        ConnectServerLicense serverLicense = new ConnectServerLicense();
        serverLicense.setRawKey(licenseInfo, "OS390");

        // If new server license represents no change, assume valid; otherwise apply
        if (serverLicense.isSameLicense((ConnectServerLicense) getServerLicense())) {
            return true;
        } else {
            setServerLicense(serverLicense);
            // A new license never lifts SHUNNED through this path.
            if (getNodeStatus().equals(NodeStatus.SHUNNED)) {
                return false;
            } else {
                return (getSlot() != null);
            }
        }
    }

    //------------------------------------------------------------------------ TimerTask methods

    /**
     * Checks that PDUs have arrived within the heartbeat expiry period.
     */
    // synchronized -- touches any field accessed by setState(CD_SelectToken token)
    synchronized void validateHeartbeatDelivered() {
        if (logger.isDebug()) {
            logger.info(new EngineMessage("CNCE108I"));
        }

        /*
         * In the case the node was unable to start up and the status was never contacted, do nothing. startup exceptions
         * set the status to shunned instead.
         */
        if (getNodeStatus() == NodeStatus.NEVER_CONTACTED) {
            // lastPduArrival is 0 while never contacted, so the delta would span the whole epoch
            // and always time out. Startup failures reach SHUNNED through setState instead.
            return;
        }

        // Verify that PDUs have been received
        long currentTime = System.currentTimeMillis();
        // With a 900 s expiry the timeout is 900,000 ms. Checked every 330 s, DOWN is reported
        // between 900 and 1230 s after the last PDU.
        long pduArrivalDelta = currentTime - lastPduArrival;
        long timeout = (heartbeatExpiredSec * 1000);

        if (pduArrivalDelta > timeout) {
            // Moves UP or READY to DOWN; repeated timeouts while DOWN or SHUNNED are ignored.
            setState(CD_SelectToken.PDU_ARRIVAL_TIMEOUT, null);
        }
    }

    //------------------------------------------------------------------------ Mutators

    /**
     * Returns the C:D Host Address for this C:D Select Node Service.
     *
     * @return the C:D Host Address for this C:D Select Node Service.
     */
    public String getHostAddress() {
        return hostAddress;
    }

    /**
     * Sets the C:D Host Address for this C:D Select Node Service.
     *
     * @param hostAddress C:D Host Address for this C:D Select Node Service.
     */
    public void sethostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    /**
     * Returns this C:D Select Node Service's PDU Processor Look-Up-Table.
     * <p>
     * The C:D Select Node Service delegates processing of SNMP PDUs to various processors indicated by the look up
     * table.
     *
     * @return this C:D Select Node Service's PDU Processor Look-Up-Table.
     */
    public CD_SelectPduProcessorLUT getPduLUT() {
        return pduLUT;
    }

    /**
     * 0 until the first heartbeat.
     */
    public long getLastHeartbeatArrival() {
        return lastHeartbeatArrival;
    }

    @Override
    public ServerLicense refreshServerLicense() {
        // No new license is fetched; this returns whatever heartbeats or status PDUs last stored.
        return getServerLicense();
    }

    CD_SelectNodeAttributes getNodeAttributes() {
        return (CD_SelectNodeAttributes) na;
    }

    @Override
    public URL getUrl(String key, String hostName) {
        // Select nodes expose no URLs: null here and an empty key array below.
        return null;
    }

    @Override
    public URL getAutoLoginUrl(String key, String hostName) {
        return null;
    }

    @Override
    public String[] getUrlKeys() {
        return new String[0];
    }

    @Override
    public String getNodeName() {
        // null until a PDU carrying c_nodeId arrives or setNodeName is called.
        return this.nodeName;
    }

    /**
     * A non-null name stops checkNodeName from reading platform and version from later PDUs; null
     * restarts it.
     */
    public void setNodeName(String nn){
        this.nodeName=nn;
    }

    @Override
    public boolean isManaged() {
        // The node is monitored from its traps and not managed.
        return false;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.AbstractNodeService#isMonitored()
     */
    @Override
    public boolean isMonitored() {
        return isMonitored;
    }
}
