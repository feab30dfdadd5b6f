/*
 * Forwards start and stop requests to the MBean registered as the HTTP connector wrapper on a
 * remote MBean server. It invokes that MBean's no-argument startAdaptor and stopAdaptor
 * operations.
 */
package com.obbenor.scc.agent.services.jmx;

import com.sun.jdmk.comm.RemoteMBeanServer;

import javax.management.JMException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class HttpConnectorProxy {

	private RemoteMBeanServer server = null;
	private ObjectName httpService = null;

	public HttpConnectorProxy(RemoteMBeanServer remoteServer)
			throws MalformedObjectNameException {

		server = remoteServer;
		// A malformed name would make the constructor throw MalformedObjectNameException.
		httpService = new ObjectName("JMX:Name=HTTP Connector Wrapper,Type=HTTPConnector");
	}

	public void startAdaptor() throws JMException {

		// A JMException raised by the remote invoke reaches the caller unchanged.
		server.invoke(httpService, "startAdaptor", null, null);
	}

	public void stopAdaptor() throws JMException {

		server.invoke(httpService, "stopAdaptor", null, null);
	}

}
