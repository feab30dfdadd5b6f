/*
 * Abstract base for FTP node services built on the generic node service. It parses the node's XML
 * into FTP attributes held in the inherited na field, and most getters read through that field by
 * casting it to FtpNodeAttributes. startService runs the parent start, then parsing, tracing, a
 * local address lookup and resolution of the FTP host, and on any failure destroys the service and
 * throws. Node name and OS type are held in fields, and a change to either can start a node
 * service update as the admin user. Commands, process actions and stats are refused with CFTP024E,
 * and subclasses supply parsing, sign-on and sign-off.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.security.RoleMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import javax.security.auth.login.FailedLoginException;

public abstract class FtpNodeService extends NodeService implements FtpNodeServiceMBean {

  protected static final boolean logMetrics = false;
  protected Logger logger = Logger.Factory.getLogger(FtpNodeService.class);
  protected CheckPoint checkPoint;
  /**
   * High-water mark of stat records seen in one chunk; it starts at 0 and only
   * setMaxStatRecordsInOneChunk raises it, never lowering it.
   */
  private int maxStatRecordsInOneChunk = 0;

  /**
   * These start as "Unknown"; setNodeName and setNodeOSType compare against the current value, so
   * an update is sent only when the value actually changes.
   */
  protected String nodeName = "Unknown";
    protected String nodeOSType = "Unknown";
    protected String nodeVersion = "Unknown";

    protected String snmpListenerHost = "Unknown";

    protected InetAddress myAddress;
    protected String ftpServerAddress;

  /**
   * 
   * @return InetAddress
   */
    public InetAddress getMyAddress()
    {
    	return(myAddress);
    }

  /**
   * Resolves the FTP server host name; an unknown host shuns the node.
   * 
   * @param ftpHostName
   * @throws NodeServiceException
   */
    public void setFtpServerAddress(String ftpHostName) throws NodeServiceException
    {
    	// Cleared first so that a failed lookup leaves null rather than the previous host's
    	// address.
    	ftpServerAddress = null;
    	try {
    		InetAddress inetAddress = InetAddress.getByName(ftpHostName);
    		// Stores the numeric textual form of the resolved address rather than the host name
    		// passed in.
    		ftpServerAddress = inetAddress.getHostAddress();
    	} catch (UnknownHostException e) {
    		EngineMessage msg;
    		msg = new EngineMessage("CFTP025E", e.getMessage());
    		// An unknown host does not throw: the node is shunned with CFTP025E carrying the
    		// lookup message, and startService carries on normally.
    		setNodeStatus(NodeStatus.SHUNNED, msg);
    	}
    }

  /**
   * 
   * @return String
   */
  public String getFtpServerAddress() {
  	return(ftpServerAddress);
  }

  /**
   * 
   * @throws NodeServiceException
   */
  public void setMyAddress()
  throws NodeServiceException
  {
  	try {
		// Unlike the FTP host lookup, a failure here is thrown as CFTP023E, which startService
		// turns into destroyService plus CFTP005E.
		myAddress = InetAddress.getLocalHost();
	} catch (UnknownHostException e) {
		throw(new NodeServiceException(new EngineMessage("CFTP023E",e.getMessage()),e));
	}
  }

  /**
   * 
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceMBean#getWelcomeMessage()
   */
  public String getWelcomeMessage() {
	// This and every other cast of na in this class rely on parseConfigXML having stored an
	// FtpNodeAttributes; any other attributes type would throw ClassCastException.
	return(((FtpNodeAttributes)na).getWelcomeMessage());
  }

  /**
   * 
   * @param welcomeMessage
   */
  protected void setWelcomeMessage(String welcomeMessage) {
  	((FtpNodeAttributes)na).setWelcomeMessage(welcomeMessage);
  }

  /**
   * 
   * @return String
   */
  public String getSourcePort() { 
	return(na.getSourcePort());
  }

  /**
   * 
   * @return String
   */
  public String getHostName() {
	return(na.getHostName());
  }
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceMBean#getFtpPort()
   */
  public int getFtpPort() {
    int i;
    try {
      // The API port setting doubles as the FTP port. Null, empty or non-numeric text falls back
      // to 21, so "2121" gives 2121 and "abc" gives 21.
      i = Integer.parseInt(na.getApiPort());
    }
    catch (NumberFormatException e) {
      i = 21;
    }
    return i;
  }
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceMBean#getConnectionTimeout()
   */
  public int getConnectionTimeout() {
    return na.getConnectionTimeout();
  }
  
  /**
   * @param connectionTimeout
   * 
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceMBean#setConnectionTimeout(int)
   */
  public void setConnectionTimeout(int connectionTimeout) {
    na.setConnectionTimeout(connectionTimeout);
  }

  /**
   * 
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceMBean#getSnmpListenerHost()
   */
  public String getSnmpListenerHost() { 
	return(((FtpNodeAttributes)na).getSnmpListenerHost());
  }

  /**
   * 
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceMBean#getSnmpListenerPort()
   */
  public int getSnmpListenerPort() { 
	return(((FtpNodeAttributes)na).getSnmpListenerPort());
  }
  
  /**
   * 
   * @return String
   */
  public String getAgentAddress() {
    return ((FtpNodeAttributes)na).getAgentAddress();
  }
  
  /**
   * 
   * @return int
   */
  public int getAgentPort() {
    return ((FtpNodeAttributes)na).getAgentPort();
  }

  /**
   * 
   * @return String
   */
  public String getLogFilename() {
  	return((((FtpNodeAttributes)na).getLogFilename()));
  }

  /**
   * 
   * @return String
   */
  public String getLogType() {
  	return((((FtpNodeAttributes)na).getLogType()));
  }

  /**
   * 
   * @return String
   */
  public String getLogKey() {
  	return((((FtpNodeAttributes)na).getLogKey()));
  }
                                                                                                                 
  @Override
  public ServerLicense refreshServerLicense() {
      // FTP nodes have no server license to refresh, so callers get null here.
      return null;
  }

    /**
     * @return String
     */
    public String getNodeOSType()
    {
        return nodeOSType;
    }

    /**
     * @param newNodeOSType
     */
    protected void setNodeOSType(String newNodeOSType) {
        if (!nodeOSType.equals(newNodeOSType)) {
            nodeOSType = newNodeOSType;
            
            // Never store it if it is z/OS
            if (!nodeOSType.equals("z/OS")) {
              // Only a value other than z/OS triggers an update; setting z/OS changes the field
              // without one.
              initiateNodeServiceUpdate();
            } 
        }
    }

    private void initiateNodeServiceUpdate() {
        try {
            // The update runs as the admin user, and a failure is only logged, so the setter that
            // called this keeps its new value and returns normally.
            initiateNodeServiceUpdate(RoleMgr.ADMIN_USER);
        }
        catch (NodeServiceException e) {
            logger.error(e.getMessage(), e);
        }
    }
  
  /**
   * 
   * @return String
   */
  public String getNodeVersion() {
    return nodeVersion;
  }

  /**
   * 
   * @param newNodeVersion
   */
  protected void setNodeVersion(String newNodeVersion) {
  	nodeVersion = newNodeVersion;
  }

  /**
   * 
   * @return FtpNodeAttributes
   */
  FtpNodeAttributes getNodeAttributes() {
  	return((FtpNodeAttributes)na);
  }

  @Override
  public String getNodeName() {
  	return(nodeName);
  }

  /** 
   * @param newNodeName
   * 
   */
  protected void setNodeName(String newNodeName) {
    // Unlike setNodeOSType, every changed name triggers an update, whatever its value.
    if (!nodeName.equals(newNodeName)) {
    	nodeName = newNodeName;
        initiateNodeServiceUpdate();
    }
  }

  /**
   * @return int
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#getNodeType()
   */
  public int getNodeType() {
    return 4;
  }

  /**
   * @return Date
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#getLastPollDateTime()
   */
  public Date getLastPollDateTime() {
    return lastPollDateTime;
  }

  /**
   * 
   * @param xml
   * @throws Exception
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#startService(java.lang.String)
   */
  public void startService(String xml) throws Exception {
    // The parent start runs first, so na is set only after super.startService returns.
    super.startService(xml);
    
    // Order matters: tracing needs na, and the FTP host to resolve comes from na's host name.
    try {
      na = parseConfigXML(xml);
      initTracing();
      setMyAddress();
      setFtpServerAddress(getHostName());
    } 
    catch (Throwable e) {
      // Any Throwable, errors included, destroys the service before being rethrown wrapped in
      // CFTP005E, so a half-started node is not left behind. A shun from an unknown FTP host never
      // reaches here because it does not throw.
      destroyService();
      throw new NodeServiceException(new EngineMessage("CFTP005E"), e);
    }
  }

  /**
   * 
   * @param attrs
   */
  public void setNodeAttributes(NodeAttributes attrs) {
    // Replaces the attributes without re-running tracing or address resolution; callers such as
    // the Xferlog update call initTracing themselves afterwards.
    this.na = attrs;
  }
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#stopService()
   */
  protected void stopService() {
    // Tasks are stopped before the parent service stops.
    stopTasks();
    super.stopService();
  }

  /**
   * @param xml
   * @return NodeAttributes
   * @throws AclException
   * @throws IllegalArgumentException
   * @throws NodeServiceException
   * @throws SCCException
   */
  protected abstract NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException;
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#startTasks()
   */
  public void startTasks() {
    super.startTasks();
  }
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#stopTasks()
   */
  public void stopTasks() {
    super.stopTasks();
  }

  /**
   * 
   * @throws NodeServiceException
   * @throws FailedLoginException
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#signOn()
   */
  @Override
  public abstract void signOn() throws NodeServiceException, FailedLoginException;
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#signOff()
   */
  public abstract void signOff();

    @Override
    public List<Object> executeNodeCommand(String nodeCommand, boolean wait)
    throws NodeServiceException
    {
        // Node commands, stopNode and the delete, change and suspend process actions are all
        // refused with the same CFTP024E message.
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    /**
     * @param options
     * @throws NodeServiceException
     */
    public void stopNode(String options) throws NodeServiceException
    {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

	/**
     * 
     * @param event
     * @param options
     * @throws NodeServiceException
     * 
     * @see com.obbenor.scc.agent.services.node.NodeService#deleteProcess(com.obbenor.scc.common.SCCNotification, java.lang.String)
     */
    public void deleteProcess(SCCNotification event, String options)
    throws NodeServiceException
    {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    /**
     * 
     * @param event
     * @param options
     * @throws NodeServiceException
     * 
     * @see com.obbenor.scc.agent.services.node.NodeService#changeProcess(com.obbenor.scc.common.SCCNotification, java.lang.String)
     */
    public void changeProcess(SCCNotification event, String options)
    throws NodeServiceException
    {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

	/**
     * 
     * @param event
     * @param options
     * @throws NodeServiceException
     * 
     * @see com.obbenor.scc.agent.services.node.NodeService#suspendProcess(com.obbenor.scc.common.SCCNotification, java.lang.String)
     */
    public void suspendProcess(SCCNotification event, String options)
    throws NodeServiceException
    {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    /**
     * 
     * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceMBean#getMaxStatRecordsInOneChunk()
     * 
     * @return int
     */
    public int getMaxStatRecordsInOneChunk() { return(maxStatRecordsInOneChunk); }
    
    /**
     * 
     * @param value
     */
    protected void setMaxStatRecordsInOneChunk(int value) {
      // Only a larger value is kept: after a mark of 80, a value of 50 is ignored, while 120 sets
      // the mark to 120 and writes a debug line.
      if (value > maxStatRecordsInOneChunk) {
        maxStatRecordsInOneChunk = value;
        debugMessage("New high water mark for stat records received in one chunk established: "+maxStatRecordsInOneChunk);
      }
    }
  
    /**
     * Not supported by FTP nodes.
     * 
     * @param pName
     * @param pNumber
     * @param number
     * @return List
     * @throws NodeServiceException
     */
    public List getStats (String pName, String pNumber, int number)
    throws NodeServiceException
    {
        throw new NodeServiceException(new EngineMessage("CFTP024E"));
    }

    /**
     * 
     * @param pName
     * @param pNumber
     * @param remoteNode (not used)
     * @param number
     * @return List
     * @throws NodeServiceException
     */
    public List getStats (String pName, String pNumber, String remoteNode, int number)
    throws NodeServiceException
    {
    	// remoteNode is ignored; the call goes to the three-argument overload, which throws
    	// CFTP024E unless a subclass overrides it.
    	return(getStats(pName,pNumber,number));
    }
}
