/*
 * An iteration contract like java.util.Enumeration, except that both calls may throw
 * CxConnectionException.
 */
package com.obbenor.cx.sdk;

import java.util.NoSuchElementException;

public interface CxEnumeration
{
	public boolean hasMoreElements() throws CxConnectionException;

	public Object nextElement() throws CxConnectionException, NoSuchElementException;
}
