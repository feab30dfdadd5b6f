package com.obbenor.hadrian.api;

/**
 * A message that a client sends to the authentication server.
 */
public interface Request extends ApiMessage {
	String getCorrelator();

	void setCorrelator(String correlator);

	Object getContext();

	void setContext(Object context);
}
