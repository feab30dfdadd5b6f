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
 * Node state is driven by SNMP traps arriving through addPduMap and heartBeatDetected, not by
 * polling. The polling hooks are empty and isManaged returns false.
 */
public class CD_SelectNodeService extends CDNodeService implements
		PduMapReceiver {

	private CD_SelectSnmpTrapReceivingService trapReceivingService;

	private String nodeVersion = "";

	private String nodeName = "";

	private String platform = "";

	protected CD_SelectPduProcessorLUT pduLUT;

	private HeartbeatLog heartbeatLog;

	/**
	 * Heartbeat validation timer task
	 */
	private HeartbeatValidationTask heartbeatValidationTask;

	private int heartbeatLogSize = 10;

	/**
	 * Heartbeat expiration interval in seconds (default is 15 minutes)
	 */
	private int heartbeatExpiredSec = 900;

	/**
	 * Heartbeat validation task execution period in seconds
	 */
	private int heartbeatValidationTaskPeriodSec = 60;

	private int reapingTaskPeriodSec = 300;

	/**
	 * PDU expired threshold in seconds (default is 7 days)
	 */
	private int expiredPduThresholdSec = 604800; // One week in seconds

	private int shunnedNodeTimeoutSec = 300;

	private String hostAddress;

	private long lastPduArrival;

	private long lastHeartbeatArrival;

	public CD_SelectNodeService() {
		// Null marks the node name as unknown, so checkNodeName takes the name, platform and
		// version from the next PDU that carries them.
		nodeName = null;

		recIdToEventType.put("PSED", "2"); // map Process event
		recIdToEventType.put("CEND", "14"); // map Copy End Event to standard
		// ProcessEnded
		recIdToEventType.put("CSTR", "13"); // map Copy Start event to standard
		// ProcessStarted
		recIdToEventType.put("STATUS", "5"); // map stats
	}

	// -----------------------------------------------------------------------------
	// Implementation of Abstract Base Class Methods
	// -----------------------------------------------------------------------------

	@Override
	public boolean isCanHaveFileAgents() {
		return false;

	}

	@Override
	public boolean isMonitorAssociatedFileAgents() {
		return false;
	}

	@Override
	public String getProperties() {

		CD_SelectNodeAttributes cds_na = (CD_SelectNodeAttributes) na;
		CD_SelectNodeProperties nodeProperties = new CD_SelectNodeProperties(
				this, cds_na);

		String nodePropertiesXML = nodeProperties.getProperties();

		return nodePropertiesXML;
	}

	// -----------------------------------------------------------------------------
	// Abstract Base Class Overrides
	// -----------------------------------------------------------------------------

	@Override
	public void pollingStart() {
		/* not implemented for this node */
	}

	@Override
	public void pollingEnd() {
		/* not implemented for this node */
	}

	@Override
	public void pollingUpdate() {
		/* not implemented for this node */
	}

	@Override
	public Date getLastPollDateTime() {
		return lastPollDateTime;
	}

	public int getExpiredPduThresholdSec() {
		return expiredPduThresholdSec;
	}

	// -----------------------------------------------------------------------------
	// Node Specific Methods
	// -----------------------------------------------------------------------------

	public String getServerAddress(CD_SelectNodeAttributes nodeAttributes)
			throws UnknownHostException {

		String listenerHostname = nodeAttributes.getListenerHostName();

		// A null or empty listener host name yields "", never null.
		if (listenerHostname != null && listenerHostname.length() >= 1) {
			return listenerHostname;
		}

		return "";
	}

	/**
	 * Returns the shunned node time out in milliseconds
	 * 
	 * @param factor
	 *            the factor by which to multiply the shunned node timeout
	 * @return the timeout multiplied by the factor
	 * @throws RuntimeException
	 *             if factor < 1
	 */
	public long getShunnedNodeTimeoutMS(int factor) {
		// The product is computed in int before widening to long. With the 3600-second cap it
		// overflows once factor exceeds 596, since 3,600,000 × 597 > 2,147,483,647.
		if (factor < 1) {
			throw new RuntimeException(new EngineMessage("CNCE025E")
					.getMessage());
		}
		return shunnedNodeTimeoutSec * 1000 * factor;
	}

	// -----------------------------------------------------------------------------
	// Monitored Node Methods
	// -----------------------------------------------------------------------------

	@Override
	public String getNodeOSType() {
		// platform stays empty until a PDU with c_connectType is parsed, so "SELECT" is reported
		// until then.
		if (platform.equals(""))
			return "SELECT";
		else
			return platform;
	}

	// -----------------------------------------------------------------------------
	// Base Class Overrides Specifically to Support Monitored Nodes
	// -----------------------------------------------------------------------------

	@Override
	public String getNodeVersion() {
		return nodeVersion;
	}

	@Override
	public void startService(String serviceDef) throws Exception {

		CD_SelectNodeAttributes nodeAttributes = (CD_SelectNodeAttributes) parseConfigXML(serviceDef);

		na = nodeAttributes;

		na.setASelect(true);

		initTracing();

		logger.info(new EngineMessage("CNCE105I", getServiceId()));

		super.startService(serviceDef);

		// Initialize node variables
		initializeState(nodeAttributes);

		// Decode Record Groups
		pduLUT = new CD_SelectPduProcessorLUT();

		// Create Trap receiver
		trapReceivingService = new CD_SelectSnmpTrapReceivingService();

		// If the trap receiver cannot be configured, the node gets STARTUP_ERROR instead of
		// NEVER_CONTACTED. That moves a NEVER_CONTACTED, UP, READY or DOWN node to SHUNNED.
		try {
			TrapProcessor trapProcessor = trapReceivingService
					.initialize(nodeAttributes);
			trapProcessor.setPduMapReceiver(this);

			// put Node to NEVER_CONTACTED state
			setNodeStatus(NodeStatus.NEVER_CONTACTED, new EngineMessage(
					0, "CCNS041I", getNodeId()));

		} catch (ConfigurationException e) {

			// put node into the SHUNNED state
			setState(CD_SelectToken.STARTUP_ERROR, new EngineMessage(
					1, "CNCE001E", nodeAttributes
							.getListenerHostName(), nodeAttributes
							.getListenerPort()
							+ ""));

		}
	}

	@Override
	public boolean updateService(String xml) throws Exception {

		// The new definition is not applied. The return value only reports whether the node is
		// currently PAUSED.
		boolean paused = NodeStatus.PAUSED == this.getNodeStatus();

		return paused;
	}

	@Override
	protected void stopService() {
		logger.info(new EngineMessage("CNCE106I", getServiceId()));

		// call the base class to stop any running tasks
		super.stopService();

		if (null != trapReceivingService) {
			trapReceivingService.stop();
		}

		// The field is cleared so that a later startTasks reports STARTUP_ERROR instead of
		// restarting a stopped receiver.
		trapReceivingService = null;
	}

	@Override
	public void stopNode(String options) throws NodeServiceException {

	}

	@Override
	protected NodeAttributes parseConfigXML(String serviceDef)
			throws ConfigurationException {
		XMLService xmlService = SCCAgentContext.getXmlService();
		if (null == xmlService) {
			throw new ConfigurationException(new EngineMessage("CNCE026E"));
		}
		CD_SelectNodeAttributes results = null;
		try {
			results = (CD_SelectNodeAttributes) xmlService.unmarshalService(
					serviceDef, CD_SelectNodeAttributes.class);
		} catch (XMLMarshalException e) {
		}
		// An unmarshalling exception is swallowed and surfaces here as the null-result error,
		// whose message includes the whole service definition.
		if (null == results) {
			throw new ConfigurationException(new EngineMessage("CNCE027E",
					serviceDef));
		}

		// Update time zone
		if (results.getTimeZoneId() != null)
			results.setTimeZoneId(results.getTimeZoneId());

		return results;
	}

	private void logNodeConfiguration() {

		StringBuffer sb = new StringBuffer();

		sb.append("Node Configuration for C:D Select Node '"
				+ getServiceId()
				+ "'");
		sb.append("; Heartbeat Log Size (heartbeatLogSize): "
				+ heartbeatLogSize);
		sb.append("; Heartbeat Expired Sec (heartbeatExpiredSec): "
				+ heartbeatExpiredSec);
		sb.append("; Shunned Node Timeout Sec (shunnedNodeTimeoutSec): "
				+ shunnedNodeTimeoutSec);
		sb
				.append("; Heartbeat Validation Task Period Sec (heartbeatValidationTaskPeriodSec): "
						+ heartbeatValidationTaskPeriodSec);
		sb.append("; Reaping Task Period Sec (reapingTaskPeriodSec): "
				+ reapingTaskPeriodSec);
		sb.append("; Expired PDU Threshold Sec (expiredPduThresholdSec): "
				+ expiredPduThresholdSec);
		sb.append("; C:D Select Host Address (ceHostAddress): " + hostAddress);

		logger.info(sb.toString());
	}

	/**
	 * Initialize the node into ready state by initializing all stateful fields
	 * 
	 * @param nodeAttributes
	 *            configuration attributes
	 */
	private void initializeState(CD_SelectNodeAttributes nodeAttributes) {

		// set the version to something
		// clear state
		nodeVersion = "TBD";
		lastPduArrival = 0L;
		lastHeartbeatArrival = 0L;

		heartbeatLogSize = 10;
		heartbeatLog = new HeartbeatLog(heartbeatLogSize);

		// initialize times
		heartbeatExpiredSec = nodeAttributes.getHeartbeatExpiredSec();

		// Enforce a minimum heartbeat interval of 330 seconds (5 minutes + 30
		// seconds).

		if (heartbeatExpiredSec < 330) {
			heartbeatExpiredSec = 330;
			logger
					.info("Specified Heartbeat Interval for Sterling Connect:Direct Select was less than 300 seconds"
							+ " so it is changed" + "to  "
							+ heartbeatExpiredSec + " seconds.");
		}

		// The shunned timeout follows the heartbeat expiry but is capped at 3600. A value of 900
		// stays 900, and 7200 becomes 3600.
		shunnedNodeTimeoutSec = heartbeatExpiredSec;

		if (shunnedNodeTimeoutSec > 3600) {
			logger.info(new EngineMessage("CNCE107I", Integer
					.toString(3600)));
			shunnedNodeTimeoutSec = 3600;
		}

		// Initialize heartbeat validation task period
		heartbeatValidationTaskPeriodSec = 330;

		// Initialize Reaping timer task period
		reapingTaskPeriodSec = 330;

		// Initialize expired PDU threshold to one week
		expiredPduThresholdSec = 604800;

		// Initialize host address for Heartbeat processing
		hostAddress = nodeAttributes.getHostName();

		if (logger.isDebug()) {
			logNodeConfiguration();
		}
	}

	/**
	 * Called by node service 'start' method to start any tasks that are used by
	 * the node
	 * 
	 */
	@Override
	public void startTasks() {
		try {
			// Start the trap receiving service; fail if it was not created
			if (trapReceivingService == null) {
				throw new SnmpStartupException("Error on startup");
			} else {
				trapReceivingService.start();
			}

			// setup heartbeat validation timer task
			long heartbeatValidationTaskPeriodMS = heartbeatValidationTaskPeriodSec * 1000;

			heartbeatValidationTask = new HeartbeatValidationTask(this);
			scheduleTask(heartbeatValidationTask,
					heartbeatValidationTaskPeriodMS,
					heartbeatValidationTaskPeriodMS);

		} catch (SnmpStartupException e) {
			// na can still be null here, in which case both message fields fall back to "NA".
			String port = na == null ? "NA" : Integer
					.toString(((CD_SelectNodeAttributes) na).getListenerPort());
			String hostname = na == null ? "NA"
					: ((CD_SelectNodeAttributes) na).getListenerHostName();
			Message errmsg = new EngineMessage(1, "CNCE001E",
					hostname, port);
			setState(CD_SelectToken.STARTUP_ERROR, errmsg);
		}

	}

	/**
	 * Called by node service 'stop' method to stop any tasks that are used by
	 * the node
	 * 
	 */
	@Override
	public void stopTasks() {

		if (trapReceivingService != null) {
			trapReceivingService.stop();
			trapReceivingService = null;
		}

		// Call the base class to stop any scheduled tasks
		super.stopTasks();
	}

	@Override
	public void signOn() throws NodeServiceException, FailedLoginException {
	}

	@Override
	public void signOff() {
	}

	// -----------------------------------------------------------------------------
	// Getters and Setters
	// -----------------------------------------------------------------------------

	public CD_SelectSnmpTrapReceivingService getTrapReceivingService() {
		return trapReceivingService;
	}

	/**
	 * Sets a new state for the node
	 * 
	 * @param token
	 *            the state token
	 */
	public synchronized void setState(CD_SelectToken token) {
		setState(token, null);
	}

	/**
	 * Sets a new state for the node
	 * 
	 * @param token
	 *            the state token
	 * @param message
	 *            the status message, may be null
	 */
	public synchronized void setState(CD_SelectToken token, Message message) {

		// This is the transition table. SHUNNED has no exits, so only a restart leaves it. Tokens
		// not listed for a state are ignored. A status not handled here, such as PAUSED, is only
		// logged.
		NodeStatus currentNodeStatus = this.getNodeStatus();

		if (logger.isDebug()) {
			logger.debug("Setting new state with token " + token
					+ " while in state " + currentNodeStatus + "");
		}

		if (currentNodeStatus == NodeStatus.NEVER_CONTACTED) {

			// If a NEVER_CONTACTED node receives a heartbeat we want to bypass
			// the UP state and go directly to READY
			if (token == CD_SelectToken.LICENSE_ACCEPTED) {
				setNodeStatus(NodeStatus.READY, message);

			} else if (token == CD_SelectToken.PDU_ARRIVAL) {
				setNodeStatus(NodeStatus.UP, message);

			} else if (token == CD_SelectToken.LICENSE_REJECTED) {
				setNodeStatus(NodeStatus.SHUNNED, message);
			} else if (token == CD_SelectToken.STARTUP_ERROR) {
				setNodeStatus(NodeStatus.SHUNNED, message);

				// ---------------------------------------------------------------------------------------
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

			// ---------------------------------------------------------------------------------------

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

			// ---------------------------------------------------------------------------------------

		} else if (currentNodeStatus == NodeStatus.DOWN) {

			if (token == CD_SelectToken.LICENSE_REJECTED) {
				setNodeStatus(NodeStatus.SHUNNED, message);

			} else if (token == CD_SelectToken.PDU_ARRIVAL) {
				// A PDU returns a DOWN node straight to READY, not to UP.
				setNodeStatus(NodeStatus.READY, message);
			} else if (token == CD_SelectToken.STARTUP_ERROR) {
				setNodeStatus(NodeStatus.SHUNNED, message);
			}

			// ---------------------------------------------------------------------------------------

		} else if (currentNodeStatus == NodeStatus.SHUNNED) {

			// ---------------------------------------------------------------------------------------

		} else {
			// Invalid state
			logger.error(new EngineMessage("CNCE031E", currentNodeStatus
					.toString()));
		}

	}

	/**
	 * Processes PDU map by validating the information and then stores the data
	 * in the appropriate stores.
	 * 
	 * @param pduMap
	 *            PduVariablesMap that describes the PDU
	 * 
	 * @throws NodeServiceException
	 *             if an error occurs
	 */
	@Override
	public void addPduMap(PduVariablesMap pduMap) throws NodeServiceException,
			InvalidPDUException, StatisticProcessingException {

		// This is only checked with assertions enabled. pduLUT is created in startService, so PDUs
		// must not arrive before that.
		assert pduLUT != null;

		// If we received data we are UP...
		lastPduArrival = System.currentTimeMillis();
		setLastPollDateTime(new Date(lastPduArrival));
		// The state changes before the processor runs, so a PDU whose processing later throws
		// still counts as an arrival.
		setState(CD_SelectToken.PDU_ARRIVAL, null);

		// take node name, platform and version from the PDU if not yet known
		checkNodeName(pduMap);

		// lookup and execute the processor for the specific trap
		CD_SelectPduProcessor pduProcessor = pduLUT.lookupProcessor(pduMap);
		pduProcessor.addPduMap(this, pduMap);

	}

	private void checkNodeName(PduVariablesMap pduMap)
			throws InvalidPDUException {
		// Only PDUs seen while the name is unknown set platform and version. A PDU without
		// c_nodeId leaves nodeName null, so the next PDU parses them again.
		if (nodeName == null) {
			synchronized (this) {

				SnmpString snmpString = (SnmpString) pduMap.get("c_nodeId");
				if (snmpString != null)
					nodeName = snmpString.toString();

				snmpString = (SnmpString) pduMap.get("c_connectType");
				if (snmpString != null) {
					String x = snmpString.toString();

					/*
					 * C:D for Windows x = node1.example 550 3.0
					 * WINDOWS
					 * 
					 * 
					 * C:D for OS/400 Bld 1.3.02.07L-400 UNKNOWN (MS) AS400
					 * OS400V5R4M0 CDNODE
					 * 
					 * C:D for UNIX x= ce 4.3.00 HOST
					 */
					String type = "";
					String version = "";
					// Tokens are platform, version and type, in that order. "ce 4.3.00 HOST" gives
					// platform "ce" and nodeVersion "4.3.00 HOST". A missing type leaves a
					// trailing space, as in "4.3.00 ".
					StringTokenizer st = new StringTokenizer(x);
					if (st.hasMoreTokens())
						platform = st.nextToken(); // save the platform type
					if (st.hasMoreTokens())
						version = st.nextToken();
					if (st.hasMoreTokens())
						type = st.nextToken();

					nodeVersion = version + " " + type;
				}
			}
		}
	}

	public void heartBeatDetected(PduVariablesMap pduMap)
			throws InvalidPDUException {

		// If we received data we are UP at least...
		lastHeartbeatArrival = System.currentTimeMillis();
		// Heartbeats update only lastHeartbeatArrival. The timeout in validateHeartbeatDelivered
		// uses lastPduArrival, which this does not touch.
		setLastPollDateTime(new Date(lastHeartbeatArrival));

		// log the heartbeat
		heartbeatLog.registerHeartbeat(pduMap);

		// Acceptance moves a NEVER_CONTACTED or UP node to READY; rejection shuns any node not
		// already shunned.
		if (validateLicenseInformation(pduMap)) {
			setState(CD_SelectToken.LICENSE_ACCEPTED);
		} else {
			setState(CD_SelectToken.LICENSE_REJECTED);
		}
	}

	private boolean validateLicenseInformation(PduVariablesMap pduMap)
			throws InvalidPDUException {

		String licenseInfo = pduMap.getLicenceInformation();

		// Check to see if key exists in pdu
		if (licenseInfo == null) {
			throw new InvalidPDUException(new EngineMessage("CNCE032E"));
		}

		ConnectServerLicense serverLicense = new ConnectServerLicense();
		serverLicense.setRawKey(licenseInfo, "OS390");

		// Compare license info key with current
		if (serverLicense.isSameLicense((ConnectServerLicense) getServerLicense())) {
			return true;
		}

		// Reset the node's license with the one we got from the node
		setServerLicense(serverLicense);

		if (getNodeStatus().equals(NodeStatus.SHUNNED))
			return false;

		// accepted only if the node is mapped to a license slot
		if (getSlot() != null)
			return true;
		else
			return false;

	}

	/**
	 * Called by the heartbeat validation task. A NEVER_CONTACTED node is skipped because
	 * lastPduArrival is still 0 and every check would time out.
	 */
	synchronized void validateHeartbeatDelivered() {

		if (logger.isDebug()) {
			logger.info(new EngineMessage("CNCE108I"));

		}

		if (getNodeStatus() == NodeStatus.NEVER_CONTACTED) {
			return;
		}

		// Get the current time in milliseconds
		long currentTime = System.currentTimeMillis();

		// Time since the last PDU arrived
		long pduArrivalDelta = currentTime - lastPduArrival;

		// The multiplication is done in int. For example, 900 seconds gives 900000 ms, and values
		// above 2,147,483 seconds would overflow.
		long timeout = heartbeatExpiredSec * 1000;

		if (pduArrivalDelta > timeout) {
			// No PDU delivered in the expiry interval, report a PDU arrival
			// timeout
			setState(CD_SelectToken.PDU_ARRIVAL_TIMEOUT, null);
		}
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public void sethostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public CD_SelectPduProcessorLUT getPduLUT() {
		return pduLUT;
	}

	public long getLastHeartbeatArrival() {
		return lastHeartbeatArrival;
	}

	@Override
	public ServerLicense refreshServerLicense() {
		return getServerLicense();
	}

	CD_SelectNodeAttributes getNodeAttributes() {
		return (CD_SelectNodeAttributes) na;
	}

	@Override
	public URL getUrl(String key, String hostName) {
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
		return nodeName;
	}

	/**
	 * @param nn
	 *            nodeName
	 */

	public void setNodeName(String nn) {
		nodeName = nn;
	}

	@Override
	public boolean isManaged() {
		return false;
	}

	@Override
	public boolean isMonitored() {
		return isMonitored;
	}

	

}
