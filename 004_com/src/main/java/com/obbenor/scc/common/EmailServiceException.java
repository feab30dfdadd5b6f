/*
 * Subclass of SCCException that can be caught on its own. Every constructor hands its String or
 * Message text and optional nested cause unchanged to the same-shaped superclass constructor and
 * keeps no fields of its own.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

/**
 * This class defines an exception that is subclassed from SCCException.
 * @see SCCException
 */

public class EmailServiceException extends SCCException 
{
	public EmailServiceException() 
	{
		super();
	}

	public EmailServiceException(String msg) 
	{
		super(msg);
	}

	public EmailServiceException(Message msg) 
	{
		super(msg);
	}

	public EmailServiceException(Throwable nestedException) 
	{
		super(nestedException);
	}

	public EmailServiceException(String msg, Throwable nestedException) 
	{
		super(msg, nestedException);
	}

	public EmailServiceException(Message msg, Throwable nestedException) 
	{
		super(msg, nestedException);
	}
}
