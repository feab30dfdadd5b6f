package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.NodeServiceMBean;

/**
 * Management view of an FTP node. getFtpPort falls back to 21. getMaxStatRecordsInOneChunk reports
 * a high-water mark that never decreases.
 */
public interface FtpNodeServiceMBean extends NodeServiceMBean {
  
  /**
   * 
   * @return String
   */
  public String getWelcomeMessage();

  /**
   * 
   * @return int
   */
  public int getSnmpListenerPort();

  /**
   * 
   * @return String
   */
  public String getSnmpListenerHost();
  
  /**
   * The FTP port of the node; defaults to 21, the standard FTP port number.
   * 
   * @return int
   */
  public int getFtpPort();
  
  /**
   * 
   * @return int
   */
  public int getConnectionTimeout();
  
  /**
   * 
   * @param connectionTimeout
   */
  public void setConnectionTimeout(int connectionTimeout);

  /**
   * 
   * @return int
   */
  public int getMaxStatRecordsInOneChunk();
}

/* End of FtpNodeServiceMBean */
