/*
 * Static helpers that connect a servlet session to the management engine and then answer questions
 * about that session through the connection. initControlCenter opens the engine connection from
 * credentials and time-zone data already held in the session. It stores the connection under the
 * "EngineConnection" attribute and registers it in the shared WebEngineConnection.sessionMap. Most
 * other helpers read that attribute back through getConnection and return a fixed default when it
 * is absent, and their permission, interval and setting queries go through a new WebAppCCAgent on
 * each call. Request parameters are screened for markup and path characters, processBreadcrumb
 * keeps a navigation trail in the session, and updateAlertCategoryLimit works on the database
 * inside a Tenx setUp/tearDown bracket.
 */
package com.obbenor.scc.web.util;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.AlertCategoryLimit;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.ServerMessageCategory;
import com.ibm.saas.core.exception.BaseException;
import com.ibm.tenx.app.admin.user.model.User;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.identity.DefaultIdentityGenerator;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataFieldMap;
import com.obbenor.scc.agent.services.rule_v3.metadataService.ServerMetadataFieldMap;
import com.obbenor.scc.agent.services.security.RoleHelper;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ClientContext;
import com.obbenor.scc.web.client.ConnectionMessage;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.CCWebAppException;
import com.obbenor.scc.web.rest.MBeanUtil;
import com.obbenor.scc.web.rest.service.WebAppCCAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebViewHelper {
    /**
     * Shared by every helper here; failures in login, permission lookups and parameter screening
     * are logged at SEVERE or WARNING, and not every one of them is rethrown.
     */
    public static Logger logger = Logger.getLogger(WebViewHelper.class
            .getName());


    /**
     * Key used both in the interval map the agent returns and as a session attribute; getIntervals
     * writes the resolved value back under this same name.
     */
    public static String TIMEOUT_INT = "timeoutInterval";

    /**
     * Counterpart of TIMEOUT_INT for the notification interval, stored in the same two places and
     * set to 1 when the timeout itself falls back to its default.
     */
    public static String TIMEOUT_NOTIFY_INT = "timeoutNotificationInterval";

    /**
     * Session attribute that holds the per-session call counter kept by isFirstTime.
     */
    public static String ACCESS_TIME = "accesstime";

    /**
     * These paths are the keys of the permission map returned by the agent;
     * getPermissionsForCurrentUser strips the "/role/" prefix from them before returning.
     */
    public static String WORKSPACE = "/role/workspace";
    public static String SERVERS_GROUPS = "/role/servers";
    public static String PROCESSES = "/role/processes";
    public static String ALERTS = "/role/alerts";
    public static String REPORTS = "/role/reports";
    public static String INDIVIDUAL_WORKSPACE = "/role/workspace_individual";
    public static String GROUP_WORKSPACE = "/role/workspace_group";
    public static String ADMIN_WORKSPACE = "/role/workspace_administer";
    public static String RULE = "/role/rules";
    public static String SLCS = "/role/slcs";
    public static String ACTIONS = "/role/actions";
    public static String CALENDARS = "/role/calendars";
    public static String EMAILlISTS = "/role/emailLists";
    public static String SYSTEM_SETTINGS = "/role/systemSettings";
    public static String USERS = "/role/users";
    public static String ROLES = "/role/roles";

    /**
     * getViewableLevels checks only these four resources and never consults the other paths.
     */
    public static String[] RESOURCES = {SERVERS_GROUPS, PROCESSES,ALERTS,REPORTS};

    /**
     * Aliases of the RoleHelper level values, so callers of isAuthorized can pass them without
     * referring to RoleHelper.
     */
    public static Integer NONE = RoleHelper.NONE_VAL;
    public static Integer VIEW = RoleHelper.VIEW_VAL;
    public static Integer MANAGE = RoleHelper.MANAGE_VAL;
    public static Integer INDIVIDUAL = RoleHelper.INDIVIDUAL_VAL;
    public static Integer GROUP = RoleHelper.GROUP_VAL;
    public static Integer ADMINISTER = RoleHelper.ADMINISTER_VAL;

    /**
     * A single validator instance shared across threads and requests; getUrlParam uses it to let
     * date-shaped values skip the character screening.
     */
    private static WebValidator validator = new WebValidator();

    /**
     * Get the singleton validator.
     * @return WebValidator
     */
    public WebValidator getValidator() {
        // Although this is an instance method, it returns the static validator, so every
        // WebViewHelper instance hands out the same object.
        return WebViewHelper.validator;
    }

    /**
     * Return true if the session is logged in the IBM sterling Control Center
     * engine.
     *
     * @param session
     *            HttpSession
     * @return boolean
     */
    public static boolean isLogin(HttpSession session) {
        // A session counts as logged in exactly when initControlCenter has stored the connection
        // attribute and nothing has removed it since; the connection itself is not probed.
        WebEngineConnection conn = getConnection(session);
        return conn != null;
    }

    /**
     * Return true if the session's authflag attribute is "true".
     *
     * @param session
     *            HttpSession
     * @return boolean
     */
    public static boolean authenticatedByNWC(HttpSession session) {
        // The attribute is cast to String, so a value of another type stored under "authflag"
        // raises ClassCastException, while a missing attribute yields false.
        return "true".equalsIgnoreCase((String) session
                .getAttribute("authflag"));
    }

    /**
     * Initialize the connection to Sterling Control Center Engine
     *
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @param session
     *            HttpSession
     * @return boolean
     */
    @SuppressWarnings({ "unchecked", "deprecation", "restriction" })
    public static boolean initControlCenter(HttpServletRequest request, HttpServletResponse response,
                                            HttpSession session) {
        // Credentials, offset and DST flag must already be in the session; a missing
        // timezoneOffset or isDst makes the unboxing below throw NullPointerException.
        String username = (String) session.getAttribute("username");
        String password = (String) session.getAttribute("password");

        int offset = (Integer) session.getAttribute("timezoneOffset");
        boolean dst = (Boolean) session.getAttribute("isDst");
        // The offset is in whole hours and is converted to milliseconds, e.g. an offset of -5
        // gives -5 * 60 * 60 * 1000 = -18000000.
        int utcOffset = offset * 60 * 60 * 1000;
        TimeZone timeZone = CCTimeZones.getTimeZoneByUtcOffset(utcOffset,
                dst);
        Locale locale = request.getLocale();
        ClientContext clientContext = new ClientContext(locale,
                timeZone);

        //Retrieve the engine connection ports from the system properties
        String jdmkHttpPort = System.getProperty("JDMK_HTTP_PORT_VAR");
        String jdmkSecureHttpPort = System.getProperty("JDMK_SECURE_HTTP_PORT_VAR");

        // Only the case where both ports are missing is fatal here; a single missing port is
        // tolerated because the other one may still be usable.
        if (jdmkHttpPort == null && jdmkSecureHttpPort == null) {
            throw new RuntimeException("Unable to get Engine Connection port numbers: HTTP:"+ jdmkHttpPort+", HTTP/S:"+ jdmkSecureHttpPort);
        }

        //Check ports for valid numbers
        int tempJdmkHttpPort = 0;
        int tempJdmkHttpSecPort = 0;

        // A missing or non-numeric port is left at 0 instead of failing, and the positivity test
        // below then decides which ports count; Integer.parseInt also throws NumberFormatException
        // for null, which these empty handlers absorb.
        try {
            tempJdmkHttpPort = Integer.parseInt(jdmkHttpPort);
         } catch (NumberFormatException nfe) {}
        try {
            tempJdmkHttpSecPort = Integer.parseInt(jdmkSecureHttpPort);
         } catch (NumberFormatException nfe) {}

         // At least one port must be positive; e.g. HTTP "abc" with secure "8443" passes with only
         // the secure port usable, while "0" with "-1" fails.
         if (!(tempJdmkHttpPort > 0 || tempJdmkHttpSecPort > 0)) {
            throw new RuntimeException("Invalid Engine Connection ports: "+" HTTP:"+ jdmkHttpPort+", HTTP/S:"+ jdmkSecureHttpPort);
         }

        // One connection object serves whichever transport succeeds, and it is stored in the
        // session only after the engine confirms the login.
        WebEngineConnection engineConn = new WebEngineConnection();

        ConnectionMessage cm = null;

        //Attempt to login the server running on the http port
        if (tempJdmkHttpPort > 0) {
            // The plain HTTP attempt passes the request along, while the secure attempt below does
            // not.
            String port = jdmkHttpPort;
            cm = engineConn.connect("localhost", port, username,
                                        password, clientContext, false, request);
        }
        //If the http port was not used, attempt to login using the https port
        if (cm==null || ((cm != null) && (!cm.isSuccess()) && (tempJdmkHttpSecPort > 0) && (tempJdmkHttpPort <= 0))) {
            // This branch runs whenever cm is still null, which happens when the HTTP port was not
            // positive and no HTTP attempt was made, or when connect returned null.
            String port = jdmkSecureHttpPort;
            // The key store and trust store properties are set JVM-wide before the secure connect,
            // so every later TLS connection in the process sees them as well.
            WebViewHelper.setSecureHttpVariables();
            cm = engineConn.connect("localhost", port, username,
                                        password, clientContext, true);
        }

        // A null cm skips this check and carries on to the MBean calls; if those fail, the catch
        // block below handles it.
        if (cm != null && !cm.isSuccess()) {
            // Sets 500 on the response but adds no session attributes, so isLogin stays false.
            response.setStatus(500);
            logger.log(Level.SEVERE, "Initializing Control Center failed!");
            return false;
        }

        try {
            // The engine's REST service supplies the session timeout, which the servlet API takes
            // in seconds; a null or non-Integer result fails the cast and lands in the catch
            // block.
            ObjectName restMBean = new ObjectName(
                    "System:Name=RestClientService,Type=rest");
            Object o = engineConn.getConnectorClient().invoke(restMBean,
                    "getSessionTimeout", new Object[] {}, new String[] {});
            int sto = ((Integer) o).intValue();
            session.setMaxInactiveInterval(sto);

            // Once "EngineConnection" is set, isLogin and the other getters treat the session as
            // logged in. A later failure in this block removes these attributes again.
            session.setAttribute("EngineConnection", engineConn);
            session.setAttribute("UserTimeZone", timeZone);
            session.setAttribute("userId", username);

            ControlCenterUser user = UserTableAdapter.getInstance().findByName(username);
            // The display name falls back to the login name when the user row is missing or its
            // display name is null or empty.
            String displayName = username;
            if ((user != null) && (user.getDisplayName() != null) && (user.getDisplayName().length() > 0)){
                displayName = user.getDisplayName();
            }
            session.setAttribute("displayName", displayName);

            //save engine connection for session id
            synchronized(WebEngineConnection.sessionMap){
                // The map is shared across sessions, so writes lock on it; the catch block removes
                // the entry under the same lock.
                WebEngineConnection.sessionMap.put(session.getId(), engineConn);
            }

            //add a count when login
            ObjectName ruleMBean = new ObjectName(
                    "System:Name=RuleService,Type=Rule");
            // Reports this user and session to the rule service as a login through the true flag;
            // if this call fails, every attribute set above is still rolled back.
            engineConn.getConnectorClient().invoke(
                    ruleMBean,
                    "updateLoginUserNumber",
                    new Object[] { username, session.getId(), true },
                    new String[] { String.class.getName(),
                            String.class.getName(),
                            boolean.class.getName() });
            return true;

        } catch (Exception e) {
            // Undoes every attribute and map entry the try block may have set, so a
            // half-initialised session is not treated as logged in; the session timeout already
            // applied is not reverted.
            session.removeAttribute("EngineConnection");
            session.removeAttribute("UserTimeZone");
            session.removeAttribute("userId");
            session.removeAttribute("displayName");
            synchronized(WebEngineConnection.sessionMap){
                WebEngineConnection.sessionMap.remove(session.getId());
            }
            logger.log(Level.SEVERE, "Initializing Control Center failed!", e);
            return false;
        }
    }
    /**
      *Used to get values from the system properties to set the secure server HTTP variables
     */
    private static void setSecureHttpVariables() {

        // Copies the store settings onto the standard JSSE properties; System.setProperty throws
        // NullPointerException if any source property is unset, and that exception propagates out
        // of initControlCenter.
        System.setProperty("javax.net.ssl.keyStore", System.getProperty("KEY_STORE_LOCATION"));
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("TRUST_STORE_LOCATION"));
        System.setProperty("javax.net.ssl.keyStorePassword", System.getProperty("KEY_STORE_PASSWORD"));
        System.setProperty("javax.net.ssl.trustStorePassword", System.getProperty("TRUST_STORE_PASSWORD"));
        System.setProperty("javax.net.ssl.keyStoreType", System.getProperty("KEY_STORE_TYPE"));

    }

    /**
     * Return true if the debug=true in the URL.
     *
     * @param request
     *            HttpServletRequest
     * @return boolean
     */
    public static boolean isDebugMode(HttpServletRequest request) {
        // Reads the value through getUrlParam, so it is screened first; the match is
        // case-sensitive, so "TRUE" leaves debug mode off.
        String debugStr = getUrlParam(request, "debug");
        if ("true".equals(debugStr)) {
            return true;
        }
        return false;
    }


    /**
     * Return the parameter value in the URL.
     *
     * @param request
     *            HttpServletRequest
     * @param param
     *            String
     * @return String
     */
    public static String getUrlParam (HttpServletRequest request, String  param ){
        // The servlet API returns the first value for a repeated name and null for an absent one;
        // null is returned unchanged.
        String value = request.getParameter(param);
        if (value != null) {
            try{
                // Values the validator accepts as dates skip the screening, so a date written with
                // slashes survives; any other value containing angle brackets, a slash or one of
                // the listed encoded sequences is replaced by an empty string.
                if(!validator.isValidDate(value)){
                    //not date
                    if (value.contains("%3C") || value.contains("%3E") || value.contains("<")
                        || value.contains(">") || value.contains("/") || value.contains("%2F")||value.contains("%2B")){
                        value="";
                        // The exception is thrown only so the catch below can log it; the caller
                        // never sees it and receives "" instead, e.g. "a/b" comes back as "".
                        throw new Exception("Illegal characters in url parameter.");
                    }
                }
            }catch (Exception e) {
                logger.log(Level.WARNING, e.getMessage(), e);
            }
        }
        return value;
    }

    /**
     * Return the current user's name.
     *
     * @param session
     *            HttpSession
     * @return String
     */
    public static String getCurrentUser(HttpSession session) {
        // Null when not logged in; otherwise the name the connection was opened with.
        WebEngineConnection conn = getConnection(session);
        if (conn == null) {
            return null;
        }
        String user = conn.getUser();
        return user;
    }

    /**
     * Return the current user's display name.
     *
     * @param session
     *            HttpSession
     * @return String
     */
    public static String getCurrentUserDisplayName(HttpSession session) {
        String display = (String)session.getAttribute("displayName");
        // An empty display name is treated like a missing one, so the lookup falls through to the
        // connection's user name, which is itself null when not logged in.
        if (display != null && !display.isEmpty()) {
            return display;
        }
        else {
            return getCurrentUser(session);
        }
    }

    /**
     * Return the current user's role ID.
     *
     * @param session
     *            HttpSession
     * @return String
     */
    public static String getCurrentRole(HttpSession session) {
        // Null when not logged in; the role ID comes from the connection and not from a fresh
        // engine query.
        WebEngineConnection conn = getConnection(session);
        if (conn == null) {
            return null;
        }
        String roleId = conn.getRoleId();
        return roleId;
    }

    /**
     * Return the resources the current user is allowed to view.
     *
     * @param session
     *            HttpSession
     * @return Collection<String>
     * @throws CCWebAppException
     */
    public static Collection<String> getViewableLevels(HttpSession session)
            throws CCWebAppException {
        Collection<String> res = new ArrayList<String>();
        // Permissions are fetched before the login check, so an engine failure surfaces as a
        // CCWebAppException; without a connection the map is empty and the isLogin check returns
        // the empty list.
        Map<?, ?> levels = getPermissionsLevelForUser(session);
        if (levels == null || !isLogin(session)) {
            return res;
        }

        for (String resource : RESOURCES) {
            // A resource absent from the map counts as viewable, because NONE.equals(null) is
            // false; the result keeps the order of RESOURCES.
            if (!NONE.equals(levels.get(resource))) {
                res.add(resource);
            }
        }

        return res;
    }

    /**
     * Return true if the current user has the given permission level for the
     * given resource.
     *
     * @param session
     *            HttpSession
     * @param name
     *            String
     * @param auth
     *            Integer
     * @return boolean
     * @throws CCWebAppException
     */
    public static boolean isAuthorized(HttpSession session, String name,
            Integer auth) throws CCWebAppException {
        // The test is equality, not an ordering: a user whose level for the name differs from auth
        // gets false, whatever the two values are; without a login the map is empty and the result
        // is false.
        Integer authVal = (Integer) getPermissionsLevelForUser(session).get(name);
        return authVal != null && authVal.equals(auth);
    }


    /**
     * Is the current user CC default administrators.
     *
     * @param session
     *            HttpSession
     * @return boolean
     */
    public static boolean isAdminUser(HttpSession session) {
        // The connection is not null-checked here; anything the agent throws for a missing or
        // broken connection is logged and turned into false.
        WebEngineConnection conn = getConnection(session);
        WebAppCCAgent agent = new WebAppCCAgent();
        try {
            return agent.isAdminUser(conn);
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Get how many users can logon with the current user name across the
     * running Engine.
     *
     * @param session
     *            HttpSession
     * @return int
     */
    public static int getLogonCount(HttpSession session) {
        // Returns 0 without a login instead of querying the engine.
        WebEngineConnection conn = getConnection(session);
        if (conn == null) {
            return 0;
        }
        WebAppCCAgent agent = new WebAppCCAgent();
        return agent.getNumberOfUsersLoggedInByUser(conn);
    }

    /**
     * Get the system setting details of the current user.
     *
     * @param session
     *            HttpSession
     * @return Map<?,?>
     * @throws Exception
     */
    public static Map<?, ?> getIntervals(HttpSession session) throws Exception {
        Map userIntervalSetting = new HashMap();
        WebEngineConnection conn = getConnection(session);
        if (conn == null) {
            // Without a login an empty map is returned and the session interval attributes are
            // left as they were.
            return new HashMap();
        }

        WebAppCCAgent agent = new WebAppCCAgent();
        // Only the first element of the agent's list is used; an empty list would throw
        // IndexOutOfBoundsException to the caller.
        userIntervalSetting = (Map) agent.getInactivityIntervals(conn).get(0);

        // A missing value reads as 0, which the default rule below treats like an explicit zero.
        int timeOutInterval = userIntervalSetting.get(TIMEOUT_INT) == null ? 0
                : ((Integer) userIntervalSetting.get(TIMEOUT_INT)).intValue();
        int timeOutNotificationInterval = userIntervalSetting
                .get(TIMEOUT_NOTIFY_INT) == null ? 0 : ((Integer) userIntervalSetting
                .get(TIMEOUT_NOTIFY_INT)).intValue();
        // A zero or missing timeout switches both values to defaults, e.g. a stored timeout 0 with
        // notification 5 becomes 30 and 1; the agent's map is changed in place, so the returned
        // map carries the defaults.
        if (timeOutInterval == 0) {
            timeOutInterval = 30;
            timeOutNotificationInterval = 1;
            userIntervalSetting.put(TIMEOUT_INT, timeOutInterval);
            userIntervalSetting.put(TIMEOUT_NOTIFY_INT,
                    timeOutNotificationInterval);
        }

        // Both resolved values are cached in the session on every call that has a connection.
        session.setAttribute(TIMEOUT_INT, timeOutInterval);
        session.setAttribute(TIMEOUT_NOTIFY_INT, timeOutNotificationInterval);

        return userIntervalSetting;
    }

    /**
     * Get the current user's auto refresh time interval.
     *
     * @param session
     *            HttpSession
     * @return int
     */
    public static int getAutoRefreshInterval(HttpSession session) {
        WebEngineConnection conn = getConnection(session);
        if (conn == null) {
            // Without a login a fixed 60 is returned instead of asking the engine.
            return 60;
        }
        WebAppCCAgent agent = new WebAppCCAgent();
        return agent.getAutoRefreshInterval(conn);
    }

    /**
     * Get complete transfer limit from engine
     * @param session
     * @return int
     */
    public static int getCompletedXferLimit(HttpSession session) {
        WebEngineConnection conn = getConnection(session);
        if (conn == null) {
            // Without a login a fixed 98 is returned; a logged-in session gets whatever the engine
            // reports, unchanged.
            return 98;
        }
        WebAppCCAgent agent = new WebAppCCAgent();
        int limit =agent.getCompletedXferLimit(conn);

        return limit;
    }

    /**
     * Is this user log on first time.
     *
     * @return boolean
     */
    public static boolean isFirstTime(HttpSession session) {
        // The counter starts at 1 on the first call and grows by one on each later call, so only
        // the first call in a session returns true.
        Integer result = (Integer)session.getAttribute(ACCESS_TIME);
        if (result == null) {
            session.setAttribute(ACCESS_TIME, 1);
            return true;
        } else {
            result = result + 1;
            session.setAttribute(ACCESS_TIME, result);
            return false;
        }
    }

    public static TimeZone getSCCEngineTimeZone(HttpSession session) {
        // Falls back to this JVM's default time zone when not logged in, not to the user's time
        // zone stored in the session.
        WebEngineConnection conn = getConnection(session);
        if (conn == null) {
            return TimeZone.getDefault();
        }
        WebAppCCAgent agent = new WebAppCCAgent();
        return agent.getSCCEngineTimeZone(conn);
    }

    public static String getWebVersion() {
        // The version comes from the web application's own Version class, not from the engine.
        return Version.getVersion();
    }
    /**get the status change link setting from the engine
     *
     * @param session
     * @return boolean
     * @throws CCWebAppException
     */
     public static boolean getStatusChangeLinkSetting(HttpSession session) throws CCWebAppException {
         // Returns false without a login; otherwise the engine's setting decides.
         WebEngineConnection conn = getConnection(session);
         if (conn == null) {
             return false;
         }
         WebAppCCAgent agent = new WebAppCCAgent();
         return agent.showStatusChangeLink(conn);
     }

    public static String[] processBreadcrumb (HttpServletRequest request){
        // The trail is a flat list alternating URL and page type, e.g. [url1, type1, url2, type2],
        // kept in session attribute "BC", with the last URL seen kept in "LU".
        String uri = request.getRequestURI();
        ArrayList<String> paramlist = getURLParams (request);
        // getURL sorts the parameters, so the same page reached with its parameters in a different
        // order yields the same key.
        String url = getURL (uri, paramlist);
        String type = getType (request);

        @SuppressWarnings("unchecked")
        ArrayList<String> bcArray = request.getSession().getAttribute("BC") != null ? (ArrayList<String>) request.getSession().getAttribute("BC") :new ArrayList<String>();

        String isDrilldown =getUrlParam(request, "isDrilldown");
        String fromBC =getUrlParam(request, "fromBC");

        // Reloading the same URL returns the stored trail untouched; a non-empty trail means LU
        // was set by the same earlier call that stored it.
        if (bcArray.size() >0 &&  request.getSession().getAttribute("LU").equals(url)) {
           //Refresh, return the same breadcrumb Array
           return bcArray.toArray(new String[1]);
        } else {
            // LU records the URL before any fromBC parameter is appended below.
            request.getSession().setAttribute("LU",url);
            if (fromBC !=null && fromBC.equals("true")) {
                // When a crumb is clicked, its URL is looked up in the stored list, and a URL that
                // is not found resets the trail to this page alone.
                int pos = bcArray.indexOf(url);
                if (pos ==-1) {
                    bcArray.clear();
                    bcArray.add(url);
                    bcArray.add(type);
                } else {
                    // Keeps the found URL and its type at pos and pos+1 and drops everything after
                    // them, e.g. [A,tA,B,tB,C,tC] with B at pos 2 removes indices 5 and 4 to leave
                    // [A,tA,B,tB].
                    for (int i=bcArray.size()-1;i>pos+1;i--) {
                        bcArray.remove(i);
                    }

                }
            }else {
                // A drill-down keeps the trail and stores its URL with fromBC=true appended, so
                // following that crumb later sends fromBC and matches this stored entry; any other
                // navigation starts a fresh trail.
                if (isDrilldown !=null && isDrilldown.equals("true")){
                    paramlist.add("fromBC=true");
                    url = getURL (uri, paramlist);
                }else {
                    //Clear array
                    bcArray.clear();
                }
                //Add current page to the end
                bcArray.add(url);
                bcArray.add(type);
            }
        }
        // The trail is written back to the session on every path that changes it.
        request.getSession().setAttribute("BC",bcArray);
        return bcArray.toArray(new String[1]);
    }


   /**
    * Return the permission details of the current user.
    *
    * @param session
    *            HttpSession
    * @return Map<String,String>
    */
    public static Map<String,String> getPermissionsForCurrentUser(HttpSession session){
        Map<String,String> result = new HashMap<String,String>();
        WebEngineConnection engConn = getConnection(session);
        WebAppCCAgent agent = new WebAppCCAgent();
        try{
            // The connection is passed without a null check; any failure other than
            // CCWebAppException, including one caused by a missing connection, becomes a 503
            // CCWebAppException.
            Map levels = agent.getPermissionsLevelForUser(engConn);
             Iterator it = levels.entrySet().iterator();
             while (it.hasNext()) {
                 Map.Entry entry = (Map.Entry)it.next();
                 String authKey = (String) entry.getKey();
                 // e.g. "/role/alerts" becomes "alerts", and RoleHelper converts the integer level
                 // to its string form.
                 authKey = authKey.replaceAll("/role/", "");
                 String value = RoleHelper.getStringAuthValue((Integer)entry.getValue());
                 result.put(authKey,value);
             }

            return result;

        }catch (CCWebAppException e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            // CCWebAppException is rethrown although the method declares no throws clause, so it
            // is an unchecked exception.
            throw e;
        }catch (Exception e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            CCWebAppException ex = new CCWebAppException("Lost Connection to IBM Control Center Engine.");
            ex.setHttpStatusCode(503);
            throw ex;
        }

    }


    public static String[] getServerMetadataFieldMap(HttpSession session){
        WebEngineConnection engConn = getConnection(session);
        String methodName = "getServerMetadataFieldMapObject";
        ServerMetadataFieldMap metadataMap =null;
        MBeanUtil util = new MBeanUtil();
        try {
            // The connection is used inside the try, so a missing connection, like any other
            // Throwable including Errors, ends up wrapped in a CCWebAppException that carries the
            // original message.
            metadataMap = (ServerMetadataFieldMap) util.invokeMBeanMethod(engConn.getConnectorClient(),engConn.getMetadataRuleService(),methodName);
        } catch (CCWebAppException e) {
            throw e;
        } catch (Throwable ex) {
            logger.log(Level.SEVERE,"getServerMetadataFieldMapObject",ex);
            throw new CCWebAppException(ex.getMessage());
        }
        List<String> result =new ArrayList<String>();
        // Ten titles in fixed order, slot 1 first, so each array index is the slot number minus
        // one.
        result.add(metadataMap.getServerMetaData1Title());
        result.add(metadataMap.getServerMetaData2Title());
        result.add(metadataMap.getServerMetaData3Title());
        result.add(metadataMap.getServerMetaData4Title());
        result.add(metadataMap.getServerMetaData5Title());
        result.add(metadataMap.getServerMetaData6Title());
        result.add(metadataMap.getServerMetaData7Title());
        result.add(metadataMap.getServerMetaData8Title());
        result.add(metadataMap.getServerMetaData9Title());
        result.add(metadataMap.getServerMetaData10Title());
        return result.toArray(new String[1]);


    }

    public static String[] getMetadataFieldMap(HttpSession session){
        WebEngineConnection engConn = getConnection(session);
        String methodName = "getMetadataFieldMapObject";
        MetadataFieldMap metadataMap =null;
        MBeanUtil util = new MBeanUtil();
        try {
            // Follows the same MBean path against the same rule service as
            // getServerMetadataFieldMap, but calls a different method and returns four user-data
            // titles.
            metadataMap = (MetadataFieldMap) util.invokeMBeanMethod(engConn.getConnectorClient(),engConn.getMetadataRuleService(),methodName);
        } catch (CCWebAppException e) {
            throw e;
        } catch (Throwable ex) {
            logger.log(Level.SEVERE,"getMetadataFieldMapObject",ex);
            throw new CCWebAppException(ex.getMessage());
        }
        List<String> result =new ArrayList<String>();
        // Four titles in slot order, with index 0 holding slot 1.
        result.add(metadataMap.getUserData1Title());
        result.add(metadataMap.getUserData2Title());
        result.add(metadataMap.getUserData3Title());
        result.add(metadataMap.getUserData4Title());
        return result.toArray(new String[1]);


    }


   /**
    * Get a ArrayList of URL parameters
    * @param request
    */
    private static ArrayList<String> getURLParams(HttpServletRequest request) {

        ArrayList<String> paramlist = new ArrayList<String>();

        // Each parameter name contributes only its first value.
        Iterator<Map.Entry<String, String[]>> iter = request.getParameterMap().entrySet().iterator();
        while (iter.hasNext()) {
              Map.Entry<String, String[]> entry = iter.next();
              String key = entry.getKey();
              String value = entry.getValue()[0];
              if (value != null) {
                  try{
                      // Same screening as getUrlParam, but with no date exemption and no %2B
                      // check, so a date containing slashes becomes empty here.
                      if (value.contains("%3C") || value.contains("%3E") || value.contains("<")
                          || value.contains(">") || value.contains("/") || value.contains("%2F")){
                          value="";
                          throw new Exception("Illegal characters in url parameter.");
                      }
                  } catch (Exception e) {
                      logger.log(Level.WARNING, e.getMessage(), e);
                  }
              }
              // Entries are name=value strings, and a screened value is left empty, e.g. "q=".
              paramlist.add(key + "=" + value);

        }
        return paramlist;
    }

   /**
    * Get URL based on a ArrayList of URL parameters
    * @param uri
    * @param paramlist
    */
    private static String getURL (String uri, ArrayList<String> paramlist){
        String params = "";
        // Sorts the caller's list in place, so paramlist is reordered too; e.g. [b=2, a=1] with
        // uri /x gives /x?a=1&b=2.
        Collections.sort(paramlist);
        Iterator<String> iter = paramlist.iterator();
        while (iter.hasNext()) {
            params = params + "&" + iter.next();
        }

        // substring(1) drops the leading "&"; with no parameters the bare URI is returned.
        return params.length() == 0 ? uri : (uri + "?" + params.substring(1));
    }


    public static String getType (HttpServletRequest request) {
       String uri = request.getRequestURI();
       // The page name sits between the last slash and the last dot, e.g. /web/servers.jsp gives
       // servers; a URI without a dot makes substring throw StringIndexOutOfBoundsException.
       String pageName = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
       // Read straight from the request and not through getUrlParam, so this value is not
       // screened.
       String type = request.getParameter("type");
       String result;

       if (pageName.equals("about")){
          result = "AB";
       }else if (pageName.equals("adapterlist")){
          result = "AL";
       }else if (pageName.equals("alertsList")){
          // For the alerts, processes and servers pages, a type parameter overrides the default
          // code.
          result =type == null ? "AA":type;
       }else if (pageName.equals("daemonlist")){
          result =  "DL";
       }else if (pageName.equals("filelist")){
          result =  "FL";
       }else if (pageName.equals("processes")){
          result =  type == null ? "CP": type;
        }else if (pageName.equals("reportlist")){
          result =  "RL";
        }else if (pageName.equals("servers")){
          result =  type == null ? "SL" : type;
        }else if (pageName.equals("stats")){
          result =  "ST";
        }else if (pageName.equals("subagent")){
          result =  "SA";
        }else if (pageName.equals("enginelist")){
          result =  "EL";
        }else if (pageName.equals("analytics")){
            result =  "CW";
        }else {
          // Any page not listed above maps to "DA".
          result =  "DA";
       }
       return result;
   }

    /**
     * Return the permission details of the current user.
     *
     * @param session
     *            HttpSession
     * @return Map<?,?>
     * @throws CCWebAppException
     */
    private static Map<?, ?> getPermissionsLevelForUser(HttpSession session)
            throws CCWebAppException {
        WebEngineConnection conn = getConnection(session);
        // Without a login an empty map is returned, which callers treat as holding no levels.
        if (conn == null) {
            return new HashMap<>();
        }
        WebAppCCAgent agent = new WebAppCCAgent();
        Map<?, ?> levels = null;
        try {
            levels = agent.getPermissionsLevelForUser(conn);
            return levels;
        } catch (CCWebAppException e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            throw e;
        }catch (Exception e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            // Failures other than CCWebAppException become a CCWebAppException with status 503,
            // the same mapping getPermissionsForCurrentUser uses.
            CCWebAppException ex = new CCWebAppException("Lost Connection to IBM Control Center Engine.");
            ex.setHttpStatusCode(503);
            throw ex;
        }
    }

    /**
     * Get the WebEngineConnection from the session attribute.
     *
     * @param session
     *            HttpSession.
     * @return WebEngineConnection.
     */
    private static WebEngineConnection getConnection(HttpSession session) {
        // Reads the attribute set by initControlCenter; a value of another type stored there would
        // throw ClassCastException.
        WebEngineConnection conn = (WebEngineConnection) session
                .getAttribute("EngineConnection");
        return conn;
    }

    public static int updateAlertCategoryLimit(String categoryID,
        String limit, String userName)
                    throws NumberFormatException, Exception {
        // Every database query below runs between Tenx.setUp and the tearDown in the finally
        // block, which runs both on success and on each exception.
        Tenx.setUp();
        int updateNum = 0;
        try {
            // Email-only users are excluded, and when several users match, the first one returned
            // is used.
            ObjectQuery<User> userQuery = ControlCenterUser
                .select().where(ControlCenterUser.USERNAME.isEqualTo(userName).and(ControlCenterUser.EMAIL_ONLY.isFalse()));
            List<User> users = userQuery.execute();
            if (null == users || users.isEmpty()) {
                throw new Exception("Not a valid user");
            }
            ControlCenterUser user = (ControlCenterUser) users.get(0);

            // Long.valueOf throws NumberFormatException for a non-numeric category ID, before any
            // write.
            ObjectQuery<ServerMessageCategory> svrMsgCatQuery = ServerMessageCategory
                .select().where(
                    ServerMessageCategory.ID.isEqualTo(Long.valueOf(categoryID)));
            List<ServerMessageCategory> svrMsgCats = svrMsgCatQuery
                .execute();
            if (null == svrMsgCats || svrMsgCats.isEmpty()) {
                throw new Exception("Cannot get the category form CC_SVR_MSG_CATEGORY");
            }
            ServerMessageCategory smc = svrMsgCats.get(0);

            ObjectQuery<AlertCategoryLimit> alertCatLimitQuery = AlertCategoryLimit
                .select().where(
                    AlertCategoryLimit.CATEGORY_ID.isEqualTo(
                        smc.getId()).and(
                        AlertCategoryLimit.USER_ID.isEqualTo(user.getId())));
            List<AlertCategoryLimit> alertCatLimits = alertCatLimitQuery
                .execute();
            // The limit is parsed only after the user and category lookups; a non-numeric limit
            // throws NumberFormatException, and values below 0 or above 100000 are clamped to
            // 100000, e.g. -5 and 250000 both become 100000, while 0 stays 0.
            Integer limitInt = Integer.valueOf(limit);
            if (limitInt < 0 || limitInt > 100000) {
                limitInt = 100000;
            }
            BigDecimal limitBigDecimal = BigDecimal
                .valueOf(limitInt);
            // With no row yet for this user and category, a new one is created; otherwise every
            // existing row is overwritten.
            if (alertCatLimits.isEmpty()) {
                AlertCategoryLimit newACL = null;
                List<AlertCategoryLimit> tempACLs = null;
                // Generates identities until one is not already used as a LIMIT_ID; a null query
                // result also causes another attempt.
                do {
                    newACL = AlertCategoryLimit.newInstance();
                    DefaultIdentityGenerator dig = new DefaultIdentityGenerator();
                    try {
                        dig.assignIdentity(newACL);
                    } catch (BaseException e) {
                        // An identity failure escapes as a RuntimeException, and tearDown still
                        // runs.
                        throw new RuntimeException(e);
                    }
                    ObjectQuery<AlertCategoryLimit> aclq = AlertCategoryLimit
                        .select()
                        .where(
                            AlertCategoryLimit.LIMIT_ID
                                .isEqualTo(newACL
                                    .getIdentity()));
                    tempACLs = aclq.execute();
                } while (null == tempACLs || !tempACLs.isEmpty());
                if (newACL != null) {
                    // The new row is linked to the category and user objects, then committed and
                    // counted as one update.
                    newACL.setCategoryId(smc);
                    newACL.setUserId(user);
                    newACL.setCategoryLimit(limitBigDecimal);
                    newACL.commit();
                    updateNum++;
                }
             } else {
                // Each matching row is rewritten and committed separately, so the count reflects
                // rows, e.g. two rows for the same user and category give 2.
                for (AlertCategoryLimit acl : alertCatLimits) {
                    acl.setCategoryId(smc);
                    acl.setUserId(user);
                    acl.setCategoryLimit(limitBigDecimal);
                    acl.commit();
                    updateNum++;
                }
            }
        } finally {
            Tenx.tearDown();
        }
        // Returns 1 for a newly created row, or the number of existing rows updated.
        return updateNum;
    }
}
