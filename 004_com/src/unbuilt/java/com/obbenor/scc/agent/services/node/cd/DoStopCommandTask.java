/*
 * Sends a stop command to the node, built from the Command's text with an OS-specific prefix. It
 * then signs off and wakes the thread waiting on the Command. Errors other than connection errors
 * are recorded on the Command rather than thrown. Connection errors are ignored, as they are the
 * expected outcome of stopping the node.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class DoStopCommandTask extends CDTask
{
	private Logger logger = Logger.Factory.getLogger(DoStopCommandTask.class);
	private Command cdCommand = null;
	
	public DoStopCommandTask(CDNodeService nodeService, Command cmd) 
	{
		super(nodeService);
		cdCommand = cmd;
		this.logger = nodeService.getLogger();
	}
	
	@Override
	protected void cdTask(CDNodeService cd) throws NodeServiceException
	{
	    doStopCommand(cd, cdCommand);
	}

	private void doStopCommand(CDNodeService cd, Command nodeCommand) throws NodeServiceException
	{
		String command = getStopCommand(cd, nodeCommand);
		
		if (logger.isDebug())
		{
			logger.debug(cd.getNodeId() + ": DoStopCommandTask.doStopCommand - Command = " + command);
		}

		try
		{
			executeStopCommand(cd, command);
		}
		catch (Exception e)
		{
			String message = e.getMessage();
			// Exceptions whose message contains Connection Exception are not recorded; an
			// exception with a null message is recorded.
			if (message == null || !message.contains("Connection Exception"))
			{
				NodeServiceException nse = new NodeServiceException(new EngineMessage(nodeCommand.getMsgKey(), cd.getNodeId(), command, Util.extractExceptionText(e)));
				nodeCommand.setException(nse);
			}
		}
		finally
		{
			// Sign-off and notify run in finally, so the waiter is released even when sending the
			// stop command fails.
			cd.signOff();
			
			if (logger.isDebug())
			{
				logger.debug(cd.getNodeId() + ": doStopCommand about to notify.");
			}
			
			synchronized(nodeCommand)
			{
				nodeCommand.notify();
			}
			
			if (logger.isDebug())
			{
				logger.debug(cd.getNodeId() + ": doStopCommand did notify on cdCommand object");
			}
		}
	}
	
	protected void executeStopCommand(CDNodeService cd, String command) throws Exception
	{
		try
		{
			// Returned elements are read and discarded; a NodeServiceConnectionException is
			// swallowed below, while other exceptions reach doStopCommand.
			Results results = new JaiResults(cd, command); 
			
			if (logger.isDebug())
			{
				logger.debug(cd.getNodeId() + ": doStopCommand performed command.");
			}
			
			while (results.hasNext())
			{
				results.next();
			}
		}
		catch (NodeServiceConnectionException nsce)
		{
			// Expecting this to happen do no action.
		}
	}
	
	protected String getStopCommand(CDNodeService cd,Command cmd)
	{
		StringBuffer command = null;
		
		// Example: on OS390 with arguments immediate on a plex node the result is native command
		// data="STOP CD IMMEDIATE CDPLEX"; on other systems it is stop IMMEDIATE.
		if (cd.getNodeOSType().equals("OS390"))
		{
			command = new StringBuffer("native command data=\"STOP CD ");
		}
		else
		{
			command = new StringBuffer("stop ");
		}
		
		if(null != cmd.getCommand())
		{
			// The stop arguments are sent in upper case.
			command.append(cmd.getCommand().toUpperCase());
		}
		
		if (cd.getNodeOSType().equals("OS390"))
		{
			if (cd.isPlex())
			{
				command.append(" CDPLEX");
			}
			command.append("\"");
		}
		
		return command.toString();
	}

}
