package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.Date;
import java.util.List;

import javax.security.auth.login.FailedLoginException;

/**
 * FTP node that reads an agent's transfer log. Sign-on, properties and history all go through
 * FtpAgentProxy.
 */
public class FtpNodeServiceXferlog extends FtpNodeService implements FtpNodeServiceMBean {

  protected FtpAgentProxy agent;

  public void pause (Boolean user)
  {
      // The base pause runs first, then polling ends. resume reverses this order.
      super.pause(user);
      pollingEnd();
  } 

  public void resume (Boolean fromWherePaused)
  {
      super.resume(fromWherePaused);
      pollingStart();
    }


  /**
   * @param xml
   * @throws Exception
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#startService(java.lang.String)
   */
  public void startService(String xml) throws Exception {
    super.startService(xml);
    
    // The agent exists only after the base start succeeds. If the base start fails, destroyService
    // runs while agent is still null.
    agent = new FtpAgentProxyImpl(this);
    pollingStart();
  }
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#stopService()
   */
  protected void stopService() {
    pollingEnd();
    super.stopService();
  }
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#destroyService()
   */
  protected void destroyService() {
    // The agent is stopped before the base teardown. stopAgent tolerates a null agent.
    stopAgent();
    
    super.destroyService();
  }

  /**
   * 
   * @param xml
   * @return boolean
   * @throws Exception
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#updateService(java.lang.String)
   */
  public boolean updateService(String xml)
      throws Exception {
    super.updateService(xml);
    
    try {
      if (this.isNodeStatus(NodeStatus.SHUNNED))
      {
    	// All node start up issues cause shunning
    	// so do NOT allow an update to "correct"
    	// them -- force shutdown and restart
    	return(false);
      }
      // A parse failure, or a null field in the current attributes, lands in the outer catch and
      // returns false, leaving na unchanged.
      FtpNodeAttributes updatedNodeAttrs = (FtpNodeAttributes) this.parseConfigXML(xml);
      boolean paused = NodeStatus.PAUSED == this.getNodeStatus();
      
      // If paused, we still save the attributes, but we don't call setAgentProperties()
      if (!paused) {
        // if the service, polling rate, agent address, port
        // or log file has changed, return false so that
        // the node must be stopped and then restarted
        if (!na.getServiceId().equals(updatedNodeAttrs.getServiceId())) return false;
        if (!na.getServiceClass().equals(updatedNodeAttrs.getServiceClass())) return false;
        if (!na.getServiceType().equals(updatedNodeAttrs.getServiceType())) return false;
        
        if (na.getPollingRate() != updatedNodeAttrs.getPollingRate()) return false;
        
        if (!getNodeAttributes().getAgentAddress().equals(updatedNodeAttrs.getAgentAddress())) return false;
        if (this.getNodeAttributes().getAgentPort() != updatedNodeAttrs.getAgentPort()) return false;
        if (!getNodeAttributes().getLogFilename().equals(updatedNodeAttrs.getLogFilename())) return false;
        // A failed push to the agent returns false before na is replaced.
        try {
          setAgentProperties(xml);
        } catch (Exception e) {
          logger.debug("setAgentProperties() request failed due to exception: " + e);
          return false;
        }
      }
      
      // keep our existing welcome message, not the XML's value.
      updatedNodeAttrs.setWelcomeMessage(this.getWelcomeMessage());
      na = updatedNodeAttrs;
      this.setNodeAttributes(na);
      // Tracing is re-read from the new attributes.
      initTracing();
      return true;
      
    }
    catch (Exception e) {
      if (logger.isDebug()) {
        e.printStackTrace();
      }
      
      logger.warn("Update request failed due to exception: " + e);
      return false;
    }
  }
  
  /**
   * @param xml
   * @return NodeAttributes
   * @throws AclException
   * @throws IllegalArgumentException
   * @throws NodeServiceException
   * @throws SCCException
   * 
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeService#parseConfigXML(java.lang.String)
   */
  protected NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException {
    FtpNodeAttributes nodeAttrs = new FtpLogNodeAttributes(xml);
    return(nodeAttrs);
  }

  /** 
   * schedule update of status and history
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#startTasks()
   */
  public synchronized void startTasks() {
    super.startTasks();
    scheduleTask(new GetStatusTask(this), 0, na.getPollRateMillis());
    // Status follows the node's poll rate, while history is fetched every 1000 ms. Both start at
    // once.
    scheduleTask(new GetHistoryTask(this), 0, 1000);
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
   * @return String
   */
  public String getUserId() {
  	return(na.getUserId());
  }

  
  // only allow one FTP connection to communicate at a time
  
  private String oldProperties = "";
  /**
   * connectedToAgent records whether CFTP007I has been sent since the last signOff. oldProperties
   * starts empty so that the first sign-on pushes the properties.
   */
  private boolean connectedToAgent = false;
  
  /**
   * Written into every property XML sent to the agent, replacing the node's own serviceClass.
   */
  static final String FTP_AGENT_SERVICE_CLASS = "com.obbenor.scc.agent.services.node.ftp.FtpAgentNodeService"; 
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#signOn()
   */
  public synchronized void signOn() throws NodeServiceException, FailedLoginException {
    
    // Only sign on if we are not in a ready state
    if (!isNodeStatus(NodeStatus.READY)){
      // Without the slot the node fails before any contact with the agent.
      setSlotSize(1);
      if (!getServerSlot()) {
        throw new FailedLoginException(MessageUtil.formatMessage("CCNS007E"));
      }
        try {
          metrics.startSignOn();
          agent.signOn(getUserId(), na.getPassword(), getAgentAddress(), getAgentPort(), getSourcePort(), ((FtpNodeAttributes)na).isSecureConnection());
          agent.setCCTimeZones(CCTimeZones.getTimeZones());
          String newProperties = getProperties();
          // Properties are pushed only when they change. oldProperties is updated only after a
          // successful push, so a failed push is retried on the next sign-on.
          if (!oldProperties.equals(newProperties)) {
            setAgentProperties(newProperties);
            oldProperties = newProperties; //reset old properties 
          }
          na.setSupportsLicenseManagement(false);
        }
        // a rejected login shuns the node
        catch (FailedLoginException badLogin) {
            EngineMessage msg = new EngineMessage("CFTP055E");
            setNodeStatus(NodeStatus.SHUNNED, msg);
            throw(new FailedLoginException(msg.getMessage()));
        }
        catch (NodeServiceException ne) {
          // This always throws, so the status update below is skipped.
          handleAgentConnectionException(ne);
        }
        finally {
            // Sign-on metrics are closed on every path.
            metrics.endSignOn();
        }
    }
    // This also runs when the node was already READY. Then only the agent status refresh is done.
    if (!connectedToAgent) {
      
      generateNodeStatusEvent("CFTP007I");
      connectedToAgent = true;
    }
    updateNodeStatusWithAgentStatus();
  }
  
  /**
   * @throws NodeServiceException
   */
  private void updateNodeStatusWithAgentStatus() throws NodeServiceException {
    String properties;
    try {
      properties = getAgentProperties();
      String status = XMLUtil.extractElement("nodeStatus", properties);
      NodeStatus agentStatus = NodeStatus.getInstance(status);
      // NEVER_CONTACTED from the agent gets the CFTP007I message. Any other status is set without
      // a message.
      if (NodeStatus.NEVER_CONTACTED.equals(agentStatus)) {
        EngineMessage msg = new EngineMessage("CFTP007I");
        setNodeStatus(agentStatus, msg);
      }
      else {
        setNodeStatus(agentStatus);
      }
    }
    catch (NodeServiceException e) {
        handleAgentConnectionException(e);
    }
  }
  
  /**
   * @param ne
   * @throws NodeServiceException
   */
  private void handleAgentConnectionException(NodeServiceException ne) throws NodeServiceException {
    EngineMessage msg = new EngineMessage("CFTP056E");
    // A node that never connected stays NEVER_CONTACTED. Any other node goes DOWN. Both cases
    // always throw CFTP056E.
    if (!isNodeStatus(NodeStatus.NEVER_CONTACTED))
    {
        setNodeStatus(NodeStatus.DOWN,
                      msg);
    }
    else
      setNodeStatus(NodeStatus.NEVER_CONTACTED,
                    msg);
    throw new NodeServiceException(msg, ne);
  }
  
  /**
   * 
   * @see com.obbenor.scc.agent.services.node.NodeService#signOff()
   */
  public synchronized void signOff() {
    // Cleared first so that the next signOn sends CFTP007I again. The agent may still be null
    // before startService.
    connectedToAgent = false;
    if (agent != null) {
      agent.signOff();
    }
  }
  
  /**
   * 
   * @return String
   * @throws NodeServiceException
   */
  public synchronized String getAgentProperties() throws NodeServiceException {
    return(agent.getProperties());
  }
  
  public synchronized void stopAgent() {
    if (agent != null) {
      agent.stop();
    }
  }

  /**
   * 
   * @param xml
   * @throws NodeServiceException
   */
  public synchronized void setAgentProperties(String xml) throws NodeServiceException {
      // Forces the agent-side service class, whatever class the caller's XML names.
      xml = XMLUtil.changeElement(xml, "serviceClass", FTP_AGENT_SERVICE_CLASS);
      agent.setProperties(xml);
  }
  
  /**
   * 
   * @param start
   * @param limit
   * @return List
   * @throws NodeServiceException
   */
  public synchronized List getHistory(Date start, int limit) throws NodeServiceException {
    return(agent.getHistory(start, limit));
  }

  /**
   * 
   * @return String
   */
  public String getProperties() {
    FtpLogNodeProperties nodeProperties = new FtpLogNodeProperties(this);
    return nodeProperties.getProperties();
  }
}

/* End of FtpNodeServiceXferlog.java */
