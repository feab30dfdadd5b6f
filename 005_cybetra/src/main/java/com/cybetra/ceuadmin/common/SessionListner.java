package com.cybetra.ceuadmin.common;

import com.cybetra.ceuadmin.servlet.AdminLogger;
import com.cybetra.ceuadmin.servlet.AdminServlet;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * The SessionListner class is concerned with the removal of an HttpSession
 * object from the AdminServlet's sessionList hashtable when the HttpSession
 * expires.
 */


public class SessionListner implements HttpSessionBindingListener, CommonAttributes {
	/**
	 * In seconds, the unit setMaxInactiveInterval uses.
	 */
	int timeoutValue=0;
	
	public SessionListner(int tm) {
		timeoutValue = tm;
	}

	/**
	 * Only raises the session timeout, never lowers it. Then registers the session under its id.
	 */
	public void valueBound(HttpSessionBindingEvent event) {
		
		HttpSession session = event.getSession();
		String id=session.getId();
		int tm = session.getMaxInactiveInterval();
		//If the session inactivity timeout value set by the administrator from the GUI is greater than
		//this session's inactivity timeout value, then set this session's inactivity timeout value from 
		//the GUI setting.
		if(timeoutValue > tm)
			session.setMaxInactiveInterval(timeoutValue);
		//synchronized block
		synchronized(AdminServlet.sessionList){
			AdminServlet.sessionList.put(id,session);
		}
	}

	/**
	 *  Remove the HttpSession with the matching key from the servlet's session list hashtable
	 *
	 *  @param event A HttpSessionBindingEvent instance
	 */
	public void valueUnbound(HttpSessionBindingEvent event){
		// sendLogoffMessage runs while the sessionList lock is held, so other threads that need
		// that lock wait for the logoff exchange to finish.
		HttpSession session = event.getSession();
		try{
			if(session != null){
				String id=session.getId();
				//synchronized block
				synchronized(AdminServlet.sessionList){
					AdminServlet.sessionList.remove(id);
					try{
						CommonUtils.sendLogoffMessage(session);
					}
					catch(Exception ex){
						AdminLogger.log("Failed to send logoff message: " + ex, 1);
					}
					AdminLogger.trace("Browser has timed-out due to inactivity by user");
					AdminLogger.log("Browser has timed-out due to inactivity by user", 1);
				}
				//synchronized block
				synchronized(AdminServlet.CMStatusH){
					// The attribute name is the literal string "AdminServlet.remoteIPAddress".
					String remoteIP = (String)session.getAttribute("AdminServlet.remoteIPAddress");
					if(remoteIP != null && AdminServlet.CMStatusH.containsKey(remoteIP))
						AdminServlet.CMStatusH.remove(remoteIP);
				}
			}
		}
		catch(Exception ex){
			AdminLogger.log("Error while unbinding session: " + ex, 1);
		}
	} //valueUnbound
}
