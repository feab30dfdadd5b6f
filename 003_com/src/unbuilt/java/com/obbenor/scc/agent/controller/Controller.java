package com.obbenor.scc.agent.controller;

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
 * Controller Singleton
 */
public class Controller implements ConfigurationChangedListener
	{
	static final Logger s_log = LogManager.getLogger(Controller.class);
	
	/**
	 * Eager singleton: the constructor runs when the class is initialised and starts the monitor
	 * threads then.
	 */
	private static final Controller s_instance = new Controller();

	private EventProcessorMonitor _eventProcessorMonitor;
	private volatile boolean _active;
	
	/**
	 * Initializes the Controller.
	 */
	private Controller()
		{
		debug("Starting Controller Monitor...");
		// ControllerMonitor's constructor may call setActive(true) on this instance before
		// _eventProcessorMonitor is assigned, which is why setActive checks it for null.
		new ControllerMonitor(this).start();

		debug("Starting Event Processor Monitor...");
		_eventProcessorMonitor = new EventProcessorMonitor();
		_eventProcessorMonitor.start();

		debug("Starting Event Monitor...");
		EventMonitor.getInstance();
		
		// Listen for all events
		EngineClusterEventMonitor.getInstance().addListener(this);

		EnvironmentMonitor.getInstance().start();
		
		debug("Controller initialization complete.");
		}
	
	/**
	 * Private helper: Write information to the log.
	 */
	private static void debug(String msg)
		{
		s_log.info(msg);
		}

	/**
	 * Return the singleton instance.
	 */
	public static Controller getInstance()
		{
		return s_instance;
		}
	
	/**
	 * Return true if this instance is the current controller.
	 */
	public boolean isActive()
		{
		return _active;
		}
	
	@Override
	public void onConfigurationChanged(ClusterEvent e)
		{
		if (SCCAgent.isNonEntityClusterEvent(e)) {
			return;
		}
		// Deletes are ignored. A Server change is handled only while this node is active, and only
		// when it is an insert.
		if (!e.isDelete())
			{
			if (e.getChangedEntity() instanceof com.ibm.cc.model.Controller)
				onControllerChanged((com.ibm.cc.model.Controller)e.getChangedEntity());
			else if (_active && (e.getChangedEntity() instanceof Server) && e.isInsert())
				{
				Server server = (Server)e.getChangedEntity();

				updateServer(server, true);
				}
			}
		}
	
	/**
	 * Associate a server with an event processor.
	 */
	private static void updateServer(Server server, boolean commit)
		{
		boolean systemServer = server.isSystemNode();
		// By operator precedence, a non-system server missing either event processor qualifies,
		// and so does any server, system ones included, with no display name.
		if (!systemServer && ((server.getActiveEventProcessor() == null) || (server.getAssignedEventProcessor() == null)) || (server.getDisplayName() == null))
			{
			if ((server.getActiveEventProcessor() == null) || (server.getAssignedEventProcessor() == null))
				{
				Long processorId = Server.getManager().getLeastBusyProcessorId();
				// If no processor is found, the event processors stay null, but the display name
				// is still filled in and committed.
				if (processorId != null)
					{
					Server processor = Server.findByKey(processorId);
					server.setActiveEventProcessor(processor);
					server.setAssignedEventProcessor(processor);
					
					debug("Server " + server + " had no assigned or active EP so they are being set to " + processor);
					}
				}
			
			if (server.getDisplayName() == null)
				server.setDisplayName(server.getName());
			
			// The bulk pass in setActive passes false and commits the whole session once instead.
			if (commit)
				{
				server.commit();
				EngineClusterEventMonitor.notifyLocalListeners(server);
				}
			}
		}

	/**
	 * Controller changed.
	 */
	private void onControllerChanged(com.ibm.cc.model.Controller controller)
		{
		// Set active status depending on whether this EP is the controller
		debug("Controller is now " + controller.getServer().getName() + ".");
		
		// This node is active only when the controller row names this server's own id.
		setActive(controller.getServer().getId().longValue() == Server.getManager().getServerId());
		}
	
	/**
	 * Set the controller's active status.  When set to 'true' will make sure
	 * all servers are assigned to event processors.
	 */
	synchronized void setActive(boolean active)
		{
		// Only a real transition acts, so the assignment pass runs once per takeover and repeated
		// setActive(true) calls do nothing.
		if (_active != active)
			{
			_active = active;
			
			if (_active)
				{
				debug("Assuming Controller responsibilities.");
				
				// I"m the controller, make sure all servers are assigned to event processors.
				debug("Making sure all servers are assigned to an event processor...");
				// setUp and tearDown bracket the persistence session used by the select and the
				// commit.
				Tenx.setUp();
				try
					{
					Expression isNotSystemServer = Server.TYPE.append(NodeType.ID).isNotIn(NodeType.getSystemNodeTypeIds());
					for (Server server : Server.select().where(isNotSystemServer).execute())
						updateServer(server, false);
					
					PersistenceSession.currentSession().commit();			
					s_log.debug("Done.");
					}
				finally
					{
					Tenx.tearDown();
					}
		
				// Wake up the event monitor so it can pick up any orphan events...
				EventMonitor.getInstance().wakeUp();
				
				// Wake up the EventProcessorMonitor so it can pick up any orphan processors...
				if (_eventProcessorMonitor != null)
					_eventProcessorMonitor.wakeUp();
				}
			else
				{
				debug("Relinquishing Controller responsibilities.");
				}
			}
	}
}
