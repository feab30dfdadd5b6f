/*
 * Runs as a daemon thread that keeps this server's Controller active flag in step with the single
 * controller row held by TenxDAO. If no row exists, the constructor registers this server as
 * controller. If the row points at a missing or non-EP server and exactly one EP exists, it
 * repairs the row; otherwise it checks the controller once. run then polls at the active
 * controller's heartbeat interval until the agent shuts down. While another server holds the role,
 * it tries to claim the role once that server is reported down, then announces the change through
 * the cluster event monitor.
 */
package com.obbenor.scc.agent.controller;

import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;

import java.util.List;

/**
 * Keep an eye on the controller.
 */
class ControllerMonitor extends Thread
	{
	private static final Logger s_log = LogManager.getLogger(ControllerMonitor.class);
	
	private Controller _controller;
	/**
	 * Milliseconds between checks, 60000 by default; monitor replaces it with the active
	 * controller's heartbeat interval when that interval is set.
	 */
	private long _activeControllerHeartbeatInterval = 60000;
	/**
	 * Created lazily by getTenxDAO on first use and shared by every instance; the creation is not
	 * synchronized.
	 */
	private static TenxDAO tenxDAO;

	/**
	 * Private helper: Write information to the debug log.
	 */
	private static void debug(String msg)
		{
		if (s_log.isDebugEnabled())
			s_log.debug(msg);
		}
	
	private static TenxDAO getTenxDAO() {
		if(tenxDAO == null) {
			DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
			tenxDAO = daoFactory.getTenxDAO();
		}
		return tenxDAO;
	}
	
	/**
	 * Initializes the ControllerMonitor.
	 */
	ControllerMonitor(Controller controller)
		{
		super("ControllerMonitor");

		_controller = controller;
		// As a daemon, this thread does not keep the JVM alive on its own.
		setDaemon(true);
		debug("Initializing Controller for " + Server.getManager().getServerName() + "...");

		try 
			{
			// Look up the registered controller.
			List<com.ibm.cc.model.Controller> controllers = getTenxDAO().getControllers();
			com.ibm.cc.model.Controller aController = null;
			// An empty table means no controller exists yet, so this server creates row id 1 with
			// last processed serial 0 and becomes active.
			if(controllers.isEmpty())
				{
				debug("No controller found; taking over controller...");
				aController = new com.ibm.cc.model.Controller();
				aController.setId(1L);
				aController.setLastEventSerialNumProcessed(0L);
				int myId = Server.getManager().getServerId();
				Server me;
				try 
					{
					me = getTenxDAO().getServer(myId);
					}
				catch (Exception e) 
					{
					EventUtil.showError(s_log, "Exception getting self from CC_SERVER - " + myId, e);
					throw new BaseRuntimeException(e);
					}
				aController.setServer(me);
				getTenxDAO().addController(aController);
				// Controller.setActive(true) assigns event processors to servers that lack them
				// and wakes the event and event-processor monitors.
				_controller.setActive(true);
				}
			else
				{
				// Validate controller/server info
				if(controllers.size() > 1)
					throw new BaseRuntimeException("Found more than one row in the CC_CONTROLLER table!");
				// More than one row has already been rejected here; the single row's server must
				// exist and be an event processor, or the recovery below runs.
				Server server = controllers.get(0).getServer();
				if(server == null || !server.isEventProcessor())
					{
					s_log.warn( "Problem detected in CC_CONTROLLER table.  One that was "
								+ "possibly caused my an errant upgrade process being "
								+ "followed or by a manual corruption of the table data.");
					String errorMsg;
					if(server == null)
						errorMsg = "CC_CONTROLLER table contains a reference to a server that does not exist in CC_SERVER";
					else
						errorMsg = "CC_CONTROLLER table contains a reference to a server that is not an " +
								   "EP but does exist in CC_SERVER";
					s_log.warn(errorMsg + " - Recovery logic initiated...");
					List<ServerInfo> epList;
					epList = ServerUtil.getEventProcessors();
					// Recovery goes ahead only with exactly one EP; two or more EPs, no EPs, or a
					// row without a last processed serial all throw with the original message.
					if(epList.size() > 1)
						{
						s_log.error("There is more than one EP in CC_SERVER so we're not going " +
									"to try to recover from the fact that the " + errorMsg + ".");
						throw new BaseRuntimeException(errorMsg);
						}
					else if(epList.size() != 1)
						{
						s_log.error("We were going to try and update the CC_CONTROLLER table to " +
									"reference a valid EP but there don't appear to be any in " +
									"CC_SERVER!");
						throw new BaseRuntimeException(errorMsg);
						}
					ServerInfo ep = epList.get(0);
					Long lastEventSerialNumProcessed = controllers.get(0).getLastEventSerialNumProcessed();
					if(lastEventSerialNumProcessed == null)
						{
						s_log.error("We were going to try and update the CC_CONTROLLER table to " +
									"reference a valid EP but there's no value in CC_CONTROLLER for " +
									"LAST_EVENT_SERIAL_NUM_PROC either so we're not.");
						throw new BaseRuntimeException(errorMsg);
						}
					// The existing row is kept, so its last processed serial is preserved, and
					// only its server is repointed to the lone EP.
					aController = controllers.get(0);
					Server me;
					try 
						{
						me = getTenxDAO().getServer(ep.getId());
						}
					catch (Exception e) 
						{
						EventUtil.showError(s_log, "Exception getting EP " + ep.getId(), e);
						throw new BaseRuntimeException(e);
						}
					aController.setServer(me);
					getTenxDAO().updateController(aController);
					_controller.setActive(true);
					s_log.info(	"Recovery logic initiated because " + errorMsg + " was " +
								"successfully completed!  Current controller is " + ep.getName() +
								".  Beware that other problems may still occur...");
					}
				// controllers.get(0) is the same object changed by setServer above, so after
				// recovery this logs the repaired server's name.
				debug("Current controller is " + controllers.get(0).getServer().getName());
				}
			// When another server holds the role, one check runs now instead of after a full
			// interval; any failure in this constructor is logged and rethrown as
			// BaseRuntimeException.
			if(!_controller.isActive())
				monitor();
				
			}
		catch(Exception e)
			{
			EventUtil.showError(s_log, "Exception in ControllerMonitor constructor", e);
			throw new BaseRuntimeException(e);
			}

		}
	
	/**
	 * Controller Watcher thread.
	 */
	@Override
	public void run()
		{
		String ourName = Server.getManager().getServerName();
		
		debug("Controller Monitor for " + ourName + " started.");
		
		// The loop ends only when an SCCAgent instance exists and reports that it is shutting
		// down; with no instance, it keeps running.
		while(!isEngineShuttingDown())
			{
			try
				{
				if(_controller.isActive())
					{
					debug("(Not monitoring the health of the controller " +
						  "because we ARE the controller...)");
					} // if
				else
					monitor();

				// wait and check again.
				try { Thread.sleep(_activeControllerHeartbeatInterval); } catch (InterruptedException e) {}
				}
			catch (Throwable t)
				{
				// Throwables are logged and the loop continues; a throw before the sleep skips it,
				// so the next pass starts at once.
				s_log.error("Exception occurred in ControllerMonitor.run() - "+t.getMessage()+" but don't worry, we're still monitoring.", t);
				} // catch
			} // while
		}  // run
	private boolean isEngineShuttingDown()
		{
		SCCAgent sccAgent = SCCAgent.getInstance();
		return(sccAgent != null && sccAgent.isShuttingDown());
		}

	/**
	 * Private helper: Monitor the active controller.
	 */
	private void monitor() throws Exception
		{
		ServerInfo activeController = getActiveController();
		debug("ControllerMonitor.monitor() entered.  activeController = "+activeController);
		if(activeController != null)
			{
			// Reset on every call so that a controller without a heartbeat interval does not
			// inherit the previous controller's value.
			_activeControllerHeartbeatInterval = 60000;
			if(activeController.getHeartbeatInterval() != null)
				_activeControllerHeartbeatInterval = activeController
															.getHeartbeatInterval();
			int activeControllerId = activeController.getId(); 
			s_log.info("Active controller: " + activeController.getName());
			// When the registered controller is this server, the role is adopted locally without
			// claiming it.
			if(activeControllerId == Server.getManager().getServerId())
				{
				// If we get here, then the controller was set to this node
				// so change the active flag.
				_controller.setActive(true);
				} // if
			else if(activeController.isDown())
				{
				s_log.info("Detected controller " + activeController.getName() + " is down!");
				// Passes the down controller's id to TenxDAO.claimController, and only a true
				// result makes this server active.
				claimController(activeControllerId);
				} // else if
			} // if
		else
			s_log.warn("No controller registered!");
		} // monitor
	
	/**
	 * Attempt to claim the controller.
	 */
	private void claimController(int oldControllerId) throws Exception
		{
		debug("Attempting to claim controller...");
		boolean successful = getTenxDAO().claimController(oldControllerId);
		if(successful)
			{
			_controller.setActive(true);
			// After a successful claim, the row is read again and fired as an UPDATED
			// configuration change, which reaches listeners such as
			// Controller.onConfigurationChanged.
			List<com.ibm.cc.model.Controller> controllers = getTenxDAO().getControllers();
			if(!controllers.isEmpty())
				{
				EngineClusterEventMonitor.getInstance().fireConfigurationChanged(
                    ClusterEvent.configurationChanged(controllers.get(0), ClusterEvent.Action.UPDATED));
				}
			} // if
		} // claimController
	
	/**
	 * Helper: get the current active controller
	 */
	private static ServerInfo getActiveController() throws Exception
		{
		ServerInfo si = null;
		List<com.ibm.cc.model.Controller> controllers = getTenxDAO().getControllers();
		// Only the first row is used; with an empty table this returns null, which monitor logs as
		// a warning.
		if(controllers.size() > 0)
			si = ServerUtil.getInfo(controllers.get(0).getServer().getName(), true);
		return si;
		} // getActiveController

	} // ControllerMonitor
