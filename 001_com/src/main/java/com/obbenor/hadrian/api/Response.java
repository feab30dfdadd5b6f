package com.obbenor.hadrian.api;

/**
 * The authentication server's answer to a Request.
 */
public interface Response extends ApiMessage {
	String getCorrelator();

	void setCorrelator(String correlator);

	/** The message that tells the outcome, or null. */
	com.obbenor.hadrian.common.i18n.HadrianMessage getMessage();
}
