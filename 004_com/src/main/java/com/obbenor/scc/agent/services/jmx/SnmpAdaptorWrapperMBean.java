package com.obbenor.scc.agent.services.jmx;

import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.interfaces.IBasicService;
import com.sun.management.comm.SnmpAdaptorServer;

/**
 * JMX pairs a standard MBean interface with its class by the "MBean" suffix, so this name must
 * stay the implementing class name plus "MBean". Getters and setters here surface as attributes,
 * the other methods as operations.
 */
public interface SnmpAdaptorWrapperMBean extends IBasicService {
	
	/**
	* set the port number that this service will run as
	*/
	public void setSNMPPort(int port);
	
	/**
	* set the trap port number that this service will run as
	*/
	public void setTrapPort(int port);
	
	/**
	* add a manager entry
	*/
	public void addAclGroupEntry(String mgr, String community, String access);
	
	/**
	* remove a manager entry
	*/
	public void removeAclGroupEntry(String mgr, String community, String access);
	
	/**
	* update a manager entry
	*/
	public void updateAclGroupEntry(
				String mgr, String community, String access,
				String newCommunity, String newAccess);
	
	/**
	* Add a host to the trap destination group.
	*/
	public void addTrapGroupEntry(String host, String community, int trapPort);
	
	/**
	* Return a reference to the Snmp Adaptor Server used by this class.
	*/
	public SnmpAdaptorServer getSnmpAdaptorServer();
	
	/**
	* get the current configuration as an xml string.
	*/
	public String getServiceConfiguration() throws ServiceConfigurationException;
	
	/**
	* update the configuration from the specified string.
	*/
	public void updateService( String configValue ) throws ServiceConfigurationException;
}
