/*
 * Turns exceptions into single log-ready strings: the message text, then a platform line separator
 * and the stack trace.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.MsgException;

import java.sql.SQLException;
import java.util.Enumeration;

public class Util
{
	private static final String LINE_SEP =
		System.getProperty("line.separator");

	private Util()
	{
	}

	private static String stackTrace(Throwable t)
	{
		return LINE_SEP + com.obbenor.component.common.util.Util.toString(t);
	}

	/**
	 * Overloads are chosen by the argument's static type. An SQLException passed here as an
	 * Exception takes the toString path; only MsgException is redirected by the runtime check.
	 */
	public static String extractExceptionText (Exception e)
	{
		String value = (e instanceof MsgException) ?
				extractExceptionText((MsgException) e) :
				e.toString() + stackTrace(e);
		return value;
	}

	public static String extractExceptionText (SQLException e)
	{
		// Kept because the loop reassigns e while walking the getNextException chain.
		SQLException first = e;
		StringBuffer msg = new StringBuffer();
		while (null != e)
		{
			msg.append(e.getMessage()).append(" ");
			e = e.getNextException();
		}
		return msg.toString() + stackTrace(first);
	}

	public static String extractExceptionText (MsgException e)
	{
		Enumeration errorEnum = e.elements();

		StringBuffer msg = new StringBuffer();
		while (errorEnum.hasMoreElements())
		{
			msg.append(((String) errorEnum.nextElement()).replaceAll("<BR>", ""));
			msg.append(" ");
		}
		return msg.toString() + stackTrace(e);
	}
}
