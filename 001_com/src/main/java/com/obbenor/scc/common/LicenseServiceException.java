package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

/**
 * Thrown when the licence service cannot read, check or record a licence.
 */
public class LicenseServiceException extends SCCException {

	private static final long serialVersionUID = 1L;

	public LicenseServiceException(String msg) {
		super(msg);
	}

	public LicenseServiceException(Message msg) {
		super(msg);
	}

	public LicenseServiceException(Throwable nestedException) {
		super(nestedException);
	}

	public LicenseServiceException(Message msg, Throwable nestedException) {
		super(msg, nestedException);
	}
}
