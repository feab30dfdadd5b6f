/*
 * Models one monitored server node on the client side as a CCObject. Its attribute map holds the
 * node's settings, status and derived display values, and its children are the active CCProcess
 * objects. createNode builds a node from a form-style value map, picking the service class and
 * copying the fields each node type uses; the map constructor rebuilds a node from stored
 * attributes, and both then derive license, SecurePlus and health state. The setters for status,
 * license, alerts and processes drop repeated values and broadcast CCEvents to listeners.
 * getIconKey and getActivityLoadIcon turn that state into short-lived cached icon names, and
 * per-type configuration objects (netmap, init parms, SecurePlus and others) are created lazily
 * and reset by numeric function code.
 */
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
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Implements CCListener so that each process added through add() reports back to this node, and
 * eventNotify passes those reports on as node events. Almost all state sits in the inherited
 * attribute map under string keys. Keys with a leading underscore, such as _status, _licenseId,
 * _monitored and _licenseServerMatch, hold values that this class sets itself; the other keys
 * mostly come from the caller's value map.
 */
public class CCNode extends CCObject implements CCListener
{
    // ***************************************************************
    // Attribute names of the node configuration functions
    // supported by a node.
    
	public static final String NETMAP                = "netmap";
    public static final String NETMAP_MODE           = "netmap_mode";
    public static final String NETMAP_COMMPATH       = "netmap_commpath";
    public static final String INITPARM              = "initparm";
    public static final String SECURE_PLUS_NODE      = "secure_node";
    public static final String SECURE_PLUS_CIPHER    = "secure_cipher";
    public static final String SECURE_PLUS_KEYCERT   = "secure_keycert";
    public static final String SECURE_PLUS_TRUSTEDCERT   = "secure_trustedcert";
    public static final String USERAUTH              = "user_auth";
    public static final String TRANSLATE_TABLE       = "translate_table";
    public static final String USER_PROXY            = "user_proxy";
    /**
     * FTPXFERLOG and FTPSNMP are passed as the osType when createNode picks an FTP class. For FTP,
     * getNodeClassName uses the upper-cased osType as the whole lookup key.
     */
    public static final String FTPXFERLOG            = "FTPXFERLOG";
    public static final String FTPSNMP               = "FTPSNMP";
    public static final String FILE_AGENT            = "fileagent";
    public static final String FILE_AGENTP           = "fileagentP";
    public static final String MQMFT_AGENT           = "mqmftagent";
    public static final String SSP_ENGINE            = "sspengine";
    
    protected static final Logger logger = Logger.Factory.getLogger(CCNode.class);
    /**
     * setStatus asserts that every new status is one of these four strings. getIconKey and
     * getActivityLoadIcon compare the stored _status against them, or against the same words
     * ignoring case.
     */
    public static final String STATUS_RUNNING = "Running";
    public static final String STATUS_STOPPED = "Stopped";
    public static final String STATUS_SHUNNED = "Shunned";
    public static final String STATUS_PAUSED  = "Paused";
    /**
     * Shared source of translated strings. Several branches below compare user input against these
     * labels ("SELECT", "UNIX" and placeholder select labels), so those checks depend on the
     * active locale.
     */
    public static ResourcesFactory rf = ResourcesFactory.getInstance();
    public static final CCNode[] EMPTY_NODE_ARRAY = new CCNode[0];
    /**
     * Used by getMaxFileAgentActivity when the node has no maxCompletedProcs attribute, so by
     * default delete() keeps at most 100 completed processes.
     */
    public final static int DEFAULT_MAXIMUM_FILE_AGENT_ACTVITIES = 100;
    public final static int MAXIMUM_EVENT_QUEUE_SIZE = 40000;

    /**
     * Cache lifetimes for getIconKey (15 s) and getActivityLoadIcon (60 s). Within these windows a
     * status change does not show in the returned icon name.
     */
    private static final long ICON_KEY_CACHE_EXPIRY_TIME =  15000;  // 15 seconds
    private static final long ACTIVITY_LOAD_KEY_CACHE_EXPIRY_TIME = 60000;  // 60 seconds

    /**
     * Maps the key from getAlertKey (alert key, "_", dvg) to the alert's severity. addAlert and
     * reinitAlertsMap fill it and removeAlert removes from it; a second alert with the same key
     * replaces the stored severity.
     */
    HashMap alertMap =  new HashMap();
    ArrayList handledAlerts = new ArrayList();

    /**
     * Assigned to requiredTags only by the type-and-id constructor; the map constructor leaves
     * requiredTags as CCObject sets it.
     */
    public static final String[] REQUIRED_TAGS =
        new String[] {
          "serviceId",
          "serviceType",
          "hostName",
          "userId",
          "password",
          "serverTimeZoneId"
          };

     /**
      * Maps a type name to its type number string. getNodeTypeNumber reads it forward and
      * getNodeTypeName scans it in reverse. Because the numbers are unique, the reverse scan finds
      * at most one name, for example "3" gives "GIS".
      */
     protected static HashMap nodeTypeNumberLookup = new HashMap();
     static {
         nodeTypeNumberLookup.put("CC", "0");
         nodeTypeNumberLookup.put("CD", "1");
         nodeTypeNumberLookup.put("CE", "2");
         nodeTypeNumberLookup.put("GIS", "3");
         nodeTypeNumberLookup.put("FTP", "4");
         nodeTypeNumberLookup.put("CX", "5");
         nodeTypeNumberLookup.put("ADHOC", "6");
         nodeTypeNumberLookup.put("MQMFT", "7");
         nodeTypeNumberLookup.put("SSP", "8");
     }

    /**
     * isOsaNode treats any _type not in this set as an OSA node. Such nodes always count as
     * monitored and get the icon prefix "icon.OSA" in place of their type name.
     */
    public static final Set<String> LEGACY_NODE_TYPES = new HashSet<String>();
    static
    {
    	LEGACY_NODE_TYPES.add("CC");
    	LEGACY_NODE_TYPES.add("CD");
    	LEGACY_NODE_TYPES.add("CE");
    	LEGACY_NODE_TYPES.add("CX");
    	LEGACY_NODE_TYPES.add("GIS");
    	LEGACY_NODE_TYPES.add("FTP");
    	LEGACY_NODE_TYPES.add("ANY");
    	LEGACY_NODE_TYPES.add("SI");
    	LEGACY_NODE_TYPES.add(CCNode.FILE_AGENT);
        LEGACY_NODE_TYPES.add("ADHOC");
        LEGACY_NODE_TYPES.add("MQMFT");
        LEGACY_NODE_TYPES.add("SSP");
    }
	
    
    public static final String COGNOS = "66";
    public static final String UNKNOWN = "97";
    public static final String EVENT_REPOSITORY = "98";
    public static final String WEB_CLIENT = "99";
    /**
     * Collects the four constants above. No method in this class reads the set.
     */
    public static final Set<String> SYSTEM_TYPES = new HashSet<String>();
    static
    {
    	SYSTEM_TYPES.add(COGNOS);
    	SYSTEM_TYPES.add(UNKNOWN);
    	SYSTEM_TYPES.add(EVENT_REPOSITORY);
    	SYSTEM_TYPES.add(WEB_CLIENT);
    }
 

    /**
     * Starts empty and is replaced as a whole, not merged, by setNodeClassNames. Until that is
     * called, every getNodeClassName call returns "".
     */
    private static Map nodeClassNameLookup = new HashMap();
    final private static String EXEC = "EXEC";
    static long lastDeleteTime = 0;
    
    /**
     * Holds processes moved here by delete(). Its size is capped by getMaxFileAgentActivity, and
     * it is cleared by reinit.
     */
    CCOrderedList completedProcesses = new CCOrderedList("completedProcesses");
    /**
     * getIconKey rewrites the iconKey attribute of each object in this list to match the parent's
     * state. This class only reads the list, through getNodes.
     */
    CCOrderedList nodes = new CCOrderedList("nodes");

    /**
     * These timestamps are only stored and returned here; callers decide when to update them.
     */
    long lastCompProcCacheUpdTime;
    long lastQueuedActivityUpdTime;

    /**
     * Stays null until setLicense is called. Because of that, setupLicenseMatch can only write
     * "Yes" after a license has been set, and during construction _licenseServerMatch always ends
     * as "No".
     */
    private ServerLicense license;
    private HighWaterMark watermark;
    private CCServerHealth serverHealth;
    private CCServerHealth fileAgentServerHealth;
    /**
     * Activity display settings. getMaxProcessValue reads the global default and the per-node
     * entry, keyed by node id, from this object.
     */
    protected CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();

    /**
     * Count of running processes, set through setExecProcesses and reset to 0 when the node stops.
     * getActivityLoadIcon scales it against getMaxProcessValue.
     */
    private int execProcesses = 0;

    /**
     * Builds a fresh node from a type name and id, as createNode does. At this point only type,
     * id, type number and an empty status are known, so serviceClass is looked up by the type
     * number with no osType. For example, "CD" gives serviceType "1" and the class key "1".
     */
    public CCNode(CCObject parent,
                  String type,
                  String id) {
        super(parent,type,id);
        this.id = id;
        this.type = type;
        this.prefix="service";
        this.requiredTags = REQUIRED_TAGS;
        setAttribute("_type",type);
        setAttribute("serviceId",id);
        // A type missing from nodeTypeNumberLookup comes back unchanged, so serviceType can hold a
        // name such as an OSA type instead of a number.
        String serviceType = getNodeTypeNumber(type);
        setAttribute("serviceType",serviceType);
        setAttribute("serviceClass",
                                getNodeClassName(serviceType,null));
        setAttribute("_status","");
        // No licenseId or licenseVersion has been set yet, so _licenseId becomes "". The license
        // field is still null, so _licenseServerMatch is "No" until setLicense runs.
        setupLicenseId();
        setupLicenseMatch();
        // Creates the type-specific health object. The type field must already be set, because
        // getServerHealth chooses the subclass from getType().
        getServerHealth();

        updateGISLicenses();
        
        // These entries store the list objects themselves, not copies. Later changes to the lists
        // show through the attributes, and setProcessDataInfo and setProcessQueueLimits put them
        // back when the list is replaced.
        attributes.put("_processDataInfo", processDataInfo);
        attributes.put("_processQueueLimits", processQueueLimits);
        
        setSecurePlusStatus();
        
    }
    
    // Derive the Secure+ enabled status from the Secure+ version
    private void setSecurePlusStatus()
    {
        // For example, securePlusVersion "0" or "-2" gives the "no" label, "4" gives "yes", and
        // "abc" or a missing value gives "unknown". Any parse failure is caught and treated as
        // unknown, so a bad stored value never stops construction.
        Object val = this.attributes.get("securePlusVersion");
        String yesNoUnknown = rf.getString("unknown");
        if (val != null)
        {
            try
            {
                int secPlusVer = Integer.parseInt(val.toString());
                if (secPlusVer < 1)
                    yesNoUnknown = rf.getString("no");
                else
                    yesNoUnknown = rf.getString("yes");
            }
            catch (Exception e)
            {
                yesNoUnknown = rf.getString("unknown");
            }
        }
        
        this.attributes.put("securePlusEnabledStatus", yesNoUnknown);
        
    }

    /**
     * Rebuilds a node from stored attributes. The type name comes from the stored serviceType
     * number by reverse lookup: for example, "2" gives "CE". A number with no entry is used as the
     * type name itself, and isOsaNode then treats such a type as OSA.
     */
    public CCNode(CCObject parent,
                  Map attributes)
    {
        super(parent,attributes);
        // The id comes only from serviceId. If serviceId is missing, id is null, and getId,
        // toString and the alert id comparisons all see null.
        this.id = (String)getAttribute("serviceId");
        this.prefix="service";
        String serviceType = getAttribute("serviceType");
        assert(serviceType != null);
        this.type = getNodeTypeName(serviceType);
        setAttribute("_type",type);
        // Unlike the other constructor, osType takes part in the class key here. A type and
        // osType pair with no class of its own gets the class of the type number.
        String serviceClass = getNodeClassName(type, (String)attributes.get("osType"));
        // For example, type "CE" with osType "X" first tries the key "CE_X". If that key has no
        // class, the number key "2" is tried; if neither is mapped, serviceClass is "".
        setAttribute("serviceClass",
                                serviceClass.length() > 0 ? serviceClass
                                                          : getNodeClassName(serviceType, null));

        // The status is only defaulted when the stored map has none; a stored status such as
        // "Stopped" is kept as it is.
        String status = (String)attributes.get("_status");
        if (status == null) {
            setAttribute("_status","");
        }
        
        // The parameter named attributes hides the field here, so _typeName goes into the map the
        // caller passed in. This only happens for non-legacy types.
        if (isOsaNode()) {
        	attributes.put("_typeName", this.type);
        }

        // As in the other constructor, license is still null, so _licenseServerMatch ends as "No".
        // If licenseId and licenseVersion are both present, the server license is still fetched
        // through ControlCenterProxy.
        setupLicenseId();
        setupLicenseMatch();
        getServerHealth();
        
        updateGISLicenses();
        
        // Here too the parameter hides the field, so both lists are put into the caller's map.
        attributes.put("_processDataInfo", processDataInfo);
        attributes.put("_processQueueLimits", processQueueLimits);
        
        setSecurePlusStatus();
        
    }

    // process data info tracked at CCNode level
    CCOrderedList processDataInfo = new CCOrderedList("processDataInfo");
    
    CCOrderedList processQueueLimits = new CCOrderedList("processQueueLimits");

    /**
     * For example, "GIS" gives "3". A name with no entry, such as an OSA type, comes back
     * unchanged, so callers can pass either form.
     */
    static public String getNodeTypeNumber(String nodeType) {
        assert(nodeType != null);
        String returnValue = (String)nodeTypeNumberLookup.get(nodeType); 
        if (returnValue == null) {
            returnValue = nodeType;
        }
        return returnValue;
    }

    /**
     * Scans every entry and keeps the name whose number matches. For example, "8" gives "SSP", and
     * "42" stays "42" because no entry matches.
     */
    static public String getNodeTypeName(String nodeTypeNumber) {
        assert(nodeTypeNumber != null);
        String nodeType = nodeTypeNumber;
        Iterator it = nodeTypeNumberLookup.keySet().iterator();
        while (it.hasNext()) {
            String type = (String)it.next();
            String number = (String)nodeTypeNumberLookup.get(type);
            if (nodeTypeNumber.equals(number)) {
                nodeType = type;
            }
        }
        return nodeType;
    }

    /**
     * A null map is ignored and the current lookup stays. Otherwise the caller's map itself
     * becomes the lookup, so later changes the caller makes to it are seen here.
     */
    static public void setNodeClassNames(Map map) {
        if (map != null) {
            nodeClassNameLookup = map;
        }
    }

    /**
     * Builds the lookup key. CE, CD and CX with an osType use type, "_" and osType, for example
     * ("CE","X") gives "CE_X". FTP with an osType uses only the upper-cased osType, so
     * ("FTP","ftpsnmp") gives "FTPSNMP". Other types, or a null osType, use serviceType alone, and
     * a missing entry gives "". serviceType must not be null, because equals is called on it.
     */
    static public String getNodeClassName(String serviceType,
                                          String osType) {
          String key = serviceType;
          if (serviceType.equals("CE") && osType != null) {
              key += "_" + osType;
          }
          if (serviceType.equals("CD") && osType != null) {
              key += "_" + osType;
          }
          if (serviceType.equals("FTP") && osType != null) {
              key = osType.toUpperCase();
          }
          if (serviceType.equals("CX") && osType != null) {
            key += "_" + osType;
          }
          String className = (String)nodeClassNameLookup.get(key);
          return className != null ? className : "";
    }

    /**
     * Builds a node from a form-style map of strings. It first settles the type name and id,
     * constructs the node, then takes one branch per type to set serviceClass and copy the fields
     * that type uses. Last, serverMetaData1 to serverMetaData10 are copied for every type. Keys
     * missing from values are stored as null attributes rather than skipped.
     */
    static public CCNode createNode(Map values) {

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String nodeType = (String)values.get("nodeType");

        // serviceType may be given as a number or as a translated label
        String serviceType = (String)values.get("serviceType");
        // Each check is separate, not an else-if chain, so a later match would win. A serviceType
        // that matches nothing leaves nodeType as given under "nodeType". For example, "4" or the
        // translated FTP label gives "FTP".
        if (serviceType != null) {
            if (serviceType.equals("1") || serviceType.equals(rf.getString("label.cd"))) {
                nodeType = "CD";
            }
            if (serviceType.equals("2") || serviceType.equals(rf.getString("label.ce"))) {
                nodeType = "CE";
            }
            if (serviceType.equals("3") || serviceType.equals(rf.getString("label.gis"))) {
                nodeType = "GIS";
            }
            if (serviceType.equals("4") || serviceType.equals(rf.getString("label.ftp"))) {
                nodeType = "FTP";
            }
            if (serviceType.equals("5") || serviceType.equals(rf.getString("label.cx"))) {
                nodeType = "CX";
            }
            if (serviceType.equals("6") || serviceType.equals(rf.getString("label.adhoc"))) {
                nodeType = "ADHOC";
            }
            if (serviceType.equals("7") || serviceType.equals(rf.getString("label.mqmft"))) {
                nodeType = "MQMFT";
            }
            if (serviceType.equals("8") || serviceType.equals(rf.getString("label.ssp"))) {
                nodeType = "SSP";
            }
        }
        // Either nodeType or a recognised serviceType must be present. The equals calls on
        // nodeType in the branches below would otherwise fail.
        assert(nodeType != null);
        String nodeId = (String)values.get("nodeId");
        String serviceId = (String)values.get("serviceId");
        // serviceId, when present, overrides nodeId.
        if (serviceId != null) {
            nodeId = serviceId;
        }
        CCNode node = new CCNode(cc,nodeType,nodeId);
        // x is never null after this block. It is only used to tell whether the user left a CD or
        // GIS type on a placeholder select label; in that case the node falls through to the final
        // else branch.
        String x = (String)values.get("cdosType");
        if (x == null)
        {
        	// If cdosType is not found then look for osType
        	x = (String)values.get("osType");
        	if (x == null)
        		x = "";
        }
        
        // Taken for a CD node whose x is a real choice. A CD node left on a placeholder label goes
        // to the final else branch instead, where fields are chosen by osType.
        if (nodeType.equals("CD") && 
                !x.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")) &&
                !x.equals(rf.getString("SELECT"))) {
        // node is CD
       	String osType = null;
        	
        	if (x != null) {
            	// Having dbOS400Name present is the only test used. It sets osType to the
            	// translated OS400 label, so the class key becomes "CD_" followed by that label;
            	// otherwise osType stays null and the key is plain "CD".
            	String dbName = (String)values.get("dbOS400Name");	            	
            	if (dbName != null) {
            		osType = rf.getString("OS400");
            	}
            }

            node.setAttribute("serviceClass",
                                     getNodeClassName("CD",osType));
            node.setDescription((String)values.get("desc"));
            node.setHostName((String)values.get("hostName"));
            node.setApiPort((String)values.get("apiPort"));
            node.setSourcePort((String)values.get("sourcePort"));
            node.setProtocol((String)values.get("protocol"));
            node.setUserid((String)values.get("userId"));
            node.setPassword((String)values.get("password"));
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId"));
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ"));
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules"));
            node.setContactName((String)values.get("contactName"));
            node.setContactPhone((String)values.get("contactPhone"));
            node.setContactEMail((String)values.get("contactEMail"));
            node.setContactComment((String)values.get("contact"));
            node.setPollingRate((String)values.get("pollingRate"));
            // Certificate Expiry Date
            node.setCertificateExpiry((String)values.get("certificateExpiry"));
            
            // The synchronization and version-retention settings are copied only when osType is
            // not that OS400 label.
            if (osType == null || !osType.equals(rf.getString("OS400"))) {
                node.setSynchObjectTime((String)values.get("synchObjectTime"));
                node.setVersionCount((String)values.get("versionCount"));
                node.setMinVersionAge((String)values.get("minVersionAge"));
            }

            node.setAttribute("skipProcessStepInfo",(String)values.get("skipProcessStepInfo"));

            String notMonitored = (String)values.get("notMonitored");
            node.setAttribute("notMonitored", notMonitored);
            
            String notManaged = (String)values.get("notManaged");
            node.setAttribute("notManaged", notManaged);
            
            String notMonitorFlowAgnts = (String)values.get("notMonitorFileAgents");
            node.setAttribute("notMonitorFileAgents", notMonitorFlowAgnts);
            
            String licenseExpiryWarning = (String)values.get("licenseExpiryWarning");
            node.setAttribute("licenseExpiryWarning", licenseExpiryWarning);

            node.setAttribute("dbOS400Host",(String) values.get("dbOS400Host"));
            node.setAttribute("dbOS400Name", (String)values.get("dbOS400Name"));
            node.setAttribute("dbOS400Port", (String) values.get("dbOS400Port"));
            node.setAttribute("dbOS400Library", (String)values.get("dbOS400Library"));
            
            // old values if any
            node.setAttribute("licenseEnabled", (String)values.get("licenseEnabled"));
            node.setAttribute("licenseMgmtSupported", (String)values.get("licenseMgmtSupported"));
            node.setAttribute("lastLicenseIdSuccessfullyPushed", (String)values.get("lastLicenseIdSuccessfullyPushed"));
            node.setAttribute("lastLicenseVersionSuccessfullyPushed", (String)values.get("lastLicenseVersionSuccessfullyPushed"));
            node.setAttribute("lastLicensePushAttempt", (String)values.get("lastLicensePushAttempt"));			
            node.setAttribute("lastLicensePushRC", (String)values.get("lastLicensePushRC"));
            node.setAttribute("lastLicensePushResults", (String)values.get("lastLicensePushResults"));			
            node.setAttribute("licenseId", (String)values.get("licenseId"));			
            node.setAttribute("licenseVersion", (String)values.get("licenseVersion"));
            node.setAttribute("lastLicenseSuccessfulPush", (String)values.get("lastLicenseSuccessfulPush"));
            
            node.setAttribute("maxCompletedProcs", (String)values.get("maxCompletedProcs"));
            node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
            
            String licenseIdStr    = node.getAttribute("licenseId");
            String versionIdStr    = node.getAttribute("licenseVersion");
            
            // For example, licenseId "L1" with licenseVersion "3" gives _licenseId "L1-3". A
            // missing or empty part gives "". Unlike getLicenseId, this check does not trim, so "
            // " counts as non-empty.
            if(licenseIdStr == null || versionIdStr == null || licenseIdStr.length()<=0 || versionIdStr.length() <= 0)
            {
                node.setAttribute("_licenseId", "");
            }
            else
            {
                node.setAttribute("_licenseId", node.getAttribute("licenseId") + "-" + node.getAttribute("licenseVersion"));
            }
            
            node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
            
        }
        else if (nodeType.equals("GIS") && 
                !x.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")) &&
                !x.equals(rf.getString("SELECT"))) {
        	// node is GIS
           	String osType = null;

           	// Taken for GIS under the same placeholder rule as CD. osType stays null, so the class
           	// key is plain "GIS".
           	node.setAttribute("monitorBPs",(String)values.get("monitorBPs"));
           	node.setAttribute("blackList",(String)values.get("blackList"));

            node.setAttribute("monitorFG",(String)values.get("monitorFG")); 


            node.setAttribute("serviceClass",
                                     getNodeClassName("GIS", osType));

            node.setDescription((String)values.get("desc"));
            node.setHostName((String)values.get("hostName"));
            
            node.setAttribute("port",(String)values.get("port")); 
            node.setAttribute("protocol",(String)values.get("protocol")); 
            node.setAttribute("dashboardPort",(String)values.get("dashboardPort"));
            
            node.setUserid((String)values.get("userId"));
            node.setPassword((String)values.get("password"));
            node.setAttribute("protocolList",(String)values.get("protocolList"));
            node.setAttribute("excludedBPs",(String)values.get("excludedBPs"));
            node.setAttribute("excludedAdapters",(String)values.get("excludedAdapters"));
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId"));
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ"));
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules"));
            node.setContactName((String)values.get("contactName"));
            node.setContactPhone((String)values.get("contactPhone"));
            node.setContactEMail((String)values.get("contactEMail"));
            node.setContactComment((String)values.get("contact"));
            node.setPollingRate((String)values.get("pollingRate")); 
           
            node.setAttribute("statusPollingRate",(String)values.get("statusPollingRate")); 

            node.setAttribute("skipProcessStepInfo",(String)values.get("skipProcessStepInfo"));
            node.setAttribute("licenseExpiryWarning",(String)values.get("licenseExpiryWarning"));

            node.setAttribute("licenseEnabled", (String)values.get("licenseEnabled"));
            node.setAttribute("licenseMgmtSupported", (String)values.get("licenseMgmtSupported"));
            node.setAttribute("lastLicenseIdSuccessfullyPushed", (String)values.get("lastLicenseIdSuccessfullyPushed"));
            node.setAttribute("lastLicenseVersionSuccessfullyPushed", (String)values.get("lastLicenseVersionSuccessfullyPushed"));
            node.setAttribute("lastLicensePushAttempt", (String)values.get("lastLicensePushAttempt"));			
            node.setAttribute("lastLicensePushRC", (String)values.get("lastLicensePushRC"));
            node.setAttribute("lastLicensePushResults", (String)values.get("lastLicensePushResults"));			
            node.setAttribute("licenseId", (String)values.get("licenseId"));			
            node.setAttribute("licenseVersion", (String)values.get("licenseVersion"));
            node.setAttribute("lastLicenseSuccessfulPush", (String)values.get("lastLicenseSuccessfulPush"));
            
            node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
            
            String licenseIdStr    = node.getAttribute("licenseId");
            String versionIdStr    = node.getAttribute("licenseVersion");
            
            if(licenseIdStr == null || versionIdStr == null || licenseIdStr.length()<=0 || versionIdStr.length() <= 0)
            {
                node.setAttribute("_licenseId", "");
            }
            else
            {
                node.setAttribute("_licenseId", node.getAttribute("licenseId") + "-" + node.getAttribute("licenseVersion"));
            }

            node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
            
            node.setAttribute("gisNodeType", (String)values.get("gisNodeType"));
     		
        }

        
        else if (nodeType.equals("FTP")) {
            node.setDescription((String)values.get("desc"));
            node.setHostName((String)values.get("hostName"));
            node.setApiPort((String)values.get("apiPort"));
            node.setSourcePort((String)values.get("sourcePort"));
            // A blank or missing logFilename selects the listener-based class. Any other value
            // selects the log-reading class and copies the agent and log fields.
            String logfile = (String)values.get("logFilename");
            if(logfile == null || logfile.trim().length() == 0){ // FTP w/ SNMP trap

                // Because getNodeClassName upper-cases the FTP osType and uses it as the whole
                // key, this looks up "FTPSNMP"; the other branch looks up "FTPXFERLOG".
                node.setAttribute("serviceClass",
                        getNodeClassName("FTP", "FTPSNMP"));
                node.setAttribute("listenerHostName",(String)values.get("listenerHostName"));
                node.setAttribute("listenerPort",(String)values.get("listenerPort"));
            }else{ // FTP w/ log parsing
                node.setAttribute("serviceClass",
                        getNodeClassName("FTP", "FTPXFERLOG"));
                node.setAttribute("logFilename",(String)values.get("logFilename"));
                node.setAttribute("agentAddr",(String)values.get("agentAddr"));
                node.setAttribute("agentPort",(String)values.get("agentPort"));
                // cattype takes priority; logType is only used when cattype is missing. A value
                // other than the three handled below leaves logType and logKey unset.
                String servertype = (String)values.get("cattype");
                if(servertype == null){
                	String logType = (String)values.get("logType");
                	servertype = logType;
                }
                // Column names are joined with commas after the prefix "#Fields:,". For example,
                // {"date","<ignored-field>","time"} gives "#Fields:,date,ignored-field,time". The
                // placeholder is matched ignoring case. A columnlist that is not a String[] leaves
                // logKey unset.
                if("IIS".equals(servertype)){
                    node.setAttribute("logType", "IIS");
                    Object logFieldsObj = values.get("columnlist");
                    if(logFieldsObj instanceof String[]){
                        String[] logFields = (String[])logFieldsObj;
                        StringBuilder buf = new StringBuilder();
                        for (int i = 0; i < logFields.length; i++) {
                            if(logFields[i].equalsIgnoreCase("<ignored-field>")){
                                buf.append("ignored-field");
                            }
                            else{
                                buf.append(logFields[i]);
                            }

                            if (i < logFields.length - 1)
                                buf.append(",");
                        }
                        node.setAttribute("logKey", "#Fields:," + buf.toString());
                    }
                }
                else if("XFER".equals(servertype)){
                    node.setAttribute("logType", "XFER");
                    // Same rewrite of the placeholder as the IIS case, but joined with spaces
                    // after "#Fields: ". For example, {"a","<IGNORED-FIELD>"} gives "#Fields: a
                    // ignored-field".
                    Object logFieldsObj = values.get("columnlist");
                    if(logFieldsObj instanceof String[]){
                        String[] logFields = (String[])logFieldsObj;
                        StringBuilder buf = new StringBuilder();
                        for (int i = 0; i < logFields.length; i++) {
                            if(logFields[i].equalsIgnoreCase("<ignored-field>")){
                                buf.append("ignored-field");
                            }
                            else{
                                buf.append(logFields[i]);
                            }

                            if (i < logFields.length - 1)
                                buf.append(" ");
                        }
                        node.setAttribute("logKey", "#Fields: " + buf.toString());
                    }
                }
                else if("W3C".equals(servertype)){
                    // No logKey is set for this log type, even when columnlist is present.
                    node.setAttribute("logType", "W3C");
                }
            }

            // These fields are set for both FTP variants, after the class has been chosen.
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId"));
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ"));
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules"));
            node.setContactName((String)values.get("contactName"));
            node.setContactPhone((String)values.get("contactPhone"));
            node.setContactEMail((String)values.get("contactEMail"));
            node.setContactComment((String)values.get("contact"));
            node.setPollingRate((String)values.get("pollingRate"));

            node.setAttribute("skipProcessStepInfo",(String)values.get("skipProcessStepInfo"));
            node.setAttribute("licenseExpiryWarning",(String)values.get("licenseExpiryWarning"));
            // old values if any
            node.setAttribute("licenseEnabled", (String)values.get("licenseEnabled"));
            node.setAttribute("licenseMgmtSupported", (String)values.get("licenseMgmtSupported"));
            node.setAttribute("lastLicenseIdSuccessfullyPushed", (String)values.get("lastLicenseIdSuccessfullyPushed"));
            node.setAttribute("lastLicenseVersionSuccessfullyPushed", (String)values.get("lastLicenseVersionSuccessfullyPushed"));
            node.setAttribute("lastLicensePushAttempt", (String)values.get("lastLicensePushAttempt"));			
            node.setAttribute("lastLicensePushRC", (String)values.get("lastLicensePushRC"));
            node.setAttribute("lastLicensePushResults", (String)values.get("lastLicensePushResults"));			
            node.setAttribute("licenseId", (String)values.get("licenseId"));			
            node.setAttribute("licenseVersion", (String)values.get("licenseVersion"));
            node.setAttribute("lastLicenseSuccessfulPush", (String)values.get("lastLicenseSuccessfulPush"));
            
            node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
            
            String licenseIdStr    = node.getAttribute("licenseId");
            String versionIdStr    = node.getAttribute("licenseVersion");
            
            if(licenseIdStr == null || versionIdStr == null || licenseIdStr.length()<=0 || versionIdStr.length() <= 0)
            {
                node.setAttribute("_licenseId", "");
            }
            else
            {
                node.setAttribute("_licenseId", node.getAttribute("licenseId") + "-" + node.getAttribute("licenseVersion"));
            }
            
            node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
            
        }
        else if (nodeType.equals("CX"))
        {
            // A null osType or "Unknown" (any case) becomes "CX". Because getNodeClassName appends
            // osType for CX, the class key is then "CX_CX". The osType attribute is only stored
            // when a real value was given.
            String osType = (String)values.get("osType");
            
            if(null == osType || osType.equalsIgnoreCase("Unknown") )
    		{
            	osType = "CX";
    		}
            else
            {
                node.setAttribute("osType",osType);
            }
            
            node.setAttribute("serviceClass", getNodeClassName("CX",osType));
            node.setDescription((String)values.get("desc"));
            node.setHostName((String)values.get("hostName"));
            node.setApiPort((String)values.get("apiPort"));
            node.setSourcePort((String)values.get("sourcePort"));
            node.setProtocol((String)values.get("protocol"));
            node.setUserid((String)values.get("userId"));
            node.setPassword((String)values.get("password"));
            node.setJmsProvider((String)values.get("provider"));
            node.setTopicName((String)values.get("topic"));
            node.setSubscriberName((String)values.get("client"));
            node.setChannelName((String)values.get("channel"));
            node.setQueueMgrName((String)values.get("queueManager"));
            node.setBusName((String)values.get("bus"));
            node.setDurableMsgEngineName((String)values.get("durableMessageEngine"));
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId"));
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ"));
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules"));
            node.setContactName((String)values.get("contactName"));
            node.setContactPhone((String)values.get("contactPhone"));
            node.setContactEMail((String)values.get("contactEMail"));
            node.setContactComment((String)values.get("contact"));
            node.setAttribute("heartbeatExpiredSec",(String)values.get("heartbeatExpiredSec"));
            node.setPollingRate((String)values.get("pollingRate"));
			node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
            
            
            node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
            
        }
        else if (nodeType.equals("MQMFT"))
        {
            // Same defaulting as CX. However, getNodeClassName never appends osType for MQMFT, so
            // the class key is always "MQMFT" whatever osType holds.
            String osType = (String)values.get("osType");
            
            if(null == osType || osType.equalsIgnoreCase("Unknown") )
    		{
            	osType = "MQMFT";
    		}
            else
            {
                node.setAttribute("osType",osType);
            }
            
            node.setAttribute("serviceClass", getNodeClassName("MQMFT",osType));
            node.setDescription((String)values.get("desc"));
            node.setHostName((String)values.get("hostName"));
            node.setApiPort((String)values.get("apiPort"));
            node.setSourcePort((String)values.get("sourcePort"));
            node.setProtocol((String)values.get("protocol"));
            node.setUserid((String)values.get("userId"));
            node.setPassword((String)values.get("password"));
            node.setJmsProvider((String)values.get("provider"));
            node.setTopicName((String)values.get("topic"));
            node.setSubscriberName((String)values.get("client"));
            node.setChannelName((String)values.get("channel"));
            node.setQueueMgrName((String)values.get("queueManager"));
            node.setBusName((String)values.get("bus"));
            node.setDurableMsgEngineName((String)values.get("durableMessageEngine"));
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId"));
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ"));
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules"));
            node.setContactName((String)values.get("contactName"));
            node.setContactPhone((String)values.get("contactPhone"));
            node.setContactEMail((String)values.get("contactEMail"));
            node.setContactComment((String)values.get("contact"));
            node.setAttribute("heartbeatExpiredSec",(String)values.get("heartbeatExpiredSec"));
            node.setPollingRate((String)values.get("pollingRate"));
			node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
            
            
            node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
            node.setAttribute("mqNodeType", (String)values.get("mqNodeType"));

            
        }
        else if (nodeType.equals("ADHOC"))
        {
            // Same pattern as MQMFT: the class key is always "ADHOC". Unlike CX and MQMFT, this
            // branch does not copy sourcePort.
            String osType = (String)values.get("osType");
            
            if(null == osType || osType.equalsIgnoreCase("Unknown") )
            {
            	osType = "ADHOC";
            }
            else
            {
                node.setAttribute("osType",osType);
            }
            node.setAttribute("serviceClass", getNodeClassName("ADHOC",osType));
            node.setDescription((String)values.get("desc"));
            node.setHostName((String)values.get("hostName"));
            node.setApiPort((String)values.get("apiPort"));
            node.setProtocol((String)values.get("protocol"));
            node.setUserid((String)values.get("userId"));
            node.setPassword((String)values.get("password"));
            node.setJmsProvider((String)values.get("provider"));
            node.setTopicName((String)values.get("topic"));
            node.setSubscriberName((String)values.get("client"));
            node.setChannelName((String)values.get("channel"));
            node.setQueueMgrName((String)values.get("queueManager"));
            node.setBusName((String)values.get("bus"));
            node.setDurableMsgEngineName((String)values.get("durableMessageEngine"));
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId"));
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ"));
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules"));
            node.setContactName((String)values.get("contactName"));
            node.setContactPhone((String)values.get("contactPhone"));
            node.setContactEMail((String)values.get("contactEMail"));
            node.setContactComment((String)values.get("contact"));
            node.setAttribute("heartbeatExpiredSec",(String)values.get("heartbeatExpiredSec"));
            node.setPollingRate((String)values.get("pollingRate"));
			node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
            
            node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
            
        }
        else if (nodeType.equals("SSP"))
        {
            // As for ADHOC, the class key is always "SSP", and sourcePort is not copied.
            String osType = (String)values.get("osType");
            
            if(null == osType || osType.equalsIgnoreCase("Unknown") )
            {
            	osType = "SSP";
            }
            else
            {
                node.setAttribute("osType",osType);
            }
            node.setAttribute("serviceClass", getNodeClassName("SSP",osType));
            node.setDescription((String)values.get("desc"));
            node.setHostName((String)values.get("hostName"));
            node.setApiPort((String)values.get("apiPort"));
            node.setProtocol((String)values.get("protocol"));
            node.setUserid((String)values.get("userId"));
            node.setPassword((String)values.get("password"));
            node.setJmsProvider((String)values.get("provider"));
            node.setTopicName((String)values.get("topic"));
            node.setSubscriberName((String)values.get("client"));
            node.setChannelName((String)values.get("channel"));
            node.setQueueMgrName((String)values.get("queueManager"));
            node.setBusName((String)values.get("bus"));
            node.setDurableMsgEngineName((String)values.get("durableMessageEngine"));
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId"));
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ"));
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules"));
            node.setContactName((String)values.get("contactName"));
            node.setContactPhone((String)values.get("contactPhone"));
            node.setContactEMail((String)values.get("contactEMail"));
            node.setContactComment((String)values.get("contact"));
            node.setAttribute("heartbeatExpiredSec",(String)values.get("heartbeatExpiredSec"));
            node.setPollingRate((String)values.get("pollingRate"));
			node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
            
            node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
            node.setAttribute("mqNodeType", (String)values.get("mqNodeType"));

            
        }
        else
        {
        	// This branch handles CE, CD or GIS left on a placeholder label, and every type not
        	// listed above, such as OSA types. A missing osType becomes the translated SELECT
        	// label and is always stored.
        	String osType = (String)values.get("osType");
        	if(null == osType)
        		osType = rf.getString("SELECT");
        	
        	node.setAttribute("osType",osType);
        	
            // CD and CE append osType to the key, so a CD here gives "CD_" followed by the SELECT
            // label. Other types look up the type name alone.
            node.setAttribute("serviceClass",
                                     getNodeClassName(nodeType,osType));
            node.setDescription((String)values.get("desc"));
            node.setHostName((String)values.get("hostName"));
            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId"));
            node.setAttribute("ignoreServerProvidedTZ",(String)values.get("ignoreServerProvidedTZ"));
            node.setAttribute("licenseExpiryWarning",(String)values.get("licenseExpiryWarning"));
            node.setAttribute("applyMetadataRules",(String)values.get("applyMetadataRules"));
            node.setContactName((String)values.get("contactName"));
            node.setContactPhone((String)values.get("contactPhone"));
            node.setContactEMail((String)values.get("contactEMail"));
            node.setContactComment((String)values.get("contact"));
            node.setAttribute("licenseExpiryWarning",(String)values.get("licenseExpiryWarning"));
            
            // osType is never null at this point. Only the translated UNIX label (any case) gets
            // the API port, account and polling fields; any other osType gets the listener host,
            // port and heartbeat fields instead.
            if(osType != null && !osType.equalsIgnoreCase(rf.getString("UNIX")))
            {
                node.setAttribute("listenerHostName",(String)values.get("listenerHostName"));
                node.setAttribute("listenerPort",(String)values.get("listenerPort"));
                node.setAttribute("heartbeatExpiredSec", (String)values.get("heartbeatExpiredSec"));
            }
            else
            {
	            node.setApiPort((String)values.get("apiPort"));
	            node.setSourcePort((String)values.get("sourcePort"));
	            node.setAccountList((String)values.get("accountList"));
	            node.setProtocol((String)values.get("protocol"));
	            node.setUserid((String)values.get("userId"));
	            node.setPassword((String)values.get("password"));
	            node.setAttribute("serverTimeZoneId",(String)values.get("serverTimeZoneId"));
	            node.setPollingRate((String)values.get("pollingRate"));
	            node.setAttribute("skipProcessStepInfo",(String)values.get("skipProcessStepInfo"));
            }

            // old values if any
            node.setAttribute("licenseEnabled", (String)values.get("licenseEnabled"));
            node.setAttribute("licenseMgmtSupported", (String)values.get("licenseMgmtSupported"));
            node.setAttribute("lastLicenseIdSuccessfullyPushed", (String)values.get("lastLicenseIdSuccessfullyPushed"));
            node.setAttribute("lastLicenseVersionSuccessfullyPushed", (String)values.get("lastLicenseVersionSuccessfullyPushed"));
            node.setAttribute("lastLicensePushAttempt", (String)values.get("lastLicensePushAttempt"));			
            node.setAttribute("lastLicensePushRC", (String)values.get("lastLicensePushRC"));
            node.setAttribute("lastLicensePushResults", (String)values.get("lastLicensePushResults"));			
            node.setAttribute("licenseId", (String)values.get("licenseId"));			
            node.setAttribute("licenseVersion", (String)values.get("licenseVersion"));
            node.setAttribute("lastLicenseSuccessfulPush", (String)values.get("lastLicenseSuccessfulPush"));
            
            // maxCompletedProcs, which caps completedProcesses, is copied here only for CD nodes
            // left on a placeholder label; real CD choices copy it in the first branch.
            if (nodeType.equals("CD") &&
            	(x.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")) ||
            	 x.equals(rf.getString("SELECT")))) {
            	
                node.setAttribute("maxCompletedProcs", (String)values.get("maxCompletedProcs"));	
            }
            
            String licenseIdStr    = node.getAttribute("licenseId");
            String versionIdStr    = node.getAttribute("licenseVersion");
            
            if(licenseIdStr == null || versionIdStr == null || licenseIdStr.length()<=0 || versionIdStr.length() <= 0)
            {
                node.setAttribute("_licenseId", "");
            }
            else
            {
                node.setAttribute("_licenseId", node.getAttribute("licenseId") + "-" + node.getAttribute("licenseVersion"));
            }
            
            node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
        }
        
        // Setup serverMetaData1 .... serverMetaData10
		for (int i=1; i<=10; i++)
			  node.setAttribute("serverMetaData"+i,(String)values.get("serverMetaData"+i)); 
        
        return node;
    }

    private void setCertificateExpiry(String value) {
        setAttribute("certificateExpiry",value);
    }

    /**
     * These mirror the serviceId and _type attributes. setId and setType update both; writing the
     * attributes directly leaves these fields stale.
     */
    private String id;
    private String type;

    public String getId() {
        return id;
    }


    public void setId(String id) {
        assert(id != null);
        setAttribute("serviceId",id);
        this.id = id;
    }


    public String getType() {
        return type;
    }


    /**
     * Updates _type and serviceType together, but does not recompute serviceClass or the cached
     * typeIconKey.
     */
    public void setType(String type) {
        assert(type != null);
        this.type = type;
        setAttribute("_type",type);
        setAttribute("serviceType",getNodeTypeNumber(type));
    }


    /**
     * Returns the stored serviceType, which is a number string for known types and the type name
     * itself for unknown ones.
     */
    public String getTypeNumber() {
        return getAttribute("serviceType");
    }


    boolean didLoadNodeProperties = false;

    /**
     * Always broadcasts, through the two-argument form.
     */
    public void setStatus(String status) {
        this.setStatus(status,true);
    }

    /**
     * Ignores a status equal to the current one, and null to null. Stopping a node removes all
     * active processes and zeroes the exec count. Leaving Stopped clears both error messages and
     * marks the node as contacted. Only after that is the change passed to CCObject.setStatus.
     */
    public synchronized void setStatus(String status, boolean doBroadcast) {
        String oldStatus = getStatus();
        if (logger.isDebug()) {
            logger.debug("CCNode.setStatus() invoked for "
                               + getId() +"  oldStatus=|" + oldStatus
                               + "|  newStatus=|"+status+"|");
        }
        //
        // Filter out events that don't change the status
        //
        if((oldStatus == null && status == null) ||(oldStatus != null && status != null && oldStatus.equals(status))) // if node status is not changed then return 
        {
        	return;
        }
        
        // Both asserts only run when the JVM has assertions enabled; without them, values outside
        // the four statuses are accepted.
        assert(status != null);
        assert(status.equals(STATUS_RUNNING) || status.equals(STATUS_STOPPED) || status.equals(STATUS_SHUNNED) || status.equals(STATUS_PAUSED));
        // Each removeChild broadcasts a type-3 event and strips the process's listeners.
        // Exceptions are swallowed so that one failing process does not leave the rest attached.
        if (status.equals(STATUS_STOPPED)) {
            // remove process children when we stop node
            CCProcess[] processes = getProcesses();
            for (int i = 0; i < processes.length; i++) {
                try {
                    removeChild(processes[i]);
                } catch (Exception e) {
                    // ignore
                }
            }
            
            setExecProcesses(0);

        }
        
        // oldStatus was read before super.setStatus, so this test sees the status being left. For
        // example, Stopped to Running clears _licenseMessage and _logonMessage and sets _contacted
        // to true, which getIconKey needs before it shows a contacted state.
        String currentStatus = oldStatus;
        if (currentStatus != null && currentStatus.equals(STATUS_STOPPED) && !status.equals(STATUS_STOPPED)) {
            setLicenseError(null);
            setLogonError(null);
            setContacted(true);
        }
        
        super.setStatus(status,doBroadcast);
    }

    public String getStatus() {
        return (String)this.getAttributes().get("_status");
    }

    /**
     * A non-null message first clears the logon error, so a license error replaces any logon error
     * in the icon logic. This happens before the duplicate check, so repeating the same license
     * error still clears the logon error. A real change is stored and then broadcast as a type-1
     * event.
     */
    public void setLicenseError(String msg) {
        if (msg != null) {
            setLogonError(null);
        }
        String oldMsg = (String)getAttribute("_licenseMessage");
        //
        // If we are already displaying the error message,
        // then we can return. (Filters duplicates)
        //
        if((oldMsg == null && msg == null) ||(oldMsg != null && msg != null && oldMsg.equals(msg))) {
            return;
        }
        
        setAttribute("_licenseMessage",msg);
        broadcast(new CCEvent(this,1));
    }

    public String getLicenseError() {
        return getAttribute("_licenseMessage");
    }

    /**
     * Messages starting with CCTR074E are stored as no error. Unlike setLicenseError, a change
     * here is not broadcast; listeners see it only on the next broadcast for another cause.
     */
    public void setLogonError(String msg) {
        if (msg != null && msg.startsWith("CCTR074E")) {
            msg = null;
        }

        String oldMsg = (String)getAttribute("_logonMessage");
        //
        // If we are already displaying the error message,
        // then we can return. (Filters duplicates)
        //
        if((oldMsg == null && msg == null) ||(oldMsg != null && msg != null && oldMsg.equals(msg))) {
              return;
        }
        
        
        setAttribute("_logonMessage",msg);    
    }


    public String getLogonError() {
        return getAttribute("_logonMessage");
    }


    public void setHostName(String value) {
        setAttribute("hostName",value);
    }


    public String getHostName() {
        return getAttribute("hostName");
    }

    
    public void setNodeName(String value) {
        setAttribute("nodeName",value);
    }


    public String getNodeName() {
        return getAttribute("nodeName");
    }

    /**
     * Read from _contacted, which setStatus sets when the node leaves Stopped. Without it,
     * getIconKey shows "_question" in place of stopped or running states.
     */
    public boolean hasBeenContacted() {
        return getBooleanAttribute("_contacted");
    }

    public void setContacted(boolean contacted) {
        setBooleanAttribute("_contacted",contacted);
    }
    
    /**
     * One lock guards both icon caches, so getTypeIconKey and getIconKey never run at the same
     * time on the same node.
     */
    private final Object iconKeyLock = new Object();
    String typeIconKey = "";
    @Override
    public String getTypeIconKey() {
    	synchronized(iconKeyLock)
    	{
    		if("".equals(typeIconKey))
    		{
    			String nodeType = this.getType();
    			if(isOsaNode())
    			{
    				nodeType = "OSA";
    			}
    			typeIconKey = "icon." + nodeType;
    		}
    		return typeIconKey;
    	}
    }
    
    String iconKey = "";
    long timeIconKeySet;
    /**
     * Returns the cached key when it is non-empty and under 15 s old. Otherwise it builds "icon."
     * plus the type ("OSA" for non-legacy types) and adds a suffix from the first check that
     * applies: event processor inactive, empty status, paused, stopped, contacted state, or not
     * contacted. For GIS, CD, MQMFT and SSP nodes the same checks also rewrite the iconKey of each
     * object in nodes. The result is lower-cased.
     */
    public String getIconKey() {

    	synchronized(iconKeyLock)
    	{
			// Cache the icon key for a short time
			long timeSinceIconKeySet = System.currentTimeMillis() - timeIconKeySet;
			
			if (!"".equals(iconKey) && timeSinceIconKeySet < ICON_KEY_CACHE_EXPIRY_TIME)
			{
			   return iconKey;
			}
			// The timestamp is set before the key is built, so the 15 s window starts at the start
			// of the rebuild.
			timeIconKeySet = System.currentTimeMillis();
			StringBuilder buffer = new StringBuilder("icon.");
			String nodeType = this.getType();
			
			if(isOsaNode())
			{
				nodeType = "OSA";
			}
			buffer.append(nodeType);
		
	        // When no active event processor serves this node, the key is always "_question",
	        // whatever the status. For example, an inactive GIS node gives "icon.gis_question".
	        if (!ControlCenterProxy.getAgent().isEpActiveForNodeService(this.getId())) {
	        	buffer.append("_question");
	            
	            // Marks each child as not contacted. GIS children get a GIS icon, MQMFT and SSP
	            // children a cluster icon, and CD children a file agent icon.
	            if (nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) {
	                CCOrderedList nodes = getNodes();
	                if(nodes != null){
	                    ArrayList nodesL = nodes.getChildren();
	                    for(Iterator iter = nodesL.iterator();iter.hasNext();){
	                        CCObject o = (CCObject) iter.next();
	                        if (nodeType.equals("GIS"))
	                            o.setAttribute("iconKey", "icon.gis_question");
	                        else if (nodeType.equals("MQMFT") || nodeType.equals("SSP"))
	                            o.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
	                        else 
	                            o.setAttribute("iconKey", "icon.fa_node_not_contacted");
	                    }
	                }
	            }
	            iconKey = buffer.toString().toLowerCase();
	            return iconKey;
	        }
	
	        //1. Check for null or zero length status
	        String status = this.getStatus();
	        // A node whose status was never reported gets "_question"; its children are left as
	        // they are.
	        if (status == null || status.length() == 0) {
	            buffer.append("_question");
	            iconKey = buffer.toString().toLowerCase();
	            return iconKey;
	        }
	
	        //2. Second check for paused status
			if (status != null && status.equalsIgnoreCase("Paused")){
				// Status is compared ignoring case. The result is, for example, "icon.cd_paused".
				// Non-null GIS children get "icon.gis_paused"; children of the other three types
				// get "icon.fa_node_paused".
				buffer.append("_paused");
	            if (nodeType.equals("GIS")|| nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) {
	                CCOrderedList nodes = getNodes();
	                if(nodes != null){
	                    ArrayList nodesL = nodes.getChildren();
	                    for(Iterator iter = nodesL.iterator();iter.hasNext();){
	                        CCObject o = (CCObject) iter.next();
	                        if (o != null){
		                        if (nodeType.equals("GIS"))
		                            o.setAttribute("iconKey", "icon.gis_paused");
		                        else
		                            o.setAttribute("iconKey", "icon.fa_node_paused");
	                        }
	                    }
	                }
	            }	
	            iconKey = buffer.toString().toLowerCase();
	            return iconKey;
	        }
	
	        // 3. Third check for stopped status
	        if (status != null && status.equalsIgnoreCase("Stopped")){
	            // A stopped node that has never been contacted shows "_question", not "_stopped",
	            // so "stopped" is only shown once the node has been reached at least once.
	            status = status.toLowerCase();
	        	buffer.append("_");	
	        	
	            // For example, a contacted stopped GIS node gives "icon.gis_stopped". CD children
	            // are marked as down file agents; children of the other three types are marked as
	            // down cluster nodes.
	            if (hasBeenContacted()){
	                buffer.append(status);
	                if (nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) {
	                    CCOrderedList nodes = getNodes();
	                    if (nodes != null) {
	                        ArrayList nodesL = nodes.getChildren();
	                        for (Iterator iter = nodesL.iterator(); iter.hasNext();) {
	                            CCObject o = (CCObject) iter.next();
	                            if (nodeType.equals("CD"))
	                                o.setAttribute("iconKey", "icon.fa_node_down");
	                            else
	                                o.setAttribute("iconKey", "icon.gis_cluster_node_down");
	                        }
	                    }
	                }
	                iconKey = buffer.toString().toLowerCase();
	                return iconKey;
	            }
	            else {
	                // Only GIS children are rewritten here; children of CD, MQMFT and SSP keep
	                // their previous iconKey.
	                status = "question";
	                buffer.append(status);
	                if (nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) {
	                    CCOrderedList nodes = getNodes();
	                    if(nodes != null){
	                        ArrayList nodesL = nodes.getChildren();
	                        for(Iterator iter = nodesL.iterator();iter.hasNext();){
	                            CCObject o = (CCObject) iter.next();
	                            if (nodeType.equals("GIS"))
	                                o.setAttribute("iconKey", "icon.gis_question");
	                        }
	                    }
	                }
	
	                iconKey = buffer.toString().toLowerCase();
	                return iconKey;
	            }
	        }
	
	
	        // Reached for a contacted node whose status is Running, Shunned or any other value
	        // besides Paused and Stopped. The lower-cased status becomes the first suffix, for
	        // example "_running".
	        if(hasBeenContacted() && status != null) {
	            status = status.toLowerCase();
	        	buffer.append("_").append(status);
	            
	            // Only for Running. The first child whose status is "false" or "DOWN" (any case)
	            // ends the method: for example "icon.gis_running_clusternode_down", or
	            // "icon.cd_running_fa_down" for the other types. The logon, alert and license
	            // checks are skipped in that case.
	            if ((nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) && status.equalsIgnoreCase("Running")) {
	                CCOrderedList nodes = getNodes();
	                if(nodes != null){
	                    ArrayList nodesL = nodes.getChildren();
	                    for(Iterator iter = nodesL.iterator();iter.hasNext();){
	                        CCObject o = (CCObject) iter.next();
                        	if (o != null) {
		                        String clusterNodeStatus = (String)o.getStatus();
		                        if(clusterNodeStatus != null && (clusterNodeStatus.equalsIgnoreCase("false") || clusterNodeStatus.equalsIgnoreCase("DOWN")))
		                        {
		                            if (nodeType.equals("GIS")) {
		                                buffer.append("_clusternode_down");
		                            } else {
		                                buffer.append("_fa_down");
		                            }
		                            
		                            iconKey = buffer.toString().toLowerCase();
		                            return iconKey;
		                        }
                        	}
	                    }
	                }
	            }
	
	            // && binds tighter than ||, so "_logon" is added either when there is a logon
	            // error not containing CCTR034E, or when the status is shunned. Only if that fails
	            // are alerts checked, and only then the license error. So at most one of "_logon",
	            // "_alert" or "_license" is added, in that order of priority.
	            String logonError = getLogonError();
	
	            if (logonError != null && !logonError.contains("CCTR034E") || status.equals("shunned")) {
	                if (nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")){
	                    CCOrderedList nodes = getNodes();
	                    if(nodes != null){
	                        ArrayList nodesL = nodes.getChildren();
	                        for(Iterator iter = nodesL.iterator();iter.hasNext();){
	                            CCObject o = (CCObject) iter.next();
	                            if (nodeType.equals("CD"))
	                                o.setAttribute("iconKey", "icon.fa_node_not_contacted");
	                            else
	                                o.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
	                        }
	                    }
	                }
	
	                buffer.append("_logon");
	            } else 
	                if (hasAlerts()) {
	                    // hasAlerts asks ControlCenterProxy on each rebuild; the 15 s cache limits
	                    // how often that happens.
	                    buffer.append("_alert");
	                }
	                else if(getLicenseError() != null) {
	                    buffer.append("_license");
	                }
	        }
	        else {
	            // Reached when the node has not been contacted, for example Running before any
	            // transition out of Stopped was seen.
	            buffer.append("_question");
	        }
	
	        // For example, a contacted CD node with status Running, no down child, no errors and
	        // no alerts gives "icon.cd_running".
	        iconKey = buffer.toString().toLowerCase();
	        return iconKey;
    	}
    }

    /**
     * The cached load icon name and when it was computed. The name holds "" only while a value is
     * being computed.
     */
    String activityLoadIcon = "";
    long timeActivityLoadIconSet;
    /**
     * Returns "blank.gif" whenever the logon manager is not rendering the tree, and otherwise a
     * cached value under 60 s old. A new value is a quarter-step icon chosen from getExecProcesses
     * compared with getMaxProcessValue, and nodes that are not Running always get "000b.gif".
     */
    public String getActivityLoadIcon() {
    	
        if(CCLogonManager.getLogonManager().isRenderTree() ==  false)
        	return "blank.gif";

        synchronized(activityLoadIcon)
        {
        	// Cache the activity load icon for a short time
        	long timeSinceActivityLoadIconSet = System.currentTimeMillis() - timeActivityLoadIconSet;

        	if (activityLoadIcon != null & timeSinceActivityLoadIconSet < ACTIVITY_LOAD_KEY_CACHE_EXPIRY_TIME)
        	{
        		return activityLoadIcon;
        	}
        	// The timestamp starts at 0, so the first call always computes a value.
        	timeActivityLoadIconSet = System.currentTimeMillis();

        	activityLoadIcon = "";

        	int mProcs = this.getExecProcesses();

        	if(STATUS_RUNNING.equals(getStatus()))
        	{
        		int max = getMaxProcessValue();
        		// The bounds use integer division. With max 100: 1 to 25 gives 025b, 26 to 50
        		// gives 050b, 51 to 75 gives 075b, 76 and up gives 100b, and 0 gives 000b. With
        		// the fallback max 1, every bound is 0, so any mProcs of 1 or more gives 100b.
        		if (mProcs > 0 && mProcs <= (max/4))
        			activityLoadIcon = "025b.gif";
        		else
        			if (mProcs > (max/4) && mProcs <= (max/2))
        				activityLoadIcon = "050b.gif";
        			else
        				if (mProcs > (max/2) && mProcs <= (3*(max)/4))
        					activityLoadIcon = "075b.gif";
        				else
        					if (mProcs > 0 && mProcs >= (3*max/4))
        						activityLoadIcon = "100b.gif";
        					else
        						activityLoadIcon = "000b.gif";
        	}
        	else
        		activityLoadIcon = "000b.gif";

        	return activityLoadIcon;
        }
    }
    
    /**
     * Return true if the node is associated with an OS/400 instance
     * false otherwise
     */
    public boolean isAnOS400() {
       String dbName = (String) this.getAttribute("dbOS400Name");
       if ((dbName != null) && (dbName.length() > 0))
       {
          return true;
       }
       else
          return false;
    }
    
    // Allow some nodes to NOT be monitored AND/OR managed
    public boolean isMonitored() {
    	// SELECT nodes and OSA nodes count as monitored whatever notMonitored holds. For the
    	// others, only notMonitored equal to "true" (any case) turns monitoring off.
    	if(isSelectNode() == true) return true;
    	if(isOsaNode() == true) return true;
    	
    	String mon = (String)getAttribute("notMonitored");
    	if(mon != null && mon.equalsIgnoreCase("true")) return false;
    	
    	return true;
    }
    
    public boolean isFaspSupported() {
        
        String fasp = (String)getAttribute("faspSupported");
        // Boolean.parseBoolean accepts "true" in any case; a missing or other value gives false.
        if(fasp != null && Boolean.parseBoolean(fasp) == true) return true;
        
        return false;
    }
    
    public boolean isSecurePlusEnabled() {
        String splus = (String)getAttribute("securePlusEnabled");
        if(splus != null && splus.equalsIgnoreCase("true")) return true;
        
        return false;
    }
    
    public boolean isSecurePlusEnabledLevel4() {
        String splus = (String)getAttribute("securePlusEnabledLevel4");
        if(splus != null && splus.equalsIgnoreCase("true")) return true;
        
        return false;
    }
    
    /**
     * A missing notManaged counts as managed; only "true" (any case) turns management off.
     */
    public boolean isConfigManaged() {
        String cm = (String)getAttribute("notManaged");
        if (cm != null && cm.equalsIgnoreCase("true"))
        	return false;
    	
    	return true;
    }
    
    public String getAssignedEPName() {
    	return (String)getAttribute("assignedEPName");
    }
    
    /**
     * Starts from the global default setting, or 1 if that is not numeric. A numeric per-node
     * setting, keyed by id, wins. The per-node value GRAPHICAL_DEFAULT gives the global default,
     * and GRAPHICAL_HIGH_WATER_MARK gives the watermark's max when a watermark is set. Any other
     * text also gives the global default. For example, a default of "50" with per-node "80"
     * returns 80.
     */
    public int getMaxProcessValue(){
    	int max = 1;
    	try {
    		max = Integer.parseInt(setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY));	
    	}
    	catch(NumberFormatException e){
    		// do nothing
    	}
    	// A missing or empty per-node entry returns the global default without any further
    	// parsing.
    	String val = setting.getAttribute(this.getId());
    	if(val == null || val.equals(""))
    		return max;
    	
    	int n = 0;
    	try{
    		n = Integer.parseInt(setting.getAttribute(this.getId()));
    		return n;
    	}
    	catch(NumberFormatException ex){
    		if(val.equals(GraphicalSettingsUtils.GRAPHICAL_DEFAULT))
    			return max;

    		// If no watermark has been set yet, max keeps the global default.
    		if(val.equals(GraphicalSettingsUtils.GRAPHICAL_HIGH_WATER_MARK)){
    			HighWaterMark hwMark = getWatermark();
    			if(hwMark != null){
    				max = hwMark.getMax();
    			}
    		}
    		return max;
    	}
    }


    public void setApiPort(String value) {
        setAttribute("apiPort",value);
    }


    public int getApiPort() {
        return getIntAttribute("apiPort");
    }


    /**
     * Returns the accountList attribute that setAccountList writes.
     */
    public String getAccountLimits() {
        return (String)getAttribute("accountList");
    }


    public void setContactComment(String comment) {
        setAttribute("contact",comment);

    }


    public void setContactEMail(String address) {
        setAttribute("contactEMail",address);
    }


    public void setContactName(String name) {
        setAttribute("contactName", name);
    }


    public void setContactPhone(String phone) {
        setAttribute("contactPhone",phone);
    }


    public void setDtfPort(String value) {
        setAttribute("dtfPort",value);
    }


    public int getDtfPort() {
        return getIntAttribute("dtfPort");
    }



    public void setProtocol(String value) {
        setAttribute("protocol",value);
    }


    public String getProtocol() {
        return getAttribute("protocol");
    }


    public void setSourcePort(String value) {
        setAttribute("sourcePort",value);
    }


    public void setAccountList(String value) {
        setAttribute("accountList",value);
    }


    public String getUserid() {
        return getAttribute("userId");
    }


    public void setUserid(String value) {
        setAttribute("userId",value);
    }


    public String getSourcePort() {
        return getAttribute("sourcePort");
    }

    public void setPassword(String password) {
        setAttribute("password",password);
    }

    public void setPollingRate(String value) {
        setAttribute("pollingRate",value);
    }


    public int getPollingRate() {
        return this.getIntAttribute("pollingRate");
    }

    


    //************************************************************************

    /**
     * move process to completed processes list and delete
     */  
    public void delete(CCProcess process) throws CCException {
        // Marks the process complete, then detaches it from the active children, which broadcasts
        // a type-3 event and removes its listeners, before filing it among completed processes.
        process.setCompleteStatus();
        removeChild(process);
        // Keep at most getMaxFileAgentActivity() completed processes
        int listSize = completedProcesses.getList().size();
        
        boolean shouldRemove = false;
        
        // With the default limit of 100, a list of 100 drops the entry at index 0 before the new
        // one is added, so the size stays at 100. Only one entry is dropped per call, so lowering
        // maxCompletedProcs below the current size does not shrink the list.
        if(listSize >= getMaxFileAgentActivity())
        {
        	shouldRemove = true;
        }
             
        if (shouldRemove) {
            CCObject po = (CCObject) completedProcesses.get(0);
            completedProcesses.remove(po);
            // The dropped process loses its listeners so it no longer sends events to this node or
            // others.
            po.removeAllListeners();
        }
        completedProcesses.add(process);
    }
    

    /**
     * Broadcasts a type-3 event with the child, and then strips the child's listeners, whether or
     * not CCObject reported the child as removed. Listeners therefore get the event before the
     * child is detached from them.
     */
    protected synchronized boolean removeChild(CCObject child) {
        boolean b = super.removeChild(child);
        broadcast(new CCEvent(this,3,child));
		child.removeAllListeners();
        return b;
    }

    /**
     * Records the severity under the alert's combined key and broadcasts a type-1 event. A second
     * alert with the same key and dvg replaces the first entry.
     */
    protected void addAlert(CCAlert alert) {
        assert(alert != null);
        alertMap.put(this.getAlertKey(alert),alert.getSeverity());
        broadcast(new CCEvent(this,1));
    }

    public void removeAlert(CCAlert alert) {
        assert(alert != null);
        alertMap.remove(this.getAlertKey(alert));
        broadcast(new CCEvent(this,1));
    }

    /**
     * For example, key "K" with dvg "D" gives "K_D".
     */
    private static String getAlertKey(CCAlert alert) {
        return new StringBuilder(alert.getKey()).append("_").append(alert.getDvg()).toString();
    }

	/**
	 * Clears every attribute, including the derived underscore keys, and empties
	 * completedProcesses after removing each process's listeners. change() then loads the new
	 * attributes and broadcasts. Active process children are not touched here.
	 */
	public void reinit(HashMap attribs) {
		this.getAttributes().clear();
		// Cleanup processes children -> same child of completedProcesses
		List childList = completedProcesses.getChildren();
		if (childList != null) {
			Iterator it = childList.iterator();
			while (it.hasNext()) {
				Object obj = it.next(); // same CCProcess object as has reference 
				                        // under processes
				if (obj instanceof CCProcess) {
					((CCProcess) obj).removeAllListeners();
				}
			}
			childList.clear();
		}
		// The derived keys (_licenseId, _monitored and so on) are not recomputed here; only the
		// keys present in attribs come back.
		change(attribs);
	}
	public HashMap getAlertsFromAlertMap()
	{
	    return alertMap;
	}

    /**
     * Empties the map and adds back each alert from the proxy's full list whose node id matches
     * this node's id. Each match broadcasts through addAlert.
     */
    public void reinitAlertsMap () {
	this.alertMap.clear();
	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	try {
	    ArrayList tmp = (ArrayList)cc.getAlertsList2();
	    for(int i = 0; i < tmp.size(); i++) {
		Object o = tmp.get(i);
		if (o instanceof CCAlert){
		    CCAlert alert = (CCAlert)o;
		    CCNode node = alert.getNode();
		    if(node!=null && node.getId().equals(this.getId())) {
			this.addAlert(alert);
		    }
		}
	    }
	} catch (CCException ex) {
	    // On a CCException the map keeps only the alerts added before the failure, or none if the
	    // list could not be fetched.
	    return;
	}

    } //end reinitAlertsMap ()

    /**
     * Scans the proxy's alert list on each call and matches by node id, not by object identity, so
     * an alert tied to another CCNode with the same id is included. This does not use alertMap.
     */
    public CCAlert[] getAlerts() {
		CCAlert[] alertArray = CCAlert.EMPTY_ALERT_ARRAY;
		ArrayList alertList = new ArrayList();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCOrderedList orderedlist = (CCOrderedList) cc.getAlertsList();
		List children = orderedlist.getList();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof CCAlert) {
				CCAlert alert = (CCAlert) o;
				CCNode node = alert.getNode();
				// instanceof also filters out alerts with a null node.
				if (node instanceof CCNode) {
					 if(node.getId().equals(this.getId())) {
						alertList.add(alert);
					}
				}
			}
		}
	    
	    alertArray = (CCAlert[])alertList.toArray(CCAlert.EMPTY_ALERT_ARRAY);

	    return alertArray;
	}
	
	// Lightweight request to derive hasAlerts
    public boolean hasAlerts() {
		// Asks the proxy whether this node id has active alerts. A CCException is treated as no
		// alerts.
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		boolean value = false;
		try {
			value = cc.hasActiveAlerts(this.getId());
		} 
		catch (CCException ex) {
			return value;
		}
	    return value;
	}


    /**
     * Active processes are the node's CCObject children. Callers get a new array, so changing it
     * does not change the node.
     */
    public CCProcess[] getProcesses() {
        return (CCProcess[])getChildren().toArray(CCProcess.EMPTY_PROCESS_ARRAY);
    }

    public CCProcess[] getCompletedProcesses() {
        return (CCProcess[])completedProcesses.getList().toArray(CCProcess.EMPTY_PROCESS_ARRAY);
    }

    public CCOrderedList getCompletedProcessList() {
        return completedProcesses;
    }
    
	public CCProcess getActiveProcess(String processKey) {
        assert(processKey != null);
        return (CCProcess)getChild(processKey);
    }
	
    public CCProcess getCompletedProcess(String processKey) {
        assert(processKey != null);
        return (CCProcess)completedProcesses.getChild(processKey);
    }

    /**
     * Adds the process as a child, subscribes this node to its events so eventNotify sees them,
     * and broadcasts a type-2 event carrying the process.
     */
    protected void add(CCProcess process) {
        assert(process != null);
        addChild(process);
        process.addListener(this);
        broadcast(new CCEvent(this,2,process));
    }

    /**
     * Merges the new values over the existing ones without removing absent keys, then broadcasts a
     * type-1 event.
     */
    protected void change(Map attribs) {
        attributes.putAll(attribs);
        broadcast(new CCEvent(this,1));
    }

    /**
     * Finds the process an event belongs to, active or completed, ignoring any whose stored
     * eventId is greater than the event's own. This keeps a late event from being applied to a
     * process that already has newer data. An event with no process id attributes gives null.
     */
    public CCProcess getProcess(Map eventAttribs) {

        long eventId = -1;
        try
        {
        	// A missing or non-numeric eventId gives -1. Any process with eventId 0 or more is
        	// then treated as newer and ignored.
        	eventId = Long.parseLong((String)eventAttribs.get("eventId"));
        }
        catch(Exception e){}

        String processKey = CCProcess.createProcessKey(eventAttribs);

        // Not every event carries the process id attributes
        if(processKey.equals(""))
        	return null;

        CCProcess activeProcess = getActiveProcess(processKey);
        CCProcess completedProcess = getCompletedProcess(processKey);

        // Ignore processes that are newer than the incoming event
        if(activeProcess != null && eventId < activeProcess.getEventId())
        	activeProcess = null;

        if(completedProcess != null && eventId < completedProcess.getEventId())
        	completedProcess = null;

        // For example, an event with eventId 5, an active process at 7 and a completed process at
        // 3 returns the completed one. If both qualify, the active one wins.
        return activeProcess != null ? activeProcess : completedProcess;
    }
    
    /**
     * Unlike getProcess, this ignores event ids and reports whether either list holds the key.
     */
    public boolean processExists(String processKey) {

        CCProcess activeProcess = getActiveProcess(processKey);
        CCProcess completedProcess = getCompletedProcess(processKey);

        return activeProcess != null || completedProcess != null;
    }

    public String toString() {
        return getId();
    }

    //
    // Server health related methods
    //

    public ServerLicense getLicense() {
        return license;
    }


    /**
     * The GIS license lists and the license match must be rebuilt after the field is set, because
     * both read this.license. The broadcast comes last so that listeners see the updated values.
     */
    public void setLicense(ServerLicense license, boolean doBroadcast) {
        this.license = license;

        updateGISLicenses();
        
        setupLicenseMatch();  // parse out license response values to create additional attr
        if (doBroadcast) {
            broadcast(new CCEvent(this,1));
        }
    }

    public void setLicense(ServerLicense licence) {
        this.setLicense(licence,true);
    }

    public HighWaterMark getWatermark() {
        return watermark;
    }


    /**
     * getMaxProcessValue reads this when a node's activity setting names the high-water mark.
     */
    public void setWatermark(HighWaterMark watermark, boolean doBroadcast) {
        this.watermark = watermark;
        if (doBroadcast) {
            broadcast(new CCEvent(this,1));
        }
    }


    public void setWatermark(HighWaterMark waterMark) {
        this.setWatermark(waterMark,true);
    }
    
    /**
     * Created on the first call. doBroadcast is only passed to that constructor, and later calls
     * ignore it.
     */
    public CCServerHealth getFileAgentServerHealth(boolean doBroadcast)
    {
		if(fileAgentServerHealth == null)
			fileAgentServerHealth = new CCFileAgentServerHealth(this, new HashMap(), doBroadcast);
    	return fileAgentServerHealth;
    }

    public CCServerHealth getServerHealth() {
    	return this.getServerHealth(false);
    }

    /**
     * The subclass is chosen by type on the first call only. MQMFT and SSP also start a status
     * thread at that point, and later calls do not start another.
     */
    public CCServerHealth getServerHealth(boolean setEnable) {
        if (serverHealth == null)
        {
        	if(this.getType().equals("GIS"))
        		serverHealth = new CCGISServerHealth(this, new HashMap());	
        	else if(this.getType().equals("CE"))
        		serverHealth = new CCCEServerHealth(this, new HashMap());
            else if(this.getType().equals("MQMFT"))
            {
                serverHealth = new CCMQMFTAgentServerHealth(this, new HashMap());
                ((CCMQMFTAgentServerHealth)serverHealth).launchStatusRetreivalThread(this);
            }
            else if(this.getType().equals("SSP"))
            {
                serverHealth = new CCSSPEngineServerHealth(this, new HashMap());
                ((CCSSPEngineServerHealth)serverHealth).launchStatusRetreivalThread(this);
            }
        	else
        		serverHealth = new CCServerHealth(this, new HashMap());
        }

        // Runs on every call, including the one in each constructor, with a null CCObject and the
        // setEnable flag.
        serverHealth.setStatus((CCObject)null,setEnable);
        return serverHealth;
    }

    /**
     * For example, hostName "srv" and apiPort "9000" give "srv_9000". A missing attribute is
     * concatenated as the text "null".
     */
    public String getApiKey(){
        return this.getAttribute("hostName")+"_"+this.getAttribute("apiPort");
    }

    //
    // End CCServerHealth stuff
    //

    /**
     * Check to see if this node is paused
     */
    public boolean isPaused() {
        return getStatus().equals(STATUS_PAUSED);

    }

    /**
     *  Check to see if this node has an SNMP listener port specified
     */
    public boolean isSNMPNode(){
        // Any non-empty listenerPort counts. createNode sets one for FTP nodes without a log file
        // and for nodes whose osType is not the UNIX label.
        String listner = (String)getAttribute("listenerPort");
        if(listner != null && !listner.equals("")){
            return true;
        }
        else
            return false;
    }

    /**
     *  Check to see if this node is an CD select node
     */
    public boolean isSelectNode(){
        // Compares osType with the literal "SELECT", case-sensitive.
        String osType = (String)getAttribute("osType");
        if(osType != null && osType.equals("SELECT")){
            return true;
        }
        else
            return false;
    }

    public boolean isOsaNode()
    {
    	String nodeType = this.getAttribute("_type");
    	return isOsaNode(nodeType);
    }
    
    /**
     * Anything not in LEGACY_NODE_TYPES counts as OSA, including a null type, since
     * HashSet.contains(null) is simply false here.
     */
    public static boolean isOsaNode(String nodeType)
    {
    	return (!LEGACY_NODE_TYPES.contains(nodeType));
    }
    
    
    /**
     * Only the exact lower-case "true" enables this, unlike isSecurePlusEnabled, which ignores
     * case.
     */
    public boolean isLicenseManagementSupported(){
        String licenseSupport = (String)getAttribute("licenseMgmtSupported");
        if(licenseSupport !=null && licenseSupport.equals("true")){
            return true;
        }
        else{
            return false;
        }
    }
    
    public boolean isLicenseEnabled()
    {
		String licenseEnabled = (String)getAttribute("licenseEnabled");
        if(licenseEnabled !=null && licenseEnabled.equals("true")){
            return true;
        }
        else{
            return false;
        }
    }
    
    /**
     * Trims before checking, so whitespace-only parts give null. For example, "L1" and "3" give
     * "L1-3".
     */
    public String getLicenseId() {
        String retVal = null;
        String licenseId  = (String)getAttribute("licenseId");
        String licenseVersion   = (String)getAttribute("licenseVersion");
        
        if(licenseId != null && licenseVersion != null && licenseId.trim().length()>0 && licenseVersion.trim().length() > 0)
        {
            retVal = licenseId + "-" + licenseVersion;
        }
        
        return retVal;
    }
    
    public String getOnlyLicenseId()
    {
    	return (String)getAttribute("licenseId");
    }
    
    public String getLicenseVersion()
    {
    	return (String)getAttribute("licenseVersion");
    }
    
    /**
     * Same join as getLicenseId, but without trimming, and it stores "" rather than null when a
     * part is missing.
     */
    public void setupLicenseId()
    {
		String licenseId  = (String)getAttribute("licenseId");
        String licenseVersion   = (String)getAttribute("licenseVersion");
         
        String _licenseId = "";
        if(licenseId != null && licenseVersion != null && licenseId.length()>0 && licenseVersion.length() > 0)
        {
        	_licenseId =  licenseId + "-" + licenseVersion;
        }
        
        setAttribute("_licenseId", _licenseId);
    }
    
    // Compare server response to current node license for match
    public void setupLicenseMatch()
    {
    	// Starts from "No" so that any early exit leaves a mismatch recorded. "Yes" needs both a
    	// server copy of the license and a license set on this node, with matching text.
    	this.setAttribute("_licenseServerMatch", "No"); // assume mismatch of the key
    	
		String licenseId  = (String)getAttribute("licenseId");
        String licenseVersion   = (String)getAttribute("licenseVersion");
        
        if(licenseId != null && licenseVersion != null)
        {
        	try {
        		ControlCenterProxy cc = ControlCenterProxy.getInstance();
        		CCServerLicense license = cc.getLicense(licenseId, licenseVersion);
        		if((license != null) && (this.getLicense() != null)){
        			// Trailing whitespace is cut, then the ends are trimmed and all CR and LF
        			// characters removed. For example, "AB\r\nCD  " and "ABCD" compare equal.
        			String licenseText = license.getText().replaceAll("\\s+$", "");
        			String rawKey = this.getLicense().getRawKey().replaceAll("\\s+$", "");
        			if(licenseText != null && rawKey != null){
        				String l = licenseText.trim().replaceAll("\\r", "");
        				l = l.replaceAll("\\n", "");
        				String r = rawKey.trim().replaceAll("\\r", "");
        				r = r.replaceAll("\\n", "");
        				if(l.equals(r)) {
        					this.setAttribute("_licenseServerMatch", "Yes"); // key is matched
        				}
        			}
        		}

	        	// Also find out the last license that was pushed - successfully
				String successLicenseId  = (String)getAttribute("lastLicenseIdSuccessfullyPushed");
		        String successVersion   = (String)getAttribute("lastLicenseVersionSuccessfullyPushed");
		         
		        String successLicenseVersion = "";
		        // For example, "L1" and "2" give "L1-2"; otherwise the value is "". This runs only
		        // inside the try block, so a CCException from the license lookup leaves the old
		        // value in place.
		        if(successLicenseId != null && successVersion != null && successLicenseId.length()>0 && successVersion.length() > 0)
		        {
		        	successLicenseVersion =  successLicenseId + "-" + successVersion;
		        }
		        
		        setAttribute("_successLicenseVersion", successLicenseVersion);
       
			} catch (CCException e) {
				// ignore
			}

        }
    }

    /**
     * Passes on only type-1 events that come from a process, as a type-1 event from this node.
     * Other event types are dropped.
     */
    public void eventNotify(CCEvent event) {
        if (event != null && event.getType() == 1 && event.getSource() instanceof CCProcess) {
            broadcast(new CCEvent(this,1));
            
        }
    }

	/**
	 * Replaces the attributes with new values and recomputes the derived keys. The whole update is
	 * synchronized on this node, the same monitor that setStatus and removeChild use.
	 */
	public void setAttributes(Map attribs) {
		synchronized(this)
		{
		if (attribs != null) {
			// These optional keys are removed first, so a key missing from attribs is cleared
			// rather than left at its old value. Other keys absent from attribs keep their
			// previous values.
			attributes.remove("protocolList");
			attributes.remove("contactName");
			attributes.remove("contactPhone");
			attributes.remove("contactEMail");
			attributes.remove("contact");
			attributes.remove("desc");
			for (int i=1; i<=10; i++)
				attributes.remove("serverMetaData"+i);
			attributes.putAll(attribs);

			this.getType();

			this.setNodeName(getNodeName());
			this.setupLicenseId(); // display friendly version
			this.setupLicenseMatch(); // setup match/mismatch for server response processed/parsed value
			this.setSecurePlusStatus();
			
	        // Convert notMonitored and notManaged boolean - attribute to custom tag attribute
	        String notManaged = (String)this.getAttribute("notManaged");
	        
	        // _monitored follows isMonitored, so SELECT and OSA nodes always get "true".
	        if(isMonitored() == true)
	        {
	        	this.setAttribute("_monitored", "true");
	        }
	        else
	        {
	        	this.setAttribute("_monitored", "false");
	        }
	        
	        // _managed is "true" only when notManaged is present and is not "true" (any case). A
	        // missing notManaged gives "false" here, even though isConfigManaged returns true in
	        // that case.
	        if(notManaged != null && Boolean.parseBoolean(notManaged) == false)
	        {
	        	this.setAttribute("_managed", "true");
	        }
	        else
	        {
	        	this.setAttribute("_managed", "false");
	        }
		}
		}
	}
	public int getExecProcesses() {
		return execProcesses;
	}

	public void setExecProcesses(int execProcesses) {
		// Reduce extra event noise
		if(this.execProcesses != execProcesses)
		{
			// Broadcasts only on a real change, so repeated counts do not send events.
			this.execProcesses = execProcesses;
			broadcast(new CCEvent(this,1));
		}
	}

	public Collection getListeners() {
		return listeners;
	}



	public CCAlert[] getHandledAlerts() {
	    CCAlert [] alertArray = CCAlert.EMPTY_ALERT_ARRAY;
	    try {
		alertArray = (CCAlert[])handledAlerts.toArray(CCAlert.EMPTY_ALERT_ARRAY);
	    } catch (Exception ex) {
		alertArray = CCAlert.EMPTY_ALERT_ARRAY;
	    }

	    return alertArray;
	}
	// SCI licenses
	private CCOrderedList gisLicenseExtensions = new CCOrderedList("licenseExtensions");
	/**
	 * Both lists are rebuilt from the license by updateGISLicenses and are only filled when the
	 * license is a GISServerLicense.
	 */
	private CCOrderedList gisLicenses = new CCOrderedList("gisLicenses");

	/**
	 * The extensions come from the raw license XML and the licenses from the license's components.
	 * setLicense and both constructors call this.
	 */
	public void updateGISLicenses() {
		createGISLicenseExtensions();
		createGISLicenses();
	}
	
	static private String GIS_EXT_STRING = "/licenseInfo/IntegratorLicenseSet/SCILExtension";
	/**
	 * Read once when the class loads, so a later locale change does not change it.
	 */
	static private final String UNLIMITED_STRING = rf.getString("unlimited");
	
	/**
	 * Only for a GISServerLicense, and only when the SI_SERVER_LICENSE system property is "true"
	 * (the default, any case). The list is emptied, the raw key is parsed as XML, and one object
	 * is added per extension element, holding its name attribute and its text value.
	 */
	private void createGISLicenseExtensions() {
        if((this.license instanceof GISServerLicense) == true)
        {
        	String licenseEnabled = System.getProperty("SI_SERVER_LICENSE", "true");
            if (licenseEnabled.equalsIgnoreCase("true")) 
            {
            	gisLicenseExtensions.removeAllItems();
            	
	        	String rawKey = license.getRawKey();
	        	Document configuration = null;
				try
				{
					configuration = XMLUtil.getDocument(rawKey);
				}
				catch (ComponentException ex1)
				{
					logger.error(ex1);
				}
	        	CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
	        	// Returns two parallel lists: element texts at index 0 and name attributes at
	        	// index 1, matched by position.
	        	List list = xpathHelper.getStringArrayAndAttributes(GIS_EXT_STRING, "name");
		        
	        	List values      = (List)list.get(0);
	        	List attributes  = (List)list.get(1);
	        	
		        for (int i = 0; i < values.size(); i++) {
		            Map map = new HashMap();
		            String value = (String)values.get(i);
		            map.put("name", attributes.get(i));
		            // A value of "-1" is shown as the translated "unlimited" label; any other
		            // value, including null, is stored as it is.
		            map.put("value", value != null && value.equals("-1") ? UNLIMITED_STRING : value);
		            
		            CCObject obj = new CCObject(null, map);
		            
		            gisLicenseExtensions.add(obj);
		        }	        
            }
        }
    }

	/**
	 * Empties the list, then adds one object per license component. Its attributes come from
	 * objectToMap, with "ver" added as a copy of "version".
	 */
	private void createGISLicenses() {
        if((this.license instanceof GISServerLicense) == true)
        {
        	gisLicenses.removeAllItems();
        	
            IntegratorLicenseComponent[] licenses = ((GISServerLicense)this.license).licenseComponent;

            for(int i = 0; i < licenses.length; i++) {
                Map map = objectToMap((IntegratorLicenseComponent)licenses[i]);
                
                map.put("ver", map.get("version"));
                
                CCObject obj = new CCObject(null, map);
                if (obj != null) {
                    gisLicenses.add(obj);
                }
            }
        }
    }

    /**
     * Reads every bean property of the component into a map. For each property it searches the
     * method list for a name equal, ignoring case, to "get" or "is" plus the property name. Since
     * getClass is a bean getter, the map also holds a "class" entry. A failure reading one
     * property is logged and the rest go on.
     */
    protected Map objectToMap(IntegratorLicenseComponent license) {
        Map map = new HashMap();
        if (license != null) {
            try {
                BeanInfo bean = Introspector.getBeanInfo(license.getClass());
                PropertyDescriptor[] properties = bean.getPropertyDescriptors();
                MethodDescriptor[] methods = bean.getMethodDescriptors();
                Method method = null;
                for (int i = 0; i < properties.length; i++) {
                    // search for get or is method
                    for (int j = 0; j < methods.length; j++) {
                        if (methods[j].getName().equalsIgnoreCase("get" + properties[i].getName())) {
                            method = methods[j].getMethod();
                            break;
                        }
                        else if (methods[j].getName().equalsIgnoreCase("is" + properties[i].getName())) {
                            method = methods[j].getMethod();
                            break;
                        }
                    }
                    try {
                        if (method != null) {
                            // An endDate of Long.MAX_VALUE is shown as the translated "never"
                            // label. An endDate that is not a Long is left out of the map.
                            if (properties[i].getName().equals("endDate")) {
                                Object o1 = method.invoke(license, (Object[])null);
                                if (o1 instanceof Long) {
                                    long l = ((Long)o1).longValue();
                                    if (l == Long.MAX_VALUE) {
                                        map.put(properties[i].getName(), rf.getString("never")); 
                                    } else {
                                        map.put(properties[i].getName(), method.invoke(license, (Object[])null));  
                                    }
                                }
                            } else
                            	map.put(properties[i].getName(), method.invoke(license, (Object[])null));	
                        }
                    }
                    catch (Exception ex1) {
                    	logger.error(ex1);
                    }
                    // Reset so that a property with no matching method does not reuse the previous
                    // property's getter.
                    method = null;
                }
            }
            catch (SecurityException ex) {
                ex.printStackTrace();
            }
            catch (IntrospectionException ex1) {
                ex1.printStackTrace();
            }
        }
        return map;
    }

    
    
    
    public CCOrderedList getGisLicenseExtensions() {
        return this.gisLicenseExtensions;
    }
    
    public void setGisLicenseExtensions(CCOrderedList gisLicenseExtensions) {
        this.gisLicenseExtensions = gisLicenseExtensions;
    }
    
    public CCOrderedList getGisLicenses() {
        return this.gisLicenses;
    }
    
    public void setGisLicenses(CCOrderedList gisLicenses) {
        this.gisLicenses = gisLicenses;
    }
    
    /**
     * Returns maxCompletedProcs when present, else 100. A non-numeric value makes Integer.parseInt
     * throw NumberFormatException to the caller, which includes delete().
     */
    public int getMaxFileAgentActivity()
    {
    	int val = DEFAULT_MAXIMUM_FILE_AGENT_ACTVITIES;
        String maxActivities = (String)this.getAttribute("maxCompletedProcs");
        if(maxActivities != null)
        {
        	val = Integer.parseInt(maxActivities);
        }
        
        return val;
    }
    //*****************************************************************************************
    //*                     Multiselecting utilities 
    //*****************************************************************************************
    //multi-select methods
    public static boolean allNodesAreOfType(CCObject[] objs, String type)
    {    
        boolean contains = true;
        for(int i = 0; i < objs.length && contains; i++)
        {
            if(!type.equals(objs[i].getType()))
            {
                contains = false;
            }
        }
        return contains;
    }
    
    /**
     * Both type and osType must match exactly. An object with no osType fails the check, because
     * os.equals(null) is false.
     */
    public static boolean allNodesAreOfTypeAndOs(CCObject[] objs, String type, String os)
    {    
        boolean contains = true;
        for(int i = 0; i < objs.length && contains; i++)
        {
            if(!type.equals(objs[i].getType()) || !os.equals(objs[i].getAttribute("osType")))
            {
                contains = false;
            }
        }
        return contains;
    }

    /**
     * False for types with no number, including legacy ones such as "ANY" or "SI" and all OSA
     * types.
     */
    public boolean knownNodeType() {
        return nodeTypeNumberLookup.get(this.getType()) != null;
    }

    public long getLastCompProcCacheUpdTime() {
        return lastCompProcCacheUpdTime;
    }

    public void setLastCompProcCacheUpdTime(long lastCompProcCacheUpdTime) {
        this.lastCompProcCacheUpdTime = lastCompProcCacheUpdTime;
    }

    public long getLastQueuedActivityUpdTime() {
        return lastQueuedActivityUpdTime;
    }

    public void setLastQueuedActivityUpdTime(long lastQueuedActivityUpdTime) {
        this.lastQueuedActivityUpdTime = lastQueuedActivityUpdTime;
    }

    // ********* objects related to Node Configuration **********
    
    CCNetmap netmap;
    /**
     * Created on first access; setNetmap(null) or a reset makes the next call create a fresh one.
     */
    public CCNetmap getNetmap()
    {
    	if(netmap == null)
    		netmap = new CCNetmap(this, null);
    	return netmap;
    }

    public void setNetmap(CCNetmap netmap)
    {
    	this.netmap = netmap;
    }
    
    CCSecurePlusCipherSuites cipherSuites;
    public CCSecurePlusCipherSuites getSecurePlusCipherSuites()
    {
    	if(cipherSuites == null)
    		cipherSuites = new CCSecurePlusCipherSuites(this, null);
    	return cipherSuites;
    }

    public void setSecurePlusCipherSuites(CCSecurePlusCipherSuites cipherSuites)
    {
    	this.cipherSuites = cipherSuites;
    }
    
    CCSecurePlusKeyCerts keyCerts;
    public CCSecurePlusKeyCerts getSecurePlusKeyCerts()
    {
    	if(keyCerts == null)
    		keyCerts = new CCSecurePlusKeyCerts(this, null);
    	return keyCerts;
    }

    public void setSecurePlusKeyCerts(CCSecurePlusKeyCerts keyCerts)
    {
    	this.keyCerts = keyCerts;
    }
    
    CCSecurePlusTrustedCerts trustedCerts;
    public CCSecurePlusTrustedCerts getSecurePlusTrustedCerts()
    {
    	if(trustedCerts == null)
    		trustedCerts = new CCSecurePlusTrustedCerts(this, null);
    	return trustedCerts;
    }

    /**
     * Despite its name, this overload sets trustedCerts. Callers pass a cast null,
     * (CCSecurePlusKeyCerts) or (CCSecurePlusTrustedCerts), to pick which field is cleared.
     */
    public void setSecurePlusKeyCerts(CCSecurePlusTrustedCerts trustedCerts)
    {
    	this.trustedCerts = trustedCerts;
    }
    
    CCUserProxy userProxy;
    public CCUserProxy getUserProxies()
    {
    	if(userProxy == null)
    		userProxy = new CCUserProxy(this, null);
    	return userProxy;
    }

    public void setUserProxies(CCUserProxy userProxy)
    {
    	this.userProxy = userProxy;
    }
    
    
    /**
     * First sets all eleven flags to "false", then sets "true" for each Integer code in the list.
     * Codes 0 to 6 are netmap, mode, commpath, init parms, user auth, user proxy and translate
     * table; 7 to 10 are key certs, trusted certs, cipher and SecurePlus node. Non-Integer entries
     * and unknown codes are ignored, and a null list leaves everything "false".
     */
    public void setManagementFunction(List <Integer> l)
    {
		setAttribute(NETMAP, "false");
		setAttribute(NETMAP_MODE, "false");
		setAttribute(NETMAP_COMMPATH, "false");
		setAttribute(INITPARM, "false");
		setAttribute(USERAUTH, "false");
		setAttribute(USER_PROXY, "false");
		setAttribute(TRANSLATE_TABLE, "false");
		setAttribute(SECURE_PLUS_NODE, "false");
		setAttribute(SECURE_PLUS_KEYCERT, "false");
		setAttribute(SECURE_PLUS_TRUSTEDCERT, "false");
		setAttribute(SECURE_PLUS_CIPHER, "false");
		
    	
    	if(l != null)
    	{
    		Iterator iter = l.iterator();
    		while(iter.hasNext())
    		{
    			Object o = iter.next();
    			if(o instanceof Integer )
    			{
    				Integer i = (Integer) o;
    				// Comparing with an int unboxes the Integer, so values compare by number, not
    				// identity. The if statements are independent, so each code sets only its own
    				// flag.
    				if(i == 0)
    		    		setAttribute(NETMAP, "true");
    				if(i == 1)
    					setAttribute(NETMAP_MODE, "true");
    				if(i == 2)
    					setAttribute(NETMAP_COMMPATH, "true");
    				if(i == 3)
    					setAttribute(INITPARM, "true");
    				if(i == 4)
    					setAttribute(USERAUTH, "true");
    				if(i == 5)
    					setAttribute(USER_PROXY, "true");
    				if(i == 6)
    					setAttribute(TRANSLATE_TABLE, "true");
    				if(i == 10)
    					setAttribute(SECURE_PLUS_NODE, "true");
    				if(i == 7)
    					setAttribute(SECURE_PLUS_KEYCERT, "true");
    				if(i == 8)
    					setAttribute(SECURE_PLUS_TRUSTEDCERT, "true");
    				if(i == 9)
    					setAttribute(SECURE_PLUS_CIPHER, "true");
    			}
    		}
    	}
    	
    }

    /**
     * Uses the same codes as setManagementFunction. Code 6 has no case, so it falls to default and
     * returns false, as do codes outside 0 to 10.
     */
    public boolean hasNodeConfigFunction(int function)
    {
    	boolean hasFunction = false;
    	switch(function)
    	{
    		case 0:
    			hasFunction = getBooleanAttribute(NETMAP);
    			break;
    		case 1:
    			hasFunction = getBooleanAttribute(NETMAP_MODE);
    			break;
    		case 2:
    			hasFunction = getBooleanAttribute(NETMAP_COMMPATH);
    			break;
    		case 3:
    			hasFunction = getBooleanAttribute(INITPARM);
    			break;
    		case 4:
    			hasFunction = getBooleanAttribute(USERAUTH);
    			break;
    		case 5:
    			hasFunction = getBooleanAttribute(USER_PROXY);
    			break;
    		case 7:
    			hasFunction = getBooleanAttribute(SECURE_PLUS_KEYCERT);
    			break;
    		case 8:
    			hasFunction = getBooleanAttribute(SECURE_PLUS_TRUSTEDCERT);
    			break;
    		case 9:
    			hasFunction = getBooleanAttribute(SECURE_PLUS_CIPHER);
    			break;
    		case 10:
    			hasFunction = getBooleanAttribute(SECURE_PLUS_NODE);
    			break;
    		default:
    			break;
    	}
    	return hasFunction;
    }

    /**
     * Wraps another CCObject together with its group path, so that one node can appear under
     * several groups with different keys.
     */
    static public class CCNodeWithGroupInfo extends CCObject
    {
        String pathid = "";

        public String getPathid() {
            return pathid;
        }

        public void setPathid(String pathid) {
            this.pathid = pathid;
        }

        CCObject object;

        public CCObject getObject() {
            return object;
        }

        /**
         * The parameter hides the inherited attributes field, so _typeName is put into the
         * caller's map, and only for non-legacy types.
         */
        protected CCNodeWithGroupInfo(CCObject object, CCObject parent, Map attributes, String groupPathInfo) {
            super(parent, attributes);
            this.object = object;
            String nodeId = (String) attributes.get("serviceId");
            // For example, serviceId "N1" under group path "Root/East" gives "N1 (Root/East)".
            setPathid(nodeId + " (" + groupPathInfo + ")");
            
            String nodeType = this.getAttribute("_type");
            if(!LEGACY_NODE_TYPES.contains(nodeType))
            {
            	attributes.put("_typeName", nodeType);
            }
        }

        /**
         * The key includes the group path, so the same node under two groups has two distinct
         * keys.
         */
        public String getKey()
        {
            return getPathid();
        }
    }
    
    public static CCNodeWithGroupInfo createCCNodeWithGroupInfo(CCObject object, CCObject parent, Map attributes, String groupPathInfo)
    {
        return new CCNodeWithGroupInfo(object, parent, attributes, groupPathInfo);
    }
    
    
    
    

        /**
         * Reads the flags written by setManagementFunction; a flag that was never set reads as
         * getBooleanAttribute's result for a missing key.
         */
        public boolean hasNetmapFunction()
      {
			return getBooleanAttribute(NETMAP);
      }
        
        public boolean hasNetmapModeFunction()
        {
  			return getBooleanAttribute(NETMAP_MODE);
        }
        
        public boolean hasNetmapCommpathFunction()
        {
  			return getBooleanAttribute(NETMAP_COMMPATH);
        }
        
        public boolean hasInitparmsFunction()
        {
  			return getBooleanAttribute(INITPARM);
        }
        public boolean hasUserAuthFunction()
        {
  			return getBooleanAttribute(USERAUTH);
        }
        public boolean hasUserProxyFunction()
        {
  			return getBooleanAttribute(USER_PROXY);
        }
        public boolean hasTranslateTableFunction()
        {
  			return getBooleanAttribute(TRANSLATE_TABLE);
        }
        public boolean hasSecurePlusCipherFunction()
        {
  			return getBooleanAttribute(SECURE_PLUS_CIPHER);
        }
        public boolean hasSecurePlusKeyCertFunction()
        {
  			return getBooleanAttribute(SECURE_PLUS_KEYCERT);
        }
        public boolean hasSecurePlusTrustedCertFunction()
        {
  			return getBooleanAttribute(SECURE_PLUS_TRUSTEDCERT);
        }

        
        /**
         * Created on first access with a null second argument; resetCurrentConfigObjects(1) or
         * setConfigVersionsList(-1) drops it.
         */
        public CCMode getNetmap_mode()
        {
        	if(this.netmap_mode == null)
        		netmap_mode = new CCMode(this, null);
        	return netmap_mode;
        }
        
        public void setNetmap_mode(CCMode netmap_mode)
        {
            this.netmap_mode = netmap_mode;
        }
        
        CCMode netmap_mode;

    	CCCommPath netmap_commpath;
        
        public CCCommPath getNetmap_commpath()
        {
        	if(this.netmap_commpath == null)
        		netmap_commpath = new CCCommPath(this, null);
        	return netmap_commpath;
        }
        
        public void setNetmap_commpath(CCCommPath netmap_commpath)
        {
            this.netmap_commpath = netmap_commpath;
        }
        
        CCInitParms initparm;
        public CCInitParms getInitparm()
        {
        	if(this.initparm == null)
        		initparm = new CCInitParms(this,(Version)null);
        	return initparm;
        }
        public void setInitparm(CCInitParms initparm)
        {
            this.initparm = initparm;
        }
        

        
        /**
         * Finds the version list for the type, picks the version with the given id, asks
         * NodeConfigUtils for that version's object list, and looks up the object by id there.
         * Returns null when that list is null or the id is missing.
         */
        public CCObject getObject(int objType, String versionId, String objectId)
        {
            CCObject obj = null;
           
            CCOrderedList orderedList = this.getConfigVersionsList(objType);
            
            CCObject selObj = (CCObject)orderedList.get(versionId);
            
            CCOrderedList list = NodeConfigUtils.getCCConfigList(objType, selObj);
            if(list != null)
            {
            	obj = (CCObject)list.get(objectId);
            }
            return obj;
        }
        
        /**
         * The current version is the last entry of the type's list, which is sorted by
         * compareByVersionId. A null id always gives false.
         */
        public boolean isThisCurrentVersion(int objType, String versiondId)
        {
        	boolean currentVersion = false;
        	if(versiondId == null)
        		return false;
        	CCOrderedList list = getConfigVersionsList(objType);
        	if(list != null)
        	{
        		CCObject o = (CCObject)list.get(list.getList().size() -1);
        		if(o != null)
        		{
        			if(o.getId().equals(versiondId))
        				return true;
        		}
        	}
        	return currentVersion;
        }
        
        
        
        
        /**
         * One version list per function code, created on demand by getConfigVersionsList.
         */
        private Map<Integer,CCOrderedList> configObjectVersionLists =  new HashMap<Integer,CCOrderedList>();
        /**
         * Creates and stores a list named after the code when none exists, sorted by version id,
         * so callers never get null.
         */
        public CCOrderedList getConfigVersionsList(Integer versionType)
        {
        	CCOrderedList orderedList = configObjectVersionLists.get(versionType);
        	if(orderedList == null)
        	{
        		orderedList = new CCOrderedList(String.valueOf(versionType));
                orderedList.setComparator(CCObject.compareByVersionId);
                configObjectVersionLists.put(versionType, orderedList);
        	}
        	
        	return orderedList;
        }
        
        
        /**
         * Only -1 does anything: it drops every version list and every cached configuration
         * object, so the getters rebuild them. Any other value leaves everything as it is.
         */
        public void setConfigVersionsList(Integer versionType)
        {
        	if(versionType == -1)
            {
        		// -1 clears all cached configuration objects
            	configObjectVersionLists = new HashMap();
            	setAuth(null);
            	setInitparm(null);
            	setNetmap(null);
            	setNetmap_commpath(null);
            	setNetmap_mode(null);
            	setUserProxies(null);
            	setSecurePlus(null);
            	setSecurePlusCipherSuites(null);
            	setSecurePlusKeyCerts((CCSecurePlusKeyCerts)null);
            	setSecurePlusKeyCerts((CCSecurePlusTrustedCerts)null);
            	
            	return;
            }
        	
        }
        
        /**
         * Uses the same function codes as setManagementFunction. The getters create a missing
         * object, so asking for a time can build one. Code 6 and unknown codes give null, as does
         * an object with no time yet; otherwise the result is Date.toString().
         */
        public String getLastSynchTime(int type)
        {
        	String lastSynchTime = null;
        	Date lastSynchTimeDate = null;
        	if(type == 0)
        		lastSynchTimeDate = this.getNetmap().getLastSynchTime();
        	else if (type == 1)
        		lastSynchTimeDate = this.getNetmap_mode().getLastSynchTime();
        	else if (type == 2)
        		lastSynchTimeDate = this.getNetmap_commpath().getLastSynchTime();	
        	else if (type == 3)
        		lastSynchTimeDate = this.getInitparm().getLastSynchTime();
        	else if (type == 10)
        		lastSynchTimeDate = this.getSecurePlus().getLastSynchTime();
        	else if (type == 7)
        		lastSynchTimeDate = this.getSecurePlusKeyCerts().getLastSynchTime();
        	else if (type == 8)
        		lastSynchTimeDate = this.getSecurePlusTrustedCerts().getLastSynchTime();
        	else if (type == 9)
        		lastSynchTimeDate = this.getSecurePlusCipherSuites().getLastSynchTime();
        	else if (type == 5)
        		lastSynchTimeDate = this.getUserProxies().getLastSynchTime();
        	else if (type == 4)
        		lastSynchTimeDate = this.getAuth().getLastSynchTime();
        	
        	if(lastSynchTimeDate != null)
        		lastSynchTime = lastSynchTimeDate.toString();
        	return lastSynchTime;
        }

        /**
         * Drops the cached object for one function code so the next getter builds a fresh one;
         * unknown codes do nothing.
         */
        public void resetCurrentConfigObjects(int type)
        {
        	String lastSynchTime = null;
        	Date lastSynchTimeDate = null;
        	if(type == 0)
        		this.setNetmap(null);
        	else if (type == 1)
        		this.setNetmap_mode(null);
        	else if (type == 2)
        		this.setNetmap_commpath(null);
        	else if (type == 3)
        		this.setInitparm(null);
        	else if (type == 10)
        		this.setSecurePlus(null);
        	else if (type == 7)
        		this.setSecurePlusKeyCerts((CCSecurePlusKeyCerts)null);
        	else if (type == 8)
        		this.setSecurePlusKeyCerts((CCSecurePlusTrustedCerts)null);
        	else if (type == 9)
        		this.setSecurePlusCipherSuites(null);
        	else if (type == 5)
        		this.setUserProxies(null);
        	else if (type == 4)
        		this.setAuth(null);
        }
        
        CCSecurePlus securePlus;
        /**
         * Created on first access, like the other configuration objects; code 10 in
         * resetCurrentConfigObjects drops it.
         */
        public CCSecurePlus getSecurePlus()
       
        {
        	if(this.securePlus == null)
        		securePlus = new CCSecurePlus(this, null);
        	return this.securePlus;
        }
        
        public void setSecurePlus(CCSecurePlus securePlus)
        {
            this.securePlus = securePlus;
        }
        
        CCAuth functionalAuth;
        public CCAuth getAuth()
        {
        	if(this.functionalAuth == null)
        		functionalAuth = new CCAuth(this, null);
        	return functionalAuth;
        }
        
        public void setAuth(CCAuth functionalAuth)
        {
            this.functionalAuth = functionalAuth;
        }
        
        boolean init = false;

		/**
		 * A missing or empty value reads as "SYSTEM", and the setter stores "SYSTEM" for those
		 * too, so the attribute is never empty after a set.
		 */
		public String getSynchObjectTime()
		{
			String sot = (String)getAttribute("synchObjectTime");
			if(sot == null || sot.equals(""))
				sot = "SYSTEM";
			return sot;
		}

		public void setSynchObjectTime(String sot1)
		{
			String sot = sot1;
			if(sot == null || sot.equals(""))
				sot = "SYSTEM";
			setAttribute("synchObjectTime", sot);
		}
		
		public String getVersionCount()
		{
			return (String)getAttribute("versionCount");
		}
		
		public void setVersionCount(String vc)
		{
			setAttribute("versionCount", vc);
		}

		public String getMinVersionAge()
		{
			return (String)getAttribute("minVersionAge");
		}
		
		public void setMinVersionAge(String mva)
		{
			setAttribute("minVersionAge", mva);
		}
		
		/**
		 * The list whose objects getIconKey marks; it is never replaced, so callers share it.
		 */
		public CCOrderedList getNodes()
		{
			return nodes;
		}

		public boolean isInit() {
			return init;
		}

		/**
		 * changed() is only called when invokeChanged is true; the one-argument form always calls
		 * it.
		 */
		public void setInit(boolean init, boolean invokeChanged) {
			this.init = init;
			if(invokeChanged)
			{
				this.changed();
			}
		}
		
		public void setInit(boolean init)
		{
			this.setInit(init, true);
		}

		
		public CCOrderedList getProcessDataInfo() {
			return processDataInfo;
		}

		/**
		 * A null list is replaced with a new empty one, and the attribute is put again so that
		 * _processDataInfo keeps pointing at the current list.
		 */
		public void setProcessDataInfo(CCOrderedList processDataInfo) {
			if(processDataInfo != null)
			{
				this.processDataInfo = processDataInfo;
			}
			else
			{
				this.processDataInfo = new CCOrderedList("processDataInfo");
			}
			this.attributes.put("_processDataInfo", this.processDataInfo);
		}
		
		/**
		 * Serializes this node's attributes with the "service" prefix that both constructors set.
		 */
		public String getXMLString(CCNode node) 
		{
			return XMLProcessor.buildNodeXML(prefix, this.attributes, node);
		}
		
		
		public CCOrderedList getProcessQueueLimits() {
			return processQueueLimits;
		}

		/**
		 * Same pattern as setProcessDataInfo: null gives an empty list, and the attribute is put
		 * again to follow the current list.
		 */
		public void setProcessQueueLimits(CCOrderedList processQueueLimits) {
			if(processQueueLimits != null)
			{
				this.processQueueLimits = processQueueLimits;
			}
			else
			{
				this.processQueueLimits = new CCOrderedList("_processQueueLimits");
			}
			this.attributes.put("_processQueueLimits", this.processQueueLimits);
		}

		// True when no configuration version list holds a version with a non-zero counter
		public boolean isVersionListEmpty() {
			
			// Checks function codes 0 to 11; codes outside that range are not looked at.
			for (int i=0; i<12; i++)
			{
				CCOrderedList ccol = this.configObjectVersionLists.get(i);
				if (ccol == null) continue;
				if (ccol.getChildren().size() == 0) continue;
				List<CCConfig> ccol1 = ccol.getChildren();
				for (int k=0; k < ccol1.size(); k++)
				{
					if (ccol1 == null) continue;
					// A version whose counter is 0 is skipped. The first one with a non-zero
					// counter returns false; for example, counters 0, 0, 2 in one list give false.
					if (ccol1.get(k).getCounter() == 0) continue;
					
					return false;
				}
			}
			return true;
		}

		/**
		 * The JMS-style accessors below map onto the attribute keys provider, topic, client,
		 * channel, queueManager, bus and durableMessageEngine. createNode fills them for CX,
		 * MQMFT, ADHOC and SSP nodes.
		 */
		public String getJmsProvider() {
			return getAttribute("provider");
		}

		public void setJmsProvider(String value) {
			setAttribute("provider", value);
		}

		public String getTopicName() {
			return getAttribute("topic");
		}

		public void setTopicName(String value) {
			setAttribute("topic", value);
		}

		public String getSubscriberName() {
			return getAttribute("client");
		}

		public void setSubscriberName(String value) {
			setAttribute("client", value);
		}
		
		public String getChannelName() {
			return getAttribute("channel");
		}

		public void setChannelName(String value) {
			setAttribute("channel", value);
		}
		
		public String getQueueMgrName() {
			return getAttribute("queueManager");
		}

		public void setQueueMgrName(String value) {
			setAttribute("queueManager", value);
		}
		
		public String getBusName() {
			return getAttribute("bus");
		}

		public void setBusName(String value) {
			setAttribute("bus", value);
		}
		
		public String getDurableMsgEngineName() {
			return getAttribute("durableMessageEngine");
		}

		public void setDurableMsgEngineName(String value) {
			setAttribute("durableMessageEngine", value);
		}
}
