package com.obbenor.scc.agent.services.cognos;

import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;

/**
 * A connection to a standalone Cognos that the installer names by host and port.
 */
public class StandaloneCognosConnector extends CognosConnector {

	/**
	 * Null when the standalone dispatcher does not answer.
	 */
	public ContentManagerService_PortType connectToStandAloneServer(String host, String port) {
		return connectToCognosServer(CognosURLBuilder.HTTP + CognosURLBuilder.COLON + CognosURLBuilder.SLASHES
				+ host + CognosURLBuilder.COLON + port + CognosURLBuilder.URI);
	}
}
