package com.obbenor.scc.agent.controller;

import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;

/**
 * Singleton that tracks whether this server holds the controller role. While it does, it fills in
 * event processors and display names for servers.
 */
public class Controller implements ConfigurationChangedListener
{
	static final Logger s_log = LogManager.getLogger(Controller.class);
	
	private static final Controller s_instance = new Controller();
	
	private EventProcessorMonitor _eventProcessorMonitor;
	private volatile boolean _active;

	private Controller()
	{
		// Monitor the controller as long as this event processor is running.
		debug("Starting Controller Monitor...");
		// Started before _eventProcessorMonitor is assigned. Its constructor may already call
		// setActive(true), which is why setActive tolerates a null _eventProcessorMonitor.
		new ControllerMonitor(this).start();

		debug("Starting Event Processor Monitor...");
        _eventProcessorMonitor = new EventProcessorMonitor();
        _eventProcessorMonitor.start();

        // Monitor events.
        debug("Starting Event Monitor...");
        EventMonitor.getInstance(); // Forces creation of singleton, which starts this thread.

		// When the controller is the active EP, it is responsible for updating servers
		// with insufficiently filled-out entries.
		EngineClusterEventMonitor.getInstance().addListener(this);

		// Monitor environment changes.
		EnvironmentMonitor.getInstance().start();
		
		debug("Controller initialization complete.");
	}

	private static void debug(String msg)
	{
		s_log.info(msg);
	}
	
	public static Controller getInstance()
	{
		return s_instance;
	}
	
	public boolean isActive()
	{
		return _active;
	}
	
	@Override
	public void onConfigurationChanged(ClusterEvent e)
	{
		if (SCCAgent.isNonEntityClusterEvent(e))
		{
			return;
		}
		
		if (!e.isDelete())
		{
			if (e.getChangedEntity() instanceof com.ibm.cc.model.Controller)
			{
				onControllerChanged((com.ibm.cc.model.Controller)e.getChangedEntity());
			}
			else if (_active && ((e.getChangedEntity() instanceof Server) && (e.isInsert())))
			{
				Server server = (Server)e.getChangedEntity();
				if (ClusterEventMonitor.isAddServerDebuggingEnabled())
				{
					s_log.error("pg:1.1?.Controller onConfigurationChanged " + ClusterEventMonitor.getEntityName(e.getData()));
					s_log.error(ClusterEventMonitor.getEntityName() + "-1.1? ");
				}
				updateServer(server, true);
			}
		}
	}

	/**
	 * Fills in a missing active/assigned event processor (for non-system servers)
	 * and a missing display name, committing the server if requested.
	 *
	 * @param server
	 * @param commit
	 */
	private static void updateServer(Server server, boolean commit)
	{
		boolean systemServer = server.isSystemNode();
		// && binds tighter than ||, so a missing display name enters this block even for a system
		// server.
		if ((!systemServer) && ((server.getActiveEventProcessor() == null) || (server.getAssignedEventProcessor() == null)) || (server.getDisplayName() == null))
		{
			// Pick an event processor to handle the work.
			if ((server.getActiveEventProcessor() == null) || (server.getAssignedEventProcessor() == null))
			{
				// May be null. The processors then stay unset, but the display name is still
				// filled and the server still committed.
				Long processorId = Server.getManager().getLeastBusyProcessorId();
				if (processorId != null)
				{
					Server processor = Server.findByKey(processorId);

					server.setActiveEventProcessor(processor);
					server.setAssignedEventProcessor(processor);
					        		    					        		    
					debug("Server " + server + " had no assigned or active EP so they are being set to " + processor);
				}
			}
			
			// Give it the name, if it's missing one.
			if (server.getDisplayName() == null)
			{
				server.setDisplayName(server.getName());
			}
			
			// setActive passes false, so all servers are committed once, in a single session
			// commit.
			if (commit)
			{
				if (ClusterEventMonitor.isAddServerDebuggingEnabled())
				{
					s_log.error("pg:1.2?.Controller update server " + ClusterEventMonitor.getEntityName(server.getName()));
					s_log.error(ClusterEventMonitor.getEntityName() + "-1.2? ");
				}
		    	server.commit();
		    	// Notify local listeners of the updated server.
		    	EngineClusterEventMonitor.notifyLocalListeners(server);
			}
		}
	}
	
	private void onControllerChanged(com.ibm.cc.model.Controller controller)
	{
		debug("Controller is now " + controller.getServer().getName() + ".");

		// Is this server the new controller?
		setActive((controller.getServer().getId().longValue() == Server.getManager().getServerId()) ? true : false);
	}

	synchronized void setActive(boolean active)
	{
		// Only a real transition does work, so repeated notifications of the same state cost
		// nothing.
		if (_active != active)
		{
			_active = active;
			if (_active)
			{
				debug("Assuming Controller responsibilities.");

				// Make sure all servers (except system servers) have their active and assigned processors set.
				// This is done one time for all servers when we make the transition from non-controller to controller.
				debug("Making sure all servers are assigned to an event processor...");
				// Each setUp is paired with tearDown in finally, whether or not the commit
				// succeeds.
				Tenx.setUp();
				try
				{
					Expression isNotSystemServer = Server.TYPE.append(NodeType.ID).isNotIn(NodeType.getSystemNodeTypeIds());
					for (Server server : Server.select().where(isNotSystemServer).execute())
					{
						updateServer(server, false);
					}
					PersistenceSession.currentSession().commit();
					s_log.debug("Done.");
				}
				finally
				{
					Tenx.tearDown();
				}
		        
		        // Ensure the EventMonitor immediately processes any unprocessed events
		        // from before this server became the controller.
		        EventMonitor.getInstance().wakeUp();
		        
		        // Make the EventProcessorMonitor monitor servers immediately.
		        if (_eventProcessorMonitor != null)
		        {
		        	_eventProcessorMonitor.wakeUp();
		        }
			}
			else
			{
				debug("Relinquishing Controller responsibilities.");
			}
		}
	}

}
