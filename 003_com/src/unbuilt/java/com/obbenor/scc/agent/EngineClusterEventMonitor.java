package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Singleton, so every notification goes through the one instance returned by getInstance.
 */
public class EngineClusterEventMonitor extends ClusterEventMonitor{

	private static final EngineClusterEventMonitor s_instance = new EngineClusterEventMonitor();
	
	private EngineClusterEventMonitor() {
	}
	
	public static EngineClusterEventMonitor getInstance() {
		return s_instance;
	}
	
	// Setting up the ControlCenterContext in a cluster event.
	@Override
	protected void establishCurrentUser(ControlCenterUser userThatTriggeredTheEvent) {
		// Only acts when a context checker is present. An event without a user is attributed to
		// "admin".
		if (SCCAgentContext.getSccContextChecker() != null)
			SCCAgentContext.getSccContextChecker().setUserID(userThatTriggeredTheEvent != null ? userThatTriggeredTheEvent.getUsername() : "admin");
	}
	
	/**
	 * Fires a <code>ClusterEvent.serverUpdated</code> for the server.
	 * @param server
	 */
	public static void notifyLocalListeners(Server server)
	{
		notifyLocalListeners(server, ClusterEvent.Action.UPDATED);
	}
	
	/**
	 * Fires a <code>ClusterEvent</code> of the given action for the server.
	 * @param server
	 * @param action
	 */
	public static void notifyLocalListeners(Server server, ClusterEvent.Action action)
	{
		// Wraps the single server so it shares the collection path.
		List<Server> servers = new ArrayList<Server>(1);
		servers.add(server);
		notifyLocalListeners(servers, false, action);
	}
	
	/**
	 * Fires a <code>ClusterEvent.serverUpdated</code> for each of the servers.  Also if <code>fireServerReassigned</code> is <code>true</code>,
	 * fires a <code>ClusterEvent.serverReassigned</code> for each of the servers.
	 * @param servers
	 * @param fireServerReassigned
	 */
	public static void notifyLocalListeners(Collection<Server> servers, boolean fireServerReassigned)
	{
		notifyLocalListeners(servers, fireServerReassigned, ClusterEvent.Action.UPDATED);
	}
	
	/**
	 * Fires a <code>ClusterEvent</code> of the given action for each of the servers, and optionally
	 * a <code>ClusterEvent.serverReassigned</code> as well.
	 * @param servers
	 * @param fireServerReassigned
	 * @param action one of the constants defined in {@link ClusterEvent.Action}
	 */
	public static void notifyLocalListeners(Collection<Server> servers, boolean fireServerReassigned, ClusterEvent.Action action)
	{
		// Only INSERTED and UPDATED are accepted. Any other action throws IllegalArgumentException
		// on the first server, before any event fires. An empty collection fires nothing and never
		// throws.
		final ClusterEventMonitor monitor = getInstance();

		// Paired with tearDown in the finally block, so teardown still runs if a listener or the
		// switch throws.
		Tenx.setUp();
		try
		{
			for(Server server : servers)
			{
				String serverName = server.getName();
				int serverID = server.getId().intValue();
				ClusterEvent event = null;
				switch(action)
				{
					case INSERTED:
					{event = ClusterEvent.serverInserted(serverName, serverID); break;}
					case UPDATED:
					{event = ClusterEvent.serverUpdated(serverName, serverID); break;}
					default:
						throw new IllegalArgumentException("EngineClusterEventMonitor.notifyLocalListeners() invoked with invalid action: " + action + " for servers " + servers);
					
				}
				
				monitor.fireConfigurationChanged(event);
				// For each server the reassigned event fires after its configuration-changed
				// event.
				if(fireServerReassigned)
				{
					event = ClusterEvent.serverReassigned(serverName, serverID);
					monitor.fireServerReassigned(event);
				}
			}
		}
		finally
		{
			Tenx.tearDown();
		}
	}
}
