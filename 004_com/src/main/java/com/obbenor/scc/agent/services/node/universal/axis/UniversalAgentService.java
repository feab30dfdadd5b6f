/*
 * JAX-RPC Service view of the agent endpoint: its default address as text, and UniversalAgent
 * proxies bound to that address or to a given URL.
 */
package com.obbenor.scc.agent.services.node.universal.axis;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface UniversalAgentService extends Service {

	public String getuniversalAgentServiceAddress();

	public UniversalAgent getuniversalAgentService() throws ServiceException;

	public UniversalAgent getuniversalAgentService(URL portAddress) throws ServiceException;
}
