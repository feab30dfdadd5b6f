package com.obbenor.scc.agent.services.adapter.dao;

import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Controller;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.Server;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

/**
 * Database access for controllers, cluster events and stored files. Each operation is an
 * AbstractDatabaseCommand handed to the inherited executeUpdate or executeQuery, and
 * getExecuteUpdateSql supplies the text that describes it in logs.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO
{
    public static final String UPDATE_BATCH_SIZE_MAXIMUM_PROPERTY = "UPDATE_BATCH_SIZE_MAXIMUM";
    public static final int DEFAULT_UPDATE_BATCH_SIZE_MAXIMUM_PROPERTY_SIZE_MAXIMUM = 50;
    /**
     * Read once when the class loads; the property is not read again afterwards. The default is
     * 50.
     */
    public static int UPDATE_BATCH_SIZE_MAXIMUM = Util.getIntPropertyValue(UPDATE_BATCH_SIZE_MAXIMUM_PROPERTY, DEFAULT_UPDATE_BATCH_SIZE_MAXIMUM_PROPERTY_SIZE_MAXIMUM);
    public static final String UPDATE_SERVER_BUFFER_SIZE_PROPERTY = "UPDATE_SERVER_BUFFER_SIZE";

    // Maximum queue to put any updated servers
    public static final int DEFAULT_UPDATE_SERVER_BUFFER_SIZE = 500;
    public static int UPDATE_SERVER_BUFFER_SIZE = Util.getIntPropertyValue(UPDATE_SERVER_BUFFER_SIZE_PROPERTY, DEFAULT_UPDATE_SERVER_BUFFER_SIZE);

    /**
     * Capacity is fixed here from UPDATE_SERVER_BUFFER_SIZE. Changing the static later does not
     * resize an existing queue, and a value below 1 makes construction throw
     * IllegalArgumentException. Fair mode hands elements to blocked threads in arrival order.
     */
    private BlockingQueue<ServerToUpdate> serversToUpdate = new ArrayBlockingQueue<ServerToUpdate>(UPDATE_SERVER_BUFFER_SIZE, true);

    private ExecutorService executorService;

    private Boolean startedServerUpdateThread = false;

    private static final boolean DEBUGGING = false;

    private static final int DATABASE_AND_OR_SELECT_LIMIT = 250;

    private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

    private static Long THIS_CLUSTER;

    private static Long THIS_EP_ID;

    private static Calendar UTC_CAL = new GregorianCalendar();

    public TenxJdbcDAO(DatabaseDelegate databaseDelegate)
    {
        super(databaseDelegate);
    }

    public TenxJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcSalService)
    {
        super(databaseDelegate, jdbcSalService);
    }

    private static void debug(String msg)
    {
        if (logger.isDebug())
        {
            logger.debug(msg);
        }
    }

    /**
     * Any failure falls back to cluster 1, and that value is cached, so the lookup is not retried
     * for the life of the class.
     */
    private void initClusterId()
    {
        if (logger.isDebug())
        {
            debug("initClusterId() invoking Cluster.getInstanceId()");
        }
        try
        {
            THIS_CLUSTER = (long) getClusterId("Undefined");
        }
        catch (Exception e)
        {
            logger.error("Exception occurred initializing THIS_CLUSTER.", e);
            THIS_CLUSTER = 1L;
        }
        if (logger.isDebug())
        {
            debug("getClusterId() set THIS_CLUSTER = " + THIS_CLUSTER);
        }
    }

    /**
     * This is lazy and unsynchronized. THIS_CLUSTER is static, so the first instance to call this
     * fixes the id for all instances.
     */
    private Long getClusterId()
    {
        if (THIS_CLUSTER == null)
        {
            initClusterId();
        }

        return THIS_CLUSTER;
    }

    /**
     * The id is cached only once it is non-null; a null from Server.getInstanceId() is asked for
     * again on the next call.
     */
    private static Long getThisEpId()
    {
        if (THIS_EP_ID == null)
        {
            THIS_EP_ID = Server.getInstanceId();
        }

        return THIS_EP_ID;
    }

    /**
     * Doubles single quotes for use inside SQL literals, so it's becomes it''s. Null is returned
     * unchanged.
     */
    private static String fixForSQL(String data)
    {
        if (data != null)
        {
            data = data.replace("\'", "''");
        }
        return data;
    }

    public boolean isDbMSSQL()
    {
        return isMSSQL();
    }

    public boolean isDbOracle()
    {
        return isOracle();
    }

    public boolean isDbDB2()
    {
        return isDB2();
    }

    public boolean isDbDB2zOS()
    {
        return isDB2zOS();
    }

    /**
     * Inserts the controller row first and writes the insert cluster event only afterwards. If the
     * insert throws, no event is recorded.
     */
    @Override
    public void addController(Controller controller) throws Exception
    {
        if (logger.isDebug())
        {
            debug("addController() invoked");
        }
        JdbcDbOperation dbOperation = addControllerServerDbOper(controller);
        executeUpdate(dbOperation);
        this.insertInsertClusterEvent(controller);
        if (logger.isDebug())
        {
            debug("addController() complete");
        }
    }

    /**
     * Placeholder order must match the setLong indexes below: controller id, server id, then last
     * serial number processed.
     */
    String ADD_CONTROLLER_SQL = "INSERT INTO CC_CONTROLLER (CONTROLLER_ID, SERVER_ID, " + "LAST_EVENT_SERIAL_NUM_PROC) VALUES (?, ?, ?)";

    JdbcDbOperation addControllerServerDbOper(final Controller controller)
    {
        return new AbstractDatabaseCommand()
        {
            public int executeUpdate(Connection connection) throws SQLException
            {
                PreparedStatement pstmt = null;
                try
                {
                    pstmt = connection.prepareStatement(ADD_CONTROLLER_SQL);
                    setLong(pstmt, 1, controller.getId());
                    setLong(pstmt, 2, controller.getServer().getId());
                    setLong(pstmt, 3, controller.getLastEventSerialNumProcessed());
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(pstmt);
                }
            }

            // Text for logging only: the SQL followed by the bound values in parentheses. It is
            // not runnable SQL.
            public String getExecuteUpdateSql()
            {
                return ADD_CONTROLLER_SQL + " (" + controller.getId() + ", " + controller.getServer().getId() + ", " + controller.getLastEventSerialNumProcessed() + ")";
            }
        };
    }

    /**
     * Moves the controller row from the server whose id is oldControllerID to this server. That id
     * is matched against SERVER_ID, not CONTROLLER_ID. An update cluster event is written only
     * when a row changed, and it is built with controller id 1 and this server's name and id.
     */
    public boolean claimController(final long oldControllerID) throws Exception
    {
        if (logger.isDebug())
        {
            debug("claimController() invoked");
        }
        JdbcDbOperation dbOperation = updateControllerServerDbOper(oldControllerID);
        int rowsUpdated = executeUpdate(dbOperation);
        boolean initControllerServer = rowsUpdated > 0;
        if (initControllerServer)
        {
            Controller controller = new Controller();
            controller.setId(1L);

            Server server = createServer(Server.getManager().getServerName(), Server.getManager().getServerId());
            controller.setServer(server);

            this.insertUpdateClusterEvent(controller);
        }
        if (logger.isDebug())
        {
            debug("claimController() returning");
        }
        return rowsUpdated > 0;
    }

    /**
     * Matching on the current SERVER_ID makes the update conditional. Once one server has taken
     * the row, a second claim naming the same old id updates nothing, and claimController returns
     * false.
     */
    String CLAIM_CONTROLLER_SQL = "UPDATE CC_CONTROLLER SET SERVER_ID = ? WHERE " + "SERVER_ID = ?";

    JdbcDbOperation updateControllerServerDbOper(final long oldControllerID)
    {
        return new AbstractDatabaseCommand()
        {
            public int executeUpdate(Connection connection) throws SQLException
            {
                PreparedStatement pstmt = null;
                try
                {
                    pstmt = connection.prepareStatement(CLAIM_CONTROLLER_SQL);
                    // This server's id is read at execution time. getExecuteUpdateSql reads it
                    // again separately for the logged text.
                    pstmt.setLong(1, Server.getManager().getServerId());
                    pstmt.setLong(2, oldControllerID);
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return CLAIM_CONTROLLER_SQL + " (" + Server.getManager().getServerId() + ", " + oldControllerID + ")";
            }
        };
    }

    public void updateController(Controller controller) throws Exception
    {
        if (logger.isDebug())
        {
            debug("updateController() invoked");
        }
        JdbcDbOperation dbOperation = updateControllerServerDbOper(controller);
        executeUpdate(dbOperation);
        this.insertUpdateClusterEvent(controller);
        if (logger.isDebug())
        {
            debug("updateController() complete");
        }
    }

    /**
     * There is no WHERE clause, so this overwrites every row in CC_CONTROLLER with the same three
     * values.
     */
    String UPDATE_CONTROLLER_SQL = "UPDATE CC_CONTROLLER SET CONTROLLER_ID = ?, SERVER_ID = ?, " + "LAST_EVENT_SERIAL_NUM_PROC = ?";

    JdbcDbOperation updateControllerServerDbOper(final Controller controller)
    {
        return new AbstractDatabaseCommand()
        {
            public int executeUpdate(Connection connection) throws SQLException
            {
                PreparedStatement pstmt = null;
                try
                {
                    pstmt = connection.prepareStatement(UPDATE_CONTROLLER_SQL);
                    setLong(pstmt, 1, controller.getId());
                    setLong(pstmt, 2, controller.getServer().getId());
                    setLong(pstmt, 3, controller.getLastEventSerialNumProcessed());
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return UPDATE_CONTROLLER_SQL + " (" + controller.getId() + ", " + controller.getServer().getId() + ", " + controller.getLastEventSerialNumProcessed() + ")";
            }
        };
    }

    private static final String GET_CONTROLLERS_SQL = "SELECT CONTROLLER_ID, " + "SERVER_ID, LAST_EVENT_SERIAL_NUM_PROC " + "FROM CC_CONTROLLER";

    @SuppressWarnings("unchecked")
    public List<Controller> getControllers() throws Exception
    {
        if (logger.isDebug())
        {
            debug("getControllers() invoked");
        }
        JdbcDbOperation dbOperation = getControllersDbOper();
        List<Controller> controllers = (List<Controller>) executeQuery(dbOperation);
        if (logger.isDebug())
        {
            debug("getControllers() returning");
        }
        return controllers;
    }

    JdbcDbOperation getControllersDbOper()
    {
        return new AbstractDatabaseCommand()
        {
            public Object executeQuery(Connection connection) throws Exception
            {
                List<Controller> controllers = new ArrayList<Controller>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    pstmt = connection.prepareStatement(GET_CONTROLLERS_SQL);

                    rs = pstmt.executeQuery();
                    while (rs.next())
                    {
                        Controller controller = getController(rs);
                        controllers.add(controller);
                    }

                    return controllers;
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return GET_CONTROLLERS_SQL;
            }
        };
    }

    /**
     * Column positions follow GET_CONTROLLERS_SQL. Each row costs an extra getServer lookup for
     * its server id.
     */
    private Controller getController(ResultSet rs) throws Exception
    {
        Controller controller = new Controller();

        long controllerID = rs.getLong(1);
        long serverID = rs.getLong(2);
        Server server = getServer(serverID);
        Long lastEventSerialNumberProcessed = getLong(rs, 3);

        controller.setId(controllerID);
        controller.setServer(server);
        controller.setLastEventSerialNumProcessed(lastEventSerialNumberProcessed);

        return controller;
    }

    private static final String GET_MAX_CLUSTER_EVENT_ID = "SELECT MAX(CLUSTER_EVENT_ID) FROM CC_CLUSTER_EVENT";

    public Long getMaxClusterEventId() throws Exception
    {
        if (logger.isDebug())
        {
            debug("getMaxClusterEventId() invoked");
        }
        JdbcDbOperation dbOperation = getMaxClusterEventIdDbOper();
        Long max = (Long) executeQuery(dbOperation);
        if (logger.isDebug())
        {
            debug("getMaxClusterEventId() returning");
        }
        return max;
    }

    /**
     * max stays null if no row is read. MAX over an empty table returns one row whose value
     * depends on how getLong maps SQL NULL.
     */
    JdbcDbOperation getMaxClusterEventIdDbOper()
    {
        return new AbstractDatabaseCommand()
        {
            public Object executeQuery(Connection connection) throws Exception
            {
                Long max = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    pstmt = connection.prepareStatement(GET_MAX_CLUSTER_EVENT_ID);

                    rs = pstmt.executeQuery();
                    while (rs.next())
                    {
                        max = getLong(rs, 1);
                    }
                    return max;
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return GET_MAX_CLUSTER_EVENT_ID;
            }
        };
    }

    /**
     * Counts events of this cluster that another server wrote after the given id. With 100
     * processed, only ids 101 and above from other sources count. Events this server wrote itself
     * are never reported as new.
     */
    private static final String GET_COUNT_NEW_CLUSTER_EVENTS = "SELECT COUNT(*) FROM CC_CLUSTER_EVENT " + "WHERE CLUSTER_ID = ? AND SOURCE_ID != ? AND CLUSTER_EVENT_ID > ?";

    public boolean isNewClusterEvents(long lastClusterEventIdProcessed) throws Exception
    {
        if (logger.isDebug())
        {
            debug("isNewClusterEvents() invoked");
        }
        JdbcDbOperation dbOperation = getIsNewClusterEventsIdDbOper(lastClusterEventIdProcessed);
        // Unboxes the Boolean produced by the query command.
        boolean newClusterEvents = (Boolean) executeQuery(dbOperation);
        if (logger.isDebug())
        {
            debug("isNewClusterEvents() returning");
        }
        return newClusterEvents;
    }

    JdbcDbOperation getIsNewClusterEventsIdDbOper(final long lastClusterEventIdProcessed)
    {
        return new AbstractDatabaseCommand()
        {
            // Kept as a field so getExecuteUpdateSql can log the id actually bound. It stays null
            // until executeQuery has run.
            Long clusterId = null;

            public Object executeQuery(Connection connection) throws Exception
            {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    clusterId = getClusterId();
                    pstmt = connection.prepareStatement(GET_COUNT_NEW_CLUSTER_EVENTS);

                    pstmt.setLong(1, clusterId);
                    pstmt.setLong(2, getThisEpId());
                    pstmt.setLong(3, lastClusterEventIdProcessed);

                    rs = pstmt.executeQuery();

                    // COUNT(*) always yields exactly one row, so the loop body runs once.
                    long count = 0;
                    while (rs.next())
                    {
                        count = getLong(rs, 1);
                    }
                    return count > 0;
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return GET_COUNT_NEW_CLUSTER_EVENTS + " (" + clusterId + ", " + getThisEpId() + ", " + lastClusterEventIdProcessed + ")";
            }
        };
    }

    private static final String GET_NEW_CLUSTER_EVENTS;

    @SuppressWarnings("unchecked")
    public List<ClusterEvent> getNewClusterEvents(long lastClusterEventIdProcessed) throws Exception
    {
        if (logger.isDebug())
        {
            debug("getNewClusterEvents() invoked");
        }
        JdbcDbOperation dbOperation = getNewClusterEventsIdDbOper(lastClusterEventIdProcessed);
        List<ClusterEvent> newClusterEvents = (List<ClusterEvent>) executeQuery(dbOperation);
        if (logger.isDebug())
        {
            debug("getNewClusterEvents() returning");
        }
        return newClusterEvents;
    }

    JdbcDbOperation getNewClusterEventsIdDbOper(final long lastClusterEventIdProcessed)
    {
        return new AbstractDatabaseCommand()
        {
            Long clusterId = null;

            public Object executeQuery(Connection connection) throws Exception
            {
                List<ClusterEvent> clusterEvents = new ArrayList<ClusterEvent>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    pstmt = connection.prepareStatement(GET_NEW_CLUSTER_EVENTS);
                    clusterId = getClusterId();
                    // The bind order here is cluster id, last processed id, then source id, which
                    // differs from the count query. It has to follow the placeholder order of
                    // GET_NEW_CLUSTER_EVENTS.
                    pstmt.setLong(1, clusterId);
                    pstmt.setLong(2, lastClusterEventIdProcessed);
                    pstmt.setLong(3, getThisEpId());
                    rs = pstmt.executeQuery();
                    while (rs.next())
                    {
                        ClusterEvent ce = getClusterEvent(rs);
                        clusterEvents.add(ce);
                    }
                    return clusterEvents;
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql()
            {
                return GET_NEW_CLUSTER_EVENTS + " (" + clusterId + ", " + lastClusterEventIdProcessed + ", " + getThisEpId() + ")";
            }
        };
    }

    /**
     * Column positions 1 to 11 must match the select list of GET_NEW_CLUSTER_EVENTS: 1 user name,
     * 2 event id, 3 user id, 4 broadcast type, 5 cluster id, 6 creation time, 7 data, 8 type, 9
     * response, 10 source server id, 11 status.
     */
    private ClusterEvent getClusterEvent(ResultSet rs) throws SQLException
    {
        ClusterEvent ce = new ClusterEvent();
        ce.setId(rs.getLong(2));
        String userName = rs.getString(1);
        Long userId = getLong(rs, 3);
        ControlCenterUser ccu = getControlCenterUser(userId, userName);
        ce.setCreatedBy(ccu);
        ce.setBroadcastType(rs.getString(4));
        ce.setCluster(getCluster(getLong(rs, 5)));
        ce.setCreationDate(getDateFromTimestamp(rs, 6));
        ce.setData(rs.getString(7));
        ce.setType(rs.getString(8));
        ce.setResponse(rs.getString(9));
        // The value is unboxed to a primitive, so a null from getLong here throws
        // NullPointerException.
        long sourceServerId = getLong(rs, 10);
        ce.setSource(getServerEntity(sourceServerId));
        ce.setStatus(rs.getString(11));

        return ce;
    }

    /**
     * Builds a user object carrying only id and name; nothing is loaded from the database.
     */
    private static ControlCenterUser getControlCenterUser(Long userId, String userName)
    {
        ControlCenterUser ccu = new ControlCenterUser();
        ccu.setId(userId);
        ccu.setUsername(userName);

        return ccu;
    }

    /**
     * Only the id is set; other Cluster fields keep their defaults.
     */
    private static Cluster getCluster(Long id)
    {
        Cluster c = new Cluster();
        c.setId(id);
        return c;
    }

    private static final String DELETE_FILES_SQL = "DELETE FROM CC_FILES WHERE FILE_PATH = ? AND FILE_NAME = ?";

    /**
     * A null path or name binds SQL NULL, and "= NULL" matches no row, so nothing is deleted and
     * no event is raised.
     */
    public void deleteFiles(String path, String name) throws Exception
    {
        if (logger.isDebug())
        {
            debug("deleteFiles() invoked");
        }
        Files files = createFiles(path, name, null);
        JdbcDbOperation dbOperation = deleteFilesDbOper(files);
        int rowsDeleted = executeUpdate(dbOperation);
        // A cluster event is raised only when a row was actually deleted and the extension is not
        // exactly "ckpt". The comparison is case-sensitive.
        if ((rowsDeleted > 0) && (!"ckpt".equals(getFileNameExtension(name))))
        {
            this.insertDeleteClusterEvent(files);
        }
        if (logger.isDebug())
        {
            debug("deleteFiles() complete");
        }
    }

    JdbcDbOperation deleteFilesDbOper(final Files files)
    {
        return new AbstractDatabaseCommand()
        {
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try
                {
                    pstmt = connection.prepareStatement(DELETE_FILES_SQL);
                    pstmt.setString(1, files.getFilePath());
                    pstmt.setString(2, files.getFileName());
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = DELETE_FILES_SQL + " (" + files.getFilePath() + ", " + files.getFileName() + ")";
                return stmt;
            }
        };
    }

    /**
     * SQL Server table hint that reads without taking shared locks, so uncommitted rows may be
     * returned. The spaces on both sides keep it apart from the table name and the WHERE suffix
     * that follows.
     */
    private static final String WITH_NOLOCK = " WITH(NOLOCK) ";

    private static final String GET_FILES_BOTH_SUFFIX = "WHERE FILE_PATH = ? AND FILE_NAME = ?";

    private static final String GET_FILES_PATH_SUFFIX = "WHERE FILE_PATH = ?";

    private static final String GET_FILES_NAME_SUFFIX = "WHERE FILE_NAME = ?";

    /**
     * The trailing space lets a WHERE suffix be appended directly.
     */
    private static final String GET_FILES_SQL = "SELECT FILE_PATH, FILE_NAME, CONTENT, CONTENT_CLOB FROM CC_FILES ";

    private static final String GET_FILES_MSSQL_SQL = GET_FILES_SQL + WITH_NOLOCK;

    @SuppressWarnings("unchecked")
    public List<Files> getFiles(String path, String name) throws Exception
    {
        if (logger.isDebug())
        {
            debug("getFiles() invoked");
        }
        JdbcDbOperation dbOperation = getFilesDbOper(path, name);
        List<Files> result = (List<Files>) executeQuery(dbOperation);
        if (logger.isDebug())
        {
            debug("getFiles() returning");
        }
        return result;
    }

}
