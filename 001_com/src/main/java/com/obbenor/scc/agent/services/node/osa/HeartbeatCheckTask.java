/*
 * Timer task that finds servers assigned to this agent whose heartbeat has stopped and marks them
 * down. Each run loads the servers for this agent's server id, filters them, and passes the result
 * to setServerStatusDown in one batch call, even when the list is empty.
 */
package com.obbenor.scc.agent.services.node.osa;

import com.ibm.cc.model.Server;
import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeartbeatCheckTask extends MeasuredTimerTask
{
	private static final Logger logger = Logger.Factory.getLogger( "EventProcessorService" );

	public void runMeasured()
	{
		try
		{
			checkForNoHeartbeats();
		}
		catch ( Throwable t )
		{
			// Catching Throwable keeps a failure from propagating out of the timer run; the next
			// scheduled run tries again.
			logger.error( "Exception occurred in HeartbeatCheckTask.checkForNoHeartbeats()", t );
		}
	}

	/**
	 * Checks the servers assigned to this agent and marks as "Down" every
	 * monitored server that is not already down and is down or overdue for
	 * its checkin.
	 */
	private static void checkForNoHeartbeats()
	{
		EventProcessorService.debug(">>> EventProcessorService.HeartbeatCheckTask running...");

		List<Server> serversToCheck = NodeServiceTableAdapter.getInstance().getServers( Server.getManager().getServerId() );

		List<Server> serversToMarkDown = new ArrayList<Server>();
		EventProcessorService.debug( "Number of servers assigned to me to check: " + serversToCheck.size() );
		for( Server server : serversToCheck ) {
			// Servers already DOWN are skipped so they are not marked again. System and legacy
			// nodes are skipped through shouldMonitor.
			if( shouldMonitor(server) && server.getStatusEnum() != com.ibm.cc.model.generated.Server.Status.DOWN && server.isDownOrCheckinOverdue() ) {
					serversToMarkDown.add(server);
			}
		}
		NodeServiceTableAdapter.getInstance().setServerStatusDown(serversToMarkDown);
		
		EventProcessorService.debug( "<<< EventProcessorService.HeartbeatCheckTask complete" );
	}
	
	
	/**
	 * System and legacy nodes are never marked down by this task, whatever their checkin state.
	 */
	private static boolean shouldMonitor( Server server )
	{
		return (!server.isSystemNode() && !server.isLegacy());
	}
}
