package com.obbenor.component.slc;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;

/**
 * The exception thrown when an unexpected problem occurs in the SLA component.
 * <p/>
 * Provides variants of traditional Exception constructors, but adds
 * a convenient constructor that accepts a {@link Message} object for use with
 * localizing messages.
 *
 */
public class SlcException extends ComponentException
{
	/**
	 * Constructs an exception.
	 */
	public SlcException()
	{
		// Every constructor delegates directly to ComponentException and adds no state of its own.
		super();
	}

	/**
	 * Constructs an exception with a message.
	 *
	 * @param msg a detail message
	 */
	public SlcException(String msg)
	{
		super(msg);
	}

	/**
	 * Constructs an exception with a key representing a message.
	 *
	 * @param msg a message key
	 */
	public SlcException(Message msg)
	{
		// Takes a Message key rather than literal text, so the reported text can be localized.
		super(msg);
	}

	/**
	 * Constructs an exception with a nested exception.
	 *
	 * @param nestedException a nested exception
	 */
	public SlcException(Throwable nestedException)
	{
		super(nestedException);
	}

	/**
	 * Constructs an exception with a message and a nested exception.
	 *
	 * @param msg a detail message
	 * @param nestedException a nested exception
	 */
	public SlcException(String msg, Throwable nestedException)
	{
		// Keeps the cause chained, so the original stack trace remains available.
		super(msg, nestedException);
	}

	/**
	 * Constructs an exception with a key representing a message and a nested exception.
	 *
	 * @param msg a message key
	 * @param nestedException a nested exception
	 */
	public SlcException(Message msg, Throwable nestedException)
	{
		// Localizable key plus chained cause.
		super(msg, nestedException);
	}
}
