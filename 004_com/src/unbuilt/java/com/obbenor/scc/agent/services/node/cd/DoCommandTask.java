/*
 * Runs a user command on the node as a scheduled task and appends every returned element to the
 * shared Command. It then wakes a thread waiting on that Command. Failures are stored on the
 * Command as a NodeServiceException. When wait is set, a connection failure is also rethrown, and
 * a process selection task is scheduled 500 ms later even after a failure.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.ConnectionException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class DoCommandTask extends CDTask
{
	private Logger logger = Logger.Factory.getLogger(DoCommandTask.class);
	private boolean wait = false;
	private Command cdCommand = null;
	
	public DoCommandTask(CDNodeService nodeService, Command cmd, boolean wait) 
	{
		super(nodeService);
		cdCommand = cmd;
		this.wait = wait;
		this.logger = nodeService.getLogger();
	}
	
	@Override
	protected void cdTask(CDNodeService cd) throws NodeServiceException
	{
	    doCDCommand(cd);
	}

	private void doCDCommand(CDNodeService cd) throws NodeServiceException
	{
		if (logger.isDebug())
		{
			logger.debug(cd.getNodeId() + ": DoCommandTask.doCDCommand - " + cdCommand.getCommand());
		}

		try
		{
			Results results = new JaiResults(cd, cdCommand.getCommand()); 

			if (logger.isDebug())
			{
				logger.debug(cd.getNodeId() + ": doCDCommand performed command - " + cdCommand.getCommand());
			}
			
			while (results.hasNext())
			{
				// Results are appended, so any already on the Command stay ahead of these.
				cdCommand.addResult(results.next());
			}
			
			if (!wait)
			{
			    logger.info(new EngineMessage("CRUL099I", cd.getName(), cdCommand.getCommand()));
			}
		}
		catch (Exception e)
		{
		    EngineMessage msg = new EngineMessage(cdCommand.getMsgKey(), cd.getNodeId(), cdCommand.getCommand(), Util.extractExceptionText(e));
			NodeServiceException nse = new NodeServiceException(msg);
			cdCommand.setException(nse);
			
			if (!wait)
			{
				// Without wait, the generic CRUL098E error is logged with the exception, and the
				// detailed message is then logged as well.
				logger.error(new EngineMessage("CRUL098E"), e);
			}
			else if (e instanceof ConnectionException)
			{
				if (logger.isDebug())
				{
					logger.debug(cd.getNodeId() + ": Connection exception received while issuing user command - " + cdCommand.getCommand());
				}
				// The notify in finally still runs before this exception leaves the method.
				throw nse;
			}
						
			logger.error(msg);
		}
		finally
		{
			if (logger.isDebug())
			{
				logger.debug(cd.getNodeId() + ": doCDCommand about to notify on cdCommand object");
			}
			// Notifying in finally wakes a thread waiting on cdCommand after success and failure
			// alike; notify wakes only one waiter.
			synchronized(cdCommand)
			{
				cdCommand.notify();
			}
			if (logger.isDebug())
			{
				logger.debug(cd.getNodeId() + ": doCDCommand did notify on cdCommand object");
			}
			
			// After this user command, get the process status.
			if (wait)
			{
				cd.scheduleTask(new SelectProcessTask(cd), 500L);
			}
		}
	}
}
