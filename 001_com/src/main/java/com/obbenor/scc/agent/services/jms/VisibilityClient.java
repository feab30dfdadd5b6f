/*
 * Consumer contract: connect from Properties, fetch up to limit text messages, disconnect, or
 * remove the subscription.
 */
package com.obbenor.scc.agent.services.jms;

import java.util.List;
import java.util.Properties;

public interface VisibilityClient {
	public void connect( Properties props ) throws Exception;
    public List<String> receive(int limit) throws Exception;
    public void disconnect();

    public void unSubscribe() throws Exception;
}
