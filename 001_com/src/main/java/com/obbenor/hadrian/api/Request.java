package com.obbenor.hadrian.api;

/**
 * A message that a client sends to the authentication server.
 */
public interface Request {
	String getCorrelator();

	void setCorrelator(String correlator);
}
