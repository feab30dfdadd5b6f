/*
 * Forwards start and stop requests to a remote MBean server by invoking the no-argument
 * startAdaptor and stopAdaptor operations on the MBean registered under the fixed name below.
 */
package com.obbenor.scc.agent.services.jmx;

import com.sun.jdmk.comm.RemoteMBeanServer;

import javax.management.JMException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class HtmlAdaptorProxy  {

	private RemoteMBeanServer server = null;
	private ObjectName htmlService = null;	
	 
	/**
	 * Read only once, in the constructor, so changing this package-visible field later does not
	 * retarget htmlService.
	 */
	String name = "JMX:Name=HTML Adaptor Wrapper,Type=HTMLAdaptor";

	
	public HtmlAdaptorProxy(RemoteMBeanServer remoteServer) throws MalformedObjectNameException {
				
		server = remoteServer;
		htmlService = new ObjectName(name);

	}

	public void startAdaptor() throws JMException {

			// The null params and signature invoke the operation with no arguments, and a
			// JMException from the server reaches the caller.
			server.invoke(htmlService, "startAdaptor", null, null);			
	}

	
	public void stopAdaptor() throws JMException {

			server.invoke(htmlService, "stopAdaptor", null, null);
	}


}
