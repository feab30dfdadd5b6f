/*
 * Contract for an operation that builds a command list from a sub-URL and object type and supplies
 * three message IDs.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import java.util.List;

public abstract interface Operation {
	public abstract List<String> getCommand(String subURL,
			int objectType);

	public abstract String getBeginningMsgID();

	public abstract String getSuccessfulMsgID();

	public abstract String getFailedMsgID();
}
