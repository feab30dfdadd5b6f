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

/**
 * ControlCenterProxy is a special CCObject which represents the entire Control Center client.
 * It manages the agent connection, logon, and creation of all local ControlCenter CCObject services and collections.
 */
public class ControlCenterProxy extends CCObject
{

	/**
	 * Attached by the constructor to the shared "event" list. It handles type-3 events whose
	 * source is an ordered list and whose child is a CCAlert.
	 */
	public class AlertDeleteListener implements CCListener {
		
		public void eventNotify(CCEvent e) {
			try {
				// The casts run inside the try. A source or child that is not a CCObject goes to
				// the catch and is logged, so nothing is thrown back to the list that fired the
				// event.
				CCObject source = (CCObject)e.getSource();
				CCObject child = (CCObject)e.getChild();
				// Only events of type 3 are acted on. Every other type returns before the source
				// and child are checked.
				if (e.getType() != 3) return;
				if (source == null || child == null) return;
				
				// mark a removed alert as deleted and handled
				if (source instanceof CCOrderedList && child instanceof CCAlert) {
					CCAlert alert = (CCAlert) child;
					alert.getAttributes().put("_alertDeleted","Y");
					alert.setHandled(true);
					alert.cleanUp(false); 
				}
			}
			catch (Exception ex) {
				// Any exception is logged and swallowed, so a failing alert cleanup never escapes
				// eventNotify.
				logger.error("AlertDeleteListener: ", ex);
			}
		}
	}

	
	static boolean webMode = false;
    private static final Logger  logger      = Logger.Factory.getLogger(ControlCenterProxy.class);
    private static final Logger  eventLogger = Logger.Factory.getLogger("EventProcessing");
    private static ControlCenterProxy ccProxy = null;
    private static IControlCenterAgent ccAgent = null;

    protected static HashMap orderedLists = new HashMap();
    protected static List substitutionVariables = null;
    protected String ccName = "";
    protected String dbType = "" ;
    static {
        orderedLists.put("action", new CCOrderedList("action"));
        // Created with a limit of 1000 and sorted by the "dateTime" attribute instead of the
        // default comparator.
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
        // Sorted by priority rather than the default ordering, as is workflowSlcGroup below.
        slaWildCardList.setComparator(CCObject.compareByPriority) ;
        orderedLists.put("slaWCGroup",slaWildCardList) ;
        orderedLists.put("trapEntry", new CCOrderedList("trapEntry"));
        orderedLists.put("user", new CCOrderedList("user"));
        // Three keys point to this one list object. Entries reached through slaSchedule,
        // calendarSchedule or durationSchedule live in the same collection.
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

        CCOrderedList slaWFList = new CCOrderedList("workflowSlcGroup") ;
        slaWFList.setComparator(CCObject.compareByPriority);
        orderedLists.put("workflowSlcGroup",slaWFList);

        // The only key that uses the unique-map list variant.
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

    private Object lock = new Object();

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
    
    private static CCUser ccUser = null;
    protected CCRole licensedRole = null;

    private String host = null;
    private String port = null;
    private String password = null;
    private int mode;
    private String[] logonStatusMessage = { "msg.logon.empty", "" };
    private String logonStatusTitle = "msg.logon.empty";

    private CCService jdbc = null;
    private CCService jdbcStaging = null;
    private CCService scheduler = null;
    private CCService email = null;
    private CCService seas = null;
    private String snmp = null;
    private CCService ruleConf;
    private CCService httpConf;

    protected String[] nodeTypes = new String[]{};
    protected HashMap eventNameLookup = new HashMap();
    protected static HashMap nodeTypeLookup = new HashMap();
    protected static HashMap nodeStatusLookup = new HashMap();
    private static HashMap longNames = new HashMap();
    static {
        nodeTypeLookup.put("0", "CC");
        nodeTypeLookup.put("1", "CD");
        nodeTypeLookup.put("2", "CE");
        nodeTypeLookup.put("3", "GIS");
        nodeTypeLookup.put("3", "SI");
        nodeTypeLookup.put("4", "FTP");

        // Several statuses share one label. READY and UP both show as "Running", and DOWN and
        // NEVER_CONTACTED both show as "Stopped".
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
     * Static initializers run in textual order, so the lookup tables and ordered lists above are
     * already filled when loadEventHandlers runs.
     */
    private static HashMap eventHandlers = loadEventHandlers();
    protected CCOrderedList typedGroups = new CCOrderedList("TG");
    protected String[] grps = new String[] {};
    protected String[][] nodeKeys = new String[][] {};
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    protected Map alert0Map = new BoundedMap(50);
	protected Map<String, Integer> alertSevCountMap = new HashMap<String, Integer>();
	boolean checkDupesAlerts = false;
	long startDupesCheck;
	SlcEventComparator slcEventComparator = new SlcEventComparator();
    public Map searchCriteria = new HashMap();
    public Map filterLabelMap = new HashMap();;
    protected Map ccGraphCellMap = new HashMap();
    private Map searchMap = new HashMap();
    private static CCMetadataFieldMap metadataFieldMap = null;
    private static CCServerMetadataFieldMap serverMetadataFieldMap = null;  
    private Properties ftpFieldsProps;
    private Map serversMap = new HashMap();
    private boolean initCCNodeList;
    private static String recordFilename = null;
    private static EventRecorder recorder = null;
    private static EventRecorder player = null;
    private Map gisConf =  new HashMap();
    public static final String NEWLINE = System.getProperty("line.separator");
    public static boolean quickLogon = false;
    static {
        String quickLogon = System.getProperty("quickLogon");
        if (quickLogon != null && quickLogon.equals("true")) {
            ControlCenterProxy.quickLogon = true;
        }
    }
    public static  EventRecorder getPlayer() { return player; }
    /**
     * Unknown codes come back unchanged, so "9" stays "9" while "1" becomes "CD". With assertions
     * disabled, a null code returns null.
     */
    public static String getNodeType( String nodeType )
    {
        assert( nodeType != null );
        String newNodeType = (String)nodeTypeLookup.get( nodeType );
        return newNodeType != null ? newNodeType : nodeType;
    }
    /**
     * Falls back to the short name itself when no long name is registered.
     */
    public static String getLongTypeName( String shortType )
    {
        assert( shortType != null );
        String longTypeName = (String)longNames.get( shortType );
        if ( longTypeName == null )
            longTypeName = shortType;
        return longTypeName;
    }
    GroupChangeListener groupChangeListener;
    private static boolean browserAgent;
    BroadcastWorkQueue queue = new BroadcastWorkQueue();
    ServerInfoTask task;
    private int managedNodeLimit;
    private int configurationNodeLimit;
    private PropertyResourceBundle messageLookUp;

    /**
     * Each construction adds another AlertDeleteListener to the shared static "event" list.
     * Listeners from earlier instances stay registered alongside it.
     */
    private ControlCenterProxy()
    {
        super(null, "CC", "01");
        CCOrderedList alertList = (CCOrderedList)orderedLists.get("event") ;
        alertList.addListener(new AlertDeleteListener()) ;
    }
    public static synchronized ControlCenterProxy getInstance() {
        if (ccProxy == null) {
            ccProxy = new ControlCenterProxy();
        }

        return ccProxy;
    }

    // Create a new instance and reset the agent
    public static synchronized ControlCenterProxy getNewInstance() {
        // Clearing the agent makes the next getAgent call read the system properties again and
        // build a new agent.
        ccProxy = new ControlCenterProxy();
        ccAgent = null;
        return ccProxy;
    }
    /**
     * The first agent built is cached and returned from then on. Precedence is: a loaded Play
     * recording, then UseTestAgent, then BrowserAgent, then the default ControlCenterAgent.
     */
    public static IControlCenterAgent getAgent() {
        if ( ccAgent != null )
            return ccAgent;
            
        String playFilename = System.getProperty( "Play" );
        try
        {
            if ( playFilename != null )
            {
                // An empty Play property falls back to the file "record.test".
                if ( playFilename.equals("") ) playFilename = "record.test";
                player = new EventRecorder();
                player.load(playFilename);
                // Set only after load succeeds. This forces the test agent below whenever a
                // recording was loaded.
                System.setProperty("UseTestAgent", "true");
            }
        } 
        catch (EOFException eofex)
        {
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
        if ( useTestAgent.trim().equalsIgnoreCase("true") )
        {
            ccAgent = new ControlCenterTestAgent();
        }
        else if ( browserAgent.trim().equalsIgnoreCase("true") )
        {
            ccAgent = new ControlCenterBrowserAgent();
            // The static browser flag and webMode are set only on this branch and are never reset
            // in this class.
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
        // Serialized on getLock(). ccAgent is read directly, so getAgent must already have created
        // it.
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
		// The user must already be known to getUser. Otherwise null is returned and no logon is
		// attempted.
		CCUser user = getUser(userId);

		if (user == null) {
			return null;
		}

		return logon(userId, password, host, port, mode, reconnect);
	}
}
