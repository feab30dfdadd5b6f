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

public class ControlCenterProxy extends CCObject {

    static boolean webMode = false;

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
    private static ControlCenterProxy ccProxy = null;
    private static IControlCenterAgent ccAgent = null;

    protected static HashMap orderedLists = new HashMap();
    protected static List substitutionVariables = null;
    protected static List correlatorVariables = null;

    protected String ccName = "";
    protected String dbType = "";

    protected CCOrderedList explorerNodeList = null;
    protected CCOrderedList discoveredNodeList = null;
    protected CCOrderedList myNodeList = null;

    static {
        orderedLists.put("action", new CCOrderedList("action"));
        // The event list keeps at most 1000 entries and is sorted by its dateTime attribute, not
        // by the default order.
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
        CCOrderedList slaWildCardList= new CCOrderedList("slaWCGroup");
        // Wildcard groups are kept in priority order. workflowSlcGroup below is sorted the same
        // way.
        slaWildCardList.setComparator(CCObject.compareByPriority);
        orderedLists.put("slaWCGroup", slaWildCardList);
        orderedLists.put("trapEntry", new CCOrderedList("trapEntry"));
        orderedLists.put("user", new CCOrderedList("user"));
        CCOrderedList slaSchedules = new CCOrderedList("slaSchedule");
        orderedLists.put("slaSchedule", slaSchedules);
        // These three keys share one list instance, so slaSchedule, calendarSchedule and
        // durationSchedule objects all land in the same ordered list, and clearing or listening on
        // one key affects all three.
        orderedLists.put("calendarSchedule",slaSchedules);
        orderedLists.put("durationSchedule",slaSchedules);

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
        // serverLicense is the only list built on CCOrderedListUniqueMap.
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

    protected static HashMap prefixLookup = new HashMap();
    static 
	{
        // Each value here is a key in orderedLists, mapping a two-letter prefix to its list. Lists
        // such as process, handledevent and my have no prefix.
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


    public class AlertDeleteListener implements CCListener{
        public void eventNotify(CCEvent ccEvent) {
            try{
                CCObject ccObj = (CCObject)(ccEvent.getSource());
                CCObject ccChild = (CCObject) (ccEvent.getChild());
                // Only events of type 3 are handled, and only when the source is an ordered list
                // and the child is an alert. Any other combination is ignored.
                if(ccEvent.getType() == 3 && ccObj!= null && ccChild != null ){
                    if( ccObj instanceof CCOrderedList &&  ccChild instanceof CCAlert){
                        CCAlert alert = (CCAlert)ccChild;
                        boolean addAlert = false;
                        // The alert is flagged as deleted and handled before cleanUp runs, so
                        // cleanUp sees its final state. cleanUp is passed false, so the alert is
                        // not re-added.
                        alert.getAttributes().put("_alertDeleted","Y");
                        alert.setHandled(true);

                        alert.cleanUp(addAlert);
                    }
                }
            }catch(Exception e){
                logger.error("AlertDeleteListener: ", e);
            }
        }
    }

    private static boolean browserAgent;

    private static CCUser ccUser = null;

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

    protected static HashMap nodeStatusLookup = new HashMap();
    static
    {
        nodeStatusLookup.put(NodeStatus.READY,           "Running");
        // READY and UP both display as Running. DOWN and NEVER_CONTACTED both display as Stopped.
        nodeStatusLookup.put(NodeStatus.UP,              "Running");
        nodeStatusLookup.put(NodeStatus.SHUNNED,         "Shunned");
        nodeStatusLookup.put(NodeStatus.DOWN,            "Stopped");
        nodeStatusLookup.put(NodeStatus.NEVER_CONTACTED, "Stopped");
        nodeStatusLookup.put(NodeStatus.PAUSED,          "Paused");
    }

    private static HashMap longNames = new HashMap();
    static 	{
        // GIS and SI share one long name.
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
     * Unknown short types are returned unchanged, e.g. "CD" gives "Connect:Direct" and "XYZ" gives
     * "XYZ". The assert only fires when assertions are enabled.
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
     * Entries added here override the built-in names for the whole process, since the map is
     * static.
     */
    public static void addLongTypeName(String shortType, String longName){
        longNames.put(shortType, longName);
    }

    public static void addNodeType(String id, String shortType){
        nodeTypeLookup.put(id, shortType);
    }

    // event type to handler class map
    private static HashMap eventHandlers = loadEventHandlers();
    private static String recordFilename = null;
    private static EventRecorder recorder = null;
    private static EventRecorder player = null;
    public static final String NEWLINE = System.getProperty("line.separator");

    public static boolean quickLogon = false;
    public static boolean isReconnect = false;

    static {
        String quickLogon = System.getProperty("quickLogon");
        // Unlike UseTestAgent, this is an exact, case-sensitive match: only "true" enables quick
        // logon.
        if(quickLogon != null && quickLogon.equals("true"))
        	ControlCenterProxy.quickLogon = true;
    }

    private Object lock = new Object();
    protected CCRole licensedRole;

    private String host;
    private String port;
    private String password;
    private int mode;
    private String logonStatusMessage[] = {"msg.logon.empty", ""};
    private String logonStatusTitle = "msg.logon.empty";

    private CCService jdbc;
    private CCService jdbcStaging;
    private CCService scheduler;
    private CCService email;
    private CCService seas;
    private String snmp;
    private CCService ruleConf;
    private CCService httpConf;
    protected String nodeTypes[]={};

    protected HashMap eventNameLookup = new HashMap();

    protected CCOrderedList typedGroups = new CCOrderedList("TG");
    protected String grps[] = {};
    protected String nodeKeys[][] = {};

    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    protected Map alert0Map = new BoundedMap(50);
    protected Map<String, Integer> alertSevCountMap = new HashMap<String, Integer>();

    boolean checkDupesAlerts = false;
    long startDupesCheck;
    SlcEventComparator slcEventComparator = new SlcEventComparator();

    public Map searchCriteria = new HashMap();
    public Map filterLabelMap = new HashMap();
    protected Map ccGraphCellMap = new HashMap();
    private Map searchMap = new HashMap();
    private static CCMetadataFieldMap metadataFieldMap;
    private static CCServerMetadataFieldMap serverMetadataFieldMap;
    private Properties ftpFieldsProps;
    private Map serversMap = new HashMap();

    private boolean initCCNodeList;
    private Map gisConf = new HashMap();
    GroupChangeListener groupChangeListener;

    BroadcastWorkQueue queue = new BroadcastWorkQueue();
    ServerInfoTask task;
    private int managedNodeLimit;
    private int configurationNodeLimit;

    private PropertyResourceBundle messageLookUp;

    private boolean isQueuedConfigJobsRetrieved = false;
    private boolean isCompletedConfigJobsRetrieved = false;

    private ControlCenterProxy(){
        super(null, "CC", "01");
        // The event list is static, so every instance created here adds another
        // AlertDeleteListener to the same shared list.
        CCOrderedList alertList = (CCOrderedList) orderedLists.get("event");
        alertList.addListener(new AlertDeleteListener());
    }

    public static EventRecorder getPlayer(){
        return player;
    }

    /**
     * Unknown ids pass through unchanged, e.g. "1" gives "CD" and "9" gives "9".
     */
    public static String getNodeType(String nodeType){
        assert(nodeType != null);

        String newNodeType = (String) (nodeTypeLookup.get(nodeType));
        return newNodeType != null ? newNodeType : nodeType;
    }

    /**
     * Lazily creates one shared proxy. The method is synchronized, so concurrent callers get the
     * same instance.
     */
    public static synchronized ControlCenterProxy getInstance(){
        if(ccProxy == null){
            ccProxy = new ControlCenterProxy();
        }
        return ccProxy;
    }

    /**
     * This replaces the singleton and clears the cached agent, so the next getAgent call picks and
     * builds a fresh agent from the system properties.
     */
    public static synchronized ControlCenterProxy getNewInstance(){
        ccProxy = new ControlCenterProxy();
        ccAgent = null;
        return ccProxy;
    }

    public static IControlCenterAgent getAgent(){
        if(ccAgent != null){
            return ccAgent;
        }

        // An empty Play property falls back to "record.test". A successful load forces
        // UseTestAgent to true, so playback always runs against the test agent.
        String playFilename = System.getProperty("Play");
        try{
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

        String useTestAgent = System.getProperty("UseTestAgent");
        String browserAgent = System.getProperty("BrowserAgent");
        if(useTestAgent == null){
            useTestAgent = "false";
        }
        if(browserAgent == null){
            browserAgent = "false";
        }

        // The test agent takes precedence over the browser agent. Both flags are trimmed and
        // compared case-insensitively, so " TRUE " counts.
        if(useTestAgent.trim().equalsIgnoreCase("true")){
            ccAgent = new ControlCenterTestAgent();
        }else if(browserAgent.trim().equalsIgnoreCase("true")){
            ccAgent = new ControlCenterBrowserAgent();
            // The local browserAgent string shadows the static flag, so the class name is needed
            // to set the field.
            ControlCenterProxy.browserAgent = true;
            webMode = true;
        }else{
            ccAgent = new ControlCenterAgent();
        }
        return ccAgent;
    }

    public void createNode(String node) throws CCException{
        // Creation is serialized on the proxy lock and relies on getAgent having already set
        // ccAgent. updateNode below takes no lock.
        synchronized(getLock()){
            ccAgent.createNode(node);
        }
    }

    public String updateNode(String xml) throws CCException{
        String node = ccAgent.updateNode(xml);
        return node;
    }

    public CCUser logon(String userId, boolean reconnect) throws CCException{
        CCUser user = getUser(userId);
        if(user == null){
            return null;
        }
        // An unknown user returns null without trying to log on. Otherwise the stored password,
        // host, port and mode are reused.
        return logon(userId, password, host, port, mode, reconnect);
    }

    public CCUser reconnect(String userId, List<ServerInfo> eps, EngineListTable epTable) throws CCException{
        CCUser user = getUser(userId);
        if(user == null){
            return null;
        }

        // These locals shadow the host and port fields, so the endpoint that finally connects is
        // never stored on the proxy.
        String host = "";
        String port = "";
        CCUser ccUser = null;
        // Keep cycling through the servers until a logon succeeds.
        while(true){
            for(int iter = 0; iter < eps.size(); iter++){
                boolean serverDown = false;
                // Mode 0 uses the plain host name and port. Any other mode uses the secure host
                // name and port.
                if(mode == 0){
                    host = eps.get(iter).getHostName();
                    port = eps.get(iter).getPort().toString();
                }else{
                    host = eps.get(iter).getSecureHostName();
                    port = eps.get(iter).getSecurePort().toString();
                }
                try{
                    // The row is painted before the attempt, so the table shows which server is
                    // being tried.
                    epTable.paintLine(iter, epTable.getColumnCount());
                    ccUser = logon(userId, password, host, port, mode, true);
                }catch(Exception e){
                    serverDown = true;
                }
                if(!serverDown){
                    ControlCenterMainApp.getMainApp().setTitle(host, port);
                    return ccUser;
                }
            }
        }
    }
}
