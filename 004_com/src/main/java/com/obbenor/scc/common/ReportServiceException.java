/*
 * Checked SCCException subtype that adds no state; its six constructors forward a string, a
 * Message, a cause or a pairing of these unchanged to SCCException, so message lookup works the
 * same as there.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

public class ReportServiceException extends SCCException
{
	public ReportServiceException()
	{
	}


	public ReportServiceException(String msg)
	{
		super(msg);
	}


	public ReportServiceException(Message msg)
	{
		super(msg);
	}


	public ReportServiceException(Throwable nestedException)
	{
		super(nestedException);
	}


	public ReportServiceException(String msg, Throwable nestedException)
	{
		super(msg, nestedException);
	}


	public ReportServiceException(Message msg, Throwable nestedException)
	{
		super(msg, nestedException);
	}
}
