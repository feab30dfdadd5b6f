package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.UserSession;
import com.ibm.tenx.app.admin.user.LockManager;
import com.ibm.tenx.app.admin.user.SessionManager;

import java.util.List;

/**
 * Wraps SessionManager and LockManager calls so each runs between Tenx.setUp and Tenx.tearDown;
 * tearDown runs even when the call throws.
 */
public class SessionManagerAdapter
{


    
	public static SessionManagerAdapter instance = null;
	public static SessionManagerAdapter getInstance(){
		if(instance == null){
			instance = new SessionManagerAdapter();
		} return instance;
	}
	
	private SessionManagerAdapter(){}
	
	/**
	 * Check if there mutiple sessions allowed by the system
	 * @return true if multiple login is enabled by the system, otherwise, false
	 */
	public boolean isMultipleLoginEnabled(){
		Tenx.setUp();
		try{
			return LockManager.getInstance().isMultipleLoginEnabled();
		} finally {
			Tenx.tearDown();
		}
	}
        
	/**
	 * Get the total number of active Swing sessions
	 * @param userId
	 * @return total active swing sessions
	 */
	public int getActiveSwingSessionCount(String userId){
		Tenx.setUp();
		try{
			List<UserSession> sessions = SessionManager.getInstance().getActiveSwingSessions(userId);
			// A null session list counts as zero sessions.
			if(sessions == null){
				return 0;
			}else{
				return sessions.size();
			}
		} finally {
			Tenx.tearDown();
		}
	}

	public void updateSwingSession(String userId, String sessionId){
		Tenx.setUp();
		try{
			SessionManager.getInstance().updateUserSession(userId, sessionId, com.ibm.cc.model.generated.UserSession.LoginSource.SWING_CONSOLE);
		} finally {
			Tenx.tearDown();
		}
	}
	

	/**
	 * userId is not used; only the session id selects what is invalidated.
	 */
	public void invalidateSession(String userId, String sessionId){
		Tenx.setUp();
		try{
			SessionManager.getInstance().invalidateSession(sessionId);
		} finally {
			Tenx.tearDown();
		}
	}
	
	public void invalidateOtherSwingSessions(String thisSessionId, String userId){
		Tenx.setUp();
		try{
			SessionManager.getInstance().invalidateOtherSwingSessions(thisSessionId, userId);
		} finally {
			Tenx.tearDown();
		}
	}
	/**
	 * @param userId
	 * @param sessionId
	 * @return true if the session is valid, otherwise, false
	 */
	public boolean checkSessionValid(String userId, String sessionId){
		Tenx.setUp();
		try{
			// A valid session is also refreshed as a Swing console session, so this check updates
			// state as a side effect.
			boolean valid = SessionManager.getInstance().isSessionValid(sessionId);
			if(valid){
				SessionManager.getInstance().updateUserSession(userId, sessionId, com.ibm.cc.model.generated.UserSession.LoginSource.SWING_CONSOLE);
			}
			return valid;
		} finally {
			Tenx.tearDown();
		}

	}
	
	/**
	 * Clears all sessions.
	 */
	public void clearAllSessions(){
		Tenx.setUp();
		try{
			SessionManager.getInstance().clearAllSessions();
		} finally {
			Tenx.tearDown();
		}
	}
	
	/**
	 * Removes the old sessions.
	 */
	public void clearOldSessions(){
		Tenx.setUp();
		try{
			SessionManager.getInstance().clearOldSessions();
		} finally {
			Tenx.tearDown();
		}
	}
}
