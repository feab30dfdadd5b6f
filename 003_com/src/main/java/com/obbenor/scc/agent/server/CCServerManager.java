/*
 * Registers the running node as a server and keeps in-memory caches of the servers, node types and
 * cluster stored in the database. The constructor runs in a fixed order: it resolves the cluster
 * id, makes sure the node's own type row exists, finds or creates this node's CC_SERVER row, then
 * fills the caches and can start one heartbeat thread. Lookups by node id or server id read the
 * caches first and reload them from the DAO once on a miss. A lookup by a fully qualified id may
 * insert a new server, its node type and a server group, and then record a cluster event. The maps
 * are per-instance state used mostly through synchronized methods, while the DAO and the heartbeat
 * thread are static and shared.
 */
package com.obbenor.scc.agent.server;

import com.ibm.cc.model.generated.Server;
import com.ibm.saas.core.util.StringUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.NetworkUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete ServerManager backed by the CC_SERVER, node type and server group tables, reached
 * mostly through the shared DAO and partly through direct JDBC.
 */
public class CCServerManager extends ServerManager {

    /**
     * Fallback heartbeat period in milliseconds (one minute) that isActive uses when an event
     * processor's stored interval is 0.
     */
    public static final long DEFAULT_HEARTBEAT_INTERVAL = 60000l;
    private static final Logger s_log = Logger.Factory.getLogger(CCServerManager.class);
    /**
     * Characters that getUniqueNodeId replaces with '_' when it derives a short node id from a
     * fully qualified id; the static block fills the list once.
     */
    private static final List<Character> s_disallowedCharacters = new ArrayList<Character>();
    /**
     * Shared by all instances: only the first constructor that asks for heartbeats starts a
     * thread, and later ones just log a warning.
     */
    private static HeartbeatThread s_heartbeatThread = null;
    private static String s_insertClusterEvent = null;

    /**
     * Skips logging unless debug is on, but callers still build the message string before this
     * check.
     */
    private static void debug(String msg) {
        if (s_log.isDebug()) {
            s_log.debug(msg);
        }
    }

    static {
        s_disallowedCharacters.add('&');
        s_disallowedCharacters.add('`');
        s_disallowedCharacters.add('"');
        s_disallowedCharacters.add('\'');
        s_disallowedCharacters.add('<');
        s_disallowedCharacters.add('>');
        s_disallowedCharacters.add('|');
        s_disallowedCharacters.add('#');
        s_disallowedCharacters.add('*');
        s_disallowedCharacters.add('?');
        s_disallowedCharacters.add('\\');
        s_disallowedCharacters.add('/');
        s_disallowedCharacters.add(':');
        s_disallowedCharacters.add('~');
        s_disallowedCharacters.add(';');
        s_disallowedCharacters.add('@');
        s_disallowedCharacters.add('%');
        s_disallowedCharacters.add('^');
        s_disallowedCharacters.add('(');
        s_disallowedCharacters.add(')');
        s_disallowedCharacters.add('[');
        s_disallowedCharacters.add(']');
        s_disallowedCharacters.add('{');
        s_disallowedCharacters.add('}');
        s_disallowedCharacters.add('+');
        s_disallowedCharacters.add('=');
    }

    // instance data

    private Map<String, Integer> _serverIdsByFullyQualifiedNodeId = new HashMap<String, Integer>();
    /**
     * Caches rebuilt by updateServers that map the short node id (the CC_SERVER NAME) to the
     * server id; the map above is keyed by fully qualified ids such as "cd/N1".
     */
    private Map<String, Integer> _serverIdsByNodeId = new HashMap<String, Integer>();
    /**
     * Reverse of the name map; getUniqueNodeId checks proposed names against its values.
     */
    private Map<Integer, String> _nodeIdsByServerId = new HashMap<Integer, String>();
    private Map<Integer, String> _fullyQualifiedNodeIdsByServerId = new HashMap<Integer, String>();
    /**
     * Node type code to id and back, rebuilt by updateNodeTypes and extended by createNodeType.
     */
    private Map<String, Integer> _nodeTypeIdsByCode = new HashMap<String, Integer>();
    private Map<Integer, String> _nodeTypeCodesByTypeId = new HashMap<Integer, String>();
    /**
     * Maps a server id to its node type id written as a decimal string, not to the type code.
     */
    private Map<Integer, String> _nodeTypesByServerId = new HashMap<Integer, String>();
    /**
     * Set by the constructor's switch to 0, 98 or 99, together with the matching code and name
     * below.
     */
    private int _nodeTypeId = -1;
    private String _nodeTypeCode;
    private String _nodeTypeName;
    private String _nodeName;
    private long _heartbeatInterval;
    /**
     * Event processor heartbeat interval in ms. When this node is an event processor it holds the
     * constructor's value; otherwise updateServers takes the first stored nonzero interval from a
     * type-0 row, or else uses 30000.
     */
    private long _eventProcessorHeartbeatInterval;
    /**
     * Both stay -1 until initClusterId and initServerId fill them; createServer and
     * notifyConfigurationChanged write these values into rows.
     */
    private int _clusterId = -1;
    private String _clusterName;
    private int _serverId = -1;

    /**
     * Static and created lazily, so every instance and the heartbeat thread use the same DAO
     * object.
     */
    private static TenxDAO tenxDAO;

    /**
     * Returns the shared DAO, fetching it from the default DaoFactory on first use.
     */
    private static TenxDAO getTenxDAO() {
        if (tenxDAO == null) {
            DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
            tenxDAO = daoFactory.getTenxDAO();
        }
        return tenxDAO;
    }

    /**
     * Builds the manager in a fixed order. The cluster id must be known before any CC_SERVER
     * insert writes CLUSTER_ID, the node type row must exist before this server references it, and
     * the server id must be set before the heartbeat thread captures it. heartbeatInterval is in
     * milliseconds and is stored on this node's row. Any NodeType other than the three handled
     * cases raises RuntimeException.
     */
    public CCServerManager(NodeType nodeType, String nodeName, long heartbeatInterval, boolean startHeartbeats) {
        debug("ServerManager constructing.  nodeType=" + nodeType.name() + ", nodeName=" + nodeName + ", heartbeatInterval=" + heartbeatInterval + ", startHeartbeats=" + startHeartbeats);
        showIsolationLevel();

        // set the node type id and default node type code
        switch (nodeType) {
            case EVENT_PROCESSOR:
                _nodeTypeId = 0;
                _nodeTypeCode = "cceng";
                _nodeTypeName = "IBM Control Center";
                // Only an event processor seeds the event processor interval here; for other types
                // updateServers fills it from the database.
                _eventProcessorHeartbeatInterval = heartbeatInterval;
                break;
            case EVENT_REPOSITORY:
                _nodeTypeId = 98;
                _nodeTypeCode = "ccep";
                _nodeTypeName = "Control Center Event Repository";
                break;
            case WEB_CLIENT:
                _nodeTypeId = 99;
                _nodeTypeCode = "ccwc";
                _nodeTypeName = "Control Center Web Client";
                break;
            default:
                throw new RuntimeException();
        }

        _nodeName = nodeName;
        _heartbeatInterval = heartbeatInterval;

        initClusterId();
        initNodeType();
        initServerId();
        // Loads the server and node type caches; initServerId may already have done so on a cache
        // miss.
        updateServers();

        if (startHeartbeats) {
            startHeartbeats();
        }
    }

    public void showIsolationLevel() {
    }

    /**
     * Starts the heartbeat thread with this instance's name, server id and interval. Because the
     * field is static, the thread keeps reporting for the first instance only.
     */
    private void startHeartbeats() {
        if (s_heartbeatThread == null) {
            s_heartbeatThread = new HeartbeatThread(_nodeName, _serverId, _heartbeatInterval);
            s_heartbeatThread.start();
        } else {
            s_log.warn("A second instance of ServerManager was created!");
        }
    }

    /**
     * Identifies this server's cluster from the system property "cc.cluster.name",
     * falling back to "Undefined" when the property is not set.
     */
    private void initClusterId() {
        _clusterName = StringUtil.toString(System.getProperty("cc.cluster.name"));
        if (_clusterName == null) {
            _clusterName = "Undefined";
        }

        // Any DAO failure aborts construction with a RuntimeException that names the cluster,
        // since every later insert needs this id.
        try {
            _clusterId = getTenxDAO().getClusterId(_clusterName);
        } catch (Exception e) {
            throw new RuntimeException("Unable to initialize cluster Id for cluster name " + _clusterName, e);
        }
    }

    /**
     * @return  Cluster name for this server.
     */
    public String getClusterName() {
        return _clusterName;
    }

    /**
     * @return  Cluster Id for this server.
     */
    public int getClusterId() {
        return _clusterId;
    }

    /**
     * Makes sure the database holds a node type row for this node's fixed type id. It inserts the
     * row with the constructor's name and code when the DAO returns no map or the id is absent.
     * Any failure is rethrown as RuntimeException and stops construction.
     */
    private void initNodeType() {
        try {
            Map<Integer, String> nodeTypesByCodeMap = getTenxDAO().getNodeTypeCodesByTypeId();
            if (s_log.isDebug()) {
                s_log.debug("Just invoked getTenxDAO().getNodeTypeCodesByTypeId()  _nodeTypeId = " + _nodeTypeId + ", nodeTypesByCodeMap = " + nodeTypesByCodeMap);
                if (nodeTypesByCodeMap != null) {
                    s_log.debug("nodeTypesByCodeMap.get(_nodeTypeId) = " + nodeTypesByCodeMap.get(_nodeTypeId));
                    for (Integer i : nodeTypesByCodeMap.keySet()) {
                        s_log.debug("nodeTypesByCodeMap[" + i + "] = " + nodeTypesByCodeMap.get(i));
                    }
                }
            }

            if ((nodeTypesByCodeMap != null) && (nodeTypesByCodeMap.containsKey(_nodeTypeId))) {
                // We found the node type already in the database
            } else {
                // The node types in the database have no entry for _nodeTypeId, so add one
                if (s_log.isDebug()) {
                    s_log.debug("The map of node types retrieved by querying the database did not contain an entry for _nodeTypeId of " + _nodeTypeId + " so we're about to invoke getTenxDAO().addNodeType() to add one");
                }
                getTenxDAO().addNodeType(_nodeTypeId, _nodeTypeName, _nodeTypeCode);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Releases resources in reverse order of acquisition, each in its own guard so one failure
     * does not skip the next step. An open connection is committed before it is closed, so updates
     * made through it are committed here. SQL errors are logged rather than thrown.
     */
    private static void close(ResultSet rs, Statement stmt, Connection con) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                s_log.error(e);
            }
        }
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                s_log.error(e);
            }
        }
        try {
            if (con != null && !con.isClosed()) {
                try {
                    con.commit();
                } catch (SQLException e) {
                    s_log.error(e);
                }
                try {
                    con.close();
                } catch (SQLException e) {
                    s_log.error(e);
                }
            }
        } catch (Throwable t) {
            s_log.error(t);
        }
    }

    /**
     * Finds or creates this node's row under the id "<type code>/<node name>", for example
     * "cceng/EP1". It then writes the constructor's heartbeat interval to the row and records a
     * cluster event, flagged as an insert only when the row was just created.
     */
    private void initServerId() {

        // look up the server id for this node, creating the server if it does not exist yet
        String nodeId = _nodeTypeCode + "/" + _nodeName;

        boolean inserted = false;
        try {
            // Creation is off here so a miss surfaces as NoSuchServerException, letting the branch
            // below note that a row was inserted.
            _serverId = getServerId(nodeId, false);
        } catch (NoSuchServerException e) {
            // notify is false because notifyConfigurationChanged reports _serverId, which holds -1
            // until this call returns; the event is sent below once the id is set.
            _serverId = createServer(nodeId, null, false);
            inserted = true;
        }

        Connection con = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            // Overwrites HEARTBEAT_INTERVAL with the constructor's value on every start, including
            // for rows that already existed.
            JDBCUtil.executePreparedStatementUpdate(con, "UPDATE CC_SERVER SET HEARTBEAT_INTERVAL = ? WHERE SERVER_ID = ?", true, new Object[]{_heartbeatInterval, _serverId});
            notifyConfigurationChanged(con, "Server", _nodeName, "" + _serverId, inserted);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Commits the interval update and closes the connection.
            close(null, null, con);
        }
    }

    @Override
    public int getServerId() {
        return _serverId;
    }

    @Override
    public String getServerName() {
        return _nodeName;
    }

    /**
     * Allows creation only for ids containing '/', since createServer rejects anything else. An
     * unknown "cd/NodeA" may be inserted, while an unknown "NodeA" throws NoSuchServerException
     * after one cache reload.
     */
    public synchronized int getServerId(String nodeId) throws NoSuchServerException {
        boolean createIfNotFound = nodeId.indexOf("/") != -1;
        return getServerId(nodeId, null, true, createIfNotFound);
    }

    @Override
    public synchronized int getServerId(String nodeId, boolean createIfNotFound) throws NoSuchServerException {
        return getServerId(nodeId, null, true, createIfNotFound);
    }

    /**
     * Tries the id as a short name first, then as a fully qualified id. On a miss it can reload
     * all caches once and retry both maps. A remaining miss either throws NoSuchServerException or
     * inserts a new server with the given location and notifies the cluster.
     */
    public synchronized int getServerId(String nodeId, String location, boolean refreshCacheIfNotFound, boolean createIfNotFound) throws NoSuchServerException {
        Integer id = _serverIdsByNodeId.get(nodeId);
        if (id == null) {
            id = _serverIdsByFullyQualifiedNodeId.get(nodeId);
        }
        if (id == null && refreshCacheIfNotFound) {
            updateServers();
            id = _serverIdsByNodeId.get(nodeId);
            if (id == null) {
                id = _serverIdsByFullyQualifiedNodeId.get(nodeId);
            }
        }
        if (id == null) {
            if (!createIfNotFound) {
                throw new NoSuchServerException(nodeId);
            }
            id = createServer(nodeId, location, true);
        }
        return id.intValue();
    }

    /**
     * Inserts a CC_SERVER row for a fully qualified id such as "cd/host/N1". The part before the
     * first '/' is the type code, created on demand; the display name and unique short name come
     * from the last element. The row is marked UP and not deleted, with a 300000 ms heartbeat
     * interval and no SNMP trap, and a null location becomes SQL NULL.
     */
    private int createServer(String fullyQualifiedNodeId, String location, boolean notify) throws IllegalArgumentException {
        // Trimmed first so the cached key and FQ_NODE_ID agree for input with surrounding spaces.
        fullyQualifiedNodeId = fullyQualifiedNodeId.trim();
        debug("ServerManager.createServer() fullyQualifiedNodeId=" + fullyQualifiedNodeId + ", location=" + location + ", notify=" + notify);
        int index = fullyQualifiedNodeId.indexOf("/");
        if (index == -1) {
            throw new IllegalArgumentException("Cannot auto-create server from non-fully-qualified node ID \"" + fullyQualifiedNodeId + "\"!");
        }

        String typeCode = fullyQualifiedNodeId.substring(0, index).trim();
        // Rejects ids such as "/N1" whose type part is blank, using the same message as a missing
        // '/'.
        if (typeCode.length() == 0) {
            throw new IllegalArgumentException("Cannot auto-create server from non-fully-qualified node ID \"" + fullyQualifiedNodeId + "\"!");
        }

        int nodeTypeId = getOrCreateNodeType(typeCode);
        String displayName = getDisplayName(fullyQualifiedNodeId, typeCode);
        String nodeId = getUniqueNodeId(fullyQualifiedNodeId);

        Connection con = null;
        PreparedStatement stmt = null;
        int serverId = -1;
        try {
            con = ConnectionManager.getInstance().getConnection();
            stmt = con.prepareStatement("INSERT INTO CC_SERVER (SERVER_ID, CLUSTER_ID, CREATION_DATE, NAME, FQ_NODE_ID, DISPLAY_NAME, NODE_TYPE_ID, LAST_CHECKIN, DESCRIPTION, STATUS, LOCATION, LOGICALLY_DELETED, HEARTBEAT_INTERVAL, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, REASSIGNMENT_IN_PROGRESS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            // The id is taken from the sequence generator before the insert, so it is already
            // known for the caches and the cluster event.
            serverId = (int) new SequenceGenerator("CC_SERVER", "SERVER_ID", "CC_SERVER_SEQ", 1).getNextSequence();

            stmt.setLong(1, serverId);
            stmt.setLong(2, _clusterId);
            // CREATION_DATE and LAST_CHECKIN both get the current time, so the new server starts
            // out with a fresh checkin.
            stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            stmt.setString(4, nodeId);
            stmt.setString(5, fullyQualifiedNodeId);
            stmt.setString(6, displayName);
            stmt.setLong(7, nodeTypeId);
            stmt.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
            stmt.setString(9, "Added via dynamic discovery");
            stmt.setString(10, "UP");
            if (location == null) {
                stmt.setNull(11, Types.VARCHAR);
            } else {
                stmt.setString(11, location);
            }
            stmt.setInt(12, 0);
            stmt.setLong(13, 300000);
            stmt.setInt(14, 0);
            stmt.setString(15, Server.MonitoredSvrReassignPolicy.DO_NOT_TEMPORARILY_MONITOR_SERVER_DURING_FAILOVER.getCode());
            stmt.setInt(16, 0);

            stmt.execute();
            debug("ServerManager.createServer() added entry to CC_SERVER for fullyQualifiedNodeId=" + fullyQualifiedNodeId + " serverId ended up being " + serverId);
            // The cluster event carries the short name, not the fully qualified id.
            if (notify) {
                notifyConfigurationChanged(con, "Server", nodeId, "" + serverId, true);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            close(null, stmt, con);
        }
        // Reached only when no exception was thrown, so a failed insert leaves both caches and the
        // group link untouched.
        _serverIdsByFullyQualifiedNodeId.put(fullyQualifiedNodeId, serverId);
        _serverIdsByNodeId.put(nodeId, serverId);
        addServerToServerGroup(serverId, nodeTypeId);
        return serverId;
    }

    /**
     * Uses the text after the last '/', trimmed, or the whole id when that text is blank, cut to
     * 50 characters. For type codes gm or dm it adds a suffix: " (GMCA)" when there are more than
     * three elements and the third is gmca or dmca, otherwise " (GM)". The name is first cut to 43
     * or 45 characters so the result stays within 50. Example: "gm/h1/gmca/node" gives "node
     * (GMCA)" and "gm/h1/node" gives "node (GM)".
     */
    private String getDisplayName(String fullyQualifiedNodeId, String typeCode) {
        int index = fullyQualifiedNodeId.lastIndexOf("/");
        String displayName = fullyQualifiedNodeId;
        if (index != -1) {
            displayName = fullyQualifiedNodeId.substring(index + 1).trim();
            if (displayName.length() == 0) {
                displayName = fullyQualifiedNodeId;
            }
            if (displayName.length() > 50) {
                displayName = displayName.substring(0, 50);
            }
            if (typeCode.equalsIgnoreCase("gm") || typeCode.equalsIgnoreCase("dm")) {
                String[] elements = fullyQualifiedNodeId.split("/");
                if (elements.length > 3 && (elements[2].equalsIgnoreCase("gmca") || elements[2].equalsIgnoreCase("dmca"))) {
                    if (displayName.length() > 43) {
                        displayName = displayName.substring(0, 43);
                    }
                    displayName += " (GMCA)";
                } else {
                    if (displayName.length() > 45) {
                        displayName = displayName.substring(0, 45);
                    }
                    displayName += " (GM)";
                }
            }
        } else if (displayName.length() > 50) {
            displayName = displayName.substring(0, 50);
        }
        return displayName;
    }

    /**
     * Links the new server to the system server group of its node type when getServerGroupId finds
     * one, meaning an id above 0. It then sends a non-insert cluster event for that group under
     * its current name. Failures are rethrown as RuntimeException after createServer's connection
     * has already committed the server row.
     */
    private void addServerToServerGroup(int serverId, int nodeTypeId) {
        debug("ServerManager.addServerToServerGroup() serverId=" + serverId + ", nodeTypeId=" + nodeTypeId);
        Connection con = null;
        PreparedStatement stmt = null;

        try {
            con = ConnectionManager.getInstance().getConnection();
            int groupId = getServerGroupId(nodeTypeId);
            if (groupId > 0) {
                stmt = con.prepareStatement("INSERT INTO CC_SERVER_SERVER_GROUP (SERVER_ID, SERVER_GROUP_ID) VALUES (?, ?)");
                stmt.setLong(1, serverId);
                stmt.setLong(2, groupId);
                stmt.execute();
                // Closed and nulled before the group name query so the finally block does not
                // close it a second time.
                stmt.close();
                stmt = null;
                debug("ServerManager.addServerToServerGroup() just added server " + serverId + " to group " + groupId);
                notifyConfigurationChanged(con, "ServerGroup", getServerGroupName(con, groupId), "" + groupId, false);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            close(null, stmt, con);
        }
    }

    @Override
    public synchronized String getNodeId(int serverId) {
        String nodeId = _nodeIdsByServerId.get(serverId);
        if (nodeId == null) {
            updateServers();
            nodeId = _nodeIdsByServerId.get(serverId);
            if (nodeId == null) {
                throw new RuntimeException("Server ID not found: " + serverId);
            }
        }
        return nodeId;
    }

    @Override
    public synchronized String getFullyQualifiedNodeId(int serverId) {
        String nodeId = _fullyQualifiedNodeIdsByServerId.get(serverId);
        if (nodeId == null) {
            updateServers();
            nodeId = _fullyQualifiedNodeIdsByServerId.get(serverId);
            if (nodeId == null) {
                throw new RuntimeException("Server ID not found: " + serverId);
            }
        }
        return nodeId;
    }

    @Override
    public synchronized String getNodeType(int serverId) {
        String nodeType = _nodeTypesByServerId.get(serverId);
        if (nodeType == null) {
            updateServers();
            nodeType = _nodeTypesByServerId.get(serverId);
            if (nodeType == null) {
                throw new RuntimeException("Server ID not found: " + serverId);
            }
        }
        return nodeType;
    }

    @Override
    public boolean isEPServerLocationSet() {
        Connection con = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            return isEPServerLocationSet(con);
        } catch (SQLException e) {
            throw new RuntimeException(e);

        } finally {
            close(null, null, con);
        }
    }

    /**
     * Checks the event processor row that is not logically deleted and whose name equals this
     * node's name. Returns true only when exactly one such row exists and its location has
     * non-blank text; zero or several matches give false.
     */
    private boolean isEPServerLocationSet(Connection con) {
        String sql = "SELECT LOCATION FROM CC_SERVER WHERE LOGICALLY_DELETED = 0 AND NODE_TYPE_ID = 0 AND NAME = ?";
        com.ibm.saas.db.jdbc.ResultSet rs = JDBCUtil.executePreparedStatementQuery(con, sql, new Object[]{getServerName()});

        if (rs.getRowCount() == 1) {
            String loc = rs.getRow(0).getString(0);
            return loc != null && loc.trim().length() > 0;
        } else {
            return false;
        }
    }

    /**
     * Records this node's install location, host name and MAC address on its event processor row,
     * using a short-lived connection that close() commits.
     */
    public void setThisHostLocMac() {
        Connection con = null;
        try {
            s_log.info("Build is updating CC_SERVER with location, host, and MAC address for EP name " + getServerName());
            con = ConnectionManager.getInstance().getConnection();
            setThisHostLocMac(con);
        } catch (SQLException e) {
            throw new RuntimeException(e);

        } finally {
            close(null, null, con);
        }
    }

    /**
     * Static pass-through to the DAO with entry and exit debug logging; DAO exceptions reach the
     * caller unchanged.
     */
    public static void setActiveEventProcessor(String serverName, int serverID, int activeEpID) throws Exception {
        if (s_log.isDebug()) {
            debug(">>>> setActiveEventProcessor() invoked.  serverName = " + serverName + "  serverID = " + serverID + "  activeEpID = " + activeEpID);

        }

        getTenxDAO().setActiveEventProcessor(serverName, serverID, activeEpID);

        if (s_log.isDebug()) {
            debug("<<<< setActiveEventProcessor() complete.  serverName = " + serverName + "  serverID = " + serverID + "  activeEpID = " + activeEpID);
        }
    }

    /**
     * Same pattern as setActiveEventProcessor, forwarding the reassignment flag for the named
     * server.
     */
    public static void setReassignmentInProgress(String serverName, int serverID, boolean inProgress) throws Exception {
        if (s_log.isDebug()) {
            debug(">>>> setReassignmentInProgress() invoked.  serverName = " + serverName + "  serverID = " + serverID + "  inProgress = " + inProgress);

        }

        getTenxDAO().setReassignmentInProgress(serverName, serverID, inProgress);

        if (s_log.isDebug()) {
            debug("<<<< setReassignmentInProgress() complete.  serverName = " + serverName + "  serverID = " + serverID + "  inProgress = " + inProgress);
        }
    }

    /**
     * The location is the canonical path of the directory named by the CONFIG_DIR system property.
     * It is null when that directory does not exist and empty when resolving the path fails, then
     * capped by getTrimmedLocation.
     */
    private void setThisHostLocMac(Connection con) {
        String location = null;
        String hostName = "Unknown host";

        //set location based on CONFIG_DIR
        String CONFIG_DIR_VALUE = System.getProperty("CONFIG_DIR");
        File tempDir = new File(CONFIG_DIR_VALUE);
        if (tempDir.exists()) {
            try {
                location = tempDir.getCanonicalPath();
            } catch (IOException ioe) {
                location = "";
            }
        }

        location = getTrimmedLocation(location);

        // Falls back to the local host name when no valid host name is found; the same value fills
        // both HOST_NAME and SECURE_HOST_NAME.
        if ((hostName = NetworkUtil.getValidHostName()) == null) {
            hostName = NetworkUtil.getLocalHostname();
        }

        // Matches the event processor row by name ignoring case, unlike isEPServerLocationSet,
        // which compares names exactly and skips deleted rows.
        String updateSQL = "UPDATE CC_SERVER SET LOCATION=?, HOST_NAME=?, SECURE_HOST_NAME=?, HW_ADDRESS=? WHERE NODE_TYPE_ID = 0 AND UPPER(NAME) = UPPER(?)";
        JDBCUtil.executePreparedStatementUpdate(con, updateSQL, false, new Object[]{location, hostName, hostName, NetworkUtil.getMacAddress(), getServerName()});
    }

    /**
     * Strings over 100 characters are cut to their first 98, while shorter strings and null pass
     * through. Example: a 120-character path keeps characters 0 to 97.
     */
    private static String getTrimmedLocation(String location) {
        if (location != null && location.length() > 100) {
            location = location.substring(0, 98);
        }
        return location;
    }

    /**
     * Prefixes debug output so the trace lines of getLeastBusyProcessorId can be grouped.
     */
    private static void debugGLP(String message) {
        if (s_log.isDebug()) {
            s_log.debug("ServerManager.getLeastBusyProcessorId() " + message);
        }
    }

    @Override
    public Long getLeastBusyProcessorId() {
        debugGLP("invoked");
        Map<Long, Long> numServersMonitoredByActiveProcessorId = new HashMap<Long, Long>();
        Map<Long, Long> numServersMonitoredByInactiveProcessorId = new HashMap<Long, Long>();

        // initialize the numServersMonitored value to zero for each available/active event processor
        List<com.ibm.cc.model.Server> availableEPs;
        try {
            availableEPs = getTenxDAO().getAvailableEventProcessors();
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
        for (com.ibm.cc.model.Server ep : availableEPs) {
            if (isActive(ep.getLastCheckin(), ep.getHeartbeatInterval())) {
                numServersMonitoredByActiveProcessorId.put(ep.getId(), 0L);
            } else {
                numServersMonitoredByInactiveProcessorId.put(ep.getId(), 0L);
            }
        }

        debugGLP("Initially numServersMonitoredByActiveProcessorId=" + numServersMonitoredByActiveProcessorId);
        debugGLP("Initially numServersMonitoredByInactiveProcessorId=" + numServersMonitoredByInactiveProcessorId);

        // Handle the case where no event processors are available at all.
        if (numServersMonitoredByActiveProcessorId.isEmpty() && numServersMonitoredByInactiveProcessorId.isEmpty()) {
            s_log.warn("No event processors found!");
            debugGLP("No event processors found!");
            return null;
        }

        // now after initializing the Map, fill in the counts of each server monitored by each event processor, in order to get the count
        Map<Long, Long> activeServerCountByEventProcessors;
        try {
            activeServerCountByEventProcessors = getTenxDAO().getActiveServerCountByEventProcessors();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (Long processorId : activeServerCountByEventProcessors.keySet()) {
            // Counts for processors that are in neither map are dropped, and processors missing
            // from the counts keep 0.
            if (numServersMonitoredByActiveProcessorId.containsKey(processorId)) {
                numServersMonitoredByActiveProcessorId.put(processorId, activeServerCountByEventProcessors.get(processorId));
            } else if (numServersMonitoredByInactiveProcessorId.containsKey(processorId)) {
                numServersMonitoredByInactiveProcessorId.put(processorId, activeServerCountByEventProcessors.get(processorId));
            }
        }

        debugGLP("Now numServersMonitoredByActiveProcessorId=" + numServersMonitoredByActiveProcessorId);
        debugGLP("Now numServersMonitoredByInactiveProcessorId=" + numServersMonitoredByInactiveProcessorId);

        // Now that we have the number of servers monitored each processor we can find the processor with the lowest number.
        // So here we go through all event processors in our counts Map to find the one with the least servers monitored,
        // keeping preference for processors with healthy heartbeats, although if there are none of those then go ahead and pick one with an expired heartbeat.
        Long leastBusyProcessorId = null;
        // The strict comparison keeps the first processor seen on a tie, which depends on HashMap
        // iteration order.
        int fewestServersMonitored = Integer.MAX_VALUE;
        if (!numServersMonitoredByActiveProcessorId.isEmpty()) {
            // Scenario #1: We do have healthy event processors so only consider them

            // iterate through all active processors
            debugGLP("We do have active EPs so only considering them");
            for (Long processorId : numServersMonitoredByActiveProcessorId.keySet()) {
                int numServersMonitored = numServersMonitoredByActiveProcessorId.get(processorId).intValue();
                if (numServersMonitored < fewestServersMonitored) { /* this EP monitors the fewest servers we've seen so far*/
                    fewestServersMonitored = numServersMonitored;
                    leastBusyProcessorId = processorId;
                    debugGLP("Least busy EP so far = " + leastBusyProcessorId);
                }
            }
        } else {
            // Scenario #2: We only have event processors with expired heartbeats so only consider those

            // iterate through all in-active processors
            for (Long processorId : numServersMonitoredByInactiveProcessorId.keySet()) {
                debugGLP("We only have inactive EPs so only considering them");
                int numServersMonitored = numServersMonitoredByInactiveProcessorId.get(processorId).intValue();
                if (numServersMonitored < fewestServersMonitored) { /* this EP monitors the fewest servers we've seen so far*/
                    fewestServersMonitored = numServersMonitored;
                    leastBusyProcessorId = processorId;
                    debugGLP("Least busy EP so far = " + leastBusyProcessorId);
                }
            }
        }

        debugGLP("And the answer is EP " + leastBusyProcessorId);
        return leastBusyProcessorId;
    }

    /**
     * A processor with no checkin is inactive. A stored interval of 0 is replaced by the 60000 ms
     * default before Server.isCheckinOverdue decides.
     */
    private static boolean isActive(Date lastCheckin, long heartbeatInterval) {
        if (lastCheckin == null) {
            return false;
        }
        if (heartbeatInterval == 0) {
            heartbeatInterval = CCServerManager.DEFAULT_HEARTBEAT_INTERVAL;
        }
        return !com.ibm.cc.model.Server.isCheckinOverdue(lastCheckin, heartbeatInterval);
    }

    /*
     * Returns a node ID that can be used to create a new server instance.  It is
     * derived from the last element of the fully-qualified node ID, with disallowed
     * characters replaced, and made unique against all known node IDs of ANY type.
     */
    private String getUniqueNodeId(String fullyQualifiedNodeId) {
        // compute node name from fully-qualified node ID
        fullyQualifiedNodeId = fullyQualifiedNodeId.trim();
        String nameElement = fullyQualifiedNodeId;
        int index = fullyQualifiedNodeId.lastIndexOf("/");
        if (index != -1) {
            nameElement = fullyQualifiedNodeId.substring(index + 1);
        }

        // scan name for disallowed characters
        StringBuffer sb = new StringBuffer();
        // Example: "host:8080/a b@c" keeps "a b@c" and becomes "a b_c"; spaces are not in the
        // disallowed list.
        for (char c : nameElement.toCharArray()) {
            if (s_disallowedCharacters.contains(c)) {
                c = '_';
            }
            sb.append(c);
        }
        String baseNodeId = sb.toString();

        // render into a 25-character limit
        if (baseNodeId.length() > 25) {
            baseNodeId = baseNodeId.substring(0, 25);
        }

        // ensure uniqueness
        String nodeId = baseNodeId;
        int nodeNum = 0;
        // Uniqueness is checked only against the values of _nodeIdsByServerId. Suffixes count up
        // from -1, and when base plus suffix exceeds 25 characters the base is shortened to make
        // room. Example: a taken base "ABCDEFGHIJKLMNOPQRSTUVWXY" becomes
        // "ABCDEFGHIJKLMNOPQRSTUVW-1" if that name is free.
        while (_nodeIdsByServerId.values().contains(nodeId)) {
            nodeNum++;
            String suffix = "-" + nodeNum;
            nodeId = baseNodeId + suffix;
            if (nodeId.length() > 25) {
                nodeId = baseNodeId.substring(0, 25 - suffix.length()) + suffix;
            }
        }

        return nodeId;
    }

    @Override
    public int getOrCreateNodeType(String code) {
        Integer id = _nodeTypeIdsByCode.get(code);
        if (id == null) {
            id = getNodeTypeByIntString(code);
        }
        if (id == null) {
            updateNodeTypes();
            id = _nodeTypeIdsByCode.get(code);
            if (id == null) {
                id = getNodeTypeByIntString(code);
            }
            if (id == null) {
                id = createNodeType(code);
            }
        }
        return id;
    }

    /**
     * Returns null for codes that are not integers and for numbers with no cached code; a code
     * that is cached by number but missing from the code map also yields null.
     */
    private Integer getNodeTypeByIntString(String code) {
        Integer id = null;
        try {
            String key = _nodeTypeCodesByTypeId.get(Integer.parseInt(code));
            if (key != null) {
                id = _nodeTypeIdsByCode.get(key);
            }
        } catch (NumberFormatException ex) {
            id = null;
        }
        return id;
    }

    /**
     * Adds the type through the DAO, which supplies its id, then creates a system server group
     * (named "All CD Servers" for code "cd"). Only after both steps succeed is the code cached
     * both ways; any failure is rethrown as RuntimeException.
     */
    private int createNodeType(String code) {
        try {
            com.ibm.cc.model.NodeType nodeType = getTenxDAO().addNodeType(code);

            // create a server group based on the new node type
            String name = getServerGroupName(code);
            String description = "Added via dynamic discovery";
            createServerGroup(name, description, nodeType.getId());

            _nodeTypeIdsByCode.put(code, nodeType.getId());
            _nodeTypeCodesByTypeId.put(nodeType.getId(), code);
            return nodeType.getId();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Failures are logged through RecoverableDAO.showError and also rethrown as RuntimeException.
     */
    private int createServerGroup(String name, String description, int nodeTypeId) {
        try {
            int serverGroupId = getTenxDAO().createSystemServerGroup(name, description, nodeTypeId);
            return serverGroupId;
        } catch (Exception e) {
            RecoverableDAO.showError(s_log, "Exception in CCServerManager.createServerGroup() occurred", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * DAO failures are rethrown. A result of -1 is returned after an error log, and
     * addServerToServerGroup then skips the link.
     */
    private static int getServerGroupId(int nodeTypeId) {
        int serverGroupId = -1;
        try {
            serverGroupId = getTenxDAO().getServerGroupId(nodeTypeId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } 
        if (serverGroupId == -1) {
            s_log.error("System-defined server group for node type " + nodeTypeId + " not found!");
        }
        return serverGroupId;
    }

    /**
     * Reads row 0 of the result, so the group must exist; the shown caller passes an id just
     * returned by getServerGroupId.
     */
    private static String getServerGroupName(Connection con, int groupId) {
        String selectSql = "SELECT NAME FROM CC_SERVER_GROUP WHERE SERVER_GROUP_ID = ?";
        return JDBCUtil.executePreparedStatementQuery(con, selectSql, new Object[]{groupId}).getRow(0).getString(0);
    }

    /**
     * Example: "mqmft" gives "All MQMFT Servers".
     */
    private static String getServerGroupName(String nodeTypeCode) {
        String name = "All " + nodeTypeCode.toUpperCase() + " Servers";
        return name;
    }

    /**
     * Rebuilds both node type maps from the DAO. Types stored without a code get the fixed code
     * from getNodeTypeCode, which is also written back to the database. b2bi and fgate are then
     * given id 3 when absent. Errors are only logged, so after a failure the maps may be empty or
     * partly filled.
     */
    private void updateNodeTypes() {
        _nodeTypeIdsByCode.clear();
        _nodeTypeCodesByTypeId.clear();

        try {
            // The map returned by the DAO becomes the cache itself, and backfilled codes are
            // written into it in place.
            _nodeTypeCodesByTypeId = getTenxDAO().getNodeTypeCodesByTypeId();
            for (Integer nodeTypeCode : _nodeTypeCodesByTypeId.keySet()) {
                String code = _nodeTypeCodesByTypeId.get(nodeTypeCode);
                if (code == null) { /* table entry without a code, backfill it */

                    code = getNodeTypeCode(nodeTypeCode);
                    getTenxDAO().updateNodeTypeCode(nodeTypeCode, code);
                }
                _nodeTypeIdsByCode.put(code, nodeTypeCode);
                _nodeTypeCodesByTypeId.put(nodeTypeCode, code);
            }

            // Map the b2bi and fgate node types to ID 3 if missing
            if (!_nodeTypeIdsByCode.containsKey("b2bi")) {
                _nodeTypeIdsByCode.put("b2bi", 3);
                _nodeTypeCodesByTypeId.put(3, "b2bi");
            }
            if (!_nodeTypeIdsByCode.containsKey("fgate")) {
                _nodeTypeIdsByCode.put("fgate", 3);
                _nodeTypeCodesByTypeId.put(3, "fgate");
            }

        } catch (Exception e) {
            RecoverableDAO.showError(s_log, "Exception in updateNodeTypes()", e);
        }
    }

    /**
     * Fixed table from node type id to code, used to backfill types stored without one; any id not
     * listed gives "unknown". Example: 7 gives "mqmft" and 42 gives "unknown".
     */
    public static String getNodeTypeCode(int id) {
        String code = null;
        switch (id) {
            case 0:
                code = "cceng";
                break;
            case 1:
                code = "cd";
                break;
            case 2:
                code = "ce";
                break;
            case 3:
                code = "b2bi";
                break;
            case 4:
                code = "ftp";
                break;
            case 5:
                code = "cx";
                break;
            case 6:
                code = "quick";
                break;
            case 7:
                code = "mqmft";
                break;
            case 8:
                code = "proxy";
                break;
            case 98:
                code = "ccep";
                break;
            case 99:
                code = "ccwc";
                break;
            default:
                code = "unknown";
                break;
        }
        return code;
    }

    /**
     * Rebuilds all five server caches from the DAO after refreshing node types, which supply the
     * codes used to derive missing fully qualified ids. Errors are logged rather than thrown, and
     * maps already cleared stay empty until the next successful call.
     */
    private void updateServers() {
        // refresh node types first so their codes are current
        updateNodeTypes();

        try {
            List<com.ibm.cc.model.Server> servers = getTenxDAO().getServersForServerManager();

            // clear old data structures
            _serverIdsByFullyQualifiedNodeId.clear();
            _serverIdsByNodeId.clear();
            _fullyQualifiedNodeIdsByServerId.clear();
            _nodeIdsByServerId.clear();
            _nodeTypesByServerId.clear();
            for (com.ibm.cc.model.Server server : servers) {
                int serverId = server.getId().intValue();
                int nodeTypeId = server.getType().getId();
                String nodeTypeCode = _nodeTypeCodesByTypeId.get(nodeTypeId);
                String nodeId = server.getName();
                String fullyQualifiedNodeId = server.getFullyQualifiedNodeId();
                long heartbeatInterval = (server.getHeartbeatInterval() != null ? server.getHeartbeatInterval().longValue() : 0l);
                // Rows without FQ_NODE_ID get "<type code>/<name>"; for example, type 1 with name
                // "N1" gives "cd/N1" when code "cd" is cached for id 1.
                if (fullyQualifiedNodeId == null) {
                    fullyQualifiedNodeId = nodeTypeCode + "/" + nodeId;
                }
                _serverIdsByFullyQualifiedNodeId.put(fullyQualifiedNodeId, serverId);
                _serverIdsByNodeId.put(nodeId, serverId);
                _fullyQualifiedNodeIdsByServerId.put(serverId, fullyQualifiedNodeId);
                _nodeIdsByServerId.put(serverId, nodeId);
                _nodeTypesByServerId.put(serverId, "" + nodeTypeId);

                // now save the event processor hb interval if the heartbeat has not already been set
                if ((nodeTypeId == 0)) {
                    if (_eventProcessorHeartbeatInterval == 0) {
                        _eventProcessorHeartbeatInterval = heartbeatInterval;
                    }
                }
            }

            // we didn't find heartbeat for event processor so use default
            if (_eventProcessorHeartbeatInterval == 0) {
                // This 30000 ms fallback is separate from DEFAULT_HEARTBEAT_INTERVAL, which only
                // isActive uses.
                _eventProcessorHeartbeatInterval = 30 * 1000;
            }
        } catch (Exception e) {
            RecoverableDAO.showError(s_log, "Exception in updateServers()", e);
        }
    }

    /**
     * Records a cluster event for the entity, attributed to this node's cluster and server ids;
     * inserted distinguishes new entities from changed ones. DAO exceptions reach the caller.
     */
    private synchronized void notifyConfigurationChanged(Connection con, String entityType, String entityName, String entityId, boolean inserted) throws Exception {
        getTenxDAO().insertClusterEvent(_clusterId, _serverId, entityType, entityName, entityId, inserted);
    }

    /**
     * Daemon thread that writes this node's heartbeat through the DAO and then sleeps for the
     * interval, repeating until the agent reports it is shutting down. As an inner class it
     * reaches the shared DAO and the debug helper.
     */
    private class HeartbeatThread extends Thread {

        private long _serverId;
        private long _interval;
        private String _serverName;

        private HeartbeatThread(String serverName, long serverId, long interval) {
            super("Heartbeat-" + serverName + "-" + serverId);
            _serverId = serverId;
            _serverName = serverName;
            _interval = interval;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (true) {
                // The shutdown check runs only between cycles, so stopping can lag by up to one
                // interval.
                if ((null != SCCAgent.getInstance()) && (SCCAgent.getInstance().isShuttingDown())) {
                    return;
                }
                try { 

                    debug("HeartbeatThread about to invoke TenxJdbcDAO updateHeartbeat");
                    getTenxDAO().updateHeartbeat(_serverId, _serverName);

                    long startSleep = System.currentTimeMillis();
                    debug("HeartbeatThread about to sleep " + _interval + " ms");

                    // An interrupt ends the sleep early and the loop goes straight to the next
                    // heartbeat.
                    Thread.sleep(_interval);

                    debug("HeartbeatThread finished sleeping.  Slept: " + (System.currentTimeMillis() - startSleep) + " ms");

                } catch (InterruptedException ie) {
                    // do nothing, will just move on
                } catch (Exception ex) {
                    // A failed update is logged and followed by the same sleep, so retries run at
                    // the heartbeat pace rather than in a tight loop.
                    RecoverableDAO.showError(s_log, "Exception in updateHeartBeat() occurred updating checkin value", ex);
                    try {
                        Thread.sleep(_interval);
                    } catch (InterruptedException ie) {
                        // do nothing, will just move on
                    }
                }
            }
        }
    }
}
