/*
 * Keeps the CC_SERVER_COMPONENT rows of each server in step with what agents report, and hands out
 * short component names for fully qualified component IDs. Status events, heartbeats and exclusion
 * lists go through the Tenx persistence layer, using Server and ServerComponent objects and one
 * PersistenceSession commit per call. Bulk refreshes, single inserts, deletes and status resets go
 * straight to JDBC statements from ConnectionManager. A per-server cache maps fully qualified IDs
 * to names; getComponentId and addComponent rebuild it from the whole table when a server is
 * missing, and the heartbeat path drops a server's entry after it commits. Every public instance
 * method is synchronized on the one shared instance, so the cache is only read and written under
 * that lock, and most public methods catch Throwable and log it through RecoverableDAO.showError
 * instead of throwing.
 */
package com.obbenor.scc.agent.server;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.event.ServerStatusEvent;
import com.ibm.cc.model.Event;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerComponent;
import com.ibm.saas.core.exception.BaseException;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.core.json.JSONArray;
import com.ibm.saas.core.util.DateUtil;
import com.ibm.saas.core.util.StringUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerComponentManager {

	/**
	 * Created eagerly when the class loads, and the constructor is private, so every caller goes
	 * through getInstance and shares one cache and one lock.
	 */
	private static final ServerComponentManager s_instance = new ServerComponentManager();

	protected static Logger logger = Logger.Factory.getLogger(ServerComponentManager.class);

	/**
	 * Cache keyed by server ID as an int; the long IDs given to addComponent are narrowed with a
	 * cast before use. Entries come from the full-table reload in updateComponents() or are added
	 * one at a time; the JDBC delete methods do not touch it.
	 */
	private Map<Integer, ServerComponents> _serverComponentsByServerId = new HashMap<Integer, ServerComponents>();

	private ServerComponentManager() {

	}

	public static ServerComponentManager getInstance() {
		return s_instance;
	}

	/**
	 * Existing rows are split by their shared flag into two maps keyed by fully qualified ID. An
	 * event carrying "component" is looked up among unshared rows; otherwise its "service" value
	 * is looked up among shared rows. A miss creates a row whose name is unique within that kind,
	 * and the new row goes into the map so a later event in the same batch for the same ID updates
	 * it instead of creating a second row.
	 */
	public synchronized void updateComponents(int serverId, List<com.ibm.cc.event.Event> statusEvents) {
		Tenx.setUp();
		Server server = null;
		try {

			try {
				// A server that no longer exists ends the call quietly; the finally block still
				// runs Tenx.tearDown.
				server = Server.findByKey(Long.valueOf(serverId));
			} catch (NoSuchObjectException e) {
				return;
			}

			PersistenceSession ps = PersistenceSession.currentSession();

			Collection<ServerComponent> existingComponents = getComponents(server);
			Map<String, ServerComponent> existingComponentsByFullyQualifiedId = new HashMap<String, ServerComponent>();
			Map<String, ServerComponent> existingServicesByByFullyQualifiedId = new HashMap<String, ServerComponent>();

			for (ServerComponent existing : existingComponents) {
				boolean shared = existing.isShared().booleanValue();
				if (shared) {
					existingServicesByByFullyQualifiedId.put(existing.getFullyQualifiedComponentId(), existing);
				} else {
					existingComponentsByFullyQualifiedId.put(existing.getFullyQualifiedComponentId(), existing);
				}
			}

			for (com.ibm.cc.event.Event event : statusEvents) {
				ServerComponent component = null;

				String fullyQualifiedComponentId = event.getString("component");
				boolean shared = false;
				if (fullyQualifiedComponentId != null) {
					component = existingComponentsByFullyQualifiedId.get(fullyQualifiedComponentId);
				} else {
					fullyQualifiedComponentId = event.getString("service");
					component = existingServicesByByFullyQualifiedId.get(fullyQualifiedComponentId);
					shared = true;
				}

				if (component == null) {
					String componentId = null;
					if (shared) {
						componentId = createComponentId(fullyQualifiedComponentId, existingServicesByByFullyQualifiedId);
					} else {
						componentId = createComponentId(fullyQualifiedComponentId, existingComponentsByFullyQualifiedId);
					}
					String location = event.getString("location");

					// The event's location is passed only when the row is created; updateComponent
					// then overwrites it again only if the event carries one.
					component = createComponent(server, componentId, fullyQualifiedComponentId, shared, location);

					if (shared) {
						existingServicesByByFullyQualifiedId.put(fullyQualifiedComponentId, component);
					} else {
						existingComponentsByFullyQualifiedId.put(fullyQualifiedComponentId, component);
					}
				}

				// Maps the event onto the row before it is saved, so a new row is stored with the
				// event's status rather than UNKNOWN.
				updateComponent(component, event);

				ps.saveOrUpdate(component);
			}

			// One commit covers every event in the batch; a throw from any event skips it and
			// lands in the catch, which only logs.
			ps.commit();

		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error updating components for server ID " + serverId + ".  Status events = " + statusEvents, t);
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Upper bound on a generated name, taken from the length of Event's COMPONENT_ID field and
	 * used by createComponentId for truncation.
	 */
	static final int MAX_COMPONENT_ID_LENGTH = Event.COMPONENT_ID.getLength();

	private static final String DELETE_COMPONENT_FOR_SERVER_AND_FQN_SQL = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND FQ_COMPONENT_ID = ?";
	private static final String DELETE_COMPONENT_FOR_SERVER_SQL = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ?";
	private static final String DELETE_COMPONENT_FOR_SERVER_AND_TYPE_SQL = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND TYPE = ?";

	private static final String WHERE = " WHERE ";
	private static final String WITH_NOLOCK = " WITH(NOLOCK) ";

	private static final String SELECT_SERVER_COMPONENT_SQL_PREFIX1 = "SELECT t0.SERVER_COMPONENT_ID, t0.CM_VERSION, t0.DESCRIPTION, "
			+ " t0.DISPLAY_NAME, t0.ENGINE_VERSION, t0.ENVIRONMENT, t0.LAST_MESSAGE_ID, "
			+ " t0.LAST_MESSAGE_TEXT, t0.LICENSED, t0.LOCATION, t0.NAME, t0.MODIFICATION_DATE, t0.PERIMETER_SERVER, t0.PROPERTIES, t0.PROTOCOL, t0.PS_STATE, "
			+ " t0.SERVER_ID, t0.SERVICE_NAME, t0.STATUS, t0.STARTED, t0.SUBTYPE, "
			+ " t0.TYPE, t0.EXCLUDED, t0.ENABLED, t0.SYSTEM_SERVICE, t0.CONNECTED, "
			+ " t0.LAST_COMMUNICATION, t0.NODE, t0.PORT, t0.PID, t0.ORIGINATOR, t0.D_RESOURCE, t0.SID, t0.ENGINE_NAME, t0.LAST_PUSHED, t0.SHARED, t0.HOSTNAME, t0.LAST_UPDATED, t0.FQ_COMPONENT_ID, t0.LAST_PROCESS_SUBMIT, t0.UTC_OFFSET FROM CC_SERVER_COMPONENT t0 ";

	/**
	 * Ends in WHERE, so a condition must be appended before use; getSelectServerComponentSQL
	 * appends the server and optional type conditions.
	 */
	private static final String SELECT_SERVER_COMPONENT_SQL1 = "SELECT t0.SERVER_COMPONENT_ID, t0.CM_VERSION, t0.DESCRIPTION, "
			+ " t0.DISPLAY_NAME, t0.ENGINE_VERSION, t0.ENVIRONMENT, t0.LAST_MESSAGE_ID, "
			+ " t0.LAST_MESSAGE_TEXT, t0.LICENSED, t0.LOCATION, t0.NAME, t0.MODIFICATION_DATE, t0.PERIMETER_SERVER, t0.PROPERTIES, t0.PROTOCOL, t0.PS_STATE, "
			+ " t0.SERVER_ID, t0.SERVICE_NAME, t0.STATUS, t0.STARTED, t0.SUBTYPE, "
			+ " t0.TYPE, t0.EXCLUDED, t0.ENABLED, t0.SYSTEM_SERVICE, t0.CONNECTED, "
			+ " t0.LAST_COMMUNICATION, t0.NODE, t0.PORT, t0.PID, t0.ORIGINATOR, t0.D_RESOURCE, t0.SID, t0.ENGINE_NAME, t0.LAST_PUSHED, t0.SHARED, t0.HOSTNAME, t0.LAST_UPDATED, t0.FQ_COMPONENT_ID, t0.LAST_PROCESS_SUBMIT, t0.UTC_OFFSET FROM CC_SERVER_COMPONENT t0 " + WHERE;

	/**
	 * Same columns as the plain select plus the SQL Server WITH(NOLOCK) table hint, which reads
	 * without taking shared locks; chosen only when the dialect is SQLSERVER.
	 */
	private static final String SELECT_SERVER_COMPONENT_MSSQL_SQL1 = "SELECT t0.SERVER_COMPONENT_ID, t0.CM_VERSION, t0.DESCRIPTION, "
			+ " t0.DISPLAY_NAME, t0.ENGINE_VERSION, t0.ENVIRONMENT, t0.LAST_MESSAGE_ID, "
			+ " t0.LAST_MESSAGE_TEXT, t0.LICENSED, t0.LOCATION, t0.NAME, t0.MODIFICATION_DATE, t0.PERIMETER_SERVER, t0.PROPERTIES, t0.PROTOCOL, t0.PS_STATE, "
			+ " t0.SERVER_ID, t0.SERVICE_NAME, t0.STATUS, t0.STARTED, t0.SUBTYPE, "
			+ " t0.TYPE, t0.EXCLUDED, t0.ENABLED, t0.SYSTEM_SERVICE, t0.CONNECTED, "
			+ " t0.LAST_COMMUNICATION, t0.NODE, t0.PORT, t0.PID, t0.ORIGINATOR, t0.D_RESOURCE, t0.SID, t0.ENGINE_NAME, t0.LAST_PUSHED, t0.SHARED, t0.HOSTNAME, t0.LAST_UPDATED, t0.FQ_COMPONENT_ID, t0.LAST_PROCESS_SUBMIT, t0.UTC_OFFSET FROM CC_SERVER_COMPONENT t0 "
			+ WITH_NOLOCK + WHERE;

	private static final String SERVER_ID = "t0.SERVER_ID";
	private static final String TYPE = "t0.TYPE";

	private static final String SELECT_SERVER_COMPONENT_SQL_PREFIX2 = "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
	private static final String SELECT_SERVER_COMPONENT_SQL2 = "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
	/**
	 * Used by the full cache reload: only the three columns the cache needs, for every server at
	 * once, with the SQL Server lock hint.
	 */
	private static final String SELECT_SERVER_COMPONENT_MSSQL_SQL2 = "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT " + WITH_NOLOCK;

	/**
	 * For a component with a fully qualified ID like: group/my.deployer, try
	 * to create a component ID by using the part after the last '/'. For this
	 * example, the suffix is my.deployer.
	 * 
	 * If 'my.deployer' already exists for this server, then append a number to
	 * the end to create a unique name: my.deployer-1
	 */
	private static String createComponentId(String fullyQualifiedComponentId, Map<String, ServerComponent> existing) {
		// The type prefix is dropped at the last '/', so "a/b/c" yields the base "c", while
		// createComponent takes the type from the first '/'.
		String baseComponentId = fullyQualifiedComponentId;
		int index = fullyQualifiedComponentId.lastIndexOf("/");
		if (index != -1) {
			baseComponentId = fullyQualifiedComponentId.substring(index + 1);
		}
		if (baseComponentId.length() > MAX_COMPONENT_ID_LENGTH) {
			baseComponentId = baseComponentId.substring(0, MAX_COMPONENT_ID_LENGTH);
		}

		int componentNum = 0;
		String componentId = baseComponentId;

		// Names are compared through getName on the map's values, so the map's keys do not matter;
		// callers pass maps keyed by fully qualified ID or by name.
		List<String> existingComponentIds = new ArrayList<String>();

		for (ServerComponent comp : existing.values()) {
			existingComponentIds.add(comp.getName());
		}

		// A linear scan per try: with existing names my.deployer and my.deployer-1, the loop tries
		// my.deployer-1 and then settles on my.deployer-2.
		while (existingComponentIds.contains(componentId)) {
			componentNum++;
			String suffix = "-" + componentNum;
			componentId = baseComponentId + suffix;
			// Keeps the counter at the end when the limit is hit: if the limit were 10 and the
			// base were abcdefghij, suffix -1 gives abcdefgh-1 rather than a cut-off counter.
			if (componentId.length() > MAX_COMPONENT_ID_LENGTH) {
				componentId = baseComponentId.substring(0, MAX_COMPONENT_ID_LENGTH - suffix.length()) + suffix;
			}
		}

		return componentId;
	}

	/**
	 * Inserts one row through JDBC with an ID from _seqGen, then records its fully qualified ID
	 * and name in the cache. If the server has no cache entry, the whole cache is rebuilt first,
	 * which may already include the new row; if still absent, an empty entry is made. A failure
	 * before execute leaves both the table and the cache unchanged, since the error is only
	 * logged.
	 */
	public synchronized void addComponent(long serverId, ServerComponent component) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();

			stmt = con.prepareStatement(INSERT_COMPONENT_SQL);
			setInsertComponentStmt(stmt, component, serverId);
			stmt.execute();

			ServerComponents components = _serverComponentsByServerId.get((int) serverId);
			if (components == null) {
				updateComponents();
				components = _serverComponentsByServerId.get((int) serverId);
				if (components == null) {
					components = new ServerComponents();
					_serverComponentsByServerId.put((int) serverId, components);
				}
			}

			components._componentIdsByFullyQualifiedComponentId.put(component.getFullyQualifiedComponentId(), component.getName());
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error adding component " + component, t);
		} finally {
			EventUtil.close(null, stmt, con);
		}
	}

	/**
	 * Removes one row by server and fully qualified ID; the name cached for that ID stays in
	 * place.
	 */
	public synchronized void deleteComponent(long serverId, String fullyQualifiedComponentId) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();

			stmt = con.prepareStatement(DELETE_COMPONENT_FOR_SERVER_AND_FQN_SQL);
			stmt.setLong(1, serverId);
			stmt.setString(2, fullyQualifiedComponentId);
			stmt.execute();
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error deleting component " + fullyQualifiedComponentId + " for server ID: " + serverId, t);
		} finally {
			EventUtil.close(null, stmt, con);
		}
	}

	/**
	 * Removes every component row of the server in one statement; the server's cache entry stays
	 * in place.
	 */
	public synchronized void deleteComponents(int serverId) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();

			stmt = con.prepareStatement(DELETE_COMPONENT_FOR_SERVER_SQL);
			stmt.setLong(1, serverId);
			stmt.execute();
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error deleting components for server ID: " + serverId, t);
		} finally {
			EventUtil.close(null, stmt, con);
		}
	}

	/**
	 * Builds an unsaved row; the caller must save or commit it. The type is the text before the
	 * first '/', or "misc" when there is none, so "group/my.deployer" gets type "group". Display
	 * name and name both take componentId, status starts UNKNOWN, and both dates are set to now.
	 */
	public static ServerComponent createComponent(Server server, String componentId, String fullyQualifiedComponentId, boolean shared, String location) {
		String type = "misc";
		int index = fullyQualifiedComponentId.indexOf("/");
		if (index != -1) {
			type = fullyQualifiedComponentId.substring(0, index);
		}

		ServerComponent component = ServerComponent.newInstance();
		component.setDisplayName(componentId);
		component.setFullyQualifiedComponentId(fullyQualifiedComponentId);
		component.setLastCommunication(new Date());
		component.setLocation(location);
		component.setModificationDate(new Date());
		component.setName(componentId);
		component.setServer(server);
		component.setShared(shared);
		component.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.UNKNOWN);
		component.setType(type);

		return component;
	}

	/**
	 * The input is trimmed before it is used as a cache key. A cache hit returns the stored name
	 * without checking the shared flag, because the cache is keyed by fully qualified ID alone. A
	 * miss creates and commits a new row whose name is unique among rows with the same shared
	 * flag, then caches it. Any failure on that path, a missing server included, is logged and the
	 * method returns null.
	 */
	public synchronized String getComponentId(int serverId, String fullyQualifiedComponentId, boolean shared) throws NoSuchServerException {
		fullyQualifiedComponentId = fullyQualifiedComponentId.trim();

		// If the server is not cached, the whole cache is reloaded from every row; a server with
		// no rows still gets an empty entry so the next call does not reload again.
		ServerComponents components = _serverComponentsByServerId.get(serverId);
		if (components == null) {
			updateComponents();

			components = _serverComponentsByServerId.get(serverId);
			if (components == null) {
				components = new ServerComponents();
				_serverComponentsByServerId.put(serverId, components);
			}
		}
		String componentId = components._componentIdsByFullyQualifiedComponentId.get(fullyQualifiedComponentId);
		if (componentId == null) {
			Tenx.setUp();

			try {
				Server server = Server.findByKey(Long.valueOf(serverId));
				Map<String, ServerComponent> existing = new HashMap<String, ServerComponent>();
				for (ServerComponent sc : getComponents(server)) {
					// Only rows of the same kind count, keyed by name here, so a shared service
					// and an unshared component may end up with the same name.
					if (sc.isShared().booleanValue() == shared) {
						existing.put(sc.getName(), sc);
					}
				}

				componentId = createComponentId(fullyQualifiedComponentId, existing);

				ServerComponent serverComponent = createComponent(server, componentId, fullyQualifiedComponentId, shared, null);
				serverComponent.commit();

				components._componentIdsByFullyQualifiedComponentId.put(fullyQualifiedComponentId, componentId);
			} catch (Throwable t) {
				RecoverableDAO.showError(logger, "Error getting component ID for server ID: " + serverId + " for component " + fullyQualifiedComponentId, t);
			} finally {
				Tenx.tearDown();
			}
		}
		return componentId;
	}

	private static Collection<ServerComponent> getComponents(Server server) {
		return getComponents(server.getId().longValue());
	}

	/**
	 * Read once when the class initializes; every later choice between the plain and WITH(NOLOCK)
	 * queries uses this value.
	 */
	private static final DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();

	private static final String TRUE_STRING = "1";

	private static final String FALSE_STRING = "0";

	/**
	 * The cache is cleared before the read, so a failure partway leaves it holding only the rows
	 * read so far, and servers missing from it trigger another full reload on their next lookup.
	 */
	private synchronized void updateComponents() {
		_serverComponentsByServerId.clear();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String sql;

		if (DatabaseDialect.SQLSERVER.equals(dialect)) {
			sql = SELECT_SERVER_COMPONENT_MSSQL_SQL2;
		} else {
			sql = SELECT_SERVER_COMPONENT_SQL2;

		}
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(sql);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Narrowed to int to match the cache's key type.
				int serverId = (int) rs.getLong("SERVER_ID");
				String name = rs.getString("NAME");
				String fqComponentId = rs.getString("FQ_COMPONENT_ID");

				ServerComponents components = _serverComponentsByServerId.get(serverId);
				if (components == null) {
					components = new ServerComponents();
					_serverComponentsByServerId.put(serverId, components);
				}

				components._componentIdsByFullyQualifiedComponentId.put(fqComponentId, name);
			}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error updating components.", t);
		} finally {
			EventUtil.close(rs, stmt, con);
		}
	}

	/**
	 * A missing or unknown "status" makes valueOf throw, which the catch turns into UNKNOWN. READY
	 * and UP both map to ACTIVE, and ERROR, PAUSED and WARNING all map to WARNING. Message ID and
	 * text are overwritten even when the event lacks them, but location changes only when present.
	 * The whole event is stored as XML with the root element "event".
	 */
	private static void updateComponent(ServerComponent component, com.ibm.cc.event.Event event) {
		ServerStatusEvent.Status eventStatus = ServerStatusEvent.Status.UNKNOWN;
		try {
			eventStatus = ServerStatusEvent.Status.valueOf(event.getString("status"));
		} catch (Throwable e) {
			// Ignore - default status is unknown
		}

		com.ibm.cc.model.generated.ServerComponent.Status status = component.getStatusEnum();
		// Every listed case replaces the starting value, so the row's previous status never
		// survives; any other constant raises a BaseRuntimeException that the calling method
		// catches and logs.
		switch (eventStatus) {
		case DOWN:
			status = com.ibm.cc.model.generated.ServerComponent.Status.DOWN;
			break;
		case STARTED:
			status = com.ibm.cc.model.generated.ServerComponent.Status.STARTED;
			break;
		case READY:
		case UP:
			status = com.ibm.cc.model.generated.ServerComponent.Status.ACTIVE;
			break;
		case STOPPED:
			status = com.ibm.cc.model.generated.ServerComponent.Status.STOPPED;
			break;
		case ERROR:
		case PAUSED:
		case WARNING:
			status = com.ibm.cc.model.generated.ServerComponent.Status.WARNING;
			break;
		case UNKNOWN:
			status = com.ibm.cc.model.generated.ServerComponent.Status.UNKNOWN;
			break;
		default:
			throw new BaseRuntimeException("Unrecognized event status: " + eventStatus);
		}

		component.setStatus(status);

		component.setLastMessageId(event.getString("msgId"));
		component.setLastMessageText(event.getString("msgText"));

		String location = event.getString("location");
		if (location != null) {
			component.setLocation(location);
		}

		component.setModificationDate(new Date());

		try {
			// When "occurred" cannot be parsed, the time of processing is used instead.
			component.setLastCommunication(DateUtil.parseDate(event.getString("occurred")));
		} catch (ParseException e) {
			component.setLastCommunication(new Date());
		}

		component.setProperties(EventUtil.toXML(event, "event"));
	}

	/**
	 * This method is used to update both the components and services using a
	 * heartbeat event.
	 */
	public synchronized void updateComponents(long serverId, com.ibm.cc.event.Event heartbeatEvent) {
		// A missing array leaves that kind of component untouched, while an empty array removes
		// every component of that kind.
		JSONArray components = heartbeatEvent.getArray("components");
		JSONArray services = heartbeatEvent.getArray("services");

		if (components == null && services == null) {
			return;
		}

		Tenx.setUp();
		Server server = null;
		try {

			try {
				server = Server.findByKey(Long.valueOf(serverId));
				// Works from a refetched copy of the server, so the component reads below use its
				// current state.
				server = server.refetch(true);
			} catch (NoSuchObjectException e) {
				return;
			}

			PersistenceSession ps = PersistenceSession.currentSession();
			boolean updated = false;

			if (components != null) {
				// The two passes run separately so components and services are matched and named
				// only within their own kind.
				updated = updateComponents(server, components, false);
			}

			if (services != null) {
				boolean updatedServices = updateComponents(server, services, true);
				if (updatedServices) {
					updated = true;
				}
			}

			// One commit covers the additions and deletions of both kinds; a failure in either
			// pass skips it.
			ps.commit();

			// When rows were added or deleted, a fresh name map for this server is built from a
			// new read of its rows.
			if (updated) {
				ServerComponents serverComponents = new ServerComponents();
				for (ServerComponent serverComponent : getComponents(server)) {
					serverComponents._componentIdsByFullyQualifiedComponentId.put(serverComponent.getFullyQualifiedComponentId(), serverComponent.getName());
				}
				_serverComponentsByServerId.put(server.getId().intValue(), serverComponents);
			}

			// Runs whether or not anything changed, so after every successful heartbeat the server
			// has no cache entry and its next getComponentId or addComponent rebuilds the whole
			// cache.
			_serverComponentsByServerId.remove(server.getId().intValue());
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error updating components for server ID: " + serverId + "  heartbeatEvent = " + heartbeatEvent, t);
		} finally {
			Tenx.tearDown();
		}
	}

	/*
	 * Adds the listed components or services that are missing and deletes the
	 * existing ones that are no longer listed. Returns whether anything
	 * changed.
	 */
	private synchronized boolean updateComponents(Server server, JSONArray componentOrServiceNames, boolean shared) {
		// getComponents(long) throws when its query fails, so a failed read aborts the heartbeat
		// before the loop below could delete every listed row as unmentioned.
		Collection<ServerComponent> existingComponentsOrServices = getComponents(server);
		Map<String, ServerComponent> existingComponentsByFullyQualifiedId = new HashMap<String, ServerComponent>();
		PersistenceSession ps = PersistenceSession.currentSession();
		boolean updated = false;

		for (ServerComponent existing : existingComponentsOrServices) {
			if (existing.isShared().booleanValue() == shared) {
				existingComponentsByFullyQualifiedId.put(existing.getFullyQualifiedComponentId(), existing);
			}
		}

		/*
		 * Add components if missing
		 */
		for (Object componentOrServerName : componentOrServiceNames) {
			// Array elements are turned into strings by StringUtil.toString; entries that come
			// back null are skipped in both loops.
			String fullyQualifiedComponentId = StringUtil.toString(componentOrServerName);
			if (fullyQualifiedComponentId != null) {
				ServerComponent component = existingComponentsByFullyQualifiedId.get(fullyQualifiedComponentId);
				if (component == null) {
					// Names are unique only within this kind: a heartbeat listing
					// group/my.deployer and other/my.deployer with neither stored yields
					// my.deployer and my.deployer-1.
					String componentId = createComponentId(fullyQualifiedComponentId, existingComponentsByFullyQualifiedId);

					component = createComponent(server, componentId, fullyQualifiedComponentId, shared, null);
					ps.saveOrUpdate(component);
					// Added to the map so a duplicate entry later in the array finds it and is not
					// created twice.
					existingComponentsByFullyQualifiedId.put(fullyQualifiedComponentId, component);
					updated = true;
				}
			}
		}

		/*
		 * Remove components that no longer exists
		 */
		for (ServerComponent existing : existingComponentsByFullyQualifiedId.values()) {
			String fullyQualifiedComponentId = existing.getFullyQualifiedComponentId();
			boolean mentioned = false;
			for (Object componentOrServerName : componentOrServiceNames) {
				String fullyQualifiedName = StringUtil.toString(componentOrServerName);
				if (fullyQualifiedName != null && fullyQualifiedName.equals(fullyQualifiedComponentId)) {
					mentioned = true;
					break;
				}
			}
			if (!mentioned) {
				// Marked for deletion on the object; it takes effect with the caller's commit.
				existing.delete();
				updated = true;
			}
		}
		return updated;
	}

	/**
	 * Maps the flag columns' string form: null stays null, true becomes "1", false becomes "0".
	 */
	private static String getBooleanString(Boolean value) {
		if (value == null) {
			return null;
		}
		if (value.booleanValue()) {
			return TRUE_STRING;
		} else {
			return FALSE_STRING;
		}
	}

	/**
	 * Keeps null as null so optional date columns are written as SQL NULL.
	 */
	private static Timestamp getTimestamp(Date date) {
		if (date == null) {
			return null;
		}

		return new Timestamp(date.getTime());
	}

	/*
	 * Generates the SERVER_COMPONENT_ID values for rows inserted directly
	 * through JDBC.
	 */
	private SequenceGenerator _seqGen = new SequenceGenerator("CC_SERVER_COMPONENT", "SERVER_COMPONENT_ID", "CC_SERVER_COMPONENT_SEQ", 100);

	/* Prepared Statements used by optimized methods */
	private static final String DELETE_COMPONENT_SQL = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?";
	/**
	 * Forty-one columns whose order must match the parameter indexes in setInsertComponentStmt.
	 */
	private static final String INSERT_COMPONENT_SQL = "INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, FQ_COMPONENT_ID, LAST_COMMUNICATION, MODIFICATION_DATE, NAME, SERVER_ID, SHARED, STATUS, TYPE, EXCLUDED,"
			+ "CM_VERSION, CONNECTED, DESCRIPTION, ENABLED, ENGINE_NAME, ENGINE_VERSION, ENVIRONMENT, HOSTNAME, LAST_MESSAGE_ID, LAST_MESSAGE_TEXT,"
			+ "LAST_PROCESS_SUBMIT, LAST_PUSHED, LAST_UPDATED, LICENSED, LOCATION, NODE, ORIGINATOR, PERIMETER_SERVER, PID, PORT, PROPERTIES, PROTOCOL,"
			+ "PS_STATE, D_RESOURCE, SERVICE_NAME, SID, STARTED, SUBTYPE, SYSTEM_SERVICE, UTC_OFFSET) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
			+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
			+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
			+ "?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Forty columns plus the row ID in the WHERE clause; the order must match
	 * setUpdateComponentStmt.
	 */
	private static final String UPDATE_COMPONENT_SQL = "UPDATE CC_SERVER_COMPONENT SET DISPLAY_NAME = ?, FQ_COMPONENT_ID = ?, LAST_COMMUNICATION = ?, MODIFICATION_DATE = ?, NAME = ?, SERVER_ID = ?, SHARED = ?, STATUS = ?, TYPE = ?, EXCLUDED = ?,"
			+ "CM_VERSION = ?, CONNECTED = ?, DESCRIPTION = ?, ENABLED = ?, ENGINE_NAME = ?, ENGINE_VERSION = ?, ENVIRONMENT = ?, HOSTNAME = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?,"
			+ "LAST_PROCESS_SUBMIT = ?, LAST_PUSHED = ?, LAST_UPDATED = ?, LICENSED = ?, LOCATION = ?, NODE = ?, ORIGINATOR = ?, PERIMETER_SERVER = ?, PID = ?, PORT = ?, PROPERTIES = ?, PROTOCOL = ?,"
			+ "PS_STATE = ?, D_RESOURCE = ?, SERVICE_NAME = ?, SID = ?, STARTED = ?, SUBTYPE = ?, SYSTEM_SERVICE = ?, UTC_OFFSET = ? "
			+ "WHERE SERVER_COMPONENT_ID = ?";
	/**
	 * Counts only servers with LOGICALLY_DELETED 0, so a logically deleted server is treated as
	 * gone.
	 */
	private static final String SELECT_SERVER_SQL = "SELECT SERVER_ID FROM CC_SERVER WHERE SERVER_ID = ? AND LOGICALLY_DELETED = 0";
	/**
	 * Resets the status of every component of one server in a single statement.
	 */
	private static final String UPDATE_COMPONENT_STATUS_SQL = "UPDATE CC_SERVER_COMPONENT SET STATUS = ? WHERE SERVER_ID = ?";

	/* Prepared Statement field setting methods */
	private void setDeleteComponentStmt(PreparedStatement stmt, long id) throws SQLException {
		stmt.setLong(1, id);
	}

	/**
	 * Fills the 41 INSERT parameters in column order. The ID is drawn from _seqGen on each call,
	 * so every batched row gets its own ID. Port and UTC offset are set with setNull when absent,
	 * since setInt takes a primitive and unboxing a null would throw.
	 */
	private void setInsertComponentStmt(PreparedStatement stmt, ServerComponent component, long serverId) throws SQLException, BaseException {
		stmt.setLong(1, _seqGen.getNextSequence());
		stmt.setString(2, component.getDisplayName());
		stmt.setString(3, component.getFullyQualifiedComponentId());
		stmt.setTimestamp(4, getTimestamp(component.getLastCommunication()));
		stmt.setTimestamp(5, getTimestamp(component.getModificationDate()));
		stmt.setString(6, component.getName());
		stmt.setLong(7, serverId);
		stmt.setString(8, getBooleanString(component.isShared()));
		stmt.setString(9, component.getStatus());
		stmt.setString(10, component.getType());
		stmt.setString(11, getBooleanString(component.isExcluded()));
		stmt.setString(12, component.getCmVersion());
		stmt.setString(13, getBooleanString(component.isConnected()));
		stmt.setString(14, component.getDescription());
		stmt.setString(15, getBooleanString(component.isEnabled()));
		stmt.setString(16, component.getEngineName());
		stmt.setString(17, component.getEngineVersion());
		stmt.setString(18, component.getEnvironment());
		stmt.setString(19, component.getHostname());
		stmt.setString(20, component.getLastMessageId());
		stmt.setString(21, component.getLastMessageText());
		stmt.setTimestamp(22, getTimestamp(component.getLastProcessSubmit()));
		stmt.setTimestamp(23, getTimestamp(component.getLastPushed()));
		stmt.setTimestamp(24, getTimestamp(component.getLastUpdated()));
		stmt.setString(25, getBooleanString(component.isLicensed()));
		stmt.setString(26, component.getLocation());
		stmt.setString(27, component.getNode());
		stmt.setString(28, component.getOriginator());
		stmt.setString(29, component.getPerimeterServer());
		stmt.setString(30, component.getPid());
		if (component.getPort() == null) {
			stmt.setNull(31, java.sql.Types.INTEGER);
		} else
			stmt.setInt(31, component.getPort());
		stmt.setString(32, component.getProperties());
		stmt.setString(33, component.getProtocol());
		stmt.setString(34, component.getPsState());
		stmt.setString(35, component.getResource());
		stmt.setString(36, component.getServiceName());
		stmt.setString(37, component.getSid());
		stmt.setTimestamp(38, getTimestamp(component.getStarted()));
		stmt.setString(39, component.getSubtype());
		stmt.setString(40, getBooleanString(component.isSystemService()));
		if (component.getUtcOffset() == null) {
			stmt.setNull(41, java.sql.Types.INTEGER);
		} else
			stmt.setInt(41, component.getUtcOffset());
	}

	/**
	 * Same fields as the insert without the ID, so each index is one lower than in
	 * setInsertComponentStmt. The row ID is bound last for the WHERE clause and is unboxed, so the
	 * component must already carry an ID.
	 */
	private void setUpdateComponentStmt(PreparedStatement stmt, ServerComponent component, long serverId) throws SQLException {
		stmt.setString(1, component.getDisplayName());
		stmt.setString(2, component.getFullyQualifiedComponentId());
		stmt.setTimestamp(3, getTimestamp(component.getLastCommunication()));
		stmt.setTimestamp(4, getTimestamp(component.getModificationDate()));
		stmt.setString(5, component.getName());
		stmt.setLong(6, serverId);
		stmt.setString(7, getBooleanString(component.isShared()));
		stmt.setString(8, component.getStatus());
		stmt.setString(9, component.getType());
		stmt.setString(10, getBooleanString(component.isExcluded()));
		stmt.setString(11, component.getCmVersion());
		stmt.setString(12, getBooleanString(component.isConnected()));
		stmt.setString(13, component.getDescription());
		stmt.setString(14, getBooleanString(component.isEnabled()));
		stmt.setString(15, component.getEngineName());
		stmt.setString(16, component.getEngineVersion());
		stmt.setString(17, component.getEnvironment());
		stmt.setString(18, component.getHostname());
		stmt.setString(19, component.getLastMessageId());
		stmt.setString(20, component.getLastMessageText());
		stmt.setTimestamp(21, getTimestamp(component.getLastProcessSubmit()));
		stmt.setTimestamp(22, getTimestamp(component.getLastPushed()));
		stmt.setTimestamp(23, getTimestamp(component.getLastUpdated()));
		stmt.setString(24, getBooleanString(component.isLicensed()));
		stmt.setString(25, component.getLocation());
		stmt.setString(26, component.getNode());
		stmt.setString(27, component.getOriginator());
		stmt.setString(28, component.getPerimeterServer());
		stmt.setString(29, component.getPid());
		if (component.getPort() == null) {
			stmt.setNull(30, java.sql.Types.INTEGER);
		} else
			stmt.setInt(30, component.getPort());
		stmt.setString(31, component.getProperties());
		stmt.setString(32, component.getProtocol());
		stmt.setString(33, component.getPsState());
		stmt.setString(34, component.getResource());
		stmt.setString(35, component.getServiceName());
		stmt.setString(36, component.getSid());
		stmt.setTimestamp(37, getTimestamp(component.getStarted()));
		stmt.setString(38, component.getSubtype());
		stmt.setString(39, getBooleanString(component.isSystemService()));
		if (component.getUtcOffset() == null) {
			stmt.setNull(40, java.sql.Types.INTEGER);
		} else
			stmt.setInt(40, component.getUtcOffset());
		stmt.setLong(41, component.getId());
	}

	/**
	 * Makes the stored rows of one type for a server match the current list, using the name as
	 * identity. The server must still exist and not be logically deleted, or nothing changes. Rows
	 * whose names are absent from current are deleted, new names are inserted, and names present
	 * in both are updated when equals reports a difference. workingOn names the step in progress
	 * for the error log.
	 */
	public synchronized void refreshComponentStatus(long serverId, com.ibm.cc.model.generated.ServerComponent.Type type, List<ServerComponent> current) {
		String workingOn = "?";
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			/* Make sure the server didn't just get deleted */
			workingOn = "serverExists";
			stmt = con.prepareStatement(SELECT_SERVER_SQL);
			stmt.setLong(1, serverId);
			rs = stmt.executeQuery();

			boolean foundServer = false;
			if (rs.next()) {
				foundServer = true;
			}
			if (!foundServer) {
				return;
			}
			/*
			 * NOTE: This code assumes there is at most 1 Component w/ the same
			 * name for any given server & type.
			 */
			Set<String> currentNames = new HashSet<String>();
			for (ServerComponent component : current) {
				currentNames.add(component.getName());
			}

			List<ServerComponent> existing = getComponents(serverId, type);
			Map<String, ServerComponent> existingMap = new HashMap<String, ServerComponent>();
			for (ServerComponent sc : existing) {
				existingMap.put(sc.getName(), sc);
			}

			workingOn = "component deletes";
			boolean doDelete = false;
			// The select's result set and statement are closed before stmt is reused, because
			// finally closes only the last statement held.
			rs.close();
			stmt.close();
			stmt = con.prepareStatement(DELETE_COMPONENT_SQL);
			for (ServerComponent existingComponent : existing) {
				if (!currentNames.contains(existingComponent.getName())) {
					setDeleteComponentStmt(stmt, existingComponent.getId());
					stmt.addBatch();
					doDelete = true;
				}
			}
			// The batch runs only when a row was queued; an empty batch is never executed.
			if (doDelete) {
				stmt.executeBatch();
			}

			workingOn = "search for components to add and update";
			List<ServerComponent> updateComponents = new ArrayList<ServerComponent>();
			List<ServerComponent> insertComponents = new ArrayList<ServerComponent>();
			for (ServerComponent component : current) {
				ServerComponent existingComponent = existingMap.get(component.getName());
				if (existingComponent == null) {
					insertComponents.add(component);
				} else {
					if (!existingComponent.equals(component)) {
						/* NOTE: Preserve the ID for the update */
						component.setId(existingComponent.getId());
						updateComponents.add(component);
					}
				}
			}

			workingOn = "component inserts";
			if (insertComponents.size() > 0) {
				stmt.close();
				stmt = con.prepareStatement(INSERT_COMPONENT_SQL);
				for (ServerComponent component : insertComponents) {
					setInsertComponentStmt(stmt, component, serverId);
					stmt.addBatch();
				}
				stmt.executeBatch();
			}

			workingOn = "component updates";
			if (updateComponents.size() > 0) {
				stmt.close();
				stmt = con.prepareStatement(UPDATE_COMPONENT_SQL);
				for (ServerComponent component : updateComponents) {
					// Only updated rows get a new modification date here; inserted rows keep
					// whatever date the caller set.
					component.setModificationDate(new Date());
					setUpdateComponentStmt(stmt, component, serverId);
					stmt.addBatch();
				}
				stmt.executeBatch();
			}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error refreshing component status while doing " + workingOn + " for server ID: " + serverId + "  type = " + type
					+ "  component = " + current, t);
		} finally {
			EventUtil.close(rs, stmt, con);
		}
	}

	/**
	 * Loads every component of one type across all servers through the query builder. getServer is
	 * called on each result while still inside the Tenx setUp and tearDown bracket. A failure in
	 * the query returns the empty list.
	 */
	public synchronized List<ServerComponent> getComponents(com.ibm.cc.model.generated.ServerComponent.Type type) {
		List<ServerComponent> components = new ArrayList<ServerComponent>();
		Tenx.setUp();
		try {
			components = ServerComponent.select().where(ServerComponent.TYPE.isEqualTo(type)).execute();
			for (ServerComponent component : components) {
				component.getServer();
			}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error getting components.  type = " + type, t);
		} finally {
			Tenx.tearDown();
		}
		return components;
	}

	private static String getSelectServerComponentSQL(long serverId) {
		StringBuilder sql;
		if (DatabaseDialect.SQLSERVER.equals(dialect)) {
			sql = new StringBuilder(SELECT_SERVER_COMPONENT_MSSQL_SQL1);
		} else {
			sql = new StringBuilder(SELECT_SERVER_COMPONENT_SQL1);
		}
		// The server ID is appended as digits, so 42 gives a query ending in WHERE t0.SERVER_ID =
		// 42.
		sql.append(SERVER_ID).append(" = ").append(serverId);
		return sql.toString();
	}

	private static String getSelectServerComponentSQL(long serverId, com.ibm.cc.model.generated.ServerComponent.Type type) {
		StringBuilder sql = new StringBuilder(getSelectServerComponentSQL(serverId));
		// Appends the type's code between single quotes after the server condition.
		sql.append(" AND ").append(TYPE).append(" = '").append(type.getCode()).append("'");
		return sql.toString();
	}

	/**
	 * A failed query is logged and then thrown as a runtime exception, so callers do not take it
	 * for a server with no components.
	 */
	private static List<ServerComponent> getComponents(long serverId) {
		List<ServerComponent> components = new ArrayList<ServerComponent>();
		Tenx.setUp();
		try {
			ObjectQuery oq = ServerComponent.select();
			String sql = getSelectServerComponentSQL(serverId);
			oq.setSQL(sql);
			components = oq.execute();
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error getting components.  serverId = " + serverId, t);
			throw new BaseRuntimeException("Error getting components.  serverId = " + serverId);
		} finally {
			Tenx.tearDown();
		}
		return components;
	}

	/**
	 * Same query as the private overload but with a type filter; a failure is logged and the empty
	 * list is returned instead of an exception.
	 */
	public static List<ServerComponent> getComponents(long serverId, com.ibm.cc.model.generated.ServerComponent.Type type) {
		List<ServerComponent> components = new ArrayList<ServerComponent>();
		Tenx.setUp();
		try {
			ObjectQuery oq = ServerComponent.select();
			String sql = getSelectServerComponentSQL(serverId, type);
			oq.setSQL(sql);
			components = oq.execute();
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error getting components.  serverId = " + serverId + ", type = " + type, t);
		} finally {
			Tenx.tearDown();
		}
		return components;
	}

	/**
	 * Deletes every row of the server whose TYPE column equals the type's code; the name cache is
	 * left as is.
	 */
	public synchronized void clearExistingComponents(long serverId, com.ibm.cc.model.generated.ServerComponent.Type type) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(DELETE_COMPONENT_FOR_SERVER_AND_TYPE_SQL);
			stmt.setLong(1, serverId);
			stmt.setString(2, type.getCode());
			stmt.execute();
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error clearing existing components for serverId: " + serverId + "  type = " + type, t);
		} finally {
			EventUtil.close(null, stmt, con);
		}
	}

	/**
	 * Sets the excluded flag on the server's components of one type to match a comma-separated
	 * list of display names. The list is split without trimming, so "a, b" matches "a" and " b". A
	 * null list means nothing is excluded, so every excluded component of that type is included
	 * again. Only rows whose flag changes are saved, and one commit covers them all.
	 */
	public synchronized void updateExcludedComponentsByDisplayName(long serverId, com.ibm.cc.model.generated.ServerComponent.Type type, String excludedComponents) {
		Set<String> excludeSet = new HashSet<String>();
		if (excludedComponents != null) {
			String[] namesToExlude = excludedComponents.split(",");
			for (String name : namesToExlude) {
				excludeSet.add(name);
			}
		}

		Tenx.setUp();
		Server server = null;
		try {
			try {
				server = Server.findByKey(Long.valueOf(serverId));
			} catch (NoSuchObjectException e) {
				return;
			}

			PersistenceSession ps = PersistenceSession.currentSession();
			Collection<ServerComponent> components = getComponents(server);
			for (ServerComponent component : components) {
				// The type is compared through getTypeEnum, so components of other types keep
				// their flag whatever the list says.
				if (type.equals(component.getTypeEnum())) {
					if (component.isExcluded()) {
						if (excludedComponents != null && excludeSet.contains(component.getDisplayName())) {
							// The component is excluded now and was excluded
							// previously: do nothing
						} else {
							// The component is not excluded now but was
							// excluded previously: include
							component.setExcluded(false);
							ps.saveOrUpdate(component);
						}
					} else {
						if (excludedComponents != null && excludeSet.contains(component.getDisplayName())) {
							// The component is excluded now but was not
							// excluded previously: exclude
							component.setExcluded(true);
							ps.saveOrUpdate(component);
						} else {
							// The component is not excluded now and was not
							// excluded previously: do nothing
						}
					}
				}
			}

			ps.commit();

		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error updating excluded components by displayName for serverId: " + serverId + "  type = " + type + "  excludedComponents = " + excludedComponents, t);
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Cache entry for one server, mapping each fully qualified component ID to the component's
	 * name.
	 */
	private static final class ServerComponents {
		private Map<String, String> _componentIdsByFullyQualifiedComponentId = new HashMap<String, String>();
	}

	/**
	 * Writes the UNKNOWN code into the STATUS column of every component of the server in one
	 * UPDATE; Tenx objects already loaded are not refreshed.
	 */
	public synchronized void setServersComponentsStatusToUnknown(long serverId) {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(UPDATE_COMPONENT_STATUS_SQL);
			stmt.setString(1, com.ibm.cc.model.generated.ServerComponent.Status.UNKNOWN.getCode());
			stmt.setLong(2, serverId);
			stmt.execute();
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error setting components status to unknown for serverId: " + serverId, t);
		} finally {
			EventUtil.close(null, stmt, con);
		}
	}
}
