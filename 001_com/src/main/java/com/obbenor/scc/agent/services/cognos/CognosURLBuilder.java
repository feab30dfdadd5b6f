/*
 * Supplies the Cognos dispatcher URLs and the credentials used to reach Cognos, all through static
 * methods and shared static state. Host, port and namespace come from a service config file in the
 * system services directory, loaded on first use and kept once loading succeeds. A flag chooses
 * between those local values and the host and port given through setActiveCognosInfo. The
 * credential getters are synchronized and rebuild userid, password and role on every call. They
 * use the logged-in id when there is one, otherwise the first admin with a non-blank password, and
 * otherwise the engine account.
 */
package com.obbenor.scc.agent.services.cognos;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.common.AclException;
import com.obbenor.security.provider.SCIUtil;

import java.util.List;

public class CognosURLBuilder {

    public static final String V11_URI = "/bi/v1/disp";
    public static final String URI = "/p2pd/servlet/dispatch";
    public static final String dispatcherURI = "/p2pd";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    /**
     * Mutable and shared: the first build call with a secure connection switches it to HTTPS, and
     * nothing switches it back.
     */
    public static String PROTOCOL = HTTP;
    public static final String COLON = ":";
    public static final String SLASHES = "//";
    
    private final static Logger logger = Logger.Factory.getLogger(CognosURLBuilder.class);
    
    private static String userid = null;
    private static String role = null;
    private static String password = null;
    private static String namespace = null;
    /**
     * Evaluated once when the class loads; later changes to the installation setting are not seen.
     */
    private static boolean isSecure = InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED);
    private static int localCognosPort;
    private static String localHostname = null;
    private static CognosReportServiceConfig svcConfig = null;
    private static int activeCognosPort;
    private static String activeCognosHostname = null;
    /**
     * Starts true, so the local config values are used until setConnectedToLocalCognos(false) is
     * called.
     */
    private static boolean isConnectedToLocalCognos = true;
        
    /**
     * Should be called before switching away from local, otherwise the dispatcher host is null and
     * the port 0.
     */
    public static void setActiveCognosInfo(String hostName, int port) {
    	CognosURLBuilder.activeCognosHostname = hostName;
    	CognosURLBuilder.activeCognosPort = port;
    }
    
    public static void setConnectedToLocalCognos(boolean isLocal) {
    	CognosURLBuilder.isConnectedToLocalCognos = isLocal;
    }
    
    public static String buildURL() {
        if(isSecure) {
        	PROTOCOL = HTTPS;
        }            
        String URL = PROTOCOL + COLON + SLASHES + getDispatcherHostName()+ COLON + getDispathcerPort() + URI;
        return URL;
    }
    
    public static String buildWelcomePageURLv11() {
        if(isSecure) {
        	PROTOCOL = HTTPS;
        }
        String URL = PROTOCOL + COLON + SLASHES + getDispatcherHostName()+ COLON + getDispathcerPort() + V11_URI;
        return URL;
    }
    
    public static String buildCognosConnectionURLv11() {
        if(isSecure) {
        	PROTOCOL = HTTPS;
        }
        String URL = PROTOCOL + COLON + SLASHES + getDispatcherHostName()+ COLON + getDispathcerPort() + V11_URI;
        return URL;
    }
    
    public static String buildDispathcerURI() {
        if(isSecure) {
        	PROTOCOL = HTTPS;
        }
        // Ends at the bare dispatcher root rather than the servlet path.
        String URL = PROTOCOL + COLON + SLASHES + getDispatcherHostName()+ COLON + getDispathcerPort() + dispatcherURI;
        return URL;
    }
    
    public static String getDispatcherHostName() {
        // If the config cannot be loaded, the local host stays null and the port 0, so URLs come
        // out as "null:0".
        getConfigInfo();
        if (isConnectedToLocalCognos) {
        	return localHostname;
        } 
        return activeCognosHostname;
    }
    
    public static String getDispathcerPort() {    	
        getConfigInfo();
        if (isConnectedToLocalCognos) {
        	// Concatenation converts the int port to a string; an unloaded config yields "0".
        	return (localCognosPort+"");
        } 
        return (activeCognosPort+"");
    }
    
    public static String getLocalDispatcherHostName() {
        getConfigInfo();
        return localHostname;
    }
    
    public static int getLocalDispatcherPort() {
    	getConfigInfo();
        return localCognosPort;
    }
    
    
    /**
     * Synchronized because getUserInfo rewrites the shared static fields; the lock keeps the
     * refresh and the read of the result together.
     */
    public static synchronized String getUserid() {
        getUserInfo();
        return userid;
    }
    
    public static synchronized String getToken() {
        getUserInfo();
        // The token is generated for whichever userid the refresh just chose, which may be the
        // engine fallback.
        return SCCAgentContext.getAccessControlMBean().generateToken(userid);
    }
    
    private static void getUserInfo() {
        
        userid = SccContextChecker.getInstance().getLoginID();
        if (userid == null) {
	        User adminUser = null;
	        try {
	           // findAdminUser signals "no admin" with a RuntimeException, which this catch also
	           // handles.
	           adminUser = findAdminUser();
	           userid = adminUser.getUserID();
	           password = adminUser.getPassword(); 
	           // A blank admin password is normalised to null, the same way findAdminUser treats
	           // it.
	           if ((password != null) && (password.trim().length() == 0)) {
	                password = null;
	           }
	        } catch (AclException | RuntimeException e) {
				logger.error(e);
				// Falls back to the engine account. Its password comes from config only if config
				// is already loaded, otherwise no password is set.
				setDefaultUserPwd();
				
	        }		
	        
        } else {			
            // For a logged-in user, the password comes from that user's stored definition.
            String userDef = AccessControl.getInstance().getUser(userid);
	        User ccUser = null;
			try {
				ccUser = new User(userDef, false);
				password = ccUser.getPassword();
			} catch (AclException e) {
				logger.error(e);
				setDefaultUserPwd();
			}
             
        }
        
        // Get role for service
        role = AccessControl.getInstance().getRoleForUser(userid);
        if (role == null) {
        	role = "superuser";
        }
    }
    
    private static void setDefaultUserPwd() {
    	userid = "scc#engine";
    	password = null;
    	// The config is non-null only after getConfigInfo has succeeded, so before that the
    	// fallback account has no password.
    	if (svcConfig != null) {
    		password = svcConfig.getPassword();
    	}
    	
    }
    
    public static synchronized String getRole() {      
    	getUserInfo();
        return role;
    }
    
    public static synchronized String getPassword() throws AclException {  
    	getUserInfo();
        return password;
    }
    
    public static String getNamespace() {    	
        getConfigInfo();
        return namespace;
    }
    
    public static String getPasswordString() {
        byte[] encryptedPassword = null;
        String encodedEncryptedPassword = null;
        try {
      	  // Encrypts the current password and then encodes the bytes; any exception, for example a
      	  // null password, makes the method return null.
      	  encryptedPassword = PasswordHelper.encryptPassword(getPassword().getBytes());
      	  encodedEncryptedPassword = SCIUtil.encode(encryptedPassword);
        } catch (Exception e) {
        }
    	return encodedEncryptedPassword;
    }
    
    /**
     * Loaded once. If the config constructor or initialize() throws, the next call retries.
     */
    private static void getConfigInfo() {
    	// Once loaded, the config is never reread, so later file changes need a restart.
    	if (svcConfig != null) {
    		return;
    	}
    	
        try {
        	String file = null;
            file = getPath(CognosReportServiceConfig.FILE_NAME);
        	svcConfig = new CognosReportServiceConfig(file);
        	svcConfig.initialize();
        	localCognosPort = svcConfig.getDispatcherPort();
        	localHostname = svcConfig.getDispatcherHostName();
        	namespace = svcConfig.getNameSpace();
        }
        catch (Exception e) {
        	logger.error(e);
        	// Resetting is needed because svcConfig is assigned before initialize() runs and would
        	// otherwise keep a half-initialised config.
        	svcConfig = null;
        }
    }
        
    /**
     * Walks the users in list order and returns the first whose role is admin and whose password
     * is not blank.
     */
    private static User findAdminUser() throws AclException {
        AccessControlMBean accessControl = AccessControl.getInstance();
        List<String> users = accessControl.getUserList();
        for (String userDef : users) {
           User ccUser = new User(userDef, false);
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
        // Signalled as a RuntimeException rather than an AclException.
        throw new RuntimeException("Cannot find an admin user in Control Center.");
   } 
    
    public static String getPath(String fileName) {
    	ConfigMgr configMgr = ConfigMgr.getInstance();
        // Builds the path from the system services directory, the platform file separator and the
        // given file name.
        String file = configMgr.getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;
        return file;
    }

}
