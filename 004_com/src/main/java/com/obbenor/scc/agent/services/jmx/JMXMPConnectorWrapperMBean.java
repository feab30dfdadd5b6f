/*
 * Management interface that adds the connector's listening port to the basic service operations.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.scc.common.interfaces.IBasicService;

public interface JMXMPConnectorWrapperMBean extends IBasicService {

	public int getPort();
	
}
