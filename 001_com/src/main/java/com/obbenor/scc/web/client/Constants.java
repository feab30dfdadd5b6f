/*
 * Shared string names for session attributes, request parameters, a properties file and status
 * labels. LoginServlet stores and reads session attributes and request parameters under several of
 * these values, so changing a value breaks any code that stores or reads under the old one.
 */
package com.obbenor.scc.web.client;

public class Constants {

    /**
     * Session attribute holding a URL saved before login; LoginServlet's getRedirectURI redirects
     * to it once and then removes it.
     */
    public static final String SESSION_INITIAL_REQUESTED_URL = "SessionInitialRequestedURL";
    public static final String ENGINE_CONNECTION = "EngineConnection";
    public static final String USER_TIMEZONE = "UserTimeZone";
    public static final String PROPERTIES_FILE_AUTHENTICATION = "authentication.properties";
    /**
     * Taken from the JVM's line.separator property when the class initializes.
     */
    public static final String NEW_LINE = System.getProperty("line.separator");
    public static final String LOGIN_URL = "loginURL";
    public static final String USER_ID = "userId";
    public static final String PASSWORD = "password";
    public static final String PORT = "port";
    public static final String DISPLAY_NAME = "displayName";
    public static final String REQUEST_ID = "requestId";
    public static final String BYPASS_AUTH_URL = "bypassAuthURL_";
    
    public static final String STATUS_RUNNING = "Running";
    public static final String STATUS_STOPPED = "Stopped";
    public static final String STATUS_SHUNNED = "Shunned";
    public static final String STATUS_PAUSED = "Paused";
    public static final String NEVER_CONTACTED = "NEVER_CONTACTED";
    public static final String UP = "UP";
    public static final String DOWN = "DOWN";
    public static final String READY = "READY";
    public static final String SHUNNED = "SHUNNED";
    public static final String PAUSED = "PAUSED";
    /**
     * Request parameters giving the whole-hour UTC offset and the DST flag that doPost in
     * LoginServlet turns into a time zone.
     */
    public static final String TIME_ZONE = "timeZone";
    public static final String DST = "DST";

    public static final String CURRENT_RESTAPI_USER = "CurrentRestAPIUser";
}
