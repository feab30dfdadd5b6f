/*
 * Reads a node's XML configuration into attributes: host name, API port, protocol and user id by
 * XPath, plus the decrypted password.
 */
package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.SCCException;

public class UniversalNodeAttributes extends NodeAttributes {

	public UniversalNodeAttributes(){
		
	}
	
	public UniversalNodeAttributes(String xml) throws SCCException {
		super(xml);
		
		String value = getStringValue("/service/hostName", null);
		setHostName(value);

		value = getStringValue("/service/apiPort", "1363");
		setApiPort(value);

		value = getStringValue("/service/protocol", "TCPIP");
		// Only TCPIP or SSL reaches setProtocol; any other value goes to
		// throwInvalidElementException.
		if (!value.equals("TCPIP") && !value.equals("SSL")) {
			throwInvalidElementException("/service/protocol");
		}
		setProtocol(value);

		value = getStringValue("/service/userId", null);
		setUserId(value);

		setPassword(getDecryptedPassword());
	}
}
