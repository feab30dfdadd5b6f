/*
 * Acts as the client-side root of the object graph: a singleton that owns one IControlCenterAgent,
 * the logged-on user and a static map of cached ordered lists keyed by prefix, and keeps them in
 * step with the engine. Logon (logon, logon1 or constructGUIModel) picks the agent through
 * getAgent, authenticates, and then fills the node children, typed groups and each list from agent
 * calls, writing progress keys into logonStatusMessage as it goes. Incoming data enters through
 * notifyAgent under getLock, is normalized by translateValues and routed to notifyAgentEvent for
 * events and alerts, notifyAgentNode for node registrations or notifyAgentData for every other
 * list. Most accessors return the shared list and, in quick-logon mode, fill it on first use
 * through loadObjects. Because ccAgent is static and many methods read it directly, getAgent must
 * have run before them, which each logon path does.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.SlcEventComparator;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.EOFException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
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
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import java.util.Locale;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.obbenor.scc.common.SCCNotification;
import java.util.Enumeration;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.license.ServerLicense;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import java.util.Arrays;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import java.util.Collection;
import java.util.ResourceBundle;
import javax.management.ObjectName;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ControlCenterProxy is a special CCObject which represents the entire Control Center client.
 * It manages the agent connection, logon, and creation of all local ControlCenter CCObject services and collections.
 */
/**
 * Client side proxy for Control Center. This class represents Control Center
 * and functions as the root node of the object graph.
 */
public class ControlCenterProxy extends CCObject
{

	/**
	 * Attached by the constructor to the shared "event" list. It handles type-3 events whose
	 * source is an ordered list and whose child is a CCAlert.
	 */
	// marks alerts removed from an ordered list as deleted and handled
	public class AlertDeleteListener implements CCListener {

        @Override
        public void eventNotify(
        	CCEvent event)
        {
            // Both casts run before the type check, so an event whose source or child is not a
            // CCObject raises ClassCastException; that, like any other failure in this method, is
            // caught and logged below and never reaches the list that broadcast the event.
            try {
                CCObject source = (CCObject)event.getSource();
                CCObject child = (CCObject)event.getChild();
                // Type 3 is the code this class's removeChild broadcasts after a child is removed,
                // so only removal notifications pass; additions and other changes return at once.
                if (event.getType() != 3) {
                    return;
                }
				if (source == null || child == null) {
                    return;
                }

				if (source instanceof CCOrderedList
					&& child instanceof CCAlert) {
					// Only an alert leaving an ordered list is handled; removals of other object
					// kinds, or notifications from sources that are not lists, are ignored.
					CCAlert alert = (CCAlert)child;
					boolean addAlert = false;
					// The deleted flag is written before setHandled and cleanUp run, so both
					// already see the alert marked as deleted; cleanUp is passed false through
					// addAlert.
					alert.getAttributes().put("_alertDeleted", "Y");
					alert.setHandled(true);
					alert.cleanUp(addAlert);
				}
            } catch (Exception ex) {
                logger.error("AlertDeleteListener: ", ex);
            }
        }
	}

	
	/**
	 * Set to true only by getAgent when the BrowserAgent system property selects the browser
	 * agent; nothing in this class sets it back to false.
	 */
	static boolean webMode = false;
    private static final Logger  logger      = Logger.Factory.getLogger(ControlCenterProxy.class);
	// Logger used to track events received by CCP
    private static final Logger  eventLogger = Logger.Factory.getLogger("EventProcessing");
    /**
     * Singleton held by getInstance and replaced by getNewInstance; setState and
     * getNodeServiceData reach the instance through getInstance rather than through this.
     */
    private static ControlCenterProxy ccProxy = null;
	// Agent




    private static IControlCenterAgent ccAgent = null;
	
  /**
   * Ordered lists of cached engine objects, keyed by prefix.
   */


	/** Map of ordered lists */
	protected static HashMap<String,CCOrderedList> orderedLists = new HashMap<String,CCOrderedList>();
    /**
     * Cache for getSubstitutionVariables, filled on its first call. It is static and nothing in
     * this class resets it, so it outlives getNewInstance and setState and a later instance
     * returns the list fetched earlier.
     */
    protected static List substitutionVariables = null;
	// general control center data
    protected String ccName = "";
    /**
     * Database type read from the JDBC service's dbType attribute at the end of logon; getDbType
     * asks for it again while it is null or empty.
     */
    protected String dbType = "" ;
    static {
        // Built once when the class loads and shared by every instance. setState later swaps in a
        // new map with fresh lists, so any code that kept a reference to a list taken from this
        // map keeps the old object.
        orderedLists.put("action", new CCOrderedList("action"));
        // Active alerts are capped at 1000 entries and kept sorted by their dateTime attribute.
        // getAlertData and getWebClientActiveAlertData later reset the cap to the maximum the
        // agent reports, and notifyAgentEventSingle compares the list size against that cap.
        CCOrderedList alertList = new CCOrderedListWithLimit("event", 1000);
        alertList.setComparator(CCObject.getDate2Comparator("dateTime"));
        orderedLists.put("event", alertList);
        orderedLists.put("process", new CCOrderedListWithLimit("process", 1000));
        orderedLists.put("handledevent", new CCOrderedListWithLimit("handledevent", 1000));
        orderedLists.put("group", new CCOrderedList("group"));
        orderedLists.put("report", new CCOrderedList("report"));
        orderedLists.put("role", new CCOrderedList("role"));
        orderedLists.put("rule", new CCOrderedList("rule"));
        orderedLists.put("dataVisibilityGroup", new CCOrderedList("dataVisibilityGroup"));
        orderedLists.put("sla", new CCOrderedList("sla"));
        orderedLists.put("slaCalendar", new CCOrderedList("slaCalendar"));
        orderedLists.put("slaGroup", new CCOrderedList("slaGroup"));
        orderedLists.put("messageList", new CCOrderedList("messageList"));
        CCOrderedList slaWildCardList = new CCOrderedList("slaWCGroup") ;
        // Wildcard groups are ordered by priority instead of the list's default order; the
        // workflow SLC group list below is set up the same way.
        slaWildCardList.setComparator(CCObject.compareByPriority) ;
        orderedLists.put("slaWCGroup",slaWildCardList) ;
        orderedLists.put("trapEntry", new CCOrderedList("trapEntry"));
        orderedLists.put("user", new CCOrderedList("user"));
        CCOrderedList slaSchedules = new CCOrderedList("slaSchedule");
        orderedLists.put("slaSchedule", slaSchedules);
        // One list object is stored under three prefixes, so data that notifyAgentData receives
        // for slaSchedule, calendarSchedule or durationSchedule all lands in the same list, and
        // getSlaSchedulesList returns all three kinds together.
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

        CCOrderedList slaWFList = new CCOrderedList("workflowSlcGroup") ;
        slaWFList.setComparator(CCObject.compareByPriority);
        orderedLists.put("workflowSlcGroup",slaWFList);

        // Server licenses use a unique-map list; getLicense looks entries up by license id and
        // date joined with a hyphen.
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
    };

    /**
     * Monitor returned by getLock. createNode, addNode, both notifyAgent overloads and the queue
     * step in getValidNodesForConfigType synchronize on it, while removeChild and
     * populateManagementObjects are synchronized on the proxy itself, which is a different
     * monitor.
     */
    private Object lock = new Object();

    /**
     * Maps the two-letter start of a snapshot key to an orderedLists prefix. setState uses it when
     * a data map's keys share no common prefix; a key beginning "RU" is routed to the "rule" list
     * and one beginning "AL" to "event".
     */
    protected static HashMap prefixLookup = new HashMap();
    static {
        prefixLookup.put("AC","action");
        prefixLookup.put("AL","event");
        prefixLookup.put("GR","group");
        prefixLookup.put("RE","report");
        prefixLookup.put("RO","role");
        prefixLookup.put("RU","rule");
        prefixLookup.put("SL","sla");
        prefixLookup.put("SC","slaCalendar");
        prefixLookup.put("SG","slaGroup");
        prefixLookup.put("SS","slaSchedule");
        prefixLookup.put("WC","slaWCGroup");
        prefixLookup.put("TR","trapEntry");
        prefixLookup.put("US","user");
        prefixLookup.put("EX","explorer");
        prefixLookup.put("DI","discovered");
        prefixLookup.put("RS","ruleSchedule");
        prefixLookup.put("ML","messageList");
        prefixLookup.put("FM","fireOnceMessage");
        prefixLookup.put("JM","jeopardyMessage");
        prefixLookup.put("WF","workflowSlcGroup");
        prefixLookup.put("SE","serverLicense");
        prefixLookup.put("ND","service");
        prefixLookup.put("DV","dataVisibilityGroup");
        prefixLookup.put("MR", "metadataRule");
        prefixLookup.put("MA", "metadataAction");
        prefixLookup.put("CA", "completedActivities");
    }
    
	// logged in user
    private static CCUser ccUser = null;
    /**
     * Role reported by agent.getLicensedRole during logon; this class only stores and returns it.
     */
    protected CCRole licensedRole = null;

	// logon parameters
    private String host = null;
    /**
     * host, port, password and mode are captured by logon and logon1 so that logon(userId,
     * reconnect) can repeat a logon without being given them again.
     */
    private String port = null;
    private String password = null;
    private int mode;
	// logon status message
    private String[] logonStatusMessage = { "msg.logon.empty", "" };
    /**
     * Resource key for the logon dialog title; this class only stores and returns it.
     */
    private String logonStatusTitle = "msg.logon.empty";

    private CCService jdbc = null;
    private CCService jdbcStaging = null;
    private CCService scheduler = null;
    private CCService email = null;
    private CCService seas = null;
    private String snmp = null;
    private CCService ruleConf = null;
    private CCService httpConf = null;
  
	// the node types for this Control Center
  protected String[] nodeTypes = new String[0];

    /**
     * Filled by each logon path from an 18-entry table in which the array index, as a string, is
     * the key: "0" maps to an empty name, "4" to "processEnded" and "6" to "SLC". translateValues
     * and notifyAgentEventSingle read it to name incoming events.
     */
    protected HashMap eventNameLookup = new HashMap(); // Event name by event type.
    /**
     * Maps the numeric service-type strings used by the agent to short type codes; getNodeType
     * returns its input unchanged when there is no entry.
     */
    protected static HashMap nodeTypeLookup = new HashMap();
    
    /**
     * Turns a remote NodeStatus into the label loadNodeProperties stores on a node: READY and UP
     * both read Running, DOWN and NEVER_CONTACTED both read Stopped.
     */
    protected static HashMap nodeStatusLookup = new HashMap();
    /**
     * Display names for short type codes, read through getLongTypeName, which falls back to the
     * code itself.
     */
    private static HashMap longNames = new HashMap();
    static {
        nodeTypeLookup.put("0", "CC");
        nodeTypeLookup.put("1", "CD");
        nodeTypeLookup.put("2", "CE");
        nodeTypeLookup.put("3", "GIS");
        nodeTypeLookup.put("3", "SI");
        nodeTypeLookup.put("4", "FTP");

        nodeStatusLookup.put(NodeStatus.READY, "Running");
        nodeStatusLookup.put(NodeStatus.UP, "Running");
        nodeStatusLookup.put(NodeStatus.SHUNNED, "Shunned");
        nodeStatusLookup.put(NodeStatus.DOWN, "Stopped");
        nodeStatusLookup.put(NodeStatus.NEVER_CONTACTED, "Stopped");
        nodeStatusLookup.put(NodeStatus.PAUSED, "Paused");

        longNames.put("CC", "Control Center");
        longNames.put("CD", "Connect:Direct");
        longNames.put("CE", "Connect:Enterprise");
        longNames.put("GIS", "Sterling B2B Integrator");
        longNames.put("SI", "Sterling B2B Integrator");
        longNames.put("FTP", "File Transfer Protocol");
        longNames.put("CDP", "Connect:Direct Process");
        longNames.put("CEP", "Connect:Enterprise Process");
        longNames.put("SIP", "STERLING B2B Integrator Process");
    }
	
    /**
     * Event name to handler, built once when the class loads. notifyAgentEventSingle picks the
     * handler by the name taken from eventNameLookup, and setGroupChangeListener reaches the
     * serverCommand handler through this map.
     */
    private static HashMap eventHandlers = loadEventHandlers();
	// each manageable group type is a group here..
    protected CCOrderedList typedGroups = new CCOrderedList("TG"); // All typed groups.
    protected String[] grps = new String[] {};
    protected String[][] nodeKeys = new String[][] {};
    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    
    // Last alert 0 per SLA instance id and dvg.
    protected Map alert0Map = new BoundedMap(50);
	protected Map<String, Integer> alertSevCountMap = new HashMap<String, Integer>();
    


	/**
	 * Switched on by getAlertData and getWebClientActiveAlertData right after alerts are read from
	 * the database. While on, notifyAgentEventSingle ignores incoming alerts already present in
	 * the active list; the first alert seen more than a minute after startDupesCheck switches it
	 * off.
	 */
	boolean checkDupesAlerts = false;
	/**
	 * Time in milliseconds at which the duplicate check window opened.
	 */
	long startDupesCheck;
	/**
	 * Ranks two SLC alert attribute maps; compareSLCAlerts inverts its sign before any caller uses
	 * it.
	 */
	SlcEventComparator slcEventComparator = new SlcEventComparator();
    public Map searchCriteria = new HashMap();
    /**
     * Cache filled by getFilterLabelMapByType, keyed by listing type, each value mapping filter
     * tag names to display labels.
     */
    public Map filterLabelMap = new HashMap();
	/** Map from object id to graph cell */
    protected Map ccGraphCellMap = new HashMap();
    private Map searchMap = new HashMap();
	// User defined MetadataFields
    private static CCMetadataFieldMap metadataFieldMap = null;
	// User defined Server MetadataFields
    private static CCServerMetadataFieldMap serverMetadataFieldMap = null;  
    /**
     * FTP field properties fetched from the agent during logon1 and stored as returned.
     */
    private Properties ftpFieldsProps;
	/** Map from node id to CCNode */
    private Map serversMap = new HashMap();
    /**
     * Flag recorded by getCCNodeList(boolean) and setInitCCNodeList and read back through
     * isInitCCNodeList.
     */
    private boolean initCCNodeList;
	// Event Recorder
    private static String recordFilename = null;
    /**
     * Created by logon1 when the Record system property is present. notifyAgent and the static
     * record method pass each processed data map to it, and logoff and logoffWithUser save it to
     * recordFilename.
     */
    private static EventRecorder recorder = null;
    /**
     * Loaded by getAgent from the file named by the Play system property; stays null when that
     * property is absent or the file cannot be read.
     */
    private static EventRecorder player = null;
	
	// gis conf information from engine
    private Map gisConf =  new HashMap();
    public static final String NEWLINE = System.getProperty("line.separator");



    
    /**
     * When true, logon goes through CCLogonManager and most list accessors fill their list on
     * first use through loadObjects instead of at logon time.
     */
    public static boolean quickLogon = false;
    static {
        // Read once when the class loads; only the exact lowercase value "true" switches quick
        // logon on, so "TRUE" leaves it off.
        String quickLogon = System.getProperty("quickLogon");
        if (quickLogon != null && quickLogon.equals("true")) {
            ControlCenterProxy.quickLogon = true;
        }
    }
    public static  EventRecorder getPlayer() { return player; }
    /**
     * Example: "1" becomes "CD" and "4" becomes "FTP", while an unmapped value such as "9" comes
     * back as "9". The assert only fires when assertions are enabled.
     */
    public static String getNodeType( String nodeType )
    {
        assert( nodeType != null );
        String newNodeType = (String)nodeTypeLookup.get( nodeType );
        return newNodeType != null ? newNodeType : nodeType;
    }
    /**
     * Example: "CD" gives its entry in longNames, while an unknown code such as "XYZ" is returned
     * as is.
     */
    public static String getLongTypeName( String shortType )
    {
        assert( shortType != null );
        String longTypeName = (String)longNames.get( shortType );
        if ( longTypeName == null )
            longTypeName = shortType;
        return longTypeName;
    }
    /**
     * Called by the logon paths and refreshServerGroups with preChange before and postChange after
     * the group list is refreshed; setGroupChangeListener also hands it to the serverCommand
     * handler.
     */
    GroupChangeListener groupChangeListener;
    private static boolean browserAgent;
    /**
     * Node ids waiting for initialization. getValidNodesForConfigType adds each node not yet
     * initialized; the ServerInfoTask bound to this queue is created there on first use outside
     * browser mode.
     */
    BroadcastWorkQueue queue = new BroadcastWorkQueue();
    ServerInfoTask task;
    /**
     * Cached license limits. refreshManagedNodeLimit and refreshConfigurationNodeLimit load them
     * from the agent at the end of logon; the plain getters return the cached value, which is zero
     * before any refresh.
     */
    private int managedNodeLimit;
    private int configurationNodeLimit;
    /**
     * Exception message bundle, loaded on the first call to getMessageLookUp.
     */
    private PropertyResourceBundle messageLookUp;

    /**
     * Guards the single AlertDeleteListener on the "event" list made by the static initializer, so
     * repeated construction through getNewInstance adds no second listener to that list.
     */
    private static boolean alertDeleteListenerAdded = false;

    /**
     * Only the first construction adds an AlertDeleteListener to the shared static "event" list.
     * Later instances reuse that listener.
     */
    private ControlCenterProxy()
    {
        // No parent, type code "CC" and id "01"; the proxy is the root of the object graph.
        super(null, "CC", "01");
        // setState builds a fresh event list and attaches its own listener, because this flag only
        // covers the list made by the static initializer.
        CCOrderedList alertList = (CCOrderedList)orderedLists.get("event") ;
        if (!alertDeleteListenerAdded) {
            alertList.addListener(new AlertDeleteListener()) ;
            alertDeleteListenerAdded = true;
        }
    }
    public static synchronized ControlCenterProxy getInstance() {
        // Synchronized on the class, so concurrent first calls still create only one instance.
        if (ccProxy == null) {
            ccProxy = new ControlCenterProxy();
        }

        return ccProxy;
    }

    // Create a new instance and reset the agent
    public static synchronized ControlCenterProxy getNewInstance() {
        // The static lists, the user and the metadata maps are not reset, so the new instance sees
        // whatever data the previous one loaded; clearing ccAgent makes the next getAgent call
        // create a new agent.
        ccProxy = new ControlCenterProxy();
        ccAgent = null;
        return ccProxy;
    }
    /**
     * Not synchronized. The choice is made once and cached: a loaded Play recording forces the
     * test agent, then UseTestAgent selects the test agent, then BrowserAgent selects the browser
     * agent, and otherwise a ControlCenterAgent is created.
     */
    public static IControlCenterAgent getAgent() {
        if ( ccAgent != null )
            return ccAgent;
            
        String playFilename = System.getProperty( "Play" );
        try
        {
            if ( playFilename != null )
            {
                // An empty Play value uses the default file record.test.
                if ( playFilename.equals("") ) playFilename = "record.test";
                player = new EventRecorder();
                player.load(playFilename);
                // Setting UseTestAgent makes the check below choose the test agent whenever a
                // recording was loaded.
                System.setProperty("UseTestAgent", "true");
            }
        } 
        catch (EOFException eofex)
        {
            // End of file while loading leaves no player and logs nothing; any other load failure
            // is logged as a warning and also leaves no player.
            player = null;
        }
        catch (Exception ex)
        {
            logger.warn("Could not play file data. filename='" +  playFilename + "'", ex);
            player = null;
        }
        
        String useTestAgent = System.getProperty( "UseTestAgent" );
        String browserAgent = System.getProperty( "BrowserAgent" );

        if ( useTestAgent == null ) useTestAgent = "false";
        if ( browserAgent == null ) browserAgent = "false";
        // Values are trimmed and compared without case, so " True " counts; the test agent wins
        // when both properties are true.
        if ( useTestAgent.trim().equalsIgnoreCase("true") )
        {
            ccAgent = new ControlCenterTestAgent();
        }
        else if ( browserAgent.trim().equalsIgnoreCase("true") )
        {
            ccAgent = new ControlCenterBrowserAgent();
            // The static flag read by isBrowserAgent and webMode are both set only on this path.
            ControlCenterProxy.browserAgent  = true;
            webMode = true;
        }
        else
        {
            ccAgent = new ControlCenterAgent();
        }

        return ccAgent;
    }
	
	/**
	 * create a new node.
	 * 
	 * @param node
	 * @throws CCException
	 */
    public void createNode(String node) throws CCException {
        // Serialized with addNode and notifyAgent through the shared lock; ccAgent must already
        // exist.
        synchronized (getLock()) {
            ccAgent.createNode(node);
        }
    }
	/**
	 * update a node.
	 * 
	 * @param xml
	 * @throws CCException
	 */
    public String updateNode(String xml) throws CCException {
        // Unlike createNode this call does not take the lock; the agent's reply string is returned
        // as is.
        String node = ccAgent.updateNode(xml);
        return node;
    }
	
	/**
	 * Logs on again with the stored password, host, port and mode.
	 * @param userId
	 * @param reconnect flag to indicate if this is a re-connect
	 * @return the logged on user, or null if the user is unknown
	 * @throws CCException
	 */
	public CCUser logon(String userId, boolean reconnect) throws CCException {
		// Only users already in the cached user list can log on again; an unknown id returns null
		// without contacting the agent. The password, host, port and mode stored by the previous
		// logon are reused.
		CCUser user = getUser(userId);

		if (user == null) {
			return null;
		}

		return logon(userId, password, host, port, mode, reconnect);
	}
  
  /**
   * Builds the full client model after an agent logon with null credentials and the stored mode.
   * Unlike logon1 it loads every list without permission checks, loads groups with no role filter
   * and rules and SLC groups only for the global visibility group, starts event processing, loads
   * node data and active alerts, and reads discovery data whenever the agent reports a Boolean
   * status.
   */
  public void constructGUIModel()
    throws CCException
  {
    host = host;
    port = port;
    mode = mode;
    password = password;
    
    // Same table as in logon and logon1: the array index is the eventType number, so an event with
    // eventType "3" is named "processStarted".
    String[] eventTypes = { "", "processStepStart", "processStepEnd", "processStarted", 
        "processEnded", "serverStatus", "SLC", "serverShutdownStarted", "serverShutdown", 
        "processStatus", "serverLicense", "serverError", "serverCommand", "connectionStarted",
        "connectionShutdownStarted", "ccStatus", "processQueue", "processInterrupted" };
    for (int i = 0; i < eventTypes.length; i++) {
      eventNameLookup.put(String.valueOf(i), eventTypes[i]);
    }
    
    logonStatusMessage[0] = "msg.logon.engineconnect";
    IControlCenterAgent agent = getAgent();
    
    try {
      // Credentials are passed as null here, so the agent itself decides which user this is.
      ccUser = agent.logon(null, null, null, null, mode);
      // The extended authentication check runs after logon and before the version check; its
      // failure is thrown as CCLogonException and handled by the catch below.
      if (!agent.isExtendedAuthAllowed()) { throw new CCLogonException("extended authentication check failed"); }
      logonStatusMessage[0] = "msg.logon.version";
      
      // Only a ControlCenterAgent is version checked; on failure a dialog is shown and the JVM
      // exits with status -1, so no exception reaches the caller.
      if ((!agent.versionCheck()) && (agent instanceof ControlCenterAgent) && 
          ((agent instanceof ControlCenterAgent)))
      {
        CCJOptionPane.showMessageDialog(null, rf.getMessageString("msg.versioncheck"), 
          rf.getString("error.title"), 0);
        System.exit(-1);
      }
    }
    catch (CCLogonException ex)
    {
      // Only logon and communication failures reset the status key; any other CCException from the
      // agent propagates with the key left at its current step.
      logonStatusMessage[0] = "msg.logon.empty";
      logger.error("Proxy: Logon Exception");
      throw ex;
    } catch (CCCommunicationException ex) {
      logonStatusMessage[0] = "msg.logon.empty";
      logger.error("Proxy: Logon Exception");
      throw ex;
    }
    
    try
    {
      // A failure here is ignored and ccName keeps its previous value, empty before the first
      // logon.
      ccName = getSccAgentName();
    }
    catch (Exception ignore) {}
    HashMap timeZones = agent.getCCTimeZonesMap();
    // Time zones are installed only when the agent returns a non-empty map; otherwise the previous
    // setting stays.
    if ((timeZones != null) && (timeZones.size() > 0)) { CCTimeZones.setTimeZones(timeZones);
    }
    this.nodeTypes = agent.getNodeTypes(); // get this earlier so that other loads can use it
    // add groups for each node type prior to getting nodelist
    for (int i = 1; i < this.nodeTypes.length; i++) {
      String nodeType = this.nodeTypes[i];
      CCGroup typedGroup = (CCGroup)typedGroups.get(nodeType);
      if (typedGroup == null) {
        typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
        typedGroups.add(typedGroup);
      }
    }
    CCLogonManager.getLogonManager().loadNodeNames(this, this.nodeTypes);
    
    // Nodes are added first so that getNodeData, which walks the children, has nodes to refresh.
    getNodeServiceData(false);
    getNodeData();
    CCLogonManager.getLogonManager().serverInfoRetreivalTask();
    
    
    getAgent().startAllEventProcessing();
    metadataFieldMap = agent.getMetadataFieldMap();
    if (metadataFieldMap == null) {
      // Four generic user data titles are used when the agent has no metadata field map; the
      // server map below falls back to ten generic titles the same way.
      metadataFieldMap = buildDefaultMetadataFieldMap();
    }
    
    serverMetadataFieldMap = agent.getServerMetadataFieldMap();
    if (serverMetadataFieldMap == null) {
      serverMetadataFieldMap = buildDefaultServerMetadataFieldMap();
    }
    
    if (groupChangeListener != null) {
      groupChangeListener.preChange();
    }
    logonStatusMessage[0] = "msg.logon.gettingusergroups";
    CCOrderedList groupList = getGroupsList();
    // null asks for groups without a role filter, whereas refreshServerGroups passes the user's
    // role id.
    groupList.replaceList(agent.getGroupList(null));
    if (groupChangeListener != null) {
      groupChangeListener.postChange();
    }

    
    logger.info("ControlCenterProxy: Getting Roles");
    logonStatusMessage[0] = "msg.logon.gettinguserrole";
    logger.info("ControlCenterProxy: Getting License Role");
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
    // Only the global visibility group's rules are loaded here; logon1 also appends the rules of
    // each of the user's data visibility groups.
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
    
    logonStatusMessage[0] = "msg.logon.gettingworkflowslcgroupslist";
    try
    {
      CCOrderedList workflowSlcGroupsList = getWorkflowSlcGroupsList();
      workflowSlcGroupsList.replaceList(agent.getWorkflowSlcGroupsList(SlcConstants.GLOBAL_VISIBILITY_GROUP));
    }
    catch (Throwable ex1)
    {
      ex1.printStackTrace();
      logger.error(ex1);
      throw new CCException(ex1.getMessage());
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
    
    // Loads active and handled alerts as "systemUser" and opens the one-minute duplicate check
    // window.
    getWebClientActiveAlertData();
    

    Object o = getAgent().isDiscoveryInProgress();
    // Discovery lists are loaded only when the agent answers with a Boolean, and counts are
    // recorded only when both are Integer values. logon1 does the same but only for admin users.
    if ((o instanceof Boolean)) {
      CCDiscoveryStatus.getInstance().setAttribute("disc_running", o.toString());
      if (((Boolean)o).booleanValue()) {
        Object noToExplore = getAgent().getNumberOfNodesToExplore();
        Object noExplored = getAgent().getNumberOfNodesExplored();
        if (((noToExplore instanceof Integer)) && ((noExplored instanceof Integer))) {
          CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", noToExplore.toString());
          CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", noExplored.toString());
        }
      }
      logonStatusMessage[0] = "msg.logon.gettingdiscoverydata";
      CCOrderedList expList = getExplorerNodeList();
      // The agent's lists are cast to ArrayList, so the agent must return that class here.
      expList.replaceList((ArrayList)ccAgent.getExplorerList());
      CCOrderedList discList = getDiscoveredNodeList();
      discList.replaceList((ArrayList)ccAgent.getDiscoveredList(false));
      CCOrderedList myList = getMyNodeList();
      myList.replaceList((ArrayList)ccAgent.getDiscoveredList(true));
      Object last = getAgent().getLastDiscoveryAttempt();
      if (last != null) {
        CCDiscoveryStatus.getInstance().setAttribute("disc_last_att", DateTimePreference.formatDatePreference((Date)last));
      }
    }
    CCOrderedList configQueuedJobsList = getConfigQueuedJobsList();
    configQueuedJobsList.replaceList((ArrayList)ccAgent.getQueuedJobs());
    CCOrderedList configCompJobsList = getConfigCompJobsList();
    configCompJobsList.replaceList((ArrayList)ccAgent.getCompletedJobs());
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
    
    // Caches the license limits; getValidNodesForConfigType later reads the cached configuration
    // limit instead of asking the agent.
    refreshManagedNodeLimit();
    refreshConfigurationNodeLimit();
    
    // Hands the browser URL reported by the agent to CDBrowserHelper.
    CDBrowserHelper.setURI(getAgent().getCDBrowserUrl());
    
    // update all searchlists
    CCOrderedListManager.getInstance().updateAllSearchLists();
    CCService jdbcService = getJDBCService();
    if (jdbcService != null)
    {
      
      // The attribute map is cast to HashMap and cloned before dbType is read, so the service's
      // own map is only read, never kept.
      Map jdbcAttrs = (HashMap)((HashMap)jdbcService.getAttributes()).clone();
      dbType = ((String)jdbcAttrs.get("dbType"));
    }
    
  }
  
  /**
   * Checks a web user against the cached user list in this order: an unknown user fails; an
   * externally authenticated user is checked only through getSeasService; a user with no stored
   * password passes only by the host and IP checks; any other user must supply the stored password
   * exactly. Every failure throws a plain Exception.
   */
  public CCUser authenticateWebUser(String userid, String password, String ip) throws Exception
  {
    CCUser user = this.getUser(userid);
    if (user == null)
    { 
        throw new Exception(rf.getMessageString("msg.unableToLoginException"));
    }
    String userDefHost = user.getAttribute("clientHostName");
    String userDefIP = user.getAttribute("clientIpAddress");
    
    //check if the user is externally authenticated
    boolean isPamUser = Boolean.parseBoolean(user.getAttribute("externalAuth"));
    if (isPamUser)
    {
      // No host or IP checks are made for external users; the service's answer alone decides.
      boolean isGood = SCCAgentContext.getSeasService().isValid(userid, password);
      if (isGood)
      {
        return user;
      }
      throw new Exception(rf.getMessageString("msg.unableToLoginException"));
    }
    
    // Check if password exists
    if (user.getAttribute("password") == null || user.getAttribute("password").trim().length() == 0)
    {
      boolean ok = false;
      
      //if user supplied Host check that the client address is one of the addresses of that host
      if (( userDefHost != null) && (userDefHost.length() > 0)){
        try{
          //check hostName
          InetAddress[] userDefInetAddrs = InetAddress.getAllByName(userDefHost);
          InetAddress connection = InetAddress.getByName(ip);                
          for (int i = 0; i < userDefInetAddrs.length && !ok; i++) {
            ok = userDefInetAddrs[i].equals(connection);
          }
        }
        catch(UnknownHostException hex)
        {
          logger.debug("Host name check has failed");
          throw new Exception(hex.getMessage());
        }
        
        if (ok == false)
        { 
          throw new Exception("User Host Name check failed");
        }
      }
      if (( userDefIP != null) && (userDefIP.length() > 0)){        
        try
        {
          InetAddress userdb = InetAddress.getByName(userDefIP);
          InetAddress connection = InetAddress.getByName(ip);                
          // Compares the textual forms of both resolved addresses. When both a host and an IP are
          // configured, a failed host check has already thrown, so this result decides and both
          // must pass.
          ok = connection.getHostAddress().compareTo(userdb.getHostAddress()) == 0;
        }
        catch(UnknownHostException hex)
        {
          logger.debug("Host name ip check has failed");
          throw new Exception(hex.getMessage());         
        }
        if (ok == false)
        {             
          throw new Exception("User IP Check failed");
        }
      }

      if (ok)
      {
        
        return user;
      }
      else
      {
        throw new Exception("Invalid User");
      }
       
    }
    
    // Case-sensitive comparison of the stored password attribute with the supplied one.
    if (user.getAttribute("password").equals(password))
    {
      return user;
    }
    throw new Exception(rf.getMessageString("msg.unableToLoginException"));
  }
  
  /**
   * Stores the logon parameters, rebuilds the event name table, then lets CCLogonManager perform
   * the logon in quick-logon mode or runs logon1 otherwise; either way the static ccUser set by
   * that path is returned.
   */
  public CCUser logon(String userid, String password, String host, String port, int mode, boolean reconnect) throws CCException
  {
    assert ((userid != null) && (password != null));
    this.host = host;
    this.port = port;
    this.mode = mode;
    this.password = password;
    
    String[] eventTypes = { "", "processStepStart", "processStepEnd", "processStarted", 
        "processEnded", "serverStatus", "SLC", "serverShutdownStarted", "serverShutdown", 
        "processStatus", "serverLicense", "serverError", "serverCommand", "connectionStarted",
        "connectionShutdownStarted", "ccStatus", "processQueue", "processInterrupted" };
    for (int i = 0; i < eventTypes.length; i++) {
      eventNameLookup.put(String.valueOf(i), eventTypes[i]);
    }
    
    
    if (quickLogon)
    {
      quickLogon = true;
      CCLogonManager lm = CCLogonManager.getLogonManager();
      // The manager receives this proxy so it can call back into it during the logon.
      lm.logon(userid, password, host, port, mode, reconnect, this);
    }
    else
    {
      logon1(userid, password, host, port, mode, reconnect);
    }
    return ccUser;
  }

	/**
	 * Full logon. After agent authentication it loads node types, typed groups and, when the
	 * engine is initialized, nodes and groups; then roles and users, swaps ccUser for the matching
	 * user list entry, and loads each remaining list, many only when the user canView that area.
	 * Progress keys go to logonStatusMessage[0] and are reset to empty at the end.
	 */
	public CCUser logon1(String userid, String password, String host,
			String port, int mode, boolean reconnect) throws CCException {
		assert (userid != null && password != null);
		this.host = host;
		this.port = port;
		this.mode = mode;
		this.password = password;
		logger.debug("ControlCenterProxy: Logging on. userid='" + userid + "'");

		String[] evtNames = new String[] { "", "processStepStart",
				"processStepEnd", "processStarted", "processEnded",
				"serverStatus", "SLC", "serverShutdownStarted",
				"serverShutdown", "processStatus", "serverLicense",
				"serverError", "serverCommand", "connectionStarted",
				"connectionShutdownStarted", "ccStatus", "processQueue",
				"processInterrupted" };
		for (int i = 0; i < evtNames.length; i++) {
			eventNameLookup.put(String.valueOf(i), evtNames[i]);
		}

		// Message is set to: Connecting to Engine
		logonStatusMessage[0] = "msg.logon.engineconnect";

		IControlCenterAgent agent = getAgent();

		try {
			// ccUser holds the agent's user object only until it is swapped for the entry from the
			// user list later in this method.
			ccUser = agent.logon(userid, password, host, port, mode);

			if (!agent.isExtendedAuthAllowed()) {
				throw new CCLogonException("extended authentication check failed");
			}

			// Message is set to : Verifying Version
			logonStatusMessage[0] = "msg.logon.version";

		} catch (CCLogonException ex) {
			// Message returns to : Blank
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception");
			throw ex;
		} catch (CCCommunicationException ex) {
			// Message returns to : Blank
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception");
			throw ex;
		} catch (CCException e) {
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception" + e.getMessage());
			throw e;
		}// -end- try/catch block --

		// get Control Center Name
		try {
			ccName = getSccAgentName();
		} catch (Exception e) {
		}
		
		HashMap timeZones = agent.getCCTimeZonesMap();
		if (timeZones != null && timeZones.size() > 0) {
			CCTimeZones.setTimeZones(timeZones);
		}

		// get the node types from the agent
		nodeTypes = agent.getNodeTypes();
		// The role name is attached to the user before the node and group loads below, which pass
		// ccUser.getRoleId() to the agent.
		String roleName = agent.getUserRoleName(userid);

		ccUser.setAttribute("roleId", roleName);
		for (int i = 1; i < nodeTypes.length; i++) {
			String nodeType = nodeTypes[i];
			CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
			if (typedGroup == null) {
				typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
				typedGroups.add(typedGroup);
			}
		}

		// When the engine is not yet initialized, nodes and server groups are skipped and
		// GUIConnectionUtils records that the logon happened before initialization.
		if (isEngineInitialized()) {
			getNodeServiceData(reconnect);
		} else {
			GUIConnectionUtils.setEngineInitedAtLogonTime(false);
		}

		metadataFieldMap = agent.getMetadataFieldMap();
		if (metadataFieldMap == null) {
			metadataFieldMap = buildDefaultMetadataFieldMap();
		}

		serverMetadataFieldMap = agent.getServerMetadataFieldMap();
		if (serverMetadataFieldMap == null) {
			serverMetadataFieldMap = buildDefaultServerMetadataFieldMap();
		}

		// FTP field properties are stored as returned, even when null.
		Properties properties = agent.getFTPFieldsProperties();
		setFtpFieldsProps(properties);

		// notify the group change listener around the group refresh
		if (groupChangeListener != null) {
			groupChangeListener.preChange();
		}

		// Message is set to : Getting Group Objects
		logonStatusMessage[0] = "msg.logon.gettingusergroups";
		if (isEngineInitialized()) {
			refreshServerGroups();
		}

		if (groupChangeListener != null) {
			groupChangeListener.postChange();
		}

		logger.info("ControlCenterProxy: Getting Roles");
		// Message is set to : Getting User Roles
		logonStatusMessage[0] = "msg.logon.gettinguserrole";
		agent.getUserRole(userid);

		logger.info("ControlCenterProxy: Getting License Role");
		licensedRole = agent.getLicensedRole();

		logger.info("ControlCenterProxy: Getting Roles");
		// Message is set to : Getting Roles
		logonStatusMessage[0] = "msg.logon.gettingroles";
		CCOrderedList roleList = getRolesList();
		roleList.replaceList(agent.getRoleList());

		logger.info("ControlCenterProxy: Getting Users");
		// Message is set to : Getting User List
		logonStatusMessage[0] = "msg.logon.gettinguserlist";
		CCOrderedList userList = getUsers();
		userList.replaceList(agent.getUserList());
		
		// The id is lower-cased for the fallback search. The exact lookup runs first; if the list
		// keys the user as "Admin" and logon returned "admin", the loop matches them ignoring case
		// and the labelled break leaves the block at the first match.
		String ui = ccUser.getId().toLowerCase();
		ccUser = (CCUser) userList.get(ccUser.getId());
		// fall back to a case-insensitive lookup of the user id
		l1: if (ccUser == null) {
			List<CCUser> l = userList.getList();
			for (CCUser ccu : l) {
				String ccue = ccu.getId().toLowerCase();
				if(ui.equalsIgnoreCase(ccue)) {
					ccUser = ccu;
					break l1;
				}
			}
		}
		
		// Actions and metadata actions share the "actions" permission. The data visibility group
		// list below is loaded for every user.
		if (ccUser.canView("actions")) {
			// Message is set to : Getting Actions List
			logonStatusMessage[0] = "msg.logon.gettingactionslist";
			CCOrderedList actionList = getActionsList();
			actionList.replaceList(agent.getActionsList());

			// Message is set to : Getting Metadata Actions List
			logonStatusMessage[0] = "msg.logon.gettingmetadataactionslist";
			CCOrderedList metadataActionList = getMetadataActionsList();
			metadataActionList.replaceList(agent.getMetadataActionsList());
		}

		// Message is set to : Getting Data Visibility Group List
		logonStatusMessage[0] = "msg.logon.gettingdvglist";
		CCOrderedList dvgList = getDvgsList();
		dvgList.replaceList(agent.getDataVisibilityGroupsList());

		if (ccUser.canView("rules")) {
			// Message is set to : Getting Rule Schedules List
			logonStatusMessage[0] = "msg.logon.gettingrulescheduleslist";
			CCOrderedList ruleScheduleList = getRuleSchedulesList();
			ruleScheduleList.replaceList(agent.getRuleSchedulesList());

			// Message is set to : Getting Rule List
			logonStatusMessage[0] = "msg.logon.gettingruleslist";
			CCOrderedList rulesList = getRulesList();
			// The list returned for the global group is extended in place with each DVG's rules.
			// For a user with DVGs D1 and D2 this makes three agent calls and one combined list;
			// no de-duplication happens before replaceList.
			java.util.ArrayList combinedList = agent
					.getRulesList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			java.lang.String[] dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					String dvg = dvgs[i];
					ArrayList dl = agent.getRulesList(dvg);
					combinedList.addAll(dl);
				}
			}
			rulesList.replaceList(combinedList);

			// Message is set to : Getting Metadata Rules List
			logonStatusMessage[0] = "msg.logon.gettingmetadataruleslist";
			CCOrderedList metaDataRrulesList = getMetadataRulesList();
			metaDataRrulesList.replaceList(agent.getMetadataRulesList());
		}

		if (ccUser.canView("emailLists")) {
			// Message is set to : Getting Email Lists
			logonStatusMessage[0] = "msg.logon.gettingemaillist";
			CCOrderedList emailList = getEmailList();
			emailList.replaceList(agent.getEmailList());
		}

		// The "slcs" permission covers schedules, standard, wildcard and workflow SLC groups,
		// message lists and the fire-once and jeopardy message lists; the three group lists are
		// each built from the global group plus every DVG of the user, as for rules.
		if (ccUser.canView("slcs")) {
			logger.info("ControlCenterProxy: Getting SLC Schedules");
			// Message is set to : Getting SLC Schedules List
			logonStatusMessage[0] = "msg.logon.gettingslcscheduleslist";
			CCOrderedList slaScheduleList = getSlaSchedulesList();
			slaScheduleList.replaceList(agent.getSlaSchedules());

			logger.info("ControlCenterProxy: Getting SLC Groups");
			// Message is set to : Getting SLC Groups List
			logonStatusMessage[0] = "msg.logon.gettingslcgroupslist";
			CCOrderedList slaGroupList = getSlaGroupsList();
			ArrayList combinedList = agent
					.getSlaGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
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
			// Message is set to : Getting SLC WildCardGroups List
			logonStatusMessage[0] = "msg.logon.gettingslcwcgroupslist";
			CCOrderedList slaWildCardGroupList = getSlaWildCardGroups();

			combinedList = agent
					.getSlaWildCardGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					ArrayList dl = agent.getSlaWildCardGroups(dvgs[i]);
					combinedList.addAll(dl);
				}
			}
			slaWildCardGroupList.replaceList(combinedList);

			// Message is set to : Getting Message lists List
			logonStatusMessage[0] = "msg.logon.gettingmessagelistslist";
			CCOrderedList messageListsList = getMessageListsList();
			messageListsList.replaceList(agent.getMessageListsList());

			// Fire Once Message List
			CCOrderedList fireOnceMessageList = getFireOnceMessageList();
			fireOnceMessageList.replaceList(agent.getFireOnceMessageList());

			// Jeopardy Message List
			CCOrderedList jeopardyMessageList = getJeopardyMessageList();
			jeopardyMessageList.replaceList(agent.getJeopardyMessageList());

			// Message is set to : Getting Workflow SLC Groups List
			logonStatusMessage[0] = "msg.logon.gettingworkflowslcgroupslist";
			// Any Throwable while loading workflow groups is printed, logged and rethrown as a
			// CCException carrying only its message, which ends the logon at this step.
			try {
				CCOrderedList workflowSlcGroupsList = getWorkflowSlcGroupsList();
				combinedList = agent
						.getWorkflowSlcGroupsList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
				dvgs = ccUser.getDataVisibilityGroupIds();
				if (dvgs != null) {
					for (int i = 0; i < dvgs.length; i++) {
						ArrayList dl = agent.getWorkflowSlcGroupsList(dvgs[i]);
						combinedList.addAll(dl);
					}
				}
				workflowSlcGroupsList.replaceList(combinedList);

			} catch (Throwable ex1) {
				ex1.printStackTrace();
				logger.error(ex1);
				throw new CCException(ex1.getMessage());
			}

		}

		// Message is set to : Getting Report lists List
		logonStatusMessage[0] = "msg.logon.gettingreportlist";
		if (ccUser.canView("reports")) {
			CCOrderedList reportsList = getReportsList();
			reportsList.replaceList(agent.getReports());
		}

		// Message is set to : Getting Report Schedules List
		logonStatusMessage[0] = "msg.logon.gettingreportscheduleslist";
		CCOrderedList reportsSchedulesList = getReportSchedulesList();
		reportsSchedulesList.replaceList(agent.getReportSchedulesList());

		// Message is set to : Getting Scheduled Reports List
		logonStatusMessage[0] = "msg.logon.gettingscheduledreportslist";
		CCOrderedList scheduledReportsList = getScheduledReportList();
		scheduledReportsList.replaceList(agent.getScheduledReportsList());

		// Message is set to : Getting Calendars List
		logonStatusMessage[0] = "msg.logon.gettingcalendarslist";
		if (ccUser.canView("calendars")) {
			CCOrderedList calendarsList = getCalendarsList();
			calendarsList.replaceList(agent.getCalendarsList());
		}

		logger.debug("ControlCenterProxy: Logon successful. userid='" + userid
				+ "'");

		logger.debug("Add UI as listener to Engine");

		// Setting the Record system property turns on recording of processed data, and an empty
		// value uses record.test. The file is written only by logoff and logoffWithUser.
		recordFilename = System.getProperty("Record");
		if (recordFilename != null) {
			if (recordFilename.equals(""))
				recordFilename = "record.test";

			System.out
					.println("=========================================================");
			System.out.println("  GUI Recording to File '" + recordFilename
					+ "'");
			System.out
					.println("=========================================================");
			recorder = new EventRecorder();
		}

		// Discovery status and the discovery lists are loaded only for admin users.
		if (ccUser.isUserAdmin()) {
			// current discovery status
			 Object o = getAgent().isDiscoveryInProgress();
			if ((o instanceof java.lang.Boolean)==true){
				CCDiscoveryStatus.getInstance().setAttribute("disc_running", o.toString());
				// The comparison unboxes the Boolean, so it is true only when discovery is
				// running.
				if ((java.lang.Boolean)o == true){
					Object noToExplore = getAgent().getNumberOfNodesToExplore();
					Object noExplored = getAgent().getNumberOfNodesExplored();
					if ((noToExplore instanceof java.lang.Integer)==true
							&& (noExplored instanceof java.lang.Integer)==true){
						CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", noToExplore.toString());
						CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", noExplored.toString());	
					}
				}	
			}
			// Message is set to : Getting Discovery Explorer Node List
			logonStatusMessage[0] = "msg.logon.gettingdiscoverydata";
			CCOrderedList expList = getExplorerNodeList();
			expList.replaceList((java.util.ArrayList) ccAgent.getExplorerList());
			CCOrderedList discList = getDiscoveredNodeList();
			discList.replaceList((java.util.ArrayList) ccAgent
					.getDiscoveredList(false));
			CCOrderedList myList = getMyNodeList();
			myList.replaceList((java.util.ArrayList) ccAgent
					.getDiscoveredList(true));
			Object o2 = getAgent().getLastDiscoveryAttempt();
			if (o2!=null)
				CCDiscoveryStatus.getInstance().setAttribute("disc_last_att",DateTimePreference.formatDatePreference((Date)o2));
		}

		// Job and template lists load for every user; this path also loads the secure plus node
		// template list, which constructGUIModel does not.
		CCOrderedList configQueuedJobsList = getConfigQueuedJobsList();
		configQueuedJobsList.replaceList((java.util.ArrayList) ccAgent
				.getQueuedJobs());
		CCOrderedList configCompJobsList = getConfigCompJobsList();
		configCompJobsList.replaceList((java.util.ArrayList) ccAgent
				.getCompletedJobs());

		// get configuration template objects
		logonStatusMessage[0] = "msg.logon.gettingTemplateObjects";
		CCOrderedList netmapNodeTemplateList = getNetmapNodeTemplateList();
		netmapNodeTemplateList.replaceList(ccAgent.getNetmapNodeTemplateList());
		CCOrderedList netmapModeTemplateList = getNetmapModeTemplateList();
		netmapModeTemplateList.replaceList(ccAgent.getNetmapModeTemplateList());
		CCOrderedList netmapCommPathTemplateList = getNetmapCommPathTemplateList();
		netmapCommPathTemplateList.replaceList(ccAgent
				.getNetmapCommPathTemplateList());
		CCOrderedList initParmsTemplateList = getInitParmTemplateList();
		initParmsTemplateList.replaceList(ccAgent.getInitParmTemplateList());
		CCOrderedList userProxyTemplateList = getUserProxyTemplateList();
		userProxyTemplateList.replaceList(ccAgent.getUserProxyTemplateList());
		CCOrderedList securePlusNodeTemplateList = getSecurePlusNodeTemplateList();
		securePlusNodeTemplateList.replaceList(ccAgent
				.getSecurePlusNodeTemplateList());
		CCOrderedList functionalAuthTemplateList = getFunctionalAuthTemplateList();
		functionalAuthTemplateList.replaceList(ccAgent
				.getFunctionalAuthTemplateList());

		refreshManagedNodeLimit();
		refreshConfigurationNodeLimit();
		
		CDBrowserHelper.setURI(getAgent().getCDBrowserUrl());
		
		// Search lists are refreshed only after every list above has been replaced.
		CCOrderedListManager.getInstance().updateAllSearchLists();
		
		// A null JDBC service leaves dbType as it was; getDbType retries later while it is still
		// empty.
		CCService jdbcService = getJDBCService();	
		if( jdbcService != null ) {
			Map atts= (HashMap)((HashMap)jdbcService.getAttributes()).clone();
			dbType = (String) atts.get("dbType");
		}
		
		// Message is set to : blank
    	logonStatusMessage[0] = "msg.logon.empty";

		return ccUser;
	}

	// ----------------------------------------------------------------------
	// Refresh the group list (so group panels contain current groups)
	// ----------------------------------------------------------------------

	public void refreshServerGroups() throws CCException {
		// The agent filters groups by the user's role id, so ccUser must be set. preChange and
		// postChange are called back to back after the replacement, so listeners see one completed
		// change.
		CCOrderedList groupList = getGroupsList();
		groupList.replaceList(getAgent().getGroupList(ccUser.getRoleId()));
		// tell any group listeners that there was a change
		if (groupChangeListener != null) {
			groupChangeListener.preChange();
			groupChangeListener.postChange();
		}
	}
	
	/**
	 * Asks every user group and then every typed group to recount its running nodes.
	 */
	public void refreshServerGroupsRunningNodesCount() {
		
		CCOrderedList groupList = getGroupsList();
		ArrayList groups = groupList.getChildren();

		for (int i=0; i<groups.size(); i++) {
			CCGroup grp = (CCGroup)groups.get(i);
			grp.refreshRunningNodesCount();
		}
		
		groupList = getTypedGroups();
		groups = groupList.getChildren();
		
		for (int i=0; i<groups.size(); i++) {
			CCGroup grp = (CCGroup)groups.get(i);
			grp.refreshRunningNodesCount();
		}

	}

	/**
	 * Walks the serverGroups attribute recursively. Each sub group is taken from the cached group
	 * list or, if absent, fetched from the agent, added to the list only if still missing, and
	 * attached to its parent. The whole walk sits in one try, so a CCException stops the remaining
	 * siblings and is only printed.
	 */
	public void getSubGroups(CCGroup group) {
		CCOrderedList groupList = getGroupsList();
		try {
			String[] groups = (String[]) getAttributeArray(group
					.getAttributes(), "serverGroups", "serverGroup");
			for (int j = 0; j < groups.length; j++) {
				CCGroup subGroup = getGroup(groups[j]);
				if (subGroup!=null)
					group.addGroup(subGroup);
				else {
					subGroup = getAgent().getGroup(groups[j]);
					if (subGroup!=null) {
						if (getGroup(groups[j])==null)
							groupList.add(subGroup);						
						group.addGroup(subGroup);
					}
				}
				if (subGroup!=null)
					getSubGroups(subGroup);
			}
		} catch (CCException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Scans every cached group and collects the ids of those holding the node, in group list
	 * order.
	 */
	public List<String> getServerGroupIds(CCNode node) {
		List<String> values = new ArrayList<String>();
		final CCGroup[] ccGroups = getGroups();
		for (CCGroup ccGroup : ccGroups) {
			if (ccGroup.containsNode(node.getId())) {
				values.add(ccGroup.getId());
			}
		}
		return values;
	}

	// ----------------------------------------------------------------------
	// NODE SERVICE ACCESSORS / MUTATORS
	// ----------------------------------------------------------------------

	public void getNodeServiceData(boolean reconnect) throws CCException {
		// create engine requests for each type of node
		logonStatusMessage[0] = "msg.logon.gettingservers";
		// Fetches the nodes of each type for the current role, adds or reinitializes them, and on
		// reconnect removes nodes the agent no longer reports. The server license list is loaded
		// before the nodes and loaded again at the end.
		IControlCenterAgent agent = getAgent();
		ControlCenterProxy cc = getInstance();
		CCOrderedListUniqueMap serverLicenseList = cc.getServerLicenseList();
		serverLicenseList
				.replaceList((java.util.ArrayList) agent.getServerLicenseList());
		CCOrderedListManager.getInstance().updateOrderedList("serverLicense");
		// The engine listener is registered before any node is fetched.
		addEngineListener();

		// i is both the index into nodeTypes and the numeric type sent to agent.getNodes, so the
		// order of nodeTypes must match the agent's numbering.
		for (int i = 1; i < nodeTypes.length; i++) {
			String nodeType = nodeTypes[i];
			CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
			if (typedGroup == null) {
				typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
				typedGroups.add(typedGroup);
			}

			CCNode[] nodes;

			// Without a logged-on user, nodes are requested with no role id.
			if (ccUser == null) {
				nodes = agent.getNodes(i,null);
			} else {
				nodes = agent.getNodes(i, ccUser.getRoleId());
			} // -end 2nd- if block --
			// A null array and null entries are skipped; addInitialNode adds unseen keys and
			// reinitializes known ones.
			for (int j = 0; nodes != null && j < nodes.length; j++) {
				if (nodes[j]!=null)
					addInitialNode(nodes[j]);
			}// end node retrieval loop
			
			// getting gis conf information from engine
			gisConf = ccAgent.getGISConf();
    		
			logonStatusMessage[1] = "";
		
			// Reconnect cleanup by id: if A, B and C were loaded before and the agent now returns
			// A and C, B is removed. Every old node is compared against every new one.
			if (reconnect) {
				// if a reconnect remove all tree children that were
				// removed during the reconnect cycle
				CCObject[] oldNodes = getNodesByType(nodeType);
				if (oldNodes != null) {
					for (int j = 0; j < oldNodes.length; j++) {
						boolean found = false;
						for (int k = 0; nodes != null && k < nodes.length && !found; k++) {
							if (oldNodes[j]!=null && nodes[k]!=null && oldNodes[j].getId().equals(nodes[k].getId())) {
								found = true;
							}
						}
						if (!found) {
							// removeChild drops the node from serversMap and from every group and
							// broadcasts the removal.
							cc.removeChild(oldNodes[j]);
						}
					}
				}
			}
		}

		// refresh the Server License List
		serverLicenseList = getServerLicenseList();
		serverLicenseList.replaceList(agent.getServerLicenseList());

	}// -end getNodeServiceData()--

	/**
	 * Four generic titles keyed userData1Title to userData4Title, used when the agent supplies no
	 * metadata field map.
	 */
	public CCMetadataFieldMap buildDefaultMetadataFieldMap() {
		String userData1Title = "User Data 1";
		String userData2Title = "User Data 2";
		String userData3Title = "User Data 3";
		String userData4Title = "User Data 4";

		Map atts = new HashMap();
		atts.put("userData1Title", userData1Title);
		atts.put("userData2Title", userData2Title);
		atts.put("userData3Title", userData3Title);
		atts.put("userData4Title", userData4Title);
		CCMetadataFieldMap fieldMap = new CCMetadataFieldMap(atts);
		return fieldMap;
	}

	/**
	 * Ten generic titles keyed serverMetaData1Title to serverMetaData10Title, used when the agent
	 * supplies no server metadata field map.
	 */
	public CCServerMetadataFieldMap buildDefaultServerMetadataFieldMap() {
		String serverMetaData1Title = "Server Metadata 1";
		String serverMetaData2Title = "Server Metadata 2";
		String serverMetaData3Title = "Server Metadata 3";
		String serverMetaData4Title = "Server Metadata 4";
		String serverMetaData5Title = "Server Metadata 5";
		String serverMetaData6Title = "Server Metadata 6";
		String serverMetaData7Title = "Server Metadata 7";
		String serverMetaData8Title = "Server Metadata 8";
		String serverMetaData9Title = "Server Metadata 9";
		String serverMetaData10Title = "Server Metadata 10";

		Map atts = new HashMap();
		atts.put("serverMetaData1Title", serverMetaData1Title);
		atts.put("serverMetaData2Title", serverMetaData2Title);
		atts.put("serverMetaData3Title", serverMetaData3Title);
		atts.put("serverMetaData4Title", serverMetaData4Title);
		atts.put("serverMetaData5Title", serverMetaData5Title);
		atts.put("serverMetaData6Title", serverMetaData6Title);
		atts.put("serverMetaData7Title", serverMetaData7Title);
		atts.put("serverMetaData8Title", serverMetaData8Title);
		atts.put("serverMetaData9Title", serverMetaData9Title);
		atts.put("serverMetaData10Title", serverMetaData10Title);

		CCServerMetadataFieldMap fieldMap = new CCServerMetadataFieldMap(atts);
		return fieldMap;
	}

	/**
	 * Passes the polling interval straight to the agent; ccAgent must already exist.
	 */
	public void startPullMode(int interval) throws CCException {
		logger.info("Now start receiving events...");
		ccAgent.startPullMode(interval);
	}

	public void addEngineListener() {
		getAgent().addEngineListener();
	}

  /**
   * Play a set of events.
   *
   * @param events the ArrayList of events to play
   *
   * @throws CCException if there is an exception.
   */
  public void playEvents(ArrayList events) throws CCException {
    // Each entry may be a HashMap used as is, an XML string, or a CCObject whose XML is parsed;
    // any other entry, or one that parses to null, is skipped. Each resulting map goes through
    // notifyAgent exactly like live data.
    if (events == null) {
      return;
    }

    HashMap event = null;
    for (int i = 0; i < events.size(); i++) {
      event = null;
      Object object = events.get(i);
      if (object instanceof HashMap) {
        event = (HashMap)object;
      }
      else if (object instanceof String) {
        event = XMLProcessor.process((String)object);
      }
      else if (object instanceof CCObject) {   // lets get the XML and process....
        event = XMLProcessor.process(((CCObject)object).getXMLString());
      }

      if (event != null) {
        this.notifyAgent(event);
      }
    }
  }

  /**
   * Override parent method in order to manage node map
   */
  @Override
  public synchronized boolean removeChild(CCObject child) {
    // Synchronized on the proxy, not on getLock. Only children registered in serversMap by
    // addChild are removed; the node is taken out of every user group and typed group first, and
    // the type 3 event is broadcast only when the parent removal succeeds. The return value says
    // whether the node was registered, even if the parent removal then fails.
    assert (child instanceof CCNode);
    boolean canRemove = serversMap.containsKey(child.getId());
    if (canRemove) {
      serversMap.remove(child.getId());
      logger.info("removeChild() deleting node.  key=" + child.getKey());
      // also remove child from groups.
      CCGroup[] groups = getGroups();
      for (int i = 0; i < groups.length; i++) {
        CCGroup group = groups[i];
        group.removeNode((CCNode)child);
      }
      for (int i = 0; i < typedGroups.getChildren().size(); i++) {
        CCGroup group = (CCGroup)typedGroups.get(i);
        group.removeNode((CCNode)child);
      }

      if (super.removeChild(child)) {
        broadcast(new CCEvent(this, 3, child));
      }

    }
    else {
      logger.error("removeChild() failed to delete node because it didn't exist. key=" + child.getKey());
    }

    return canRemove;
  }

  public void updateUserReConnect(CCUser user) throws CCCommunicationException,
                                                      CCLogonException,
                                                      CCException {
    //register again the listeners
    getAgent().updateUser(user.getXMLString());
    // Re-registers the engine listener after sending the updated user, then makes this user
    // current.
    getAgent().addEngineListener();
    ccUser = user;
  }

  public void changePassword(CCUser user) throws CCCommunicationException, CCLogonException, CCException {

    // The new password is read from the user's password attribute, so it must be set there before
    // the call.
    getAgent().changePassword(user.getAttribute("password"));

    ccUser = user;
  }

  /**
   * Logoff from the engine.
   */
  public void logoff() {
    // ccUser is cleared before the agent logoff, so it is null afterward even if the logoff fails;
    // the recording, if any, is saved first. Failures are only logged.
    try {
      logger.debug("ControlCenterProxy: Logging off.");
      ccUser = null;
      if (recorder != null) {
        recorder.save(recordFilename);
      }
      getAgent().logoff();
    }
    catch (Exception ex) {
      logger.error(ex);
    }
  }

  public void logoffWithUser() throws Exception {
    // Unlike logoff this keeps ccUser, clears the alert 0 map, and discards any failure without
    // logging it.
    try {
      logger.debug("ControlCenterProxy: Logging off.");
      if (recorder != null) {
        recorder.save(recordFilename);
      }

      getAgent().logoff();
      alert0Map.clear();

    }
    catch (Exception e) {
    }
  }

  public CCUser getUser() {
    return ccUser;
  }

  public void setUser(CCUser user) {
    ccUser = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getPassword() {
    return password;
  }

  public void setLicenseError(String msg){
    setAttribute("_licenseMessage", msg);
  }

  public String getLicenseError(){
    return getAttribute("_licenseMessage");
  }

  /**
   * Fetches only while the list is null or not yet initialized, blocking until the engine answers;
   * a list already filled is left untouched.
   */
  private void loadObjects(String prefix, CCOrderedList list) {
    if (list == null || list.isInit() == false) {
      CCObjectCacheManager.getManager().getObjectsFromEngineWithBlock(prefix, list);
    }
  }

  /**
   * Same as above, limited to the given data visibility group ids.
   */
  private void loadObjects(String prefix, CCOrderedList list, String[] dvgs) {
    if (list == null || list.isInit() == false) {
      CCObjectCacheManager.getManager().getObjectsFromEngineWithBlock(prefix, list, dvgs);
    }
  }

  /**
   * Works for any prefix; an unknown prefix gives null, which loadObjects still passes on to the
   * cache manager in quick-logon mode.
   */
  public CCOrderedList getCCList(String prefix) {
    CCOrderedList list = (CCOrderedList)orderedLists.get(prefix);
    if (quickLogon) {
      loadObjects(prefix, list);
    }

    return list;
  }

  public CCAction getAction(String actionName) {
    assert (actionName != null);
    return (CCAction)getActionsList().get(actionName);
  }

  public CCOrderedList getActionsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("action");
    assert (list != null);
    if (quickLogon) {
      loadObjects("action", list);
    }

    return list;
  }

  public CCAlert getAlert(String alertId) {
    assert (alertId != null);
    return (CCAlert)getAlertsList().get(alertId);
  }

  /**
   * Not lazily loaded even in quick-logon mode; it is filled by getAlertData or
   * getWebClientActiveAlertData and by incoming alerts.
   */
  public CCOrderedListWithLimit getAlertsList() {
    CCOrderedListWithLimit list = (CCOrderedListWithLimit)orderedLists.get("event");
    assert (list != null);
    return list;
  }

  public CCOrderedListWithLimit getHandledAlertsList() {
    CCOrderedListWithLimit list = (CCOrderedListWithLimit)orderedLists.get("handledevent");
    assert (list != null);
    return list;
  }

  public CCOrderedListWithLimit getCompletedProcessList() {
    CCOrderedListWithLimit list = (CCOrderedListWithLimit)orderedLists.get("process");
    assert (list != null);
    return list;
  }

  public void deleteAlert(String eventId, String description) throws CCException {
    ccAgent.deleteAlert(eventId, description);
  }

  public void deleteBatchAlerts(String[] eventIds, String dvg, String description) throws CCException {
    ccAgent.deleteBatchAlerts(eventIds, dvg, description);
  }

  public void deleteBatchAlerts(String[] eventIds, String dvg, String description, String userId) throws CCException {
    ccAgent.deleteBatchAlerts(eventIds, dvg, description, userId);
  }

  public void updateAlertComments(String eventId, String dvg, String description) throws CCException {
    // The event id must be a decimal long; other text throws NumberFormatException.
    ccAgent.addAlertComment(Long.parseLong(eventId), description, dvg);
  }

  public CCSlaCalendar getSlaCalendar(String id) {
    CCOrderedList list = getSlaCalendarsList();
    return (CCSlaCalendar)list.get(id);
  }

  public String[] getSlaCalendarIds() {
    CCSlaCalendar[] calendars = getSlaCalendars();
    String[] ids = new String[calendars.length];
    for (int i = 0; i < calendars.length; i++) {
      ids[i] = calendars[i].getId();
    }

    return ids;
  }

  public CCSlaCalendar[] getSlaCalendars() {
    // Copies the list into a typed array, so each element must be a CCSlaCalendar.
    CCObject[] objects = getSlaCalendarsList().getObjectArray();
    CCSlaCalendar[] calendars = new CCSlaCalendar[objects.length];
    System.arraycopy(objects, 0, calendars, 0, calendars.length);
    return calendars;
  }

  public CCOrderedList getSlaCalendarsList() {
    // Recreates and registers the list if the map lacks it, for example after a map without this
    // key was installed.
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaCalendar");

    if (list == null) {
      list = new CCOrderedList("slaCalendar");
      orderedLists.put("slaCalendar", list);
    }

    return list;
  }

  public Properties getEventMatchProperties(Locale locale) {
    try {
      // Checked failures are rethrown unchecked as RuntimeException wrapping the original.
      return ccAgent.getEventMatchProperties(locale);
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Gets a Group object from the groups map.
   *
   * @param groupId Id for fetching the CCGroup
   *
   * @return CCGroup
   */
  public CCGroup getGroup(String groupId) {
    assert (groupId != null);
    return (CCGroup)getGroupsList().get(groupId);
  }

  /**
   * Gets the groups list
   *
   * @return CCOrderedList
   */
  public CCOrderedList getGroupsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("group");
    if (list == null) {
      list = new CCOrderedList("group");
      orderedLists.put("group", list);
    }
    return list;
  }

  public void setGroupList(ArrayList groups) {
    // Replaces the cached group list without notifying groupChangeListener, unlike
    // refreshServerGroups.
    CCOrderedList list = (CCOrderedList)orderedLists.get("group");
    list.replaceList(groups);
  }

  /**
   * Get all the groups.
   *
   * @return array of CCGroup objects
   */
  public CCGroup[] getGroups() {
    CCObject[] objects = getGroupsList().getObjectArray();
    CCGroup[] groups = new CCGroup[objects.length];
    System.arraycopy(objects, 0, groups, 0, groups.length);
    return groups;
  }

  public CCGroup[] getGroups(String roleId) {
    // An unknown role sees no groups, an unrestricted role sees all, and a restricted role sees
    // only those of its group ids present locally; ids with no cached group are dropped.
    CCRole role = getRole(roleId);

    if (role == null) {
      return new CCGroup[0];
    }

    if (role.isRestricted() == false) {
      return getGroups();
    }
    else {
      ArrayList l = new ArrayList();
      String groupIds[] = role.getGroupIds();

      for (int i = 0; i < groupIds.length; i++) {
        CCGroup grp = getGroup(groupIds[i]);
        if (grp != null) {
          l.add(grp);
        }
      }

      return (CCGroup[])l.toArray(CCGroup.EMPTY_GROUP_ARRAY);
    }
  }

  @Override
  public String[] getGroupIds() {
    CCGroup[] groups = getGroups();
    String[] ids = new String[groups.length];
    for (int i = 0; i < groups.length; i++) {
      CCGroup group = groups[i];
      ids[i] = group.getId();
    }
    return ids;
  }

  /**
   * delete a group from group list
   */
  public void deleteGroup(String groupId) {
    // Only the local list changes; the agent is not told.
    getGroupsList().remove(getGroup(groupId));
  }

  /**
   * gets a role
   */
  public CCRole getRole(String roleId) {
    assert (roleId != null);
    return (CCRole)getRolesList().get(roleId);
  }

  public CCOrderedList getRolesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("role");
    assert (list != null);
    return list;
  }

  public CCRule getRule(String ruleName) {
    assert (ruleName != null);
    return (CCRule)getRulesList().get(ruleName);
  }

  public CCOrderedList getRulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("rule");
    assert (list != null);
    if (quickLogon) {
      // In quick-logon mode the rules are loaded for the DVGs of the user's role, so a logged-on
      // user with a role is required.
      CCUser u = getUser();
      String dvgs[] = u.getRole().getDataVisibilityGroupIds();
      loadObjects("rule", list, dvgs);
    }

    return list;
  }

  public CCRuleSchedule getRuleSchedule(String ruleScheduleID) {
    assert (ruleScheduleID != null);
    return (CCRuleSchedule)getRuleSchedulesList().get(ruleScheduleID);
  }

  public CCOrderedList getRuleSchedulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("ruleSchedule");
    assert (list != null);
    if (quickLogon) {
      loadObjects("ruleSchedule", list);
    }

    return list;
  }

  public CCDvg getDvg(String dvgName) {
    assert (dvgName != null);
    return (CCDvg)getDvgsList().get(dvgName);
  }

  public CCOrderedList getDvgsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("dataVisibilityGroup");
    assert (list != null);
    if (quickLogon) {
      loadObjects("dataVisibilityGroup", list);
    }

    return list;
  }

  public CCDvg[] getDvgs() {
    CCObject[] objects = getDvgsList().getObjectArray();
    CCDvg[] dvgs = new CCDvg[objects.length];
    System.arraycopy(objects, 0, dvgs, 0, dvgs.length);
    return dvgs;
  }

  public CCDvg[] getDvgs(String roleId) {
    // Same rule as getGroups(roleId), using the role's DVG restriction and DVG ids instead.
    CCRole role = getRole(roleId);

    if (role == null) {
      return new CCDvg[0];
    }

    if (role.isDvgRestricted() == false) {
      return getDvgs();
    }
    else {
      ArrayList l = new ArrayList();
      String dvgIds[] = role.getDvgIds();

      for (int i = 0; i < dvgIds.length; i++) {
        CCDvg dvg = getDvg(dvgIds[i]);
        if (dvg != null) {
          l.add(dvg);
        }
      }

      return (CCDvg[])l.toArray(CCDvg.EMPTY_DVG_ARRAY);
    }
  }

  @Override
  public String[] getDvgIds() {
    CCDvg[] dvgs = getDvgs();
    String[] ids = new String[dvgs.length];
    for (int i = 0; i < dvgs.length; i++) {
      CCDvg dvg = dvgs[i];
      ids[i] = dvg.getId();
    }
    return ids;
  }

  public CCSlaGroup getSlaGroup(String slaGroupName) {
    return (CCSlaGroup)getSlaGroupsList().get(slaGroupName);
  }

  public CCOrderedList getSlaGroupsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaGroup");

    assert (list != null);
    if (quickLogon) {
      CCUser u = getUser();
      String dvgs[] = u.getRole().getDataVisibilityGroupIds();
      loadObjects("slaGroup", list, dvgs);
    }

    return list;
  }

  public CCSlaWildCardGroup getSlaWildCardGroup(String slaWildCardGroupName) {
    return (CCSlaWildCardGroup)getSlaWildCardGroupsList().get(slaWildCardGroupName);
  }

  /**
   * getSlaWildCardGroups returns the same list but loads it without DVGs; since loadObjects only
   * runs until the list is initialized, whichever accessor runs first decides what is loaded.
   */
  public CCOrderedList getSlaWildCardGroupsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaWCGroup");

    assert (list != null);
    if (quickLogon) {
      CCUser u = getUser();
      String dvgs[] = u.getRole().getDataVisibilityGroupIds();
      loadObjects("slaWCGroup", list, dvgs);
    }

    return list;
  }

  public CCOrderedList getFireOnceMessageList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("fireOnceMessage");
    assert (list != null);
    if (quickLogon) {
      loadObjects("fireOnceMessage", list);
    }

    return list;
  }

  public CCOrderedList getJeopardyMessageList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("jeopardyMessage");
    assert (list != null);
    if (quickLogon) {
      loadObjects("jeopardyMessage", list);
    }

    return list;
  }

  public CCOrderedList getCompletedActivitiesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("completedActivities");
    assert (list != null);
    return list;
  }

  public CCMetadataFieldMap getMetadataFieldMap() {
    return metadataFieldMap;
  }

  public CCServerMetadataFieldMap getServerMetadataFieldMap() {
    return serverMetadataFieldMap;
  }

  public CCMetadataAction getMetadataAction(String actionName) {
    assert (actionName != null);
    return (CCMetadataAction)getMetadataActionsList().get(actionName);
  }

  public CCOrderedList getMetadataActionsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("metadataAction");
    assert (list != null);
    if (quickLogon) {
      loadObjects("metadataAction", list);
    }

    return list;
  }

  /**
   * Get a metadata rule.
   *
   * @param ruleName Name of the metadata rule to get.
   *
   * @return the metadata rule, or null if no rule of that name exists.
   */
  public CCMetadataRule getMetadataRule(String ruleName) {
    assert (ruleName != null);
    return (CCMetadataRule)getMetadataRulesList().get(ruleName);
  }

  public CCOrderedList getMetadataRulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("metadataRule");
    assert (list != null);
    if (quickLogon) {
      loadObjects("metadataRule", list);
    }

    return list;
  }

  public CCOrderedList getMessageListsList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("messageList");
    assert (list != null);
    if (quickLogon) {
      loadObjects("messageList", list);
    }

    return list;
  }

  public CCMessageList[] getMessageLists() {
    CCObject[] objects = getMessageListsList().getObjectArray();
    CCMessageList[] messageLists = new CCMessageList[objects.length];
    System.arraycopy(objects, 0, messageLists, 0, messageLists.length);
    return messageLists;
  }

  public String[] getMessageListIds() {
    CCMessageList[] messageLists = getMessageLists();
    String[] ids = new String[messageLists.length];
    for (int i = 0; i < messageLists.length; i++) {
      ids[i] = messageLists[i].getId();
    }

    return ids;
  }

  public CCMessageList getMessageList(String messageListID) {
    assert (messageListID != null);
    return (CCMessageList)getMessageListsList().get(messageListID);
  }

  /**
   * Get the collection of report objects.
   *
   * @return the collection of report objects.
   */
  public CCOrderedList getReportsList() {

    CCOrderedList list = (CCOrderedList)orderedLists.get("report");
    assert (list != null);
    if (quickLogon) {
      loadObjects("report", list);
    }

    return list;
  }

  /**
   * Get the report object for the given id.
   *
   * @param reportId id for the report
   */
  public CCReportObject getReport(String reportId) {

    CCOrderedList list = getReportsList();
    return (CCReportObject)list.get(reportId);
  }

  public CCOrderedList getEmailList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("emailList");
    if (list == null) {
      list = new CCOrderedList("emailList");
      orderedLists.put("emailList", list);
    }

    if (quickLogon) {
      loadObjects("emailList", list);
    }

    return list;
  }

  public CCEmailList getEmailList(String id) {
    return (CCEmailList)getEmailList().get(id);
  }

  public CCSlaSchedule getSlaSchedule(String slaScheduleName) {
    return (CCSlaSchedule)getSlaSchedulesList().get(slaScheduleName);
  }

  public CCOrderedList getSlaSchedulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaSchedule");
    assert (list != null);
    if (quickLogon) {
      loadObjects("slaSchedule", list);
    }
    return list;
  }

  public CCOrderedList getSlaWildCardGroups() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("slaWCGroup");
    assert (list != null);
    if (quickLogon) {
      loadObjects("slaWCGroup", list);
    }

    return list;
  }

  public CCOrderedList getReportSchedulesList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("reportSchedule");
    if (list == null) {
      list = new CCOrderedList("reportSchedule");
      orderedLists.put("reportSchedule", list);
    }

    if (quickLogon) {
      loadObjects("reportSchedule", list);
    }

    return list;

  }

  public CCReportSchedule getReportSchedule(String reportScheduleName) {
    return (CCReportSchedule)getReportSchedulesList().get(reportScheduleName);
  }

  public CCOrderedList getScheduledReportList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("scheduledReportGroup");
    if (list == null) {
      list = new CCOrderedList("scheduledReportGroup");
      orderedLists.put("scheduledReportGroup", list);
    }

    if (quickLogon) {
      loadObjects("scheduledReportGroup", list);
    }

    return list;

  }

  /**
   * The agent returns a list whose element 0 is the SNMP string and element 1 the trap entries; a
   * null element keeps the previous value. The trap list is replaced in place.
   */
  public String getSNMPString() throws CCException {
    CCOrderedList trapList = getTrapList();
    ArrayList snmpContents = getAgent().getSNMPService();
    if (snmpContents != null) {
      if (snmpContents.get(0) != null) {
        snmp = (String)snmpContents.get(0);
      }
      if (snmpContents.get(1) != null) {
        trapList.replaceList((ArrayList)snmpContents.get(1));
      }
    }

    return snmp;
  }

  public CCOrderedList getTrapList() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("trapEntry");
    assert (list != null);
    return list;
  }

  public CCOrderedList getTrapListClone() {
    // Each trap is cloned, so edits to the returned list do not touch the cached one.
    CCOrderedList list = new CCOrderedList("trapEntry");
    ArrayList currentTraps = ((CCOrderedList)orderedLists.get("trapEntry")).getChildren();
    ArrayList currentTrapsClone = new ArrayList();
    for (int i = 0; i < currentTraps.size(); i++) {
      currentTrapsClone.add(((CCTrap)currentTraps.get(i)).clone());
    }
    list.replaceList(currentTrapsClone);

    return list;
  }

  /**
   * Gets the user from the list of users
   *
   * @param userName for fetching user
   */
  public CCUser getUser(String userName) {
    assert (userName != null);
    CCOrderedList list = (CCOrderedList)orderedLists.get("user");
    assert (list != null);
    // Exact key lookup, without the case-insensitive fallback that logon1 uses.
    return (CCUser)list.get(userName);
  }

  public CCOrderedList getUsers() {
    CCOrderedList list = (CCOrderedList)orderedLists.get("user");
    assert (list != null);
    return list;
  }

  public String[] getNodeTypes() {
    return nodeTypes;
  }

  /**
   * update node properties
   *
   * @param node node to update
   */
  public void updateNodeProperties(CCNode node) {

    // The browser agent is asked by key and type, other agents by type and id. Properties arrive
    // as XML, are parsed, stripped of their common prefix and merged into the node; then status,
    // license and watermark are refreshed. A CCException stops the sequence silently, leaving
    // whatever was already applied.
    try {
      String props;
      if (ccAgent instanceof ControlCenterBrowserAgent) {
        props = ccAgent.getNodeProperties(node.getKey(), node.getType());
      }
      else {
        props = ccAgent.getNodeProperties(node.getType(), node.getId());
      }

      if (props != null && props.length() > 0) {
        HashMap attribs = XMLProcessor.process(props);
        String prefix = XMLProcessor.getPrefix(attribs);

        HashMap data = XMLProcessor.removePrefix(prefix, attribs);
        node.change(data);
      }
      ccAgent.setNodeStatus(node);

      node.setLicense(ccAgent.getServerLicense(node.getKey()));
      node.setWatermark(ccAgent.getProcessHighWaterMark(node.getKey()));
    }
    catch (CCException ccex) {
    }
  }

  /**
   * Override parent method in order to manage node map
   */
  @Override
  protected void addChild(CCObject child) {

    // Every child is also registered by id in serversMap, which getNode and removeChild read.
    super.addChild(child);
    serversMap.put(child.getId(), child);
  }

  /**
   * Add a Node.
   *
   * @param node the CCNode to add.
   */
  public void addNode(CCNode node) {
    // Runs under the shared lock. A new key has its properties, status, license and watermark
    // fetched before it is added, put into its typed group and announced with a type 2 event; a
    // failure is printed and logged, and if it comes before addChild the node is not added. A
    // known key only has the new attributes applied to the stored node.
    synchronized (getLock()) {
      assert (node != null);
      if (getNodeByKey(node.getKey()) == null) {
        try {
          String props = new String("");
          if (ccAgent instanceof ControlCenterBrowserAgent) {
            props = ccAgent.getNodeProperties(node.getKey(), node.getType());
          }
          else {
            props = ccAgent.getNodeProperties(node.getType(), node.getId());
          }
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
          addChild(node);

          CCGroup typedGroup = getTypedGroup(node.getType());
          if (typedGroup != null && node != null) {
            typedGroup.addNode(node);
          }
          broadcast(new CCEvent(this, 2, node));
        }
        catch (Throwable ex) {
          ex.printStackTrace();
          logger.error("Could not load node properties from addNode");
        }
      }
      else { // Node exists, reset all attributes
        // This applies the passed-in node's attributes to the node already stored under that key.
        ((CCNode)getNodeByKey(node.getKey())).change(node.getAttributes());
      }
    }
  }

	//// Methods to manage and return objects

	/**
	 * Get the graph node for the given ID
	 * 
	 * @param id
	 *            the ID
	 * @return the Object graph node
	 */
	public Object getGraphNode(String id) {
		// Keys are stored upper-case, so the caller's id matches in any case.
		return ccGraphCellMap.get(id.toUpperCase());
	}

	/**
	 * Get all CCNodes in the tree.
	 * 
	 * @return all the CCNodes
	 */
	public CCNode[] getNodes() {
		// Returns the children as a CCNode array, so every child must be a CCNode.
		return (CCNode[]) (CCNode[]) getChildren().toArray(CCNode.EMPTY_NODE_ARRAY);
	}
	
	public CCNode[] getNetmapNodes(int manage_type) {
		return (CCNode[]) (CCNode[]) getNetmapNodesList(manage_type).toArray(CCNode.EMPTY_NODE_ARRAY);
	}
	
	public List getNetmapNodesList(int manage_type) {
		ArrayList nodes = getChildren();
		ArrayList netmapNodes = new ArrayList();
		
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			CCNode n = (CCNode) iter.next();
			if (!n.hasNetmapFunction()) continue;
			
			// Type 0 and any unlisted type include every netmap-capable node; types 1 and 2 also
			// need a Windows node.
			switch(manage_type) {
			
				case 0: 
						netmapNodes.add(n);
						break;
						
				// types 1 and 2 are only listed for Windows nodes
				case 1: 
				case 2: 
						if (n.isWindows()) {
							netmapNodes.add(n);
						}
						break;
						
				default:
						netmapNodes.add(n);
						break;
			}
		}
		
		return netmapNodes;
	}
	
	
	

	public List getValidNodesForConfigType(int manage_type) {
		// Outside browser mode the ServerInfoTask is created on the first call and bound to queue.
		// With a configuration node limit of zero, or when reading it fails, the list is empty.
		// Nodes not yet initialized are queued for loading, then only Running nodes that support
		// the given configuration type are returned, so a queued node is included only if it
		// already reads Running.
		if(!isBrowserAgent() && task==null)
			task = ServerInfoTask.getInstance(queue);
		
		ArrayList nodes = getChildren();
		ArrayList configNodes = new ArrayList();
		try {
			if (getConfigurationNodeLimit() == 0)
				return configNodes;
		} catch (CCException e) {
			// allow an empty list to be returned
			return configNodes;
		}
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			CCNode n = (CCNode) iter.next();
			if (!n.isInit()) {
				synchronized (getLock()) {
					queue.add(n.getId());
				}
			}
		}
		iter = nodes.iterator();
		while (iter.hasNext()) {
			CCNode n = (CCNode) iter.next();
			if ("Running".equals(n.getStatus()) && n.hasNodeConfigFunction(manage_type)) {
				configNodes.add(n);
			}
		}
		
		return configNodes;
	}
	
	public CCNode[] getValidNodesArrayForConfigType(int manage_type) {
		return (CCNode[]) (CCNode[]) getValidNodesForConfigType(manage_type).toArray(CCNode.EMPTY_NODE_ARRAY);
	}

	/**
	 * Get all CCNodes in the tree for the given role.
	 * 
	 * @param roleId
	 *            the ID of the role for which the nodes are being restricted
	 * @return all CCNodes in the tree that the role is permitted to see
	 */
	public CCNode[] getNodes(String roleId) {
		// A restricted role sees the union of the nodes in its server groups; the HashSet drops
		// nodes that appear in more than one group, so the order is not kept.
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
			return (CCNode[]) (CCNode[]) list.toArray(CCNode.EMPTY_NODE_ARRAY);
		}
	}

	/**
	 * Get all CCNode Ids in the tree.
	 * 
	 * @return String arrays of CCNode Ids in the tree
	 */
	public String[] getNodeIds() {
		CCNode[] nodes = getNodes();
		String[] nodeIds = new String[nodes.length];
		for (int i = 0; i < nodeIds.length; i++) {
			nodeIds[i] = nodes[i].getId();
		}
		return nodeIds;
	}

	/**
	 * Get all CCNode Ids in the tree of specified node type, including OS/400
	 * 
	 * @return String arrays of CCNode Ids of type 'nodeType' in the tree
	 * @param nodeType
	 */
	public String[] getNodeIds(String nodeType) {
		return getNodeIds(nodeType, true);
	}

	/**
	 * Get all CCNode Ids in the tree.
	 * 
	 * @return String arrays of CCNode Ids of type 'nodeType' in the tree
	 * @param nodeType
	 * @param includeOS400
	 */
	public String[] getNodeIds(String nodeType, boolean includeOS400) {
		ArrayList list = new ArrayList();

		// "ANY" returns every id and a null type matches every type. With includeOS400 false,
		// nodes carrying a dbOS400Host attribute are left out; for example getNodeIds("CD", false)
		// returns the ids of CD nodes without that attribute.
		CCNode[] nodes = getNodes();

		// if "ANY" node type specified, return ALL nodes
		if (nodeType != null && nodeType.equals("ANY")) {
			// return String of ALL Ids
			return getNodeIds();
		} else {
			for (int i = 0; i < nodes.length; i++) {
				CCNode node = nodes[i];
				if ((nodeType == null || node.getType().equals(nodeType))
						&& (includeOS400 || !includeOS400 && node.getAttribute("dbOS400Host") == null)) {
					list.add(node.getId());
				}
			}
			return (String[]) (String[]) list.toArray(EMPTY_STRING_ARRAY);
		}
	}

	/**
	 * Get all CCNode Ids in the tree for license management support (ie. only
	 * the nodes that support license management)
	 * 
	 * @return String arrays of CCNode Ids in the tree that supports license
	 *         managements
	 */
	public String[] getNodeIdsWithLicenseMgmtSupport() {
		ArrayList list = new ArrayList();

		CCNode[] nodes = getNodes();

		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];
			if (node.isLicenseManagementSupported()) {
				list.add(node.getId());
			}
		}
		return (String[]) (String[]) list.toArray(EMPTY_STRING_ARRAY);
	}

	/**
	 * Get all the CCNodes of the specified type in the tree.
	 * 
	 * @param nodeType
	 *            the node type, if null, capture ALL
	 * @return array of CCNodes
	 */
	public CCNode[] getNodesByType(String nodeType) {
		ArrayList list = new ArrayList();

		CCNode[] nodes = getNodes();

		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];
			if (nodeType == null || node.getType().equals(nodeType)) {
				list.add(node);
			}
		}
		return (CCNode[]) (CCNode[]) list.toArray(CCNode.EMPTY_NODE_ARRAY);

	}

	/**
	 * Get all the CCNodes in the tree for license management support (ie. only
	 * the nodes that support license management)
	 * 
	 * @return array of CCNodes in the tree that supports license managements
	 */
	public CCNode[] getNodesWithLicenseManagementSupport() {
		ArrayList list = new ArrayList();

		CCNode[] nodes = getNodes();

		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];
			if (node.isLicenseManagementSupported()) {
				list.add(node);
			}
		}
		return (CCNode[]) (CCNode[]) list.toArray(CCNode.EMPTY_NODE_ARRAY);
	}

	public CCNode getNode(String nodeId) {
		assert nodeId != null;
		CCObject node = null;
		// Looks the node up by id in serversMap, not among the children by key.
		return (CCNode) serversMap.get(nodeId);
	}

	public CCNode getNode(String nodeType, String nodeId) {
		assert nodeType != null && nodeId != null;
		// nodeType is only asserted; the lookup uses the id alone.
		return (CCNode) serversMap.get(nodeId);
	}

	/**
	 * Get a CCNode by key
	 * 
	 * @param key
	 *            the key
	 * @return the node (if it exists)
	 */
	public CCNode getNodeByKey(String key) {
		assert key != null;
		// Children are keyed by upper-case key, so any case matches.
		CCObject node = getChild(key.toUpperCase());
		assert node == null || node instanceof CCNode;
		return (CCNode) node;
	}

	/**
	 * Synchronize the management objects by getting data from Agent.
	 * 
	 * @param node to synch
	 * @param type to synch
	 * @throws CCException
	 */
	public synchronized JobID populateManagementObjects(
		CCNode node,
		int type) throws CCException {
		// Each type block reads the current version and last synch time; if never synched it
		// starts a synch job; if a version exists it wraps its objects, replaces the node's list
		// and loads all versions through getVersions; it then stores the synch time even when
		// null. Types: 0 netmap, 1 modes and 2 comm paths (Windows only), 3 init parms, 4
		// authorities, 5 user proxies, 7 key certs, 8 trusted certs, 9 cipher suites, 10 secure
		// plus. The last job id started, or null, is returned.
		Version config = null;
		JobID jobId = null;
		
		// Synch for netmap
		if (node != null && type == 0) {
			// Only one block matches a given type, except that a netmap sync on a Windows node can
			// recurse for types 2 and 1.
			config = getAgent().getVersion(node.getId(), 0);
			CCNetmap ccnetmap = node.getNetmap();
			
	        Date d = getAgent().getLastSynch(node.getId(), 0);
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 0);
	        }
	        
			if (config != null) {
				ccnetmap.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCNetmapNode netmap = new CCNetmapNode(node, co);
					ccobjects.add(netmap);
				}
				ccnetmap.getNetmapNodes().replaceList(ccobjects);
				getVersions(node, type);
				
				if (node.isWindows()) {
					// Empty comm path or mode lists on a Windows node trigger their own refresh.
					// Comm paths run first, then modes. A nested call replaces jobId only when it
					// started a job.
					int numCommPaths = node.getNetmap_commpath().getNodeCommpaths().getList().size();
					int numModes = node.getNetmap_mode().getNodeModes().getList().size();
					if (numCommPaths == 0) {
						// The nested call re-enters this synchronized method on the same thread,
						// which Java monitors allow.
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

		// Synch for mode
		if (node != null && node.isWindows() && type == 1) {
			config = getAgent().getVersion(node.getId(), 1);
			CCMode ccmode = node.getNetmap_mode();
			Date d = getAgent().getLastSynch(node.getId(), 1);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 1);
	        }
	        
			if (config != null) {
				ccmode.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCNetmapMode netmap_mode = new CCNetmapMode(node, co);
					netmap_mode.setId(co.getID());
					ccobjects.add(netmap_mode);
				}
				ccmode.getNodeModes().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccmode.setLastSynchTime(d);
		}

		// Synch for communication paths
		if (node != null && node.isWindows() && type == 2) {
			config = getAgent().getVersion(node.getId(), 2);
			CCCommPath cccommpath = node.getNetmap_commpath();
	        Date d = getAgent().getLastSynch(node.getId(), 2);
			if (d == null) {
				jobId = getAgent().synch(node.getId(), 2);
			}
			if (config != null) {
				cccommpath.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCNetmapCommPath netmap_commpath = new CCNetmapCommPath(node, co);
					netmap_commpath.setId(co.getID());
					ccobjects.add(netmap_commpath);
				}
				cccommpath.getNodeCommpaths().replaceList(ccobjects);
				getVersions(node, type);
			}
			cccommpath.setLastSynchTime(d);
		}
		
		// Synch for init parms
		if (node != null && type == 3) {
			config = getAgent().getVersion(node.getId(), 3);
			CCInitParms ccIP = node.getInitparm();
			Date d = getAgent().getLastSynch(node.getId(), 3);

	        if (d == null)
	        	jobId = getAgent().synch(node.getId(), 3);
			
			if (config != null) {
				ccIP.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				// Init parms are applied only when the version holds exactly one object; the
				// parent is set first if missing.
				if (configObjects != null && configObjects.size() == 1) {
					if (ccIP.getParent() == null) {
						ccIP.setParent(node);
					}
					ccIP.init(configObjects.get(0));
				}				
				getVersions(node, type);
			}
			ccIP.setLastSynchTime(d);
		}
		
		// Synch for secure plus
		if (node != null && type == 10) {
			config = getAgent().getVersion(node.getId(), 10);
			CCSecurePlus sp = node.getSecurePlus();
			Date d = getAgent().getLastSynch(node.getId(), 10);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 10);
	        }
			
			if (config != null) {
				sp.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList();
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCSecurePlusNode spNode = new CCSecurePlusNode(node, co);
					spNode.setId(co.getID());
					ccobjects.add(spNode);
				}
				sp.getSecurePlusNodes().replaceList(ccobjects);
				getVersions(node, type);
			}
			sp.setLastSynchTime(d);
		}
		// Synch for secure plus: Sync Key cert folder
		if (node != null && type == 7) {
			config = getAgent().getVersion(node.getId(), 7);
			CCSecurePlusKeyCerts ccKeyCerts = node.getSecurePlusKeyCerts();
			Date d = getAgent().getLastSynch(node.getId(), 7);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 7);
	        }
			
			if (config != null) {
				ccKeyCerts.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList();
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCSecurePlusKeyCert keyCert = new CCSecurePlusKeyCert(node, co);
					keyCert.setId(co.getID());
					ccobjects.add(keyCert);
				}
				ccKeyCerts.getKeyCerts().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccKeyCerts.setLastSynchTime(d);
		}

		// Synch for secure plus: Trusted cert folder
		if (node != null && type == 8) {
			config = getAgent().getVersion(node.getId(), 8);
			CCSecurePlusTrustedCerts ccTrustedCerts = node.getSecurePlusTrustedCerts();
			Date d = getAgent().getLastSynch(node.getId(), 8);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 8);
	        }
			
			if (config != null) {
				ccTrustedCerts.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList();
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCSecurePlusTrustedCert trustedCert = new CCSecurePlusTrustedCert(node, co);
					trustedCert.setId(co.getID());
					ccobjects.add(trustedCert);
				}
				ccTrustedCerts.getTrustedCerts().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccTrustedCerts.setLastSynchTime(d);
		}
		
		// Synch for secure plus: Cipher suites
		if (node != null && type == 9) {
			config = getAgent().getVersion(node.getId(), 9);
			CCSecurePlusCipherSuites ccCipherSuites = node.getSecurePlusCipherSuites();
			Date d = getAgent().getLastSynch(node.getId(), 9);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 9);
	        }
	        
			if (config != null) {
				ccCipherSuites.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList();
				Iterator iter = configObjects.iterator();
				while (iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCSecurePlusCipherSuite cipherSuite = new CCSecurePlusCipherSuite(node, co);
					cipherSuite.setId(co.getID());
					ccobjects.add(cipherSuite);
				}
				ccCipherSuites.getCipherSuites().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccCipherSuites.setLastSynchTime(d);
		}
		
		// Synch for authorities
		if (node != null && type == 4) {
			config = getAgent().getVersion(node.getId(), 4);
			CCAuth ccauth = node.getAuth();
			Date d = getAgent().getLastSynch(node.getId(), 4);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 4);
	        }
	        
			if (config != null) {
				ccauth.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCNodeAuth nodeAuth = new CCNodeAuth(node, co);
					ccobjects.add(nodeAuth);
				}
				ccauth.getAuthorities().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccauth.setLastSynchTime(d);
		}
		
		// Synch for user proxies
		if (node != null && type == 5) {
			config = getAgent().getVersion(node.getId(), 5);
			CCUserProxy ccproxy = node.getUserProxies();
			Date d = getAgent().getLastSynch(node.getId(), 5);
			
	        if (d == null) {
	        	jobId = getAgent().synch(node.getId(), 5);
	        }
	        
			if (config != null) {
				ccproxy.setConfigVersion(config);
				List<ConfigObject> configObjects = config.getObjects();
				ArrayList ccobjects = new ArrayList(); 
				Iterator iter = configObjects.iterator();
				while(iter.hasNext()) {
					ConfigObject co = (ConfigObject)iter.next();
					CCUserProxies proxies = new CCUserProxies(node, co);
					ccobjects.add(proxies);
				}
				ccproxy.getUserProxies().replaceList(ccobjects);
				getVersions(node, type);
			}
			ccproxy.setLastSynchTime(d);
		}
		return jobId;
	}
 	
	/**
	 * Get all the versions of a configuration object for a node of a server type
	 * 
	 * @param node the node for which the configuration object is retrieved.
	 * @param type the server type
	 * @throws CCException
	 */
	public void getVersions(CCNode node, int type) throws CCException {
		// Loads every stored version of one configuration type for the node. Each VersionID is
		// fetched, wrapped in the matching config class, given one child per config object (init
		// parms instead get a single init call), stamped with version, added time, description and
		// id, and collected; the node's version list for the type is then replaced in one step.
		// Versions the agent returns as null are skipped.
		List<VersionID> versions = null;
		if (node != null) {
	        versions = getAgent().getVersions(node.getId(), type);
	        ArrayList allVersions = new ArrayList();
	        Iterator iterator = versions.iterator();
	        while (iterator.hasNext()) {
	            VersionID versionID = (VersionID) iterator.next();
	            Version version = getAgent().getVersion(versionID);
	            if (version != null) {
	                List<ConfigObject> configObjects = version.getObjects();
	                CCConfig ccConfig = null;
	                if (type == 0) {
	                    ccConfig = new CCNetmap(node, version);
	                } else if (type == 1) {
	                    ccConfig = new CCMode(node, version);
	                } else if (type == 2) {
	                    ccConfig = new CCCommPath(node, version);
	                } else if (type == 3) {
	                    ccConfig = new CCInitParms(node, version);
	                } else if (type == 10) {
	                	ccConfig = new CCSecurePlus(node, version);
	                } else if (type == 9) {
	                	ccConfig = new CCSecurePlusCipherSuites(node, version);
	                } else if (type == 7) {
	                    ccConfig = new CCSecurePlusKeyCerts(node, version);
	                } else if (type == 8) {
	                    ccConfig = new CCSecurePlusTrustedCerts(node, version);
	                } else if (type == 4) {
	                    ccConfig = new CCAuth(node, version);
	                } else if (type == 5) {
	                    ccConfig = new CCUserProxy(node, version);
	                }
	                ArrayList configObjectList = new ArrayList();
	                Iterator iter = configObjects.iterator();
	                while (iter.hasNext()) {
	                    ConfigObject co = (ConfigObject)iter.next();
	                    CCObject ccObj = null;
						if (type == 0) {
							ccObj = new CCNetmapNode(ccConfig, co);
						} else if (type == 1) {
							ccObj = new CCNetmapMode(ccConfig, co);
						} else if (type == 2) {
							ccObj = new CCNetmapCommPath(ccConfig, co);
						} else if (type == 10) {
							ccObj = new CCSecurePlusNode(ccConfig, co);
						} else if (type == 9) {
							ccObj = new CCSecurePlusCipherSuite(ccConfig, co);
						} else if (type == 7) {
							ccObj = new CCSecurePlusKeyCert(ccConfig, co);
						} else if (type == 8) {
							ccObj = new CCSecurePlusTrustedCert(ccConfig, co);
	                    } else if (type == 4) {
	                        ccObj = new CCNodeAuth(ccConfig, co);
	                    } else if (type == 5) {
	                        ccObj = new CCUserProxies(ccConfig, co);
	                    }
						// Type 3 creates no children, so ccObj stays null and nothing is added for
						// it.
						if (ccObj != null) {
							ccObj.setId(co.getID());
							configObjectList.add(ccObj);
						}
					}
					
                    if (type == 0) {
                        ((CCNetmap)ccConfig).getNetmapNodes().replaceList(configObjectList);
                    } else if (type == 1) {
                        ((CCMode)ccConfig).getNodeModes().replaceList(configObjectList);
                    } else if (type == 2) {
                        ((CCCommPath)ccConfig).getNodeCommpaths().replaceList(configObjectList);
                    } else if (type == 10) {
                        ((CCSecurePlus)ccConfig).getSecurePlusNodes().replaceList(configObjectList);
                    } else if (type == 9) {
                        ((CCSecurePlusCipherSuites)ccConfig).getCipherSuites().replaceList(configObjectList);
                    } else if (type == 7) {
                        ((CCSecurePlusKeyCerts)ccConfig).getKeyCerts().replaceList(configObjectList);
					} else if (type == 8) {
						((CCSecurePlusTrustedCerts)ccConfig).getTrustedCerts().replaceList(configObjectList);
                    } else if (type == 4) {
                        ((CCAuth)ccConfig).getAuthorities().replaceList(configObjectList);
					} else if (type == 5) {
						((CCUserProxy)ccConfig).getUserProxies().replaceList(configObjectList);
					} else if (type == 3 && configObjects != null && configObjects.size() == 1) {
						if (ccConfig.getParent() == null) {
							ccConfig.setParent(node);
						}
						((CCInitParms) ccConfig).init(configObjects.get(0));
                    }

                    ccConfig.setConfigVersion(version);
                    ccConfig.setAddedTime(version.getAddedTime());
                    ccConfig.setDescription(version.getDescription());
                    // The version id's string becomes the list key, so three stored versions
                    // produce three entries keyed by their ids.
                    ccConfig.setId(version.getVersionID().toString());
                    allVersions.add(ccConfig);
       
                }
            }
            // Replaced even when there are no versions, which empties the list.
            node.getConfigVersionsList(type).replaceList(allVersions);
        }
    }

	public CCOrderedList getExplorerNodeList() {
		CCOrderedList list = (CCOrderedList) orderedLists.get("explorer");
		if (quickLogon)
			loadObjects("explorer", list);
		return list;
	}

	public CCOrderedList getDiscoveredNodeList() {
		CCOrderedList list = (CCOrderedList) orderedLists.get("discovered");
		if (quickLogon)
			loadObjects("discovered", list);
		return list;
	}

	public CCOrderedList getMyNodeList() {
		CCOrderedList list = (CCOrderedList) orderedLists.get("my");
		if (quickLogon)
			loadObjects("my", list);
		return list;
	}

    /**
     * Get all queued jobs.
     */
    public CCOrderedList getConfigQueuedJobsList() {
    	CCOrderedList list = orderedLists.get("configQueuedJobs");
    	if(quickLogon){
    		loadObjects("configQueuedJobs", list);
    	}
        return list;
    }

    /**
     * Get all completed jobs.
     */
    public CCOrderedList getConfigCompJobsList() {
    	CCOrderedList list = orderedLists.get("configCompJobs");
    	if(quickLogon){
    		loadObjects("configCompJobs", list);
    	}
        return list;
    }

    /**
     * Get job by id from the queued jobs, then from the completed jobs.
     */
    public CCJob getJob(String jobId) {
        // Queued jobs are searched first, then completed ones.
        CCJob job = (CCJob) getConfigQueuedJobsList().get(jobId);
        if (job == null) {
            job = (CCJob) getConfigCompJobsList().get(jobId);
        }
        return job;
    }   
    
    /**
     * Get a template object.
     */
    public CCObject getTemplateObject(int type, String id) {
        // Only types 0 to 3 have templates here; any other type returns null.
        if (type == 0) {
            return getNetmapNodeTemplate(id);
        }
        if (type == 1) {
            return getNetmapModeTemplate(id);
        }
        if (type == 2) {
            return getNetmapCommpathTemplate(id);
        }
        if (type == 3) {
            return getInitParmsTemplate(id);
        }
        return null;
    }

    /**
     * Get netmap node template by id.
     */
    public CCNetmapNode getNetmapNodeTemplate(String id) {
        assert id != null;
        Object obj = getNetmapNodeTemplateList().get(id);
        return (CCNetmapNode) obj;
    }

    /**
     * Get netmap node template list.
     */
    public CCOrderedList getNetmapNodeTemplateList() {
    	CCOrderedList list = orderedLists.get("netmapNodeTemplate");
    	if(quickLogon){
    		loadObjects("netmapNodeTemplate", list);
    	}

        return list;
    }

    /**
     * Get netmap mode template by id.
     */
    public CCNetmapMode getNetmapModeTemplate(String id) {
        assert id != null;
        Object obj = getNetmapModeTemplateList().get(id);
        return (CCNetmapMode) obj;
    }

    /**
     * Get netmap mode template list.
     */
    public CCOrderedList getNetmapModeTemplateList() {
    	CCOrderedList list = orderedLists.get("netmapModeTemplate");
    	if(quickLogon){
    		loadObjects("netmapModeTemplate", list);
    	}

        return list;
    }

    /**
     * Get netmap commpath template by id.
     */
    public CCNetmapCommPath getNetmapCommpathTemplate(String id) {
        assert id != null;
        Object obj = getNetmapCommPathTemplateList().get(id);
        return (CCNetmapCommPath) obj;
    }

    /**
     * Get netmap commpath template list.
     */
    public CCOrderedList getNetmapCommPathTemplateList() {
    	CCOrderedList list = orderedLists.get("netmapCommPathTemplate");
    	if(quickLogon){
    		loadObjects("netmapCommPathTemplate", list);
    	}

        return list;
    }

    /**
     * Get init parm template list.
     */
    public CCOrderedList getInitParmTemplateList() {
    	CCOrderedList list = orderedLists.get("initParmTemplate");
    	if(quickLogon){
    		loadObjects("initParmTemplate", list);
    	}

        return list;
    }

    /**
     * Get init parm template by id.
     */
    public CCInitParms getInitParmsTemplate(String id) {
        assert id != null;
        Object obj = getInitParmTemplateList().get(id);
        return (CCInitParms) obj;
    }
    
    /**
     * Get securePlus node template list.
     */
    public CCOrderedList getSecurePlusNodeTemplateList() {
    	CCOrderedList list = (CCOrderedList) orderedLists.get("securePlusNodeTemplate");
    	if(quickLogon){
    		loadObjects("securePlusNodeTemplate", list);
    	}

        return list;
    }
    
    /**
     * Get Functional Authority template list.
     */
    public CCOrderedList getFunctionalAuthTemplateList() {
    	CCOrderedList list = orderedLists.get("authority");
    	if(quickLogon){
    		loadObjects("authority", list);
    	}

        return list;
    }
    
    /**
     * Get Functional Authority template by id.
     */
    public CCNodeAuth  getFunctionalAuthTemplate(String id) {
        assert id != null;
        Object obj = getFunctionalAuthTemplateList().get(id);
        return (CCNodeAuth) obj;
    }
    
    /**
     * Get User Proxies template by id.
     */
    public CCUserProxies getUserProxiesTemplate(String id) {
        assert id != null;
        Object obj = getUserProxyTemplateList().get(id);
        return (CCUserProxies) obj;
    }
    
    /**
     * Get User Proxies template List.
     */
    public CCOrderedList getUserProxyTemplateList() {
    	CCOrderedList list = orderedLists.get("userProxyTemplate");
    	if(quickLogon){
    		loadObjects("userProxyTemplate", list);
    	}

        return list;
    }

    
    /**
     * Remove node service through the agent.
     */
    public void removeNodeService(CCNode node) {
        getAgent().removeNodeService(node);
    }   
    
    /**
     * Get typed group by name.
     */
    public CCGroup getTypedGroup(String nodeTypeName) {
        assert nodeTypeName != null;
        CCGroup group = null;
        // Linear search ignoring case, stopping at the first match.
        for (int i = 0; i < typedGroups.getChildren().size() && group == null; i++) {
            CCGroup temp = (CCGroup) typedGroups.get(i);
            if (nodeTypeName.equalsIgnoreCase(temp.getId())) {
                group = temp;
            }
        }
        return group;
    }
    
    /**
     * Get typed groups.
     */
    public CCOrderedList getTypedGroups() {
        return typedGroups;
    }

    /**
     * Get shared JDBC service
     */
    public CCService getJDBCService() throws CCException {
        return getAgent().getJDBCService();
    }

    /**
     * Get shared JDBC staging service, or null if it cannot be obtained.
     */
    public CCService getJDBCStagingService() throws CCException {
        // Any failure is swallowed and null returned, despite the declared exception;
        // getJDBCStagingConfiguration below does the same.
        CCService service = null;
        try {
            service = getAgent().getJDBCStagingService();
        }
        catch (Exception ignore) {
        }
        return service;
    }

    /**
     * Get JDBC staging configuration, or null if it cannot be obtained.
     */
    public CCService getJDBCStagingConfiguration() throws CCException {
        CCService service = null;
        try {
            service = getAgent().getJDBCStagingConfigFile();
        }
        catch (Exception ignore) {
        }
        return service;
    }

    /**
     * Set shared JDBC service.
     */
    public void setJDBCService(CCService _jdbc) {
        jdbc = _jdbc;
    }

    /**
     * Set shared JDBC staging service.
     */
    public void setJDBCStagingService(CCService _jdbc) {
        jdbcStaging = _jdbc;
    }

    /**
     * Get shared Scheduler service
     */
    public CCService getSchedulerService() throws CCException {
        return getAgent().getSchedulerService();
    }

    /**
     * Set shared Scheduler service.
     */
    public void setSchedulerService(CCService _scheduler) {
        scheduler = _scheduler;
    }

    /**
     * Get shared SEAS service
     */
    public CCService getSeasService() throws CCException {
        return getAgent().getSeasService();
    }

    /**
     * Set shared SEAS service.
     */
    public void setSeasService(CCService _seas) {
        seas = _seas;
    }

    /**
     * Get shared email service
     */
    public CCService getEmailService() throws CCException {
        return getAgent().getEmailService();
    }

    /**
     * Set shared email service.
     */
    public void setEmailService(CCService _email) {
        email = _email;
    }

    /**
     * Get shared rule configuration service
     */
    public CCService getRuleServiceConf() throws CCException {
        return getAgent().getRuleServiceConf();
    }

    /**
     * Set shared rule configuration service.
     */
    public void setRuleServiceConf(CCService _rule) {
        ruleConf = _rule;
    }

    /**
     * Get HTTP settings
     */
    public CCService getHttpConf() throws CCException {
        return getAgent().getHttpConf();
    }

    /**
     * Set HTTP settings.
     */
    public void setHttpConf(CCService _http) {
        httpConf = _http;
    }

    /**
     * Notify agent of remote data.
     *
     * @param inData Remotely acquired data.
     * This should be a map.
     * @throws CCException
     */
    public void notifyAgent(Map inData) throws CCException {
        // Runs under the shared lock. A non-HashMap is copied; the common prefix is found,
        // stripped from the keys and passed with the data to the two-argument form, which takes
        // the same lock again.
        synchronized (getLock()) {
            assert inData != null;
            HashMap remoteData;
            if (inData instanceof HashMap) {
                remoteData = (HashMap) inData;
            }
            else {
                remoteData = new HashMap(inData);
            }
            String prefix = XMLProcessor.getPrefix(remoteData);
            HashMap data = XMLProcessor.removePrefix(prefix, remoteData);
            notifyAgent(prefix, data);
        }
    }

    /**
     * Notify agent of remote data.
     *
     * @param prefix The prefix from the remote XML tags.
     * @param inData Remotely acquired data.
     * This should be a map.
     * @throws CCException
     */
    public void notifyAgent(String prefix, Map inData) throws CCException {
        // Values are translated before routing: "event" data goes to notifyAgentEvent, "service"
        // data to notifyAgentNode, anything else to notifyAgentData. The lock is held for the
        // whole call, including event handlers, and the data is recorded after processing, so the
        // recording holds the translated map.
        synchronized (getLock()) {
            assert prefix != null;
            assert inData != null;
            HashMap data;
            if (inData instanceof HashMap) {
                data = (HashMap) inData;
            }
            else {
                data = new HashMap(inData);
            }
            translateValues(prefix, data);
            XMLProcessor.dump(data);
            if (prefix.equals("event")) {
                notifyAgentEvent(data);
            }
            else if (prefix.equals("service")) {
                notifyAgentNode(data);
            }
            else {
                notifyAgentData(prefix, data);
            }
            if (recorder != null) {
                recorder.record(data);
            }
        }
    }

    /**
     * Type name and ids are provide from remote.  This method
     * will translate them to a local values.
     */
    public void translateValues(String prefix, Map remoteData) {
        // Adds derived keys in place. serviceType "1" adds _type "CD" and its long name; nodeType
        // is overwritten with its short code; eventType adds _eventName. For messageId "M1" and
        // shortText "M1 Failed", _message becomes "M1 Failed" because the repeated id and the
        // character after it are cut from the text; if shortText equals the id, _message is "M1"
        // with a trailing space.
        String nodeType;
        // Find the node type in serviceType?  If so, map it.
        nodeType = (String) remoteData.get("serviceType");
        if (nodeType != null) {
            nodeType = ControlCenterProxy.getNodeType(nodeType);
            remoteData.put("_type", nodeType);
            remoteData.put("_typeName", ControlCenterProxy.getLongTypeName(nodeType));
        }
        // Find the node type in nodeType?  If so, map it.
        nodeType = (String) remoteData.get("nodeType");
        if (nodeType != null) {
            nodeType = ControlCenterProxy.getNodeType(nodeType);
            remoteData.put("nodeType", nodeType);
            remoteData.put("nodeTypeName", ControlCenterProxy.getLongTypeName(nodeType));
        }
        // Map the event name also.
        String eventType = (String) remoteData.get("eventType");
        if (eventType != null) {
            remoteData.put("_eventName", eventNameLookup.get(eventType));
        }
        // Add a message field representing the message id and short text.
        StringBuffer msg = new StringBuffer();
        String msgId = (String) remoteData.get("messageId");
        String shortText = (String) remoteData.get("shortText");
        if (msgId != null) {
            msg.append(msgId);
            msg.append(" ");
        }
        if (shortText != null && !shortText.equals(msgId)) {
            if (msgId != null && msgId.length() > 0 && shortText.startsWith(msgId)) {
                shortText = shortText.substring(msgId.length() + 1);
            }
            msg.append(shortText);
        }
        if (msg.length() > 0) {
            remoteData.put("_message", msg.toString());
        }
        // For SLA groups and schedules, copy a non-blank name to id.
        if (remoteData.get("name") != null && remoteData.get("name").toString().trim().length() > 0) {
            if (prefix.equals("slaGroup") || prefix.equals("slaWCGroup") ||
                prefix.equals("slaSchedule") || prefix.equals("durationSchedule") ||
                prefix.equals("calendarSchedule")) {
                remoteData.put("id", remoteData.get("name"));
            }
        }
    }

    /**
     * The agent received event notification from the remote agent.  Convert
     * the remote data to a resource object and post a notification to the
     * appropriate resource controller.
     *
     * @param remoteEvent Remotely acquired data for the event.
     * @throws CCException
     */
    protected void notifyAgentEvent(Map remoteEvent) throws CCException {
    	// Events carrying any DVG element key are split by generateSeparateEvents into one event
    	// per visibility group and each is processed alone; other events go straight through.
    	eventLogger.debug("************************************************************************************");
    	eventLogger.debug("****CCP notifyAgentEvent invoked for remote event: " + remoteEvent.toString());
    	eventLogger.debug("************************************************************************************");
    	// if this event contains bar separated lists for dvgId Name and Id, 
    	// convert the event to separate events that can be examined for dvgMember(s)
    	boolean barSeparated = false; 
    	for(String key : SCCNotification.DVG_ELEMENTS){
    		if(remoteEvent.containsKey(key)){
    			barSeparated = true;
    			break;
    		}
    	}
    	
    	if(barSeparated == true){
    		ArrayList<HashMap> rmtEventList = generateSeparateEvents(remoteEvent);
    		for(int ii = 0; ii < rmtEventList.size(); ii++){
    			notifyAgentEventSingle(rmtEventList.get(ii));
    		}
    	} else {
    		notifyAgentEventSingle(remoteEvent);
    	}    	
    }
    
    protected void notifyAgentEventSingle(Map remoteEvent) throws CCException {
        // Handles one event in two independent parts: the registered handler runs unless the event
        // is marked fromDB, and a copy taken beforehand drives alert processing into the active
        // and handled alert lists. Both parts filter on the user's data visibility groups.
        assert remoteEvent != null;
        
        String eventType = (String) remoteEvent.get("eventType");
        assert eventType != null : "The event type must be provided.";

        String eventName = (String) eventNameLookup.get(eventType);
        if (eventName == null) {
            // Unknown type numbers are named "<unknown event>", which has no handler.
            eventName = "<unknown event>";
        }

        // Add name of the message to the event.
        remoteEvent.put("_eventName", eventName);
        if (logger.isDebug()) {
            logger.debug("Event " + eventName + " (" + eventType + ")");
        }
        String nodeType = (String) remoteEvent.get("nodeType");
        String nodeId = (String) remoteEvent.get("nodeId");
        String processId;

        processId = (String) remoteEvent.get("processId");
        if (eventName.equals("processEnded")) {
            // A processEnded event without a process id is dropped entirely, alert part included.
            if (processId == null) {
                logger.error("Invalid 'processEnded' event. Missing process id.");
                return;  // Bail out for safety reasons.
            }
        }

        // 0 indicates the event is a delete an existing alert.
        // any non-zero is treated as an add.
        // If the event is an alert, we'll do additional processing below.
        // Note:  We need to handle SLA specially.
        HashMap alertEvent = null;
        if (remoteEvent.containsKey("alert")) {
            Object alert = remoteEvent.get("alert");

            boolean isAlert = true;
            // Only the values "0" to "3" count as alerts; null or any other value means no alert
            // processing.
            if (alert == null) {
                isAlert = false;
            }
            if (isAlert) {
                String alertStr = alert.toString();
                boolean validAlert = false;
                if (alertStr.equals("0")) {
                    validAlert = true;
                }
                else if (alertStr.equals("1")) {
                    validAlert = true;
                }
                else if (alertStr.equals("2")) {
                    validAlert = true;
                }
                else if (alertStr.equals("3")) {
                    validAlert = true;
                }
                if (!validAlert) {
                    isAlert = false;
                }
            }
            else {
                isAlert = false;
            }

           // While duplicate checking is on, skip alerts that were already
           // loaded from the DB.
           if (isAlert && checkDupesAlerts) {
           		// The window is one minute from startDupesCheck; the first alert seen after it
           		// switches checking off and is processed normally.
           		if ((System.currentTimeMillis() - startDupesCheck) > (60*1000)) {
           			// Duplicate checking stops after 1 minute.
           			checkDupesAlerts = false;           			
           			isAlert = true;
           		}
           		else {
           			// Check if we have seen this alert already
           			String eventId = (String)remoteEvent.get("eventId");
           			String newDvg = (String)remoteEvent.get("dvg");
           			if (newDvg == null)
           				newDvg = "";
           			if (eventId != null) {
           				// See if this alert is already in our internal list of alerts
           	            CCOrderedList alertsList = getAlertsList();
           				ArrayList aList = alertsList.getList();
           				int size = aList.size();
           				// A duplicate is an active alert with the same id and the same trimmed
           				// DVG, a missing DVG read as empty; the handled list is not searched here.
           				for (int j=0; j < size; j++) {
           					CCAlert a = (CCAlert) aList.get(j);
           					String aDvg = a.getDvg() == null ? "" : a.getDvg();
           					if (a.getId().equals(eventId) && aDvg.trim().equals(newDvg.trim())) {
           						isAlert = false;

           						logger.info("Ignoring alert , GUI already received alert from the DB");
           						break;
           					}
           				}
           			}
           		}
           }

            if (isAlert) {
                logger.debug("Cloning event for later alert processing.");
                // The copy is taken before the handler runs, so changes a handler makes to
                // remoteEvent do not reach the alert processing below.
                alertEvent = new HashMap(remoteEvent);
           
            }
        }
        // Events flagged with fromDB are not passed to any handler.
        boolean oldDBEvent = (remoteEvent.containsKey("fromDB") &&
                                    (remoteEvent.get("fromDB") != null && remoteEvent.get("fromDB").toString().equals("true")));

        // Handle the event if it is not a 'fromDB' event.
        if (!oldDBEvent) {
            IEventHandler handler = (IEventHandler) eventHandlers.get(eventName);
            // if user is authorized to see the event, handle the event.
            if (handler == null) {
                logger.debug("No event handler register for event. event=" + eventName + " (" + eventType + ")");
            }
            if (handler != null) {
                boolean hasEventAuth = false;
    	        
    	        // getUser() is dereferenced here and below, so a user must be logged on while
    	        // events arrive.
    	        String[] userDvgs = getUser().getDataVisibilityGroupIds();
    	        // to prevent the OC from filling up with data what an RBC don't need
    	        // we use the dvg of the user and event to supress unwanted entries.
    	        // if event is any other type other than slc, we notify all users
    	        if(getUser().isDvgRestricted() && eventName.equalsIgnoreCase("SLC")) {            
    	            // The DVG filter applies only to restricted users and only to SLC events.
    	            // A restricted user with no DVG array gets no slc events. The
    	            // event dvg is trimmed, but user DVG ids are compared exactly and
    	            // case-sensitively.
    	            if(userDvgs != null) {
    	                String eventDvg = remoteEvent.get("dvg") == null ? "" : (String)remoteEvent.get("dvg");                
    	                eventDvg = eventDvg.trim();
    	                for(int i = 0; i < userDvgs.length; i++) {
    	                    if(userDvgs[i].equals(eventDvg)) {
    	                        hasEventAuth = true;
    	                        break;
    	                    }
    	                }
    	            }
    	        } else {
    	            hasEventAuth = true;
    	        }            
    	                        
            	if(hasEventAuth) {
                	eventLogger.debug("CCP notifyAgentEventSingle calling handler " + handler.getClass().toString() 
                					+ " for remote Event: " + remoteEvent.toString());
            		handler.process(remoteEvent);
                }
            }
        }

        // If != null,  this is an alert. May or may not generate an alert.
        if (alertEvent != null) {               
         	// Alert processing also runs for fromDB events. Unlike the handler filter, this DVG
         	// filter applies to every event name: a restricted user only gets alerts whose trimmed
         	// DVG exactly matches one of theirs.
         	boolean hasAlertAuth = false;
            String[] userDvgs = getUser().getDataVisibilityGroupIds();
            if(getUser().isDvgRestricted()) {                
                if(userDvgs != null) {
                    String alertDvg = alertEvent.get("dvg") == null ? "" : (String)alertEvent.get("dvg");                
                    alertDvg = alertDvg.trim();
                    for(int i = 0; i < userDvgs.length; i++) {
                        if(userDvgs[i].equals(alertDvg)) {
                            hasAlertAuth = true;
                            break;
                        }
                    }
                }
            } else {
                hasAlertAuth = true;
            }            

            // if user is authorized to see the alert, handle it.
            if(hasAlertAuth) {  
                CCAlert alert = null;
                boolean addAlert = false;
                boolean memWarning = false;

                // Get the existing alert list (active and handled).
                CCOrderedList list = (CCOrderedList) orderedLists.get("event");
                CCOrderedList handledlist = (CCOrderedList) orderedLists.get("handledevent");
               
               // To avoid overloading memory check for threshold before adding alert
                if (list.getChildren().size() >5000) {
                	if (traceMemory() > 80) {
                		memWarning = true;
                		logger.warn("Memory usage exceeded 80 percent...turning off alerts");
                	}                	   
                }

                // Missing SLA instance id, DVG and source time become empty strings, so the alert
                // 0 key below can still be formed.
                String slaInstanceId = alertEvent.get("slcInstanceId")!=null ? alertEvent.get("slcInstanceId").toString():"";
                String slaDvg  = alertEvent.get("dvg")!=null ? alertEvent.get("dvg").toString():"";
                String sourceEventTime = alertEvent.get("sourceEventTime")!=null? alertEvent.get("sourceEventTime").toString():"";
               
                String ruleInstanceId = alertEvent.get("ruleInstanceId") != null ? 
                        							alertEvent.get("ruleInstanceId").toString() :
                        							null;
                
                if (eventName.equalsIgnoreCase("SLC")) {
                	// When we receive an SLA Completed alert we will look to see if there already
                	// is an existing alert with the same SLA Instance ID and the same DVG.
                	// If so, the existing alert takes the new attributes only when
                	// compareSLCAlerts ranks the new one above it; otherwise the new one is discarded.
                	int alertSize = list.getChildren().size();
                	ArrayList alerts = (ArrayList) list.getChildren();
                	// An SLC alert with an empty instance id is never added as a new active alert,
                	// because addAlert stays false here.
                	if (slaInstanceId.length() > 0) {
                		boolean slaAlertFound = false;
                		for (int i=0; i < alertSize; i++) {
                			CCAlert a = (CCAlert) alerts.get(i);
                			String aSlaInstanceId = a.getSLAInstanceId();
                			String aSourceEventTime = a.getSourceEventTime();
                			String aDvg = a.getDvg() == null ? "" : a.getDvg();
                			if (aSlaInstanceId != null && aSlaInstanceId.equalsIgnoreCase(slaInstanceId) 
                			  && aDvg.equalsIgnoreCase(slaDvg)) { // if the IDs match
                				slaAlertFound = true;
                				// A positive compareSLCAlerts result means the new attributes
                				// replace the existing alert's; otherwise the new event is
                				// discarded, and in either case no new alert is added.
                				int compare = compareSLCAlerts(a.getAttributes(), alertEvent);
                				if (compare > 0) {
                						a.setAttributes(alertEvent);
                						alert = a;
                				}
                				else
                					logger.debug("Discarding alert event " + alertEvent.get("eventId"));
                				break;
                			}
                		}
                		
                		if (!slaAlertFound) {
                			addAlert = true;
                		}
                	}
                }
                else {
                	// Non-sla event. Just add to the active list
                	addAlert = true;
                }

                // Drop the alert when an alert 0 already recorded for this SLA instance
                // and dvg is not older than it.
                if (alert0Map.get(slaInstanceId + slaDvg) != null) {
                	// Keys join instance id and DVG without a separator, so id "42" with DVG "D1"
                	// gives "42D1". A result below 1 means the new event does not rank above the
                	// recorded alert 0, and it is not added.
                	CCAlert a = (CCAlert)alert0Map.get(slaInstanceId + slaDvg);
                	
                	if (compareSLCAlerts(a.getAttributes(), alertEvent) < 1)
                		addAlert = false;
                }
                
                // Check to ensure the new alert isn't part of an already existing batch
                addAlert = addAlert && !ControlCenterProxy.checkAndModifyAlert(list.getChildren(), remoteEvent, ruleInstanceId);
                
                // If not, then make sure it isn't part of an existing alert batch that hasn't been retrieved yet
                // from the DB by the GUI.
                if (addAlert) {
                	// An alert already present in the active or handled list, matched by rule
                	// instance id or by event id, is updated in place by checkAndModifyAlert
                	// instead of being added again.
                	addAlert = !ControlCenterProxy.checkAndModifyAlert(handledlist.getChildren(), remoteEvent, ruleInstanceId);
                }
                
                if (alertEvent.get("alert") != null && alertEvent.get("alert").toString().equalsIgnoreCase("0")) {
                	// This event is for removing an active alert.
                	// If an alert already exists in the list for the same eventId and dvg member then
                	// we simply flag it as deleted and move it to the handled alert list.
                	if (alert != null) {
                		// The alert found by the SLC merge moves from the active to the handled
                		// list and is recorded in alert0Map.
                		logger.debug("Deleting alert from internal list with severity 0");
                		list.remove(alert);                		
                		eventLogger.debug("CCP notifyAgentEventSingle remove alert0 from active list: " + alert.toString());
                		alertEvent.put("_alertDeleted", "Y");
                		alert.setHandled(true);
                		eventLogger.debug("CCP notifyAgentEventSingle adding alert0 to handled list A: " + alert.toString());                		
                		handledlist.add(alert);
                		String aDvg = alert.getAttribute("dvg") == null ? "" : alert.getAttribute("dvg");
                		alert0Map.put(alert.getAttribute("slcInstanceId") + aDvg, alert);
                		
                	}
                	else {  
                		// without anything to delete we will add the alert with alert 0 flag 
                		// to the hisorical list 
                		alertEvent.put("_alertDeleted", "Y");
                		// Without a merged SLC alert, the alert with the same rule instance id and
                		// DVG is sought in the active list, then the handled list; with no rule
                		// instance id or no match, a new handled alert is created from the event.
                		// On this path only SLA alerts are recorded in alert0Map.
                		alert = getAlertByRuleInstanceId(list.getChildren(), alertEvent, ruleInstanceId);
                		if(alert == null) {
                				alert = getAlertByRuleInstanceId(handledlist.getChildren(), alertEvent, ruleInstanceId);
                				if (alert == null) {
                					alert = new CCAlert(alertEvent);
                					handledlist.add(alert);
                					eventLogger.debug("CCP notifyAgentEventSingle adding alert0 to handled list B: " + alert.toString());
                				}
                		}
                		else {
                			list.remove(alert);
                			handledlist.add(alert);
                			eventLogger.debug("CCP notifyAgentEventSingle moving alert0 from active to handled list: " + alert.toString());
                			
                		}
                		if (alert.isSla()) {
                			String aDvg = alert.getAttribute("dvg") == null ? "" : alert.getAttribute("dvg");
                			alert0Map.put(alert.getAttribute("slcInstanceId") + aDvg, alert);
                		}
                	}
                }
                else if (addAlert  && memWarning==false) {
                    // New alerts are added only when no earlier check vetoed them and memory is
                    // not above the threshold.
                    logger.debug("Adding an Alert (current alert count=" + list.getChildren().size() + ")");
                    alert = new CCAlert(alertEvent);
                    eventLogger.debug("CCP notifyAgentEventSingle adding alert to active list: " + alert.toString());
                    list.add(alert);
                    
                    CCOrderedListWithLimit alertsList = getAlertsList();
                    // if list is about to overflow, check server to see if more alerts exist to push newest
    	            if(list.getChildren().size() == alertsList.getMaxListSize()) {
    	            	// Runs when the list has just reached its cap. Restricted users ask about
    	            	// their own DVGs; other users ask about a null DVG first and then theirs,
    	            	// so DVGs D1 and D2 give null, D1, D2. The first true stops the loop, the
    	            	// answer is stored as _moreAlerts on the status object, and a user without
    	            	// DVGs records false.
    	            	CCObject status = CCStatus.getCCStatus();
    	            	String[] dvgs = null;
    	            	if(userDvgs != null) {
    	            		if(getUser().isDvgRestricted()) {
    	            			dvgs = userDvgs;
    	            		} else {
    	            			dvgs = new String[userDvgs.length+1];
    	            			dvgs[0] = null;
    	            			for(int ii = 0; ii < userDvgs.length; ii++) { 
    	            				dvgs[ii+1] = userDvgs[ii]; 
    	            			}
    	            		}
    	            	}
    	            	boolean moreAlerts = false;
    	            	if(dvgs != null) {
    	            		for(int k = 0; k < dvgs.length; k++) {
    	            			moreAlerts = getAgent().areMoreAlerts(dvgs[k]);
    	            			if(moreAlerts) {
    	            				break;
    	            			}
    	            		}
    	            	}
    	            	status.setAttribute("_moreAlerts", ""+moreAlerts);
    	            }
                }
            }
        }
    }

    /**
     * Splits an event whose DVG element keys hold bar-separated values into one event per
     * position. With N DVG parts there are N+1 events: position 0 carries DVG " " and position i
     * part i-1. For dvg "D1|D2", alert "1|2|3" and ruleId "R0|R1", three events come out with
     * alerts 1, 2, 3, rule ids R0, R1, " " and DVGs " ", D1, D2.
     */
    public ArrayList generateSeparateEvents(Map multiRemoteEvent) {
       ArrayList eventList = new ArrayList();
       String val=null;
       Object valObj = null;
       eventLogger.debug("==========================  START OF CCP Separate Event call =============================");
       eventLogger.debug("CCP generateSeparateEvents called for EVENT: " + multiRemoteEvent.toString());
       
       //read slcInstanceId - used for logging and tracing 
       //during separate event generation  
       String slcInstanceId = multiRemoteEvent.get("slcInstanceId") != null ? multiRemoteEvent.get("slcInstanceId").toString() : null;
            
       //get number events to be created, if other than 1 (in DVG if not empty add 1)
       int arraySize = 0;
       valObj = multiRemoteEvent.get("dvg");
       if (valObj != null){    
          val = valObj.toString();
          // String.split drops trailing empty parts, so "D1||" counts as one part and gives two
          // events.
          String[] temp = val.split("\\|");
          arraySize = temp.length + 1;
       }
       // No dvg key means nothing to split, so the event is returned alone.
       if (arraySize == 0) {
          eventLogger.debug("CCP generateSeparateEvents called for EVENT with no DVG: " + multiRemoteEvent.toString());
          //this is not an error - so just pass through these to normal processing
          eventList.add(multiRemoteEvent);
          return eventList;  	
       }
       
       //check that we at least have one bar separated attribute on the event
       //or else this event is NOT to be split
       boolean foundAtLeastOneBar = false;
       // Only keys listed in SCCNotification.DVG_ELEMENTS are checked. A single DVG with no bar
       // anywhere, such as "D1", is returned unsplit.
       for (String key : SCCNotification.DVG_ELEMENTS){
    	   if (!multiRemoteEvent.containsKey(key)) continue;
           Object candidate = multiRemoteEvent.get(key);
           if (candidate==null) continue;
           String sc = candidate.toString();
           if (sc.contains("|")){
        	   foundAtLeastOneBar=true;
        	   break;
           }
       }
       if (!foundAtLeastOneBar){
           eventLogger.debug("CCP generateSeparateEvents called for EVENT with no Bar-separated attributes: " + multiRemoteEvent.toString());
           //not an error, just pass through these to normal processing
           eventList.add(multiRemoteEvent);
           return eventList;  	
       }
    
    
       //Loop through each of the attributes that could
       //be multiple/bar separated, and then based on count, produce
       //individual attributes.  If there were already individual attributes
       //then it will be overwritten accordingly 
       String[] alertStr = new String[arraySize];
       String[] emailFlag = new String[arraySize];
       String[] userOpFlag = new String[arraySize];
       String[] trapFlag = new String[arraySize];
       String[] actionsFlag = new String[arraySize];
       String[] actionId = new String[arraySize];
       String[] ruleId = new String[arraySize];
       String[] ruleInstanceId = new String[arraySize];
       String[] dvg =   new String[arraySize];
       String[] bySplit = null;
       
       valObj = multiRemoteEvent.get("alert");
       if (valObj != null) {      
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated            alert: " + val); 
          bySplit = val.split("\\|");
          // Positions beyond the parts given are padded with a single space; the other split
          // fields below follow the same rule.
          for (int ii=0; ii<alertStr.length; ii++){ //index = x
          	 if (ii > bySplit.length - 1 ){ //exceeds original by x, fill in blank
          	     alertStr[ii] = " ";
          	 } else {
          	     alertStr[ii] = bySplit[ii];
          	 }   
          }     
       }    
       
       valObj = multiRemoteEvent.get("eMailFlag");
       if ( valObj != null) {
       	  val = valObj.toString();
          bySplit = val.split("\\|");
          for (int ii=0; ii<emailFlag.length; ii++){ //index = x
          	 if (ii > bySplit.length - 1 ){ //exceeds original by x, fill in blank
          	 	 emailFlag[ii] = " ";
          	 } else {
          	 	 emailFlag[ii] = bySplit[ii];
          	 }   
          }     
       }    
       
       valObj = multiRemoteEvent.get("userOpFlag");
       if ( valObj != null) {
          val = valObj.toString();
          bySplit = val.split("\\|");
          for (int ii=0; ii<userOpFlag.length; ii++) {
             if (ii > bySplit.length - 1) {
                userOpFlag[ii] = " ";
             } else {
                userOpFlag[ii] = bySplit[ii];
             }
          }
       }
       
       valObj = multiRemoteEvent.get("trapFlag");
       if ( valObj != null) {
          val = valObj.toString();
          bySplit = val.split("\\|");
          for (int ii=0; ii<trapFlag.length; ii++) {
             if (ii > bySplit.length - 1) {
                trapFlag[ii] = " ";
             } else {
                trapFlag[ii] = bySplit[ii];
             }
          }
       }
       
       valObj = multiRemoteEvent.get("actionsFlag");
       if ( valObj != null) {
          val = valObj.toString();
          bySplit = val.split("\\|");
          for (int ii=0; ii<actionsFlag.length; ii++) {
             if (ii > bySplit.length - 1) {
                actionsFlag[ii] = " ";
             } else {
                actionsFlag[ii] = bySplit[ii];
             }
          }
       }
       
       valObj = multiRemoteEvent.get("actionId");
       if (valObj != null) {      
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated        action Id: " + val); 
          bySplit = val.split("\\|");
          for (int ii=0; ii<actionId.length; ii++){ //index = x
          	 if (ii > bySplit.length - 1 ){
          	     actionId[ii] = " "; //exceeds original by x, fill in blank
          	 } else { 
          	 	actionId[ii] = bySplit[ii];
          	 }   
          } 
            
       }
       
       valObj = multiRemoteEvent.get("ruleId");
       if (valObj != null) {      
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated          rule Id: " + val); 
          bySplit = val.split("\\|");
          for (int ii=0; ii<ruleId.length; ii++){ //index = x
          	 if (ii > bySplit.length - 1 ){
          	     ruleId[ii] = " "; //exceeds original by x, fill in blank
          	 } else { 
          	     ruleId[ii] = bySplit[ii];
          	 }   
          }     
       }       
       
       valObj = multiRemoteEvent.get("ruleInstanceId");
       if (valObj != null) { 
       	  
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated rule Instance Id: " + val); 
          bySplit = val.split("\\|");
          for (int ii=0; ii<ruleInstanceId.length; ii++){ //index = x
          	 if (ii > bySplit.length - 1 ){
          	     ruleInstanceId[ii] = " "; //exceeds original by x, fill in blank
          	 } else { 
          	     ruleInstanceId[ii] = bySplit[ii];
          	 }   
          }            
       }             
       
       valObj = multiRemoteEvent.get("dvg");
       if (valObj != null) {      
          val = valObj.toString();
          eventLogger.debug("CCP generateSeparateEvents Event has bar-separated              dvg: " + val); 
          bySplit = val.split("\\|");
          if (dvg.length < 1 ) {
             int x=1;
          }
          dvg[0] = " ";
          // DVG positions are shifted by one because position 0 is kept for the event without a
          // DVG.
          for (int ii=1; ii<dvg.length; ii++){ //index = x
          	 if (ii > bySplit.length ){
          	     dvg[ii] = " "; //exceeds original by x, fill in blank
          	 } else { 
          	     dvg[ii] = bySplit[ii-1];
          	 }
          }   
         
       }    
       
       //now check array lengths, if any is shorter than expected, log an error and return no events   
       if ( (emailFlag != null && emailFlag.length != 0 && emailFlag.length < arraySize) || 
       	    (userOpFlag != null && userOpFlag.length != 0 && userOpFlag.length < arraySize) || 
       	    (trapFlag != null && trapFlag.length != 0 && trapFlag.length < arraySize) || 
            (actionsFlag != null && actionsFlag.length != 0 && actionsFlag.length < arraySize) || 
            (actionId != null && actionId.length != 0 && actionId.length < arraySize)   ||
            (ruleId != null && ruleId.length != 0 && ruleId.length < arraySize)         ||
            (ruleInstanceId != null && ruleInstanceId.length != 0 && ruleInstanceId.length < arraySize)   ||
            (dvg != null && dvg.length != 0 && dvg.length < arraySize)   ) {
              
          logger.error("Control Center Agent recieved invalid Alert Event - All multiple attributes not expected size. " 
             + multiRemoteEvent.toString());
          return eventList;            
        }
             
        //build one event per index from the split attributes
        for(int i=0;i< arraySize; i++) {
           // Each event starts as a copy of the original. Every split array has one slot per
           // event, so a field the original lacked is written as a null value into each copy.
           HashMap hm = new HashMap(multiRemoteEvent);
           if (alertStr != null) {
               if(alertStr.length!=0)  {
                  hm.put("alert", alertStr[i]); 
               } else {
                  hm.put("alert", "");
               }                    
            }
            if (emailFlag != null) {
               if( emailFlag.length!=0) {
                  hm.put("eMailFlag", emailFlag[i]); 
               } else { 
                  hm.put("eMailFlag", "");
               }
            }
            if (userOpFlag != null) {
               if( userOpFlag.length!=0) {
                  hm.put("userOpFlag", userOpFlag[i]); 
               } else { 
                  hm.put("userOpFlag", "");
               }
            }
            
            if (trapFlag != null) {
               if( trapFlag.length!=0) {
                  hm.put("trapFlag", trapFlag[i]); 
               } else { 
                  hm.put("trapFlag", "");
               }
            }
            if (actionsFlag != null) {
               if( actionsFlag.length!=0) {
                  hm.put("actionsFlag", actionsFlag[i]); 
               } else { 
                  hm.put("actionsFlag", "");
               }
            }
            if (actionId != null) {
               if( actionId.length!=0) {
                   hm.put("actionId", actionId[i]); 
               } else { 
                  hm.put("actionId", "");
               }
            }
            
            if (ruleId != null) {
               if(ruleId.length!=0) {
                 hm.put("ruleId", ruleId[i]); 
               } else { 
                  hm.put("ruleId", "");
               }
            }
            
            if (ruleInstanceId != null) {
               if(ruleInstanceId.length!=0) {
               	  // A blank rule instance id becomes null, so checkAndModifyAlert falls back to
               	  // matching by event id and DVG.
               	  if (ruleInstanceId[i]!=null && !ruleInstanceId[i].trim().equals("")){
                      hm.put("ruleInstanceId", ruleInstanceId[i]); 	            
               	  } else {
               	  	//if 0 length string passed - need to set to null so  
               	  	//matching will function properly while not present 
               	  	hm.put("ruleInstanceId", null); 
               	  }
               } else { 
               	  hm.put("ruleInstanceId", null); //blank is not valid
               }
            }
             
            if (dvg != null) {
               if (dvg.length!=0) {
                  hm.put("dvg", dvg[i]); 
               }  else { 
                   hm.put("dvg", "");           
               }
            }
            
            eventList.add(hm);     
            eventLogger.debug("CCP generateSeparateEvents created separate alert with Rule Instance Id: " + (hm.get("ruleInstanceId") == null ? "" : hm.get("ruleInstanceId")) + " and Rule Id: " + (hm.get("ruleId") == null ? "" : hm.get("ruleId")) + " and Slc Instance Id: " + slcInstanceId);   
        }
       
       eventLogger.debug("================================= END OF CCP Separate Event call ==================================");
       return eventList;
    }

    /**
     * With a rule instance id, rule id and trimmed DVG must match, and attributes are replaced
     * only when the new event id is larger: existing 100 with incoming 105 is updated, incoming 90
     * is not, yet both count as existing. Without one, event ids must be equal and DVGs both null
     * or equal after trimming, and attributes are always replaced. Event ids on both sides must
     * parse as long.
     */
    public static boolean checkAndModifyAlert(ArrayList list, Map remoteEvent, String rid) {
        boolean alertExists = false;
        
        if (rid != null) {
           //process remoteEvent based on rule instance id and dvg values
           //both must match to continue processing
           String remoteEventIdStr = (String) remoteEvent.get("eventId");
           String remoteDvg = ((String) remoteEvent.get("dvg")) == null ? "" : remoteEvent.get("dvg").toString().trim();
           long remoteEventId = Long.parseLong(remoteEventIdStr);
  
           for (int j = 0; j < list.size(); j++) {
                 CCAlert alert = (CCAlert) list.get(j);
               
                 String curAlertRid = (String) alert.getAttribute("ruleInstanceId");
                 String curEventIdStr = (String) alert.getAttribute("eventId");
                 String curDvg = ((String) alert.getAttribute("dvg")) == null ? "" : alert.getAttribute("dvg").toString().trim();
                 long curEventId = Long.parseLong(curEventIdStr);
                 
                 if (rid != null && rid.equals(curAlertRid) && curDvg.equals(remoteDvg)) {
                   if (remoteEventId > curEventId){
                        alert.setAttributes(remoteEvent);
                   }     
                   alertExists = true;
                   break;
                 }
           }
        }  else  { //no rule instance id, match on event id and dvg
           
           String remoteEventIdStr = (String) remoteEvent.get("eventId");
           String remoteDvg = (String) remoteEvent.get("dvg");
           long remoteEventId = Long.parseLong(remoteEventIdStr);
  
           for (int j = 0; j < list.size(); j++) {
                 CCAlert alert = (CCAlert) list.get(j);
                 String curEventIdStr = (String) alert.getAttribute("eventId");
                 String curDvg = (String) alert.getAttribute("dvg");
                 boolean dvgsMatch = false;
                 if(curDvg!=null && remoteDvg!=null){
                     remoteDvg = remoteDvg.trim();
                     curDvg = curDvg.trim();
                     if(curDvg.equals(remoteDvg))
                        dvgsMatch = true;
                 }
                  if(curDvg == null && remoteDvg == null) 
                     dvgsMatch = true;    
                  long curEventId = Long.parseLong(curEventIdStr);
                 if(remoteEventId == curEventId && dvgsMatch) {
                     alert.setAttributes(remoteEvent);
                     alertExists = true;
                     break;
                 }
           }
        
        }
   
        return alertExists;
    }

    private CCAlert getAlertByRuleInstanceId(ArrayList list, Map remoteEvent, String rid) {
          // Returns the first alert with the given rule instance id and the same trimmed DVG, a
          // missing DVG read as empty; null when rid is null.
          CCAlert matchedAlert = null;
        
          if (rid != null) {
             //process remoteEvent based on rule instance id and dvg values
             //both must match to continue processing
          
             for (int j = 0; j < list.size() && matchedAlert==null; j++) {
                 CCAlert alert = (CCAlert) list.get(j);
                 String curAlertRid = (String) alert.getAttribute("ruleInstanceId");
                 String curAlertDvg = (String) alert.getDvg() == null ? "" : alert.getDvg().trim();
                 String dvg = ((String) remoteEvent.get("dvg")) == null ? "" : remoteEvent.get("dvg").toString().trim();
                 
                 if (rid != null && rid.equals(curAlertRid) && dvg.equals(curAlertDvg)) {
                     matchedAlert = alert;
                 }
             }
          }
             
          return matchedAlert;
    }

    /**
     * @param eventName
     */
     public IEventHandler getEventHandler(String eventName) {
            return (IEventHandler) eventHandlers.get(eventName);
     }
     
     
     private int compareSLCAlerts(Map oldA, Map newA){
        // Inverts the comparator and normalizes to -1, 0 or 1; for example a comparator result of
        // -5 gives 1, which callers read as the new event ranking above the old one.
        int inverseResult = slcEventComparator.compare(oldA, newA);
        if (inverseResult>0){
        	return -1;
        }else if (inverseResult<0){
        	return 1;
        } else {
        	return 0;
        }
     }
    
    /**
     * Updates the list of CCOrderedList objects when new data is received from
     * the Control Center.
     * @param prefix The name of the list to update.
     * @param data The registration data.
     */
    protected void notifyAgentData(String prefix, Map data) 
    	throws CCException
    {
        assert prefix != null;
        assert data != null;

        // An unknown prefix is logged and dropped. The key comes from id, else name, else eventId;
        // an unknown key creates a new object through CCOrderedList.createObject and adds it, a
        // known one has all its attributes replaced.
        CCOrderedList list = (CCOrderedList) orderedLists.get(prefix);
        if (list == null) {
            logger.error("Invalid XML prefix. type='" + prefix + "'.");
            return;
        }
        
        CCObject object = null;

        String id = (String) data.get("id");
        if (id == null) {
           id = (String) data.get("name");
        }

        //if id is still null and we are handling an new alert
        //then we can fall back to the event id, which should
        //be not null and unique both at the agent and Control Center
        if (id == null) {
           id = (String) data.get("eventId");  
        }
        
        int index = list.getIndex(id);
        if (index == -1) {
            // Add new object to list.
            object = CCOrderedList.createObject(prefix, data, null);
            if (object != null) {
                list.add(object);
                logger.debug("Added new " + prefix + ". Id='" + id + "'");
            }
            else {
                logger.debug("Couldn't create object. type='" + prefix + "' " +
                    "id='" + id + "'");
            }
        } else {
            // Update existing object.
            object = (CCObject) list.get(index);
            if (object != null) {
                object.replaceAttributes(data);
                logger.debug("Updated " + prefix + ". Id='" + id + "'");
            } else {
                logger.debug("Couldn't find object. type='" + prefix + "' id='" + id + "'");
            }
        }
    }

    /**
     * Updates the list of CCNode objects when new data is received from the
     * Control Center.
     * @param inData The registration data.
     */
    protected void notifyAgentNode(Map inData)
		throws CCException
	{
		assert inData != null;
		
		// Nodes are keyed by serviceId. An unknown node is created and added through addNode only
		// for unrestricted users; restricted users only get updates to nodes they already have.
		String nodeId = (String)inData.get("serviceId");
		assert nodeId != null;
		
		HashMap data = (inData instanceof HashMap)? 
			(HashMap) inData : new HashMap(inData);

		// Get node type from service type. The service type is an internal
		// SCC name. The node type is the user-friendly name.
		String serviceType = (String)data.get("serviceType");
		assert serviceType != null;
		// When no friendly name exists the raw service type is used, and SI is then stored as GIS.
		String nodeType = CCNode.getNodeTypeName(serviceType);
        if (nodeType == null) {
            nodeType = serviceType;
        }
		if(nodeType.equals("SI")){
			//map SI to GIS
			nodeType = "GIS";
		}
        data.put("_type", nodeType);

        logger.debug("ControlCenterProxy: Node Data " +
                " nodeId='" + nodeId + "'" +
                " nodeType='" + nodeType + "'"
                );
		
		CCNode node = getNode(nodeId);
		
		/*
		 * Update the CCNodes.
		 */
		if (node==null && !ccUser.isRestricted()){
			node = new CCNode(this,nodeType,nodeId);
			node.setAttributes(data);
			addNode(node);
		}else if (node != null) {
			node.setAttributes(data);
		}
	}

    /**
     * Creates and initializes event handlers that handle events that are
     * received from the Control Center.
     * @return A pointer to the event handlers.
     */
    static HashMap loadEventHandlers() {
        // Twelve handlers keyed by names from eventNameLookup; names without an entry, such as
        // processStepStart, are only logged at debug level when they arrive.
        HashMap handlers = new HashMap();

        // Register event handlers.
        handlers.put("connectionStarted", new ConnectionStartedEventHandler());
        handlers.put("connectionShutdownStarted",
            new ConnectionShutdownEventHandler());
        handlers.put("ccStatus", new ControlCenterStatusEventHandler());
        handlers.put("serverCommand", new NodeCommandEventHandler());
        handlers.put("serverError", new NodeErrorEventHandler());
        handlers.put("serverLicense", new NodeLicenseEventHandler());
        handlers.put("serverShutdown", new NodeShutdownEventHandler());
        handlers.put("serverShutdownStarted",
            new NodeShutdownStartedEventHandler());
        handlers.put("serverStatus", new NodeStatusEventHandler());
        handlers.put("processEnded", new ProcessEndedNew1EventHandler());
        handlers.put("processQueue", new ProcessQueueNew2EventHandler());
        handlers.put("SLC", new SlaEventHandler());
        return handlers;
    }
    

    public void setGroupChangeListener(GroupChangeListener listener) {
    	groupChangeListener = listener;
		// The serverCommand handler is cast to NodeCommandEventHandler so it receives the same
		// listener, so that entry must be of that class.
		IEventHandler handler = (IEventHandler) eventHandlers.get("serverCommand");
		if (handler != null) {
		    ((NodeCommandEventHandler) handler).setGroupChangeListener(listener);
		}
    }					
						
    public void dumpProperties(Properties properties) {
        assert properties != null;
        Enumeration enumerator = properties.keys();
        while (enumerator.hasMoreElements()) {
            String key = (String) enumerator.nextElement();
            Object value = properties.getProperty(key);
            logger.debug(key + "='" + value.toString() + "'");
        }
    }
    /**
     * For debug, dump gui data size. 
     */
    public void dumGUIState(){
		
	    // Debug output goes to standard output, not to the logger.
	    CCOrderedList alerts = getAlertsList();
	    System.out.println("Alerts Size: " + alerts.children.size());
	    System.out.println("Alerts-zero map: " + alert0Map.size());

	    CCNode[] nodes = getNodes();
	    for(int i=0;i<nodes.length;i++){
	    	CCNode node = (CCNode)nodes[i];
		    System.out.println("Node " + node.getId() +" Active Processes size: " + node.getChildren().size());
		    System.out.println("Node " + node.getId() +" Completed Processes size: " + node.completedProcesses.children.size());
		    System.out.println("Node " + node.getId() +" Alerts size: " + node.getAlerts().length);
	    }
    }
    
    /**
     * Writes memory related info to the log and returns percentage of used memory.
     */
    protected int traceMemory() {
        Runtime rt = Runtime.getRuntime();
        long usedMemory = rt.totalMemory() - rt.freeMemory();
        // The percentage is measured against maxMemory, the largest heap the JVM may use. It is
        // truncated by the int cast. For example, 300 MB used of 400 MB maximum gives 75.
        // freeMemory is read again for the log line, so the logged figures can differ slightly
        // from those used here.
        int percentUsed = (int) (((float) usedMemory / (float) rt.maxMemory()) * 100);
        logger.info("ControlCenterProxy: usedMemory=" + usedMemory + " (" +
                percentUsed + "%)  freeMemory=" + rt.freeMemory() +
                " totalmemory=" + rt.totalMemory()+
                " maxMemory=" + rt.maxMemory() );
        return percentUsed;
    }

    /**
     * Records an event.
     * @param event The event data.
     * @return true if the event was recorded, false if it was ignored.
     */
    public static boolean record(Map event) {
        // Returns false without recording when recording is off or the event is null; a
        // non-HashMap event is copied first.
        if (recorder == null || event == null) {
            return false;
        }
        HashMap data = (event instanceof HashMap) ? (HashMap) event : new HashMap(event);
        recorder.record(data);
        return true;
    }

    /**
     * For use when obtaining the ControlCenterProxy's lock.  This is useful
     * when making sure that no data in the proxy is out dated.
     * @return the lock
     */
    public Object getLock() {
        // The same object every time, so callers can synchronize on it together with createNode,
        // addNode and notifyAgent.
        return lock;
    }

    /**
     * Returns the host.
     * @return String
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the host.
     * @param host The host to set
     */
    public void setHost(String host) {
        this.host = host;
    }
    
    /**
     * Returns the licensedRole.
     * @return CCRole
     */
    public CCRole getLicensedRole() {
        return licensedRole;
    }

    /**
     * @return logonStatusMessage
     */
    public String[] getLogonStatusMessage() {
        // Returns the live array, not a copy; a status dialog holding it sees each step as the
        // logon methods overwrite element 0, a resource key, and element 1, extra text.
        return logonStatusMessage;
    }

   /**
    * @param logonStatusMessage
    */
   public void setLogonStatusMessage(String[] logonStatusMessage) {
       // Replaces the array; later logon steps write into the new one.
       this.logonStatusMessage = logonStatusMessage;
   }
    
   /**
    * @param logonStatusMessage
    */
   public void setLogonStatusMessage1(String logonStatusMessage) {
       // Writes the secondary text slot of the current array in place.
       this.logonStatusMessage[1] = logonStatusMessage;
   }    

    /**
     * @return logonStatusTitle
     */
    public String getLogonStatusTitle() {
        return logonStatusTitle;
    }

    /**
     * @param logonStatusTitle
     */
    public void setLogonStatusTitle(String logonStatusTitle) {
        this.logonStatusTitle = logonStatusTitle;
    }
    /**
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    /**
     * Returns the port.
     * @return String
     */
    public String getPort() {
        return port;
    }

    /**
     * Sets the port.
     * @param port The port to set
     */
    public void setPort(String port) {
        this.port = port;
    }

	/**
	 * Rebuilds the model from a ProxyState snapshot. The singleton's children and the static list
	 * map are replaced by empty ones, the event list getting its own AlertDeleteListener; then the
	 * sorted keys are processed twice: first CD_ and CE_ keys without a colon become nodes in
	 * typed groups, then CC_ sets the id, US_ sets the user, and remaining data goes through
	 * notifyAgent or notifyAgentData. Any Throwable is logged and ends the rebuild.
	 */
	public void setState(
        ProxyState s)
    {
        try {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            // Children are replaced on the singleton, while nodes below are added to this object;
            // the two are the same when the call is made on the singleton.
            cc.children = new ArrayList();
            orderedLists = new HashMap();
            cc.setUser(s.getUser());

            orderedLists.put("action", new CCOrderedList("action"));
            // event caches are limited in size
            CCOrderedList alertList = new CCOrderedListWithLimit("event", 1000);
            alertList.setComparator(CCObject.getDate2Comparator("dateTime"));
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

            // Alert Type prefix "MR" for metadata rules, "MA" for metadata actions
            orderedLists.put("metadataRule", new CCOrderedList("metadataRule"));
            orderedLists.put("metadataAction", new CCOrderedList("metadataAction"));

            orderedLists.put("emailList", new CCOrderedList("emailList"));
            orderedLists.put("reportSchedule", new CCOrderedList("reportSchedule"));
            orderedLists.put("scheduledReportGroup", new CCOrderedList("scheduledReportGroup"));
            orderedLists.put("configQueuedJobs", new CCOrderedList("configQueuedJobs"));
            orderedLists.put("configCompJobs", new CCOrderedList("configCompJobs"));

            prefixLookup.put("MR", "metadataRule");
            prefixLookup.put("MA", "metadataAction");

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

            // Sorting fixes the order, for example AL_ keys before CD_ keys before US_ keys.
            String[] keys = (String[]) (state.keySet().toArray(new String[0]));
            Arrays.sort(keys);

            for (int i = 0; i < keys.length; i++) {
                String         key = keys[i];
                HashMap        data;

                data = (HashMap)state.get(keys[i]);

                if (key.startsWith("CD_") || key.startsWith("CE_")) {
                    int index = key.indexOf(":");
                    // Keys with a colon are not turned into nodes.
                    if (index == -1) {
                        HashMap map;

                        map = (HashMap)state.get(key);
                        // Node data arrives with a "node" prefix, which is stripped before
                        // translateValues maps its type values.
                        data = XMLProcessor.removePrefix("node", map);
                        translateValues("node", data);
                        CCNode node = new CCNode(this, data);
                        addChild(node);
                        CCGroup typedGroup = getTypedGroup(node.getType());
                        if (typedGroup == null) {
                            typedGroup = new CCGroup(node.getType(), getLongTypeName(node.getType()));
                            typedGroups.add(typedGroup);
                        }
                        if (typedGroup != null && node != null) {
                            typedGroup.addNode(node);
                        }

                    }
                    data = null;
                }
            }

            for (int i = 0; i < keys.length; i++) {
                String         key = keys[i];
                HashMap        data;

                data = (HashMap)state.get(keys[i]);

                if (key.startsWith("CC_")) {
                    setId((String)data.get("id"));
                    data = null;
                }

		if (key.startsWith("US_")) {
                    CCUser user = new CCUser(data);
                    setUser(user);
                    data = null;
                }

		if (key.startsWith("CD_") || key.startsWith("CE_")) {
                    //nothing to do to data here.  set to null to fall through.
                    data = null;
                }



				// CC_, US_ and node keys set data to null above, so only the other keys reach
				// routing.
				if (data != null) {

                    // a common key prefix lets the data be passed on as is
					String prefix = getPrefix(data);

					// With a common prefix the map goes through notifyAgent, which finds the
					// prefix again; otherwise the first two characters of the key pick the list,
					// so "RU_x" goes to "rule".
					if ( !prefix.equals("")) {
						notifyAgent(data);
					} else {
					    // if here, we have to expand the prefix
					    String type = keys[i].substring(0,2);
					    // get corrected prefix
					    prefix = (String)prefixLookup.get(type);
					    if (prefix != null) {
					        // alerts marked as deleted go to the handled events list
					        if (type.equals("AL"))
					        {
						    // Alerts marked deleted go straight into the handled list without
						    // translation; others take the normal event path.
						    String d = (String) data.get("_alertDeleted");
						    if (d != null)
						    {
	    					        notifyAgentData("handledevent", data);
						    }
						    else
						    {
	    					        notifyAgent(prefix, data);
						    }
					        } else {
	    					    notifyAgent(prefix, data);
						}
					    } else {
					        logger.warn("Couldn't get prefix for collection. key=" + keys[i]);
					    }
					}
				}
			}
        } catch (Throwable ex) {
        	logger.error(ex);
        }
	}

	/**
	 * Takes the part before the first dot of the first key, or the whole key if it has no dot, and
	 * returns it only if every key starts with it, else "". {rule.id, rule.name} gives "rule",
	 * {rule.id, user.id} gives "", an empty map gives "". The test is plain startsWith, so rule.id
	 * with ruleSchedule.x gives "rule"; HashMap order is not fixed, so which key comes first can
	 * change the result.
	 */
	public String getPrefix(
		Map input)
	{
		assert input != null;

		String prefix = "";
		Iterator it = input.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (prefix.equals("")) {
				int index = key.indexOf('.');
				prefix = index > 0 ? key.substring(0, index) : key;
			}
			if ( !key.startsWith(prefix)) {
				return "";
			}
		}
		return prefix;
	}

    /**
     * Sets a List of search parameters denoted by key String.
     * 
     * 
     * @param key - the key for search.
     * @param list - A list of parameters to filter the search criteria.
     */
    public void setSearchCriteria(String key, List list) {
        // Replaces any list stored earlier under the same key.
        searchCriteria.put(key, list);
    }

    /**
     * Retrieves a List of search parameters denoted by key String.
     * 
     * 
     * @param key - the key for search.
     */
    public List getSearchCriteria(String key) {
        return (List)searchCriteria.get(key);
    }
    
    public void removeSearchCriteria(String key) {
        searchCriteria.remove(key);
    }

    public Map getFilterLabelMapByType(
            String listingType)
    {
        // Built from resources once per listing type and then served from filterLabelMap.
        Map map = (Map)filterLabelMap.get(listingType);
        if (map == null) {
            String criteriaType = getCriteriaTypeString(listingType);
            map = getCriteriaLabelMap(criteriaType);
            filterLabelMap.put(listingType, map);
        }
        return map;
    }
    
    private Map getCriteriaLabelMap(
           String criteriaType)
    {
           Map map = null;

        // Labels and tag names are paired by index, tag j to label j; a missing resource gives an
        // empty array and so an empty map.
        String[] labelNames = rf.getStrings(criteriaType + ".param.labelNames", new String[0]);
        String[] keywords = rf.getStrings(criteriaType + ".param.tagNames", new String[0]);

        map = new HashMap();
        for (int j = 0; j < labelNames.length; j++) {
               map.put(keywords[j], labelNames[j]);
        }
           return map;
    }

    private String getCriteriaTypeString(String listType) {
        String crit = null;
        // Unlisted types are used as their own resource prefix; sla and slaGroup share one filter,
        // as do both alert monitors.
        if (listType.equals("rule")) {
            crit = "ruleFilter";
        } else if (listType.equals("metadataRule")) {
             crit = "metadataRuleFilter";
        } else if (listType.equals("action")) {
            crit = "actionFilter";
        } else if (listType.equals("metadataAction")) {
            crit = "metadataActionFilter";
        } else if (listType.equals("role")) {
            crit = "roleFilter";
        } else if (listType.equals("calendar")) {
            crit = "calendarFilter";
        } else if (listType.equals("ruleSchedule")) {
            crit = "ruleScheduleFilter";
        } else if (listType.equals("slaSchedule")) {
            crit = "slcScheduleFilter";
        } else if (listType.equals("slaGroup")) {
            crit = "standardSlcGroupsFilter";
        } else if (listType.equals("sla")) {
            crit = "standardSlcGroupsFilter";
        } else if (listType.equals("slaWCGroup")) {
            crit = "wcSlcFilter";
        } else if (listType.equals("user")) {
            crit = "userFilter";
        } else if (listType.equals("messageList")) {
            crit = "messageListFilter";
        } else if (listType.equals("workflowSlcGroup")) {
            crit = "workflowSlcGroupFilter";
                } else if (listType.equals("dataVisibilityGroup")) {
            crit = "dvgFilter";
        } else if (listType.equals("queuedProcessViewer")) {
            crit = "queuedProcessViewer";
        } else if (listType.equals("completedProcessViewer")) {
            crit = "completedProcessViewer";
        } else if (listType.equals("activeAlertsMonitor")) {
            crit = "event";
        } else if (listType.equals("handledAlertsMonitor")) {
            crit = "event";
        } else if (listType.equals("nodes")) {
            crit = "nodes";
        } else if (listType.equals("groups")) {
            crit = "groups";
        } else if (listType.equals("adapterStatus")) {
            crit = "adapterStatus";
        } else if (listType.equals("daemonStatus")) {
            crit = "daemonStatus";
        } else {
            return listType;
        }
        return crit;
    }
	
	public CCCalendar getCalendar(
		String id)
	{
		CCOrderedList list = getCalendarsList();
		return (CCCalendar)list.get(id);
	}
	
	public String[] getCalendarIds() {
		CCCalendar[] calendars = getCalendars();
		String[] ids = new String[calendars.length];
		for (int i = 0; i < calendars.length; i++) {
			ids[i] = calendars[i].getId();
		}
		return ids;
	}

	public String[] getNonSimpleCalendarIds() {
		CCCalendar[] calendars = getNonSimpleCalendars();
		String[] ids = new String[calendars.length];
		for (int i = 0; i < calendars.length; i++) {
			ids[i] = calendars[i].getId();
		}
		return ids;
	}
	
	public CCCalendar[] getNonSimpleCalendars()
	{
		// Keeps the objects that are not simple SLCs and trims the array to that count; five
		// calendars of which two are simple give three.
		CCObject[] objects = getCalendarsList().getObjectArray();
		CCCalendar[] calendars1 = new CCCalendar[objects.length];
		int j = 0;
		for (int i = 0; i < objects.length; i++) {
			if (!objects[i].isSimpleSLC()) {
				System.arraycopy(objects, i, calendars1, j++, 1);
			}
		}
		CCCalendar[] calendars = new CCCalendar[j];
		System.arraycopy(calendars1, 0, calendars, 0, j);
		return calendars;
	}

	public CCCalendar[] getCalendars() {
		CCObject[] objects = getCalendarsList().getObjectArray();
		CCCalendar[] calendars = new CCCalendar[objects.length];
		System.arraycopy(objects, 0, calendars, 0, calendars.length);
		return calendars;
	}

	public CCOrderedList getCalendarsList() {
		// The calendar list is not made by the static initializer; it is created here on first
		// use.
		CCOrderedList list = (CCOrderedList)orderedLists.get("calendar");
		if (list == null) {
			list = new CCOrderedList("calendar");
			orderedLists.put("calendar", list);
		}

		if( quickLogon )
			loadObjects("calendar", list);

		return list;
	}	

	public RuleMatchKeyInfo getRuleMatchKeyInfo() {
        try{
          // Checked failures are rethrown as RuntimeException wrapping the original.
          return ccAgent.getRuleMatchKeyInfo();
        }
        catch(CCException ex) {
          throw new RuntimeException(ex);
        }

	}

	public CCOrderedList getFireOnceMessagesList()
	{
		return null;
	}	

	public CCOrderedList getJeopardyMessagesList()
	{
		return null;
	}	

        public CCOrderedList getWorkflowSlcGroupsList() {
            CCOrderedList list = 
               (CCOrderedList)orderedLists.get("workflowSlcGroup");
            assert list != null;
            
            // Quick-logon loads use the DVGs of the user's role, so a logged-on user with a role
            // is required.
            if( quickLogon ) {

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
         * Returns the CCWorkflowSlcGroup object with the given id.
         * 
         * @param workflowSlcGroupId
         * @return CCWorkflowSlcGroup
         */
        public CCWorkflowSlcGroup getWorkflowSlcGroup(String workflowSlcGroupId) {
                assert workflowSlcGroupId != null;
                return (CCWorkflowSlcGroup)getWorkflowSlcGroupsList().get(workflowSlcGroupId);
        }

	/*
	 * License Management methods
	 */
	
	public int getManagedNodeLimit() throws CCException
	{
		// Cached value from the last refreshManagedNodeLimit; zero before any refresh.
		return managedNodeLimit;
	}
	
	public int refreshManagedNodeLimit() throws CCException
	{
		// Stores the agent's value in the cache and returns it.
		return managedNodeLimit = ccAgent.getManagedNodeLimit();
	}
	
	public int getConfigurationNodeLimit() throws CCException
	{
		return configurationNodeLimit;
	}
	
	public int refreshConfigurationNodeLimit() throws CCException
	{
		return configurationNodeLimit = ccAgent.getConfigurationNodeLimit();
	}
	
	public CCService getLicenseService() throws CCException
	{
		return ccAgent.getLicenseService();
	}
	
	public int getVersionsOfLicensesToKeep() throws CCException
	{
		return ccAgent.getVersionsOfLicensesToKeep();
	}
	
	public License putLicense(String id,
		ServerLicense license)
		throws CCException
	{
		return ccAgent.putLicense(id, license);
	}
	
	public String[] getLicenseList() throws CCException
	{
		// One id per list element, in list order.
		int i =0;
		CCOrderedList list = getServerLicenseList(); 
		String[] licenses = new String[list.getList().size()];
		for (Iterator iter = list.getList().iterator(); iter.hasNext();)
		{
			CCObject item = (CCObject)iter.next();
			licenses[i++] = item.getAttribute("id");
		}
		
		return licenses;
	}	
	
	// Get a specific set of licenses for a given license Id
	public CCServerLicense[] getLicenses(String licenseId) throws CCException
	{
		List retList = new ArrayList();
		CCOrderedList olist = getServerLicenseList();
		List list = olist.getList();
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			CCServerLicense item = (CCServerLicense)iter.next();
			// Collects the elements whose id attribute equals licenseId; null elements are
			// skipped.
			if(item != null && item.getAttribute("id").equals(licenseId))
				retList.add(item);
		}
		
		return (CCServerLicense[])retList.toArray(new CCServerLicense[0]);
	}
	
	public CCServerLicense getLicense(String licenseId, String date) throws CCException
	{
		// Licenses are keyed by id and date joined with a hyphen, so id L1 with date string X is
		// stored as "L1-X".
		return (CCServerLicense)getServerLicenseList().get(licenseId + "-" + date);
	}

	public int getLicensesVersions(String licenseId) throws CCException
	{
		return ccAgent.getLicensesVersions(licenseId);
	}
	
	public CCOrderedListUniqueMap getServerLicenseList()
	{
		CCOrderedListUniqueMap list = (CCOrderedListUniqueMap)orderedLists.get("serverLicense"); 
		return list;
	}
	
	public CCOrderedList getCCNodeList()
	{
		CCOrderedList list = (CCOrderedList)orderedLists.get("service");
		return list;
	}

	public CCOrderedList getCCNodeList (boolean initCCNodeList )
	{
		// The service list is filled from the proxy's children only when asked and while still
		// empty; later calls leave it as it is.
		this.initCCNodeList = initCCNodeList;
		CCOrderedList list = (CCOrderedList)orderedLists.get("service");
		if ( initCCNodeList && list.getChildren().size() == 0 ) {
			list.replaceList(getChildren());
		}
		return list;
	}

	public void initatePush() throws CCException
	{
		ccAgent.initatePush();
	}

	public void cancelPush() throws CCException
	{
		ccAgent.cancelPush();
	}
	
	public void removeLicense(String id, String version) throws CCException
	{
		ccAgent.removeLicense(id, version);
	}
	
	public String[] getServersWithLicenseReference(String id) throws CCException
	{
		return ccAgent.getServersWithLicenseReference(id);
	}
	
	//
	// substitution variables are fetched once and cached
	//	
	public List getSubstitutionVariables() throws CCException
	{
		// Fetched from the agent once and cached statically; each property becomes a CCObject with
		// the key as id and the value as description.
		if( substitutionVariables == null )
		{
			substitutionVariables = new ArrayList();
			
			Properties	props	= ccAgent.getSubstitutionVariables();
			
			for( Iterator iter = props.keySet().iterator(); iter.hasNext(); )
			{
				Object key	= iter.next();
				Object value	= props.get(key);
				
				Map map = new HashMap();
				map.put("id", key);
				map.put("description", value);
				
				CCObject obj = new CCObject(null, map);
				
				substitutionVariables.add(obj);
			}
		}
		
		return substitutionVariables;			
	}
	
	public void sendEmail(String smtp, String smtpPort, String user, String password,
			String to, String from, String subject, String message) throws CCException
	{
		ccAgent.sendEmail(smtp, smtpPort, user,
				password, to, from, subject, message);
	}

	public void testLicenseEmailParameters( String host, String port, String user, String password,
			String protocol, String message )
	throws CCException
	{
		ccAgent.testLicenseEmailParameters(host, port, user, password, protocol, message);
	}
	
	// Refreshes license and status data of all nodes; node listeners are
	// detached meanwhile and reattached afterwards
	public void getNodeData() {
		// Refreshes license, watermark and status of every node and starts the health threads for
		// GIS and CE nodes. Listeners are removed first so none of them runs while a node is
		// updated, then reattached with one changed() call per node. Nodes for which the agent
		// returns no map keep their old data.
		try{
			Map m = new HashMap();
			List children = getChildren();
			int s = children.size();
			for ( int i=0 ; i<s ; i++ ){
				Object o = children.get(i);
				if( o instanceof CCNode ){
					CCNode n = (CCNode)o;
					List l = n.getListeners();
					m.put(n.getId(), new ArrayList(l));
					n.removeAllListeners();
				}
			}
	
			CCNode nodes[] = getNodes();
			for( int i=0 ; i<nodes.length ; i++ ) {
				Map map = ccAgent.getServerLicenseAndProcessHighWaterMark(nodes[i].getKey());
				if(map != null){
					nodes[i].setLicense((com.obbenor.scc.common.ServerLicense)map.get("license"));
					nodes[i].setWatermark((HighWaterMark)map.get("procHighWaterMark"));
					nodes[i].setupLicenseMatch();
					ccAgent.setNodeStatus(nodes[i]);
					// The health casts rely on GIS nodes carrying a CCGISServerHealth and CE nodes
					// a CCCEServerHealth.
					if(nodes[i].getType().equals("GIS")){
						((CCGISServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
						((CCGISServerHealth)nodes[i].getServerHealth()).launchClusterNodesThread(nodes[i]);
					}else if(nodes[i].getType().equals("CE")){
						((CCCEServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
					}
				}
			}
	
			for ( int i=0 ; i<s ; i++ ){
				Object o = children.get(i);
				if( o instanceof CCNode ){
					CCNode n = (CCNode)o;
					Object ol = m.get(n.getId());
					if ( ol instanceof List ){
						List l = (List)ol;
						int z = l.size();
						for ( int j = 0; j<z; j++) {
							n.addListener((CCListener)l.get(j));
						}
						n.changed();
					}
				}
			}
		}catch(Exception e){
			logger.error(e);
		}
	}

	public void loadAllNodeProperties()
	{
		CCNode[] nodes = getNodes();
		for (int i = 0; i < nodes.length; i++)
		{
			loadNodeProperties(nodes[i]);
		}
	}

    /**
     * Loads one node's full properties through a single MBean call returning properties, status,
     * license and watermark. Listeners are detached during the update and restored in finally on
     * every path, including the early return when the call yields no map. The node is marked
     * initialized only at the end of a successful pass.
     */
    public void loadNodeProperties(CCNode node) {
        Map m = new HashMap();
        try {
            Object nodeObj;
            List l;
            int z;
            Object ol;

            // detach listeners while the node is refreshed, re-attached at the end
            l = node.getListeners();
            m.put(node.getId(), new ArrayList(l));
            node.removeAllListeners();

            IControlCenterAgent agent = getAgent();
            nodeObj = agent.getNodeServiceObjectName(node.getKey());

            if (nodeObj != null) {
                ObjectName nodeObjectName = (ObjectName) nodeObj;
                
                Object nodeProps;
                Object remoteStatus;
                Map map = (Map) agent.invokeMBeanMethod(agent.getNodeServiceObjectName(node.getKey()),"getPropertiesNodeStatusLicenseAndProcessHighWaterMark", new Object[0]);
                if(map == null) {
                    return;
                }
                
                nodeProps = map.get("properties");
                remoteStatus = map.get("nodeStatus");

                HashMap attribs = XMLProcessor.process(nodeProps.toString());
                String prefix = XMLProcessor.getPrefix(attribs);
                HashMap data = XMLProcessor.removePrefix(prefix, attribs);

                node.setAttributes(data);

                // Stopped is kept unless the status is a NodeStatus; contacted is set false only
                // for NEVER_CONTACTED.
                String status = "Stopped";

                if (remoteStatus instanceof NodeStatus) {
                    status = (String) nodeStatusLookup.get(remoteStatus);
                    assert status != null : "The server sent us an unrecogonized node status!!!";
                    node.setContacted(!(remoteStatus == NodeStatus.NEVER_CONTACTED));
                }

                node.setStatus(status);
                node.setLicense((com.obbenor.scc.common.ServerLicense) map.get("license"));
                node.setWatermark((HighWaterMark)map.get("procHighWaterMark"));
                node.setupLicenseMatch();

                // The agent fills node messages and configuration from the same result map.
                ccAgent.getNodeMessages(node, map);
                ccAgent.getNodeConfig(node,map);
    
                Map vals;
                Document configuration = XMLUtil.getDocument(nodeProps.toString());
                CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
                if (node.getType().equals("GIS")) {

                    // Each process data info entry becomes an object keyed by its bpName and
                    // always flagged monitored; a parse failure is logged and leaves the old list
                    // in place.
                    NodeList processDataInfoNodes = xpathHelper.getNodeList("/service/processDataInfoList/processDataInfo", configuration);
                    if (processDataInfoNodes != null) {
                        CCOrderedList bpOrderedList = node.getProcessDataInfo();
                        ArrayList newList = new ArrayList();
                        try {
                            for (int i = 0; i < processDataInfoNodes.getLength(); i++) {
                                Node processDataInfo = processDataInfoNodes.item(i);
                                CachedXPathHelper helper = new CachedXPathHelper(processDataInfo);
                                String bpName = helper.getStringVal("bpName");
                                String dataPath = helper.getStringVal("dataPath");
                                vals = new HashMap();
                                vals.put("id", bpName);
                                vals.put("bpName", bpName);
                                vals.put("monitored", "true");
                                vals.put("dataPath", dataPath);
                                CCObject bpObj = new CCObject(null, vals);
                                bpObj.setPrefix("processDataInfo");
                                newList.add(bpObj);
                            }
                            bpOrderedList.replaceList(newList);
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                    ((CCGISServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                    ((CCGISServerHealth)node.getServerHealth()).launchClusterNodesThread(node);
                }
                if (node.getType().equals("CD")) {
                    // File agent nodes for a CD node are fetched and added under it in the node
                    // tree.
                    Collection<FileAgentNode> fileAgentNodes = getFileAgentNodes(node.getId());
                    ((CCFileAgentServerHealth)node.getFileAgentServerHealth()).addFileAgentNodestotheNodeTree(node, fileAgentNodes);
                }
                NodeList processQueueLimits = xpathHelper.getNodeList("/service/monitoredQueueList/queue", configuration);
                // Queue limits become objects keyed by queue name with limit and monitor flag. The
                // CE health thread starts only on the else branch, that is when this queue lookup
                // returned null.
                if (processQueueLimits != null) {
                    CCOrderedList pqOrderedList = node.getProcessQueueLimits();
                    ArrayList newList = new ArrayList();
                    try {
                        for (int i = 0; i < processQueueLimits.getLength(); i++) {
                            Node processQueueLimit = processQueueLimits.item(i);
                            CachedXPathHelper helper = new CachedXPathHelper(processQueueLimit);
                            String queue = helper.getStringVal("name");
                            String limit = helper.getStringVal("limit");
                            String mon = helper.getStringVal("monitor");
                            vals = new HashMap();
                            vals.put("id", queue);
                            vals.put("name", queue);
                            vals.put("monitor", mon);
                            vals.put("limit", limit);
                            CCObject bqObj = new CCObject(null, vals);
                            bqObj.setPrefix("queue");
                            newList.add(bqObj);
                        }
                        pqOrderedList.replaceList(newList);
                    } catch (Exception e) {
                        logger.error(e);
                    }
                }
                else if (node.getType().equals("CE")) {
                    ((CCCEServerHealth)node.getServerHealth()).launchStatusRetreivalThread(node);
                }
                map = null;

                // Reached only when the node service name was found and nothing threw before this
                // point.
                node.setInit(true);
            }

        } catch (Exception e) {
            logger.error(e);
        } finally {
            // Listeners detached at the start are restored here on every path.
            Object ol = m.get(node.getId());

            if (ol instanceof List) {
                List list = (List) ol;
                int z = list.size();
                for (int j = 0; j < z; j++) {
                    node.addListener((CCListener) list.get(j));
                }
            }
        }

    }

    /**
     * Adds a node from the initial load without asking the agent for more data, unlike addNode. A
     * new key is added, put in its typed group and announced with a type 2 event; a known key is
     * reinitialized from the new attributes and marked uninitialized only if the incoming node is.
     */
    public void addInitialNode(CCNode node){
        assert (node != null);     
            if(getNodeByKey(node.getKey()) == null){
                    addChild(node);
                    CCGroup typedGroup = getTypedGroup(node.getType());     
                    if(typedGroup != null && node != null){
                            typedGroup.addNode(node);       
                    }
                    broadcast(new CCEvent(this,2,node));
            }else{
                    CCNode existingNode = (CCNode) getNodeByKey(node.getKey());
                    existingNode.reinit((HashMap) node.getAttributes());
                    if (!node.isInit()) {
                        existingNode.setInit(false);
                    }
            }
    }

    /**
     * Loads alerts from the database: listeners are detached, both lists get the agent's caps and
     * contents, the duplicate check window opens, and listeners are reattached with changed()
     * called only when active alerts exist.
     */
    public void getAlertData() {
        try {
            IControlCenterAgent agent = getAgent();
            List children, l;
            CCNode n;
            int s, i, z, j;
            Object o, ol;
            Map m = new HashMap();

            children = getChildren();
            s = children.size();
            for (i = 0; i < s; i++) {
                o = children.get(i);
                if (o instanceof CCNode) {
                    n = (CCNode) o;
                    l = n.getListeners();
                    m.put(n.getId(), new ArrayList(l));
                    n.removeAllListeners();
                }
            }
            CCOrderedListWithLimit alertsList = getAlertsList();
            int maxOpenAlerts = agent.getMaxOpenAlerts();
            alertsList.setMaxListSize(maxOpenAlerts);
            alertsList.replaceList(agent.getAlertsList(maxOpenAlerts, false));
            
            CCOrderedListWithLimit handledAlertsList = getHandledAlertsList();
            int maxDeletedAlerts = agent.getMaxDeletedAlerts();
            handledAlertsList.setMaxListSize(maxDeletedAlerts);
            handledAlertsList.replaceList(agent.getAlertsList(maxDeletedAlerts, true));
            
            // The window opens after both lists are filled, so live alerts arriving in the next
            // minute are compared against them.
            startDupesCheck = System.currentTimeMillis();
            checkDupesAlerts = true;

            for (i = 0; i < s; i++) {
                o = children.get(i);
                if (o instanceof CCNode) {
                    n = (CCNode) o;
                    ol = m.get(n.getId());
                    if (ol instanceof List) {
                        l = (List) ol;
                        z = l.size();
                        for (j = 0; j < z; j++) {
                            n.addListener((CCListener) l.get(j));
                        }

                        if(alertsList.getChildren().size() > 0){
                            n.changed();
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    public void getWebClientActiveAlertData() {
        // Same sequence as getAlertData, except that the agent is asked for the alerts of
        // "systemUser".
        try {
            IControlCenterAgent agent = getAgent();
            List children, l;
            CCNode n;
            int s, i, z, j;
            Object o, ol;
            Map m = new HashMap();

            children = getChildren();
            s = children.size();
            for (i = 0; i < s; i++) {
                o = children.get(i);
                if (o instanceof CCNode) {
                    n = (CCNode) o;
                    l = n.getListeners();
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
            
            startDupesCheck = System.currentTimeMillis();
            checkDupesAlerts = true;

            for (i = 0; i < s; i++) {
                o = children.get(i);
                if (o instanceof CCNode) {
                    n = (CCNode) o;
                    ol = m.get(n.getId());
                    if (ol instanceof List) {
                        l = (List) ol;
                        z = l.size();
                        for (j = 0; j < z; j++) {
                            n.addListener((CCListener) l.get(j));
                        }

                        if(alertsList.getChildren().size() > 0){
                            n.changed();
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }
    public void setMaxAlerts(int count) throws CCException {
        ccAgent.setMaxAlerts(count);
    }
    public boolean isInitCCNodeList() {
        return initCCNodeList;
    }

    public void setInitCCNodeList(boolean initCCNodeList) {
        this.initCCNodeList = initCCNodeList;
    }    
    
    public void setSimultaneousTasks(int simTasks) throws CCException{
                ccAgent.setSimultaneousTasks(simTasks);
        }
        
        public int getSimultaneousTasks() throws CCException{
                return ccAgent.getSimultaneousTasks();
        }
        public void setCertificateExpiry(int expiry) throws CCException{
                ccAgent.setCertificateExpiry(expiry);
        }
        
        public int getCertificateExpiry() throws CCException{
                return ccAgent.getCertificateExpiry();
        }
        
        public int getVersionCount() throws CCException{
                return ccAgent.getVersionCount();
        }
        public boolean getDontPopulateStatsTable() throws CCException{
                return ccAgent.getDontPopulateStatsTable();
        }
        public int getMinVersionAge() throws CCException{
                return ccAgent.getMinVersionAge();
                        
        }
        
        public String getSynchObjectTime() throws CCException{
                return ccAgent.getSynchObjectTime();
        }
        public ArrayList getAlertComments(long eventId, String dvg) throws CCException{
                return ccAgent.getAlertComments(eventId, dvg);
        }       
        public void addAlertComment(long eventId, String text, String dvg) throws CCException{
                ccAgent.addAlertComment(eventId, text, dvg);
        }

        public void addAlertComment(long eventId, String text, String userId, String dvg) throws CCException{
                ccAgent.addAlertComment(eventId, text, userId, dvg);
        }
        
        public String getSccAgentName() throws CCException{
                return ccAgent.getSccAgentName();
        }
        
        public String getCcName() {
                return ccName;
        }

        
        public Map getAdapterStatus(CCNode node) throws CCException {
            return (Map) ccAgent.getAdapterStatus(node);
        }

        public Map getAdapterStatus(CCNode node, String adapterName) throws CCException {
            return (Map) ccAgent.getAdapterStatus(node, adapterName);
        }
        public Map getGisConf() {
        // In quick-logon mode an empty map triggers a blocking load of "protocolList" with no
        // target list; gisConf itself is filled by getNodeServiceData or setGisConf.
        if(quickLogon && gisConf.size() == 0){
        	loadObjects("protocolList",null);
        }
        return gisConf;
    }
    public Map getPerimeterServiceStatus(CCNode node) throws CCException {
        return (Map) ccAgent.getPerimeterServiceStatus(node);
    }
    public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
    	return ccAgent.getListNodeStatusMap(node);
    }
    
    public HashMap getEventNameLookup() {
    	return eventNameLookup;
    }

    public Map getDaemonStatus(CCNode node) throws CCException {
        return (Map) ccAgent.getDaemonStatus(node);
    }
    
    public boolean isEngineInitialized() throws CCException{
    	return ccAgent.isEngineInitialized();
    }

    public boolean isStagingDbEnabled() throws CCException{
        return ccAgent.isStagingDbEnabled();
    }

    public boolean isProductionPurgeJobRunning() throws CCException{
        return ccAgent.isProductionPurgeJobRunning();
    }

    public boolean isProductionPartitioned() throws CCException{
        return ccAgent.isProductionPartitioned();
    }

    public boolean isStagingPurgeJobRunning() throws CCException{
        return ccAgent.isStagingPurgeJobRunning();
    }

    public Map getAlertSevCountMap(){
    	return this.alertSevCountMap;
    }

    public Date getLastPollDateTime(String key) throws CCException{
        return ccAgent.getLastPollDateTime(key);
    }
    
    public Date getSavedDateTime(String key) throws CCException{
        return ccAgent.getDateTimeInLastRecordRetrieved(key);
    }
    
    public void validateLicenseKey(String key) throws CCException{
    	ccAgent.validateLicenseKey(key);
    }

    public Map getPurgeStatisticsMap(boolean useProdStats) throws CCException{
        return ccAgent.getPurgeStatisticsMap(useProdStats);
    }

    public Map getDatabaseStatistics(boolean useProdDb) throws CCException{
        return ccAgent.getDatabaseStatistics(useProdDb);
    }

    public CCOrderedList getJobResults(CCJob job) throws CCException{
        // The job's operations list is replaced in place with the agent's results and returned.
        CCOrderedList orderedList = job.getJobOperations();
        List results = ccAgent.getJobResults(job.getJob().getJobID());
        orderedList.replaceList(results);
        return orderedList;
    }

    public CCOrderedList searchConfigObjects(ConfigObjectSearchParms searchParms) throws CCException{   
        // Each search returns a new list named searchResults rather than a cached one.
        List list = ccAgent.searchConfigObjects(searchParms);
        CCOrderedList orderedList = new CCOrderedList("searchResults");
        orderedList.replaceList(list);
        return orderedList;
    }

    public boolean isDBCaseSensitive() {
    	return ccAgent.isDBCaseSensitive();
    }

    public boolean isFilesBasedLicense() {
    	// Any CCException is treated as false.
    	try {
    		return ccAgent.isFilesBasedLicense();
        } catch (CCException e) {
        	return false;
        }
    }

    public List getAuditLog(List searchParms, int rowLimit) throws CCException {
    	List list = ccAgent.getAuditLog(searchParms, rowLimit);
    	return list;
    }

    public String getDbType() {
    	// Reads dbType from the JDBC service while the cached value is null or empty; on failure
    	// the error is logged and "" returned without caching it.
    	if (dbType == null || (dbType != null && dbType.length() == 0)) {
    	try {
    		CCService jdbcService = getJDBCService();
    		if (jdbcService != null) {
    			Map jdbcAttrs = (HashMap)((HashMap)jdbcService.getAttributes()).clone();
    			dbType = (String)jdbcAttrs.get("dbType");
    		}
    	} catch (CCException e) {
            logger.error(e);
            return "";
    	}
    	}

    	return dbType;
    }
    public static boolean isBrowserAgent(){
        return browserAgent;
    }
    public void setCcName(String ccName) {
        this.ccName = ccName;
    }

    public void setLicensedRole(CCRole licensedRole) {
        this.licensedRole = licensedRole;
    }

    public static void setMetadataFieldMap(CCMetadataFieldMap metadataFieldMap) {
        ControlCenterProxy.metadataFieldMap = metadataFieldMap;
    }

    public static void setServerMetadataFieldMap(CCServerMetadataFieldMap serverMetadataFieldMap) {
        ControlCenterProxy.serverMetadataFieldMap = serverMetadataFieldMap;
    }

    public void setGisConf(Map gisConf) {
        this.gisConf = gisConf;
    }

    public Properties getFtpFieldsProps() {
        return ftpFieldsProps;
    }

    public void setFtpFieldsProps(Properties ftpFieldsProps) {
        this.ftpFieldsProps = ftpFieldsProps;
    }

    
    public PropertyResourceBundle getMessageLookUp(){
        // Loaded once on first use, for the default locale.
        if(messageLookUp == null)
            messageLookUp = (PropertyResourceBundle)ResourceBundle.getBundle("com.obbenor.scc.common.i18n.ExceptionMessages");
        
        return messageLookUp;
    }

    public CCService getFileAgentService() throws CCException {
        return ccAgent.getFileAgentService();
    }
    
    public String getFileAgentSnmpListenerAddress() throws CCException {
        return ccAgent.getFileAgentSnmpListenerAddress();
    }

    public Integer getFileAgentSnmpListenerPort() throws CCException {
        return ccAgent.getFileAgentSnmpListenerPort();
    }

    public Integer getFileAgentNoProcSubmittedWarningTime() throws CCException {
        return ccAgent.getFileAgentNoProcSubmittedWarningTime();
    }

    public String getFileAgentServiceStatusMessage() throws CCException {
        return ccAgent.getFileAgentServiceStatusMessage();
    }
    
    public void setFileAgentSnmpListenerAddress(String address) throws CCException {
        ccAgent.setFileAgentSnmpListenerAddress(address);
    }

    public void setFileAgentSnmpListenerPort(Integer port) throws CCException {
        ccAgent.setFileAgentSnmpListenerPort(port);
    }

    public void setFileAgentNoProcSubmittedWarningTime(Integer time) throws CCException {
        ccAgent.setFileAgentNoProcSubmittedWarningTime(time);
    }

    public Collection<FileAgentNode> getFileAgentNodes(String nodeId) throws CCException {
        return (Collection) ccAgent.getFileAgentNodes(nodeId);
    }

    public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName) throws CCException {
        return ccAgent.getFileAgentNode(nodeId, fileAgentName);
    }

    public List executeNodeCommand(CCNode node, String command) throws CCException {
        return ccAgent.executeNodeCommand(node, command);
    }
}
