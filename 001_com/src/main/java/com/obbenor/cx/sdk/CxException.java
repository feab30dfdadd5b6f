package com.obbenor.cx.sdk;

/**
 * Base exception of the CX Java SDK. It is an extension of the standard java.lang.Exception class and inherits all of
 * its capabilities.<p>
 * 
 */
public class CxException extends Exception
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create an <code>CxException</code> with a <code>null</code> message.
	 */
	public CxException()
	{
	}

	/**
	 * Create an <code>CxException</code> with the specified detail message.
	 */
	public CxException(String s)
	{
		super(s);
	}
	
	/**
	 * The underlying failure stays available through getCause().
	 */
	public CxException(String s, Throwable cause)
	{
		super(s, cause);
	}
	
	/**
	 * Following Throwable, the message becomes cause.toString() when cause is not null.
	 */
	public CxException(Throwable cause)
	{
		super(cause);
	}
	
	static String copyright()
	{
		return "\n\n"
				+ "Licensed Materials - Property of IBM.\n"
				+ "IBM Sterling Connect:Express Java Application Interface - Version 14. (C) Copyright IBM Corp. 2008, 2011. All Rights Reserved.\n"
				+ "US Government Users Restricted Rights, Use - duplication or\n"
				+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";
	}
}
