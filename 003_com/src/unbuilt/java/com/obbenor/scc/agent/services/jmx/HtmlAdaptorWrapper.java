/*
 * Service that reads a port from XML configuration, registers a JDMK HTML adaptor on the agent's
 * MBean server and leaves it stopped until startAdaptor is invoked. setAuthInfo must run first: it
 * records the caller and, for an admin role, registers one login on the adaptor, and startAdaptor
 * refuses to start without that login. stopService removes the login and stops the adaptor, so
 * each later start needs a new setAuthInfo. A port already in use blocks both setAuthInfo and
 * startAdaptor.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.agent.services.security.UserMgr;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HtmlAdaptorServer;

import javax.management.ObjectName;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class HtmlAdaptorWrapper extends AbstractServiceImpl implements HtmlAdaptorWrapperMBean
{	
	private static final Logger logger = Logger.Factory.getLogger(HtmlAdaptorWrapper.class);
	
	/**
	 * Zero means no port was read; startService then falls back to 8082.
	 */
	private int htmlAdaptorPort = 0;
	private HtmlAdaptorServer htmlAdaptor;	
	private String configXML = null;
	private String configFile = null;
	/**
	 * Set only by setAuthInfo for an admin user and cleared by stopService, so at most one login
	 * is registered at a time.
	 */
	private AuthInfo authInfo;
	/**
	 * Last name passed to setAuthInfo, kept even when no login was registered, so startAdaptor's
	 * messages can name the caller.
	 */
	private String userName;
	
	public boolean isStarted() {
		return false;
	}
	
	public String getName() {
		return "Html Adaptor Wrapper";
	}
	
	public String getServiceId() {
		return null;
	}

	public void startService(String xml)
	{
		configXML = xml;
		
	    try{
	      Document configuration = XMLUtil.getDocument(xml);                   
		  // Only the first port element is read; with none, item(0) is null and the resulting
		  // exception is caught below, leaving the port at 0.
		  NodeList nl = configuration.getElementsByTagName( "port" );
		  Node portNode = nl.item(0).getFirstChild();
		  String portValue = null;
		  // An empty or nested port element has no text first child, so the port stays 0; text
		  // such as "80a" fails parseInt and is caught.
		  if (portNode instanceof Text) {
		     portValue = ((Text) portNode).getData();
		     portValue = portValue.trim();
		     htmlAdaptorPort = Integer.parseInt(portValue);
		  }  
	   }catch(Throwable e)
	   {
		  logger.error(new EngineMessage( "CHTM002E" ), e );
	   }
	   
	   if(htmlAdaptorPort == 0)
	   {
		  htmlAdaptorPort = 8082;
		  logger.warn(new EngineMessage( "CHTM001W", htmlAdaptorPort + "" ));
	   }
	   
	   try{
		  htmlAdaptor = new HtmlAdaptorServer();
		  // The port is part of the object name, so adaptors on different ports register under
		  // different names.
		  String htmlAdaptorName = "JDMK:Service=Sun's HTML Adaptor, port=" + htmlAdaptorPort;
		  ObjectName htmlAdaptorObjectName = new ObjectName(htmlAdaptorName);
		  
		  server.registerMBean( htmlAdaptor, htmlAdaptorObjectName );

		   SccContextChecker contextChecker = null;
		   if ( null == SccContextChecker.getInstance() )
		   {
			   contextChecker = new SccContextChecker(server);
		   } else {
				contextChecker = SccContextChecker.getInstance();
		   }
		   
		   // The adaptor is expected to report the server it was just registered in; it is then
		   // pointed at the context checker instead, and any other server aborts with an exception
		   // that the catch below only logs.
		   synchronized(htmlAdaptor) {
	     		if(htmlAdaptor.getMBeanServer() == server) {
				  htmlAdaptor.setMBeanServer(contextChecker);
	     		} else {
                    throw new ServiceConfigurationException( new EngineMessage( "CHTP003E" ) );
	     		}
		   }
	      htmlAdaptor.setPort(htmlAdaptorPort);
	      // start does nothing, so the adaptor is still stopped when the wrapper is published to
	      // the agent context.
	      start();
	      SCCAgentContext.setHtmlAdaptorWrapper(this);
		 }catch(Exception jme)
		 {
			logger.error(jme);
		 }
		   
	}
	
	private void start() {
		//The adaptor is not started on initialization; it is started
		//when the startAdaptor operation is invoked.
	}

	public String startAdaptor() {
		// Checked before the login, so a busy port is reported even after setAuthInfo; the message
		// names the registered login, or the last userName when none exists.
		if( Util.isPortInUse(htmlAdaptorPort))
		{
			EngineMessage msg = new EngineMessage("CHTM003E", "" + htmlAdaptorPort, "" + (authInfo != null ? authInfo.getLogin() : userName));
			logger.error(msg);
			return msg.toString();
		}
		
		// No login exists for unknown users, non-admin roles or when setAuthInfo was never called,
		// so a message is returned instead of starting.
		if(authInfo != null) 
		{
			htmlAdaptor.start();
			return "Html Adaptor started.";
		} else {
			EngineMessage msg = new EngineMessage("CHTM004E", "" + userName);
			return msg.toString();
		}		
	}

	public void stopAdaptor()
	{
		stopService();
	}
	
	/**
	 * Removing the login here means a restart through startAdaptor needs a fresh setAuthInfo call.
	 */
	public void stopService() {
		if(authInfo != null) {
		   removeAuthInfo(authInfo);
		   authInfo = null;
	    }
		htmlAdaptor.stop();	
	}
	
	public void addAuthInfo(AuthInfo authInfo) {
		htmlAdaptor.addUserAuthenticationInfo(authInfo);
		
	}

	public void removeAuthInfo(AuthInfo authInfo) {
		htmlAdaptor.removeUserAuthenticationInfo(authInfo);
			
	}

	public void setAuthInfo(String userName, String password) {
		this.userName = userName;
		// Returning on a busy port still leaves userName recorded for the message startAdaptor
		// builds.
		if( Util.isPortInUse(htmlAdaptorPort))
			return;
		
		User user = UserMgr.getInstance().getUserObject(userName);
		if(user != null)
		{
			Role role = AccessControl.getInstance().getRoleObject(user.getRoleID());
			if(role == null)
				return;
			
			// A second call while a login is registered keeps the first credentials.
			if(role.isAdmin() && authInfo == null)
			{
				authInfo = new AuthInfo(userName, password);
				this.addAuthInfo(authInfo);
			}
		}
	}
}
