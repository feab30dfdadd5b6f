/*
 * Refreshes the server license by signing the node off and back on, then wakes any thread waiting
 * on this task. refreshServerLicense waits on the same monitor.
 */
package com.obbenor.scc.agent.services.node.ce.unix;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ce.CETask;
import com.obbenor.scc.common.NodeServiceException;

import javax.security.auth.login.FailedLoginException;

public class CEUnixSelectLicenseTask extends CETask
{

  private Logger logger         = Logger.Factory.getLogger(CEUnixSelectLicenseTask.class);
  CEUnixNodeService ce = null;

  public CEUnixSelectLicenseTask(NodeService nodeService)

  {
    super(nodeService);
    ce = (CEUnixNodeService)nodeService;
    // Replaces the class logger with the node service's logger.
    this.logger = nodeService.getLogger();
  }

  @Override
  public void ceTask(NodeService nodeService) throws NodeServiceException
  {
    logger.debug("called.");
    
    // Holding this task's monitor is required for notify.
    synchronized (this)
    {  
      ce.signOff();
      try
      {
        ce.signOn();
      }
      catch (FailedLoginException ex)
      {
      }      
      notify();
    }
  }

}
