package com.obbenor.scc.agent.services.jms;

import com.obbenor.scc.common.SCCException;

/**
 * The JMS_MQ_ServiceException is thrown when a JMS_MQService exception occurs.
 * 
 */
public class JMS_MQ_ServiceException extends SCCException {

}
