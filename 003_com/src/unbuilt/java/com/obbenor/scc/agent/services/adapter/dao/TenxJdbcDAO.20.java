package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.generated.ClusterEvent;
import com.ibm.tenx.db.Entity;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes server settings and cluster events. Each write is wrapped in a JdbcDbOperation and run
 * through the inherited executeUpdate.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {
  private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

  private static String INSERT_CLUSTER_EVENT_SQL;

  private static String INSERT_CLUSTER_EVENT_ORACLE_SQL;


  /*
   * Servers
   */

  @Override
  public void setFaspSupported(long serverID, String supported) throws Exception {
    if (logger.isDebug()) {
      debug("setFaspSupported() invoked");
    }
    JdbcDbOperation dbOperation = setFaspSupportedDbOper(serverID, supported);
    executeUpdate(dbOperation);
    // The server row is updated first, then an UPDATED cluster event is recorded. Passing false
    // means only the event row is written and no local listeners are called.
    generateServerUpdateClusterEvent(serverID, false);
    if (logger.isDebug()) {
      debug("setFaspSupported() complete");
    }
  }

  JdbcDbOperation setFaspSupportedDbOper(final long serverID, final String supported) {
    return new AbstractDatabaseCommand() {
      @Override
      public int executeUpdate(final Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement(
            "UPDATE CC_SERVER SET FASP_SUPPORTED = ? WHERE SERVER_ID = ?");
          // The helper is passed 10 as the width for FASP_SUPPORTED.
          setString(pstmt, 1, 10, supported);
          pstmt.setLong(2, serverID);
          int result = pstmt.executeUpdate();
          return result;
        } finally {
          close(pstmt);
        }
      }

      @Override
      public String getExecuteUpdateSql() {
        // Describes the statement with its bound values appended in bind order. This text is not
        // executed.
        String stmt = "UPDATE CC_SERVER SET FASP_SUPPORTED = ? WHERE SERVER_ID = ? (" +
          supported + ", " + serverID + ")";
        return stmt;
      }
    };
  }

  private void generateServerUpdateClusterEvent(long serverID, boolean notifyLocalListeners) throws Exception {
    com.ibm.cc.model.Server server = getServerEntity(serverID);
    // If ServerUtil has no info for the id, no event is written and no error is raised.
    if (server != null) {
      insertServerUpdateClusterEvent(server, notifyLocalListeners);
    }
  }

  private com.ibm.cc.model.Server getServerEntity(long serverID) {
    com.ibm.cc.model.Server server = null;
    // ServerUtil takes an int, so the long id is narrowed. Only ids within int range look up
    // themselves.
    ServerInfo si = ServerUtil.getInfo((int) serverID);
    if (si != null) {
      // The Server built here carries only id and name, which is all the event data needs.
      server = new com.ibm.cc.model.Server();
      server.setId(serverID);
      server.setName(si.getName());
    }
    return server;
  }

  private void insertServerUpdateClusterEvent(com.ibm.cc.model.Server server, boolean notifyLocalListeners) throws Exception {
    if (logger.isDebug()) {
      debug("insertServerUpdateClusterEvent() invoked");
    }
    // The event row is written before listeners are notified. If the insert throws, no listener is
    // called.
    insertUpdateClusterEvent(server);
    if (notifyLocalListeners) {
      if (logger.isDebug()) {
        debug("----- generateServerUpdateClusterEvent() for " + server + " notifying local listeners");
      }
      EngineClusterEventMonitor.notifyLocalListeners(server, com.ibm.cc.model.ClusterEvent.Action.UPDATED);
      if (logger.isDebug()) {
        debug("----- generateServerUpdateClusterEvent() for " + server + " done notifying local listeners");
      }
    }

    if (logger.isDebug()) {
      debug("insertServerUpdateClusterEvent() complete");
    }
  }

  private void insertServerInsertClusterEvent(com.ibm.cc.model.Server server, boolean notifyLocalListeners) throws Exception {
    if (logger.isDebug()) {
      debug("insertServerInsertClusterEvent() invoked");
    }
    insertInsertClusterEvent(server);
    if (notifyLocalListeners) {
      if (logger.isDebug()) {
        debug("----- generateServerInsertClusterEvent() for " + server + " notifying local listeners");
      }
      EngineClusterEventMonitor.notifyLocalListeners(server, com.ibm.cc.model.ClusterEvent.Action.INSERTED);
      if (logger.isDebug()) {
        debug("----- generateServerInsertClusterEvent() for " + server + " done notifying local listeners");
      }
    }

    if (logger.isDebug()) {
      debug("insertServerInsertClusterEvent() complete");
    }
  }

  private void insertUpdateClusterEvent(final Entity entity) throws Exception {
    if (logger.isDebug()) {
      debug("insertUpdateClusterEvent for " + entity + " about to invoke executeUpdate()");
    }
    JdbcDbOperation dbOperation = insertClusterEventDbOper(entity, com.ibm.cc.model.ClusterEvent.Action.UPDATED);
    executeUpdate(dbOperation);
    if (logger.isDebug()) {
      debug("insertUpdateClusterEvent for " + entity + " back from invoking executeUpdate()");
    }
  }

  private void insertDeleteClusterEvent(final Entity entity) throws Exception {
    if (logger.isDebug()) {
      debug("insertDeleteClusterEvent for " + entity + " about to invoke executeUpdate()");
    }
    JdbcDbOperation dbOperation = insertClusterEventDbOper(entity, com.ibm.cc.model.ClusterEvent.Action.DELETED);
    executeUpdate(dbOperation);
    if (logger.isDebug()) {
      debug("insertDeleteClusterEvent for " + entity + " back from invoking executeUpdate()");
    }
  }

  private void insertInsertClusterEvent(final Entity entity) throws Exception {
    if (logger.isDebug()) {
      debug("insertInsertClusterEvent for " + entity + " about to invoke executeUpdate()");
    }
    JdbcDbOperation dbOperation = insertClusterEventDbOper(entity, com.ibm.cc.model.ClusterEvent.Action.INSERTED);
    executeUpdate(dbOperation);
    if (logger.isDebug()) {
      debug("insertInsertClusterEvent for " + entity + " back from invoking executeUpdate()");
    }
  }

  @Override
  public void insertClusterEvent(long clusterId, long serverId, String entityType, String entityName, String entityId, boolean inserted) throws Exception {
    if (logger.isDebug()) {
      debug("insertClusterEvent() invoked");
    }
    // This path records only INSERTED or UPDATED, never DELETED.
    JdbcDbOperation dbOperation = insertClusterEventDbOper(clusterId, serverId, entityType, entityName,
      entityId, inserted ? com.ibm.cc.model.ClusterEvent.Action.INSERTED.name()
      : com.ibm.cc.model.ClusterEvent.Action.UPDATED.name());
    executeUpdate(dbOperation);
    if (logger.isDebug()) {
      debug("insertClusterEvent() complete");
    }
  }

  private static String getClusterEventData(String entityType, String entityName, String entityId, String action) {
    return getClusterEventData(entityType, entityName, entityId, action, null);
  }

  /**
   * Builds one self-closing XML element. Null arguments are left out, the action is lower-cased,
   * and each attribute ends with a space. For example, ("Server", "s1", "7", "UPDATED") gives
   * <?xml version="1.0" encoding="UTF-8"?><data action="updated" entityId="7" entityName="s1"
   * entityType="Server" />. Extra attributes follow in the map's iteration order, which a HashMap
   * does not fix.
   */
  private static String getClusterEventData(String entityType, String entityName, String entityId, String action, Map<String, ?> additionalData) {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data ");
    if (action != null) {
      sb.append("action=\"" + action.toLowerCase() + "\" ");
    }
    if (entityId != null) {
      sb.append("entityId=\"" + entityId + "\" ");
    }
    if (entityName != null) {
      sb.append("entityName=\"" + entityName + "\" ");
    }
    if (entityType != null) {
      sb.append("entityType=\"" + entityType + "\" ");
    }
    if (additionalData != null) {
      for (String key : additionalData.keySet()) {
        sb.append(key + "=\"" + additionalData.get(key) + "\" ");
      }
    }
    sb.append("/>");
    return sb.toString();
  }

  /*
   * Clustering
   */
  JdbcDbOperation insertClusterEventDbOper(final List<Entity> entities, final com.ibm.cc.model.ClusterEvent.Action action) {
    return new AbstractDatabaseCommand() {
      Timestamp now = null;

      /**
       * Batches up a bunch of cluster events into the database in one call.
       */
      @Override
      public int[] executeBatchUpdate(final Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null;
        int[] result = null;
        try {
          String actionName = action.name();
          // One prepared statement serves every row, so each pass rebinds all six parameters
          // before addBatch. Both SQL variants take them in the same order: broadcast type,
          // cluster id, timestamp, event data, event type, endpoint id.
          pstmt = connection.prepareStatement(isOracle() ? INSERT_CLUSTER_EVENT_ORACLE_SQL : INSERT_CLUSTER_EVENT_SQL);
          for (Entity entity : entities) {
            String entityName = getEntityName(entity);
            String entityType = entity.getDefinition().getSimpleClassName();
            String entityId = entity.getKey();
            pstmt.setString(1, ClusterEvent.BroadcastType.BROADCAST.getCode());
            pstmt.setLong(2, getClusterId());
            // Each row binds its own timestamp. The field keeps only the last one bound, so the
            // SQL text shows that value, or null if no batch has run yet.
            now = setTimestamp(pstmt, 3);

            String clusterEventData;
            // ServerComponent events also carry ServerID and ServerComponentType. The entity's
            // "server" value and its id must be non-null here, or the whole batch fails before
            // executeBatch.
            if ("ServerComponent".equals(entityType)) {
              String type = (String) entity.getValue("type");
              com.ibm.cc.model.Server s = (com.ibm.cc.model.Server) entity.getValue("server");
              String serverId = s.getId().toString();
              Map<String, String> clusterData = new HashMap<>();
              clusterData.put("ServerID", serverId);
              clusterData.put("ServerComponentType", type);
              clusterEventData = getClusterEventData(entityType, entityName, entityId, actionName, clusterData);
            } else {
              clusterEventData = getClusterEventData(entityType, entityName, entityId, actionName);
            }
            setString(pstmt, 4, 2048, clusterEventData);
            pstmt.setString(5, ClusterEvent.Type.CONFIGURATION_CHANGED.getCode());
            pstmt.setLong(6, getThisEpId());
            pstmt.addBatch();
          }
          // Returns one update count per added row, in list order.
          result =  pstmt.executeBatch();
          return result;
        } finally {
          close(pstmt);
        }
      }

      @Override
      public String getExecuteUpdateSql() {
        // just use the first entity if this is called as a non-batch statement
        Entity entity = entities.get(0);

        String entityName = getEntityName(entity);
        // This text lists the values in bind order for the first entity only. It is never
        // executed, and it leaves out the extra ServerComponent attributes, so it can differ from
        // the stored row.
        String stmt = (isOracle() ? INSERT_CLUSTER_EVENT_ORACLE_SQL : INSERT_CLUSTER_EVENT_SQL) +
          " (" + ClusterEvent.BroadcastType.BROADCAST.getCode() + ", " + getClusterId() + ", " + now + ", " + getClusterEventData(
          entity.getDefinition().getSimpleClassName(), entityName, entity.getKey(), action.name()) + ", " +
          ClusterEvent.Type.CONFIGURATION_CHANGED.getCode() + ", " + getThisEpId() + ")";
        return stmt;
      }

      @Override
      public String getExecuteBatchSql(int command) {
        Entity entity;
        // An index past the end of the list falls back to the first entity. The list must still be
        // non-empty and the index non-negative.
        if (command < entities.size()) {
          entity = entities.get(command);
        } else {
          entity = entities.get(0);
        }
        String entityName = getEntityName(entity);
        String stmt = (isOracle() ? INSERT_CLUSTER_EVENT_ORACLE_SQL : INSERT_CLUSTER_EVENT_SQL) +
          " (" + ClusterEvent.BroadcastType.BROADCAST.getCode() + ", " + getClusterId() + ", " + now + ", " + getClusterEventData(
          entity.getDefinition().getSimpleClassName(), entityName, entity.getKey(), action.name()) + ", " +
          ClusterEvent.Type.CONFIGURATION_CHANGED.getCode() + ", " + getThisEpId() + ")";
        return stmt;
      }
    };
  }

  JdbcDbOperation insertServerReassignedClusterEvent(final List<com.ibm.cc.model.Server> servers) {
    return new AbstractDatabaseCommand() {
      Timestamp now = null;

      /**
       * Batches up a bunch of server reassigned cluster events into the database in one call.
       */
      @Override
      public int[] executeBatchUpdate(final Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null;
        int[] result = null;
        try {
          pstmt = connection.prepareStatement(isOracle() ? INSERT_CLUSTER_EVENT_ORACLE_SQL : INSERT_CLUSTER_EVENT_SQL);
          for (com.ibm.cc.model.Server server : servers) {
            pstmt.setString(1, ClusterEvent.BroadcastType.BROADCAST.getCode());
            pstmt.setLong(2, getClusterId());
            now = setTimestamp(pstmt, 3);
            // Server-reassigned events pass a null action, so their data has no action attribute.
            // Each server's id must be non-null.
            String clusterEventData = getClusterEventData("Server", server.getName(), server.getId().toString(), null);
            setString(pstmt, 4, 2048, clusterEventData);
            pstmt.setString(5, ClusterEvent.Type.SERVER_REASSIGNED.getCode());
            pstmt.setLong(6, getThisEpId());
            pstmt.addBatch();
          }
          result =  pstmt.executeBatch();
          return result;
        } finally {
          close(pstmt);
        }
      }

      @Override
      public String getExecuteUpdateSql() {
        // just use the first server if this is called as a non-batch statement
        com.ibm.cc.model.Server server = servers.get(0);

        String stmt = (isOracle() ? INSERT_CLUSTER_EVENT_ORACLE_SQL : INSERT_CLUSTER_EVENT_SQL) +
          " (" + ClusterEvent.BroadcastType.BROADCAST.getCode() + ", " + getClusterId() + ", " + now + ", " + getClusterEventData(
          "Server", server.getName(), server.getId().toString(), ClusterEvent.Type.SERVER_REASSIGNED.getCode()) + ". " +
          ClusterEvent.Type.CONFIGURATION_CHANGED.getCode() + ", " + getThisEpId() + ")";
        return stmt;
      }

      @Override
      public String getExecuteBatchSql(int command) {
        com.ibm.cc.model.Server server;
        if (command < servers.size()) {
          server = servers.get(command);
        } else {
          server = servers.get(0);
        }
        String stmt = (isOracle() ? INSERT_CLUSTER_EVENT_ORACLE_SQL : INSERT_CLUSTER_EVENT_SQL) +
          " (" + ClusterEvent.BroadcastType.BROADCAST.getCode() + ", " + getClusterId() + ", " + now + ", " + getClusterEventData(
          "Server", server.getName(), server.getId().toString(), ClusterEvent.Type.SERVER_REASSIGNED.getCode()) + ". " +
          ClusterEvent.Type.CONFIGURATION_CHANGED.getCode() + ", " + getThisEpId() + ")";
        return stmt;
      }
    };
  }

  JdbcDbOperation insertClusterEventDbOper(final Entity entity, final com.ibm.cc.model.ClusterEvent.Action action) {
    if (logger.isDebug()) {
      debug("insertClusterEventDbOber entered for " + entity + " action = " + action);
    }
    final JdbcDbOperation dbOper;
    String entityName = getEntityName(entity);
    String entityType = entity.getDefinition().getSimpleClassName();
    String entityId = entity.getKey();
    String actionName = action.name();
    // This endpoint's cluster id fills column 2, and this endpoint's id fills the server id column
    // (parameter 6).
    dbOper = insertClusterEventDbOper(getClusterId().longValue(), getThisEpId().longValue(), entityType, entityName,
      entityId, actionName);

    if (logger.isDebug()) {
      debug("insertClusterEventDbOber returning insertClusterEventDbOper");
    }
    return dbOper;
  }

  JdbcDbOperation insertClusterEventDbOper(final long clusterId, final long serverId, final String entityType, final String entityName, final String entityId, final String action) {
    return new AbstractDatabaseCommand() {
      Timestamp now = null;

      @Override
      public int executeUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement(isOracle() ? INSERT_CLUSTER_EVENT_ORACLE_SQL : INSERT_CLUSTER_EVENT_SQL);
          pstmt.setString(1, ClusterEvent.BroadcastType.BROADCAST.getCode());
          pstmt.setLong(2, clusterId);
          now = setTimestamp(pstmt, 3);
          String clusterEventData = getClusterEventData(entityType, entityName, entityId, action);
          setString(pstmt, 4, 2048, clusterEventData);
          pstmt.setString(5, ClusterEvent.Type.CONFIGURATION_CHANGED.getCode());
          // This caller-supplied id goes to the same column that the other paths fill with
          // getThisEpId().
          pstmt.setLong(6, serverId);
          int result = pstmt.executeUpdate();
          return result;
        } finally {
          close(pstmt);
        }
      }

      @Override
      public String getExecuteUpdateSql() {
        String stmt = (isOracle() ? INSERT_CLUSTER_EVENT_ORACLE_SQL : INSERT_CLUSTER_EVENT_SQL) +
          " (" + ClusterEvent.BroadcastType.BROADCAST.getCode() + ", " + clusterId + ", " + now + ", " + getClusterEventData(
          entityType, entityName, entityId, action) + ". " +
          ClusterEvent.Type.CONFIGURATION_CHANGED.getCode() + ", " + serverId + ")";
        return stmt;
      }
    };
  }

  @Override
  public void updateClusterEventResponse(final long clusterID, final String response) throws Exception {
    if (logger.isDebug()) {
      debug("updateClusterEventResponse() invoked");
    }
    JdbcDbOperation dbOperation = updateClusterEventResponseDbOper(clusterID, response);
    executeUpdate(dbOperation);
    if (logger.isDebug()) {
      debug("updateClusterEventResponse() complete");
    }
  }

  JdbcDbOperation updateClusterEventResponseDbOper(final long clusterID, final String response) {
    return new AbstractDatabaseCommand() {
      long now;

      @Override
      public int executeUpdate(final Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null;
        now = System.currentTimeMillis();
        try {
          pstmt = connection.prepareStatement(
            "UPDATE CC_CLUSTER_EVENT SET RESPONSE = ? WHERE CLUSTER_EVENT_ID = ?");
          // The response goes through the helper with 1024 as its width.
          setString(pstmt, 1, 1024, response);
          // The value bound here is matched against CLUSTER_EVENT_ID, so it must be the event's
          // id.
          pstmt.setLong(2, clusterID);
          int result = pstmt.executeUpdate();
          return result;
        } finally {
          close(pstmt);
        }
      }

      @Override
      public String getExecuteUpdateSql() {
        String stmt ="UPDATE CC_CLUSTER_EVENT SET RESPONSE = ? WHERE CLUSTER_EVENT_ID = ? (" +
          response + ", " + now + ", " + clusterID + ")";
        return stmt;
      }
    };
  }

  /**
   * Uses the "name" attribute when the entity's definition declares one, else toString(). A
   * declared but unset name yields null, which the event data then omits.
   */
  private static String getEntityName(Entity entity) {
    String entityName = null;
    if (entity.getDefinition().declaresAttribute("name")) {
      entityName = (String) entity.getValue("name");
    } else {
      entityName = entity.toString();
    }
    return entityName;
  }

}
