package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.GISServerLicense;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.IntegratorLicenseComponent;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.nodeconfig.Version;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * CCNode represents a node on the Control Center. This class also tracks all
 * activity within a node, including active processes, completed processes,
 * statistics, and alerts.
 * 
 * @see CCAlert
 * @see CCProcess
 */

public class CCNode extends CCObject implements CCListener {
    
    public static final String NETMAP = "netmap";
    public static final String NETMAP_MODE = "netmap_mode";
    public static final String NETMAP_COMMPATH = "netmap_commpath";
    public static final String INITPARM = "initparm";
    public static final String SECURE_PLUS_NODE = "secure_node";
    public static final String SECURE_PLUS_CIPHER = "secure_cipher";
    public static final String SECURE_PLUS_KEYCERT = "secure_keycert";
    public static final String SECURE_PLUS_TRUSTEDCERT = "secure_trustedcert";
    public static final String USERAUTH = "user_auth";
    public static final String TRANSLATE_TABLE = "translate_table";
    public static final String USER_PROXY="user_proxy";
    public static final String FTPXFERLOG="FTPXFERLOG";
    public static final String FTPSNMP="FTPSNMP";
    public static final String FILE_AGENT = "fileagent";
    
    protected static final Logger logger = Logger.Factory.getLogger(CCNode.class);
    
    // Node status values
    public static final String STATUS_RUNNING = "Running";
    public static final String STATUS_STOPPED = "Stopped";
    public static final String STATUS_SHUNNED = "Shunned";
    public static final String STATUS_PAUSED = "Paused";
    
    public static ResourcesFactory rf = ResourcesFactory.getInstance();
    public static final CCNode[] EMPTY_NODE_ARRAY = new CCNode[0];
    public static final int DEFAULT_MAXIMUM_COMPLETED_PROCESSES = 100;
    public static final int MAXIMUM_EVENT_QUEUE_SIZE = 40000;
    
    public static final String[] REQUIRED_TAGS =
    { "serviceId", "serviceType", "hostName", 
     "userId", "password", "serverTimeZoneId" };
    
    protected static HashMap nodeTypeNumberLookup = new HashMap();
    static
    {
        nodeTypeNumberLookup.put("CC", "0");
        nodeTypeNumberLookup.put("CD", "1");
        nodeTypeNumberLookup.put("CE", "2");
        nodeTypeNumberLookup.put("GIS", "3");
        // GIS and SI share number 3, so converting 3 back to a name cannot tell them apart.
        nodeTypeNumberLookup.put("SI", "3");
        nodeTypeNumberLookup.put("FTP", "4");
	};

    private static Map nodeClassNameLookup = new HashMap();
    
    private static final String EXEC = "EXEC";

    static long lastDeleteTime = 0;
    
    HashMap alertMap = new HashMap();

    ArrayList handledAlerts = new ArrayList();
    CCOrderedList completedProcesses = new CCOrderedList("completedProcesses");
    
    CCOrderedList nodes = new CCOrderedList("nodes");
    
    long lastCompProcCacheUpdTime;
    
    long lastQueuedActivityUpdTime;

    private ServerLicense license;
    private HighWaterMark watermark;
    private CCServerHealth serverHealth;
    private CCServerHealth fileAgentServerHealth;
    
    protected CCActivitySetting setting = com.obbenor.scc.client.proxy.CCActivitySetting.getCCActivitySetting();
    
    private int execProcesses = 0;
    private String id;
    private String type;
    private CCOrderedList gisLicenseExtensions = new CCOrderedList("licenseExtensions");
    private CCOrderedList gisLicenses = new CCOrderedList("gisLicenses");
    private static String GIS_EXT_STRING = "/licenseInfo/IntegratorLicenseSet/SCILExtension";
    
    private static final String UNLIMITED_STRING = rf.getString("unlimited");
    
    //Managed Services Network Taxonomy
    CCNetmap netmap;
    CCMode netmap_mode;      
    CCCommPath netmap_commpath;
    CCInitParms initparm;
    CCSecurePlusCipherSuites cipherSuites;
    CCSecurePlus securePlus;
    CCSecurePlusKeyCerts keyCerts;
    CCSecurePlusTrustedCerts trustedCerts;
    CCUserProxy userProxy;
    CCAuth functionalAuth;
    
    private Map<Integer,CCOrderedList> configObjectVersionLists = new HashMap<Integer, CCOrderedList>();

    boolean init=false;

    CCOrderedList processDataInfo = new CCOrderedList("processDataInfo");
    CCOrderedList processQueueLimits = new CCOrderedList("processQueueLimits");
    
    /**
     * Constructor. This initializes the node from the type and
     * node id attribute values.
     * 
     * @param parent the Control Center the node is associated with.
     * @param type a type describing this node object.
     * @param id a unique ID used to identify this node.
     */
    public CCNode(CCObject parent, String type, String id)
    {
        super(parent, type, id);
        this.id = id;
        this.type = type;
        prefix = "service";
        // Only this constructor sets requiredTags. The map-based constructor leaves it as
        // inherited.
        requiredTags = REQUIRED_TAGS;
        setAttribute("_type", type);
        setAttribute("serviceId", id);
        String serviceType = getNodeTypeNumber(type);
        setAttribute("serviceType", serviceType);
        // serviceType here is the number from nodeTypeNumberLookup, so the class lookup uses the
        // numeric key with no OS suffix. A type missing from the lookup gives a null number, and
        // getNodeClassName then throws NullPointerException.
        setAttribute("serviceClass", getNodeClassName(serviceType, null));
        setAttribute("_status", "");
        // The derived license attributes are computed here from whatever attributes exist at this
        // point. Callers that set licenseId or licenseVersion later must call setupLicenseId and
        // setupLicenseMatch again.
        setupLicenseId();
        setupLicenseMatch();
        // This call is made for its side effect. It creates the health object matching the type
        // and resets its status.
        getServerHealth();
        updateGISLicenses();
        // The two lists are stored in the attribute map as the same objects the fields hold, so
        // updates to the lists show through the attributes.
        attributes.put("_processDataInfo", processDataInfo);
        attributes.put("_processQueueLimits", processQueueLimits);
        setSecurePlusStatus();
    }
    
    private void setSecurePlusStatus(){
        Object val = attributes.get("securePlusVersion");
        String yesNoUnknown = rf.getString("unknown");
        if( val != null ){
            try{
                // A missing or unparsable securePlusVersion, or a negative one, gives "unknown". 0
                // gives "no" and any positive value, for example "2", gives "yes".
                int secPlusVer = Integer.parseInt(val.toString());
                if( secPlusVer < 0 )
                    yesNoUnknown = rf.getString("unknown");
                else if( secPlusVer == 0 )
                    yesNoUnknown = rf.getString("no");
                else if( secPlusVer > 0 )
                    yesNoUnknown = rf.getString("yes");
            }
            catch(Exception e){
                yesNoUnknown = rf.getString("unknown");
            }
        }
        attributes.put("securePlusEnabledStatus", yesNoUnknown);
    }
     
    /**
     * Constructor. This initializes the node from a Map of attributes.
     * 
     * @param parent the Control Center the node is associated with.
     * @param attributes a Map describing this node object.
     */
    public CCNode(CCObject parent, Map attributes)
    {
        super(parent, attributes);
        id = getAttribute("serviceId");
        prefix = "service";
        String serviceType = getAttribute("serviceType");
        assert serviceType != null;
        // The numeric serviceType is turned back into a type name. A number with no entry keeps
        // the number itself as the type.
        type = getNodeTypeName(serviceType);
        setAttribute("_type", type);
        setAttribute("serviceClass", getNodeClassName(serviceType, (String) attributes.get("osType")));
        String status = (String) attributes.get("_status");
        if (status == null)
        {
            setAttribute("_status", "");
        }
        setupLicenseId();
        setupLicenseMatch();
        getServerHealth();
        updateGISLicenses();
        // In this constructor, attributes is the parameter, which shadows the field. These two
        // entries therefore go into the map the caller passed in, as does the _status read on line
        // 204.
        attributes.put("_processDataInfo", processDataInfo);
        attributes.put("_processQueueLimits", processQueueLimits);
        setSecurePlusStatus();
    }

    public void addListener(CCListener listener)
    {
        assert listener != null;
        // The list is created on first use outside the lock. Only the add itself is done under
        // listenerLock.
        if (null == this.listeners)
        {
            this.listeners = new ArrayList();
        }
        synchronized (this.listenerLock)
        {
            this.listeners.add(listener);
        }
    }

    /** Return the node number of the specified node type.
     * 
     * @param nodeType node type name, such as CD or CE.
     * @return an integer represented as a String that corresponds to the type
     */
    public static String getNodeTypeNumber(String nodeType)
    {
        assert nodeType != null;
        return (String) nodeTypeNumberLookup.get(nodeType);
    }

    /** Return the node type matching the specified node number.
     * 
     * @param nodeTypeNumber node number, such as 0 (CC) or 1 (CD).
     * @return String representing the node type
     */
    public static String getNodeTypeName(String nodeTypeNumber)
    {
        assert nodeTypeNumber != null;
        String nodeType = nodeTypeNumber;
        // This is a reverse lookup by scanning. The last matching key in HashMap iteration order
        // is kept. GIS and SI both map to "3", so the name returned for "3" is whichever of the
        // two is iterated last. A number with no entry is returned unchanged.
        Iterator it = nodeTypeNumberLookup.keySet().iterator();
        while (it.hasNext())
        {
            String type = (String) it.next();
            String number = (String) nodeTypeNumberLookup.get(type);
            if (nodeTypeNumber.equals(number))
            {
                nodeType = type;
            }
        }
        return nodeType;
    }

    public static void setNodeClassNames(Map map)
    {
        // A null map keeps the current lookup. A non-null map replaces it by reference, so later
        // changes to that map affect class-name lookups.
        if (map != null)
        {
            nodeClassNameLookup = map;
        }
    }

    public static String getNodeClassName(String serviceType, String osType)
    {
        // Keys are built from the type name. ("CE", "Windows") gives "CE_Windows", and CD is
        // treated the same way. For FTP, the upper-cased osType replaces the whole key, so ("FTP",
        // FTPXFERLOG) looks up "FTPXFERLOG". A null osType leaves the bare type as the key. A
        // numeric service type such as "1" never enters these branches, so it is looked up as is.
        // A null serviceType throws NullPointerException. A key with no entry yields "".
        String key = serviceType;
        if (serviceType.equals("CE") && osType != null)
        {
            key += "_" + osType;
        }
        if (serviceType.equals("CD") && osType != null)
        {
            key += "_" + osType;
        }
        if (serviceType.equals("FTP") && osType != null)
        {
            key = osType.toUpperCase();
        }
        String className = (String) nodeClassNameLookup.get(key);
        return className != null ? className : "";
    }

    /** Create a node.
     * 
     * @param values node information
     * @return node object 
     */
    public static CCNode createNode(Map values)
    {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String nodeType = (String) values.get("nodeType");
        String serviceType = (String)values.get("serviceType");
        // A serviceType, given either as a number or as its localised label, overrides nodeType.
        // "2" or the CE label selects "CE". An unrecognised value leaves nodeType as supplied.
        if (serviceType != null)
        {
            if (serviceType.equals("1") || serviceType.equals(rf.getString("label.cd")))
            {
                nodeType = "CD";
            }
            if (serviceType.equals("2")|| serviceType.equals(rf.getString("label.ce")))
            {
                nodeType = "CE";
            }
            if (serviceType.equals("3")|| serviceType.equals(rf.getString("label.gis")))
            {
                nodeType = "GIS";
            }  
            if (serviceType.equals("4")|| serviceType.equals(rf.getString("label.ftp")))
            {
                nodeType = "FTP";
            }
        }
        assert nodeType != null;
        String nodeId = (String) values.get("nodeId");
        String serviceId = (String) values.get("serviceId");
        // serviceId takes precedence over nodeId as the node's id.
        if (serviceId != null)
        {
            nodeId = serviceId;
        }

        CCNode node = new CCNode(cc, nodeType, nodeId);
        
        // The OS type comes from cdosType, then osType, and defaults to "" so the comparisons
        // below never see null.
        String x = (String) values.get("cdosType");
        if (x == null) 
        {
            x = (String) values.get("osType");
            if (x == null) {
                x = "";
            }
        }
        
        // The CD and GIS branches are taken only when an OS type was actually chosen. A CD or GIS
        // node whose OS type is one of the two placeholder labels falls through to the generic
        // branch at the end.
        if (nodeType.equals("CD") && !x.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel"))
            && !x.equals(rf.getString("SELECT")))
        {
            String osType = null;
            String dbName = (String) values.get("dbOS400Name");
            // Any dbOS400Name, even an empty one, makes the class lookup use the OS400 label. The
            // synch and version settings below are then skipped.
            if (dbName != null)
            {
                osType = rf.getString("OS400");
            }
            node.setAttribute("serviceClass", getNodeClassName(nodeType, osType)); 
            node.setDescription((String) values.get("desc"));
            node.setHostName((String) values.get("hostName"));
            node.setApiPort((String) values.get("apiPort"));
            node.setSourcePort((String) values.get("sourcePort"));
            node.setProtocol((String) values.get("protocol"));
            node.setUserid((String)values.get("userId"));
            node.setPassword((String) values.get("password"));
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId")); 
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ")); 
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules")); 
            node.setContactName((String) values.get("contactName"));
            node.setContactPhone((String) values.get("contactPhone"));
            node.setContactEMail((String) values.get("contactEMail"));
            node.setContactComment((String) values.get("contact"));
            
            node.setPollingRate((String) values.get("pollingRate"));
            
            node.setCertificateExpiry((String) values.get("certificateExpiry"));
            
            if( osType == null || !osType.equals(rf.getString("OS400"))){
                node.setSynchObjectTime((String) values.get("synchObjectTime"));
                node.setVersionCount((String) values.get("versionCount"));
                node.setMinVersionAge((String) values.get("minVersionAge"));                
            }
            
            node.setAttribute("skipProcessStepInfo",(String) values.get("skipProcessStepInfo")); 
            node.setAttribute("notMonitored",(String) values.get("notMonitored")); 
            node.setAttribute("notManaged",(String) values.get("notManaged")); 
            node.setAttribute("notMonitorFileAgents",(String) values.get("notMonitorFileAgents"));
            node.setAttribute("licenseExpiryWarning",(String) values.get("licenseExpiryWarning")); 
            node.setAttribute("dbOS400Host",(String) values.get("dbOS400Host"));
            node.setAttribute("dbOS400Name",(String) values.get("dbOS400Name"));
            node.setAttribute("dbOS400Port",(String) values.get("dbOS400Port"));
            node.setAttribute("dbOS400Library",(String) values.get("dbOS400Library"));
            
            //license information
            node.setAttribute("licenseEnabled",(String) values.get("licenseEnabled"));
            node.setAttribute("licenseMgmtSupported",(String) values.get("licenseMgmtSupported"));
            node.setAttribute("lastLicenseIdSuccessfullyPushed",(String) values.get("lastLicenseIdSuccessfullyPushed"));
            node.setAttribute("lastLicenseVersionSuccessfullyPushed",(String) values.get("lastLicenseVersionSuccessfullyPushed"));
            node.setAttribute("lastLicensePushAttempt",(String) values.get("lastLicensePushAttempt"));
            node.setAttribute("lastLicensePushRC",(String) values.get("lastLicensePushRC"));
            node.setAttribute("lastLicensePushResults",(String) values.get("lastLicensePushResults"));
            node.setAttribute("licenseId",(String) values.get("licenseId"));
            node.setAttribute("licenseVersion",(String) values.get("licenseVersion"));
            node.setAttribute("lastLicenseSuccessfulPush",(String) values.get("lastLicenseSuccessfulPush"));
            node.setAttribute("maxCompletedProcs",(String) values.get("maxCompletedProcs"));
            node.setAttribute("maxProcessQueueEventSize",(String) values.get("maxProcessQueueEventSize"));
            node.setAttribute("connectionTimeout",(String) values.get("connectionTimeout"));
            String licenseIdStr =node.getAttribute("licenseId"); 
            String versionIdStr = node.getAttribute("licenseVersion");
            String _licenseId = "";
            // _licenseId is id + "-" + version, so "L1" and "2" give "L1-2". It is "" unless both
            // are non-empty. The same rule is repeated in each branch and in setupLicenseId.
            if( licenseIdStr != null && versionIdStr != null &&
                    licenseIdStr.length() > 0 && versionIdStr.length() > 0 )
                _licenseId = node.getAttribute("licenseId")+"-"+node.getAttribute("licenseVersion");
            node.setAttribute("_licenseId",_licenseId);
            node.setAttribute("tracingEnabled",(String) values.get("tracingEnabled"));
        }        
        else if (nodeType.equals("GIS") && !x.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel"))
                && !x.equals(rf.getString("SELECT")))
        {
            String osType = null;
            node.setAttribute("monitorBPs",(String)values.get("monitorBPs")); 
            node.setAttribute("monitorFG",(String)values.get("monitorFG")); 
            node.setAttribute("serviceClass", getNodeClassName(nodeType, osType));
            node.setDescription((String) values.get("desc"));
            node.setHostName((String) values.get("hostName"));
            node.setAttribute("port",(String)values.get("port")); 
            node.setAttribute("protocol",(String)values.get("protocol"));
            node.setAttribute("dashboardPort",(String)values.get("dashboardPort"));
            node.setUserid((String)values.get("userId"));
            node.setPassword((String) values.get("password"));
            node.setAttribute("protocolList",(String)values.get("protocolList")); 
            node.setAttribute("excludedBPs",(String)values.get("excludedBPs")); 
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId")); 
            node.setAttribute("applyMetadataRules", (String)values.get("applyMetadataRules"));
            node.setContactName((String) values.get("contactName"));
            node.setContactPhone((String) values.get("contactPhone"));
            node.setContactEMail((String) values.get("contactEMail"));
            node.setContactComment((String) values.get("contact"));
            node.setPollingRate((String) values.get("pollingRate"));
            node.setAttribute("statusPollingRate",(String)values.get("statusPollingRate")); 
            node.setAttribute("skipProcessStepInfo",(String) values.get("skipProcessStepInfo"));
            
            node.setAttribute("licenseExpiryWarning",(String) values.get("licenseExpiryWarning"));
            node.setAttribute("licenseEnabled",(String) values.get("licenseEnabled"));
            node.setAttribute("licenseMgmtSupported",(String) values.get("licenseMgmtSupported")); 
            node.setAttribute("lastLicenseIdSuccessfullyPushed",(String) values.get("lastLicenseIdSuccessfullyPushed"));
            node.setAttribute("lastLicenseVersionSuccessfullyPushed",(String) values.get("lastLicenseVersionSuccessfullyPushed"));
            node.setAttribute("lastLicensePushAttempt",(String) values.get("lastLicensePushAttempt"));
            node.setAttribute("lastLicensePushRC",(String) values.get("lastLicensePushRC"));
            node.setAttribute("lastLicensePushResults",(String) values.get("lastLicensePushResults"));
            node.setAttribute("licenseId",(String) values.get("licenseId"));
            node.setAttribute("licenseVersion",(String) values.get("licenseVersion"));
            node.setAttribute("lastLicenseSuccessfulPush",(String) values.get("lastLicenseSuccessfulPush"));
            node.setAttribute("maxCompletedProcs",(String) values.get("maxCompletedProcs"));
            node.setAttribute("maxProcessQueueEventSize",(String) values.get("maxProcessQueueEventSize"));
            node.setAttribute("connectionTimeout",(String) values.get("connectionTimeout"));
            String licenseIdStr =node.getAttribute("licenseId"); 
            String versionIdStr = node.getAttribute("licenseVersion");
            String _licenseId = "";
            if( licenseIdStr != null && versionIdStr != null &&
                    licenseIdStr.length() > 0 && versionIdStr.length() > 0 )
                _licenseId = node.getAttribute("licenseId")+"-"+node.getAttribute("licenseVersion");
            node.setAttribute("_licenseId",_licenseId);
            node.setAttribute("tracingEnabled",(String) values.get("tracingEnabled"));
            node.setAttribute("gisNodeType",(String) values.get("gisNodeType"));
        }     
        else if (nodeType.equals("FTP"))
        {
            node.setDescription((String) values.get("desc"));
            node.setHostName((String) values.get("hostName"));
            node.setApiPort((String) values.get("apiPort"));
            node.setSourcePort((String) values.get("sourcePort"));
            String logfile = (String)values.get("logFilename");
            
            // A log file name that is blank after trimming counts as absent. The node is then set
            // up as an SNMP listener instead of a transfer-log reader.
            if( logfile != null && logfile.trim().length() != 0 ) {
            	node.setAttribute("serviceClass", getNodeClassName(nodeType, FTPXFERLOG));  
	            node.setAttribute("logFilename",(String)values.get("logFilename"));
	            node.setAttribute("agentAddr",(String)values.get("agentAddr"));
	            node.setAttribute("agentPort",(String)values.get("agentPort"));
	            
	            String servertype = (String)values.get("cattype");
	            
	            // cattype, from the add dialog, wins over a stored logType. A type other than IIS,
	            // XFER or W3C sets no logType.
	            if( servertype == null ) {
	                String logType = (String)values.get("logType");
	                
	                servertype = logType;
	            }
	                            
	            if( "IIS".equals(servertype) ) {
	                node.setAttribute("logType", "IIS");
	                Object logFieldsObj = values.get("columnlist");
	                // The column list is used only when it is a String[]. Any other type leaves
	                // logKey unset.
	                if( logFieldsObj instanceof String[] ) {
	                    String logFields[] = (String[])logFieldsObj;
	                    StringBuffer buf = new StringBuffer();
	                    for( int i = 0 ; i < logFields.length ; i++ ) {
	                        if( logFields[i].equalsIgnoreCase("<ignored-field>") ) {
	                            buf.append("ignored-field");
	                        }
	                        else {
	                            buf.append(logFields[i]);
	                        }
	                        
	                        if( i < (logFields.length - 1) ) {
	                            buf.append(",");
	                        }
	                    }
	                    // IIS columns are comma-joined after "#Fields:,". For example, date,
	                    // <ignored-field>, time gives "#Fields:,date,ignored-field,time". The
	                    // placeholder is matched case-insensitively.
	                    node.setAttribute("logKey", "#Fields:,"+buf.toString());
	                }
	            }
	            else if( "XFER".equals(servertype)) {
	                node.setAttribute("logType","XFER");
	                Object logFieldsObj = values.get("columnlist");
	                if( logFieldsObj instanceof String[] ) {
	                    String logFields[] = (String[])logFieldsObj;
	                    StringBuffer buf = new StringBuffer();
	                    for( int i = 0 ; i < logFields.length ; i++ ) {
	                        if( logFields[i].equalsIgnoreCase("<ignored-field>") ) {
	                            buf.append("ignored-field");
	                        }
	                        else {
	                            buf.append(logFields[i]);
	                        }
	                        
	                        if( i < (logFields.length - 1) ) {
	                            buf.append(" ");
	                        }
	                    }
	                    // XFER columns are space-joined after "#Fields: ", so the same columns
	                    // give "#Fields: date ignored-field time".
	                    node.setAttribute("logKey", "#Fields: "+buf.toString());
	                }
	            }
	            else if( "W3C".equals(servertype)) {
	                node.setAttribute("logType","W3C");
	            }    
            }
            else {
            	node.setAttribute("serviceClass", getNodeClassName(nodeType, FTPSNMP));  
            	node.setAttribute("listenerHostName", (String) values.get("listenerHostName"));
        		node.setAttribute("listenerPort", (String) values.get("listenerPort"));
            }
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId")); 
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ")); 
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules")); 
            node.setContactName((String) values.get("contactName"));
            node.setContactPhone((String) values.get("contactPhone"));
            node.setContactEMail((String) values.get("contactEMail"));
            node.setContactComment((String) values.get("contact"));
            node.setPollingRate((String) values.get("pollingRate"));
            node.setAttribute("skipProcessStepInfo",(String) values.get("skipProcessStepInfo"));
            
            node.setAttribute("licenseExpiryWarning",(String) values.get("licenseExpiryWarning"));
            node.setAttribute("licenseEnabled",(String) values.get("licenseEnabled"));
            node.setAttribute("licenseMgmtSupported",(String) values.get("licenseMgmtSupported"));
            
            node.setAttribute("lastLicenseIdSuccessfullyPushed",(String) values.get("lastLicenseIdSuccessfullyPushed"));
            node.setAttribute("lastLicenseVersionSuccessfullyPushed",(String) values.get("lastLicenseVersionSuccessfullyPushed"));
            node.setAttribute("lastLicensePushAttempt",(String) values.get("lastLicensePushAttempt"));
            node.setAttribute("lastLicensePushRC",(String) values.get("lastLicensePushRC"));
            node.setAttribute("lastLicensePushResults",(String) values.get("lastLicensePushResults"));
            
            node.setAttribute("licenseId",(String) values.get("licenseId"));
            node.setAttribute("licenseVersion",(String) values.get("licenseVersion"));
            node.setAttribute("lastLicenseSuccessfulPush",(String) values.get("lastLicenseSuccessfulPush"));
            node.setAttribute("maxCompletedProcs",(String) values.get("maxCompletedProcs"));
            node.setAttribute("maxProcessQueueEventSize",(String) values.get("maxProcessQueueEventSize"));
            node.setAttribute("connectionTimeout",(String) values.get("connectionTimeout"));
            String licenseIdStr =node.getAttribute("licenseId"); 
            String versionIdStr = node.getAttribute("licenseVersion");
            String _licenseId = "";
            if( licenseIdStr != null && versionIdStr != null &&
                    licenseIdStr.length() > 0 && versionIdStr.length() > 0 )
                _licenseId = node.getAttribute("licenseId")+"-"+node.getAttribute("licenseVersion");
            node.setAttribute("_licenseId",_licenseId);
            node.setAttribute("tracingEnabled",(String) values.get("tracingEnabled"));
        }
        else
        {
            String osType = (String) values.get("osType");
            // With no osType, the localised SELECT label is stored. isSelectNode compares against
            // the literal "SELECT".
            if( null==osType )
            {
            		osType=rf.getString("SELECT");
            }
            node.setAttribute("osType", osType);
            node.setAttribute("serviceClass", getNodeClassName(nodeType, osType));
            node.setDescription((String) values.get("desc"));
            node.setHostName((String) values.get("hostName"));
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId")); 
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ")); 
            node.setAttribute("licenseExpiryWarning",(String) values.get("licenseExpiryWarning"));
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules"));
            
            node.setContactName((String) values.get("contactName"));
            node.setContactPhone((String) values.get("contactPhone"));
            node.setContactEMail((String) values.get("contactEMail"));
            node.setContactComment((String) values.get("contact"));
            
            node.setAttribute("licenseExpiryWarning",(String) values.get("licenseExpiryWarning"));
            // Any OS type other than UNIX (compared case-insensitively) is configured by listener
            // host, port and heartbeat. UNIX is configured by API port and credentials.
            if( osType != null && !osType.equalsIgnoreCase(rf.getString("UNIX"))){
	            node.setAttribute("listenerHostName", (String) values.get("listenerHostName"));
	            node.setAttribute("listenerPort", (String) values.get("listenerPort"));
	            node.setAttribute("heartbeatExpiredSec", (String) values.get("heartbeatExpiredSec"));
            }
            else{
            	node.setApiPort((String) values.get("apiPort"));
            	node.setSourcePort((String) values.get("sourcePort"));
            	node.setAccountList((String) values.get("accountList"));
            	node.setProtocol((String) values.get("protocol"));
            	node.setUserid((String)values.get("userId"));
            	node.setPassword((String) values.get("password"));
            	node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId")); 
            	node.setPollingRate((String) values.get("pollingRate"));
            	node.setAttribute("skipProcessStepInfo",(String) values.get("skipProcessStepInfo"));
            }
            //license information
            node.setAttribute("licenseEnabled",(String) values.get("licenseEnabled"));
            node.setAttribute("licenseMgmtSupported",(String) values.get("licenseMgmtSupported"));
            node.setAttribute("lastLicenseIdSuccessfullyPushed",(String) values.get("lastLicenseIdSuccessfullyPushed"));
            node.setAttribute("lastLicenseVersionSuccessfullyPushed",(String) values.get("lastLicenseVersionSuccessfullyPushed"));
            node.setAttribute("lastLicensePushAttempt",(String) values.get("lastLicensePushAttempt"));
            node.setAttribute("lastLicensePushRC",(String) values.get("lastLicensePushRC"));
            node.setAttribute("lastLicensePushResults",(String) values.get("lastLicensePushResults"));
            node.setAttribute("licenseId",(String) values.get("licenseId"));
            node.setAttribute("licenseVersion",(String) values.get("licenseVersion"));
            node.setAttribute("lastLicenseSuccessfulPush",(String) values.get("lastLicenseSuccessfulPush"));
            node.setAttribute("maxCompletedProcs",(String) values.get("maxCompletedProcs"));
            node.setAttribute("maxProcessQueueEventSize",(String) values.get("maxProcessQueueEventSize"));
            
            String licenseIdStr =node.getAttribute("licenseId"); 
            String versionIdStr = node.getAttribute("licenseVersion");
            String _licenseId = "";
            if( licenseIdStr != null && versionIdStr != null &&
                    licenseIdStr.length() > 0 && versionIdStr.length() > 0 )
                _licenseId = node.getAttribute("licenseId")+"-"+node.getAttribute("licenseVersion");
            node.setAttribute("_licenseId",_licenseId);
            node.setAttribute("tracingEnabled",(String) values.get("tracingEnabled"));
           
            
        }
        // User Defined Metadata
        for (int i = 1; i <= 10; i++)
        {
            // All ten keys, serverMetaData1 to serverMetaData10, are written even when absent, so
            // missing ones are set to null.
            node.setAttribute("serverMetaData" + i, (String) values.get("serverMetaData" + i));
        }
        return node;
    }
    
    private void setCertificateExpiry(String value) {
        setAttribute("certificateExpiry",value);
    }

    /**
     * Return the Id of the node.
     * 
     * @return the Id of the node
     */
    public String getId()
    {
        return id;
    }
    
    /**
     * Set the id of the node.
     * 
     * @param id the node Id
     * 
     */    
    public void setId(String id)
    {
        assert id != null;      
        // The serviceId attribute and the cached id field are kept equal. getId and toString read
        // the field.
        setAttribute("serviceId", id);
        this.id = id;
    }

    /**
     * Return the node type.
     * 
     * @return the type of the node
     */
    public String getType()
    {
        return type;
    }
    
    /**
     * Set the type of the node.
     * 
     * @param type the node type
     * 
     */    
    public void setType(String type) {

        assert type != null;
        this.type = type;
        setAttribute("_type", type);
        // The type name and its number are kept in step. A type missing from nodeTypeNumberLookup
        // sets serviceType to null. serviceClass is not recomputed.
        setAttribute("serviceType", getNodeTypeNumber(type));
    }
    
    /**
     * Return the numeric type of the node. A node type number is associated
     * with each node type. <br><br>
     * Node Type Numbers:<br><br>
     * CC - 0<br>CD - 1<br>CE - 2<br>GIS, SI - 3<br>FTP - 4<br><br>
     * 
     * @return a string representing the type number
     */
    public String getTypeNumber()
    {
        // This reads the stored attribute, so it reflects only what setType or the constructors
        // wrote.
        return getAttribute("serviceType");
    }
    
    /**
     * Set the status of the node.
     * 
     * @param status the node status: Running, Stopped, Shunned or Paused
     * 
     */    
    public void setStatus(String status)
    {
        String oldStatus = getStatus();
        if ((oldStatus == null && status == null)
            || (oldStatus != null && status != null && oldStatus.equals(status)))
        {
            return;
        }
        // A transition from a non-null status to null fails this assert when assertions are
        // enabled. Otherwise it throws NullPointerException on the next line.
        assert status != null;
        assert status.equals(STATUS_RUNNING) || status.equals(STATUS_STOPPED) || status.equals(STATUS_SHUNNED) || status.equals(STATUS_PAUSED); 
        
        // Stopping a node discards all active processes and resets the executing count to 0. A
        // failure removing one process is ignored, so the rest are still removed.
        if (status.equals(STATUS_STOPPED))
        {
            CCProcess[] processes = getProcesses();
            for (int i = 0; i < processes.length; i++)
            {
                try
                {
                    this.removeChild(processes[i]);                
                    // removeChild already broadcasts a type 3 event for the child, so listeners
                    // receive this removal twice for each process.
                    this.broadcast(new CCEvent(this, 3, processes[i]));
                }
                catch (Exception ex)
                {
                }
            }
            setExecProcesses(0);
        }
        String currentStatus = getStatus();
        // Leaving STOPPED clears any license and logon error and marks the node as contacted, so
        // the icon no longer shows the question state.
        if (currentStatus != null && currentStatus.equals(STATUS_STOPPED) && !status.equals(STATUS_STOPPED))
        {
            setLicenseError(null);
            setLogonError(null);
            setContacted(true);
        }
        super.setStatus(status);
    }
    
    /**
     * Return the status of the node.
     * 
     * @return the node status
     */
    public String getStatus()
    {
        return (String) getAttributes().get("_status");
    }
    
    /**
     * Set the license error for the node.
     * 
     * @param msg the license error message
     */
    public void setLicenseError(String msg)
    {
        // A license error replaces any logon error, so at most one of the two is set through this
        // path. The change event is broadcast only when the message actually changes.
        if (msg != null)
        {
            this.setLogonError(null);
        }
        String oldMsg = getAttribute("_licenseMessage");
        if ((oldMsg == null && msg == null)
            || (oldMsg != null && msg != null && oldMsg.equals(msg)))
        {
            return;
        }
        setAttribute("_licenseMessage", msg);
        broadcast(new CCEvent(this, 1));
    }
 
    /**
     * Return the license error for the node.
     * 
     * @return the license error message
     */
    public String getLicenseError()
    {
        return getAttribute("_licenseMessage");
    }
    
    /**
     * Set the logon error message.
     * 
     * @param msg the logon error message
     */
    public void setLogonError(String msg)
    {
        // if it starts with a certain string it is really just status
        if( msg != null && msg.startsWith("CCTR074E")){
            msg = null;
        }
        String oldMsg = getAttribute("_logonMessage");
        // Unlike setLicenseError, an unchanged or changed logon message broadcasts no event. The
        // caller must trigger the refresh itself.
        if ((oldMsg == null && msg == null)
            || (oldMsg != null && msg != null && oldMsg.equals(msg)))
        {
            return;
        }
        setAttribute("_logonMessage", msg);
    }
 
    /** 
     * Return the logon error for the node.
     * 
     * @return the logon error message
     */
    public String getLogonError()
    {
        return getAttribute("_logonMessage");
    }
    
    /**
     * Set the hostname of the node.
     * 
     * @param value the node hostname
     */
    public void setHostName(String value)
    {
        setAttribute("hostName", value);
    }
   
    /** 
     * Return the hostname for the node.
     * 
     * @return the node hostname
     */
    public String getHostName()
    {
        return getAttribute("hostName");
    }

    /**
     * Returns whether or not the Control Center has attempted to communicate
     * or "heard from" this node. This is used to determine if a connection has
     * been attempted to this node.
     * 
     * @return whether the node has been contacted
     */
    public boolean hasBeenContacted()
    {
        return getBooleanAttribute("_contacted");
    }
    
    /**
     * Set whether or not obtaining status has been attempted.
     * 
     * @param contacted whether the node has been contacted
     */
    public void setContacted(boolean contacted)
    {
       setBooleanAttribute("_contacted", contacted);
    }

    /**
     * Returns a key that is used to identify the icon that represents
     * the node.
     * 
     * @return the key for the node icon.
     */
    public String getIconKey()
    {  
        // The key is "icon." + type + suffix, lower-cased at the end. For example, CD with an
        // empty status gives "icon.cd_question", and GIS running with alerts gives
        // "icon.gis_running_alert".
        StringBuffer buffer = new StringBuffer("icon.");
        buffer.append(getType());        
        String status = getStatus();
        
        if ((status == null) || (status.length() == 0))
        {        	
            buffer.append("_question");
            return buffer.toString().toLowerCase();
        }

        // Paused and Stopped are matched case-insensitively and return early, before any alert,
        // license or logon suffix is considered.
        if (status != null && status.equalsIgnoreCase("Paused"))
        {        	
            buffer.append("_paused");
            
            // CD is included in the check, but only GIS changes the child icon keys. CD children
            // are left as they are.
            if(getType().equals("GIS") || getType().equals("CD")){
            	CCOrderedList nodes = getNodes();
            	if(nodes != null){
            		ArrayList nodesL = nodes.getChildren();
            		Iterator iter = nodesL.iterator();
            		while(iter.hasNext()){
            			CCObject o = (CCObject)iter.next();
            			if(o != null){
            				if(getType().equals("GIS")){
            					o.setAttribute("iconKey", "icon.gis_paused");
            				}
            			}
            		}
            	}
            }
            return buffer.toString().toLowerCase();
        }


        if (status != null && status.equalsIgnoreCase("Stopped"))
        {        	
            status = status.toLowerCase();
            buffer.append("_");
            // A stopped node that was contacted gives "_stopped", for example "icon.gis_stopped".
            // One never contacted gives "_question", because the underscore is already appended.
            if (hasBeenContacted())
            {
                buffer.append(status);
                
                if(getType().equals("GIS") || getType().equals("CD")){
                	CCOrderedList nodes = getNodes();
                	if(nodes != null){
                		ArrayList nodesL = nodes.getChildren();
                		Iterator iter = nodesL.iterator();
                		while(iter.hasNext()){
                			CCObject o = (CCObject)iter.next();
                			if(getType().equals("GIS")){
                				o.setAttribute("iconKey", "icon.gis_cluster_node_down");
                			}
                		}
                	}
                }
                return buffer.toString().toLowerCase();
            }
            else
            {
                buffer.append("question");
                
                if(getType().equals("GIS") || getType().equals("CD")){
                	CCOrderedList nodes = getNodes();
                	if(nodes != null){
                		ArrayList nodesL = nodes.getChildren();
                		Iterator iter = nodesL.iterator();
                		while(iter.hasNext()){
                			CCObject o = (CCObject)iter.next();
                			if(getType().equals("GIS")){
                				o.setAttribute("iconKey", "icon.gis_question");
                			}
                		}
                	}
                }
                return buffer.toString().toLowerCase();
            }
        }
        
        if (!hasBeenContacted() || status==null)
        {        	
            buffer.append("_question");
        }
        else
        {
            status = status.toLowerCase();
            buffer.append("_");
            buffer.append(status);
     
            // For a running GIS or CD node, the first child whose status is "false" or "DOWN" ends
            // the method. This gives "icon.gis_running_clusternode_down" or
            // "icon.cd_running_fa_down", which take precedence over the alert, license and logon
            // suffixes.
            if((getType().equals("GIS") || getType().equals("CD")) && status.equalsIgnoreCase("Running")){
            	CCOrderedList nodes = getNodes();
            	if(nodes != null){
            		ArrayList nodesL = nodes.getChildren();
            		Iterator iter = nodesL.iterator();
            		while(iter.hasNext()){
            			CCObject o = (CCObject)iter.next();
            			if(o != null){
            				String clusterNodeStatus = o.getStatus();
            				if(clusterNodeStatus != null && (clusterNodeStatus.equalsIgnoreCase("false") || clusterNodeStatus.equalsIgnoreCase("DOWN"))){
            					if (getType().equals("GIS")) {
            						buffer.append("_clusternode_down");
            					}
            					else{
            						buffer.append("_fa_down");
            					}
            					return buffer.toString().toLowerCase();
            				}
            			}
            		}
            	}
            }

            
            // The status is lower-cased at this point, so any casing of Shunned counts. A logon
            // error or shunned status gives "_logon". Otherwise alerts take precedence over a
            // license error, and neither leaves the plain status key.
            if (getLogonError() == null && !status.equals("shunned"))
            {
                if (hasAlerts())
                {
                    buffer.append("_alert");
                }

                else if (getLicenseError() != null)
                {
                    buffer.append("_license");
                }                
            }
            else
            {
                if(getType().equals("GIS") || getType().equals("CD")){
                	CCOrderedList nodes = getNodes();
                	if(nodes != null){
                		ArrayList nodesL = nodes.getChildren();
                		Iterator iter = nodesL.iterator();
                		while(iter.hasNext()){
                			CCObject o = (CCObject)iter.next();
                			if(getType().equals("GIS")){
                				o.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
                			}
                		}
                	}
                }
                buffer.append("_logon");
            }
        }

        return buffer.toString().toLowerCase();
    }

    /**
     * Return the activity load icon image file name.
     * <p>
     * Conditions for generating icon, image file name:
     * <li>if the node is not running, 000b.gif
     * <li>if mProcs is positive but at most 25% of the max, 025b.gif
     * <li>if mProcs is above 25% but at most 50%, 050b.gif
     * <li>if mProcs is above 50% but at most 75%, 075b.gif
     * <li>if mProcs is positive and at least 75%, 100b.gif
     * <li>otherwise 000b.gif
     * 
     * @return the filename of the icon
     */
    public String getActivityLoadIcon(){
    	 String icon = "";
    	 int mProcs = this.getExecProcesses();
//		 ASSERT 1 to 25% of max
		 if(STATUS_RUNNING.equals(this.getStatus())){
			 int max = this.getMaxProcessValue();
			 // The thresholds use integer division. With max 8 the cut points are 2, 4 and 6, so
			 // 1-2 executing processes give 025b, 3-4 give 050b, 5-6 give 075b and 7 or more give
			 // 100b. With max 1 every cut point is 0, so any positive count gives 100b. A count of
			 // 0 or less falls through to 000b.
			 if(mProcs > 0 && mProcs <= max/4) {
				 icon = "025b.gif";
			 }
	//		 ASSERT 26% to 50% of max
			 else if(mProcs > max/4 && mProcs <= max/2) {
				 icon = "050b.gif";
			 }
	//		 ASSERT 51% to 75% of max
			 else if(mProcs > max/2 && mProcs <= max*3/4){
				 icon = "075b.gif";
			 }
			 else if(mProcs > 0 && mProcs >= max*3/4) {
				 icon = "100b.gif";
			 }
			 else{
				 icon = "000b.gif";
			 }
		 }
		 else{
			 icon = "000b.gif";
		 }
		 return icon;
    }
    
    /**
     * Return whether or not this node represents an OS/400 server.
     * 
     * @return true if the node is an OS/400 system, false otherwise
     */
    public boolean isAnOS400()
    {
        // Any non-empty dbOS400Name marks the node as OS/400.
        String dbName = getAttribute("dbOS400Name");
        if(dbName != null && dbName.length() > 0)
            return true;
        else
            return false;
    }
    
    /**
     * Return whether or not this node is monitored. Select servers are 
     * always monitored.
     * 
     * @return true if the node is monitored, false otherwise
     */
    public boolean isMonitored()
    {
        // Select nodes report as monitored whatever notMonitored holds. Otherwise only a
        // case-insensitive "true" turns monitoring off.
        if(isSelectNode())
            return true;
        
        String mon = getAttribute("notMonitored");
        if(mon != null && mon.equalsIgnoreCase("true"))
            return false;
        else
            return true;
    }
    
    public boolean isSecurePlusEnabled()
    {
        
        String splus = getAttribute("securePlusEnabled");
        if(splus != null && splus.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }
    
    /**
     * Return whether or not this node is managed.
     * 
     * @return true if the node is managed, false otherwise
     */
    public boolean isConfigManaged()
    {
        
        String cm = getAttribute("notManaged");
        if(cm != null && cm.equalsIgnoreCase("true"))
            return false;
        else
            return true;
    }
    
    /**
     * Returns the value used in determining the level of activity
     * displayed on the Control Center.  
     * <p> 
     * The per-node setting is either a number of processes, the default
     * setting or the high water mark of the node.
     * 
     * @return a numerical value which represents the max number of executing processes for this node
     */
     
    public int getMaxProcessValue(){
        
        //integer representing max number of processes for the node
        int max = 1;
        try {
            // The graphical default applies when no per-node value exists. If that default is
            // missing or not numeric, max stays 1.
            max = Integer.parseInt(setting
                    .getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY));
        } catch(NumberFormatException ex) {
        }
        // get the setting stored under the node id
        String val = setting.getAttribute(getId());
        //if the val is empty or null 
        if (val == null || val.equals("")) {
            return max;
        } else {
            // A numeric per-node setting, stored under the node id, is used as is, including 0 or
            // negative values.
            int n = 0;
            try {
                n = Integer.parseInt(setting.getAttribute(getId()));
                //we return n if the string is parseable
                return n;
            } catch (NumberFormatException ex) {
                // The non-numeric values that are recognised are the default marker and the
                // high-water-mark marker. Any other text also falls back to the default.
                if (val.equals(GraphicalSettingsUtils.GRAPHICAL_DEFAULT)) {
                    return max;
                } else if (val
                        .equals(GraphicalSettingsUtils.GRAPHICAL_HIGH_WATER_MARK)) {
                    // Without a watermark, the high-water-mark choice falls back to the default
                    // value.
                    HighWaterMark hwMark = getWatermark();
                    if (hwMark != null) {
                        max = hwMark.getMax();
                    }
                } 
                
                return max; 
            }
        }
    }

    public void setApiPort(String value){
        setAttribute("apiPort", value);
    }
    
    public int getApiPort(){
        return getIntAttribute("apiPort");
    }

    public String getAccountLimits(){
        return getAttribute("accountList");
    }
    
    public void setContactComment(String comment){
        setAttribute("contact", comment);
    }

    public void setContactEMail(String address){
        setAttribute("contactEMail", address);
    }
    
    public void setContactName(String name){
        setAttribute("contactName", name);
    }
    
    public void setContactPhone(String phone){
        setAttribute("contactPhone", phone);
    }
    
    public void setDtfPort(String value){
        setAttribute("dtfPort", value);
    }
    
    public int getDtfPort(){
        return getIntAttribute("dtfPort");
    }
    
    public void setProtocol(String value){
        setAttribute("protocol", value);
    }

    public String getProtocol(){
        return getAttribute("protocol");
    }

    public void setSourcePort(String value){
        setAttribute("sourcePort", value);
    }
    
    public void setAccountList(String value){
        setAttribute("accountList", value);
    }

    public String getUserid(){
        return getAttribute("userId");
    }
    public void setUserid(String value){
        setAttribute("userId", value);
    }

    public String getSourcePort(){
        return getAttribute("sourcePort");
    }
    
    public void setPassword(String password){
        setAttribute("password", password);
    }
    
    public void setPollingRate(String value){
        setAttribute("pollingRate", value);
    }
    
    public int getPollingRate(){
        return getIntAttribute("pollingRate");
    }
    
    /**
     * Delete a completed process.
     * 
     * @param process the process to be deleted
     * @throws CCException
     */
    public void delete(CCProcess process) throws CCException
    {
    	// The process is marked complete and removed from the active children first, so it is
    	// never in both the active and completed lists at once.
    	process.setCompleteStatus();
        removeChild(process);
        
        // This code limits the number of events held for the node
        // Limits the total number of completed activity in the event repository
        // If there is too much event history being captured, remove the oldest events
        
        int listSize = completedProcesses.getList().size();
        
		// The completed list works as a bounded FIFO. Once it holds at least
		// getMaxCompletedProcs() entries, the oldest entry (index 0) is dropped and its listeners
		// are detached before the new process is appended. With a limit of 100 and 100 entries,
		// one is removed and one is added, so the size stays 100. Only one entry is dropped per
		// call, so lowering the limit does not shrink a list that is already longer.
		boolean shouldRemove = false;
		// Only check to remove if the completed activity list is at its limit
		if(listSize >= getMaxCompletedProcs()){
			shouldRemove = true;
		}

        if(shouldRemove) {
        	CCObject  po=(CCObject)completedProcesses.get(0);
            completedProcesses.remove(po);
            po.removeAllListeners();
        }
        completedProcesses.add(process);  
    }
    
    protected synchronized boolean removeChild(CCObject child)
    {   
        // Every removal is broadcast as a type 3 event from this node. The child's listeners are
        // then dropped, which also unhooks this node from it.
        boolean b=super.removeChild(child);
        broadcast(new CCEvent(this, 3, child));
        child.removeAllListeners();
        return b;
    }

 
    /** Adds alerts for this node to the node. 
     * 
     *  @param alert CCAlert object to be added
     */
    protected void addAlert(CCAlert alert)
    {
        assert alert != null;
        // Alerts are keyed by key + "_" + DVG. A second alert with the same pair overwrites the
        // stored severity, and removing either one clears the entry.
        String mapKey = alert.getKey() + "_" + alert.getDvg();
        alertMap.put(mapKey, alert.getSeverity());
        broadcast(new CCEvent(this, 1));
    }

    /**
     * Remove an alert from this node.
     * 
     * @param alert the alert to remove
     */
    public void removeAlert(CCAlert alert)
    {
        assert alert != null;
        String mapKey = alert.getKey() + "_" + alert.getDvg();
        alertMap.remove(mapKey);
        broadcast(new CCEvent(this, 1));
    }

    /**
     * Clear the attributes, dispose of the completed processes and
     * apply the given attributes.
     * 
     * @param attribs the new attributes
     */
    public void reinit(HashMap attribs)
    {
        // Every attribute is cleared, including _processDataInfo and _processQueueLimits. They
        // return only if attribs contains them.
        this.getAttributes().clear();

        // dispose of all completed processes
        List childList = this.completedProcesses.getChildren();
        if (childList != null)
        {
            Iterator it = childList.iterator();
            while (it.hasNext())
            {
                Object obj = it.next();
                if (obj instanceof CCProcess)
                {
                    ((CCProcess)obj).removeAllListeners();
                }
            }
            // Listeners are detached before the list is emptied, so the discarded processes stop
            // notifying.
            childList.clear();
        }

        this.change(attribs);
    }
        
    /**
     * Get the alert map for this node.
     * 
     * @return the alert map for the node
     */
    public HashMap getAlertsFromAlertMap()
    {
        // This returns the live map, so changes made by the caller affect hasAlerts directly.
        return alertMap;
    }

    /**
     * Get the alerts associated with this node.
     * 
     * @return an array of CCAlert objects
     */
    public CCAlert[] getAlerts()
    {
        
        CCAlert[] alertArray = CCAlert.EMPTY_ALERT_ARRAY;
        ArrayList alertList = new ArrayList();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCOrderedList olist = cc.getAlertsList();
        // Alerts are matched to this node by id, not by object identity, so an alert bound to
        // another CCNode instance with the same id is included.
        List children = olist.getList();
        for (int i = 0; i < children.size(); i++)
        {
            Object o = children.get(i);
            if (o instanceof CCAlert)
            {
                CCAlert alert = (CCAlert) o;
                CCNode node = alert.getNode();
                if (node instanceof CCNode)
                {
                    if (node.getId().equals(this.getId()))
                    {
                        // this alert matched, so add to the list
                        alertList.add(alert);
                    }                   
                }
            }
        }
        alertArray = (CCAlert[]) alertList.toArray(CCAlert.EMPTY_ALERT_ARRAY);
        return alertArray;
    }
    
    /**
     * Return whether or not the node has alerts.
     * 
     * @return true if the node has alerts, false otherwise
     */    
    public boolean hasAlerts()
    {
        // This reflects only alerts added through addAlert. getAlerts instead scans the global
        // alert list by node id, so the two can disagree.
        return (alertMap.size() > 0);
    }
    
    /**
     * Return the list of active processes.
     * 
     * @return an array of CCProcess objects
     */
    public CCProcess[] getProcesses()
    {
        return (CCProcess[]) getChildren().toArray(CCProcess.EMPTY_PROCESS_ARRAY);
    }

    /**
     * Return the list of completed processes.
     * 
     * @return an array of CCProcess objects
     */
    public CCProcess[] getCompletedProcesses()
    {
        // This returns a snapshot array. getCompletedProcessList returns the live list instead.
        return (CCProcess[]) completedProcesses.getList().toArray(CCProcess.EMPTY_PROCESS_ARRAY);    
    }
    
    /**
     * Return the list of completed processes.
     * 
     * @return a CCOrderedList object
     */
    public CCOrderedList getCompletedProcessList()
    {
        return completedProcesses;    
    }
    
    /** 
     * Returns a process having the specified key from the list of
     * active processes.
     * 
     * @param processKey a unique key that is used to identify a process
     * @return the CCProcess object
     */
    public CCProcess getActiveProcess(String processKey)
    {
        assert processKey != null;
        return (CCProcess) getChild(processKey);
    }
    
    /**
     * Returns a process having the specified key from the list of
     * completed processes.
     * 
     * @param processKey a unique key that is used to identify a process
     * @return the CCProcess object
     */    
    public CCProcess getCompletedProcess(String processKey)
    {
        assert processKey != null;      
        return (CCProcess) completedProcesses.getChild(processKey);
    }
    
    /**
     * Add a process to the node.
     * 
     * @param process the process to add
     */    
    protected void add(CCProcess process)
    {
        assert process != null;    
        addChild(process);
        // The node listens to each process so that eventNotify can pass process changes on to the
        // node's own listeners.
        process.addListener(this);
        broadcast(new CCEvent(this, 2, process));    
    }
    
    /**
     * Change the attributes for this node.
     * 
     * @param attribs a map of values to put in the attribute map
     */
    protected void change(Map attribs)
    {
        attributes.putAll(attribs);
        broadcast(new CCEvent(this, 1));
    }

    /** Returns a process for the given Map of attributes. 
     * 
     * @param eventAttribs a Map of values describing a process
     * @return the CCProcess object associated with the given attribute map
     */
    public CCProcess getProcess(Map eventAttribs)
    {
        long eventId = -1;
        // An eventId that is missing or not numeric becomes -1.
        try{eventId = Long.parseLong((String)eventAttribs.get("eventId"));}
        catch(Exception ex){eventId=-1;}
        String processKey = CCProcess.createProcessKey(eventAttribs);
        // An empty key from createProcessKey means the event cannot be tied to a process, so null
        // is returned without any lookup.
        if(processKey.equals("")) return((CCProcess)null);
        CCProcess activeProcess = getActiveProcess(processKey);
        CCProcess completedProcess = getCompletedProcess(processKey);
        // A stored process whose eventId is higher than the incoming one is treated as newer and
        // is not returned. For example, an active process at event 50 is skipped for an event with
        // id 40 but returned for one with id 60. Because an unparsable id becomes -1, it matches
        // only processes whose own eventId is -1 or lower. The active process wins over the
        // completed one when both qualify.
        if(activeProcess != null && (eventId < activeProcess.getEventId())) 
            activeProcess=(CCProcess)null;
        if(completedProcess != null && (eventId < completedProcess.getEventId())) 
            completedProcess=(CCProcess)null;
        return (activeProcess != null) ? activeProcess : completedProcess;
    }
    
    /**
     * Returns true if a process with the given key currently exists.
     * 
     * @param processKey a key used to identify a specific process
     * @return true if the process key refers to a process that exists, false otherwise
     */    
    public boolean processExists(String processKey)
    {
        CCProcess activeProcess = getActiveProcess(processKey);
        CCProcess completedProcess = getCompletedProcess(processKey);
        return (activeProcess != null || completedProcess != null);
    }
    
    /**
     * Return a string representing the value of the node.
     * 
     * @return a String representing the node
     */    
    public String toString()
    {
        return getId();
    }
     
    /**
     * Return the CC license.
     * 
     * @return the license of the node
     */    
    public ServerLicense getLicense()
    {
        return this.license;
    }

    /**
     * Return the watermark for the node.
     * 
     * @return the watermark for the node
     */    
    public HighWaterMark getWatermark()
    {
        return this.watermark;
    }

    /**
     * Set the watermark for the node.
     * 
     * @param watermark the watermark for the node
     */    
    public void setWatermark(HighWaterMark watermark)
    {
        this.watermark = watermark;
        broadcast(new CCEvent(this, 1));
    }

    /**
     * Set the license for the node.
     * 
     * @param license the license for the node
     */    
    public void setLicense(ServerLicense license)
    {
        // The license is stored before the GIS lists are rebuilt and the match is recomputed,
        // because both read this.license.
        this.license = license;        
        updateGISLicenses();
        setupLicenseMatch();
        broadcast(new CCEvent(this, 1));
    }
    
    public CCServerHealth getFileAgentServerHealth()
    {
        if (fileAgentServerHealth == null)
            fileAgentServerHealth = new CCFileAgentServerHealth(this, new HashMap());
        return fileAgentServerHealth;
    }
    
    /**
     * Return the server health structure for the node.
     * 
     * @return the server health structure for the node
     */    
    public CCServerHealth getServerHealth()
    {
        return getServerHealth(false);
    }
    

    /**
     * Return the server health structure for the node.
     * 
     * @return the server health structure for the node
     */    
    public CCServerHealth getServerHealth(boolean setEnable)
    {
        // The health subclass is chosen from the type only once, on first use. A later setType
        // does not replace it.
        if (serverHealth == null)
        {
            if (getType().equals("GIS"))
                serverHealth = new CCGISServerHealth(this, new HashMap());
            else if (getType().equals("CE"))
            	serverHealth = new CCCEServerHealth(this, new HashMap());
            else
                serverHealth = new CCServerHealth(this, new HashMap());
        }
        // Every call resets the health status with the given enable flag, including the plain
        // getServerHealth() call from the constructors.
        serverHealth.setStatus( (CCObject) null,setEnable);
        return serverHealth;
    }
    
    public String getApiKey()
    {
        // The key is hostName + "_" + apiPort, so "srv1" and "1363" give "srv1_1363". A missing
        // part appears as "null".
        return getAttribute("hostName")+"_"+getAttribute("apiPort");
    }
    
    public boolean isPaused() {

        // This throws NullPointerException if _status is absent, for example after reinit with
        // attributes that lack it.
        return getStatus().equals(STATUS_PAUSED);
    }
 
    public boolean isSNMPNode()
    {
    	String listner = getAttribute("listenerPort");
    	// Any non-empty listenerPort marks the node as SNMP-fed.
    	if(listner != null && !listner.equals(""))
    		return true;
    	else 
    		return false;
    }

    /** Returns true if the node has been configured as a select 
     * server.
     * 
     * @return true of the node is a select server, false otherwise
     */
    public boolean isSelectNode()
    {
        String osType = getAttribute("osType");
        if(osType != null && osType.equals("SELECT"))
            return true;
        else
            return false;
    }
    
    /**
     * Return whether or not license management is supported by the server
     * 
     * @return true if the server supports license management, false otherwise
     */
    public boolean isLicenseManagementSupported()
    {
    	String licenseSupport=getAttribute("licenseMgmtSupported");
    	if(licenseSupport!=null && licenseSupport.equals("true")) return true;
    	return false;
    }
    
    /**
     * Return whether or not license management is enabled for the server
     * 
     * @return true if license management is enabled, false otherwise
     */
    public boolean isLicenseEnabled()
    {
    	String licenseEnabled=getAttribute("licenseEnabled");
    	if(licenseEnabled!=null && licenseEnabled.equals("true")) return true;
    	return false;
    }

    /**
     * Return the license pair for this node
     * 
     * @return the license pair as a string
     */
    public String getLicenseId()
    {
    	String retVal=null;
    	String licenseId=getAttribute("licenseId");
    	String licenseVersion=getAttribute("licenseVersion");
    	// Unlike setupLicenseId, this trims both parts and returns null rather than "" when either
    	// is blank. A licenseId of " " yields null here but " -2" in _licenseId.
    	if(licenseId!=null && licenseVersion!=null && licenseId.trim().length()>0
    			&& licenseVersion.trim().length()>0)
    	{
    		retVal=licenseId+"-"+licenseVersion;
    	}
    	return retVal;
    }
    
    public String getOnlyLicenseId()
    {
        return getAttribute("licenseId");
    }
    
    public String getLicenseVersion()
    {
        return getAttribute("licenseVersion");
    }

    /**
     * Set the license id property.
     */
    public void setupLicenseId()
    {
        String licenseId = getAttribute("licenseId");
        String licenseVersion = getAttribute("licenseVersion");
        String _licenseId = "";
        if( licenseId != null && licenseVersion != null &&
                licenseId.length() > 0 && licenseVersion.length() > 0 )
            _licenseId = licenseId+"-"+licenseVersion;
        setAttribute("_licenseId",_licenseId);
    }

    /**
     * Set the license match property.
     */
    public void setupLicenseMatch()
    {
        // The match is reset to "No" on every call, so it reads "Yes" only if the current
        // comparison succeeds.
        setAttribute("_licenseServerMatch", "No");
        String licenseId = getAttribute("licenseId");
        String licenseVersion = getAttribute("licenseVersion");
        if( licenseId != null && licenseVersion != null){
            try{
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                CCServerLicense license = cc.getLicense(licenseId, licenseVersion);
                if( license != null && getLicense() != null ){
                    // Trailing whitespace is stripped first, then a full trim and removal of every
                    // CR and LF. For example, "AB\r\nCD \n" and "ABCD" compare equal, so
                    // line-ending and wrapping differences do not break the match.
                    String licenseText = license.getText().replaceAll("\\s+$", "");
                    String rawKey = getLicense().getRawKey().replaceAll("\\s+$", "");
                    
                    if( licenseText != null && rawKey != null ){
                    
                        
                        // remove carriage returns
                        String l = licenseText.trim().replaceAll("\\r","");
                        l = l.replaceAll("\\n", "");
                        String r = rawKey.trim().replaceAll("\\r","");
                        r = r.replaceAll("\\n", "");
                        
                        if( l.equals(r) ){
                            setAttribute("_licenseServerMatch", "Yes");
                        }
                    }
                }
                // The last pushed id and version are combined the same way as _licenseId, for
                // example "L1" and "2" give "L1-2". This happens only when licenseId and
                // licenseVersion are both non-null. A CCException leaves the previous
                // _successLicenseVersion in place.
                String successLicenseId = getAttribute("lastLicenseIdSuccessfullyPushed");
                String successVersion = getAttribute("lastLicenseVersionSuccessfullyPushed");
                String successLicenseVersion = "";
                if( successLicenseId != null && successVersion != null &&
                        successLicenseId.length() > 0 && successVersion.length() > 0 )
                    successLicenseVersion = successLicenseId+"-"+successVersion;
                setAttribute("_successLicenseVersion", successLicenseVersion);
            }
            catch(CCException ex){
            }
        }
        
    }

    /**
     * Event listener.
     * 
     * @param event the event to process
     */
    public void eventNotify(CCEvent event)
    {
        // Only type 1 events, the type this class broadcasts for changes, coming from a CCProcess
        // are re-broadcast as a node change. Other events stop here.
        if (event != null && event.getType() == 1 && event.getSource() instanceof CCProcess)
        {
            broadcast(new CCEvent(this, 1));
        }

    }

    public void setAttributes(Map attribs)
    {
    	synchronized(this){
    		if( attribs != null )
    		{
    			// protocolList is dropped before merging, so an update that omits it does not keep
    			// the old list.
    			attributes.remove("protocolList");
    			attributes.putAll(attribs);
    			// The derived attributes _licenseId, _licenseServerMatch and
    			// securePlusEnabledStatus are recomputed after every merge, so they follow the new
    			// raw values.
    			this.setupLicenseId();
    			this.setupLicenseMatch();
    			this.setSecurePlusStatus();
    			String notMonitored = getAttribute("notMonitored");
    			String notManaged = getAttribute("notManaged");
    			// _monitored and _managed are "true" only when the flag is present and not "true".
    			// A missing flag gives "false" here, whereas isMonitored and isConfigManaged treat
    			// a missing flag as monitored or managed.
    			if(notMonitored != null && !Boolean.parseBoolean(notMonitored)){
    				setAttribute("_monitored", "true");
    			}
    			else{
    				setAttribute("_monitored", "false");
    			}
    			if(notManaged != null && !Boolean.parseBoolean(notManaged)){
    				setAttribute("_managed", "true");
    			}
    			else{
    				setAttribute("_managed", "false");
    			}
    		}
    	}
    }
    
    /**
     * Returns the number of executing processes for the 
     * associated node. This number is used to compute the
     * color coded activity icon.
     * 
     * @return the number of executing processes
     */
    public int getExecProcesses()
    {
        return this.execProcesses;
    }
    
    /**
     * Sets the number of executing processes for 
     * node. This number is used to compute the
     * color coded activity icon.
     * 
     * @param execProcesses the number of executing processes
     */
    public void setExecProcesses(int execProcesses)
    {
    	// An event is broadcast only when the count changes, so setting the same value repeatedly
    	// is silent.
    	if(this.execProcesses != execProcesses){
    		this.execProcesses = execProcesses;
    		broadcast(new CCEvent(this, 1));
    	}
    }
    
    public List getListeners(){
    	return this.listeners;
    }
    
    public CCAlert[] getHandledAlerts()
    {
        
        CCAlert[] alertArray = CCAlert.EMPTY_ALERT_ARRAY;

        try {
            // A failure while copying the list yields an empty array rather than an exception.
            alertArray = (CCAlert[]) handledAlerts.toArray(CCAlert.EMPTY_ALERT_ARRAY);
        } catch(Exception ex) {
            alertArray = CCAlert.EMPTY_ALERT_ARRAY;
        }
        
        return alertArray;
    } 
    
    /**
     * Update GIS license extension information.
     */
    public void updateGISLicenses(){
        // parse the license for the values of the license extensions and components
    	createGISLicenseExtensions();
    	createGISLicenses();
    }
    
    /**
     * Create GIS license extensions.
     */
    private void createGISLicenseExtensions(){
    	if(license instanceof GISServerLicense){
    		// The list is rebuilt from scratch only for a GIS license. Any other license type
    		// leaves the previous entries untouched.
    		this.gisLicenseExtensions.removeAllItems();
    		
    		String rawKey = license.getRawKey();
    		Document configuration = null;
    		try{
                configuration = XMLUtil.getDocument(rawKey);
    		} catch ( ComponentException ex1) {
    		    logger.error(ex1);
    		}
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            // The helper returns two index-aligned lists. Element 0 holds the element values and
            // element 1 holds their "name" attributes, so value i pairs with name i.
            List list = xpathHelper.getStringArrayAndAttributes(GIS_EXT_STRING,"name");
            List values = (List)list.get(0);
            List attributes = (List)list.get(1);
            for( int i = 0 ; i < values.size() ; i++ ){
            	Map map = new HashMap();
            	String value = (String)values.get(i);                
                map.put("name",attributes.get(i));
                // An extension value of "-1" is shown as the localised "unlimited". Other values,
                // including null, are stored unchanged.
                map.put("value",(value != null && value.equals("-1"))?CCNode.UNLIMITED_STRING:value);
                CCObject obj = new CCObject(null,map);
                this.gisLicenseExtensions.add(obj);
            }
    	}
    }
    
    private void createGISLicenses(){
        if(license instanceof GISServerLicense){
            this.gisLicenses.removeAllItems();
            // This is only reached for a GISServerLicense, so the cast cannot fail. A null
            // licenseComponent array throws NullPointerException.
            IntegratorLicenseComponent[] licenses = ((GISServerLicense)license).licenseComponent;
            for(int i = 0; i < licenses.length; i++){
                Map map = objectToMap(licenses[i]);
            	// "version" is copied to "ver", so both keys carry the component version.
            	map.put("ver",map.get("version"));
            	CCObject obj = new CCObject(null,map);
            	this.gisLicenses.add(obj);
            }
        }
    }
    
    /**
     * Get a Map of attributes for an IntegratorLicenseComponent object
     * @param license IntegratorLicenseComponent for which we need to get attributes
     * @return Map of attributes
     */
    protected Map objectToMap(IntegratorLicenseComponent license){
    	Map map = new HashMap();
        if (license != null){
            try {
                // getBeanInfo without a stop class also reports the "class" property, so the map
                // receives a "class" entry from getClass().
                BeanInfo bean = Introspector.getBeanInfo(license.getClass());
                PropertyDescriptor[] properties = bean.getPropertyDescriptors();
                MethodDescriptor[] methods = bean.getMethodDescriptors();
                Method method = null;
                
                for (int i = 0; i < properties.length; i++){
                    for (int j = 0; j < methods.length; j++){
                        // The getter is found by a case-insensitive name match on "get" or "is"
                        // plus the property name. The first matching method wins.
                        if (methods[j].getName().equalsIgnoreCase("get" +
                                    properties[i].getName())){
                            method = methods[j].getMethod();
                            break;
                        } else if (methods[j].getName().equalsIgnoreCase("is" +
                                    properties[i].getName())){
                            method = methods[j].getMethod();
                            break;
                        }
                    }
    
                    try{
                        if(method != null){
                        	// An endDate of Long.MAX_VALUE is shown as the localised "never". An
                        	// endDate that is not a Long is left out of the map entirely.
                        	if(properties[i].getName().equals("endDate")){
                        		Object o1 = method.invoke(license, (java.lang.Object[])null);
                        		if(o1 instanceof java.lang.Long){
                        			long l = ((Long) o1).longValue();
                        			if(l == Long.MAX_VALUE){
                        				map.put(properties[i].getName(),rf.getString("never"));
                        			}
                        			else{
                        				map.put(properties[i].getName(), method.invoke(license, (java.lang.Object[])null));
                        			}
                        		}
                        	}
                        	else{
                        		map.put(properties[i].getName(), method.invoke(license, (java.lang.Object[])null));
                        	}
                        }
                    } catch(Exception ex1){
                    	// A failing getter is logged and only that property is skipped. The rest
                    	// of the map is still filled.
                    	logger.error(ex1);
                    }
                    // This reset stops a property without a getter from reusing the previous
                    // property's method.
                    method = null;
                }                
            } catch (java.lang.SecurityException ex){
                ex.printStackTrace();
            } catch (IntrospectionException ex1){
                ex1.printStackTrace();
            }
        }
        return map;
    }
    
    public CCOrderedList getGisLicenseExtensions(){
    	return gisLicenseExtensions;
    }
    
    public void setGisLicenseExtensions(CCOrderedList gisLicenseExtensions){
    	this.gisLicenseExtensions = gisLicenseExtensions;
    }
    
    public CCOrderedList getGisLicenses(){
        return gisLicenses;
    }
    
    public void setGisLicenses(CCOrderedList gisLicenses){
        this.gisLicenses = gisLicenses;
    }
    
    /**
     * Return maximum number of completed processes to maintain for the node.
     * @return the number of completed processes
     */
    public int getMaxCompletedProcs(){
    	// A missing maxCompletedProcs falls back to 100. A present but non-numeric value throws
    	// NumberFormatException, which also propagates out of delete().
    	int val = DEFAULT_MAXIMUM_COMPLETED_PROCESSES;
    	String maxProcs = this.getAttribute("maxCompletedProcs");
    	if(maxProcs != null) val = Integer.parseInt(maxProcs);
    	return val;
    }
    
    /**
     * This method checks to see if all of the nodes passed in are
     * of the desired type.
     * 
     *  @return true if and only if all of the nodes passed in are of type <code>type</code>
     */
    public static boolean allNodesAreOfType(CCObject[] objs,String type){
    	boolean contains = true;
    	// An empty array yields true. The loop stops at the first node whose type differs.
    	for(int i = 0; i < objs.length && contains; i++){
    		if(!type.equals(objs[i].getType())){
    			contains = false;
    		}
    	}
    	return contains;
    }

    public static boolean allNodesAreOfTypeAndOs(CCObject[] objs,String type, String os){
        boolean contains = true;
        for(int i = 0; i < objs.length && contains; i++){
            // The osType is compared only when the type matches, and it is compared exactly, so
            // case matters.
            if(!type.equals(objs[i].getType()) || !os.equals(objs[i].getAttribute("osType"))){
                contains = false;
            }
        }
        return contains;
    }
    
    public boolean knownNodeType(){        
        return nodeTypeNumberLookup.get(this.getType()) != null;
    }
    
    
    /**
     * Get the last time the completed process cache of this node was updated.
     * @return time the node's completed proc cache was updated 
     */
    public long getLastCompProcCacheUpdTime(){
    	return this.lastCompProcCacheUpdTime;
    }

    /**
     * Set the last time the completed process cache of this node was updated.
     */
    public void setLastCompProcCacheUpdTime(long lastCompProcCacheUpdTime){
    	this.lastCompProcCacheUpdTime = lastCompProcCacheUpdTime;
    }
    
    
    /**
     * Get the last time that the queued activity was updated.
     * @return the last queued activity update time
     */
    public long getLastQueuedActivityUpdTime(){
    	return this.lastQueuedActivityUpdTime;
    }
    
    public void setLastQueuedActivityUpdTime(long lastQueuedActivityUpdTime){
    	this.lastQueuedActivityUpdTime = lastQueuedActivityUpdTime;
    }
    
    /**
     * Get the Netmap object that is associated with this node
     * @return the network mapping object for the node
     */
    public CCNetmap getNetmap() {
        // Each config object is created on first access with no initial data, so this getter never
        // returns null.
        if (netmap==null) {
            netmap = new CCNetmap(this,null);            
        }
        return netmap;
    }
    
    /**
     * Set the  netmap.
     * 
     * @param netmap the network mapping object for the node
     */
    public void setNetmap(CCNetmap netmap) {
        this.netmap = netmap;
    }
    
    /**
     * Get the cipher suites for the node
     * @return the cipher suites for the node
     */
    public CCSecurePlusCipherSuites getSecurePlusCipherSuites() {
        if (cipherSuites==null) {
            cipherSuites = new CCSecurePlusCipherSuites(this,null);            
        }
        return cipherSuites;
    }
    
    /**
     * Set the cipher suites for the node.
     * 
     * @param cipherSuites the cipher suites for the node
     */
    public void setSecurePlusCipherSuites(CCSecurePlusCipherSuites cipherSuites) {
        this.cipherSuites = cipherSuites;
    }
    
    /**
     * Get the key certificate object that is associated with this node.
     * 
     * @return the key certificate object for the node
     */
    public CCSecurePlusKeyCerts getSecurePlusKeyCerts() {
        if (keyCerts==null) {
            keyCerts = new CCSecurePlusKeyCerts(this,null);            
        }
        return keyCerts;
    }
    
    /**
     * Set the  key certificate object.
     * 
     * @param keyCerts the key certificate object for the node
     */
    public void setSecurePlusKeyCerts(CCSecurePlusKeyCerts keyCerts) {
        this.keyCerts = keyCerts;
    }

    /**
     * Get the trusted certificate object that is associated with this node.
     * 
     * @return the trusted certificate object for the node
     */
    public CCSecurePlusTrustedCerts getSecurePlusTrustedCerts() {
        if (trustedCerts==null) {
            trustedCerts = new CCSecurePlusTrustedCerts(this,null);            
        }
        return trustedCerts;
    }
    
    /**
     * Set the  trusted certificate object.
     * 
     * @param trustedCerts the trusted certificate object for the node
     */
    public void setSecurePlusKeyCerts(CCSecurePlusTrustedCerts trustedCerts) {
        this.trustedCerts = trustedCerts;
    }

    /**
     * Get the user proxy object that is associated with this node.
     * 
     * @return the user proxy object for the node
     */
    public CCUserProxy getUserProxies() {
        if (userProxy==null) {
            userProxy = new CCUserProxy(this,null);            
        }
        return userProxy;
    }
    
    /**
     * Set the  user proxy object.
     * 
     * @param userProxy the user proxy object for the node
     */
    public void setUserProxies(CCUserProxy userProxy) {
        this.userProxy = userProxy;
    }
    
    /**
     * Set node management functions
     * 
     * @param l list of functions handled by the node
     */
    public void setManagementFunction(List<Integer> l){
    	//set the attribute back to false
    	setAttribute("netmap", "false");
    	setAttribute("netmap_mode", "false");
    	setAttribute("netmap_commpath", "false");
    	setAttribute("initparm", "false");
    	setAttribute("user_auth", "false");
    	setAttribute("user_proxy", "false");
    	setAttribute("translate_table", "false");
    	setAttribute("secure_node", "false");
    	setAttribute("secure_keycert", "false");
    	setAttribute("secure_trustedcert", "false");
    	setAttribute("secure_cipher", "false");
      
    	// A null list leaves every function flag at "false".
    	if(l!=null){
	    	Iterator iter = l.iterator();
	    	while(iter.hasNext()){
	    		Object o = iter.next();
	    		// Codes map to attributes as 0 netmap, 1 mode, 2 comm path, 3 initparm, 4 user
	    		// auth, 5 user proxy, 6 translate table, 7 key certs, 8 trusted certs, 9 ciphers
	    		// and 10 Secure+ node. Entries that are not Integer and unknown codes are ignored.
	    		if(o instanceof Integer){
	    			Integer i = (Integer)o;
	    			if(i.intValue() == 0){
	    				setAttribute("netmap", "true");
	    			}
	    			if(i.intValue() == 1){
	    				setAttribute("netmap_mode", "true");
	    			}
	    			if(i.intValue() == 2){
	    				setAttribute("netmap_commpath", "true");
	    			}
	    			if(i.intValue() == 3){
	    				setAttribute("initparm", "true");
	    			}
	    			if(i.intValue() == 4){
	    				setAttribute("user_auth", "true");
	    			}
	    			if(i.intValue() == 5){
	    				setAttribute("user_proxy", "true");
	    			}
	    			if(i.intValue() == 6){
	    				setAttribute("translate_table", "true");
	    			}
	    			if(i.intValue() == 10){
	    				setAttribute("secure_node", "true");
	    			}
	    			if(i.intValue() == 7){
	    				setAttribute("secure_keycert", "true");
	    			}
	    			if(i.intValue() == 8){
	    				setAttribute("secure_trustedcert", "true");
	    			}
	    			if(i.intValue() == 9){
	    				setAttribute("secure_cipher", "true");
	    			}
	    		}
	    	}
	    }
    }
    
    /**
     * Check to see if the node has the passed in node configuration function
     * 
     * @param function the node configuration function number
     */
    public boolean hasNodeConfigFunction(int function){
    	boolean hasFunction = false;
    	// Code 6 (translate_table) has no case here and returns false, as does any unknown code.
    	// That flag is read by hasTranslateTableFunction.
    	switch(function){
    		case 0 : hasFunction = getBooleanAttribute("netmap");
    												break;
    		case 1 : hasFunction = getBooleanAttribute("netmap_mode");
    												break;
    		case 2 : hasFunction = getBooleanAttribute("netmap_commpath");
    												break;
    		case 3 : hasFunction = getBooleanAttribute("initparm");
    												break;
    		case 4 : hasFunction = getBooleanAttribute("user_auth");
    												break;
    		case 5 : hasFunction = getBooleanAttribute("user_proxy");
    												break;
    		case 7 : hasFunction = getBooleanAttribute("secure_keycert");
    												break;
    		case 8 : hasFunction = getBooleanAttribute("secure_trustedcert");
    													break;
    		case 9 : hasFunction = getBooleanAttribute("secure_cipher");
    												break;
    		case 10 : hasFunction = getBooleanAttribute("secure_node");
    												break;
    	}
      
    	return hasFunction;
    }
    
    /**
     * Check to see if the has a netmap function
     * 
     */
    public boolean hasNetmapFunction(){
    	return getBooleanAttribute("netmap");
    }
    
    /**
     * Check to see if the has a netmap mode function
     * 
     */
    public boolean hasNetmapModeFunction(){
    	return getBooleanAttribute("netmap_mode");
    }
    
    /**
     * Check to see if the has a netmap comm path  function
     * 
     */
    public boolean hasNetmapCommpathFunction(){
    	return getBooleanAttribute("netmap_commpath");
    }
    
    /**
     * Check to see if the has an initparms function
     * 
     */
    public boolean hasInitparmsFunction(){
    	return getBooleanAttribute("initparm");
    }
    
    /**
     * Check to see if the has a user auth function
     * 
     */
    public boolean hasUserAuthFunction(){
    	return getBooleanAttribute("user_auth");
    }
    
    /**
     * Check to see if the has a user proxy function
     * 
     */
    public boolean hasUserProxyFunction(){
    	return getBooleanAttribute("user_proxy");
    }
    
    /**
     * Check to see if the has a Translate Table function
     * 
     */
    public boolean hasTranslateTableFunction(){
    	return getBooleanAttribute("translate_table");
    }
    
    /**
     * Check to see if the node has a security cipher function
     * 
     */
    public boolean hasSecurePlusCipherFunction(){
    	return getBooleanAttribute("secure_cipher");
    }
    
    /**
     * Check to see if the node has a Key Cert function
     * 
     */
    public boolean hasSecurePlusKeyCertFunction(){
    	return getBooleanAttribute("secure_keycert");
    }
    
    /**
     * Check to see if the node has a security trusted cert function
     * 
     */
    public boolean hasSecurePlusTrustedCertFunction(){
    	return getBooleanAttribute("secure_trustedcert");
    }
      

    public static CCNodeWithGroupInfo createCCNodeWithGroupInfo(CCObject object, CCObject parent, Map attributes, String groupPathInfo)
    {
        return new CCNodeWithGroupInfo(object, parent, attributes, groupPathInfo);
    }

    /**
     * Wrapper class for a node. This contains additional information about
     * the node regarding where in the group it falls.
     * 
     */
    public static class CCNodeWithGroupInfo extends CCObject
    {
        String pathid = "";
        CCObject object;

        protected CCNodeWithGroupInfo(CCObject object, CCObject parent, Map attributes, String groupPathInfo) {

            super(parent, attributes);
            this.object = object;
            String nodeId = (String) attributes.get("serviceId");
            // The path id is "<serviceId> (<group path>)", for example "NODE1 (Group A/Sub)".
            setPathid(nodeId + " (" + groupPathInfo + ")");
        }

        /**
         * Return the ID of the node that contains the path information.
         * 
         * @return the node ID
         */
        public String getPathid()
        {
            return this.pathid;
        }

        /**
         * Set the path information for the node.
         * 
         * @param pathid the path information
         */
        public void setPathid(String pathid)
        {
            this.pathid = pathid;
        }

        /**
         * Return the CCObject for this node.
         * 
         * @return the CCObject associated with this structure
         */
        public CCObject getObject() {

            return this.object;
        }
        
        /**
         * The key is the path id rather than the node id, so one node listed under two groups gets
         * two distinct keys.
         */
        public String getKey()
        {
            return getPathid();
        }
    }
    
    /** Get the Mode associated with this node */
    public CCMode getNetmap_mode() {
        if (netmap_mode==null) {
            netmap_mode = new CCMode(this,null);            
        }
        return netmap_mode;
    }

    /** Set the Mode associated with this node */
    public void setNetmap_mode(CCMode netmap_mode) {
        this.netmap_mode = netmap_mode;
    }
    
    public CCCommPath getNetmap_commpath() {
        if (netmap_commpath==null) {
            netmap_commpath = new CCCommPath(this,null);            
        }
        return netmap_commpath;
    }

    public void setNetmap_commpath(CCCommPath netmap_commpath) {
        this.netmap_commpath = netmap_commpath;
    }
    
    public CCInitParms getInitparm() {
        if (initparm==null) {
            initparm = new CCInitParms(this, (Version)null);            
        }
        return initparm;
    }

    public void setInitparm(CCInitParms initparm) {
        this.initparm = initparm;
    }
    
    

    /**
     * Return config object for given node and config info.
     */
    public CCObject getObject(int objType, String versionId, String objectId) {
        CCObject obj = null;
        CCOrderedList orderedList = getConfigVersionsList(objType);
        // An unknown versionId leads to a null selection, and that outcome is left to
        // NodeConfigUtils.
        CCObject selObj = (CCObject) orderedList.get(versionId);
        CCOrderedList list = NodeConfigUtils.getCCConfigList(objType, selObj);
        if (list != null) {
            obj = (CCObject) list.get(objectId);
        }
        return obj;
    }

    /**
     * Return if given object is the one from the current config
     * 
     * @param objType
     * @param versiondId
     */ 
    public boolean isThisCurrentVersion(int objType, String versiondId) {
        if (versiondId == null)
            return false;
        CCOrderedList list = getConfigVersionsList(objType);
        if (list != null && list.getList().size() > 0) {
            // The current version is taken to be the last entry in the id-ordered list.
            CCObject o1 = list.get(list.getList().size() - 1);
            if (o1.getId().equals(versiondId))
                return true;
        }
        return false;
    }

    /**
     * Return config versions for given config type
     * @param versionType
     */
    public CCOrderedList getConfigVersionsList(Integer versionType) {
        // Each config type gets its own list, created on first request, sorted by id and cached
        // for later calls.
        CCOrderedList orderedList = (CCOrderedList) configObjectVersionLists.get(versionType);
        if (orderedList == null) {
            orderedList = new CCOrderedList(String.valueOf(versionType));
            orderedList.setComparator(CCObject.compareById);
            configObjectVersionLists.put(versionType, orderedList);
        }
        return orderedList;
    }
    
    public String getLastSynchTime(int type) {
        String lastSynchTime = null;
        Date lastSynchTimeDate = null;
        // The type codes follow setManagementFunction. Codes 6 and unknown ones return null. A
        // non-null time is formatted by Date.toString.
        if (type == 0) {
            lastSynchTimeDate = getNetmap().getLastSynchTime();
        } else if (type == 1) {
            lastSynchTimeDate = getNetmap_mode().getLastSynchTime();
        } else if (type == 2) {
            lastSynchTimeDate = getNetmap_commpath().getLastSynchTime();
        } else if (type == 3) {
            lastSynchTimeDate = getInitparm().getLastSynchTime();
        } else if(type == 10) {
            lastSynchTimeDate = getSecurePlus().getLastSynchTime();    
        } else if(type == 7) {
            lastSynchTimeDate = getSecurePlusKeyCerts().getLastSynchTime();
        } else if(type == 8) {
            lastSynchTimeDate = getSecurePlusTrustedCerts().getLastSynchTime();
        } else if(type == 9) {
            lastSynchTimeDate = getSecurePlusCipherSuites().getLastSynchTime();
        } else if(type == 5) {
            lastSynchTimeDate = getUserProxies().getLastSynchTime();            
        } else if(type == 4) {
            lastSynchTimeDate = getAuth().getLastSynchTime();
        }
        
        if( lastSynchTimeDate != null )
            lastSynchTime = lastSynchTimeDate.toString();
        
        return lastSynchTime;
    }
    
    public void resetCurrentConfigObjects(int type) {
        String lastSynchTime = null;
        Date lastSynchTimeDate = null;
        // Clearing a cached object makes its lazy getter build a fresh empty one on next access.
        if (type == 0) {
            setNetmap( null );
        } else if (type == 1) {
            setNetmap_mode( null );
        } else if (type == 2) {
            setNetmap_commpath( null );
        } else if (type == 3) {
            setInitparm( null );
        } else if(type == 10) {
            setSecurePlus( null );
        } else if(type == 7) {
            // The cast is needed because null matches both setSecurePlusKeyCerts overloads. This
            // one clears the key certificates.
            setSecurePlusKeyCerts((CCSecurePlusKeyCerts)null);
        } else if(type == 8) {
            // This overload, despite its name, clears the trusted certificates.
            setSecurePlusKeyCerts((CCSecurePlusTrustedCerts)null);
        } else if(type == 9) {
            setSecurePlusCipherSuites( null );
        } else if(type == 5) {
            setUserProxies( null );          
        } else if(type == 4) {
            setAuth( null );
        }
    }

    public CCSecurePlus getSecurePlus() {
        if(securePlus==null) {
            securePlus = new CCSecurePlus(this,null);
        }
        return securePlus;
    }

    public void setSecurePlus(CCSecurePlus securePlus) {
        this.securePlus = securePlus;
    }

    public CCAuth getAuth() {
        if(functionalAuth == null) {
            functionalAuth = new CCAuth(this,null);
        }
        return functionalAuth;
    }

    public void setAuth(CCAuth functionalAuth) {
        this.functionalAuth = functionalAuth;
    }

    public String getSynchObjectTime() {
        String sot = this.getAttribute("synchObjectTime");
        // A missing or empty synch time reads as "SYSTEM", and the setter stores "SYSTEM" for the
        // same inputs.
        if (sot == null || sot.equals("")) {
            sot = "SYSTEM";
        }
        return sot;
    }

    public void setSynchObjectTime(String sot1) {
        String sot = sot1;
        if (sot == null || sot.equals("")) {
            sot = "SYSTEM";
        }
        this.setAttribute("synchObjectTime", sot);
    }
    
    public String getVersionCount() {
        return getAttribute("versionCount");
    }

    public void setVersionCount(String vc) {
        setAttribute("versionCount", vc);
    }
    
    public String getMinVersionAge() {
        return getAttribute("minVersionAge");
    }

    public void setMinVersionAge(String mva) {
        setAttribute("minVersionAge", mva);
    }

    public CCOrderedList getNodes() {
        return nodes;
    }

    /**
     * Return whether the node has been initialized.
     * 
     * @return true if the node has been initialized
     */ 
    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
        // Changing the flag notifies listeners through changed().
        changed();
    }

    public CCOrderedList getProcessDataInfo() {
        return processDataInfo;
    }

    public void setProcessDataInfo(CCOrderedList processDataInfo) {
        // A null list is replaced with an empty one. The attribute entry is refreshed, so the
        // field and the attribute always hold the same list.
        if( processDataInfo != null )
            this.processDataInfo = processDataInfo;
        else
            this.processDataInfo = new CCOrderedList("processDataInfo");
        
        this.attributes.put("_processDataInfo",this.processDataInfo);
    }
    
    public String getXMLString(CCNode node){
        return XMLProcessor.buildNodeXML(this.prefix, this.attributes, node);
    }

    public CCOrderedList getProcessQueueLimits() {
        return processQueueLimits;
    }

    public void setProcessQueueLimits(CCOrderedList processQueueLimits) {
        if( processQueueLimits != null )
            this.processQueueLimits = processQueueLimits;
        else
            this.processQueueLimits = new CCOrderedList("_processQueueLimits");
        // The attribute entry is refreshed so it points at the list now held by the field.
        attributes.put("_processQueueLimits",this.processQueueLimits);
    }
}
