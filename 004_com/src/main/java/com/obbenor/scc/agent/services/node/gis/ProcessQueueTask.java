/*
 * On each run, reads the process queue data from the node service and stores it back on that
 * service as its queued activity.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;

public class  ProcessQueueTask extends Task {
  
  private Logger logger = Logger.Factory.getLogger(ProcessQueueTask.class);
 
  public ProcessQueueTask(GISNodeService nodeService) {    
    super(nodeService);
    this.logger = nodeService.getLogger();
  }
  
  public void perform(NodeService nodeService) { 
    // The cast expects a GISNodeService; any other NodeService throws ClassCastException here.
    GISNodeService gisNodeService = (GISNodeService)nodeService;
    gisNodeService.setQueuedActivity(gisNodeService.getProcessQueueData());
  } 
}
