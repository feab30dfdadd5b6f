/*
 * Logs session creation and destruction to standard output. On destruction, if the session holds
 * an EngineConnection, it invokes updateLoginUserNumber on the RuleService MBean with false, then
 * unregisters the connection's listeners and disconnects it. Finally it removes any connector
 * registered under the session id with CognosManager.
 */
package com.obbenor.scc.web.client;

import com.obbenor.scc.web.cognos.CognosManager;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebAppHttpSessionListener  implements HttpSessionListener {

	public WebAppHttpSessionListener() {
	}

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		HttpSession session = se.getSession();
		System.out.println(getTime() + " (session) Created. MaxInactiveInterval=" + session.getMaxInactiveInterval());
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		HttpSession session = se.getSession();
		String className = WebAppHttpSessionListener.class.getName();
		String methodName = "sessionDestroyed";
		System.out.println(getTime() + " (session) Destroyed");
		Logger logger = Logger.getLogger(className);
		
		// This is the attribute key RestApiAuthenticator.login stores the engine connection under.
		WebEngineConnection engineConn = (WebEngineConnection)session.getAttribute("EngineConnection");
		if (engineConn != null){
			try {
				// This is null when no "userId" attribute was set, and it is passed to the MBean
				// as is.
				String userId = (String)session.getAttribute("userId");
				ObjectName ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
				
				engineConn.getConnectorClient().invoke(ruleMBean,
						"updateLoginUserNumber",
						new Object[] { userId,session.getId(),false },
						new String[] { String.class.getName(),
					                   String.class.getName(),
					                   boolean.class.getName() });

			} catch (Exception e) {
				// A failed MBean call is only logged; listener removal and disconnect below still
				// run.
				logger.logp(Level.WARNING,className, methodName,"Unable to decrement login user number when exit.");
			}
			engineConn.unRegisterListeners(session.getId());
			engineConn.disconnect();
		}
		try {
			// Exceptions are swallowed here so that session destruction always completes.
			CognosManager.getInstance().removeCognosConnector(session.getId());
		} catch(Exception e) {

		}
	}

	
    /**
     * Date.toString formats the time in the JVM default time zone.
     */
    private String getTime()
    {
    	return new Date(System.currentTimeMillis()).toString();
    }
    
    private String getSubId(HttpSession se)
    {
    	String sessId = se.getId();
    	int len = sessId.length();
    	String temp = sessId.substring(len-5);
    	return temp;
    }  
	
}
