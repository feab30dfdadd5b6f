/*
 * Processes remote connect "connect" PDUs as single PDUs: the constructor only installs a
 * RemoteConnectConnectParser as messageParser, and every other behaviour comes from
 * CESinglePduProcessor.
 */
package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.RemoteConnectConnectParser;

/**
 * A RemoteConnectConnectProcessor is a Single Pdu processor
 */
public class RemoteConnectConnectPduProcessor extends CESinglePduProcessor {

	/**
	 * Logger field
	 */
	 private Logger logger = Logger.Factory.getLogger(RemoteConnectConnectPduProcessor.class);    
	
	RemoteConnectConnectPduProcessor() {
		super();
		messageParser = new RemoteConnectConnectParser();
	}
	
}
