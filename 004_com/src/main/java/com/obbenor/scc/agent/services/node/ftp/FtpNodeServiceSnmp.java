package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.Objects;

import javax.security.auth.login.FailedLoginException;

/**
 * FTP node monitored through SNMP traps, with no sign-on step.
 */
public class FtpNodeServiceSnmp extends FtpNodeService implements FtpNodeServiceMBean {

    protected SnmpTrapReceivingService trapReceivingService;
    
  protected NodeAttributes parseConfigXML(String xml) throws AclException, IllegalArgumentException, NodeServiceException, SCCException {
    FtpNodeAttributes nodeAttrs = new FtpSnmpNodeAttributes(xml);
    return(nodeAttrs);
  }
  
  
  /** 
   * start receiving traps and schedule status checks
   */
  public synchronized void startTasks() {
    super.startTasks();

    String osType = getNodeOSType();
    // An empty or unset OS type defaults to z/OS. setNodeOSType does not start a stored update for
    // that value.
    if (osType == null || osType.length() == 0
    ||  osType.equals("Unknown")) {
      setNodeOSType("z/OS");
    }

    // Traps and status checks start only if the one-slot server slot is granted. Otherwise this
    // node runs no tasks of its own.
    setSlotSize(1);

    if (getServerSlot()) {
        trapReceivingService = new SnmpTrapReceivingService(this);
        trapReceivingService.start();

        scheduleTask(new StatusCheckTask(this), 0, na.getPollRateMillis());
    }
  }

  /* (non-Javadoc)
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeService#stopTasks()
   */
  public void stopTasks() {
      // The receiver is stopped and cleared before the base tasks stop. A later startTasks then
      // creates a fresh one.
      if (trapReceivingService != null) {
          trapReceivingService.stop();
          trapReceivingService = null;
      }

    super.stopTasks();
  }

  /**
   * The node name and OS type that a trap brings are stored through an update of this node
   * (FtpNodeService.setNodeName, setNodeOSType), on the trap's own thread. The update is taken
   * without a restart, so the trap listener stays open, unless the node is shunned or a setting
   * that its listener and status check were started with changed.
   *
   * @see com.obbenor.scc.agent.services.node.NodeService#updateService(java.lang.String)
   */
  public boolean updateService(String xml) throws Exception {
    boolean paused = super.updateService(xml);
    if (isNodeStatus(NodeStatus.SHUNNED)) {
      return false;
    }
    FtpNodeAttributes updatedNodeAttrs = (FtpNodeAttributes) parseConfigXML(xml);
    if (!paused && (!na.getServiceId().equals(updatedNodeAttrs.getServiceId())
        || !na.getServiceClass().equals(updatedNodeAttrs.getServiceClass())
        || !na.getServiceType().equals(updatedNodeAttrs.getServiceType())
        || na.getPollingRate() != updatedNodeAttrs.getPollingRate()
        || !Objects.equals(na.getHostName(), updatedNodeAttrs.getHostName())
        || !Objects.equals(getSnmpListenerHost(), updatedNodeAttrs.getSnmpListenerHost())
        || getSnmpListenerPort() != updatedNodeAttrs.getSnmpListenerPort())) {
      return false;
    }
    // keep our existing welcome message, not the XML's value.
    updatedNodeAttrs.setWelcomeMessage(getWelcomeMessage());
    na = updatedNodeAttrs;
    initTracing();
    return true;
  }

  /* (non-Javadoc)
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeService#signOn()
   */
  @Override
  public void signOn() throws NodeServiceException, FailedLoginException {
  }

  /* (non-Javadoc)
   * @see com.obbenor.scc.agent.services.node.ftp.FtpNodeService#signOff()
   */
  @Override
  public void signOff() {
  }
  
  /**
   * 
   * @return String
   * 
   */
  public String getProperties() {
    FtpSnmpNodeProperties nodeProperties = new FtpSnmpNodeProperties(this);
    return nodeProperties.getProperties();
  }
}

/* End of FtpNodeServiceSnmp.java */
