package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.NodeType;
import com.ibm.tenx.app.admin.user.model.User;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads server components, users and node types over JDBC. Each query is wrapped in an
 * AbstractDatabaseCommand and run through the inherited executeQuery, which hands it a Connection.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {

    private static final Logger logger = Logger.Factory
            .getLogger(TenxJdbcDAO.class);

    /**
     * Returns every component of the server as a list, which is empty when nothing matches.
     */
    JdbcDbOperation getServerComponentByServerIdDbOper(long id) {
        return new AbstractDatabaseCommand() {
          @Override
          public Object executeQuery(Connection connection)
                  throws SQLException {
              PreparedStatement pstmt = null;
              ResultSet rs = null;
              try {
                  String sql = getServerComponentByServerIdSQL();
                  pstmt = connection.prepareStatement(sql);
                  pstmt.setLong(1, id);
                  rs = pstmt.executeQuery();
                  List<com.ibm.cc.model.ServerComponent> serverComponents = getServerComponents(rs);
                  return serverComponents;
              } finally {
                  // The result set is closed before its statement. Both closes run even when the
                  // query or row mapping throws.
                  close(rs);
                  close(pstmt);
              }
          }

          @Override
          public String getExecuteUpdateSql() {
              // Produces the query text with the id appended in parentheses, for example "...
              // WHERE SERVER_ID = ? (42)". The placeholder stays unbound in this string.
              return getServerComponentByServerIdSQL() + " (" + id + ")";
          }
      };
    }

    @Override
    public List<com.ibm.cc.model.ServerComponent> getServerComponentsByServerIdAndType(long id,
                                                                      String type) throws Exception {
        if (logger.isDebug()) {
            debug("getServerComponentByServerIdAndType() invoked");
        }

        JdbcDbOperation dbOperation = getServerComponentByServerIdAndTypeDbOper(id, type);
        // This operation always returns a List, so the raw cast holds. The list may be empty.
        List<com.ibm.cc.model.ServerComponent> sc = (List)executeQuery(dbOperation);

        if (logger.isDebug()) {
            debug("getServerComponentByServerId() returning");
        }
        return sc;
    }

    JdbcDbOperation getServerComponentByServerIdAndTypeDbOper(long id, String type) {
        return new AbstractDatabaseCommand() {
          @Override
          public Object executeQuery(Connection connection)
                  throws SQLException {
              PreparedStatement pstmt = null;
              ResultSet rs = null;
              try {
                  String sql = getServerComponentByServerIdAndTypeSQL(type);
                  pstmt = connection.prepareStatement(sql);
                  pstmt.setLong(1, id);
                  pstmt.setString(2, type);
                  rs = pstmt.executeQuery();
                  List<com.ibm.cc.model.ServerComponent> serverComponents = getServerComponents(rs);
                  return serverComponents;
              } finally {
                  close(rs);
                  close(pstmt);
              }
          }

          @Override
          public String getExecuteUpdateSql() {
              return getServerComponentByServerIdAndTypeSQL(type) + " (" + id + ")";
          }
      };
    }

    @Override
    public com.ibm.cc.model.ServerComponent getServerComponentById(String stringId) throws Exception {
        if (logger.isDebug()) {
            debug("getServerComponentById(String) invoked");
        }

        // Long.valueOf throws NumberFormatException for a null, empty or non-numeric string, so
        // bad input never reaches the query.
        Long id = Long.valueOf(stringId);
        com.ibm.cc.model.ServerComponent sc = getServerComponentById(id.longValue());

        if (logger.isDebug()) {
            debug("getServerComponentById(String) returning");
        }
        return sc;
    }

    @Override
    public com.ibm.cc.model.ServerComponent getServerComponentById(long id) throws Exception {
        if (logger.isDebug()) {
            debug("getServerComponentById(long) invoked");
        }

        com.ibm.cc.model.ServerComponent sc = null;

        JdbcDbOperation dbOperation = getServerComponentByIdDbOper(id);
        // The operation yields a single component or null, not a list.
        sc = (com.ibm.cc.model.ServerComponent)executeQuery(dbOperation);

        if (logger.isDebug()) {
            debug("getServerComponentById(long) returning");
        }
        return sc;
    }

    /**
     * Returns the first matching row, or null when there is none. Any further rows are ignored.
     */
    JdbcDbOperation getServerComponentByIdDbOper(long id) {
        return new AbstractDatabaseCommand() {
          @Override
          public Object executeQuery(Connection connection)
                  throws SQLException {
              PreparedStatement pstmt = null;
              ResultSet rs = null;
              try {
                  String sql = getServerComponentByIdSQL();
                  pstmt = connection.prepareStatement(sql);
                  pstmt.setLong(1, id);
                  rs = pstmt.executeQuery();
                  List<com.ibm.cc.model.ServerComponent> serverComponents = getServerComponents(rs);
                  // An empty list gives null rather than an exception.
                  return serverComponents.size() > 0 ? serverComponents.get(0) : null;
              } finally {
                  close(rs);
                  close(pstmt);
              }
          }

          @Override
          public String getExecuteUpdateSql() {
              return getServerComponentByIdSQL() + " (" + id + ")";
          }
      };
    }

    private String getServerComponentByIdSQL() {
        StringBuilder sql = getServerComponentSelectSQL();
        sql.append("SERVER_COMPONENT_ID = ?");
        return sql.toString();
    }

    private String getServerComponentByServerIdSQL() {
        StringBuilder sql = getServerComponentSelectSQL();
        sql.append("SERVER_ID = ?");
        return sql.toString();
    }

    /**
     * Builds on the SERVER_ID query, so placeholder 1 is SERVER_ID and placeholder 2 is TYPE. The
     * type value is bound at execution, not placed in the text.
     */
    private String getServerComponentByServerIdAndTypeSQL(String type) {
        StringBuilder sql = new StringBuilder(getServerComponentByServerIdSQL());
        sql.append(" AND TYPE = ?");
        return sql.toString();
    }

    /**
     * Returns the shared select text ending in "WHERE ", so every caller must append exactly one
     * condition. On SQL Server, WITH(NOLOCK) goes between the table name and WHERE, which is the
     * only place that hint is accepted.
     */
    private StringBuilder getServerComponentSelectSQL() {
        StringBuilder sql =
                new StringBuilder("SELECT")
                        .append(" SERVER_COMPONENT_ID, CM_VERSION, DESCRIPTION, DISPLAY_NAME,"
                                		+ " ENGINE_VERSION, ENVIRONMENT, LAST_MESSAGE_ID,"
                                		+ " LAST_MESSAGE_TEXT, LICENSED, LOCATION, NAME,"
                                		+ " MODIFICATION_DATE, PERIMETER_SERVER, PROPERTIES,"
                                		+ " PROTOCOL, PS_STATE, SERVER_ID, SERVICE_NAME, STATUS,"
                                		+ " STARTED, SUBTYPE, TYPE, EXCLUDED, ENABLED, SYSTEM_SERVICE,"
                                		+ " CONNECTED, LAST_COMMUNICATION, NODE, PORT, PID, ORIGINATOR,"
                                		+ " D_RESOURCE, SID, ENGINE_NAME, LAST_PUSHED, SHARED, HOSTNAME,"
                                		+ " LAST_UPDATED, FQ_COMPONENT_ID, LAST_PROCESS_SUBMIT, UTC_OFFSET ")
                        .append("FROM CC_SERVER_COMPONENT ");

        // SQL Server: read without taking shared locks
        if (isMSSQL()) {
            sql.append(" WITH(NOLOCK) ");
        }

        sql.append("WHERE ");
        return sql;
    }

    /**
     * Columns are read by position, so the setter order here must match the select list in
     * getServerComponentSelectSQL exactly. That is 41 columns, SERVER_COMPONENT_ID at 1 through
     * UTC_OFFSET at 41. Adding, removing or reordering a column in one place without the other
     * shifts every later value into the wrong field. An empty result set gives an empty list,
     * never null.
     */
    private List<com.ibm.cc.model.ServerComponent> getServerComponents(ResultSet rs) throws SQLException {
        List<com.ibm.cc.model.ServerComponent> serverComponents = new ArrayList<com.ibm.cc.model.ServerComponent>();
        while (rs.next()) {
            com.ibm.cc.model.ServerComponent sc = new com.ibm.cc.model.ServerComponent();
            //Set attributes
            int i = 1;
            sc.setId(getLong(rs, i++));
            sc.setCmVersion(rs.getString(i++));
            sc.setDescription(rs.getString(i++));
            sc.setDisplayName(rs.getString(i++));
            sc.setEngineVersion(rs.getString(i++));
            sc.setEnvironment(rs.getString(i++));
            sc.setLastMessageId(rs.getString(i++));
            sc.setLastMessageText(rs.getString(i++));
            sc.setLicensed(getBooleanFromString(rs, i++));
            sc.setLocation(rs.getString(i++));
            sc.setName(rs.getString(i++));
            sc.setModificationDate(getDateFromTimestamp(rs, i++));
            sc.setPerimeterServer(rs.getString(i++));
            sc.setProperties(rs.getString(i++));
            sc.setProtocol(rs.getString(i++));
            sc.setPsState(rs.getString(i++));
            // SERVER_ID is column 17, between PS_STATE and SERVICE_NAME. A null id leaves the
            // component with a null server.
            Long serverID = getLong(rs, i++);
            com.ibm.cc.model.Server server = null;
            if (serverID != null) {
                server = new com.ibm.cc.model.Server();
                // The lookup takes an int, so the long id is narrowed here. When no ServerInfo is
                // found, the component still gets a Server object, but with no id, name or type
                // set.
                ServerInfo si = ServerUtil.getInfo(serverID.intValue());
                if (si != null) {
                    server.setId(serverID);
                    server.setName(si.getName());
                    NodeType nt = new NodeType();
                    nt.setId(si.getTypeId());
                    server.setType(nt);
                }
            }
            sc.setServer(server);
            sc.setServiceName(rs.getString(i++));
            sc.setStatus(rs.getString(i++));
            sc.setStarted(getDateFromTimestamp(rs, i++));
            sc.setSubtype(rs.getString(i++));
            sc.setType(rs.getString(i++));
            sc.setExcluded(getBooleanFromString(rs, i++));
            sc.setEnabled(getBooleanFromString(rs, i++));
            sc.setSystemService(getBooleanFromString(rs, i++));
            sc.setConnected(getBooleanFromString(rs, i++));
            sc.setLastCommunication(getDateFromTimestamp(rs, i++));
            sc.setNode(rs.getString(i++));
            sc.setPort(getInteger(rs, i++));
            sc.setPid(rs.getString(i++));
            sc.setOriginator(rs.getString(i++));
            sc.setResource(rs.getString(i++));
            sc.setSid(rs.getString(i++));
            sc.setEngineName(rs.getString(i++));
            sc.setLastPushed(getDateFromTimestamp(rs, i++));
            sc.setShared(getBooleanFromString(rs, i++));
            sc.setHostname(rs.getString(i++));
            sc.setLastUpdated(getDateFromTimestamp(rs, i++));
            sc.setFullyQualifiedComponentId(rs.getString(i++));
            sc.setLastProcessSubmit(getDateFromTimestamp(rs, i++));
            sc.setUtcOffset(getInteger(rs, i++));
            serverComponents.add(sc);
        }
        return serverComponents;
    }

    @Override
    public ControlCenterUser getUserByName(String name)
            throws Exception {
        if (logger.isDebug()) {
            debug("getUserByName() invoked");
        }

        JdbcDbOperation dbOperation = getUserByNameDbOper(name);
        // Null means no user has this name. Duplicates surface as IllegalStateException from the
        // operation.
        ControlCenterUser result = (ControlCenterUser)executeQuery(dbOperation);

        if (logger.isDebug()) {
            debug("getUserByName() returning");
        }
        return (ControlCenterUser)result;

    }
    /**
     * At most one user per USERNAME is expected. One row returns that user, no rows return null,
     * and more than one throws IllegalStateException naming the username.
     */
    JdbcDbOperation getUserByNameDbOper(String name) {
        return new AbstractDatabaseCommand() {
          @Override
          public Object executeQuery(Connection connection)
                  throws SQLException {
              List<ControlCenterUser> users = new ArrayList<ControlCenterUser>();
              PreparedStatement pstmt = null;
              ResultSet rs = null;
              try {

                  // The two texts differ only in the WITH(NOLOCK) hint for SQL Server.
                  String sql =  isMSSQL() ? ("SELECT USER_ID, CREATED_BY, CREATION_DATE,"
                      + " DESCRIPTION, EMAIL_ADDRESS, EXTERNAL_AUTHENTICATION, EXTERNAL_ID,"
                      + " HASHED_PASSWORD, HOST_NAME, MODIFICATION_DATE,"
                      + " MODIFIED_BY, TCP_IP_ADDRESS, USERNAME, WINDOWS_DOMAIN, EMAIL_ONLY,"
                      + " ACCOUNT_STATUS, CURRENCY_CODE, DEFAULT_TEXT_DIRECTION, DISPLAY_NAME,"
                      + " FIRST_NAME, HASHED_RESET_PASSWORD, HIGH_CONTRAST, LAST_NAME, LOCALE,"
                      + " PAGE_TEXT_DIRECTION, TIME_ZONE_ID, STATUS_TYPE, ROWS_PER_PAGE, TABLE_STYLE, SALT"
                      + " FROM CC_USER  WITH(NOLOCK)"
                      + " WHERE USERNAME = ?"
                  ) : ("SELECT USER_ID, CREATED_BY, CREATION_DATE,"
                      + " DESCRIPTION, EMAIL_ADDRESS, EXTERNAL_AUTHENTICATION, EXTERNAL_ID,"
                      + " HASHED_PASSWORD, HOST_NAME, MODIFICATION_DATE,"
                      + " MODIFIED_BY, TCP_IP_ADDRESS, USERNAME, WINDOWS_DOMAIN, EMAIL_ONLY,"
                      + " ACCOUNT_STATUS, CURRENCY_CODE, DEFAULT_TEXT_DIRECTION, DISPLAY_NAME,"
                      + " FIRST_NAME, HASHED_RESET_PASSWORD, HIGH_CONTRAST, LAST_NAME, LOCALE,"
                      + " PAGE_TEXT_DIRECTION, TIME_ZONE_ID, STATUS_TYPE, ROWS_PER_PAGE, TABLE_STYLE, SALT"
                      + " FROM CC_USER"
                      + " WHERE USERNAME = ?");

                  pstmt = connection.prepareStatement(sql);
                  pstmt.setString(1, name);
                  rs = pstmt.executeQuery();
                  users = getUsers(rs);
                  if (users.size() == 1) {
                      return users.get(0);
                  } else if (users.size() > 1) {
                      throw new IllegalStateException("Found more than one User with USERNAME "
                              + "\"" + name + "\"!");
                  } else {
                      return null;
                  }
              } finally {
                  close(rs);
                  close(pstmt);
              }

          }

          // This repeats the query text from executeQuery, so a column or table change has to be
          // made in both places.
          @Override
          public String getExecuteUpdateSql() {
              return isMSSQL()?
                      "SELECT USER_ID, CREATED_BY, CREATION_DATE,"
                                                    + " DESCRIPTION, EMAIL_ADDRESS, EXTERNAL_AUTHENTICATION, EXTERNAL_ID,"
                                                    + " HASHED_PASSWORD, HOST_NAME, MODIFICATION_DATE,"
                                                    + " MODIFIED_BY, TCP_IP_ADDRESS, USERNAME, WINDOWS_DOMAIN, EMAIL_ONLY,"
                                                    + " ACCOUNT_STATUS, CURRENCY_CODE, DEFAULT_TEXT_DIRECTION, DISPLAY_NAME,"
                                                    + " FIRST_NAME, HASHED_RESET_PASSWORD, HIGH_CONTRAST, LAST_NAME, LOCALE,"
                                                    + " PAGE_TEXT_DIRECTION, TIME_ZONE_ID, STATUS_TYPE, ROWS_PER_PAGE, TABLE_STYLE, SALT"
                                                    + " FROM CC_USER  WITH(NOLOCK)"
                                                    + " WHERE USERNAME = ?"
                      : "SELECT USER_ID, CREATED_BY, CREATION_DATE,"
                            + " DESCRIPTION, EMAIL_ADDRESS, EXTERNAL_AUTHENTICATION, EXTERNAL_ID,"
                            + " HASHED_PASSWORD, HOST_NAME, MODIFICATION_DATE,"
                            + " MODIFIED_BY, TCP_IP_ADDRESS, USERNAME, WINDOWS_DOMAIN, EMAIL_ONLY,"
                            + " ACCOUNT_STATUS, CURRENCY_CODE, DEFAULT_TEXT_DIRECTION, DISPLAY_NAME,"
                            + " FIRST_NAME, HASHED_RESET_PASSWORD, HIGH_CONTRAST, LAST_NAME, LOCALE,"
                            + " PAGE_TEXT_DIRECTION, TIME_ZONE_ID, STATUS_TYPE, ROWS_PER_PAGE, TABLE_STYLE, SALT"
                            + " FROM CC_USER"
                            + " WHERE USERNAME = ?";
          }
      };
    }
    /**
     * Same positional rule as getServerComponents. The order must follow the select list in
     * getUserByNameDbOper, which has 30 columns from USER_ID to SALT. EMAIL_ONLY is read as an
     * integer flag but HIGH_CONTRAST as a string flag, so the two converters are not
     * interchangeable.
     */
    private List<ControlCenterUser> getUsers(ResultSet rs) throws SQLException {
        List<ControlCenterUser> users = new ArrayList<ControlCenterUser>();
        while (rs.next()) {
            ControlCenterUser user = new ControlCenterUser();
            //Set attributes
            int i = 1;
            user.setId(getLong(rs, i++));
            // Creator and modifier are stub Users holding only the id and the name "<UNKNOWN>".
            // They are built even when the id column is null.
            User creator =
                    createUser(null, getLong(rs, i++));
            user.setCreatedBy(creator);
            user.setCreationDate(getDateFromTimestamp(rs, i++));
            user.setDescription(rs.getString(i++));
            user.setEmailAddress(rs.getString(i++));
            user.setExternalAuthentication(rs.getString(i++));
            user.setExternalID(rs.getString(i++));
            user.setHashedPassword(rs.getString(i++));
            user.setHostName(rs.getString(i++));
            user.setModificationDate(getDateFromTimestamp(rs, i++));
            User modifier =
                    createUser(null, getLong(rs, i++));
            user.setModifiedBy(modifier);
            user.setTcpIpAddress(rs.getString(i++));
            user.setUsername(rs.getString(i++));
            user.setWindowsDomain(rs.getString(i++));
            user.setEmailOnly(getBooleanFromInteger(rs, i++));
            user.setAccountStatus(rs.getString(i++));
            user.setCurrencyCode(rs.getString(i++));
            user.setDefaultTextDirection(rs.getString(i++));
            user.setDisplayName(rs.getString(i++));
            user.setFirstName(rs.getString(i++));
            user.setHashedResetPassword(rs.getString(i++));
            user.setHighContrast(getBooleanFromString(rs, i++));
            user.setLastName(rs.getString(i++));
            user.setLocaleCode(rs.getString(i++));
            user.setPageTextDirection(rs.getString(i++));
            user.setTimeZoneId(rs.getString(i++));
            user.setStatus(getInteger(rs, i++));
            user.setRowsPerPage(getInteger(rs, i++));
            user.setTableStyle(rs.getString(i++));
            user.setSalt(rs.getString(i++));
            users.add(user);
        }
        return users;
    }
    /**
     * A null name becomes "<UNKNOWN>" for both the username and the display name, so the result
     * never carries a null name.
     */
    private User createUser(String name, Long id) {
        User user = new User();
        String userName = (name == null) ? "<UNKNOWN>" : name;
        user.setUsername(userName);
        user.setDisplayName(userName);
        user.setId(id);
        return user;
    }

    @Override
    public NodeType getNodeType(Long type)
            throws Exception {
        if (logger.isDebug()) {
            debug("getNodeType() invoked");
        }

        JdbcDbOperation dbOperation = getNodeTypeDbOper(type);
        NodeType result = (NodeType)executeQuery(dbOperation);

        if (logger.isDebug()) {
            debug("getNodeType() returning");
        }
        return (NodeType)result;
    }

    /**
     * Like getUserByNameDbOper, this returns the single match or null, and throws
     * IllegalStateException if NODE_TYPE matches more than one row.
     */
    JdbcDbOperation getNodeTypeDbOper(Long type) {
        return new AbstractDatabaseCommand() {
          @Override
          public Object executeQuery(Connection connection)
                  throws SQLException {

              List<NodeType> nodeTypes = new ArrayList<NodeType>();
              PreparedStatement pstmt = null;
              ResultSet rs = null;
              try {
                  String sql = isMSSQL() ? ("SELECT NODE_TYPE, NODE_TYPE_DESCR, NODE_TYPE_CODE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER"
                      + " FROM NODE_TYPE  WITH(NOLOCK)" + " WHERE NODE_TYPE = ?"
                  ) : ("SELECT NODE_TYPE, NODE_TYPE_DESCR, NODE_TYPE_CODE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER"
                      + " FROM NODE_TYPE" + " WHERE NODE_TYPE = ?");
                  pstmt = connection.prepareStatement(sql);
                  // Auto-unboxing of the Long parameter means a null type throws
                  // NullPointerException here.
                  pstmt.setLong(1, type);
                  rs = pstmt.executeQuery();
                  nodeTypes = getNodeTypes(rs);
                  if (nodeTypes.size() == 1) {
                      return nodeTypes.get(0);
                  } else if (nodeTypes.size() > 1) {
                      throw new IllegalStateException("Found more than one NodeType with NODE_TYPE "
                              + "\"" + type + "\"!");
                  } else {
                      return null;
                  }
              } finally {
                  close(rs);
                  close(pstmt);
              }

          }

          @Override
          public String getExecuteUpdateSql() {
              return  isMSSQL() ? ("SELECT NODE_TYPE, NODE_TYPE_DESCR, NODE_TYPE_CODE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER"
                                              + " FROM NODE_TYPE  WITH(NOLOCK)" + " WHERE NODE_TYPE = ?"
                                  ) : ("SELECT NODE_TYPE, NODE_TYPE_DESCR, NODE_TYPE_CODE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER"
                                              + " FROM NODE_TYPE" + " WHERE NODE_TYPE = ?");
          }
      };
    }
    /**
     * Columns are read by position 1 to 5 in the order of the select. NODE_TYPE is bound as a long
     * in the query but read back as an Integer.
     */
    private List<NodeType> getNodeTypes(ResultSet rs) throws SQLException {
        List<NodeType> nodeTypes = new ArrayList<NodeType>();
        while (rs.next()) {
            NodeType nt = new NodeType();
            nt.setId(getInteger(rs, 1));
            nt.setDescription(rs.getString(2));
            nt.setCode(rs.getString(3));
            nt.setProcessSummarizer(rs.getString(4));
            nt.setTransferSummarizer(rs.getString(5));
            nodeTypes.add(nt);
        }
        return nodeTypes;
    }

    @Override
    public Map<String, Integer> getCountsByServerOfProcesses(String status)
      throws Exception {
        if (logger.isDebug()) {
            debug("getCountsByServerOfProcesses() invoked");
        }

        JdbcDbOperation dbOperation = getCountsByServerOfProcessesDbOper(status);
        // Unchecked cast. The operation is expected to return a Map keyed by String with Integer
        // counts.
        Map<String, Integer> result =
                (Map<String, Integer>)executeQuery(dbOperation);

        if (logger.isDebug()) {
            debug("getCountsByServerOfProcesses() returning");
        }

        return result;
    }

}
