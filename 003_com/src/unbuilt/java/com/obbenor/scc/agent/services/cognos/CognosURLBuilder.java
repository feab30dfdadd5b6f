/*
 * Builds Cognos dispatcher URLs and resolves the credentials used to log in to Cognos, all through
 * static state shared by every caller. Host and port come either from a configuration file loaded
 * once from the system services directory, or from the active gateway set through
 * setActiveCognosInfo. setConnectedToLocalCognos decides which of the two is used, and also which
 * security flag picks HTTPS. The user, password and role are worked out again on every getter
 * call, from the current login ID or else from an admin account in access control.
 */
package com.obbenor.scc.agent.services.cognos;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.common.AclException;

import java.util.List;

public class CognosURLBuilder {
	
	/**
	 * Dispatcher path for v11.
	 */
	public static final String V11_URI = "/bi/v1/disp";
	/**
	 * Cognos dispatcher servlet path
	 */
	public static final String URI = "/p2pd/servlet/dispatch";
	/**
	 * Suffix used by buildDispathcerURI; the other builders append the servlet or v11 path
	 * instead.
	 */
	public static final String dispatcherURI = "/p2pd";
	
	public static final String HTTP = "http";
	public static final String HTTPS = "https";

	/**
	 * Shared by all builders. Once a secure build sets HTTPS, later builds keep it until
	 * buildURL or buildStandaloneURL resets it to HTTP.
	 */
	public static String PROTOCOL = HTTP;
	public static final String COLON = ":";
	public static final String SLASHES = "//";
	private final static Logger logger = Logger.Factory.getLogger(CognosURLBuilder.class);
	/**
	 * Reset by every getUserInfo call; the synchronized getters read them right after.
	 */
	private static String userid = null;
	private static String role = null;
	private static String password = null;
	private static String namespace = null;
		
	/**
	 * Read once when the class loads, so a later change to the installation setting takes effect
	 * only after a restart.
	 */
	private static boolean isLocalSecure = InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED);
	private static boolean isActiveSecure = false;
	
	private static int localCognosPort;
	private static String localHostname = null;
	
	private static CognosReportServiceConfig svcConfig = null;
	
	//for active cognos gateway
	private static int activeCognosPort;
	private static String activeCognosHostname = null;
	private static boolean isConnectedToLocalCognos = true;

	/**
	 * Takes effect only after setConnectedToLocalCognos(false); until then the local configuration
	 * is used.
	 */
	public static void setActiveCognosInfo(String hostName, int port, boolean secure){
		CognosURLBuilder.activeCognosHostname = hostName;
		CognosURLBuilder.activeCognosPort = port;
		CognosURLBuilder.isActiveSecure = secure;
	}
	
	public static void setConnectedToLocalCognos(boolean isLocal){
		CognosURLBuilder.isConnectedToLocalCognos = isLocal;
	}
	
	/**
	 * Builds the dispatcher servlet URL.
	 */
	public static String buildURL () {
		if(isSecure()){
			PROTOCOL = HTTPS;
		} else {
			PROTOCOL = HTTP;
		}

		final String URL = PROTOCOL + COLON + SLASHES + getDispatcherHostName() + COLON 
		+ getDispathcerPort() + URI;
		return URL;
	}
	
	public static String buildStandaloneURL(String host, String port) {
		// Always plain HTTP, whatever the security flags say, and it changes the shared PROTOCOL
		// for later builds.
		PROTOCOL = HTTP;
		final String URL = PROTOCOL + COLON + SLASHES + host + COLON 
		+ port + URI;
		return URL;
	}
	
	public static String buildWelcomePageURLv11 () {
		// Raises PROTOCOL to HTTPS only when secure; otherwise the value left by the last build is
		// used.
		if(isSecure()){
			PROTOCOL = HTTPS;
		}

		final String URL = PROTOCOL + COLON + SLASHES + getDispatcherHostName() + COLON 
		+ getDispathcerPort() + V11_URI;
		return URL;
	}
	
	/**
	 * Produces the same URL as buildWelcomePageURLv11.
	 */
	public static String buildCognosConnectionURLv11 () {
		if(isSecure()){
			PROTOCOL = HTTPS;
		}

		final String URL = PROTOCOL + COLON + SLASHES + getDispatcherHostName() + COLON 
		+ getDispathcerPort() + V11_URI;
		return URL;
	}
	
	public static String buildDispathcerURI () {
		if(isSecure()){
			PROTOCOL = HTTPS;
		}

		final String URL = PROTOCOL + COLON + SLASHES + getDispatcherHostName() + COLON 
		+ getDispathcerPort() + dispatcherURI;
		return URL;
	}
	
	private static boolean isSecure() {
		boolean isSecure = false;
		// Each mode checks only its own flag, so a secure local setup gives no HTTPS while
		// connected to the active gateway.
		if(isConnectedToLocalCognos && isLocalSecure){
			isSecure = true;
		}
		if(!isConnectedToLocalCognos && isActiveSecure){
			isSecure = true;
		}
		return isSecure;
	}
	
	public static String getDispatcherHostName() {
		// The configuration loads first. If it failed, the local host name is null and the port is
		// 0, so URLs contain "null" and "0".
		getConfigInfo();
		if(isConnectedToLocalCognos){
			return localHostname;
		}
		else{
			return activeCognosHostname;
		}
	}

	public static String getDispathcerPort() {
		getConfigInfo();
		if(isConnectedToLocalCognos){
			return localCognosPort + "";
		}
		else{
			return activeCognosPort + "";
		}
	}

	public static String getLocalDispatcherHostName() {
		getConfigInfo();
		return localHostname;
	}

	public static int getLocalDispatcherPort() {
		getConfigInfo();
		return localCognosPort;
	}

	public static synchronized String getUserid() {
		getUserInfo();
		return userid;
	}

	public static synchronized String getToken() {
		getUserInfo();
		// The token is generated for the user ID that getUserInfo has just resolved.
		return SCCAgentContext.getAccessControlMBean().generateToken(userid);
	}

	private static void getUserInfo() {
		// Prefers the current login ID. Only when it is null is an admin account looked up.
		userid = SccContextChecker.getInstance().getLoginID();
		if (userid == null) {
			//Get the user information from Control Center
			User adminUser = null;
			try {
				// findAdminUser throws a RuntimeException when no admin qualifies. It is not an
				// AclException, so it passes out of getUserInfo to the caller.
				adminUser = findAdminUser();
				userid = adminUser.getUserID();
				password = adminUser.getPassword();
				// A blank password becomes null, the same way findAdminUser treats it.
				if (password != null
						&& password.trim().length() == 0) {
					password = null;
				}
			} catch (AclException e) {
				logger.error(e);
				setDefaultUserPwd();
			}
		} else {
			// For a logged-in user, the password comes from that user's access control definition.
			String userDef = AccessControl.getInstance().getUser(userid);
			User ccUser = null;
			try {
				ccUser = new User(userDef);
				password = ccUser.getPassword();
			} catch (AclException e) {
				logger.error(e);
				setDefaultUserPwd();
			}
		}
		role = AccessControl.getInstance().getRoleForUser(userid);
		if (role == null) {
			// Users without a role are given "superuser".
			role = "superuser";
		}
	}
	private static void setDefaultUserPwd() {
		// Fallback account used when user lookup fails with an AclException.
		userid = "scc#engine";
		password = null;
		// Without loaded configuration, no password is set.
		if(svcConfig != null){
			password = svcConfig.getPassword();
		}
	}

	public static synchronized String getRole() {
		getUserInfo();		
		return role;
	}

	/**
	 * Returns the password
	 */
	public static synchronized String getPassword() throws AclException {
		getUserInfo();
		return password;

	}

	public static String getNamespace() {
		getConfigInfo();
		return namespace;
	}

	public static String getPasswordString() {
		String hashedPassword = null;
		
		// Any exception from getPassword is swallowed, and null is returned.
		try{
			hashedPassword = getPassword();
		
		}
		catch(Exception e){
			
		}
		
		return hashedPassword;

	}
	
	/**
	 * Configuration loads once. svcConfig is assigned only after a successful load, so a
	 * failed load is tried again on the next call.
	 */
	private static void getConfigInfo () {

		if(svcConfig != null) {
			return;
		}
		
		try {
			String file = null;
			// The path is the system services directory, then FILE_SEP, then
			// CognosReportServiceConfig.FILE_NAME.
			file = getPath (CognosReportServiceConfig.FILE_NAME);

			CognosReportServiceConfig config = new CognosReportServiceConfig (file);
			config.initialize();
			
			// Local host, port and namespace are filled before svcConfig marks the load as done.
			localCognosPort = config.getDispatcherPort();
			localHostname = config.getDispatcherHostName();
			namespace = config.getNameSpace();
			svcConfig = config;

		}
		catch (Exception e) {
			logger.error(e);
		}
	}
		
	/**
	 * Scans access control users in list order and returns the first one whose role is admin and
	 * whose password is not blank.
	 */
	private static User findAdminUser() throws AclException {
		AccessControlMBean accessControl = AccessControl.getInstance();
		List<String> users = accessControl.getUserList();
		for (String userDef : users) {
			User ccUser = new User(userDef);
			String roleDef = accessControl.getRole(ccUser.getRoleID());
			Role ccRole = new Role(roleDef);
			String uPassword = ccUser.getPassword();
			if (uPassword.trim().length() == 0) {
				uPassword = null;
			}
			if (ccRole.isAdmin() && uPassword != null) {
				return ccUser;
			}
		}
		throw new RuntimeException("Cannot find an admin user in Control Center.");
	}

	public static String getPath (String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file = configMgr.getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;
		return file;
	}


}
