/*
 * On each run, refreshes the node's status through a StatusHandler built once in the constructor.
 * The handler keeps the service it was given, so the gis argument is not used here.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

import javax.security.auth.login.FailedLoginException;

public class GetStatusTask  extends GISTask {
  
  private Logger logger = Logger.Factory.getLogger(GetStatusTask.class);
  private StatusHandler statusHandler = null;
 
  public GetStatusTask(GISNodeService nodeService) {    
    super(nodeService);
    this.statusHandler = new StatusHandler(nodeService); 
    // Replaces the class logger with the node service's logger.
    this.logger = nodeService.getLogger();
  }

  protected void gisTask(GISNodeService gis) throws NodeServiceException,
      FailedLoginException {
    statusHandler.setStatus();
  }
}
