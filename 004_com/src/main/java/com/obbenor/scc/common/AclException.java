package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

/**
 * Base class for ACL related exceptions.   
 * This is the base class for 'anticipated' exceptions in the run-time execution of
 * the client code.
 * 
 */
public class AclException
	extends SCCException
{
	/**
	 * Ctor, with no details, useful if there is no deep meaning to the exception
	 */
	public AclException()
	{
		// Every constructor only forwards to the matching SCCException constructor; this class
		// adds no state of its own, so its type is the only thing that sets ACL failures apart
		// from other SCCExceptions.
		super();
	}

	/**
	 * Ctor with a text message 
	 * @param msg String containing the text message describing the exception
	 */
	public AclException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Ctor with a message
	 * @param msg Message object
	 */
	public AclException(Message msg)
	{
		super(msg);
	}
	
	/**
	 * Ctor with nested exception
	 * @param nestedException A nested Throwable-derived exception instance
	 */
	public AclException(Throwable nestedException)
	{
		super(nestedException);
	}

	/**
	 * Ctor, with a text message and a nested exception
	 * @param msg String containing a text message describing the exception
	 * @param nestedException A nested Throwable-derived exception instance
	 */
	public AclException(String msg, Throwable nestedException)
	{
		super(msg, nestedException);
	}

	/**
	 * Ctor, with a Message object and a nested exception
	 * @param msg Message object
	 * @param nestedException A nested Throwable-derived exception instance
	 */
	public AclException(Message msg, Throwable nestedException)
	{
		super(msg, nestedException);
	}

}
