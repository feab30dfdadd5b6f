/*
 * Adds the OS/390 node's settings to the property elements that CENodeProperties builds. The
 * settings come from the node's attributes and from the node service.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.scc.agent.services.node.ce.CENodeProperties;

public class CE_OS390NodeProperties extends CENodeProperties
{
  public CE_OS390NodeProperties(CE_OS390NodeService nodeService, CE_OS390NodeAttributes configuration)
  {
    super(nodeService, configuration);
    // Runs after the superclass constructor, so these elements are added after any the superclass
    // adds.
    initializeProperties(nodeService, configuration);
  }

  private void initializeProperties(CE_OS390NodeService nodeService,
      CE_OS390NodeAttributes configuration)
  {
    addPropertyElement("hostName", configuration.getHostName());    
    addPropertyElement("heartbeatExpiredSec", configuration.getHeartbeatExpiredSec());
    addPropertyElement("listenerPort", configuration.getListenerPort());
    addPropertyElement("listenerHostName", configuration.getListenerHostName());
    addPropertyElement("systemOS", nodeService.getNodeOSType());
    addPropertyElement("systemVersion", nodeService.getNodeVersion());
    // The flag is turned into "true" or "false" before it is added.
    addPropertyElement("ignoreServerProvidedTZ", Boolean.toString(nodeService.isIgnoreServerProvidedTZ()));
  }
}
