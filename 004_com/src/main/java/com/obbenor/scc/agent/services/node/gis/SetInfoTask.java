/*
 * On each run, asks the node service to refresh its info through setInfo. The constructor swaps
 * the class logger for the service's own logger.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

import javax.security.auth.login.FailedLoginException;

public class  SetInfoTask extends GISTask {
  private Logger logger = Logger.Factory.getLogger(SetInfoTask.class);
  
  public SetInfoTask(GISNodeService gis) {
    super(gis);
    this.logger = gis.getLogger();
  }  
  protected void gisTask(GISNodeService gis) throws NodeServiceException, FailedLoginException {
    gis.setInfo(); 
  }
}
