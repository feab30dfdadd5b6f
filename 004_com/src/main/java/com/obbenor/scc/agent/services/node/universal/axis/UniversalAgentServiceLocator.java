package com.obbenor.scc.agent.services.node.universal.axis;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;

/**
 * Gives the client of the universal agent's SOAP service at a given address.
 */
public class UniversalAgentServiceLocator extends Service implements UniversalAgentService {

	private String address = "http://localhost:8080/axis/services/UniversalAgent";

	public String getuniversalAgentServiceAddress() {
		return address;
	}

	public UniversalAgent getuniversalAgentService() throws ServiceException {
		try {
			return getuniversalAgentService(new URL(address));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	public UniversalAgent getuniversalAgentService(URL portAddress) throws ServiceException {
		try {
			return new UniversalAgentSoapBindingStub(portAddress, this);
		} catch (AxisFault e) {
			throw new ServiceException(e);
		}
	}
}
