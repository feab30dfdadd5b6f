package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.logging.spi.LoggerUtil;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.node.cd.CDMessages;
import com.obbenor.scc.agent.services.node.gis.GISResults;
import com.obbenor.scc.agent.services.node.gis.GISUtil;
import com.obbenor.scc.agent.services.node.gis.GetCommand;
import com.obbenor.scc.agent.services.node.license.LicenseService;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.EmailMessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.ResourceBundleUtil;
import com.obbenor.security.ap.APException;
import com.obbenor.security.ap.APKey;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;
import javax.management.ListenerNotFoundException;
import javax.management.NotificationListener;
import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean,
NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {

	protected static Logger logger = Logger.Factory.getLogger(loggerName);
	
	protected static boolean allNodeServicesStarted = false;
	public static NodeServiceController nodeServiceController;
	public static String sccAgentServiceName = null;

	protected boolean isWebInitialized = false;

	// cache settings
	protected static int maxFileAgentActivity = 100;
	protected static int maxProcessQueueEventSize = 250;
	protected static int maxOpenAlerts = 1000;
	protected static int maxDeletedAlerts = 1000;
	protected static int maxEvents = 40000;
	private static int batchEventQueueDepth = 50;
	private static int eventBatchSize = 100;
	private static int maxActiveAlertsThreshold = 100000;
	
	Map adapterTypeInfo = new HashMap();
	Map adapterTypeProtocolLookupMap = new HashMap();
	
	protected static CDMessages cdMessages;
	
	protected static SCCEventBroadcaster eventBroadCaster;
	
	// Hashmap holding the last updated status for each server id. Used to check the ConnectorService JMX
	// notification to avoid duplicated event information.
	private Map<Integer,Object> serverStatusById = new HashMap<Integer,Object> ();

	/**
	 * Inverse of getXml: each child element of the root becomes one property, with its name
	 * decoded back to the original key. For example,
	 * "_number_1_._BlAnK_._Col_leftParen_a_rightParen_" becomes "1 Col(a)".
	 */
	private Properties getPropsFromDoc(Document doc) {
		Properties props = new Properties();
		Node node = doc.getDocumentElement();
		NodeList nodeList = node.getChildNodes();
		CachedXPathHelper xpathHelper = null;
		xpathHelper = new CachedXPathHelper(doc);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			String value = xpathHelper.getStringVal("/properties/" + currentNode.getNodeName());
			if (null == value) {
				// A missing value is stored as an empty string, because Properties, being a
				// Hashtable, rejects null values.
				value = "";
			}
			
			// restore the characters that were encoded to make the key a valid XML element name
			String key = currentNode.getNodeName();
			// Decoding must run in this order: "_default_" is replaced before "_default", or an
			// encoded "<default>" would come back as "^default_".
			key = key.replace("_._BlAnK_._"," ");			
			key = key.replace("_default_","<default>");
			key = key.replace("_default","^default");
			key = key.replace("_period_",".");
			key = key.replace("_leftParen_","(");
			key = key.replace("_rightParen_",")");
			key = key.replace("_leftBracket_","[");
			key = key.replace("_rightBracket_","]");
			key = key.replace("_plus_","+");
			key = key.replace("_fslash_","/");
			key = key.replace("_colon_",":");
			key = key.replace("_asterick_","*");
			key = key.replace("_question_","?");
			// Only a leading "_number_" followed by a digit is stripped, which mirrors the prefix
			// getXml adds to keys that start with a digit.
			key = key.replaceFirst("^_number_([0-9])","$1");
			
			value = value.replace("_default_","<default>");
						
			props.put(key, value);
		}

		return props;
	}

	private String getXml(Properties props) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<properties>");
		// Locking on the Properties object keeps other writers out while the key snapshot and its
		// values are read together.
		synchronized (props) {
			// Only keys and values that are strings are included, and so are entries from the
			// defaults.
			String[] myProperties = props.stringPropertyNames().toArray(new String[0]);
			String xmlKey = "";
			String xmlValue = "";
		    
			for (String key : myProperties) {
				xmlKey = key;
				xmlValue = props.getProperty(key);

				// encode characters so the key is a valid XML element name
				xmlKey = key.replace(" ", "_._BlAnK_._");
				xmlKey = xmlKey.replace("<default>", "_default_");
				xmlKey = xmlKey.replace("^default", "_default");
				xmlKey = xmlKey.replace("(", "_leftParen_");
				xmlKey = xmlKey.replace(")", "_rightParen_");
				xmlKey = xmlKey.replace("[", "_leftBracket_");
				xmlKey = xmlKey.replace("]", "_rightBracket_");
				xmlKey = xmlKey.replace("+", "_plus_");
				xmlKey = xmlKey.replace("/", "_fslash_");
				xmlKey = xmlKey.replace(":", "_colon_");
				xmlKey = xmlKey.replace("*", "_asterick_");
				xmlKey = xmlKey.replace("?", "_question_");
				
				// XML element names can't start with a period (.)
				if (xmlKey.startsWith(".")) {
					// The pattern is a regular expression, so it matches any first character. The
					// startsWith guard makes that character the period.
					xmlKey = xmlKey.replaceFirst(".", "_period_");
				}
				
				// XML element names can't start with a digit, so prepend "_number_" before the leading digit
				xmlKey = xmlKey.replaceFirst("^([0-9])","_number_$1");
				
				// Values get only this one substitution, and getPropsFromDoc reverses it.
				xmlValue = xmlValue.replace("<default>", "_default_");
				
				// Certain characters are not allowed in an XML element name without escaping.
				// If one exists in our property, log it and skip adding it.
				if (xmlKey.matches(".*[,!@#$%^&;|<>=].*")) {
					logger.info("Profile property has invalid XML characters so ignoring XML attribute: " + xmlKey);
				} else {
						buffer.append("<").append(xmlKey).append(">");
						buffer.append(xmlValue);
						buffer.append("</").append(xmlKey).append(">");
				}
			}

		}
		buffer.append("</properties>\n");
		return buffer.toString();
	}

	@Override
	public void storeUserProfile(String userName, Properties userProps) throws SCCException {
		// A null userName stores nothing and sends no error.
		if (userName != null) {
			
			// set the ControlCenterUser time zone for the user
			String timezone = userProps.getProperty("_defaultTimeZone");
			if (timezone != null) {
				// TimeZone.getTimeZone falls back to GMT for an unrecognised ID, so the user's
				// zone is always set to something.
				TimeZone tz = TimeZone.getTimeZone(timezone);
				updateUserTimeZone(userName, tz.getID());
			}
			
			String xml = getXml(userProps);
			String path = ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep();
			CCFile configObject = new CCFileImpl(path, userName, xml);
			// Whether a profile row already exists for this path and name decides between create
			// and update.
			String content = FilesTableAdapter.getInstance().findContentByPathAndName(path, userName);
			
			// Send the user profile to the database
			if (null == content) {
				FilesTableAdapter.getInstance().create(configObject);
			}
			else {
				FilesTableAdapter.getInstance().update(configObject);
			}

		}
	}

	private void updateUserTimeZone(String userName, String tzName) {
		// Every setUp is matched by tearDown, even when the lookup or the commit throws.
		Tenx.setUp();
		try {
			String[] zones = tzName.split(",");
			// Only the part before the first comma is kept as the zone ID.
			if (zones != null && zones.length > 1) tzName = zones[0];
			ControlCenterUser user = UserTableAdapter.getInstance().findByName(userName);
			// An unknown user leaves the database unchanged.
			if (user != null) {
				user.setTimeZoneId(tzName);
				user.commit();
			}
		}
		finally {
			Tenx.tearDown();
		}
	}
	
	
	
	@Override
	public void storeUserProfile(String userName, Properties userProps, boolean sendEvent)
			throws SCCException {
		storeUserProfile(userName, userProps);
		// The event is sent only after the profile was stored; if storing throws, nothing is
		// broadcast.
		if (sendEvent == true) {
			EngineMessage engineMessage = new EngineMessage("CUSR033E");
			broadcast(15, engineMessage);
		}
	}

	@Override
	public Properties getFtpFields() throws SCCException {
		ResourceBundle bundle = ResourceBundle.getBundle("FtpFields");
		if (bundle == null) {
			throw new SCCException(new EngineMessage("CFTP008I", "FtpFields"));
		}
		Properties ftpFields = ResourceBundleUtil.toProperties(bundle);
		return ftpFields;
	}
	
	@Override
	public void sendEmail(String smtp, String smtpPort, String user, String password, 
			String to, String from, String subject, String message ) throws SCCException {
		EmailMessageUtil.sendEmail(smtp, smtpPort, user, password, to, from, subject, message);
	}
	
	@Override
	public void testLicenseEmailParameters(String host, String port, String user, 
			String password, String protocol, String message ) throws SCCException {
		new LicenseService().testLicenseEmailParameters(host, port, user, password, protocol, message);
	}
	
	public static void broadcastEPDown(int serverId) {
		broadcastEPNotification(serverId, "CCTR130E");
	}
	public static void broadcastEPUp(int serverId) {
		broadcastEPNotification(serverId, "CCTR132I");
	}

	/**
	 * This is static, so it uses the agent from SCCAgentContext as the notification source.
	 * eventBroadCaster must already be set.
	 */
	public static void broadcastEPNotification(int serverId, String msgId) {
		ServerInfo serverInfo = ServerUtil.getInfo(serverId);
		SCCNotification notif = new SCCNotification(SCCAgentContext.getSCCAgent());
		notif.setDateTime();
		notif.setEventType("5");
		notif.setNodeId(serverInfo.getName());
		notif.setNodeType(serverInfo.getTypeId() + "");
		notif.setAttribute("nodeName", serverInfo.getName());
		notif.setAttribute("reportingEP", Server.getInstanceName());
		EngineMessage em = new EngineMessage(msgId, serverInfo.getName());
		notif.setMsgId(msgId);
		notif.setShortText(em.getMessage());
		eventBroadCaster.sendNotification(notif);
	}
	
	protected void broadcast(int eventType, Message message) {
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType(Integer.toString(eventType));
		notif.setObjectType("User");
		notif.setNodeId("CCEngineService");
		notif.setNodeType("0");
		notif.setMsgId(message.getKey());
		notif.setShortText(message.getMessage());
		eventBroadCaster.sendNotification(notif);
	}
	
	protected void broadcast(int eventType, Message message, String nodeId,
			String nodeType, String adapterName, boolean justToNotifyGUI) {
		boolean doNotification = true;
		
		// For the status change event do not notify when the status did not change from last time,
		// to avoid duplicated entries.
		if ("CCNS040I".equals(message.getKey())) {
			ServerInfo si=ServerUtil.getInfo(nodeId);
			
			if (si != null) {
				Object oldStatus = serverStatusById.get(si.getId());
				
				if (oldStatus != null && oldStatus.equals(si.getStatus())) {
					doNotification = false;
				}
				
				// The latest status is recorded even when the event is suppressed, so the next
				// comparison is made against it.
				serverStatusById.put(si.getId(), si.getStatus());
			}
		}
		
		if (doNotification) {
			SCCNotification notif = new SCCNotification(this);
			notif.setDateTime();
			notif.setEventType(Integer.toString(eventType));
			notif.setObjectType("Node");
			notif.setNodeId(nodeId);
			notif.setNodeType(nodeType);
			notif.setMsgId(message.getKey());
			notif.setShortText(message.getMessage());
			notif.setObjectId(getNodeServiceObjectName(nodeId, nodeType)
					.getCanonicalName());
			notif.setAdapterName(adapterName);
			notif.setJustToNotifyGUI(justToNotifyGUI);
			eventBroadCaster.sendNotification(notif);
		}
	}
	
	public String getCDMessage(String msgId) {
		return cdMessages.getMessage(msgId);
	}
	
	protected NotificationListener getListener() {
		return SCCAgentContext.getRuleService();
	}
	
	public void setupListenerSupport() {
		// With a null filter, the listener receives every notification the broadcaster sends.
		eventBroadCaster.addNotificationListener(getListener(), null, null);
	}

	private void teardownListenerSupport() {
		try {
			eventBroadCaster.removeNotificationListener(getListener());
		} catch (ListenerNotFoundException e) {
			// Ignore if the listener isn't registered.
		}
	}	
	
	public static String logExceptionChainForDisplay(Throwable t, boolean stackTrace) {
		StringBuffer sb = new StringBuffer();
		Throwable last = t;

		for (Iterator iterator = new ExceptionIterator(t); iterator.hasNext();) {
			Throwable item = (Throwable) iterator.next();
			sb.append(Constants.LINE_SEP);
			// An item equal to the previous one (initially t itself) is indented plainly. Every
			// later cause is marked "nested".
			if (last == item) {
				sb.append("            ");
			} else {
				sb.append("---> nested ");
			}
			sb.append(item.toString());
			last = item;
		}
		if (stackTrace) {
			sb.append(Constants.LINE_SEP + "\tStack Trace:");
			sb.append(Constants.LINE_SEP + "\t");
			// Only the innermost exception's stack trace is appended.
			sb.append(LoggerUtil.stackTrace(last));
		}

		return sb.toString();
	}

	/**
	 * Number of Agent Activities to cache
	 */
	@Override
	public int getMaxFileAgentActivityToCache() {
		return maxFileAgentActivity;
	}


	/**
	 * Get the maximum process queue event size.
	 * 
	 * @return int
	 */
	@Override
	public int getMaxProcessQueueEventSize() {
		return maxProcessQueueEventSize;
	}

	@Override
	public int getMaxOpenAlerts() {
		return maxOpenAlerts;
	}

	@Override
	public int getMaxDeletedAlerts() {
		return maxDeletedAlerts;
	}

	@Override
	public int getMaxEvents() {
		return maxEvents;
	}

	/**
	 * @return Returns the batchEventQueueDepth.
	 */
	@Override
	public int getBatchEventQueueDepth() {
		return batchEventQueueDepth;
	}
	/**
	 * @param batchEventQueueDepth The batchEventQueueDepth to set.
	 */
	public void setBatchEventQueueDepth(int batchEventQueueDepth) {
		// This writes a static field, so every instance sees the new depth.
		SCCAgent.batchEventQueueDepth = batchEventQueueDepth;
	}

	/**
	 * @return Returns the eventBatchSize.
	 */
	public int getEventBatchSize() {
		// Keep the batch size between 1 and 1000.
		if (eventBatchSize < 1)
			eventBatchSize = 1;
		
	    // The result is always between 1 and 1000. A stored value below 1 is also corrected in
	    // place.
	    return (eventBatchSize < 1000) ? eventBatchSize : 1000;
	}

	/**
	 * @return Returns the maxActiveAlertsThreshold.
	 */
	public int getActiveAlertThreshold() {
        return maxActiveAlertsThreshold;
    }

	/**
	 * @param eventBatchSize The eventBatchSize to set.
	 */
	public void setEventBatchSize(int eventBatchSize) {
		// For example, 0 is stored as 1 and 2500 is stored as 1000.
		if (eventBatchSize < 1)
			eventBatchSize = 1;
		if (eventBatchSize > 1000)
			eventBatchSize = 1000;
		SCCAgent.eventBatchSize = eventBatchSize;
	}

	@Override
	public void setMaxOpenAlerts(int count) {
		// These are static, so the limit is shared by all instances.
		maxOpenAlerts = count;
	}

	@Override
	public void setMaxDeletedAlerts(int count) {
		maxDeletedAlerts = count;
	}
	
	@Override
	public Map getAdapterTypeInfo() {
		// This returns the live map, so callers' changes are seen by this agent.
		return adapterTypeInfo;
	}
	
	@Override
	public Map getAdapterTypeProtocolLookupMap() {
		return adapterTypeProtocolLookupMap;
	}

	/**
	 *  return URL for how to access the engine's log content
	 */
	@Override
	public URL getEngineLogUrl(String hostName) {

 		URL url = null;		
 		try
        {
			String urlSb = SCCAgentContext.getServletContainer().
				getBaseUrlWithHost(hostName);			
			urlSb = urlSb + "/logs";			
			url = new URL(urlSb.toString());
        }
		catch(Exception ex)
		{
			// Any failure is logged, and the method then returns null.
			logger.error(ex);
		}	
		
		return url;

	}

	@Override
	public boolean isHttpsConfigured() {
		boolean isConfigured = false;
		ConfigMgr configMgr = ConfigMgr.getInstance();
		// Reports false when no ConfigMgr instance is available.
		if(configMgr != null) {
			isConfigured = configMgr.isHttpSecureAdaptorConfigured(); 
		}				
		return isConfigured;
	}	
	
	@Override
	public String testGISConnection(String protocol, String host, String port, 
			String userId, String password, long timeout) throws FailedLoginException, NodeServiceException {

		final long defaultTimeoutSecs = 30;
		// A zero or negative timeout is replaced with 30.
		if (timeout <= 0) {
			timeout = defaultTimeoutSecs;
		}

		// Synchronous call to get the System Information from the node
		String infoRequest = GetCommand.getInfoCommand();
		GISUtil util = new GISUtil();
		boolean syncSoap = true;
		char[] pass = password.toCharArray();
		GISResults results = util.getResults(null, infoRequest, protocol, host, port, null, userId, pass, timeout, syncSoap);
		
		String resultsString = null;
		try {
			resultsString = XMLUtil.documentToString(results.getDocument());
		} catch (IOException e) {
			throw new NodeServiceException(new EngineMessage("CGIS022E"), e);
		}
		
		// Check that the required values are present in the response
		CachedXPathHelper xpathHelper = new CachedXPathHelper(results.getDocument());
		String osType = xpathHelper.getStringVal("/info/osType");
		String nodeVersion = xpathHelper.getStringVal("/info/SI_VERSION");
		String offSetSeconds = xpathHelper.getStringVal("/info/timezoneOffset");

		// The node must report osType, SI_VERSION and timezoneOffset. Otherwise the call fails
		// with the same CGIS022E message used when the response cannot be serialised.
		if ((osType != null) && (nodeVersion != null) && (offSetSeconds != null)) {
			// The returned XML has its entity characters escaped.
			String stuff = XMLUtil.replaceEntityChars(resultsString);
			return stuff;
		} else
			throw new NodeServiceException(new EngineMessage("CGIS022E"));
	}

	public void initAgentName() {

		String sccAgentServiceXML;
		try {
			sccAgentServiceXML = SCCAgent.readAgentConfigFile(null);
			Document configuration = XMLUtil.getDocument(sccAgentServiceXML);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
			// Any failure while reading or parsing leaves sccAgentServiceName as it was, which is
			// initially null.
			sccAgentServiceName = xpathHelper.getStringVal("/service/serviceName");
		} catch (Exception e) {
			// ignored
		}
	}
	
	@Override
	public boolean isStagingDbEnabled() {
		return SCCAgentContext.useStagingDb();
	}
	
	@Override
	public void logGUISystemInfo(String systemInfo) {
		try {
			StringBuffer sysInfoBuf = new StringBuffer();
			sysInfoBuf.append("================================ GUI System Info =============================");
			sysInfoBuf.append(systemInfo);
			sysInfoBuf.append("============================ End of GUI System Info ==========================");
			logger.info(sysInfoBuf.toString());
    	} 
    	catch(Throwable t) {
    		logger.info("Exception while logging system info. Message: " + t.getMessage());
    	}

	}	
	
	@Override
	public void validateLicenseKey(String key) throws APException, IOException {
		SCCBufferedReader br = new SCCBufferedReader(new StringReader(key));
		Vector v = new Vector();
		String line = null;
		// Each line of the key text becomes one element of the array handed to APKey.
		while ((line = br.readLine()) != null) {
			v.add(line);
		}
		// constructing the key validates it
		new APKey((String[]) v.toArray(new String[v.size()]));
	}

	@Override
	public Map getCCTimeZones() {
		return CCTimeZones.getTimeZones();
	}

	@Override
	public Map getDatabaseStatistics(boolean useProdDb) throws Exception {
		return JDBCServiceUtil.getDatabaseStatistics(useProdDb);
	}
	
	public void getDatabaseRowCounts(boolean useProdDb, int whichOne) throws Exception {
		JDBCServiceUtil.getDatabaseRowCounts(useProdDb, whichOne);
	}
	
	public boolean isWebInitialized() {
		return isWebInitialized;
	}

	public void setWebInitialized(boolean isWebInitialized) {
		this.isWebInitialized = isWebInitialized;
	}
	
	class DBCountsThread extends Thread {
		
		boolean useProdDb = true;
		int whichOne = 0;
		
		DBCountsThread(boolean useProdDb, int whichOne) {
			this.useProdDb = useProdDb;
			this.whichOne = whichOne;
		}
		
	    @Override
	    public void run() {
	    	// Any whichOne other than 2 to 9, including 1, is labelled " Events".
	    	String which = " Events";
	    	if (whichOne == 2)
	    		which = " CD Stats";
	    	if (whichOne == 3)
	    		which = " CE Stats";
	    	if (whichOne == 4)
	    		which = " CX Stats";
	    	if (whichOne == 5)
	    		which = " QF Stats";
	    	if (whichOne == 6)
	    		which = " MQ Stats";
	    	if (whichOne == 7)
	    		which = " AFT Stats";
	    	if (whichOne == 8)
	    		which = " BP Stats";
	    	if (whichOne == 9)
	    		which = " SFG Stats";
			// The name is set inside run, so it only takes effect once the thread has started.
			this.setName(which + "-CountsThread");
	    	Logger logger = SCCAgent.getInstance().logger;
	    	logger.info("Getting DB Row Counts for " + (useProdDb ? "Production " :"Staging ") + which);
	    	try {
	    		JDBCServiceUtil.getDatabaseRowCounts(useProdDb, whichOne);
	    		logger.info("Completed getting DB Row Counts for " + (useProdDb ? "Production " :"Staging ") + which);
	    	}
	    	catch (Exception e) {
	        	System.out.println("Error in getting DB Row Counts for " + (useProdDb ? "Production " :"Staging ")+  e.getMessage());
	    		logger.info("Error in getting DB Row Counts for " + (useProdDb ? "Production " :"Staging "), e);
	    	}
	    }
	}
	
	/**
	 * Used to determine if all the node services have been started
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isAllNodeServicesStarted() {
		return allNodeServicesStarted;
	}
	
	/**
	 * A flag to indicate that all node services have been started
	 */
	public void setAllNodeServicesStarted() {
		// The flag is static and one-way; nothing in this class clears it.
		allNodeServicesStarted = true;
	}

	@Override
	public void pollingEnd(String nodeID, int nodeType) {
		// Polling callbacks are dropped until nodeServiceController has been assigned.
		if (nodeServiceController != null )
			nodeServiceController.pollingEnd(nodeID, nodeType);
	}

	@Override
	public void pollingStart(String nodeID, int nodeType, int monitorRestTime) {
		if (nodeServiceController != null )
			nodeServiceController.pollingStart(nodeID, nodeType, monitorRestTime);
	}
}
