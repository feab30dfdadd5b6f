/*
 * Holds one command's text, its message key, the results collected for it and any exception
 * raised. A task running the command can hand all of these back to the thread that waits on this
 * object.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.common.NodeServiceException;

import java.util.ArrayList;
import java.util.List;

public class Command
{
	private String command = null;
	private String msgKey = null;
	
	private NodeServiceException nse = null;
	
	/**
	 * Results are never replaced or cleared here, so a reused Command keeps results from earlier
	 * commands.
	 */
	private List<Object> results = new ArrayList<Object>();
	
	public Command()
	{
		// Do nothing
	}
	
	public Command(String command, String msgKey)
	{
		setCommand(command, msgKey);
	}
	
	public NodeServiceException getException()
	{
		return nse;
	}
	
	public void setException(NodeServiceException nse)
	{
		this.nse = nse;
	}
	
	public void setCommand(String command, String msgKey)
	{
		this.command = command;
		this.msgKey = msgKey;
		nse = null; // make sure we don't carry over an exception.
	}

	/**
	 * Only the command text is cleared; the message key, the results and any stored exception are
	 * kept.
	 */
	public void resetCommand()
	{
		command = null;
	}
	
	public String getMsgKey()
	{
		return msgKey;
	}

	public String getCommand()
	{
		return command;
	}

	public void addResult(Object o)
	{
		results.add(o);
	}
	
	public List<Object> getResults()
	{
		return results;
	}
}
