package com.obbenor.scc.agent.services.rest;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.security.AccessControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Resolves GUI settings for a user: the user's profile wins, "guisettings.profile" is the
 * fallback, and the role permission map can override both.
 */
public class SystemSettingsRestHandler {
	private static final Logger logger = Logger.Factory.getLogger(SystemSettingsRestHandler.class);
	/**
	 * 30*60 = 1800 seconds; session timeout paths return this plus 30, so 1830.
	 */
	public static final int DEFAULT_SESSION_TIMEOUT_SEC = 30*60;
	
	/**
	 * Returns -1 when the role's auto-refresh permission is 0; otherwise the result is never below
	 * 60.
	 */
	public int getAutoRefreshInterval(String userId)
	{
		//Global Settings/Auto-Refresh Interval
			int refreshInv = 0;
			// If the permission lookup throws, this empty map is what gets read below.
			Map grantedPermssions  = new HashMap();
			try {
				grantedPermssions = AccessControl.getInstance().getAllAuthLevel(userId);
			} catch (Exception e) {
				logger.error(e);
			}

			Object refreshAuth = grantedPermssions.get("/role/autorefresh");
			if(refreshAuth != null && (Integer)refreshAuth == 0) {
				refreshInv = -1;
			} else {
			//Prioritize the user setting of the auto-refresh first
			refreshInv = getUserInterval(userId);

			//fall back to the global setting if the user has none
			if(refreshInv == 0)
			{
				refreshInv = getGlobalInterval();
			}
			
			// Floors both user and global values, so a user "other" value of 10 becomes 60.
			if(refreshInv < 60)
			{
				refreshInv = 60;
			}
			}
		return refreshInv;
	}
	
	public int getCompletedXferLimit(String userId)
	{
		int ret = SCCAgent.getInstance().getCompletedXferLimit();
		return ret;
	}
	
	/**
	 * Returns 0 when the profile can't be loaded, autorefresh isn't "other", or arothervalue
	 * doesn't parse; 0 makes the caller use the global setting.
	 */
	private int getUserInterval(String userId)
	{
		int interval = 0;
		try
		{
			//load the user profile
			Properties userProf = SCCAgent.getInstance().loadUserProfile(userId);
			//get from profile

				String autorefresh = userProf.getProperty("autorefresh");
				//if autorefresh is set to other
				if(autorefresh.equals("other"))
				{
					Object arothervalue = (Object)userProf.getProperty("arothervalue");
					try
					{
						int i = Integer.parseInt(arothervalue.toString());
						interval = i;
					}catch (NumberFormatException f){
						//invalid value: set it to 0 so that it doesn't auto refresh
						interval = 0;
					}
				}
		}
		catch(Throwable t)
		{
			//profile may not have been created yet: do nothing
		}
				
		return interval;
	}
	
	/**
	 * Returns 60 when the global profile can't be loaded, has no autorefresh key, or holds a
	 * non-integer.
	 */
	private int getGlobalInterval()
	{
		int interval = 60;
		
		try
		{
			//load system guisettings.profile
			Properties globalProf = SCCAgent.getInstance().loadUserProfile("guisettings.profile");
			String globalInterval = globalProf.getProperty("autorefresh");
			if(globalInterval != null)
			{
				try
				{
					int i = Integer.parseInt(globalInterval);
					interval = i;
				}catch (NumberFormatException f){
					interval = 60;
				}
			}
		}catch(Throwable t){}
		
		return interval;
	}
	
	/**
	 * True only for the exact, case-sensitive value "true"; any failure to load or read gives
	 * false.
	 */
	public boolean getReaderInUse(String userId)
	{
		boolean readerInUse = false;
		try
		{
			Properties userProf = SCCAgent.getInstance().loadUserProfile(userId);
			String inUse = userProf.getProperty("readerinuse");
			if(inUse.equals("true"))
			{
				readerInUse = true;
			}
		}catch(Throwable t){}
		
		return readerInUse;
	}
	
	/**
	 * Null when the profile can't be loaded or has no _defaultTimeZone key.
	 */
	public String getDefaultTimeZone(String userId)
	{
		String tz = null;
		try
		{
			Properties userProf = SCCAgent.getInstance().loadUserProfile(userId);
			tz = userProf.getProperty("_defaultTimeZone");
		}catch(Throwable t){}
		
		return tz;
		
	}
	
    public int getNumberOfUsersLoggedInByUser(String userId) {
        return SCCAgent.getInstance().getNumberOfUsersLoggedInByUser(userId);
    }
    
	/**
	 * When the console-timeout permission is 0, the list holds one map with both intervals 0;
	 * otherwise the user list is used unless empty, then the global one.
	 */
	public List getInactivityIntervals(String userId)
	{
		List intervals = new ArrayList();
		
		Map grantedPermssions  = new HashMap();
		try {
			grantedPermssions = AccessControl.getInstance().getAllAuthLevel(userId);
		} catch (Exception e) {
			logger.error(e);
		}

		Object consoleTimeoutAuth = grantedPermssions.get("/role/consoleTimeout");
		if(consoleTimeoutAuth != null && (Integer)consoleTimeoutAuth == 0) {
			Map inv = new HashMap();
			inv.put("timeoutInterval", 0);
			inv.put("timeoutNotificationInterval", 0);
			intervals.add(inv);
			return intervals;
		} else {
	        
	        //check if the user setting for intervals of inactivity is set
	        intervals = getUserInactivityInterval(userId);
	        
	        //if not set global system settings
	        if(intervals.size() == 0)
	        {
	        	intervals = getGlobalInactivityInterval();
	        }
		}
		return intervals;
	}
	
	/**
	 * Empty unless consoleTimeout is "other"; then it holds one map, which lacks any key whose
	 * value fails to parse.
	 */
	private List getUserInactivityInterval(String userId)
	{
		List intervals = new ArrayList();
		Map inv = new HashMap();
		
		try
		{
			//load the user profile
			Properties userProf = SCCAgent.getInstance().loadUserProfile(userId);
			String consoleTimeoutInterval = userProf.getProperty("consoleTimeout");
			
			//if console timeout is set to other
			if(consoleTimeoutInterval.equals("other"))
			{
				Object ctothervalue = (Object)userProf.getProperty("ctothervalue");
				try
				{
					int i = Integer.parseInt(ctothervalue.toString());
					inv.put("timeoutInterval", i);
				}catch (NumberFormatException f){
					//leave the timeout interval unset
				}
				
				Object ctnotificationothervalue = (Object)userProf.getProperty("ctnotificationothervalue");
				try
				{
					int i = Integer.parseInt(ctnotificationothervalue.toString());
					inv.put("timeoutNotificationInterval", i);
				}catch (NumberFormatException f){
					//leave the timeout notification interval unset
				}
				
				intervals.add(inv);
			}
		}catch(Throwable t){}
				
		return intervals;
	}
	
	/**
	 * Always returns exactly one map; each key keeps its default 0 unless its own global value
	 * parses.
	 */
	private List getGlobalInactivityInterval()
	{
		List intervals = new ArrayList();
		Map inv = new HashMap();
		//by default timeout and timeout notification are disabled
		inv.put("timeoutInterval", 0);
		inv.put("timeoutNotificationInterval", 0);
		try
		{
			//load system profile
			Properties globalProf = SCCAgent.getInstance().loadUserProfile("guisettings.profile");
			String globalTimeoutInterval = globalProf.getProperty("consoleTimeoutInterval");
			if(globalTimeoutInterval != null)
			{
				try
				{
					int i = Integer.parseInt(globalTimeoutInterval);
					inv.put("timeoutInterval", i);
				}catch (NumberFormatException f){
					//do nothing since default value has been set
				}
			}
			String globalTimeoutNotificationInterval = globalProf.getProperty("consoleTimeoutNotificationInterval");
			if(globalTimeoutNotificationInterval != null)
			{
				try
				{
					int i = Integer.parseInt(globalTimeoutNotificationInterval);
					inv.put("timeoutNotificationInterval", i);
				}catch (NumberFormatException f){
					//do nothing since default value has been set
				}
			}
		}catch(Throwable t){}
				
		intervals.add(inv);
		return intervals;
	}

	/**
	 * 
	 * @return session timeout in seconds
	 */
	public int getSessionTimeout(String userId) {
		// 1830 seconds, returned as is when the console-timeout permission is 0.
		Integer sessionTimeout = DEFAULT_SESSION_TIMEOUT_SEC + 30;
		
		Map grantedPermssions  = new HashMap();
		try {
			grantedPermssions = AccessControl.getInstance().getAllAuthLevel(userId);
		} catch (Exception e) {
			logger.error(e);
		}

		Object consoleTimeoutAuth = grantedPermssions.get("/role/consoleTimeout");
		if(consoleTimeoutAuth != null && (Integer)consoleTimeoutAuth == 0) {
			return sessionTimeout;
		} else {
	        //check if the user setting for intervals of inactivity is set
	        sessionTimeout = getUserSessionTimeout(userId);
	        
	        //if not set global system settings
	        if(sessionTimeout == -1)
	        {
	        	sessionTimeout = getGlobalSessionTimeout();
	        }
		}
		return sessionTimeout;
	}
	
    /**
     * Returns -1 to defer to the global setting; a parsed value of zero or less gives the 1830
     * default instead of deferring. Example: ctothervalue "15" gives 15*60+30 = 930.
     */
    private int getUserSessionTimeout(String userId) {
	    int result;
	    try {
	        //load the user profile
	        Properties userProf = SCCAgent.getInstance().loadUserProfile(userId);
	        String consoleTimeoutInterval = userProf.getProperty("consoleTimeout");
	        
	        //if console timeout is set to other
	        if(consoleTimeoutInterval.equals("other"))
	        {
	            Object ctothervalue = (Object)userProf.getProperty("ctothervalue");
	            try
	            {
	                result = Integer.parseInt(ctothervalue.toString());
	                if(result<=0) {
	                    return DEFAULT_SESSION_TIMEOUT_SEC + 30;
	                }
	            }catch (NumberFormatException f){
	                //fall back to the global setting
	                return -1;
	            }
	        } else {
	            return -1;
	        }
	    }catch(Throwable t){
	        return -1;
	    }
	    //minutes to seconds, plus a 30 second margin
	    return result * 60 + 30;
    }
    
    /**
     * Example: consoleTimeoutInterval "20" gives 20*60+30 = 1230; a missing, unparsable or
     * non-positive value gives 1830.
     */
    private int getGlobalSessionTimeout() {
        int result;
        try
        {
            //load system guisettings.profile
            Properties globalProf = SCCAgent.getInstance().loadUserProfile("guisettings.profile");
            String globalTimeoutInterval = globalProf.getProperty("consoleTimeoutInterval");
            if(globalTimeoutInterval == null) {
                return DEFAULT_SESSION_TIMEOUT_SEC + 30;
            }
            try
            {
                result = Integer.parseInt(globalTimeoutInterval);
                if(result<=0) {
                    return DEFAULT_SESSION_TIMEOUT_SEC + 30;
                }
            }catch (NumberFormatException f){
                return DEFAULT_SESSION_TIMEOUT_SEC + 30;
            }
        }catch(Throwable t){
            return DEFAULT_SESSION_TIMEOUT_SEC + 30;
        }
        return result * 60 + 30;
    }
}
