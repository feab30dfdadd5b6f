package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.tenx.db.Entity;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentComponent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Batched JDBC writes to CC_SERVER_COMPONENT. Each public method splits its input into chunks of
 * at most UPDATE_BATCH_SIZE_MAXIMUM. For each chunk it writes the component rows first, then a
 * batch of cluster events with that method's action (INSERTED, UPDATED or DELETED).
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {
  /**
   * Read once when the class loads, with a default of 50. The chunking loops need it to be at
   * least 1, because each pass advances by count.
   */
  public static int UPDATE_BATCH_SIZE_MAXIMUM = Util.getIntPropertyValue("UPDATE_BATCH_SIZE_MAXIMUM", 50);
  private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

  /**
   * Supplies SERVER_COMPONENT_ID values for the rows bound by setInsertServerComponentStmt.
   */
  private CCSequenceGenerator componentIdSequenceGenerator =
      new CCSequenceGenerator("CC_SERVER_COMPONENT",
          "SERVER_COMPONENT_ID",
          "CC_SERVER_COMPONENT_SEQ",
          100);

  @Override
  public void insertFileAgentComponents(Collection<FileAgentComponent> components) throws Exception {
    if (logger.isDebug()) {
      debug("insertFileAgentComponents() invoked");
    }

    // Process the components in batches of at most UPDATE_BATCH_SIZE_MAXIMUM
    int index = 0;
    int componentsLeftToProcess = components.size();
    List<FileAgentComponent> componentList = new ArrayList<FileAgentComponent>(components);

    while (componentsLeftToProcess > 0) {
      // For example, 120 components with a maximum of 50 give chunks of 50, 50 and 20, starting at
      // index 0, 50 and 100.
      int count = (componentsLeftToProcess > UPDATE_BATCH_SIZE_MAXIMUM)
          ? UPDATE_BATCH_SIZE_MAXIMUM
          : componentsLeftToProcess;

      // This is a view of the copy, not of the caller's collection. index + count never passes the
      // list size, because count is at most componentsLeftToProcess.
      List<FileAgentComponent> componentsSubList = componentList.subList(index, index + count);
      index += count;
      componentsLeftToProcess -= count;

      JdbcDbOperation dbOperation = insertFileAgentComponentsProcessorDbOper(componentsSubList);
      // The component rows for this chunk are submitted before its events. If the event batch
      // below fails, this chunk's rows and all earlier chunks have already been submitted.
      executeBatchUpdate(dbOperation, true);

      if (logger.isDebug()) {
        debug("insertFileAgentComponents() back from batchInsert of components");
      }

      // Generate and insert ClusterEvents
      List<Entity> entityList = getServerComponents(componentsSubList);
      dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.INSERTED);
      executeBatchUpdate(dbOperation, true);

      if (logger.isDebug()) {
        debug("insertFileAgentComponents() back from batchInsert of clusterevents");
      }
    }

    if (logger.isDebug()) {
      debug("insertFileAgentComponents() complete");
    }
  }

  /**
   * Builds the insert batch for one chunk. ENVIRONMENT, TYPE and EXCLUDED are fixed in the SQL.
   * The nine placeholders must be bound in the order of the remaining columns.
   */
  JdbcDbOperation insertFileAgentComponentsProcessorDbOper(final List<FileAgentComponent> components) {
    return new AbstractDatabaseCommand() {
      @Override
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement stmt = null;
        int[] result = null;
        try {
          stmt = connection.prepareStatement("INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, ENVIRONMENT, NAME, SERVER_ID, STATUS, TYPE, LAST_COMMUNICATION, SHARED, FQ_COMPONENT_ID, UTC_OFFSET, EXCLUDED) VALUES (?, ?, 'FILEAGENT', ?, ?, ?, 'fileagent', ?, ?, ?, ?, '0')");
          for (FileAgentComponent component : components) {
            setInsertFileAgentComponentStmt(stmt, component);
          }
          // Reached only after every row is added. The returned array holds one update count per
          // batched row, in the order the rows were added.
          result = stmt.executeBatch();
        } finally {
          // Runs whether binding or execution throws, so the statement is never left open.
          close(stmt);
        }

        return result;
      }

      @Override
      public String getExecuteUpdateSql() {
        String stmt = "INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, ENVIRONMENT, NAME, SERVER_ID, STATUS, TYPE, LAST_COMMUNICATION, SHARED, FQ_COMPONENT_ID, UTC_OFFSET, EXCLUDED) VALUES (?, ?, 'FILEAGENT', ?, ?, ?, 'fileagent', ?, ?, ?, ?, '0')";
        // Returns the SQL followed by the component list in parentheses. It is descriptive text,
        // not runnable SQL.
        return stmt + " (" + components + ")";
      }

      @Override
      public String getExecuteBatchSql(int command) {
        String stmt = "INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, ENVIRONMENT, NAME, SERVER_ID, STATUS, TYPE, LAST_COMMUNICATION, SHARED, FQ_COMPONENT_ID, UTC_OFFSET, EXCLUDED) VALUES (?, ?, 'FILEAGENT', ?, ?, ?, 'fileagent', ?, ?, ?, ?, '0')";
        // command is a position within the batch. It matches the list index because rows were
        // added while iterating this same list.
        FileAgentComponent component = components.get(command);
        return stmt + " (" + component + ")";
      }
    };
  }

  @Override
  public void deleteFileAgentComponents(Collection<FileAgentComponent> components) throws Exception {
    // First delete the entries from CC_SERVER_COMPONENT
    if (logger.isDebug()) {
      debug("deleteFileAgentComponents() invoked");
    }

    // Process the components in batches of at most UPDATE_BATCH_SIZE_MAXIMUM
    int index = 0;
    int componentsLeftToProcess = components.size();
    List<FileAgentComponent> serverList = new ArrayList<FileAgentComponent>(components);

    while (componentsLeftToProcess > 0) {
      int count = (componentsLeftToProcess > UPDATE_BATCH_SIZE_MAXIMUM)
          ? UPDATE_BATCH_SIZE_MAXIMUM
          : componentsLeftToProcess;

      List<FileAgentComponent> componentsSubList = serverList.subList(index, index + count);
      index += count;
      componentsLeftToProcess -= count;

      JdbcDbOperation dbOperation = deleteFileAgentComponentsProcessorDbOper(componentsSubList);
      executeBatchUpdate(dbOperation, true);

      if (logger.isDebug()) {
        debug("deleteFileAgentComponents() back from batchDelete of components");
      }

      // Generate and insert ClusterEvents
      List<Entity> entityList = getServerComponents(componentsSubList);
      // The DELETED events are built from the in-memory components, after their rows have already
      // been removed.
      dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.DELETED);
      executeBatchUpdate(dbOperation, true);

      if (logger.isDebug()) {
        debug("deleteFileAgentComponents() back from batchInsert of clusterevents");
      }
    }

    if (logger.isDebug()) {
      debug("deleteFileAgentComponents() complete");
    }
  }

  JdbcDbOperation deleteFileAgentComponentsProcessorDbOper(final List<FileAgentComponent> components) {
    return new AbstractDatabaseCommand() {
      @Override
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement stmt = null;
        int[] result = null;
        try {
          stmt = connection.prepareStatement("DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?");
          for (FileAgentComponent component : components) {
            // The static type FileAgentComponent selects that overload of setDeleteComponentStmt.
            setDeleteComponentStmt(component, stmt);
          }
          result = stmt.executeBatch();
        } finally {
          close(stmt);
        }

        return result;
      }

      @Override
      public String getExecuteUpdateSql() {
        String stmt = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?";
        return stmt + " (" + components + ")";
      }

      @Override
      public String getExecuteBatchSql(int command) {
        String stmt = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?";
        FileAgentComponent component = components.get(command);
        return stmt + " (" + component + ")";
      }
    };
  }

  /**
   * Binds one row of the 41-parameter server component insert and adds it to the batch. Every
   * position must match the column order of the statement that was prepared.
   */
  private void setInsertServerComponentStmt(long serverId,
                                            com.ibm.cc.model.ServerComponent component,
                                            PreparedStatement stmt) throws SQLException {

    try {
      // The id is drawn and stored on the component before binding, so the object carries its new
      // key afterwards. A sequence failure is rethrown as SQLException, with the component in the
      // message.
      long id = componentIdSequenceGenerator.getNextSequence();
      component.setId(id);
      stmt.setLong(1, id);
    } catch (Exception e) {
      throw new SQLException("Exception getting componentId to use for new component to be inserted: " + component, e);
    }

    stmt.setString(2, component.getDisplayName());
    stmt.setString(3, component.getFullyQualifiedComponentId());
    setTimestamp(stmt, 4, component.getLastCommunication());
    // Uses the time of binding, not a value taken from the component.
    setTimestamp(stmt, 5, new Date());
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
    setTimestamp(stmt, 22, component.getLastProcessSubmit());
    setTimestamp(stmt, 23, component.getLastPushed());
    setTimestamp(stmt, 24, component.getLastUpdated());
    stmt.setString(25, getBooleanString(component.isLicensed()));
    stmt.setString(26, component.getLocation());
    stmt.setString(27, component.getNode());
    stmt.setString(28, component.getOriginator());
    stmt.setString(29, component.getPerimeterServer());
    stmt.setString(30, component.getPid());
    setInt(stmt, 31, component.getPort());
    // A missing properties value is bound as a CLOB-typed null. A present value is sent as a
    // String.
    if (component.getProperties() == null) {
      stmt.setNull(32, Types.CLOB);
    } else {
      stmt.setString(32, component.getProperties());
    }
    stmt.setString(33, component.getProtocol());
    stmt.setString(34, component.getPsState());
    stmt.setString(35, component.getResource());
    stmt.setString(36, component.getServiceName());
    stmt.setString(37, component.getSid());
    setTimestamp(stmt, 38, component.getStarted());
    stmt.setString(39, component.getSubtype());
    stmt.setString(40, getBooleanString(component.isSystemService()));
    setInt(stmt, 41, component.getUtcOffset());

    stmt.addBatch();
  }

  /**
   * Positions 1 to 40 follow the SET list of the update statement, and 41 is the WHERE key. The
   * numbering runs one lower than the insert's, because the id comes last here, not first.
   */
  private void setUpdateServerComponentStmt(long serverId,
                                            com.ibm.cc.model.ServerComponent component,
                                            PreparedStatement stmt) throws SQLException {

    stmt.setString(1, component.getDisplayName());
    stmt.setString(2, component.getFullyQualifiedComponentId());
    setTimestamp(stmt, 3, component.getLastCommunication());
    // MODIFICATION_DATE is the time of binding.
    setTimestamp(stmt, 4, new Date());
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
    setTimestamp(stmt, 21, component.getLastProcessSubmit());
    setTimestamp(stmt, 22, component.getLastPushed());
    setTimestamp(stmt, 23, component.getLastUpdated());
    stmt.setString(24, getBooleanString(component.isLicensed()));
    stmt.setString(25, component.getLocation());
    stmt.setString(26, component.getNode());
    stmt.setString(27, component.getOriginator());
    stmt.setString(28, component.getPerimeterServer());
    stmt.setString(29, component.getPid());
    // getPort() can be null, and passing it straight to setInt would fail on unboxing. So the
    // absent case is bound as an INTEGER null.
    if (component.getPort() == null) {
      stmt.setNull(30, Types.INTEGER);
    } else {
      stmt.setInt(30, component.getPort());
    }
    if (component.getProperties() == null) {
      stmt.setNull(31, Types.CLOB);
    } else {
      stmt.setString(31, component.getProperties());
    }
    stmt.setString(32, component.getProtocol());
    stmt.setString(33, component.getPsState());
    stmt.setString(34, component.getResource());
    stmt.setString(35, component.getServiceName());
    stmt.setString(36, component.getSid());
    setTimestamp(stmt, 37, component.getStarted());
    stmt.setString(38, component.getSubtype());
    stmt.setString(39, getBooleanString(component.isSystemService()));
    setInt(stmt, 40, component.getUtcOffset());

    // The existing id selects the row. If no row has that id, the batch entry updates nothing and
    // its count is 0.
    stmt.setLong(41, component.getId());

    stmt.addBatch();
  }


  /**
   * Adds one delete entry keyed by the component's id. Overloaded by component type.
   */
  private void setDeleteComponentStmt(com.ibm.cc.model.ServerComponent component,
                                      PreparedStatement stmt) throws SQLException {

    setLong(stmt, 1, component.getId());

    stmt.addBatch();
  }

  /**
   * Same as the overload above, but for file agent components.
   */
  private void setDeleteComponentStmt(FileAgentComponent component,
                                      PreparedStatement stmt) throws SQLException {

    setLong(stmt, 1, component.getId());

    stmt.addBatch();
  }

  @Override
  public void updateServerComponents(long serverId,
                                     Collection<com.ibm.cc.model.ServerComponent> components) throws Exception {
    if (logger.isDebug()) {
      debug("updateServerComponents() invoked");
    }

    // Process the components in batches of at most UPDATE_BATCH_SIZE_MAXIMUM
    int index = 0;
    int componentsLeftToProcess = components.size();
    List<com.ibm.cc.model.ServerComponent> serverList = new ArrayList<com.ibm.cc.model.ServerComponent>(components);

    while (componentsLeftToProcess > 0) {
      int count = (componentsLeftToProcess > UPDATE_BATCH_SIZE_MAXIMUM)
          ? UPDATE_BATCH_SIZE_MAXIMUM
          : componentsLeftToProcess;

      List<com.ibm.cc.model.ServerComponent> componentsSubList = serverList.subList(index, index + count);
      index += count;
      componentsLeftToProcess -= count;

      JdbcDbOperation dbOperation = updateServerComponentsProcessorDbOper(serverId, componentsSubList);
      executeBatchUpdate(dbOperation, true);

      if (logger.isDebug()) {
        debug("updateServerComponents() back from batchUpdate of components");
      }

      // Generate and insert ClusterEvents
      List<Entity> entityList = new ArrayList<Entity>(componentsSubList);
      // The sublist is copied into a List<Entity> because a List<ServerComponent> cannot be passed
      // where a List<Entity> is expected.
      dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.UPDATED);
      executeBatchUpdate(dbOperation, true);

      if (logger.isDebug()) {
        debug("updateServerComponents() back from batchInsert of clusterevents");
      }
    }

    if (logger.isDebug()) {
      debug("updateServerComponents() complete");
    }
  }

  /**
   * Builds the update batch for one chunk. Every row in it is given the same SERVER_ID.
   */
  JdbcDbOperation updateServerComponentsProcessorDbOper(final long serverId,
                                                        final List<com.ibm.cc.model.ServerComponent> serverComponents) {
    return new AbstractDatabaseCommand() {
      @Override
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement stmt = null;
        int[] result = null;
        try {
          stmt = connection.prepareStatement("UPDATE CC_SERVER_COMPONENT SET DISPLAY_NAME = ?, FQ_COMPONENT_ID = ?, LAST_COMMUNICATION = ?, MODIFICATION_DATE = ?, NAME = ?, SERVER_ID = ?, SHARED = ?, STATUS = ?, TYPE = ?, EXCLUDED = ?," +
              "CM_VERSION = ?, CONNECTED = ?, DESCRIPTION = ?, ENABLED = ?, ENGINE_NAME = ?, ENGINE_VERSION = ?, ENVIRONMENT = ?, HOSTNAME = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?," +
              "LAST_PROCESS_SUBMIT = ?, LAST_PUSHED = ?, LAST_UPDATED = ?, LICENSED = ?, LOCATION = ?, NODE = ?, ORIGINATOR = ?, PERIMETER_SERVER = ?, PID = ?, PORT = ?, PROPERTIES = ?, PROTOCOL = ?," +
              "PS_STATE = ?, D_RESOURCE = ?, SERVICE_NAME = ?, SID = ?, STARTED = ?, SUBTYPE = ?, SYSTEM_SERVICE = ?, UTC_OFFSET = ? WHERE SERVER_COMPONENT_ID = ?");
          for (com.ibm.cc.model.ServerComponent serverComponent : serverComponents) {
            setUpdateServerComponentStmt(serverId, serverComponent, stmt);
          }
          result = stmt.executeBatch();
        } finally {
          close(stmt);
        }

        return result;
      }

      @Override
      public String getExecuteUpdateSql() {
        String stmt = "UPDATE CC_SERVER_COMPONENT SET DISPLAY_NAME = ?, FQ_COMPONENT_ID = ?, LAST_COMMUNICATION = ?, MODIFICATION_DATE = ?, NAME = ?, SERVER_ID = ?, SHARED = ?, STATUS = ?, TYPE = ?, EXCLUDED = ?," +
            "CM_VERSION = ?, CONNECTED = ?, DESCRIPTION = ?, ENABLED = ?, ENGINE_NAME = ?, ENGINE_VERSION = ?, ENVIRONMENT = ?, HOSTNAME = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?," +
            "LAST_PROCESS_SUBMIT = ?, LAST_PUSHED = ?, LAST_UPDATED = ?, LICENSED = ?, LOCATION = ?, NODE = ?, ORIGINATOR = ?, PERIMETER_SERVER = ?, PID = ?, PORT = ?, PROPERTIES = ?, PROTOCOL = ?," +
            "PS_STATE = ?, D_RESOURCE = ?, SERVICE_NAME = ?, SID = ?, STARTED = ?, SUBTYPE = ?, SYSTEM_SERVICE = ?, UTC_OFFSET = ? WHERE SERVER_COMPONENT_ID = ?";
        // Returns the SQL with the component list appended, as descriptive text.
        return stmt + " (" + serverComponents + ")";
      }

      @Override
      public String getExecuteBatchSql(int command) {
        String stmt = "UPDATE CC_SERVER_COMPONENT SET DISPLAY_NAME = ?, FQ_COMPONENT_ID = ?, LAST_COMMUNICATION = ?, MODIFICATION_DATE = ?, NAME = ?, SERVER_ID = ?, SHARED = ?, STATUS = ?, TYPE = ?, EXCLUDED = ?," +
            "CM_VERSION = ?, CONNECTED = ?, DESCRIPTION = ?, ENABLED = ?, ENGINE_NAME = ?, ENGINE_VERSION = ?, ENVIRONMENT = ?, HOSTNAME = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?," +
            "LAST_PROCESS_SUBMIT = ?, LAST_PUSHED = ?, LAST_UPDATED = ?, LICENSED = ?, LOCATION = ?, NODE = ?, ORIGINATOR = ?, PERIMETER_SERVER = ?, PID = ?, PORT = ?, PROPERTIES = ?, PROTOCOL = ?," +
            "PS_STATE = ?, D_RESOURCE = ?, SERVICE_NAME = ?, SID = ?, STARTED = ?, SUBTYPE = ?, SYSTEM_SERVICE = ?, UTC_OFFSET = ? WHERE SERVER_COMPONENT_ID = ?";

        com.ibm.cc.model.ServerComponent serverComponent = serverComponents.get(command);
        // serverId is included because it is bound into every row but is not part of the component
        // itself.
        return stmt + " (" + serverComponent + ", " + serverId + ")";
      }
    };
  }

  @Override
  public void insertServerComponents(long serverId,
                                     Collection<com.ibm.cc.model.ServerComponent> components) throws Exception {
    if (logger.isDebug()) {
      debug("insertServerComponents() invoked");
    }

    // Process the components in batches of at most UPDATE_BATCH_SIZE_MAXIMUM
    int index = 0;
    int componentsLeftToProcess = components.size();
    List<com.ibm.cc.model.ServerComponent> serverList = new ArrayList<com.ibm.cc.model.ServerComponent>(components);

    while (componentsLeftToProcess > 0) {
      int count = (componentsLeftToProcess > UPDATE_BATCH_SIZE_MAXIMUM)
          ? UPDATE_BATCH_SIZE_MAXIMUM
          : componentsLeftToProcess;

      List<com.ibm.cc.model.ServerComponent> componentsSubList = serverList.subList(index, index + count);
      index += count;
      componentsLeftToProcess -= count;

      JdbcDbOperation dbOperation = insertServerComponentsProcessorDbOper(serverId, componentsSubList);
      executeBatchUpdate(dbOperation, true);

      if (logger.isDebug()) {
        debug("insertServerComponents() back from batchInsert of components");
      }

      // Generate and insert ClusterEvents
      List<Entity> entityList = new ArrayList<Entity>(componentsSubList);
      dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.INSERTED);
      executeBatchUpdate(dbOperation, true);

      if (logger.isDebug()) {
        debug("insertServerComponents() back from batchInsert of clusterevents");
      }
    }

    if (logger.isDebug()) {
      debug("insertServerComponents() complete");
    }
  }
}
