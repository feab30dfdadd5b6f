/*
 * Authenticates REST requests against a local engine and ties the resulting engine connection to a
 * fresh HTTP session. authenticate reads credentials from headers and passes them to login. login
 * picks the engine port from system properties, connects, reads the session timeout from an MBean,
 * and calls createNewSession. createNewSession replaces any existing session while keeping its
 * attributes. login then stores the connection in the session and in
 * WebEngineConnection.sessionMap under the new session id, always synchronizing on that shared
 * map. The is*RestCall helpers classify requests only by substrings of the request URI.
 */
package com.obbenor.scc.web.client;

import com.obbenor.scc.common.ClientContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;


public class RestApiAuthenticator {
	

    private final static String className = RestApiAuthenticator.class.getName();
    /**
     * REST_URL and REST_TENX may match anywhere in the URI, not only at its start, because callers
     * use contains.
     */
    private final static String REST_URL = "/sccwebclient/rest/";
    private final static String REST_TENX = "/sccwebclient/svc/";
    /**
     * In token mode login sends this marker followed by the token as the password, so token "abc"
     * is sent as "==token==abc".
     */
    private final static String TOKEN_PLACEHOLDER = "==token==";


    private static Logger logger = Logger.getLogger(className);

    /**
     * The AuthUser/AuthPass pair takes precedence, so Authorization is ignored when both are
     * present. The Basic branch still needs AuthUser. Neither branch creates a session on failure.
     */
    public static boolean authenticate(HttpServletRequest request){

        final String methodName = "authenticate";
    	String servletPath = request.getServletPath();

    	String auth = request.getHeader("Authorization");
        String userid = request.getHeader("AuthUser");
        String encodedPass = request.getHeader("AuthPass");
        
        if(null!=userid && null!=encodedPass){
            //password header is base64 encoded
    		java.util.Base64.Decoder decoder = java.util.Base64.getMimeDecoder();
    		String password;
    		try{
    			byte[] b = decoder.decode(encodedPass);
    			// The decoded bytes are turned into text with the platform default charset.
    			password = new String(b);
    		}catch(Exception e){
    			logger.logp(Level.FINEST, className, methodName, "Failed to decode auth info");
    			return false;
    		}
    		return login(userid,null,request,password);
    	}else if ((null!=auth) && (auth.startsWith("Basic ")) && (userid != null)) {
    		//token follows the "Basic " prefix
    		String token = auth.substring(auth.indexOf("Basic ")+6);
    		// For "Basic xyz" the token is "xyz". It is not Base64-decoded, and a null password
    		// tells login to build the placeholder form.
    		return login(userid,token,request,null);
    	}else{
    		logger.logp(Level.FINEST, className, methodName, String.format("request.getServletPath()=\"%s\"", servletPath));
    		logger.logp(Level.FINEST, className, methodName, String.format("No \"Authorization Basic\" header was found."));
    		return false;
    	}
    }
    /**
     * Returns 0 when the value is null or not an integer, because parseInt throws and the
     * Throwable is only logged. Callers treat any result <= 0 as unusable, so "abc" and "-1" both
     * disable that port.
     */
    private static int parsePortNumber(String methodName, String jdmkHttpPort){
    	int tempPort = 0;
		try {
			tempPort = Integer.parseInt(jdmkHttpPort);
		}catch (Throwable t) {
			logger.logp(Level.FINER, className, methodName, t.getMessage());
		}	
		return tempPort;
    }
    /**
     * Copies custom keystore and truststore properties into the JVM-wide javax.net.ssl properties
     * read by the default SSL setup. System.setProperty throws on a null value, so an unset source
     * property makes login fail through its catch block.
     */
    private static void setSecureHttpVariables(){
		System.setProperty("javax.net.ssl.keyStore", System.getProperty("KEY_STORE_LOCATION"));
		System.setProperty("javax.net.ssl.trustStore", System.getProperty("TRUST_STORE_LOCATION"));
		System.setProperty("javax.net.ssl.keyStorePassword", System.getProperty("KEY_STORE_PASSWORD"));
		System.setProperty("javax.net.ssl.trustStorePassword", System.getProperty("TRUST_STORE_PASSWORD"));
		System.setProperty("javax.net.ssl.keyStoreType", System.getProperty("KEY_STORE_TYPE"));
    }
    
    /**
     * A null pass selects token mode. The time zone stored for the user is the server default, not
     * one taken from the request.
     */
    private static boolean login(String userId, String token, HttpServletRequest request, String pass){
    	String password = pass==null?(TOKEN_PLACEHOLDER+token):pass;
		Locale locale = request.getLocale();
		String port = request.getParameter("port");
		String jdmkHttpPort = System.getProperty("JDMK_HTTP_PORT_VAR");
		String jdmkSecureHttpPort = System.getProperty("JDMK_SECURE_HTTP_PORT_VAR");		
		TimeZone timeZone = TimeZone.getDefault();
		ClientContext clientContext = new ClientContext(locale, timeZone);
    	final String methodName = "login";
    	ObjectName restMBean;
    	int tempJdmkHttpPort = 0;
    	int tempJdmkHttpSecPort = 0;
		// Only when both properties are missing does this return at once; if one is set, the other
		// parses to 0 below.
		if ((jdmkHttpPort == null) && (jdmkSecureHttpPort == null)) {
		    logger.logp(Level.FINEST, className, methodName, "Unable to get Engine Connection port numbers: HTTP:" + jdmkHttpPort + ", HTTP/S:" + jdmkSecureHttpPort);
		    return false;					
		}else {
			tempJdmkHttpPort = parsePortNumber(methodName, jdmkHttpPort);
			tempJdmkHttpSecPort = parsePortNumber(methodName, jdmkSecureHttpPort);
			
			if ((tempJdmkHttpPort <=  0) && (tempJdmkHttpSecPort <= 0)){
				logger.logp(Level.FINEST, className, methodName, "Invalid Engine Connection ports:  HTTP:" + jdmkHttpPort + ", HTTP/S:" + jdmkSecureHttpPort);
				return false;
			}

			// HTTP is preferred. With HTTP "8080" and HTTPS "8443" the port becomes "8080"; with
			// HTTP "x" and HTTPS "8443" it becomes "8443".
			if (tempJdmkHttpPort > 0) {
				port = jdmkHttpPort;
			}else if (tempJdmkHttpSecPort > 0){
				port = jdmkSecureHttpPort;
			}
		}
		
	    logger.logp(Level.FINER, className, methodName, "user id from request:  " + userId);


	    WebEngineConnection engineConn = new WebEngineConnection();
	   	    
		try {				
			// Credentials are checked only after port resolution. A whitespace-only userId is
			// rejected. A token-mode password always starts with the placeholder, so this check
			// rejects only an empty or blank header password.
			if (null == userId ||userId.trim().length()==0){ //invalid username
				logger.logp(Level.FINEST, className, methodName, "user id parameter is null or empty");
				return false;
			}
			else if (null == password ||password.trim().length()==0){ //invalid password
				logger.logp(Level.FINEST, className, methodName, "password parameter is null or empty");
				return false;					
			}
			if ((port != null) && (port.trim().length() > 0)) {  
				// use provided port
			}else{ 
				logger.logp(Level.FINEST, className, methodName, "port Number parameter is null or empty");
				return false;
			}
			ConnectionMessage cm = null;
			// Only this HTTP connect receives the request object; the HTTPS connect below takes
			// one argument fewer.
			if(tempJdmkHttpPort > 0){
				port = jdmkHttpPort ;
				cm = engineConn.connect("localhost", port, userId, password, clientContext, false,request);
			}
			
			// HTTPS is attempted whenever no HTTP result exists: when the HTTP port did not parse
			// to a positive number, or when the HTTP connect returned null.
			if ((cm == null) ||((cm != null) && !cm.isSuccess() && (tempJdmkHttpSecPort > 0) && (tempJdmkHttpPort <= 0))){
				port = jdmkSecureHttpPort ;
				setSecureHttpVariables();
				cm = engineConn.connect("localhost", port, userId, password, clientContext, true) ;
			}
			
			// A failed ConnectionMessage returns before any session work, so an existing session
			// is left untouched by a rejected login.
			if(cm != null && !cm.isSuccess()){	
				return false;
			}
			
			//get session timeout value
			restMBean = new ObjectName("System:Name=RestClientService,Type=rest");
			// A non-Integer result makes the cast throw, and the outer catch then returns false.
			Object o = engineConn.getConnectorClient().invoke(restMBean, "getSessionTimeout", new Object[0], new String[0]);
			int sto = ((Integer)o).intValue();
			//create new session
			HttpSession session = createNewSession(request, sto);			
			//store engine connection in session
			logger.logp(Level.FINEST, className, methodName, String.format("Storing Engine Connection in session:  %s", engineConn));					
			// createNewSession has already copied the old session's attributes, so this overwrites
			// any stale EngineConnection with the new one. WebAppHttpSessionListener reads this
			// key to disconnect on session destruction.
			session.setAttribute("EngineConnection", engineConn);
			
			//store the login user timezone into the session
			session.setAttribute("UserTimeZone", timeZone);

			//save engine connection into static session map
			synchronized(WebEngineConnection.sessionMap){
				// The entry is keyed by the new session id; createNewSession has already removed
				// the old id's entry.
				WebEngineConnection.sessionMap.put(session.getId(), engineConn);
			}
			//remember the user who login
			session.setAttribute("CurrentRestAPIUser",userId);

			return true;
		}catch (Exception e){
			// Any exception during connect, MBean invocation or session setup is logged at SEVERE
			// and reported as a failed login.
			logger.logp(Level.SEVERE,className, methodName,"Error performing Authentication",e);
			return false;
		}		
    }

    /**
     * The method is static synchronized, so concurrent logins run it one at a time. Attributes are
     * copied out before invalidate, since attributes cannot be read from an invalidated session.
     * Listeners are unregistered and the map entry is removed while the old id is still known.
     */
    private static synchronized HttpSession createNewSession(HttpServletRequest request, Integer sessionTimeout){
		final String methodName = "createNewsession";
		//After login validation step is finished. We create a new session for the current user
		logger.logp(Level.FINEST, className, methodName, "Creating new session object");					
		// With no existing session nothing is copied, and the new session starts empty apart from
		// what login adds afterwards.
		HttpSession originalSession = request.getSession(false);
		HashMap<String,Object> previousEntriesMap = new HashMap<String,Object>();
		if (originalSession != null){
			logger.logp(Level.FINEST, className, methodName, String.format("Existing Session found with ID='%s'", originalSession.getId()));					
			//we need to get all entries and it's values from existing session so that
			//we keep bean related data stored in session up on creating new session below
			Enumeration<String> attrNames = originalSession.getAttributeNames();
			while(attrNames.hasMoreElements()){
			    String name = attrNames.nextElement();
				logger.logp(Level.FINEST, className, methodName, String.format("Saving key ('%s') and its corresponding value into temporary HashMap", name));					
			    previousEntriesMap.put(name, originalSession.getAttribute(name));
			}

			logger.logp(Level.FINEST, className, methodName, "Invalidating existing session");		
			//before invalidate, unregister all engineconn related Listeners
			WebEngineConnection engineConn = (WebEngineConnection)originalSession.getAttribute("EngineConnection");
			if (engineConn != null){
				engineConn.unRegisterListeners(originalSession.getId());
			}
			synchronized(WebEngineConnection.sessionMap){
				WebEngineConnection.sessionMap.remove(originalSession.getId());
			}	
			originalSession.invalidate();
		}
		
		//create a new session
		HttpSession newSession = request.getSession(true);
		logger.logp(Level.FINEST, className, methodName, String.format("Created new session with ID='%s'", newSession.getId()));
		//Add entries that we saved previously(from old session if any) into our newly created session object
		if (!previousEntriesMap.isEmpty()){
			Set<String> keySet = previousEntriesMap.keySet();
			for (String name : keySet){
				logger.logp(Level.FINEST, className, methodName, String.format("Adding key ('%s') and its corresponding value into new session object", name));					
				newSession.setAttribute(name, previousEntriesMap.get(name));
			}
		}
		//set session timeout value
		newSession.setMaxInactiveInterval(sessionTimeout);
		return newSession;
	}
	
	/**
	 * The header test checks only that AuthUser is present; AuthPass and Authorization are not
	 * examined here.
	 */
	public static boolean isPublicRestCall(HttpServletRequest request) {
		boolean isRestAPICall = false;
		boolean isPubRestCall =false;
		String requestURI = request.getRequestURI();
		isRestAPICall = (requestURI.contains(REST_URL)) || (requestURI.contains(REST_TENX)) ;
		isPubRestCall = request.getHeader("AuthUser") != null && isRestAPICall;
		return isPubRestCall;
	}
	
	/**
	 * Substring matching also accepts longer paths such as ".../role/reports" or these fragments
	 * placed after another prefix.
	 */
	public static boolean isReportRestCall(HttpServletRequest request) {
		boolean isReportAuthCall = false;
		String requestURI = request.getRequestURI();
		isReportAuthCall = (requestURI.contains(REST_URL+"role/report")) || (requestURI.contains(REST_URL+"user/report"));
		return isReportAuthCall;
	}		
	
	/**
	 * getRequestURI excludes the query string, so "?x=/sccwebclient/rest/" in a query does not
	 * make a request count as a REST call.
	 */
	public static boolean isRestCall(HttpServletRequest request){
		String requestURI = request.getRequestURI();
		return ((requestURI.contains(REST_URL)) || (requestURI.contains(REST_TENX)));
	}
	
}
