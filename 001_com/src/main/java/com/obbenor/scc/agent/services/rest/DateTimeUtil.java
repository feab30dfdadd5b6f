/*
 * Resolves the time zone to show a user, from the user's saved profile, the client context, or the
 * agent and JVM defaults.
 */
package com.obbenor.scc.agent.services.rest;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ClientContext;

import java.util.Properties;
import java.util.TimeZone;

public class DateTimeUtil {
    
	private static final Logger logger = Logger.Factory.getLogger(DateTimeUtil.class);
	
    /**
     * Uses the current login from the context checker; with no login, the profile step is skipped.
     */
    public static TimeZone getUserTimeZone() {
    	String userId = getLoginID();
    	return getUserTimeZone(userId);
    }

    /**
     * Order of choice: the profile's _defaultTimeZone if set; else the client context's zone; else
     * the JVM default, with a warning. The agent's zone is kept only when no context checker
     * exists and the profile gives no zone. A profile that fails to load is logged and treated as
     * absent.
     */
    public static TimeZone getUserTimeZone(String userId) {
    	
        TimeZone timeZone = SCCAgent.getInstance().getTimeZone();
        
        Properties userProf = null;
        try {
        	if (userId != null) {
        		userProf = SCCAgent.getInstance().loadUserProfile(userId);
        	}
        } catch (Throwable e) {
        	logger.warn("Error while loading user profile for user :" + userId);
        }
        
        if (userProf != null) {        
            String userTimeZone = userProf.getProperty("_defaultTimeZone");
            if (userTimeZone == null) {
            	if (null != SCCAgentContext.getSccContextChecker()) {
            		ClientContext cContext = SCCAgentContext.getSccContextChecker().getClientContext();
            		if (cContext != null && cContext.getTimeZone() != null) {            			
            			timeZone = cContext.getTimeZone();           	
            		}
            		else {
            			timeZone = TimeZone.getDefault();
            			logger.warn("Time zone not found in the client context. Using engine time zone as client time zone");
            		}
            	}
            } else {          
            	timeZone = CCTimeZones.getTimeZone(userTimeZone);
            }
        } else {
        	if (null != SCCAgentContext.getSccContextChecker()) {
        		ClientContext cContext = SCCAgentContext.getSccContextChecker().getClientContext();
        		if (cContext != null && cContext.getTimeZone() != null) {
        			timeZone = cContext.getTimeZone();           	
        		}
        		else {
        			timeZone = TimeZone.getDefault();
        			logger.warn("Time zone not found in the client context. Using engine time zone as client time zone");
        		}
        	}
        }
        
        return timeZone;
    }
	/**
	 * Returns null when there is no context checker or the lookup throws; the error is logged, not
	 * rethrown.
	 */
	private static String getLoginID() {
		String userID = null;
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}
}
