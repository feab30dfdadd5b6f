/*
 * Orders ServerInfo objects by name using String's case-sensitive natural ordering.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.agent.server.ServerInfo;

import java.util.Comparator;

public class ServerComparator implements Comparator<ServerInfo> {

	@Override
	public int compare(ServerInfo server1, ServerInfo server2) {
		return server1.getName().compareTo(server2.getName());
	}

}
