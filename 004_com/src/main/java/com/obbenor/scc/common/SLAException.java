/*
 * Exception type for SLA errors that adds no state or behavior; every constructor except the empty
 * one passes its text or Message, and any cause, unchanged to SlcException.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.slc.SlcException;

@SuppressWarnings("serial")
public class SLAException 
	extends SlcException 
{
	public SLAException()
	{
	}

	public SLAException(String msg)
	{
		super(msg);
	}

	public SLAException(Message msg)
	{
		super(msg);
	}

	public SLAException(Throwable nestedException)
	{
		super(nestedException);
	}

	public SLAException(String msg, Throwable nestedException)
	{
		super(msg,nestedException);
	}

	public SLAException(Message msg, Throwable nestedException)
	{
		super(msg,nestedException);
	}

}
