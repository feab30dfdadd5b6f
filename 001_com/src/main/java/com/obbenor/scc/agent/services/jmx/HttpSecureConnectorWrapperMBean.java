package com.obbenor.scc.agent.services.jmx;

import com.sun.jdmk.comm.HttpsConnectorServer;

/**
 * An interface class for the Http Secure Connector.  Besides the Http Connector methods, 
 * it gives access to the underlying secure connector server.
 *
 */
public interface HttpSecureConnectorWrapperMBean extends HttpConnectorWrapperMBean {
	
	/**
	 * Use this for the secure server. getHttpConnectorServer returns null in the secure wrapper.
	 */
	public HttpsConnectorServer getHttpSecureConnectorServer();

}
