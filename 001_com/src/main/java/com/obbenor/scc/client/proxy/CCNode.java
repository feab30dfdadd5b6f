/*
 * Keeps one server node as a string-keyed attribute map and derives display state from it: the
 * type number and class name, license identifiers and the license match flag, the Secure+ status
 * text, monitored and managed flags, and icon keys built from status, contact state, alerts and
 * cluster children. createNode and the two constructors are the entry points. Both constructors
 * first set the type attributes, then run the license, server-health, GIS-license and Secure+
 * setup that reads them, and setAttributes repeats that derivation whenever a new attribute set
 * arrives. Active processes are held as children; delete moves each one into a completed list
 * capped by maxCompletedProcs, and eventNotify relays changes from child processes to this node's
 * listeners. The static type and class lookups are shared by every node, and configuration objects
 * and their version lists are built lazily and dropped by resetCurrentConfigObjects or
 * setConfigVersionsList(-1).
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * This class represents a Control Center node object.
 * 
 */
public class CCNode extends CCObject implements CCListener {

	/**
	 * These keys name the node-configuration function flags. setManagementFunction writes them as
	 * "true" or "false" and hasNodeConfigFunction reads them back through integer codes 0 to 10.
	 */
	public static final String NETMAP 			= "netmap";
	public static final String NETMAP_MODE		= "netmap_mode";
	public static final String NETMAP_COMMPATH	= "netmap_commpath";
	public static final String INITPARM			= "initparm";
	public static final String SECURE_PLUS_NODE			= "secure_node";
	public static final String SECURE_PLUS_CIPHER		= "secure_cipher";
	public static final String SECURE_PLUS_KEYCERT		= "secure_keycert";
	public static final String SECURE_PLUS_TRUSTEDCERT	= "secure_trustedcert";
	public static final String USERAUTH			= "user_auth";
	public static final String TRANSLATE_TABLE	= "translate_table";
	public static final String USER_PROXY		= "user_proxy";	
	/**
	 * For FTP nodes these two values are passed to getNodeClassName as the osType. Because the FTP
	 * rule upper-cases the osType and uses it alone, the class lookup key is "FTPXFERLOG" or
	 * "FTPSNMP".
	 */
	public static final String FTPXFERLOG		= "FTPXFERLOG";
	public static final String FTPSNMP			= "FTPSNMP";	
	/**
	 * FILE_AGENT is added to LEGACY_NODE_TYPES below, so a node of this type is not treated as an
	 * OSA node.
	 */
	public static final String FILE_AGENT		= "fileagent";
	public static final String FILE_AGENTP		= "fileagentP";
	public static final String MQMFT_AGENT		= "mqmftagent";
	public static final String SSP_ENGINE		= "sspengine";
	
	protected static final Logger logger = Logger.Factory.getLogger(CCNode.class);
	/**
	 * setStatus asserts that any new status is one of these four strings, and getIconKey compares
	 * the stored status against them without regard to case.
	 */
	public static final String STATUS_RUNNING = "Running";
	public static final String STATUS_STOPPED = "Stopped";
	public static final String STATUS_SHUNNED = "Shunned";
	public static final String STATUS_PAUSED = "Paused";
	
	/**
	 * Shared resource lookup for localized labels. createNode accepts either a type number or its
	 * localized label as serviceType, and compares osType against the localized select labels.
	 */
	public static ResourcesFactory	rf = ResourcesFactory.getInstance();	
	
	public static final CCNode[] EMPTY_NODE_ARRAY = new CCNode[0]; 

	/**
	 * getMaxFileAgentActivity uses this value when the maxCompletedProcs attribute is absent. The
	 * same value limits how many completed processes delete keeps.
	 */
	public static final int DEFAULT_MAXIMUM_FILE_AGENT_ACTVITIES = 100;
	public static final int MAXIMUM_EVENT_QUEUE_SIZE = 40000;
	/**
	 * Only the constructor that takes type and id assigns this list to requiredTags. The
	 * constructor that takes an attribute map leaves requiredTags as the base class set it.
	 */
	public static final String [] REQUIRED_TAGS	= { "serviceId", "serviceType", "hostName",	"userId", "password", "serverTimeZoneId" }; 

	/**
	 * Maps a type name to its service-type number string, for example "GIS" to "3".
	 * getNodeTypeNumber reads it forwards, getNodeTypeName scans it in reverse, and knownNodeType
	 * tests whether a name is present.
	 */
	protected static HashMap	nodeTypeNumberLookup = new HashMap();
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
	 * isOsaNode treats any _type missing from this set as an OSA node. The set also holds "ANY",
	 * "SI" and FILE_AGENT, which have no entry in the number lookup.
	 */
	public static final Set<String>		LEGACY_NODE_TYPES = new HashSet<String>();
	static {
		LEGACY_NODE_TYPES.add("CC");
		LEGACY_NODE_TYPES.add("CD");
		LEGACY_NODE_TYPES.add("CE");
		LEGACY_NODE_TYPES.add("CX");
		LEGACY_NODE_TYPES.add("GIS");
		LEGACY_NODE_TYPES.add("FTP");
		LEGACY_NODE_TYPES.add("ANY");
		LEGACY_NODE_TYPES.add("SI");
		LEGACY_NODE_TYPES.add(FILE_AGENT);
		LEGACY_NODE_TYPES.add("ADHOC");
		LEGACY_NODE_TYPES.add("MQMFT");
		LEGACY_NODE_TYPES.add("SSP");
	}
	/**
	 * Node types for system-only operational nodes
	 */
	public static final String	COGNOS			= "66";
	/**
	 * These system type numbers have no entry in nodeTypeNumberLookup, so getNodeTypeName returns
	 * them unchanged; for example, "99" stays "99".
	 */
	public static final String	UNKNOWN			= "97";
	public static final String	EVENT_REPOSITORY= "98";
	public static final String	WEB_CLIENT		= "99";
	public static final Set<String>		SYSTEM_TYPES	= new HashSet<String>();
	static {
		SYSTEM_TYPES.add(COGNOS);
		SYSTEM_TYPES.add(UNKNOWN);
		SYSTEM_TYPES.add(EVENT_REPOSITORY);
		SYSTEM_TYPES.add(WEB_CLIENT);
	}
	
	/**
	 * Starts empty and is replaced as a whole, not merged, by setNodeClassNames. Until then
	 * getNodeClassName returns "" for every key.
	 */
	private static Map	nodeClassNameLookup		= new HashMap();
	private static final String	EXEC = "EXEC";

	/**
	 * Maps alert key + "_" + dvg to the alert severity. addAlert and removeAlert maintain it, and
	 * reinitAlertsMap rebuilds it.
	 */
	HashMap	 alertMap = new HashMap();
	ArrayList handledAlerts = new ArrayList();
	/**
	 * Holds processes that delete has moved out of the active children. The oldest entry sits at
	 * index 0 and is evicted first once the list reaches getMaxFileAgentActivity.
	 */
	CCOrderedList	completedProcesses	= new CCOrderedList("completedProcesses");
	/**
	 * Cluster or agent child objects. getIconKey overwrites their "iconKey" attribute to match
	 * this node's state, and reads their status to detect a down cluster member.
	 */
	CCOrderedList	nodes = new CCOrderedList("nodes");
	long lastCompProcCacheUpdTime;
	long lastQueuedActivityUpdTime;
	static long lastDeleteTime 	= 0;
	
	private ServerLicense	license;
	private HighWaterMark	watermark;
	private CCServerHealth	serverHealth;
	private CCServerHealth	fileAgentServerHealth;
	// add CCActivitySetting object
	protected CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();
	
	/**
	 * Count of running processes. setStatus resets it to 0 when the node stops, and
	 * getActivityLoadIcon compares it with getMaxProcessValue.
	 */
	private int    			execProcesses = 0;
	/**
	 * Kept in step with the "serviceId" and "_type" attributes by the constructors, setId and
	 * setType.
	 */
	private String			id;
	private String			type;

	/**
	 * Both lists are rebuilt from the license only when it is a GISServerLicense. For any other
	 * license, or none, they keep their previous contents.
	 */
	private CCOrderedList	gisLicenseExtensions = new CCOrderedList("licenseExtensions");
	private CCOrderedList	gisLicenses = new CCOrderedList("gisLicenses");
	
	/**
	 * XPath applied to the GIS license raw key XML. Each matching element supplies a value, and
	 * its "name" attribute supplies the entry name.
	 */
	private static String	GIS_EXT_STRING = "/licenseInfo/IntegratorLicenseSet/SCILExtension";
	/**
	 * Shown in place of a GIS license extension value of "-1".
	 */
	private static final String	UNLIMITED_STRING	= rf.getString("unlimited");
	
	//CCONFIG
	CCNetmap				netmap;
	/**
	 * Each configuration object is created on first use by its getter. Setting it to null, as
	 * resetCurrentConfigObjects and setConfigVersionsList(-1) do, makes the next getter call build
	 * a fresh one.
	 */
	CCMode					netmap_mode;
	CCCommPath				netmap_commpath;
	CCInitParms				initparm;
	CCSecurePlusCipherSuites		cipherSuites;
	CCSecurePlus			securePlus;
	CCSecurePlusKeyCerts	keyCerts;
	CCSecurePlusTrustedCerts trustedCerts;
	CCUserProxy				userProxy;
	CCAuth					functionalAuth;
	/**
	 * One version list per configuration type code, using the same 0 to 10 codes as the function
	 * flags. getConfigVersionsList creates a list on demand with a version-id comparator.
	 */
	private Map<Integer, CCOrderedList> configObjectVersionLists = new HashMap<Integer, CCOrderedList>();
			
	boolean init = false;
	
	/**
	 * Both lists are also stored in the attribute map under "_processDataInfo" and
	 * "_processQueueLimits". For that reason their setters put the new list back into the map as
	 * well as into the field.
	 */
	CCOrderedList 	processDataInfo 	= new CCOrderedList("processDataInfo");	
	CCOrderedList 	processQueueLimits 	= new CCOrderedList("processQueueLimits");	
	
	/**
     * Creates a new CCNode with the specified initial parameters.
     */
	public CCNode(CCObject parent, String type, String id) {
		// The type and id attributes must be set before the license and health setup below,
		// because those steps read them from the attribute map.
		super(parent, type, id);
		
    	this.id = id;
		this.type = type;
		prefix = "service";
		requiredTags = REQUIRED_TAGS;
		
		setAttribute("_type", type);
		setAttribute("serviceId", id);
		// Unknown type names pass through unchanged, so a type with no number keeps its name as
		// serviceType; for example, "CD" becomes "1", while "XYZ" stays "XYZ".
		String serviceType = getNodeTypeNumber(type);
		
		setAttribute("serviceType", serviceType);
		// With a null osType, getNodeClassName uses the type number itself as the lookup key, for
		// example "1" for a CD node.
		setAttribute("serviceClass", getNodeClassName(serviceType, null));
		setAttribute("_status", "");
		// A new node has no licenseId or licenseVersion yet, so _licenseId becomes "".
		// setupLicenseMatch leaves _licenseServerMatch at "No" and skips the proxy lookup.
		setupLicenseId();
		setupLicenseMatch();
		// Called for its side effect. It creates the health object that matches the node type and,
		// for MQMFT and SSP nodes, starts that object's status retrieval thread.
		getServerHealth();
		// Does nothing here because no license is set yet; setLicense rebuilds the GIS lists
		// later.
		updateGISLicenses();
		attributes.put("_processDataInfo", processDataInfo);
		attributes.put("_processQueueLimits", processQueueLimits);
			
		setSecurePlusStatus();
	}
	
	/**
	 * Derives the Secure+ enabled status text from the securePlusVersion attribute.
	 */
	private void setSecurePlusStatus()
	{
		// Maps securePlusVersion to a yes, no or unknown label. For example, "0" gives no, "3"
		// gives yes, "abc" gives unknown through the parse exception, and a missing attribute
		// gives unknown.
		Object val = attributes.get("securePlusVersion");
		String yesNoUnknown = rf.getString("unknown");
		if (val != null)
		{					
			try {
				int secPlusVer = Integer.parseInt(val.toString());
				if (secPlusVer < 1){
					yesNoUnknown = rf.getString("no");
				}					
				else {
					yesNoUnknown = rf.getString("yes");
				}
			} catch (Exception e)
			{
				yesNoUnknown = rf.getString("unknown");
			}
		}
		attributes.put("securePlusEnabledStatus", yesNoUnknown);
	}
	
	
	/**
	 * Builds a node from an attribute map received for an existing server. The parameter named
	 * attributes shadows the inherited field in this body, so the puts on that name below go into
	 * the map passed in.
	 */
	public CCNode(CCObject parent, Map attributes) {
		super(parent, attributes);
		
		this.id = getAttribute("serviceId");
		prefix = "service";
		String serviceType = getAttribute("serviceType");
		assert serviceType != null;
		// Reverse lookup of the number, so "3" gives "GIS". A number missing from the table, such
		// as a system type, is used as the type name unchanged.
		this.type = getNodeTypeName(serviceType);
		setAttribute("_type", type);
		// A type and osType pair with no class of its own gets the class of the type number.
		String serviceClass = getNodeClassName(type, (String)attributes.get("osType"));
		// Example: a type of "CD" with osType "UNIX" looks up "CD_UNIX" first; if that key is
		// missing, the lookup falls back to the type-number key "1".
		setAttribute("serviceClass", serviceClass.length() > 0 ? serviceClass : getNodeClassName(serviceType, null));
		String status = (String)attributes.get("_status");
		// A missing status is stored as "" so that setStatus sees a blank old status. A later
		// change to Running then triggers the one-time loadNodeProperties call.
		if (status == null) {
			setAttribute("_status", "");
		}
		if (isOsaNode()) {
			attributes.put("_typeName", type);
		}
		setupLicenseId();
		setupLicenseMatch();
		getServerHealth();
		updateGISLicenses();		
		attributes.put("_processDataInfo", processDataInfo);
		attributes.put("_processQueueLimits", processQueueLimits);
		
		setSecurePlusStatus();
	}

     /**
     * Adds a listener for this CCNode.
     */
    public void addListener(CCListener listener) {
		// The list is created outside the lock and only the add runs under listenerLock.
		assert listener != null;
        if (listeners == null) {
            listeners = new ArrayList();
        }
        synchronized (listenerLock) {
            listeners.add(listener);
        }
    }
  
    /**
     * Returns the integer node type for the specified String-based node type.
     */
    public static String getNodeTypeNumber(String nodeType) {
		// Unknown names come back as given, for example getNodeTypeNumber("XYZ") returns "XYZ".
		assert nodeType != null;
		String returnValue = (String)nodeTypeNumberLookup.get(nodeType);
        if (returnValue == null) {
        	returnValue = nodeType;
        }
        return returnValue;
    }
    
    /**
     * Returns the node type value for the given number.
     */
    public static String getNodeTypeName(String nodeTypeNumber) {
		assert nodeTypeNumber != null;
		String nodeType = nodeTypeNumber;
		// Scans every entry without stopping early, so if two names shared a number the last one
		// visited would win. A number with no match is returned unchanged.
		for (Iterator it = nodeTypeNumberLookup.keySet().iterator(); it.hasNext(); ) {
			String type = (String) it.next();
			String number = (String) nodeTypeNumberLookup.get(type);
			if (nodeTypeNumber.equals(number)) {
				nodeType = type;
			}
		}
		return nodeType;
    }
   
    
	/**
	 * A null map is ignored. Otherwise the given map is installed by reference for all nodes and
	 * replaces the previous lookup as a whole.
	 */
	public static void setNodeClassNames(Map map) {
		if(map != null)
			nodeClassNameLookup = map;
	}
	
    /**
     * Builds the lookup key from serviceType and osType. CE, CD and CX append "_" + osType, FTP
     * uses the upper-cased osType alone, and every other type, or a null osType, uses serviceType
     * as is. A missing key yields "". serviceType must not be null.
     */
    public static String getNodeClassName(String serviceType, String osType) {
    	String key = serviceType;
    	if(serviceType.equals("CE") && osType != null)
    		key += "_" + osType;
    	if(serviceType.equals("CD") && osType != null)
    		key += "_" + osType;
    	if(serviceType.equals("FTP") && osType != null)
    		key = osType.toUpperCase();
    	if(serviceType.equals("CX") && osType != null)
    		key += "_" + osType;
    	
    	String className = (String) nodeClassNameLookup.get(key);
    	return className != null ? className : "";
    }
    
	/**
	 * Builds a new node from form-style values. It resolves the node type and id, constructs the
	 * node, and then copies a type-specific set of fields. Each branch either recomputes
	 * _licenseId itself or leaves the value the constructor computed from empty license fields.
	 */
	public static CCNode createNode(Map values) {		
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        
        // An explicit nodeType in the map is used unless serviceType names one of the numbers 1 to
        // 8 or their localized labels; for example, "4" or the FTP label gives "FTP". A
        // serviceType of "0" is not mapped here.
        String nodeType = (String)values.get("nodeType");
        String serviceType = (String)values.get("serviceType");
        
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
        	if (serviceType.equals("4")|| serviceType.equals(rf.getString("label.ftp"))) {
        		nodeType = "FTP";
        	}  
        	if (serviceType.equals("5") || serviceType.equals(rf.getString("label.cx"))) {
        		nodeType = "CX";
        	}  
        	if (serviceType.equals("6") || serviceType.equals(rf.getString("label.adhoc"))) {
        		nodeType = "ADHOC";
        	}
        	if (serviceType.equals("7")|| serviceType.equals(rf.getString("label.mqmft"))) {
        		nodeType = "MQMFT";
        	}  
        	if (serviceType.equals("8")|| serviceType.equals(rf.getString("label.ssp"))) {
        		nodeType = "SSP";
        	}  
        }
        
		assert nodeType != null;
		// serviceId, when present, takes precedence over nodeId.
		String nodeId = (String)values.get("nodeId");
        String serviceId = (String)values.get("serviceId");
        	if(serviceId != null)
        		nodeId = serviceId;
        
        // The constructor runs its license and health setup before the fields below are copied, so
        // _licenseServerMatch reflects the empty license fields at construction time.
        CCNode node = new CCNode(cc, nodeType, nodeId);
            
        // cdosType takes precedence over osType, and an empty string replaces a missing value so
        // the label comparisons below cannot hit null.
        String x = (String)values.get("cdosType");
		if(x == null) {
			x = (String)values.get("osType");
			if (x == null)
				x = "";
		}
			// add condition that should not run CD if os type is "Please Select" and get NullPointException
		if (nodeType.equals("CD") && !x.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")) && !x.equals(rf.getString("SELECT"))) 
		{
			String osType = null;
			// A database name marks the node as OS400. osType then becomes the localized OS400
			// label, which forms the class key "CD_" plus that label.
			String dbName = (String)values.get("dbOS400Name");
			if (dbName != null) {
				 osType = rf.getString("OS400");
			}
			node.setAttribute("serviceClass", getNodeClassName(nodeType, osType));
			node.setDescription((String)values.get("desc"));
			node.setHostName((String)values.get("hostName"));
			node.setApiPort((String)values.get("apiPort"));
			node.setSourcePort((String)values.get("sourcePort"));
			node.setProtocol((String)values.get("protocol"));
			node.setUserid((String)values.get("userId"));
			node.setPassword((String)values.get("password"));
			node.setAttribute("serverTimeZoneId", (String)values.get("serverTimeZoneId"));
			node.setAttribute("ignoreServerProvidedTZ", (String)values.get("ignoreServerProvidedTZ"));
			node.setAttribute("applyMetadataRules", (String)values.get("applyMetadataRules"));
			node.setContactName((String)values.get("contactName"));
			node.setContactPhone((String)values.get("contactPhone"));
			node.setContactEMail((String)values.get("contactEMail"));
			node.setContactComment((String)values.get("contact"));
			node.setPollingRate((String)values.get("pollingRate"));
			node.setCertificateExpiry((String)values.get("certificateExpiry"));
			
			// Synchronization and version-retention settings are copied only for nodes that are
			// not OS400.
			if (osType == null || !osType.equals( rf.getString("OS400"))) {
				node.setSynchObjectTime((String)values.get("synchObjectTime"));
				node.setVersionCount((String)values.get("versionCount"));
				node.setMinVersionAge((String)values.get("minVersionAge"));
			}
			
			node.setAttribute("skipProcessStepInfo", (String)values.get("skipProcessStepInfo"));
			node.setAttribute("notMonitored", (String)values.get("notMonitored"));
			node.setAttribute("notManaged", (String)values.get("notManaged"));
			node.setAttribute("notMonitorFileAgents", (String)values.get("notMonitorFileAgents"));
			node.setAttribute("licenseExpiryWarning", (String)values.get("licenseExpiryWarning"));
			node.setAttribute("dbOS400Host", (String)values.get("dbOS400Host"));
			node.setAttribute("dbOS400Name", (String)values.get("dbOS400Name"));
			node.setAttribute("dbOS400Port", (String)values.get("dbOS400Port"));
			node.setAttribute("dbOS400Library", (String)values.get("dbOS400Library"));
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
			
			// Rebuilds _licenseId from the copied fields; for example, "ABC" and "2" give "ABC-2",
			// and a missing or empty part gives "".
			String licenseIdStr = node.getAttribute("licenseId");
			String versionIdStr = node.getAttribute("licenseVersion");
			String _licenseId = "";
			if (licenseIdStr != null && versionIdStr != null && licenseIdStr.length() > 0 && versionIdStr.length() > 0) {
				_licenseId = node.getAttribute("licenseId") + "-" + node.getAttribute("licenseVersion");
			}
			node.setAttribute("_licenseId", _licenseId);
			node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
		} else if (nodeType.equals("GIS") && !x.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")) && !x.equals(rf.getString("SELECT"))) {
			// osType stays null here, so the class lookup key is simply "GIS".
			String osType = null;

			node.setAttribute("monitorBPs", (String)values.get("monitorBPs"));
			node.setAttribute("blackList", (String)values.get("blackList"));	
			node.setAttribute("monitorFG", (String) values.get("monitorFG"));  
			
			node.setAttribute("serviceClass", getNodeClassName(nodeType, osType));
			node.setDescription((String)values.get("desc"));
			node.setHostName((String)values.get("hostName"));
			node.setAttribute("port", (String)values.get("port"));
			node.setAttribute("protocol", (String)values.get("protocol"));
			node.setAttribute("dashboardPort", (String)values.get("dashboardPort"));
			node.setUserid((String)values.get("userId"));
			node.setPassword((String)values.get("password"));
			node.setAttribute("protocolList", (String)values.get("protocolList"));
			node.setAttribute("excludedBPs", (String)values.get("excludedBPs"));
			node.setAttribute("excludedAdapters", (String)values.get("excludedAdapters"));
			node.setAttribute("serverTimeZoneId", (String)values.get("serverTimeZoneId"));
			node.setAttribute("ignoreServerProvidedTZ", (String)values.get("ignoreServerProvidedTZ"));
			node.setAttribute("applyMetadataRules", (String)values.get("applyMetadataRules"));
			node.setContactName((String)values.get("contactName"));
			node.setContactPhone((String)values.get("contactPhone"));
			node.setContactEMail((String)values.get("contactEMail"));
			node.setContactComment((String)values.get("contact"));
			node.setPollingRate((String)values.get("pollingRate"));
			node.setAttribute("statusPollingRate", (String)values.get("statusPollingRate"));
			node.setAttribute("skipProcessStepInfo", (String)values.get("skipProcessStepInfo"));
			node.setAttribute("licenseExpiryWarning", (String)values.get("licenseExpiryWarning"));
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
			
			String licenseIdStr = node.getAttribute("licenseId");
			String versionIdStr = node.getAttribute("licenseVersion");
			String _licenseId = "";
			if (licenseIdStr != null && versionIdStr != null && licenseIdStr.length() > 0 && versionIdStr.length() > 0) {
				_licenseId = node.getAttribute("licenseId") + "-" + node.getAttribute("licenseVersion");
			}
			node.setAttribute("_licenseId", _licenseId);
			node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
			node.setAttribute("gisNodeType", (String)values.get("gisNodeType"));
		} else if (nodeType.equals("FTP")) {
			node.setDescription((String)values.get("desc"));
			node.setHostName((String)values.get("hostName"));
			node.setApiPort((String)values.get("apiPort"));
			node.setSourcePort((String)values.get("sourcePort"));
	
			String logfile = (String)values.get("logFilename");	
			if (logfile != null && logfile.trim().length() != 0) {
				node.setAttribute("serviceClass", getNodeClassName(nodeType, FTPXFERLOG));
				node.setAttribute("logFilename", (String)values.get("logFilename"));
				node.setAttribute("agentAddr", (String)values.get("agentAddr"));
				node.setAttribute("agentPort", (String)values.get("agentPort"));
				// cattype takes precedence over logType as the server log type.
				String servertype = (String)values.get("cattype");
				if(servertype == null){ 
					String logType = (String)values.get("logType");
					servertype = logType;
				} 
			
				// IIS columns are joined with commas, and "<ignored-field>" in any case becomes
				// "ignored-field". For example, [date, <ignored-field>, time] gives
				// "#Fields:,date,ignored-field,time". A columnlist that is not a String array
				// leaves logKey unset.
				if(("IIS").equals(servertype)){
					node.setAttribute("logType", "IIS"); 
					Object logFieldsObj = values.get("columnlist");
					if (logFieldsObj instanceof String[]) {
						String[] logFields = (String[])logFieldsObj;					
						StringBuffer buf = new StringBuffer();
						for(int i=0;i<logFields.length;i++){						
							if(logFields[i].equalsIgnoreCase("<ignored-field>")){
								buf.append("ignored-field");
							}
							else{
								buf.append(logFields[i]);
							}
							if(i < logFields.length-1){
								buf.append(",");
							}
						}
						node.setAttribute("logKey", "#Fields:," + buf.toString());		
					}		
				}
				else if(("XFER").equals(servertype)){
					node.setAttribute("logType", "XFER");
					Object logFieldsObj = values.get("columnlist");
					if (logFieldsObj instanceof String[]) {
						String[] logFields = (String[])logFieldsObj;					
						StringBuffer buf = new StringBuffer();
						for(int i=0;i<logFields.length;++i){						
							if(logFields[i].equalsIgnoreCase("<ignored-field>")){
								buf.append("ignored-field");
							}
							else{
								buf.append(logFields[i]);
							}
							if(i < logFields.length-1){
								buf.append(" ");
							}
						}
						node.setAttribute("logKey", "#Fields: " + buf.toString());			
					}   
				}
				else if(("W3C").equals(servertype)){
					node.setAttribute("logType", "W3C"); 
				 }				
			}
			else {
				node.setAttribute("serviceClass", getNodeClassName(nodeType, FTPSNMP));
				node.setAttribute("listenerHostName", (String)values.get("listenerHostName"));
				node.setAttribute("listenerPort", (String)values.get("listenerPort"));				
			}
			node.setAttribute("serverTimeZoneId", (String)values.get("serverTimeZoneId"));
			node.setAttribute("ignoreServerProvidedTZ", (String)values.get("ignoreServerProvidedTZ"));
			node.setAttribute("applyMetadataRules", (String)values.get("applyMetadataRules"));
			
			node.setContactName((String)values.get("contactName"));
			node.setContactPhone((String)values.get("contactPhone"));
			node.setContactEMail((String)values.get("contactEMail"));
			node.setContactComment((String)values.get("contact"));
			node.setPollingRate((String)values.get("pollingRate"));
			node.setAttribute("skipProcessStepInfo", (String)values.get("skipProcessStepInfo"));
			node.setAttribute("licenseExpiryWarning", (String)values.get("licenseExpiryWarning"));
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
					
			String licenseIdStr = node.getAttribute("licenseId");
			String versionIdStr = node.getAttribute("licenseVersion");
			String _licenseId = "";
			if (licenseIdStr != null && versionIdStr != null && licenseIdStr.length() > 0 && versionIdStr.length() > 0) {
				_licenseId = node.getAttribute("licenseId") + "-" + node.getAttribute("licenseVersion");
			}
			node.setAttribute("_licenseId", _licenseId);
			node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
		} else if (nodeType.equals("CX")) {
			// A missing osType or "Unknown" is replaced by "CX" without being stored, giving the
			// class key "CX_CX". A real osType is both stored and used, for example as "CX_AIX".
			String osType = (String) values.get("osType");
			if(osType != null && !osType.equalsIgnoreCase("Unknown")){
				node.setAttribute("osType", osType);
			}
			else{
				osType = "CX";
			}
			node.setAttribute("serviceClass", getNodeClassName(nodeType, osType));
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
			node.setAttribute("serverTimeZoneId", (String)values.get("serverTimeZoneId"));
			node.setAttribute("ignoreServerProvidedTZ", (String)values.get("ignoreServerProvidedTZ"));
			node.setAttribute("applyMetadataRules", (String)values.get("applyMetadataRules"));
			node.setContactName((String)values.get("contactName"));
			node.setContactPhone((String)values.get("contactPhone"));
			node.setContactEMail((String)values.get("contactEMail"));
			node.setContactComment((String)values.get("contact"));
			node.setAttribute("heartbeatExpiredSec", (String)values.get("heartbeatExpiredSec")); 
			node.setPollingRate((String)values.get("pollingRate"));
            node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
			node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
		} else if (nodeType.equals("MQMFT")) {
			// Because MQMFT has no osType rule in getNodeClassName, the class key is always
			// "MQMFT", whatever osType holds. The same applies to the ADHOC and SSP branches
			// below.
			String osType = (String) values.get("osType");
			if(osType != null && !osType.equalsIgnoreCase("Unknown")){
				node.setAttribute("osType", osType);
			}
			else{
				osType = "MQMFT";
			}
			node.setAttribute("serviceClass", getNodeClassName(nodeType, osType));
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
			node.setAttribute("serverTimeZoneId", (String)values.get("serverTimeZoneId"));
			node.setAttribute("ignoreServerProvidedTZ", (String)values.get("ignoreServerProvidedTZ"));
			node.setAttribute("applyMetadataRules", (String)values.get("applyMetadataRules"));
			node.setContactName((String)values.get("contactName"));
			node.setContactPhone((String)values.get("contactPhone"));
			node.setContactEMail((String)values.get("contactEMail"));
			node.setContactComment((String)values.get("contact"));
			node.setAttribute("heartbeatExpiredSec", (String)values.get("heartbeatExpiredSec")); 
			node.setPollingRate((String)values.get("pollingRate"));
            node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
			node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
			node.setAttribute("mqNodeType", (String)values.get("mqNodeType"));
		}  else if (nodeType.equals("ADHOC")) {
			String osType = (String) values.get("osType");
			if(osType != null && !osType.equalsIgnoreCase("Unknown")){
				node.setAttribute("osType", osType);
			}
			else{
				osType = "ADHOC";
			}
			node.setAttribute("serviceClass", getNodeClassName(nodeType, osType));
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
			node.setAttribute("serverTimeZoneId", (String)values.get("serverTimeZoneId"));
			node.setAttribute("ignoreServerProvidedTZ", (String)values.get("ignoreServerProvidedTZ"));
			node.setAttribute("applyMetadataRules", (String)values.get("applyMetadataRules"));
			node.setContactName((String)values.get("contactName"));
			node.setContactPhone((String)values.get("contactPhone"));
			node.setContactEMail((String)values.get("contactEMail"));
			node.setContactComment((String)values.get("contact"));
			node.setAttribute("heartbeatExpiredSec", (String)values.get("heartbeatExpiredSec")); 
			node.setPollingRate((String)values.get("pollingRate"));
            node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
			node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
		} else if (nodeType.equals("SSP")) {
			String osType = (String) values.get("osType");
			if(osType != null && !osType.equalsIgnoreCase("Unknown")){
				node.setAttribute("osType", osType);
			}
			else{
				osType = "SSP";
			}
			node.setAttribute("serviceClass", getNodeClassName(nodeType, osType));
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
			node.setAttribute("serverTimeZoneId", (String)values.get("serverTimeZoneId"));
			node.setAttribute("ignoreServerProvidedTZ", (String)values.get("ignoreServerProvidedTZ"));
			node.setAttribute("applyMetadataRules", (String)values.get("applyMetadataRules"));
			node.setContactName((String)values.get("contactName"));
			node.setContactPhone((String)values.get("contactPhone"));
			node.setContactEMail((String)values.get("contactEMail"));
			node.setContactComment((String)values.get("contact"));
			node.setAttribute("heartbeatExpiredSec", (String)values.get("heartbeatExpiredSec")); 
			node.setPollingRate((String)values.get("pollingRate"));
            node.setAttribute("connectionTimeout", (String)values.get("connectionTimeout"));
			node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
		} else {
			// Handles CE, CC, any other type, and CD or GIS nodes still at a select label. A
			// missing osType defaults to the localized select label, and that label is also stored
			// as the osType attribute.
			String osType = (String)values.get("osType");
			if(null == osType)
				osType = rf.getString("SELECT");
			node.setAttribute("osType", osType);
			node.setAttribute("serviceClass", getNodeClassName(nodeType, osType));
			node.setDescription((String)values.get("desc"));
			node.setHostName((String)values.get("hostName"));
			node.setAttribute("serverTimeZoneId", (String)values.get("serverTimeZoneId"));
			node.setAttribute("ignoreServerProvidedTZ", (String)values.get("ignoreServerProvidedTZ"));
			node.setAttribute("licenseExpiryWarning", (String)values.get("licenseExpiryWarning"));	
			
			node.setAttribute("applyMetadataRules", (String)values.get("applyMetadataRules"));
			node.setContactName((String)values.get("contactName"));
			node.setContactPhone((String)values.get("contactPhone"));
			node.setContactEMail((String)values.get("contactEMail"));
			node.setContactComment((String)values.get("contact"));
			node.setAttribute("licenseExpiryWarning", (String)values.get("licenseExpiryWarning"));	
			 
			// osType is never null here after the default above. Any osType other than the UNIX
			// label, compared without regard to case, gets listener fields; a UNIX node gets API
			// connection and polling fields instead.
			if (osType != null && !osType.equalsIgnoreCase(rf.getString("UNIX"))) {
				node.setAttribute("listenerHostName", (String)values.get("listenerHostName"));
				node.setAttribute("listenerPort", (String)values.get("listenerPort"));
				node.setAttribute("heartbeatExpiredSec", (String)values.get("heartbeatExpiredSec"));		
			} else {
				node.setApiPort((String)values.get("apiPort"));
				node.setSourcePort((String)values.get("sourcePort"));
				node.setAccountList((String)values.get("accountList"));
				node.setProtocol((String)values.get("protocol"));
				node.setUserid((String)values.get("userId"));
				node.setPassword((String)values.get("password"));
				node.setAttribute("serverTimeZoneId", (String)values.get("serverTimeZoneId"));	
				node.setPollingRate((String)values.get("pollingRate"));
				node.setAttribute("skipProcessStepInfo", (String)values.get("skipProcessStepInfo"));
			}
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
            // In this branch, only a CD node still at a select label copies maxCompletedProcs.
            if (nodeType.equals("CD") && (x.equals(rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel")) || x.equals(rf.getString("SELECT")))) {
				node.setAttribute("maxCompletedProcs", (String)values.get("maxCompletedProcs"));
            }
			String licenseIdStr = node.getAttribute("licenseId");
			String versionIdStr = node.getAttribute("licenseVersion");
			String _licenseId = "";
			if (licenseIdStr != null && versionIdStr != null && licenseIdStr.length() > 0 && versionIdStr.length() > 0) {
				_licenseId = node.getAttribute("licenseId") + "-" + node.getAttribute("licenseVersion");
			}
			node.setAttribute("_licenseId", _licenseId);
			node.setAttribute("tracingEnabled", (String)values.get("tracingEnabled"));
		}
		
		// serverMetaData1 to serverMetaData10 are copied for every node type, so a missing key is
		// stored as null.
		for (int i = 1; i <= 10; i++)
		{
			node.setAttribute("serverMetaData" + i, (String)values.get("serverMetaData" + i));
		}
		
		return node;
	}

	private void setCertificateExpiry(String value) {
		setAttribute("certificateExpiry", value);
	}
	
	public String getId() {
		return id;
	}

	/**
	 * Updates the attribute and the field together, so getId and getAttribute("serviceId") agree.
	 */
	public void setId(String id) {
		assert id != null;
		
		setAttribute("serviceId", id);
		this.id = id;
	}
	
	public String getType() {
		return type;
	}

	/**
	 * Updates the type and its number, but leaves serviceClass unchanged.
	 */
	public void setType(String type) {
		assert type != null;
		
		this.type = type;
		setAttribute("_type", type);
		setAttribute("serviceType", getNodeTypeNumber(type));
	}

	public String getTypeNumber() {
		return getAttribute("serviceType");
	}

	/**
	 * Set once so that loadNodeProperties is requested at most once per node instance, however
	 * often the status goes from blank to Running.
	 */
	boolean didLoadNodeProperties = false;
	public void setStatus(String status) {
		String oldStatus = getStatus();

		logger.debug("CCNode.setStatus() invoked for " + getId() + "  oldStatus=|" + oldStatus + "|  newStatus=|" + status + "|");
		
		// Returns without side effects when the status is unchanged, or when both old and new are
		// null.
		if((oldStatus == null) && (status == null) ||
				((oldStatus != null) && (status != null) && (oldStatus.equals(status)))) {
			return;
		}

		assert status != null;
		assert status.equals(STATUS_RUNNING) ||
			status.equals(STATUS_STOPPED) || 
			status.equals(STATUS_SHUNNED) ||
			status.equals(STATUS_PAUSED) ;
		
		// Stopping removes every active process through removeChild, which broadcasts
		// CHILD_DELETED for each one. Any failure is skipped so that the remaining processes are
		// still removed, and the running-process count drops to 0.
		if (status.equals(STATUS_STOPPED)) {
			CCProcess[] processes = getProcesses();
			for(int i = 0; i < processes.length; i++) {
				try {
					removeChild(processes[i]);
				} catch(Exception e) {
					// ignore
				}
			}
			setExecProcesses(0);
		}

		// Only a change from a null or blank status to Running triggers the property load, so a
		// node first seen as Stopped or Paused does not trigger it.
		if ( (oldStatus == null || oldStatus.trim().length() == 0) && STATUS_RUNNING.equals(status) )
		{
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			if ( !didLoadNodeProperties )
			{
				logger.debug("CCNode " + getId() + " sees that its status went from unknown to running, so it's initiating a loadNodeProperties for itself...");
				didLoadNodeProperties = true;
				cc.loadNodeProperties(this);
			}
			else
			{
				logger.debug("CCNode " + getId() + " sees that its status went from unknown to running, but it already initiated a loadNodeProperties for itself...");
			}
		}
		
		// The new status has not been applied yet, so this read still returns the old value.
		// Leaving Stopped clears both error messages and marks the node as contacted.
		String currentStatus = getStatus();
		if ( (currentStatus != null) && currentStatus.equals(STATUS_STOPPED) && !status.equals(STATUS_STOPPED) ) {
			setLicenseError(null);
			setLogonError(null);
			setContacted(true);
		}
		
		// The base class applies the new status last, after every step above that reads the old
		// one.
		super.setStatus(status);
	}

	public String getStatus() {
		return (String)getAttributes().get("_status");
	}

	/**
	 * A non-null license error first clears any logon error. An unchanged message returns without
	 * broadcasting; any change broadcasts OBJECT_CHANGED so views refresh the node.
	 */
	public void setLicenseError(String msg) {
		if(msg != null)
			setLogonError(null);
		
		String oldMsg = getAttribute("_licenseMessage");
		if((oldMsg == null) && (msg == null) ||
			((oldMsg != null) && (msg != null) && (oldMsg.equals(msg)))) {
			return;
		}
		setAttribute("_licenseMessage", msg);
		broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
	}

	public String getLicenseError() {
		return getAttribute("_licenseMessage");
	}

	public void setLogonError(String msg) {
		// A message starting with CCTR074E is stored as null, which clears the logon error. Unlike
		// setLicenseError, this method broadcasts nothing.
		if(msg != null && msg.startsWith("CCTR074E"))
			msg = null;
			
		String oldMsg = getAttribute("_logonMessage");
		if((oldMsg == null) && (msg == null) ||
			((oldMsg != null) && (msg != null) && (oldMsg.equals(msg)))) {
			return;
		}
		setAttribute("_logonMessage", msg);
	}

	public String getLogonError() {
		return getAttribute("_logonMessage");
	}

	public void setHostName(String value) {
		setAttribute("hostName", value);
	}

	public String getHostName() {
		return getAttribute("hostName");
	}

	public void setNodeName(String value) {
		setAttribute("nodeName", value);
	}

	public String getNodeName() {
		return getAttribute("nodeName");
	}

	public boolean hasBeenContacted() {
		return getBooleanAttribute("_contacted");
	}
	
	public void setContacted(boolean contacted) {
		setBooleanAttribute("_contacted", contacted);
	}
	
	public String getTypeIconKey() {
		// OSA node types share one icon. The result keeps its case, for example "icon.GIS", unlike
		// getIconKey, which lower-cases its result.
		String nodeType = getType();
		if(isOsaNode()) {
			nodeType = "OSA";
		}
		return "icon." + nodeType;
	}
	
	/*
	 * 1. not contacted -> question
	 * 2. paused -> paused
	 * 3. stopped -> stopped
	 * 4. running -> running
	 * 5. running & logon error -> logon
	 * 6. running & alerts -> alert
	 * 7. running & license error -> license
	 */
	public String getIconKey() {
		// Checks run in a fixed order and return at the first match. As a side effect, most
		// branches rewrite the iconKey of the cluster children of GIS, CD, MQMFT and SSP nodes.
		// The result is lower-cased, so an OSA node gives, for example, "icon.osa_question".
		StringBuffer buffer = new StringBuffer("icon.");
		String nodeType = getType();
		if(isOsaNode()) {
			nodeType = "OSA";
		}
		buffer.append(nodeType);
		// No event processor active for this node's id counts as not contacted. GIS children get
		// "icon.gis_question", MQMFT and SSP children get the cluster not-contacted icon, and CD
		// children get the file-agent not-contacted icon.
		if (!ControlCenterProxy.getAgent().isEpActiveForNodeService(getId())) {
			buffer.append("_question");
			if(nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) {
				CCOrderedList nodes = getNodes();
				if(nodes != null) {
				     ArrayList nodesL = nodes.getChildren();
				     Iterator iter = nodesL.iterator();
				     while (iter.hasNext()) {
				    	 CCObject o = (CCObject) iter.next();
				    	 if(nodeType.equals("GIS"))
				    		 o.setAttribute("iconKey", "icon.gis_question");
				    	 else if (nodeType.equals("MQMFT") || nodeType.equals("SSP"))
				    		 o.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
				    	 else
				    		 o.setAttribute("iconKey", "icon.fa_node_not_contacted");
				     }
				}
			}
			return buffer.toString().toLowerCase();
		}
		String status = getStatus();
		// A blank status also yields the question icon, but leaves the children's icons unchanged.
		if(status == null || status.length() == 0) {
			buffer.append("_question");
			return buffer.toString().toLowerCase();
		}
		else if(status != null && status.equalsIgnoreCase("Paused")){
			buffer.append("_paused");
			if(nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) {
				CCOrderedList nodes = getNodes();
				if(nodes != null) {
				     ArrayList nodesL = nodes.getChildren();
				     Iterator iter = nodesL.iterator();
				     while (iter.hasNext()) {
				    	 CCObject o = (CCObject) iter.next();
				    	 if(o != null) {
					    	 if(nodeType.equals("GIS"))
					    		 o.setAttribute("iconKey", "icon.gis_paused");
					    	 else
					    		 o.setAttribute("iconKey", "icon.fa_node_paused");
				    	 }
				     }
				}
			}
			return buffer.toString().toLowerCase();
		}
		else if(status != null && status.equalsIgnoreCase("Stopped")) {
			status = status.toLowerCase();
			buffer.append("_");
			if(hasBeenContacted()) {
				buffer.append(status);
				if(nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) {
					CCOrderedList nodes = getNodes();
					if(nodes != null) {
					     ArrayList nodesL = nodes.getChildren();
					     Iterator iter = nodesL.iterator();
					     while (iter.hasNext()) {
					    	 CCObject o = (CCObject) iter.next();
					    	 if(nodeType.equals("CD"))
					    		 o.setAttribute("iconKey", "icon.fa_node_down");					    	
					    	 else
					    		 o.setAttribute("iconKey", "icon.gis_cluster_node_down");
					     }
					}
				}
				return buffer.toString().toLowerCase();
			}
			else{
				buffer.append("question");
				if(nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) {
					CCOrderedList nodes = getNodes();
					if(nodes != null) {
					     ArrayList nodesL = nodes.getChildren();
					     Iterator iter = nodesL.iterator();
					     while (iter.hasNext()) {
					    	 CCObject o = (CCObject) iter.next();
					    	 if(nodeType.equals("GIS"))
					    		 o.setAttribute("iconKey", "icon.gis_question");
					     }
					}
				}
				return buffer.toString().toLowerCase();
			}
		}
		else if(hasBeenContacted() && status!= null) {
			// Any other status of a contacted node is appended in lower case, for example
			// "icon.gis_running".
			status = status.toLowerCase();
			buffer.append("_");
			buffer.append(status);
			
			//Logic to account for cluster node status		
			if((nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) && status.equalsIgnoreCase("Running")){
				CCOrderedList nodes = getNodes();
				if(nodes != null) {
					ArrayList nodesL = nodes.getChildren();
					Iterator iter = nodesL.iterator();
					while (iter.hasNext()) {
						CCObject o = (CCObject) iter.next();
						
						// Check if an object exists
						if (o != null) {
							String clusterNodeStatus = o.getStatus();
							
							// Make sure not null
							if (clusterNodeStatus != null) {
								
								// Check if a cluster node is down
								if (clusterNodeStatus.equalsIgnoreCase("false") || clusterNodeStatus.equalsIgnoreCase("DOWN")) {
									// Tag on unique string to indicate node down status
									if (nodeType.equals("GIS")) {
										buffer.append("_clusternode_down");
									} else {
										buffer.append("_fa_down");
									}
									
									return buffer.toString().toLowerCase();
								}
							}
						}
					}
				}
			}

			String logonError = getLogonError();
			// && binds tighter than ||, so this is either a logon error other than CCTR034E, or a
			// shunned status; status was lower-cased above, hence "shunned". A logon problem
			// outranks alerts, and alerts outrank license errors.
			if (logonError != null && !logonError.contains("CCTR034E") || status.equals("shunned")) {
				if(nodeType.equals("GIS") || nodeType.equals("CD") || nodeType.equals("MQMFT") || nodeType.equals("SSP")) {
					CCOrderedList nodes = getNodes();
					if(nodes != null) {
					     ArrayList nodesL = nodes.getChildren();
					     Iterator iter = nodesL.iterator();
					     while (iter.hasNext()) {
					    	 CCObject o = (CCObject) iter.next();
					    	 if(nodeType.equals("CD"))
					    		 o.setAttribute("iconKey", "icon.fa_node_not_contacted");					    	
					    	 else
					    		 o.setAttribute("iconKey", "icon.gis_cluster_node_not_contacted");
					     }
					}
				}
				buffer.append("_logon");
			}
			else if(hasAlerts()) {
				buffer.append("_alert");
			}else if(getLicenseError() != null) {
				buffer.append("_license");
			}
		}
		else {
			// Reached when the status is neither Paused nor Stopped and the node has never been
			// contacted.
			buffer.append("_question");
		}
		return buffer.toString().toLowerCase();
	}
	
	public String getActivityLoadIcon() {
		String icon = "";
		int mProcs = getExecProcesses();

		// pick the load indicator by the share of running processes in the maximum
		if (STATUS_RUNNING.equals(getStatus())) {
			int max = getMaxProcessValue();
			// The bands use integer division. With max 100, 10 processes give 025b, 30 give 050b,
			// 60 give 075b and 80 give 100b. With max 3 the quarter is 0, so 1 process skips the
			// first band and gives 050b. Zero processes give 000b.
			if (mProcs > 0 && mProcs <= max / 4) {
				icon = "025b.gif";
			} else if (mProcs > max / 4 && mProcs <= max / 2) {
				icon = "050b.gif";
			} else if (mProcs > max / 2 && mProcs <= max * 3 / 4) {
				icon = "075b.gif";
			} else if (mProcs > 0 && mProcs >= max * 3 / 4) {
				icon = "100b.gif";
			} else {
				icon = "000b.gif"; // Set to inactive indicator
			}
		} else {
			icon = "000b.gif"; // Set to inactive indicator
		}

		return icon;
	}

        public boolean isAnOS400() {
			String dbName = getAttribute("dbOS400Name");
			// Any non-empty database name marks the node as OS400, matching how createNode picks
			// the OS400 class.
			if (dbName != null && dbName.length() > 0) {
				return true;
			}
		return false;
	}
    
    /**
     * Select and OSA nodes always count as monitored. Other nodes stop being monitored only when
     * notMonitored equals "true", compared without regard to case.
     */
    public boolean isMonitored() {
	 	//for select node fileagents still need to be monitored
	 	if(isSelectNode())
	 		return true;
	 	
	 	//for osa node monitored will not be changed
	 	if(isOsaNode())
	 		return true;
    	
    	String mon = getAttribute("notMonitored");
    	if(mon != null && mon.equalsIgnoreCase("true"))
    		return false;
        return true;
    }
    
    public boolean isFaspSupported() {
	 	String fasp = getAttribute("faspSupported");
    	if(fasp != null && Boolean.parseBoolean(fasp))
    		return true;
        return false;
    }
    
    public boolean isSecurePlusEnabled() {
	 	String splus = getAttribute("securePlusEnabled");
    	if(splus != null && splus.equalsIgnoreCase("true"))
    		return true;
        return false;
    }
    
    public boolean isSecurePlusEnabledLevel4() {
	 	String splus = getAttribute("securePlusEnabledLevel4");
    	if(splus != null && splus.equalsIgnoreCase("true"))
    		return true;
        return false;
    }
    
    /**
     * Managed unless notManaged is "true". By contrast, setAttributes writes _managed "true" only
     * when notManaged is present and false, so the two disagree when the attribute is absent.
     */
    public boolean isConfigManaged() {
    	String cm = getAttribute("notManaged");
    	if(cm != null && cm.equalsIgnoreCase("true"))
    		return false;
        return true;
    }
    
    public String getAssignedEPName() {
    	return getAttribute("assignedEPName");
    }
    
    public int getMaxProcessValue() {
        // The global default falls back to 1 when it is not a number; Integer.parseInt also throws
        // NumberFormatException for null.
        int max = 1;
		try {
			max = Integer.parseInt(setting.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY));
		} catch (NumberFormatException e) {

		} 
		// A per-node setting keyed by the node id overrides the default. A number is used as is;
		// the default marker returns the global value; the high-water-mark marker uses the
		// watermark maximum, or the global value when no watermark is set. For example, a global
		// "50" with a node setting of "20" returns 20.
		String  val = setting.getAttribute(getId());
		if(val != null && !(val.equals(""))){
		   int n = 0;
		   try{
			   n = Integer.parseInt(setting.getAttribute(getId()));
			   return n;			   
		   } catch(NumberFormatException ex1){
			   if(val.equals(GraphicalSettingsUtils.GRAPHICAL_DEFAULT))
				   return max;
			   if(val.equals(GraphicalSettingsUtils.GRAPHICAL_HIGH_WATER_MARK)){
    			 HighWaterMark hwMark = getWatermark();
    			  if(hwMark != null)
					 max = hwMark.getMax();
			   }
		   }   
		}
	 	return max;	
	}
	
	public void setApiPort(String value) {
		setAttribute("apiPort", value);
	}

	public int getApiPort() {
		return getIntAttribute("apiPort");
	}
	
	public String getAccountLimits() {
		return getAttribute("accountList");
	}
	
	public void setContactComment(String comment) {
		setAttribute("contact", comment);
	}

	public void setContactEMail(String address) {
		setAttribute("contactEMail", address);
	}

	public void setContactName(String name) {
		setAttribute("contactName", name);
	}

	public void setContactPhone(String phone) {
		setAttribute("contactPhone", phone);
	}

	public void setDtfPort(String value) {
		setAttribute("dtfPort", value);
	}

	public int getDtfPort() {
		return getIntAttribute("dtfPort");
	}

	public void setProtocol(String value) {
		setAttribute("protocol", value);
	}

	public String getProtocol() {
		return getAttribute("protocol");
	}

	public void setSourcePort(String value) {
		setAttribute("sourcePort", value);
	}

	public void setAccountList(String value) {
		setAttribute("accountList", value);
	}
	
	public String getUserid() {
		return getAttribute("userId");
	}

	public void setUserid(String value) {
		setAttribute("userId", value);
	}

	public String getSourcePort() {
		return getAttribute("sourcePort");
	}
		
	public void setPassword(String password) {
		setAttribute("password", password);
	}

	
	public void setPollingRate(String value) {
		setAttribute("pollingRate", value);
	}
	
	public int getPollingRate() {
		return getIntAttribute("pollingRate");
	}
	
	public void delete(CCProcess process) throws CCException {
		process.setCompleteStatus();
		removeChild(process);
		
		// Limit the number of completed processes kept to the configured max.
		boolean shouldRemove=false;
		
		// Evicts from the front when the list is already at the limit, so it never grows past it.
		// With the default of 100 and 100 entries, the oldest entry is removed and its listeners
		// detached before the new process is appended.
		int listSize = completedProcesses.getList().size();
		if(listSize >= getMaxFileAgentActivity()){
			shouldRemove = true;
		}
		
		if(shouldRemove){
			CCObject po = completedProcesses.get(0);
			completedProcesses.remove(po);
			po.removeAllListeners();
		}
		completedProcesses.add(process);
	}

	protected synchronized boolean removeChild(CCObject child) {
		// Listeners on the child are detached only after CHILD_DELETED is broadcast, so listeners
		// still see the child in that event.
		boolean b = super.removeChild(child);
		broadcast(new CCEvent(this, CCEvent.CHILD_DELETED, child));
		child.removeAllListeners();
		return b;
	}

	protected void addAlert(CCAlert alert) {
		assert alert != null;
		// Alerts with the same key and dvg share one entry, and adding one again replaces the
		// stored severity.
		String mapKey = alert.getKey() + "_" + alert.getDvg();
		alertMap.put(mapKey, alert.getSeverity());
		broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
	}
	
	public void removeAlert(CCAlert alert) {
		assert alert != null;
		String mapKey = alert.getKey() + "_" + alert.getDvg();
		alertMap.remove(mapKey);
		broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
	}
	
	public void reinit(HashMap attribs) {
		// Clears every attribute before applying the new set, so keys missing from attribs
		// disappear. Completed processes are detached from their listeners and dropped before
		// change broadcasts OBJECT_CHANGED.
		getAttributes().clear();
		List childList = completedProcesses.getChildren();
		if (childList != null) {
			Iterator it = childList.iterator(); 
			while (it.hasNext()) { 
				Object obj = it.next(); 
				if (obj instanceof CCProcess) { 
					((CCProcess) obj).removeAllListeners(); 
				} 
			} 
			childList.clear();
		}
		change(attribs);
	}

	public HashMap getAlertsFromAlertMap() {
		return alertMap;
	}

	public void reinitAlertsMap() {
		// Rebuilds from the proxy's full alert list and keeps only alerts whose node id equals
		// this node's id. Each addAlert broadcasts OBJECT_CHANGED. A CCException leaves the map
		// with whatever was added before it was thrown.
		alertMap.clear();

		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		
		try {
			ArrayList tmp = (ArrayList) cc.getAlertsList2();
			for (int i =0; i < tmp.size(); i++) {
				Object o = tmp.get(i);
				if (o instanceof CCAlert) {
					CCAlert alert = (CCAlert) o;
					CCNode node = alert.getNode();
					if (node != null && node.getId().equals(this.getId())) {
						addAlert(alert);
					}
				}
			}
		} catch (CCException e) {
			
				
		}
		
	}
	
	/**
	 * Filters the proxy's current alert list by node id on each call; when nothing matches, the
	 * result is an empty array.
	 */
	public CCAlert[] getAlerts() {		
		  CCAlert [] alertArray = CCAlert.EMPTY_ALERT_ARRAY;
		  ArrayList alertList = new ArrayList();
		  ControlCenterProxy cc = ControlCenterProxy.getInstance();
		  CCOrderedList olist = cc.getAlertsList();
		  List children = olist.getList();
		  
		  for (int i =0; i < children.size(); i++) {
			 Object o = children.get(i);
			 if (o instanceof CCAlert) {
		  	   CCAlert alert = (CCAlert) o;
			   CCNode node = alert.getNode();
			   if ((node instanceof CCNode) && node.getId().equals(getId())) {
			 	 alertList.add(alert);
			   }
			 }
		  }
		  alertArray = (CCAlert []) alertList.toArray(CCAlert.EMPTY_ALERT_ARRAY);    

		  return alertArray;
		}
	
	public boolean hasAlerts() {
		// Delegates to the proxy, and reports false when the proxy throws CCException.
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		boolean value = false;
		try {
			value = cc.hasActiveAlerts(getId());
		} catch (CCException e) {
			
		}
		return value; 
	}

	public CCProcess[] getProcesses() {
		return (CCProcess[])getChildren().toArray(CCProcess.EMPTY_PROCESS_ARRAY);
	}

	public CCProcess[] getCompletedProcesses() {
		return (CCProcess[])completedProcesses.getList().toArray(CCProcess.EMPTY_PROCESS_ARRAY);
	}
	
	public CCOrderedList getCompletedProcessList(){
		
		return completedProcesses;
	}
	
	public CCProcess getActiveProcess(String processKey) {
		assert processKey != null;
			
		return (CCProcess)getChild(processKey);
	}	
	
	public CCProcess getCompletedProcess(String processKey) {
		assert processKey != null;

		return (CCProcess)completedProcesses.getChild(processKey); 
	}
	
	protected void add(CCProcess process) {
		assert process != null;
			
		addChild(process);
		process.addListener(this);
		broadcast(new CCEvent(this, CCEvent.CHILD_ADDED, process));
	}
	
	protected void change(Map attribs) {
		attributes.putAll(attribs);
		broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
	}
	
	public CCProcess getProcess(Map eventAttribs) {
		// A missing or unparseable eventId stays -1.
		long eventId = -1;
		try {
			eventId = Long.parseLong((String)eventAttribs.get("eventId"));
		} catch(Exception e) {
			// ignore
		}
		// An empty key from the event attributes means no process can match, so null is returned
		// without any lookup.
		String processKey = CCProcess.createProcessKey(eventAttribs);
		if(processKey.equals("")) {
			return null;
		}
		CCProcess activeProcess = getActiveProcess(processKey);
		CCProcess completedProcess = getCompletedProcess(processKey);
		
		// A stored process whose eventId is greater than the incoming one is ignored, so an older
		// event cannot match a newer process. For example, an active process at id 50 with an
		// incoming id of 40 falls back to the completed candidate. The active process wins when
		// both qualify.
		if(activeProcess != null && eventId < activeProcess.getEventId()) {
			activeProcess = null;
		}
		if(completedProcess != null && eventId < completedProcess.getEventId()) {
			completedProcess = null;
		}
		
		return activeProcess != null ? activeProcess : completedProcess; 
	}	
	
	public boolean processExists(String processKey) {
		
		CCProcess activeProcess = getActiveProcess(processKey);
		CCProcess completedProcess = getCompletedProcess(processKey);
		boolean exists  = (activeProcess != null || completedProcess != null);
		return exists;
		
	}	
	
	public String toString() {
		return getId();
	}
	
	
	public ServerLicense getLicense() {
		return license;
	}

	public void setLicense(ServerLicense license) {
		// The order matters: the GIS lists and the match flag are recomputed from the new license
		// before listeners are told of the change.
		this.license = license;
		updateGISLicenses();
		setupLicenseMatch();
		broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
	}

	public HighWaterMark getWatermark() {
		return watermark;
	}

	public void setWatermark(HighWaterMark watermark) {
		this.watermark = watermark;
		broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
	}

	
	public CCServerHealth getFileAgentServerHealth() {
		
		// Created on first request and kept for the node's lifetime.
		if(fileAgentServerHealth == null){
			fileAgentServerHealth = new CCFileAgentServerHealth(this, new HashMap());
		}
		
		return fileAgentServerHealth;
	}
	
	public CCServerHealth getServerHealth() {
		return getServerHealth(false);
	}
		
	public CCServerHealth getServerHealth(boolean setEnable) {
		// The health object is created once, chosen by the type at first call, so a later setType
		// does not replace it. Every call, including the one from the constructors, also passes
		// setEnable to its setStatus.
		if(serverHealth == null) {			
			     if(getType().equals("GIS")){
			     	serverHealth = new CCGISServerHealth(this, new HashMap());
			     }
			     else if(getType().equals("CE"))
			    	serverHealth = new CCCEServerHealth(this, new HashMap());
			     else if(getType().equals("MQMFT")){
			     	serverHealth = new CCMQMFTAgentServerHealth(this, new HashMap());
			     	// Launch status retrieval thread
			     	((CCMQMFTAgentServerHealth)serverHealth).launchStatusRetreivalThread(this);
			     }
			     else if(getType().equals("SSP")) {
			     	serverHealth = new CCSSPEngineServerHealth(this, new HashMap());
			     	((CCSSPEngineServerHealth)serverHealth).launchStatusRetreivalThread(this);
			     }
			     else
			     	serverHealth = new CCServerHealth(this, new HashMap());
		}
		serverHealth.setStatus((CCObject)null, setEnable);
		
		return serverHealth;
	}
	
	public String getApiKey() {
		// Joins host and API port, for example "hostA_1364"; a missing attribute appears as
		// "null".
		return getAttribute("hostName") + "_" + getAttribute("apiPort");
	}
	
	public boolean isPaused() {
		return getStatus().equals(STATUS_PAUSED);
	}
	
	/**
	 * Treated as an SNMP node whenever a non-empty listenerPort is set.
	 */
	public boolean isSNMPNode(){
	  
	  String listner = getAttribute("listenerPort");	  
	  if(listner != null && !listner.equals(""))
	    return true;
	  return false;
	}
	
	
	public boolean isSelectNode(){
		String osType = getAttribute("osType");	  
	  // Compares with the literal "SELECT", not with the localized select label that createNode
	  // may store.
	  if(osType != null && osType.equals("SELECT"))
	    return true;
	  return false;
	}
	
	public boolean isOsaNode() {
		String nodeType = getAttribute("_type");
		return isOsaNode(nodeType);
	}
	
	public static boolean isOsaNode(String nodeType) {
		// Any type missing from the legacy set, including null, counts as OSA.
		return !LEGACY_NODE_TYPES.contains(nodeType);
	}
	
	public boolean isLicenseManagementSupported() {
		String licenseSupport = getAttribute("licenseMgmtSupported");
		if(licenseSupport != null && licenseSupport.equals("true")) {
			return true;
		}
		return false;
	}
	
	public boolean isLicenseEnabled() {
		String licenseEnabled = getAttribute("licenseEnabled");
		if(licenseEnabled != null && licenseEnabled.equals("true")) {
			return true;
		}
		return false;
	}
	
	public String getLicenseId() {
		String retVal = null;
		String licenseId = getAttribute("licenseId");
		String licenseVersion = getAttribute("licenseVersion");
		// Unlike setupLicenseId, this trims before testing emptiness and returns null instead of
		// "" when either part is missing; the joined value itself is not trimmed.
		if(licenseId != null && licenseVersion != null && licenseId.trim().length() > 0 && licenseVersion.trim().length() > 0 ) {
			retVal = licenseId + "-" + licenseVersion;
		}
		return retVal;
	}
	
	public String getOnlyLicenseId() {
		return getAttribute("licenseId");
	}
	
	public String getLicenseVersion() {
		return getAttribute("licenseVersion");
	}
	
	public void setupLicenseId() {
		String licenseId = getAttribute("licenseId");
		String licenseVersion = getAttribute("licenseVersion");
		String _licenseId = "";
		if(licenseId != null && licenseVersion != null && licenseId.length() > 0 && licenseVersion.length() > 0) {
			_licenseId = licenseId + "-" + licenseVersion;
		}
		setAttribute("_licenseId", _licenseId);
	}

	public void setupLicenseMatch() {
		// Starts from "No" so that any failure or mismatch below leaves "No". The proxy lookup
		// runs only when both licenseId and licenseVersion are set.
		setAttribute("_licenseServerMatch", "No");
		String licenseId = getAttribute("licenseId");
		String licenseVersion = getAttribute("licenseVersion");
		if(licenseId != null && licenseVersion != null) {
			try {
			    ControlCenterProxy cc = ControlCenterProxy.getInstance();
				CCServerLicense license = cc.getLicense(licenseId, licenseVersion);
				if(license != null && getLicense() != null) {
					String licenseText = license.getText();
					licenseText = licenseText.replaceAll("\\s+$","");
					
					// Trailing white space is stripped from both values so they can be compared.
					String rawKey = getLicense().getRawKey();
					rawKey =  rawKey.replaceAll("\\s+$","");
					if(licenseText != null && rawKey != null) {						
						// Both texts lose surrounding whitespace, CR and LF, so a key stored
						// wrapped still matches; for example, "AB\r\nCD " and "ABCD" both reduce
						// to "ABCD".
						String l = licenseText.trim().replaceAll("\\r","");
						l = l.replaceAll("\\n", "");
						String r = rawKey.trim().replaceAll("\\r","");
						r = r.replaceAll("\\n", "");
						if(l.equals(r)) {
							setAttribute("_licenseServerMatch", "Yes");
						}
					}
				}
				// Records the last successfully pushed license as "id-version", or "" when either
				// part is empty. A CCException skips this step, leaving the previous value.
				String successLicenseId = getAttribute("lastLicenseIdSuccessfullyPushed");
				String successVersion = getAttribute("lastLicenseVersionSuccessfullyPushed");
				String successLicenseVersion = "";
				if(successLicenseId != null && successVersion != null && successLicenseId.length() > 0 && successVersion.length() > 0) {                                                                                                      
					successLicenseVersion = successLicenseId + "-" + successVersion;
				}
				setAttribute("_successLicenseVersion", successLicenseVersion);
			}
			catch(CCException e) {
				// ignore (license match is no)
			}
		}
	}
	
 	public void eventNotify(CCEvent event) {
		// Relays OBJECT_CHANGED from child processes, which add registers this node on, as a
		// change to this node. Other events and sources are ignored.
		if (event != null && event.getType() == CCEvent.OBJECT_CHANGED && event.getSource()
		  instanceof CCProcess) {
		  broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
		} 
}

	public void setAttributes(Map attribs) {
		// Holds this node's lock for the whole replacement, so derived attributes are recomputed
		// from a complete set.
		synchronized(this) {
			if(attribs != null) {
				// Clear tags that may be missing from the new set, so they show empty on the UI.
				attributes.remove("protocolList");
				attributes.remove("contactName");
				attributes.remove("contactPhone");
				attributes.remove("contactEMail");
				attributes.remove("contact");
				attributes.remove("desc");
				for (int i = 1; i <= 10; i++)
				{
					attributes.remove("serverMetaData"  + i);
				}
				
				// After the merge, the derived attributes are rebuilt in order: the license id,
				// the match flag that reads the license fields, and the Secure+ status.
				attributes.putAll(attribs);
				String nodeType = getType();
				setNodeName(getNodeName());
				setupLicenseId();
				setupLicenseMatch();
				setSecurePlusStatus();
				String notManaged = getAttribute("notManaged");
				
				
				// _monitored mirrors isMonitored. _managed is "true" only when notManaged is
				// present and parses as false.
				if (isMonitored())
					setAttribute("_monitored", "true");
				else
					setAttribute("_monitored", "false");
				
				
				if (notManaged != null && !Boolean.parseBoolean(notManaged)) 
				{
					setAttribute("_managed", "true");
				}
				else
				{
					setAttribute("_managed", "false");				
				}
			}
		}
	}
	
	public int getExecProcesses() {
		return execProcesses;
	}
	
	public void setExecProcesses(int execProcesses) {
		// Broadcasts only on a real change, so setting the same count again is silent.
		if(this.execProcesses != execProcesses) {
			this.execProcesses = execProcesses;
			broadcast(new CCEvent(this, CCEvent.OBJECT_CHANGED));
		}
	}

	public List getListeners() {
		return listeners;
	}

	public CCAlert[] getHandledAlerts() {
		CCAlert[] alertArray = CCAlert.EMPTY_ALERT_ARRAY;
		// Returns a copy as an array. Any exception, such as an element that is not a CCAlert,
		// yields an empty array.
		try {
			alertArray = (CCAlert[]) handledAlerts.toArray(CCAlert.EMPTY_ALERT_ARRAY);
		} catch (Exception ex) {
			alertArray = CCAlert.EMPTY_ALERT_ARRAY;
		}		
		return alertArray;		
	}

	public void updateGISLicenses() {
		createGISLicenseExtensions();
		createGISLicenses();
	}

	private void createGISLicenseExtensions() {
		if(license instanceof GISServerLicense) {
			gisLicenseExtensions.removeAllItems();
			
			
			// Parses the raw license key as XML, and logs a parse failure. The helper returns two
			// parallel lists, element values and their "name" attributes, that are joined by
			// index.
			String rawKey = license.getRawKey();
			Document configuration = null;
			try {
				configuration = XMLUtil.getDocument(rawKey);
			} catch (ComponentException ex1) {
				logger.error(ex1);
			}
			
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
			
			List list = xpathHelper.getStringArrayAndAttributes(GIS_EXT_STRING, "name");
			List values = (List)list.get(0);
			List attributes = (List)list.get(1);
			
			for(int i=0;i<values.size();i++) {
				Map map = new HashMap();
				String value = (String)values.get(i);
				 
				
				map.put("name", attributes.get(i));
				map.put("value", (value != null && value.equals("-1")) ? UNLIMITED_STRING : value);
				CCObject obj = new CCObject(null,map);
				gisLicenseExtensions.add(obj);
			}
		}		
	}
	
	private void createGISLicenses() {
		if(license instanceof GISServerLicense) {
			gisLicenses.removeAllItems();
			
			
			// Each license component becomes a map of its bean properties. "ver" duplicates
			// "version" for consumers that read that key.
			IntegratorLicenseComponent[] licenses = ((GISServerLicense)license).licenseComponent;
			for(int i=0;i<licenses.length;i++) {
				Map map = objectToMap(licenses[i]);
				map.put("ver", map.get("version"));
				CCObject obj = new CCObject(null,map);
				if(obj != null) {
					gisLicenses.add(obj);
				}
			} 
		}		
	}
	
	
    protected Map objectToMap(IntegratorLicenseComponent license)
    {
    	Map map = new HashMap();
    	
    	if (license != null) {   	    				
                try
                {
                    // Bean introspection also reports the "class" property, found through
                    // getClass, so the map also carries a "class" entry.
                    BeanInfo bean = Introspector.getBeanInfo(license.getClass());
                    PropertyDescriptor[] properties = bean.getPropertyDescriptors();
                    MethodDescriptor[] methods = bean.getMethodDescriptors();
                    Method method = null;
                  
                    
    	            for(int i=0;i<properties.length;i++) {
    	            	
    	            	for(int j=0;j<methods.length;j++) {
    	            		// Finds the accessor for each property by name, "get" or "is" plus the
    	            		// property name, compared without regard to case. method is reset
    	            		// after each property so a stale accessor is never reused.
    	            		if(methods[j].getName().equalsIgnoreCase("get" + properties[i].getName())) {
    	            			method = methods[j].getMethod();
    	            			break;
    	            		}
    	            		if(methods[j].getName().equalsIgnoreCase("is" + properties[i].getName())) {
    	            			method = methods[j].getMethod();
    	            			break;
    	        			}
    	            	}
      	            	
    	            	try{        	            		

    	            		if(method != null) {
    	            			// A Long endDate of Long.MAX_VALUE is shown as the localized
    	            			// "never"; any other Long is stored as is. An endDate that is not
    	            			// a Long is left out of the map.
    	            			if(properties[i].getName().equals("endDate")) {
    	            				Object o1 = method.invoke(license,(Object[])null);
    	            				if(o1 instanceof Long) {
    	            					long l = ((Long)o1).longValue();		            					
    	            					if(l == Long.MAX_VALUE) {
		                        			map.put(properties[i].getName(), rf.getString("never"));
		                        		}
    	                    			else {
    	                    				map.put(properties[i].getName(), method.invoke(license,(Object[])null)); 
    	                    			}
    	            				}    	            				
    	                		}
    	                		else {
    	                			map.put(properties[i].getName(), method.invoke(license,(Object[])null));
    	                		}
    	            		}
    	                }
    	                catch(Exception ex1) {
    	                	logger.error(ex1);
    	                }
    	                method = null;
    	            }
                }    
                catch(SecurityException ex)
                {
                    ex.printStackTrace();
                }
                catch(IntrospectionException ex)
                {
                    ex.printStackTrace();
                }                    
    	}    	
    	return map;
    }

	public CCOrderedList getGisLicenseExtensions() {
		return gisLicenseExtensions;
	}

	public void setGisLicenseExtensions(CCOrderedList gisLicenseExtensions) {
		this.gisLicenseExtensions = gisLicenseExtensions;
	}

	public CCOrderedList getGisLicenses() {
		return gisLicenses;
	}

	public void setGisLicenses(CCOrderedList gisLicenses) {
		this.gisLicenses = gisLicenses;
	}

	public int getMaxFileAgentActivity() {
		int val = DEFAULT_MAXIMUM_FILE_AGENT_ACTVITIES;
		String maxActivities = getAttribute("maxCompletedProcs");
		// A non-numeric maxCompletedProcs throws NumberFormatException from here and from delete.
		if(maxActivities != null){
			val = Integer.parseInt(maxActivities);
		}
		return val;
	}

	/** The completed-process limit reads the same maxCompletedProcs attribute. */
	public int getMaxCompletedProcs() {
		return getMaxFileAgentActivity();
	}
	
	public static boolean allNodesAreOfType(CCObject[] objs, String type) {
		boolean contains = true; 
		 
		  // Stops at the first mismatch; an empty array returns true.
		  for ( int i = 0; i < objs.length && contains; i++) { 
		     if (!type.equals(objs[i].getType())) { 
		        contains = false; 
		      } 
		  }
		return contains;
	}
	
	public static boolean allNodesAreOfTypeAndOs(CCObject[] objs, String type, String os) {
		boolean contains = true; 
		 
		  // Same as allNodesAreOfType, but also requires every osType attribute to equal os.
		  for ( int i = 0; i < objs.length && contains; i++) { 
		     if (!type.equals(objs[i].getType()) || !os.equals(objs[i].getAttribute("osType"))){ 
		        contains = false; 
		      } 
		  }
		return contains;
	}
	
	public boolean knownNodeType()
	{
	    // True only for types with an entry in the type-number table.
	    return (nodeTypeNumberLookup.get(getType()) != null); 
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
	
	//CCOnfig
	public CCNetmap getNetmap() {
		if(netmap == null)
			netmap = new CCNetmap(this, null);
		return netmap;
	}

	public void setNetmap(CCNetmap netmap) {
		this.netmap = netmap;
	}
	
	public CCSecurePlusCipherSuites getSecurePlusCipherSuites() {
		if(cipherSuites == null)
			cipherSuites = new CCSecurePlusCipherSuites(this, null);
		return cipherSuites;
	}

	public void setSecurePlusCipherSuites(CCSecurePlusCipherSuites cipherSuites) {
		this.cipherSuites = cipherSuites;
	}
	
	public CCSecurePlusKeyCerts getSecurePlusKeyCerts() {
		if(keyCerts == null)
			keyCerts = new CCSecurePlusKeyCerts(this, null);
		return keyCerts;
	}

	public void setSecurePlusKeyCerts(CCSecurePlusKeyCerts keyCerts) {
		this.keyCerts = keyCerts;
	}
	
	public CCSecurePlusTrustedCerts getSecurePlusTrustedCerts() {
		if(trustedCerts == null)
			trustedCerts = new CCSecurePlusTrustedCerts(this, null);
		return trustedCerts;
	}

	public void setSecurePlusKeyCerts(CCSecurePlusTrustedCerts trustedCerts) {
		this.trustedCerts = trustedCerts;
	}
	
	
	
	public CCUserProxy getUserProxies() {
		if(userProxy == null)
			userProxy = new CCUserProxy(this, null);
		return userProxy;
	}

	public void setUserProxies(CCUserProxy userProxy) {
		this.userProxy = userProxy;
	}
	
	public void setManagementFunction(List<Integer> l) {
		// Every flag is reset to "false" first, so codes absent from l turn the function off. For
		// example, [0, 9] turns on only the netmap and cipher-suite flags. Entries that are not
		// Integer, and codes outside 0 to 10, are ignored.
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

		
		if(l != null) {
			Iterator iter = l.iterator();
			while(iter.hasNext()) {
				Object o = iter.next();
				if(o instanceof Integer) {
					Integer i = (Integer)o;
					if(i.intValue() == 0) {
						setAttribute(NETMAP, "true");
					}
					if(i.intValue() == 1) {
						setAttribute(NETMAP_MODE, "true");
					}
					if(i.intValue() == 2) {
						setAttribute(NETMAP_COMMPATH, "true");
					}
					if(i.intValue() == 3) {
						setAttribute(INITPARM, "true");
					}
					if(i.intValue() == 4) {
						setAttribute(USERAUTH, "true");
					}
					if(i.intValue() == 5) {
						setAttribute(USER_PROXY, "true");
					}					
					if(i.intValue() == 6) {
						setAttribute(TRANSLATE_TABLE, "true");
					}
					if(i.intValue() == 10) {
						setAttribute(SECURE_PLUS_NODE, "true");
					}
					if(i.intValue() == 7) {
						setAttribute(SECURE_PLUS_KEYCERT, "true");
					}
					if(i.intValue() == 8) {
						setAttribute(SECURE_PLUS_TRUSTEDCERT, "true");
					}
					if(i.intValue() == 9) {
						setAttribute(SECURE_PLUS_CIPHER, "true");
					}
				}
			}
		}
	}
	
	public boolean hasNodeConfigFunction(int function) {
		 boolean hasFunction = false;
		  // Uses the same code mapping as setManagementFunction. An unknown code returns false.
		  switch(function) {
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
		    case 6:
		    	hasFunction = getBooleanAttribute(TRANSLATE_TABLE);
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

	 public boolean hasNetmapFunction() {
		      return getBooleanAttribute(NETMAP);
		    }
		  
	 public boolean hasNetmapModeFunction() {
		      return getBooleanAttribute(NETMAP_MODE);
		    }

	   public boolean hasNetmapCommpathFunction() {
		      return getBooleanAttribute(NETMAP_COMMPATH);
		    }

		  public boolean hasInitparmsFunction() {
		      return getBooleanAttribute("initparm");
		    }
	 
	 public boolean hasUserAuthFunction() {
		      return getBooleanAttribute("user_auth");
		    }

	 public boolean hasUserProxyFunction() {
	     return getBooleanAttribute("user_proxy");
	    }

	 public boolean hasTranslateTableFunction() {
	     return getBooleanAttribute("translate_table");
	    }
	 
	 public boolean hasSecurePlusCipherFunction() {
	     return getBooleanAttribute(SECURE_PLUS_CIPHER);
	    }
	 
	 public boolean hasSecurePlusKeyCertFunction() {
		    return getBooleanAttribute(SECURE_PLUS_KEYCERT);
		   }
	 
	 public boolean hasSecurePlusTrustedCertFunction() {
		    return getBooleanAttribute(SECURE_PLUS_TRUSTEDCERT);
		   }
	 
	public static CCNodeWithGroupInfo createCCNodeWithGroupInfo(
			CCObject object, CCObject parent, Map attributes,
			String groupPathInfo) {
		// Wraps a node together with its group path so the same node can appear once per group.
		return new CCNodeWithGroupInfo(object, parent, attributes, groupPathInfo);
	}
	
	// This is called when a group contains node. We use this class to add a compound key
	// so that we can still show nodes by AB under a group
	
	public static class CCNodeWithGroupInfo extends CCObject {

		/**
		 * Holds the node id followed by the group path in parentheses, and serves as the key
		 * returned by getKey.
		 */
		String  pathid = "";  //e.g. Node1 (10.122.28.40/group2/group1 path) ;
		                            //     Node1 (10.122.28.41/group2 path);
		
		CCObject object;
		
		protected CCNodeWithGroupInfo(CCObject object, CCObject parent,
				Map attributes, String groupPathInfo ) {
			super(parent, attributes);
			this.object = object;
			
			//add path info
			String nodeId = (String) attributes.get("serviceId");
			// For example, id "Node1" with path "group2/group1" gives "Node1 (group2/group1)".
			setPathid(nodeId + " (" + groupPathInfo + ")");
			
			String nodeType = getAttribute("_type");
			// Non-legacy types also record _typeName in the map passed in, as the node constructor
			// does for OSA nodes.
			if (!CCNode.LEGACY_NODE_TYPES.contains(nodeType)) {
				attributes.put("_typeName", nodeType);
			}
		}

		public String getPathid() {
			return pathid;
		}

		public void setPathid(String pathid) {
			this.pathid = pathid;
		}
		
		public CCObject getObject() {
			return object;
		}
		
		/**
		 * For comparable purpose, we use the node.id/group path as the key
		 */
		public String getKey()  {
			return getPathid();
		}
	}
	
	public CCMode getNetmap_mode() {
		if(netmap_mode == null)
			netmap_mode = new CCMode(this, null);
		return netmap_mode;
	}

	public void setNetmap_mode(CCMode netmap_mode) {
		this.netmap_mode = netmap_mode;
	}
	
	public CCCommPath getNetmap_commpath() {
		if(netmap_commpath == null)
			netmap_commpath = new CCCommPath(this, null);
		return netmap_commpath;
	}

	public void setNetmap_commpath(CCCommPath netmap_commpath) {
		this.netmap_commpath = netmap_commpath;
	}
	
	public CCInitParms getInitparm() {
		if(initparm == null)
			initparm = new CCInitParms(this, (Version)null);
		return initparm;
	}

	public void setInitparm(CCInitParms initparm) {
		this.initparm = initparm;
	}
	

	
	public CCObject getObject(int objType, String versionId, String objectId){
		CCObject obj = null;
		// Looks up the version object for versionId in the list for objType. NodeConfigUtils then
		// supplies the configuration list inside it, and objectId is found in that list; the
		// result is null when no list is returned.
		CCOrderedList orderedList = getConfigVersionsList(objType);

		CCObject selObj = orderedList.get(versionId);

		CCOrderedList list = NodeConfigUtils.getCCConfigList(objType, selObj);
		
		if(list != null){
			obj = list.get(objectId);
		}
		
		return obj;
	}
	
    public boolean isThisCurrentVersion(int objType, String versiondId) {
    	if(versiondId == null)
    		return false;
    	
        // getConfigVersionsList never returns null, so the null test always passes. The current
        // version is the last entry in the list's version-id order.
        CCOrderedList list = getConfigVersionsList(objType);
        
        
        if(list != null) {
        	CCObject o1 = list.get(list.getList().size() - 1);
        	if(o1 != null && o1.getId().equals(versiondId)) {
        		return true;
        	}
        }
        return false;
     }
    
	public CCOrderedList getConfigVersionsList(Integer versionType) {
		// Creates and registers an empty, version-ordered list on first request, so callers always
		// receive a list.
		CCOrderedList orderedList = configObjectVersionLists.get(versionType);
		if(orderedList == null) {
			orderedList = new CCOrderedList(String.valueOf(versionType));
			orderedList.setComparator(CCObject.compareByVersionId);
			configObjectVersionLists.put(versionType, orderedList);
		}
		
		return orderedList;
	}
	
	public void setConfigVersionsList(Integer versionType) {
		// Only -1 does anything: it drops every versions list and every cached configuration
		// object, so later getters rebuild them. Any other value is ignored.
		if(versionType == -1) {
			configObjectVersionLists = new HashMap<Integer, CCOrderedList>();
			setAuth(null);
			setInitparm(null);
			setNetmap(null);
			setNetmap_commpath(null);
			setNetmap_mode(null);
			setUserProxies(null);
			setSecurePlus(null);
			setSecurePlusCipherSuites(null);
			keyCerts = null;
			trustedCerts = null;
			return;
		}

	}
	
	
    public String getLastSynchTime(int type) {
    	String lastSynchTime = null;
    	Date lastSynchTimeDate = null;
    	
    	// Uses the function codes: code 6 (translate table), like any other code not listed, gives
    	// null. Calling this creates any missing configuration object through its lazy getter.
    	if(type == 0)
    		lastSynchTimeDate  = getNetmap().getLastSynchTime();
    	else if(type == 1)
    		lastSynchTimeDate  = getNetmap_mode().getLastSynchTime();
    	else if(type == 2)
    		lastSynchTimeDate  = getNetmap_commpath().getLastSynchTime();
    	else if(type == 3)
    		lastSynchTimeDate  = getInitparm().getLastSynchTime();
    	else if(type == 10)
    		lastSynchTimeDate  = getSecurePlus().getLastSynchTime();
    	else if(type == 7)
    		lastSynchTimeDate  = getSecurePlusKeyCerts().getLastSynchTime();
    	else if(type == 8)
    		lastSynchTimeDate  = getSecurePlusTrustedCerts().getLastSynchTime();
    	else if(type == 9)
    		lastSynchTimeDate  = getSecurePlusCipherSuites().getLastSynchTime();
    	else if(type == 5)
    		lastSynchTimeDate  = getUserProxies().getLastSynchTime();
    	else if(type == 4)
    		lastSynchTimeDate  = getAuth().getLastSynchTime();
    	
    	if(lastSynchTimeDate != null){
    		lastSynchTime = lastSynchTimeDate.toString();
    	}
        return  lastSynchTime;
    }
    
    
    public void resetCurrentConfigObjects(int type){
    	String lastSynchTime = null;
    	Date lastSynchTimeDate = null;
    	
    	// Nulls one cached object so its getter builds a fresh one. Code 8 reaches the
    	// setSecurePlusKeyCerts overload that takes CCSecurePlusTrustedCerts, which clears
    	// trustedCerts.
    	if(type == 0)
    		setNetmap(null); 
    	else if(type == 1)
    		setNetmap_mode(null);
    	else if(type == 2)
    		setNetmap_commpath(null);
    	else if(type == 3)
    		setInitparm(null);
    	else if(type == 10)
    		setSecurePlus(null);
    	else if(type == 7)
    		setSecurePlusKeyCerts((CCSecurePlusKeyCerts)null);
    	else if(type == 8)
    		setSecurePlusKeyCerts((CCSecurePlusTrustedCerts)null);
    	else if(type == 9)
    		setSecurePlusCipherSuites(null);
    	else if(type == 5)
    		setUserProxies(null);
    	else if(type == 4)
    		setAuth(null);
    }
    
	  public CCSecurePlus getSecurePlus() {
		  if(securePlus == null)
			  securePlus = new CCSecurePlus(this, null);
		  return securePlus;
	  }

	  public void setSecurePlus(CCSecurePlus securePlus) {
		  this.securePlus = securePlus;
	  }
      
   
	  public CCAuth getAuth() {
		  if(functionalAuth == null)
			  functionalAuth = new CCAuth(this, null);
		  return functionalAuth;
	  }

	  public void setAuth(CCAuth functionalAuth) {
		  this.functionalAuth = functionalAuth;
	  }


    public String getSynchObjectTime() {
		String sot = getAttribute("synchObjectTime");
		// A missing or empty value reads as "SYSTEM", and the setter stores "SYSTEM" for those
		// inputs.
		if(sot == null || sot.equals(""))
			sot = "SYSTEM";
		return sot;
	}

	public void setSynchObjectTime(String sot1) {
		String sot = sot1;
		if(sot == null || sot.equals(""))
			sot = "SYSTEM";
		setAttribute("synchObjectTime", sot);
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
	
	public boolean isInit() {
		return init;
	}
	
	public void setInit(boolean init) {
		this.init = init;
		// changed() notifies listeners whenever the flag is set, even to its current value.
		changed();
	}
	
	public CCOrderedList getProcessDataInfo() {
		return processDataInfo;
	}

	public void setProcessDataInfo(CCOrderedList processDataInfo) {
		// A null list is replaced by a new empty one, and the attribute entry is updated as well
		// so the map and the field keep pointing at the same list.
		if(processDataInfo != null) {
			this.processDataInfo = processDataInfo;
		}
		else {
			this.processDataInfo = new CCOrderedList("processDataInfo");
		}
		attributes.put("_processDataInfo", this.processDataInfo);
	}
	
	public String getXMLString(CCNode node) {
		// Serializes the attribute map under the "service" prefix set by both constructors.
		return XMLProcessor.buildNodeXML(prefix, attributes, node);
	}
	
	 public CCOrderedList getProcessQueueLimits() {
			return processQueueLimits;
		}
	 
	 public void setProcessQueueLimits(CCOrderedList processQueueLimits) {
			// A null list is replaced by a new empty list named "_processQueueLimits", a different
			// name from the field's initial "processQueueLimits".
			if(processQueueLimits != null) {
				this.processQueueLimits = processQueueLimits;
			}
			else {
				this.processQueueLimits = new CCOrderedList("_processQueueLimits");
			}
			attributes.put("_processQueueLimits", this.processQueueLimits);
		}
	 
	 public boolean isVersionListEmpty() {
		 // Checks version-list codes 0 to 11. The method returns false as soon as any stored
		 // configuration has a non-zero counter, and true otherwise, including when no lists
		 // exist.
		 for(int i=0;i<12;i++) {
			 CCOrderedList ccol = configObjectVersionLists.get(i);
			 if(ccol != null && ccol.getChildren().size()!=0 )
			 {
				 List<CCConfig> ccol1 = ccol.getChildren();
				  for(int k=0;k<ccol1.size();k++) {
					 if(ccol1 != null && ccol1.get(k).getCounter()!= 0)
					  return false;
				 }
			 }
		 }
		return true;
	 }
	 
	 public String getJmsProvider() {
 		// These messaging attributes are filled by createNode for CX, MQMFT, ADHOC and SSP nodes,
 		// from form keys with the same names.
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
