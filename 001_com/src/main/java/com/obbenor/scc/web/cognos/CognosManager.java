/*
 * Keeps one Cognos connector per HTTP session and hands the browser the Cognos passport and
 * cookies it needs to reach reports. A single lazily built instance reads the report service
 * configuration once into static fields. getPassportID logs on the first time a session asks,
 * copies the connector's cookies onto the response and caches the connector in a static map keyed
 * by session id. logoff undoes this: it logs the connector off, drops the map entry and expires
 * the known Cognos cookies both host-only and for the dot-prefixed host domain. Other methods ask
 * the engine connection stored in the session whether the report service is running, and add users
 * or roles to the Cognos mappings.
 */
package com.obbenor.scc.web.cognos;

import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.CognosConnector;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfig;
import com.obbenor.scc.agent.services.cognos.CognosServerConnectionMgr;
import com.obbenor.scc.agent.services.cognos.CognosURLBuilder;
import com.obbenor.scc.agent.services.cognos.workspace.CognosWorkspaceSCCUserManager;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.service.WebAppCCAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CognosManager {

	/**
	 * Cookie names expired by removeCognosCookies on logoff; each is cleared once without a Domain
	 * attribute and, for dotted non-IP hosts, once more with one.
	 */
	private static final String VIEWER_SESSION = "viewer_session";
	private static final String CC_SESSION = "cc_session";
	private static final String USER_CAPABILITIES = "userCapabilities";
	private static final String USERSESSIONID = "usersessionid";
	private static final String CEA_SSA = "cea-ssa";
	private static final String CAF = "caf";
	private static final String CRN = "CRN";
	/**
	 * Path written into every deletion header; a browser only drops a cookie when the path matches
	 * the one it was set with.
	 */
	private static final String COGNOS_COOKIE_PATH = "/p2pd"; 
	private static final String CAM_PASSPORT = "cam_passport";
	private static final String JSESSIONID = "JSESSIONID";
	
	/**
	 * Session id to connector; shared by all requests, so the map is synchronized, and entries
	 * leave it only through logoff, removeCognosConnector or the stale-connection branch of
	 * getPassportID.
	 */
	private static Map<String,CognosConnector> connections = Collections.synchronizedMap(new HashMap<String,CognosConnector>());
	
	private static CognosManager cognosMgr;

	private String className = CognosManager.class.getName();
    private Logger logger = Logger.getLogger(className);
    /**
     * Static and filled by the private constructor, so they are set once getInstance has run;
     * getCognosURL and getPassportID read svcConfig.
     */
    private static String cognosReportServiceConfigFile;
	private static CognosReportServiceConfig svcConfig; 
    
    /**
     * Locates the config file through CognosURLBuilder, then parses its XML; any failure
     * propagates out of getInstance, and cognosMgr stays null so the next call retries.
     */
    private CognosManager() throws Exception { 
    	cognosReportServiceConfigFile = CognosURLBuilder.getPath(CognosReportServiceConfig.FILE_NAME);
    	svcConfig = new CognosReportServiceConfig(cognosReportServiceConfigFile);
		svcConfig.parse(svcConfig.getConfigXml());
    }

    /**
     * Synchronized so two first callers cannot both run the constructor and parse the config
     * twice.
     */
    public static synchronized CognosManager getInstance() throws Exception { 	  
	 	if (CognosManager.cognosMgr == null){	 		
	 		CognosManager.cognosMgr = new CognosManager();
	 	}	   	
    	return CognosManager.cognosMgr;
    }
    
    /**
     * Requires an existing HTTP session, since its id is the cache key; the JSESSIONID cookie
     * value, or null if absent, is passed to the Cognos logon.
     */
    public String getPassportID(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	String jSessionID = getJSessionID(request.getCookies());
		String sessionId = request.getSession(false).getId();
		if(connections.get(sessionId) == null){
			CognosConnector connection = new CognosConnector();			
			CognosServerConnectionMgr.logon(connection, jSessionID, getCognosURL(request), svcConfig.getNameSpace(), true);
			addCookies(connection, request, response);
			connections.put(sessionId, connection);
			return connection.getPassportID();
		}
		else {
			CognosConnector connection = connections.get(sessionId);
			if(connection.isLoggedOn()){
				return connection.getPassportID();
			}
			// A cached connector that is no longer logged on is dropped; the recursive call below
			// then finds no entry and logs on afresh through the first branch.
			connections.remove(sessionId);
		}
		return getPassportID(request, response);
    }
    
    private void addCookies(CognosConnector connection, HttpServletRequest request, HttpServletResponse response){
    	Cookie[] cognosCookies = connection.getCookies();
		for(Cookie cookie : cognosCookies){
			// Cognos cookies are rewritten to the host the browser used, so the browser accepts
			// them for this server; the comparison ignores case.
			if(!request.getServerName().equalsIgnoreCase(cookie.getDomain())){				
				cookie.setDomain(request.getServerName());
				logger.info("Updated cookie domain to: " + cookie.getDomain());
			}
			
			
			logger.info("From CognosManager adding cookie to response " + cookie.getName() 
					+ ", cookie domain = " + cookie.getDomain());
			
			response.addCookie(cookie);
		}
    }
    
        
    public String getCognosURL(HttpServletRequest request){
    	boolean isSecure = InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED);
    	String URL; 
    	if(isSecure==true){
    		CognosURLBuilder.PROTOCOL = "https";
    	} 
		URL = CognosURLBuilder.PROTOCOL + ":" + "//" + svcConfig.getDispatcherHostName() + ":" 
				+ svcConfig.getDispatcherPort() + "/p2pd/servlet/dispatch";

		return URL;
    }
       
    /**
     * Works without a session too: then only the cookies are expired.
     */
    public void logoff(HttpServletRequest request, HttpServletResponse response){  	
    	HttpSession currentSession = request.getSession(false);
    	if(currentSession != null){
    		String sessionId = currentSession.getId();
    		try {    			
    			if(connections.get(sessionId) != null){
	    			CognosConnector connection = connections.get(sessionId);
	    			if(connection.isLoggedOn()){
	    				connection.getCMService().logoff();
	    			}
    			}
    		} catch (Throwable e){
    			logger.logp(Level.SEVERE, className, "logoff", e.getMessage());
    		} finally {
    			// The entry is removed even when logoff throws, so a failed Cognos logoff still
    			// forces a fresh logon next time.
    			connections.remove(sessionId);
    		}
    	}
    	
    	removeCognosCookies(request, response);    	
    }
  
    private void removeCognosCookies(HttpServletRequest request, HttpServletResponse response){  	
    	deleteCookie(response, CAM_PASSPORT);    	
    	deleteCookie(response, CRN);    	
    	deleteCookie(response, CAF);    	
    	deleteCookie(response, CEA_SSA);    	
    	deleteCookie(response, USERSESSIONID);    	
    	deleteCookie(response, USER_CAPABILITIES);    	
    	deleteCookie(response, CC_SESSION);    	
    	deleteCookie(response, VIEWER_SESSION);
    	
    	// A host name "a.b" also gets deletions with Domain ".a.b"; a dotless host or a
    	// dotted-quad IP skips this, as a domain cookie is not used there.
    	int domainIndex = request.getServerName().indexOf(".");    	
    	if(domainIndex != -1 && !isIPAddress(request.getServerName())){    		 
    		String cookieDomain = "." + request.getServerName();
	    	deleteCookie(response, CAM_PASSPORT, cookieDomain);    	
	    	deleteCookie(response, CRN, cookieDomain);    	
	    	deleteCookie(response, CAF, cookieDomain);    	
	    	deleteCookie(response, CEA_SSA, cookieDomain);    	
	    	deleteCookie(response, USERSESSIONID, cookieDomain);    	
	    	deleteCookie(response, USER_CAPABILITIES, cookieDomain);    	
	    	deleteCookie(response, CC_SESSION, cookieDomain);    	
	    	deleteCookie(response, VIEWER_SESSION, cookieDomain);
    	}
    	
    }    
    
    private void deleteCookie(HttpServletResponse response, String cookieName){
    	deleteCookie(response, cookieName, null);    
    }
    
    /**
     * Builds the Set-Cookie header by hand so the empty value, past expiry, fixed path, optional
     * domain and HTTPOnly all go out together; a null domain gives a host-only deletion.
     */
    private void deleteCookie(HttpServletResponse response, String cookieName, String domainName){
    	 StringBuffer sb = new StringBuffer();
         sb.append(cookieName + "=;");
         sb.append("Expires=Thu, 01 Dec 1994 16:00:00 GMT;");
         sb.append("Path=" + COGNOS_COOKIE_PATH + ";");
         if(domainName != null)
         	sb.append("Domain=" + domainName + ";");
         
         sb.append("HTTPOnly;");
         response.addHeader("Set-Cookie", sb.toString());
    }
    
    /**
     * Matches four dot-separated numbers each from 0 to 255: an octet "255" passes by the first
     * branch and "249" by the second, but "256" fails both.
     */
    private boolean isIPAddress(String serverName){    	
    	String regex = "^((([2][5][0-5]|([2][0-4]|[1][0-9]|[0-9])?[0-9])\\.){3})([2][5][0-5]|([2][0-4]|[1][0-9]|[0-9])?[0-9])$";
    	return Pattern.matches(regex, serverName);
    }
    
    /**
     * Returns false when the session holds no engine connection instead of asking the agent.
     */
    public boolean isCognosReportServiceStarted(HttpServletRequest request){ 
    	WebAppCCAgent agent = new WebAppCCAgent();
		WebEngineConnection engConn = getConnection(request);
		if (engConn == null){
			return false;
		}
    	return agent.isCognosReportServiceStarted(engConn);
    }
    
    public void mapUserToCognosRole(String userid){
    	CognosWorkspaceSCCUserManager.getInstance().configureSingleUser(userid, "ADD");
    }

    public void mapRoleToCognosRole(String roleid){
    	CognosWorkspaceSCCUserManager.getInstance().configureSingleRole(roleid, "ADD");
    } 
    
    /**
     * Reads the "EngineConnection" session attribute and returns it only if it is a
     * WebEngineConnection; a missing or other-typed value yields null.
     */
    private WebEngineConnection getConnection(HttpServletRequest request) {
		HttpSession sess = request.getSession(false);
		
		String methodName = "getConnection";
		Object tempObject = sess.getAttribute("EngineConnection");
		
		logger.logp(Level.FINEST, className, methodName, "getConnection");
		if(tempObject != null && (tempObject instanceof WebEngineConnection))
		{
			logger.logp(Level.FINEST, className, methodName, "Found connection in session in " + sess.getId());
			WebEngineConnection conn = (WebEngineConnection)tempObject;

			return conn;
		}
		else {
			logger.logp(Level.FINEST, className, methodName, "Not found connection in session in " + sess.getId());
			return null;
		}
	}
    
    /**
     * Returns the value of the first cookie named JSESSIONID, matched ignoring case, or null when
     * there are no cookies or none match.
     */
    private String getJSessionID(Cookie[] cookies){
    	String sessionID = null;
    	if(cookies != null && cookies.length > 0){
    		for(Cookie cookie : cookies){
    			if(JSESSIONID.equalsIgnoreCase(cookie.getName())) 
    				return cookie.getValue();
    		}
    	}
    	return sessionID;
    }
    
    /**
     * Drops the cached connector without logging it off, so a later getPassportID for that session
     * logs on anew.
     */
    public void removeCognosConnector(String sessionId){
    	if(connections.containsKey(sessionId)){
    		connections.remove(sessionId);  		
    	}
    }

}
