package com.ibm.cc;

import com.obbenor.scc.agent.services.cognos.CognosURLBuilder;

/**
 * Facts about the Cognos reporting server that the web tier needs.
 */
public final class CognosUtil {

	private CognosUtil() {
	}

	/**
	 * The origin (protocol, host and port) of the Cognos dispatcher the engine uses, e.g.
	 * "https://reports.example:9300", for pages that load its content. Empty when no Cognos
	 * dispatcher is configured.
	 */
	public static String getCognosUrl() {
		if (CognosURLBuilder.getDispatcherHostName() == null) {
			return "";
		}
		String dispatcher = CognosURLBuilder.buildDispathcerURI();
		return dispatcher.substring(0, dispatcher.length() - CognosURLBuilder.dispatcherURI.length());
	}
}
