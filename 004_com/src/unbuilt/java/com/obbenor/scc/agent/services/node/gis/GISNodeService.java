/*
 * Monitors one remote node for the agent. Sign-on requests consolidated status, info, license and
 * the process-name list through gisUtil, then probes the node's database. startTasks schedules the
 * polling tasks and starts a one-thread consumer that broadcasts queued notification batches.
 * Every remote request runs through the synchronized getResults, which also records the host and
 * ports it used. Process queue data is updated from incoming statistic notifications, and a static
 * event-code map is loaded once from the config directory. startService must run before
 * startTasks, because it builds na, the batch queue and the trackers those tasks use.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.ibm.msg.client.jms.JmsFactoryFactory;
import com.ibm.msg.client.jms.JmsTopicConnectionFactory;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.NodeServiceConstants;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.GISServerLicense;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.management.Notification;
import javax.security.auth.login.FailedLoginException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GISNodeService extends NodeService implements GISNodeServiceMBean {
	
	// System Property used to tell if metrics logging should be done
	private static final String SI_METRICS = "SI_METRICS";
	/**
	 * Read once by the static block below; it also decides whether timing and queue-size details
	 * are logged throughout this class.
	 */
	protected static boolean logMetrics = false;

	// System Property used to tell if optimization logic should be used
	// Default is false
	private static final String SI_OPTIMIZED = "SI_OPT";
	/**
	 * Only passed to the BpTracker constructor in startService, so a value read at class load
	 * applies to every instance.
	 */
	private static boolean isOptimized = false;

	static {
		// Both flags are settled once when the class loads, so changing a system property later
		// has no effect on services already running or started afterwards.
		logMetrics = false;
		// The value must equal "true" ignoring case, so "TRUE" turns metrics on while "yes", an
		// empty value or an absent property leaves them off.
		if (System.getProperty(SI_METRICS) != null && System.getProperty(SI_METRICS).equalsIgnoreCase("true")) {
			logMetrics = true;
		}
		isOptimized = false;
		if (System.getProperty(SI_OPTIMIZED) != null && System.getProperty(SI_OPTIMIZED).equalsIgnoreCase("true")) {
			isOptimized = true;
		}
	}

	/**
	 * Created in startScheduler and used by the three history tasks. stopTasks cancels it, and a
	 * cancelled Timer takes no new tasks, so startScheduler must build a fresh one before
	 * startTasks runs again.
	 */
	public Timer dataTaskScheduler;
	protected CheckPointGIS checkPoint;
	/**
	 * A high-water mark that only grows; the setter ignores values that are not larger.
	 */
	private int maxStatRecordsInOneChunk = 0;
	/**
	 * Both flags stay false until testAndSetFgEventTableAndOracleDB runs during signOn.
	 */
	private boolean isOracleDB = false;
	private boolean isFgEventTable = false;
	/**
	 * These hold "Unknown" until setConsolidatedStatus and setInfo fill them from the node's
	 * replies.
	 */
	private String nodeName = "Unknown";
	private String nodeOSType = "Unknown";
	private String nodeVersion = "Unknown";
	/**
	 * Null until the first getResults call returns. After that they hold the host and ports
	 * reported by that reply and are used to build URLs and getConnectionParms.
	 */
	private String hostUsed = null;
	private String hostPortUsed = null;
	private String dashboardPortUsed = null;

	/**
	 * The setters replace these maps whole, and the getters hand out the same instance rather than
	 * a copy.
	 */
	private Map adapterStatusMap = new HashMap();
	private Map adapterPerimeterServerMap = new HashMap();
	private Map perimeterServersMap = new HashMap();
	/**
	 * Values are the strings "true" or "false"; setNodesDownInListNodeStatusMap turns every entry
	 * to "false".
	 */
	private Map<String,String> listNodeStatusMap = new HashMap<String,String>();

	private GISUtil gisUtil = new GISUtil();

	/**
	 * Created in startService and replaced with an empty instance when a CCTR034E status
	 * notification arrives, so it is null before startService.
	 */
	private ProcessQueueData processQueueData;

	private BpTracker bpTracker;

	private BpList bpList;

	/**
	 * Guarded by its own monitor; readers get a copy from getConsolidatedStatus.
	 */
	protected Map consolidatedStatus = new HashMap();

	// stores the mapping of event codes to isError flag, eventType, and msgElements for quick retrieval.
	private static volatile Map<String,FgEventCodeInfo> eventCodeInfoMap;

	/**
	 * Bounded by the configured batch event queue depth. Producers block in put when it is full,
	 * and the single worker polls from it.
	 */
	private BlockingQueue<NotificationBatch> notificationBatches;
	/**
	 * Runs one worker looping in processNotificationBatches; stopTasks shuts it down and sets it
	 * to null.
	 */
	protected ExecutorService executorService;

	public boolean isOracleDB() {
		return isOracleDB;
	}

	public boolean isFgEventTable() {
		return isFgEventTable;
	}

	/**
	 * Returns null both before the map has been loaded and for a code the map doesn't hold.
	 */
	protected static FgEventCodeInfo getEventCodeInfo(String code) {
		if (eventCodeInfoMap == null) return null;
		return eventCodeInfoMap.get(code);
	}

	/**
	 * Passed into every gisUtil request and replaced by the mode the reply reports, so each
	 * request starts in the mode the previous one ended with.
	 */
	private boolean syncSoap = true;



	public ProcessQueueData getProcessQueueData() {
		return processQueueData;
	}

	/**
	 * Removes the entry keyed by name, id and origin node. When no entry existed, nothing else
	 * happens. When completed is true, a statistic notification is built and broadcast only if it
	 * was logged to the database. A command event is generated for any removed entry, completed or
	 * not.
	 */
	public void clearProcessQueueData(String name, String id, String origNode, boolean completed) {
		ProcessInfo procInfo = (ProcessInfo) processQueueData.remove(name, id, origNode);
		if (procInfo != null) {
			EngineMessage message = new EngineMessage("CGIS016I", name, id, getLoginID(), Boolean.toString(completed));
			if (completed) {
				// need to create this event as a StatisticEvent so it will be broadcasted
				// to get notifications processed in the same manner
				NodeNotification notification = new StatisticNotification(this, "4", name, id, "CGIS016I", message.getMessage(), "0");
				notification.setOrigNode(origNode);
				notification.setLocalNode(procInfo.getLocalNode());
				notification.setRemoteNode(procInfo.getRemoteNode());
				notification.setSubmitterId(procInfo.getSubmitter());
				doEventPreProcessing(notification);
				if (logger.isDebug()) {
					logger.debug("Attempting to log notification: " + notification);
				}
				// Broadcasting only after a successful database write keeps listeners from seeing
				// an event the database doesn't hold.
				if (logEventToDB(logger, notification)) {
					logger.debug("  logged successfully so broadcasting it");
					broadcast(notification);
				} else {
					logger.debug("  log failed, so NOT broadcasting it");
				}
			}
			// Reached for both completed and not completed removals, but only when an entry was
			// actually removed.
			generateNodeCommandEvent(message, id, getLoginID(), name);
		}
	}


	public int getNodeType() {
		// This constant is also passed as the node type to each ProcessQueueData this service
		// creates.
		return 3;
	}

	/**
	 * These accessors read from na, which is null until startService parses the config XML, and
	 * which updateService may replace later.
	 */
	public boolean isMonitorBPs() {
		return na.isMonitorBPs();
	}

	public boolean isMonitorFG() {
		return na.isMonitorFG();
	}

	public boolean isCanMonitorFG() {
		// Matches on the lower-cased version text. nodeVersion holds "Unknown" until setInfo runs,
		// so this is false before sign-on.
		return (nodeVersion.toLowerCase().contains("filegateway"));
	}

	public boolean isMonitorAdapters() {
		return na.isMonitorAdapters();
	}

	public String getHostName() {
		return na.getHostName();
	}

	public int getBatchEventQueueDepth() {
		return na.getBatchEventQueueDepth();
	}

	public String getProtocol() {
		return na.getProtocol();
	}

	public String getProtocolList() {
		return na.getProtocolList();
	}

	public String getPort() {
		return na.getGisPort();
	}

	public String getDashboardPort() {
		return na.getDashBoardPort();
	}

	// This value is the name of the node on the App Server, pulled from the consolidated status.
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * These setters are called from setConsolidatedStatus and setInfo as each reply is parsed.
	 */
	protected void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeOSType() {
		return nodeOSType;
	}

	protected void setNodeOSType(String nodeOSType) {
		this.nodeOSType = nodeOSType;
	}

	public String getNodeVersion() {
		return nodeVersion;
	}

	protected void setNodeVersion(String nodeVersion) {
		this.nodeVersion = nodeVersion;
	}

	public String getUserId() {
		return na.getUserId();
	}

	public char[] getPassword() {
		return na.getPassword();
	}

	/**
	 * Returns a URL object containing the autologin request, or null if an error occurs.
	 */
	public URL getAutoLoginUrl(String key, String hostName) {
		// Two URL shapes are built. The "monitorFG" key gives a direct link to the node's
		// dashboard port, or null when that monitoring is off. Any other key gives a redirect
		// through the agent's servlet container, with the encoded target plus the user id and the
		// encrypted password as parameters. Any exception is logged and null is returned, because
		// url is only assigned once the whole string is built.
		URL url = null;
		String encodedEncrypted = null;
		try {
			if (key!=null && key.equals("monitorFG")) {
				if (na.isMonitorFG())
					url = new URL(((getProtocol().equalsIgnoreCase("https") ? "https" : "http")+"://"+hostUsed+":"+(dashboardPortUsed)+"/filegateway"));
				else
					return null;
			} else {
				String urlStr = SCCAgentContext.getServletContainer().getBaseUrlWithHost(hostName);
				StringBuffer urlSb = new StringBuffer();
				urlSb.append(urlStr);

				// Any protocol other than "https", ignoring case, falls back to plain http:
				// "HTTPS" gives "https", while "ftp" gives "http".
				String protocol = (getProtocol().equalsIgnoreCase("https")) ? "https" : "http";
				urlSb.append("/redirect?url=");
				urlSb.append(URLEncoder.encode(protocol+"://"+hostUsed+":"+(dashboardPortUsed)+"/dashboard/portal" , "UTF8"));
				urlSb.append("&action=JLoginUser&username=");
				urlSb.append(this.getUserId()+"&password=");
				// The char array password is turned into a String and passed through the
				// access-control MBean's encryptEncodeString before being appended.
				String encPass = SCCAgentContext.getAccessControlMBean().encryptEncodeString(String.valueOf(this.getPassword()), true);
				urlSb.append(encPass);
				url = new URL(urlSb.toString());
			}
		} catch(Exception ex) {
			logger.error(this.getNodeId()+": "+"Unable to generate URL.  Key="+key, ex);
		}
		return url;
	}

	public String getConnectionParms() {
		// Joins the values recorded by the last getResults call, for example "h1,5080,8080", or
		// "null,null,null" before any request has returned.
		return hostUsed+","+hostPortUsed+","+dashboardPortUsed;
	}

	/**
	 * Returns a description of each field being 
	 * monitored and whether or not it is enabled in the agent
	 */
	public String getProperties() throws NodeServiceException {
		return new GISNodeProperties(this).getProperties();
	}

	/**
	 * Sends the list command and turns each "BpName" record into a BpInfo with id, name and type.
	 * The new BpList replaces the old one only after every record has been added, so getBpList
	 * never returns a partly filled list.
	 */
	protected void getBpListFromServer() throws FailedLoginException, NodeServiceException {
		String bpListRequest = GetCommand.getListBPNamesCommand();
		Document results = getResults(bpListRequest);
		List bpNameRecordsList = RecordBuilder.buildList("BpName", results) ;
		BpList newBpList = new BpList();
		for (int i=0; i < bpNameRecordsList.size(); i++) {
			BpNameRecord bpNameRecord = (BpNameRecord) bpNameRecordsList.get(i);
			BpInfo bpInfo = new BpInfo(bpNameRecord.getBpId(), bpNameRecord.getBpName());
			bpInfo.setBpType(bpNameRecord.getBpType());
			newBpList.addBpInfo(bpInfo);
		}
		setBpList(newBpList);
	}

	private void setBpList(BpList bpList) {
		this.bpList = bpList;
	}

	/**
	 * This method should be called with caution since it initiates a request to the node to get an updated
	 * list of business processes.  If this is called too frequently, it could "flood" the server with requests.
	 */
	public String[] getBpListNamesFromServer() throws FailedLoginException, NodeServiceException {
		getBpListFromServer();
		return getBpListNames();
	}

	public BpList getBpList() {
		return bpList;
	}

	/**
	 * Returns the names from the saved BpList object.  Calling this method does
	 * not initiate a request to the server, which is why the "FromServer" suffix is
	 * NOT used here.
	 */
	public String[] getBpListNames() {
		BpList bpl = getBpList();
		// Null until the first successful fetch. isWorkflowMonitored treats null as an empty list
		// of names.
		if (bpl == null) {
			return null;
		}

		BpInfo[] bi = bpl.getBpInfos(); 
		String[] s = new String[bi.length];
		for (int i = 0; i < bi.length; i++) {
			s[i] = bi[i].getBpName();
		}
		return s;
	}

	public long getBpListLastRefreshDate() {
		BpList bpl = getBpList();
		// With no list yet, the current time is returned, so the value reads as fresh although
		// nothing has been fetched.
		if (bpl == null) {
			return System.currentTimeMillis();
		}
		return getBpList().getLastRefreshDate();
	}

	public String getBpExclusionList() {
		return na.getBpsExcluded();
	}

	public List<ProcessDataInfo> getProcessDataInfoList() {
		// The cast holds because parseConfigXML always builds GISNodeAttributes.
		return ((GISNodeAttributes)na).getProcessDataInfoList();
	}

	/**
	 * GIS Specific.
	 * This service can be called on demand from the UI to force an update
	 * of the server LicenseKey.
	 */
	public ServerLicense refreshServerLicense() {
		// Errors from setInfo are only logged, so the caller gets whatever license is stored,
		// possibly the one from an earlier refresh.
		try {
			setInfo();
		} catch (Exception e) {
			logger.error("Exception occurred attempting to refreshServerLicense", e);
		}
		ServerLicense license = getServerLicense();
		return license;
	}

	/**
	 * Runs in three remote stages: info, then license, then the process-name list. The stop flag
	 * is checked between stages, so a stop request ends the method before the next request is
	 * sent. The method is synchronized with getResults on this service.
	 */
	protected synchronized void setInfo() throws NodeServiceException, FailedLoginException {

		// Don't attempt this if we are stopping scheduled tasks.
		if (isStopTasksRequested()) {
			return;
		}

		// getInfo substitutes a default document when the request fails, so a failing info request
		// does not stop the license stage.
		Document results = getInfo();

		// The environment info is part of the same info command XML
		String resultsString = null;
		try {
			// The serialized info is kept as the license environment further down.
			resultsString = XMLUtil.documentToString(results);
		} catch (IOException e) {
			EngineMessage em = new EngineMessage("CGIS022E");
			setNodeMessage(em);
			throw new NodeServiceException(em, e);
		}
		CachedXPathHelper xpathHelper = new CachedXPathHelper(results);

		setNodeOSType(xpathHelper.getStringVal("/info/osType"));

		// When SI_VERSION is blank, the label, version and build arrays are joined index by index.
		// For example, labels [A,B], versions [1] and builds [10,20] give "A, 1, 10; B, 20". With
		// no labels the version becomes "".
		String version = xpathHelper.getStringVal("/info/SI_VERSION");
		if (version == null || version.trim().length() == 0) {
			// Then generate the version from the product label, version and build number elements
			String[] productLabel = xpathHelper.getStringArray("/info/PRODUCT_LABEL");
			String[] licensedProductVersion = xpathHelper.getStringArray("/info/LIC_PROD_VER");
			String[] buildNumber = xpathHelper.getStringArray("/info/BUILD_NUMBER");

			version = "";
			for (int i = 0; i < productLabel.length; i++) {
				if (i != 0) {
					version += "; ";
				}
				version += productLabel[i];
				if (i < licensedProductVersion.length) {
					version += ", " + licensedProductVersion[i];
				}
				if (i < buildNumber.length) {
					version += ", " + buildNumber[i];
				}
			}
		}
		setNodeVersion(version);

		// The offset is applied only when the server value isn't ignored and the element parses as
		// an integer.
		if (!na.isIgnoreServerProvidedTZ()) {
			Integer offsetSeconds = xpathHelper.getInteger("/info/timezoneOffset");
			if (offsetSeconds != null) {
				setUtcDeltaSecs(offsetSeconds);
			}
		}

		// If we get this far and haven't yet done the "getlicense", bail out at this time
		if (isStopTasksRequested()) {
			return;
		}

		String licenseRequest = GetCommand.getLicenseCommand();
		// The license reply is serialized and passed, with the OS type from the info stage, as the
		// raw key of a new license object.
		Document licenseResults = getResults(licenseRequest);
		String licenseResultsString = null;
		try {
			licenseResultsString = XMLUtil.documentToString(licenseResults);
		} catch (IOException e) {
			EngineMessage em = new EngineMessage("CGIS022E");
			setNodeMessage(em);
			throw new NodeServiceException(em, e);
		}

		// Set license info
		ServerLicense license = new GISServerLicense();
		license.setRawKey(licenseResultsString, getNodeOSType());
		license.setEnvironment(resultsString);
		// The slot size is set to 1 whenever a license is stored.
		setSlotSize(1);

		// Set license for applicable node
		setServerLicense(license);

		// If we don't yet need to do the "getBpList()", bail out at this time
		if (isStopTasksRequested()) {
			return;
		}

		// Refreshing the process-name list is the last stage, so a stop requested after the
		// license stage skips it.
		getBpListFromServer();
	}

	/**
	 * Any exception from the request, including a failed login, is replaced by a small default
	 * document with SI_VERSION "unknown". If even that fails to parse, null is returned.
	 */
	protected synchronized Document getInfo() throws NodeServiceException, FailedLoginException {
		String infoRequest = GetCommand.getInfoCommand();
		Document results = null;
		try {
			results = getResults(infoRequest);
		} catch (Exception e) {
			// Just default values when information not retrieved.
			String temp = "<info><SI_VERSION>unknown</SI_VERSION><environment>unknown</environment></info>";
			try {
				results = XMLUtil.getDocument(temp);
			} catch (ComponentException ce) {
				// Ignored; it'll just result in unknown values for some fields.
			}
		}
		return results;
	}

	/**
	 * Reads the first AppServer node and location by XPath. If no node is found, it falls back to
	 * pulling "node" and "location" elements out of the serialized reply. Either path fills the
	 * "node", "location", "nodes" and "locations" keys and sets nodeName.
	 */
	protected synchronized void setConsolidatedStatus() throws NodeServiceException, FailedLoginException {
		String req = GetCommand.getConsolidatedStatusCommand();
		Document results = getResults(req);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(results);
		// Writes happen under the map's lock, so a copy taken by getConsolidatedStatus never mixes
		// two updates. Keys are only put, never removed, so a key a later call doesn't set keeps
		// its earlier value.
		synchronized (consolidatedStatus) {
			String nodename = xpathHelper.getStringVal("SystemStatus/AppServer/node");
			String loc = xpathHelper.getStringVal("SystemStatus/AppServer/location");
			if (nodename == null || nodename.trim().length() == 0) {
				// Fall back to extracting the elements from the response text
				logger.info("Didn't get the nodename from consolidatedstatus response the original way...");
				String resp = null;
				try {
					resp = XMLUtil.documentToString(results);
				} catch (IOException e) {
					logger.warn("Error creating String out of document returned for consolidated status request: " + e.getMessage());
					// If serialization fails, the exception text becomes the text searched. It
					// normally holds no node element, which leads to the "Unknown" branch.
					resp = e.getMessage();
				}
				List<String> nodeNames = XMLUtil.extractElements("node", resp);
				List<String> locs = XMLUtil.extractElements("location", resp);
				if (nodeNames.size() > 0) {
					nodename = nodeNames.get(0);
					consolidatedStatus.put("node", nodename);
					consolidatedStatus.put("nodes", nodeNames);
					setNodeName(nodename);
					if (locs.size() > 0) {
						loc = locs.get(0);
						consolidatedStatus.put("location", loc);
						consolidatedStatus.put("locations", locs);
					}
				} else {
					// When no node element exists at all, the node name becomes "Unknown", and a
					// warning is logged with both the request and the response.
					String msg = MessageUtil.formatMessage("CGIS025E", req, resp);
					logger.warn(msg);
					setNodeName("Unknown");
					consolidatedStatus.put("node", "Unknown");
				}
			} else {
				consolidatedStatus.put("node", nodename);
				consolidatedStatus.put("location", loc);
				setNodeName(nodename);
				// The list keys keep every AppServer entry, while "node" and "location" hold only
				// the first.
				List<String> nodeNames = xpathHelper.getListStringValues("SystemStatus/AppServer/node");
				List<String> locs = xpathHelper.getListStringValues("SystemStatus/AppServer/location");
				consolidatedStatus.put("nodes", nodeNames);
				consolidatedStatus.put("locations", locs);
			}
		}
	}

	/**
	 * Determines whether or not the event type indicates that the process is no
	 * longer 'in process'.
	 * 
	 * @return true if the event type indicates that the process has ended; 
	 * false otherwise.
	 */
	protected boolean isEventProcessEnded(StatisticNotification event) {
		// Reads the event type and WFD_NAME from the notification and applies the shared rule
		// below.
		int eventType = event.getEventType();
		String wfName = event.getString("WFD_NAME");
		return isEventProcessEnded(eventType, wfName);
	}

	/**
	 * Determines whether or not the event type indicates that the process is no
	 * longer 'in process'.
	 * 
	 * @return true if the event type indicates that the process has ended; 
	 * false otherwise.
	 */
	protected boolean isEventProcessEnded(String event) {
		// The eventType element text must be numeric; a missing or non-numeric element makes
		// Integer.parseInt throw NumberFormatException.
		String eventType = XMLUtil.extractElement("eventType", event);
		int eventTypeInt = Integer.parseInt(eventType);
		String wfName = XMLUtil.extractElement("WFD_NAME", event);
		return isEventProcessEnded(eventTypeInt, wfName);
	}

	/**
	 * Type 4 is always ended, and every type other than 4 and 14 is not. Type 14 counts as ended
	 * when process monitoring is off, the workflow name is empty, or the workflow isn't monitored.
	 * For example, type 14 with monitoring on and name "X" in the list and not excluded gives
	 * false.
	 */
	private boolean isEventProcessEnded(int eventType, String wfName) {
		if (eventType == 4) {
			return true;
		}
		if (eventType != 14) {
			return false;
		}

		// If we're not basing what we care about on existence in the process list then filtering by workflow name doesn't matter.
		if (!isMonitorBPs()) {
			return true;
		}

		boolean associatedWithWorkflow = wfName != null && wfName.length() > 0;

		return (! associatedWithWorkflow || ! isWorkflowMonitored(wfName));
	}


	/**
	 * True only when wfName exactly matches a saved process name and is not in the comma-separated
	 * exclusion list. Entries are split on "," without trimming, so "A, B" excludes "A" and " B",
	 * but not "B".
	 */
	public boolean isWorkflowMonitored(String wfName) {
		String[] bpNames = getBpListNames();
		if (bpNames != null) {
			for (String bpName : bpNames) {
				if (wfName.equals(bpName)) {
					// Also check the exclusion list
					String wfNameExclusionList = getBpExclusionList();
					if (wfNameExclusionList != null && wfNameExclusionList.length() > 0) {
						String[] namesToExclude = wfNameExclusionList.split(",");
						for (String nameToExclude : namesToExclude) {
							if (wfName.equals(nameToExclude)) {
								return false;
							}
						}
					}
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * This operation and the four below always throw a NodeServiceException with message CGIS024E.
	 */
	public List<Object> executeNodeCommand(String nodeCommand, boolean wait) throws NodeServiceException {
		throw new NodeServiceException(new EngineMessage("CGIS024E"));
	}


	public void stopNode(String options) throws NodeServiceException {
		throw new NodeServiceException(new EngineMessage("CGIS024E"));
	}

	public void deleteProcess(SCCNotification event, String options) throws NodeServiceException {
		throw new NodeServiceException(new EngineMessage("CGIS024E"));
	}

	public void changeProcess(SCCNotification event, String options) throws NodeServiceException {
		throw new NodeServiceException(new EngineMessage("CGIS024E"));
	}

	public void suspendProcess(SCCNotification event, String options) throws NodeServiceException {
		throw new NodeServiceException(new EngineMessage("CGIS024E"));
	}

	/**
	 * Skipped when the node is already READY. The order matters: consolidated status, then info
	 * with license and list, then the database probes. The sign-on end metric is recorded in
	 * finally, even when a stage throws.
	 */
	public void signOn() throws NodeServiceException, FailedLoginException {
		// Only do a "Login" if the node isn't already up.
		if (!isNodeStatus(NodeStatus.READY)) {
			try {
				metrics.startSignOn();
				setConsolidatedStatus();
				setInfo();
				testAndSetFgEventTableAndOracleDB();
			} finally {
				metrics.endSignOn();
			}
		}
	}


	public void signOff() {
		// Nothing is signed off here; only the sign off metrics are recorded.
		metrics.startSignOff();
		metrics.endSignOff();
	}

	public int getMaxStatRecordsInOneChunk() {
		return maxStatRecordsInOneChunk;
	}

	protected void setMaxStatRecordsInOneChunk(int value) {
		// For example, with a mark of 50, a value of 40 leaves it unchanged, while 75 raises it to
		// 75 and logs the new mark.
		if (value > maxStatRecordsInOneChunk) {
			maxStatRecordsInOneChunk = value;
			debugMessage("New high water mark for stat records received in one chunk established: " + maxStatRecordsInOneChunk);
		}
	}

	public List getStats(String pName, String pNumber, int number) throws NodeServiceException {
		// Statistics come from the local DAO keyed by this node's id, not from a request to the
		// node.
		List stats = dao.getStats(getNodeId(), pName, pNumber, number);
		return stats;
	}

	public List getStats(String pName, String pNumber, String remoteNode, int number) throws NodeServiceException {
		// The remote node is not used by GIS
		return getStats(pName, pNumber, number);
	}


	public void pause(Boolean user) {
		// The base pause runs first, then this service's polling is ended; resume below mirrors
		// this order.
		super.pause(user);
		pollingEnd();
	}

	public void resume(Boolean fromWherePaused) {
		super.resume(fromWherePaused);
		pollingStart();
	}

	/**
	 * The base service starts first. Then the config XML is parsed into na, and the batch queue,
	 * process queue data and tracker are built from it. The event-code map is loaded before
	 * polling starts. Any Throwable during this setup destroys the service and is rethrown wrapped
	 * with CGIS005E.
	 */
	public void startService(String xml) throws Exception {
		super.startService(xml);

		// start the dbStatsThread if metrics are logged and it isn't started yet
		if (logMetrics && !dbStats.isStarted()) {
			dbStatsThread.start();
		}

		try {
			na = parseConfigXML(xml);
			// The fairness flag lets producers blocked on a full queue get space in the order they
			// arrived.
			notificationBatches = new ArrayBlockingQueue<NotificationBatch>( na.getBatchEventQueueDepth(),true );
			queueLimitManager.setMonitoredQueueList(getMonitoredQueueList());
			initTracing();
			processQueueData = new ProcessQueueData(getNodeId(), getNodeType(), getMaxProcessQueueEventSize(), logger);
			bpTracker = new BpTracker(logger, getRecordLimit(), isOptimized);
			initFileGatewayEventCodeMap();
			pollingStart();
			// SImetrics
			if (logMetrics) {
				perfMetrics.setNodeName(getNodeId());
			}
		} catch (Throwable e) {
			// If there is an exception thrown while parsing the xml file
			// make sure to cleanup.
			destroyService();
			throw new NodeServiceException(new EngineMessage("CGIS005E"), e);
		}
	}

	// Determines whether the node uses an Oracle database and whether it has the FG_EVENT table,
	// by issuing test commands whose failure is expected in some environments.
	private void testAndSetFgEventTableAndOracleDB() {
		// Failures of either probe are turned into flags instead of being thrown, so sign-on
		// carries on whatever the node supports.
		logger.info("TestAndSetFgEventTableAndOracleDB is going to try some commands that could cause exceptions to be written to the log file now.  Don't worry about them if you see them.");

		// test for oracle - the test command fails on an Oracle database
		try {
			String cmd = GetCommand.getTestForOracleCommand();
			// A request that returns without an exception sets false. Once a stop has been
			// requested, getResults returns null without throwing, so both probes then read as
			// successful commands.
			getResults(cmd);
			isOracleDB = false;
		} catch (Exception e) {
			isOracleDB = true;
		}

		// test for new version with the FG_EVENT table
		try {
			String cmd = GetCommand.getTestForNewVersionCommand();
			getResults(cmd);
			isFgEventTable = true;
		} catch (Exception e) {
			isFgEventTable = false;
		}

		// The mode is reset after the probes, so the next request starts in synchronous mode
		// whatever the probes left behind.
		syncSoap = true;
		logger.info("TestAndSetFgEventTableAndOracleDB for " + getNodeId() + " set isOracleDB: " + isOracleDB + "  isFgEventTable: " + isFgEventTable);
	}

	protected void stopService() {
		// Polling is ended before the base service stops. The metrics stats loop is told to stop
		// when metrics are on or its thread is still alive.
		pollingEnd();
		// stop the stats thread if metrics are logged or it is already running
		if (logMetrics || dbStatsThread.isAlive()) {
			dbStats.setStopped(true);
		}

		super.stopService();
	}

	/**
	 * Loaded at most once per JVM because the map is static. A new map is filled completely and
	 * then published with one volatile write, so getEventCodeInfo sees either null or a full map.
	 */
	private void initFileGatewayEventCodeMap() throws NodeServiceException {
		Document eventCodes;
		if (eventCodeInfoMap == null) {
			String xml = getEventCodeFile(getConfigDir() + NodeServiceConstants.FILE_SEP + "fgEventCodes");
			try {
				eventCodes = XMLUtil.getDocument(xml);
			} catch (ComponentException e) {
				throw new NodeServiceException(new EngineMessage("CGIS040E", 
						getConfigDir() + NodeServiceConstants.FILE_SEP + "fgEventCodes", xml), e);
			}

			Map<String,FgEventCodeInfo> newEventCodeInfoMap = new HashMap<String,FgEventCodeInfo>();

			CachedXPathHelper xpathHelper = new CachedXPathHelper(eventCodes);
			NodeList nodeList = xpathHelper.getNodeList("/file/eventCode", eventCodes);
			if (nodeList != null) {
				for (int idx = 0; idx < nodeList.getLength(); idx++) {
					Node node = nodeList.item(idx);
					// Each eventCode element supplies "id", "error" and "eventType". A missing or
					// non-"true" error value gives false, while a missing or non-numeric eventType
					// throws NumberFormatException, which startService wraps with CGIS005E.
					Map<String, String> stuff = new HashMap<String, String>(3);
					XMLUtil.initElementValueMap(node, stuff);
					String eventCode = stuff.get("id");
					Boolean error = new Boolean(stuff.get("error"));
					Integer eventType = new Integer(stuff.get("eventType"));


					// for the msgElements map
					NodeList messageElementNodes = xpathHelper.getNodeList("msgElements", node);

					// Only the first msgElements child is read; codes without one get an empty
					// map.
					Map<String, String> msgElements = new HashMap<String, String>(5);
					if (messageElementNodes.getLength() > 0) {
						XMLUtil.initElementValueMap(messageElementNodes.item(0), msgElements);
					}

					FgEventCodeInfo code = new FgEventCodeInfo(eventCode, eventType, error, msgElements);
					newEventCodeInfoMap.put(eventCode, code);
				}
			}
			eventCodeInfoMap = newEventCodeInfoMap;
		}
	}

	/**
	 * Three failures map to different messages: a missing file gives CNCD007E, a read error
	 * CNCD008E, and blank content CCTR009E.
	 */
	private String getEventCodeFile(String eventCodeFileName) throws NodeServiceException {
		StringBuffer xml = null;
		File statRecordIdFile = new File(eventCodeFileName);
		if (!statRecordIdFile.exists()) {
			throw new NodeServiceException(new EngineMessage("CNCD007E", eventCodeFileName));
		}
		try {
			xml = FileUtil.readFile(statRecordIdFile);
		} catch (Exception e) {
			throw new NodeServiceException(new EngineMessage("CNCD008E"), e);
		}
		if (null == xml || xml.toString().trim().equals("")) {
			throw new NodeServiceException(new EngineMessage("CCTR009E", eventCodeFileName));
		}
		return xml.toString();
	}

	/**
	 * Returning false tells the caller the node must be restarted with the new attributes; true
	 * means they were swapped in place. A shunned node always returns false.
	 */
	public boolean updateService(String xml) throws Exception {
		super.updateService(xml);

		// If this node is being shunned, ignore the update.
		if (isNodeStatus(NodeStatus.SHUNNED)) {
			return false;
		}
		NodeAttributes updatedNodeAttrs = parseConfigXML(xml);

		// While paused, every change is accepted in place. For example, a new polling rate returns
		// false on a running node but true on a paused one.
		boolean paused = NodeStatus.PAUSED == getNodeStatus();
		if (!paused) {
			// If any of these attributes changed, return false so that the
			// node gets restarted with the new attributes
			if (!na.getServiceId().equals(updatedNodeAttrs.getServiceId())) {
				return false;
			}
			if (!na.getServiceClass().equals(updatedNodeAttrs.getServiceClass())) {
				return false;
			}
			if (!na.getServiceType().equals(updatedNodeAttrs.getServiceType())) {
				return false;
			}
			if (na.getBatchEventQueueDepth() != updatedNodeAttrs.getBatchEventQueueDepth()) {
				return false;
			}
			if (!na.getTimeZoneId().equals(updatedNodeAttrs.getTimeZoneId())) {
				return false;
			}
			if (na.isIgnoreServerProvidedTZ() != updatedNodeAttrs.isIgnoreServerProvidedTZ()) {
				return false;
			}
			// Changing the polling rate requires a resync
			if (na.getPollingRate() != updatedNodeAttrs.getPollingRate()) {
				return false;
			}
			if (na.getStatusPollingRate() != updatedNodeAttrs.getStatusPollingRate()) {
				return false;
			}

			if (!na.getHostName().equals(updatedNodeAttrs.getHostName())) {
				return false;
			}
			if (!na.getApiPort().equals(updatedNodeAttrs.getApiPort())) {
				return false;
			}
			if (!na.getUserId().equals(updatedNodeAttrs.getUserId())) {
				return false;
			}
			// Check that the length and contents of the password have not changed
			if (na.getPassword().length != updatedNodeAttrs.getPassword().length) {
				return false;
			}
			String origPassword = new String(na.getPassword());
			String updatedPassword = new String(updatedNodeAttrs.getPassword());
			if (!origPassword.equals(updatedPassword)) {
				return false;
			}
		}

		// set any values that should not be obtained from updated node attributes
		updatedNodeAttrs.setSupportsLicenseManagement(na.isSupportsLicenseManagement());
		// These runtime values are copied from the old attributes so they survive the swap.
		updatedNodeAttrs.setException(na.getException());
		updatedNodeAttrs.setReturnCode(na.getReturnCode());
		updatedNodeAttrs.setProcessHighWaterMark(na.getProcessHighWaterMark());
		updatedNodeAttrs.setServerLicense(na.getServerLicense());

		//Set the updated node attributes
		na = updatedNodeAttrs;
		//Reset monitored queue list based on new node attributes
		queueLimitManager.setMonitoredQueueList(getMonitoredQueueList());
		// Tracing and the monitored queue list are rebuilt because they depend on the new
		// attributes.
		initTracing();	
		return true;
	}

	public synchronized void startScheduler() {
		// A fresh Timer is needed because stopTasks cancels the old one, and a cancelled Timer
		// can't schedule again.
		dataTaskScheduler = new Timer();
		super.startScheduler();
	}

	/**
	 * Starts the single batch worker, then schedules the status task at the status poll rate and
	 * the three history tasks on dataTaskScheduler. The process queue task's first run waits one
	 * poll interval. SetInfoTask uses the same value for its delay and its period.
	 */
	public synchronized void startTasks() {
		super.startTasks();

		// A single thread means batches are broadcast one at a time in queue order.
		executorService = Executors.newFixedThreadPool(1);
		Runnable notificationBatchProcessingTask = new Runnable() {
			public void run() {
				processNotificationBatches();
			}
		};
		executorService.execute(notificationBatchProcessingTask);

		scheduleTask(new GetStatusTask(this), 0, na.getStatusPollRateMillis());
		scheduleTask(dataTaskScheduler, new GetAftHistoryTask(this), 0, 1000);
		scheduleTask(dataTaskScheduler, new GetBpHistoryTask(this), 0, 1000);
		scheduleTask(dataTaskScheduler, new GetFgHistoryTask(this), 0, 1000);
		scheduleTask(new ProcessQueueTask(this), na.getPollRateMillis(), na.getPollRateMillis());
		scheduleTask(new SetInfoTask(this),3600000, 3600000);
	}

	public void stopTasks() {
		// This will make sure we don't restart the scheduled tasks again (for any reason) until this gets set to false again.
		stopTasks = true;

		synchronized (this) {
			// Cancel the scheduled time task - cannot be restarted once canceled.
			if (dataTaskScheduler != null) {
				dataTaskScheduler.cancel();
			}
		}

		if (executorService != null) {
			// The field is cleared afterwards so a second stopTasks call skips the shutdown.
			stopExecutor();
			executorService = null;
		}

		super.stopTasks();
	}

	/**
	 * Waits up to 4 seconds for an orderly shutdown, then interrupts and waits up to 60 more. The
	 * worker usually leaves earlier on its own, since it rechecks the stop flag at least every 2
	 * seconds.
	 */
	private void stopExecutor() {
		synchronized (this) {
			executorService.shutdown();
			try {
				if (!executorService.awaitTermination(4, TimeUnit.SECONDS)) {
					// Cancel currently executing tasks
					executorService.shutdownNow();
					// Wait a while for tasks to respond to being cancelled
					if (!executorService.awaitTermination(60, TimeUnit.SECONDS)) {
						logger.warn("ExecutorService did not terminate");
					}
				}
			} catch (InterruptedException ie) {
				// (Re-)Cancel if current thread also interrupted
				executorService.shutdownNow();
				// Preserve interrupt status
				Thread.currentThread().interrupt();
			}
		}
	}


	/**
	 * Wraps the list in one batch. put blocks while the queue is full until the worker frees
	 * space, and an interrupt while waiting drops the batch without a log entry.
	 */
	public void queueEventsForBroadcastAndProcessing(List<SCCNotification> notifs) {
		// Queues a batch of GIS events for broadcasting.
		// The notifications are already logged, so they are not logged again.
		NotificationBatch batch = new NotificationBatch(logger, notifs);
		try {
			if (logMetrics) {
				// The lock here only groups the size read with its log line; the queue is
				// thread-safe on its own.
				synchronized (notificationBatches) {
					logger.info("Current notificationBatches queue size before adding another batch: " + notificationBatches.size() + ", " + batch);
				}
			}
			notificationBatches.put(batch);
			if (logMetrics) {
				synchronized (notificationBatches) {
					logger.info("Current notificationBatches queue size after adding another batch: " + notificationBatches.size() + ", " + batch);
				}
			}
		} catch (InterruptedException ignored) {
		}
	}

	// Queued events get processed here.
	protected void processNotificationBatches() {
		// broadcast event batches as they come in
		while (!isStopTasksRequested()) {
			try {
				// The 2-second timeout lets the loop recheck the stop flag. Batches still queued
				// when the stop is requested are not broadcast.
				NotificationBatch batch = notificationBatches.poll(2, TimeUnit.SECONDS);
				if (batch != null) {
					processNotificationBatch(batch);
				}
			} catch (InterruptedException ignored) {
			}
		}
	}

	private void processNotificationBatch(NotificationBatch batch) {
		//Process this batch of notifications
		List<SCCNotification> notifs = batch.getNotifs();

		// SImetrics
		long startTime = System.currentTimeMillis();
		if (logMetrics) {
			logger.info("processNotificationBatch() about to process " + batch);
		}
		// Broadcast all the notifications one by one
		for (SCCNotification notif : notifs) {
			// Each notification is flagged as logged and needed before broadcast, and it must be a
			// NodeNotification for the cast to succeed.
			notif.setLogCompleted();
			notif.setIsNeeded(true);
			broadcast((NodeNotification) notif);
		}

		// devmetrics
		if (logMetrics) {
			// Records the elapsed broadcast time and the batch size in the performance metrics.
			long value = System.currentTimeMillis() - startTime;
			logger.info(value + " ms to process " + batch);
			perfMetrics.setTimetoBroadcastEvents(value);
			perfMetrics.setTotalRecordsinBatch(notifs.size());
			perfMetrics.setTotalBroadcastEvents(notifs.size());
		}
	}

	private NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException {
		NodeAttributes nodeAttrs = new GISNodeAttributes(xml);
		return nodeAttrs;
	}

	protected List getXml(SCCNotificationDAO sccNotificationDAO, int type, String nodeId, int nodeType, String ccName, int maxRows, String dvgName) throws Exception {
		// Only type 4 uses dvgName. Its rows are filtered by node id and ccName, with the flag
		// true when either process or FG monitoring is on. Every other type is left to the base
		// class.
		if (type != 4) {
			return super.getXml(sccNotificationDAO, type, nodeId, nodeType, ccName, maxRows, dvgName);
		} else {
			// This is the only table where we use the dvgName
			List xml = (List) sccNotificationDAO.retrieveGISProcEndXml(dvgName, getNodeId(), ccName, isMonitorBPs() || isMonitorFG(), maxRows);
			return xml;
		}
	}

	/**
	 * Synchronized, so all remote requests of this service run one at a time. Once a stop is
	 * requested, null is returned and callers must allow for it. The host, ports and mode are
	 * updated only when the request returns; the timing line is logged in finally, even on
	 * failure.
	 */
	protected synchronized Document getResults(String request) throws NodeServiceException, FailedLoginException {

		// Don't perform any request once stopping the tasks has been requested
		if (isStopTasksRequested()) {
			logger.info("Stop requested.  Not performing request: " + request);
			return null;
		}


		// SImetrics
		long startTime = System.currentTimeMillis();
		GISResults results = null;
		try {
			results = gisUtil.getResults(request, getProtocol(), getHostName (), getPort (), getDashboardPort(), getUserId(), getPassword(), getConnectionTimeout(), syncSoap);
			// The reply's mode is carried into the next request through syncSoap.
			syncSoap = results.isSyncSoap();
			hostUsed = results.getHost();
			hostPortUsed = results.getPort();
			dashboardPortUsed = results.getDashboard();
			return results.getDocument();
		} finally {
			// SImetrics  // devmetrics
			if (logMetrics || logger.isDebug()) {
				long value = System.currentTimeMillis() - startTime;
				logger.info(value + " ms to perform and extractFirstAttachment for " + request + ", " + (results == null ? " results=null" : " host:port=" + results.getHost() + ":" + results.getPort()));
			}
		}
	}

	public enum MQ {IBM, ActiveMQ}
	public boolean useMQforSFG = false;
	/**
	 * Selects the factory in getTopicConnection and the topic name form in getTopic; the
	 * connection fields below are read there.
	 */
	private MQ mqType = MQ.ActiveMQ;
	private String host = "localhost";
	private int port = 61616;
	private String topicName = "Stuff-for-SCC";
	/**
	 * Used both as the connection's client ID and as the durable subscription's name.
	 */
	private String clientID = "sccuser";
	private String channel = null;
	private String queueManager = null;
	private String mqUserID = null;
	private String mqUserPassword = null;

	/**
	 * Opens a new connection and session for each call and reads from a durable subscription. It
	 * stops when a receive returns nothing, the limit is reached, or a stop is requested. Only map
	 * messages whose timeStamp parses as a long at or after startPoint are kept; others are
	 * consumed and dropped. Errors are logged, and the records gathered so far are returned.
	 */
	protected synchronized List<Map<String,String>> getResultsMQ(Date startPoint, int recordLimit) {
		List<Map<String,String>> results = new ArrayList<Map<String,String>>();

		TopicConnection topicConnection = null;
		TopicSession topicSession= null;

		try {
			topicConnection = getTopicConnection();

			// Create the session, Transactions not required for durable topic subscription
			topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

			Topic myTopic = getTopic(topicSession);

			// A durable subscription keeps unread messages on the broker between calls, so records
			// past the limit are read next time.
			TopicSubscriber topicSubscriber = topicSession.createDurableSubscriber(myTopic, clientID);

			// Delivery to the subscriber only begins once the connection is started.
			topicConnection.start();

			Message message = null;
			long startPointMillis = startPoint.getTime();
			int recordsReceived = 0;
			do {
				// Retrieves any messages available now for the subscription
				message = topicSubscriber.receive(1);       // try one millisecond
				if (message != null) {
					// The message is expected to be a Map
					if (message instanceof MapMessage) {
						MapMessage mapMessage = (MapMessage) message;

						String timeStamp = mapMessage.getString("timeStamp");
						if (timeStamp != null) {
							try {
								// A stamp that isn't a long lands in the catch below and is logged
								// with the message contents.
								long timeStampLong = Long.valueOf(timeStamp);
								if (timeStampLong >= startPointMillis) {
									recordsReceived++;

									Map<String,String> messageContents = new HashMap<String,String>();
									Enumeration<String> e = mapMessage.getMapNames();
									while (e.hasMoreElements()) {
										String name = (String) e.nextElement();
										messageContents.put(name, mapMessage.getString(name));
									}
									results.add(messageContents);
								}
							} catch (Exception e) {
								logger.error("Message received didn't include a long timeStamp value.  " + getMessage(mapMessage));
							}
						} else {
							logger.error("Message received didn't include a timeStamp value.  " + getMessage(mapMessage));
						}
					} else {
						logger.error("Message received that wasn't a MapMessage, but rather a " + message.getClass().getName());
					}
				}
			} while (message != null && recordsReceived < recordLimit && !isStopTasksRequested());
		} catch (Exception e) {
			logger.error("Problem detected in getResultsMQ() - " + e.getMessage(), e);
		} finally {
			// The session is closed before the connection, and the connection is stopped before it
			// is closed.
			if (topicSession != null) {
				try {
					topicSession.close();
				} catch (JMSException e) {
					logger.error("Problem detected in getResultsMQ() trying to close session - " + e.getMessage(), e);
				}
			}
			if (topicConnection != null) {
				try {
					topicConnection.stop();
					topicConnection.close();
				} catch (JMSException e) {
					logger.error("Problem detected in getResultsMQ() trying to close connection - " + e.getMessage(), e);
				}
			}
		}
		return results;
	}

	protected Topic getTopic(TopicSession topicSession) throws JMSException {
		Topic myTopic = topicSession.createTopic(MQ.IBM.equals(mqType)  ?  "topic://" + topicName  :  topicName);
		return myTopic;
	}

	protected TopicConnection getTopicConnection() throws JMSException {
		Object o = null;
		switch (mqType) {
		case IBM:
			// Builds an IBM MQ topic factory in client mode from the host, port, channel and queue
			// manager fields.
			JmsFactoryFactory ff = JmsFactoryFactory.getInstance("com.ibm.msg.client.wmq");
			o = ff.createTopicConnectionFactory();
			JmsTopicConnectionFactory cf = (JmsTopicConnectionFactory) o;
			cf.setStringProperty("XMSC_WMQ_HOST_NAME", host);
			cf.setIntProperty("XMSC_WMQ_PORT", port);
			cf.setStringProperty("XMSC_WMQ_CHANNEL", channel);
			cf.setIntProperty("XMSC_WMQ_CONNECTION_MODE", 1);      // client connection mode
			cf.setStringProperty("XMSC_WMQ_QUEUE_MANAGER", queueManager);
			break;
		case ActiveMQ:
			o = new ActiveMQConnectionFactory("tcp://"+host+":"+port);
			break;
		}

		TopicConnection topicConnection;
		// Credentials are passed only when a user id is set; otherwise the factory's default
		// connection is used.
		if (mqUserID == null) {
			topicConnection = ((TopicConnectionFactory)  o).createTopicConnection();
		} else {
			topicConnection = ((TopicConnectionFactory)  o).createTopicConnection(mqUserID, mqUserPassword);
		}
		// The client ID is set right after creation, before the connection is used, because the
		// durable subscription depends on it.
		topicConnection.setClientID(clientID);
		return topicConnection;
	}

	/**
	 * Renders every entry inside brackets, for example "Message contents: [[a=1][b=2]]". A
	 * JMSException while reading appends its text instead.
	 */
	private String getMessage(MapMessage mapMessage) {
		StringBuilder sb = new StringBuilder("Message contents: [");
		try{
			Enumeration<String> e = mapMessage.getMapNames();
			while(e.hasMoreElements()) {
				String name = (String) e.nextElement();
				sb.append("["+name+"="+mapMessage.getString(name)+"]");
			}
		} catch (JMSException e) {
			sb.append("Exception occurred retrieving message contents - " + e.getMessage());
		}
		sb.append("]");
		return sb.toString();
	}

	public Map getAdapterStatus() {
		return adapterStatusMap;
	}

	public void setAdapterStatus(Map m) {
		adapterStatusMap = m;
	}

	public Map getAdapterStatus(String adapterDefName ) {
		// Returns null when no status is stored for that adapter name.
		return (Map) adapterStatusMap.get(adapterDefName);
	}

	public Map getAdapterPerimeterServerMap() {
		return adapterPerimeterServerMap;
	}

	public void setAdapterPerimeterServerMap(Map adapterPerimeterServerMap) {
		this.adapterPerimeterServerMap = adapterPerimeterServerMap;
	}

	public Map getPerimeterServersMap() {
		return perimeterServersMap;
	}

	public void setPerimeterServersMap(Map perimeterServersMap) {
		this.perimeterServersMap = perimeterServersMap;
	}

	public Map getConsolidatedStatus() {
		Map returnData;
		synchronized (consolidatedStatus) {
			// The copy is shallow: the "nodes" and "locations" lists inside are the same objects
			// the service holds.
			returnData = new HashMap(consolidatedStatus);
		}
		return returnData;
	}
	
	public void setListNodeStatusMap(Map<String,String> listNodeStatusMap) {
		this.listNodeStatusMap = listNodeStatusMap;
	}
	
	
	public void setNodesDownInListNodeStatusMap() {
		// Only values change and no keys are added or removed, so putting into the map while
		// iterating its key set is allowed.
		if (listNodeStatusMap != null) {
			Set<String> nodeNames = listNodeStatusMap.keySet();
			Iterator<String> iter = nodeNames.iterator();
			while (iter.hasNext()) {
				String nodeName = iter.next();
				listNodeStatusMap.put(nodeName, Boolean.toString(false));
			}
		}
	}

	public Map<String,String> getListNodeStatusMap() {
		return listNodeStatusMap;
	}

	/**
	 * Groups the returned rows by PARM_VERSION. For example, rows (v1,S1,a,1), (v1,S1,b,2) and
	 * (v2,S1,a,3) give {v1:{SERVICE_ID:S1,a:1,b:2}, v2:{SERVICE_ID:S1,a:3}}. Request errors are
	 * logged, and an empty or partly filled map is returned.
	 */
	public Map getAdapterConfiguration(String serviceName) {
		Map m = new HashMap ();

		try {
			String req = GetCommand.getServicePropertiesCommand(removeNodeNameFromServiceName(serviceName));
			Document results = getResults(req);
			if (results != null) {
				String serviceID      = "SERVICE_ID";
				String parmVersion    = "PARM_VERSION";
				String name           = "NAME";
				String value          = "VALUE";

				CachedXPathHelper xpath = new CachedXPathHelper(results);

				NodeList l = xpath.getNodeList("/rows/row", results);
				for(int j=0;j<l.getLength();j++) {
					Node node = l.item(j);
					CachedXPathHelper cxh = new CachedXPathHelper(node);

					String version   =   cxh.getStringVal(parmVersion);
					// SERVICE_ID is taken from the first row seen for each version.
					if (! m.containsKey(version)) {
						Map vm = new HashMap();
						vm.put(serviceID, cxh.getStringVal(serviceID));
						m.put(version, vm);
					}
					Map vm = (Map) m.get(version);  
					vm.put(cxh.getStringVal(name), cxh.getStringVal(value) );
				}

			}
		} catch (FailedLoginException e) {
			logger.error(e);
		} catch (NodeServiceException e) {
			logger.error(e);
		}
		
		return m;
	}
	
	private String removeNodeNameFromServiceName(String serviceName) {
		// Drops everything up to the first dot: "n1.svcA" gives "svcA", "a.b.c" gives "b.c", and a
		// name with no dot stays whole because indexOf returns -1.
		int index = serviceName.indexOf(".");
		return serviceName.substring(index + 1);
	}
	
	public int getPollRateStatus() {
		return na.getStatusPollingRate();
	}
	
	public int getConnectionTimeout() {
		return na.getConnectionTimeout();
	}
	
	public String getGISNodeType() {
		return na.getGISNodeType();
	}

	public void saveBpIdNameMapping(String id, String name) {
		bpTracker.saveBpIdNameMapping(id, name);
	}
	
	public String getBpName (String id) {
		// The lookup is keyed by the agent's name and this service's id as well as the process id.
		return bpTracker.getBpName(SCCAgentContext.getSCCAgent().getName(), getServiceId(), id);
	}

	public boolean isBpInError(String id) {
		return bpTracker.isBpInError(id);
	}

	public void saveBpStepResults(String id, boolean isInError) {
		bpTracker.saveBpStepResults(id, isInError);
	}

	public Map getBpIdMapping() {
		return bpTracker.getBpIdMapping();
	}

	public int getMaxBpIdMapSize() {
		return bpTracker.getMaxBpIdMapSize();
	}

	/**
	 * Notifications read back from the database are ignored so they aren't applied twice. Others
	 * go to the base handler first. Then selected statistic event types update the process queue
	 * data, and a CCTR034E status notification clears it.
	 */
	protected void doHandleNotification(Notification event) {

		// ignore events that originated from the db
		if (event instanceof SCCNotification && ((SCCNotification) event).isFromDB()) {
			return;
		}

		super.doHandleNotification(event);

		if (event instanceof GISStatisticNotification) {
			GISStatisticNotification notif = (GISStatisticNotification) event;
			int eventType = notif.getEventType();

			// only interested in select event types
			if ( (eventType == 3) || 
					(eventType == 13) ||
					(eventType == 2) ||
					(eventType == 1) ||
					(eventType == 14) ||
					(eventType == 4)) {
			} else {
				return;
			}


			// The combined id decides whether the process is already completed, which blocks
			// updates and merges below.
			String id = NodeService.getProcessId(notif.getProcessName(), notif.getProcessId(), notif.getOrigNode(), notif);

			// using GIS version rather than regular ProcessInfo because GIS notifications have a couple more fields
			ProcessInfo procInfo = new ProcessInfoGis(notif);

			switch (eventType) {
			case 2:
			case 3:
			case 13:
				// Types 2, 3, 13 and 1 all update the entry unless the process is completed.
				if (!isProcessCompleted(id)) {
					processQueueData.update(procInfo);
				}
				break;
			case 1:
				if (!isProcessCompleted(id)) {
					processQueueData.update(procInfo);
				}
				break;
			case 14:
				// Type 14 removes the entry when isEventProcessEnded says so, and otherwise merges
				// it.
				if (isEventProcessEnded(notif)) {
					processQueueData.remove(procInfo);
				} else {
					// Note that this merge does not happen if completed.
					if (!isProcessCompleted(id)) {
						processQueueData.merge(procInfo);
					}
				}
				break;
			case 4:  // if we get here, we've already determined that the event needs to be processed
				processQueueData.remove(procInfo);
				break;
			}
		}

		if (event instanceof StatusNotification) {
			StatusNotification notif = (StatusNotification) event;
			if ("CCTR034E".equals(notif.getMessageId())) {
				// Clear all cached records on ProcessQueueData currently being held
				processQueueData = new ProcessQueueData(getNodeId(), getNodeType(), getMaxProcessQueueEventSize(), logger);
			}
		}
	}

	/**
	 * When the request returns null because a stop was requested, the map stays empty. A CCGIS099
	 * error in the reply is replaced by the CGIS026E text with isError "true"; otherwise the three
	 * values come from the response element. The command event is generated in every case that
	 * gets past the request.
	 */
	public Map issueBpRestartResume(String workflowId, String processName) throws FailedLoginException, NodeServiceException {
		Map map = new HashMap();
		String errorCode = null;
		String message = null;
		String isError = null;

		String req = GetCommand.issueBpRestartResume(workflowId);
		Document results = getResults(req);
	    if (results != null) {
	    	CachedXPathHelper xpath = new CachedXPathHelper(results);
	    	errorCode = xpath.getStringVal("/rows/errorResponse/errorCode");
	    	if (errorCode != null && errorCode.equals("CCGIS099")) {
	    		EngineMessage em = new EngineMessage("CGIS026E");
	    		message = em.getMessage();
	    		isError = "true";
	    	} else {
	    		errorCode = xpath.getStringVal("/response/errorCode");
		    	message = xpath.getStringVal("/response/message");
		    	isError = xpath.getStringVal("/response/isError");
	    	}
	    	map.put("errorCode", errorCode);
	    	map.put("message", message);
	    	map.put("isError", isError);
	    }
		generateNodeCommandEvent(new EngineMessage("CGIS021I", workflowId, processName, getLoginID()), workflowId, getLoginID(), processName);
		return map;
	}

	/**
	 * Works like issueBpRestartResume, but also reports newWorkflowId, which stays null in the
	 * CCGIS099 branch.
	 */
	public Map issueBpRestartSimple(String workflowId, String processName) throws FailedLoginException, NodeServiceException {
		Map map = new HashMap();
		String errorCode = null;
		String message = null;
		String isError = null;
		String newWorkflowId = null;

		String req = GetCommand.issueBpRestartSimple(workflowId);
		Document results = getResults(req);
	    if (results != null) {
	    	CachedXPathHelper xpath = new CachedXPathHelper(results);
	    	errorCode = xpath.getStringVal("/rows/errorResponse/errorCode");
	    	if (errorCode != null && errorCode.equals("CCGIS099")) {
	    		EngineMessage em = new EngineMessage("CGIS026E");
	    		message = em.getMessage();
	    		isError = "true";
	    	} else {
		    	errorCode = xpath.getStringVal("/response/errorCode");
		    	message = xpath.getStringVal("/response/message");
		    	isError = xpath.getStringVal("/response/isError");
		    	newWorkflowId = xpath.getStringVal("/response/newWorkflowId");
	    	}
	    	map.put("errorCode", errorCode);
	    	map.put("message", message);
	    	map.put("isError", isError);
	    	map.put("newWorkflowId", newWorkflowId);
	    }
		generateNodeCommandEvent(new EngineMessage("CGIS020I", workflowId, processName, getLoginID()), workflowId, getLoginID(), processName);
		return map;
	}


}
