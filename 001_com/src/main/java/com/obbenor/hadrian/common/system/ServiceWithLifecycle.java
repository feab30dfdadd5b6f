package com.obbenor.hadrian.common.system;

/**
 * A service that the server initializes with its configuration, then starts and stops.
 */
public interface ServiceWithLifecycle {
	void init(Object config) throws Exception;

	void start() throws Exception;

	void stop() throws Exception;
}
