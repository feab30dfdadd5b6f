/*
 * Contract for a topic publisher: connect from Properties, send string messages, disconnect, and
 * read or set retry count, retry wait and time-to-live.
 */
package com.obbenor.scc.agent.services.jms;

import java.util.Properties;

public interface VisibilityServer {
	
	public void connect(Properties props) throws Exception;

	public void send(String message) throws Exception;
	

	public void disconnect();
	

	public void setRetries(int retries);
	public int getRetries();
	
	public void setRetryWait(int retryWait);
	public int getRetryWait();
	
	public void setTimeToLive(int timeToLive);
	public int getTimeToLive();

	
}
