/*
 * Keeps this server's Controller in step with the single CC_CONTROLLER row, which names the event
 * processor acting as controller. The constructor runs once inside a Tenx session. It inserts the
 * row and activates the controller when no row exists, or repairs a row that points at a missing
 * or non-EP server when exactly one EP exists, and then runs one monitor pass if this server is
 * still inactive. The thread then polls while inactive, sleeping for the current controller's
 * heartbeat interval. When that controller is down, claimController moves SERVER_ID with a
 * conditional UPDATE, commits, and only then activates this server and fires an UPDATED event for
 * the reloaded row.
 */
package com.obbenor.scc.agent.controller;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.db.Entity;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

class ControllerMonitor extends Thread
{
	private static final Logger s_log = LogManager.getLogger(ControllerMonitor.class);
	
	private Controller _controller;
	/**
	 * This is the sleep between polls. monitor() resets it to the last-read controller's heartbeat
	 * interval, or to 60000 ms when that interval is null.
	 */
	private long _activeControllerHeartbeatInterval = 60 * 1000L; // defaults to a minute
	
	private static void debug(String msg)
	{
		if (s_log.isDebugEnabled())
		{
			s_log.debug(msg);
		}
	}
	
	ControllerMonitor(Controller controller)
	{
		super("ControllerMonitor");
		_controller = controller;
		setDaemon(true);
		
		// Claim controller, if there is no CC_CONTROLLER row yet.
		debug("Initializing Controller for " + Server.getManager().getServerName() + "...");
		// The entity select and commits need a Tenx session. The finally block tears it down even
		// when one of the BaseRuntimeExceptions below leaves the constructor.
		Tenx.setUp();
		try
		{
			List<com.ibm.cc.model.Controller> controllers = com.ibm.cc.model.Controller.select().execute();
			
			com.ibm.cc.model.Controller aController = null;
			
			if (controllers.isEmpty())
			{
				debug("No controller found; taking over controller...");
				
				aController = com.ibm.cc.model.Controller.newInstance();
	
				// A newly created row starts its last processed event serial number at 0.
				aController.setLastEventSerialNumProcessed(0L);
	
				aController.setServer(Server.findByKey(Long.valueOf(Server.getManager().getServerId())));
	
				aController.commit();
	
				_controller.setActive(true);
			}
			else
			{
	
				// Exactly one row is expected; a second row stops startup with an exception
				// instead of picking one.
				if(controllers.size() > 1 )
				{
					throw new BaseRuntimeException("Found more than one row in the CC_CONTROLLER table!");
				}
				
				Server server = controllers.get(0).getServer();
				
				if( server == null || !server.isEventProcessor() )
				{
					s_log.warn("Problem detected in CC_CONTROLLER table.  One that was possibly caused my an errant upgrade process being followed or by a manual corruption of the table data.");
					
					String errorMsg;
					if(server == null )
					{
						errorMsg = "CC_CONTROLLER table contains a reference to a server that does not exist in CC_SERVER";
					}
					else
					{
						errorMsg = "CC_CONTROLLER table contains a reference to a server that is not an EP but does exist in CC_SERVER";
					}
					
					s_log.warn(errorMsg + " - Recovery logic initiated...");
					
					// Recovery only goes ahead when exactly one EP is listed, so the new
					// controller is unambiguous. With zero or several EPs, or with no stored
					// serial number, the original error is thrown.
					List<ServerInfo> epList = ServerUtil.getEventProcessors();
					if( epList.size() > 1 )
					{
						s_log.error("There is more than one EP in CC_SERVER so we're not going to try to recover from the fact that the "+errorMsg+".");
						throw new BaseRuntimeException(errorMsg);
					}
					if( epList.size() != 1 )
					{
						s_log.error("We were going to try and update the CC_CONTROLLER table to reference a valid EP but there don't appear to be any in CC_SERVER!");
						throw new BaseRuntimeException(errorMsg);
					}
					
					ServerInfo ep = epList.get(0);
					Long lastEventSerialNumProcessed = controllers.get(0).getLastEventSerialNumProcessed();
					if( lastEventSerialNumProcessed == null )
					{
						s_log.error("We were going to try and update the CC_CONTROLLER table to reference a valid EP but there's no value in CC_CONTROLLER for LAST_EVENT_SERIAL_NUM_PROC either so we're not.");
						throw new BaseRuntimeException(errorMsg);
					}
				
					// Reuses the existing row, which keeps its last processed serial number, and
					// repoints it at the single EP.
					aController = controllers.get(0);
					aController.setServer(Server.findByKey(Long.valueOf(ep.getId())));
					aController.commit();
					
					_controller.setActive(true);
					s_log.info("Recovery logic initiated because " + errorMsg +
							" was successfully completed!  " +
							"Current controller is " + ep.getName() + ".  " +
							"Beware that other problems may still occur...");
				}
				
				debug("Current controller is " + controllers.get(0).getServer().getName());
			}
		}
		finally
		{
			Tenx.tearDown();
		}
		
		// If the row names another server, one monitor pass runs before the thread starts. It can
		// take the role at once if the row names this server, or claim it if the named controller
		// is down.
		if (!_controller.isActive())
		{
			monitor();
		}
	}
	
	public void run()
	{
		String ourName = Server.getManager().getServerName();
		
		debug("Controller Monitor for " + ourName + " started.");
		
		// Check periodically for controller and determine if it's alive.
		while (true)
		{
			// Throwable is caught for each pass. If monitor() throws, that pass's sleep is
			// skipped, so the next pass starts at once.
			try
			{
				// Once active, the loop only sleeps. The controller becomes inactive only through
				// Controller.onControllerChanged, when a cluster event names another server.
				if (!_controller.isActive())
				{
					monitor();
				}
				
				try
				{
					// An interrupt only ends the sleep early; polling continues.
					sleep(_activeControllerHeartbeatInterval);
				}
				catch (InterruptedException e)
				{
				}
			}
			catch (Throwable t)
			{
				s_log.error("Exception occurred in ControllerMonitor.run() - " + t.getMessage() + " but don't worry, we're still monitoring.", t);
				// Catch Throwable, so the thread doesn't die and cause a full restart of the system.
			}
		}
	}

	private void monitor()
	{
		// Returns null when the row can't be read, when no row exists, or when its SERVER_ID
		// matches no server.
		ServerInfo activeController = getActiveController();
		if (activeController != null)
		{
			// Reset first so that a controller with no interval gets the default rather than the
			// previous controller's value. For example, a previous value of 30000 and a null
			// interval give 60000.
			_activeControllerHeartbeatInterval = 60 * 1000L;
			if (activeController.getHeartbeatInterval() != null)
			{
				_activeControllerHeartbeatInterval = activeController.getHeartbeatInterval();
			}
			int activeControllerId = activeController.getId();
            s_log.info("Active controller: " + activeController.getName());
			
			// Check whether we need to become the controller based on whether our event processor ID
			// matches the one returned
			if (activeControllerId == Server.getManager().getServerId())
			{
				// The row already names this server, for example after a restart, so the role is
				// taken without any update.
				_controller.setActive(true);
			}
			else if (activeController.isDown())
			{
				s_log.info("Detected controller " + activeController.getName() + " is down!");
				claimController(activeControllerId);
			}
		}
		else
		{
			// No controller row could be read, or it doesn't reference an existing server.
			s_log.warn("No controller registered!");
		}
	}
	
	/**
	 * Claims the role with a compare-and-set UPDATE that only matches while SERVER_ID still equals
	 * the down controller's id. If another EP claimed first, zero rows change and the transaction
	 * is rolled back. The cluster event is written on the same connection, so it commits together
	 * with the claim.
	 */
	private void claimController(int oldControllerId)
	{
		debug("Attempting to claim controller...");
		boolean successful = false;
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			// Claim controller with an update statement, to verify that the controller hasn't changed out
			// from under us -- otherwise we use an outdated controller id in our update statement.
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement("UPDATE CC_CONTROLLER SET SERVER_ID = ? WHERE SERVER_ID = ?");
			stmt.setInt(1, Server.getManager().getServerId());
			stmt.setInt(2, oldControllerId);
			int rowsAffected = stmt.executeUpdate();
			if (rowsAffected == 1)
			{
				// Successfully changed controller.
				successful = true;
				s_log.info("Successfully claimed controller.");
				
				// Notify others that the controller has changed.
				String entityType = com.ibm.cc.model.Controller.DEFINITION.getSimpleClassName();
				// The key is the CONTROLLER_ID of the first row returned, relying on the table
				// holding one row.
				String key = "" + JDBCUtil.executePreparedStatementQuery(con, "SELECT CONTROLLER_ID FROM CC_CONTROLLER", new Object[0]).getRow(0).getInt(0);
				String entityName = Server.getManager().getServerName();
				ClusterEvent.Action action = ClusterEvent.Action.UPDATED;
				Map<String, String> additionalAttributes = null;
				ClusterEvent.notifyConfigurationChanged(con, entityType, key, entityName, action, additionalAttributes);
				debug("Notified others that the controller has changed.");
			}
			else
			{
				debug("Failed to claim controller.");
			}
			stmt.close();
			stmt = null;
			
			// Commit makes the new SERVER_ID and the change notification visible together; a
			// failed claim leaves nothing behind.
			if (successful)
			{
				con.commit();
			}
			else
			{
				con.rollback();
			}
			con.close();
			con = null;
		}
		catch (SQLException e)
		{
			if (con != null)
			{
				try { con.rollback(); } catch (SQLException ignore) {}
			}
			// SQL errors are rethrown unchecked; run() logs them and keeps polling.
			throw new BaseRuntimeException(e);
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException ignore)
				{
				}
			}
			if (con != null)
			{
				try
				{
					con.close();
				}
				catch (SQLException ignore)
				{
				}
			}
		}
		
		if (successful)
		{
			// Called only after the commit, so this server acts as controller only once the claim
			// is durable.
			_controller.setActive(true);
			
			// The controller entity cannot instantiated before the transaction for
			// changing the controller has committed, otherwise the controller id
			// will be the same as before, which is wrong.
			
			Tenx.setUp();
			try
			{
				// The entity is read in a fresh session after the commit, so it carries the new
				// SERVER_ID. Its UPDATED event goes to EngineClusterEventMonitor, where Controller
				// listens.
				List<com.ibm.cc.model.Controller> controllers = com.ibm.cc.model.Controller.select().execute();
				if (!controllers.isEmpty())
				{
					EngineClusterEventMonitor.getInstance().fireConfigurationChanged(ClusterEvent.configurationChanged((Entity) controllers.get(0), ClusterEvent.Action.UPDATED));
				}
			}
			finally
			{
				Tenx.tearDown();
			}
			
		}
	}
	
	/**
	 * Reads the controller's server name with a LEFT JOIN, so a SERVER_ID matching no server gives
	 * a row with a null NAME instead of no row. Only the first row is read. SQL errors are logged,
	 * and the method then returns null.
	 */
	@SuppressWarnings("resource")
	private static ServerInfo getActiveController()
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String activeControllerName = null;
		try
		{
			con = ConnectionManager.getInstance().getConnection();
			//Since there may be a case where we have a controller row pointing at a non-existent server, 
			//we look for a left join on the server row
			stmt = con.prepareStatement(
			"select s.NAME " +
				"FROM CC_CONTROLLER c " +
			"LEFT JOIN CC_SERVER s " +
				"ON c.SERVER_ID = s.SERVER_ID");
			
			rs = stmt.executeQuery();
			if (rs.next())
			{
				activeControllerName = rs.getString(1);
			}
		}
		catch (SQLException e)
		{
			Controller.s_log.error(e);
		}
		finally
		{
			if (rs != null)
			{
				try { rs.close(); } catch (SQLException ignore) {}
			}
			if (stmt != null)
			{
				try { stmt.close(); } catch (SQLException ignore) {}
			}
			if (con != null)
			{
				try { con.close(); } catch (SQLException ignore) {}
			}
		}
		
		if (activeControllerName == null)
		{
			// There is a chance that the controller row points to a non-existent Server row.
			return null;
		}

		return ServerUtil.getInfo(activeControllerName, true);
	}
	
}
