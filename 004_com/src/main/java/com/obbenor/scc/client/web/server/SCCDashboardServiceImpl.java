/*
 * Serves dashboard data to mobile clients over HTTP as plist XML documents. doPost collects the
 * request parameters and sends the op parameter to one handler, except op=alerts, which builds a
 * data table and answers through the visualization DataSource library. The other handlers check
 * the caller's session and role, read alerts, nodes, comments or adapters from the
 * ControlCenterProxy singleton, and write the reply with the addToPlist helpers through
 * writeResponse. logon stores the authenticated user in a static map keyed by session id, and
 * every later operation reads the user from there, so a session must log on before anything else
 * works. Any exception a handler throws reaches doPost's catch and goes back as a plist with an
 * errormessage entry.
 */
package com.obbenor.scc.client.web.server;

import com.google.visualization.datasource.Capabilities;
import com.google.visualization.datasource.DataSourceHelper;
import com.google.visualization.datasource.DataSourceRequest;
import com.google.visualization.datasource.QueryPair;
import com.google.visualization.datasource.datatable.ColumnDescription;
import com.google.visualization.datasource.datatable.DataTable;
import com.google.visualization.datasource.datatable.TableRow;
import com.google.visualization.datasource.datatable.value.ValueType;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.client.gui.renderer.NodeTreeCellRenderer;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGISServerHealth;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.client.web.client.CCWebException;
import com.obbenor.scc.client.web.client.DashboardPylant;
import com.obbenor.scc.client.web.client.InvalidSessionException;
import com.obbenor.scc.client.web.client.data.CCWConstants;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWResultList;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Comment;
import com.obbenor.scc.common.DateTimePreference;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet to provide dashboard data for iPhone clients
 * Implements CCIPhoneConstants and CCWConstants
 */
@SuppressWarnings("nls")
public class SCCDashboardServiceImpl extends HttpServlet implements CCIPhoneConstants, CCWConstants
{
	private static final Logger logger = Logger.Factory.getLogger(SCCDashboardServiceImpl.class);
	
	/**
	 * Web client service singleton: logon refuses to run until its initialized flag is set, and it
	 * builds the WebSessionValue stored on the session.
	 */
	SCCWebClientServiceImpl wcs = SCCWebClientServiceImpl.getInstance();
	/**
	 * Proxy that supplies alerts, nodes, comments and locks for every handler; logon assigns it
	 * again from ControlCenterProxy.getInstance().
	 */
	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	/**
	 * Assigned only in logon from ControlCenterProxy.getAgent(); setupIPhoneUserPreferences reads
	 * it to load the user profile, so it must be set before that call.
	 */
	IControlCenterAgent agent;
	
	 /**
     * A store contains the active sessions.
     * Key = String sessionId, value = CCUser.
     */
    private static final Map ACTIVE_SESSION_USER_MAP = Collections.synchronizedMap(new HashMap());

	/**
	 * Applied in logon through setMaxInactiveInterval, after the user has been stored and the role
	 * checked.
	 */
	private static final int SESSION_TIMEOUT_SEC = 600; // seconds = 10 minutes
	
	/**
	 * Defaults for the limit parameter when a request omits it; a given limit replaces them, and
	 * the summaries still report a total that counts matches past the limit.
	 */
	private static final int MAX_ADAPTERS = 100;
	private static final int MAX_ALERTS = 100;
	private static final int MAX_COMMENTS = 100;
	private static final int MAX_SERVERS = 100;
	
	/**
	 * Replaced with the request's session at the start of every doPost;
	 * getWebUserDateTimePreference reads it to find the user whose time zone preference applies,
	 * so time conversion follows whichever request last set it on this servlet instance.
	 */
	private HttpSession session;
	/**
	 * Output stream.
	 */
	Writer out = null;
	/**
	 * doPost's finally block flushes and closes out and closes in when they are non-null;
	 * writeResponse writes through its own local writer instead of out.
	 */
	Reader in = null;

	/**
	 * keep a list of the field names for this request.
	 */
	private ArrayList columns;
	private DashboardPylant dash = null;

	/**
	 * Resources
	 */
	private static final ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Attribute keys left out of getAdapterDetails output; Vector.contains matches by equals, so
	 * the keys are case-sensitive.
	 */
	protected static Vector shunnedAdapterFields = new Vector();
	static {
		shunnedAdapterFields.add("adapterstatus"); // parallel attribute for display and comparison
		shunnedAdapterFields.add("_typeName"); // parallel attribute to type
		shunnedAdapterFields.add("_type"); // not meaningful to the user - translated into _typeName
		shunnedAdapterFields.add("activestatus"); // not meaningful to user
	}

	/**
	 * Attribute keys left out of getServerDetails output, matched case-sensitively.
	 */
	protected static Vector shunnedServerFields = new Vector();
	static {
		shunnedServerFields.add("password");
	}

	/**
	 * Maps an upper-cased status filter from a servers request to the _status text a node carries.
	 * Example: status=up becomes "UP", then "Running", which matches nodes whose _status is
	 * Running in any case; a filter not in the map yields null, and equalsIgnoreCase(null) is
	 * false, so no node matches.
	 */
	protected static HashMap nodeStatusLookup = new HashMap();
	static {
		nodeStatusLookup.put("READY","Running");
		nodeStatusLookup.put("UP","Running");
		nodeStatusLookup.put("SHUNNED","Shunned");
		nodeStatusLookup.put("DOWN","Stopped");
		nodeStatusLookup.put("UNKNOWN","Stopped");
		nodeStatusLookup.put("PAUSED","Paused");
	}

	/**
	 * Comparators
	 */
	public static Comparator compareCCWNodeByServiceId = new Comparator() {
		// Orders nodes by serviceId ignoring case; non-node arguments compare by toString and a
		// missing serviceId counts as the empty string, so such entries sort first. Example:
		// "gis2" sorts before "GIS3".
		public int compare(Object o1, Object o2) {
			String s1 = (o1 instanceof CCWNode) ? ((CCWNode)o1).getAttribute("serviceId") : o1.toString(); 
			String s2 = (o2 instanceof CCWNode) ? ((CCWNode)o2).getAttribute("serviceId") : o2.toString();
			if (s1 == null)
				s1 = "";
			if (s2 == null)
				s2 = "";
			return s1.compareToIgnoreCase(s2);
		}
		public boolean equals(Object o) {
			return this == o;
		}
	};

	/**
	 * Same ordering as compareCCWNodeByServiceId, applied to proxy CCNode objects before they are
	 * converted.
	 */
	public static Comparator compareCCNodeByServiceId = new Comparator() {
		public int compare(Object o1, Object o2) {
			String s1 = (o1 instanceof CCNode) ? ((CCNode)o1).getAttribute("serviceId") : o1.toString(); 
			String s2 = (o2 instanceof CCNode) ? ((CCNode)o2).getAttribute("serviceId") : o2.toString();
			if (s1 == null)
				s1 = "";
			if (s2 == null)
				s2 = "";
			return s1.compareToIgnoreCase(s2);
		}
		public boolean equals(Object o) {
			return this == o;
		}
	};

	/**
	 * Orders adapters by their displayname attribute ignoring case, with a missing name treated as
	 * empty so it sorts first.
	 */
	public static Comparator compareAdaptersByDisplayName = new Comparator() {
		public int compare(Object o1, Object o2) {
			String s1 = (o1 instanceof CCObject) ? ((CCObject)o1).getAttribute("displayname") : o1.toString(); 
			String s2 = (o2 instanceof CCObject) ? ((CCObject)o2).getAttribute("displayname") : o2.toString();
			if (s1 == null)
				s1 = "";
			if (s2 == null)
				s2 = "";
			return s1.compareToIgnoreCase(s2);
		}
		public boolean equals(Object o) {
			return this == o;
		}
	};
	
	/**
	 * Constructor.
	 */
	public SCCDashboardServiceImpl() {
	}

	/**
	 * Servlet methods.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET and POST requests go through the same dispatch.
		doPost(req, resp);
	}

	/**
	 * Dispatch runs in a fixed order: debug logging, session creation, parameter parsing, then one
	 * branch chosen by op, compared ignoring case. Every branch except op=alerts reports failure
	 * by throwing, and the catch below turns the exception into an error plist.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// Logs nothing unless debug logging is on.
		displayRequest(req);

		// Creating the session here means the later getSession(false) in validateSessionAndRole
		// finds one, so a caller that never logged on fails with "Invalid User" from the map
		// lookup instead of "Session Expired".
		session = req.getSession(true);
		// Starts as the empty string so the catch block has a non-null op to pass to sendError
		// when parsing fails before op is read.
		String op = "";

		try { 

		// parse request parameters - get op string
		StringBuffer sb = new StringBuffer();
		// getParameter returns only the first value of a repeated parameter, so each name keeps
		// one value in parms.
		Enumeration e = req.getParameterNames();
		HashMap<String,String> parms = new HashMap<String,String>();
		while (e.hasMoreElements()) {
			String key = e.nextElement().toString();			
			String value = req.getParameter(key);
			parms.put(key,value);
			// never log the password
			sb.append(key + "," + (key.equals("pass") ? "********" : value) + ";");
		}
		logger.debug("iPhone Servlet: request parameters = " + sb.toString());
		
		// A missing op is rejected before any branch runs.
		op = parms.get("op");
		if (op == null)
			throw CCWebException.create("Unrecognized request");

		// Builds the signed-on user's alerts as a table, applies the query the client sent, and
		// writes the reply in the format the library picks for the request. Exceptions on this
		// path are printed and not rethrown, so they never reach sendError.
		if (op.equalsIgnoreCase("alerts")) {
		    try{
		    	DataTable data = getAlertsTable(req,resp);
		    
		    	
				DataSourceRequest dsRequest = null;
				try {
					dsRequest = new DataSourceRequest(req);
					// splitQuery divides the request's query into the part this source declares it
					// can run (SELECT) and a completion part; only the completion part is applied
					// to the table on the next line.
					QueryPair query = DataSourceHelper.splitQuery(dsRequest.getQuery(), Capabilities.SELECT );
					DataTable newData = DataSourceHelper.applyQuery(query.getCompletionQuery(), data, dsRequest.getUserLocale() );
					DataSourceHelper.setServletResponse(newData, dsRequest, resp);
				}
				catch (Exception eee) {
					eee.printStackTrace();
				}
		    }
		    catch (Throwable ee) {
		    	ee.printStackTrace();
		    }
		}
		else if (op.equalsIgnoreCase("logon")) {
			// Passes the id, pass, ip and host parameters as given; any of them may be null.
			logon(req,resp,parms.get("id"),parms.get("pass"),parms.get("ip"),parms.get("host"));
		}
		else if (op.equalsIgnoreCase("status")) {
			getStatus(req,resp);
		}
		else if (op.equalsIgnoreCase("alerts")) {
			String eventId = parms.get("eventid");
			if (eventId != null)
				getAlertDetails(req,resp,eventId);
			else {
				int limit = MAX_ALERTS; // default limit
				String slimit = parms.get("limit");
				if (slimit != null)
					limit = new Integer(slimit);
				String sev = parms.get("sev"); // high = 1, medium = 2, otherwise 3
				getAlertsSummary(req,resp,limit,sev);
			}
		}
		else if (op.equalsIgnoreCase("comments")) {
			// A non-numeric limit makes new Integer throw NumberFormatException, which the outer
			// catch sends back as an error message.
			int limit = MAX_COMMENTS; // default limit
			String slimit = parms.get("limit");
			if (slimit != null)
				limit = new Integer(slimit);
			// Reading comments needs an alert eventid; there is no listing across all alerts.
			String eventId = parms.get("eventid");
			if (eventId == null)
				throw CCWebException.create("Alert eventid must be specified");
			getComments(req,resp,eventId,limit);
		}
		else if (op.equalsIgnoreCase("addcomment")) {
			String eventId = parms.get("eventid");
			String comment = parms.get("comment");
			if (eventId == null)
				throw CCWebException.create("Alert eventid must be specified");
			if (comment == null)
				throw CCWebException.create("Alert comment must be specified");
			addAlertComment(req,resp,eventId,comment);
		}
		else if (op.equalsIgnoreCase("handle")) {
			// eventid may hold several ids separated by commas; "12,15" is handled as {"12",
			// "15"}.
			String eventIds = parms.get("eventid");
			String comment = parms.get("comment");
			if (eventIds == null)
				throw CCWebException.create("Alert eventid must be specified");
			if (comment == null)
				throw CCWebException.create("Alert comment must be specified");
			handleAlert(req,resp,eventIds.split(","),comment);
		}
		else if (op.equalsIgnoreCase("servers")) {
			// With serviceid the reply is one server's details; without it, a summary limited by
			// limit and filtered by the optional status.
			String serviceId = parms.get("serviceid");
			if (serviceId != null)
				getServerDetails(req,resp,serviceId);
			else {
				int limit = MAX_SERVERS; // default limit
				String slimit = parms.get("limit");
				if (slimit != null)
					limit = new Integer(slimit);
				String status = parms.get("status");
				getServersSummary(req,resp,limit,status);
			}
		}
		else if (op.equalsIgnoreCase("adapters")) {
			// servicename and serviceid pick the case: both absent gives the summary, both present
			// gives one adapter's details, and exactly one present is an error naming the missing
			// parameter.
			String serviceName = parms.get("servicename");
			String serviceId = parms.get("serviceid");
			if (serviceId == null && serviceName == null) {
				int limit = MAX_ADAPTERS; // default limit
			String slimit = parms.get("limit");
			if (slimit != null)
				limit = new Integer(slimit);
			String status = parms.get("status");
			getAdaptersSummary(req,resp,limit,status);
			}
			else if (serviceId != null && serviceName != null)
				getAdapterDetails(req,resp,serviceName,serviceId);
			else if (serviceId == null)
				throw CCWebException.create("Parameter serviceid not specified");
			else if (serviceName == null)
				throw CCWebException.create("Parameter servicename not specified");
		}
		else if (op.equalsIgnoreCase("logoff")) {
			logoff(req,resp);
		}
		else
			throw CCWebException.create("Unrecognized request: " + op);
		
	} catch(Exception e) {
		// Any exception from a branch becomes a plist carrying its message under errormessage; for
		// op=logon the reply also carries logonresponse=failure.
		sendError(resp, op, e.getMessage());
		logger.debug("iPhone servlet: " + e.getMessage());
	} finally {
		// Runs after every op, including the error path, whenever out or in has been assigned.
		if (out != null) {
			out.flush();
			out.close();
		}
		if (in != null) {
			in.close();
		}
	}
	
	}

	/**
	 * Opens a fresh UTF-8 writer on the response stream for each call, matching the encoding the
	 * XML header declares, and closes it after one write. An IOException is answered through
	 * sendError, which itself writes through this method.
	 */
	private void writeResponse(HttpServletResponse resp, String response) {
		try {
				Writer out = new BufferedWriter(new OutputStreamWriter(resp.getOutputStream(), "UTF-8"));
				
				out.write(response);
				
				out.flush();
				out.close();
		} catch (IOException ioe) {
			sendError(resp, "", "IOException: " + ioe.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}	
	
	}

	/**
	 * Checks that the service is ready, resolves the client address, checks the client count,
	 * authenticates, then records the user. The user must be in ACTIVE_SESSION_USER_MAP before
	 * validateSessionAndRole runs, because the role check looks the user up there. Any exception
	 * from authentication onward is logged and rethrown as a CCWebException carrying its message.
	 */
	protected String logon(HttpServletRequest req, HttpServletResponse resp, String id, String pass, String ip, String hostname)
		throws CCWebException {

		logger.info("Trying logon for user: " + id);

		HttpSession session = req.getSession(true);

		if (!wcs.initialized)
			throw CCWebException.create("Service not ready");

		String clientIP = ip;
		String clientHost = hostname;
		// host starts as the supplied host name and is replaced by the result of the address
		// lookup below.
		String host = clientHost;
		logger.info("Web Client IP:" + clientIP);

		InetAddress connection;
		try {
			// InetAddress.getByName returns the loopback address for a null or empty ip; a name
			// that cannot be resolved aborts the logon with the lookup's message.
			connection = InetAddress.getByName(clientIP);
			host = connection.getHostName();
			logger.info("Web Client Host:" + host);
		} catch (UnknownHostException e1) {
			logger.error(e1);
			throw CCWebException.create(e1.getMessage());
		}

		this.cc = ControlCenterProxy.getInstance();
		// The agent is fetched here because setupIPhoneUserPreferences, called further down, reads
		// the agent field.
		agent = ControlCenterProxy.getAgent();
	
		try {
			// A CCException from the client-count check aborts the logon with its message before
			// any credentials are checked.
			agent.validateClientCount();
		} catch (CCException ccex) {
			throw CCWebException.create(ccex.getMessage());
		}
		
	    try {		
		// A null user makes the method return "failure" to doPost, which does not read the return
		// value, so no plist is written for this case.
		CCUser user = cc.authenticateWebUser(id, pass, clientIP);
		
		if (user == null) {
			return "failure";
		}
		logger.info("iPhone Client logged in: " + user);
		
		// Create user profile that contains iPhone specific time zone preference
		// setup default time zone
		setupIPhoneUserPreferences(user);

		ACTIVE_SESSION_USER_MAP.put(session.getId(), user);

	    // Sends the session id to the client as a JSESSIONID cookie so later requests join the
	    // same session and find the stored user.
	    resp.addCookie(new Cookie("JSESSIONID", session.getId()));
		
	    // The logon check needs Manage Mobile Device plus View on both alerts and servers; a
	    // failure here turns into a failure logonresponse through doPost.
	    validateSessionAndRole(req, "logon");

	    // Update time out period
	    session.setMaxInactiveInterval(SESSION_TIMEOUT_SEC);

		// store user and conn info on session, so that further operations can validate role
	    // and do logging
		UserConnInfo userConnInfo = new UserConnInfo();
		// Connection details kept on the session next to the user for later operations and
		// logging; the domain is always empty for these clients.
		userConnInfo.setHost(host);
		userConnInfo.setIp(clientIP);
		userConnInfo.setLoggedIn(true);
		userConnInfo.setLogin(new Date());
		userConnInfo.setDomain("");
		session.setAttribute("sessionVal", wcs.new WebSessionValue(user, userConnInfo));
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");
		// Reaching this line means authentication and the role check both passed.
		sb.append(addToPlist("logonresponse","success"));
		sb.append(
				"   </dict>\n" +
				"</plist>\n");
		writeResponse(resp,sb.toString());

		return "success";

	    } catch(Exception e) {
			logger.error(e);
			throw CCWebException.create(e.getMessage());
	    }

	}

	/**
	 * Invalidates the caller's session and always answers success; no role check is made.
	 */
	protected String logoff(HttpServletRequest req, HttpServletResponse resp)
			throws CCWebException {

		String msg = "success";

		try {
			// getSession() creates a session when none exists, and doPost has already created one,
			// so the session found here is the one invalidated.
			HttpSession session = req.getSession();
			if (session != null)
				session.invalidate();
		} catch (Exception e) {
			logger.error(e);
			throw CCWebException.create(e.getMessage());
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");
		sb.append(addToPlist("logoff","success"));
		sb.append(
				"   </dict>\n" +
				"</plist>\n");
		writeResponse(resp,sb.toString());
		return msg;

	}

	/**
	 * Builds a single status plist with counts of alerts by severity, servers by state and
	 * adapters by state, plus the engine name.
	 */
	protected void getStatus(HttpServletRequest req, HttpServletResponse resp)
		throws Exception {
	    
		validateSessionAndRole(req, "status");	

		int high = 0;
		int med = 0;
		int low = 0;
		
        // Alerts already filtered to the known nodes by getAlerts.
        ArrayList<CCAlert> alerts = getAlerts(req,resp);
    	for (int i=0 ; i < alerts.size() ; i++) {
    		CCAlert a = alerts.get(i);
    		// The alert attribute must parse as an integer; a null or non-numeric value throws and
    		// fails the whole status reply, and values other than 1, 2 and 3 are not counted.
    		switch (new Integer(a.getAttribute("alert"))) {
    			case 1: high++; break;
    			case 2: med++; break;
    			case 3: low++; break;
    		}
    	}
    	
    	int serversDown = 0;
    	int serversUnknown = 0;
    	int serversShunned = 0;
    	int serversPaused = 0;
    	int serversUp = 0;
    	// Nodes visible to the user's role, with entry 0 for the control center itself; entries
    	// with no _status are skipped below.
    	CCWNode[] nodes = getNodes(req, resp);
    	for (int i = 0; i < nodes.length; i++) {
			String status = nodes[i].getAttribute("_status");
			String contacted = nodes[i].getAttribute("_contacted");
			// A missing _contacted counts as false, so a Stopped node with no contact record is
			// counted as unknown rather than down.
			if (contacted == null)
				contacted = new String("false");
			if (status == null || status.length() == 0)
				continue;
			// Stopped splits into down or unknown by _contacted; SHUNNED and PAUSED are matched
			// ignoring case; any other non-empty status, including Running, counts as up.
			if (status.equalsIgnoreCase("Stopped")) {
				if (contacted.equalsIgnoreCase("true"))
					serversDown++;
				else
					serversUnknown++;
			}
			else if (status.equalsIgnoreCase("SHUNNED"))
				serversShunned++;
			else if (status.equalsIgnoreCase("PAUSED"))
				serversPaused++;
			else
				serversUp++;
		}
    	
    	int adaptersShutdown = 0;
    	int adaptersStopped = 0;
    	int adaptersRunning = 0;
    	// Adapters come from every GIS node returned by cc.getNodes(), with no role id passed,
    	// unlike the server counts above.
    	ArrayList adapters = getGisAdapters(req, resp);
    	for (int i = 0; i < adapters.size(); i++) {
    		CCObject a = (CCObject) adapters.get(i);
    		String status = a.getAttribute("_adapterstatus");
			if (status == null || status.length() == 0)
				continue;
	    	// Statuses other than Running, Shutdown and Stopped are left out of all three adapter
	    	// counts.
	    	if (status.equalsIgnoreCase("Running"))
	    		adaptersRunning++;
	    	else if (status.equalsIgnoreCase("Shutdown"))
	    		adaptersShutdown++;
	    	else if (status.equalsIgnoreCase("Stopped"))
	    		adaptersStopped++;
    	}
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");
		// The int overload of addToPlist always writes its entry, so every count key appears even
		// when its value is zero.
		sb.append(addToPlist("adaptersRunning",adaptersRunning));
		sb.append(addToPlist("adaptersShutdown",adaptersShutdown));
		sb.append(addToPlist("adaptersStopped",adaptersStopped));
		sb.append(addToPlist("highAlerts",high));
		sb.append(addToPlist("lowAlerts",low));
		sb.append(addToPlist("medAlerts",med));
		sb.append(addToPlist("serversPaused",serversPaused));
		sb.append(addToPlist("serversShunned",serversShunned));
		sb.append(addToPlist("serversDown",serversDown));
		sb.append(addToPlist("serversUnknown",serversUnknown));
		sb.append(addToPlist("serversUp",serversUp));
		// The engine name is left out when it is null or blank, because the String overload drops
		// such values.
		sb.append(addToPlist("engineName",SCCAgent.getInstance().getName()));
		sb.append(
				"   </dict>\n" +
				"</plist>\n");
		writeResponse(resp,sb.toString());
		
	}

	/**
	 * Lists matching alerts back to front as nested dicts alert0, alert1, ..., emitting at most
	 * limit entries while counting every match.
	 */
	protected void getAlertsSummary(HttpServletRequest req, HttpServletResponse resp, int limit, String sev)
			throws Exception {

		int totalAlerts = 0;
		int countedAlerts = 0;
		String sevnum = "";
		if (sev != null)
			sevnum = (sev.equalsIgnoreCase("high")?"1":(sev.equalsIgnoreCase("medium")?"2":"3"));
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");
		
        ArrayList<CCAlert> alerts = getAlerts(req,resp);
    	
    	// Walks the list from its last element to its first, the same order getAlertsTable uses.
    	for (int i = alerts.size()-1; i >= 0; i--) {
    		CCAlert a = alerts.get(i);
    		// A null or empty sev applies no severity filter.
    		if (sev == null || sev.length() == 0 || a.getAttribute("alert").equalsIgnoreCase(sevnum)) {
    			// total counts every match while count counts only emitted entries; with 150
    			// matches and limit 100, count is 100 and total is 150.
    			if (totalAlerts < limit) {
    				// addKeyToPlist opens a nested dict under the key, which the closing tag
    				// appended after the entries ends.
    				sb.append(addKeyToPlist("alert"+countedAlerts++));
    				sb.append(addToPlist("dateTime",a.getAttribute("dateTime")));
    				sb.append(addToPlist("eventId",a.getAttribute("eventId")));
    				sb.append(addToPlist("nodeName",a.getAttribute("nodeName")));
    				sb.append(addToPlist("ruleId",a.getAttribute("ruleId")));
    				sb.append(addToPlist("shortText",a.getAttribute("shortText")));
    				sb.append("   </dict>\n");
    			}
    			totalAlerts++;
    		}
    	}
		
		sb.append(addToPlist("count",countedAlerts));
		sb.append(addToPlist("total",totalAlerts));
		sb.append(
				"   </dict>\n" +
				"</plist>\n");
		writeResponse(resp,sb.toString());

	}
	
	/**
	 * Finds the alert among active alerts, then among handled alerts, and writes its visible
	 * attributes and the contact details of its node.
	 */
	protected void getAlertDetails(HttpServletRequest req, HttpServletResponse resp, String eventId)
		throws Exception {

		validateSessionAndRole(req, "alerts");
		
		StringBuffer sb = new StringBuffer();
		boolean found = false;
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");

		CCAlert a = cc.getAlert(eventId);
		// Alerts already handled are looked up by event id in the handled list, so details stay
		// available after a handle operation.
		if (a == null)
			a = (CCAlert) cc.getHandledAlertsList().get(eventId);
		
		if (a != null) {
    		Set<Map.Entry<String, String>> attributes = a.getAttributes().entrySet();
			for (Map.Entry<String, String> attribute : attributes) {
				if (attribute.getValue() != null) {
					// Values of any other runtime type are logged and left out of the reply.
					if (attribute.getValue() instanceof String) {
						// Keys starting with an underscore are internal and are not sent.
						if (!attribute.getKey().startsWith("_")) {
							// dateTime is stored in UTC and is converted to the user's preferred
							// zone; if it cannot be parsed the raw value is sent.
							if (attribute.getKey().equalsIgnoreCase("dateTime")) {
		                        convertTimeToPref(attribute.getValue());
			                    sb.append(addToPlist(attribute.getKey(), convertTimeToPref(attribute.getValue())));
							}
							else
				                sb.append(addToPlist(attribute.getKey(), attribute.getValue()));
						}
					} 
					else 
						logger.debug("iPhone Servlet Alert Details: attribute does not have a String value: key: " + attribute.getKey());
				}
			}
	    	
			// Contact fields come from the alert's node; a missing node, or a blank contact value,
			// leaves those keys out.
			String nodeId = a.getAttribute("nodeId");
			if (nodeId != null) {
				CCNode node = cc.getNode(nodeId);
				if (node != null) {
					sb.append(addToPlist("contactEMail",node.getAttribute("contactEMail")));
					sb.append(addToPlist("contactName",node.getAttribute("contactName")));
					sb.append(addToPlist("contactPhone",node.getAttribute("contactPhone")));
				}
			}

			found = true;
    	}	
		
		sb.append(
		"   </dict>\n" +
		"</plist>\n");
		// The built document is discarded when no alert matched, and an error plist is sent
		// instead.
		if (!found)
			sendError(resp,"","Alert not found: " + eventId);
		else
			writeResponse(resp,sb.toString());
		
	}

	/**
	 * Lists the comments of one active or handled alert, numbered comment0, comment1, ..., with
	 * the same count and total rule as the alert summary.
	 */
	protected void getComments(HttpServletRequest req, HttpServletResponse resp, String eventId, int limit)
		throws Exception {

		validateSessionAndRole(req, "comments");
		
		int totalComments = 0;
		int countedComments = 0;
		
		StringBuffer sb = new StringBuffer();
		boolean found = false;
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");

		CCAlert a = cc.getAlert(eventId);
		if (a == null)
			a = (CCAlert) cc.getHandledAlertsList().get(eventId);
		
		if (a != null) {
			// The alert's dvg attribute is passed along with the event id to select its comments.
			ArrayList comments = getAlertComments(req,resp,eventId,a.getAttribute("dvg"));
			
			for (int j=0 ; j < comments.size() ; j++) {
				CCWObject comment = (CCWObject)comments.get(j);
				// With 7 comments and limit 5, five entries are written, count is 5 and total is
				// 7.
				if (totalComments < limit) {
					sb.append(addKeyToPlist("comment"+countedComments++));
    				sb.append(addToPlist("comment",comment.getAttribute("comment")));
    				sb.append(addToPlist("time",comment.getAttribute("time")));
    				sb.append(addToPlist("userId",comment.getAttribute("userId")));
    				sb.append("   </dict>\n");
				}
				totalComments++;
			}
			
			found = true;
    	}	
		
		sb.append(addToPlist("count",countedComments));
		sb.append(addToPlist("total",totalComments));
		sb.append(
		"   </dict>\n" +
		"</plist>\n");
		if (!found)
			sendError(resp,"","Alert not found: " + eventId);
		else
			writeResponse(resp,sb.toString());
		
	}
	
	/**
	 * Refreshes the proxy's active alert data, then keeps only CCAlert entries whose node key
	 * equals the key of a node from cc.getNodes(). The result is grouped by node in node-array
	 * order and keeps list order within each node; alerts whose node key matches no node are
	 * dropped. No session check is made here; callers do it.
	 */
	protected ArrayList getAlerts(HttpServletRequest req, HttpServletResponse resp) throws CCWebException,
			InvalidSessionException {

		ArrayList ccalertList = new ArrayList();

		// the alerts raised since the last fill (the engine's start or a web client sign-on)
		cc.getWebClientActiveAlertData();
		CCOrderedList cclist = cc.getAlertsList();
		ArrayList ccalerts = cclist.getChildren();
		ArrayList ccalertList2 = new ArrayList();
		
		CCNode[] nodes = cc.getNodes();
		for (int x=0; x < nodes.length; x++) {
			CCNode node = nodes[x];
			if (node != null) {
				String key = node.getKey();
				// Every node scans the whole alert list, so the cost grows with nodes times
				// alerts.
				int s = ccalerts.size();
				for (int j = 0; j < s; j++) {
					Object o = ccalerts.get(j);
					if (o instanceof CCAlert) {
						CCAlert alert = (CCAlert) o;
						String k = alert.getNodeKey();
						if (k != null && k.equals(key)) {
							ccalertList2.add(alert);
						}
					}
				}
			}
		}
		ccalertList = ccalertList2;
		
		return ccalertList;
	}
	
	/**
	 * Returns the handled list's children after checking the alerts permission.
	 */
	public ArrayList getHandledAlerts(HttpServletRequest req, HttpServletResponse resp)
		throws InvalidSessionException, CCWebException {

		validateSessionAndRole(req, "alerts");	
		
		CCOrderedList cclist = cc.getHandledAlertsList();
		ArrayList ccalerts = cclist.getChildren();
		
		return ccalerts;

	}
    
    /**
     * Fetches an alert's comments from the proxy and returns them back to front as CCWObjects with
     * time, userId and comment attributes. Each time is converted from UTC to the user's
     * preference, and a time that cannot be parsed is kept as it was. A non-numeric eventId throws
     * NumberFormatException from Long.parseLong, which the CCException catch does not catch.
     */
    public ArrayList getAlertComments(HttpServletRequest req, HttpServletResponse resp, String eventId, String dvg)
            throws InvalidSessionException, CCWebException {
    
    	validateSessionAndRole(req, "alerts");    
    
        ArrayList commentList = new ArrayList();
        try {
        	// A blank dvg is passed to the proxy as null.
        	if (dvg != null && dvg.trim().equals(""))
        		dvg = null;
        	
            ArrayList comments = cc.getAlertComments(Long.parseLong(eventId), dvg);
        
		for (int i = comments.size()-1; i >=0; i--) {
			Object obj = comments.get(i);
			// Entries that are not Comment objects are skipped.
			if (obj instanceof Comment) {
				Comment comment = (Comment) obj;
				String time = comment.getTime();
				if (time != null) {
					DateTimePreference pref = getWebUserDateTimePreference();
					try {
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
	 * Asks the proxy to delete the alerts with a comment under the signed-on user's id, then moves
	 * each alert found from the active list to the handled list. Ids not in the active list are
	 * ignored.
	 */
	protected void handleAlert(HttpServletRequest req, HttpServletResponse resp, String[] eventIds, String comment)
			throws CCWebException, InvalidSessionException {

		validateSessionAndRole(req, "handle");

		try {
			// The user lookup relies on validateSessionAndRole having confirmed that the session
			// has a stored user.
			cc.deleteBatchAlerts(eventIds, comment, ((CCUser) ACTIVE_SESSION_USER_MAP.get(req.getSession().getId())).getId());
			
			// The move is done under the proxy's lock so no other holder of that lock sees an
			// alert in both lists or in neither.
			synchronized (cc.getLock()) {
			/* Handle alerts permanently by removing it from the AlertsList  */
				for (int i=0; i< eventIds.length;i++){
				    CCObject a = cc.getAlertsList().get(eventIds[i]);				    
				    if (a != null) {				        
				        cc.getAlertsList().remove(a);
				        // Each moved alert is flagged with _alertDeleted=Y and marked handled
				        // before joining the handled list.
				        a.getAttributes().put("_alertDeleted", "Y");				
	                	((CCAlert) a).setHandled(true);
				        cc.getHandledAlertsList().add((CCAlert)a);					   
				    }
				}
			}	   
		} catch (CCException cce) {
        	logger.error(cce);
        	throw CCWebException.create(cce.getMessage());
        }
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");
		sb.append(addToPlist("handleresponse","success"));
		sb.append(
				"   </dict>\n" +
				"</plist>\n");
		writeResponse(resp,sb.toString());

	}

    /**
     * Adds a comment to one alert under the signed-on user's id and answers success; a non-numeric
     * eventId throws NumberFormatException from Long.parseLong.
     */
    public void addAlertComment(HttpServletRequest req, HttpServletResponse resp, String eventId, String text)
        throws InvalidSessionException, CCWebException {

		validateSessionAndRole(req, "addcomment");
	
        try {
            cc.addAlertComment(Long.parseLong(eventId), text, ((CCUser) ACTIVE_SESSION_USER_MAP.get(req.getSession().getId())).getId(), null);

        }catch (CCException cce) {
        	logger.error(cce);
        	throw CCWebException.create(cce.getMessage());
        }

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");
		sb.append(addToPlist("addcommentresponse","success"));
		sb.append(
				"   </dict>\n" +
				"</plist>\n");
		writeResponse(resp,sb.toString());

    }

	/**
	 * Lists servers sorted by serviceId as nested dicts server0, server1, ..., each with serviceId
	 * and _type, filtered by the optional status and capped by limit.
	 */
	protected void getServersSummary(HttpServletRequest req,
			HttpServletResponse resp, int limit, String statusToMatch)
			throws Exception {

		int totalServers = 0;
		int countedServers = 0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");
		
		// iPhone specific function: retrieve all nodes (no need for paging)
		CCWNode[] nodes = getNodes(req, resp);
		// Sorting again also places the control center entry, which getNodes puts at index 0; with
		// no serviceId it compares as empty and sorts first.
		Arrays.sort(nodes,compareCCWNodeByServiceId);
		
		for (int i = 0; i < nodes.length; i++) {
			String status = nodes[i].getAttribute("_status");
			// Nodes with no _status are skipped whatever the filter, so they never count toward
			// total.
			if (status == null || status.length() == 0)
				continue;
			String contacted = null;
			boolean addServer = false;
			if (statusToMatch == null)
				addServer = true;
			else if (statusToMatch.equalsIgnoreCase("UNKNOWN")) {
				if (status.equalsIgnoreCase("Stopped")) {
					contacted = nodes[i].getAttribute("_contacted");
					if (contacted != null && contacted.equalsIgnoreCase("false"))
						addServer = true;
				}
			}
			else if (statusToMatch.equalsIgnoreCase("DOWN")) {
				if (status.equalsIgnoreCase("Stopped")) {
					contacted = nodes[i].getAttribute("_contacted");
					if (contacted != null && contacted.equalsIgnoreCase("true"))
						addServer = true;
				}
			}
			else {
				// Any other filter goes through nodeStatusLookup, so "shunned" matches a _status
				// of Shunned and "ready" matches Running.
				String xstatus = (String)nodeStatusLookup.get(statusToMatch.toUpperCase());
				if (status.equalsIgnoreCase(xstatus))
					addServer = true;
			}
			if (addServer) {
				// Only the first limit matches are written; total still counts all of them.
				if (totalServers < limit) {
					sb.append(addKeyToPlist("server"+countedServers++));
					sb.append(addToPlist("serviceId",nodes[i].getAttribute("serviceId")));
					sb.append(addToPlist("_type",nodes[i].getAttribute("_type")));
					sb.append("   </dict>\n");
				}
				totalServers++;
			}
		}

		sb.append(addToPlist("count",countedServers));
		sb.append(addToPlist("total",totalServers));
		sb.append(
				"   </dict>\n" +
				"</plist>\n");
		writeResponse(resp,sb.toString());
		
	}
	
	/**
	 * Writes every String attribute except password for each node whose serviceId equals the
	 * parameter ignoring case; if several nodes match, their attributes all go into the same dict.
	 */
	protected void getServerDetails(HttpServletRequest req,
			HttpServletResponse resp, String serviceId) throws Exception {
		
		StringBuffer sb = new StringBuffer();
		boolean found = false;
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");
		
		// iPhone specific function: retrieve all nodes (no need for paging)
		CCWNode[] nodes = getNodes(req, resp);

		for (int i = 0; i < nodes.length; i++) {
			CCWNode n = nodes[i];
			String sid = n.getAttribute("serviceId");
			// Unlike alert details, keys starting with an underscore are sent here.
			if (sid != null && sid.equalsIgnoreCase(serviceId)) {
                Set<Map.Entry<String, String>> attributes = n.getAttributes().entrySet();

				for (Map.Entry<String, String> attribute : attributes) {
					if (attribute.getValue() != null) {
						if (attribute.getValue() instanceof String) { 
							if (!shunnedServerFields.contains(attribute.getKey()))
								sb.append(addToPlist(attribute.getKey(), attribute.getValue()));
						}
						else
							logger.debug("iPhone Servlet Server Details: attribute does not have a String value: key: " + attribute.getKey());
					}
				}
				found = true;
			}
		}
		
		sb.append(
		"   </dict>\n" +
		"</plist>\n");
		if (!found)
			sendError(resp,"","Server not found: " + serviceId);
		else
			writeResponse(resp,sb.toString());

	}

	/*
	 * method to complete the data binding for the CCNode
	 */
	protected CCWNode[] getNodes(HttpServletRequest req,
			HttpServletResponse resp) throws InvalidSessionException,
			CCWebException {

		// Checks the servers permission; getStatus, getServersSummary and getServerDetails all get
		// their nodes through this method.
		validateSessionAndRole(req, "servers");

		// The node set is limited to what the user's role id selects.
		CCUser user = (CCUser) ACTIVE_SESSION_USER_MAP.get(req.getSession().getId());
		CCNode[] nodes = cc.getNodes(user.getRoleId());
		Arrays.sort(nodes,compareCCNodeByServiceId);
		// One slot larger than the node array because slot 0 holds a synthetic entry with id "cc"
		// for the control center itself.
		CCWNode ss[] = new CCWNode[nodes.length + 1];

		// Create the representation of SCC instance
		String ccIconName = "icon." + cc.getType();
		ccIconName = NodeTreeCellRenderer.getCCIconName(ccIconName);
		CCWNode ccNode = new CCWNode();
		ccNode.setId("cc");
		ccNode.setType(cc.getType());
		ccNode.setIconKey(rf.getString(ccIconName));
		ss[0] = ccNode;
		for (int i = 0; i < nodes.length; i++) {
			ss[i+1] = createBasicCCWNode(nodes[i]);
		}
		return ss;
	}

	/*
	 * method to complete the data binding for the CCNode
	 */
	private CCWNode createBasicCCWNode(CCNode node) {
		CCWNode ccWNode = new CCWNode();
		DateTimePreference pref = getWebUserDateTimePreference();
		// The wrapper takes cloned attributes, so changes to it do not reach the proxy's node.
		ccWNode.replaceAttributes(node.cloneAttributes());
		// Only GIS nodes get children: one CCWObject per sub-node, carrying its id and resolved
		// icon key.
		if (node.getType().equals("GIS")) {
			CCOrderedList nodes = node.getNodes();
			if (nodes != null) {
				ArrayList l = nodes.getChildren();
				for (int i = 0; i < l.size(); i++) {
					CCObject n = (CCObject) l.get(i);
					CCWObject obj = new CCWObject(null, new HashMap());
					obj.setId(n.getId());
					obj.setAttribute("iconKey", rf.getString(n.getAttribute("iconKey")));
					ccWNode.addChild(obj);
				}
			}
		}
		return ccWNode;
	}
	

	/**
	 * Lists GIS servers that have adapters, in serviceId order, each as a nested dict holding its
	 * adapters in display-name order, filtered by status and capped across all servers by limit.
	 */
	protected void getAdaptersSummary(HttpServletRequest req, HttpServletResponse resp, int limit, String statusToMatch)
		throws Exception {

		int totalForThisServer = 0;
		int totalForAllServers = 0;
		int countForThisServer = 0;
		int serverCount = 0;
		int serverTotal = 0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");

		CCUser user = (CCUser) ACTIVE_SESSION_USER_MAP.get(req.getSession().getId());
		// Nodes are limited by the user's role id, as in getNodes.
		CCNode[] nodes = cc.getNodes(user.getRoleId());
		Arrays.sort(nodes,compareCCNodeByServiceId);
			
		for (int i = 0; i < nodes.length; i++) {
			countForThisServer = 0;
			totalForThisServer = 0;
				// Only GIS nodes have adapter lists.
				if (nodes[i] != null && nodes[i].getType().equals("GIS")) {
		
				ArrayList adapters = getGisAdapters(req, resp, nodes[i]);
				Object[] a = adapters.toArray();
				
				Arrays.sort(a,compareAdaptersByDisplayName);
				// A server with no adapters at all is left out; a server whose adapters are all
				// filtered out still appears, with count 0.
				if (a.length > 0) {
					sb.append(addKeyToPlist("server"+serverCount++));					
					sb.append(addToPlist("serviceId", nodes[i].getAttribute("serviceId")));
					
					for (int j=0; j < a.length; j++) {
						CCObject obj = (CCObject) a[j];
						
						String status = obj.getAttribute("_adapterstatus");
						// Adapters with no _adapterstatus are skipped and counted nowhere.
						if (status == null || status.length() == 0)
							continue;
						// A null filter matches all, any other filter matches the status ignoring
						// case, and DOWN also matches Stopped and Shutdown; with Running, Stopped
						// and Shutdown adapters, status=down matches two.
						if (statusToMatch == null
								|| status.equalsIgnoreCase(statusToMatch)
								|| (statusToMatch.equalsIgnoreCase("DOWN")
										&& ( status.equalsIgnoreCase("Stopped")
											|| status.equalsIgnoreCase("Shutdown")
										   )
									)
								)
						{
							// The limit is shared by all servers because totalForAllServers counts
							// only emitted adapters. With limit 3, server A matching 2 and server
							// B matching 4, A shows count 2, total 2 and B shows count 1, total 4.
							if (totalForAllServers < limit) {
								sb.append(addKeyToPlist("adapter"+countForThisServer++));
								sb.append(addToPlist("servicename", obj.getAttribute("servicename")));
				                sb.append(addToPlist("displayname", obj.getAttribute("displayname")));
				                sb.append("   </dict>\n");
				                totalForAllServers++;
				            }
				            totalForThisServer++;
						}
					}
					sb.append(addToPlist("count",countForThisServer));
					sb.append(addToPlist("total",totalForThisServer));
                    sb.append("   </dict>\n");
                    // serverTotal and serverCount rise together in this block, so the final count
                    // and total are equal.
                    serverTotal++;					
				}
			}
		}
		sb.append(addToPlist("count",serverCount));
		sb.append(addToPlist("total",serverTotal));
		sb.append(
				"   </dict>\n" +
				"</plist>\n");
		writeResponse(resp,sb.toString());

	}

	/**
	 * Finds adapters by servicename and by their node attribute, both ignoring case, across every
	 * GIS node, and writes their non-excluded String attributes plus the node's contacts.
	 */
	protected void getAdapterDetails(HttpServletRequest req, HttpServletResponse resp, String serviceName, String serviceId)
		throws Exception {
		
		StringBuffer sb = new StringBuffer();
		boolean found = false;
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");

		ArrayList adapters = getGisAdapters(req, resp);
		
		for (int i = 0; i < adapters.size(); i++) {
			CCObject a = (CCObject) adapters.get(i);
			String name = a.getAttribute("servicename");
			if (name != null && name.equalsIgnoreCase(serviceName)) {
				String server = a.getAttribute("node");
				if (server != null && server.equalsIgnoreCase(serviceId)) {
		    		Set<Map.Entry<String, String>> attributes = a.getAttributes().entrySet();
					for (Map.Entry<String, String> attribute : attributes) {
						if (attribute.getValue() != null) {
							if (attribute.getValue() instanceof String) { 
								if (!shunnedAdapterFields.contains(attribute.getKey()))
					                sb.append(addToPlist(attribute.getKey(), attribute.getValue()));
							}
							else
								logger.debug("iPhone Servlet Adapter Details: attribute does not have a String value: key: " + attribute.getKey());
						}
					}
					found = true;
					// The adapter's node attribute is also used as the id for cc.getNode to fetch
					// contact details.
					String nodeId = a.getAttribute("node");
					if (nodeId != null) {
						CCNode node = cc.getNode(nodeId);
						if (node != null) {
							sb.append(addToPlist("contactEMail",node.getAttribute("contactEMail")));
							sb.append(addToPlist("contactName",node.getAttribute("contactName")));
							sb.append(addToPlist("contactPhone",node.getAttribute("contactPhone")));
						}
					}
				}
			}
		}
		
		sb.append(
		"   </dict>\n" +
		"</plist>\n");
		if (!found)
			sendError(resp,"","Adapter not found: " + serviceId + "/" + serviceName);
		else
			writeResponse(resp,sb.toString());

	}
	
	/**
	 * Collects adapters from every GIS node in cc.getNodes(), with no role id passed; the
	 * permission check happens inside the per-node overload.
	 */
	public ArrayList getGisAdapters(HttpServletRequest req,
			HttpServletResponse resp) throws InvalidSessionException,
			CCWebException {

		ArrayList adapters = new ArrayList();

		CCNode[] nodes = cc.getNodes();
		for (int i = 0; i < nodes.length; i++) {
		if (nodes[i] != null) {
			if (nodes[i].getType().equals("GIS")) {
				adapters.addAll(getGisAdapters(req, resp, nodes[i]));
			}
		}
		}
		return adapters;

	}

	public ArrayList getGisAdapters(HttpServletRequest req,
			HttpServletResponse resp, CCNode node)
			throws InvalidSessionException, CCWebException {

		// Every call checks the adapters operation, which requires the servers view permission.
		validateSessionAndRole(req, "adapters");
		ArrayList adapters = new ArrayList();

		// The node's server health must be a CCGISServerHealth, which holds for the GIS nodes the
		// callers pass.
		CCOrderedList ordList = ((CCGISServerHealth)node.getServerHealth()).getAdapterList();
		// Copied into a new list, so sorting or changing the result does not reorder the proxy's
		// adapter list.
		adapters.addAll(ordList.getList());

		return adapters;

	}

	/**
	 * Same as the three-argument form with the regular date format.
	 */
	public CCWResultList prepareList(CCWObjectCriteria criteria, ArrayList list) {
		return prepareList(criteria, list, false);
	}
	
	/**
	 * With search criteria, filters the list, optionally sorts the matches and returns one page of
	 * them. With criteria but no search entries, sorts the caller's list in place and pages it.
	 * With null criteria, returns the whole list unpaged.
	 */
	public CCWResultList prepareList(CCWObjectCriteria criteria, ArrayList list,
			boolean useStatDateFormat) {

		CCWResultList l = new CCWResultList();
		int page = 1;
		int startFrom = 0;
		int lastPage = 0;
		int currentSize = 0;
		
		if (criteria != null && criteria.getCriteria() != null && criteria.getCriteria().size() != 0) {
			// Update DateTime criterias with user preference before search
			criteria = updateCriteriaTimeWithUserPreference(criteria, useStatDateFormat);
			page = criteria.getPage();
			int maxRows = criteria.getRowsPerPage();
			ArrayList crit = criteria.getCriteria();
			CCSearch search = null;
			try {
				// If the search cannot be built, the error is logged and an empty result with no
				// page information is returned.
				search = createCCSearchCriteria(crit, null);
			} catch (Exception e) {
				logger.error(e);
			}
			if (search != null) {
				ArrayList ll = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					Object o = list.get(i);
					// Only CCObject entries can be tested, so other entries are dropped from the
					// filtered result.
					if (o instanceof CCObject)
						if (search.isObjectEligible((CCObject) o))
							ll.add(o);
				}
	
				currentSize = ll.size();
	
				// Sort is "tag,direction"; direction D sorts descending, any other value
				// ascending, and a string that does not split into exactly two parts leaves the
				// order unchanged.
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
				// Rounds the page count up: 25 matches at 10 rows give 25 % 10 = 5 > 0, so 25 / 10
				// + 1 = 3 pages, while 20 matches give 2; 0 matches give 0, raised to 1 below.
				lastPage = currentSize % maxRows > 0 ? currentSize / maxRows + 1 : currentSize / maxRows;
				if (lastPage == 0)
					lastPage = 1;
				// A page past the end is clamped to the last page: asking for page 5 of 3 gives
				// page 3, startFrom 20, and rows 20 to 24.
				page = Math.min(lastPage, page);
				startFrom = (page - 1) * maxRows;
				l.setCurrentPage(page);
	
				for (int i = startFrom; i < startFrom + maxRows && i < currentSize; i++) {
					l.add(ll.get(i));
				}
	
				l.setCurrentPage(page);
				l.setTotalPages(lastPage);
			}
		}
		else {
			// Null criteria means the caller wants the full list with no page information.
			if (criteria == null) {
				l.addAll(list);
				return l;				
			}
			page = criteria.getPage();
			int maxRows = criteria.getRowsPerPage();

			currentSize = list.size();
			// An empty list returns a result with no page information set.
			if (currentSize > 0) {
				lastPage = currentSize % maxRows > 0 ? currentSize / maxRows + 1 : currentSize / maxRows;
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
						// This branch sorts the caller's list itself, not a copy.
						Collections.sort(list, c);
					}
				}
				if (lastPage == 0)
					lastPage = 1;
				page = Math.min(lastPage, page);
				startFrom = (page - 1) * maxRows;
				l.setCurrentPage(page);
	
				for (int i = startFrom; i < startFrom + maxRows && i < currentSize; i++) {
					l.add(list.get(i));
				}
	
				l.setCurrentPage(page);
				l.setTotalPages(lastPage);
				return l;
			}
		}
		
		return l;
	}

	/**
	 * Fills a search, created when none is given, from criteria entries of the form [attribute,
	 * operation name, value]. Entries with a size other than 3 are ignored, and existing criteria
	 * are cleared first when the list is non-null.
	 */
	protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException {
		
		if (search == null)
			search = CCSearchFactory.createSearch();
		
		if (criteria != null) {
			search.clearAllCriteria();
			Iterator it = criteria.iterator();
			while (it.hasNext()) {
				ArrayList crit = (ArrayList)it.next();
				if (crit.size() == 3) {
					// multiple params are separated by '|'
					Object paramVal = crit.get(2);
					String[] params = null;
					// String values split on '|': "a|b" gives {"a", "b"}; StringTokenizer skips
					// empty tokens, so "a||b" also gives {"a", "b"}, and "" gives the single
					// parameter "".
					if(paramVal instanceof String) {
						StringTokenizer st = new StringTokenizer((String) paramVal, "|");
						params = new String[st.countTokens()];
						if (st.countTokens() == 0) {
							params = new String[1];
							params[0] = "";
						} else {
						int i = 0;
						while(st.hasMoreTokens()) {
							params[i] = st.nextToken();
							i++;
						}
						}
					} else if (paramVal instanceof ListItem ) {
						StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
						params = new String[st.countTokens()];
						int i = 0;
						while(st.hasMoreTokens()) {
							params[i] = st.nextToken();
							i++;
						}
					}
					// The operation name is turned into the search operation, with the attribute
					// name and parameters passed as given.
					search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)),
							(String) crit.get(0), params);
				}
			}
		}
		
		return search;
	}
	
	/**
	 * Rewrites the String value of each dateTime or date criterion from the user's preferred zone
	 * to UTC, in place, using the stat date format when asked. A value that fails to parse is
	 * logged and left unchanged.
	 */
	private CCWObjectCriteria updateCriteriaTimeWithUserPreference(
			CCWObjectCriteria criteria, boolean useStatDateFormat) {
		
		if (criteria == null || criteria.getCriteria() == null) {
			return criteria;
		}
		DateTimePreference pref = getWebUserDateTimePreference();
		
		List critList = criteria.getCriteria();
		Iterator iter = critList.iterator();
		while (iter.hasNext()) {
			List crit = (List)iter.next();

			if (crit.size() == 3) {
				String key = (String)crit.get(0);
				String value = (crit.get(2) instanceof String) ? (String)crit.get(2) : null;
				// Change only if dateTime or date then value is not null
				if (( key.equals("dateTime") ||
					(key.equals("date"))) && value != null) 
				{	
					try {
					if(useStatDateFormat){
						value = pref.altPreference2utcStat(value);
						
					}else {
						value = pref.altPreference2utc(value);
					}
					crit.set(2, value);
					} catch (ParseException e) {
						logger.error("Time conversion exception", e);
					}
				}
			}
		}

		return criteria;
	}

	/**
	 * Reads the user's profile through the agent, picks a time zone, and stores a
	 * DateTimePreference for that zone under webDateTimePref on the user. Any exception is logged
	 * and the user keeps no new profile, so getWebUserDateTimePreference falls back to the shared
	 * default.
	 */
	public void setupIPhoneUserPreferences(CCUser user) {
		try {
			
			// See if a time zone has been set in the user profile
			// If it hasn't, use the default time zone.
			Properties profileProps = agent.loadUserProfile(user.getId());
			if (profileProps == null)
				profileProps = new Properties();

				TimeZone prefTimeZone = CCTimeZones.getDefault();
				if (profileProps != null) {
				String id = (String)profileProps.get("_defaultTimeZone");
				// A missing _defaultTimeZone, or one whose value is the key name itself, falls
				// back to the default zone's id.
				if (id == null || id.equals("_defaultTimeZone")) {
					// Fall back to the default time zone
					DateTimePreference.getClosestTimeZone(prefTimeZone);
					id = CCTimeZones.getDefault().getID();
				}
				prefTimeZone = CCTimeZones.getTimeZone(id);
				// An id that CCTimeZones does not recognise falls back to
				// DateTimePreference.getDefault().
				if (prefTimeZone == null)
					prefTimeZone = DateTimePreference.getDefault();
			}

			// Create iphone time zone preference object
			DateTimePreference pref = new DateTimePreference("");
			pref.setTimeZone(prefTimeZone);
			// Set the iphone preference in user profile
			profileProps.put("webDateTimePref", pref);


			// Set the profile in user for later use
			user.setUserProfileProps(profileProps);
	    	} catch (Exception ex) {
	    		logger.error("Received error attempting to retrieve user profile for " + user.getId(), ex);
	    	}
	    }

	/**
	 * Returns the preference that logon stored for the user of the session field, or the shared
	 * DateTimePreference instance when none is stored.
	 */
	public DateTimePreference getWebUserDateTimePreference() {
		DateTimePreference pref = DateTimePreference.getInstance();
		CCUser user = (CCUser) ACTIVE_SESSION_USER_MAP.get(session.getId());
		if (user != null && user.getUserProfileProps() != null 
			&& user.getUserProfileProps().get("webDateTimePref") != null)
			pref = (DateTimePreference) user.getUserProfileProps().get("webDateTimePref");
		
		return pref;
	}
	
	/**
     * Validate Session and Role input. If the session is missing, throw the
     * InvalidSessionException; if the role does not have the corresponding
     * permissions, throw a CCWebException.
     * 
     * @param req
     * @param operation
     * @throws InvalidSessionException
     * @throws CCWebException
     */
	protected void validateSessionAndRole(HttpServletRequest req, String operation)
            throws InvalidSessionException, CCWebException {
        HttpServletRequest request = req;

        if (request != null) {

            // getSession(false) returns null instead of creating a session.
            HttpSession session = request.getSession(false);

            if (session == null) {
                throw new InvalidSessionException("Session Expired");
            }

            // A session without a stored user (no logon, or a logon that failed before the map
            // entry was made) is rejected.
            CCUser user = (CCUser) ACTIVE_SESSION_USER_MAP.get(session.getId());
            if (user == null)
                throw CCWebException.create("Invalid User");

            CCRole role = user.getRole();

            // Manage Mobile Device is required for every operation; beyond that, each operation
            // adds its own view or manage checks, and an operation name not listed here passes on
            // this permission alone.
            if (role.canManage("mobileDevice")) {
            	// Role check
            	if (operation != null) {
            		// logon and status both require View on alerts and View on servers.
            		if (operation.equals("logon")) {
                        if (!role.canView("alerts") || !role.canView("servers")) {
                            throw CCWebException.create(
                                "You must have View or Manage permission for either Servers/Groups and Alerts to perform this operation.");                      
                        }
            		}
            		else if (operation.equals("status")) {
                        if (!role.canView("alerts") || !role.canView("servers")) {
                            throw CCWebException.create(
                                "You must have View or Manage permission for both Servers/Groups and Alerts to perform this operation.");                      
                        }
            		}
            		else if (operation.equals("alerts")) {
            			if (!role.canView("alerts"))
                            throw CCWebException.create(
                            	"You must have View or Manage Alerts permission to perform this operation.");
            		}
            		else if (operation.equals("comments")) {
            			if (!role.canView("alerts"))
                            throw CCWebException.create(
	                            "You must have View or Manage Alerts permission to perform this operation.");
            		}
            		else if (operation.equals("addcomment")) {
	                    // Writing operations (addcomment, handle) require Manage on alerts as well
	                    // as on mobile devices.
	                    if (!role.canManage("mobileDevice") || !role.canManage("alerts"))
	                        throw CCWebException.create(
	                        	"You must have Manage Alerts and Manage Mobile Device permissions to perform this operation.");
            		}
            		else if (operation.equals("handle")) {
	                    if (!role.canManage("mobileDevice") || !role.canManage("alerts"))
	                        throw CCWebException.create(
	                        	"You must have Manage Alerts and Manage Mobile Device permissions to perform this operation.");
            		}
             		else if (operation.equals("servers")) {
            			// servers and adapters both need only View on servers.
            			if (!role.canView("servers"))
                            throw CCWebException.create(
	                            "You must have View or Manage Servers/Groups permission to perform this operation.");
            		}
            		else if (operation.equals("adapters")) {
            			if (!role.canView("servers"))
                            throw CCWebException.create(
	                            "You must have View or Manage Servers/Groups permission to perform this operation.");
            		}
                }
            } else {
                throw CCWebException.create("You must have Manage Mobile Device permission to logon.");
            }
            // Records the user id in the checker's USER_CONTEXT after all checks pass.
            String userId = getUser(req).getUserId();
            SccContextChecker checker = SccContextChecker.getInstance();
            checker.USER_CONTEXT.set(userId);

        } else {
            throw new InvalidSessionException("Session Expired");
        }
    }
	
	/**
	 * Returns the current user on the session.
	 * 
	 * @return the user
	 */
    protected CCUser getUser(HttpServletRequest req) {
		// getSession() creates a session when none exists; a session without a stored user yields
		// null.
		HttpSession session = req.getSession();
		CCUser user = (CCUser) ACTIVE_SESSION_USER_MAP.get(session.getId());
		return user;
	}

    /**
     * Returns the CCUser matching a session.
     * 
     * @return user or null if session invalid or logged out.
     */
    public CCUser getCCUserForSession(HttpServletRequest req) {
        CCUser user = null;
        // getSession() creates a session when none exists, so the user is null for a session that
        // never logged on.
        HttpSession session = req.getSession();
        if(session!=null)
        user = (CCUser) ACTIVE_SESSION_USER_MAP.get(session.getId());
        return user;
    }
    
	/**
	 * FOR DEBUGGING ONLY: Display HttpServletRequest structure.
	 * 
	 * @param req
	 */
	private void displayRequest(HttpServletRequest req) {
	
		// Does nothing unless debug logging is on.
		if (logger.isDebug()) {
			ArrayList columns = new ArrayList();
			String key;
			String value;
	
			logger.debug("---- HttpServletRequest ----------------------------------------------------------------------");
	
			logger.debug("Context Path: " + req.getContextPath());
			logger.debug("Method: " + req.getMethod());
			logger.debug("Character Encoding: "
					+ req.getCharacterEncoding());
			logger.debug("Auth Type: " + req.getAuthType());
			// getSession() here creates a session if none exists, the same as doPost does right
			// after this method.
			logger.debug("Session Id: " + req.getSession().getId());
	
			logger.debug("Headers:");
			Enumeration e = req.getHeaderNames();
			while (e.hasMoreElements()) {
				key = e.nextElement().toString();
				value = req.getHeader(key);
				logger.debug("    " + key + "='" + value + "'");
			}
	
			logger.debug("Parameters:");
			e = req.getParameterNames();
			while (e.hasMoreElements()) {
				key = e.nextElement().toString();
				// Parameters whose names contain any of these substrings, checked
				// case-sensitively, are masked: "userPassword" is masked because it contains
				// "Password", and "pwd" because it contains "pw", but "PassCode" matches none and
				// is logged as sent.
				int i = key.indexOf("Password");
				int j = key.indexOf("password");
				int k = key.indexOf("pw");
				int m = key.indexOf("PW");
				int n = key.indexOf("user_id");
				int o = key.indexOf("adminid");
				int p = key.indexOf("pass");
				if (i == -1 && j == -1 && k == -1 && m == -1 && n == -1 && o == -1 && p == -1){
					value = req.getParameter(key).toString();
				} else {
					value = "********";
				}
				logger.debug("    " + key + "='" + value + "'");
			}
	
			// Request attributes and headers are logged without masking.
			logger.debug("Attributes:");
			e = req.getAttributeNames();
			while (e.hasMoreElements()) {
				key = e.nextElement().toString();
				value = req.getAttribute(key).toString();
				logger.debug("    " + key + "='" + value + "'");
			}
	
		}
	}

	@Override
	public void init() {
		// super.init() runs only when the BrowserAgent system property, trimmed, equals "true"
		// ignoring case; a missing property counts as "false".
		try {
			String browserAgent = System.getProperty("BrowserAgent");
			if (browserAgent == null)
				browserAgent = "false";
			if (browserAgent.trim().equalsIgnoreCase("true"))
				super.init();
		} catch (Throwable e) {
			logger.error(e);
		}

    }
	
	/**
	 * Builds the error plist; a null or blank msg leaves out the errormessage key because the
	 * String overload of addToPlist drops blank values.
	 */
	private void sendError(HttpServletResponse resp, String op, String msg) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" " +
				"\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
				"<plist version=\"1.0\">\n" +
				"   <dict>\n");
		if (op != null && op.equalsIgnoreCase("logon")) {
			sb.append(addToPlist("logonresponse","failure"));
		}
		sb.append(addToPlist("errormessage",msg));
		sb.append(
				"   </dict>\n" +
				"</plist>\n");
		writeResponse(resp,sb.toString());
	}
	
	/**
	 * Returns an empty string for a null or blank value, so the key is left out entirely; the
	 * value's XML special characters are replaced, but the key is written as given. Example:
	 * addToPlist("a", " ") returns "".
	 */
	protected String addToPlist(String key, String value) {
		if (value != null && value.trim().length() > 0)
			return
			    "      <key>" + key + "</key>\n" +
			    "      <string>" + XMLUtil.replaceEntityChars(value) + "</string>\n"; 
		else
			return "";
	}

	/**
	 * Numbers are always written, zero included.
	 */
	protected String addToPlist(String key, int value) {
		return
		    "      <key>" + key + "</key>\n" +
		    "      <integer>" + value + "</integer>\n";
	}

	protected String addToPlist(String key, long value) {
		return
		    "      <key>" + key + "</key>\n" +
		    "      <integer>" + value + "</integer>\n";
	}

	/**
	 * Opens a nested dict under the key; the caller must append the closing "   </dict>\n" after
	 * the nested entries.
	 */
	protected String addKeyToPlist(String key) {
		return
			"      <key>" + key + "</key>\n" +
			"   <dict>\n";
	}
	
	/**
	 * A null time is returned as null, and a time that cannot be parsed is returned unchanged
	 * after the error is logged.
	 */
	protected String convertTimeToPref(String time) {
		if (time != null) {
			DateTimePreference pref = getWebUserDateTimePreference();
			try {
				time = pref.utc2LicPreference(time);
			} catch (ParseException pe) {
				logger.error(pe);
			}
		 }
		return time;
	}

	/**
	 * The signed-on user's alerts, newest first, as the data table that op=alerts answers: the
	 * columns of the alerts summary.
	 */
	protected DataTable getAlertsTable(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		
		// Checks the alerts permission before reading; getAlerts itself makes no check.
		validateSessionAndRole(req, "alerts");
	    DataTable data = new DataTable();
	    // Each column is TEXT with the same id and label, in the order the alert summary writes
	    // its fields.
	    String[] columns = {"dateTime", "eventId", "nodeName", "ruleId", "shortText"};
	    for (String column : columns)
	    	data.addColumn(new ColumnDescription(column, ValueType.TEXT, column));
	    ArrayList<CCAlert> alerts = getAlerts(req, resp);
	    // Rows are added from the last alert to the first.
	    for (int i = alerts.size() - 1; i >= 0; i--) {
	    	TableRow row = new TableRow();
	    	for (String column : columns) {
	    		String value = alerts.get(i).getAttribute(column);
	    		// A missing attribute becomes an empty cell, and dateTime is converted to the
	    		// user's preferred zone; an alert with no ruleId gives a row whose ruleId cell is
	    		// "".
	    		row.addCell(value == null ? "" : column.equals("dateTime") ? convertTimeToPref(value) : value);
	    	}
	    	data.addRow(row);
	    }
	    return data;
	}
}
