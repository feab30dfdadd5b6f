package com.obbenor.scc.agent.services.jms;

import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

/**
 * The JMS_MQ service sends text messages to a JMS topic or queue.
 * 
 */
public interface JMS_MQ_ServiceMBean extends IBasicService {

	/**
	 * Sends one text message to the configured topic or queue.
	 */
	public void send(final String text) throws SCCException;

}
