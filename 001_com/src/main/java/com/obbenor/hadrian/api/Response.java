package com.obbenor.hadrian.api;

/**
 * The authentication server's answer to a Request.
 */
public interface Response extends ApiMessage {
	String getCorrelator();

	void setCorrelator(String correlator);
}
