/*
 * Keeps the client's cached model of the control center and passes requests to an
 * IControlCenterAgent that getAgent picks from system properties. One shared instance from
 * getInstance holds the managed nodes as its children, while the static orderedLists map holds one
 * CCOrderedList per object kind, filled by logon1 or constructGUIModel. Incoming notifications
 * enter through notifyAgent, which strips the key prefix, adds display values and sends the data
 * to the event, node or generic list handler. Alert events are split per dvg, matched against
 * known alerts and placed in the active or handled list. getAgent must have run before most
 * instance methods, since many of them call the static ccAgent directly.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.EngineListTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.SlcEventComparator;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.EOFException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import com.obbenor.component.common.EventList;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CDBrowserHelper;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JOptionPane;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.util.Iterator;
import javax.management.ObjectName;
import java.util.Locale;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.Version;
import java.util.HashSet;
import java.util.Set;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectsVersion;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.text.SimpleDateFormat;
import com.obbenor.scc.client.gui.node.config.NodeConfigJobViewer;
import com.obbenor.scc.common.SCCNotification;
import com.ibm.cc.model.NodeType;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import java.util.Arrays;
import java.util.Enumeration;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.license.ServerLicense;
import com.obbenor.scc.common.HighWaterMark;
import java.util.Collection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import java.util.ResourceBundle;

/**
 * Splits aggregated alert events into one event per dvg slot, and merges incoming notifications
 * into the lists of known alerts.
 */
// Proxy methods that forward calls to the control center agent, plus accessors for cached
// lookups and settings.
public class ControlCenterProxy extends CCObject {

    static boolean webMode = false;

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

    /** Logger that records the steps of event processing. */
    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
    /**
     * The shared instance returned by getInstance. getNewInstance replaces it and also clears the
     * cached agent.
     */
    private static ControlCenterProxy ccProxy = null;


    /**
     * Agent shared by every instance and created lazily by getAgent. Many instance methods call it
     * directly without a null check, so getAgent must have run before them.
     */
    private static IControlCenterAgent ccAgent = null;

	
	//CCOrderedList keyed by prefix:


    /** Contains ordered lists of objects handled by the Control Center */



    /** list name vs ordered list */


    // key=String(resource name), value=CCOrderedList object


	// Ordered Lists


    protected static HashMap orderedLists = new HashMap();
    /**
     * Filled once by getSubstitutionVariables and then reused. Being static, this cache outlives a
     * switch to a new instance through getNewInstance.
     */
    protected static List substitutionVariables = null;
    /**
     * Same lazy, static cache as substitutionVariables, filled on first use by
     * getCorrelatorVariables.
     */
    protected static List correlatorVariables = null;

	
	/**
	 * Name of Control Center
	 */
    protected String ccName = "";
	/**
	 * Current database type
	 */
    protected String dbType = "";

    /**
     * Each of these three fields is set on the first call of its getter to the matching shared
     * list in orderedLists. A field that is already set lets later calls skip the load and the
     * setInit call.
     */
    protected CCOrderedList explorerNodeList = null;
    protected CCOrderedList discoveredNodeList = null;
    protected CCOrderedList myNodeList = null;

    static {
        // Builds the list for every object kind once per class load. Each key is the prefix that
        // notifyAgentData, getCCList and the typed getters look up. setState rebuilds this map
        // with its own put calls, so a kind added here has to be added there as well.
        orderedLists.put("action", new CCOrderedList("action"));
        // Active alerts are capped at 1000 entries and ordered by their dateTime attribute.
        // getWebClientActiveAlertData later replaces the cap with the agent's maximum number of
        // open alerts.
        CCOrderedList alertList = new CCOrderedListWithLimit("event", 1000);
        alertList.setComparator(CCObject.getDate2Comparator("dateTime"));
        orderedLists.put("event", alertList);
        orderedLists.put("process", new CCOrderedListWithLimit("process", 1000));
        orderedLists.put("handledevent", new CCOrderedListWithLimit("handledevent",1000));
        orderedLists.put("group",  new CCOrderedList("group"));
        orderedLists.put("report", new CCOrderedList("report"));
        orderedLists.put("role", new CCOrderedList("role"));
        orderedLists.put("rule", new CCOrderedList("rule"));
        orderedLists.put("dataVisibilityGroup", new CCOrderedList("dataVisibilityGroup"));
        orderedLists.put("sla", new CCOrderedList("sla"));
        orderedLists.put("slaCalendar", new CCOrderedList("slaCalendar"));
        orderedLists.put("slaGroup", new CCOrderedList("slaGroup"));
        orderedLists.put("messageList", new CCOrderedList("messageList"));
        // Wildcard SLC groups are ordered with compareByPriority instead of the comparator a new
        // list starts with. Workflow SLC groups below get the same comparator.
        CCOrderedList slaWildCardList= new CCOrderedList("slaWCGroup");
        slaWildCardList.setComparator(CCObject.compareByPriority);
        orderedLists.put("slaWCGroup", slaWildCardList);
        orderedLists.put("trapEntry", new CCOrderedList("trapEntry"));
        orderedLists.put("user", new CCOrderedList("user"));
        // The three schedule kinds share one list object. Data notified under calendarSchedule or
        // durationSchedule therefore lands in the same list as slaSchedule data.
        CCOrderedList slaSchedules = new CCOrderedList("slaSchedule");
        orderedLists.put("slaSchedule", slaSchedules);
        orderedLists.put("calendarSchedule",slaSchedules);
        orderedLists.put("durationSchedule",slaSchedules);

        // The explorer, discovered and my lists are only filled for user administrators in logon1,
        // or always in constructGUIModel, and are read through their lazy getters.
        CCOrderedList explorer = new CCOrderedList("explorer");
        orderedLists.put("explorer", explorer);

        CCOrderedList discovered = new CCOrderedList("discovered");
        orderedLists.put("discovered", discovered);

        CCOrderedList my = new CCOrderedList("my");
        orderedLists.put("my", my);

        orderedLists.put("ruleSchedule", new CCOrderedList("ruleSchedule"));
        orderedLists.put("fireOnceMessage", new CCOrderedList("fireOnceMessage"));
        orderedLists.put("jeopardyMessage", new CCOrderedList("jeopardyMessage"));
        CCOrderedList slaWFList = new CCOrderedList("workflowSlcGroup");
        slaWFList.setComparator(CCObject.compareByPriority);
        orderedLists.put("workflowSlcGroup", slaWFList);
        // Server licenses use CCOrderedListUniqueMap. getLicense reads an entry by the license id
        // and its date joined with a hyphen, so several versions of one license can sit side by
        // side.
        orderedLists.put("serverLicense", new CCOrderedListUniqueMap("serverLicense"));
        orderedLists.put("service", new CCOrderedList("service"));
        orderedLists.put("metadataRule", new CCOrderedList("metadataRule"));
        orderedLists.put("metadataAction", new CCOrderedList("metadataAction"));
        orderedLists.put("emailList", new CCOrderedList("emailList"));
        orderedLists.put("reportSchedule", new CCOrderedList("reportSchedule"));
        orderedLists.put("scheduledReportGroup", new CCOrderedList("scheduledReportGroup"));
        orderedLists.put("configQueuedJobs", new CCOrderedList("configQueuedJobs"));
        orderedLists.put("configCompJobs", new CCOrderedList("configCompJobs"));
        orderedLists.put("netmapNodeTemplate", new CCOrderedList("netmapNodeTemplate"));
        orderedLists.put("netmapModeTemplate", new CCOrderedList("netmapModeTemplate"));
        orderedLists.put("netmapCommPathTemplate", new CCOrderedList("netmapCommPathTemplate"));
        orderedLists.put("initParmTemplate", new CCOrderedList("initParmTemplate"));
        orderedLists.put("securePlusNodeTemplate", new CCOrderedList("securePlusNodeTemplate"));
        orderedLists.put("userProxyTemplate", new CCOrderedList("userProxyTemplate"));
        orderedLists.put("authority", new CCOrderedList("authority"));
        orderedLists.put("completedActivities", new CCOrderedList("completedActivities"));
    }

    /**
     * Maps the first two characters of a saved state key to an orderedLists name. setState uses it
     * for entries whose data keys share no prefix; for example a key starting AL selects the event
     * list.
     */
    protected static HashMap prefixLookup = new HashMap();
    static 
	{
        prefixLookup.put("AC", "action");
        prefixLookup.put("AL", "event");
        prefixLookup.put("GR", "group");
        prefixLookup.put("RE", "report");
        prefixLookup.put("RO", "role");
        prefixLookup.put("RU", "rule");
        prefixLookup.put("SL", "sla");
        prefixLookup.put("SC", "slaCalendar");
        prefixLookup.put("SG", "slaGroup");
        prefixLookup.put("SS", "slaSchedule");
        prefixLookup.put("WC", "slaWCGroup");
        prefixLookup.put("TR", "trapEntry");
        prefixLookup.put("US", "user");
        prefixLookup.put("EX", "explorer");
        prefixLookup.put("DI", "discovered");
        prefixLookup.put("RS", "ruleSchedule");
        prefixLookup.put("ML", "messageList");
        prefixLookup.put("FM","fireOnceMessage");
        prefixLookup.put("JM", "jeopardyMessage");
        prefixLookup.put("WF","workflowSlcGroup");
        prefixLookup.put("SE", "serverLicense");
        prefixLookup.put("ND", "service");
        prefixLookup.put("DV", "dataVisibilityGroup");
        prefixLookup.put("MR", "metadataRule");
        prefixLookup.put("MA", "metadataAction");
        prefixLookup.put("CA", "completedActivities");

    }


    /**
     * Listens on the active alert list. Each alert removed from that list is marked deleted and
     * handled, and cleanUp is then called with false.
     */
    public class AlertDeleteListener implements CCListener{

		/**
		 * Any exception while cleaning up is logged, so a failing alert does not interrupt the
		 * list removal that fired the event.
		 */
		public void eventNotify(CCEvent event) {
        
			try {
				CCObject source = (CCObject)event.getSource();
				CCObject child = (CCObject)event.getChild();
				boolean addAlert;

				// Only events of type 3 that carry both a source and a child are handled.
				if (event.getType() != CCEvent.CHILD_DELETED ||
					source == null || child == null) {
					return;
				}
				// Only removals from a CCOrderedList of a CCAlert are cleaned up; other sources or
				// children are ignored.
				if (source instanceof CCOrderedList && child instanceof CCAlert) {
					CCAlert alert = (CCAlert)child;
					addAlert = false;
					// _alertDeleted is the same marker that notifyAgentEventSingle sets on
					// severity 0 alerts and that setState reads to place a saved alert in the
					// handled list.
					alert.getAttributes().put("_alertDeleted", "Y");
					alert.setHandled(true);
					alert.cleanUp(addAlert);
				}

			}//try

			catch(Exception ex) {
            
				logger.error("AlertDeleteListener: ", ex);
			}//catch
        
		} //eventNotify()
    }

    /**
     * Set by getAgent when the BrowserAgent property selects ControlCenterBrowserAgent, and read
     * through isBrowserAgent to choose how node properties are requested.
     */
    private static boolean browserAgent = false;

	/** ccUser - CCUser object that holds state about the logged on user. */


    private static CCUser ccUser = null;

    /**
     * Maps numeric node type codes, held as strings, to short type names. getNodeType returns the
     * code itself when no entry exists, and handleOsaServerTypes adds entries at run time.
     */
    protected static HashMap nodeTypeLookup = new HashMap();
    static
    {
        nodeTypeLookup.put("0", "CC");
        nodeTypeLookup.put("1", "CD");
        nodeTypeLookup.put("2", "CE");
        nodeTypeLookup.put("3", "GIS");
        nodeTypeLookup.put("4", "FTP");
        nodeTypeLookup.put("5", "CX");
        nodeTypeLookup.put("6", "ADHOC");
        nodeTypeLookup.put("7", "MQMFT");
        nodeTypeLookup.put("8", "SSP");
    }

    /**
     * Turns a NodeStatus into the status string shown to the user. READY and UP both read Running,
     * and DOWN and NEVER_CONTACTED both read Stopped, so getValidNodesForConfigType treats READY
     * and UP nodes alike.
     */
    protected static HashMap nodeStatusLookup = new HashMap();
    static
    {
        nodeStatusLookup.put(NodeStatus.READY,           "Running");
        nodeStatusLookup.put(NodeStatus.UP,              "Running");
        nodeStatusLookup.put(NodeStatus.SHUNNED,         "Shunned");
        nodeStatusLookup.put(NodeStatus.DOWN,            "Stopped");
        nodeStatusLookup.put(NodeStatus.NEVER_CONTACTED, "Stopped");
        nodeStatusLookup.put(NodeStatus.PAUSED,          "Paused");
    }

    /**
     * Short type name to display name, read by getLongTypeName and extended by addLongTypeName.
     * GIS and SI share one display name.
     */
    private static HashMap longNames = new HashMap();
    static 	{
        longNames.put("CC", "IBM Control Center");
        longNames.put("CD", "Connect:Direct");
        longNames.put("CE", "Connect:Enterprise");
        longNames.put("GIS", "Sterling B2B Integrator");
        longNames.put("SI", "Sterling B2B Integrator");
        longNames.put("FTP", "File Transfer Protocol");
        longNames.put("CDP", "Connect:Direct Process");
        longNames.put("CEP", "Connect:Enterprise Process");
        longNames.put("SIP", "STERLING B2B Integrator Process");
        longNames.put("CX", "Connect:Express");
        longNames.put("ADHOC", "IBM QuickFile");
        longNames.put("MQMFT", "MQ MFT");
        longNames.put("SSP", "Sterling Secure Proxy");
    }
    /**
     * Falls back to the short name itself when no long name is registered, so an unknown type XYZ
     * is displayed as XYZ.
     */
    public static String getLongTypeName(String shortType){
        assert(shortType != null);

        String longTypeName = (String) (longNames.get(shortType));
        if(longTypeName == null){
            longTypeName = shortType;
        }
        return longTypeName;

    }
    /**
     * Overwrites any entry for the same short type. The map is static, so the change is seen by
     * every instance.
     */
    public static void addLongTypeName(String shortType, String longName){
        longNames.put(shortType, longName);
    }

    /**
     * Lets type codes learned at run time resolve through getNodeType without asking the agent
     * again; an existing id is overwritten.
     */
    public static void addNodeType(String id, String shortType){
        nodeTypeLookup.put(id, shortType);
    }

    // event type to handler class map
    /** event name vs event handler */


    /**
     * Keyed by event name. getEventHandler returns null when no handler is registered under the
     * name.
     */
    // Event handlers for each type
    private static HashMap eventHandlers = loadEventHandlers();
    /**
     * File name the recorder saves to on logoff. logon1 takes it from the Record property and uses
     * record.test when the property is empty.
     */
    private static String recordFilename = null;
    /**
     * Non-null only when the Record property was present at logon. notifyAgent and record then
     * append each event to it, and logoff saves it.
     */
    private static EventRecorder recorder = null;
    /**
     * Loaded in getAgent from the file named by the Play property. When loading works,
     * UseTestAgent is set so the test agent is the one chosen.
     */
    private static EventRecorder player = null;
    public static final String NEWLINE = System.getProperty("line.separator");

    
    /** When set, object lists such as the report lists are loaded as soon as they are requested. */

    public static boolean quickLogon = false;
    /**
     * When true, getDvgsList loads its list through loadObjects just as it does under quickLogon.
     */
    public static boolean isReconnect = false;

    static {
        // Only the exact string true enables quick logon; any other value, or no property, leaves
        // it false.
        String quickLogon = System.getProperty("quickLogon");
        if(quickLogon != null && quickLogon.equals("true"))
        	ControlCenterProxy.quickLogon = true;
    }

    /**
     * Monitor used by createNode, addNode, both notifyAgent forms and the queue update in
     * getValidNodesForConfigType, and handed out by getLock. It is separate from the instance
     * monitor that removeChild and populateManagementObjects use.
     */
    private Object lock = new Object();
	/**
	 * licensedRole - a special CCRole that holds the roles as they exist on the CC license.
	 */
    protected CCRole licensedRole;

    private String host;
    private String port;
    private String password;
    private int mode;

	/**
	 * Two-slot status shown during logon. Slot 0 holds the resource key of the current step; slot
	 * 1 holds extra text, which getNodeServiceData clears between server types.
	 */
	private String[] logonStatusMessage =
	{ "msg.logon.empty", "" };
    private String logonStatusTitle = "msg.logon.empty";

    private CCService jdbc;
    private CCService jdbcStaging;
    private CCService scheduler;
    private CCService email;
    private CCService seas;
    /**
     * Cached by getSNMPString from element 0 of the agent's answer and returned by it.
     */
    private String snmp;
    private CCService ruleConf;
    private CCService httpConf;

    /** Set of node type strings returned by getNodeTypes() */
    protected String[] nodeTypes = new String[]{};

    /** event type vs event name */
    protected HashMap eventNameLookup = new HashMap();
	// Types of Groups
    protected CCOrderedList typedGroups = new CCOrderedList("TG"); // contains an ordered list of CCGroup
    protected String grps[] = {};
    protected String nodeKeys[][] = {};

    /**
     * Source of localized messages, dialog titles and the filter label resources read by
     * getCriteriaLabelMap.
     */
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    /** a map of the last 50 alert0.  key is slcInstanceId+dvg */
    protected Map alert0Map = new BoundedMap(50);
    protected Map<String, Integer> alertSevCountMap = new HashMap();



    /**
     * Opened by getWebClientActiveAlertData right after it loads alerts from the database. For
     * 60000 ms afterwards notifyAgentEventSingle drops incoming alerts whose id and dvg are
     * already listed; the first alert seen after that closes the window.
     */
    boolean checkDupesAlerts = false;
    /**
     * Start of the duplicate check window, in milliseconds from System.currentTimeMillis.
     */
    long startDupesCheck;
    /**
     * Used only through compareSLCAlerts, which flips the sign of its result.
     */
    SlcEventComparator slcEventComparator = new SlcEventComparator();

    /**
     * Criteria lists kept per key for callers through setSearchCriteria, getSearchCriteria and
     * removeSearchCriteria.
     */
    public Map searchCriteria = new HashMap();
    /**
     * Cache of tag name to label maps per listing type, filled on demand by
     * getFilterLabelMapByType.
     */
    public Map filterLabelMap = new HashMap();
    /** Graph cells keyed by the upper-case id of the node they represent */
    protected Map ccGraphCellMap = new HashMap();
    private Map searchMap = new HashMap();
	
	// Map for user metadata field titles
    private static CCMetadataFieldMap metadataFieldMap;
	// Map for server metadata field titles
    private static CCServerMetadataFieldMap serverMetadataFieldMap;
    private Properties ftpFieldsProps;
    
    /** The servers being managed, keyed by their id */
    private Map serversMap = new HashMap();

    /**
     * Records the flag last passed to getCCNodeList.
     */
    private boolean initCCNodeList;
    /**
     * Overwritten in getNodeServiceData with the agent's configuration map on every node type
     * pass, so the map from the last pass remains.
     */
    private Map gisConf = new HashMap();
    GroupChangeListener groupChangeListener;

    /**
     * Node ids whose details are not loaded yet are added to this queue by
     * getValidNodesForConfigType, under the lock.
     */
    BroadcastWorkQueue queue = new BroadcastWorkQueue();
    /**
     * Created on first use in getValidNodesForConfigType with the queue above, and only when the
     * browser agent is not in use.
     */
    ServerInfoTask task;
    /**
     * Cached copies of the agent's limits, set at logon by refreshManagedNodeLimit and
     * refreshConfigurationNodeLimit. A configuration node limit of 0 makes
     * getValidNodesForConfigType return no nodes.
     */
    private int managedNodeLimit;
    private int configurationNodeLimit;

    /**
     * Loaded on first use by getMessageLookUp and kept afterwards.
     */
    private PropertyResourceBundle messageLookUp;

    /**
     * Set once a job list has been fetched while the job viewer is open, so repeat calls reuse it
     * until resetConfigQueuedJobsList or resetConfigCompletedJobsList clears the flag.
     */
    private boolean isQueuedConfigJobsRetrieved = false;
    private boolean isCompletedConfigJobsRetrieved = false;

    /**
     * Static so the guard holds across instances made by getNewInstance. setState attaches its own
     * listener to the new alert list it builds.
     */
    private static boolean alertDeleteListenerAdded = false;

    private ControlCenterProxy(){
        super(null, "CC", "01");
        // The event list is static, so only the first instance adds an AlertDeleteListener to it;
        // later instances reuse that listener.
        CCOrderedList alertList = (CCOrderedList) orderedLists.get("event");
        if (!alertDeleteListenerAdded) {
            alertList.addListener(new AlertDeleteListener());
            alertDeleteListenerAdded = true;
        }
    }

    public static EventRecorder getPlayer(){
        return player;
    }

    /**
     * Translates a numeric code through nodeTypeLookup. A code with no entry, or a value that is
     * already a short name such as CD, is returned unchanged.
     */
    public static String getNodeType(String nodeType){
        assert(nodeType != null);

        String newNodeType = (String) (nodeTypeLookup.get(nodeType));
        return newNodeType != null ? newNodeType : nodeType;
    }

    /**
     * Creates the shared instance on first call; synchronized so two threads cannot each build
     * one.
     */
    public static synchronized ControlCenterProxy getInstance(){
        if(ccProxy == null){
            ccProxy = new ControlCenterProxy();
        }
        return ccProxy;
    }

    /**
     * Replaces the shared instance and clears the agent, so the next getAgent call chooses and
     * creates a new agent. The static orderedLists, ccUser and handlers are kept.
     */
    public static synchronized ControlCenterProxy getNewInstance(){
        ccProxy = new ControlCenterProxy();
        ccAgent = null;
        return ccProxy;
    }

    /**
     * Chooses the agent once and caches it: the test agent when UseTestAgent is true, which a
     * loaded Play file forces, else the browser agent when BrowserAgent is true, else
     * ControlCenterAgent. Both properties default to false and are compared trimmed and without
     * case.
     */
    public static IControlCenterAgent getAgent(){
        if(ccAgent != null){
            return ccAgent;
        }

        String playFilename = System.getProperty("Play");
        try{
            // An empty Play property means the default file record.test. An EOFException while
            // loading only disables playback, while any other failure is also logged as a warning.
            if(playFilename != null){
                if(playFilename.equals("")){
                    playFilename = "record.test";
                }
                player = new EventRecorder();
                player.load(playFilename);
                System.setProperty("UseTestAgent", "true");
            }
        }catch(EOFException eofex){
            player = null;
        }catch(Exception e){
            logger.warn("Could not play file data. filename='" + playFilename + "'", e);
            player = null;
        }

        // UseTestAgent is read after the Play block, so a successful playback load has already set
        // it to true.
        String useTestAgent = System.getProperty("UseTestAgent");
        String browserAgent = System.getProperty("BrowserAgent");
        if(useTestAgent == null){
            useTestAgent = "false";
        }
        if(browserAgent == null){
            browserAgent = "false";
        }

        if(useTestAgent.trim().equalsIgnoreCase("true")){
            ccAgent = new ControlCenterTestAgent();
        }else if(browserAgent.trim().equalsIgnoreCase("true")){
            ccAgent = new ControlCenterBrowserAgent();
            // Recorded so isBrowserAgent and webMode reflect the choice for the rest of the
            // session.
            ControlCenterProxy.browserAgent = true;
            webMode = true;
        }else{
            ccAgent = new ControlCenterAgent();
        }
        return ccAgent;
    }

    /**
     * Forwards under the lock, so node creation does not interleave with notifyAgent or addNode
     * holding it.
     */
    public void createNode(String node) throws CCException{
        synchronized(getLock()){
            ccAgent.createNode(node);
        }
    }

    public String updateNode(String xml) throws CCException{
        String node = ccAgent.updateNode(xml);
        return node;
    }

    /**
     * Logs on again with the password, host, port and mode saved by the previous logon. Returns
     * null without calling the agent when userId is not in the cached user list.
     */
    public CCUser logon(String userId, boolean reconnect) throws CCException{
        CCUser user = getUser(userId);
        if(user == null){
            return null;
        }
        return logon(userId, password, host, port, mode, reconnect);
    }

    /**
     * Tries each server in eps in order and highlights the row being tried in epTable. On the
     * first logon that throws nothing, the main window title is set to that server and the user is
     * returned; an unknown userId returns null before any attempt.
     */
    public CCUser reconnect(String userId, List<ServerInfo> eps, EngineListTable epTable) throws CCException{
        CCUser user = getUser(userId);
        if(user == null){
            return null;
        }

        String host = "";
        String port = "";
        CCUser ccUser = null;
        // Keep cycling through the servers until a logon succeeds.
        while(true){
            for(int iter = 0; iter < eps.size(); iter++){
                boolean serverDown = false;
                // Mode 0 uses the plain host name and port of the server; any other mode uses the
                // secure host name and secure port.
                if(mode == 0){
                    host = eps.get(iter).getHostName();
                    port = eps.get(iter).getPort().toString();
                }else{
                    host = eps.get(iter).getSecureHostName();
                    port = eps.get(iter).getSecurePort().toString();
                }
                try{
                    epTable.paintLine(iter, epTable.getColumnCount());
                    ccUser = logon(userId, password, host, port, mode, true);
                }catch(Exception e){
                    serverDown = true;
                }
                // Any exception from the logon marks the server as down and the loop moves to the
                // next entry.
                if(!serverDown){
                    ControlCenterMainApp.getMainApp().setTitle(host, port);
                    return ccUser;
                }
            }
        }
    }

	/**
	 * Loads the full model without user credentials: it logs on with null values and fills every
	 * cached list, without the canView checks that logon1 applies. Each step puts a resource key
	 * into logonStatusMessage[0] so a progress display can show where loading stands.
	 */
	public void constructGUIModel() throws CCException
	{
		host = this.host;
		port = this.port;
		mode = this.mode;
		password = this.password;
		initializeEventNameLookup();
		logonStatusMessage[0] = "msg.logon.engineconnect";
		IControlCenterAgent agent = getAgent();
		try
		{
			ccUser = agent.logon(null, null, null, null, mode);
			// Extended authentication is checked right after the logon. A false result raises
			// CCLogonException, which the catch below rethrows after resetting the status.
			if (!agent.isExtendedAuthAllowed())
			{
				throw new CCLogonException("extended authentication check failed");

			}

			logonStatusMessage[0] = "msg.logon.version";
			// a failed version check is fatal only for the ControlCenterAgent
			if (!agent.versionCheck() && agent instanceof ControlCenterAgent)
			{
				if (!(agent instanceof ControlCenterAgent))
				{
					return;
				}
				// Shows the version error dialog and then ends the whole JVM with status -1.
				CCJOptionPane.showMessageDialog(null, rf.getMessageString("msg.versioncheck"),
						rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
		}
		catch (CCLogonException ex)
		{
			// Both handled logon failures clear the progress key before the exception goes back to
			// the caller.
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception");
			throw ex;
		}
		catch (CCCommunicationException ex)
		{
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception");
			throw ex;
		}

		try
		{
			// The agent name is optional here; any failure leaves ccName as it was.
			ccName = getSccAgentName();
		}
		catch (Exception e)
		{
		}

		// Time zones are installed only when the agent returns a non-empty map, so an empty answer
		// keeps the previous ones.
		HashMap timeZones = agent.getCCTimeZonesMap();
		if (timeZones != null && timeZones.size() > 0)
		{
			CCTimeZones.setTimeZones(timeZones);
		}

		// Get node types
		nodeTypes = agent.getNodeTypes();
		// the first node type gets no typed group
		for (int i = 1; i < nodeTypes.length; i++)
		{
			String nodeType = nodeTypes[i];
			// A typed group is created for a node type only when typedGroups has none with that
			// id, so repeated logons do not add duplicates. Its display name comes from
			// getLongTypeName.
			CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
			if (typedGroup == null)
			{
				typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
				typedGroups.add(typedGroup);
			}
		}

		// Node names are loaded through the logon manager before node service data and license
		// data. The server info task and event processing start only after the nodes are in place.
		CCLogonManager.getLogonManager().loadNodeNames(this, nodeTypes);
		getNodeServiceData(false);
		getNodeData();

		// Started after getNodeData, so the task sees nodes whose license, status and high water
		// mark are already set.
		CCLogonManager.getLogonManager().serverInfoRetreivalTask();

		getAgent().startAllEventProcessing();

		// Titles fall back to the defaults built in this class when the agent supplies no map; the
		// server metadata map below is handled the same way.
		metadataFieldMap = agent.getMetadataFieldMap();
		if (metadataFieldMap == null)
		{

			metadataFieldMap = buildDefaultMetadataFieldMap();

		}

		serverMetadataFieldMap = agent.getServerMetadataFieldMap();
		if (serverMetadataFieldMap == null)
		{
			serverMetadataFieldMap = buildDefaultServerMetadataFieldMap();
		}

		// preChange and postChange bracket the replacement of the group list, so the listener sees
		// it as one change.
		if (groupChangeListener != null)
		{
			groupChangeListener.preChange();
		}


		logonStatusMessage[0] = "msg.logon.gettingusergroups";
		CCOrderedList groupList = getGroupsList();
		// getGroupList(null) fetches groups with no role filter, unlike refreshServerGroups, which
		// passes the user's role id.
		groupList.replaceList(agent.getGroupList(null));
		
		if (groupChangeListener != null)
		{
			groupChangeListener.postChange();
		}

		logger.info("ControlCenterProxy: Getting Roles");
		logonStatusMessage[0] = "msg.logon.gettinguserrole";
		logger.info("ControlCenterProxy: Getting License Role");
		// The licensed role is kept in licensedRole for getLicensedRole.
		licensedRole = agent.getLicensedRole();

		logger.info("ControlCenterProxy: Getting Roles");
		logonStatusMessage[0] = "msg.logon.gettingroles";
		CCOrderedList roleList = getRolesList();
		roleList.replaceList(agent.getRoleList());

		logger.info("ControlCenterProxy: Getting Users");
		logonStatusMessage[0] = "msg.logon.gettinguserlist";
		CCOrderedList userList = getUsers();
		userList.replaceList(agent.getUserList());

		logonStatusMessage[0] = "msg.logon.gettingactionslist";
		CCOrderedList actionList = getActionsList();
		actionList.replaceList(agent.getActionsList());

		logonStatusMessage[0] = "msg.logon.gettingmetadataactionslist";
		CCOrderedList metadataActionList = getMetadataActionsList();
		metadataActionList.replaceList(agent.getMetadataActionsList());

		logonStatusMessage[0] = "msg.logon.gettingrulescheduleslist";
		CCOrderedList ruleScheduleList = getRuleSchedulesList();
		ruleScheduleList.replaceList(agent.getRuleSchedulesList());

		logonStatusMessage[0] = "msg.logon.gettingruleslist";
		CCOrderedList rulesList = getRulesList();
		rulesList.replaceList(agent.getRulesList(SlcConstants.GLOBAL_VISIBILITY_GROUP));

		logonStatusMessage[0] = "msg.logon.gettingmetadataruleslist";
		CCOrderedList metaDataRrulesList = getMetadataRulesList();
		metaDataRrulesList.replaceList(agent.getMetadataRulesList());

		logonStatusMessage[0] = "msg.logon.gettingemaillist";
		CCOrderedList emailList = getEmailList();
		emailList.replaceList(agent.getEmailList());

		logger.info("ControlCenterProxy: Getting SLC Schedules");
		logonStatusMessage[0] = "msg.logon.gettingslcscheduleslist";
		CCOrderedList slaScheduleList = getSlaSchedulesList();
		slaScheduleList.replaceList(agent.getSlaSchedules());

		logger.info("ControlCenterProxy: Getting SLC Groups");

		logonStatusMessage[0] = "msg.logon.gettingslcgroupslist";
		CCOrderedList slaGroupList = getSlaGroupsList();
		slaGroupList.replaceList(agent.getSlaGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP));

		logger.info("ControlCenterProxy: Getting Wildcard SLCs");
		logonStatusMessage[0] = "msg.logon.gettingslcwcgroupslist";
		CCOrderedList slaWildCardGroupList = getSlaWildCardGroups();
		slaWildCardGroupList.replaceList(agent.getSlaWildCardGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP));

		logonStatusMessage[0] = "msg.logon.gettingmessagelistslist";
		CCOrderedList messageListsList = getMessageListsList();
		messageListsList.replaceList(agent.getMessageListsList());

		CCOrderedList fireOnceMessageList = getFireOnceMessageList();
		fireOnceMessageList.replaceList(agent.getFireOnceMessageList());

		CCOrderedList jeopardyMessageList = getJeopardyMessageList();
		jeopardyMessageList.replaceList(agent.getJeopardyMessageList());

		try
		{
			logonStatusMessage[0] = "msg.logon.gettingworkflowslcgroupslist";
			CCOrderedList workflowSlcGroupsList = getWorkflowSlcGroupsList();
			// Any Throwable while loading workflow SLC groups is printed, logged and turned into a
			// CCException, which stops the rest of the model load.
			workflowSlcGroupsList.replaceList(agent.getWorkflowSlcGroupsList(SlcConstants.GLOBAL_VISIBILITY_GROUP));
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			logger.error(ex);
			throw new CCException(ex.getMessage());
		}

		logonStatusMessage[0] = "msg.logon.gettingdvglist";
		CCOrderedList dvgList = getDvgsList();
		dvgList.replaceList(agent.getDataVisibilityGroupsList());

		logonStatusMessage[0] = "msg.logon.gettingreportlist";
		CCOrderedList reportsList = getReportsList();
		reportsList.replaceList(agent.getReports());

		logonStatusMessage[0] = "msg.logon.gettingreportscheduleslist";
		CCOrderedList reportsSchedulesList = getReportSchedulesList();
		reportsSchedulesList.replaceList(agent.getReportSchedulesList());

		logonStatusMessage[0] = "msg.logon.gettingscheduledreportslist";
		CCOrderedList scheduledReportsList = getScheduledReportList();
		scheduledReportsList.replaceList(agent.getScheduledReportsList());

		logonStatusMessage[0] = "msg.logon.gettingcalendarslist";
		CCOrderedList calendarsList = getCalendarsList();
		calendarsList.replaceList(agent.getCalendarsList());

		// webclient handling

		getWebClientActiveAlertData();

		// discovery node list handling
		Object o = getAgent().isDiscoveryInProgress();
		// Discovery state is recorded only when the agent answers with a Boolean. The counts are
		// stored only while discovery runs and both counts are Integers; the explorer, discovered
		// and my lists are then reloaded.
		if (o instanceof Boolean)
		{
			CCDiscoveryStatus.getInstance().setAttribute("disc_running", o.toString());
			if (((Boolean) o).booleanValue())
			{
				Object noToExplore = getAgent().getNumberOfNodesToExplore();
				Object noExplored = getAgent().getNumberOfNodesExplored();
				if (noToExplore instanceof Integer && noExplored instanceof Integer)
				{
					CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", noToExplore.toString());
					CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", noExplored.toString());
				}
			}
			logonStatusMessage[0] = "msg.logon.gettingdiscoverydata";
			CCOrderedList expList = getExplorerNodeList();
			expList.replaceList((ArrayList) ccAgent.getExplorerList());

			CCOrderedList discList = getDiscoveredNodeList();
			// getDiscoveredList(false) fills the discovered list and getDiscoveredList(true) fills
			// the my list.
			discList.replaceList((ArrayList) ccAgent.getDiscoveredList(false));

			CCOrderedList myList = getMyNodeList();
			myList.replaceList((ArrayList) ccAgent.getDiscoveredList(true));

			Object last = getAgent().getLastDiscoveryAttempt();
			if (last != null)
			{
				CCDiscoveryStatus.getInstance().setAttribute("disc_last_att",
						DateTimePreference.formatDatePreference((Date) last));
			}
		}

		// refresh template lists
		logonStatusMessage[0] = "msg.logon.gettingTemplateObjects";

		CCOrderedList netmapNodeTemplateList = getNetmapNodeTemplateList();
		netmapNodeTemplateList.replaceList(ccAgent.getNetmapNodeTemplateList());

		CCOrderedList netmapModeTemplateList = getNetmapModeTemplateList();
		netmapModeTemplateList.replaceList(ccAgent.getNetmapModeTemplateList());

		CCOrderedList netmapCommPathTemplateList = getNetmapCommPathTemplateList();
		netmapCommPathTemplateList.replaceList(ccAgent.getNetmapCommPathTemplateList());

		CCOrderedList initParmsTemplateList = getInitParmTemplateList();
		initParmsTemplateList.replaceList(ccAgent.getInitParmTemplateList());

		CCOrderedList userProxyTemplateList = getUserProxyTemplateList();
		userProxyTemplateList.replaceList(ccAgent.getUserProxyTemplateList());

		CCOrderedList functionalAuthTemplateList = getFunctionalAuthTemplateList();
		functionalAuthTemplateList.replaceList(ccAgent.getFunctionalAuthTemplateList());

		// The limits are cached so getManagedNodeLimit and getConfigurationNodeLimit need no agent
		// call.
		refreshManagedNodeLimit();
		refreshConfigurationNodeLimit();

		CDBrowserHelper.setURI(getAgent().getCDBrowserUrl());

		// Search lists are refreshed only after every list above has been replaced.
		CCOrderedListManager.getInstance().updateAllSearchLists();

		CCService jdbcService = getJDBCService();
		if (jdbcService != null)
		{
			// The attribute map is cloned before dbType is read, so the service's own map is not
			// changed. dbType stays empty when no JDBC service is returned.
			Map jdbcAttrs = (HashMap) ((HashMap) jdbcService.getAttributes()).clone();
			dbType = (String) jdbcAttrs.get("dbType");
		}
	}

	/**
	 * Maps each event type code, as a decimal string, to its name by array position: 0 maps to the
	 * empty name, 1 to processStepStart, 5 to serverStatus, 6 to SLC and 17 to processInterrupted.
	 * Every logon calls this again, which simply overwrites the same keys.
	 */
	public void initializeEventNameLookup()
	{
		String[] eventTypes =
		{ "", "processStepStart", "processStepEnd", "processStarted",
				"processEnded", "serverStatus", "SLC", "serverShutdownStarted",
				"serverShutdown", "processStatus", "serverLicense",
				"serverError", "serverCommand", "connectionStarted", "connectionShutdownStarted", "ccStatus",
				"processQueue", "processInterrupted" };

		for (int i = 0; i < eventTypes.length; i++)
		{
			eventNameLookup.put(String.valueOf(i), eventTypes[i]);
		}
		// The suppressed SLC code from EventList is added outside the positional table with its
		// own name.
		eventNameLookup.put(EventList.STR_SLA_SUPPRESSED, "SLCsuppressed");
	}

	/**
	 * Authenticates a web client in stages. An unknown user fails at once. A user whose
	 * externalAuth attribute is true is checked by the seas service, against the external id when
	 * one is used and otherwise against userid. Else a non-blank stored password must equal the
	 * given one. Only when no password is stored do the host name and IP checks below decide.
	 */
	public CCUser authenticateWebUser(String userid, String password, String ip) throws Exception
	{

		CCUser user = getUser(userid);
		if (user == null)
		{
			throw new Exception(rf.getMessageString("msg.unableToLoginException"));
		}
		String userDefHost = user.getAttribute("clientHostName");
		String userDefIP = user.getAttribute("clientIpAddress");
		
		// Boolean.parseBoolean treats a missing attribute as false, so such a user is checked
		// against the stored password instead.
		if (Boolean.parseBoolean(user.getAttribute("externalAuth")))
		{
			boolean isGood;
			if (user.isUsingExternalID())
			{
				isGood = SCCAgentContext.getSeasService().isValid(user.getExternalId(), password);
			}
			else
			{
				isGood = SCCAgentContext.getSeasService().isValid(userid, password);
			}
			if (isGood)
			{
				return user;
			}
			else
			{
				throw new Exception(rf.getMessageString("msg.unableToLoginException"));
			}
		}
		else
		{
			// A blank or missing stored password falls through to the address checks rather than
			// failing.
			if (user.getAttribute("password") != null && user.getAttribute("password").trim().length() > 0)
			{
				if (user.getAttribute("password").equals(password))
				{
					return user;
				}
				else
				{
					throw new Exception(rf.getMessageString("msg.unableToLoginException"));
				}
			}
		}
		// No password is defined: check the user-defined host name and ip if they are available
		// 1 Check that the client address is one of the addresses of userdefhostname
		boolean ok = false;
		// The client ip must equal one of the addresses the configured host name resolves to. A
		// name or ip that does not resolve fails the logon with the lookup's message.
		if (userDefHost != null && userDefHost.length() > 0)
		{
			try
			{
				InetAddress[] userDefInetAddrs = InetAddress.getAllByName(userDefHost);
				InetAddress connection = InetAddress.getByName(ip);
				for (int i = 0; i < userDefInetAddrs.length && !ok; i++)
				{
					ok = userDefInetAddrs[i].equals(connection);
				}

			}
			catch (UnknownHostException e)
			{
				logger.debug("Host name check has failed");
				throw new Exception(e.getMessage());
			}
			if (ok == false)
			{
				throw new Exception("User Host Name check failed");
			}
		}
		// 2 user def ip
		if (userDefIP != null && userDefIP.length() > 0)
		{
			// When an IP is configured, the client's textual address must equal it, and this
			// result replaces that of the host check; a failed host check has already thrown.
			try
			{
				InetAddress userdb = InetAddress.getByName(userDefIP);
				InetAddress connection = InetAddress.getByName(ip);
				ok = connection.getHostAddress().compareTo(userdb.getHostAddress()) == 0;

			}
			catch (UnknownHostException e)
			{
				logger.debug("Host name ip check has failed");
				throw new Exception(e.getMessage());
			}
			if (ok == false)
			{
				throw new Exception("User IP Check failed");
			}

		}
		// With neither a host name nor an IP configured, ok stays false and the user is rejected
		// as invalid.
		if (ok == true)
		{
			return user;
			
		}

		// if not, return invalid user
		throw new Exception("Invalid User");
	}

	/**
	 * Saves the connection details for later reconnects. With quickLogon the logon goes through
	 * CCLogonManager; otherwise logon1 loads everything at once. Returns the static ccUser as it
	 * stands after that call.
	 */
	public CCUser logon(String userid, String password, String host, String port, int mode, boolean reconnect)
			throws CCException
	{
		assert userid != null && password != null;

		this.host = host;
		this.port = port;
		this.mode = mode;
		this.password = password;
		initializeEventNameLookup();
		if (quickLogon)
		{
			quickLogon = true;
			CCLogonManager lm = CCLogonManager.getLogonManager();
			lm.logon(userid, password, host, port, mode, reconnect, this);
		}
		else
		{

			// logon1 sets the fields again itself; its result is not used here because it also
			// stores the user in ccUser.
			logon1(userid, password, host, port, mode, reconnect);
		}
		return ccUser;
	}


    /**
     * Performs a full logon: agent logon and extended authentication check, time zones and node
     * types, server data when the engine is initialised, then each object list the user's role may
     * view, discovery data for administrators, templates, limits and the database type. Lists kept
     * per data visibility group combine the global group with each of the user's groups. The
     * returned user is the object from the refreshed user list.
     */
    public
    CCUser
    logon1( String   userid
          , String   password
          , String   host
      	  , String   port
      	  , int      mode
      	  , boolean  reconnect
          ) 
	throws CCException
    {
       assert( userid != null && password != null );

       this.host = host;
       this.port = port;
       this.mode = mode;
       this.password = password;

       logger.debug("ControlCenterProxy: Logging on. userid='"+userid+"'");

	   initializeEventNameLookup();

	   logonStatusMessage[0]="msg.logon.engineconnect";
	   
	   IControlCenterAgent agent = getAgent();
	   try{
		   ccUser = agent.logon(userid, password, host, port, mode );
		   if( !agent.isExtendedAuthAllowed() ) { // licensing and authentication
		   	   throw new CCLogonException("extended authentication check failed");
		   }   
		   logonStatusMessage[0]="msg.logon.version";
	   }catch(CCLogonException ex){
		   	logonStatusMessage[0]= "msg.logon.empty";
		   	logger.error("Proxy: Logon Exception");
		   	throw ex;
	   }catch(CCCommunicationException ex){
		   	logonStatusMessage[0]= "msg.logon.empty";
		   	logger.error("Proxy: Logon Exception");
		   	throw ex;
	   }catch(CCException e){
			logonStatusMessage[0]= "msg.logon.empty";
			logger.error("Proxy: Logon Exception " +e.getMessage());
			throw e;
		}

	   // A failure to read the agent name is ignored and leaves ccName unchanged.
	   try{ ccName = getSccAgentName(); }catch (Exception e){}

	   HashMap timeZones = agent.getCCTimeZonesMap();
	   if (timeZones != null && timeZones.size() > 0)
		   CCTimeZones.setTimeZones(timeZones);

	   // The node types are read before the role, since the loop below creates typed groups from
	   // them.
	   nodeTypes = agent.getNodeTypes(); // type names
	   //--------------------- get the user role
       String roleName = agent.getUserRoleName(userid);
	   
	   // The role name from the agent is stored on the user as its roleId attribute.
	   String roleId = roleName;

       ccUser.setAttribute("roleId", roleId);

	 // add typed groups by node type

		for (int i = 1; i < nodeTypes.length; i++) {
			final String nodeType = nodeTypes[i];
			CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
			if (typedGroup == null)
			{
				typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
				typedGroups.add(typedGroup);
			}
		}

		// Server data needs an initialised engine. Otherwise it is skipped and GUIConnectionUtils
		// records that the engine was not initialised at logon.
		if (isEngineInitialized())  { 
			getNodeServiceData(reconnect); 
		} else {
			GUIConnectionUtils.setEngineInitedAtLogonTime(false); 
		}

		metadataFieldMap = agent.getMetadataFieldMap();

		if (metadataFieldMap == null)
			metadataFieldMap = buildDefaultMetadataFieldMap();
		
		serverMetadataFieldMap = agent.getServerMetadataFieldMap();
		
		if (serverMetadataFieldMap == null)
			serverMetadataFieldMap = buildDefaultServerMetadataFieldMap();
		
		// The FTP field properties are stored as returned, including null.
		Properties ftpFieldsProps = agent.getFTPFieldsProperties();
		this.setFtpFieldsProps(ftpFieldsProps);
		
		if (this.groupChangeListener != null)
			this.groupChangeListener.preChange();

		logonStatusMessage[0]="msg.logon.gettingusergroups";

		// Server groups also depend on an initialised engine, and their replacement sits between
		// the listener's preChange and postChange.
		if ( isEngineInitialized() ) {
			refreshServerGroups();
		}
		
		if (this.groupChangeListener != null)
			this.groupChangeListener.postChange();
		
		logger.info("ControlCenterProxy: Getting Roles");
		logonStatusMessage[0]="msg.logon.gettinguserrole";
		agent.getUserRole(userid);

	    logger.info("ControlCenterProxy: Getting License Role");
	    licensedRole = agent.getLicensedRole();

        logger.info("ControlCenterProxy: Getting Roles");
	    logonStatusMessage[0]="msg.logon.gettingroles";
		CCOrderedList roleList = this.getRolesList();
		roleList.replaceList(agent.getRoleList());

        logger.info("ControlCenterProxy: Getting Users");
        logonStatusMessage[0]="msg.logon.gettinguserlist";
		CCOrderedList userList = this.getUsers();
		userList.replaceList(agent.getUserList());

		// look the logged on user up in the user list, falling back to a case-insensitive match
		{   final String ui = ccUser.getId().toLowerCase();
			ccUser = (CCUser) userList. get( ccUser.getId() ) ;   
            // The logged-on user must appear in the user list just loaded, since the steps below
            // call ccUser without a null check.
            if( null == ccUser ) {
            	java.util.List<CCUser> l = userList.getList();
            	CCUser ccu;
		    	for(Iterator iterator = l.iterator(); iterator.hasNext();) {
		    		ccu = (CCUser)iterator.next();
		    		ccu.getId().toLowerCase();
		    		if (ui.equalsIgnoreCase(ccu.getId())) {
		    			ccUser = ccu;
		    			break;
		    		}
		    	}
            }
		}


		// Get the actions list and the metadata actions list
		if (ccUser.canView("actions")) {
			// Actions and metadata actions share the actions right; lists the role cannot view
			// keep whatever they held before.
			logonStatusMessage[0]="msg.logon.gettingactionslist";
			CCOrderedList actionList = this.getActionsList();
			actionList.replaceList(agent.getActionsList());

			logonStatusMessage[0]="msg.logon.gettingmetadataactionslist";
			CCOrderedList metadataActionList = this.getMetadataActionsList();
			metadataActionList.replaceList(agent.getMetadataActionsList());
		}

		//get the dvg list
		logonStatusMessage[0]="msg.logon.gettingdvglist";
		// The dvg list is loaded for every user, ahead of the rule and SLC lists that are combined
		// per dvg.
		CCOrderedList dvgList = this.getDvgsList();
		dvgList.replaceList(agent.getDataVisibilityGroupsList());

		if (ccUser.canView("rules"))
		{
			logonStatusMessage[0]="msg.logon.gettingrulescheduleslist";
			CCOrderedList ruleScheduleList = this.getRuleSchedulesList();
			ruleScheduleList.replaceList(agent.getRuleSchedulesList());


			logonStatusMessage[0]="msg.logon.gettingruleslist";
			CCOrderedList rulesList = this.getRulesList();
			// Rules of the global visibility group come first and the rules of each of the user's
			// data visibility groups are appended, so a user with two groups costs three agent
			// calls.
			ArrayList combinedList = agent.getRulesList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			String[] dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					String dvg = dvgs[i];
					ArrayList dl = agent.getRulesList(dvg);
					combinedList.addAll(dl);
				}
			}
			
			rulesList.replaceList(combinedList);
			
			// Get the meta data rules now
			logonStatusMessage[0]="msg.logon.gettingmetadataruleslist";
			CCOrderedList metaDataRrulesList = this.getMetadataRulesList();
			metaDataRrulesList.replaceList(agent.getMetadataRulesList());
		}

		if (ccUser.canView("emailLists")) {
			logonStatusMessage[0]="msg.logon.gettingemaillist";
			CCOrderedList emailList = this.getEmailList();
			emailList.replaceList(agent.getEmailList());
		}

		// The slcs right gates the schedules, the standard, wildcard and workflow SLC groups and
		// the message lists; each group list combines global and per-dvg results as the rules do.
		if (ccUser.canView("slcs"))
		{
			logger.info("ControlCenterProxy: Getting SLC Schedules");
			logonStatusMessage[0]="msg.logon.gettingslcscheduleslist";
			CCOrderedList slaScheduleList = getSlaSchedulesList();
			slaScheduleList.replaceList(agent.getSlaSchedules());

            logger.info("ControlCenterProxy: Getting SLC Groups");
			logonStatusMessage[0]="msg.logon.gettingslcgroupslist";
			CCOrderedList slaGroupList = getSlaGroupsList();
			// The list the agent returns is extended in place with the per-dvg results before it
			// replaces the cached list.
			ArrayList combinedList = agent.getSlaGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			String[] dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					String dvg = dvgs[i];
					ArrayList dl = agent.getSlaGroups(dvg);
					combinedList.addAll(dl);
				}
			}
			slaGroupList.replaceList(combinedList);
			
			logger.info("ControlCenterProxy: Getting Wildcard SLCs");
			logonStatusMessage[0]="msg.logon.gettingslcwcgroupslist";
			CCOrderedList slaWildCardGroupList = getSlaWildCardGroups();
			combinedList = agent.getSlaWildCardGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					ArrayList dl = agent.getSlaWildCardGroups(dvgs[i]);
					combinedList.addAll(dl);
				}
			}
			slaWildCardGroupList.replaceList(combinedList);

			logonStatusMessage[0]="msg.logon.gettingmessagelistslist";
			CCOrderedList messageListsList = getMessageListsList();
			messageListsList.replaceList(agent.getMessageListsList());
			
			CCOrderedList fireOnceMessageList = this.getFireOnceMessageList();
			fireOnceMessageList.replaceList(agent.getFireOnceMessageList());
			
			CCOrderedList jeopardyMessageList = this.getJeopardyMessageList();
			jeopardyMessageList.replaceList(agent.getJeopardyMessageList());

            // Get all workflow SLCs
            logonStatusMessage[0] = "msg.logon.gettingworkflowslcgroupslist";
			// As in constructGUIModel, any Throwable here ends the logon as a CCException.
			try
			{
				CCOrderedList workflowSlcGroupsList = getWorkflowSlcGroupsList();
				combinedList = agent.getWorkflowSlcGroupsList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
				dvgs = ccUser.getDataVisibilityGroupIds();
				if (dvgs != null) {
					for (int i = 0; i < dvgs.length; i++) {
						ArrayList dl = agent.getWorkflowSlcGroupsList(dvgs[i]);
						combinedList.addAll(dl);
					}
				}
				workflowSlcGroupsList.replaceList(combinedList);
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
			    logger.error(ex);
			    throw new CCException(ex.getMessage());
			}
		}

		// The status key advances even when the reports right is missing.
		logonStatusMessage[0]="msg.logon.gettingreportlist";
		if (ccUser.canView("reports"))
		{
			CCOrderedList reportsList = this.getReportsList();
			
			reportsList.replaceList(agent.getReports());
		}
		
		logonStatusMessage[0]="msg.logon.gettingreportscheduleslist";
		// Report schedules and scheduled reports load for every user, with no canView check.
		CCOrderedList reportsSchedulesList = this.getReportSchedulesList();
		
		reportsSchedulesList.replaceList(agent.getReportSchedulesList());
		
		logonStatusMessage[0]="msg.logon.gettingscheduledreportslist";
		CCOrderedList scheduledReportsList = this.getScheduledReportList();
		
		scheduledReportsList.replaceList(agent.getScheduledReportsList());

		logonStatusMessage[0]="msg.logon.gettingcalendarslist";
		if (ccUser.canView("calendars"))
		{
			CCOrderedList calendarsList = this.getCalendarsList();
			calendarsList.replaceList(agent.getCalendarsList());
		}

		logger.debug("ControlCenterProxy: Logon successful. userid='"+userid+"'");

		logger.debug("Add UI as listener to Engine");

		// Recording is set up only when the Record property exists; an empty value records to
		// record.test, which logoff writes.
		recordFilename = System.getProperty("Record");
		if( null != recordFilename )
		{
			  if( "".equals(recordFilename) ) recordFilename = "record.test";
			  System.out.println("=========================================================");
			  System.out.println("  GUI Recording to File '" + recordFilename + "'");
			  System.out.println("=========================================================");
			  recorder = new EventRecorder();
		}
		
		// Only user administrators get the discovery status and the explorer, discovered and my
		// lists.
		if (ccUser.isUserAdmin()) {
			
			Object  o = getAgent().isDiscoveryInProgress();
			if(o instanceof Boolean) {
				CCDiscoveryStatus.getInstance().setAttribute("disc_running", o.toString());
					if((Boolean)o) {
						o = getAgent().getNumberOfNodesToExplore();
						Object o2 = getAgent().getNumberOfNodesExplored();
						if(o instanceof Integer && o2 instanceof Integer) {
							CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", o.toString());
							CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", o2.toString());
						}
					}
			}
			logonStatusMessage[0]="msg.logon.gettingdiscoverydata";
			CCOrderedList expList = getExplorerNodeList();
			expList.replaceList((ArrayList)ccAgent.getExplorerList());
			CCOrderedList discList = getDiscoveredNodeList();
			discList.replaceList((ArrayList)ccAgent.getDiscoveredList(false));
			CCOrderedList myList = getMyNodeList();
			myList.replaceList((ArrayList)ccAgent.getDiscoveredList(true));
			o = getAgent().getLastDiscoveryAttempt();

			if(null != o)
				CCDiscoveryStatus.getInstance().setAttribute("disc_last_att", DateTimePreference.formatDatePreference((Date)o));
		}

		//get the template objects lists
		logonStatusMessage[0]="msg.logon.gettingTemplateObjects";

		// Get Netmap template objects
		CCOrderedList netmapNodeTemplateList = getNetmapNodeTemplateList();
		netmapNodeTemplateList.replaceList(ccAgent.getNetmapNodeTemplateList());

		CCOrderedList netmapModeTemplateList = getNetmapModeTemplateList();
		netmapModeTemplateList.replaceList(ccAgent.getNetmapModeTemplateList());

		CCOrderedList netmapCommPathTemplateList = getNetmapCommPathTemplateList();
		netmapCommPathTemplateList.replaceList(ccAgent.getNetmapCommPathTemplateList());

		// Get init parm template objects
		CCOrderedList initParmsTemplateList = getInitParmTemplateList();
		initParmsTemplateList.replaceList(ccAgent.getInitParmTemplateList());

	    // Get user proxy template objects
		CCOrderedList userProxyTemplateList = getUserProxyTemplateList();
		userProxyTemplateList.replaceList(ccAgent.getUserProxyTemplateList());

		// Get securePlus template objects
		CCOrderedList securePlusNodeTemplateList = getSecurePlusNodeTemplateList();
		// Unlike constructGUIModel, this path also fills the securePlusNodeTemplate list.
		securePlusNodeTemplateList.replaceList(ccAgent.getSecurePlusNodeTemplateList());

		// Get functional authority template objects
		CCOrderedList functionalAuthTemplateList = getFunctionalAuthTemplateList();
		functionalAuthTemplateList.replaceList(ccAgent.getFunctionalAuthTemplateList());

		// The limits are cached here for getManagedNodeLimit and getConfigurationNodeLimit.
		refreshManagedNodeLimit();

		// Setup limit on configuration node count
		refreshConfigurationNodeLimit();

		
		CDBrowserHelper.setURI(getAgent().getCDBrowserUrl());

		//call to update search lists
		CCOrderedListManager.getInstance().updateAllSearchLists();

		// Get the engine database type
		CCService jdbcService = getJDBCService();
		if (jdbcService != null)
		{
			Map jdbcAttrs = (HashMap) ((HashMap) jdbcService.getAttributes()).clone();
			this.dbType = (String) jdbcAttrs.get("dbType");
		}
		// The progress key is cleared only on success; an exception after the first step leaves
		// the key of the step that failed.
		logonStatusMessage[0]= "msg.logon.empty";
		return ccUser;
    }

    /**
     * Reloads the groups visible to the current user's role, so ccUser must be set. The listener
     * then gets an immediate preChange and postChange pair after the list is replaced.
     */
    public void refreshServerGroups() throws CCException
    {
    	CCOrderedList groupList = this.getGroupsList();

    	groupList.replaceList(getAgent().getGroupList( ccUser.getRoleId() ));

		if (groupChangeListener != null)
		{
			groupChangeListener.preChange();
			groupChangeListener.postChange();
		}
    }

    /**
     * Asks every server group and then every typed group to recount its running nodes.
     */
    public void refreshServerGroupsRunningNodesCount()
    {
    	CCOrderedList groupList = this.getGroupsList();
    	ArrayList groups = groupList.getChildren();
    	
    	for (int i = 0; i < groups.size(); i++)
    	{
    		CCGroup grp = (CCGroup) groups.get(i);
    		grp.refreshRunningNodesCount();
    	}
    	
    	groupList = this.getTypedGroups();
    	groups = groupList.getChildren();

    	for (int i = 0; i < groups.size(); i++)
    	{
    		CCGroup grp = (CCGroup) groups.get(i);
    		grp.refreshRunningNodesCount();
    	}
    }

    /**
     * Walks the serverGroups attribute of group depth first and attaches each sub group. A sub
     * group missing from the cache is fetched from the agent and added to the group list, and an
     * id the agent does not know is skipped. A CCException ends the walk at that level with a
     * printed stack trace.
     */
    public void getSubGroups(CCGroup group)
    {
    	CCGroup subGroup;
    	CCOrderedList groupList = this.getGroupsList();
    	try
    	{
    		String[] groups = CCObject.getAttributeArray(group.getAttributes(), "serverGroups", "serverGroup");
    		for (int j = 0; j < groups.length; j++)
    		{
    			subGroup = getGroup(groups[j]);
    			if (subGroup != null)
    			{
    				group.addGroup(subGroup);
    			}
    			else
    			{
    				// A sub group is added to the cached list only when the agent knows it.
    				subGroup = getAgent().getGroup(groups[j]);
    				if (subGroup != null)
    				{
    					if (getGroup(groups[j]) == null)
    						groupList.add( subGroup );
    					group.addGroup(subGroup);
    				}
    			}
    			if (subGroup != null)
    				getSubGroups(subGroup);
    		}
    	}
		catch (CCException e)
		{
	    	e.printStackTrace();
		}
    }

    /**
     * Retrieve the ids of all server groups that contain the node
     * @param node The node in question
     * @return List<String> of group ids
     */
    public List<String> getServerGroupIds(CCNode node) {
        List<String> values = new ArrayList<String>();
        CCGroup[] ccGroups = getGroups();
        for (CCGroup ccGroup : ccGroups) {
            if (ccGroup.containsNode(node.getId())) {
                values.add(ccGroup.getId());
            }
        }
        return values;
    }

    /**
     * Builds a JMX ObjectName in the NodeServices domain with Name and Type keys; node N1 of type
     * 7 gives NodeServices:Name=N1,Type=7. A name the parser rejects, such as one containing a
     * comma, is reported as a CCException with message CCTR081E.
     */
    protected static ObjectName getNodeServiceObjectName(String nodeId, String nodeType) throws CCException {
        ObjectName objName = null;

        try {
           objName = new ObjectName("NodeServices:Name=" + nodeId + ",Type=" + nodeType);
        }
        catch( Exception jme )
        {
           EngineMessage em = new EngineMessage("CCTR081E", nodeId, nodeType);
           throw new CCException(em.getMessage(), jme);
        }

        return objName;
     }

    /**
     * Loads servers from the agent: the license list first, then the engine listener, then for
     * each node type after index 0 the nodes visible to the user's role. With reconnect true,
     * cached nodes the agent no longer returns are removed. OSA servers are then loaded per type
     * code, the license list is replaced again and every node's properties are loaded.
     */
    public void getNodeServiceData(boolean reconnect) throws CCException {
         logonStatusMessage[0]="msg.logon.gettingservers";
         IControlCenterAgent agent = getAgent();
         String[] nodeTypes = agent.getNodeTypes(); // type names
         // Lists are reached through the shared instance, which is also the target of removeChild
         // on reconnect.
         ControlCenterProxy cc = ControlCenterProxy.getInstance();
         
         CCOrderedListUniqueMap serverLicenseList = cc.getServerLicenseList();
		 // The license list is replaced before nodes are added, and the ordered list manager is
		 // told to refresh it.
		 serverLicenseList.replaceList((ArrayList) agent.getServerLicenseList());
		 CCOrderedListManager.getInstance().updateOrderedList("serverLicense");
		 
        //register engine listener for receiving server initialization notifications
        addEngineListener();

	   	// The index i doubles as the numeric type passed to getNodes, so nodeTypes must be ordered
	   	// by type code.
	   	for( int i = 1; i < nodeTypes.length; i++ ) {
	   		 final String nodeType = nodeTypes[i];

	   		 CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
	   		 if (typedGroup == null)
	   		 {
	   			typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
	   			typedGroups.add(typedGroup);
	   		 }

		     CCNode[] nodes;
             // Before logon ccUser is null and nodes are fetched with no role; afterwards the
             // user's role id filters them.
             if ( ccUser == null ) {
                 nodes = agent.getNodes( i, null );
             } else {
                  nodes = agent.getNodes( i, ccUser.getRoleId() );
             }

		     // A null array and null entries are skipped.
		     for (int j = 0; nodes != null && j < nodes.length; j++) {
		    	 if (nodes[j] != null)
		    	 {
		    		 // don't need any notification here to the UI
		    		 addInitialNode(nodes[j]);
		    	 }
		     }
		     
		     // Overwritten on every pass, so the map from the last node type is the one kept.
		     this.gisConf = agent.getGISConf();
		     
		     //clear the status message between server types
		     logonStatusMessage[1]="";

		     // Only a reconnect compares the cached nodes with the fresh answer; a first logon has
		     // nothing stale to drop.
		     if (reconnect)
		     {
		    	 // Check for servers that are no longer configured and remove them from
		    	 // ControlCenterProxy
		    	 CCObject[] oldNodes = getNodesByType(nodeType);
		    	 if (oldNodes != null)
		    	 {
		    		 // Check to see if any nodes no longer exist
		    		 for (int j = 0; j < oldNodes.length; j++)
		    		 {
		    			 // Matching is by id against the nodes just returned for this type.
		    			 // Unmatched cached nodes go through removeChild, which also takes them
		    			 // out of every group.
		    			 boolean found = false;
		    			 for (int k = 0; nodes != null && k < nodes.length && !found; k++)
		    			 {
		    				 if (oldNodes[j] != null && nodes[k] != null)
		    					 if (oldNodes[j].getId().equals(nodes[k].getId()))
		             			  {
		    						 found = true;
		    					 }
		    			 }
		    			 if (!found)
		    			 {
		    				 // This node no longer exists, so remove it
		    				 cc.removeChild(oldNodes[j]);
		    			 }
		    		 }
		    	 }
		    }
	   	}
	   	// Initialization for OSA servers/nodes
	   	Map<Integer, List<String>> osaServersByTypeCode = agent.getOsaServers();
	   	// Gather up the servers for each type code, then get their node data
	   	for (Integer type : osaServersByTypeCode.keySet()) {
	   		// Each server name of a type code becomes an ObjectName, and one agent call per type
	   		// returns their nodes. A failure while fetching one type is printed and the next type
	   		// is still tried.
	   		ArrayList<ObjectName> objectNames = new ArrayList<ObjectName>();
	   		for (String serverName : osaServersByTypeCode.get(type)) {
	   			objectNames.add(getNodeServiceObjectName(serverName, type.toString()));
	   		}
	   		try {
				CCNode[] nodes = agent.getNodes(type.toString(), objectNames);
				for (CCNode node : nodes) {
					addInitialNode(node);
				}
			}
	   		catch (Exception e) {
				e.printStackTrace();
			}
	   	}
	   	
	   	// Replaced again once all nodes exist; unlike the first load, the ordered list manager is
	   	// not told here.
	   	serverLicenseList = getServerLicenseList();
	    serverLicenseList.replaceList(agent.getServerLicenseList());
	    // the nodes' properties that their service keeps, such as the queue limits
	    loadAllNodeProperties();
  }

	/*
	 * Construct a metadata field map with the default attribute titles
	 */
	public CCMetadataFieldMap buildDefaultMetadataFieldMap() {
		// Four user data titles, used when the agent supplies no metadata field map.
		Map atts = new HashMap();
		atts.put("userData1Title", "User Data 1");
		atts.put("userData2Title", "User Data 2");
		atts.put("userData3Title", "User Data 3");
		atts.put("userData4Title", "User Data 4");
		CCMetadataFieldMap fieldMap = new CCMetadataFieldMap(atts);
		return fieldMap;
	}

	/*
	 * Construct a server metadata field map with the default attribute titles
	 */
	public CCServerMetadataFieldMap buildDefaultServerMetadataFieldMap() {
		// Ten server metadata titles, used when the agent supplies no server metadata field map.
		Map atts = new HashMap();
		atts.put("serverMetaData1Title", "Server Metadata 1");
		atts.put("serverMetaData2Title", "Server Metadata 2");
		atts.put("serverMetaData3Title", "Server Metadata 3");
		atts.put("serverMetaData4Title", "Server Metadata 4");
		atts.put("serverMetaData5Title", "Server Metadata 5");
		atts.put("serverMetaData6Title", "Server Metadata 6");
		atts.put("serverMetaData7Title", "Server Metadata 7");
		atts.put("serverMetaData8Title", "Server Metadata 8");
		atts.put("serverMetaData9Title", "Server Metadata 9");
		atts.put("serverMetaData10Title", "Server Metadata 10");
		CCServerMetadataFieldMap fieldMap = new CCServerMetadataFieldMap(atts);
		return fieldMap;
	}

	/**
	 * Enter pull mode.
	 */

	public void startPullMode(int interval) throws CCException
	{
		logger.info("Now start receiving events...");
		
		// Uses ccAgent directly, so getAgent must have run.
		ccAgent.startPullMode(interval);
	}

	/**
	 * Listen for engine changes.
	 */
	public void addEngineListener()
	{
		this.getAgent().addEngineListener();
	}

    // Plays back recorded events
	
    public void playEvents(ArrayList events) throws CCException
    {
        // A null list plays nothing.
        if (events == null)
            return;

        // Each element may be a map used as is, an XML string parsed by XMLProcessor, or a
        // CCObject whose XML form is parsed; other types are skipped. Each resulting map goes
        // through notifyAgent like a live notification, so recording also captures replayed
        // events.
        for (int i = 0; i < events.size(); i++)
        {
            HashMap event = null;
            Object object = events.get(i);
            if (object instanceof java.util.HashMap)
            {
                event = (HashMap) object;
            }
            else if (object instanceof java.lang.String)
            {
                event = XMLProcessor.process((String) object);
            }
            else if (object instanceof com.obbenor.scc.client.proxy.CCObject)
            {
                event = XMLProcessor.process(((CCObject) object).getXMLString());
            }
            if (event != null)
            {
                notifyAgent(event);
            }
        }
    }

	/**
	 * Removes a node only when serversMap knows its id: the id leaves serversMap, the node leaves
	 * every server group and typed group, and then the children. CHILD_DELETED is broadcast only
	 * when the superclass removal succeeds. Synchronized on the instance, not on getLock.
	 */
	@Override
	public synchronized boolean removeChild(CCObject child)
	{
		assert child instanceof CCNode;

		// The result reports whether the id was known, not whether the superclass removal
		// succeeded.
		boolean canRemove = serversMap.containsKey(child.getId());

		if (canRemove)
		{
			serversMap.remove(child.getId());
            
            logger.info("removeChild() deleting node.  key="+child.getKey());
            
            // remove from group too
			CCGroup[] groups = getGroups();
			for (int i = 0; i < groups.length; i++)
			{
				CCGroup group = groups[i];
				group.removeNode((CCNode) child);
			}
			
			for (int i = 0; i < typedGroups.getChildren().size(); i++)
			{
				CCGroup group = (CCGroup) typedGroups.get(i);
				group.removeNode((CCNode) child);
			}

			// Groups are cleaned first, so listeners of CHILD_DELETED see a node already gone from
			// every group.
			if (super.removeChild(child))
			{
				broadcast(new CCEvent(this, CCEvent.CHILD_DELETED, child));
			}
		}
		else
		{
		    logger.error("removeChild() failed to delete node because it didn't exist. key="+child.getKey());
		}
		return canRemove;
	}

	/**
	 * Sends the user's XML to the agent, registers the engine listener again and makes the user
	 * current. An agent failure leaves the current user unchanged.
	 */
	public void updateUserReConnect(CCUser user) throws CCCommunicationException, CCLogonException, CCException
	{

		// call into API to update a user
		ControlCenterProxy.getAgent().updateUser(user.getXMLString());
		ControlCenterProxy.getAgent().addEngineListener();
		ControlCenterProxy.ccUser = user;
	}

	/**
	 * Sends only the password attribute to the agent, then makes the user current.
	 */
	public void changePassword(CCUser user) throws CCCommunicationException, CCLogonException, CCException
	{
		// call into API to change the password
		ControlCenterProxy.getAgent().changePassword(user.getAttribute("password"));
		ControlCenterProxy.ccUser = user;
	}
	
	
    /**
     * Clears the current user, saves a recording when one is set up, then runs preLogoff and
     * logoff on the agent. Any failure is logged, not thrown.
     */
    public void logoff()
    {
		try 
		{
			logger.debug("ControlCenterProxy: Logging off.");
			
			// The user is cleared before the agent calls, so it is gone even when they fail.
			ccUser = null;
			
			if (recorder != null)
				recorder.save(recordFilename);
			
			getAgent().preLogoff();
			
			// Perform the logoff method -
			getAgent().logoff();
		} 
		catch (Exception ex)
		{
            logger.error(ex);
		}
    }

    /**
     * Logs off, keeping the user object, and clears the alert map.
     * Errors during the logoff are ignored.
     * 
     * @throws Exception 
     */
	public void logoffWithUser() throws Exception
	{
		try
		{
			logger.debug("ControlCenterProxy: Logging off.");
			if (recorder != null)
				recorder.save(recordFilename);
			
			getAgent().preLogoff();
			// Perform the logoff method
			getAgent().logoff();

			// alert0Map is cleared only when both agent calls succeed; a failure skips it
			// silently.
			alert0Map.clear();
		} catch (Exception e)
		{
		}
	}


	public CCUser getUser()
	{
		return ControlCenterProxy.ccUser;
	}

	public void setUser(CCUser user)
	{
		ControlCenterProxy.ccUser = user;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}

	public void setLicenseError(String msg)
	{
		setAttribute("_licenseMessage", msg);
	}

	public String getLicenseError()
	{
		return getAttribute("_licenseMessage");
	}

	/* block get objects by prefix and put them into CCOrderedList */
	private void loadObjects(String prefix, CCOrderedList list)
	{
		// Nothing is fetched for a kind the role may not view. Otherwise the list is filled
		// through the cache manager's blocking fetch unless it is already initialised; a null list
		// is passed on as is, as getGisConf does.
		if (isAllowedToView(prefix) == false)
			return;
		
		if (list == null || !list.isInit())
		{
			CCObjectCacheManager.getManager().getObjectsFromEngineWithBlock(prefix, list);
		}
	}

	/* block get objects by prefix and put them into CCOrderedList */
	private void loadObjects(String prefix, CCOrderedList list, String[] dvgs)
	{
		// Same as the two-argument form, but the fetch is limited to the given data visibility
		// group ids.
		if (isAllowedToView(prefix) == false)
			return;
		
		if (list == null || !list.isInit())
		{
			CCObjectCacheManager.getManager().getObjectsFromEngineWithBlock(prefix, list, dvgs);
		}
		
	}

	
	/**
	* Checks whether the current user may view the entity collection of a prefix
	* 
	* @param prefix
	*    
	* @return
	*    return TRUE if ROLE has permission to certain entity collection
	* 
	*/
	private boolean isAllowedToView(String prefix)
	{
		// Prefixes not listed below, such as event, group or user, are allowed for everyone.
		// Requires ccUser to be set, since every listed case calls canView on it.
		boolean permission = false;
		
		switch (prefix) {
		// Action 
		case "action":
		case "metadataAction":
			if (ControlCenterProxy.ccUser.canView("actions"))
			{
				permission = true;
			}
			break;
		// Rule 
		case "ruleSchedule":
		case "metadataRule":
		case "rule":
			if (ControlCenterProxy.ccUser.canView("rules"))
			{
				permission = true;
			}			
			break;
		// Calendar
		case "calendar":
			if (ControlCenterProxy.ccUser.canView("calendars"))
			{
				permission = true;
			}			
			break;
		
		// Email List
		case "emailList":
			if (ControlCenterProxy.ccUser.canView("emailLists"))
			{
				permission = true;
			}			
			break;
		
		// SLC
		case "slaSchedule":
		case "slaWCGroup":
		case "slaGroup":
		case "workflowSlcGroup":
		case "sla":
		case "jeopardyMessage":
		case "fireOnceMessage":
		case "messageList":
			if (ControlCenterProxy.ccUser.canView("slcs")) 
			{
				permission = true;
			}
			break;
		
		// Reports
		case "report":
			if (ControlCenterProxy.ccUser.canView("reports")) 
			{
				permission = true;
			}
			break;
		default:
			permission = true;
		}
		 
		return permission; 
	}
	 

	/**
	 * Get CCOrderedList stored in ControlCenterProxy.
	 * 
	 * @param prefix
	 * @return
	 */
	public CCOrderedList getCCList(String prefix)
	{
		// Returns null for a prefix that orderedLists does not hold. With quickLogon the list is
		// loaded on first use.
		CCOrderedList list = (CCOrderedList) orderedLists.get(prefix);
		if (quickLogon) {
				loadObjects(prefix, list);
		}

		return list;
	}

	public CCAction getAction(String actionName)
	{
		assert actionName != null;
		return (CCAction) getActionsList().get(actionName);
	}

	/**
	 * Without the actions right the shared list is not read, so a new empty list is created and
	 * put into orderedLists in its place.
	 */
	public CCOrderedList getActionsList()
	{
		CCOrderedList list = null;
		
		if (isAllowedToView("action"))
		    list = (CCOrderedList) orderedLists.get("action");
		
		if (list == null)
		{
			list = new CCOrderedList("action");
			orderedLists.put("action", list);
		}
		
		if (quickLogon)
				loadObjects("action", list);

		return list;
	}
	
	public CCAlert getAlert(String alertId)
	{
		assert alertId != null;
		return (CCAlert) getAlertsList().get(alertId);
	}
	
	/**
	 * The same capped list that notifyAgentEventSingle adds to and the AlertDeleteListener
	 * watches.
	 */
	public CCOrderedListWithLimit getAlertsList()
	{
		CCOrderedListWithLimit list = (CCOrderedListWithLimit) orderedLists.get("event");
        assert list != null;
		return list;
	}

	public CCOrderedListWithLimit getHandledAlertsList()
	{
		CCOrderedListWithLimit list = (CCOrderedListWithLimit) orderedLists.get("handledevent");
        assert list != null;
		return list;
	}

	public CCOrderedListWithLimit getCompletedProcessList()
	{
		CCOrderedListWithLimit list = (CCOrderedListWithLimit) orderedLists.get("process");
        assert list != null;
		return list;
	}

	
	public void deleteAlert(String eventId, String description) throws CCException
	{
		ccAgent.deleteAlert(eventId, description);
	}

	public void deleteBatchAlerts(String[] eventIds, String dvg, String description) throws CCException
	{
		ccAgent.deleteBatchAlerts(eventIds, dvg, description);
	}

	public void deleteBatchAlerts(String[] eventIds, String dvg, String description, String userId) throws CCException
	{
		ccAgent.deleteBatchAlerts(eventIds, dvg, description, userId);
	}
	
	/**
	 * eventId must be a decimal long; a non-numeric id throws NumberFormatException before the
	 * agent is called.
	 */
	public void updateAlertComments(String eventId, String dvg, String description) throws CCException
	{
		ccAgent.addAlertComment(Long.parseLong(eventId), description, dvg);
	}
	
	
	public CCSlaCalendar getSlaCalendar(String id)
	{
		CCOrderedList list = getSlaCalendarsList();
		return (CCSlaCalendar) list.get(id);
	}

	public String[] getSlaCalendarIds()
	{
		CCSlaCalendar[] calendars = getSlaCalendars();
		String[] ids = new String[calendars.length];

		for (int i = 0; i < calendars.length; i++)
		{
			ids[i] = calendars[i].getId();
		}

		return ids;
	}

	public CCSlaCalendar[] getSlaCalendars()
	{
		CCObject[] objects = getSlaCalendarsList().getObjectArray();
		CCSlaCalendar[] calendars = new CCSlaCalendar[objects.length];

		// Copies into a typed array; an element that is not a CCSlaCalendar throws
		// ArrayStoreException.
		System.arraycopy(objects, 0, calendars, 0, calendars.length);

		return calendars;
	}

	public CCOrderedList getSlaCalendarsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaCalendar");

		if (list == null)
		{
			list = new CCOrderedList("slaCalendar");
			orderedLists.put("slaCalendar", list);
		}

		return list;
	}

	/**
	 * Checked agent failures are wrapped in RuntimeException, so callers need no throws clause.
	 */
	public Properties getEventMatchProperties(Locale locale)
	{
		try
		{
			return ccAgent.getEventMatchProperties(locale);
		} catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public CCGroup getGroup(String groupId)
	{
		assert groupId != null;
		return (CCGroup) getGroupsList().get(groupId);
	}

	public CCOrderedList getGroupsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("group");

		if (list == null)
		{
			list = new CCOrderedList("group");
			orderedLists.put("group", list);
		}

		return list;
	}
	
	/**
	 * Replaces the contents of the list object already held in orderedLists, so references to it
	 * stay valid.
	 */
	public void setGroupList(ArrayList groups)
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("group");
		list.replaceList(groups);
	}

	public CCGroup[] getGroups()
	{
		CCObject[] objects = getGroupsList().getObjectArray();
		CCGroup[] groups = new CCGroup[objects.length];

		System.arraycopy(objects, 0, groups, 0, groups.length);

		return groups;
	}

	/**
	 * Get filtered Groups for a role
	 */
	public CCGroup[] getGroups(String roleId)
	{
		// An unknown role yields an empty array and an unrestricted role every group. A restricted
		// role yields only those of its group ids that are cached, so ids with no cached group are
		// dropped.
		CCRole role = getRole(roleId);
		if (role == null)
		{
			return new CCGroup[0];
		}
		if (role.isRestricted() == false)
		{
			return getGroups();
		}
		
		ArrayList l = new ArrayList();
		String[] groupIds = role.getGroupIds();
		for (int i = 0; i < groupIds.length; i++)
		{
			CCGroup grp = getGroup(groupIds[i]);
			if (grp != null)
			{
				l.add(grp);
			}
		}
		
		return (CCGroup[]) l.toArray(CCGroup.EMPTY_GROUP_ARRAY);
	}

	@Override
	public String[] getGroupIds()
	{
		CCGroup[] groups = getGroups();
		String[] ids = new String[groups.length];

		for (int i = 0; i < groups.length; i++)
		{
			CCGroup group = groups[i];
			ids[i] = group.getId();
		}

		return ids;
	}

	/**
	 * Removes the group from the local list only; there is no agent call here.
	 */
	public void deleteGroup(String groupId)
	{
		getGroupsList().remove(getGroup(groupId));
	}

	public CCRole getRole(String roleId)
	{
		assert roleId != null;
		CCRole role = (CCRole) getRolesList().get(roleId);
		return role;
	}

	public CCOrderedList getRolesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("role");
		assert list != null;
		return list;
	}

	public CCRule getRule(String ruleName)
	{
		assert ruleName != null;
		return (CCRule) getRulesList().get(ruleName);
	}

	/**
	 * With quickLogon, rules load for the data visibility groups of the user's role, so a
	 * logged-on user with a role is required.
	 */
	public CCOrderedList getRulesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("rule");

		assert list != null;
		
		if (quickLogon)
		{
			CCUser u = getUser();
			String dvgs[] = u.getRole().getDataVisibilityGroupIds();
			loadObjects("rule", list, dvgs);
		}
		
		return list;
	}
	
	public CCRuleSchedule getRuleSchedule(String ruleScheduleID)
	{
		assert ruleScheduleID != null;
		return (CCRuleSchedule) getRuleSchedulesList().get(ruleScheduleID);
	}

	public CCOrderedList getRuleSchedulesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("ruleSchedule");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("ruleSchedule", list);
		}
		
		return list;
	}

	public CCDvg getDvg(String dvgName)
	{
		assert dvgName != null;
		return (CCDvg) getDvgsList().get(dvgName);
	}

	public CCOrderedList getDvgsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("dataVisibilityGroup");
		assert list != null;

		// Unlike the other lists, a reconnect also triggers a load here.
		if (quickLogon || isReconnect)
		{
			loadObjects("dataVisibilityGroup", list);
		}

		return list;
	}

	public CCDvg[] getDvgs()
	{
		CCObject[] objects = getDvgsList().getObjectArray();
		CCDvg[] dvgs = new CCDvg[objects.length];

		System.arraycopy(objects, 0, dvgs, 0, dvgs.length);

		return dvgs;
	}

	/**
	 * Get filtered DVGs for a role
	 */
	public CCDvg[] getDvgs(String roleId)
	{
		// Same filtering as getGroups(roleId), but driven by the role's dvg restriction and dvg
		// ids.
		CCRole role = getRole(roleId);
		if (role == null)
		{
			return new CCDvg[0];
		}
		
		if (role.isDvgRestricted() == false)
		{
			return getDvgs();
		}
		
		ArrayList l = new ArrayList();
		String[] dvgIds = role.getDvgIds();
		for (int i = 0; i < dvgIds.length; i++)
		{
			CCDvg dvg = getDvg(dvgIds[i]);
			if (dvg != null)
			{
				l.add(dvg);
			}
		}
		
		return (CCDvg[]) l.toArray(CCDvg.EMPTY_DVG_ARRAY);
	}

	@Override
	public String[] getDvgIds()
	{
		CCDvg[] dvgs = getDvgs();
		String[] ids = new String[dvgs.length];

		for (int i = 0; i < dvgs.length; i++)
		{
			CCDvg dvg = dvgs[i];
			ids[i] = dvg.getId();
		}

		return ids;
	}

	public CCSlaGroup getSlaGroup(String slaGroupName)
	{
		return (CCSlaGroup) getSlaGroupsList().get(slaGroupName);
	}

	public CCOrderedList getSlaGroupsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaGroup");
		assert list != null;

		// The quick logon load here is limited to the role's data visibility groups.
		if (quickLogon)
		{
			CCUser u = getUser();
			String dvgs[] = u.getRole().getDataVisibilityGroupIds();
			loadObjects("slaGroup", list, dvgs);
		}
		
		return list;
	}

	public CCSlaWildCardGroup getSlaWildCardGroup(String slaWildCardGroupName)
	{
		return (CCSlaWildCardGroup) getSlaWildCardGroupsList().get(slaWildCardGroupName);
	}

	public CCOrderedList getSlaWildCardGroupsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaWCGroup");
		assert list != null;

		if (quickLogon)
		{
			CCUser u = getUser();
			String dvgs[] = u.getRole().getDataVisibilityGroupIds();
			loadObjects("slaWCGroup", list, dvgs);
		}
		
		return list;
	}
	

	public CCOrderedList getFireOnceMessageList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("fireOnceMessage");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("fireOnceMessage", list);
		}
		
		return list;
	}

	public CCOrderedList getJeopardyMessageList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("jeopardyMessage");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("jeopardyMessage", list);
		}
		
		return list;
	}

	/**
	 * Never loaded on demand; it holds whatever other code puts into it.
	 */
	public CCOrderedList getCompletedActivitiesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("completedActivities");
		assert list != null;
		
		return list;
	}
	
	public CCMetadataFieldMap getMetadataFieldMap() {
		return metadataFieldMap;
	}
	
	public CCServerMetadataFieldMap getServerMetadataFieldMap() {
		return serverMetadataFieldMap;
	}
	public CCMetadataAction getMetadataAction(String actionName)
	{
		assert actionName != null;
		return (CCMetadataAction) getMetadataActionsList().get(actionName);
	}

	public CCOrderedList getMetadataActionsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("metadataAction");
		assert list != null;
		if (quickLogon)
		{
			loadObjects("metadataAction", list);
		}
		return list;
	}

	public CCMetadataRule getMetadataRule(String ruleName)
	{
		assert ruleName != null;
		return (CCMetadataRule) getMetadataRulesList().get(ruleName);
	}

	public CCOrderedList getMetadataRulesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("metadataRule");
		assert list != null;
		
		if (quickLogon)
		{
			loadObjects("metadataRule", list);
		}
		
		return list;
	}
	
	public CCOrderedList getMessageListsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("messageList");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("messageList", list);
		}

		return list;
	}
	
	public CCMessageList[] getMessageLists()
	{
		CCObject[] objects = getMessageListsList().getObjectArray();
		CCMessageList[] messageLists = new CCMessageList[objects.length];

		System.arraycopy(objects, 0, messageLists, 0, messageLists.length);

		return messageLists;
	}

	public String[] getMessageListIds()
	{
		CCMessageList[] messageLists = getMessageLists();
		String[] ids = new String[messageLists.length];

		for (int i = 0; i < messageLists.length; i++)
		{
			ids[i] = messageLists[i].getId();
		}

		return ids;
	}

	public CCMessageList getMessageList(String messageListID)
	{
		assert messageListID != null;
		return (CCMessageList) getMessageListsList().get(messageListID);
	}

	public CCOrderedList getReportsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("report");

		assert list != null;

		if (quickLogon)
		{
			loadObjects("report", list);
		}

		return list;
	}
	
	public CCReportObject getReport(String reportId)
	{
		CCOrderedList list = getReportsList();
		return (CCReportObject) list.get(reportId);
	}

	/**
	 * Same pattern as getActionsList: without the emailLists right a new empty list replaces the
	 * stored one.
	 */
	public CCOrderedList getEmailList()
	{
		CCOrderedList list = null;
		
		if (isAllowedToView("emailList"))
		    list = (CCOrderedList) orderedLists.get("emailList");

		if (list == null)
		{
			list = new CCOrderedList("emailList");
			orderedLists.put("emailList", list);
		}
		
		if (quickLogon)
			loadObjects("emailList", list);

		return list;
	}

	public CCEmailList getEmailList(String id)
	{
		return (CCEmailList) getEmailList().get(id);
	}

	public CCSlaSchedule getSlaSchedule(String slaScheduleName)
	{
		return (CCSlaSchedule) getSlaSchedulesList().get(slaScheduleName);
	}

	public CCOrderedList getSlaSchedulesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaSchedule");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("slaSchedule", list);
		}
		
		return list;
	}

	/**
	 * Returns the same list as getSlaWildCardGroupsList, but a quick logon load here is not
	 * limited to the role's data visibility groups.
	 */
	public CCOrderedList getSlaWildCardGroups()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaWCGroup");
		assert list != null;
		
		if (quickLogon)
		{
			loadObjects("slaWCGroup", list);
		}
		
		return list;
	}

    /** Return the CCOrderedList of ReportSchedule objects */
    public CCOrderedList getReportSchedulesList() {
        CCOrderedList list = (CCOrderedList) orderedLists.get ("reportSchedule");
        if (list == null) {
            list = new CCOrderedList ("reportSchedule");
            orderedLists.put ("reportSchedule", list);
        }
        if (quickLogon)
            loadObjects("reportSchedule", list);
        return list;
    }

    /** Return the CCReportSchedule object with the given name */
    public CCReportSchedule getReportSchedule(String reportScheduleName) {
        CCReportSchedule report = (CCReportSchedule)getReportSchedulesList().get(reportScheduleName);
        return report;
    }

    /** Return the CCOrderedList of ScheduledReportGroup objects */
    public CCOrderedList getScheduledReportList() {
        CCOrderedList list = (CCOrderedList) orderedLists.get ("scheduledReportGroup");
        if (list == null) {
            list = new CCOrderedList ("scheduledReportGroup");
            orderedLists.put ("scheduledReportGroup", list);
        }
        if (quickLogon)
            loadObjects("scheduledReportGroup", list);
        return list;
    }
    
    /** Returns the SNMP String and refreshes the trap list from the agent */
    public String getSNMPString() throws CCException {
        // Element 0 of the agent's answer is the SNMP string and element 1 the trap list; a null
        // element leaves the previous value. A non-null answer needs at least two elements.
        CCOrderedList trapList = getTrapList();
        ArrayList snmpContents = getAgent().getSNMPService();
        if (snmpContents != null) {
            if (snmpContents.get(0) != null)
                snmp = (String) snmpContents.get (0);
            if (snmpContents.get(1) != null)
                trapList.replaceList ((ArrayList)snmpContents.get(1));
        }
        return snmp;
    }

    /** Return the CCOrderedList of Trap objects */
    public CCOrderedList getTrapList() {
        CCOrderedList list = (CCOrderedList) orderedLists.get ("trapEntry");
        assert list != null;
        return list;
    }
    
    /** Return a CCOrderedList clone of trap objects to allow 
     * modifications to the list before persistence
     */
    public CCOrderedList getTrapListClone() {
    	// Each trap is cloned into a new list, so edits to the copy do not touch the cached trap
    	// list.
    	CCOrderedList list = new CCOrderedList("trapEntry");
    	ArrayList currentTraps = ((CCOrderedList)orderedLists.get("trapEntry")).getChildren();
        ArrayList currentTrapsClone = new ArrayList();
        for (int i = 0; i < currentTraps.size(); i++) {
           CCTrap currentTrap = (CCTrap) currentTraps.get(i);
           currentTrapsClone.add(currentTrap.clone()); 
        }
        list.replaceList(currentTrapsClone);
        return list;
    }

    /** Return the CCUser for the given user name, or null */
    public CCUser getUser(String userName) {
        assert userName != null;
        CCOrderedList list = (CCOrderedList) orderedLists.get ("user");
        assert list != null;
        return (CCUser) list.get (userName);
    }

    /** Return the CCOrderedList of CCUser objects */
    public CCOrderedList getUsers() {
        CCOrderedList list = (CCOrderedList) orderedLists.get ("user");
        assert list != null;
        return list;
    }

    /** Return the node types supported by the Control Center */
    public String[] getNodeTypes() {
        return nodeTypes;
    }

    /**
     * Query the properties of the given node from the Control Center and store them on the node,
     * together with its status, license and high water mark.
     */
    public void updateNodeProperties(CCNode node) {
        // Loads the node's properties, strips their common key prefix and applies them, then
        // refreshes status, license and high water mark. A CCException at any step stops the
        // remaining ones and is only logged at debug level.
        try {
            String props = null;
            
            // A browser agent is asked with the node key and type, and other agents with the node
            // type and id.
            if (isBrowserAgent())
            	props = ccAgent.getNodeProperties(node.getKey(), node.getType());
            else
            	props = ccAgent.getNodeProperties(node.getType(), node.getId());

            if (props != null && props.length() > 0) {
                HashMap attribs = XMLProcessor.process(props);
                String prefix = XMLProcessor.getPrefix(attribs);
                HashMap data = XMLProcessor.removePrefix(prefix, attribs);
                node.change(data);
            }
            // Status is set even when no properties came back.
            ccAgent.setNodeStatus(node);
            node.setLicense(ccAgent.getServerLicense(node.getKey()));
            node.setWatermark(ccAgent.getProcessHighWaterMark(node.getKey()));
        } catch (CCException ccex) {
            if (logger.isDebug())
                logger.debug( "Got exception in ControlCenterProxy.updateNodeProperties for " +  node.getId()
                    + "  " + ccex.getMessage());
        }
    }
        
    @Override
    public void addChild (CCObject child) {	
    	super.addChild(child);
    	serversMap.put(child.getId(), child);
    }

    /** Add a node to the cached set of nodes of this Control Center */
    public void addNode(CCNode node) {
        synchronized (getLock()) {
            assert node != null;
            // A node whose key is already known is not added again; its attributes are applied to
            // the node stored under that key.
            if (getNodeByKey(node.getKey()) != null) {
                getNodeByKey(node.getKey()).change(node.getAttributes());
            } else {
                // A new node gets its properties, status, license and high water mark before it is
                // added. A failure there is only warned, and the node is added with what it has;
                // it then joins its typed group, which listens to it, and CHILD_ADDED is
                // broadcast.
                try {
                    // Initialize important attributes of the node before adding to the CC
                    String props = new String("");
                    try {
                        if (ccAgent instanceof ControlCenterBrowserAgent)
                            props = ccAgent.getNodeProperties(node.getKey(), node.getType());
                        else
                            props = ccAgent.getNodeProperties(node.getType(), node.getId());

                       if (props != null && props.length() > 0) {
                            HashMap attribs = XMLProcessor.process(props);
                            String prefix = XMLProcessor.getPrefix(attribs);
                            HashMap data = XMLProcessor.removePrefix(prefix, attribs);
                            node.change(data);
                        }
                        ccAgent.setNodeStatus(node);
                        node.setLicense(ccAgent.getServerLicense(node.getKey()));
                        node.setWatermark(ccAgent.getProcessHighWaterMark(node.getKey()));
                        
                        node.setupLicenseMatch();
                        
                    }catch (Throwable e) {
                        logger.warn ("Could not load node properties from addNode() for " +  node.getId());
                    }

                    // add the child
                    addChild(node);
                    // add it to the group it belongs to
                    CCGroup typedGroup = getTypedGroup(node.getType());
                    // A node type with no typed group leaves the node outside every typed group.
                    if (typedGroup != null && node != null) {
                        typedGroup.addNode(node);
                        node.addListener(typedGroup);
                    }

                    // Send a message to notify listeners of the new node.
                    broadcast(new CCEvent(this, CCEvent.CHILD_ADDED, node));
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    logger.error("Exception doing addNode for " + node.getId());
                }
            }
        }
    }

    /** Return the graph cell for the node with the given id. */
    public Object getGraphNode(String id) {
        // ccGraphCellMap keys are upper case, so the id is upper-cased first; a null id throws
        // NullPointerException.
        return ccGraphCellMap.get(id.toUpperCase());
    }

    /** Return all nodes of this Control Center */
    public CCNode[] getNodes() {
        // A child that is not a CCNode throws ArrayStoreException.
        return (CCNode[]) getChildren().toArray(CCNode.EMPTY_NODE_ARRAY);
    }
    
    public CCNode[] getNetmapNodes(int manage_type) {
        return (CCNode[]) getNetmapNodesList(manage_type).toArray(CCNode.EMPTY_NODE_ARRAY);
    }
    
    /**
     * Keeps nodes that have the netmap function. manage_type 1 and 2 further require a Windows
     * node, while 0 and any other value accept every such node.
     */
    public List getNetmapNodesList(int manage_type) {
        java.util.ArrayList nodes = getChildren();
        java.util.ArrayList netmapNodes = new java.util.ArrayList();
        Iterator iter = nodes.iterator();
        
        while (iter.hasNext()) {
            CCNode n = (CCNode)iter.next();
            
            if (n.hasNetmapFunction()) {
                if (manage_type == 0) {
                    netmapNodes.add(n);
                }
                else if (manage_type == 1 || manage_type == 2) {
                    // modes and comm paths are only available on Windows nodes
                    if (n.isWindows())
                        netmapNodes.add(n);
                }
                else {
                    netmapNodes.add(n);
                }
            }
        }
        return netmapNodes;
    }

    /**
     * Returns the running nodes that support the configuration type. A configuration node limit of
     * 0, or a failure reading it, gives an empty list.
     */
    public List getValidNodesForConfigType(int manage_type) {
    	
    	// The task is created once per instance and only outside browser mode.
    	if(!isBrowserAgent() && task == null) {
    		task = ServerInfoTask.getInstance(queue);
        }
    	java.util.ArrayList nodes = getChildren();

        java.util.ArrayList configNodes = new java.util.ArrayList();
        try {
            // The limit check comes before the queueing below, so with a limit of 0 no node is
            // queued.
            if(getConfigurationNodeLimit() == 0){
                  return configNodes;
            }
        } catch(CCException cce) {
              return configNodes;
        }
        Iterator iter = nodes.iterator();
        
    	while(iter.hasNext()) {
    		CCNode n = (CCNode) iter.next();
    		//The node might not be initialized with all info, so queue it to have its info fetched from the agent.
    		
			 if(!n.isInit()) {
				// Nodes not yet initialised are queued for the server info task; the lock keeps
				// this in step with other users of the queue.
				synchronized (getLock()) {
					queue.add(n.getId());
				}
			 }
    			
    	}
    	
    	//Keep the running nodes that support the configuration type.
    	Iterator iter1 = nodes.iterator();
        while (iter1.hasNext()) {
            CCNode n = (CCNode)iter1.next();
            // A node counts only when its status is exactly Running, the string nodeStatusLookup
            // gives for READY and UP.
            if(!"Running".equals(n.getStatus()))
                continue;
            if (n.hasNodeConfigFunction(manage_type)) {
                configNodes.add(n);
            }
        }
        
        return configNodes;
    }

    public CCNode[] getValidNodesArrayForConfigType(int manage_type) {
        return (CCNode[]) getValidNodesForConfigType(manage_type).toArray(CCNode.EMPTY_NODE_ARRAY);
    }

    /** Return the nodes visible to the given role */
    public CCNode[] getNodes(String roleId) {
        // A restricted role sees the union of the nodes in its server groups. The HashSet drops a
        // node that sits in two groups, and the result has no set order.
        CCRole role = getRole(roleId);
        if (role == null) {
            return new CCNode[0];
        } else if (!role.isRestricted()) {
            return getNodes();
        } else {
            Set list = new HashSet();
            String[] groupIds = role.getServerGroupIds();
            for (int i = 0; i < groupIds.length; i++) {
                CCGroup grp = getGroup(groupIds[i]);
                if (grp != null) {
                    CCNode[] gNodes = grp.getNodes();
                    if (gNodes != null) {
                        for (int j = 0; j < gNodes.length; j++) {
                            if (gNodes[j] != null) {
                                list.add(gNodes[j]);
                            }
                        }
                    }
                }
            }
            return (CCNode[]) list.toArray(CCNode.EMPTY_NODE_ARRAY);
        }
    }

    /** Return the names of all nodes in this Control Center */
    public String[] getNodeIds() {
        CCNode[] nodes = getNodes();
        String[] nodeIds = new String[nodes.length];
        for (int i = 0; i < nodeIds.length; i++)
            nodeIds[i] = nodes[i].getId();
        return nodeIds;
    }

    /**
     * null = all of the types
     */
    public String[] getNodeIds(String nodeType) {
        // include, by default, OS/400 servers
        return getNodeIds(nodeType, true);
    }
    
    /** 
     * includeOS400 - include i5/OS host servers in the list
     * 
     * null = all of the types, "ANY" = all nodes
     */
    public String[] getNodeIds(String nodeType, boolean includeOS400) {
        // ANY returns every id and null matches every type. With includeOS400 false, nodes that
        // carry a dbOS400Host attribute are left out, so type CD with false returns the CD nodes
        // without that attribute.
        java.util.ArrayList list = new java.util.ArrayList();
        CCNode[] nodes = getNodes();
        if (nodeType != null && nodeType.equals("ANY")){
            return getNodeIds();
        }else {
            for (int i = 0; i < nodes.length; i++) {
                CCNode node = nodes[i];
                
                // i5/OS hosts are recognized by the dbOS400Host attribute
                if ((nodeType == null || node.getType().equals(nodeType)) && 
                    (includeOS400 || ((!includeOS400) && (node.getAttribute("dbOS400Host") == null)))) {
                        list.add(node.getId());
                }
            }
            return (String[])list.toArray(EMPTY_STRING_ARRAY);
        }
    }
    
    /** Return the names of all nodes in this Control Center that support licence management*/
    public String[] getNodeIdsWithLicenseMgmtSupport() {
        java.util.ArrayList list = new java.util.ArrayList();
        CCNode[] nodes = getNodes();
        for (int i=0; i<nodes.length; i++) {
            CCNode node = nodes[i];
            if (node.isLicenseManagementSupported()) {
                list.add(node.getId());
            }
        }
        return (String[])list.toArray(EMPTY_STRING_ARRAY);
    }
    
    /** @return: returns an array of CCNode based on node type, null = all of the types */
    public CCNode[] getNodesByType(String nodeType) {
        java.util.ArrayList list = new java.util.ArrayList();
        CCNode[] nodes = getNodes();
        for (int i = 0; i < nodes.length; i++) {
            CCNode node = nodes[i];
            if (nodeType == null || node.getType().equals(nodeType)) {
                list.add(node);
            }
        }
        return (CCNode[])list.toArray(CCNode.EMPTY_NODE_ARRAY);
    }

    /** Return all nodes in this Control Center that support license management*/
    public CCNode[] getNodesWithLicenseManagementSupport() {
        java.util.ArrayList list = new java.util.ArrayList();
        CCNode[] nodes = getNodes();
        for (int i=0; i<nodes.length; i++) {
            CCNode node = nodes[i];
            if (node.isLicenseManagementSupported()) {
                list.add(node);
            }
        }
        return (CCNode[])list.toArray(CCNode.EMPTY_NODE_ARRAY);
    }

    /** Return the node with the given name, or null */
    public CCNode getNode(String nodeId) {
        // Looks up serversMap by exact id, unlike getNodeByKey, which upper-cases a key and
        // searches the children.
        assert nodeId != null;
        CCObject node=null;
        return (CCNode) serversMap.get(nodeId);
    }
    
    /** Return the node with the given name, creating and adding it if it is not known yet */
    public CCNode addNodeIfMissing(String nodeId, String nodeType) {
        assert nodeId != null;
        CCNode ccnode = (CCNode) serversMap.get(nodeId);
        if (ccnode == null) {
        	ccnode = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeId.toString());
        	addChild(ccnode);
        }
        return ccnode;
    }
    
    /** Return the node with the given name and CCType, or null */
    public CCNode getNode(String nodeType, String nodeId) {
        assert nodeType != null && nodeId != null;
        // The type is only asserted to be non-null; the lookup uses the id alone.
        return (CCNode) serversMap.get(nodeId);
    }

    /** Return the node with the given key, or null */
    public CCNode getNodeByKey(String key) {
        assert key != null;
        // The key is upper-cased before getChild, so a lower case key finds the child stored in
        // upper case.
        CCObject node = getChild(key.toUpperCase());
        assert node == null || node instanceof CCNode;
        return (CCNode) node;
    }
    
    /**
     * For one configuration type, synchronises the node when it was never synchronised and waits
     * for that job, stores the last synch time, then loads the newest version's objects and only
     * the ids of older versions. Types 1 and 2 do nothing for non-Windows nodes. Returns the id of
     * a synch job started, or null when none was needed.
     */
    public synchronized JobID populateManagementObjectsAndVersions(CCNode node, int type)
    		throws CCException {
    	
    	Version config = null;
    	JobID jobId  = null;
    	
    	//netmap
    	if (node != null && type == 0) {
    		
    		CCNetmap ccnetmap = node.getNetmap();
    		
    		// A null last-synch date means no synch has happened, so one is started and awaited
    		// before the date is read again.
    		Date d = getAgent().getLastSynch(node.getId(),
    				0);
    		
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),0);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				0);
    			
    		}
    		ccnetmap.setLastSynchTime(d);
    		
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    		
    	   /*
    	    * Also load the communication paths and process modes
    	    * when none are cached yet.
    	    */  
    		if (node.isWindows()) {
    			// For a Windows node, comm paths (type 2) and modes (type 1) are loaded too when
    			// their cached lists are empty. A job id from such a load replaces the one held
    			// only when a synch was started.
    			int numCommPaths = node.getNetmap_commpath().getNodeCommpaths().getList().size();
    			int numModes = node.getNetmap_mode().getNodeModes().getList().size();
    			
    			if (numCommPaths == 0) {
    				JobID subJobId = populateManagementObjectsAndVersions(node,2);
    				if (subJobId != null) jobId = subJobId;
    			}
    			if (numModes == 0) {
    				JobID subJobId = populateManagementObjectsAndVersions(node,1);
    				if (subJobId != null) jobId = subJobId;
    			}
    		}	
        }
    	
    	//mode
    	if(node != null && node.isWindows() && type == 1) {
    		CCMode ccmode = node.getNetmap_mode();
    		Date d = getAgent().getLastSynch(node.getId(),
    				1);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(), 1);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				1);
    		}
    		ccmode.setLastSynchTime(d);
			// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
    	//comm path
    	if(node != null && node.isWindows() && type == 2) {
    		CCCommPath cccommpath = node.getNetmap_commpath();
    		Date d = getAgent().getLastSynch(node.getId(),
    				2);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(), 2);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				2);
    		}
    		cccommpath.setLastSynchTime(d);
			// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
    	//init parm
    	if (node != null && type == 3) {
    		CCInitParms ccIP = node.getInitparm();
    		Date d = getAgent().getLastSynch(node.getId(),
    				3);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),3);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					3);
    		}
    		ccIP.setLastSynchTime(d);
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
		// Secure Plus
    	if (node != null && type == 10) {
    		CCSecurePlus sp = node.getSecurePlus();
    		Date d = getAgent().getLastSynch(node.getId(),
    				10);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),
    					10);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					10);
    		}
    		sp.setLastSynchTime(d);
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}

		// Secure Plus key certs
    	if (node != null && type == 7) {
    		CCSecurePlusKeyCerts ccKeyCerts = node.getSecurePlusKeyCerts();
    		Date d = getAgent().getLastSynch(node.getId(),
    				7);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),
    					7);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					7);
    		}
    		ccKeyCerts.setLastSynchTime(d);
    		// get all the configuration objects for the latest version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}

		// Secure Plus trusted certs
    	if (node != null && type == 8) {
    		CCSecurePlusTrustedCerts ccTrustedCerts = node.getSecurePlusTrustedCerts();
    		Date d = getAgent().getLastSynch(node.getId(),
    				8);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),
    					8);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					8);
    		}
    		ccTrustedCerts.setLastSynchTime(d);
    		// get all the configuration objects for the latest version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}

		// Secure Plus cipher suites
    	if (node != null && type == 9) {
    		CCSecurePlusCipherSuites ccCipherSuites = node.getSecurePlusCipherSuites();
    		Date d = getAgent().getLastSynch(node.getId(),
    				9);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),
    					9);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
    					9);
    		}
    		ccCipherSuites.setLastSynchTime(d);
    		// get all the configuration objects for the latest version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}

    	// Auth
    	if (node != null && type == 4) {
    		CCAuth ccauth = node.getAuth();
    		Date d = getAgent().getLastSynch(node.getId(),
    				4);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),4);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				4);
    		}
    		ccauth.setLastSynchTime(d);
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
        // UsersProxy
    	if (node != null && type == 5) {
    		CCUserProxy ccproxy = node.getUserProxies();
    		Date d = getAgent().getLastSynch(node.getId(),
    				5);
    		if (d == null) {
    			jobId = getAgent().synch(node.getId(),5);
    			waitUntilJobFinishes(jobId);
    			d = getAgent().getLastSynch(node.getId(),
        				5);
    		}
    		ccproxy.setLastSynchTime(d);
    		// get all the configuration objects for the latest
			// version and
			// version ids for other versions
			getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(
					node, type);
    	}
    	
    	return jobId;
    }
    
    /*
     * waits until the JOB finishes
     */
    public void waitUntilJobFinishes(JobID jobID)
    throws CCException {
        // Polls the job summary once a second until it reports complete. A null summary counts as
        // not complete, so polling goes on; interrupts are swallowed and polling continues.
        boolean flag = true;
        while (flag) {
           JobSummary job = getAgent().getJobSummary(jobID);
            // Blocks the calling thread for the whole job.
            if (job == null || !job.isComplete()) {
                try {
                    if (logger.isDebug())
                    	logger.debug("Waiting for the job to finish...");
                    Thread.currentThread();
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ie) {
                }
            } else {
                flag = false;
            }
        }
    }

    /**
     * Loads the current version of one configuration type and turns its objects into the node's
     * cached list. The version is read before the synch check and again after a synch, so a node
     * synchronised just now ends with fresh objects. The last synch time is stored even when no
     * version exists.
     */
    public synchronized JobID populateManagementObjects(CCNode node, int type) throws CCException
    {
        Version config = null;                
        JobID jobId = null;
        
        if (node != null && type == 0)
        {
            // Get the netmap nodes populated, synchronising first if the node was never synchronised
            config = getAgent().getVersion(node.getId(), 0);
                        
            CCNetmap ccnetmap = node.getNetmap();           
            Date d = getAgent().getLastSynch(node.getId(), 0);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 0);
                
                waitUntilJobFinishes(jobId);
                
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 0);
                // Read again because the version fetched before the synch may not reflect it.
                config = getAgent().getVersion(node.getId(), 0);
            } 
                      
            // A null version leaves the cached objects as they were.
            if (config != null)
            {           
                ccnetmap.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCNetmapNode netmap = new CCNetmapNode(node, co);
                    ccobjects.add(netmap);
                }               
                
                ccnetmap.getNetmapNodes().replaceList(ccobjects);               
                
                if (node.isWindows())
                {
                    int numCommPaths = node.getNetmap_commpath().getNodeCommpaths().getList().size();
                    int numModes = node.getNetmap_mode().getNodeModes().getList().size();
                    // For a Windows node, an empty comm path list is filled first and then an
                    // empty mode list, each through a nested call for type 2 or 1. The nested call
                    // re-enters this synchronized method on the same thread, and Java monitors are
                    // reentrant, so it does not block. A nested call replaces jobId only when it
                    // started a synch.
                    if (numCommPaths == 0) {
                        JobID subJobId = populateManagementObjects(node, 2);
                        if (subJobId != null) jobId = subJobId;
                    }
                    if (numModes == 0) {
                        JobID subJobId = populateManagementObjects(node, 1);
                        if (subJobId != null) jobId = subJobId;
                    }
                }
                          
            }                     
            ccnetmap.setLastSynchTime(d);          
        }
        
        // Types 1 and 2 apply only to Windows nodes; for other nodes nothing is fetched and null
        // is returned.
        if (node != null && node.isWindows() && type == 1)
        {
            // Get the ccmode version list populated
            
            config = getAgent().getVersion(node.getId(), 1);
                        
            CCMode ccmode = node.getNetmap_mode();           
            Date d = getAgent().getLastSynch(node.getId(), 1);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 1);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 1);
                config = getAgent().getVersion(node.getId(), 1);
            } 
                      
            if (config != null)
            {           
                ccmode.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();
                    CCNetmapMode netmap_mode  = new CCNetmapMode(node, co);
                    netmap_mode.setId(co.getID());                    
                    ccobjects.add(netmap_mode);

                }                
                ccmode.getNodeModes().replaceList(ccobjects);                
            }                      
            ccmode.setLastSynchTime(d);          
        }
        
        if (node != null && node.isWindows() && type == 2)
        {
            // Get the commpaths version list populated
            
            config = getAgent().getVersion(node.getId(), 2);
                        
            CCCommPath cccommpath = node.getNetmap_commpath();           
            Date d = getAgent().getLastSynch(node.getId(), 2);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 2);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 2);
                config = getAgent().getVersion(node.getId(), 2);
            } 
                      
            if (config != null)
            {           
                cccommpath.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCNetmapCommPath netmap_commpath = new CCNetmapCommPath(node, co);
                    netmap_commpath.setId(co.getID());                    
                    
                    ccobjects.add(netmap_commpath);

                }              
                
                cccommpath.getNodeCommpaths().replaceList(ccobjects);
            }
            
            cccommpath.setLastSynchTime(d);         
        }
        
        if (node != null && type == 3)
        {
            // Get the initialization parameters populated
            config = getAgent().getVersion(node.getId(), 3);
                              
            CCInitParms ccIP = node.getInitparm();               
            Date d = getAgent().getLastSynch(node.getId(), 3);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 3);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 3);
                config = getAgent().getVersion(node.getId(), 3);
            } 
                      
            if (config != null)
            {                                          
                ccIP.setConfigVersion(config);                              
                List<ConfigObject> configObjects = config.getObjects();                                 
   
                // Init parms come as a single object. Any other count leaves ccIP with only its
                // version and synch time updated; the parent is set to the node if missing.
                if (configObjects != null)
                {
                    if (configObjects.size() == 1)
                    {
                        if (ccIP.getParent() == null)           
                            ccIP.setParent(node);
                        
                        ccIP.init(configObjects.get(0));                    
                    }
                }
            }             
            ccIP.setLastSynchTime(d);            
        }       
        
        // Types 10, 7, 8 and 9 follow the netmap steps, each with its own list class and an id
        // taken from the ConfigObject.
        if (node != null && type == 10)
        {
            // Get the ccsecureplusnode versions populated

            config = getAgent().getVersion(node.getId(), 10);
                        
            CCSecurePlus sp = node.getSecurePlus();           
            Date d = getAgent().getLastSynch(node.getId(), 10);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 10);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 10);
                config = getAgent().getVersion(node.getId(), 10);
            } 
                      
            if (config != null)
            {           
                sp.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCSecurePlusNode spNode = new CCSecurePlusNode(node, co);
                    spNode.setId(co.getID());                    
                    
                    ccobjects.add(spNode);
                }           
                                             
                sp.getSecurePlusNodes().replaceList(ccobjects);                  
            }                               
            sp.setLastSynchTime(d);
        }
        
        if (node != null && type == 7)
        {
            // Get the ccsecureplus key cert versions populated

            config = getAgent().getVersion(node.getId(), 7);
                        
            CCSecurePlusKeyCerts ccKeyCerts = node.getSecurePlusKeyCerts();           
            Date d = getAgent().getLastSynch(node.getId(), 7);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 7);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 7);
                config = getAgent().getVersion(node.getId(), 7);
            } 
                      
            if (config != null)
            {           
                ccKeyCerts.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCSecurePlusKeyCert keyCert = new CCSecurePlusKeyCert(node, co);
                    keyCert.setId(co.getID());                      
                    
                    ccobjects.add(keyCert);
                }                   
                                             
                ccKeyCerts.getKeyCerts().replaceList(ccobjects);                   
            }                               
            ccKeyCerts.setLastSynchTime(d);          
        }
        
        if (node != null && type == 8)
        {
            // Get the cctrustedcert versions populated

            config = getAgent().getVersion(node.getId(), 8);
                        
            CCSecurePlusTrustedCerts ccTrustedCerts = node.getSecurePlusTrustedCerts();           
            Date d = getAgent().getLastSynch(node.getId(), 8);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 8);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 8);
                config = getAgent().getVersion(node.getId(), 8);
            } 
                      
            if (config != null)
            {           
                ccTrustedCerts.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCSecurePlusTrustedCert trustedCert = new CCSecurePlusTrustedCert(node, co);
                    trustedCert.setId(co.getID());                     
                    
                    ccobjects.add(trustedCert);
                }                    
                                             
                ccTrustedCerts.getTrustedCerts().replaceList(ccobjects);                  
            }                               
            ccTrustedCerts.setLastSynchTime(d);          
        }
        
        if (node != null && type == 9)
        {
            // Get the cccipher suite versions populated

            config = getAgent().getVersion(node.getId(), 9);
                        
            CCSecurePlusCipherSuites ccCipherSuites = node.getSecurePlusCipherSuites();           
            Date d = getAgent().getLastSynch(node.getId(), 9);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 9);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 9);
                config = getAgent().getVersion(node.getId(), 9);
            } 
                      
            if (config != null)
            {           
                ccCipherSuites.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCSecurePlusCipherSuite cipherSuite = new CCSecurePlusCipherSuite(node, co);
                    cipherSuite.setId(co.getID());                      
                    
                    ccobjects.add(cipherSuite);
                }                   
                                             
                ccCipherSuites.getCipherSuites().replaceList(ccobjects);                  
            }                               
            ccCipherSuites.setLastSynchTime(d);          
        }        
        
        if (node != null && type == 4)
        {
            // Get the ccauth (authorities) populated
            
            config = getAgent().getVersion(node.getId(), 4);
                        
            CCAuth ccauth = node.getAuth();           
            Date d = getAgent().getLastSynch(node.getId(), 4);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 4);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 4);
                config = getAgent().getVersion(node.getId(), 4);
            } 
                      
            if (config != null)
            {           
                ccauth.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCNodeAuth nodeAuth = new CCNodeAuth(node, co);
                    
                    ccobjects.add(nodeAuth);
                }                
                                             
                ccauth.getAuthorities().replaceList(ccobjects); 
            }                                
            ccauth.setLastSynchTime(d);          
        }
        
        if (node != null && type == 5)
        {
            // Get the user proxies populated
            
            config = getAgent().getVersion(node.getId(), 5);
                        
            CCUserProxy ccproxy = node.getUserProxies();           
            Date d = getAgent().getLastSynch(node.getId(), 5);
            
            if (d == null)
            {
                jobId = getAgent().synch(node.getId(), 5);
                
                waitUntilJobFinishes(jobId);
                // Now get the last sync date
                d = getAgent().getLastSynch(node.getId(), 5);
                config = getAgent().getVersion(node.getId(), 5);
            } 
                      
            if (config != null)
            {           
                ccproxy.setConfigVersion(config);
                List<ConfigObject> configObjects = config.getObjects();
                
                ArrayList ccobjects = new ArrayList();
                                
                for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                {
                    ConfigObject co = (ConfigObject)iter.next();                    
                    CCUserProxies proxies = new CCUserProxies(node, co);
                    
                    ccobjects.add(proxies);
                }                 
                                             
                ccproxy.getUserProxies().replaceList(ccobjects); 
            }                                
            ccproxy.setLastSynchTime(d);           
        }

        return jobId;
    }

    /**
     * Starts a new synch job and blocks until it completes; cached lists are not reloaded here.
     */
    public void refreshNodeConfiguration(CCNode node, int type) throws CCException
    {
        JobID jobID = getAgent().synch(node.getId(), type);
            
        waitUntilJobFinishes(jobID);                      
    }     
      
    public Map<String, List<String>> getConfigObjectsIDs(List<String> servers, int type) throws CCException
    {
        Map<String, List<String>> ids = new HashMap();
        
        ids = getAgent().getConfigObjectsIDs(servers, type);
       
        return ids;
    }
    
    /**
     * Loads every version of the type with all its objects, one agent call per version, builds a
     * retrieved CCConfig for each and replaces the node's version list.
     */
    public void getVersions(CCNode node, int type) throws CCException
    {
        List<VersionID> versions = null;
        
        if (node != null)
        {       
            versions = getAgent().getVersions(node.getId(), type);
            
            ArrayList allVersions = new ArrayList();
            for (Iterator iterator = versions.iterator(); iterator.hasNext();)
            {
                VersionID versionID = (VersionID)iterator.next();
                // A version the agent no longer returns is skipped.
                Version version = getAgent().getVersion(versionID);
                
                if (version != null)
                {
                    List<ConfigObject> configObjects = version.getObjects();

                    CCConfig ccConfig = null;
                    ccConfig = getCCConfigObject(node, type, ccConfig, version);                                                   

                    ArrayList configObjectList = new ArrayList();
                                    
                    for (Iterator iter = configObjects.iterator(); iter.hasNext();)
                    {
                        ConfigObject co = (ConfigObject)iter.next();
                        CCObject ccObj = null;
                        
                        if (type == 0)
                            ccObj = new CCNetmapNode(ccConfig, co);                                                           
                        else if (type == 1)
                            ccObj = new CCNetmapMode(ccConfig, co);
                        else if (type == 2)
                            ccObj = new CCNetmapCommPath(ccConfig, co);
                        else if (type == 10)
                            ccObj = new CCSecurePlusNode(ccConfig, co);  
                        else if (type == 9)
                            ccObj = new CCSecurePlusCipherSuite(ccConfig, co);   
                        else if (type == 7)
                            ccObj = new CCSecurePlusKeyCert(ccConfig, co);     
                        else if (type == 8)
                            ccObj = new CCSecurePlusTrustedCert(ccConfig, co);                             
                        else if (type == 4)
                            ccObj = new CCNodeAuth(ccConfig, co);                            
                        else if (type == 5)
                            ccObj = new CCUserProxies(ccConfig, co);

                        if (ccObj != null)
                        {
                            ccObj.setId(co.getID());
                            configObjectList.add(ccObj);
                        }
                    }                                                                       
                    
                    if (type == 0)
                        ((CCNetmap)ccConfig).getNetmapNodes().replaceList(configObjectList);           
                    else if (type == 1)
                        ((CCMode)ccConfig).getNodeModes().replaceList(configObjectList);  
                    else if (type == 2)
                        ((CCCommPath)ccConfig).getNodeCommpaths().replaceList(configObjectList);             
                    else if (type == 10)
                        ((CCSecurePlus)ccConfig).getSecurePlusNodes().replaceList(configObjectList);                          
                    else if (type == 9)
                        ((CCSecurePlusCipherSuites)ccConfig).getCipherSuites().replaceList(configObjectList);         
                    else if (type == 7)
                        ((CCSecurePlusKeyCerts)ccConfig).getKeyCerts().replaceList(configObjectList);  
                    else if (type == 8)
                        ((CCSecurePlusTrustedCerts)ccConfig).getTrustedCerts().replaceList(configObjectList);                          
                    else if (type == 4)
                        ((CCAuth)ccConfig).getAuthorities().replaceList(configObjectList);                        
                    else if (type == 5)
                        ((CCUserProxy)ccConfig).getUserProxies().replaceList(configObjectList);
                    else if (type == 3 &&  (configObjects != null) && configObjects.size() == 1)
                    {
                        if (ccConfig.getParent() == null) 
                            ccConfig.setParent(node);                    
                    
                        ((CCInitParms)ccConfig).init(configObjects.get(0));                   
                    }
                        
                    // Version, time, description and id are copied so the entry reads as that
                    // version in the list.
                    ccConfig.setConfigVersion(version);
                    ccConfig.setAddedTime(version.getAddedTime());    
                    ccConfig.setDescription(version.getDescription());
                    ccConfig.setId(version.getVersionID().toString());
                    ccConfig.setRetreived(true);
                    allVersions.add(ccConfig);
                }
            }          
            
            node.getConfigVersionsList(type).replaceList(allVersions);                         
        }           
    }
    
    /**
     * Gets the config objects only for the latest version; for the remaining
     * versions only the version IDs and added times are retrieved.
     */
    public void getConfigurationObjectsForTheLatestVersionAndVersionIdsForRemainingVersions(CCNode node, int type) throws CCException
    {
    	long start = System.currentTimeMillis();
    	
    	if (logger.isDebug())
    		logger.debug("Getting configuration objects for node= " + node + " and type= " + type);
    	
        List<VersionID> configVersions = null;
        List<VersionID> remainingVersions = null;
        VersionID vID=null;
        if (node != null)
        {
        	// Get the version IDs
        	if (logger.isDebug())
        		logger.debug("Getting versions from the engine");
            configVersions = getAgent().getVersions(node.getId(), type);
               
            // Version IDs and Added Times are stored in a map
            if (logger.isDebug())
            	logger.debug("Getting versionIdsAndAddedTimes");
            Map<VersionID, String> versionIdsAndAddedTimes=getAgent().getVersionIdsAndAddedTimes(node.getId(), type);
            // The first id returned is taken as the latest version. With no versions the method
            // returns without touching the node's list.
            if (configVersions!=null&&configVersions.size()>0){
            	vID=configVersions.get(0);
            	if (configVersions.size()>1){
            		remainingVersions=configVersions.subList(1, configVersions.size());
            	}
            }else 
            	return;
            ArrayList allVersions = new ArrayList();  
                    // Only this version is fetched in full.
                    Version version = getAgent().getVersion(vID);
                if (version != null)
                {
                	logger.debug("Getting configuration objects for version " + version.getVersionID().toString());
                    List<ConfigObject> configObjects = version.getObjects();
                    

                    CCConfig ccConfig = null;
                    logger.debug("Getting configuration object");
                    ccConfig = getCCConfigObject(node, type, ccConfig, version);                                                   
                    logger.debug("Got configuration object back" + ccConfig);
					logger.debug("Building configuration objects list");
					buildConfigObjectsList(node, type, ccConfig, version,
							configObjects);
                                    
                    // The counter is what removeFromNodeConfigVersionList checks before releasing
                    // a version's objects.
                    ccConfig.incrementCounter();
                    
                    allVersions.add(ccConfig);
                }
            if (remainingVersions!=null){
                // For the remaining versions, build a Config Objects Version from the added times in the map
                // without retrieving their configuration objects.
                for (Iterator iterator = remainingVersions.iterator();iterator.hasNext();){
                   
                	VersionID rversion=(VersionID) iterator.next();
                	
                	logger.debug("Version is " + rversion);
                	String addedTime= versionIdsAndAddedTimes.get(rversion);
                	logger.debug("Added Time is " + addedTime);
                	// The date defaults to the epoch when no added time is recorded or it cannot
                	// be parsed; a parse failure is logged at info.
                	Date dt = new Date(0);
                	if (addedTime!=null&&addedTime.length()>0){
                		try{
                			// The added time is a UTC timestamp in the format yyyy/MM/dd HH:mm:ss.SSS;
                			// double spaces are collapsed so that it parses with that format.
                			addedTime=addedTime.replaceAll("  ", " ");
                			logger.debug("Added Time after removing spaces " + addedTime);
                			SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
                			dt=format.parse(addedTime);
                			logger.debug("Date after format " + dt);
                			dt = DateTimePreference.getInstance().utc2preference(dt);
                			logger.debug("Date in local user time " + dt);
                		}
                		catch (Throwable e){
                			logger.info("Got an exception " + e.getMessage());
                		}
                	}
                	logger.debug("Creating a Config Objects Version");
                	// Older versions carry only the id, node, type and date;
                	// buildConfigObjectsList is not called for them, so their objects are fetched
                	// on demand by getNodeConfigurationObjects.
                	ConfigObjectsVersion cVersion = new ConfigObjectsVersion(rversion, node.getId(), type, null, dt, null, null);
                	logger.debug("Created a Config Objects Version");
                	if (rversion != null)
                	{
                    
                		CCConfig ccConfig = null;
                		ccConfig = getCCConfigObject(node, type, ccConfig, cVersion);                                                   
                    
                		logger.debug("Creating config object with added date/time " + dt);
                		ccConfig.setAddedTime(dt);
                		ccConfig.setId(cVersion.getVersionID().toString());
                		ccConfig.setConfigVersion(cVersion);
    
                		logger.debug("Adding config object to all versions " + ccConfig.getId());
                		allVersions.add(ccConfig);
                	}
                }
            }
            long end = System.currentTimeMillis();
            logger.debug("Time taken to retrieve and create the objects from the engine= " + (end - start) + " millis");         
            long s = System.currentTimeMillis();
            // The list is replaced once at the end, after all entries are built.
            node.getConfigVersionsList(type).replaceList(allVersions);
            long e = System.currentTimeMillis();
            logger.debug("Time taken to replace the list = " + (e - s));            
        }           
    }

    /**
     * Finds the entry whose key is an underscore plus versionID, init parms comparing an
     * underscore plus their id, and removes it from the list getChildren returns. Every other
     * entry whose counter is 0 has its objects released. For version 42 the matching key is _42.
     */
    private CCOrderedList removeFromNodeConfigVersionList(CCNode node,
			int type, String versionID) {
    	CCOrderedList nodeConfigVersionsList = node.getConfigVersionsList(type);
		String configKey = versionID.toString();
		configKey = "_" + configKey;
		int index = -1;
		ArrayList list = new ArrayList();
		String key = null;
		if (nodeConfigVersionsList != null) {
			list = nodeConfigVersionsList.getChildren();

			for (int k = 0; k < list.size(); k++) {
				Object o = list.get(k);
				if (o instanceof CCObject) {
					if(o instanceof CCInitParms){
						key = ((CCInitParms)o).getId();
						key = "_" + key;
					}else{
						key = ((CCObject) o).getKey();
					}
					// Non-matching entries are only released, not removed.
					if (key.equals(configKey)) {
						index = k;
					} else if(!key.equals(configKey)){
						if(((CCConfig)o).getCounter()==0){
							releaseMemory(type,(CCConfig)o);
						}
					}
				}
			}
		}
		if (index != -1) {
			list.remove(index);
		}
		return nodeConfigVersionsList;
	}

	/**
	 * Empties the object list of a CCConfig of the given type and marks it not retrieved, so its
	 * objects are fetched again on next use; the version entry itself stays.
	 */
	public void releaseMemory(int type,CCConfig ccConfig) {
		CCOrderedList list = null;
		if (type == 0) {
			list = ((CCNetmap) ccConfig).getNetmapNodes();
		} else if (type == 1) {
			list = ((CCMode) ccConfig).getNodeModes();
		} else if (type == 2) {
			list = ((CCCommPath) ccConfig).getNodeCommpaths();
		} else if (type == 10) {
			list = ((CCSecurePlus) ccConfig).getSecurePlusNodes();
		} else if (type == 9) {
			list = ((CCSecurePlusCipherSuites) ccConfig).getCipherSuites();
		} else if (type == 7) {
			list = ((CCSecurePlusKeyCerts) ccConfig).getKeyCerts();
		} else if (type == 8) {
			list = ((CCSecurePlusTrustedCerts) ccConfig).getTrustedCerts();
		} else if (type == 4) {
			list = ((CCAuth) ccConfig).getAuthorities();
		} else if (type == 5) {
			list = ((CCUserProxy) ccConfig).getUserProxies();
		} else if (type == 3) {
			list = ((CCInitParms) ccConfig).getParmsList();
		}
		if (list != null && !list.getChildren().isEmpty()) {
			list.setChildren(new ArrayList());
		}
		ccConfig.setRetreived(false);
	}

    /**
     * Removes the first entry keyed by an underscore plus versionID through the ordered list's own
     * remove, rather than from the raw children.
     */
    public void removeFromNodeConfigVersionListandBroadcast(CCNode node,
			int type, String versionID) {
    	CCOrderedList nodeConfigVersionsList = node.getConfigVersionsList(type);
		String configKey = versionID.toString();
		if (nodeConfigVersionsList != null) {
			ArrayList list = nodeConfigVersionsList.getChildren();

			for (int k = 0; k < list.size(); k++) {
				Object o = list.get(k);
				if (o instanceof CCObject) {
					String key = ((CCObject) o).getKey();
					if (key.equals("_"+configKey)) {
						nodeConfigVersionsList.remove((CCObject)o);
						break;
					}
				}
			}
		}
	}

	/**
	 * Keeps the input order. Entries already retrieved pass through, and others are replaced by a
	 * newly built CCConfig, which is null when the agent has no such version.
	 */
	public List<CCConfig> getNodeConfigurationObjects(CCNode node, int type,List<CCConfig> input) throws CCException {
		List<CCConfig> output = new ArrayList<CCConfig>();

		for (CCConfig ccConfig : input) {
			if (!ccConfig.isRetreived()) {
				CCConfig result = getNodeConfiguratonObjectsAndReleaseMemory(node, type, ccConfig);
				output.add(result);
			} else {
				output.add(ccConfig);
			}
		}
		return output;
	}

    /**
     * Builds a fresh CCConfig holding all objects of configObj's version, drops the old entry for
     * that version while releasing objects of versions whose counter is 0, appends the new one and
     * replaces the node's list. Input that is not a CCConfig returns null.
     */
    public CCConfig getNodeConfiguratonObjectsAndReleaseMemory(CCNode node, int type_, CCObject configObj) throws CCException{

    	logger.debug( "Started getting node configuration objects");
    	List versionsListForTheNode = new ArrayList();
    	if(node !=null){
    		versionsListForTheNode = node.getConfigVersionsList(type_).getChildren();
    	}
    	VersionID versionID=null;
    	CCConfig ccConfig = null;
        if (configObj instanceof CCConfig){
        	versionID = ((CCConfig)configObj).getConfigVersion().getVersionID();
        	logger.debug( "Version ID is "+versionID);
        	Version version = getAgent().getVersion(versionID);
        	if (version != null){
        		logger.debug( "Getting objects from engine ");
        		List<ConfigObject> configObjects = version.getObjects();

				ccConfig = getCCConfigObject(node, type_, ccConfig, version);

				buildConfigObjectsList(node, type_, ccConfig, version, configObjects);
				logger.debug( "Removing objects from node configuration list ");
				// The old entry is removed after the new one is built, so a failure building it
				// leaves the list unchanged.
				removeFromNodeConfigVersionList(node, type_, version.getVersionID().toString());
				ccConfig.incrementCounter();
				versionsListForTheNode.add(ccConfig);
			}
    			node.getConfigVersionsList(type_).replaceList(versionsListForTheNode);
			logger.debug( "Finished getting all the objects");
			return ccConfig;

        }
        return null;
    }


	/**
	 * Builds a CCConfig for the version without touching the node's version list.
	 */
	public synchronized CCConfig getNodeConfiguratonObjects(CCNode node, int type_, CCObject configObj) throws CCException{
    	logger.debug( "Started getting node configuration objects");
    	VersionID versionID=null;
    	CCConfig ccConfig = null;
        if (configObj instanceof CCConfig){
        	versionID = ((CCConfig)configObj).getConfigVersion().getVersionID();
        	logger.debug( "Version ID is "+versionID);
        	Version version = getAgent().getVersion(versionID);
        	if (version != null){
        		logger.debug( "Getting objects from engine ");
        		List<ConfigObject> configObjects = version.getObjects();
        		ccConfig = getCCConfigObject(node, type_, ccConfig, version);
        		buildConfigObjectsList(node, type_, ccConfig, version, configObjects);
        	}
        	return ccConfig;
        }
        return null;
    }

    
	/**
	 * Wraps each ConfigObject in the class matching type_, sets its id, and installs the list in
	 * ccConfig; init parms (type 3) instead take their single object through init. Version, added
	 * time, description and id are then copied onto ccConfig, which is marked retrieved.
	 */
	private void buildConfigObjectsList(CCNode node, int type_,
			CCConfig ccConfig, Version version, List<ConfigObject> configObjects) {
		long t1 = System.currentTimeMillis();
		ArrayList configObjectList = new ArrayList();
		Iterator iter = configObjects.iterator();
		while(iter.hasNext()){
			ConfigObject co = (ConfigObject)iter.next();
			CCObject ccObj = null;
			if (type_ == 0){
				ccObj = new CCNetmapNode(ccConfig, co);
			}
			else if (type_ == 1){
				ccObj = new CCNetmapMode(ccConfig, co);
			}
			else if (type_ == 2){
				ccObj = new CCNetmapCommPath(ccConfig, co);
			}
			else if (type_ == 10){
				ccObj = new CCSecurePlusNode(ccConfig,co);
			}
			else if (type_ == 9){
				ccObj = new CCSecurePlusCipherSuite(ccConfig,co);
			}
			else if (type_ == 7){
				ccObj = new CCSecurePlusKeyCert(ccConfig,co);
			}
			else if (type_ == 8){
				ccObj = new CCSecurePlusTrustedCert(ccConfig,co);
			}
			else if(type_ == 4){
				ccObj = new CCNodeAuth(ccConfig, co);
			}
			else if(type_ == 5){
				ccObj = new CCUserProxies(ccConfig,co);
			}
			if(ccObj !=null){
				ccObj.setId(co.getID());
				configObjectList.add(ccObj);
			}
		}
		if (type_ == 0){
			((CCNetmap)ccConfig).getNetmapNodes().replaceList(configObjectList);
		}
		else if (type_ == 1){
			((CCMode)ccConfig).getNodeModes().replaceList(configObjectList);
		}
		else if (type_ == 2){
			((CCCommPath)ccConfig).getNodeCommpaths().replaceList(configObjectList);
		}
		else if (type_ == 10){
			((CCSecurePlus)ccConfig).getSecurePlusNodes().replaceList(configObjectList);
		}
		else if (type_ == 9){
			((CCSecurePlusCipherSuites)ccConfig).getCipherSuites().replaceList(configObjectList);
		}
		else if (type_ == 7){
			((CCSecurePlusKeyCerts)ccConfig).getKeyCerts().replaceList(configObjectList);
		}
		else if (type_ == 8){
			((CCSecurePlusTrustedCerts)ccConfig).getTrustedCerts().replaceList(configObjectList);
		}
		else if(type_ == 4){
			((CCAuth)ccConfig).getAuthorities().replaceList(configObjectList);
		}
		else if(type_ == 5){
			((CCUserProxy)ccConfig).getUserProxies().replaceList(configObjectList);
		}
		else if ((type_ == 3)&& configObjects != null){
			if(configObjects.size() == 1){
				if(ccConfig.getParent() == null){
					ccConfig.setParent(node);
				}
				((CCInitParms)ccConfig).init(configObjects.get(0));
			}
		}
		// These apply to every type, including an init parm version with no object.
		ccConfig.setConfigVersion(version);
		ccConfig.setAddedTime(version.getAddedTime());
		ccConfig.setDescription(version.getDescription());
		ccConfig.setId(version.getVersionID().toString());
		ccConfig.setRetreived(true);
		long t2 = System.currentTimeMillis();
		logger.debug("Time to build objects "+(t2-t1)+" millis");
	}

	/**
	 * The incoming ccConfig is discarded. For a type code not listed the argument is returned
	 * unchanged, and callers pass null.
	 */
	private CCConfig getCCConfigObject(CCNode node, int type_,
			CCConfig ccConfig, Version version) {
		if (type_ == 0){
			ccConfig = new CCNetmap(node, version);
		}
		else if (type_ == 1){
			ccConfig = new CCMode(node, version);
		}
		else if (type_ == 2){
			ccConfig = new CCCommPath(node, version);
		}
		else if (type_ == 3){
			ccConfig = new CCInitParms(node, version);
		}
		else if (type_ == 10){
			ccConfig = new CCSecurePlus(node, version);
		}
		else if (type_ == 9){
			ccConfig = new CCSecurePlusCipherSuites(node, version);
		}
		else if (type_ == 7){
			ccConfig = new CCSecurePlusKeyCerts(node, version);
		}
		else if (type_ == 8){
			ccConfig = new CCSecurePlusTrustedCerts(node, version);
		}
		else if(type_ == 4){
			ccConfig = new CCAuth(node, version);
		}
		else if(type_ == 5){
			ccConfig = new CCUserProxy(node,version);
		}
		return ccConfig;
	}

    /**
     * Loads the explorer list the first time and marks it initialised, so later calls return the
     * cached field without going to the engine.
     */
    public CCOrderedList getExplorerNodeList(){
        if(explorerNodeList == null){
            explorerNodeList = (CCOrderedList) orderedLists.get("explorer");
            loadObjects("explorer",explorerNodeList);
            explorerNodeList.setInit(true);
        }
        return explorerNodeList;
    }

    public CCOrderedList getDiscoveredNodeList() {
        if(discoveredNodeList == null){
            discoveredNodeList = (CCOrderedList) orderedLists.get("discovered");
            loadObjects("discovered",discoveredNodeList);
            discoveredNodeList.setInit(true);
        }
        return discoveredNodeList;
    }

    public CCOrderedList getMyNodeList(){
        if(myNodeList == null){
            myNodeList = (CCOrderedList) orderedLists.get("my");
            loadObjects("my",myNodeList);
            myNodeList.setInit(true);
        }
        return myNodeList;
    }

    /**
     * Reloads with the filter on every call; a CCException leaves the previous contents.
     */
    public CCOrderedList getConfigQueuedJobsList(ArrayList filter) {
        CCOrderedList list= (CCOrderedList) orderedLists.get("configQueuedJobs");
        try{
            list.replaceList(
					(ArrayList) ccAgent.getQueuedJobs(filter));
        }catch(CCException e){}
        return list;
    }

    /**
     * Fetches the unfiltered queue only while the job viewer is open, and only once until
     * resetConfigQueuedJobsList. A failed fetch leaves the flag unset, so the next call tries
     * again.
     */
    public CCOrderedList getConfigQueuedJobsList() {
        CCOrderedList list= (CCOrderedList) orderedLists.get("configQueuedJobs");
        if (NodeConfigJobViewer.isInConfigJobViewer()) {
			if (!isQueuedConfigJobsRetrieved()) {
		            try{
			            list.replaceList(
							(ArrayList) ccAgent.getQueuedJobs());
						setQueuedConfigJobsRetrieved(true);
		            }catch(CCException e){}
		        }
		}
        if(quickLogon) loadObjects("configQueuedJobs",list);
        return list;
    }

    /**
     * Puts a new list into orderedLists, so callers still holding the old list no longer see its
     * updates.
     */
    public void resetConfigQueuedJobsList() {
         this.setQueuedConfigJobsRetrieved(false);
         orderedLists.put("configQueuedJobs", new CCOrderedList("configQueuedJobs"));
    }

    public CCOrderedList getConfigCompJobsList(ArrayList filter) {
        CCOrderedList list= (CCOrderedList) orderedLists.get("configCompJobs");
        try{
            list.replaceList(
					(ArrayList) ccAgent.getCompletedJobs(filter));
        }catch(CCException e){}
        return list;
    }

    public CCOrderedList getConfigCompJobsList() {
        CCOrderedList list= (CCOrderedList) orderedLists.get("configCompJobs");
        if (NodeConfigJobViewer.isInConfigJobViewer()) {
				if (!isCompletedConfigJobsRetrieved()) {
			            try{
				            list.replaceList(
								(ArrayList) ccAgent.getCompletedJobs());
							setCompletedConfigJobsRetrieved(true);
			            }catch(CCException e){}
					} 
        	}
         if(quickLogon) loadObjects("configCompJobs",list);
        return list;
    }

    public boolean isCompletedConfigJobsRetrieved() {
		return isCompletedConfigJobsRetrieved;
	}

	public void setCompletedConfigJobsRetrieved(
			boolean isCompletedConfigJobsRetrieved) {
		this.isCompletedConfigJobsRetrieved = isCompletedConfigJobsRetrieved;
	}

	public boolean isQueuedConfigJobsRetrieved() {
		return isQueuedConfigJobsRetrieved;
	}

	public void setQueuedConfigJobsRetrieved(boolean isQueuedConfigJobsRetrieved) {
		this.isQueuedConfigJobsRetrieved = isQueuedConfigJobsRetrieved;
	}

	public void resetConfigCompletedJobsList() {    	
         this.setCompletedConfigJobsRetrieved(false);
    	orderedLists.put("configCompJobs", new CCOrderedList("configCompJobs"));
    }

    /**
     * Searches queued jobs first, then completed ones.
     */
    public CCJob getJob(String jobId){
        CCJob job = (CCJob) getConfigQueuedJobsList().get(jobId);
        if(job==null){
            job = (CCJob)getConfigCompJobsList().get(jobId);
        }
        return job;
    }

    /**
     * Types 0 to 3 select the node, mode, comm path and init parm templates; any other type
     * returns null.
     */
    public CCObject getTemplateObject(int type, String id){
        if(type == 0)
            return getNetmapNodeTemplate(id);
        if(type == 1)
            return getNetmapModeTemplate(id);
        if(type == 2)
            return getNetmapCommpathTemplate(id);
        if(type == 3)
            return getInitParmsTemplate(id);
        return null;
    }

    public CCNetmapNode getNetmapNodeTemplate(String id){
        assert(id!=null);
        return (CCNetmapNode) getNetmapNodeTemplateList().get(id);
    }

    public CCOrderedList getNetmapNodeTemplateList(){
        CCOrderedList list =(CCOrderedList) orderedLists.get("netmapNodeTemplate");
        if(quickLogon) loadObjects("netmapNodeTemplate",list);
        return list ;
    }

    public CCNetmapMode getNetmapModeTemplate(String id){
        assert(id!=null);
        return (CCNetmapMode) getNetmapModeTemplateList().get(id);
    }

    public CCOrderedList getNetmapModeTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("netmapModeTemplate");
        if(quickLogon) loadObjects("netmapModeTemplate",list);
        return list;
    }

    public CCNetmapCommPath getNetmapCommpathTemplate(String id){
        assert(id!=null);
        return (CCNetmapCommPath) getNetmapCommPathTemplateList().get(id);
    }

    public CCOrderedList getNetmapCommPathTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("netmapCommPathTemplate");
        if(quickLogon) loadObjects("netmapCommPathTemplate",list);
        return list;
    }

    public CCOrderedList getInitParmTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("initParmTemplate");
        if(quickLogon) loadObjects("initParmTemplate",list);
        return list;
    }

    public CCInitParms getInitParmsTemplate(String id){
        assert(id!=null);
        return  (CCInitParms) getInitParmTemplateList().get(id);
    }

    public CCOrderedList getSecurePlusNodeTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("securePlusNodeTemplate");
        if(quickLogon) loadObjects("securePlusNodeTemplate",list);
        return list;
    }

    public CCOrderedList getFunctionalAuthTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("authority");
        if(quickLogon) loadObjects("authority",list);
        return list;
    }

    public CCNodeAuth getFunctionalAuthTemplate(String id){
        assert(id!=null);
        return (CCNodeAuth)getFunctionalAuthTemplateList().get(id);
    }

    public CCUserProxies getUserProxiesTemplate(String id){
        assert(id!=null);
        return (CCUserProxies) getUserProxyTemplateList().get(id);
    }

    public CCOrderedList getUserProxyTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("userProxyTemplate");
        if(quickLogon) loadObjects("userProxyTemplate",list);
        return list;
    }

    public void removeNodeService(CCNode node){
        getAgent().removeNodeService(node);
    }

    /**
     * @return the CCGroup whose id matches this node type name, ignoring case, or null
     */
    public CCGroup getTypedGroup(String nodeTypeName){
        assert(nodeTypeName!=null);
        CCGroup group = null;

        // Linear search by id without regard to case, stopping at the first match.
        for(int i = 0; i < typedGroups.getChildren().size() && group == null; i++){
            CCGroup temp = (CCGroup)typedGroups.get(i);
            if(nodeTypeName.equalsIgnoreCase(temp.getId()))
                group = temp;
        }
        return group;
    }

    public CCOrderedList getTypedGroups(){
        return typedGroups;
    }

    public CCService getJDBCService() throws CCException{
        return getAgent().getJDBCService();
    }

    /**
     * Any exception from the agent is swallowed and null is returned.
     */
    public CCService getJDBCStagingService() throws CCException{
        CCService service = null;
        try{
            service = getAgent().getJDBCStagingService();
        }
        catch(Exception e){}
        return service;
    }

    public CCService getJDBCStagingConfiguration() throws CCException{
        CCService service = null;
        try{
            service = getAgent().getJDBCStagingConfigFile();
        }
        catch(Exception e){}
        return service;
    }

    public void setJDBCService(CCService _jdbc){
        this.jdbc = _jdbc;
    }

    public void setJDBCStagingService(CCService _jdbc){
        this.jdbcStaging = _jdbc;
    }

    public CCService getSchedulerService() throws CCException{
        return getAgent().getSchedulerService();
    }

    public void setSchedulerService(CCService _scheduler){
        this.scheduler = _scheduler;
    }

    public CCService getSeasService() throws CCException{
        return getAgent().getSeasService();
    }

    public void setSeasService(CCService _seas){
        this.seas = _seas;
    }

    public CCService getEmailService() throws CCException{
        return getAgent().getEmailService();
    }

    public void setEmailService(CCService _email){
        this.email = _email;
    }

    public CCService getRuleServiceConf() throws CCException{
        return getAgent().getRuleServiceConf();
    }

    public void setRuleServiceConf(CCService _ruleConf){
        this.ruleConf = _ruleConf;
    }

    public CCService getHttpConf() throws CCException{
        return getAgent().getHttpConf();
    }

    public void setHttpConf(CCService _http){
        this.httpConf = _http;
    }

    /**
     * Entry point for a notification whose keys share a prefix: the prefix is found and stripped,
     * and the data passes to the two-argument form. A map that is not a HashMap is copied first.
     */
    public void notifyAgent(Map inData) throws CCException {
        synchronized (getLock()) {
            assert inData != null;
            HashMap remoteData;
            if (inData instanceof HashMap) {
                remoteData = (HashMap) inData;
            } else {
                remoteData = new HashMap(inData);
            }

            String prefix = XMLProcessor.getPrefix(remoteData);
            HashMap data = XMLProcessor.removePrefix(prefix, remoteData);
            notifyAgent(prefix, data);
        }
    }

    /**
     * Under the lock, adds display values, then sends event data to notifyAgentEvent, service data
     * to notifyAgentNode and anything else to notifyAgentData keyed by the prefix. HashMap input
     * is changed in place.
     */
    public void notifyAgent(String prefix, Map inData) throws CCException {
        synchronized (getLock()) {
            assert prefix != null;
            assert inData != null;

            HashMap data;
            if (inData instanceof HashMap) {
                data = (HashMap) inData;
            } else {
                data = new HashMap(inData);
            }

            // Translation comes first, so every handler sees _type, _eventName and _message.
            translateValues(prefix, data);

            XMLProcessor.dump(data);
            if (prefix.equals("event")) {
                notifyAgentEvent(data);
            } else if (prefix.equals("service")) {
                notifyAgentNode(data);
            } else {
                notifyAgentData(prefix, data);
            }

            // The translated data is recorded after handling, when recording is set up.
            if (recorder != null) {
                recorder.record(data);
            }
        }
    }

    /**
     * Adds display fields in place: _type and _typeName from serviceType, a resolved nodeType with
     * _nodeTypeName, _eventName from eventType, and _message built from messageId and shortText.
     * For example messageId X1 with shortText X1 disk full gives _message X1 disk full, with the
     * id shown once.
     */
    public void translateValues(String prefix, Map remoteData) {
        // set the long form of the node type
        String nodeType = (String) remoteData.get("serviceType");
        if (nodeType != null) {
            nodeType = getNodeType(nodeType);
            remoteData.put("_type", nodeType);
            remoteData.put("_typeName", getLongTypeName(nodeType));
        }
        nodeType = (String) remoteData.get("nodeType");
        if (nodeType != null) {
            nodeType = getNodeType(nodeType);
            remoteData.put("nodeType", nodeType);
            remoteData.put("_nodeTypeName", getLongTypeName(nodeType));
        }

        // set the event name
        String eventType = (String) remoteData.get("eventType");
        if (eventType != null) {
            remoteData.put("_eventName", eventNameLookup.get(eventType));
        }

        // set message
        StringBuffer msg = new StringBuffer();
        String msgId = (String) remoteData.get("messageId");
        String shortText = (String) remoteData.get("shortText");
        if (msgId != null) {
            msg.append(msgId);
            msg.append(" ");
        }
        if (shortText != null && !shortText.equals(msgId)) {
            // The id is cut along with the one character after it; shortText equal to msgId is not
            // appended again.
            if (msgId != null && msgId.length() > 0 && shortText.startsWith(msgId)) {
                shortText = shortText.substring(msgId.length() + 1);
            }
            msg.append(shortText);
        }

        if (msg.length() > 0) {
            remoteData.put("_message", msg.toString());
        }

        // For SLC groups and schedules a non-blank name is copied into id, so notifyAgentData
        // finds them by name.
        if ((remoteData.get("name") != null) && (remoteData.get("name").toString().trim().length()>0)) {
            if (prefix.equals("slaGroup") || prefix.equals("slaWCGroup") ||
                    prefix.equals("slaSchedule") || prefix.equals("durationSchedule") ||
                    prefix.equals("calendarSchedule")) {
                // use the name as the id
                remoteData.put("id", remoteData.get("name") );
            }
        }
    }

    /**
     * An event carrying any key from SCCNotification.DVG_ELEMENTS goes through
     * generateSeparateEvents, and each resulting map is handled alone; other events are handled
     * directly.
     */
    protected void notifyAgentEvent(Map remoteEvent) throws CCException {
        if(eventLogger.isDebug()) {
            eventLogger.debug("************************************************************************************");
            eventLogger.debug("****CCP notifyAgentEvent invoked for remote event: " + remoteEvent.toString());
            eventLogger.debug("************************************************************************************");
        }
        // look for and handle all event elements with a bar separated list
        boolean barSeparated = false;
        for (String key : SCCNotification.DVG_ELEMENTS) {
            if (remoteEvent.containsKey(key)) {
                barSeparated = true;
                break;
            }
        }
        if (barSeparated) {
            ArrayList<HashMap> rmtEventList = generateSeparateEvents(remoteEvent);
            for (int ii = 0; ii < rmtEventList.size(); ii++) {
                notifyAgentEventSingle(  rmtEventList.get(ii) );
            }
        } else {
            notifyAgentEventSingle(remoteEvent);
        }
    }

    /**
     * Handles one event in two parts. Unless the event came from the database, the handler
     * registered for its name processes it, with SLC events limited to the user's dvgs. Then a
     * valid, visible alert is merged into or added to the active list, or moved to the handled
     * list when its severity is 0.
     */
    protected void notifyAgentEventSingle( Map remoteEvent ) throws CCException {

        assert remoteEvent != null;

        String eventType = (String) remoteEvent.get("eventType");
        assert eventType != null : "The event type must be provided.";

        String eventName = (String) eventNameLookup.get(eventType);
        if (eventName == null) {
            eventName = "<unknown event>";
        }
        // An unknown type gets the name <unknown event>, which has no handler.
        remoteEvent.put("_eventName", eventName);

        if (logger.isDebug()) {
            logger.debug("Event " + eventName + " (" + eventType + ")");
        }

        String nodeType = (String) remoteEvent.get("nodeType");
        String nodeId = (String) remoteEvent.get("nodeId");
        String processId = (String) remoteEvent.get("processId");

        // A processEnded event without a processId is logged and dropped before any handler or
        // alert work.
        if(eventName.equals("processEnded") && processId == null) {
            logger.error("Invalid 'processEnded' event. Missing process id.");
            return;
        }

        HashMap alertEvent = null;

        // check if we have an alert
        if (remoteEvent.containsKey("alert")) {
            Object alert = remoteEvent.get("alert");
            // the alert must be a valid severity number
            boolean isAlert = true;
            if (alert == null)
                 isAlert = false;

            if (isAlert) {
                String alertStr = alert.toString();
                boolean validAlert = false;
                // Only the severities 0 to 3 as strings count as alerts; anything else, such as 4
                // or a blank, turns alert handling off for this event.
                if (alertStr.equals("0")) {
                    validAlert = true;
                } else if (alertStr.equals("1")) {
                    validAlert = true;
                } else if (alertStr.equals("2")) {
                    validAlert = true;
                } else if (alertStr.equals("3")) {
                    validAlert = true;
                }
                if (!validAlert)
                    isAlert = false;
            }
            else {
                isAlert = false;
            }

            // for a limited time after the duplicate check is started, alerts are compared
            // against the current list to see if they were processed previously.
            if (isAlert && checkDupesAlerts) {
                if((System.currentTimeMillis() - startDupesCheck) > 60000) {
                    checkDupesAlerts = false;
                } else {
                    // Within the window an alert is dropped when the active list already holds one
                    // with the same id and trimmed dvg, a null dvg counting as empty.
                    String eventId = (String) remoteEvent.get("eventId");
                    String newDvg = (String)remoteEvent.get("dvg");
                    if(newDvg == null)
                        newDvg = "";
                    if(eventId != null) {
                        CCOrderedList alertsList = getAlertsList();
                        ArrayList aList = alertsList.getList();
                        int size = aList.size();
                        for (int j = 0; j < size; j++) {
                            CCAlert a = (CCAlert)aList.get(j);
                            String aDvg = a.getDvg() == null ? "" : a.getDvg();
                            aDvg = aDvg.trim();
                            if (a.getId().equals(eventId) && aDvg.equals(newDvg.trim())) {
                                logger.info("Ignoring alert , GUI already received alert from the DB");
                                isAlert = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (isAlert) {
                boolean isRestricted = false;

                CCUser us = getUser();
                if ( us != null ){
                    isRestricted = us.isRestricted();
                }
                List<String> servers = new ArrayList<String>();

                // Restricted users only get alerts for nodes among their server ids.
                if (isRestricted){
                    String[] serv = us.getServerIds();
                    for ( int i=0; i < serv.length;i++){
                        servers.add(serv[i]);
                    }
                    if (!servers.contains(nodeId)){
                           isAlert = false;
                    }
                }
                if ( isAlert ) {
                    logger.debug("Cloning event for later alert processing.");
                    // A copy is taken so the alert keeps the event's values even if the handler
                    // changes the original map.
                    alertEvent = new HashMap(remoteEvent);
                }
            }
        }

        // Only a fromDB value of "true" makes this true. Such events skip the handlers but still go
        // through alert saving below.
        boolean oldDBEvent = remoteEvent.containsKey("fromDB") && (remoteEvent.get("fromDB") != null && remoteEvent.get("fromDB").toString().equals("true"));

        // Events replayed from the database skip the handlers but still reach the alert work
        // below.
        if ( !(oldDBEvent)) {
            // look for an event handler and pass the event to the handler
            IEventHandler handler = (IEventHandler)eventHandlers.get(eventName);
            if ( handler == null ) {
                logger.debug("No event handler register for event. event=" +
                        eventName + " (" + eventType + ")");
            }
            if (handler != null) {

                // verify the user has authority for this event
                boolean hasEventAuth = false;
                // getUser is called without a null check here, so a logged-on user is required.
                String[] userDvgs = getUser().getDataVisibilityGroupIds();
                // The dvg check for handlers applies only to SLC events. A missing dvg becomes ""
                // and passes only if the user has a "" group.
                if(getUser().isDvgRestricted() && eventName.equalsIgnoreCase("SLC")) {
                    if(userDvgs != null) {
                        String eventDvg = (String)remoteEvent.get("dvg") == null ? "" : ((String)remoteEvent.get("dvg")).trim();
                        for(int i=0; i<userDvgs.length; i++) {
                            if (userDvgs[i].equals(eventDvg)) {
                                hasEventAuth = true;
                                break;
                            }
                        }
                    }
                } else {
                    hasEventAuth = true;
                }
                if(hasEventAuth) {
                    if(eventLogger.isDebug()) {
                        eventLogger.debug("CCP notifyAgentEventSingle calling handler " + handler.getClass().toString() + " for remote Event: " + remoteEvent.toString());
                    }
                    long startt = System.currentTimeMillis();
                    handler.process(remoteEvent);
                    if(logger.isDebug()) {
                        logger.debug("CCP notifyAgentEventSingle called handler " + handler.getClass().toString() + "  duration = " + (System.currentTimeMillis() - startt) + " ms");
                    }
                }
            }
        }

        //Code to see what we need to do for saving as a handled alert
        if (alertEvent != null) {
            // Alert visibility is checked against the user's dvgs for every event type, not only
            // SLC as for handlers.
            boolean hasAlertAuth = false;
            String[] userDvgs = getUser().getDataVisibilityGroupIds();

            if(getUser().isDvgRestricted()) {
                if(userDvgs != null) {
                    String alertDvg = (String)alertEvent.get("dvg") == null ? "" : ((String)alertEvent.get("dvg")).trim();
                    for(int i=0; i<userDvgs.length; i++) {
                        if (userDvgs[i].equals(alertDvg)) {
                            hasAlertAuth = true;
                            break;
                        }
                    }
                }
            } else {
                hasAlertAuth = true;
            }
            if (hasAlertAuth) {
                CCAlert alert = null;
                boolean addAlert = false;
                boolean memWarning = false;

                CCOrderedList list = (CCOrderedList)orderedLists.get("event");
                CCOrderedList handledlist = (CCOrderedList)orderedLists.get("handledevent");

                // turn off alerts when memory usage is exceeded beyond a certain point
                if((list.getChildren().size() > 5000) ) {
                    // Memory is only sampled once the active list passes 5000 entries. Above 80
                    // percent of the maximum heap no new alert is added, but severity 0 moves
                    // still take place.
                    int mem = traceMemory();
                    if (mem > 80) {
                        memWarning = true;
                        logger.warn("Memory usage exceeded 80 percent...turning off alerts");
                    }
                }

                // Missing attributes become empty strings, except ruleInstanceId, which stays null
                // so checkAndModifyAlert falls back to matching by event id.
                final String slaInstanceId = alertEvent.get("slcInstanceId") != null ? alertEvent.get("slcInstanceId").toString() : "";
                final String slaDvg = alertEvent.get("dvg") != null ? alertEvent.get("dvg").toString() : "";
                final String sourceEventTime = alertEvent.get("sourceEventTime") != null ? alertEvent.get("sourceEventTime").toString() : "";
                final String ruleInstanceId = alertEvent.get("ruleInstanceId") != null ? alertEvent.get("ruleInstanceId").toString() : null;

                if(eventName.equalsIgnoreCase("SLC")) {
                    // verify this sla does not already have an alert
                    int alertSize = list.getChildren().size();
                    ArrayList alerts = list.getChildren();

                    // Without an SLC instance id, an SLC event adds no alert.
                    if(slaInstanceId.length() > 0) {
                        boolean slaAlertFound = false;
                        for(int i=0; i<alertSize; i++) {
                            CCAlert a = (CCAlert)alerts.get(i);
                            String aSlaInstanceId = a.getSLAInstanceId();
                            a.getSourceEventTime();
                            String aDvg = a.getDvg() == null ? "" : a.getDvg();
                            if ( aSlaInstanceId != null && aSlaInstanceId.equalsIgnoreCase(slaInstanceId) && aDvg.equalsIgnoreCase(slaDvg)) {
                                // merge instead of ignoring dupes
                                slaAlertFound = true;
                                // An SLC alert with the same instance id and dvg is updated only
                                // when compareSLCAlerts ranks the new event above it; otherwise
                                // the event is discarded.
                                int compare = compareSLCAlerts(a.getAttributes(), alertEvent);
                                if(compare > 0) {
                                    a.setAttributes(alertEvent);
                                    alert = a;  // save to force an alert update
                                    break;
                                }
                                logger.debug("Discarding alert event " + alertEvent.get("eventId"));
                                break;
                            }
                        }
                        if(!slaAlertFound) {
                            addAlert = true;
                        }
                    }
                } else {
                    // process all but SLAs
                    addAlert = true;
                }

                // An alert0 already stored for this SLC instance and dvg cancels the add unless
                // compareSLCAlerts(stored, new) is positive.
                if((alert0Map.get(slaInstanceId + slaDvg) != null) &&
                        (compareSLCAlerts(((CCAlert)alert0Map.get(slaInstanceId + slaDvg)).getAttributes(), alertEvent ) < 1)) {
                    addAlert = false;
                }

                // The active list is checked first and then the handled list; a match in either is
                // updated in place and cancels the add.
                addAlert = addAlert && !checkAndModifyAlert(list.getChildren(), remoteEvent, ruleInstanceId);
                if (addAlert) {
                    addAlert = !checkAndModifyAlert(handledlist.getChildren(), remoteEvent, ruleInstanceId);
                }

                // alerts with severity 0 go to the handled list instead of the active list
                if (alertEvent.get("alert") != null && alertEvent.get("alert").toString().equalsIgnoreCase("0")) {
                    // look for original alert first
                    if (alert != null) {
                        // An SLC alert just updated moves, as the same object, from the active to
                        // the handled list and is stored in alert0Map under instance id plus dvg.
                        logger.debug("Deleting alert from internal list with severity 0");
                        list.remove(alert);
                        eventLogger.debug("CCP notifyAgentEventSingle remove alert0 from active list: " + alert.toString());
                        alertEvent.put("_alertDeleted", "Y");
                        alert.setHandled(true);
                        handledlist.add(alert);
                        eventLogger.debug("CCP notifyAgentEventSingle adding alert0 to handled list A: " + alert.toString());
                        // update alert0Map
                        String aDvg = alert.getAttribute("dvg") == null ? "" : alert.getAttribute("dvg");
                        alert0Map.put(alert.getAttribute("slcInstanceId") + aDvg, alert);
                    } else {
                        // find the initial alert
                        alertEvent.put("_alertDeleted", "Y");

                        // Otherwise the alert is sought by rule instance id and dvg, first in the
                        // active list and then in the handled list; when none matches, a new
                        // handled alert is created from the event.
                        alert = getAlertByRuleInstanceId(list.getChildren(), alertEvent, ruleInstanceId);
                        if(alert == null) {
                            // seek the alert in the handled list
                            alert = getAlertByRuleInstanceId(handledlist.getChildren(), alertEvent, ruleInstanceId);
                            if(alert == null) {
                                alert = new CCAlert(alertEvent);
                                handledlist.add(alert);
                                eventLogger.debug("CCP notifyAgentEventSingle adding alert0 to handled list B: " + alert.toString());
                            }
                        } else {
                            // found in the current list... swap!
                            list.remove(alert);
                            handledlist.add(alert);
                            eventLogger.debug("CCP notifyAgentEventSingle moving alert0 from active to handled list: " + alert.toString());
                        }
                        // update alert0Map
                        if(alert.isSla()) {
                            // Only SLC alerts are stored in alert0Map, which keeps the most recent
                            // 50.
                            String aDvg = alert.getAttribute("dvg") == null ? "" : alert.getAttribute("dvg");
                            alert0Map.put(alert.getAttribute("slcInstanceId") + aDvg, alert);
                        }
                    }
                } else if(addAlert && !memWarning) {
                    logger.debug("Adding an Alert (current alert count=" + list.getChildren().size() + ")");
                    alert = new CCAlert(alertEvent);
                    eventLogger.debug("CCP notifyAgentEventSingle adding alert to active list: " + alert.toString());
                    list.add(alert);

                    CCOrderedListWithLimit alertsList = getAlertsList();
                    // Reaching the cap triggers a check for alerts left on the server: each of the
                    // user's dvgs is asked in turn, an unrestricted user also checking the null
                    // dvg first, and the answer is stored as _moreAlerts on the status object.
                    if(list.getChildren().size() == alertsList.getMaxListSize()) {
                        // look to see alerts were skipped
                        CCObject status = CCStatus.getCCStatus();
                        // get all of the dvgs for this user
                        String[] dvgs = null;
                        if(userDvgs != null) {
                            if (!getUser().isDvgRestricted()) {
                                // Slot 0 stays null so the global alerts are asked about first.
                                dvgs = new String[userDvgs.length+1];
                                dvgs[0] = null;
                                for(int ii=0; ii<userDvgs.length; ii++) {
                                    dvgs[ii+1] = userDvgs[ii];
                                }
                            } else {
                                dvgs = userDvgs;
                            }
                        }
                        boolean moreAlerts = false;

                        if( dvgs != null ){
                            for(int k=0; k<dvgs.length; k++) {
                                moreAlerts = getAgent().areMoreAlerts(dvgs[k]);
                                if(moreAlerts) {
                                    break;
                                }
                            }
                        }
                        status.setAttribute("_moreAlerts", "" + moreAlerts);
                    }
                }
            }
        }
    }

    /**
     * Logic to inspect the incoming event and create appropriate list of multiple events out of it. 
     * @param multiRemoteEvent - This is the single event, inspect it to see if it should be split into 
     * multiple events.  Only add a attributes relevant to the specific individual event. 
     *        
     * @return an eventList that should represent 0..n events which contain individual pieces of the incoming 
     *         attributes.  
     */
    public ArrayList generateSeparateEvents(Map multiRemoteEvent) {

        // Splits an aggregated alert into one map per slot. A dvg of a|b gives three slots: slot 0
        // for the local proxy with dvg " ", slot 1 with dvg a and slot 2 with dvg b. Other
        // bar-separated values split by position from slot 0, and missing parts become " ". An
        // event with no dvg, or with no bar in any DVG_ELEMENTS value, comes back unchanged as the
        // only element.
        ArrayList eventList = new ArrayList();
        String s = null;
        Object o = null;
        String slcInstanceId = null;
        int arraySize = 0;

        if (eventLogger.isDebug())
        {
            eventLogger.debug("==========================  START OF CCP Separate Event call =============================");
            eventLogger.debug("CCP generateSeparateEvents called for EVENT: " + multiRemoteEvent.toString());
        }

        // Used only in the debug messages below.
        slcInstanceId = multiRemoteEvent.get("slcInstanceId") != null ? multiRemoteEvent.get("slcInstanceId").toString() : null;
      
        // Dvg is the attribute that tells us how to split out the events.  If it does not exist then we should just return 
        // a single element ArrayList.
        o = multiRemoteEvent.get("dvg");
        if (o != null)
        {
            s = o.toString();
            String temp[] = s.split("\\|");
            arraySize = temp.length + 1; // Add one in for the local proxy
        }
        
        // If there isn't anything in the dvg, there are no proxies
        if(arraySize == 0)
        {
            if (eventLogger.isDebug())
            {
                eventLogger.debug("CCP generateSeparateEvents called for EVENT with no DVG: " + multiRemoteEvent.toString());
            }
            
            eventList.add(multiRemoteEvent);
            return eventList;
        }

        //make sure that at least one of the bar-sep attributes has a bar. If not, this is not a agg alert

        boolean foundAtLeastOneBar = false;
        for (String ck:SCCNotification.DVG_ELEMENTS)
        {
            if (!multiRemoteEvent.containsKey(ck))
            {
                continue;
            }
            Object ct = multiRemoteEvent.get(ck);
            if (ct != null)
            {
                String ctt = ct.toString();
                if (ctt.contains("|"))
                {
            		foundAtLeastOneBar = true;
            		break;
                }
            }

        }
        if(!foundAtLeastOneBar)
        {
            if (eventLogger.isDebug())
            {
                eventLogger.debug("CCP generateSeparateEvents called for EVENT with no Bar-separated attributes: " + multiRemoteEvent.toString());
            }
            
            eventList.add(multiRemoteEvent);
            return eventList;

        }

        //We have an agg alert - first build the attribute arrays;
       
  
        String alertStr[] = new String[arraySize];
        // Every array has arraySize slots. An attribute absent from the event leaves its array
        // full of nulls, which puts null into every split map.
        String activeAlertStr[] = new String[arraySize];
        String emailFlag[] = new String[arraySize];
        String userOpFlag[] = new String[arraySize];
        String trapFlag[] = new String[arraySize];
        String actionsFlag[] = new String[arraySize];
        String actionId[] = new String[arraySize];
        String ruleId[] = new String[arraySize];
        String ruleInstanceId[] = new String[arraySize];
        String dvg[] = new String[arraySize];
        String hasComment[] = new String[arraySize];

        String bySplit[] = null;

        // Split each bar-separated attribute of the multiRemote event map into its own array

        // Alert
        o = multiRemoteEvent.get("alert");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug())
            {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated            alert: " + s);
            }
            
            bySplit = s.split("\\|");

            // alertStr has the same size as the dvg array; missing entries
            // are padded with " " values.
            for (int ii = 0; ii < alertStr.length; ii++)
            {
                // A value with fewer parts than slots is padded: alert 2|0 over three slots gives
                // 2, 0 and " ".
                if (ii > bySplit.length - 1)
                    alertStr[ii] = " ";
                else
                    alertStr[ii] = bySplit[ii];
            }
        }

        // ActiveAlert String
        o = multiRemoteEvent.get("activeAlert");
        if (o != null)
        {
            s = o.toString();

            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated       activeAlert: " + s);
            }

            bySplit = s.split("\\|");
            for (int ii = 0; ii < activeAlertStr.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    activeAlertStr[ii] = " ";
                else
                    activeAlertStr[ii] = bySplit[ii];
            }
        }
        
        //
        //Deal with comments
        //
        
        // hasComment String
        o = multiRemoteEvent.get("hasComment");
        if (o != null)
        {
            s = o.toString();

            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated       hasComment: " + s);
            }

            bySplit = s.split("\\|");
            for (int ii = 0; ii < hasComment.length; ii++)
            {
                if (ii > bySplit.length - 1)
                {
                    hasComment[ii] = " ";
                }
                else
                {
                    hasComment[ii] = bySplit[ii];
                }
            }
        }
        
     
        //
        // Deal with eMailFlag
        //
        
        // eMail flag
        o = multiRemoteEvent.get("eMailFlag");
        if (o != null)
        {
            s = o.toString();
            
            bySplit = s.split("\\|");
            for (int ii = 0; ii < emailFlag.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    emailFlag[ii] = " ";
                else
                    emailFlag[ii] = bySplit[ii];
            }
        }
        
        //
        //Deal with userOpFlag
        //
        
        // userOp flag
        o = multiRemoteEvent.get("userOpFlag");
        if (o != null)
        {
            s = o.toString();
            
            bySplit = s.split("\\|");
            for (int ii = 0; ii < userOpFlag.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    userOpFlag[ii] = " ";
                else
                    userOpFlag[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Trap flag
        //
        
        // Trap flag
        o = multiRemoteEvent.get("trapFlag");
        if (o != null)
        {
            s = o.toString();
            
            bySplit = s.split("\\|");
            for (int ii = 0; ii < trapFlag.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    trapFlag[ii] = " ";
                else
                    trapFlag[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Actions flag
        //
        
        // Actions flag
        o = multiRemoteEvent.get("actionsFlag");
        if (o != null)
        {
            s = o.toString();
                   
            bySplit = s.split("\\|");
            for (int ii = 0; ii < actionsFlag.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    actionsFlag[ii] = " ";
                else
                    actionsFlag[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Actions id
        //
        
        // Actions id
        o = multiRemoteEvent.get("actionId");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated        action Id: " + s);
            }
            

            bySplit = s.split("\\|");
            for (int ii = 0; ii < actionId.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    actionId[ii] = " ";
                else
                    actionId[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Rule id
        //
        
        // Rule id
        o = multiRemoteEvent.get("ruleId");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated          rule Id: " + s);
            }
            
            bySplit = s.split("\\|");
            for (int ii = 0; ii < ruleId.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    ruleId[ii] = " ";
                else
                    ruleId[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with rule instance id
        //
        
        // rule instance id
        o = multiRemoteEvent.get("ruleInstanceId");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated rule Instance Id: " + s);
            }

            bySplit = s.split("\\|");
            for (int ii = 0; ii < ruleInstanceId.length; ii++)
            {
                if (ii > bySplit.length - 1)
                    ruleInstanceId[ii] = " ";
                else
                    ruleInstanceId[ii] = bySplit[ii];
            }
        }
        
        //
        // Deal with Dvg
        //
        
        // dvg
        o = multiRemoteEvent.get("dvg");
        if (o != null)
        {
            s = o.toString();
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents Event has bar-separated              dvg: " + s);
            }
            
            bySplit = s.split("\\|");
            if(dvg.length < 1)
            {
                int i = 1;
            }
            dvg[0] = " ";
            // The dvg parts shift by one slot because slot 0 belongs to the local proxy, so slot
            // ii reads part ii-1.
            for (int ii = 1; ii < dvg.length; ii++)
            {
                if (ii > bySplit.length)
                    dvg[ii] = " ";
                else
                    dvg[ii] = bySplit[ii-1];
            }
        }
        
        
        // Make sure that all of the array values have the same amount of parameters 
        if (
                       (
                               (emailFlag != null) && 
                               (emailFlag.length != 0) && 
                               (emailFlag.length < arraySize)
                       ) ||
                       (
                               (userOpFlag != null) && 
                               (userOpFlag.length != 0) && 
                               (userOpFlag.length < arraySize)
                       ) ||
                       (
                               (trapFlag != null) && 
                               (trapFlag.length != 0) && 
                               (trapFlag.length < arraySize)
                       ) ||
                       (
                               (actionsFlag != null) && 
                               (actionsFlag.length != 0) && 
                               (actionsFlag.length < arraySize)
                       ) ||
                       (
                               (actionId != null) && 
                               (actionId.length != 0) && 
                               (actionId.length < arraySize)
                       ) ||
                       (
                               (ruleId != null) && 
                               (ruleId.length != 0) && 
                               (ruleId.length < arraySize)
                       ) ||
                       (
                               (ruleInstanceId != null) && 
                               (ruleInstanceId.length != 0) && 
                               (ruleInstanceId.length < arraySize)
                       ) ||
                       (
                               (hasComment != null) && 
                               (hasComment.length != 0) && 
                               (hasComment.length < arraySize)
                       ) ||
                       (
                               (activeAlertStr != null) && 
                               (activeAlertStr.length != 0) && 
                               (activeAlertStr.length < arraySize)
                       ) ||
                       (
                               (dvg != null) && 
                               (dvg.length != 0) && 
                               (dvg.length < arraySize)
                       )
           )
        {
            // This is bad, we have sent in an invalid number of items for something, log an error
            
            logger.error("Control Center Agent recieved invalid Alert Event - All multiple attributes not expected size. " + multiRemoteEvent.toString());  

            return eventList;            
        }
             
        // Each slot starts as a full copy of the event, so attributes that are not split keep
        // their original value, including slcInstanceId.
        for (int i = 0; i < arraySize; i++)
        {
            HashMap hm = new HashMap(multiRemoteEvent);             
            
            // Fix the alert   
            if (alertStr != null)
            {
                if (alertStr.length != 0)
                {
                    hm.put("alert", alertStr[i]);
                }
                else
                {
                    hm.put("alert", "");                    
                }
            }
            
            // Fix the active alert   
            if (activeAlertStr != null)
            {
                if (activeAlertStr.length != 0)
                    hm.put("activeAlert", activeAlertStr[i]);
                else
                    hm.put("activeAlert", "");
            }

            // fix the comment string            
            if (hasComment != null)
            {
                if (hasComment.length != 0)
                {
                    hm.put("hasComment", hasComment[i]);
                }
                else
                {
                    hm.put("hasComment", "");
                }
            }

            // Fix the eMailForward flag
            if (emailFlag != null)
            {
                if (emailFlag.length != 0)
                    hm.put("eMailFlag", emailFlag[i]);
                else
                    hm.put("eMailFlag", "");
            }
            
            // Fix the userOp flag
            if (userOpFlag != null)
            {
                if (userOpFlag.length != 0)
                    hm.put("userOpFlag", userOpFlag[i]);
                else
                    hm.put("userOpFlag", "");
            }
            
            // Fix the Trap flag
            if (trapFlag != null)
            {

                if (trapFlag.length != 0)
                    hm.put("trapFlag", trapFlag[i]);
                else
                    hm.put("trapFlag", "");
            }
            
          // Fix the Actions flag
            if (actionsFlag != null)
            {
                if (actionsFlag.length != 0)
                    hm.put("actionsFlag", actionsFlag[i]);
                else
                    hm.put("actionsFlag", "");
            }
            
            // Fix the Action id
            if (actionId != null)
            {
                if (actionId.length != 0)
                    hm.put("actionId", actionId[i]);
                else
                    hm.put("actionId", "");
            }
            
            // Fix the Rule id
            if (ruleId != null)
            {
                if (ruleId.length != 0)
                    hm.put("ruleId", ruleId[i]);
                else
                    hm.put("ruleId", "");
            }
            
            // Fix the Rule Instance id
            if (ruleInstanceId != null)
            {
                if (ruleInstanceId.length != 0)
                {
                    // A blank or missing rule instance id is stored as null, so
                    // checkAndModifyAlert matches that slot by event id and dvg.
                    if(ruleInstanceId[i] == null || (ruleInstanceId[i].trim().equals("")))
                    {
                        hm.put("ruleInstanceId", null);
                    }
                    else
                    {
                        hm.put("ruleInstanceId", ruleInstanceId[i]);
                    }
                }
                else
                {
                    hm.put("ruleInstanceId", null);
                }
            }

            // Fix the dvg
            if (dvg != null)
            {
                if (dvg.length != 0)
                    hm.put("dvg", dvg[i]);
                else
                    hm.put("dvg", "");
            }
            
            eventList.add(hm);
            
            if (eventLogger.isDebug()) {
                eventLogger.debug("CCP generateSeparateEvents created separate alert with Rule Instance Id: " +
                        (hm.get("ruleInstanceId") == null ? "" : hm.get("ruleInstanceId")) +
                        " and Rule Id: " + (hm.get("ruleId") == null ? "" : hm.get("ruleId")) +
                        " and Slc Instance Id: " + slcInstanceId);
            }
        }
        
        if (eventLogger.isDebug()) {
            eventLogger.debug("================================= END OF CCP Separate Event call ==================================");
        }

        return eventList;
    }

    /**
     * Checks to see if an alert created by the incoming notification exists or not, if it does, call respective set methods
     * and set the new attributes passed in by this recent notification.  If we found an Alert with the same eventId then it 
     * is deemed to be the same instance of the alert.  
     * 
     * @param list - This is the list of all currently known alerts for this sccUserProfile 
     * @param remoteEvent - this is the most recent notification that has come in from the server
     * @return - a boolean flag value telling whether an existing alert was found or whether we should just add the incoming event as a 
     *           new alert instance. 
     */
    public static boolean checkAndModifyAlert(ArrayList list, Map remoteEvent, String ruleInstanceId)
    {
        boolean alertExists = false;
        
        // With a rule instance id, the match is the alert with that id and the same trimmed dvg.
        // It takes the new attributes only when the incoming eventId is larger, for example 120
        // over a stored 100, and either way it counts as existing.
        if (ruleInstanceId!=null)
        {
            //can use ruleInstanceId to determine uniqueness.
            
            String temp =  (String)remoteEvent.get("eventId");
            String dvgRemote = (String)remoteEvent.get("dvg") == null? "" : remoteEvent.get("dvg").toString().trim();
            
            // eventId must parse as a long, here and on every listed alert, or
            // NumberFormatException propagates.
            long tempId = Long.parseLong(temp);
            
            String tempId2 = null;
            String dvgAlert = null;
            for (int j = 0; j < list.size(); j++)
            {
                CCAlert alert = (CCAlert) list.get(j);
                tempId2 = alert.getAttribute("ruleInstanceId");
                String tempId3 = alert.getAttribute("eventId");
                dvgAlert = alert.getAttribute("dvg") == null? "" : alert.getAttribute("dvg").toString().trim();
                long tempId4 = Long.parseLong(tempId3);
                
                if ((ruleInstanceId != null) && (ruleInstanceId.equals(tempId2)) && (dvgAlert.equals(dvgRemote)))
                {
                	 if (tempId > tempId4)
                     {
                         // the incoming event is newer, take its attributes
                         alert.setAttributes(remoteEvent);
                     }

					alertExists = true;
					break;	                
                }                
            }
        }
        else
        {
            // Without a rule instance id, a match needs an equal eventId and dvgs that are equal
            // after trimming or both null; the alert then takes all the new attributes.
            String temp =  (String)remoteEvent.get("eventId");
            String dvg = (String)remoteEvent.get("dvg");
            
            long tempId = Long.parseLong(temp);
            
            for (int j = 0; j < list.size(); j++)
            {
                CCAlert alert = (CCAlert) list.get(j);
                String tempId3 = alert.getAttribute("eventId");
                String tempDvg = alert.getAttribute("dvg");
                
                // The dvg's match if both are equal after trimming or both are null
                boolean dvgMatchs = false; 
                if ((tempDvg != null) && (dvg != null))
                {
                    dvg = dvg.trim();
                    tempDvg = tempDvg.trim();
                    if(tempDvg.equals(dvg))
                    {
                        dvgMatchs = true;
                    }
                }

        
                if ((tempDvg == null) && (dvg == null))
                {
                    dvgMatchs = true;
                }
              
                long tempId4 = Long.parseLong(tempId3);
                if ((tempId == tempId4) && (dvgMatchs))
                {
                    // same event, take the attributes of this notification
                    alert.setAttributes(remoteEvent);
                    alertExists = true;
                    break;
                }
            }
        }
        
        return alertExists;
    }
    
    /**
     * Checks to see if an alert created by the incoming notification exists or not, if it does, replace it
     * in the list with this recent notification.  If we found an Alert with the same eventId then it 
     * is deemed to be the same instance of the alert.  
     * 
     * @param list - This is the list of all currently known alerts for this sccUserProfile 
     * @param remoteEvent - this is the most recent notification that has come in from the server
     * @return - a boolean flag value telling whether an existing alert was found or whether we should just add the incoming event as a 
     *           new alert instance. 
     */
    public static boolean checkAndModifyAlert(Map remoteEvent, String ruleInstanceId, List<Map<String,String>> list)
    {
        boolean alertExists = false;
        
        // Same matching as the CCAlert version, but over plain maps: the stored map is removed and
        // the incoming event appended, so a replaced entry moves to the end of the list.
        if (ruleInstanceId!=null)
        {
            //can use ruleInstanceId to determine uniqueness.
        	
        	String temp =  (String)remoteEvent.get("eventId");
        	String dvg = remoteEvent.get("dvg") == null? "" : remoteEvent.get("dvg").toString().trim();
        	
        	long tempId = Long.parseLong(temp);
        	for (int j = 0; j < list.size(); j++)
        	{
        		Map m = list.get(j);
        		String tempId2 =  (String)m.get("ruleInstanceId");
        		String tempId3 =  (String)m.get("eventId");
        		String dvg2 = m.get("dvg") == null?  "" : m.get("dvg").toString().trim();
        		long tempId4 = Long.parseLong(tempId3);
        		if ((ruleInstanceId != null) && (ruleInstanceId.equals(tempId2)) && (dvg2.equals(dvg)))
        		{
        			if (tempId > tempId4)
        			{
        				// the incoming event is newer, it replaces the stored one
        				list.remove(j);
        				list.add(remoteEvent);
        			}
        			alertExists = true;
        			break;
        		}                
        	}
        }
        else
        {
            
            String temp =  (String)remoteEvent.get("eventId");
            String dvg = (String)remoteEvent.get("dvg");

            long tempId = Long.parseLong(temp);
            
            for (int j = 0; j < list.size(); j++)
            {
                Map m = list.get(j);
                String tempId2 =  (String)m.get("ruleInstanceId");
                String tempId3 = (String)m.get("eventId");
                // Stored dvgs read as empty when missing, while the incoming dvg is not converted,
                // so an event without a dvg matches no stored map here.
                String dvg2 = m.get("dvg") == null?  "" : m.get("dvg").toString().trim();
                
                boolean dvgMatchs = false; 
                if ((dvg2 != null) && (dvg != null))
                {
                    dvg = dvg.trim();
                    dvg2 = dvg2.trim();
                    if(dvg2.equals(dvg))
                        dvgMatchs = true;
                }
        
                if ((dvg2 == null) && (dvg == null))
                    dvgMatchs = true;
                
                long tempId4 = Long.parseLong(tempId3);
                if ((tempId == tempId4) && (dvgMatchs))
                {
                    // same event, this notification replaces the stored one
                    list.remove(j);
                    list.add(remoteEvent);
                    alertExists = true;
                    break;
                }
            }
        }
        
        return alertExists;
    }

    
    /**
     * Returns the first alert whose ruleInstanceId and trimmed dvg match; a null rid returns null
     * without searching.
     */
    private CCAlert getAlertByRuleInstanceId(ArrayList list, Map remoteEvent, String rid)
    {
    	CCAlert alert_al = null;
    	if(rid != null) // look for a matching rule instance id
        {
        	int j;
        	for (j = 0; j < list.size() && alert_al == null; j++)
        	{
        		CCAlert al = (CCAlert) list.get(j);
        		String rid_al =  al.getAttribute("ruleInstanceId");
        		String dvg_al = al.getDvg() == null?  "" : al.getDvg().trim();
        		String dvg_r = remoteEvent.get("dvg") == null? "" : remoteEvent.get("dvg").toString().trim();
        		
        		if ((rid != null) && (rid.equals(rid_al)) && (dvg_r.equals(dvg_al)))
        		{
        			alert_al = al;	// got it
        		}                
        	}
        }

    	return alert_al;
    }
    
    public IEventHandler getEventHandler(String eventName) {
        return (IEventHandler) eventHandlers.get(eventName);
    }
    
	/**
	 * Returns the negated sign of slcEventComparator.compare(old, new). When the comparator puts
	 * old first the result is 1, which callers read as the new event replacing the old.
	 */
	private int compareSLCAlerts(Map oldA, Map newA) {
    	// Call the compare method on the slc instance id comparator
    	int inverseResult = slcEventComparator.compare(oldA, newA);
    	
    	// Flip the result
    	if(inverseResult > 0)
    		return -1;
    	else if(inverseResult < 0)
    		return 1;
    	else
    		return 0;
    }

    /*
     * Updates an object in the scc object list based on the values in the map. 
     * If the scc object is not in the list, a new one is created and added to the list
     */
    protected void notifyAgentData( String type, Map data) throws CCException
    {
        assert type != null;
        assert data != null;
        // The key is id, then name, then eventId. A listed entry has its attributes replaced, and
        // a new one is created through CCOrderedList.createObject. An unknown type is logged as an
        // error only when data is non-empty.
        CCOrderedList list = (CCOrderedList) orderedLists.get( type);

        if ( list == null)
        {
            // Invalid type
            //
            if ( data != null && data.size() > 0)
                logger.error( "Invalid XML prefix. type='" + type + "'.");
            //
            return;
        }

        // See if object is in list
        //
        CCObject object = null;
        //
        // determine the pk
        //
        String pk = ( String) data.get( "id");

        // Prefixes whose data has neither id nor name fall back to eventId.
        if ( pk == null)
        {
            pk = ( String) data.get( "name");
        }
        if ( pk == null)
        {
            pk = ( String) data.get( "eventId");
        }
        //
        int index = list.getIndex( pk);

        if ( index == -1)
        {
            // Create
            //
            object = CCOrderedList.createObject( type, data, null);
            if (object != null)
            {
                list.add( object);
                if (logger.isDebug()) logger.debug( "Added new " + type + ". Id='" + pk + "'" );
            }
            else if (logger.isDebug()) logger.debug(
                    "Couldn't create object. type='" + type + "' id='" + pk + "'");
        }
        else
        {
            // Update
            //
            object = list.get( index);
            if (object != null)
            {
                object.replaceAttributes( data);
                if (logger.isDebug()) logger.debug("Updated " + type + ". Id='" + pk + "'" );
            }
            else if (logger.isDebug()) logger.debug(
                    "Couldn't find object. type='" + type + "' id='" + pk + "'");
        }
    }

	/**
	 * Creates or updates the node described by the map, unless it is of a system type.
	 */
	protected void notifyAgentNode(Map inData) throws CCException {
		assert inData != null;

		String nodeId = (String) inData.get("serviceId");
		assert nodeId != null;

		// Optimize incoming data
		HashMap data;
		if (inData instanceof HashMap)
			data = (HashMap) inData;
		else
			data = new HashMap(inData);

		String serviceType = (String) data.get("serviceType");
		assert serviceType != null;

		// The service type becomes a type name; system types are ignored, OSA type codes are
		// resolved through the agent, and SI is stored as GIS.
		String nodeType = CCNode.getNodeTypeName(serviceType);

		// Check to see if node is a system type.  If so, abort remaining addNode work
		if (CCNode.SYSTEM_TYPES.contains(nodeType)) {
			logger.info("ControlCenterProxy.notifyAgentNode() called with system node type, so it aborted.  nodeId: " + nodeId + "  nodeType: " + nodeType);
			return;
		}
        
        nodeType = handleOsaServerTypes( nodeType );
        if ( nodeType == null ) {
            nodeType = serviceType;
        }

		// SI node types are treated as GIS
		if (nodeType.equals("SI"))
			nodeType = "GIS";
		
		// Store the short type name as the node's _type
		data.put("_type", nodeType);

		if (logger.isDebug()) logger.debug("ControlCenterProxy: Node Data " + " nodeId='" + nodeId + "' nodeType='" + nodeType + "'");

		// Only unrestricted users add unknown nodes
		CCNode node = getNode(nodeId);
		// An unknown node needs a logged-on user for this check; a node already known always takes
		// the new attributes.
		if (node == null && !ccUser.isRestricted()) {
			node = new CCNode(this, nodeType, nodeId);
            node.setAttributes(data);
			addNode(node);
		}
		else if (node != null) {
			node.setAttributes(data);
		}
		
		
	}
    
    /**
     * For an OSA type code, asks the agent for the type object and returns its upper-cased code.
     * Its description is registered as the long name and its id in nodeTypeLookup, so later
     * getNodeType calls resolve without the agent. Other types come back unchanged.
     */
    public static String handleOsaServerTypes( String nodeType ) throws CCException {
        if ( CCNode.isOsaNode( nodeType ) ) {
            NodeType nodeTypeObject = ccAgent.getNodeTypeObject( Integer.parseInt(nodeType) );
            nodeType =  nodeTypeObject.getCode().toUpperCase();
            addLongTypeName( nodeType, nodeTypeObject.getDescription() );
            addNodeType( nodeTypeObject.getId().toString(), nodeType );
        }
        return nodeType;
    }	

	/**
	 * Registers one handler per event name. Events whose name has no entry, such as processStarted
	 * or SLC, get no handler call in notifyAgentEventSingle.
	 */
	static HashMap loadEventHandlers() {
		HashMap result = new HashMap();

		// connection event handlers
        result.put("connectionStarted", new ConnectionStartedEventHandler());
		result.put("connectionShutdownStarted", new ConnectionShutdownEventHandler());

		// CC event handlers
		result.put("ccStatus", new ControlCenterStatusEventHandler());

		// Server event handlers
		result.put("serverCommand", new NodeCommandEventHandler());
		result.put("serverError", new NodeErrorEventHandler());
		result.put("serverLicense", new NodeLicenseEventHandler());
		result.put("serverShutdown", new NodeShutdownEventHandler());
		result.put("serverShutdownStarted", new NodeShutdownStartedEventHandler());
		result.put("serverStatus", new NodeStatusEventHandler());
        
		// Process Tracker event handlers
		result.put("processEnded", new ProcessEndedNew1EventHandler());
		result.put("processQueue", new ProcessQueueNew2EventHandler());
		
		return result;
	}
	
	/**
	 * Also passes the listener to the serverCommand handler, which is cast to
	 * NodeCommandEventHandler.
	 */
	public void setGroupChangeListener(GroupChangeListener listener) {
		groupChangeListener = listener;		
		IEventHandler handler = (IEventHandler)eventHandlers.get("serverCommand");
	
		if (handler != null ) {
		    ((NodeCommandEventHandler)handler).setGroupChangeListener(listener);
		}		
	}
		
	public void dumpProperties(Properties properties) {
		assert properties != null;
		if (logger.isDebug()) {
			Enumeration enumerator = System.getProperties().keys();
			while (enumerator.hasMoreElements()) {
				String key = (String) enumerator.nextElement();
				Object value = properties.getProperty(key);
				logger.debug(key + "='" + value.toString() + "'");
			}
		}
	}
	
	/* Dumps GUI state info to standard out. */
	public void dumGUIState() {
		CCOrderedList alerts = getAlertsList();
		
		System.out.println("Alerts Size: " + alerts.children.size());
		System.out.println("Alerts-zero map: " + alert0Map.size());

		CCNode[] nodes = getNodes();
		for(int i=0; i<nodes.length; i++) {
		    CCNode node = nodes[i];
			System.out.println("Node " + node.getId() + " Active Processes size: " + node.getChildren().size());
			System.out.println("Node " + node.getId() + " Completed Processes size: " + node.completedProcesses.children.size());
			System.out.println("Node " + node.getId() + " Alerts size: " + node.getAlerts().length);
		}
	}
	
	/**
	 * Percent is taken against the maximum heap. For example, with max=1000, total=400 and
	 * free=100, actualFree=700, used=300 (that is, total minus free) and the result is 30.
	 */
	protected static int traceMemory() {
		int result;
		
    	Runtime rt = Runtime.getRuntime();
    	long max = rt.maxMemory();
    	long total = rt.totalMemory();
    	long free = rt.freeMemory();
    	long actualFree = (max - total) + free;
    	long used = max - actualFree;
    	int percentUsed = (int) (( (float) used/(float) max) *100);
    	
    	logger.info("ControlCenterProxy: usedMemory=" + used + " (" + percentUsed + "%)  freeMemory=" + actualFree + " totalmemory=" + total + " maxMemory=" + max);
    	
    	result = percentUsed;

		return result;
	}
	
	
	/**
	 * Passes an event to the recorder.
	 */
	public static boolean record(Map event){
    	// Returns false without recording when recording is off or the event is null. A HashMap is
    	// recorded as is, and any other map is copied first.
    	boolean result = false;
    		
        //validation
        
        if (recorder == null || event == null) {
        	result = false;
        	return result;
        	
        }
        
        // Optimize incoming data
        HashMap data;
        if (event instanceof HashMap)
        	data = (HashMap) event;
        else
        	data = new HashMap(event);
    		
        //process the event
        recorder.record(data);
        result = true;
          
		return result;

	}

	public Object getLock() {
		return lock;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
	
	public CCRole getLicensedRole() {
		return licensedRole;
	}

	public String[] getLogonStatusMessage() {
		return logonStatusMessage;
	}

	public void setLogonStatusMessage(String[] logonStatusMessage) {
		this.logonStatusMessage = logonStatusMessage;
	}
		
	/**
	 * Writes slot 1 of the array currently held, so it needs an array of at least two entries.
	 */
	public void setLogonStatusMessage1(String logonStatusMessage) {
		this.logonStatusMessage[1] = logonStatusMessage;
	}

	public String getLogonStatusTitle() {
		return logonStatusTitle;
	}

	public void setLogonStatusTitle(String logonStatusTitle) {
		this.logonStatusTitle = logonStatusTitle;
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
	/**
	 * Rebuilds the proxy from a saved ProxyState: children and orderedLists are replaced with new
	 * objects, nodes are restored first from keys starting CD_ or CE_ without a colon, then the
	 * other entries go through notifyAgent or notifyAgentData. Any Throwable is logged and ends
	 * the restore at that point.
	 */
	public void setState(ProxyState s) {
		
		HashMap data;
		try {
			ControlCenterProxy cc  = getInstance();
			cc.children = new ArrayList(); 
			orderedLists = new HashMap();
			
			cc.setUser(s.getUser());
			
			orderedLists.put("action", new CCOrderedList("action"));
			CCOrderedList alertList = new CCOrderedListWithLimit("event", 1000);
			alertList.setComparator(CCObject.getDate2Comparator("dateTime"));
			// The new alert list gets its own AlertDeleteListener here, since the constructor's
			// guard covers only the list built at class load.
			alertList.addListener(new AlertDeleteListener());
			orderedLists.put("event", alertList);
			orderedLists.put("process", new CCOrderedListWithLimit("process", 1000));
			orderedLists.put("handledevent", new CCOrderedListWithLimit("handledevent", 1000));
			orderedLists.put("group", new CCOrderedList("group"));
			orderedLists.put("report", new CCOrderedList("report"));
			orderedLists.put("role", new CCOrderedList("role"));
			orderedLists.put("rule", new CCOrderedList("rule"));
			orderedLists.put("sla", new CCOrderedList("sla"));
			orderedLists.put("slaCalendar", new CCOrderedList("slaCalendar"));
			orderedLists.put("slaGroup", new CCOrderedList("slaGroup"));
			orderedLists.put("messageList", new CCOrderedList("messageList"));
			CCOrderedList slaWildCardList = new CCOrderedList("slaWCGroup");
			slaWildCardList.setComparator(CCObject.compareByPriority);
			orderedLists.put("slaWCGroup", slaWildCardList);
			orderedLists.put("trapEntry", new CCOrderedList("trapEntry"));
			orderedLists.put("user", new CCOrderedList("user"));
			
			CCOrderedList slaSchedules = new CCOrderedList("slaSchedule");
			orderedLists.put("slaSchedule", slaSchedules);
			orderedLists.put("calendarSchedule", slaSchedules);
			orderedLists.put("durationSchedule", slaSchedules);
			
			CCOrderedList explorer = new CCOrderedList("explorer");
			orderedLists.put("explorer", explorer);
			CCOrderedList discovered = new CCOrderedList("discovered");
			orderedLists.put("discovered", discovered);
			CCOrderedList my = new CCOrderedList("my");
			orderedLists.put("my", my);
			
			orderedLists.put("ruleSchedule", new CCOrderedList("ruleSchedule"));
			orderedLists.put("fireOnceMessage", new CCOrderedList("fireOnceMessage"));
			orderedLists.put("jeopardyMessage", new CCOrderedList("jeopardyMessage"));
			
			CCOrderedList slaWFList = new CCOrderedList("workflowSlcGroup");
			slaWFList.setComparator(CCObject.compareByPriority);
			orderedLists.put("workflowSlcGroup", slaWFList);
			orderedLists.put("serverLicense", new CCOrderedListUniqueMap("serverLicense"));
			orderedLists.put("service", new CCOrderedList("service"));
			orderedLists.put("metadataRule", new CCOrderedList("metadataRule")); 
			orderedLists.put("metadataAction", new CCOrderedList("metadataAction")); 
			orderedLists.put("emailList", new CCOrderedList("emailList")); 
			orderedLists.put("reportSchedule", new CCOrderedList("reportSchedule")); 	
			orderedLists.put("scheduledReportGroup", new CCOrderedList("scheduledReportGroup")); 
			orderedLists.put("configQueuedJobs", new CCOrderedList("configQueuedJobs"));
			orderedLists.put("configCompJobs", new CCOrderedList("configCompJobs"));

			prefixLookup.put("MR","metadataRule");
			prefixLookup.put("MA","metadataAction");		
			
			orderedLists.put("netmapNodeTemplate", new CCOrderedList("netmapNodeTemplate")); 
			orderedLists.put("netmapModeTemplate", new CCOrderedList("netmapModeTemplate")); 
			orderedLists.put("netmapCommPathTemplate", new CCOrderedList("netmapCommPathTemplate")); 
			orderedLists.put("initParmTemplate", new CCOrderedList("initParmTemplate")); 
			orderedLists.put("securePlusNodeTemplate", new CCOrderedList("securePlusNodeTemplate")); 
			orderedLists.put("userProxyTemplate", new CCOrderedList("userProxyTemplate"));
			orderedLists.put("authority", new CCOrderedList("authority"));			
			orderedLists.put("dataVisibilityGroup", new CCOrderedList("dataVisibilityGroup"));
			orderedLists.put("completedActivities", new CCOrderedList("completedActivities"));
			
			
			
			HashMap state = s.getState();
			// Keys are sorted so both passes restore in a stable order.
			String[] keys = (String[]) state.keySet().toArray(new String[0]);
			Arrays.sort(keys);
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				data = (HashMap) state.get(keys[i]);
                
				// Keys with a colon are skipped here and in the second pass. The others become
				// CCNode children and join a typed group, created when missing.
				if (key.startsWith("CD_") || key.startsWith("CE_")) {
					int index = key.indexOf(":");
					if (index == -1) {
						data = (HashMap) state.get(key);
						data = XMLProcessor.removePrefix("node", data);
						translateValues("node", data);
						
						CCNode node = new CCNode(this, data);
						addChild(node);						
						
						CCGroup typedGroup = getTypedGroup(node.getType());
						if (typedGroup == null) {
							typedGroup = new CCGroup(node.getType(), getLongTypeName(node.getType()));
							typedGroups.add(typedGroup);
						}
						if (typedGroup != null && node != null)
			              typedGroup.addNode(node);
					}
					data = null;
				}
			}
			
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				data = (HashMap) state.get(keys[i]);
				// CC_ keys set this object's id and US_ keys the current user.
				if (key.startsWith("CC_")) {
					setId((String) data.get("id"));
					data = null;
				}
                
				if (key.startsWith("US_")) {
					CCUser user = new CCUser(data);
					setUser(user);
					data = null;
				}

				if (key.startsWith("CD_") || key.startsWith("CE_")) {
				data = null;
				}
	
				
				if (data != null) {
					// Data whose keys share a prefix is notified directly. Otherwise the first two
					// characters of the state key choose the list through prefixLookup, and alerts
					// marked _alertDeleted go to the handled list.
					String prefix = getPrefix(data);
					
					if (!prefix.equals("")) {
						notifyAgent(data);

					}
					else {
						String type = keys [i].substring(0, 2);
						prefix = (String) prefixLookup.get(type);
	
						if (prefix != null) {
							if (type.equals("AL")) {
								String d = (String) (data.get("_alertDeleted"));
								if (d != null) {
								  notifyAgentData("handledevent", data);
								}
								else
								  notifyAgent(prefix, data);
								
							}
							else {
					    	  notifyAgent(prefix, data);
							}
						}
						else
                          logger.warn("Couldn't get prefix for collection. key=" + keys[i]);
					}
					data = null;
				}
			}

		}
		catch(Throwable ex) {
			logger.error(ex);
		}
	}

	/**
	 * This method is used to discover the original prefix and the data for a map of attributes.
	 * If the prefix cannot be found or more than one is found, this returns "".
	 * A prefix ends with a '.' when added to a flat key.
	 * 
	 * @param   Map     input attributes
	 * @return  String  
	 */
	public String getPrefix(Map input) {
		assert input != null;
		
		// For keys node.id and node.name the prefix is node; adding a key other makes it empty. A
		// key without a dot is taken whole as the prefix, and an empty map gives an empty string.
		String prefix = "";
	
		Iterator it = input.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (prefix.equals("")) {
				int index = key.indexOf('.');
				prefix = index > 0 ? key.substring(0, index) : key;
			}
			if (!key.startsWith(prefix)) {
				prefix = "";
				break;
			}
		}
        
		return prefix;
	}

	public void setSearchCriteria(String key, List list) {
	  searchCriteria.put(key, list);	
	}
		
	public List getSearchCriteria(String key) {
	  return (List)searchCriteria.get(key);		
	}
	
	public void removeSearchCriteria(String key) {
	  searchCriteria.remove(key);		
	}
	
	/**
	 * Builds and caches the label map for a listing type on its first request.
	 */
	public Map getFilterLabelMapByType(String listingType) {
		Map map = (Map)filterLabelMap.get(listingType);
		if (map == null) {
	     String criteriaType = getCriteriaTypeString(listingType);
		 map = getCriteriaLabelMap(criteriaType);
		 filterLabelMap.put(listingType, map);
		}
		return map;
	}
	
	/**
	 * Pairs the tagNames and labelNames resources by position; there must be at least as many tag
	 * names as labels, or ArrayIndexOutOfBoundsException is thrown.
	 */
	private Map getCriteriaLabelMap(String criteriaType) {
		Map map = null;
		
			String[] labelNames = rf.getStrings(criteriaType + ".param.labelNames", new String[0]);
			String[] keywords = rf.getStrings(criteriaType + ".param.tagNames", new String[0]);
			map = new HashMap();
	  	  for (int j = 0; j < labelNames.length; j++) {
	  		 map.put(keywords[j], labelNames[j]);
	  	  }
	  	
	  	return map;
	  	
	}	
	
	/**
	 * Maps a listing type to its resource key stem. Both alert monitors share event, sla and
	 * slaGroup share standardSlcGroupsFilter, and unknown types map to themselves.
	 */
	private String getCriteriaTypeString(String listType) {
		String crit = null;
		if (listType.equals("rule")) {
			crit = "ruleFilter";
		} 
		else if (listType.equals("metadataRule")) {
			crit = "metadataRuleFilter";
		}		
		else if (listType.equals("action")) {
			crit = "actionFilter";
		}
		else if (listType.equals("metadataAction")) {
			crit ="metadataActionFilter";
		}		
		else if (listType.equals("role")) {
			crit ="roleFilter";
		}
		else if (listType.equals("calendar")) {
			crit = "calendarFilter";
		}
		else if (listType.equals("ruleSchedule")) {
			crit = "ruleScheduleFilter";
		}
		else if (listType.equals("slaSchedule")) {
			crit = "slcScheduleFilter";
		}
		else if (listType.equals("slaGroup")) {
			crit = "standardSlcGroupsFilter";
		}	
		else if (listType.equals("sla")) {
			crit = "standardSlcGroupsFilter";
		}		
		else if (listType.equals("slaWCGroup")) {
			crit = "wcSlcFilter";
		}		
		else if (listType.equals("user")) {
			crit = "userFilter";
		}	
		else if (listType.equals("messageList")) {
			crit = "messageListFilter";
		}	
		else if (listType.equals("workflowSlcGroup")) {
			crit = "workflowSlcGroupFilter";
		}	
		else if (listType.equals("dataVisibilityGroup")) {
			crit = "dvgFilter";
		}
		else if (listType.equals("queuedProcessViewer")) {
			crit = "queuedProcessViewer";
		}
		else if (listType.equals("completedProcessViewer") ||
				 listType.equals("completedFromMQMFTAgentViewer") ||
				 listType.equals("completedToMQMFTAgentViewer")) {
			crit = "completedProcessViewer";
		}
		else if (listType.equals("activeAlertsMonitor")) {
			crit = "event";
		}	
		else if (listType.equals("handledAlertsMonitor")) {
			crit = "event";
		}
		else if (listType.equals("nodes")) {
			crit = "nodes";
		}	
		else if (listType.equals("groups")) {
			crit = "groups";
		}
		else if (listType.equals("adapterStatus")) {
			crit = "adapterStatus";
		}
		else if (listType.equals("daemonStatus")) {
			crit = "daemonStatus";
		}
		else 
			crit = listType;

		return crit;
	}

	public CCCalendar getCalendar(String id) {
		CCCalendar result = null;
		CCOrderedList list = getCalendarsList();
		result = (CCCalendar)list.get(id);

		return result;
	}
	
	public String[] getCalendarIds() {
       CCCalendar[] calendars = getCalendars();
       String[] ids = new String[calendars.length];
       for ( int i=0; i<calendars.length; i++ ) {
    	   ids[i] = calendars[i].getId();
       }
       return ids;       
    }
	
	public String[] getNonSimpleCalendarIds() {
	   CCCalendar[] calendars = getNonSimpleCalendars();
	   String[] ids = new String[calendars.length];
	   for ( int i=0; i<calendars.length; i++ ) {
		   ids[i] = calendars[i].getId();
	   }
	   return ids;       
	}
	
	/**
	 * Copies calendars whose isSimpleSLC is false into a scratch array, then trims it to the k
	 * entries found.
	 */
	public CCCalendar[ ] getNonSimpleCalendars() {
		CCObject objs[] = getCalendarsList().getObjectArray();
		CCCalendar objs1[] = new CCCalendar[ objs.length ];
		int k = 0;
		for ( int i=0; i<objs.length; i++ ) {
			if (  !objs[i].isSimpleSLC() ) {
				
			    System.arraycopy( objs,i,objs1,k++,1 );	
			}
		}	
		CCCalendar objs2[] = new CCCalendar[k];        
		System.arraycopy( objs1,0,objs2,0,k );
		return objs2; 
	}

	public CCCalendar[ ] getCalendars() {
		CCObject objs[] = getCalendarsList().getObjectArray();
		CCCalendar objs1[] = new CCCalendar[ objs.length ];
		System.arraycopy( objs, 0, objs1, 0, objs1.length );
		return objs1;
	}


	/**
	 * Same pattern as getActionsList: without the calendars right a new empty list replaces the
	 * stored one.
	 */
	public CCOrderedList getCalendarsList() {
		CCOrderedList list = null;
		if ( isAllowedToView( "calendar" )) {
			list = (CCOrderedList)orderedLists.get("calendar");
		}
		if ( list == null ) {
			list = new CCOrderedList("calendar");
			orderedLists.put("calendar", list);
		}
		if (quickLogon)
		  loadObjects("calendar", list);
		return list;
	}
	
	public RuleMatchKeyInfo getRuleMatchKeyInfo() {
		try {
			return ccAgent.getRuleMatchKeyInfo();
		} catch (CCException ex) {
			throw new RuntimeException(ex);
		}
	}

    public CCOrderedList getFireOnceMessagesList() {
        return null;
    }

    public CCOrderedList getJeopardyMessagesList() {
        return null;
    }

    public CCOrderedList getWorkflowSlcGroupsList() {
        CCOrderedList list = (CCOrderedList) orderedLists.get("workflowSlcGroup");
        assert(list != null);
        if (quickLogon) {
            CCUser u = getUser();
            String[] dvgs = u.getRole().getDataVisibilityGroupIds();
            loadObjects("workflowSlcGroup", list, dvgs);
        }
        return list;
    }

    public CCWorkflowSlcGroup getCCWorkflowSlcGroup(String id) {
        CCOrderedList list = getWorkflowSlcGroupsList();
        return (CCWorkflowSlcGroup)list.get(id);
    }

    /**
     * @param workflowSlcGroupId id of the workflow SLC group
     * @return the group with that id, or null
     */
    public CCWorkflowSlcGroup getWorkflowSlcGroup(String workflowSlcGroupId) {
        assert(workflowSlcGroupId != null);
        return (CCWorkflowSlcGroup) getWorkflowSlcGroupsList().get(workflowSlcGroupId);
    }
    public int getManagedNodeLimit() throws CCException {
        return managedNodeLimit;
    }
    public int refreshManagedNodeLimit() throws CCException {
        return managedNodeLimit = ccAgent.getManagedNodeLimit();
    }
    public int getConfigurationNodeLimit() throws CCException {
        return configurationNodeLimit;
    }
    public int refreshConfigurationNodeLimit() throws CCException {
        return configurationNodeLimit = ccAgent.getConfigurationNodeLimit();
    }

    public CCService getLicenseService() throws CCException {
        return ccAgent.getLicenseService();
    }
    
    /**
     * Returns the number of license versions the Control Center keeps.
     * 
     * @return the number of versions to keep
     */
    public int getVersionsOfLicensesToKeep() throws CCException {
        return ccAgent.getVersionsOfLicensesToKeep();
    }

    public License putLicense(String id, ServerLicense license) throws CCException {
        License lic = ccAgent.putLicense(id, license);
        return lic;
    }

    /**
     * One id per list entry in list order, so an id with several stored versions appears several
     * times.
     */
    public String[] getLicenseList() throws CCException {
        int i = 0;
        CCOrderedList list = getServerLicenseList();
        String[] licenses = new String[list.getList().size()];
        for (Iterator iter = list.getList().iterator(); iter.hasNext();) {
            CCObject item = (CCObject) iter.next();
            licenses[i ++] = item.getAttribute("id");
        }
        return licenses;
    }

    /**
     * Returns the versions of license information stored in the Control Center.
     * 
     * @param licenseId id of the license to be obtained
     * @return versions of the license
     */
    public CCServerLicense[] getLicenses(String licenseId) throws CCException {
        // Null entries are skipped, and matching is on the id attribute.
        List retList = new ArrayList();
        CCOrderedList olist = getServerLicenseList();
        List list = olist.getList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            CCServerLicense item = (CCServerLicense) iter.next();
            //TODO investigate why item may be null in some cases
            if (item != null && item.getAttribute("id").equals(licenseId)) {
                retList.add(item);
            }
        }
        return (CCServerLicense[])retList.toArray(new CCServerLicense[0]);
    }

    /**
     * Returns a single version of a license from the Control Center repository.
     * 
     * @param licenseId id of the license to be obtained
     * @param date the time/date the license was created, i.e. for which version should be returned
     * @return the license version, or null
     * @throws CCException
     */
    public CCServerLicense getLicense(String licenseId, String date) throws CCException {
        // Keys join the id and date with a hyphen, so id L1 and date D give L1-D.
        return (CCServerLicense)getServerLicenseList().get(licenseId+"-"+date);
    }

    /**
     * Returns the number of different license versions stored in the repo for a 
     * license defined by the id param.
     * 
     * @param licenseId id of the license to be located
     * @return the number of stored versions of the license
     */
    public int getLicensesVersions(String licenseId) throws CCException {
        return ccAgent.getLicensesVersions(licenseId);
    }

    public CCOrderedListUniqueMap getServerLicenseList() {
        CCOrderedListUniqueMap list = (CCOrderedListUniqueMap) orderedLists.get("serverLicense");
        return list;
    }

    public CCOrderedList getCCNodeList() {
        CCOrderedList list = (CCOrderedList) orderedLists.get("service");
        return list;
    }

    
    /**
     * With initCCNodeList true, an empty service list is filled from the proxy's children; a
     * non-empty one is kept as is.
     */
    public CCOrderedList getCCNodeList(boolean initCCNodeList) {
        this.initCCNodeList = initCCNodeList;
        CCOrderedList list = (CCOrderedList) orderedLists.get("service");
        if (initCCNodeList){
        	if (list.getChildren().size() == 0){
        		list.replaceList(this.getChildren());
            }
        }
        return list;
    }

    public void initatePush() throws CCException {
        ccAgent.initatePush();
    }

    public void cancelPush() throws CCException {
        ccAgent.cancelPush();
    }

    public void removeLicense(String id, String version) throws CCException {
        ccAgent.removeLicense(id, version);
    }

    public String[] getServersWithLicenseReference(String id) throws CCException {
        return ccAgent.getServersWithLicenseReference(id);
    }

    /**
     * Built once from the agent's properties as CCObjects with id and description; later calls
     * return the cached list even if the agent's values change.
     */
    public List getSubstitutionVariables() throws CCException {
        if (substitutionVariables == null) {
            substitutionVariables = new ArrayList();
            Properties props = ccAgent.getSubstitutionVariables();
            for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
                Object key = iter.next();
                Object value = props.get(key);
                Map map = new HashMap();
                map.put("id", key);
                map.put("description", value);
                CCObject obj = new CCObject(null, map);
                substitutionVariables.add(obj);
            }
        }
        return substitutionVariables;
    }

    public List getCorrelatorVariables() throws CCException {
        if (correlatorVariables == null) {
            correlatorVariables = new ArrayList();
            Properties props = ccAgent.getCorrelatorVariables();
            for (Iterator iter = props.keySet().iterator(); iter.hasNext();) {
                Object key = iter.next();
                Object value = props.get(key);
                Map map = new HashMap();
                map.put("id", key);
                map.put("description", value);
                CCObject obj = new CCObject(null, map);
                correlatorVariables.add(obj);
            }
        }
        return correlatorVariables;
    }

    public void sendEmail(String smtp, String smtpPort, String user, String password, String to, String from, String subject, String message) throws CCException {
        ccAgent.sendEmail(smtp, smtpPort, user, password, to, from, subject, message);
    }

    
    public void testLicenseEmailParameters(String host, String port, String user, String password, String protocol, String message) throws CCException {
        
        ccAgent.testLicenseEmailParameters(host, port, user, password, protocol, message);
        
    }

    /**
     * Detaches every node's listeners, loads license, high water mark and status for each node and
     * starts status threads for some types, then restores the listeners and fires changed once per
     * node. Listeners thus see one change per node after all its updates.
     */
    public void getNodeData() {
        try {
            Map m = new HashMap();
            List children = getChildren();
            int s = children.size();
            for(int i=0;i<s;i++) {
                Object o = children.get(i);
                if (o instanceof CCNode) {
                    CCNode n = (CCNode)o;
                    List l = n.getListeners();
                    m.put(n.getId(), new ArrayList(l));
                    n.removeAllListeners();
                }
            }
            CCNode[] nodes = getNodes();
            for (int i=0; i < nodes.length; i++) {
                try {
                    Map map = ccAgent.getServerLicenseAndProcessHighWaterMark(nodes[i].getKey());
                    if (map != null) {
                        nodes[i].setLicense((com.obbenor.scc.common.ServerLicense)map.get("license"));
                        nodes[i].setWatermark((HighWaterMark)map.get("procHighWaterMark"));
                        nodes[i].setupLicenseMatch();
                        ccAgent.setNodeStatus(nodes[i]);

                        // GIS nodes get a status thread and a cluster thread; MQMFT, SSP and CE
                        // nodes get a status thread. Each cast requires getServerHealth to return
                        // the class matching the type.
                        if (nodes[i].getType().equals("GIS")){
                            ((CCGISServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
                            ((CCGISServerHealth)nodes[i].getServerHealth()).launchClusterNodesThread(nodes[i]);
                                
                        } else if (nodes[i].getType().equals("MQMFT")){
                            ((CCMQMFTAgentServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
                                
                        } else if (nodes[i].getType().equals("SSP")){
                            ((CCSSPEngineServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
                                
                        } else if (nodes[i].getType().equals("CE")){
                            ((CCCEServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
                        }    
                    }
                } catch (Exception e) {
                    String msg = e.getMessage();
                    // Failures whose message contains CCNS052E are not logged; the loop goes on
                    // with the next node.
                    if(msg != null && !msg.contains("CCNS052E")) {
                        logger.warn("Problem performing getNodeData() - "+e.getMessage());
                    }
                }
            }
            // Listeners are restored by node id for the children seen before the updates.
            for(int i=0;i<s;i++) {
                Object o = children.get(i);
                if (o instanceof CCNode) {
                    CCNode n = (CCNode)o;
                    Object ol = m.get(n.getId());
                    if (ol instanceof List) {
                        List l = (List)ol;
                        int z = l.size();
                        for(int j=0;j<z;j++) {
                            n.addListener((CCListener)l.get(j));
                        }
                        n.changed();
                    }
                }
            }
        }
        catch(Exception e){
            logger.error(e);
        }
    }
    
    
    public void loadAllNodeProperties() {
        CCNode[] nodes = getNodes();
        for (int i=0; i < nodes.length; i++) {
            loadNodeProperties(nodes[i]);
        }
    }
    
    /**
     * Reads properties, status, license and high water mark in one MBean call, with the node's
     * listeners detached meanwhile and restored in the finally block. A null answer means the
     * service has not started, and the method returns early. Only a complete read ends with
     * setInit(true).
     */
    public void loadNodeProperties(CCNode node) {
    	logger.debug("ControlCenterProxy.loadNodeProperties() for "+(node==null?null:node.getId()));
        try {
            Map m = new HashMap();
        	List l = node.getListeners();
            m.put(node.getId(), new ArrayList(l));
        	node.removeAllListeners();
        	try{
                IControlCenterAgent agent = getAgent();
                Object objectName = agent.getNodeServiceObjectName(node.getKey());
                if (objectName!=null) {
                	ObjectName nodeObjectName = (ObjectName)objectName;
                    Map map = (Map) agent.invokeMBeanMethod(agent.getNodeServiceObjectName(node.getKey()), "getPropertiesNodeStatusLicenseAndProcessHighWaterMark", new Object[0]);
                    if (map==null) {
                    	// if we get here, then map is null, and if we don't return, we'll NPE
                    	logger.debug("ControlCenterProxy.loadNodeProperties() for "+node.getId()+" returning because we think it isn't started yet, no map returned for getPropertiesNodestatusLicenseAndProcessHighWaterMark");
                    	return;
                    }
                	logger.debug("ControlCenterProxy.loadNodeProperties() for "+node.getId()+" got map returned for getPropertiesNodestatusLicenseAndProcessHighWaterMark");
                    Object nodeProps = map.get("properties");
                    Object remoteStatus = map.get("nodeStatus");
                    HashMap attribs = XMLProcessor.process(nodeProps.toString());
                    String prefix = XMLProcessor.getPrefix(attribs);
                    HashMap data = XMLProcessor.removePrefix(prefix, attribs);
                    node.setAttributes(data);
                    
                    // Status defaults to Stopped when the agent's value is not a NodeStatus;
                    // NEVER_CONTACTED marks the node as not contacted.
                    String status = "Stopped";
                    if (remoteStatus instanceof NodeStatus) {
                        status = (String) nodeStatusLookup.get(remoteStatus);
                        assert(status != null):"The server sent us an unrecogonized node status!!!";
                        node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
                    }
                    node.setStatus(status);
                    node.setLicense((com.obbenor.scc.common.ServerLicense)map.get("license"));
                    node.setWatermark((HighWaterMark)map.get("procHighWaterMark"));
                    node.setupLicenseMatch();
                    
                    ccAgent.getNodeMessages(node,map);
                    ccAgent.getNodeConfig(node,map);
                    
                    Document configuration = XMLUtil.getDocument(nodeProps.toString());
                    CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
                    
                    if (node.getType().equals("GIS")){
                        // GIS nodes rebuild their monitored process data list from the
                        // processDataInfo elements, each keyed by bpName.
                        NodeList processDataInfoNodes = xpathHelper.getNodeList("/service/processDataInfoList/processDataInfo", configuration);
                        if (processDataInfoNodes != null ) {
                            CCOrderedList bpOrderedList = node.getProcessDataInfo();
                            ArrayList newList = new ArrayList();
                            try {
                                for (int i =0; i < processDataInfoNodes.getLength(); i++){
                                    Node processDataInfo = processDataInfoNodes.item(i);
                                    CachedXPathHelper helper = new CachedXPathHelper(processDataInfo);
                                    String bpName = helper.getStringVal("bpName");
                                    String dataPath = helper.getStringVal("dataPath");
                                    Map vals = new HashMap();
                                    vals.put("id",bpName);
                                    vals.put("bpName",bpName);
                                    vals.put("monitored","true");
                                    vals.put("dataPath",dataPath);
                                    CCObject bpObj = new CCObject(null, vals);
                                    bpObj.setPrefix("processDataInfo");
                                    newList.add(bpObj);
                                }
                                bpOrderedList.replaceList(newList);
                            }
                            catch(Exception e) {
                                logger.error("Exception4 performing ControlCenterProxy.loadNodeProperties()",e);
                            }
                        }
                        ((CCGISServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                        ((CCGISServerHealth)node.getServerHealth()).launchClusterNodesThread(node);
                        
                        
                        
                    } 
                    // CD nodes add their file agents to the node tree.
                    if (node.getType().equals("CD")){
                    	Collection<FileAgentNode> fileAgentNodes = getFileAgentNodes(node.getId());
                    	((CCFileAgentServerHealth)node.getFileAgentServerHealth()).addFileAgentNodestotheNodeTree(node, fileAgentNodes);
                    } 
                    
                    	
                        
                    // Queue limits from monitoredQueueList replace the node's list, each queue
                    // keyed by name. The CE, MQMFT and SSP branches below run only when this XPath
                    // returns no node list.
                    NodeList processQueueLimits = xpathHelper.getNodeList("/service/monitoredQueueList/queue", configuration);
                    if ( processQueueLimits != null ) {
                        CCOrderedList pqOrderedList = node.getProcessQueueLimits();
                            
                        ArrayList newList = new ArrayList();
                        try {
                            for (int i =0; i < processQueueLimits.getLength(); i++){
                                Node processQueueLimit = processQueueLimits.item(i);
                                CachedXPathHelper helper = new CachedXPathHelper(processQueueLimit);
                                String queue = helper.getStringVal("name");
                                String limit = helper.getStringVal("limit");
                                String mon = helper.getStringVal("monitor");
                                Map vals = new HashMap();
                                vals.put("id",queue);
                                vals.put("name",queue);
                                vals.put("monitor",mon);
                                vals.put("limit",limit);
                                CCObject bqObj = new CCObject(null, vals);
                                bqObj.setPrefix("queue");
                                newList.add(bqObj);
                            }
                            pqOrderedList.replaceList(newList);
                            node.setProcessQueueLimits(pqOrderedList);
                        }
                        catch(Exception e) {
                            logger.error("Exception3 performing ControlCenterProxy.loadNodeProperties()",e);
                        }
                    } else if (node.getType().equals("CE")){
                        ((CCCEServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                            
                    } else if (node.getType().equals("MQMFT")){
                        ((CCMQMFTAgentServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                            
                    } else if (node.getType().equals("SSP")){
                        ((CCSSPEngineServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                            
                    }
                    map = null;
                    // Reached only when the whole read succeeded; every early exit leaves the init
                    // flag as it was.
                    node.setInit(true);
                }
        	} catch (Exception e) {
        		// A failure whose message lacks CCNS052E is logged as a warning; one whose message
        		// contains it, or has no message, is logged as an error.
        		String msg = e.getMessage();
        		if(msg != null && !msg.contains("CCNS052E")) {
        			logger.warn("Command performing loadNodeProperties() failed for "+node.getId()+" because it's active EP appears to be inactive");
                } else {
                    logger.error("Exception1 performing ControlCenterProxy.loadNodeProperties()",e);
                }
            } finally {
                // Listeners detached at the start are restored on every path.
                Object ol = m.get(node.getId());
                if (ol instanceof List) {
                    List list = (List)ol;
                    int z = list.size();
                    for (int j=0; j < z; j ++) {
                        node.addListener((CCListener)list.get(j));
                    }
                }
            }
        }
        catch(Exception e) {
            logger.error("Exception2 performing ControlCenterProxy.loadNodeProperties()",e);
        } finally {
        	logger.debug("ControlCenterProxy.loadNodeProperties() done for node "+(node==null?null:node.getId() + "  " + "node.getStatus()="+ node.getStatus()));
        }
    }
    
    /**
     * System-type OSA nodes are skipped. A new key is added, joined to its typed group and
     * broadcast as CHILD_ADDED; a known key has its existing node reinitialised from the new
     * attributes.
     */
    public void addInitialNode(CCNode node) {
       assert(node != null);
       if (node.isOsaNode() && CCNode.SYSTEM_TYPES.contains(node.getTypeNumber())) {
            String msg = "ControlCenterProxy.addInitialNode() aborting.  node: " + node.getNodeName() + "  type: " + node.getType() + "  typeName: " + node.getTypeName()+ "  typeNumber:" + node.getTypeNumber();
            logger.info(msg);
            return;
       }
       
       if (getNodeByKey(node.getKey()) == null) {
           this.addChild(node);
           CCGroup typedGroup = getTypedGroup(node.getType());
           if (null != typedGroup && null != node) {
               typedGroup.addNode(node);
           }
           this.broadcast(new CCEvent(this, CCEvent.CHILD_ADDED, node));
       } else {
           CCNode existingNode = getNodeByKey(node.getKey());
           // The existing node becomes uninitialised when the incoming one is, so it is queued for
           // loading again.
           existingNode.reinit((HashMap) node.getAttributes());
           if (!node.isInit()) {
               existingNode.setInit(false);
           }
       }
    }
    /**
     * With node listeners detached, resizes and reloads the active and handled alert lists from
     * the agent as systemUser. It then opens the 60 second duplicate window and reattaches the
     * listeners.
     */
    public void getWebClientActiveAlertData() {
        try {
            IControlCenterAgent agent = getAgent();
            Map m = new HashMap();
            List children = getChildren();
            int s = children.size();
            for(int i=0;i<s;i++) {
                Object o = children.get(i);
                if (o instanceof CCNode) {
                    CCNode n = (CCNode)o;
                    List l = n.getListeners();
                    m.put(n.getId(), new ArrayList(l));
                    n.removeAllListeners();
                }
            }
            CCOrderedListWithLimit alertsList = getAlertsList();
            int maxOpenAlerts = agent.getMaxOpenAlerts();
            alertsList.setMaxListSize(maxOpenAlerts);
            alertsList.replaceList(agent.getAlertsList(maxOpenAlerts, false, "systemUser"));
            CCOrderedListWithLimit handledAlertsList = getHandledAlertsList();
            int maxDeletedAlerts = agent.getMaxDeletedAlerts();
            handledAlertsList.setMaxListSize(maxDeletedAlerts);
            handledAlertsList.replaceList(agent.getAlertsList(maxDeletedAlerts, true, "systemUser"));
            // start the duplicate alert check window
            startDupesCheck = System.currentTimeMillis();
            checkDupesAlerts = true;
            for(int i=0;i<s;i++) {
                Object o = children.get(i);
                if (o instanceof CCNode) {
                    CCNode n = (CCNode)o;
                    Object ol = m.get(n.getId());
                    if (ol instanceof List) {
                        List l = (List)ol;
                        int z = l.size();
                        for(int j=0;j<z;j++) {
                            n.addListener((CCListener)l.get(j));
                        }
                        // changed fires on a node only when the active alert list is non-empty.
                        if (alertsList.getChildren().size() > 0) {
                            n.changed();
                        }
                    }
                }
            }
        }
        catch(Exception e){
            logger.error(e);
        }
    }

    /**
     * Sets the maximum number of alerts allowed on the system.
     *
     * @param count the new maximum number of alerts to be stored as open alerts in the UI for viewing
     * @throws CCException if the agent call fails
     */
    public void setMaxAlerts(int count) throws CCException {
        ccAgent.setMaxAlerts(count);
    }


	public boolean isInitCCNodeList() {
		return initCCNodeList;
	}
	
	public void setInitCCNodeList(boolean initCCNodeList) {
		this.initCCNodeList = initCCNodeList;
	}

    public void setSimultaneousTasks(int simTasks) throws CCException {
        ccAgent.setSimultaneousTasks(simTasks);
    }

    
    public int getSimultaneousTasks() throws CCException {
        return ccAgent.getSimultaneousTasks();
    }

    
    public void setCertificateExpiry(int expiry) throws CCException {
        ccAgent.setCertificateExpiry(expiry);
    }

    
    public int getCertificateExpiry() throws CCException {
        return ccAgent.getCertificateExpiry();
    }

    
    public int getVersionCount() throws CCException {
        return ccAgent.getVersionCount();
    }

    
    /**
     * @return whether the agent skips populating the stats table
     */
    public boolean getDontPopulateStatsTable() throws CCException {
        return ccAgent.getDontPopulateStatsTable();
    }

	public int getMinVersionAge() throws CCException {
	    return ccAgent.getMinVersionAge();
	}

	public String getSynchObjectTime() throws CCException {
	    return ccAgent.getSynchObjectTime();
	}

	public ArrayList getAlertComments(long id, String dvg) throws CCException {
	    return ccAgent.getAlertComments(id, dvg);
	}
	public void addAlertComment(long id, String comment, String dvg) throws CCException {
	    ccAgent.addAlertComment(id, comment, dvg);
	}
	public void addAlertComment(long id, String comment, String userIdEntered, String dvg) throws CCException {
	    ccAgent.addAlertComment(id, comment, userIdEntered, dvg);
	}

	public String getSccAgentName() throws CCException {
	    return ccAgent.getSccAgentName();
	}

    public String getCcName() {
        return ccName;
    }

    public Map getAdapterStatus(CCNode node) throws CCException {
        return ccAgent.getAdapterStatus(node);
    }
    
    public Map getAdapterStatus(CCNode node, String protocol) throws CCException {
        return ccAgent.getAdapterStatus(node, protocol);
    }

    public Map getAdapterStatusWithExclusion(CCNode node) throws CCException {
        return ccAgent.getAdapterStatusWithExclusion(node);
    }

	public Map getGisConf() {
	    if (quickLogon && gisConf.size() == 0) {
	        // With quickLogon, an empty map triggers a blocking load of protocolList before the
	        // field is returned.
	        loadObjects("protocolList", null);
	    }
	    return gisConf;
	}

    public Map getPerimeterServiceStatus(CCNode node) throws CCException {
        return ccAgent.getPerimeterServiceStatus(node);
    }

    public Map getSSPAdapterStatusWithExclusion(CCNode node) throws CCException {
        return ccAgent.getSSPAdapterStatusWithExclusion(node);
    }

    public Map<String,String> getListNodeStatusMap(CCNode node) throws CCException {
        return ccAgent.getListNodeStatusMap(node);
    }

    public Map<String,String> getListMQMFTAgentsStatusMap(CCNode node) throws CCException {
        return ccAgent.getListMQMFTAgentsStatusMap(node);
    }

    public Map<String,String> getListSSPEnginesStatusMap(CCNode node) throws CCException {
        return ccAgent.getListSSPEnginesStatusMap(node);
    }

    public Map<String, Map<String, String>> getSSPEngineStatuses(String node) throws CCException {
        return ccAgent.getSSPEngineStatuses(node);
    }

    public Map<String, Map<String, String>> getSSPAdapterStatuses(CCNode node) throws CCException {
        return ccAgent.getSSPAdapterStatuses(node);
    }
    
    public HashMap getEventNameLookup() {
        return this.eventNameLookup;
    }

    public Map getDaemonStatus(CCNode node) throws CCException {
        return ccAgent.getDaemonStatus(node);
    }

    public boolean isEngineInitialized() throws CCException {
        return ccAgent.isEngineInitialized();
    }

    public boolean isStagingDbEnabled() throws CCException  {
        return ccAgent.isStagingDbEnabled();
    }

    public boolean isProductionPurgeJobRunning() throws CCException {
        return ccAgent.isProductionPurgeJobRunning();
    }

    public boolean isProductionPartitioned() throws CCException {
        return ccAgent.isProductionPartitioned();
    }

    public boolean isStagingPurgeJobRunning() throws CCException {
        return ccAgent.isStagingPurgeJobRunning();
        }

    public Map getAlertSevCountMap() {
        return this.alertSevCountMap;
    }

    /**
     * Fetches up to 1000 alerts straight from the agent, with the same false flag used for the
     * active list, without touching the cached list.
     */
    public List getAlertsList2() throws CCException {
        return ccAgent.getAlertsList(1000,false);
    }

    public Date getLastPollDateTime(String nodeName) throws CCException {
        return ccAgent.getLastPollDateTime(nodeName);
        }

    public Date getSavedDateTime(String settingName) throws CCException {
        return ccAgent.getDateTimeInLastRecordRetrieved(settingName);
    }

    public void validateLicenseKey(String key) throws CCException {
        ccAgent.validateLicenseKey(key);
    }

    public Map getPurgeStatisticsMap(boolean type) throws CCException {
        return ccAgent.getPurgeStatisticsMap(type);
    }

    public Map getDatabaseStatistics(boolean prodStats) throws CCException {
        return ccAgent.getDatabaseStatistics(prodStats);
    }

    public CCOrderedList getJobResults(CCJob job) throws CCException {
        CCOrderedList ds = job.getJobOperations();
        java.util.List results = ccAgent.getJobResults(job.getJob().getJobID());
        ds.replaceList(results);
        return ds;
    }

    public CCOrderedList searchConfigObjects(ConfigObjectSearchParms parms) throws CCException {
        java.util.List results = ccAgent.searchConfigObjects(parms);
        CCOrderedList ds = new CCOrderedList("searchResults");
        ds.replaceList(results);
        return ds;
    }

    public boolean isDBCaseSensitive() {
        return ccAgent.isDBCaseSensitive();
    }

    public boolean isFilesBasedLicense() {
        try {
            return ccAgent.isFilesBasedLicense();
        } catch (CCException ce) {
            return false;
        }
    }

    public List getAuditLog(List searchParms, int rowLimit) throws CCException {
        java.util.List results = ccAgent.getAuditLog(searchParms, rowLimit);
        return results;
    }

    /**
     * Reads dbType from the JDBC service on first use when logon did not set it. A CCException is
     * logged and returns an empty string without caching it.
     */
    public String getDbType() {
        if ((dbType == null) || (dbType.length() == 0)) {
        try {
            CCService cc = getJDBCService();
            if (cc!=null) {
                HashMap attrs = (HashMap) ((HashMap) cc.getAttributes()).clone();
                dbType = (String) attrs.get("dbType");
                }
            }
            catch (CCException e) {
                logger.error(e);
                return "";
            }
        }
        return dbType;
    }
    public static boolean isBrowserAgent() {
        return browserAgent;
    }

    public void setCcName(String name) {
        ccName = name;
    }

    public void setLicensedRole(CCRole role) {
        licensedRole = role;
    }

    public static void setMetadataFieldMap(CCMetadataFieldMap map) {
        metadataFieldMap = map;
    }

    public static void setServerMetadataFieldMap(CCServerMetadataFieldMap map) {
        serverMetadataFieldMap = map;
    }

    public void setGisConf(Map map) {
        gisConf = map;
    }

    public Properties getFtpFieldsProps() {
        return ftpFieldsProps;
    }

    public void setFtpFieldsProps(Properties ftpfieldsProps) {
        ftpFieldsProps = ftpfieldsProps;
    }

    /**
     * Loads the exception message bundle for the default locale on first use and keeps it.
     */
    public PropertyResourceBundle getMessageLookUp() {
        if(null == messageLookUp) {
             messageLookUp = (PropertyResourceBundle)
                    ResourceBundle.getBundle("com.obbenor.scc.common.i18n.ExceptionMessages");
        }
        return messageLookUp;
    }

    /**
     * Returns the FileAgent plugin service
     *
     * @return CCService object for the FileAgent plugin
     * @throws CCException for any errors that occur
     */
    public CCService getFileAgentService() throws CCException {
        return ccAgent.getFileAgentService();
    }

    /**
     * Returns the SNMP listener address from FileAgent plugin
     *
     * @return Listener Address string
     * @throws CCException for any errors that occur
     */
    public String getFileAgentSnmpListenerAddress() throws CCException {
        return ccAgent.getFileAgentSnmpListenerAddress();
    }

    /**
     * Returns the SNMP listener port number from FileAgent plugin
     *
     * @return Listener port number
     * @throws CCException for any errors that occur
     */
    public Integer getFileAgentSnmpListenerPort() throws CCException {
        return ccAgent.getFileAgentSnmpListenerPort();
    }

    /**
     * Returns the warning time for no process submitted
     *
     * @return warning time value
     * @throws CCException for any errors that occur
     */
    public Integer getFileAgentNoProcSubmittedWarningTime() throws CCException {
        return ccAgent.getFileAgentNoProcSubmittedWarningTime();
    }

    /**
     * Returns status message coming from the FA plugin service
     *
     * @return Status messages string
     * @throws CCException for any errors that occur
     */
    public String getFileAgentServiceStatusMessage() throws CCException {
        return ccAgent.getFileAgentServiceStatusMessage();
    }

    /**
     * Sets the SNMP listener address into FileAgent plugin
     *
     * @param snmpListenerAddr Listener address
     * @throws CCException for any errors that occur
     */
    public void setFileAgentSnmpListenerAddress(String snmpListenerAddr) throws CCException {
        ccAgent.setFileAgentSnmpListenerAddress(snmpListenerAddr);
    }

    /**
     * Sets the SNMP listener port number into FileAgent plugin
     *
     * @param snmpListenerPort Listener port number
     * @throws CCException for any errors that occur
     */
    public void setFileAgentSnmpListenerPort(Integer snmpListenerPort) throws CCException {
        ccAgent.setFileAgentSnmpListenerPort(snmpListenerPort);
    }

    /**
     * Sets the warning time for no process submitted
     *
     * @param warningTime warning time
     * @throws CCException for any errors that occur
     */
    public void setFileAgentNoProcSubmittedWarningTime(Integer warningTime) throws CCException {
        ccAgent.setFileAgentNoProcSubmittedWarningTime(warningTime);
    }

    /**
     * Returns a collection of FileAgent registered on the node specified
     *
     * @param nodeId node id
     * @return Collection of FileAgentNode objects
     * @throws CCException for any errors that occur
     */
    @SuppressWarnings("unchecked")
    public Collection<FileAgentNode> getFileAgentNodes(String nodeId) throws CCException {
        return (Collection) ccAgent.getFileAgentNodes(nodeId);
    }

    /**
     * Returns the FileAgent registered on the node specified
     *
     * @param nodeId        node id
     * @param fileAgentName file agent name
     * @return FileAgentNode object
     * @throws CCException for any errors that occur
     */
    public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName) throws CCException {
        return ccAgent.getFileAgentNode(nodeId, fileAgentName);
    }

    public List executeNodeCommand(CCNode node, String command) throws CCException {
        return ccAgent.executeNodeCommand(node, command);
    }

    public boolean hasActiveAlerts(String nodeName) throws CCException {
        return ccAgent.hasActiveAlerts(nodeName);
    }

    public boolean checkLoginSessionValid(String userId, String sessionId) throws CCException {
        return ccAgent.checkLoginSessionValid(userId, sessionId);
    }
}
