/*
 * Holds the settings for a CD Select node: listener host and port, heartbeat and shunned-node
 * timeouts, and a server time zone id, on top of what NodeAttributes carries. An instance is built
 * empty or from an XML string handed to the base class. equals treats two beans as equal when
 * their listener host, service class, service id, host name and listener port match.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.SCCException;

/**
 * This class represents the CONFIGURATION_BEAN property map for a CD Select
 * node.
 * 
 */
public class CD_SelectNodeAttributes extends NodeAttributes
{
	
	/**
	 * Both timeouts are 0 until a setter assigns them.
	 */
	private int heartbeatExpiredSec;
	private int shunnedNodeTimeoutSec;
	
	private String  listenerHostName;
	private int listenerPort;

	/**
	 * Stays null until setServerTimeZoneId is called, so getTimeZoneId returns null for a bean
	 * that was never given one.
	 */
	private String serverTimeZoneId = null;

	public CD_SelectNodeAttributes(String xml) throws SCCException
	{
		// Reading values from the XML happens in the NodeAttributes constructor, which may throw
		// SCCException.
		super(xml);
	}
	
	public CD_SelectNodeAttributes()
	{
		super();
	}

	/**
	 * @return the listenerPort
	 */
	public int getListenerPort()
	{
		return listenerPort;
	}

	/**
	 * @param listenerPort the listenerPort to set
	 */
	public void setListenerPort(int listenerPort)
	{
		this.listenerPort = listenerPort;
	}



	/**
	 * @return the listenerHostname
	 */
	public String getListenerHostName()
	{
		return listenerHostName;
	}



	/**
	 * @param listenerHostname the listenerHostname to set
	 */
	public void setListenerHostName(String listenerHostname)
	{
		this.listenerHostName = listenerHostname;
	}

	
	
	/**
	 * @return the heartbeatExpiredSec
	 */
	public int getHeartbeatExpiredSec()
	{
		return heartbeatExpiredSec;
	}



	/**
	 * @param heartbeatExpiredSec the heartbeatExpiredSec to set
	 */
	public void setHeartbeatExpiredSec(int heartbeatExpiredSec)
	{
		this.heartbeatExpiredSec = heartbeatExpiredSec;
	}



	public int getShunnedNodeTimeoutSec()
	{
		return shunnedNodeTimeoutSec;
	}

	public void setShunnedNodeTimeoutSec(int shunnedNodeTimeoutSec)
	{
		this.shunnedNodeTimeoutSec = shunnedNodeTimeoutSec;
	}

	
	public void setServerTimeZoneId( String id )
	{
		this.serverTimeZoneId = id;
	}

	
    @Override
	public String getTimeZoneId() {
    	return serverTimeZoneId;
    }
	@Override
	public boolean equals(Object configBean)
	{
		if(configBean != null && configBean instanceof CD_SelectNodeAttributes)
		{
			CD_SelectNodeAttributes ceConfigBean = (CD_SelectNodeAttributes)configBean ;
			// The listener host passes when both references are the same, which covers both being
			// null. Otherwise the check fails if the other bean's host is null or not equal; for
			// example, "a" against null returns false.
			if ( (ceConfigBean.getListenerHostName() != this.listenerHostName)
			&& (ceConfigBean.getListenerHostName() == null
			|| !(ceConfigBean.getListenerHostName().equals(this.listenerHostName)))
			)
			{
				return false ;
			}
			// equals is called on the other bean's service class, service id and host name, so
			// those values must be non-null there.
			if(!ceConfigBean.getServiceClass().equals(this.getServiceClass()))
			{
				return false ;
			}
			if(!ceConfigBean.getServiceId().equals(this.getServiceId()))
			{
				return false ;
			}
			if(!ceConfigBean.getHostName().equals(this.getHostName()))
			{
				return false ;
			}
			// The heartbeat and shunned timeouts and the time zone id are not compared, so beans
			// that differ only in those fields count as equal.
			if(ceConfigBean.getListenerPort() != this.getListenerPort())
			{
				return false ;
			}
			return true ;
		}
		return false ;	
	}
}
