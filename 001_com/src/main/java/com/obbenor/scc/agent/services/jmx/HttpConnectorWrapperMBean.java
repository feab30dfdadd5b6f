package com.obbenor.scc.agent.services.jmx;

import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.interfaces.IBasicService;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.HttpConnectorServer;

/**
 * An interface class for the Http Connector.  Besides the basic IBasicService methods, 
 * it defines access to the configuration and to the underlying connector server.
 *
 */
public interface HttpConnectorWrapperMBean extends IBasicService {
	
	/**
	 * Both wrappers implement the auth info methods with empty bodies.
	 */
	public void addAuthInfo(AuthInfo authInfo);
	
	public void removeAuthInfo(AuthInfo authInfo);
	
	public String getServiceConfiguration() throws ServiceConfigurationException;

	public void updateService(String configXml) throws ServiceConfigurationException;
	
    public void start();
	
	public int getActiveClientCount();
	
	/**
	 * The secure wrapper returns null here and exposes its server separately.
	 */
	public HttpConnectorServer getHttpConnectorServer();


}
