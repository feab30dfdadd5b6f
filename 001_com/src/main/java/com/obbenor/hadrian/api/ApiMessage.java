package com.obbenor.hadrian.api;

/**
 * What requests and responses share: the correlator that ties a response to its request.
 */
public interface ApiMessage {
	String getCorrelator();

	void setCorrelator(String correlator);
}
