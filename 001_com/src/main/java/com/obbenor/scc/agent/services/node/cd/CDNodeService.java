/*
 * Runs one remote server as a node service: it starts from configuration XML, keeps the parsed
 * attributes in the inherited field na and talks to the server only through the NodeConnection
 * held in cdNode. startService must run first, because it builds the statistics DAOs, loads the
 * shared statistic record id lists and creates cdNode, which most later calls dereference. Callers
 * other than tasks run commands, licence pushes and stop requests by scheduling a task and waiting
 * on the Command or Task object until it is notified. signOn refreshes the OS type, version and
 * licence and decides whether the server is managed, and getManagementObjectTypes and
 * getCRUDAbility then use those values. File-transfer notifications are folded into per-date
 * NodeCounters kept in a map and written through a DAO, and a key stays in the map until its write
 * succeeds.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.ibm.admincenter.deployment.ServerHeartBeatMoniter;
import com.ibm.admincenter.license.LicenseDataCollector;
import com.ibm.cc.embedded.ClusterEventMonitor;
import com.obbenor.cd.sdk.Version;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.XPathHelper;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.NodeServiceXml;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatistic.CDStatisticDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupDAO;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeCounters;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.NodeServiceConstants;
import com.obbenor.scc.agent.services.node.SynchObjectsTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentTracker;
import com.obbenor.scc.agent.services.node.cd.fileAgent.ServerTracker;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Most getters return null, -1, "unknown" or true when na is null, but the setters,
 * getServerStatusDetails and the object-type checks read na or cdNode without a null check.
 */
public class CDNodeService extends NodeService implements CDNodeServiceMBean {

    protected Logger logger = Logger.Factory.getLogger(CDNodeService.class);
    
    /**
     * REGEX1 and REGEX2 are used together: each run of characters without a comma is replaced by
     * itself in single quotes, so "AB,CD" becomes "'AB','CD'".
     */
    private static final String REGEX2 = "'$1'";
    private static final String REGEX1 = "([^,]+)";
    private static final String STOP_NODE_CALLED_OPTIONS = "stopNode called. options=";
    private static final String NEW_HIGH_WATER_MARK_FOR_STAT_RECORDS_RECEIVED_IN_ONE_CHUNK_ESTABLISHED = "New high water mark for stat records received in one chunk established: ";
    private static final String UPDATE_REQUEST_FAILED_DUE_TO_EXCEPTION = "Update request failed due to exception: ";
    /**
     * Compared as a string, not as a number: "4900" sorts after "4800" and passes, while "4800"
     * itself and "10000" (which sorts before it) do not.
     */
    private static final String OS390_VERSION_THRESHOLD = "4800";
    private static final String UPDATE_MISSING_NODE_COUNTERS_COMPLETED = "updateMissingNodeCounters() completed";
    private static final String PROBLEM_TRYING_TO_UPDATE_NODE_COUNTERS_IN_FILE_COUNTS_TABLE = "Problem trying to update node counters in FILE_COUNTS table";
    private static final String UPDATE_MISSING_NODE_COUNTERS_ENTERED = "updateMissingNodeCounters() entered";
    private static final String UNABLE_TO_UPDATE_NODE_COUNTERS_EXCEPTION = "Unable to update Node Counters. Exception : ";
    private static final String SELECT = "SELECT";
    private static final String GOING_TO_BE = ", going to be ";
    private static final String ADJUSTING_POLLRATE_WAS = "Adjusting pollrate.  Was ";
    /**
     * Name of a system property; if it is set to any value, even an empty one,
     * adjustPollRateIfNecessary leaves the polling rate alone.
     */
    private static final String DONT_OVERRIDE_POLLRATE = "DONT_OVERRIDE_POLLRATE";
    private static final String JAI_VERSION_IN_USE = "JAI version in use - ";

    
    
    private static final String EQUALS_SIGN = "=";
    private static final String AMPERSAND = "&";
    /**
     * Regular expression for a literal period, used to split start-page keys such as "x.SELNETM"
     * into two parts.
     */
    private static final String SLASH_PERIOD = "\\.";
    private static final String UNABLE_TO_GENERATE_URL_KEY = ": Unable to generate URL.  Key=";
    private static final String START_PAGE = "startPage";
    private static final String PROTOCOL = "protocol";
    private static final String PASSWORD = "password";
    private static final String USER_ID = "user_id";
    private static final String IP = "ip";
    private static final String PORT = "port";
    private static final String DIRECT_NODE = "direct_node";
    private static final String BLANK = " ";
    private static final String DEFAULTOS = "defaultos";
    private static final String SUBMIT = "Submit";
    private static final String SIGNON = "SIGNON";
    private static final String OPERATION = "operation";
    private static final String QUESTION_MARK = "?";

    @Override
    public boolean isCanHaveFileAgents() {
        // Every node of this class may have file agents, whatever its configuration.
        return true;
    }

    @Override
    public boolean isMonitorAssociatedFileAgents() {
        return na.isMonitorAssociatedFileAgents();
    }

    @Override
    public boolean isSupportsLicenseManagement() {
        return na.isSupportsLicenseManagement();
    }
    
    @Override
    public Boolean isSupportsObjectManagement(int objectType) {
        // An unmanaged node reports false at once, without building a CRUDAbility; otherwise the
        // answer is whatever getCRUDAbility says.
        if(!isManaged()) return false;
        CRUDAbility ability = getCRUDAbility(objectType);
        return ability.isSupported();
    }
    
    /**
     * Builds the list of object type codes the node can manage, from the OS type and version in
     * na, the per-feature manage flags on cdNode and the Secure+ version. If anything throws, the
     * codes added so far are still returned, so a failure partway through gives a partial list
     * instead of an empty one.
     */
    @Override
    public List<Integer> getManagementObjectTypes() {
        List<Integer> managedObjectTypes = new ArrayList<Integer>();
        try {
            if(isManaged()) {
                String osType = getNodeOSType();
                logger.debug("osType = " + osType);
                logger.debug("na = " + na);
                logger.debug("getNodeVersion() = " + getNodeVersion());
                if("OS390".equals(osType) || "UNIX".equals(osType) || "WINDOWS".equals(osType)) {
                    String nodeVersion = getNodeVersion();
                    
                    // Code 3 needs the init-parameter flag, and the node must not be OS390, or
                    // must have a dotted version, or a version that sorts after the threshold. For
                    // example, OS390 with "4700" is left out, while OS390 with "5.1" or "4900" is
                    // included.
                    if((!"OS390".equals(osType) || (nodeVersion != null && nodeVersion.contains(".")))
                            || (nodeVersion != null && OS390_VERSION_THRESHOLD.compareTo(nodeVersion) < 0))// threshold is lexical
                        if(cdNode.isManageInitparm())
                            managedObjectTypes.add(3);
                    // Code 0 and code 4 depend only on their flags, so they apply to all three OS
                    // types.
                    if(cdNode.isManageNetmap()) {
                        managedObjectTypes.add(0);
                    }
                    if(cdNode.isManageFuncAuth()) {
                        managedObjectTypes.add(4);
                    }
                    // Windows adds code 5 for proxies, and codes 1 and 2 next to code 0 when the
                    // network map is managed.
                    if("WINDOWS".equals(osType)) {
                        if(cdNode.isManageProxy()) {
                            managedObjectTypes.add(5);                        
                        }        
                        if(cdNode.isManageNetmap()) {
                            managedObjectTypes.add(1); 
                            managedObjectTypes.add(2); 
                        }
                        // Secure+ object types
                        if(na.getSecurePlusVersion() > 0) {
                        // The four Secure+ codes are added in the order 9, 7, 10, 8, and only when
                        // the node reports a Secure+ version above 0.
                        if(cdNode.isManageSecurePlus()) {
                            managedObjectTypes.add(9); 
                            managedObjectTypes.add(7); 
                            managedObjectTypes.add(10); 
                            managedObjectTypes.add(8); 
                        }}
                    }
                    // UNIX gets the proxy code and the Secure+ codes like Windows, but not codes 1
                    // and 2.
                    if("UNIX".equals(osType)) {
                        if(cdNode.isManageProxy()) {
                            managedObjectTypes.add(5);                        
                        }
                        if(na.getSecurePlusVersion() > 0) {
                        if(cdNode.isManageSecurePlus()) {
                            managedObjectTypes.add(9); 
                            managedObjectTypes.add(7); 
                            managedObjectTypes.add(10); 
                            managedObjectTypes.add(8); 
                        }}
                    }
                    // OS390 gets only the Secure+ codes here: there is no proxy code and no extra
                    // network-map codes.
                    if("OS390".equals(osType)) {
                        if(cdNode.isManageSecurePlus()
                            && na.getSecurePlusVersion() > 0) {
                            managedObjectTypes.add(9); 
                            managedObjectTypes.add(7); 
                            managedObjectTypes.add(10); 
                            managedObjectTypes.add(8); 
                        }
                    }
                }
            }
        } catch(Exception e) {
            // The full stack trace is logged only at debug level; otherwise a one-line warning
            // with the exception message is written.
            if(logger.isDebug()) {
                logger.debug("Unable to obtain management object types.", e);
            } else            
                logger.warn("Unable to obtain management object types.  Exception: " + e.getMessage());
        }
        
        return managedObjectTypes;
    }
    
    @Override
    public CRUDAbility getCRUDAbility(int objectType) {
        // A new CRUDAbility is returned unchanged when any precondition fails, so the caller gets
        // its default state rather than null.
        CRUDAbility ability = new CRUDAbility();
        // The node must be managed, not shunned, already contacted, and within the configuration node limit
        if(!isManaged() || getNodeStatus().equals(NodeStatus.SHUNNED) || getNodeStatus().equals(NodeStatus.NEVER_CONTACTED) || SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() < 1) return ability;
        
        // The list is rebuilt on every call, so a flag change on cdNode takes effect the next time
        // this runs.
        List<Integer> managedObjectTypes = getManagementObjectTypes();

        // The type must be supported by the node and its management flag must be set.
        switch (objectType)
        {
        // Codes 0, 1 and 2 share one rule: when listed and the network-map flag is set, they get
        // create, read, update and delete.
        case 0:
        case 1:
        case 2:
            if(managedObjectTypes.contains(objectType) && cdNode.isManageNetmap())
            {
                ability.setSupportsCreate(true);
                ability.setSupportsRead(true);
                ability.setSupportsUpdate(true);
                ability.setSupportsDelete(true);
            }
            break;
        // Code 3 can only be read and updated, never created or deleted.
        case 3:
            if(managedObjectTypes.contains(objectType) && cdNode.isManageInitparm())
            {
                ability.setSupportsRead(true);
                ability.setSupportsUpdate(true);
            }
            break;
        case 4:
            if(managedObjectTypes.contains(objectType) && cdNode.isManageFuncAuth())
            {
                ability.setSupportsCreate(true);
                ability.setSupportsRead(true);
                ability.setSupportsUpdate(true);
                ability.setSupportsDelete(true);
            }
            break;
        case 5:
            if(managedObjectTypes.contains(objectType) && cdNode.isManageProxy())
            {
                ability.setSupportsCreate(true);
                ability.setSupportsRead(true);
                ability.setSupportsUpdate(true);
                ability.setSupportsDelete(true);
            }
            break;
        // Code 6 checks no management flag; being in the type list is enough to grant all four
        // rights.
        case 6:
            if(managedObjectTypes.contains(objectType))
            {
                ability.setSupportsCreate(true);
                ability.setSupportsRead(true);
                ability.setSupportsUpdate(true);
                ability.setSupportsDelete(true);
            }
            break;
        // Codes 7 and 8 get create, read and update, but not delete.
        case 7:
        case 8:
            if(managedObjectTypes.contains(objectType) && cdNode.isManageSecurePlus())
            {
                ability.setSupportsCreate(true);
                ability.setSupportsRead(true);
                ability.setSupportsUpdate(true);
            }
            break;
        // Code 9 is read-only even when Secure+ management is on.
        case 9:
            if(managedObjectTypes.contains(objectType) && cdNode.isManageSecurePlus())
            {
                ability.setSupportsRead(true);
            }
            break;
        case 10:
            if(managedObjectTypes.contains(objectType) && cdNode.isManageSecurePlus())
            {
                ability.setSupportsCreate(true);
                ability.setSupportsRead(true);
                ability.setSupportsUpdate(true);
                ability.setSupportsDelete(true);
            }
            break;
        default:
            break;
        }        
        return ability;
    }
    
    @Override
    public void pushLicense() throws NodeServiceException {

        // The user is checked against this service id before anything is scheduled; a refused user
        // gets CCTR085E and no task runs.
        String userID = SCCAgentContext.getLicenseService().getCurrentUser();
        boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(getServiceId(), userID);
        if(!isAllowed) {
            Message mesg = new EngineMessage("CCTR085E", getServiceId(), userID);
            throw new NodeServiceException(mesg);
        }
        Task licenseTask = new PushServerLicenseTask(this);
        performLicenseTask(userID, licenseTask);
            
    }

    /**
     * Schedules the licence task at once and blocks without a time limit until the task object is
     * notified. Then, whether or not the wait was interrupted, it stores the licence that cdNode
     * now holds and starts a node service update for the user.
     */
    private void performLicenseTask(String userID, Task licenseTask)
            throws NodeServiceException {
        // The monitor is taken before scheduling, so a notification on this object from the task
        // thread can only arrive once wait() has released the monitor and cannot be lost.
        synchronized (licenseTask) {
            scheduleTask(licenseTask, 0);
            try {
                licenseTask.wait();
            } catch (InterruptedException ex) {
                // An interrupted wait is recorded as return code 8 with message CCNS013E; the
                // interrupt flag is not restored, and the method still goes on to store the
                // licence.
                na.setLastLicensePushRC(8);
                na.setLastLicensePushResults(new EngineMessage("CCNS013E").getMessage()); 
            }
        }
        setServerLicense(cdNode.getServerLicense());  
        initiateNodeServiceUpdate (userID);
        
    }
  
    
    void pushLicenseToServer() {
        cdNode.pushServerLicense();
    }
    
    /**
     * Validates the server license on the remote server.
     */
    @Override
    public void validateLicense() throws NodeServiceException {
        
        // Unlike pushLicense, no access-control check is made before the validation task runs.
        String userID = SCCAgentContext.getLicenseService().getCurrentUser();
        Task licenseTask = new ValidateServerLicenseTask(this);
        performLicenseTask(userID, licenseTask);
    }

    void validateLicenseOnServer() {
        cdNode.validateServerLicense();
    }


    @Override
    public String[] getUrlKeys() {
        // Returns the four start-page keys that getAutoLoginUrl accepts after the period of a key.
        return urlStartPageKeys;
    }

    /**
     * The key only appears in the error log; the URL always points at the browser main page under
     * the host's root. Any failure gives null.
     */
    @Override
    public URL getUrl (String key, String hostName) {
        URL url = null;
        try {
            StringBuffer urlSb = getUrlRootWithHost(hostName);
            urlSb.append(BROWSER_MAIN);
            url = new URL(urlSb.toString());
        } catch(Exception ex) {
            logger.error(getNodeId() + UNABLE_TO_GENERATE_URL_KEY + key, ex);
        }
        return url;
    }

    /**
     * Without a period in the key, this gives the same main-page URL as getUrl. With one, it
     * builds the quick-login servlet URL with sign-on parameters taken from na. For example,
     * "x.SELNETM" adds "&startPage=SELNETM", while "x.SIGNON" adds no startPage. A key such as
     * "x." leaves split with one element, so keyParts[1] throws; the exception is logged and null
     * is returned.
     */
    @Override
    public URL getAutoLoginUrl (String key, String hostName) {
        URL url = null;
        try {
            StringBuffer urlSb = getUrlRootWithHost(hostName);
            
           if(key == null || key.length() <= 0 || key.indexOf(".") < 0) { 
               urlSb.append(BROWSER_MAIN); 
           } else {
               String [] keyParts = key.split(SLASH_PERIOD);
               
               urlSb.append(BROWSER_AUTOLOGIN);
               // The query starts as "?&operation=SIGNON" because addParm puts an ampersand in
               // front of every parameter, the first one included.
               urlSb.append(QUESTION_MARK);
               addParm(urlSb,OPERATION,SIGNON);
               addParm(urlSb,SUBMIT    ,SUBMIT);
               addParm(urlSb,DEFAULTOS ,BLANK);
               addParm(urlSb,DIRECT_NODE ,getNodeName());
               addParm(urlSb,PORT        ,getApiPort());
               addParm(urlSb,IP          ,getHostName());
               addParm(urlSb,USER_ID, getUserId());
               addParm(urlSb,PASSWORD,new String(getPassword()));
               addParm(urlSb,PROTOCOL,getProtocol());
               // The fourth key, "SIGNON", is the default page, so it is the only key that gets no
               // startPage parameter.
               if(!keyParts[1].equals(urlStartPageKeys[3]))
                   addParm(urlSb,START_PAGE,keyParts[1]);
           } 
           url = new URL(urlSb.toString());
        } catch(Exception ex) {
            logger.error(getNodeId() + UNABLE_TO_GENERATE_URL_KEY + key, ex);
        }
 
        return url;
    }

    private void addParm(StringBuffer buffer, String key, String value)
    {
        // A null or empty key, or a null value, adds nothing. An empty value is still written, as
        // "&key=".
        if(null  == key   || key.equals("") ||
           null  == value ) return; 
        
        buffer.append(AMPERSAND).append(key).append(EQUALS_SIGN).append(value);
    }

    /**
     * Takes the browser URL for the host from the servlet container and makes sure it ends in a
     * slash, so the relative page paths join correctly. An empty root stays empty, and the URL
     * built from it then fails in the caller, which logs and returns null.
     */
    private StringBuffer getUrlRootWithHost(String hostName) throws Exception {
        StringBuffer urlRoot = new StringBuffer();
        urlRoot.append(SCCAgentContext.getServletContainer().getCDBrowserUrlWithHost(hostName));
        
        // If the uri doesn't end with a slash, slap one on
        if(urlRoot.length() != 0 && urlRoot.charAt(urlRoot.length() - 1) != '/')
        {
            urlRoot.append('/');
        }
        return urlRoot;
    }

    static private String [] urlStartPageKeys = {"SELINIT","SELAUTH","SELNETM","SIGNON"};
    static private String BROWSER_MAIN = "html/main.html";
    static private String BROWSER_AUTOLOGIN = "servlet/quickloginservlet";

    /**
     * These static values are computed once, when the class loads: the agent must already exist at
     * that time, and TODAYS_DATE keeps the load-time date for the life of the process.
     */
    private static final String CC_NAME = SCCAgentContext.getSCCAgent().getName();
    /**
     * Used by updateMissingNodeCounters as the date-time to pass when no counters are stored yet
     * for this node.
     */
    private static final String EPOCH_DATE = SCCNotification.getDateFormat().format(new Date(0)); // epoch time
    private static final String TODAYS_DATE = SCCNotification.getDateFormat().format(new Date());

    public CDNodeService () {
    }
    
    /**
     * Set in startService; it is null before that, and signOn, license and command helpers
     * dereference it without a check.
     */
    protected NodeConnection cdNode;
    private CDStatisticDAO cdStatRec;
    private CDStatisticLookupDAO cdStatLookupRec;
    /**
     * A high-water mark: setMaxStatRecordsInOneChunk only ever raises it.
     */
    private int maxStatRecordsInOneChunk = 0;
    /**
     * The chunk size moves between 1 and 86400. Doubling from 600 gives 1200, 2400 and so on up to
     * 38400, then 76800, then 86400. Halving rounds up: 600 to 300, 75 to 38, and 1 stays 1.
     */
    private long statsChunkInSeconds = 600;
    private int exceptionCount = 0;
    
    /**
     * Keyed by the first seven characters of a notification's date-time string, so notifications
     * with the same prefix add into one entry. Access is not synchronized.
     */
    private Map<String, NodeCounters> nodeCounters = new HashMap<String, NodeCounters>();
    
    /**
     * These id lists are static and shared by every instance. initSelStatCommandStrings fills them
     * once, with recordIdsOS390 serving as the loaded flag. The NoStep variants leave out ids
     * whose event type is "1" or "2".
     */
    protected static String recordIdsUNIX = null;
    protected static String recordIdsUNIXNoStep = null;
    protected static String recordIdsWindows = null;
    protected static String recordIdsWindowsNoStep = null;
    protected static String recordIdsOS390 = null;
    protected static String recordIdsOS390NoStep = null;
    protected static String recordIdsTandem = null;
    protected static String recordIdsTandemNoStep = null;
    protected static String recordIdsOS400 = null;
    protected static String recordIdsOS400NoStep = null;
    /**
     * Maps each record id to its event type string; every instance writes to it when the id lists
     * are built, and a later entry for the same id replaces the earlier one.
     */
    protected static HashMap recIdToEventType = new HashMap();
    
    protected CDStatisticDAO getCDStatRec() {
        return cdStatRec;
    }

    protected CDStatisticLookupDAO getCDStatLookupRec() {
        return cdStatLookupRec;
    }

    /**
     * A missing value gives the default, or CNCD001E when the default is null. A blank value is an
     * error (CNCD003E) even when a default exists. Otherwise the value is returned untrimmed.
     */
    protected String getStringValue(CachedXPathHelper xpathHelper, String xml, String key, String defaultValue)
        throws NodeServiceException {

        String string = xpathHelper.getStringVal(key);
        if (string == null) {
            if (defaultValue == null) {
                throw new NodeServiceException(new EngineMessage("CNCD001E", key, xml));
            } else {
                return (defaultValue);
            }
        }
        if (0 == string.trim().length()) {
            throw new NodeServiceException(new EngineMessage("CNCD003E", key, xml));
        }
        return (string);
    }
    
    /**
     * A missing value gives the default and a blank one throws CNCD003E. Any other text becomes
     * true only for a case-insensitive "true", so "yes" or "1" give false.
     */
    protected boolean getBooleanValue(CachedXPathHelper xpathHelper, String xml, String key, boolean defaultValue)
    throws NodeServiceException
    {
        String string = xpathHelper.getStringVal(key);

        if(string == null)
            return defaultValue;

        if(string.trim().length() == 0)
        {
            throw new NodeServiceException(new EngineMessage("CNCD003E", key, xml));
        }

        return Boolean.valueOf(string).booleanValue();
    }

	@Override
	public void pause(Boolean user) {
		// Polling is stopped after the inherited pause has run, and resume starts it again after
		// the inherited resume.
		super.pause(user);
        pollingEnd();
	}

	@Override
	public void resume(Boolean fromWherePaused) {
        super.resume(fromWherePaused);
        pollingStart();
	}
    
    @Override
    public void startService (String xml) throws Exception {
        super. startService(xml);
        
        try {
            DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
            cdStatRec = daoFactory.getCDStatisticDAO(this);
            cdStatLookupRec = daoFactory.getCDStatisticLookupDAO(this);
            
            // parseConfigXML runs resetSynchTask before its result is stored in na, so the
            // SynchObjectsTask scheduled there uses the service's state from before this parse.
            na = parseConfigXML(xml);
            
            String osType = getNodeOSType();
            if (AccessControl.getInstance() != null && osType != null)
            {
                AccessControl.getInstance().updateServerGroup(na.getServiceId(), osType);
            }
            queueLimitManager.setMonitoredQueueList(getMonitoredQueueList());
            // cdNode is still null on the first start, so only the inherited tracing setup applies
            // here; the connection's trace switch is applied when initTracing runs again later,
            // for example from updateService.
            initTracing();
            cdNode = getNodeConnection(na);
            cdNode.setNodeService((NodeService)this);
            // Must come after cdNode is set and before polling starts, because the polling tasks
            // read the static record id strings it fills.
            initSelStatCommandStrings();
            
            logger.info(JAI_VERSION_IN_USE + Version.getBuildInfo());
            pollingStart();
        } catch(Throwable e) {
            destroyService();
            throw new NodeServiceException(new EngineMessage("CNCD005E"), e);
        }
    }
    
    @Override
    protected void stopService() {
        // Polling is stopped before the inherited shutdown runs.
        pollingEnd();
        super.stopService();
    }

    @Override
    public boolean updateService (String xml) throws Exception {
        super.updateService(xml);
        if(isNodeStatus(NodeStatus.SHUNNED)) {
            return false;
        }

        // Parsing happens even when the method then returns false, and it schedules a new
        // SynchObjectsTask as a side effect in every case.
        NodeAttributes updatedNodeAttrs = parseConfigXML(xml);

        boolean paused = (NodeStatus.PAUSED == getNodeStatus()) ? true : false;
        
        // Check to see if a restart is needed
        if(!paused) {
            // Any exception while comparing, such as a null attribute on the current side, is
            // treated as a change that cannot be applied, and the method returns false.
            try {
                if(!na.getServiceId().equals(updatedNodeAttrs.getServiceId())) {
                    return false;
                } else if(!na.getServiceClass().equals(updatedNodeAttrs.getServiceClass())) {
                    return false;
                } else if(!na.getServiceType().equals(updatedNodeAttrs.getServiceType())) {
                    return false;
                } else if(!na.getHostName().equals(updatedNodeAttrs.getHostName())) {  
                    return false;
                } else if(!na.getTimeZoneId().equals(updatedNodeAttrs.getTimeZoneId())) {
                    return false;
                } else if(na.isIgnoreServerProvidedTZ() != updatedNodeAttrs.isIgnoreServerProvidedTZ()) {
                    return false;
                } else if(na.isSkipProcessStepInfo() != updatedNodeAttrs.isSkipProcessStepInfo()) {
                    return false;
                } else if(na.getPollingRate() != updatedNodeAttrs.getPollingRate()) {
                    return false;
                } else if(!na.getApiPort().equals(updatedNodeAttrs.getApiPort())) {
                    return false;
                } else if(na.getLicenseExpiryWarning() != updatedNodeAttrs.getLicenseExpiryWarning()) {
                    return false;
                } else if(!na.getSourcePort().equals(updatedNodeAttrs.getSourcePort())) {
                    return false;
                } else if(!na.getProtocol().equals(updatedNodeAttrs.getProtocol())) {
                    return false;
                } else if(na.getUserId() != null && !na.getUserId().equals(updatedNodeAttrs.getUserId())) {
                    return false;
                } else if(na.getUserId() == null && updatedNodeAttrs.getUserId() != null) {
                    return false;
                } else if(na.getPassword() != null && updatedNodeAttrs.getPassword() != null && 
                        na.getPassword().length != updatedNodeAttrs.getPassword().length) {
                    return false;
                } else {
                    String origPassword = null;
                    if(na.getPassword() !=null) {
                    origPassword = new String(na.getPassword());
                    }
                    String updatedPassword = null;
                    if( updatedNodeAttrs.getPassword() !=null) {
                    updatedPassword = new String(updatedNodeAttrs.getPassword());
                    }
                    // Null to non-null returns false here. Non-null to null also returns false,
                    // because equals(null) is false.
                    if(origPassword == null && updatedPassword!=null ) {
                        return false;
                    } else if(origPassword != null && !origPassword.equals(updatedPassword)) {
                        return false;
                    } else {
                        
                        if(!na.getSynchObjectTime().equals(updatedNodeAttrs.getSynchObjectTime())) {
                            return false;
                            
                        } else if(na.isManaged() != updatedNodeAttrs.isManaged()) {
                            return false;
                        } else if(na.isMonitored() != updatedNodeAttrs.isMonitored()) {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }

        // Set properties which aren't currently provided in the node service xml
        updatedNodeAttrs.setSupportsLicenseManagement(na.isSupportsLicenseManagement());
        // These values come from sign-on and licence handling, not from the XML, so they are
        // copied over or they would be lost when na is replaced.
        updatedNodeAttrs.setException(na.getException());
        updatedNodeAttrs.setReturnCode(na.getReturnCode());
        updatedNodeAttrs.setProcessHighWaterMark(na.getProcessHighWaterMark());
        updatedNodeAttrs.setServerLicense(na.getServerLicense());
        updatedNodeAttrs.setSecurePlusVersion(na.getSecurePlusVersion());
        updatedNodeAttrs.setFaspSupported(na.isFaspSupported());
        updatedNodeAttrs.setNodeOSType(na.getNodeOSType());
        updatedNodeAttrs.setSystemVersion(na.getSystemVersion());
        
        // The table is updated with the FASP flag carried over from the current attributes, before
        // the swap.
        NodeServiceTableAdapter.getInstance().setFaspSupported(getName(), na.isFaspSupported());
        
        na = updatedNodeAttrs;

        queueLimitManager.setMonitoredQueueList(getMonitoredQueueList());

        initTracing();

        // The connection keeps its own reference to the attributes, so it must be given the new
        // object or it would keep using the old one.
        cdNode.setNodeAttributes(na);
 
        return true;
    }

    // Raises the polling rate of Windows nodes to at least 5 unless the DONT_OVERRIDE_POLLRATE property is set
    protected void adjustPollRateIfNecessary(NodeConnection nc){
        // Example: a Windows node polling at 2 is raised to 5, while 5 or more is left alone. The
        // message goes to standard output rather than the logger, and any exception is ignored.
        if(System.getProperty(DONT_OVERRIDE_POLLRATE) != null) return;
       try {
            if("WINDOWS".equals(nc.getLicenseOSType())) {
                if(na.getPollingRate() < 5) {
                    System.out.println(ADJUSTING_POLLRATE_WAS + na.getPollingRate() + GOING_TO_BE + 5);
                    na.setPollingRate(5);
                }
            }  
        } catch(Exception e) {
        }     
    }
    
    /**
     * Overridable factory; startService calls it once to create cdNode.
     */
    protected NodeConnection getNodeConnection(NodeAttributes nodeAttr) {
        return new NodeConnection(nodeAttr);
    }

    protected NodeConnection getNodeConnection() {
        return cdNode;
    }
    
    protected NodeAttributes parseConfigXML (String xml) throws Exception { 
        // The returned attributes are not stored here; the caller assigns them to na.
        NodeAttributes nodeAttrs = new CDNodeAttributes(xml);
        
        resetSynchTask();

        return nodeAttrs; 
    }
    
    /**
     * The lock is held on the class object, so when several node services start at once only the
     * first loads the lists and the others see recordIdsOS390 already set. The content is read
     * from the files table first. If it is not there, it is read from the config directory file,
     * stored in the table and the file is moved to the imported area. If it came from the table, a
     * leftover copy of the file on disk is deleted.
     */
    private void initSelStatCommandStrings() throws NodeServiceException {
        // The node services start on several threads: one of them reads the record ids and stores their file in the files table.
        synchronized (CDNodeService.class) {
        try {
            if (recordIdsOS390 == null) {

                String xml = null;
                boolean fileAddedToDB = false;
                String configRecFilePath = getConfigDir() + NodeServiceConstants.FILE_SEP + "statRecordIds";

                xml = FilesTableAdapter.getInstance().findContentByPathAndName(getConfigDir(), "statRecordIds");
                if (null == xml) {
                    xml = getStatRecordIdFile(configRecFilePath);
                    CCFile configFile = new CCFileImpl(getConfigDir(), "statRecordIds", xml);
                    try {
                        FilesTableAdapter.getInstance().create(configFile);
                        fileAddedToDB = true;
                    } catch (SCCException e) {
                        throw new NodeServiceException(new EngineMessage("CGIS040E", getConfigDir() + NodeServiceConstants.FILE_SEP + "statRecordIds", xml), e);
                    }
                }

                if (fileAddedToDB)
                    AbstractEntityTableAdapter.moveToImported(new File(getConfigDir() + NodeServiceConstants.FILE_SEP + "statRecordIds"));
                else {
                    File configRecFileObj = new File(configRecFilePath);
                    if (xml != null) {
                        if (configRecFileObj.exists()) {
                            logger.info(configRecFilePath + " already exists in DB and removing it from file system");
                            configRecFileObj.delete();
                        } else
                            logger.info(configRecFilePath + " already exists in the DB, and is not on file system");
                    } else
                        logger.error(configRecFilePath + " couldn't be added to the DB and is not on file system");
                }

                Document statRecordIds = XMLUtil.getDocument(xml);
                if (null == statRecordIds) {
                    throw new NodeServiceException(new EngineMessage("CNCD006E", getConfigDir() + NodeServiceConstants.FILE_SEP + "statRecordIds", xml));
                }

                CachedXPathHelper xpathHelper = new CachedXPathHelper(statRecordIds);
                // Each OS is queried twice on the same XPath: once for every id with a use
                // element, once leaving out event types "1" and "2". The element name for Windows
                // is lower case, unlike the others.
                recordIdsOS390 = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (OS390)]", statRecordIds), false);
                recordIdsOS390NoStep = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (OS390)]", statRecordIds), true);
                recordIdsUNIX = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (UNIX)]", statRecordIds), false);
                recordIdsUNIXNoStep = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (UNIX)]", statRecordIds), true);
                recordIdsWindows = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (windows)]", statRecordIds), false);
                recordIdsWindowsNoStep = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (windows)]", statRecordIds), true);
                recordIdsTandem = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (Tandem)]", statRecordIds), false);
                recordIdsTandemNoStep = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (Tandem)]", statRecordIds), true);
                recordIdsOS400 = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (OS400)]", statRecordIds), false);
                recordIdsOS400NoStep = processRecIds(xpathHelper.getNodeList("/file/statRecord[(use) and (OS400)]", statRecordIds), true);
                // Only the OS400 lists are wrapped in single quotes, item by item.
                recordIdsOS400 = recordIdsOS400.replaceAll(REGEX1, REGEX2);
                recordIdsOS400NoStep = recordIdsOS400NoStep.replaceAll(REGEX1, REGEX2);
            }           
        } catch(Exception e) {
            // Every failure, including the NodeServiceExceptions raised above, is wrapped again as
            // CNCD004E.
            throw new NodeServiceException(new EngineMessage("CNCD004E"), e);
        }
        }
    }
    
    @Override
    public void startTasks() {
        super.startTasks();
        
        // In admin-center mode, only a heartbeat monitor at the polling rate and a daily licence
        // data collector are scheduled; none of the monitoring, check or licence tasks below run.
        if (SCCAgentContext.isAdminCenter()){
          logger.debug("scheduleTask triggered for object " + getHostName());
          if (ClusterEventMonitor.isAddServerDebuggingEnabled())
          {
              logger.error("pg: 8. CDNodeService.startTasks  " + getNodeId());
              logger.error(ClusterEventMonitor.getEntityName()+"-8" +" -startTasks");
          }
          scheduleTask(new ServerHeartBeatMoniter(this), 0, na.getPollRateMillis());
          // The first collector only supplies the start delay; a separate new instance is what
          // gets scheduled, repeating every 86400000.
          LicenseDataCollector licenseDataCollector = new LicenseDataCollector(this);
          scheduleTask(new LicenseDataCollector(this), licenseDataCollector.getUTCFromLocalTime(), 86400000L);
        }
        else
        {
            // Monitored nodes need a managed-node limit above 0. They get a one-time counter
            // catch-up, process polling at the polling rate and statistics selection on a period
            // of 20 in the same unit as getPollRateMillis.
            if(SCCAgentContext.getSCCAgent().getManagedNodeLimit() > 0 && isMonitored()) {
                scheduleTask(getMissingNodeCountersTask(), 0);
                scheduleTask(getSelectProcessTask(), 0, na.getPollRateMillis());
                scheduleTask(new SelectStatisticsTask(this), 0, 20L);
            } else if (SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() > 0 && isManaged()) {
                scheduleTask(new CheckServerTask(this), 0, na.getPollRateMillis());
            } else {
                // A node that is neither monitored nor managed within the limits is still checked,
                // but at a fixed period of 60000 instead of the polling rate.
                scheduleTask(new CheckServerTask(this), 0, 60000L);
            }

        // This hourly licence refresh is inside the non-admin-center branch, so admin-center nodes
        // do not get it.
        scheduleTask(new SetServerLicenseTask(this), 0, 3600000L);
        }
       
    }

   
    /**
     * The two factories below can be overridden, and startTasks uses them to create the process
     * polling and counter catch-up tasks.
     */
    protected SelectProcessTask getSelectProcessTask() {
        return new SelectProcessTask(this);
    }

    protected MissingNodeCountersTask getMissingNodeCountersTask() {
        return new MissingNodeCountersTask(this);
    }

    @Override
    public int getNodeType() {
        // This value is also stored as the server type on each NodeCounters built by
        // createAndAddNodeCounter.
        return 1;
    }
    
    @Override
    public String getNodeName() {
        return na == null ? null : na.getNodeName();
    }
    
    @Override
    public String getHostName() {
        return na == null ? null : na.getHostName();
    }

    public void setDescription(String description) {
    	na.setDesc(description);
    }

    public void setContact(String contact) {
    	na.setContact(contact);
    }    
    
    @Override
    public String getNodeOSType() {
        // Unlike the other getters, this one returns the string "unknown" rather than null when na
        // is missing.
        if(na == null) return "unknown";
        return na.getNodeOSType();
    }
    
    public String getNodeVersion() {
        return na == null ? null : na.getSystemVersion();
    }
    
    @Override
    public String getApiPort() {
        return na == null ? null : na.getApiPort();
    }
    
    public  String getSourcePort() {
        return na == null ? null : na.getSourcePort();
    }
    
    @Override
    public String getProtocol() {
        return na == null ? null : na.getProtocol();
    }
    
    @Override
    public int getConnectionTimeout() {
        // -1 marks that no attributes are loaded.
        return na == null ? -1 : na.getConnectionTimeout();
    }

    @Override
    public void setConnectionTimeout(int connectionTimeout) {
        na.setConnectionTimeout(connectionTimeout);
    }
    
    @Override
    public String getUserId() {
        return na == null ? null : na.getUserId();
    }
    
    @Override
    public char[] getPassword() {
        return na == null ? null : na.getPassword();
    }
    
    @Override
    public String getProperties() throws NodeServiceException {
        // Returns null until the service has started.
        return isStarted() ? new CDNodeProperties(this).getProperties() : null;
    }
    
    /**
     * Waits at most 30 seconds for the refresh task, then returns whatever licence is cached,
     * updated or not. An interrupt ends the wait early, and the interrupt flag is set again for
     * the caller.
     */
    @Override
    public ServerLicense refreshServerLicense() {
        Task licenseTask = new SetServerLicenseTask(this);
        synchronized (licenseTask) {
            scheduleTask(licenseTask, 0);
            try {
                licenseTask.wait(30 * 1000);
            } catch (InterruptedException e) {
                // Essentially, we just return what we have
                Thread.currentThread().interrupt();
            }
        }
        ServerLicense license = getServerLicense();
        
        return license;
    }

    ServerLicense getServerLicenseFromServer() throws NodeServiceException {

        ServerLicense license = cdNode.getServerLicense();
        
        return license;
    
    }

    /**
     * Checks the server over the node connection.
     */
    void checkServer() throws NodeServiceException {

        cdNode.checkServer();
        
    }
    
    @Override
    public int getMaxStatRecordsInOneChunk() {
        return maxStatRecordsInOneChunk;
    }

    protected void setMaxStatRecordsInOneChunk(int value) {
        // Only larger values are kept: after 50, a value of 30 leaves the mark at 50, and only a
        // new peak is logged.
        if (value > maxStatRecordsInOneChunk) {
            maxStatRecordsInOneChunk = value;
            debugMessage(NEW_HIGH_WATER_MARK_FOR_STAT_RECORDS_RECEIVED_IN_ONE_CHUNK_ESTABLISHED + maxStatRecordsInOneChunk);
        }
    }

    public int getExceptionCount() {
        return exceptionCount;
    }

    public void increaseExceptionCount() {
        exceptionCount++;
    }
    
    public void reInitExceptionCount() {
        exceptionCount = 0;
    }
    
    /**
     * Reads NUM_EX_BEFORE_SHUN_SERVER, giving 0 when it is missing, blank, negative or not a
     * number. Parsing is done on the untrimmed text, so " 3" fails and gives 0. Catching Throwable
     * also covers a SecurityException from the property lookup.
     */
    public int getUserDefinedExCountBeforeShun() {
        int exCountBeforeShun = 0;
        try {
            String exCountBeforeShunString = System.getProperty("NUM_EX_BEFORE_SHUN_SERVER");
            if (exCountBeforeShunString != null && exCountBeforeShunString.trim().length() > 0) {
                try {
                    exCountBeforeShun = Integer.parseInt(exCountBeforeShunString);
                } catch (NumberFormatException e) { }
                if (exCountBeforeShun < 0) exCountBeforeShun = 0;
            }
        } catch (Throwable e) {}
        return exCountBeforeShun;
    }

    @Override
    public long getStatsChunkInSeconds() {
        return statsChunkInSeconds;
    }
    
    public void reduceStatsChunkInSeconds() {
        // Values above 600 are first cut back to 600, so one call from 86400 gives 300, not 43200.
        if (statsChunkInSeconds > 600) statsChunkInSeconds = 600;
        statsChunkInSeconds = (statsChunkInSeconds + 1) / 2;
    }

    public void increaseStatsChunkInSeconds() {
        // Doubling applies only below 43200; any larger value goes straight to the 86400 cap.
        statsChunkInSeconds = statsChunkInSeconds < 43200 ? statsChunkInSeconds + statsChunkInSeconds : 86400;
    }

    /**
     * Always throws, so the callers' return statements are reached only when the lookup succeeded.
     */
    private void handleGetStatsException(Exception e) throws NodeServiceException {
        NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E",getNodeId()), e);
        logger.error(nse);
        throw nse;
    }    
    
    @Override
    public List getStats (String pName, String pNumber, int number) throws NodeServiceException
    {
        List stats = null;
        try {
            stats = cdStatLookupRec.getStats(pName, pNumber, number);
        } catch(Exception e)
        {
            handleGetStatsException(e);
        }
        
        return stats;
    }
    
    @Override
    public List getStats (String pName, String pNumber, String rNode, int number) throws NodeServiceException
    {
        // The remote node name is ignored; the lookup is the same as the three-argument form.
        return getStats(pName, pNumber, number);
    }


    @Override
    public List getStats(String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException {
        List stats = null;
        try {
            stats = cdStatLookupRec.getStats(pName, pNumber, fromTime, toTime);
        } catch(Exception e) {
            handleGetStatsException(e);
        }
        return stats;
    }


    @Override
    public void stopNode(String options) throws NodeServiceException {
        debugMessage(STOP_NODE_CALLED_OPTIONS + options);
        Command cdCommand = new Command(options, "CNCD018E");
        Task stopCommandTask = createStopCommandTask(cdCommand, getLoginID());
        synchronized (cdCommand) {
            scheduleTask(stopCommandTask, 0);
            try {
                cdCommand.wait();
                NodeServiceException nse = cdCommand.getException();
                if (null != nse) {
                    throw nse;
                }
            } catch (InterruptedException e) {}
        }
        generateNodeCommandEvent(new EngineMessage("CNCD044E", getLoginID(), getNodeId()), null, getLoginID(), null);
    }

    /**
     * Overridable so a subclass can supply a different stop task.
     */
    protected CDTask createStopCommandTask(Command cdCommand, String user) {
        return new DoStopCommandTask(this, cdCommand, user);
    }

    @Override
    public void deleteProcess(SCCNotification event, String options) throws NodeServiceException {
        // buildCommandDetails starts with a space, so a process "P1" with number "12" gives
        // "delete process  pname=(P1) pnumber=(12)".
        StringBuffer cmd = new StringBuffer("delete process ");
        cmd.append(buildCommandDetails(event));
        doCDCommand(cmd.toString(), options, "CNCD015E");
        // The event is generated only after doCDCommand has returned without throwing.
        generateNodeCommandEvent(new EngineMessage("CNCD034E", event.getProcessName(), getLoginID()), event.getProcessId(), getLoginID(), event.getProcessName());
    }

    @Override
    public void changeProcess(SCCNotification event, String options) throws NodeServiceException {
        StringBuffer cmd = new StringBuffer("change process ");
        cmd.append(buildCommandDetails(event));
        // Options are added after a single blank, and only when they are not null or empty.
        if (null != options && 0 < options.length()) {
            cmd.append(BLANK);
            cmd.append(options);
        }
        doCDCommand(cmd.toString(), "CNCD016E");
        generateNodeCommandEvent(new EngineMessage("CNCD036E", event.getProcessName(), getLoginID()), event.getProcessId(), getLoginID(), event.getProcessName());
    }
    
    @Override
    public void changeProcess(SCCNotification event, String options, String userId) throws NodeServiceException {
        StringBuffer cmd = new StringBuffer("change process ");
        cmd.append(buildCommandDetails(event));
        if (null != options && 0 < options.length()) {
            cmd.append(BLANK);
            cmd.append(options);
        }
        doCDCommand(cmd.toString(), userId, "CNCD016E");
        generateNodeCommandEvent(new EngineMessage("CNCD036E", event.getProcessName(), getLoginID()), event.getProcessId(), getLoginID(), event.getProcessName());
    }

    @Override
    public void suspendProcess(SCCNotification event, String options) throws NodeServiceException {
        // The same process selector is used as for a delete, with "hold=yes" placed before it.
        StringBuffer cmd = new StringBuffer("delete process hold=yes ");
        cmd.append(buildCommandDetails(event));
        doCDCommand(cmd.toString(), options, "CNCD017E");
        generateNodeCommandEvent(new EngineMessage("CNCD035E", event.getProcessName(), getLoginID()), event.getProcessId(), getLoginID(), event.getProcessName());
    }
    
    /**
     * NOTE: This method is used by other threads either to check or to execute CD commands.  This method must not be called by a Task (which
     * might lead to a deadlock).  Tasks must schedule a task to execute CD commands and should wait() on the command Object passed to
     * scheduleTask().
     * 
     * Executes the command on behalf of the given userId.
     */
    protected List<Object> doCDCommand(String cmd, String userId, String msgKey) throws NodeServiceException {
        return doCDCommand(cmd, msgKey, true, userId);
    }
    
    /**
     * NOTE: This method is used by other threads either to check or to execute CD commands.  This method must not be called by a Task (which
     * might lead to a deadlock).  Tasks must schedule a task to execute CD commands and should wait() on the command Object passed to
     * scheduleTask().
     * 
     * Executes the command without a UI user.
     */
    protected List<Object> doCDCommand(String cmd, String msgKey) throws NodeServiceException {
        return doCDCommand(cmd, msgKey, true, null);
    }

    /**
     * When wait is false, the task is scheduled and an empty list is returned at once, so command
     * errors never reach the caller. When waiting, an interrupt also returns the empty list, and
     * an error stored on the command is rethrown instead of returning results.
     */
    protected List<Object> doCDCommand(String cmd, String msgKey, boolean wait, String uiUserId) throws NodeServiceException {
        List<Object> results = new ArrayList<Object>();
        Command cdCommand = new Command(cmd, msgKey);
        Task cmdTask = new DoCommandTask(this, cdCommand, wait, uiUserId);
        synchronized (cdCommand) {
            scheduleTask(cmdTask, 0);
            if (wait) {
                try {
                    cdCommand.wait();
                    NodeServiceException nse = cdCommand.getException();
                    if (null != nse) {
                        throw nse;
                    }
                    results = cdCommand.getResults();
                } catch (InterruptedException e) {}
            }
        }
        return results;
    }
    
    /**
     * Turns statRecord elements into a comma-separated id list. An element with no id or eventType
     * child makes item(0) null; the resulting exception is reported as CNCD010E with the element's
     * index. Blank ids are skipped, and an empty event type throws CNCD011E. Example: id A with
     * event type "2" and B with "5" give "A,B", or "B" with noStep.
     */
    private static String processRecIds(NodeList nodeList, boolean noStep) throws NodeServiceException {
        StringBuffer result = new StringBuffer("");
        if (null != nodeList) {
            for (int x = 0; x < nodeList.getLength(); x++) {
                String id = null;
                String eventType;
                try {
                    XObject xo = XPathHelper.executeXPath("id", nodeList.item(x));
                    Node n = xo.nodelist().item(0).getFirstChild();
                    id = XMLUtil.getValue(n);
                    xo = XPathHelper.executeXPath("eventType", nodeList.item(x));
                    n = xo.nodelist().item(0).getFirstChild();
                    eventType = XMLUtil.getValue(n);
                } catch(Exception e) {
                    throw new NodeServiceException(new EngineMessage("CNCD010E", x + ""), e);
                }
                if (id != null && 0 != id.trim().length()) {
                    if (null == eventType || 0 == eventType.length()) {
                        throw new NodeServiceException(new EngineMessage("CNCD011E", id));
                    }
                    
                    if (!(noStep && (eventType.equals("2") || eventType.equals("1")))) {
                        if (result.length() > 0) result.append(",");
                        result.append(id);
                        // Only ids that make it into the list are mapped, so a NoStep pass adds
                        // nothing for event types "1" and "2".
                        recIdToEventType.put(id, eventType);
                    }
                }                
            }
        }
        return result.toString();
    }
    
    /**
     * A missing file gives CNCD007E, a read failure CNCD008E, and empty or whitespace-only content
     * CCTR009E; otherwise the whole file content is returned.
     */
    private String getStatRecordIdFile(String statRecordIdFileName) throws NodeServiceException {
        
        StringBuffer xml = null;

        File statRecordIdFile = new File(statRecordIdFileName);
        if (!statRecordIdFile.exists()) {
            throw new NodeServiceException(new EngineMessage("CNCD007E", statRecordIdFileName));
        }           
        try {
            xml = FileUtil.readFile(statRecordIdFile);
        } catch (Exception e) {
            throw new NodeServiceException(new EngineMessage("CNCD008E"), e);
        }        
        if (null == xml || xml.toString().trim().equals("")) {
            throw new NodeServiceException(new EngineMessage("CCTR009E", statRecordIdFileName));
            }
        return xml.toString();
    }
    
    /**
     * Each part is added only when the notification has a non-empty value. With neither name nor
     * number, the result is empty and the command carries no process selector.
     */
    protected String buildCommandDetails(SCCNotification event) {
        StringBuffer commandDetails = new StringBuffer();
        String s = event.getProcessName();
        if (null != s && 0 < s.length()) {
            commandDetails.append(" pname=(");
            commandDetails.append(s);
            commandDetails.append(")");
        }
        s = event.getProcessId();
        if (null != s && 0 < s.length()) {
            commandDetails.append(" pnumber=(");
            commandDetails.append(s);
            commandDetails.append(")");
        }
        return commandDetails.toString();
    }
    
    /**
     * Sign on to the CD node.
     */
    @Override
    public synchronized void signOn() throws FailedLoginException, NodeServiceException {
        if (!isNodeStatus(NodeStatus.READY) || cdNode.isAnOS400()) {
            try {
                metrics.startSignOn();
                if(cdNode.signOn(true)){
                    adjustPollRateIfNecessary(cdNode);
                    setSlotSize(cdNode.getActiveServers()); 
                    ServerLicense license = cdNode.getServerLicense();
                    na.setSupportsLicenseManagement(cdNode.isAPKeySetSupport());
                    // NONSTOP and SELECT licence OS types, OS400 and a zero configuration-node
                    // limit all make the node unmanaged for this session, whatever the XML says.
                    if(cdNode.getLicenseOSType().equals("NONSTOP") || cdNode.getLicenseOSType().equals(SELECT) || cdNode.isAnOS400()|| SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() == 0) {
                        // These nodes are not managed
                        isManaged = false; 
                    }
                    setServerLicense(license);

                    // The licence is stored before this check, so a shunned node still records its
                    // licence before the login is refused with CCNS007E.
                    if(getNodeStatus().equals(NodeStatus.SHUNNED)) {      
                        throw new FailedLoginException(MessageUtil.formatMessage("CCNS007E"));
                    }
                    
                    na.setNodeOSType(cdNode.getLicenseOSType());
                    na.setSystemVersion(cdNode.getNodeVersion());
                    na.setNodeName(cdNode.getNodeName());
                    
                    logger.debug("Just set na NodeOSType = " + cdNode.getLicenseOSType());
                    logger.debug("Just set na SystemVersion = " + cdNode.getNodeVersion());
                    logger.debug("Just set na NodeName = " + cdNode.getNodeName());

                    // The OS type, version and node name learned from the server are written into
                    // the service definition XML, the node service table and the access-control
                    // server group.
                    if(ConfigMgr.getInstance() != null && AccessControl.getInstance() != null && getNodeOSType() != null) {
                        String serviceDef = getServiceDef();
                        serviceDef = XMLUtil.changeElement(serviceDef, "systemOS", getNodeOSType());
                        serviceDef = XMLUtil.changeElement(serviceDef, "systemVersion", getNodeVersion());
                        serviceDef = XMLUtil.changeElement(serviceDef, "nodeName", getNodeName());
                        new NodeServiceXml(serviceDef);
                        
                        NodeServiceTableAdapter.getInstance().setOSAndVersion(getName(), na.getNodeOSType(), na.getSystemVersion());
                        
                        AccessControl.getInstance().updateServerGroup(na.getServiceId(), getNodeOSType());
                    }
                }
                metrics.endSignOn();
            }
            catch (FailedLoginException badLogin){
                // Only the connection-limit message is treated as the server being down, and a
                // never-contacted node keeps that status. Any other login failure shuns the node
                // before rethrowing.
                if (badLogin.getMessage().contains("Attempted to exceed maximum API connections")) {
                    if(!isNodeStatus(NodeStatus.NEVER_CONTACTED)) 
                        setNodeStatus(NodeStatus.DOWN);
                }else{
                    setNodeStatus(NodeStatus.SHUNNED);

                }  
                throw badLogin;
            }
            catch(NodeServiceException ne){
                // Communication failures mark the node DOWN (unless it was never contacted), keep
                // the message for display and rethrow. Any other exception is only logged.
                if(!isNodeStatus(NodeStatus.NEVER_CONTACTED)) 
                    setNodeStatus(NodeStatus.DOWN);
                setNodeMessage(ne.getMsg());
                throw ne;
            } catch(Exception e) {
                logger.error(new EngineMessage("CNCD021E", getNodeId()), e);
            }
        } 
        
    }
    
    protected boolean isLimitSupported() {
        return cdNode.isLimitSupported();
    }

    /**
     * Executes the CD command and returns the results of the command.
     *
     * @param nodeCommand
     * @return List of results
     * @throws NodeServiceException
     */
    @Override
    public List<Object> executeNodeCommand(String nodeCommand, boolean wait) throws NodeServiceException {
        return doCDCommand(nodeCommand, "CNCD057E", wait, null);
    }

    protected boolean isPlex() {
        return cdNode.isPlex();
    }
    
    @Override
    public boolean isManaged() {
        // With no attributes loaded, the node counts as managed and monitored.
        return na == null ? true : na.isManaged();
    }

    @Override
    public boolean isMonitored() {
        return na == null ? true : na.isMonitored();
    }

    @Override
    public synchronized void signOff() {
        metrics.startSignOff();
        if(cdNode != null) {
            cdNode.signoff();
        }
        metrics.endSignOff();
    }
    
    @Override
    protected void initTracing() {
        super.initTracing();
        // The trace switch is set on the connection only when the connection, its node and its
        // connection info all exist.
        if(cdNode != null && cdNode.getNode() != null && cdNode.getNode().getConnectionInfo() != null) {
            if (isTracingEnabled()) {
                cdNode.getNode().getConnectionInfo().setTraceOn();
            } else {
                cdNode.getNode().getConnectionInfo().setTraceOff();
            }
        }
    }
    
    /**
     * Counters with the same date key are merged: the counts and byte totals are summed, while the
     * date-time and sequence number are taken from the counter added last, not the largest. For
     * example, two sent files under one key give filesSent 2.
     */
    void addNodeCounters(NodeCounters nc) { 
        NodeCounters curNc = nodeCounters.get(nc.getDate());
        if(curNc == null) {
            curNc = nc;
            nodeCounters.put(curNc.getDate(), curNc);
        } else  {
            curNc.addFilesSent(nc.getFilesSent());
            curNc.addFilesReceived(nc.getFilesReceived());
            curNc.addFileBytes(nc.getFileBytes());
            curNc.addBytesXmit(nc.getBytesXmit());
            curNc.setDateTime(nc.getDateTime());
            curNc.setSeqNum(nc.getSeqNum());
        }
    }

    /**
     * Each entry is written on its own. Only keys whose write succeeded are removed, and that
     * happens after the loop so the key set is not changed while it is being iterated. Failed
     * entries stay in the map for the next call.
     */
    void updateNodeCounters() {
        if(nodeCounters.size() > 0) {
            List<String> updatedItems = new ArrayList<String>(); 
            for (Iterator<String> iterator = nodeCounters.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next();
                NodeCounters nc = nodeCounters.get(key);
                try {
                    DaoFactory.getDefaultDaoFactory().getNodeCountersDAO().update(nc);
                    updatedItems.add(key);
                } catch(Throwable e) {
                    logger.error(UNABLE_TO_UPDATE_NODE_COUNTERS_EXCEPTION + e.getMessage());
                    logger.error(e);
                }
            }
            for (Iterator<String> iterator =  updatedItems.iterator(); iterator.hasNext();) {
                String key = iterator.next();
                nodeCounters.remove(key);
            }
        }
    }
    
    void updateMissingNodeCounters() {
        logger.debug(UPDATE_MISSING_NODE_COUNTERS_ENTERED);
        try {
            // The newest stored counters for this node give the date-time and sequence number
            // passed to the notification lookup; with none stored, the epoch date and 0 are used.
            NodeCounters youngestNc = DaoFactory.getDefaultDaoFactory().getNodeCountersLookupDAO().getCurrentFileCountsForNode(this.getNodeId());
            
            String dateTime = youngestNc != null ? youngestNc.getDateTime() : EPOCH_DATE;
            long seqNum = youngestNc != null ? youngestNc.getSeqNum() : 0;
            
            List notifs = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO().retrieveFileCountEvents(this, CC_NAME, dateTime, seqNum);
            Iterator it = notifs.iterator();
            while (it.hasNext()) {
                NodeNotification notif = (NodeNotification) it.next();
                createAndAddNodeCounter(notif, this, logger);
            }
            updateNodeCounters();
        } catch (Exception e) {
            logger.error(PROBLEM_TRYING_TO_UPDATE_NODE_COUNTERS_IN_FILE_COUNTS_TABLE, e);
        }
        
        logger.debug(UPDATE_MISSING_NODE_COUNTERS_COMPLETED);
    }
    
    /**
     * Builds one NodeCounters from a notification and merges it into the service's map; nothing is
     * written until updateNodeCounters runs.
     */
    public static void createAndAddNodeCounter(NodeNotification notif, CDNodeService cd, Logger logger) {
        // only events of type 2 with a source or destination file can be counted
        if(notif.getEventType() == 2 && 
           ((notif.getSourceFile() != null && notif.getSourceFile().length() > 0) || 
            (notif.getDestFile() != null && notif.getDestFile().length() > 0))) {
            try {
                Long bytesXmit = new Long(0);
                if(notif.getBytesSent() != null)
                    bytesXmit = Long.parseLong(notif.getBytesSent());
                
                // A missing or zero bytes-sent value means no counter is made. A non-numeric
                // bytes-sent or bytes-read value throws, and that is logged below.
                if(bytesXmit > 0) {
                    NodeCounters nc = new NodeCounters();
                    nc.setCCName(CC_NAME);
                    nc.setServerID(cd.getNodeId());
                    nc.setServerType(String.valueOf(cd.getNodeType()));
                    nc.setBytesXmit(bytesXmit);
                    nc.setFileBytes(Long.parseLong(notif.getBytesRead()));
                    // The direction comes from comparing node names: when the local node is also
                    // the sending node, the file counts as sent, otherwise as received.
                    if(notif.getLocalNode().equals(notif.getFromNode())) {
                        nc.setFilesSent(1L);
                        nc.setFilesReceived(0L);
                    } else {
                        nc.setFilesReceived(1L);
                        nc.setFilesSent(0L);
                    }
                    // The map key is the first seven characters of the notification's date-time
                    // string; a shorter string makes substring throw, and that is logged below.
                    nc.setDate(notif.getDateTimeAsString().substring(0, 7));
                    nc.setDateTime(notif.getDateTimeAsString());
                    nc.setSeqNum(notif.getStatSequenceNumber());
                    cd.addNodeCounters(nc);
                }
            } catch (Throwable e) {
            logger.error(UNABLE_TO_UPDATE_NODE_COUNTERS_EXCEPTION + e.getMessage());
            logger.error(e);
            }
        }
    }
    
    @Override
    public void resetSynchTask() {
        // The delay is in milliseconds and logged in whole minutes, so 5400000 shows as 90. Each
        // call schedules one more SynchObjectsTask; nothing here cancels one scheduled earlier.
        long delay = SynchObjectsTask.getDelay(logger, getSynchObjectTime(), getNodeId());
        debugMessage("Scheduling a SynchObjectsTask to run in " + (delay/(60 * 1000l)) + " minutes for " + getNodeId());
        scheduleTask(new SynchObjectsTask(this, getSynchObjectTime()), delay);
    }

    @Override
    public Map getServerStatusDetails() {
        Map details = super.getServerStatusDetails();
        // Extra entries are added only once the service has started. The boolean flags are stored
        // as the strings "true" or "false", with notManaged always the opposite of managed.
        if (isStarted()) {
            details.put("systemVersion", getNodeVersion());
            details.put("systemOSAndVersion", getNodeOSType() + " " + getNodeVersion());
            details.put("notManaged", !isManaged() + "");
            details.put("managed", isManaged() + "");
            details.put("monitored", isMonitored() + "");
            details.put("securePlusVersionText", na.getSecurePlusVersionText());
        }
        return details;
    }
    
    @Override
    public boolean hasAgents() {
        ServerTracker serverTracker = SCCAgentContext.getFileAgentService().getServerTracker();
        FileAgentTracker fileAgentTracker = serverTracker.getFileAgentTracker(getServiceId());
        // A service without a tracker has no agents.
        return fileAgentTracker == null ? false : fileAgentTracker.hasFileAgentNodes();
    }
    
    @Override
    public boolean hasDownAgents() {
        
        ServerTracker serverTracker = SCCAgentContext.getFileAgentService().getServerTracker();
        FileAgentTracker fileAgentTracker = serverTracker.getFileAgentTracker(getServiceId());
        if(fileAgentTracker != null) {
            Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
        
            for(FileAgentNode aFileAgentNode:fileAgentNodes) {
                // An agent counts as down when its status text is "DOWN" or "false", ignoring
                // case; the first one found returns true.
                String agentStatus = aFileAgentNode.getNodeStatus().toString();
                if(agentStatus.equalsIgnoreCase("DOWN") || agentStatus.equalsIgnoreCase("false"))
                    return true;
            }
        }
        return false;
    }

	public boolean configuredForCertAuth() {
		return (null == na) ? false : na.configuredForCertAuth();
	}

    /**
     * Returns the live attributes object, not a copy, so changes made through it affect this
     * service and its connection.
     */
    public NodeAttributes getNA() {
        return na;
    }
}
