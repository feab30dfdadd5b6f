/*
 * Serves the browser console's GWT RPC calls. A user signs on and the user is stored in a static
 * map keyed by HTTP session id. Most data calls then look that user up and check the user's role
 * before reading nodes, groups, processes, alerts, reports and GIS or CE health from the
 * ControlCenterProxy singleton. The results are copied into CCW* transfer objects, with UTC times
 * turned into the user's preferred zone. List calls pass through prepareList, which filters by the
 * client's criteria, sorts and returns one page. init starts a background thread that waits for
 * the agent, builds the model and starts the refresh threads, and sets initialized last; logon
 * refuses until then. WebSessionValue's binding callbacks keep the session map and the agent's web
 * client count in step with session creation and expiry.
 */
package com.obbenor.scc.client.web.server;

import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.report.ReportOutput;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.client.common.util.GUITask;
import com.obbenor.scc.client.gui.build.ServerStatusSubPanel;
import com.obbenor.scc.client.gui.models.CCServerListViewSortTableModel;
import com.obbenor.scc.client.gui.process.ProcessGetterThread;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.gui.renderer.NodeTreeCellRenderer;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCParamTableWhereClauseCreator;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.GraphicalSettingsUtils;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCCEServerHealth;
import com.obbenor.scc.client.proxy.CCChildren;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGISServerHealth;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCServerHealth;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.client.proxy.ObjectHolder;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.client.web.client.CCWebException;
import com.obbenor.scc.client.web.client.InvalidSessionException;
import com.obbenor.scc.client.web.client.SCCWebClientService;
import com.obbenor.scc.client.web.client.data.CCWAlert;
import com.obbenor.scc.client.web.client.data.CCWConstants;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWProcess;
import com.obbenor.scc.client.web.client.data.CCWResultList;
import com.obbenor.scc.client.web.client.data.CCWRole;
import com.obbenor.scc.client.web.client.data.CCWServerHealth;
import com.obbenor.scc.client.web.client.data.CCWUser;
import com.obbenor.scc.client.web.client.util.SCCWebClientTableUtils;
import com.obbenor.scc.client.web.client.util.WebClientTaskConstants;
import com.obbenor.scc.client.web.server.util.SCCWebClientPropertiesUtils;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Comment;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ServerLicense;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * The server side implementation of the RPC service.
 */
public class SCCWebClientServiceImpl extends RemoteServiceServlet
    implements SCCWebClientService, CCWConstants, WebClientTaskConstants{

	private static final Logger logger = Logger.Factory.getLogger(SCCWebClientServiceImpl.class);
	private static final Logger webclientServletLogger = Logger.Factory.getLogger("WebclientServlet");
	private final String[] CONVERT_TAGNAMES = { "eventId", "enabled", "dateTime", "sourceEventTime", "slcSourceEventId", "slcInstanceId" };
	/**
	 * Key that getGisAdapterConfiguration adds to each configuration map, holding the version key
	 * that map was stored under.
	 */
	private static final String PARAM_VERSION = "PARM_VERSION";
	/**
	 * Zone in which WebSessionValue formats the sign-on time it writes to the profile as
	 * lastLogin.
	 */
	private static final TimeZone UTC = CCTimeZones.getTimeZone("UTC");
	
	// session timeout, the session expires automatically after the client has been inactive for this time.
	private static final int SESSION_TIMEOUT_SEC = 600; //10mins
	
	/**
	 * One servlet instance serves every request thread, so this field and agent are shared by all
	 * users; logon and the model-building thread both reassign them from the proxy singleton.
	 */
	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	/**
	 * Must be set before setupWebUserPreferences runs, which is why logon reads it from the proxy
	 * just before authenticating.
	 */
	IControlCenterAgent agent;
	
	/**
	 * Stays false until the background thread from constructGUIModel has built the model and
	 * started the refresh threads; logon throws while false and isServerInitalized reports "0".
	 */
	boolean initialized = false;
	private String D2S_FORMAT_STRING = "EEE, d MMM yyyy HH:mm:ss a";
	private SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
	/**
	 * Maps HTTP session id to the signed-on CCUser for all instances; synchronized because request
	 * threads read it while logon and WebSessionValue write it. An id missing here means the
	 * session has no user, whatever the container thinks.
	 */
	private static final Map ACTIVE_SESSION_USER_MAP = Collections.synchronizedMap(new HashMap());
	protected ProcessGetterThread queuedProcessThread;
	protected ProcessGetterThread completedProcessThread;
	/**
	 * Milliseconds between refresh passes; startAutoRefresh sets it from the "autorefresh" setting
	 * in seconds, so "30" gives 30000.
	 */
	private int arrest = 15 * 1000; //autorefresh rate in milliseconds, default is 15 seconds
	/**
	 * Resolves icon keys and message keys to display strings for every object sent to the browser.
	 */
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();
	/** Store of GUI settings */
	private static final CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();
	
	/**
	 * Replaced as a whole by initClientPropsMap on the background thread; until then
	 * getPropertiesMap returns this empty map.
	 */
	private static Map clientPropsMap = new HashMap();
	/**
	 * Set to the container's instance by init, or lazily created by getInstance.
	 */
	private static SCCWebClientServiceImpl webClient = null;
	
	//methods allowed without a session
	private static Map<String, String> ignoreMethodsMap = new HashMap<String, String>();
	static {
		// Keys are compared with the RPC method's simple name only, so every overload with one of
		// these names passes the check in onAfterRequestDeserialized.
		ignoreMethodsMap.put("logon", "logon");
		ignoreMethodsMap.put("getPropertiesMap", "getPropertiesMap");
		ignoreMethodsMap.put("isServerInitalized", "isServerInitalized");
	}
	
	/**
	 * cc login.
	 * 
	 */
	public String logon(String[] params) throws CCWebException {
		// params[0] is the user id and params[1] the password. The result is "Success" or
		// "Failure"; a service not yet initialized, a failed address lookup, a refused client
		// count or any error during sign-on surfaces as CCWebException instead.
		logger.info("Trying logon for user: " + params[0]);
			
		if (!initialized) 
			throw CCWebException.create("Service not ready");
		
		String clientIP = this.getThreadLocalRequest().getRemoteAddr();
		String clientHost = this.getThreadLocalRequest().getRemoteHost();
		// Starts as the container's idea of the remote host and is replaced by the reverse lookup
		// below when that succeeds.
		String host = clientHost;
		
		logger.info("Web Client IP:" + clientIP);
		try {
			// getByName on an address literal does no lookup; getHostName then does the reverse
			// lookup and returns the address text when no name is found, so the catch is reached
			// only for a malformed address string.
			InetAddress connection = InetAddress.getByName(clientIP);
			host = connection.getHostName();
			logger.info("Web Client Host:" + host);
		} catch (UnknownHostException e1) {
			logger.error(e1);
			throw CCWebException.create(e1.getMessage());
		}

		//add webclient count check
		String s;
		// Refreshed here so agent points at the proxy's current agent before validateClientCount
		// and setupWebUserPreferences use it.
		cc = ControlCenterProxy.getInstance();
		agent = cc.getAgent();
		
		try {
			// Runs before authentication, so when the count check throws, no credentials are
			// checked and no session is created.
			agent.validateClientCount();
			s = "";
		} catch (CCException ccex) {
			throw CCWebException.create(ccex.getMessage());
		}
				
		try {
			// A null user means the credentials were rejected; the method returns "Failure"
			// without touching the session.
			CCUser user = cc.authenticateWebUser(params[0], params[1], clientIP);
			
			if(user==null)
				return "Failure";
			else {
				logger.info("Web Client logged in: "+user);
				
				// the rule service reads the alerts as the signed-on user of this thread (as validateSessionAndRole sets it)
				SccContextChecker.getInstance().USER_CONTEXT.set(user.getUserId());
				// Runs after the thread's user context is set, so the active alert data is read as
				// this user.
				cc.getWebClientActiveAlertData();
				
				// Creates the session if the browser has none yet; everything below keys off its
				// id.
				HttpSession session = this.getThreadLocalRequest().getSession(true);
				// Builds the user's webDateTimePref before the user becomes visible in the map, so
				// the first data call already sees the preferred zone.
				setupWebUserPreferences(user);
				// valueBound puts the same pair again when the session attribute is set below;
				// this earlier put keeps the map correct even before that callback.
				ACTIVE_SESSION_USER_MAP.put(session.getId(), user);
			
				// 600 seconds of inactivity; on expiry the container unbinds sessionVal, which
				// removes the user from the map.
				session.setMaxInactiveInterval(SESSION_TIMEOUT_SEC);
				
				// Connection details go to the agent through incrementWebClientCount when the
				// session value is bound.
				UserConnInfo userConnInfo = new UserConnInfo();
                userConnInfo.setHost(host);
                userConnInfo.setIp(clientIP);
                userConnInfo.setLoggedIn(true);
                userConnInfo.setLogin(new Date());
                userConnInfo.setDomain("");
                
                // Setting the attribute makes the container call WebSessionValue.valueBound, which
                // registers the user and increments the web client count; invalidation or expiry
                // later calls valueUnbound.
                session.setAttribute("sessionVal", new WebSessionValue(user, userConnInfo));
            }
			return "Success";
		} catch (Exception e) {
			logger.error(e);
			throw CCWebException.create(e.getMessage());
		}
	}
	
	/**
	 * cc logoff.
	 * 
	 */
	public String logoff() throws CCWebException {    
		// The returned text is always "success"; failures raise CCWebException instead.
		String msg = "success";
		
		try {
			// getSession() without an argument creates a session when none exists; invalidating
			// unbinds sessionVal, and its valueUnbound removes the user from the map and
			// decrements the count.
			HttpSession session = this.getThreadLocalRequest().getSession();
			if (session != null) {
				session.invalidate();
			}
		} catch (Exception e) {
				logger.error(e);
				throw CCWebException.create(e.getMessage());
		}
		
	    return msg;
	}
    
    //Intercept all service method. For filter
    public void onAfterRequestDeserialized(RPCRequest rpcrequest) {
		// GWT calls this after decoding each RPC and before the service method runs, so throwing
		// here rejects the call. getSession(false) avoids creating a session; with a session the
		// user must be in the map, without one only the ignore-list methods pass. Example:
		// getNodes with no session gets "Invalid User Request", while logon passes.
		HttpServletRequest httpServletRequest = this.getThreadLocalRequest();
		HttpSession session = httpServletRequest.getSession(false);
		if(session!=null){
			String sessionId = session.getId();
			CCUser user = (CCUser)ACTIVE_SESSION_USER_MAP.get(sessionId);
			// A session whose user has been removed, for example after valueUnbound, is treated
			// like no session for every method outside the ignore list.
			if(user==null && !ignoreMethodsMap.containsKey(rpcrequest.getMethod().getName()))
				throw new RuntimeException("Invalid User");
		}
		else{
			String meth = rpcrequest.getMethod().getName();
			if(!ignoreMethodsMap.containsKey(meth)) {
				throw new RuntimeException("Invalid User Request");
			}
			
		}
    }

    /**
     * start the auto refresh
     */
	public void startAutoRefresh() {
        // Code 1 is the queued list and code 2 the completed list, the same codes
        // doManualQueueRefresh and doManualCompletedRefresh pass.
        queuedProcessThread = new ProcessGetterThread(1);
        completedProcessThread = new ProcessGetterThread(2);
        try {
            // The setting is in seconds; a missing value also lands in the catch because
            // Integer.parseInt(null) throws NumberFormatException. Example: "20" gives 20000 ms,
            // "abc" or null gives 15000.
            arrest = Integer.parseInt(CCActivitySetting.getCCActivitySetting().getAttribute("autorefresh")) * 1000;
        } catch (NumberFormatException e) {
            arrest = 15 * 1000; //default refresh interval is 15 seconds
        }
        // Both threads share one interval and are started on every call; constructGUIModel is the
        // caller.
        queuedProcessThread.setRest(arrest);
        completedProcessThread.setRest(arrest);
        queuedProcessThread.start();
        completedProcessThread.start();
    }

    public void doManualQueueRefresh() {
        // A one-off thread with the second flag true; join makes the RPC thread wait until it
        // finishes, so the caller reads freshly loaded queue data. An interrupt is logged and the
        // method simply returns.
        ProcessGetterThread queuedProcessThread = new ProcessGetterThread(1, true);
        queuedProcessThread.start();
        try {
            queuedProcessThread.join();
        } catch (InterruptedException e) {
        	logger.error(e);
        }
    }
    
    public void doManualCompletedRefresh() {
        // Same as the queue variant but with code 2, so the completed list is loaded before the
        // caller reads it.
        ProcessGetterThread completedProcessThread = new ProcessGetterThread(2, true);
        completedProcessThread.start();
        try {
            completedProcessThread.join();
        } catch (InterruptedException e) {
        	logger.error(e);
        }
    }
    
    
    /*
     * get all top level Nodes, check / get corresponding permissions
     */
	public CCWNode[] getNodes() throws InvalidSessionException, CCWebException {
		// validateSessionAndRole has no GET_NODES branch, so this checks only the session and user
		// and sets the thread's user context.
		this.validateSessionAndRole("GET_NODES");
		CCUser user = this.getUser();
		// Only nodes the user's role may see are returned by the proxy.
		CCNode[] nodes = cc.getNodes(user.getRoleId());
		
		Arrays.sort(nodes, CCObject.compareById);
		
		// One extra slot: index 0 is the pseudo node "cc" for the control center itself, nodes
		// follow in id order. Example: 3 visible nodes give an array of 4.
		CCWNode[] ss = new CCWNode[nodes.length+1];
		String ccIconName = "icon." + cc.getType();
		// The CC type gives an icon name that NodeTreeCellRenderer maps to the key looked up in
		// the resources.
		ccIconName = NodeTreeCellRenderer.getCCIconName(ccIconName);
		CCWNode ccNode = new CCWNode();
		ccNode.setId("cc");
		ccNode.setType(cc.getType());
		ccNode.setIconKey(rf.getString(ccIconName));
        ss[0] = ccNode;
        
        for(int i=0; i<nodes.length; i++){        	
			ss[i+1] = createBasicCCWNode(nodes[i]);        	
		}
        return ss;
	}
	
	/*
     * check / get corresponding permissions
     * Create WObjects based on the input Ids, with the server health and alert counts
     */
	public CCWNode[] getNodeStatus(String[] nodes) throws InvalidSessionException, CCWebException {
		// The result has one entry per requested id in the same order; an id the proxy does not
		// know gives a null entry rather than shortening the array.
		this.validateSessionAndRole("GET_NODES");		
		CCWNode[] ss = new CCWNode[nodes.length];
		
		for(int i=0; i<nodes.length;i++) {
			CCNode node = cc.getNode(nodes[i]);
			
			if(node==null)
				ss[i] = null;
			else{			
				ss[i] = createBasicCCWNode(node);		
				CCServerHealth sh = node.getServerHealth();
				// Alert counting is switched on before the counts are read below.
				sh.setEnableAlertsCount(true);
				CCWServerHealth wsh = new CCWServerHealth();
				wsh.setAttributes(ss[i].getAttributes());
				wsh.setAttributes((HashMap)sh.getAttributes());
				// The user is read once per node inside the loop; only restricted users pass their
				// group ids, so for others dvgs stays null and the counts cover all alerts.
				String user = getWebRequestUserId();
				CCUser ccUser = cc.getUser(user);				
  	            boolean isDvgRestricted = ccUser.isDvgRestricted();
                String[] dvgs = null;
                if (isDvgRestricted) {
                    dvgs = ccUser.getDataVisibilityGroupIds();
                }
				//special for alerts
				int highalerts = sh.getHighAlert(dvgs);
				// Counts go to the browser as decimal strings, for example 0 becomes "0".
				int mediumalerts = sh.getMediumAlert(dvgs);
				int lowalerts = sh.getLowAlert(dvgs);				
				wsh.setAttribute("_highAlerts", ""+highalerts);
				wsh.setAttribute("_mediumAlerts", ""+mediumalerts);
				wsh.setAttribute("_lowAlerts", ""+lowalerts);				
				ss[i].setHealth(wsh);							
			}
		}
        return ss;
	}
		
	/**
	 * create its corresponding CCW Object
	 * 
	 * @param node 
	 * @return A basic NodeBean object
	 */		
	private CCWNode createBasicCCWNode(CCNode node){
		// Light copy for trees and lists: id, type, status, icons resolved through the resources
		// and three plain attributes. Detail views use createCCWNode instead.
		CCWNode ccWNode = new CCWNode();
		DateTimePreference pref = getWebUserDateTimePreference();
		ccWNode.setId(node.getId());
		ccWNode.setType(node.getType());
		ccWNode.setStatus(node.getStatus());
		ccWNode.setIconKey(rf.getString(node.getIconKey()));
		ccWNode.setActivityLoadIcon(rf.getString(node.getActivityLoadIcon()));
		ccWNode.setAttribute("nodeTypeIcon", rf.getString("icon." + node.getType()));
		ccWNode.setAttribute("osType", node.getAttribute("osType"));
		ccWNode.setAttribute("listenerPort", node.getAttribute("listenerPort"));
		ccWNode.setAttribute("systemOS", node.getAttribute("systemOS"));
		
		//add the child nodes of each GIS node with their icons
		if (node.getType().equals("GIS")) {
			// Only GIS nodes carry children here; each child is sent with just its id and resolved
			// icon, not its other attributes.
			CCOrderedList nodes = node.getNodes();
			if(nodes!=null){
				ArrayList l = nodes.getChildren();
				for (int i=0; i<l.size(); i++) {
					CCObject n = (CCObject)l.get(i);
					CCWObject obj = new CCWObject(null,new HashMap());					
					obj.setId(n.getId());
					obj.setAttribute("iconKey", rf.getString(n.getAttribute("iconKey")));
					ccWNode.addChild(obj);	
				}		
			}
		}		
		return ccWNode;
	}
		
	/**
	 * basicly is a clone method
	 * 
	 * @param nodeId 
	 * @return A NodeBean object
	 */	
	public CCWNode getDetailCCWNode(String nodeId) throws CCWebException {
		
		// Checks the session user and the "servers" view permission directly against the role
		// rather than through validateSessionAndRole; an unknown node id returns null.
		HttpSession session = this.getThreadLocalRequest().getSession();
	    CCUser user = (CCUser)ACTIVE_SESSION_USER_MAP.get(session.getId());	    
	    if(user==null)
            throw CCWebException.create("Invalid User");  
	    
	    CCRole role = user.getRole();
	    
		if (!role.canView("servers")) {
			throw CCWebException.create(rf.getMessageString("msg.permissionDenied.viewServers"));			
		}	    
	    
		CCNode node = cc.getNode(nodeId);
	    
		if(node!=null){
			return createCCWNode(node);
		}		
		return null;
	}
	
	/**
	 * create its corresponding CCW Object
	 * 
	 * @param node 
	 * @return A detail CCW NodeBean object
	 */
			private CCWNode createCCWNode(CCNode node){
				// Full copy for detail views: all node attributes minus two process-internal
				// entries, followed by derived display strings for status, times, license,
				// graphical settings and, for GIS nodes, protocols, business processes,
				// extensions, licenses and environment.
				CCWNode ccWNode = new CCWNode();
				DateTimePreference pref = getWebUserDateTimePreference();
				// The two removals keep the process data and queue limit entries out of what the
				// browser receives.
				ccWNode.replaceAttributes(node.cloneAttributes());			
				ccWNode.getAttributes().remove("_processDataInfo");
				ccWNode.getAttributes().remove("_processQueueLimits");
				ccWNode.setId(node.getId());
				ccWNode.setType(node.getType());
				ccWNode.setStatus(node.getStatus());		
				ccWNode.setIconKey(rf.getString(node.getIconKey()));
				//AUTOREFRESH
				CCNode n1 = this.cc.getNode(node.getId());
				if (n1 != null) {
					ccWNode.setStatus(n1.getStatus());				
					ccWNode.setIconKey(rf.getString(n1.getIconKey()));
				}
				ccWNode.setActivityLoadIcon(rf.getString(node.getActivityLoadIcon()));
				ccWNode.setAttribute("nodeTypeIcon", rf.getString("icon." + node.getType()));
				
				Date lastPollDateTime = null;
				Date savedDateTime = null;
				try {
					// If either lookup throws, the error is logged and the node is still returned,
					// just without lastPollDateTime or savedDateTime.
					lastPollDateTime = this.cc.getLastPollDateTime(node.getKey());
					savedDateTime = this.cc.getSavedDateTime(node.getKey());
					
					if (lastPollDateTime != null) {
						ccWNode.setAttribute("lastPollDateTime", lastPollDateTime.toString());
					}
					if (savedDateTime != null) {
						ccWNode.setAttribute("savedDateTime", savedDateTime.toString());
					}					
					
		        } catch (CCException e1) {
		        	logger.error("Error retrieving last poll date or saved date for node:" + node.getId(), e1);
		        }
				
	           	// The raw zone id copied from the node is replaced by its display text from
	           	// CCTimeZones.
	           	String serverTimeZoneId = (String) ccWNode.getAttributes().get("serverTimeZoneId");
	           	
	           	if (serverTimeZoneId != null) {
	           		ccWNode.setAttribute("serverTimeZoneId", CCTimeZones.getTimeZoneString(serverTimeZoneId));				
	           	}

				ccWNode.setAttribute("processes", ServerStatusSubPanel.createProcessStatusMessage(node));
				// The alert message depends on the signed-on user, so two users can see different
				// text for the same node.
				ccWNode.setAttribute("alerts", ServerStatusSubPanel.createAlertStatusMessage(node, this.getUser()));
	            ccWNode.setAttribute("serverVersion", ServerStatusSubPanel.createServerVersionMessage(node.getAttributes()));
	            ccWNode.setAttribute("licenseType", ServerStatusSubPanel.createLicenseMessage(node));
	            ccWNode.setAttribute("maxCProcesses", ServerStatusSubPanel.createMaxCProcessesMessage(node));			

				CCActivitySetting setting = CCActivitySetting.getCCActivitySetting();
				
				// The setting is keyed by node id. Null or GRAPHICAL_DEFAULT shows the default
				// label with the default value put in its first placeholder;
				// GRAPHICAL_HIGH_WATER_MARK shows its own label; anything else is sent as stored.
				// Example: default value "80" is formatted into the label's {0}.
				String graphicalMaxValue = setting.getAttribute(node.getId());
				if (graphicalMaxValue == null
						|| graphicalMaxValue
								.equalsIgnoreCase(GraphicalSettingsUtils.GRAPHICAL_DEFAULT)) {
					String defaultValue = setting
							.getAttribute(GraphicalSettingsUtils.GRAPHICAL_DEFAULT_KEY);
					String[] parms = { defaultValue };
					String msgText = rf
							.getString("addserver.cdAdvancedSettings.controls.graphicalSystemSettings.rlabel");
					graphicalMaxValue = MessageFormat.format(msgText, (Object[]) parms);
				} else {
					if (graphicalMaxValue
							.equalsIgnoreCase(GraphicalSettingsUtils.GRAPHICAL_HIGH_WATER_MARK)) {
						graphicalMaxValue = rf
								.getString("addserver.cdAdvancedSettings.controls.graphicalHighWater.rlabel");
					}
				}
				 
	            ccWNode.setAttribute("graphicalSystemSettings", graphicalMaxValue);
	            
	            if (node.isLicenseManagementSupported()) {
	            	ccWNode.setAttribute("licenseMgmtSupportedText", rf.getString("licensepushsupport.supported.label"));
	            }else {
	            	ccWNode.setAttribute("licenseMgmtSupportedText", rf.getString("licensepushsupport.notsupported.label"));
	            }
	            // Sent twice, as display text above and as "true" or "false" here for client
	            // logic.
	            ccWNode.setAttribute("licenseMgmtSupported",  String.valueOf(node.isLicenseManagementSupported()));
				
				CCServerHealth health = node.getServerHealth();
				if (health != null) {
					// Only copied when the health object holds the attribute, so the browser must
					// treat _sessionsAccts as optional.
					if (health.getAttribute("_sessionsAccts") != null) {				
						ccWNode.setAttribute("_sessionsAccts", health.getAttribute("_sessionsAccts"));
					}
				}
					
				/*
				 * license info
				 */
				ServerLicense license = node.getLicense();
			        
				if (license != null) {
				    ccWNode.setAttribute("custName", license.getCustomerName());
				    ccWNode.setAttribute("product", license.getProduct());
				    ccWNode.setAttribute("_licenseExpiryDate", license.getExpirationDateAsString());
				
					// lastUpdated holds epoch milliseconds as text; it is shown in the user's
					// preferred zone with the D2S pattern. A non-numeric value throws
					// NumberFormatException, which nothing in this method catches.
					if (license.getLastUpdated() != null) {
					   TimeZone tz = pref.getTimeZone();
					   Calendar cal = Calendar.getInstance();
					   cal.setTimeZone(tz);
					   cal.setTimeInMillis(Long.parseLong(license.getLastUpdated()));
					   SimpleDateFormat df = new SimpleDateFormat(D2S_FORMAT_STRING);
					   df.setTimeZone(tz);
					   ccWNode.setAttribute("lastRead", df.format(cal.getTime()));
					}	
					
					ccWNode.setAttribute("license", license.getRawKey());
				}
				
				if (node.getType().equals("GIS")) {
					// All protocol names known to the GIS configuration go to the browser as a
					// String array, next to the enabled ones below.
					Set keys = cc.getGisConf().keySet();
					List list = new ArrayList(keys);
					String l[] = (String[]) list.toArray(new String[0]); 
					ccWNode.setAttributeObject("availableGisProtocols", l);
					// The enabled protocols arrive as one comma list and are replaced by an array;
					// "http,ftp" becomes ["http", "ftp"].
					String gisEnabledProtocols = ccWNode.getAttribute("protocolList");
					
					// With no enabled protocol list, the business process and exclusion lists are
					// not fetched.
					if (gisEnabledProtocols != null) {
						ccWNode.setAttributeObject("protocolList", gisEnabledProtocols.split(","));
		
						try {
							// The agent returns Object; only a String[] is used, and it is sorted
							// in place before it is stored.
							Object bpo = cc.getAgent().getGISBusProcesses(node);
							Object bpt = cc.getAgent().getBpListLastRefreshDate(node);
							if (bpo instanceof String[]) {
								Arrays.sort((String[])bpo);
								ccWNode.setAttributeObject("businessProcs", bpo);
							}
		
							// Only a positive Long counts as a refresh time; zero or any other
							// type leaves bpRefreshDate unset.
							if (bpt instanceof Long && ((Long)bpt).longValue() > 0) {
								ccWNode.setAttribute("bpRefreshDate", "" + new Date((Long)bpt));
							}
			
							Object exclusionList = cc.getAgent().getBpExclusionList(node);
							if (exclusionList != null) {
								// The exclusion list is taken through toString and split on
								// commas, so "a,b" becomes ["a", "b"].
								String[] exclusionArray = exclusionList.toString().split(",");
								
								ccWNode.setAttributeObject("excludedBPs", exclusionArray);
							}
						} catch (CCException e) { 
							logger.error(e);
						}
					}
					
					// Each GIS license extension becomes a CCWObject with cloned attributes, sent
					// as a list under sciext.
					List gisExtensions = new ArrayList();			
					CCOrderedList  extensions = node.getGisLicenseExtensions();
		
					for (int i=0; i < extensions.getList().size(); i++) {
						CCWObject extension = new CCWObject();
						extension.replaceAttributes(extensions.get(i).cloneAttributes());
						gisExtensions.add(extension);
					}		
					
					ccWNode.setAttributeObject("sciext", gisExtensions);
					
					List gisLicenses = new ArrayList();			
					CCOrderedList licenses = node.getGisLicenses();
		
					if (licenses != null) {
				 	    for (int i=0; i < licenses.getList().size(); i++) {
							CCWObject gisLicense = new CCWObject();
							gisLicense.replaceAttributes(licenses.get(i).cloneAttributes());
							// The "class" entry is removed before the license goes to the browser.
							gisLicense.getAttributes().remove("class");
							String startDate = gisLicense.getAttribute("startDate");
							String endDate = gisLicense.getAttribute("endDate");
							// startDate and endDate hold epoch milliseconds as text and are
							// formatted with utcDateFormat; one try covers both, so a non-numeric
							// startDate also leaves endDate unconverted.
							try {
						 	    if (startDate != null) {
									gisLicense.setAttribute("startDate", pref.utcDateFormat(Long.parseLong(startDate)));
								}										
					   	        if (endDate != null) {  
									gisLicense.setAttribute("endDate", pref.utcDateFormat(Long.parseLong(endDate)));
								}										
							} catch (NumberFormatException e) {} // ignore
		
					    	gisLicenses.add(gisLicense);
						}
					}	
					
					ccWNode.setAttributeObject("licenses", gisLicenses);
		
					if (license != null) {
		
						// The environment XML is parsed and passed through
						// removePrefixDiscardOthers with the info.systemProperties prefix; a parse
						// failure is logged and rawkey is still set.
						String envXml = license.getEnvironment();
						if(envXml != null) {
							try {	
								Map map = XMLProcessor.process(envXml);				
								map = XMLProcessor.removePrefixDiscardOthers("info.systemProperties", map);
								ccWNode.setAttributeObject("environment", map);
								
							} catch(CCException e) { 
								logger.error(e);
							}
						}
		    			ccWNode.setAttribute("rawkey", license.getRawKey());				
		        	}
				}
				
				return ccWNode;
				
				
			}
	
	/*
     * get all groups, check / get corresponding permissions
     */
	public CCWGroup[] getServerGroups() throws InvalidSessionException, CCWebException {
		// Same shape as getNodes: index 0 is the "cc" group, then one entry per group the role may
		// see, sorted by id.
		this.validateSessionAndRole("GET_NODES");
		CCUser user = this.getUser();
		CCGroup[] groups = cc.getGroups(user.getRoleId());
		Arrays.sort(groups, CCObject.compareById);
		CCWGroup[] ss = new CCWGroup[groups.length+1];

		String ccIconName = "icon." + cc.getType();
		ccIconName = NodeTreeCellRenderer.getCCIconName(ccIconName);
		
		CCWGroup controlCenterGroup = new CCWGroup();
		controlCenterGroup.setId("cc");
		controlCenterGroup.setType(cc.getType());
		controlCenterGroup.setIconKey(rf.getString(ccIconName));
		controlCenterGroup.setTreeLabel(controlCenterGroup.getTypeName());
        ss[0] = controlCenterGroup;
        
        // Lives for this call only and is shared with createGroup and processSubGroups, so each
        // group id yields exactly one CCWGroup however often it appears in the tree.
        Map userGroupsMap = new HashMap();
        
        for(int i=0; i<groups.length; i++) {
			
        	//a restricted user can have the same group several times in the group tree,
        	//so groups already created are reused
			CCWGroup group = null;
			
        	if(userGroupsMap.containsKey(groups[i].getId()))
        		group = (CCWGroup)userGroupsMap.get(groups[i].getId());
        	else
        		group = createGroup(groups[i], userGroupsMap);
		
			// A reused group goes into the result again, so the same object can sit in several
			// slots.
			ss[i+1] = group;
			
	     
		}
        
        return ss;
    }
	
	   //create the view group with its nodes and subgroups
        private CCWGroup createGroup(CCGroup grp, Map userGroupsMap) {
           // The label is the group id plus its status label; the group lists only its immediate
           // descendant nodes in id order, with subgroups attached afterwards.
           CCWGroup group = new CCWGroup();
           group.setId(grp.getId());
           
           group.setTreeLabel(grp.getId()+ObjectHolder.getGroupStatusLabel(grp));
           group.setIconKey("group_16.gif");           
           
           CCNode[] nodes = grp.getImmediateDecendentNodes();
           
   	       Arrays.sort(nodes, CCObject.compareById);
           
           CCWNode[] ccWNode = new CCWNode[nodes.length];
           
           for(int j=0;j<ccWNode.length;j++){
        	  CCWNode node = createBasicCCWNode(nodes[j]);
        	  ccWNode[j]=node;
           }
           group.setNodes(ccWNode);
           
           // Registered before its subgroups are processed, so any later reference to this id
           // within the same call, even from inside its own subtree, reuses this object.
           userGroupsMap.put(group.getId(), group);
       
           processSubGroups(grp, group, userGroupsMap);
           
           return group;
        }
        
     // Retrieve the subgroups of the group currently selected in the
    	// View. And create a View Group for it
		protected void processSubGroups(CCGroup group, CCWGroup wGroup, Map userGroupsMap) {
			// Each child group already in the map is attached as it is; the others are built with
			// createGroup, which recurses into their own children.
			List subGroups = group.getChildren();

			Iterator iter = subGroups.iterator();
			while (iter.hasNext()) {

				CCGroup grp = (CCGroup) iter.next();
							
				if (grp != null && userGroupsMap.containsKey(grp.getId())) {
					CCWGroup child = (CCWGroup)userGroupsMap.get(grp.getId());
					wGroup.addGroup(child);
				}
				else {
					CCWGroup child = createGroup(grp, userGroupsMap);
					wGroup.addGroup(child);
					userGroupsMap.put(child.getId(), child);
				}
			}

		}
	
	/*
     * get all typed groups, check / get corresponding permissions
     */
	public CCWGroup[] getTypedGroups() throws InvalidSessionException, CCWebException {
		// Index 0 is the "cc" group; each typed group gets the role-visible nodes it contains, in
		// id order. Example: user nodes A and B where the group contains only B gives that group
		// [B].
		this.validateSessionAndRole("GET_NODES");
		CCNode[] userNodes = cc.getNodes(this.getUser().getRoleId());
		CCUser user = this.getUser();
		
		CCOrderedList groupsList = cc.getTypedGroups();
		CCWGroup[] ccWGroups = new CCWGroup[groupsList.getList().size()+1];

		String ccIconName = "icon." + cc.getType();
		ccIconName = NodeTreeCellRenderer.getCCIconName(ccIconName);
		
		CCWGroup controlCenterGroup = new CCWGroup();
		controlCenterGroup.setId("cc");
		controlCenterGroup.setType(cc.getType());
		controlCenterGroup.setIconKey(rf.getString(ccIconName));
		controlCenterGroup.setTreeLabel(controlCenterGroup.getTypeName());
        ccWGroups[0] = controlCenterGroup;

		for (int i = 0; i < groupsList.getList().size(); i++) {
			CCGroup group = (CCGroup) groupsList.get(i);
			CCWGroup ccWGroup = new CCWGroup();
			ccWGroup.setId(group.getId());
			// The icon key is derived from the group id, so a typed group id must have a matching
			// "icon." resource.
			ccWGroup.setAttribute("iconKey", rf.getString("icon." + group.getId())); // put a know icon on it
			ccWGroup.setType(group.getId());
			// The status label is computed for this user, so counts can differ between users.
			ccWGroup.setTreeLabel(ccWGroup.getTypeName() + ObjectHolder.getGroupStatusLabel(group, user));
			Arrays.sort(userNodes, CCObject.compareById);
			ArrayList groupNodes = new ArrayList();
			for(int j = 0; j < userNodes.length; j++) {
				CCNode n = userNodes[j];
				String id = n.getId();				
				if(group.containsNode(id)) {
					groupNodes.add(createBasicCCWNode(n)); 
				}
			}
			CCWNode[] ccWNodes = new CCWNode[groupNodes.size()];
			for (int j = 0; j < ccWNodes.length; j++) {
				ccWNodes[j] = (CCWNode)groupNodes.get(j);
			}
			ccWGroup.setNodes(ccWNodes);
			ccWGroups[i+1] = ccWGroup;
		}

        return ccWGroups;
    }
	
	/**
     * Calls in to ControlCenterAgent to get the completed processes list
     *
     * @return A list of CCProcess objects.
     */		
		public ArrayList getCompletedProcesses(String[] ids, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException {

			// A single id naming a group or typed group expands to that group's nodes; otherwise
			// each id is a node id and unknown ones are skipped. Each node's completed list is
			// read from the end toward the start, kept only where hasProcessDvgAuth allows, then
			// filtered, sorted and paged by prepareList before conversion.
			this.validateSessionAndRole("GET_PROC");		
    		DateTimePreference pref = getWebUserDateTimePreference();
			ArrayList allNodeProcessList = new ArrayList();		
					
			// A regular group is looked up first and a typed group only when no regular group has
			// that id.
			if(ids.length==1 && (cc.getGroup(ids[0])!=null || cc.getTypedGroup(ids[0])!=null)) { 
				
				// groups selected
				CCGroup group = cc.getGroup(ids[0]);
				if (group == null) {
					group = cc.getTypedGroup(ids[0]);
				}
				CCNode[] nodes = group.getNodes();
				for (int i=0; i<nodes.length;i++) {
					CCNode node = nodes[i];
					if(node!=null){		
						// AUTOREFRESH register the monitor server which is displayed in active act monitor pane
						boolean b = MonitorServersUtil.isServerinCompletedActMonitor(node.getId());
						// Registering puts the node in the completed monitor set; on the first
						// registration a blocking manual refresh runs, so the list read next is
						// already loaded.
						MonitorServersUtil.registerCompletedActMonitorServer(node.getId());
						if(!b) {
							doManualCompletedRefresh();					
						}
						ArrayList l = new ArrayList();			
						// Walking backwards puts each node's processes into the result in reverse
						// of the stored order.
						for (int j=node.getCompletedProcessList().getChildren().size()-1; j>-1; j--) {
							
							if(hasProcessDvgAuth((CCProcess)node.getCompletedProcessList().getChildren().get(j))) {
								l.add(node.getCompletedProcessList().getChildren().get(j));
								}
						}				
						allNodeProcessList.addAll(l);
					}
				}
      		
			} else {
				for(int i=0; i<ids.length; i++) {					
					CCNode node = cc.getNode(ids[i]);
					if(node!=null) {	
						// AUTOREFRESH register the monitor server which is displayed in active act monitor pane
						boolean b = MonitorServersUtil.isServerinCompletedActMonitor(node.getId());
						// AUTOREFRESH
						MonitorServersUtil.registerCompletedActMonitorServer(node.getId());				
						if(!b) {
							doManualCompletedRefresh();					
						}
						ArrayList l = new ArrayList();							
						for (int j=node.getCompletedProcessList().getChildren().size()-1; j>-1; j--) {
							if (hasProcessDvgAuth((CCProcess)node.getCompletedProcessList().getChildren().get(j))) {
								l.add(node.getCompletedProcessList().getChildren().get(j));
							}
						}
						
						allNodeProcessList.addAll(l);
					}
				}
			}
			
	    	ArrayList columns = SCCWebClientTableUtils.getCompletedMonitorColumns();
			// The process objects are copied out and the same result list is cleared and refilled
			// with web objects, keeping the page numbers prepareList set.
			CCWResultList l = prepareList(criteria, allNodeProcessList);
			CCProcess[] procs = (CCProcess[])l.toArray(CCProcess.EMPTY_PROCESS_ARRAY);
			l.clear();
				
			try {			
	                for(int j=0; j<procs.length; j++){
	                	CCWProcess proc = new CCWProcess();
	                	// Column lists may hold non-String entries; only String names are copied
	                	// as attributes.
	                	for (int i = 0; i < columns.size(); i++) {
	        				Object co = columns.get(i);
	        				if (co instanceof String) {                			
	                			proc.setAttribute(co.toString(), procs[j].getAttribute(co.toString()));
	        				}
	        			}
	        			proc.setAttribute("eventId", procs[j].getEventId()+"");

	        			proc.setId(procs[j].getId());
	        			// set this node's key and the processkey
	        			proc.setKey(procs[j].getKey());
	                    
	                    //convert
	                    String dateTime = procs[j].getAttribute("dateTime");
	       			    // pref can be the shared default preference object, so conversions are
	       			    // serialized on it. A failed conversion leaves the raw UTC value as the
	       			    // process date.
	       			    synchronized(pref) {
	                        try {
	           	                if (dateTime != null && dateTime.length() > 0) {
	    		                    dateTime = pref.utc2preference(dateTime) + " " + pref.getTimeZoneDetailString();
	       	                    }
	                        }	
	                        catch (Throwable ignore) {}		
	       			    }
	               

	                    proc.setProcessDate(dateTime);
	                    proc.setAlertIconName( rf.getString(procs[j].getAlertIconName()) );
	           			proc.setSlaAlertIconName(rf.getString(procs[j].getSlaAlertIconName()));
	           			// The node type icon is resolved from the process's node, so every process
	           			// here must carry its node.
	           			proc.setNodeTypeIcon(rf.getString(procs[j].getNode().getTypeIconKey()));
	                    l.add(proc);
	                }
	                return l;
			} catch (Exception e) {	
					logger.error(e);	
					throw CCWebException.create(e.getMessage()); 
			}
		}	
		
	/**
     * Calls in to ControlCenterAgent to get the queued processes list
     *
     * @return A list of CCProcess objects.
     */	
		public ArrayList getQueuedProcesses(String[] ids, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException {

			// Same selection and registration rules as getCompletedProcesses but on the queue
			// monitor and each node's active children, and without date conversion.
			this.validateSessionAndRole("GET_PROC");		
    		DateTimePreference pref = getWebUserDateTimePreference();
			ArrayList allNodeProcessList = new ArrayList();		
						
			if(ids.length==1 && (cc.getGroup(ids[0])!=null || cc.getTypedGroup(ids[0])!=null)) { 
				
				// groups selected
				CCGroup group = cc.getGroup(ids[0]);
				if (group == null) {
					group = cc.getTypedGroup(ids[0]);
				}
				CCNode[] nodes = group.getNodes();
				for (int i=0; i<nodes.length;i++) {
					CCNode node = nodes[i];
					if(node!=null){		
						// AUTOREFRESH register the monitor server which is displayed in active act monitor pane
						boolean b = MonitorServersUtil.isServerinQueueActMonitor(node.getId());
						MonitorServersUtil.registerQueuedActMonitorServer(node.getId());
						if(!b) {
							doManualQueueRefresh();					
						}
						ArrayList l = new ArrayList();				
	        			// Walked from the end toward the start, so the stored order is reversed
	        			// before prepareList sorts.
	        			for(int j=node.getChildren().size()-1; j>-1; j--) {				
	        				
	        				if(hasProcessDvgAuth((CCProcess) node.getChildren().get(j))) {
	        					l.add(node.getChildren().get(j));
	            			}
	        				
						}				
						allNodeProcessList.addAll(l);
					}
				}
      		
			} else {
				for(int i=0; i<ids.length; i++) {					
					CCNode node = cc.getNode(ids[i]);
					if(node!=null) {	
						// AUTOREFRESH register the monitor server which is displayed in active act monitor pane
						boolean b = MonitorServersUtil.isServerinQueueActMonitor(node.getId());
						// AUTOREFRESH
						MonitorServersUtil.registerQueuedActMonitorServer(node.getId());				
						if(!b) {
							doManualQueueRefresh();					
						}						
					ArrayList l = new ArrayList();				
	    			for(int j=node.getChildren().size()-1; j>-1; j--) {					
	    				
	    				if(hasProcessDvgAuth((CCProcess) node.getChildren().get(j))) {
	    					l.add(node.getChildren().get(j));
	        			}
	    				
						}		
						allNodeProcessList.addAll(l);
					}
				}
			}			
			
	    	ArrayList columns = SCCWebClientTableUtils.getQueuedMonitorColumns();
			
			try {			
					CCWResultList l = prepareList(criteria, allNodeProcessList);
	    			CCProcess[] processes = (CCProcess[])l.toArray(CCProcess.EMPTY_PROCESS_ARRAY);
	    			l.clear();
	    			for(int j=0; j<processes.length; j++){
	    				CCProcess process = processes[j];
	           			CCWProcess p = new CCWProcess();
	           			p.setAttribute("eventId", process.getEventId()+"");
	           			
	        			p.setId(process.getId());
	        			
	        			// set this node's key and the processkey
	        			p.setKey(process.getKey());
	               		p.setAlertIconName(rf.getString(process.getAlertIconName()));
	           			p.setSlaAlertIconName(rf.getString(process.getSlaAlertIconName()));
	           			p.setNodeTypeIcon(rf.getString(process.getNode().getTypeIconKey()));
	           			// Queued entries also carry their status, which the completed list does
	           			// not set.
	           			p.setStatus(process.getStatus());
	        			for (int i = 0; i < columns.size(); i++) {
	        				Object co = columns.get(i);
	        				if (co instanceof String) {                			
	                			p.setAttribute(co.toString(), process.getAttribute(co.toString()));
	        				}
	        			}
	        			l.add(p);
	       			}
	    			return l;
			} catch (Exception e) {
				logger.error(e);	
				throw CCWebException.create(e.getMessage()); 	
			}
		}	
		
    /**
     * Users whose id is null or who are not restricted see every process. A restricted user needs
     * one of the role's group ids to equal an entry of the process's "dvg" attribute, or failing
     * that of its "alldvg" attribute. Example: dvg "g1 g2" and role ids [g2] gives true; with no
     * dvg match and no alldvg the result is false.
     */
    private boolean hasProcessDvgAuth(CCProcess process) {
    	boolean canAccessProcess = false;
        CCUser user = this.getUser();
        boolean userDvgRestricted = (user.getUserId() == null) ? false : user.isDvgRestricted();
        if (!userDvgRestricted) {
        	canAccessProcess = true;
        } else {
        	String[] userDvgs = user.getRole().getDataVisibilityGroupIds();
        	String processDvgsStr = process.getAttribute("dvg");
        	// split takes a regular expression, and " | " matches a single space, so the attribute
        	// is split at each space.
        	String[] processDvgs = processDvgsStr == null ? null : processDvgsStr.split(" | ");
        	String allProcessDvgsStr = process.getAttribute("alldvg");
        	String[] allProcessDvgs = allProcessDvgsStr == null ? null : allProcessDvgsStr.split(" | ");
        	
        	if (processDvgs != null) {
	    		l1:
	    		for (int i=0; i<processDvgs.length; i++) {
	    			for (int ii=0; ii<userDvgs.length; ii++) {
	    				if (processDvgs[i].equals(userDvgs[ii])) {
	    					canAccessProcess = true;
	    					break l1;
	    				}
	    			}
	    		}
        	}
        	
        	// The second list is consulted only when the first found no match.
        	if (!canAccessProcess) {
	    		if (allProcessDvgs != null) {
	    			l1:
	    			for (int i=0; i<allProcessDvgs.length; i++) {
	    				for (int ii=0; ii<userDvgs.length; ii++) {
	    					if (allProcessDvgs[i].equals(userDvgs[ii])) {
	    						canAccessProcess = true;
	    						break l1;
	    					}
	    				}
	    			}
	    		} else {
	    			canAccessProcess = false;
	    		}
        	}
        }
        
       	return canAccessProcess;
    }

	/**
     * Calls into ControlCenterAgent to get the current alert list
     *
     * @return A list of CCAlert objects.
     */	
		public ArrayList getAlerts(String[] ids, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException {

    		// The agent returns up to 1000 alerts for this user, with the handled flag false here
    		// and true in getHandledAlerts. The id "cc" keeps all of them, a single group id keeps
    		// alerts whose node key belongs to one of its nodes, and other ids are node ids.
    		DateTimePreference pref = getWebUserDateTimePreference();
			ArrayList ccwalerts = new ArrayList();		
			
			this.validateSessionAndRole("GET_ALERTS");			
			// get alerts
			ArrayList ccalerts = new ArrayList();
			try {
				String user = getWebRequestUserId();
				// A null user id is passed unchanged here, while getHandledAlerts substitutes
				// "systemUser".
				ccalerts = cc.getAgent().getAlertsList(1000, false, user);
			} catch (CCException cce) {
				logger.error(cce);
				throw CCWebException.create(cce.getMessage());
			}
			ArrayList ccalertList = new ArrayList();
			try {
			// bring in the cols	
	    	ArrayList columns = SCCWebClientTableUtils.getAlertsMonitorColumns();
			// Every entry is cast to CCAlert in this branch; the group and node branches skip
			// non-alert entries instead.
			if (ids != null && ids.length == 1 && ids[0].equals("cc")) { 
				int s = ccalerts.size();
				for (int i=0; i<s; i++) {
					Object o = ccalerts.get(i);
					CCAlert alert = (CCAlert)o;
					ccalertList.add(alert);
				}
			} else if (ids.length == 1 && (cc.getGroup(ids[0])!=null || cc.getTypedGroup(ids[0])!=null)) { 
				// groups selected
				CCGroup group = cc.getGroup(ids[0]);
				if (group == null) {
					group = cc.getTypedGroup(ids[0]);
				}
				CCNode[] nodes = group.getNodes();
				for (int i=0; i<nodes.length; i++) {
					CCNode node = nodes[i];
					if (node != null) {
						String key = node.getKey();
						int s = ccalerts.size();
						for (int j=0; j<s; j++) {
							Object o = ccalerts.get(j);
			            	if (o instanceof CCAlert) {
			            		CCAlert alert = (CCAlert)o;
								String k = alert.getNodeKey();
								if (k != null) {
									if (k.equals(key)){
										ccalertList.add(alert);
									}
								}
			            	}
			        	}	
					}
				}
			} else {
			for (int i=0; i< ids.length;i++) {
				CCNode node = cc.getNode(ids[i]);
				if (node != null) {
					String key = node.getKey();
					int s = ccalerts.size();
					for (int j=0; j<s; j++) {
						Object o = ccalerts.get(j);
		            	if (o instanceof CCAlert) {
		            		CCAlert alert = (CCAlert)o;
							String k = alert.getNodeKey();
							if (k != null) {
								if (k.equals(key)) {
									ccalertList.add(alert);
								}
							}
		            	}
		        	}	
				} else {
					continue;
				}
			}
			}
			
			// Sorted by date first so that a criteria with no sort still yields date order; a sort
			// in the criteria re-sorts inside prepareList.
			Collections.sort(ccalertList, CCObject.getDateAlertComparator("alert"));
			CCWResultList l = prepareList(criteria, ccalertList);
			for (int i=0; i<l.size(); i++) {
				CCAlert alert = (CCAlert)l.get(i);
				CCWAlert walert = new CCWAlert();
				walert.setId(alert.getId());
				// The key is built from the ruleId attribute and the alert type, matching the
				// id_rule form that getCCWObjectProperties splits.
				walert.setKey(alert.getAttribute("ruleId"), alert.getType());
				for (int j = 0; j < columns.size(); j++) {
					Object co = columns.get(j);
					if (co instanceof String) {
						// eventId, dvg and the removal of _checkbox repeat for each String column;
						// the end result is the column values plus eventId and dvg, without
						// _checkbox.
						walert.setAttribute(co.toString(), alert.getAttribute(co.toString()));
						walert.setAttribute("eventId", alert.getId());
						walert.setAttribute("dvg", alert.getDvg());
						walert.getAttributes().remove("_checkbox");
					}
				}
          		walert.setAttribute("alertIcon", rf.getString(alert.getAlertIconName()));
          		if (alert.getNode() != null) {
          			walert.setAttribute("nodeTypeIcon", rf.getString(alert.getNode().getTypeIconKey()));
          		}
           		String dateTime = alert.getAttribute("dateTime");
					// Synchronized on pref as in the process lists; the converted time replaces
					// the column value only when conversion succeeds.
					synchronized(pref) {
						try {
							if (dateTime != null && dateTime.length() > 0) {
								dateTime = pref.utc2preference(dateTime) + " " + pref.getTimeZoneDetailString();
								walert.setAttribute("dateTime", dateTime);
							}
						}
						catch (Throwable ignore) {}
					}
				ccwalerts.add(walert);
			}
				// The page of alerts is swapped for the web objects in the same list, keeping its
				// page numbers.
				l.clear();
				l.addAll(ccwalerts);
				return l;
			} catch (Throwable e) {
				logger.error(e);	
				throw CCWebException.create(e.getMessage()); 
			}
		}			

	/**
     * Calls into ControlCenterAgent to get the current handled alert list
     *
     * @return A list of CCAlert objects.
     */		
		
		public ArrayList getHandledAlerts(String[] ids, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException {

    		// Same selection and conversion as getAlerts, but asks the agent for handled alerts.
    		DateTimePreference pref = getWebUserDateTimePreference();
			ArrayList ccwalerts = new ArrayList();		
			
			this.validateSessionAndRole("GET_ALERTS");			
			// get alerts
			ArrayList ccalerts = new ArrayList();
			try {
				// With no user id in the session, the alerts are read as "systemUser".
				String user = getWebRequestUserId() == null ? "systemUser" : getWebRequestUserId();
				ccalerts = cc.getAgent().getAlertsList(1000, true, user);
			} catch (CCException cce) {
				logger.error(cce);
				throw CCWebException.create(cce.getMessage());
			}
			ArrayList ccalertList = new ArrayList();
			try {
			// bring in the cols	
	    	ArrayList columns = SCCWebClientTableUtils.getAlertsMonitorColumns();
			if (ids != null && ids.length == 1 && ids[0].equals("cc")) { 
				String id = ids[0];
				int s = ccalerts.size();
				for (int i=0; i<s; i++) {
					Object o = ccalerts.get(i);
					CCAlert alert = (CCAlert)o;
					ccalertList.add(alert);
				}
			} else if (ids.length == 1 && (cc.getGroup(ids[0])!=null || cc.getTypedGroup(ids[0])!=null)) { 
				// groups selected
				CCGroup group = cc.getGroup(ids[0]);
				if (group == null) {
					group = cc.getTypedGroup(ids[0]);
				}
				CCNode[] nodes = group.getNodes();
				for (int i=0; i<nodes.length; i++) {
					CCNode node = nodes[i];
					if (node != null) {
						String key = node.getKey();
						int s = ccalerts.size();
						for (int j=0; j<s; j++) {
							Object o = ccalerts.get(j);
			            	if (o instanceof CCAlert) {
			            		CCAlert alert = (CCAlert)o;
								String k = alert.getNodeKey();
								if (k != null) {
									if (k.equals(key)){
										ccalertList.add(alert);
									}
								}
			            	}
			        	}	
					}
				}
			} else {
			for (int i=0; i< ids.length;i++) {
				CCNode node = cc.getNode(ids[i]);
				if (node != null) {
					String key = node.getKey();
					int s = ccalerts.size();
					for (int j=0; j<s; j++) {
						Object o = ccalerts.get(j);
		            	if (o instanceof CCAlert) {
		            		CCAlert alert = (CCAlert)o;
							String k = alert.getNodeKey();
							if (k != null) {
								if (k.equals(key)) {
									ccalertList.add(alert);
								}
							}
		            	}
		        	}	
				} else {
					continue;
				}
			}
			}
			
			Collections.sort(ccalertList, CCObject.getDateAlertComparator("alert"));
			CCWResultList l = prepareList(criteria, ccalertList);
			for (int i=0; i<l.size(); i++) {
				CCAlert alert = (CCAlert)l.get(i);
				CCWAlert walert = new CCWAlert();
				walert.setId(alert.getId());
				walert.setKey(alert.getAttribute("ruleId"), alert.getType());
				for (int j = 0; j < columns.size(); j++) {
					Object co = columns.get(j);
					if (co instanceof String) {
						walert.setAttribute(co.toString(), alert.getAttribute(co.toString()));
						walert.setAttribute("eventId", alert.getId());
						walert.setAttribute("dvg", alert.getDvg());
						walert.getAttributes().remove("_checkbox");
					}
				}
          		walert.setAttribute("alertIcon", rf.getString(alert.getAlertIconName()));
          		if (alert.getNode() != null) {
          			walert.setAttribute("nodeTypeIcon", rf.getString(alert.getNode().getTypeIconKey()));
          		}
           		String dateTime = alert.getAttribute("dateTime");
					synchronized(pref) {
						try {
							if (dateTime != null && dateTime.length() > 0) {
								dateTime = pref.utc2preference(dateTime) + " " + pref.getTimeZoneDetailString();
								walert.setAttribute("dateTime", dateTime);
							}
						}
						catch (Throwable ignore) {}
					}
				ccwalerts.add(walert);
			}
				l.clear();
				l.addAll(ccwalerts);
				return l;
			} catch (Throwable e) {
				logger.error(e);	
				throw CCWebException.create(e.getMessage()); 
			}
		}			
		
	/**
     * Calls in to ControlCenterAgent to get the statistics list
     *
     * @return A list of CCObject objects
     */	

		public ArrayList getStatistics(Map params, CCWObjectCriteria ccWCriteria) throws InvalidSessionException, CCWebException {
			
			// Expects params with criteria, max, nodeType, historyType, useStagingDb and
			// parmsToReturn. Without criteria an empty list is returned. Otherwise an SQL query is
			// built from the criteria, run through the agent, and each record's XML is turned into
			// web objects in the user's zone.
			this.validateSessionAndRole("SEL_STATS");
			
			ArrayList list = new ArrayList();
			
			// params
			ArrayList criteria = (ArrayList)params.get("criteria");
			
			// Parsed with Integer.parseInt later; a missing or non-numeric value throws
			// NumberFormatException, which is not converted to CCWebException.
			String maxrec = (String)params.get("max");
            
            String nodeType = (String)params.get("nodeType");
            String historyType = (String)params.get("historyType");
			String useStagingDbObj = (String)params.get("useStagingDb");
			ArrayList parmsToReturn = (ArrayList)params.get("parmsToReturn");
			// Boolean.parseBoolean is case-insensitive, so "TRUE" selects the staging database;
			// null or any other text does not.
			boolean useStagingDb = (useStagingDbObj != null ? Boolean.parseBoolean(useStagingDbObj) : false);
			if (criteria != null) { 
		        try {		       	
		       	    String user = getWebRequestUserId();
		       	    String query = ProcessViewer.getQuery(nodeType, "historyStats", user);
					CCParamTableWhereClauseCreator wc =
						new CCParamTableWhereClauseCreator(criteria, nodeType);
		       	    String where = ProcessViewer.getHistoryQueryWhereClause(wc, "historyStats", historyType, nodeType, user);
		       	    // The where-clause creator resolves the server type, and that type, not the
		       	    // one passed in, is used for the history call and the record prefix.
		       	    nodeType = wc.getServerType();

		       	    String sql = query + where;

		       	    Object history = cc.getAgent().getProcessHistory(sql, Integer.parseInt(maxrec), nodeType, useStagingDb);

					String prefix = GUITask.getStatRecordPrefix(nodeType);
					ArrayList ccList = CCOrderedList.createObjects(prefix, (ArrayList)history, true);
					
					// the records are not filtered by the client criteria here
					if (ccWCriteria.getCriteria()!=null) {
						// This empties the caller's criteria list, so prepareList below only sorts
						// and pages. Example: 250 records at 100 rows with page 3 gives records
						// 200 to 249.
						ccWCriteria.getCriteria().clear();
					}

					CCWResultList l = prepareList(ccWCriteria, ccList, true); 
					Iterator iter = l.iterator();
					while (iter.hasNext()){
						CCObject obj = (CCObject) iter.next();	
						// Only the stored XML string of each record on the page is kept;
						// createCCWObjects rebuilds the objects from it with the user's preference
						// and the requested parameters.
						list.add(obj.getAttribute("_xmlString"));					
					} 														
					// convert to WebClient Object					
					list = CCOrderedList.createCCWObjects(prefix, list, getWebUserDateTimePreference(), parmsToReturn);
					
					l.clear();
					l.addAll(list);	
					
					return l;
		        	
				} catch (CCException cce) {
					logger.error(cce);
					throw CCWebException.create(cce.getMessage());
				}
			} 	
    			
			return list;
		}

		
	/**
     * Get a list of completed process history items
     *
     */
		public ArrayList getCompletedProcessHistory(Map params, CCWObjectCriteria ccWCriteria) throws InvalidSessionException, CCWebException {
		
			// Runs the completed process history query for any node type, always adding an
			// EVENT_TYPE = 4 condition and newest-first ordering, then filters, pages and converts
			// the results like the live completed list.
			this.validateSessionAndRole("GET_PROC");		
	    	DateTimePreference pref = getWebUserDateTimePreference();
			ArrayList list = new ArrayList();	
			
			ArrayList criteria = (ArrayList)params.get("criteria");
			String maxrec = (String)params.get("max");
			
            String nodeType = "ANY";						
			String useStagingDbObj = (String)params.get("useStagingDb");
			// Same rule as getStatistics: only text that parses as true selects the staging
			// database.
			boolean useStagingDb = (useStagingDbObj != null ? Boolean.parseBoolean(useStagingDbObj) : false); 

			if (criteria != null) {
		        try {		                      	    
		       	    String query = ProcessViewer.getQuery(nodeType, "historyProcess");
					CCParamTableWhereClauseCreator wc = new CCParamTableWhereClauseCreator(criteria, nodeType);
		       	    String where = ProcessViewer.getHistoryQueryWhereClause(wc, "historyProcess", "", nodeType);
		       	    nodeType = wc.getServerType();

		       	    String sql = query + where + " AND EVENTS.EVENT_TYPE = 4 ORDER BY EVENTS.DATE_TIME DESC ";

		       	    Object history = cc.getAgent().getCompletedProcessHistory(sql, Integer.parseInt(maxrec), nodeType, useStagingDb);

					String prefix = "process";
					ArrayList ccList = CCOrderedList.createObjects(prefix, (ArrayList)history, true);

				   	ArrayList columns = SCCWebClientTableUtils.getCompletedMonitorColumns();
					// Unlike getStatistics, the criteria are kept here, so prepareList converts
					// date criteria to UTC and filters by them.
					CCWResultList l = prepareList(ccWCriteria, ccList);
					CCProcess[] procs = (CCProcess[])l.toArray(CCProcess.EMPTY_PROCESS_ARRAY);
					l.clear();
					
					try {
				        for(int j=0; j<procs.length; j++){
				        	CCWProcess proc = new CCWProcess();
				        	for (int i = 0; i < columns.size(); i++) {
				        		// set the value of each string column
			        		Object co = columns.get(i);
			        		if (co instanceof String) {
    					    	proc.setAttribute(co.toString(), procs[j].getAttribute(co.toString()));
			        		}
			        	}
			        			proc.setAttribute("eventId", procs[j].getEventId()+"");

			        			proc.setId(procs[j].getId());
			        			// set this node's key and the processkey
			        			proc.setKey(procs[j].getKey());
				                
				                //convert
				                String dateTime = procs[j].getAttribute("dateTime");
			   			    synchronized(pref) {
				                try {
				       	                if (dateTime != null && dateTime.length() > 0) {
						                    dateTime = pref.utc2preference(dateTime) + " " + pref.getTimeZoneDetailString();
				       	                }
				                }	
				                catch (Throwable ignore) {}		
			   			    }
			               
				                proc.setProcessDate(dateTime);
				                proc.setAlertIconName( rf.getString(procs[j].getAlertIconName()) );
				       			proc.setSlaAlertIconName(rf.getString(procs[j].getSlaAlertIconName()));
			                    l.add(proc);
			               	}
			               	return l;
			   			} catch (Exception e) {	
							logger.error(e);	
							throw CCWebException.create(e.getMessage()); 
						}
		        	
				} catch (CCException cce) {
					logger.error(cce);
					throw CCWebException.create(cce.getMessage());
				}
			} 
			return list;
		}

		
		/**
	     * Get the property value map
	     *
	     */
		public Map getPropertiesMap() throws InvalidSessionException, CCWebException {
			// Allowed without a session; returns the same map object every caller shares, empty
			// until initialization has run.
			return clientPropsMap;		
         }
		
		/**
	     * Check whether the web client is inited
	     *
	     */
		public String isServerInitalized() throws InvalidSessionException, CCWebException {
			// "1" once the background initialization has finished, "0" before or when it failed.
			String inited = initialized ? "1" : "0";
			return inited;
		}
		
		/**
	     * Get a CCWObj's properties
	     *
	     */
		@SuppressWarnings("unchecked")
		public HashMap getCCWObjectProperties(String nodeId, int type, String key) throws CCWebException{
			
			// type selects the source: 1 active process and 2 completed process by key on the
			// node, 3 active and 4 handled alert by an id_rule key, 6 GIS adapter and 7 CE daemon
			// by key. Any other type, unknown node or missing match returns an empty map; a found
			// map has its dateTime converted by updateAttributes.
			HashMap props = new HashMap();
			String[] keys = new String[2];
			
			CCWObject ccwObject = new CCWObject();
			if(type == 1) {
				// active processes
				checkObjectViewRole("GET_PROC");
				CCNode node = cc.getNode(nodeId);
				if (node == null)
					return props;
				ArrayList l = node.getChildren();
				if(l instanceof CCChildren){
					// The active list is searched by key only when the node's children are a
					// CCChildren collection.
					Object o = ((CCChildren)l).get(key);
					if(o instanceof CCObject) { 
						props = (HashMap) ((CCObject)o).getAttributes();
						ccwObject.setAttributes(props);
						props = ccwObject.getAttributes();
					}
				}
			} else if(type == 2) {
				// completed processes
				checkObjectViewRole("GET_PROC");
				CCNode node = cc.getNode(nodeId);
				if (node == null)
					return props;
				CCOrderedList l = node.getCompletedProcessList();
				if(l instanceof CCOrderedList){
					Object o = l.get(key);
					if(o instanceof CCObject) {
						props = (HashMap) ((CCObject)o).getAttributes();
						ccwObject.setAttributes(props);
						props = ccwObject.getAttributes();
					
					}
				}
			} else if(type == 3) {
				// active alerts, read again so that an alert raised since the sign-on is among them
				checkObjectViewRole("GET_ALERTS");
				refreshAlerts();
				CCOrderedList cl = cc.getAlertsList();
				// The key is split at "_" into alert id and ruleId, both compared
				// case-insensitively; "123_r7" matches id 123 with ruleId R7. Parts after a second
				// underscore are ignored.
				if (key != null && key.contains("_")) {
					keys = key.split("_");					
				}
				ArrayList activeAlertsList = cl.getChildren();	
				Object o = null;
				for(int i=0; i<activeAlertsList.size(); i++){	
					if(activeAlertsList.get(i)instanceof CCAlert &&
							((CCAlert)activeAlertsList.get(i)).getId().equalsIgnoreCase(keys[0].toUpperCase()) &&
							((CCAlert)activeAlertsList.get(i)).getAttribute("ruleId").equalsIgnoreCase(keys[1].toUpperCase())) {
						o = activeAlertsList.get(i);
						break;
					}
				}
				if(o!=null && o instanceof CCObject) { 
					props = (HashMap) ((CCObject)o).getAttributes();
					ccwObject.setAttributes(props);
					props = ccwObject.getAttributes();
				}
			} else if(type == 4) {
				// handled alerts
				checkObjectViewRole("GET_ALERTS");
				refreshAlerts();
				CCOrderedList cl = cc.getHandledAlertsList();
				if (key != null && key.contains("_")) {
					keys = key.split("_");					
				}
				ArrayList handledAlertsList = cl.getChildren();
				Object o = null;
				for(int i=0; i<handledAlertsList.size(); i++){	
					if(handledAlertsList.get(i)instanceof CCAlert &&
							((CCAlert)handledAlertsList.get(i)).getId().equalsIgnoreCase(keys[0].toUpperCase()) &&
							((CCAlert)handledAlertsList.get(i)).getAttribute("ruleId").equalsIgnoreCase(keys[1].toUpperCase())) {
						o = handledAlertsList.get(i);
						break;
					}
				}
				if(o!=null && o instanceof CCObject) { 
					props = (HashMap) ((CCObject)o).getAttributes();
					ccwObject.setAttributes(props);
					props = ccwObject.getAttributes();
				}
			} else if(type == 6) {
				// GIS adapters
				CCNode node = cc.getNode(nodeId);
				if (node == null || !node.getType().equals("GIS"))
					return props;
				// The health object is cast to the GIS type; the search stops at the first adapter
				// whose key equals the requested key.
				CCOrderedList ordList = ((CCGISServerHealth)node.getServerHealth()).getAdapterList();
				CCObject val = null;
				Iterator iter = ordList.getList().iterator();
				while(iter.hasNext() && val ==null) {
					CCObject o = (CCObject) iter.next();
					if (key.equals(o.getKey())) {
						val = o;
					}
				}
				if(val instanceof CCObject) { 
					props = (HashMap) val.getAttributes();
					ccwObject.setAttributes(props);
					props = ccwObject.getAttributes();
				}			
			} else if(type == 7) {
				// CE daemons
				CCNode node = cc.getNode(nodeId);
				if (node == null || !node.getType().equals("CE"))
					return props;
				
				// Same search on a CE node's daemon list.
				CCOrderedList ordList = ((CCCEServerHealth)node.getServerHealth()).getDaemonList();
				CCObject val = null;
				Iterator iter = ordList.getList().iterator();
				while(iter.hasNext() && val == null) {
					CCObject o = (CCObject) iter.next();
					if (key.equals(o.getKey())) {
						val = o;
					}
				}
				if(val instanceof CCObject) { 
					props = (HashMap) val.getAttributes();
					ccwObject.setAttributes(props);
					props = ccwObject.getAttributes();
				}			
			}
			
			// Every branch, including the empty one, passes through the dateTime conversion.
			props = updateAttributes(props);
			
			return props;
		}
		
		/**
	     * Get alert comments for an alert
	     *
	     */
		public ArrayList getAlertComments(String eventId) throws InvalidSessionException, CCWebException {
			// Delegates with no dvg.
			return getAlertComments(eventId, null);
		}
		
		
		/**
	     * Get alert comments for an alert
	     *
	     */
		public ArrayList getAlertComments(String eventId, String dvg) throws InvalidSessionException, CCWebException {	

			this.validateSessionAndRole("GET_ALERTS");			
			ArrayList commentList = new ArrayList();
			try {
				// A blank dvg is treated as none. eventId must be a decimal number; otherwise
				// Long.parseLong throws NumberFormatException, which is not converted.
				if (dvg != null && dvg.trim().equals("")) {
					dvg = null; 
				}
				ArrayList comments = cc.getAlertComments(Long.parseLong(eventId), dvg);
	
				// Walked from the end, so comments are returned in reverse of the order the proxy
				// gives them; non-Comment entries are skipped.
				for(int i = comments.size()-1; i >= 0; i--) {	
					Object obj = comments.get(i);
					if(obj instanceof Comment) {
						Comment comment = (Comment)obj;
						String time = comment.getTime();
						if (time!=null) {
							DateTimePreference pref = getWebUserDateTimePreference();
							try {
								// A time that fails to parse is logged and sent as stored.
								time = pref.utc2LicPreference(time);
							} catch (ParseException pe) {
								logger.error(pe);
							}
						}
						CCWObject ccObject = new CCWObject();
						ccObject.setAttribute("time", time);
						ccObject.setAttribute("userId", comment.getUserId());
						ccObject.setAttribute("comment", comment.getComment());
						commentList.add(ccObject);
					}
				}
			} catch (CCException cce) {
				logger.error(cce);
				throw CCWebException.create(cce.getMessage());				
			}
			
			return commentList;
		}
		
		/**
	     * Add a comment to an alert
	     *
	     */
		public void addAlertComment(String eventId, String text, String dvg) throws InvalidSessionException, CCWebException {	
			
			// Needs alert manage permission; the comment is recorded under the session user's id.
			this.validateSessionAndRole("MODIFY_ALERTS");			
			try {
				cc.addAlertComment(Long.parseLong(eventId), text, getUser().getId(), dvg);
			} catch (CCException cce) {
				logger.error(cce);
				throw CCWebException.create(cce.getMessage());				
			}
		}

		/**
	     * Delete Alerts for all event Ids provided
	     *
	     */
		public void deleteBatchAlerts(String[] eventIds, String dvg, String description) throws InvalidSessionException, CCWebException {	

			// Deletes in the backend first; only when that succeeds are the matching local alerts
			// moved from the active to the handled list. Ids not in the local active list are
			// skipped, and a blank dvg is treated as none.
			this.validateSessionAndRole("MODIFY_ALERTS");		
			if (dvg != null && dvg.trim().equals("")) {
				dvg = null; 
			}
			try {
				cc.deleteBatchAlerts(eventIds, dvg, description, getUser().getId());
				// take out of the alerts list
				synchronized(cc.getLock()) {
					for (int i=0; i<eventIds.length; i++) {
						CCObject alert = cc.getAlertsList().get(eventIds[i]);

						// Each moved alert is marked _alertDeleted "Y" and handled before it joins
						// the handled list.
						if (alert != null){
							// remove the object
							cc.getAlertsList().remove(alert);

							// mark the alert as deleted and handled
							alert.getAttributes().put("_alertDeleted", "Y");
                            ((CCAlert)alert).setHandled(true);
							// put in the handled alert list
							cc.getHandledAlertsList().add((CCAlert)alert);        				
						}
					}
				}
			} catch (CCException cce) {
				logger.error(cce);
				throw CCWebException.create(cce.getMessage());				
			}
		}
		
		/**
	     * Get a list of server objects
	     *
	     */
					
		public ArrayList getServerListViewObjects(String tableName, String[] currentSelection, 
				boolean flatten, boolean serverTree, CCWObjectCriteria criteria ) throws InvalidSessionException, CCWebException{
			
			// Each selected id is resolved in turn as node, group, typed group, the special "SI"
			// (the typed group "GIS"), and finally the proxy itself for "cc" or anything
			// unresolved. For restricted users each hit passes filterForRole, and a null result
			// falls through to the next lookup.
			CCUser user = this.getUser();
			CCRole role = user.getRole();
			
			CCObject[] objects = new CCObject[ currentSelection.length  ];
			
			for(int i = 0; i < currentSelection.length; i++){
				
				CCObject obj = cc.getNode(currentSelection[i]);
				
				if (obj != null && user.isRestricted()) {
					obj = SCCWebClientServiceImpl.filterForRole(obj, role);
				}				
				if (obj == null) {
					obj = cc.getGroup(currentSelection[i]);
					if (obj != null && user.isRestricted()) {
						obj = SCCWebClientServiceImpl.filterForRole(obj, role);
					}
				}				
				if (obj == null) {
					obj = cc.getTypedGroup(currentSelection[i]);
					if (obj != null && user.isRestricted()) {
						obj = SCCWebClientServiceImpl.filterForRole(obj, role);
					}
					// "SI" overrides whatever the typed group lookup returned.
					if (currentSelection[i].equals("SI")){ 
						obj = cc.getTypedGroup("GIS");
						if (obj != null && user.isRestricted()) {
							obj = SCCWebClientServiceImpl.filterForRole(obj, role);
						}
					}
				}
				// An id matching nothing shows the whole control center; "cc" does so even if it
				// also matched a node or group.
				if (obj == null || currentSelection[i].equals("cc")) {
					obj = cc;
				}
				
				objects[i] = obj;
			}
			
			// The table model expands the selections into rows according to the flatten and
			// serverTree flags and the role.
			CCServerListViewSortTableModel model = new CCServerListViewSortTableModel("table.serverlist", objects, flatten, serverTree, false, role);
			
			CCObject[] ccobjects = model.getObjects();
			
			
			
			// Writes the default into the caller's criteria, so rows are sorted ascending by id
			// unless the client asked otherwise.
			if (criteria.getSort() == null) {
				criteria.setSort("id,A"); //DEFAULT SORT
			}
			

			CCWResultList finalList = prepareList(criteria, new ArrayList(Arrays.asList(ccobjects)));
			
			CCWObject[] webObjects = new CCWObject[finalList.size()];
			
			ArrayList webObjectsList = new ArrayList();
			//convert all to WObjects
			
			for(int i=0; i<webObjects.length; i++){
				
				CCObject ccObj = (CCObject)finalList.get(i);
				
				CCWObject w = new CCWObject();
				
				// A node wrapped with group information is unwrapped to a full detail node, and
				// its path id goes along so the client knows where in the tree it sits.
				if(ccObj instanceof CCNode.CCNodeWithGroupInfo){//Node
					w = createCCWNode((CCNode) ( (CCNode.CCNodeWithGroupInfo) ccObj ).getObject());
					
					w.setId(((CCNode) ( (CCNode.CCNodeWithGroupInfo) ccObj ).getObject()).getId());
										
					w.getAttributes().put("pathId", ((CCNode.CCNodeWithGroupInfo)ccObj).getPathid());
					webObjectsList.add(w);
				} else if(ccObj instanceof CCNode){
					w = createCCWNode((CCNode)ccObj);
					w.getAttributes().put("nodeId", ccObj.getId());					
					webObjectsList.add(w);
				} else if(ccObj instanceof CCGroup){ //root group
					
					CCGroup grp = (CCGroup)ccObj;
					
					CCWGroup group = new CCWGroup();
					
					group.setId(grp.getId());
					group.getAttributes().put("pathId", grp.getId());					
					
					// Rows that are neither nodes nor groups, such as the proxy itself, are not
					// added, so a page can hold fewer entries than the table model produced.
					if(grp.getId().equals("GIS")) //root GIS
						group.getAttributes().put("pathId", "SI");
					
					group.setTreeLabel(grp.getId()+ ObjectHolder.getGroupStatusLabel(grp, user));
					group.setIconKey("group_16.gif");
					
					w = group;
					
					webObjectsList.add(w);
				}
			}
			
			finalList.clear();
			finalList.addAll(webObjectsList);
			
			return finalList;
		}	

	public static CCObject filterForRole(CCObject object, CCRole role) {
		// A node is kept only when its id is among the role's server ids for its type; typed
		// groups are always kept; other groups only when their id is among the role's group ids.
		// Anything else, including null, gives null.
		if (object != null) {
			if (object instanceof CCNode) {
				String[] nodeIds = null;
				nodeIds = role.getServerIds(((CCNode)object).getType());
				List l = Arrays.asList(nodeIds);
				if (l.contains(((CCNode)object).getId())) {
					return object;
				}
			} else if (object instanceof CCGroup) {
				if (((CCGroup)object).isTypedGroup()) {
					return object;
				}			
				String[] groupIds = role.getGroupIds();
				List l = Arrays.asList(groupIds);
				if (l.contains(((CCGroup)object).getId())) {
					return object;
				}
			}
		}
		return null;
	}
	
	/**
     * Get a list of report objects
     *
     */
				
	public ArrayList getReportListObjects(CCWObjectCriteria criteria ) throws InvalidSessionException, CCWebException{
		
		// Paging happens before topology graph reports are dropped, so a page can hold fewer rows
		// than requested.
		this.validateSessionAndRole("RUN_REPORTS");
		
		ArrayList reports = cc.getReportsList().getChildren();
		
		CCWResultList finalList = prepareList(criteria, reports);
		
		ArrayList a = new ArrayList();
		
		Iterator iter = finalList.iterator();
		while(iter.hasNext()){
			
			CCObject ccObj = (CCObject)iter.next();
			
			if (ccObj.getAttribute("reporttype").equals("ndtopologygraph")) //topology graph reports are not listed
				continue;
			
			CCWObject wObj = new CCWObject();
			wObj.setId(ccObj.getId());
			wObj.setAttribute("reporttypevalue", ccObj.getAttribute("reporttypevalue"));
			wObj.setAttribute("desc", ccObj.getAttribute("desc"));
			
			a.add(wObj);
		}
				
		finalList.clear();
		finalList.addAll(a);
		return finalList;
	}	
	
	/**
     * Run the report server side, return the path where the Report will be generated; Later on the Client will go to this path and download it;
     *
     */
	
	public String runWebReport(final String reportId) throws InvalidSessionException, CCWebException  {
		
		// The report is copied into a bean and back with _webuser set to the session user, then
		// its XML criteria drive the web output generator. The result is the web path, "?k=" with
		// a number from 0 to 99, a comma and the file path; for web path w, file path f and number
		// 42 that is "w?k=42,f". No output gives null.
		this.validateSessionAndRole("RUN_REPORTS");		
		
		CCReportObject rep = cc.getReport(reportId);	
		rep.setAttribute("_webuser", this.getUser().getId() );
		CCReportBean bean = new CCReportBean();
		bean.setValues(rep.getAttributes());
		rep = new CCReportObject(bean);
		
		CCReportObject object = rep;
		String criteria = CCReportObject.getXMLFromBean(rep.getBean());
		ReportsOutputGenerator generator = new ReportsOutputGenerator(criteria);
		ReportOutput output = generator.generateOutputForWeb(null);
		
		if(output==null) 
			return null;
		else
			return output.getWebPathName()+"?k="+(int)(Math.random()*100)+","+output.getPathName();
	}
	
	public boolean doesReportExist(String report) {
		// Example: "../x" gives "../jetty/work/tmp/../x.pdf", whose canonical path lies outside
		// the report folder, so the result is false even when the file exists. An IOException
		// while resolving also gives false.
		File reportPDF = new File(WEB_REPORT_DIR+report+".pdf"); 
		try {
			return isInWebReportDir(reportPDF) && reportPDF.exists();
		} catch (IOException e) {
			logger.error(e);
			return false;
		}
	}
	
	/**
	 * Relative, so it resolves against the process's working directory.
	 */
	private static final String WEB_REPORT_DIR = "../jetty/work/tmp/";
	
	private static boolean isInWebReportDir(File file) throws IOException {
		// The separator is appended so a sibling folder sharing the name as a prefix, such as
		// tmp2, does not pass the startsWith test.
		String base = new File(WEB_REPORT_DIR).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	
	/**
     * Method for deleting the generated the Report at the given path
     *
     */	
	
	public void deleteWebReport(String reportFullPath) throws InvalidSessionException, CCWebException {
			// Does nothing for null, for a path whose canonical form is outside the report folder
			// (logged as a warning), or when the path cannot be resolved.
			if (reportFullPath == null) {
				return;
			}
			try {
				if (!isInWebReportDir(new File(reportFullPath))) {
					logger.warn("Report path is outside the report folder: " + reportFullPath);
					return;
				}
			} catch (IOException e) {
				logger.error(e);
				return;
			}
			FileUtil.deleteFile(reportFullPath);
	}	
	
	/**
     * Get logged in user object
     *
     */
	
	public CCWObject getLoggedInUser() throws InvalidSessionException, CCWebException {		
		// A null operation checks only the session and user.
		this.validateSessionAndRole(null);
		DateTimePreference pref = getWebUserDateTimePreference();
		CCWObject obj = new CCWObject();
		obj.replaceAttributes(getUser().cloneAttributes());
		// Adds the preferred zone's id and drops the password from the copied attributes.
		obj.setAttribute("_prefTz", pref.getTimeZone().getID());
		obj.getAttributes().remove("password");
		return obj;
	}
	
	 /**
	   * get all GIS connectors  
	   * 
	   * @return adaptersList
	   */	
	public ArrayList getGisAdapters(String[] nodeIds, CCWObjectCriteria criteria ) throws InvalidSessionException, CCWebException {		

		// Collects adapters from the given GIS nodes only, skipping unknown or non-GIS ids, sorts
		// them by servicename, then pages and converts them. A sort in the criteria re-sorts
		// inside prepareList.
		this.validateSessionAndRole("GET_NODES");
		ArrayList adapters = new ArrayList();

		for (int i = 0; i < nodeIds.length; i++) {
			String nodeId = nodeIds[i];
			CCNode node = cc.getNode(nodeId);
			if (node == null || !node.getType().equals("GIS")) {
				continue;
			}
			CCOrderedList ordList = ((CCGISServerHealth)node.getServerHealth()).getAdapterList();
			adapters.addAll(ordList.getList());
		}
		Collections.sort(adapters, CCObject.getStringComparator("servicename"));

		ArrayList columns = SCCWebClientTableUtils.getGisAdapterMonitorColumns();
		CCWResultList l = prepareList(criteria, adapters);
		CCObject[] ccAdapters = (CCObject[])l.toArray(CCObject.EMPTY_OBJECT_ARRAY);
		l.clear();

			for (int i = 0; i < ccAdapters.length; i++) {
				CCObject adapter = ccAdapters[i];
				CCWObject ccAdapter = new CCWObject();

				for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
					String col = (String)iterator.next();
					Object val = adapter.getAttribute(col);
					// Each column value is sent as text, or null when missing.
					ccAdapter.setAttribute(col, val != null ? val.toString() : null);
				}
				ccAdapter.setId(adapter.getId());
				// The node comes from the adapter's "node" attribute, not from the id the caller
				// passed.
				ccAdapter.setAttribute("nodeId", adapter.getAttribute("node"));
				ccAdapter.setType("gisadapter");

				l.add(ccAdapter);
			}
		
		return l;
	}
	
    /**
     * Get the perimeter server details.
     *
     * @param nodeid
     * @param serviceName
     * @return service object
     */
	public CCWObject getGisPerimeterService(String nodeId, String serviceName) throws InvalidSessionException, CCWebException {
		
		// Returns an empty object for an unknown or non-GIS node, a null name or no match;
		// otherwise the first perimeter server whose id equals the name ignoring case.
		this.validateSessionAndRole("GET_NODES");
		CCWObject permService = new CCWObject();
		
		CCNode node = cc.getNode(nodeId);
		if (node == null || !node.getType().equals("GIS") || serviceName == null) {
			return permService;
		}
		
		CCOrderedList permServices = ((CCGISServerHealth)node.getServerHealth()).getPerimeterServerList();
		
		Iterator iter = permServices.getList().iterator();
		while (iter.hasNext()) {
        	CCObject ccObject = (CCObject)iter.next();
        	if (serviceName.equalsIgnoreCase(ccObject.getId())) {       		
        		permService.replaceAttributes(ccObject.cloneAttributes());
        		String pslc = ccObject.getAttribute("pslc");
        		if(pslc != null) {
        			DateTimePreference dtp = getWebUserDateTimePreference();
        			// pslc holds epoch milliseconds as text and is replaced by the
        			// preference-formatted time followed by the zone detail; non-numeric text
        			// throws NumberFormatException.
        			permService.setAttribute("pslc", dtp.formatLongToPreference(Long.parseLong(pslc)) + " " + dtp.getTimeZoneDetailString());
        		}
               	break;	
        	}
		}
		return permService;
	}

	
	/**
     * Get the configuration details of an adapter
     *
     * @param node
     * @param adapterName
     * @return config map
     */
	public ArrayList getGisAdapterConfiguration(String nodeId, String adapterName) throws InvalidSessionException, CCWebException {	
		
		// The agent returns a map from version key to configuration map. Keys are walked in
		// natural order through a TreeSet and each configuration map gets its own key under
		// PARM_VERSION before being added. Example: keys "2" and "1" give the "1" configuration
		// first.
		this.validateSessionAndRole("GET_NODES");	
		
		ArrayList configs = new ArrayList();
		CCNode node = cc.getNode(nodeId);
		if (node == null || !node.getType().equals("GIS") || adapterName == null) {
			return configs;
		}
		try {
			HashMap configsMap = (HashMap)cc.getAgent().getAdapterConfiguration(node, adapterName);
				Set keys = configsMap.keySet();
				TreeSet l = new TreeSet(keys);
			Iterator iter = l.iterator();
				
			while(iter.hasNext()) {
				Object key = iter.next();
				if (key != null) {
					Map map = (Map)configsMap.get(key);
					// This writes into the map returned by the agent rather than a copy.
					map.put(PARAM_VERSION, key);
					configs.add(map);
				}
			}
		} catch (CCException cce) {
			logger.error(cce);
			throw CCWebException.create(cce.getMessage());				
		}

		return configs;
	}
	
	/**
     * Get the Ce daemon list
     *
     * @param nodeids
     * @param crit
     * @return a daemon list
     */
	public ArrayList getCeDaemonStatus(String[] nodeIds, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException {		

		// Same shape as getGisAdapters for CE nodes, without a pre-sort; nodeId comes from the
		// daemon's nodeAlias attribute.
		this.validateSessionAndRole("GET_NODES");
		ArrayList daemons = new ArrayList();

		for (int i = 0; i < nodeIds.length; i++) {
			String nodeId = nodeIds[i];
			CCNode node = cc.getNode(nodeId);
			if (node == null || !node.getType().equals("CE")) {
				continue;
			}
			
			CCOrderedList ordList = ((CCCEServerHealth)node.getServerHealth()).getDaemonList();
			daemons.addAll(ordList.getList());
		}

		ArrayList columns = SCCWebClientTableUtils.getCeDaemonStatusMonitorColumns();
		CCWResultList l = prepareList(criteria, daemons);
		CCObject[] ccDaemons = (CCObject[])l.toArray(CCObject.EMPTY_OBJECT_ARRAY);
		l.clear();

			for (int i = 0; i < ccDaemons.length; i++) {
				CCObject daemon = ccDaemons[i];
				CCWObject ccDaemon = new CCWObject();

				for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
					String col = (String)iterator.next();
					Object val = daemon.getAttribute(col);
					ccDaemon.setAttribute(col, val != null ? val.toString() : null);
				}
				ccDaemon.setId(daemon.getId());
				ccDaemon.setAttribute("nodeId", daemon.getAttribute("nodeAlias"));
				ccDaemon.setType("cedaemon");

				l.add(ccDaemon);
			}
		
		return l;
	}
	
	
	/**
     * Delete an active process
     *
     */
	
	public void deleteProcess(String nodeId, String procKey) throws InvalidSessionException, CCWebException {
		
		// Needs process manage permission. An unknown node or process key does nothing and reports
		// no error; the agent receives an empty third argument.
		this.validateSessionAndRole("MANAGE_PROC");    	
    	
		try {
			CCNode node = cc.getNode(nodeId);
			CCProcess ccProc = node == null ? null : node.getActiveProcess(procKey);		
    		if(node!=null && ccProc!=null) {    			
    			cc.getAgent().deleteProcess(node, ccProc, "");  
			}        			
		} catch (CCException cce) {
			logger.error(cce);
			throw CCWebException.create(cce.getMessage());				
		}  
	}
	
	/**
     * Release an active process
     *
     */
	public void releaseProcess(String nodeId, String procKey) throws InvalidSessionException, CCWebException {
		
		// Same rules as deleteProcess, calling the agent's release.
		this.validateSessionAndRole("MANAGE_PROC");    	
    	
		try {
			CCNode node = cc.getNode(nodeId);
			CCProcess ccProc = node == null ? null : node.getActiveProcess(procKey);		
    		if(node!=null && ccProc!=null) {    			
    			cc.getAgent().releaseProcess(node, ccProc, "");  
			}        			
		} catch (CCException cce) {
			logger.error(cce);
			throw CCWebException.create(cce.getMessage());				
		}  
	}
	
	/**
     * Suspend an active process
     *
     */
	public void suspendProcess(String nodeId, String procKey) throws InvalidSessionException, CCWebException {
		
		// Same rules as deleteProcess, calling the agent's suspend.
		this.validateSessionAndRole("MANAGE_PROC");    	
    	
		try {
			CCNode node = cc.getNode(nodeId);
			CCProcess ccProc = node == null ? null : node.getActiveProcess(procKey);		
    		if(node!=null && ccProc!=null) {    			
    			cc.getAgent().suspendProcess(node, ccProc, "");  
			}        			
		} catch (CCException cce) {
			logger.error(cce);
			throw CCWebException.create(cce.getMessage());				
		}  
	}
	
	
	/**
     * Init agent
     *
     */
	public void init(){
		// The servlet base is initialized and the model built only when the BrowserAgent system
		// property is "true", ignoring case and surrounding spaces; a missing property counts as
		// false. Any error is logged, and webClient is set either way.
		try {
			String browserAgent = System.getProperty("BrowserAgent");
			if (browserAgent == null) {
				browserAgent = "false"; // default is client / server agent
			}
		
			if(browserAgent.trim().equalsIgnoreCase("true")) {	
				super.init();
	
				Thread thr = Thread.currentThread();
	     	    // Blocks the container's init thread for 5 seconds before the background model
	     	    // thread is started.
	     	    thr.sleep(5000l);  //give things a rest
	    		constructGUIModel();			
			}
		} catch (Throwable e) {
			logger.error(e);
		}
		webClient = this;
	}	
	
	/**
	 * Returns the container's instance once init has run; before that it creates a plain instance
	 * that the container never initialized.
	 */
	public static synchronized SCCWebClientServiceImpl getInstance() {
		if(webClient==null) {
			webClient = new SCCWebClientServiceImpl();
		}
		return webClient;
	}
	
	/**
     * doGet
     *
     */	
	public final void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Only action=logoff is handled: the session is invalidated, which unbinds the session
		// value, and a small page is sent that tries to close the window and links back to the
		// console. Every other GET gets an empty response; RPC traffic comes in through POST.
		HttpSession session = request.getSession();
		String action = request.getParameter("action");
		if (action != null && action.equals("logoff")) { 
		if (session != null ){
				session.invalidate();
				String html = "<html><head><title>" + rf.getString("autoLogoffTitle") 
           +"</title><script type=\"text/javascript\">window.opener = self; window.close();</script></head><body>" 
           +"<a href=\"./SCCWebClient.html\">" 
           + rf.getString("clickToGoToWebConsole") 
           + "</a></body></html>";

				response.setContentType("text/html");
				PrintWriter pw = response.getWriter();
				pw.println(html);
				pw.flush();
				pw.close();
			}
		}
	}
	
	/**
	 * Static, so the proxy's model is built at most once per class loader even if init runs again;
	 * the refresh threads and the initialized flag are still set up on each run.
	 */
	private static boolean guiModelConstructed = false;
	
	public void constructGUIModel() {
		// Polls every 10 seconds until the agent exists and reports started, then fills the client
		// properties, refreshes cc and agent, builds the model, refreshes settings and starts auto
		// refresh. initialized is set only after all that, so logon keeps failing until the
		// refresh threads run; any failure is logged and leaves it false.
		Thread r = new Thread() {
			public void run() { 
				try { 
					while(SCCAgent.getInstance() == null || !SCCAgent.getInstance().isStarted()) {
						sleep(10000l);
					}
			   
					logger.info("Constructing web model...");
					
					initClientPropsMap();
					
					cc = ControlCenterProxy.getInstance();
					agent = cc.getAgent();
					
					String s;
				
					if (!guiModelConstructed) {
						cc.constructGUIModel();
					}
					// setting needs refresh
					CCActivitySetting.refreshCCActivitySetting();
					// start autoRefresh service
					startAutoRefresh();
					
					//declare server is initialized
					initialized = true;
					// Tells the agent that the web side is ready, after the local flag is set.
					SCCAgent.getInstance().setWebInitialized(true);
					if (!guiModelConstructed) {
						System.out.println("Web Client initialized"); 
						guiModelConstructed = true;
					}
				} catch(Throwable e) {
					 logger.error(e);                
			}
		  }
	};
		r.start();
	}
	
	 //get userobject always
	 public CCWUser getUserObject() {
		 // The user's attribute map is cloned as a HashMap, a shallow copy, so masking the
		 // password does not change the session user.
		 CCWUser user = new CCWUser();
		 CCUser u = this.getUser();
		 user.setAttributes((HashMap)((HashMap)u.getAttributes()).clone());
		 user.getAttributes().put("password", "*****");
		 user.setRole(getUserRole());
		 user.setLicensedRole(getLiecenseRole());
		 return user;
	 }
	 
	//get userrole always
	 public CCWRole getUserRole() {
		 // Shallow copy of the session user's role attributes.
		 CCWRole role = new CCWRole();
		 CCRole r = this.getUser().getRole();
		 role.setAttributes((HashMap)((HashMap)r.getAttributes()).clone());
		 return role; 
	 }
	 
	 /**
	  * The licensed role comes from the proxy, not from the user.
	  */
	 public CCWRole getLiecenseRole() {
		 CCWRole role = new CCWRole();
		 CCRole r = cc.getLicensedRole();
		 role.setAttributes((HashMap)((HashMap)r.getAttributes()).clone());
		 return role;		 
	 }
	 
	public Boolean getUserViewPermission(String perm) {
		return this.getUser().canView(perm);
	}
	 
	public Boolean getUserManagePermission(String perm) {
		return this.getUser().canManage(perm);
	}
	
	public DateTimePreference getWebUserDateTimePreference() {
		 // Falls back to the shared default instance unless the session user carries a
		 // webDateTimePref, which setupWebUserPreferences stores at sign-on.
		 DateTimePreference pref = DateTimePreference.getInstance();
		 CCUser user = getCCUserForSession();

		 if (user!= null && user.getUserProfileProps() != null && user.getUserProfileProps().get("webDateTimePref") != null) {
			 pref = (DateTimePreference)user.getUserProfileProps().get("webDateTimePref"); 
		 }

		 return pref;
	}
	
	public String getUserProfileAttribute(String key) {
		// Empty text when there is no user or no profile; otherwise the stored value, which is
		// null for a missing key.
		String value = "";
		CCUser user = getUser();
		if (user != null) {
			Map props = user.getUserProfileProps();
			if (props != null) {
				return (String)props.get(key);
			}
		}
		return value;
	}
	
	public String getGUISettingsAttribute(String key) {
		// Empty text when there is no session user, the settings map is not a Properties or the
		// key is missing (instanceof is false for null); otherwise the value's text.
		try {
			CCUser user = getUser();
			if (user == null) {
				return "";
			}
		
			Map  props = CCActivitySetting.getCCActivitySetting().getAttributes();
			if (!(props instanceof  Properties)) {
				return "";
			}
			
			Object o = props.get(key);
			if (!(o instanceof Object)) {
				return "";
			}
			
			return o.toString();
		} catch (Throwable e) {
			logger.error(e);
			return "";
		}
	}
	
	public String getUserGUIRefreshInterval() { 
		// The global autorefresh setting, or "15" when unset, is the base. A profile value
		// "default" returns it, "other" returns the profile's arothervalue (null if missing), and
		// any other value also returns the base. Example: other with arothervalue "60" gives "60".
		String ars = "";
		CCActivitySetting as = CCActivitySetting.getCCActivitySetting();

		ars = as.getAttribute("autorefresh");
		if ((ars == null) || (ars.length() == 0))
			ars = "15";
		
		CCUser user = getUser();
                if (user != null) {
			Map props = user.getUserProfileProps();
			
			if (props != null) {
				Object arsetting = props.get("autorefresh");	
				if (arsetting != null) {
					if (arsetting.toString().equals("default")) { 
						return ars; 
					} else if (arsetting.toString().equals("other")) {
						try { 
							ars = (String)props.get("arothervalue");
							return ars;
						} catch (NumberFormatException nfe) {
							return ars;
						}
					} 
				}
			} 
		}
	
		return ars;
	}
	
	public void setUserProfileAttribute(String key, String value) throws InvalidSessionException, CCWebException {
		// Stores a clone of the profile with the new value and without webDateTimePref. The
		// session user's in-memory profile is left as it was, and a CCException from the store is
		// only logged.
		try {
			CCUser user = getUser();
			if (user != null) {
				Map props = user.getUserProfileProps();
				if (props instanceof Properties) {
					Properties p = (Properties)((Properties)props).clone();
					p.put(key, value);
					
					//the web date time preference is not stored with the profile
					p.remove("webDateTimePref");
					cc.getAgent().storeUserProfile(user.getUserId(), p);
				}
			}
		} catch (CCException e) {
			logger.error(e); // couldn't store to backend, fail silently
		}
	}
	
	public void setupWebUserPreferences(CCUser user) {
		// Loads the stored profile, using an empty one when none exists, and picks the preferred
		// zone: the stored _defaultTimeZone id, or the default zone when that is missing or holds
		// the text "_defaultTimeZone".
		try {			
			Properties profileProps = agent.loadUserProfile(user.getId());
			if (profileProps == null) {
				profileProps = new Properties();
			}
			TimeZone prefTimeZone = CCTimeZones.getDefault();
			
			if(profileProps != null) {
				String id = (String)profileProps.get("_defaultTimeZone");
				if (id == null || id.equals("_defaultTimeZone")) {
					DateTimePreference.getClosestTimeZone(prefTimeZone);
					id = CCTimeZones.getDefault().getID();
				}
				prefTimeZone = CCTimeZones.getTimeZone(id);
				if (prefTimeZone == null) { // unknown time zone id, fall back to the default
					prefTimeZone = DateTimePreference.getDefault();
				}

				DateTimePreference pref = new DateTimePreference(""); //dummy string that don't identify GMT or UTC (we show tz anyway)
				pref.setTimeZone(prefTimeZone);
				// The preference object lives only in the in-memory profile;
				// setUserProfileAttribute removes it before storing. A failure is logged, and the
				// user then falls back to the shared default preference.
				profileProps.put("webDateTimePref", pref);
				user.setUserProfileProps(profileProps);
			}
		}
		catch (Exception ex) {
			logger.error("Received error attempting to retrieve user profile for " + user.getId(), ex);
		}
	} 
	
	public String geCCTime() {
		// CCFormatUtil's CC offset time for the current clock.
		long now = System.currentTimeMillis();
		return CCFormatUtil.getCCOffsetTime(now);
	}
	
	public String getPreferredTime() {
		long now = System.currentTimeMillis();
		DateTimePreference pref = getWebUserDateTimePreference();
		return CCFormatUtil.getTime(now, pref.getTimeZone(), true);
	}
	
	public String getUTCTime() {
		long now = System.currentTimeMillis();
		return CCFormatUtil.getUTCTime(now);
	}
	
	 public String getWebClientLocalTime() {
		 long l = System.currentTimeMillis();
		 return CCFormatUtil.getLocalTime(l);
	 }
	
	 /**
	  * Order is UTC, CC, local and preferred time; each reads the clock separately, so the four
	  * can differ by a few milliseconds.
	  */
	 public String[] getTimeForDisplay(long webUITime) {
		 	String s1 = getUTCTime();
		 	String s2 = geCCTime();
		 	String s3 = getWebClientLocalTime();
		 	String s4 = getPreferredTime();
		 	return new String[] { s1, s2, s3, s4 };
       }

	public CCUser getCCUserForSession() {
		// getSession() creates a session when none exists, in which case no user is mapped and
		// null is returned.
		CCUser user = null;
        HttpSession session = this.getThreadLocalRequest().getSession();
        if (session != null) {
        	user = (CCUser)ACTIVE_SESSION_USER_MAP.get(session.getId());
        }
        return user;
	}
	
	public void runNoOp() throws InvalidSessionException, CCWebException {
		// Only validates; a failure tells the client its session or user is gone.
		this.validateSessionAndRole(null);
	}	
	
	private static void initClientPropsMap() {	
		// Takes the utility's map and adds time zone names and ids, a version string from the
		// resources and Version, and the welcome message.
		clientPropsMap = SCCWebClientPropertiesUtils.getClientPropertiesMap();
		clientPropsMap.put("_tzNames", CCTimeZones.getAvailableTimeZones());	
		clientPropsMap.put("_tzIds", CCTimeZones.getTimeZoneIds());
		clientPropsMap.put("ccVersion", rf.getMessageString("tagName.ver") + " " + Version.getVersion() + " " + Version.getBuildNum());
		clientPropsMap.put("webWelcomeMessage", loadWelcomeMessage());
	}
	
	
	
	/**
	 * Bound to the session as sessionVal by logon. The container calls valueBound when it is set
	 * and valueUnbound when the session is invalidated or expires, keeping the user map and the
	 * agent's client count in step.
	 */
	class WebSessionValue implements HttpSessionBindingListener {
		
		CCUser user;
		
		UserConnInfo userConnInfo;
		
		public WebSessionValue(CCUser user, UserConnInfo userConnInfo) {
			this.user = user;
			this.userConnInfo = userConnInfo;
		}
		
		public void valueBound(HttpSessionBindingEvent be) {
			logger.info("session created");
			HttpSession session = be.getSession();
			// Puts the user again under the session id, so binding alone is enough to make the
			// session resolve to the user.
			ACTIVE_SESSION_USER_MAP.put(session.getId(), this.user);
	        try {
	            if (user != null) {
	            	// A failure to count the client is logged and the session stays valid.
	            	cc.getAgent().incrementWebClientCount(this.user.getId(),session.getId(), userConnInfo);
		        }
		    } catch (CCException e) {
		        logger.error("Problem incrementing web client count for session id:" + session.getId()+ " and user id:"+ user.getId());
		    }
		}
		
		public void valueUnbound(HttpSessionBindingEvent be) {
			logger.info("session destroyed");
			HttpSession session = be.getSession();
			// Removed before any agent call, so the session stops resolving to a user even if the
			// calls below fail.
			ACTIVE_SESSION_USER_MAP.remove(session.getId());
		    try {
		    	cc.getAgent().decrementWebClientCount(session.getId());
		    	// The profile's lastLogin is overwritten with this session's sign-on time in UTC.
		    	// Example: a session signed on at 09:00 and expiring at 10:10 stores the 09:00
		    	// time.
		    	Properties roamProfile = cc.getAgent().loadUserProfile(user.getId());
	    	    Date lastLogin = userConnInfo.getLogin();
	    	    if (lastLogin != null) {
	    	      String lastLoginTime = DateUtil.formatAsLocal(lastLogin, UTC);
	    	      if (roamProfile == null) {
	    	        roamProfile = new Properties();
	    	      }
	    	      roamProfile.put("lastLogin", lastLoginTime);
	    	      cc.getAgent().storeUserProfile(user.getId(), roamProfile);
	    	    }    		    
		    } catch (CCException e) {
		    	logger.error("Problem decrementing web client count for session id:" + session.getId());
		    }
		}
	}
	
	/**
	 * Fills the browser agent's active and handled alert lists again from the engine, as the signed-on user of this
	 * request (the rule service reads the alerts as the user of the thread, as at the sign-on).
	 */
	private void refreshAlerts() {
		// With no session user the thread's user context is not changed before the alerts are
		// read.
		CCUser user = getUser();
		if (user != null) {
			SccContextChecker.getInstance().USER_CONTEXT.set(user.getUserId());
		}
		cc.getWebClientActiveAlertData();
	}

	private void checkObjectViewRole(String operation) throws CCWebException {
		// getCCWObjectProperties declares only CCWebException, so a session failure is rethrown as
		// that type with the same message.
		try {
			this.validateSessionAndRole(operation);
		} catch (InvalidSessionException e) {
			throw CCWebException.create(e.getMessage());
		}
	}

	protected CCUser getUser() {
		// getSession() creates a session when none exists; the result is null whenever the map has
		// no entry for the id.
		HttpSession session = this.getThreadLocalRequest().getSession();
		CCUser user = (CCUser)ACTIVE_SESSION_USER_MAP.get(session.getId());
		return user;
	}

	private HashMap updateAttributes(HashMap attribs) {
		// convert the dateTime attribute to the user's preference
		DateTimePreference pref = getWebUserDateTimePreference();
			// Converts dateTime in the given map in place; an empty or unparsable value is left as
			// it is.
			String dateTime = (String)attribs.get("dateTime");
            try {

                if (dateTime != null && dateTime.length() > 0) {
                    dateTime = pref.utc2preference(dateTime) + " " + pref.getTimeZoneDetailString();
                    attribs.put("dateTime", dateTime);
                }
            }
            catch (Throwable ignore) {}
		return attribs;
	}
	
	  
    public String getWebRequestUserId() throws InvalidSessionException {
    		// Throws InvalidSessionException when there is no request or no existing session,
    		// returns null when the session has no mapped user, and otherwise returns the user's
    		// id.
    		HttpServletRequest request = this.getThreadLocalRequest();
    		if(request != null){
    			
    			HttpSession session = request.getSession(false);
    			if(session==null) 
    				throw new InvalidSessionException("Session Expired");
    			
    			HttpSession session1 = this.getThreadLocalRequest().getSession();
                CCUser user = (CCUser)ACTIVE_SESSION_USER_MAP.get(session1.getId());
                if(user==null) return null;
                else return user.getUserId();
    		} else{
    			throw new InvalidSessionException("Session Expired");
    		}
    }
	
    protected void validateSessionAndRole(String operation) throws InvalidSessionException, CCWebException {
    	
    	// Order matters: request, existing session (not created), mapped user, then the permission
    	// for the operation, and finally the thread's user context. GET_PROC, GET_ALERTS and
    	// RUN_REPORTS need view rights on processes, alerts and reports; MODIFY_ALERTS,
    	// MANAGE_SERVERS and MANAGE_PROC need manage rights; other names and null check only
    	// session and user.
    	HttpServletRequest request = this.getThreadLocalRequest();
    	if(request!=null){
    		
    		HttpSession session = request.getSession(false);
    		
    		if(session==null) 
    			throw new InvalidSessionException("Session Expired");
        	
        	HttpSession session1 = this.getThreadLocalRequest().getSession();
            CCUser user = (CCUser)ACTIVE_SESSION_USER_MAP.get(session1.getId());
            if(user==null)
                throw CCWebException.create("Invalid User");
            
    	    CCRole role = user.getRole();
    	    
    		if (operation != null) {
				if(operation.equals("GET_PROC")) {
					if (!role.canView("processes")) {
						throw CCWebException.create(rf.getMessageString("msg.permissionDenied.viewProcesses"));	
					}
				} else if(operation.equals("GET_ALERTS")) {
					if (!role.canView("alerts")) {
						throw CCWebException.create(rf.getMessageString("msg.permissionDenied.viewAlerts"));	
					}
				} else if(operation.equals("MODIFY_ALERTS")) {
					if (!role.canManage("alerts")) {
						throw CCWebException.create(rf.getMessageString("msg.permissionDenied.manageAlerts"));	
					}
				} else if(operation.equals("MANAGE_SERVERS")) {
					if (!role.canManage("servers")) {
						throw CCWebException.create(rf.getMessageString("msg.permissionDenied.manageServers"));	
					}
				} else if(operation.equals("MANAGE_PROC")) {
					if (!role.canManage("processes")) {
						throw CCWebException.create(rf.getMessageString("msg.permissionDenied.manageProcesses"));	
					}
				} else if(operation.equals("RUN_REPORTS")) {
					if (!role.canView("reports")) {
						throw CCWebException.create(rf.getMessageString("msg.permissionDenied.viewReports"));	
					}
				}
			}
    		
    		//put the user id in the current thread local
            String userId = this.getUser().getUserId();
            SccContextChecker checker = SccContextChecker.getInstance();
            // The value stays on the pooled thread after the request and is overwritten by the
            // next validation or sign-on on that thread.
            checker.USER_CONTEXT.set((userId));
    	}
    	else
			throw new InvalidSessionException("Session Expired");
    }
    
	public CCWResultList prepareList(CCWObjectCriteria criteria, ArrayList list) {
		// Without statistics date formatting.
		return prepareList(criteria, list, false);
	}
    
	public CCWResultList prepareList(CCWObjectCriteria criteria, ArrayList list, boolean useStatDateFormat) {
		// Three outcomes. Null criteria returns everything, unpaged. Criteria with no filters
		// sorts and pages, but an empty list gives an empty result with no page numbers set.
		// Filters convert date criteria to UTC, keep only matching CCObjects, then sort and page,
		// and a failed search build gives an empty result.
		CCWResultList l = new CCWResultList();
		int page = 1;
		int startFrom = 0;
		int lastPage = 0;
		int currentSize = 0;
		
		if (criteria == null || criteria.getCriteria() == null || criteria.getCriteria().size() == 0) {
			if (criteria == null) {
				l.addAll(list);
				return l;
			} else {
				page = criteria.getPage();
				int maxRows = criteria.getRowsPerPage();
				currentSize = list.size();
				if (currentSize > 0) {
					// Pages rounded up. Example: 45 items at 20 rows gives 3 pages; a requested
					// page 5 is clamped to 3, so items 40 to 44 are returned.
					lastPage = (currentSize%maxRows > 0 ? currentSize/maxRows + 1 : currentSize/maxRows);
					// sort it
					String s = criteria.getSort();
					if (s != null) {
						String[] s1 = s.split(",");
						if (s1.length == 2) {
							String tag = s1[0];
							String direction = s1[1];
							boolean ascending = true; 
							// Only "D" sorts descending; any other direction text sorts ascending,
							// and a sort value without exactly one comma is ignored.
							if (direction != null && direction.equals("D")) {
								ascending = false;
							}
							Comparator c = ComparatorFactory.getComparator(tag, ascending);
							Collections.sort(list, c);
						}
					}
					if (lastPage == 0) {
						lastPage = 1;
					}
					page = Math.min(lastPage, page);
					startFrom = (page-1) * maxRows;
					l.setCurrentPage(page);
					for (int i=startFrom; i<startFrom+maxRows && i<currentSize; i++) {
						l.add(list.get(i));
					}
					l.setCurrentPage(page);
					l.setTotalPages(lastPage);
					return l;
				} 
			} 
		} else {
			// Converts the caller's date criteria in place before the search is built.
			criteria = updateCriteriaTimeWithUserPreference(criteria, useStatDateFormat);
			page = criteria.getPage();
			int maxRows = criteria.getRowsPerPage();
				ArrayList crit = criteria.getCriteria();
				CCSearch search = null;
				try {
					search = createCCSearchCriteria(crit, null);
				} catch (Exception e) {
					logger.error(e);
				}
				if (search != null) {
					ArrayList ll = new ArrayList();
					for (int i=0; i< list.size(); i++) {
						Object o = list.get(i);
						if (o instanceof CCObject) {
							if (search.isObjectEligible((CCObject)o)) {
								ll.add(o);
							}
						}
					}
					currentSize = ll.size();
					// now do sort
					String s = criteria.getSort();
					if (s != null) {
						String[] s1 = s.split(",");
						if (s1.length == 2) {
							String tag = s1[0];
							String direction = s1[1];
							boolean ascending = true; 
							if (direction != null && direction.equals("D")) {
								ascending = false;
							}
							Comparator c = ComparatorFactory.getComparator(tag, ascending);
							Collections.sort(ll, c);
						}
					}
					lastPage = (currentSize%maxRows > 0 ? currentSize/maxRows + 1 : currentSize/maxRows);
					// No matches still yields one empty page, with page 1 of 1.
					if (lastPage == 0) {
						lastPage = 1;
					}
					page = Math.min(lastPage, page);
					startFrom = (page-1) * maxRows;
					l.setCurrentPage(page);
					for (int i=startFrom; i<startFrom+maxRows && i<currentSize; i++) {
						l.add(ll.get(i));
					}
					l.setCurrentPage(page);
					l.setTotalPages(lastPage);
					return l;
				} 
		} 
		// Reached for an empty unfiltered list or when the search could not be built.
		return l;
	}


        protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException {
                // Each criterion is a three-element list of field, operation name and value; other
                // sizes are skipped. Existing criteria are cleared first, so the search holds only
                // this call's conditions.
                if (search == null) {
                       search = CCSearchFactory.createSearch();
                }
                if (criteria != null) {
                        search.clearAllCriteria();
                        Iterator it = criteria.iterator();
                        while (it.hasNext()) {
                                ArrayList crit = (ArrayList)it.next();
                                if (crit.size() == 3) {
                                	// the value may hold several "|" separated parameters
                                	Object paramVal = crit.get(2);
                                	String[] params = null;

                                	if (paramVal instanceof String){
                                		StringTokenizer st = new StringTokenizer((String)paramVal, "|");
                                        // Empty text has no tokens and becomes a single empty
                                        // parameter; "a|b" becomes ["a", "b"].
                                        params = new String[st.countTokens()];
                                        if(st.countTokens()==0){
                                        	params = new String[1];
                                            params[0] = "";
                                        }
                                        int i =0;
                                        while (st.hasMoreTokens()){
                                        	params[i]=st.nextToken();
                                        	i++;
                                        }
                                	}
                                	else if (paramVal instanceof ListItem){
                                		// A ListItem's id is split the same way but an empty id
                                		// gives a zero-length array; any other value type leaves
                                		// params null.
                                		StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
                                		params = new String[st.countTokens()];
                                		int i =0;
                                    	while (st.hasMoreTokens()){
                                    		params[i]=st.nextToken();
                                    		i++;
                                    	}
                                	}
                                 	search.setCriteria(CCObjectSearch.getOperation((String)crit.get(1)),
                                								   (String)crit.get(0),
														   params);                                                }
                                }
                }

                return search;
        }
        
        
    	private CCWObjectCriteria updateCriteriaTimeWithUserPreference(CCWObjectCriteria criteria, boolean useStatDateFormat) {
    		// Only criteria named dateTime or date with a String value are converted from the
    		// user's preferred format to UTC, using the statistics format when asked, and written
    		// back into the same list. An unparsable value is logged and kept.
    		if (criteria != null && criteria.getCriteria() != null) {
    			DateTimePreference pref = getWebUserDateTimePreference();
    			List critList = criteria.getCriteria();
    			Iterator iter = critList.iterator();
    			while(iter.hasNext()){
    				List crit = (List)iter.next();
    				if(crit.size()==3){
    					String key = (String)crit.get(0);
    					String value = (crit.get(2) instanceof String) ? (String)crit.get(2) : null;
    					if ((key.equals("dateTime")  || key.equals("date")) && value != null) {
                        	try {
                        		if (useStatDateFormat) {
                        			value = pref.altPreference2utcStat(value);
                        		}
                        		else {
                        			value = pref.altPreference2utc(value);
                        		}
                        		crit.set(2, value);
                        	} catch (ParseException e) {
                            	logger.error("Time conversion exception", e);
                        	}
		                        
						}
					}
				}
			}
			return criteria;
		}
 
    
    public void pauseServers(String[] nodeIds) throws InvalidSessionException, CCWebException {
    	// Unknown ids become null entries in the array passed to the agent.
    	this.validateSessionAndRole("MANAGE_SERVERS");

    	CCNode[] nodes = new CCNode[nodeIds.length];
    	for(int i = 0; i < nodeIds.length; i++){
    		nodes[i] = cc.getNode(nodeIds[i]);
    	}
		try {
			cc.getAgent().pauseNodeService(nodes);
		} catch(CCException e) {
			logger.error(e);
			throw CCWebException.create(e.getMessage());
		}
    }
    
    public void resumeServers(String[] nodeIds, boolean[] fromPausePoint) throws InvalidSessionException, CCWebException {
    	// fromPausePoint is passed to the agent unchanged; unknown ids become null entries as in
    	// pauseServers.
    	this.validateSessionAndRole("MANAGE_SERVERS");
    	
    	CCNode[] nodes = new CCNode[nodeIds.length];
    	for(int i = 0; i < nodeIds.length; i++){
    		nodes[i] = cc.getNode(nodeIds[i]);
    	}
		try {
			cc.getAgent().resumeNodeService(nodes, fromPausePoint);
		} catch(CCException e) {
			logger.error(e);
			throw CCWebException.create(e.getMessage());
		}
    }
    
    private static String loadWelcomeMessage() {
    	// Reads CONFIG_DIR/security/welcomeMessage.txt; a missing property or file gives empty
    	// text, and a read failure is logged as a warning and also gives empty text.
    	if(System.getProperty("CONFIG_DIR") != null) {
			String confFolder = System.getProperty("CONFIG_DIR");
	
			String welcomeFile = confFolder + File.separator + "security" + File.separator + "welcomeMessage.txt";
			File file = new File(welcomeFile);
			if (file.exists()) {
				String fullPath = null; 
				try {
					fullPath=file.getCanonicalPath();
					return FileUtil.readFile(file).toString();
				} catch(Throwable e) {
					// fail silently here
					logger.warn("Unable to read welcome message file : " + fullPath + ". Error Msg =" + e.getMessage());
					logger.warn(e);
				}
			}
    	}
		return "";
    }
    
    /**
     * This hook and the one below override RemoteServiceServlet with empty bodies, so nothing
     * extra happens after the response is encoded or before the request is decoded.
     */
    protected void onAfterResponseSerialized(String serializedResponse) { 
    }
  
	protected void onBeforeRequestDeserialized(String serializedReq) {
	}
  
}
