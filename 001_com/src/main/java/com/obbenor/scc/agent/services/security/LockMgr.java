package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.adapter.LockManagerAdapter;
import com.obbenor.scc.common.SCCException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Manages user login lockout and console timeout intervals.
 */
public class LockMgr {

	private static final Logger logger = Logger.Factory.getLogger(LockMgr.class); 	
	
	protected String configDir;
	private static LockMgr lockMgr = null;

	public static final String LOCKOUT_DIR  = "security";
	public static final String LOCKOUT_XML  = "loginPolicy.xml";
	
	/**
	 * Instantiates a new lock manger.
	 *
	 * @param configDir
	 */
	public LockMgr(String configDir) {
		this.configDir = configDir;
		// The constructor publishes this object as the shared instance. getInstance() returns null
		// before any construction and the most recently built one afterwards.
		lockMgr = this;
	}
	
	/**
	 * Clears old user lock data if this controller is active.
	 *
	 * @throws SCCException 
	 */
	void initialize()  throws SCCException{
		
		logger.info("Lock Manager - Starting ...");
		
		// Stored locks are cleared only when this controller is active.
		if ( Controller.getInstance().isActive()){
			logger.info("Lock Manager - clear old user lock data ...");
			LockManagerAdapter.getInstance().clearAllLocks() ;
		}

		logger.info("Lock Manager - Completed.");
	}
	
	/**
	 * @return the last created lock manager
	 */
	public static LockMgr getInstance() {
		return lockMgr;
	}

	public boolean isLockMgrEnable(){
		return LockManagerAdapter.getInstance().isEnabled();
	}

	/**
	 * Update the failure count for this user if user exist
	 */
	public void addUserLoginFailure(String userID) {
		
		// When locking is disabled, failures are not recorded, and isUserLocked reports false.
		if ( !isLockMgrEnable()) return;
		
		// false records a failed attempt. true, in resetUserFailureCount, resets the count.
		LockManagerAdapter.getInstance().updateUserAuthInfo(userID, false);
	}
	
	
	/**
	 * Reset  Failure count to zero for this user if user exist
	 */
	public void resetUserFailureCount(String userID) {
		if ( !isLockMgrEnable()) return;
		
		LockManagerAdapter.getInstance().updateUserAuthInfo(userID, true);
	}
	
	/**
	 * Is the user locked by lockMgr?
	 */
	public Boolean isUserLocked(String userID) {
		if ( !isLockMgrEnable()) return false;
		
		return LockManagerAdapter.getInstance().isUserLocked(userID);
	}
	
	
	/**
	 * Gets user's console timeout interval. 
	 * Returns zero if no timeout is set
	 * 
	 * @return console timeout interval
	 */
	public int getConsoleTimeoutInterval(String userID) {
		int sessionTimeoutInterval = 0;
		
		Map intervals = getUserOrGlobalIdleTimeoutIntervals(userID);
	
		// An empty map means the user has no consoleTimeout access, or no values were found, and 0
		// is returned.
		if (intervals.size() > 0 ) {
			Object o = intervals.get("consoleTimeoutInterval");
			sessionTimeoutInterval = (Integer) o;			
		}
		
		return sessionTimeoutInterval;
	}
	
	/**
	 * Gets user's console timeout warning interval. 
	 * Returns zero if no timeout is set
	 * 
	 * @return console timeout warning interval
	 */
	public int getConsoleTimeoutWarningInterval(String userID) {
		int sessionTimeoutWarningInterval = 0;
		
		Map intervals = getUserOrGlobalIdleTimeoutIntervals(userID);
		
		if (intervals.size() > 0 ) {
			Object o = intervals.get("consoleTimeoutNotificationInterval");
			if (o == null) o = 0;
			sessionTimeoutWarningInterval = (Integer) o;			
		}
		
		return sessionTimeoutWarningInterval;
	}
	
	
	/**
	 * Gets console timeout interval and warning interval. 
	 * Returns an empty map if the user has no access to consoleTimeout.
	 * 
	 * @return consoleTimeoutInterval, consoleTimeoutNotificationInterval
	 */
	private Map getUserOrGlobalIdleTimeoutIntervals(String userID) {		
		Map grantedPermssions = new HashMap();
		Map intervals = new HashMap();
				
		
		try {
			grantedPermssions = AccessControl.getInstance().getAllAuthLevel(userID);
		} catch(Exception e) {
			logger.error(e);
		}
		
		// Check if user has access to consoleTimeout
		Object consoleTimeoutAuth = grantedPermssions.get("/role/consoleTimeout");
		// Expects the permission map to hold "/role/consoleTimeout" as an Integer. Any nonzero
		// level grants access.
		if ( consoleTimeoutAuth != null && ( (Integer) consoleTimeoutAuth).intValue()  != 0 ) {
			// Get specific user timeout  	
			intervals = getUserIdleTimeoutInterval(userID);
			// User values take precedence. Global values are used only when neither user value was
			// parsed.
			if ( intervals.size() == 0 ) {
				// No user specific value, get global
				intervals = getGlobalIdleTimeoutInterval() ;
			}
		}
		
		return intervals;
	}
	
	
	private Map getUserIdleTimeoutInterval(String userId) {
		Map inv = new HashMap();
		try {
			Properties userProf = SCCAgent.getInstance().loadUserProfile(userId);
			String consoleTimeoutInterval = userProf.getProperty("consoleTimeout");
			// only do other
			if ( consoleTimeoutInterval.equals("other") ) {
				Object ctothervalue = userProf.getProperty("ctothervalue");
				try {					
					int i = Integer.parseInt(ctothervalue.toString());
					inv.put("consoleTimeoutInterval", i); 
				} catch(NumberFormatException e) {}
				
				Object ctnotificationothervalue = userProf.getProperty("ctnotificationothervalue");
				try {					
					int i = Integer.parseInt(ctnotificationothervalue.toString());
					inv.put("consoleTimeoutNotificationInterval", i); 
				} catch(NumberFormatException e) {}
			}
		} catch(Throwable e) {}		
		
		return inv;
	}
	
	private Map getGlobalIdleTimeoutInterval() {
		Map inv = new HashMap();
		// Defaults of 0 mean no timeout unless guisettings.profile overrides them. This map always
		// holds both keys.
		inv.put("consoleTimeoutInterval", 0);
		inv.put("consoleTimeoutNotificationInterval", 0);
		
		try {
			// Global settings are read through the same profile loader, under the fixed name
			// "guisettings.profile".
			Properties globalProf = SCCAgent.getInstance().loadUserProfile("guisettings.profile");
			String globalTimeoutInterval = globalProf.getProperty("consoleTimeoutInterval");
			if (globalTimeoutInterval != null) {
				try {					
					int i = Integer.parseInt(globalTimeoutInterval);
					inv.put("consoleTimeoutInterval", i); 
				} catch(NumberFormatException e) {}
			}
			String globalTimeoutNotificationInterval = globalProf.getProperty("consoleTimeoutNotificationInterval");
			if (globalTimeoutNotificationInterval != null) {
				try {					
					int i = Integer.parseInt(globalTimeoutNotificationInterval);
					inv.put("consoleTimeoutNotificationInterval", i); 
				} catch(NumberFormatException e) {}
			}
		} catch (Throwable e) {}		
		return inv;
	}
}
