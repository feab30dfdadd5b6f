/*
 * Runs an agent service that stores user profiles, sends event notifications, holds event and
 * alert limits, and tests connections to remote nodes. For a profile, storeUserProfile turns a
 * Properties object into flat XML with getXml, may update the user's time zone, and then creates
 * or updates a record in the files table. Every broadcast method builds an SCCNotification and
 * sends it through the static eventBroadCaster, so that field must be set before any of them runs.
 * The node broadcast drops a server status message whose status has not changed since the last
 * one, using serverStatusById. The polling callbacks forward to the static nodeServiceController
 * only while it is set.
 */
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
import com.obbenor.scc.agent.services.node.cx.CXNodeService;
import com.obbenor.scc.agent.services.node.gis.GISResults;
import com.obbenor.scc.agent.services.node.gis.GISUtil;
import com.obbenor.scc.agent.services.node.gis.GetCommand;
import com.obbenor.scc.agent.services.node.license.LicenseService;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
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
import java.security.cert.X509Certificate;
import java.util.Date;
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

public class SCCAgent 
       extends AbstractServiceImpl
       implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener  {
    
    /**
     * Static and shared by all instances; DBCountsThread reaches the same logger.
     */
    protected static Logger logger = Logger.Factory.getLogger(loggerName);

    protected static SCCAgent agent = null;
    
    /**
     * Only setAllNodeServicesStarted writes this, and it only ever sets it to true.
     */
    protected static boolean allNodeServicesStarted = false;
    
    /**
     * Public and static; pollingStart, pollingUpdate and pollingEnd do nothing while it is null.
     */
    public static NodeServiceController nodeServiceController;
    
    public static String sccAgentServiceName = null;
    
    protected boolean isWebInitialized = false;

    protected static int maxFileAgentActivity = 5;    

    protected static int maxProcessQueueEventSize = 250;

    protected static int maxOpenAlerts = 1000;

    protected static int maxDeletedAlerts = 1000;

    protected static int maxEvents = 40000;
    
    /**
     * Has a setter but no bounds; the batch size below is the value that gets clamped.
     */
    private static int batchEventQueueDepth = 50;
    
    /**
     * Kept between 1 and 1000: the setter clamps what it stores and the getter clamps again before
     * returning.
     */
    private static int eventBatchSize = 100;
    
    private static int maxActiveAlertsThreshold = 100000;
    
    Map adapterTypeInfo = new HashMap();
    
    Map adapterTypeProtocolLookupMap = new HashMap();

    protected static CDMessages cdMessages;

    protected static SCCEventBroadcaster eventBroadCaster;
    
    /**
     * Holds the last status sent for each server id, and only for CCNS040I messages. The map is
     * not synchronized.
     */
    private Map<Integer, Object> serverStatusById = new HashMap<Integer, Object>();
    
    /**
     * Writes each property as <key>value</key> inside <properties>. Keys are rewritten into
     * element names, and values are not escaped except for "<default>". For example, key "2 a(b)"
     * becomes "2_._BlAnK_._a_leftParen_b_rightParen_" and then
     * "_number_2_._BlAnK_._a_leftParen_b_rightParen_".
     */
    private String getXml(Properties props) {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("<properties>");
    	// Holding the Properties object's own lock stops threads using its synchronized methods
    	// from changing entries while names and values are read.
    	synchronized (props) {
	      	for (String key : props.stringPropertyNames()) {
	      		String xmlKey = key;
	      		String xmlValue = props.getProperty(key);
	      		
	      		// replace XML attribute element invalid name characters with valid characters
	      		xmlKey = key.replace(" ", "_._BlAnK_._" );
	    		// "<default>" must be replaced here; otherwise its "<" and ">" would trip the
	    		// rejection test below and the whole key would be dropped.
	    		xmlKey = xmlKey.replace("<default>", "_default_" );
	    		xmlKey = xmlKey.replace("^default", "_default" );
	       		xmlKey = xmlKey.replace("(", "_leftParen_" );
	       		xmlKey = xmlKey.replace(")", "_rightParen_" );
	       		xmlKey = xmlKey.replace("[", "_leftBracket_" );
	    		xmlKey = xmlKey.replace("]", "_rightBracket_" );
	    		xmlKey = xmlKey.replace("+", "_plus_" );
	    		xmlKey = xmlKey.replace("/", "_fslash_" );
	    		xmlKey = xmlKey.replace(":", "_colon_" );
	    		xmlKey = xmlKey.replace("*", "_asterick_" );
	    		xmlKey = xmlKey.replace("?", "_question_" );	
	    		
	            if (xmlKey.startsWith(".")) {
	            	// replaceFirst takes a regex, and "." matches any character. Because the key
	            	// is known to start with a period, the first match is that period, so ".x"
	            	// becomes "_period_x".
	            	xmlKey = xmlKey.replaceFirst( ".", "_period_" );
	            }
	            
	            // check first char of key to see if it is a number: 0-9
	            xmlKey = xmlKey.replaceFirst( "^([0-9])", "_number_$1" );
	            
	            // values may hold "<default>", which is not valid XML text
	            xmlValue = xmlValue.replace("<default>", "_default_" );
	            
	            // don't add element with embedded non-XML compliant characters ,!@#$%^&;|<>=
	            if (xmlKey.matches(".*[,!@#$%^&;|<>=].*")) {
	            	// The property is simply left out of the stored XML. Keys holding characters
	            	// outside the tested set are still written.
	            	logger.info("Profile property has invalid XML characters so ignoring XML attribute: " + xmlKey);
	            	continue;
	            }
	      		
	    		buffer.append("<");
	    		buffer.append(xmlKey);
	    		buffer.append(">");
	    		buffer.append(xmlValue);
	    		buffer.append("</");
	    		buffer.append(xmlKey);
	    		buffer.append(">");
	      	}
    	}
    	// Ends with a newline after the closing tag.
    	buffer.append("</properties>\n");
   	
    	return buffer.toString();
    }
    
    /**
     * Stores the user's properties as XML in the files table and
     * updates the user's time zone if one is given.
     * @param userName user name of the user whose properties are stored
     * @param userProps properties of the user to be stored
     * @throws SCCException 
     */   
    public void storeUserProfile(String userName, Properties userProps) throws SCCException {
    	// A null user name stores nothing and raises no error. userProps must not be null.
    	if (userName != null) {
    		// Look for, and save, username's default time zone
    		String timezone = userProps.getProperty("_defaultTimeZone");
    		if (timezone != null)
    		{
    			// TimeZone.getTimeZone returns GMT for an unrecognised ID, so a bad
    			// "_defaultTimeZone" value is saved as "GMT" rather than rejected.
    			final TimeZone tz = TimeZone.getTimeZone(timezone);
    			updateUserTimeZone(userName, tz.getID());
    		}
	    	// The XML still holds the "_defaultTimeZone" entry along with every other property.
	    	final String xml = getXml(userProps);
	    	
	    	final String path = ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep();
	    	// The record is keyed by the profiles directory path plus the user name, so each user
	    	// has one profile record.
	    	CCFile configObject = new CCFileImpl(path, userName, xml);
	    	
	    	// Check-first if we have config already existing
			String content = FilesTableAdapter.getInstance().findContentByPathAndName(path, userName);
			if (null == content) {
				FilesTableAdapter.getInstance().create(configObject);
			} else {			
				FilesTableAdapter.getInstance().update(configObject);
			}
    	}
    }
    
    private void updateUserTimeZone(String userName, String tzName) {
		// setUp is paired with tearDown in the finally block, so tearDown runs even when the
		// lookup or the commit throws.
		Tenx.setUp();
		try {
			// Only the first comma-separated part is kept, so "America/New_York,EST" becomes
			// "America/New_York". A name without a comma is used as is.
			String[] zones = tzName.split(",");
			if (zones != null && zones.length > 1)
			{
				tzName = zones[0];
			}
			ControlCenterUser user = UserTableAdapter.getInstance().findByName(userName);
			// An unknown user is skipped without error, so the profile is still stored but no time
			// zone is saved.
			if (user != null) {
				user.setTimeZoneId(tzName);
				user.commit();
			}
		} finally {
			Tenx.tearDown();
		}
    }

    /**
    * Stores the user's properties and, if requested, broadcasts an
    * event telling that this user profile has changed.
    * @param userName user name of the user whose properties are stored
    * @param userProps properties of the user to be stored
    * @param sendEvent true to send event false otherwise
    * @throws SCCException 
    */    
    public void storeUserProfile(String userName, Properties userProps, boolean sendEvent) throws SCCException {
    	storeUserProfile(userName, userProps);
    	
    	if(sendEvent){
    		// Uses a fixed message with no user name, sent as event type 15 through the
    		// user-object broadcast.
    		EngineMessage engineMessage = new EngineMessage("CUSR033E");
    		broadcast(15, engineMessage);
    	}
    }

	
    /**
     * This returns a properties object containing all the fields for FTP.
     * @return properties object
     */
    public Properties getFtpFields() throws SCCException
    {
    	ResourceBundle bundle =  ResourceBundle.getBundle("FtpFields");

		if (bundle == null) {
			throw new SCCException(new EngineMessage("CFTP008I", "FtpFields"));
		}
		// Copies the bundle's entries into a Properties object for the caller.
		Properties ftpFields = ResourceBundleUtil.toProperties(bundle);
    	return ftpFields;
	}

    
    /**
     * Sends an e-mail message.
     */
    public void sendEmail(String smtp, String smtpPort, String user, String password, String to, String from, String subject, String message) throws SCCException {
    	// Hands all arguments straight to EmailMessageUtil; nothing is checked here.
    	EmailMessageUtil.sendEmail(smtp, smtpPort, user, password, to, from, subject, message);
    }

    /**
     * Tests the license e-mail settings by handing them to the license service.
     */
    public void testLicenseEmailParameters(String host, String port, String user, String password, String protocol,
		    String message) throws SCCException {
    	// Builds a new LicenseService for each call.
    	new LicenseService().testLicenseEmailParameters(host, port, user, password, protocol, message);
    }
    
    
    /**
     * Broadcasts a notification (EventNotification) after adding the Name in the 
     * nodeName attribute of the event notification.
     */

    public static void broadcastEPDown(int serverId)
    {
    	// Same notification as broadcastEPUp apart from the message id.
    	broadcastEPNotification(serverId, "CCTR130E");
    }
    
    public static void broadcastEPUp(int serverId)
    {
    	broadcastEPNotification(serverId, "CCTR132I");
    }
    
    
    public static void broadcastEPNotification(int serverId, String msgId)
    {
    	// The server id must be known: a null result fails with a NullPointerException at the
    	// first getName call.
    	ServerInfo serverInfo = ServerUtil.getInfo(serverId);
	    SCCNotification notif = new SCCNotification(SCCAgentContext.getSCCAgent());
	    notif.setDateTime();
	    notif.setEventType("5");
	    notif.setNodeId(serverInfo.getName());
	    notif.setNodeType(serverInfo.getTypeId() + "");
	    notif.setAttribute("nodeName", serverInfo.getName());
	    // Records Server.getInstanceName() so receivers can tell which instance reported the
	    // change.
	    notif.setAttribute("reportingEP", Server.getInstanceName());
        // The server name is passed as the message argument, so the short text names the server.
        EngineMessage em = new EngineMessage(msgId, serverInfo.getName());
	    notif.setMsgId(msgId);
	    notif.setShortText(em.getMessage());
	    eventBroadCaster.sendNotification(notif);
    }

    /**
     * Broadcasts a CC status notification with the given certificate as its source.
     * The node ID is "Unknown" when no agent is available.
     */
    protected static void broadcastCCStatusNotification(Message message, X509Certificate source)
    {
    	
    	// The certificate, not the agent, is the notification's source.
    	SCCNotification notif = new SCCNotification(source);
    	notif.setDateTime();
    	notif.setEventType("15");
    	notif.setMsgId(message.getKey());
    	notif.setShortText(message.getMessage());
    	// Before an agent exists in SCCAgentContext, the node id falls back to "Unknown".
    	String nodeId = (SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId());
    	notif.setNodeId(nodeId);
    	notif.setNodeType(NodeTypesCatalog.CC_STR);
        eventBroadCaster.sendNotification(notif);
    }

    
    /**
     * Broadcasts a notification (EventNotification) with the specified type and
     * message for the user object type.
     */
    protected void broadcast(int eventType, Message message)
    {
    	// User notifications always carry node id "CCEngineService", node type "0" and object type
    	// "User"; only the event type and message vary.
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
    /**
     * Broadcasts a notification (EventNotification) with the specified type and
     * message for a node. A repeated server status message with an unchanged
     * status is not sent again.
     */
    protected void broadcast(int eventType, Message message, String nodeId, String nodeType, String adapterName, boolean justToNotifyGUI)
    {
    	boolean doNotification = true;
    	// Only CCNS040I is de-duplicated. For server 7, status A is sent and stored. A second A is
    	// suppressed. A later B is sent again.
    	if ("CCNS040I".equals(message.getKey())) {
    		ServerInfo si = ServerUtil.getInfo(nodeId);
    		if (si != null) {
    			Object oldStatus = serverStatusById.get(si.getId());
    			if (oldStatus != null && oldStatus.equals(si.getStatus())) {
    				doNotification = false;
    			}
    			// The status is stored whether or not the notification was sent, so the map always
    			// tracks the latest status seen.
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
	    	// The object id is the canonical form of the name returned by getNodeServiceObjectName
	    	// for this node id and type.
	    	notif.setObjectId(getNodeServiceObjectName(nodeId, nodeType).getCanonicalName());
	    	notif.setAdapterName(adapterName);
	    	notif.setJustToNotifyGUI(justToNotifyGUI);
	    	
	        eventBroadCaster.sendNotification(notif);
    	}
    }

    public String getCDMessage(String msgId)
    {
        // cdMessages is static and must be set before this is called.
        return cdMessages.getMessage(msgId);
    }

    protected NotificationListener getListener()
    {
        // setupListenerSupport and teardownListenerSupport both call this, so removal only works
        // if it returns the same listener that was added.
        return SCCAgentContext.getRuleService();
    }

    public void setupListenerSupport()
    {
        // A null filter and a null handback mean the rule service receives every notification the
        // broadcaster sends.
        eventBroadCaster.addNotificationListener(getListener(), null, null);
    }

    private void teardownListenerSupport()
    {
        try
        {
            // ListenerNotFoundException is ignored, so tearing down twice, or before setup, has no
            // effect.
            eventBroadCaster.removeNotificationListener(getListener());
        }
        catch(ListenerNotFoundException e)
        {
        }
    }
    
    /**
     * This will collect the full chain of exceptions that led to the given
     * throwable's being thrown and return them each on its own line,
     * optionally followed by the stack trace of the last one.
     * 
     * @param t Error to describe.
     */
    public static String logExceptionChainForDisplay(Throwable t, boolean stackTrace) {
        // Each exception goes on its own line, with a line separator before it, so the result
        // starts with a separator.
        StringBuffer sb = new StringBuffer();
        Throwable last = t;
        Iterator itor = new ExceptionIterator(t);
        while ( itor.hasNext() ) {
            Throwable item = (Throwable) itor.next();
            sb.append( Constants.LINE_SEP );
            // last starts as t, so an item equal to t gets blank padding, and every later item is
            // marked "---> nested".
            if(last == item)
            	sb.append("            ");	// align with "--->"
            else
            	sb.append("---> nested ");
            sb.append( item.toString() );
            last = item;
        }
        // add stack trace for last
        if (stackTrace) {
            // The stack trace is that of the last item the iterator gave; if it gave none, it is
            // the stack trace of t itself.
            sb.append( Constants.LINE_SEP+"\tStack Trace:" );
            sb.append( Constants.LINE_SEP+"\t" ).append( LoggerUtil.stackTrace(last));
        }
        
        return sb.toString();
    }
    
    
    public int getMaxFileAgentActivityToCache()
    {
        return maxFileAgentActivity;
    }
    public int getMaxProcessQueueEventSize() {
        return maxProcessQueueEventSize;
    }

    public int getMaxOpenAlerts()
    {
        return maxOpenAlerts;
    }

    public int getMaxDeletedAlerts()
    {
        return maxDeletedAlerts;
    }

    
    public int getMaxEvents()
    {
        return maxEvents;
    }
    public int getBatchEventQueueDepth()
    {
        return batchEventQueueDepth;
    }
    
    public void setBatchEventQueueDepth(int batchEventQueueDepth)
    {
        SCCAgent.batchEventQueueDepth = batchEventQueueDepth;
    }
    public int getEventBatchSize()
    {
    	// Also writes the lower bound back into the field, so a value of 0 is stored as 1.
    	if(eventBatchSize < 1) eventBatchSize = 1;
    	return eventBatchSize < 1000 ? eventBatchSize : 1000;
    }
    
    public int getActiveAlertThreshold() {
    	return maxActiveAlertsThreshold;
    }
    
    public void setEventBatchSize(int eventBatchSize)
    {
    	// For example, 0 is stored as 1 and 5000 as 1000.
    	if(eventBatchSize < 1) eventBatchSize = 1;
    	if(eventBatchSize > 1000) eventBatchSize = 1000;
        SCCAgent.eventBatchSize = eventBatchSize;
    }
    
    
    /**
     * No bounds are applied here; zero and negative counts are stored as given.
     */
    public void setMaxOpenAlerts(int count)
    {
        maxOpenAlerts = count;
    }
    
    public void setMaxDeletedAlerts(int count)
    {
        maxDeletedAlerts = count;
    }
    
     
    /**
     * Returns the map itself, not a copy, so changes made by callers are seen by this agent.
     */
    public Map getAdapterTypeInfo () {
        return adapterTypeInfo;
    }
    
    public Map getAdapterTypeProtocolLookupMap() {
    	return adapterTypeProtocolLookupMap;
    }
    
    public URL getEngineLogUrl(String hostName) {
        URL url = null;
        
        try {
            // The URL is the base URL for the host followed by "/logs". Any failure is logged and
            // null is returned.
            String urlSb = SCCAgentContext.getServletContainer().getBaseUrlWithHost(hostName);
            
            urlSb = urlSb + "/logs";
            url = new URL(urlSb.toString());
        } catch (Exception ex) {
            logger.error(ex);
        } 
            
        return url;
    }
    
    /**
     * 
     * @return
     * True if https access is configured, false otherwise
     */
    public boolean isHttpsConfigured() {
    	// Reports false when ConfigMgr has no instance.
    	boolean isConfigured = false;
    	ConfigMgr configMgr = ConfigMgr.getInstance();
    	
    	if (configMgr != null) {
    		isConfigured = configMgr.isHttpSecureAdaptorConfigured();
    	}
    	
    	return isConfigured;
    }

	public String testGISConnection(String protocol, String host, String port, String userId, String password, long timeout) throws FailedLoginException, NodeServiceException
	{
	    
	    // -- default the timeout value
	    if (timeout <= 0)
	    {
	        // A zero or negative timeout is replaced by 30 before the request is sent.
	        timeout = 30;
	    }
	    // -- execute GIS Info command
	    String infoRequest = GetCommand.getInfoCommand();
	
	    // -- get results from node
	    final GISUtil util = new GISUtil();
	    final boolean syncSoap = true;
	    // The request is made synchronously. A null password fails on toCharArray before anything
	    // is sent.
	    GISResults results = util.getResults(null, infoRequest, protocol, host, port, null, userId, password.toCharArray(), timeout, syncSoap);
	    
	    String resultsString = null;
		try {
			// Serialization happens before validation; an I/O error is reported with the same
			// CGIS022E message as an invalid reply.
			resultsString = XMLUtil.documentToString(results.getDocument());
		} catch (IOException e) {
			throw new NodeServiceException(new EngineMessage("CGIS022E"), e);
		}
	    
	    // -- verify the returned results are from a GIS Node
	    CachedXPathHelper xpathHelper = new CachedXPathHelper(results.getDocument());
	    String osType = xpathHelper.getStringVal("/info/osType");
	    String nodeVersion = xpathHelper.getStringVal("/info/SI_VERSION");
	    String offSetSeconds = xpathHelper.getStringVal("/info/timezoneOffset");
	
	    // The reply counts as coming from a GIS node only if all three info fields are present;
	    // otherwise CGIS022E is thrown.
	    if (osType == null || nodeVersion == null || offSetSeconds == null)
	    {
	        throw new NodeServiceException(new EngineMessage("CGIS022E"));
	    }
	    
	    // The returned text is the serialized reply after XMLUtil.replaceEntityChars.
	    String stuff = XMLUtil.replaceEntityChars(resultsString);
	    return stuff;
	}
        
    /**
     * In charge of initializing SCCService name
     */
    public void initAgentName () {
        try {
            // Any failure is only logged, and sccAgentServiceName keeps its previous value, which
            // starts as null.
            String sccAgentServiceXML = readAgentConfigFile(null);
            Document configuration = XMLUtil.getDocument(sccAgentServiceXML);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            sccAgentServiceName = xpathHelper.getStringVal ("/service/serviceName");
        } catch (Exception e) {
            logger.error(e);
        } 
    }

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.SCCAgentMBean#isStagingDbEnabled()
	 */
	public boolean isStagingDbEnabled() {
		return SCCAgentContext.useStagingDb();
	}
	
	
	public void logGUISystemInfo(String systemInfo) {
		try {
			StringBuffer sysInfoBuf = new StringBuffer();

			// The banners and the text are joined without line breaks. The catch of Throwable
			// means logging never throws to the caller.
			sysInfoBuf.append("================================ GUI System Info =============================");
			sysInfoBuf.append(systemInfo);
			sysInfoBuf.append("============================ End of GUI System Info ==========================");

			logger.info(sysInfoBuf.toString());
		} catch (Throwable t) {
			logger.info("Exception while logging system info. Message: " + t.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.SCCAgentMBean#validateLicenseKey(java.lang.String)
	 */
	public void validateLicenseKey(String key) throws APException, IOException {
		// Splits the key text into lines and builds an APKey from them. The object is discarded,
		// so validation depends on what its constructor throws.
		SCCBufferedReader br = new SCCBufferedReader(new StringReader(key));
		Vector v = new Vector();
		String line = null;
		while((line = br.readLine()) != null){
			v.add(line);
		}
		new APKey((String[])v.toArray(new String[v.size()]));
	}
	
	public Map getCCTimeZones() {
		return CCTimeZones.getTimeZones();
	}

	public Map getDatabaseStatistics(boolean useProdDb) throws Exception {
		// Only passes the call on to JDBCServiceUtil.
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
	
	/*
	 * Thread that gets the database row counts for one group of tables.
	 */
	class DBCountsThread extends Thread {
		
		/**
		 * whichOne picks the table group. 2 to 9 have their own labels; any other value is logged
		 * as " Events".
		 */
		boolean useProdDb =true;
		int whichOne = 0;
		
		DBCountsThread(boolean useProdDb, int whichOne) {
			this.useProdDb = useProdDb;
			this.whichOne = whichOne;
		}
		
		public void run() {
			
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
			
			// The label starts with a space, so the thread name looks like " CD
			// Stats-CountsThread".
			setName(which+"-CountsThread");
			
			Logger logger = SCCAgent.getInstance().logger;
	
			logger.info("Getting DB Row Counts for "+(useProdDb ? "Production " : "Staging ")+which);
			try {
				JDBCServiceUtil.getDatabaseRowCounts(useProdDb,whichOne);
				logger.info("Completed getting DB Row Counts for "+(useProdDb ? "Production " : "Staging ")+which);
			} catch (Exception e) {
				// The failure goes to standard output and the log, and then the thread ends;
				// nothing is passed back to a caller.
				System.out.println("Error in getting DB Row Counts for "+(useProdDb ? "Production " : "Staging ")+e.getMessage());
				logger.info("Error in getting DB Row Counts for "+(useProdDb ? "Production " : "Staging "),e);
			}
		}
	}


	public boolean isAllNodeServicesStarted() {
  	return allNodeServicesStarted;
  }

	public void setAllNodeServicesStarted() {
  	allNodeServicesStarted = true;
  }
	
  public void pollingEnd(String nodeID, int nodeType){
  	// Polling callbacks are dropped while the controller is unset.
  	if(nodeServiceController != null)
  		nodeServiceController.pollingEnd(nodeID, nodeType);
  }

	public void pollingStart(String nodeID, int nodeType, int monitorRestTime) {
  	if(nodeServiceController != null)
  		nodeServiceController.pollingStart(nodeID, nodeType, monitorRestTime);
  }

	public void pollingUpdate(String nodeID, int nodeType, Date lastPollDateTime,
      int monitorRestTime) {
  	if(nodeServiceController != null)
  		nodeServiceController.pollingUpdate(nodeID, nodeType, lastPollDateTime, monitorRestTime);
  }
	
	public static void setAgentToNull() {
		// Clears the static agent reference shared by all instances.
		agent = null;
	}
	
	public boolean testMQConnection(String xml) throws Exception {
	  try {
		  // Any failure is replaced by a plain Exception that holds only the localized message, so
		  // the original type and cause are lost.
		  return MQNodeService.testConnection(xml);
	  } catch(Exception e) {
		  throw new Exception(e.getLocalizedMessage());
	  }
  }
	
	public boolean testCXConnection(String xml) throws Exception {
	  try {
		  // Same wrapping as testMQConnection, applied to the CX connection test.
		  return CXNodeService.testConnection(xml);
	  } catch(Exception e) {
		  throw new Exception(e.getLocalizedMessage());
	  }
  }

}
