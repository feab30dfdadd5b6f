package com.obbenor.scc.agent;

import com.obbenor.scc.ccFtpAgent.CCFtpAgentAttr;

/**
 * The WS-FTP agent's settings: the FTP agent's configuration (engine host, engine service port,
 * source ports), read from the same agent configuration file.
 */
public class SCCWsFtpAgentAttr extends CCFtpAgentAttr {

	public SCCWsFtpAgentAttr() throws Exception {
		super();
	}
}
