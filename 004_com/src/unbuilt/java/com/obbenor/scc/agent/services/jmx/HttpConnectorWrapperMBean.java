/*
 * Management interface for the HTTP connector wrapper. Beyond the basic service contract, it
 * exposes reading and replacing the service XML, starting the connector, authentication hooks and
 * the active client count.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.interfaces.IBasicService;
import com.sun.jdmk.comm.AuthInfo;

public interface HttpConnectorWrapperMBean extends IBasicService {

    public void addAuthInfo(AuthInfo authInfo);

    public void removeAuthInfo(AuthInfo authInfo);
    
    public String getServiceConfiguration() throws ServiceConfigurationException;

    public void updateService(String configXml) throws ServiceConfigurationException;
    
    public void start();

    public int getActiveClientCount();
}
