/*
 * Management interface for the web container service that adds lookups of the base and CD browser
 * URLs, each also buildable for a given host address.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

public interface WebContainerMBean extends IBasicService {
	public String getBaseUrlWithHost(String ipAddress) throws SCCException;
	public String getCDBrowserUrl() throws SCCException;
	public String getCDBrowserUrlWithHost(String ipAddress) throws SCCException;
	public String getBaseUrl() throws SCCException;
}
