/*
 * Implements ExceptionHandler. execute logs the exception, or a stack dump when none is passed,
 * then broadcasts a no-update event.
 */
package com.obbenor.scc.agent.services.jdbc.dao;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * Handles a SQL exception by logging it and broadcasting CJDB026E,
 * which causes the engine to shut down.
 */
public class SQLExceptionShutdownHandler implements ExceptionHandler
{
	private final static Logger logger = Logger.Factory.getLogger(SQLExceptionShutdownHandler.class);
	
	@Override
	public void execute(Exception sqlex)
	{
		logger.error("** SQLExceptionShutdownHandler entered with sqlex=" + sqlex);
		if(sqlex != null)
		{
			logger.error("** Event not updated or details on what was being done when "
					+ "error occurred -> " + sqlex.getMessage(), sqlex);
			logger.error("** sqlex not null, showing stack trace:");
			sqlex.printStackTrace();
		}
		else
		{
			// With no exception to print, the trace from Util.stackTrace() is logged so the path
			// that reached the handler is still recorded.
			logger.error("** sqlex was null on entry, showing stack dump:");
			logger.error(Util.stackTrace());
		}
		logger.error("** About to broadcast CJDB026E, which will cause engine to shut down ...");
		// The rule service is used as the event source when SCCAgentContext has one; otherwise
		// this handler itself becomes the source.
		final Object source = SCCAgentContext.getRuleService()==null? this: SCCAgentContext.getRuleService();
		ServiceUtil.broadcastNoUpdateEvent(source, "CJDB026E",
			new EngineMessage("CJDB026E").getMessage());
	}
}
