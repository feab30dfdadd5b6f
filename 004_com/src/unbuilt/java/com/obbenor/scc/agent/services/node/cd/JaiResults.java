/*
 * Executes one command over a node connection when constructed and exposes the returned elements
 * as Results. Node attributes are read first so any failure message can name the command, host,
 * API port, user and service ID. Connection exceptions become NodeServiceConnectionException, and
 * other failures become NodeServiceException, both carrying message CNCD058E.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.ConnectionException;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class JaiResults implements Results
{
	private Logger logger = Logger.Factory.getLogger(JaiResults.class);

	private NodeConnection nc = null;
	private MediatorEnum e = null;
	private String command = null;
	private String hostName = null;
	private String apiPort = null;
	private String userId = null;
	private String nodeId = null;
	
	public JaiResults(CDNodeService cd, String command) throws NodeServiceException, NodeServiceConnectionException
	{
		this(cd.getNodeConnection(), command);
		// The logger is swapped only after the delegated constructor returns, so debug output
		// during construction uses the class logger.
		this.logger = cd.getLogger();
	}
	
	public JaiResults(NodeConnection nc, String command) throws NodeServiceException, NodeServiceConnectionException
	{
		this.nc = nc;
		this.command = command;
		
		NodeAttributes nodeAttrs = nc.getNodeAttributes();
		
		hostName = nodeAttrs.getHostName();
		apiPort = nodeAttrs.getApiPort();
		userId = nodeAttrs.getUserId();
		nodeId = nodeAttrs.getServiceId();
		
		try
		{
			this.e = nc.execute(command);
		}
		catch (Exception e)
		{
			// handleException throws on every path, so construction fails whenever execute throws.
			handleException(e);
		}
	}
	
	private void handleException(Exception e) throws NodeServiceException, NodeServiceConnectionException
	{
		EngineMessage subErrMsg = new EngineMessage("CNCD058E", command, hostName, apiPort, userId, nodeId,Util.extractExceptionText(e));
		
		if (e instanceof ConnectionException)
		{
			if (logger.isDebug())
			{
				logger.debug(nodeId + ": Connection exception received while doing " + command);
			}
			throw new NodeServiceConnectionException(subErrMsg);
		}	
		throw new NodeServiceException(subErrMsg);
	}
	
	@Override
	public boolean hasNext()
	{
		return e.hasNext();
	}

	@Override
	public Object next() throws NodeServiceException
	{
		try
		{
			return e.getNextElement();
		} 
		catch (MsgException e)
		{
			// A message failure while reading an element is rewrapped with the same CNCD058E
			// details used for execution failures.
			EngineMessage subErrMsg = new EngineMessage("CNCD058E", command, hostName, apiPort, userId, nodeId, Util.extractExceptionText(e));
			
			throw new NodeServiceException(subErrMsg);
		}
	}

	@Override
	public void drain()
	{
		// Empties the remaining elements through the enumeration, without returning them.
		e.empty();
	}
	
	@Override
	public int getTzdiSecs()
	{
		// The time zone offset comes from the connection, not from the executed command.
		return nc.getUtcDeltaSecs();
	}
}
