/*
 * SCCException subtype for service configuration failures, so callers can catch them apart from
 * other SCCExceptions; it keeps no state of its own, and every constructor except the empty one
 * forwards its message and optional cause unchanged.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

public class ServiceConfigurationException extends SCCException
{
	public ServiceConfigurationException()
	{
	}

	public ServiceConfigurationException(String msg) {
		super(msg);
	}

	public ServiceConfigurationException(Message msg) {
		super(msg);
	}

	public ServiceConfigurationException(Throwable nestedException) {
		super(nestedException);
	}

	public ServiceConfigurationException(String msg,
			Throwable nestedException) {
		super(msg, nestedException);
	}

	public ServiceConfigurationException(Message msg,
			Throwable nestedException) {
		super(msg, nestedException);
	}

}
