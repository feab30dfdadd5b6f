/*
 * A scheduled CD task that asks the node service to update its missing node counters. It acts only
 * while an agent instance exists and that agent reports a files based license; otherwise it does
 * nothing.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Updates missing node counters when the agent uses a files based license.
 */
class MissingNodeCountersTask extends CDTask
{  
	protected Logger logger = Logger.Factory.getLogger(SelectProcessTask.class);
	static protected final String SEL_PROC_CMD = "select process";
	CDNodeService cd = null;
	
	public MissingNodeCountersTask(CDNodeService nodeService)
	{
		super(nodeService);
		cd = nodeService;
		// Replaces the logger set at the field with the node service's logger.
		this.logger = nodeService.getLogger();
	}
	
	/**
	 * @see com.obbenor.scc.agent.services.node.cd.CDTask#cdTask(CDNodeService)
	 */
	@Override
	protected void cdTask(CDNodeService cdNodeService) throws NodeServiceException
	{
		if (SCCAgent.getInstance() != null && SCCAgent.getInstance().isFilesBasedLicense())
		{
			cdNodeService.updateMissingNodeCounters();
		}
	}
}
