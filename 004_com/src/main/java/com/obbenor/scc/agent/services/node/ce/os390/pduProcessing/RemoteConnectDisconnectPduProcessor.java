package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.RemoteConnectDisconnectParser;

/**
 * A RemoteConnect Disconnect Processor is a single Pdu processor
 */
public class RemoteConnectDisconnectPduProcessor extends CESinglePduProcessor {
	/**
	 * Logger field
	 */
	 private Logger logger = Logger.Factory.getLogger(RemoteConnectDisconnectPduProcessor.class);    

	 /**
	  * The parser is the only thing this class adds to CESinglePduProcessor. It is assigned after
	  * super(), so it overrides any base value.
	  */
	 RemoteConnectDisconnectPduProcessor() {
		super();
		messageParser = new RemoteConnectDisconnectParser();
	}
}
