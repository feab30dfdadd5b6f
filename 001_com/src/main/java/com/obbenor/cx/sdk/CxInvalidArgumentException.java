package com.obbenor.cx.sdk;

/**
 * The CxInvalidArgumentException is thrown when values passed to a method are incorrect, or invalid.
 * 
 */
public class CxInvalidArgumentException extends CxException
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create an <code>CxInvalidArgumentException</code> with a <code>null</code> message.
	 */
	public CxInvalidArgumentException()
	{
	}

	/**
	 * Create an <code>CxInvalidArgumentException</code> with the specified detail message.
	 */
	public CxInvalidArgumentException(String s)
	{
		super(s);
	}

	/**
	 * Wraps a lower-level failure and reports it as a bad argument.
	 */
	public CxInvalidArgumentException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	/**
	 * Following Throwable, the message becomes cause.toString() when cause is not null.
	 */
	public CxInvalidArgumentException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Returns the same text as CxCopyright.IBM_COPYRIGHT.
	 */
	static String copyright()
	{
		return "\n\n"
				+ "Licensed Materials - Property of IBM.\n"
				+ "IBM Sterling Connect:Express Java Application Interface - Version 14. (C) Copyright IBM Corp. 2008, 2011. All Rights Reserved.\n"
				+ "US Government Users Restricted Rights, Use - duplication or\n"
				+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";
	}
	
}
