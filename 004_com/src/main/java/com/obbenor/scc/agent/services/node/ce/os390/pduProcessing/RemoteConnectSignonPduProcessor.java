package com.obbenor.scc.agent.services.node.ce.os390.pduProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.pduParsers.RemoteConnectSignonParser;

/**
 * A Remote Connect Signon Processor is a single Pdu processor
 */
public class RemoteConnectSignonPduProcessor extends CESinglePduProcessor {
	
	/**
	 * Logger field
	 */
	 private Logger logger = Logger.Factory.getLogger(RemoteConnectSignonPduProcessor.class);    

	/**
	 * The parser is the only thing this class adds to CESinglePduProcessor. It is assigned after
	 * super(), so it overrides any base value.
	 */
	RemoteConnectSignonPduProcessor() {
		super();
		messageParser = new RemoteConnectSignonParser();
	}
	
}
