package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.scc.agent.services.node.ce.CENodeAttributes;
import com.obbenor.scc.common.SCCException;

public class CE_OS390NodeAttributes extends CENodeAttributes
{
  private int heartbeatExpiredSec;
  private int shunnedNodeTimeoutSec;
  private String listenerHostName;
  private int listenerPort;
  /**
   * Stays null until setServerTimeZoneId is called, and getTimeZoneId returns it as is.
   */
  private String serverTimeZoneId = null;
  
  public CE_OS390NodeAttributes(String xml) throws SCCException
  {
    super(xml);
  }

  public CE_OS390NodeAttributes() throws SCCException
  {
    super();
  }

  public int getListenerPort()
  {
    return listenerPort;
  }

  public void setListenerPort(int listenerPort)
  {
    this.listenerPort = listenerPort;
  }

  public String getListenerHostName()
  {
    if(this.listenerHostName == null || this.listenerHostName.trim().length() == 0)
    {
      return "0.0.0.0";
    }
    else
    {
      return listenerHostName;
    }
  }

  public void setServerTimeZoneId(String id) {
	  this.serverTimeZoneId = id;
  }
  @Override
  public String getTimeZoneId() {
	  return this.serverTimeZoneId;
  }
  public void setListenerHostName(String listenerHostname)
  {
    this.listenerHostName = listenerHostname;
  }

  public int getHeartbeatExpiredSec()
  {
    return heartbeatExpiredSec;
  }

  public void setHeartbeatExpiredSec(int heartbeatExpiredSec)
  {
    this.heartbeatExpiredSec = heartbeatExpiredSec;
  }

  /**
   * Getter for the shunnedNodeTimeoutSec
   */
  public int getShunnedNodeTimeoutSec()
  {
    return shunnedNodeTimeoutSec;
  }

  /**
   * Setter for the shunnedNodeTimeoutSec
   * @param shunnedNodeTimeoutSec int value
   */
  public void setShunnedNodeTimeoutSec(int shunnedNodeTimeoutSec)
  {
    this.shunnedNodeTimeoutSec = shunnedNodeTimeoutSec;
  }

  @Override
  public boolean equals(Object configBean)
  {
    if (configBean == null || !(configBean instanceof CE_OS390NodeAttributes)) return false;

    CE_OS390NodeAttributes ceConfigBean = (CE_OS390NodeAttributes) configBean;

    // The listener host getter never returns null, so the equals call always has a receiver. The
    // identity check only skips equals when both getters return the same reference.
    if(ceConfigBean.getListenerHostName() != this.getListenerHostName() &&
        !ceConfigBean.getListenerHostName().equals(this.getListenerHostName()))
    {
      return false;
    }
    if(!ceConfigBean.getServiceClass().equals(this.getServiceClass()))
    {
      return false;
    }
    if(!ceConfigBean.getServiceId().equals(this.getServiceId()))
    {
      return false;
    }
    if(!ceConfigBean.getHostName().equals(this.getHostName()))
    {
      return false;
    }
    if(ceConfigBean.getListenerPort() != this.getListenerPort())
    {
      return false;
    }
    return true; 
  }

}
