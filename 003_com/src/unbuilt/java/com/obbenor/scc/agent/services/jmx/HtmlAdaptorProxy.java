package com.obbenor.scc.agent.services.jmx;

import com.sun.jdmk.comm.RemoteMBeanServer;

import javax.management.JMException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class HtmlAdaptorProxy 
{
	private RemoteMBeanServer server = null;
	private ObjectName htmlService = null;
	String name =  "JMX:Name=HTML Adaptor Wrapper,Type=HTMLAdaptor";
	
    public HtmlAdaptorProxy(RemoteMBeanServer server) throws MalformedObjectNameException {
    	this.server = server;
    	htmlService = new ObjectName(name);
    }

	public String startAdaptor() throws JMException{
		// The remote startAdaptor returns a status message rather than failing, so the caller
		// prints this string to learn whether the adaptor started.
		return (String) server.invoke(htmlService, "startAdaptor", null, null);
	}
	
	public void stopAdaptor()throws JMException{
		server.invoke(htmlService, "stopAdaptor", null, null);
	}
	
	/**
	 * The signature array of two String class names lets the server match the two-argument
	 * setAuthInfo operation.
	 */
	public void setAuthInfo(String userName, String password) throws JMException{
		server.invoke(
				htmlService,
				"setAuthInfo",
				new Object[] { userName, password },
				new String[] { String.class.getName(), String.class.getName() });
	}
}
