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
import com.obbenor.scc.agent.server.SequenceBatch;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.generated.ServerComponent;
import com.ibm.saas.core.util.StringUtil;
import com.obbenor.scc.agent.event.StatisticType;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.sql.Timestamp;
import java.sql.Types;
import com.ibm.tenx.db.Entity;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentComponent;
import java.util.Collection;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import java.util.concurrent.Executors;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.Map;
import com.ibm.cc.model.EventType;
import com.ibm.cc.model.TagMapping;
import com.ibm.tenx.app.admin.user.model.User;
import com.ibm.cc.model.Timezone;
import com.ibm.cc.model.Event;
import com.ibm.cc.util.EntityUtil;
import com.ibm.tenx.db.metadata.Attribute;
import org.apache.commons.lang.StringUtils;
import com.ibm.cc.model.generated.Process.Status;
import com.obbenor.scc.agent.event.DVGManager;
import java.util.Arrays;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.common.SCCNotification;
import java.text.ParseException;
import java.time.DateTimeException;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.FileTransfer;

/**
 * Database access for controllers, cluster events and stored files. Each operation is an
 * AbstractDatabaseCommand handed to the inherited executeUpdate or executeQuery, and
 * getExecuteUpdateSql supplies the text that describes it in logs.
 */
/**
 * Every database call is wrapped in a JdbcDbOperation. Each operation closes its own ResultSet and
 * PreparedStatement in finally blocks; the Connection it is given is not closed here.
 */
/**
 * DAO for servers, server components, processes, roll-up statistics and node types. Each public
 * method builds a JdbcDbOperation and runs it through the inherited executeUpdate, logging at
 * debug level before and after.
 */
/**
 * Writes server and node-type rows through JdbcDbOperation commands run by the inherited
 * executeUpdate. Each command builds its own statement and closes it in a finally block, even when
 * binding or execution throws.
 */
/**
 * Batched JDBC writes to CC_SERVER_COMPONENT. Each public method splits its input into chunks of
 * at most UPDATE_BATCH_SIZE_MAXIMUM. For each chunk it writes the component rows first, then a
 * batch of cluster events with that method's action (INSERTED, UPDATED or DELETED).
 */
/**
 * JDBC writes for servers and server components. Every batch of row changes is followed by a batch
 * of cluster event rows for the same entities. Asynchronous server updates go through a bounded
 * queue that one worker thread drains.
 */
/**
 * Each *DbOper method returns an anonymous AbstractDatabaseCommand that captures its arguments; no
 * SQL runs until that command is passed to executeQuery or executeUpdate.
 */
/**
 * This class holds the SQL for reading CC_SERVER and CC_TIMEZONE. Most queries come in two forms:
 * a generic one, and an _MSSQL_SQL one that differs only by a NOLOCK hint.
 */
/**
 * JDBC DAO for the agent's controller tables. Each public method builds a JdbcDbOperation and runs
 * it through the inherited executeQuery or executeUpdate, and every statement and result set it
 * opens is closed in a finally block.
 */
/**
 * Reads server components, users and node types over JDBC. Each query is wrapped in an
 * AbstractDatabaseCommand and run through the inherited executeQuery, which hands it a Connection.
 */
/**
 * JDBC access to processes, time zones and servers. Each lookup is wrapped in an
 * AbstractDatabaseCommand and run through the inherited executeQuery. Each query has a SQL Server
 * variant that reads with a NOLOCK hint, so it does not wait on writers' locks.
 */
/**
 * Each query is wrapped in a JdbcDbOperation and run through the inherited executeQuery. Each
 * operation also supplies a text form of its SQL.
 */
/**
 * Reads rows of CC_SERVER through database commands run by the inherited executeQuery. Each
 * command picks its SQL by database type.
 */
/**
 * Reads CC_SERVER rows into Server models. Each query is wrapped in a JdbcDbOperation and run
 * through the inherited executeQuery. On MSSQL the queries carry a NOLOCK table hint.
 */
/**
 * JDBC data access for CC_SERVER rows and event queries. Each public method builds a
 * JdbcDbOperation and runs it through the inherited executeQuery or executeUpdate.
 */
/**
 * Writes server settings and cluster events. Each write is wrapped in a JdbcDbOperation and run
 * through the inherited executeUpdate.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO
{
    public static final String UPDATE_BATCH_SIZE_MAXIMUM_PROPERTY = "UPDATE_BATCH_SIZE_MAXIMUM";
    public static final int DEFAULT_UPDATE_BATCH_SIZE_MAXIMUM_PROPERTY_SIZE_MAXIMUM = 50;
	/**
	 * Read once when the class loads, from the property of the same name, defaulting to 50. It
	 * caps how many items go into one batch in runSQL and updateFileAgentComponents. It must be
	 * positive, because each loop pass uses up this many items.
	 */
    /**
     * Read once when the class loads; the property is not read again afterwards. The default is
     * 50.
     */

  /**
   * Read once when the class loads, with a default of 50. The chunking loops need it to be at
   * least 1, because each pass advances by count.
   */


    /**
     * Read once at class load, default 50. It is the largest chunk per batch and the size of one
     * queue drain.
     */
	public static int UPDATE_BATCH_SIZE_MAXIMUM = Util.getIntPropertyValue("UPDATE_BATCH_SIZE_MAXIMUM", 50);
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

	/**
	 * One calendar shared by every timestamp read and write, so all conversions use the same zone.
	 * It is built with no zone argument, so it takes the JVM default zone.
	 */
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
     * Counts events of this cluster that another server wrote after the given id, and run reports
     * from any server, as GET_NEW_CLUSTER_EVENTS selects them. With 100 processed, only ids 101 and
     * above count. Other events this server wrote itself are never reported as new.
     */
    private static final String GET_COUNT_NEW_CLUSTER_EVENTS = "SELECT COUNT(*) FROM CC_CLUSTER_EVENT " + "WHERE CLUSTER_ID = ? AND (SOURCE_ID != ? OR EVENT_TYPE = ?) AND CLUSTER_EVENT_ID > ?";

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
                    pstmt.setString(3, ClusterEvent.Type.RUN_REPORT.getCode());
                    pstmt.setLong(4, lastClusterEventIdProcessed);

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
                return GET_COUNT_NEW_CLUSTER_EVENTS + " (" + clusterId + ", " + getThisEpId() + ", " + ClusterEvent.Type.RUN_REPORT.getCode() + ", " + lastClusterEventIdProcessed + ")";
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

    /**
     * A null path or name means that value does not filter the query.
     */
    JdbcDbOperation getFilesDbOper(final String path, final String name) {
	return new AbstractDatabaseCommand() {
	    String sql = null;

	    @Override
	    public Object executeQuery(Connection connection) throws SQLException {
		List<Files> files = new ArrayList<Files>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
		    // On SQL Server, NOLOCK reads without taking shared locks, so the result can include
		    // changes that are not yet committed.
		    sql = (TenxJdbcDAO.this.isMSSQL() ?
				    "SELECT FILE_PATH, FILE_NAME, CONTENT, CONTENT_CLOB FROM CC_FILES  WITH(NOLOCK) " :
				    "SELECT FILE_PATH, FILE_NAME, CONTENT, CONTENT_CLOB FROM CC_FILES ");

		    // When both path and name are null, no WHERE clause is added and every row of CC_FILES
		    // is returned.
		    if (path != null && name != null) {
			sql += "WHERE FILE_PATH = ? AND FILE_NAME = ?";
		    }
		    else if (path != null) {
			sql += "WHERE FILE_PATH = ?";
		    }
		    else if (name != null) {
			sql += "WHERE FILE_NAME = ?";
		    }

		    pstmt = connection.prepareStatement(sql);

		    // Parameters must be bound in the same order and under the same conditions as the
		    // WHERE clause built above, or the indexes will not line up.
		    if (path != null && name != null) {
			pstmt.setString(1, path);
			pstmt.setString(2, name);
		    }
		    else if (path != null) {
			pstmt.setString(1, path);
		    }
		    else if (name != null) {
			pstmt.setString(1, name);
		    }

		    rs = pstmt.executeQuery();

		    while (rs.next()) {
			Files file = new Files();

			file.setFilePath(rs.getString(1));
			file.setFileName(rs.getString(2));

			String content = rs.getString(3);

			// A row holds its text in only one of CONTENT and CONTENT_CLOB; when both are null the
			// file content stays null.
			if (content == null) {
			    Clob clob = rs.getClob(4);

			    content = TenxJdbcDAO.getString(clob);
			}

			file.setContent(content);

			files.add(file);
		    }

		    return files;
		} finally {
		    close(rs);
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		// sql stays null until executeQuery has run. This text, like the other getExecuteUpdateSql
		// results, puts the bound values in parentheses after the statement; it cannot be executed
		// as SQL.
		return sql + " (" + path + ", " + name + ")";
	    }
	};
    }

    /**
     * get all string content from the Clob
     *
     * @param clob CLOB object
     *
     * @return string content of the Clob as a String
     *
     * @throws SQLException thrown if error reading and processing the Clob object
     */
    private static String getString(final Clob clob) throws SQLException {
	String value = null;

	// A null Clob gives a null result, not an empty string.
	if (clob != null) {
	    StringBuilder sb = new StringBuilder();
	    Reader r = clob.getCharacterStream();

	    BufferedReader bufferRead = new BufferedReader(r);
	    String data = null;

	    try {
		while ((data = bufferRead.readLine()) != null) {
		    sb.append(data);
		}
	    } catch (IOException e) {
		// The IOException is wrapped so that callers only have to handle SQLException.
		throw new SQLException("Exception occurred doing BufferedReader.readLine()", e);
	    }

	    value = sb.toString();
	}

	return value;
    }

    @Override
    public Files addFiles(String path, String name, String content) throws Exception {
	if (logger.isDebug()) {
	    debug("addFiles() invoked");
	}

	Files files = createFiles(path, name, content);

	JdbcDbOperation dbOperation = addFilesDbOper(files);

	// The file row is written before its cluster event is inserted, so the event always refers to
	// a row that already exists.
	executeUpdate(dbOperation);

	// Don't register cluster events for checkpoint files
	if (!"ckpt".equals(getFileNameExtension(name))) {
	    insertInsertClusterEvent(files);
	}

	if (logger.isDebug()) {
	    debug("addFiles() returning");
	}

	return files;
    }

    private Files createFiles(final String path, final String name, final String content) {
	Files files = new Files();

	files.setFilePath(path);
	files.setFileName(name);

	// Default to using column CONTENT
	if (content != null) {
	    // Exactly 4000 characters still goes to CONTENT; 4001 or more goes to CONTENT_CLOB. Null
	    // content leaves both columns null.
	    if (content.length() > 4000) {
		files.setContent_clob(content);
	    }
	    else {
		files.setContent(content);
	    }
	}

	return files;
    }

    private String getFileNameExtension(final String fileName) {
	// With no dot, lastIndexOf gives -1, so the whole name is returned: "a.ckpt" and plain "ckpt"
	// both give "ckpt". A null name gives null, so that file still gets a cluster event.
	return (fileName == null ? null : fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()));
    }

    String INSERT_FILES_SQL = "INSERT INTO CC_FILES (FILE_PATH, FILE_NAME, CONTENT, CONTENT_CLOB) VALUES (?, ?, ?, ?)";

    /**
     * Inserts exactly one of CONTENT and CONTENT_CLOB. The other column is written as null,
     * matching the split made in createFiles.
     */
    JdbcDbOperation addFilesDbOper(final Files files) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(INSERT_FILES_SQL);
		    pstmt.setString(1, files.getFilePath());
		    pstmt.setString(2, files.getFileName());

		    // Only one of these values is set but not both
		    if (files.getContent_clob() == null) {
			pstmt.setString(3, files.getContent());
			pstmt.setNull(4, java.sql.Types.CLOB);
		    }
		    else {
			pstmt.setString(3, null);
			pstmt.setString(4, files.getContent_clob());
		    }

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return INSERT_FILES_SQL + " (" + files.getFilePath() + ", " + files.getFileName() + ", " +
				files.getContent() + ", " + files.getContent_clob() + ")";
	    }
	};
    }

    @Override
    public Files updateFiles(String path, String name, String content) throws Exception {
	if (logger.isDebug()) {
	    debug("updateFiles() invoked");
	}

	Files files = createFiles(path, name, content);

	JdbcDbOperation dbOperation = updateFilesDbOper(files);

	executeUpdate(dbOperation);

	// Checkpoint files get no cluster event here either, using the same extension check as
	// addFiles.
	if (!"ckpt".equals(getFileNameExtension(name))) {
	    insertUpdateClusterEvent(files);
	}

	if (logger.isDebug()) {
	    debug("updateFiles() returning");
	}

	return files;
    }

    String UPDATE_FILES_SQL = "UPDATE CC_FILES SET CONTENT = ?, CONTENT_CLOB = ? WHERE FILE_PATH = ? AND FILE_NAME = ?";

    JdbcDbOperation updateFilesDbOper(final Files files) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(UPDATE_FILES_SQL);

		    pstmt.setString(1, files.getContent());
		    if (files.getContent_clob() == null) {
			pstmt.setString(1, files.getContent());
			pstmt.setNull(2, java.sql.Types.CLOB);
		    }
		    else {
			pstmt.setString(1, null);
			pstmt.setString(2, files.getContent_clob());
		    }
		    pstmt.setString(3, files.getFilePath());
		    pstmt.setString(4, files.getFileName());

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return UPDATE_FILES_SQL + " (" + files.getContent() + ", " + files.getContent_clob() + ", " +
				files.getFilePath() + ", " + files.getFileName() + ")";
	    }
	};
    }

    @Override
    public void setReassignmentInProgress(String serverName, long serverID, boolean inProgress) throws Exception {
	if (logger.isDebug()) {
	    debug("setReassignmentInProgress() invoked");
	}

	JdbcDbOperation dbOperation = setReassignmentInProgressDbOper(serverID, inProgress);

	// The server row is updated first; the UPDATED cluster event is then built from the caller's
	// serverName and serverID without reading the row back.
	executeUpdate(dbOperation);

	com.ibm.cc.model.Server server = createServer(serverName, serverID);

	dbOperation = insertClusterEventDbOper(server, com.ibm.cc.model.ClusterEvent.Action.UPDATED);

	executeUpdate(dbOperation);

	if (logger.isDebug()) {
	    debug("setReassignmentInProgress() complete");
	}
    }

    private static com.ibm.cc.model.Server createServer(String serverName, long serverID) {
	com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();

	server.setName(serverName);
	server.setId(serverID);

	return server;
    }

    /**
     * The ID is narrowed to int for the ServerUtil lookup. If that lookup finds nothing, the name
     * is null.
     */
    private static com.ibm.cc.model.Server createServer(long serverID) {
	com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();

	ServerInfo si = ServerUtil.getInfo((int)serverID);

	server.setName((si != null ? si.getName(): null));
	server.setId(serverID);

	return server;
    }

    String SET_REASSIGNMENT_IN_PROGRESS_SQL = "UPDATE CC_SERVER SET REASSIGNMENT_IN_PROGRESS = ? WHERE SERVER_ID = ?";

    JdbcDbOperation setReassignmentInProgressDbOper(final long serverID, final boolean inProgress) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(SET_REASSIGNMENT_IN_PROGRESS_SQL);

		    // The flag is stored as 1 for true and 0 for false.
		    pstmt.setInt(1, (inProgress ? 1: 0));
		    pstmt.setLong(2, serverID);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SET_REASSIGNMENT_IN_PROGRESS_SQL + " (" + (inProgress ? 1: 0) + ", " + serverID + ")";
	    }
	};
    }

    @Override
    public void setAssignedEventProcessor(String serverName, long serverID, long assignedEpID) throws Exception {
	if (logger.isDebug()) {
	    debug("setAssignedEventProcessor() invoked");
	}

	JdbcDbOperation dbOperation = setAssignedEventProcessorDbOper(serverID, assignedEpID);

	executeUpdate(dbOperation);

	com.ibm.cc.model.Server server = createServer(serverName, serverID);

	dbOperation = insertClusterEventDbOper(server, com.ibm.cc.model.ClusterEvent.Action.UPDATED);

	executeUpdate(dbOperation);

	if (logger.isDebug()) {
	    debug("setAssignedEventProcessor() complete");
	}
    }

    String SET_ASSIGNED_EP_SQL = "UPDATE CC_SERVER SET ASSIGNED_EVENT_PROCESSOR_ID = ? WHERE SERVER_ID = ?";

    JdbcDbOperation setAssignedEventProcessorDbOper(final long serverID, final long assignedEpID) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(SET_ASSIGNED_EP_SQL);

		    pstmt.setLong(1, assignedEpID);
		    pstmt.setLong(2, serverID);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SET_ASSIGNED_EP_SQL + " (" + assignedEpID + ", " + serverID + ")";
	    }
	};
    }

    @Override
    public void setActiveEventProcessor(String serverName, long serverID, long activeEpID) throws Exception {
	if (logger.isDebug()) {
	    debug("setActiveEventProcessor() invoked");
	}

	JdbcDbOperation dbOperation = setActiveEventProcessorDbOper(serverID, activeEpID);

	executeUpdate(dbOperation);

	com.ibm.cc.model.Server server = createServer(serverName, serverID);

	dbOperation = insertClusterEventDbOper(server, com.ibm.cc.model.ClusterEvent.Action.UPDATED);

	executeUpdate(dbOperation);

	if (logger.isDebug()) {
	    debug("setActiveEventProcessor() complete");
	}
    }

    String SET_ACTIVE_EP_SQL = "UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ? WHERE SERVER_ID = ?";

    private static final String s_sequenceTable = "CC_SEQUENCE";

    private static final String s_sequenceNameColumn = "SEQUENCE_NAME";

    private static final String s_nextValueColumn = "NEXT_VALUE";

    JdbcDbOperation setActiveEventProcessorDbOper(final long serverID, final long activeEpID) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(SET_ACTIVE_EP_SQL);

		    pstmt.setLong(1, activeEpID);
		    pstmt.setLong(2, serverID);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SET_ACTIVE_EP_SQL + " (" + activeEpID + ", " + serverID + ")";
	    }
	};
    }

    /**
     * Reserves batchSize consecutive values of the named sequence. The CC_SEQUENCE row is created
     * on first use, seeded from MAX(keyColumnName) in tableName plus 1.
     */
    @Override
    public SequenceBatch getSequenceNextBatch(String tableName, String keyColumnName, String sequenceName, int batchSize)
	    throws Exception {
	if (logger.isDebug()) {
	    debug("getSequenceNextBatch() invoked");
	}

	SequenceBatch sequenceBatch = null;
	long firstSequence = 1;
	// These starting values are always overwritten, since numRowsAffected starts at 0 and the loop
	// runs at least once.
	long lastSequence = firstSequence + batchSize - 1;

	long numRowsAffected = 0;

	// Retry until no other writer has moved the sequence between the read and the update
	while (numRowsAffected == 0) {
	    firstSequence = getSequenceCurrentValue(tableName, keyColumnName, sequenceName);

	    // Worked example: NEXT_VALUE 101 and batchSize 50 give the batch 101..150, and NEXT_VALUE
	    // becomes 151, so the next caller starts at 151.
	    long nextValue = firstSequence + batchSize;

	    lastSequence = firstSequence + batchSize - 1;

	    JdbcDbOperation dbOperation = getSequenceNextBatchDbOper(sequenceName, firstSequence, nextValue);

	    // The update matches a row only while NEXT_VALUE still equals firstSequence, so 0 rows
	    // means another writer took a batch first and the loop reads again.
	    numRowsAffected = executeUpdate(dbOperation);
	}

	sequenceBatch = new SequenceBatch(firstSequence, lastSequence);

	if (logger.isDebug()) {
	    debug("getSequenceNextBatch() returning");
	}

	return sequenceBatch;
    }

    /**
     * NEXT_VALUE appears both as the new value and in the WHERE clause, which makes this a
     * compare-and-set on the previously read value.
     */
    String UPDATE_SEQUENCE = "UPDATE CC_SEQUENCE SET NEXT_VALUE = ? WHERE SEQUENCE_NAME = ? AND NEXT_VALUE = ?";

    JdbcDbOperation getSequenceNextBatchDbOper(final String sequenceName, final long firstSequence, final long nextValue) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(UPDATE_SEQUENCE);

		    pstmt.setLong(1, nextValue);
		    pstmt.setString(2, sequenceName);
		    pstmt.setLong(3, firstSequence);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return UPDATE_SEQUENCE + " (" + nextValue + ", " + sequenceName + ", " + firstSequence + ")";
	    }
	};
    }

    private static final String SELECT_CURRENT_SEQUENCE_SQL = "SELECT NEXT_VALUE FROM CC_SEQUENCE WHERE SEQUENCE_NAME = ?";

    private long getSequenceCurrentValue(final String tableName, final String keyColumnName, final String sequenceName)
	    throws Exception {
	JdbcDbOperation dbOperation = getSequenceCurrentValueDbOper(tableName, keyColumnName, sequenceName);

	Long result = (Long)executeQuery(dbOperation);

	// Unboxing the Long throws NullPointerException if the query returned null.
	return result;
    }

    JdbcDbOperation getSequenceCurrentValueDbOper(final String tableName, final String keyColumnName,
	    final String sequenceName) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public Object executeQuery(Connection connection) throws SQLException {
		Long nextValue = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
		    pstmt = connection.prepareStatement(SELECT_CURRENT_SEQUENCE_SQL);

		    pstmt.setString(1, sequenceName);

		    rs = pstmt.executeQuery();

		    // The sequence row is looked up by name alone; tableName and keyColumnName are used
		    // only when that row does not exist yet.
		    if (rs.next()) {
			nextValue = rs.getLong(1);
		    }

		    // No sequence row yet: seed it from the associated table's highest key
		    if (nextValue == null) {
			try {
			    // MAX over an empty table yields SQL NULL, which getLong reads as 0, so an empty
			    // table seeds the sequence at 1.
			    nextValue = getSequenceMaxValueFromAssociatedTable(tableName, keyColumnName) + 1;
			    setSequenceNextValue(sequenceName, nextValue);
			} catch (Exception e) {
			    throw new SQLException(e);
			}
		    }

		    return nextValue;
		} finally {
		    close(rs);
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SELECT_CURRENT_SEQUENCE_SQL + " (" + sequenceName + ")";
	    }
	};
    }

    private static final String SET_SEQUENCE_NEXT_VALUE_SQL = "INSERT INTO CC_SEQUENCE(SEQUENCE_NAME, NEXT_VALUE) VALUES ( ? , ? )";

    private void setSequenceNextValue(final String sequenceName, final long nextValue) throws Exception {
	JdbcDbOperation dbOperation = setSequenceNextValueDbOper(sequenceName, nextValue);

	executeUpdate(dbOperation, false);
    }

    JdbcDbOperation setSequenceNextValueDbOper(final String sequenceName, final long nextValue) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException, MsgException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(SET_SEQUENCE_NEXT_VALUE_SQL);

		    pstmt.setString(1, sequenceName);
		    pstmt.setLong(2, nextValue);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SET_SEQUENCE_NEXT_VALUE_SQL + " (" + sequenceName + ", " + nextValue + ")";
	    }
	};
    }

    private long getSequenceMaxValueFromAssociatedTable(final String tableName, final String keyColumnName)
	    throws Exception {
	JdbcDbOperation dbOperation = getSequenceMaxValueFromAssociatedTableDbOper(tableName, keyColumnName);

	Long result = (Long)executeQuery(dbOperation);

	return result;
    }

    JdbcDbOperation getSequenceMaxValueFromAssociatedTableDbOper(final String tableName, final String keyColumnName) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public Object executeQuery(Connection connection) throws SQLException {
		Long value = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
		    // The table and column names are joined into the SQL text, because identifiers cannot
		    // be bound as parameters.
		    String sql = "SELECT MAX(" + keyColumnName + ") FROM " + tableName;

		    pstmt = connection.prepareStatement(sql);

		    rs = pstmt.executeQuery();

		    if (rs.next()) {
			// getLong returns 0 for SQL NULL, so value is null only when no row comes back at all.
			value = rs.getLong(1);
		    }

		    return value;
		} finally {
		    close(rs);
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return "SELECT MAX(" + keyColumnName + ") FROM " + tableName;
	    }
	};
    }

    @Override
    public void setOSAndVersion(long serverID, String os, String version) throws Exception {
	if (logger.isDebug()) {
	    debug("setOSAndVersion() invoked");
	}

	JdbcDbOperation dbOperation = setOSAndVersionDbOper(serverID, os, version);

	executeUpdate(dbOperation);

	generateServerUpdateClusterEvent(serverID, false);

	if (logger.isDebug()) {
	    debug("setOSAndVersion() complete");
	}
    }

    String UPDATE_OS_AND_VERSION_SQL = "UPDATE CC_SERVER SET SERVER_OS = ?, SERVER_VERSION = ? WHERE SERVER_ID = ?";

    private static final String DELETE_SERVERS_COMPONENTS_SQL = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ?";

    private static final String DELETE_SERVERS_COMPONENT_WITH_FQN_SQL =
	    "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND FQ_COMPONENT_ID = ?";

    private static final String DELETE_SERVERS_COMPONENTS_BY_TYPE_SQL =
	    "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND TYPE = ?";

    private static final String UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN;

    private static final String UPDATE_COMPONENT_STATUS_SQL = "UPDATE CC_SERVER_COMPONENT SET STATUS = ? WHERE SERVER_ID = ?";

    private static final String UPDATE_QUEUED_AND_IN_PROGRESS_PROCESSES_TO_UNKNOWN_STATUS_SQL =
		"UPDATE CC_PROCESS SET PROC_STATUS = ? WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?)";

    private static final String UPDATE_UNSUMMARIZED_PROCESS_SQL;

    private static final String UPDATE_ROLL_UP_SQL =
		"UPDATE ROLL_UP SET VALUE = VALUE + ? WHERE TIME_STAMP BETWEEN ? AND ? " +
		"AND TYPE = ? AND NODE_TYPE = ? AND NODE_ID = ? AND DVG_ID = ?";

    private static final String INSERT_ROLL_UP_SQL =
		"INSERT INTO ROLL_UP (TIME_STAMP, DATE_TIME, SEQ_NUM, TYPE, NODE_TYPE, NODE_ID, DVG_ID, VALUE) " +
		"VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

    JdbcDbOperation setOSAndVersionDbOper(final long serverID, final String os, final String version)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(UPDATE_OS_AND_VERSION_SQL);
                    TenxJdbcDAO.setString(pstmt, 1, 40, os);
                    TenxJdbcDAO.setString(pstmt, 2, 100, version);
                    pstmt.setLong(3, serverID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            // The text returned here is for logging. It is the SQL followed by the bound values in
            // parameter order in parentheses, and it is not meant to be run.
            @Override
            public String getExecuteUpdateSql()
            {
                return UPDATE_OS_AND_VERSION_SQL + " (" + os + ", " + version + ", " + serverID + ")";
            }
        };
    }

    // Component
    @Override
    public void deleteServersComponents(long serverID) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("deleteServersComponents() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = deleteServersComponentsDbOper(serverID);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("deleteServersComponents() complete");
        }
    }

    JdbcDbOperation deleteServersComponentsDbOper(final long serverID)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    // Removes every component row of the server, whatever its type.
                    pstmt = connection.prepareStatement("DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ?");
                    pstmt.setLong(1, serverID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? (" + serverID + ")";
                return stmt;
            }
        };
    }

    @Override
    public void deleteServerComponentWithFQN(long serverID, String fullyQualifiedComponentId) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("deleteServerComponentWithFQN() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = deleteServerComponentWithFQNDbOper(serverID, fullyQualifiedComponentId);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("deleteServerComponentWithFQN() complete");
        }
    }

    JdbcDbOperation deleteServerComponentWithFQNDbOper(final long serverID, final String fullyQualifiedComponentId)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement("DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND FQ_COMPONENT_ID = ?");
                    pstmt.setLong(1, serverID);
                    // Only the one component whose server id and fully qualified id both match is
                    // deleted. Other components of the server stay.
                    pstmt.setString(2, fullyQualifiedComponentId);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND FQ_COMPONENT_ID = ? (" + serverID + ", " + fullyQualifiedComponentId + ")";
                return stmt;
            }
        };
    }

    @Override
    public void clearServersExistingComponents(long serverID, ServerComponent.Type type) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("clearServersExistingComponents() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = clearServersExistingComponentsDbOper(serverID, type);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("clearServersExistingComponents() complete");
        }
    }

    JdbcDbOperation clearServersExistingComponentsDbOper(final long serverID, final ServerComponent.Type type)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement("DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND TYPE = ?");
                    pstmt.setLong(1, serverID);
                    // type must not be null, because its code is read both here and when the
                    // logged text is built.
                    pstmt.setString(2, type.getCode());
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND TYPE = ? (" + serverID + ", " + type.getCode() + ")";
                return stmt;
            }
        };
    }

    // Server
    @Override
    public int updateAllMonitoredServerStatusToUnknown() throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("updateAllMonitoredServerStatusToUnknown() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = updateAllMonitoredServerStatusToUnknownDbOper();
        int result = executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("updateAllMonitoredServerStatusToUnknown() complete");
        }

        // This is the number of server rows changed. It can be 0 if no row matched.
        return result;
    }

    JdbcDbOperation updateAllMonitoredServerStatusToUnknownDbOper()
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN;
                return stmt;
            }
        };
    }

    @Override
    public void setServersComponentsStatusToUnknown(long serverID) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("setServersComponentsStatusToUnknown() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = setServersComponentsStatusToUnknownDbOper(serverID);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("setServersComponentsStatusToUnknown() complete");
        }
    }

    JdbcDbOperation setServersComponentsStatusToUnknownDbOper(final long serverID)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement("UPDATE CC_SERVER_COMPONENT SET STATUS = ? WHERE SERVER_ID = ?");
                    // Every component row of the server is set to UNKNOWN, whatever its current
                    // status.
                    pstmt.setString(1, ServerComponent.Status.UNKNOWN.getCode());
                    pstmt.setLong(2, serverID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "UPDATE CC_SERVER_COMPONENT SET STATUS = ? WHERE SERVER_ID = ? (" + ServerComponent.Status.UNKNOWN.getCode() + ", " + serverID + ")";
                return stmt;
            }
        };
    }

    // Process
    @Override
    public void setQueuedAndInProgressProcessesToUnknownStatus(long serverID) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("setQueuedAndInProgressProcessesToUnknownStatus() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = setQueuedAndInProgressProcessesToUnknownStatusDbOper(serverID);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("setQueuedAndInProgressProcessesToUnknownStatus() complete");
        }
    }

    JdbcDbOperation setQueuedAndInProgressProcessesToUnknownStatusDbOper(final long serverID)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    // Only processes that are still QUEUED or IN_PROGRESS change. Processes in any
                    // other status keep it.
                    pstmt = connection.prepareStatement("UPDATE CC_PROCESS SET PROC_STATUS = ? WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?)");
                    pstmt.setString(1, com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode());
                    pstmt.setLong(2, serverID);
                    pstmt.setString(3, com.ibm.cc.model.generated.Process.Status.QUEUED.getCode());
                    pstmt.setString(4, com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "UPDATE CC_PROCESS SET PROC_STATUS = ? WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?) (" + com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode() + ", " + serverID + ", " + com.ibm.cc.model.generated.Process.Status.QUEUED.getCode() + ", " + com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode() + ")";
                return stmt;
            }
        };
    }

    @Override
    public void updateSummarizeFailed(List<Long> processIds) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("updateSummarizeFailed() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = updateSummarizeFailedDbOper(processIds);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("updateSummarizeFailed() complete");
        }
    }

    JdbcDbOperation updateSummarizeFailedDbOper(final List<Long> processIds)
    {
        return new AbstractDatabaseCommand() {
            // This holds only the base text until executeUpdate runs. After that it holds the
            // expanded statement, so getExecuteUpdateSql shows the full IN list only once the
            // command has executed.
            String sql = UPDATE_UNSUMMARIZED_PROCESS_SQL;

            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
            	PreparedStatement pstmt = null;
                try { 
	                StringBuilder sb = new StringBuilder(UPDATE_UNSUMMARIZED_PROCESS_SQL);
	                // The loop starts at 1 because the base text already holds the opening of the
	                // list and its first placeholder, so only n-1 more are appended. For example,
	                // ids [7, 8, 9] give the base text plus ", ?, ?" and ")", which is three
	                // placeholders bound to positions 1, 2 and 3. processIds must not be empty,
	                // since the first placeholder needs a value.
	                for (int i = 1; i < processIds.size(); i++) {
	                    sb.append(", ").append("?");
	                }
	                sb.append(")");
	                sql = sb.toString();
	                pstmt = connection.prepareStatement(sql);
	                // JDBC parameter indexes are 1-based, so list element i binds to placeholder
	                // i+1.
	                for (int i = 0; i < processIds.size(); i++) {
	                    pstmt.setLong(i+1, processIds.get(i));
	                }
	                int result = pstmt.executeUpdate();
	                return result;
                } finally {
                	close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = sql + " (" + processIds + ")";
                return stmt;
            }
        };
    }

    // Statistic
    @Override
    public void updateStatistics(Date date, StatisticType statType, NodeType serverType, com.ibm.cc.model.Server server, String dvg, long value, DateFormat dateFormat) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("updateStatistics() invoked");
        }

        // Missing values are stored as "**"
        String nodeType  = (serverType == null ? "**" : serverType.getId().toString());
        String nodeId    = (server == null ? "**" : server.getName());
        String dvgId     = (dvg == null ? "**" : dvg);

        // Run an update SQL
        JdbcDbOperation dbOperation = updateStatisticDbOper(date, statType, nodeType, nodeId, dvgId, value);
        // Update first, then insert if no row matched. This gives one row per hour, type, node
        // type, node and DVG, and every later value for that hour is added to it.
        int result = executeUpdate(dbOperation);

        // If nothing has been updated then insert otherwise it is complete
        if (result <= 0) {
            // Run the DB command
            dbOperation = insertStatisticDbOper(date, statType, nodeType, nodeId, dvgId, value, dateFormat);
            executeUpdate(dbOperation);
        }

        // Logging
        if (logger.isDebug()) {
            debug("updateStatistics() complete");
        }
    }

    JdbcDbOperation updateStatisticDbOper(final Date date, final StatisticType statType, final String serverType, final String server, final String dvg, final long value)
    {
        return new AbstractDatabaseCommand() {
            // Both stay 0 in the getExecuteUpdateSql text until executeUpdate has computed them.
            long timestampMin = 0;
            long timestampMax = 0;

            @Override
            public int executeUpdate(Connection connection) throws Exception
            {
            	PreparedStatement stmt = null;
                try {
	                stmt = connection.prepareStatement("UPDATE ROLL_UP SET VALUE = VALUE + ? WHERE TIME_STAMP BETWEEN ? AND ? AND TYPE = ? AND NODE_TYPE = ? AND NODE_ID = ? AND DVG_ID = ?");
	                // Set time bounds for duration of the hour that includes the given date
	                // The 3600000 between timestampMin and timestampMax comes from 1 hour duration assumption
	                Calendar cal = Calendar.getInstance();
	                // Buckets start on UTC hour boundaries whatever the JVM's default zone is. In
	                // a zone with a half-hour offset, a local hour would cover parts of two
	                // buckets.
	                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
	                cal.setTime(date);
	                cal.set(Calendar.MINUTE, 0);
	                cal.set(Calendar.SECOND, 0);
	                cal.set(Calendar.MILLISECOND, 0);
	                timestampMin = cal.getTimeInMillis();
	                // BETWEEN includes both ends, so the upper bound stops 1 ms before the next
	                // hour starts. For example, 10:37:12.345 UTC gives a min of 10:00:00.000 and a
	                // max of min + 3,599,999, which is 10:59:59.999.
	                timestampMax = timestampMin + 3600000 - 1;
	                stmt.setLong(1, value);
	                stmt.setLong(2, timestampMin);
	                stmt.setLong(3, timestampMax);
	                stmt.setString(4, statType.name());
	                stmt.setString(5, serverType);
	                stmt.setString(6, server);
	                stmt.setString(7, dvg);
	                int result = stmt.executeUpdate();
	                return result;
                } finally {
                	close(stmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "UPDATE ROLL_UP SET VALUE = VALUE + ? WHERE TIME_STAMP BETWEEN ? AND ? AND TYPE = ? AND NODE_TYPE = ? AND NODE_ID = ? AND DVG_ID = ? (" + value + ", " + timestampMin + ", " + timestampMax + ", " + statType.name() + ", " + serverType + ", " + server + ", " + dvg + ")";
                return stmt;
            }
        };
    }

    JdbcDbOperation insertStatisticDbOper(final Date date, final StatisticType statType, final String serverType, final String server, final String dvg, final long value, final DateFormat dateFormat)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception
            {
                PreparedStatement stmt = null;
                try {
	                stmt = connection.prepareStatement("INSERT INTO ROLL_UP (TIME_STAMP, DATE_TIME, SEQ_NUM, TYPE, NODE_TYPE, NODE_ID, DVG_ID, VALUE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
	                // The insert stores the exact event time, not the start of the hour. Later
	                // updates still find the row because it falls between that hour's min and max.
	                stmt.setLong(1, date.getTime());
	                // The DATE_TIME text comes from the caller's DateFormat, so its zone and
	                // pattern are set by the caller. It can differ from the UTC hour used for
	                // matching.
	                stmt.setString(2, dateFormat.format(date));
	                stmt.setInt(3, 0);
	                stmt.setString(4, statType.name());
	                stmt.setString(5, serverType);
	                stmt.setString(6, server);
	                stmt.setString(7, dvg);
	                stmt.setLong(8, value);
	                int result = stmt.executeUpdate();
	                return result;
                } finally {
                	close(stmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "INSERT INTO ROLL_UP (TIME_STAMP, DATE_TIME, SEQ_NUM, TYPE, NODE_TYPE, NODE_ID, DVG_ID, VALUE) VALUES (?, ?, ?, ?, ?, ?, ?, ?) (" + date.getTime() + ", " + dateFormat.format(date) + ", " + 0 + ", " + statType.name() + ", " + serverType + ", " + server + ", " + dvg + ", " + value + ")";
                return stmt;
            }
        };
    }

    // NodeType
    @Override
    public NodeType addNodeType(String code) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("addNodeType() invoked");
        }

        // Set up fields to be persisted
        long nodeTypeId = nodeTypeIdSequenceGenerator.getNextSequence();
        String nodeTypeDescription = StringUtil.createLabel(code).translate();

        // Add the NodeType
        NodeType nodeType = addNodeType(nodeTypeId, nodeTypeDescription, code);

        // Logging
        if (logger.isDebug()) {
            debug("addNodeType() complete");
        }

        // Return the newly created value
        return nodeType;
    }

    @Override
    public NodeType addNodeType(long nodeTypeId, String nodeTypeDescription, String code) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("addNodeType(nodeTypeId, nodeTypeDescription, code) invoked");
        }

        NodeType nodeType = null;

        // Run the DB command
        JdbcDbOperation dbOperation = addNodeTypeDbOper(nodeTypeId, code, nodeTypeDescription);
        int result = executeUpdate(dbOperation);

        // A NodeType is returned only when exactly one row was inserted. Otherwise the method
        // returns null and no cluster event is sent.
        if (result == 1) {
            // Announce the new node type to the cluster
            insertClusterEvent(getClusterId(), getThisEpId(), "NodeType", code, "" + nodeTypeId, true);
            try {
                // Create a new NodeType object to return
                nodeType = new NodeType();
                // NodeType keeps an int id, so sequence values must fit in an int to come through
                // this cast unchanged.
                nodeType.setId((int)nodeTypeId);
                nodeType.setCode(code);
                nodeType.setDescription(nodeTypeDescription);
            } catch (Exception e) {
                // The row has already been added to the DB; only the returned object is missing
                logger.warn("addNodeType() successfully added nodeTypeId " + nodeTypeId + ", with description " + nodeTypeDescription + ", and code " + code + ", but could not instantiate the NodeType object to return", e);
            }
        }

        // Logging
        if (logger.isDebug()) {
            debug("addNodeType(nodeTypeId, nodeTypeDescription, code) complete");
        }

        return nodeType;
    }

    private CCSequenceGenerator nodeTypeIdSequenceGenerator = new CCSequenceGenerator("NODE_TYPE", "NODE_TYPE", "NODE_TYPE_SEQ", 1);
    private static final String ADD_NODE_TYPE_SQL = "INSERT INTO NODE_TYPE (NODE_TYPE, NODE_TYPE_CODE, NODE_TYPE_DESCR) VALUES (?, ?, ?)";
    /**
     * The column list and the placeholder list must stay the same length and in the same order. A
     * new column needs a new placeholder, and every binder must be changed to match. SERVER_ID is
     * parameter 1 here.
     */
    private static final String INSERT_SERVER_SQL = "INSERT INTO CC_SERVER (SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * The SET columns follow the insert's order without SERVER_ID, and SERVER_ID is bound last, in
     * the WHERE clause. So a binder written for the insert cannot be reused here without moving
     * it.
     */
    private static final String UPDATE_SERVER_COMPLETE_SQL = "UPDATE CC_SERVER SET CLUSTER_ID = ?, CREATED_BY = ?, CREATION_DATE = ?, DESCRIPTION = ?, LAST_CHECKIN = ?, MODIFICATION_DATE = ?, MODIFIED_BY = ?, NAME = ?, NODE_TYPE_ID = ?, ACTIVE_EVENT_PROCESSOR_ID = ?, ASSIGNED_EVENT_PROCESSOR_ID = ?, DISPLAY_NAME = ?, STATUS = ?, HEARTBEAT_INTERVAL = ?, POLLING_INTERVAL = ?, LICENSE = ?, LOCATION = ?, PROPERTIES = ?, STATUS_MESSAGE = ?, STATUS_MESSAGE_ID = ?, LAST_HEARTBEAT_EVENT = ?, HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, FQ_NODE_ID = ?, SERVER_ASSIGNMENT_POLICY = ?, SERVER_FAILOVER_POLICY = ?, SERVER_REASSIGNMENT_POLICY = ?, LOGICALLY_DELETED = ?, FASP_SUPPORTED = ?, TIMEZONE_ID = ?, USES_SNMP_TRAP = ?, MONITORED_SVR_REASSIGN_POLICY = ?, SERVER_OS = ?, SERVER_VERSION = ?, SERVER_BUILD_VERSION = ?, HW_ADDRESS = ?, REASSIGNMENT_IN_PROGRESS = ? WHERE SERVER_ID = ?";

	/**
	 * Supplies SERVER_ID values for new CC_SERVER rows. Every insert command run draws one value
	 * from it.
	 */
	private CCSequenceGenerator serverIdSequenceGenerator = new CCSequenceGenerator(
			"CC_SERVER", "SERVER_ID", "CC_SERVER_SEQ", 100);

	private static final String UPDATE_SERVER_STATUS_SQL = "UPDATE CC_SERVER SET STATUS = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?";

	/**
	 * nodeTypeId is unboxed by stmt.setLong, so a null id throws NullPointerException before
	 * anything is inserted.
	 */
	JdbcDbOperation addNodeTypeDbOper(final Long nodeTypeId,
			final String code, final String nodeTypeDescription)
	{
		return new AbstractDatabaseCommand()
		{
			@Override
			public int executeUpdate(Connection connection) throws Exception
			{
				PreparedStatement stmt = null;
				try
				{
					stmt = connection
							.prepareStatement("INSERT INTO NODE_TYPE (NODE_TYPE, NODE_TYPE_CODE, NODE_TYPE_DESCR) VALUES (?, ?, ?)");
					int i = 1;
					stmt.setLong(i++, nodeTypeId);
					stmt.setString(i++, code);
					stmt.setString(i++, nodeTypeDescription);
					int result = stmt.executeUpdate();
					return result;
				}
				finally
				{
					close(stmt);
				}
			}

			@Override
			public String getExecuteUpdateSql()
			{
				// Text for logging only: the SQL with its bound values appended, not runnable SQL.
				String stmt = "INSERT INTO NODE_TYPE (NODE_TYPE, NODE_TYPE_CODE, NODE_TYPE_DESCR) VALUES (?, ?, ?) ("
						+ nodeTypeId + ", " + code + ", " + nodeTypeDescription + ")";
				return stmt;
			}
		};
	}

	/**
	 * Chooses insert or update by whether ServerUtil knows the id, not by looking in CC_SERVER. A
	 * server whose id ServerUtil does not know is inserted and gets a new id from the sequence,
	 * replacing the one it had.
	 */
	@Override
	public void addOrUpdateServer(com.ibm.cc.model.Server server, boolean notifyLocalListeners)
			throws Exception
	{
		if (logger.isDebug())
		{
			debug("addOrUpdateServer() invoked");
		}

		ServerInfo si = null;
		if (server.getId() != null)
		{
			// The Long id is narrowed to int for the lookup, so ids above Integer.MAX_VALUE wrap
			// before the lookup.
			si = ServerUtil.getInfo(server.getId().intValue());
		}
		if (si == null)
		{
			JdbcDbOperation dbOperation = insertServerDbOper(server);
			executeUpdate(dbOperation);
			// The cluster event is added only after the row write succeeded; if executeUpdate
			// throws, no event is recorded.
			insertServerInsertClusterEvent(server, notifyLocalListeners);
		}
		else
		{
			JdbcDbOperation dbOperation = updateServerDbOper(server);
			executeUpdate(dbOperation);
			insertServerUpdateClusterEvent(server, notifyLocalListeners);
		}

		if (logger.isDebug())
		{
			debug("addOrUpdateServer() complete");
		}
	}

	/**
	 * Unlike the overload taking notifyLocalListeners, this adds no cluster event.
	 */
	@Override
	public void addServer(com.ibm.cc.model.Server server) throws Exception
	{
		if (logger.isDebug())
		{
			debug("addServer() invoked");
		}
		JdbcDbOperation dbOperation = insertServerDbOper(server);
		executeUpdate(dbOperation);
		if (logger.isDebug())
		{
			debug("addServer() complete");
		}
	}

	/**
	 * Writes the row only; no cluster event is added.
	 */
	@Override
	public void updateServer(com.ibm.cc.model.Server server) throws Exception
	{
		if (logger.isDebug())
		{
			debug("updateServer() invoked");
		}
		JdbcDbOperation dbOperation = updateServerDbOper(server);
		executeUpdate(dbOperation);
		if (logger.isDebug())
		{
			debug("updateServer() complete");
		}
	}

	@Override
	public void addServer(com.ibm.cc.model.Server server, boolean notifyLocalListeners)
			throws Exception
	{
		if (logger.isDebug())
		{
			debug("addServer() invoked");
		}
		JdbcDbOperation dbOperation = insertServerDbOper(server);
		executeUpdate(dbOperation);
		insertServerInsertClusterEvent(server, notifyLocalListeners);
		if (logger.isDebug())
		{
			debug("addServer() complete");
		}
	}

	@Override
	public int insertServer(String fullyQualifiedNodeId, String location,
			boolean notify) throws Exception
	{
		if (logger.isDebug())
		{
			debug("insertServer() invoked");
		}
		if (logger.isDebug())
		{
			debug("insertServer() returning");
		}
		return 0;
	}

	/**
	 * Overwrites every column of the row with the server's current fields. Null references become
	 * NULL columns, except the ones noted.
	 */
	JdbcDbOperation updateServerDbOper(final com.ibm.cc.model.Server server)
	{
		return new AbstractDatabaseCommand()
		{
			@Override
			public int executeUpdate(Connection connection) throws Exception
			{
				PreparedStatement stmt = null;

				try
				{
					stmt = connection.prepareStatement("UPDATE CC_SERVER SET CLUSTER_ID = ?, CREATED_BY = ?, CREATION_DATE = ?, DESCRIPTION = ?, LAST_CHECKIN = ?, MODIFICATION_DATE = ?, MODIFIED_BY = ?, NAME = ?, NODE_TYPE_ID = ?, ACTIVE_EVENT_PROCESSOR_ID = ?, ASSIGNED_EVENT_PROCESSOR_ID = ?, DISPLAY_NAME = ?, STATUS = ?, HEARTBEAT_INTERVAL = ?, POLLING_INTERVAL = ?, LICENSE = ?, LOCATION = ?, PROPERTIES = ?, STATUS_MESSAGE = ?, STATUS_MESSAGE_ID = ?, LAST_HEARTBEAT_EVENT = ?, HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, FQ_NODE_ID = ?, SERVER_ASSIGNMENT_POLICY = ?, SERVER_FAILOVER_POLICY = ?, SERVER_REASSIGNMENT_POLICY = ?, LOGICALLY_DELETED = ?, FASP_SUPPORTED = ?, TIMEZONE_ID = ?, USES_SNMP_TRAP = ?, MONITORED_SVR_REASSIGN_POLICY = ?, SERVER_OS = ?, SERVER_VERSION = ?, SERVER_BUILD_VERSION = ?, HW_ADDRESS = ?, REASSIGNMENT_IN_PROGRESS = ? WHERE SERVER_ID = ?");

					// Binding order must match the SET list exactly: 39 columns, then SERVER_ID as
					// parameter 40.
					int i = 1;
					setLong(stmt, i++, server.getCluster() == null ? null
							: server.getCluster().getId());
					setLong(stmt, i++, server.getCreatedBy() == null ? null
							: server.getCreatedBy().getId());
					setTimestamp(stmt, i++, server.getCreationDate());
					stmt.setString(i++, server.getDescription());
					setTimestamp(stmt, i++, server.getLastCheckin());
					// The server's own modification date is ignored; the two-argument setTimestamp
					// picks the value.
					setTimestamp(stmt, i++); // modification date
					setLong(stmt, i++, server.getModifiedBy() == null ? null
							: server.getModifiedBy().getId());
					stmt.setString(i++, server.getName());
					// The node type is required here; a null type throws NullPointerException
					// before the update runs.
					setLong(stmt, i++, server.getType().getId());

					setLong(stmt, i++, (server.getActiveEventProcessor() == null) ? null
							: server.getActiveEventProcessor().getId());
					setLong(stmt, i++, (server.getAssignedEventProcessor() == null) ? null
							: server.getAssignedEventProcessor().getId());
					stmt.setString(i++, server.getDisplayName());
					stmt.setString(i++, server.getStatus());
					setLong(stmt, i++, server.getHeartbeatInterval());
					setLong(stmt, i++, server.getPollingInterval());
					stmt.setString(i++, server.getLicense());
					stmt.setString(i++, server.getLocation());
					stmt.setString(i++, server.getProperties());
					stmt.setString(i++, server.getStatusMessage());
					stmt.setString(i++, server.getStatusMessageId());

					stmt.setString(i++, server.getLastHeartbeatEvent());
					stmt.setString(i++, server.getHostName());
					setLong(stmt, i++, server.getPort());

					stmt.setString(i++, server.getSecureHostName());
					setLong(stmt, i++, server.getSecurePort());

					stmt.setString(i++, server.getFullyQualifiedNodeId());

					stmt.setString(i++, server.getServerAssignmentPolicy());
					stmt.setString(i++, server.getServerFailoverPolicy());
					stmt.setString(i++, server.getServerReassignmentPolicy());
					// A null flag is stored as 0, the same as false.
					setLong(stmt, i++, server.isLogicallyDeleted() == null ? 0
							: server.isLogicallyDeleted() ? 1 : 0);
					stmt.setString(i++, server.getFaspSupported());
					stmt.setString(i++, server.getTimezoneId() == null ? null
							: server.getTimezoneId().getId());
					setBoolean(stmt, i++, server.isUsesSNMPTrap());
					stmt.setString(i++,
							server.getMonitoredSvrReassignPolicy());

					stmt.setString(i++, server.getServerOS());
					stmt.setString(i++, server.getServerVersion());
					stmt.setString(i++, server.getServerBuildVersion());
					stmt.setString(i++, server.getHwAddress());
					// Null is stored as 0, like LOGICALLY_DELETED.
					setInt(stmt, i++, (server.isReassignmentInProgress() == null) ? 0
							: (server.isReassignmentInProgress() ? 1 : 0));

					// Must stay last, since it fills the WHERE placeholder.
					setLong(stmt, i++, server.getId());

					int result = stmt.executeUpdate();

					return result;
				}
				finally
				{
					close(stmt);
				}
			}

			@Override
			public String getExecuteUpdateSql()
			{
				// Appends the server's toString, not the bound values.
				String stmt = "UPDATE CC_SERVER SET CLUSTER_ID = ?, CREATED_BY = ?, CREATION_DATE = ?, DESCRIPTION = ?, LAST_CHECKIN = ?, MODIFICATION_DATE = ?, MODIFIED_BY = ?, NAME = ?, NODE_TYPE_ID = ?, ACTIVE_EVENT_PROCESSOR_ID = ?, ASSIGNED_EVENT_PROCESSOR_ID = ?, DISPLAY_NAME = ?, STATUS = ?, HEARTBEAT_INTERVAL = ?, POLLING_INTERVAL = ?, LICENSE = ?, LOCATION = ?, PROPERTIES = ?, STATUS_MESSAGE = ?, STATUS_MESSAGE_ID = ?, LAST_HEARTBEAT_EVENT = ?, HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, FQ_NODE_ID = ?, SERVER_ASSIGNMENT_POLICY = ?, SERVER_FAILOVER_POLICY = ?, SERVER_REASSIGNMENT_POLICY = ?, LOGICALLY_DELETED = ?, FASP_SUPPORTED = ?, TIMEZONE_ID = ?, USES_SNMP_TRAP = ?, MONITORED_SVR_REASSIGN_POLICY = ?, SERVER_OS = ?, SERVER_VERSION = ?, SERVER_BUILD_VERSION = ?, HW_ADDRESS = ?, REASSIGNMENT_IN_PROGRESS = ? WHERE SERVER_ID = ?"
						+ " (" + server + ")";
				return stmt;
			}
		};
	}

	/**
	 * Builds a fresh CC_SERVER row. The id, cluster and dates come from this DAO rather than from
	 * the server object.
	 */
	JdbcDbOperation insertServerDbOper(final com.ibm.cc.model.Server server)
	{
		return new AbstractDatabaseCommand()
		{
			@Override
			public int executeUpdate(Connection connection) throws Exception
			{
				if (logger.isDebug())
				{
					debug("insertServerDbOper() for " + server.getName());
				}
				PreparedStatement stmt = null;
				try
				{
					stmt = connection
							.prepareStatement("INSERT INTO CC_SERVER (SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

					int i = 1;

					// Each run of the command draws a new id and writes it into the caller's
					// server object. Running the command twice uses two ids, and the object keeps
					// the last one.
					long serverId = serverIdSequenceGenerator.getNextSequence();
					server.setId(serverId);
					if (logger.isDebug())
					{
						debug("insertServerDbOper() for " + server.getName()
								+ ", which will be assigned SERVER_ID "
								+ serverId);
					}
					// The row's cluster comes from getClusterId(); server.getCluster() is not used
					// on insert.
					long clusterId = getClusterId();
					if (logger.isDebug())
					{
						debug("insertServerDbOper() for " + server.getName()
								+ ", and assigned CLUSTER_ID " + clusterId);
					}

					// Bind order must match the 40 columns in the INSERT list.
					stmt.setLong(i++, serverId);
					stmt.setLong(i++, clusterId);

					if (server.getCreatedBy() == null)
					{
						stmt.setNull(i++, Types.BIGINT);
					}
					else
					{
						setLong(stmt, i++, server.getCreatedBy().getId());
					}

					// Creation, last checkin and modification dates all come from the two-argument
					// setTimestamp; the server's own dates are not written.
					setTimestamp(stmt, i++); // creation date
					stmt.setString(i++, server.getDescription());
					setTimestamp(stmt, i++); // last checkin
					setTimestamp(stmt, i++); // modification date

					if (server.getModifiedBy() == null)
					{
						stmt.setNull(i++, Types.BIGINT);
					}
					else
					{
						setLong(stmt, i++, server.getModifiedBy().getId());
					}

					stmt.setString(i++, server.getName());
					// Type is required, as in the update; here getExecuteUpdateSql tolerates a
					// null type but this line does not.
					setLong(stmt, i++, server.getType().getId());

					setLong(stmt, i++, (server.getActiveEventProcessor() == null) ? null
							: server.getActiveEventProcessor().getId());
					setLong(stmt, i++, (server.getAssignedEventProcessor() == null) ? null
							: server.getAssignedEventProcessor().getId());
					stmt.setString(i++, server.getDisplayName());
					stmt.setString(i++, server.getStatus());
					setLong(stmt, i++, server.getHeartbeatInterval());
					setLong(stmt, i++, server.getPollingInterval());
					stmt.setString(i++, server.getLicense());
					stmt.setString(i++, server.getLocation());
					stmt.setString(i++, server.getProperties());
					stmt.setString(i++, server.getStatusMessage());
					stmt.setString(i++, server.getStatusMessageId());
					stmt.setString(i++, server.getLastHeartbeatEvent());
					stmt.setString(i++, server.getHostName());
					setLong(stmt, i++, server.getPort());
					stmt.setString(i++, server.getSecureHostName());
					setLong(stmt, i++, server.getSecurePort());
					stmt.setString(i++, server.getFullyQualifiedNodeId());

					stmt.setString(i++, server.getServerAssignmentPolicy());
					stmt.setString(i++, server.getServerFailoverPolicy());
					stmt.setString(i++, server.getServerReassignmentPolicy());

					// A null flag is stored as 0, the same as false.
					setLong(stmt, i++, server.isLogicallyDeleted() == null ? 0
							: server.isLogicallyDeleted() ? 1 : 0);
					stmt.setString(i++, server.getFaspSupported());
					stmt.setString(i++, server.getTimezoneId() == null ? null
							: server.getTimezoneId().getId());
					setBoolean(stmt, i++, server.isUsesSNMPTrap());
					stmt.setString(i++,
							server.getMonitoredSvrReassignPolicy());

					stmt.setString(i++, server.getServerOS());
					stmt.setString(i++, server.getServerVersion());
					stmt.setString(i++, server.getServerBuildVersion());
					stmt.setString(i++, server.getHwAddress());
					// a new server never starts with a reassignment in progress
					setInt(stmt, i++, 0);

					int result = stmt.executeUpdate();
					return result;
				}
				finally
				{
					close(stmt);
				}
			}

			@Override
			public String getExecuteUpdateSql()
			{
				String stmt = "INSERT INTO CC_SERVER (SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
						+ " ("
						+ server
						+ ", "
						+ (server.getType() == null ? null : server.getType()
								.getId()) + ")";
				return stmt;
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obbenor.scc.agent.services.adapter.dao.TenxDAO#updateServerStatus
	 * (long, com.ibm.cc.model.generated.Server.Status, boolean)
	 */
	@Override
	public void updateServerStatus(final long serverID,
			final Server.Status status, boolean notifyLocalListeners)
			throws Exception
	{
		if (logger.isDebug())
		{
			debug("updateServerStatus() invoked");
		}
		// The row is updated before the ServerInfo lookup. If serverID is unknown to ServerUtil,
		// si is null and si.getName() throws after the status has already changed, with no cluster
		// event.
		JdbcDbOperation dbOperation = getUpdateServerStatusDbOper(serverID,
				status);
		executeUpdate(dbOperation);
		// serverID is narrowed to int for the lookup, as in addOrUpdateServer.
		ServerInfo si = ServerUtil.getInfo((int) serverID);
		com.ibm.cc.model.Server server = createServer(si.getName(), serverID);
		insertServerUpdateClusterEvent(server, notifyLocalListeners);
		if (logger.isDebug())
		{
			debug("updateServerStatus() complete");
		}
	}

	JdbcDbOperation getUpdateServerStatusDbOper(final long serverID,
			final Server.Status status)
	{
		return new AbstractDatabaseCommand()
		{

			// Keeps the modification timestamp that was bound, so getExecuteUpdateSql reports the
			// value actually written.
			Timestamp now = null;

			@Override
			public int executeUpdate(Connection connection) throws Exception
			{
				PreparedStatement pstmt = null;
				try
				{
					pstmt = connection
							.prepareStatement(UPDATE_SERVER_STATUS_SQL);

					int i = 1;
					pstmt.setString(i++, status.getCode());
					now = setTimestamp(pstmt, i++);
					pstmt.setLong(i++, serverID);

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
				// now is null until executeUpdate has run, so logging before execution shows null
				// for the date.
				String stmt = UPDATE_SERVER_STATUS_SQL + " ("
						+ status.getCode() + ", " + now + ", " + serverID + ")";
				return stmt;
			}
		};
	}
	
	@Override
	public int[] runSQL(List<String> SQLStatements) throws Exception {
		if (logger.isDebug())
			debug("runSQL() invoked");
		
		int startingIndex = 0;
		int totalStatements = SQLStatements.size();
		// One slot per input statement. A slot stays 0 if its batch returned fewer update counts
		// than statements. An empty list skips the loop and returns an empty array.
		int[] result = new int[totalStatements];
		while (totalStatements > 0) {
			// Split into chunks of at most the maximum. For example, 120 statements with a maximum
			// of 50 give chunks of 50, 50 and 20, starting at 0, 50 and 100.
			int sizeWork = (totalStatements > UPDATE_BATCH_SIZE_MAXIMUM) ? UPDATE_BATCH_SIZE_MAXIMUM : totalStatements;
			// This subList is a view of the caller's list covering [startingIndex, startingIndex +
			// sizeWork).
			List<String> sqlStatements = SQLStatements.subList(startingIndex, (startingIndex + sizeWork));
			totalStatements -= sizeWork;
	
			JdbcDbOperation dbOper = runSQLDbOper(sqlStatements);
			int[] tempResult = executeBatchUpdate(dbOper, true);
			
			// The chunk's SQL text is collected only for the debug message below.
			StringBuilder logSQL = new StringBuilder();
			if (logger.isDebug()) { 
				for (String sql : sqlStatements) {
					logSQL.append(sql).append(FileUtil.LINE_SEP);
				}
			}
			
			for (int i = 0; i < sizeWork; i++) {
				// Copy a count only while both arrays have room. Otherwise stop copying this chunk
				// and leave the remaining slots at 0.
				if (result.length > startingIndex+i && tempResult.length > i) {
					result[startingIndex+i] = tempResult[i];
				} else { 
					if (logger.isDebug())
						logger.debug("runSQL() passed " + SQLStatements.size() + " SQL statements to perform: " + FileUtil.LINE_SEP +
								logSQL + FileUtil.LINE_SEP + "But results length was only: " + result.length + " and subResults length was only " + tempResult.length);
					break;
				}
			}
			// Advanced only after the copy loop, because the copy writes at startingIndex + i.
			startingIndex += sizeWork;		
			if (logger.isDebug())
				debug("runSQL() performed batchUpdate");
		}
		if (logger.isDebug())
			debug("runSQL() complete");
		
		return result;
	}
	
	/**
	 * Generates an instance of the DB operation for processing the specified list
	 * of SQL statements
	 */
	JdbcDbOperation runSQLDbOper(final List<String> SQLStatements) {
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement serverStmt = null;
				int[] result = null;
				try {
					for (String sql : SQLStatements) {
						serverStmt = connection.prepareStatement(sql);
						serverStmt.addBatch();
					}
					result = serverStmt.executeBatch();
				} finally {
					close(serverStmt);
				}
				return result;
			}
			
			@Override
			public String getExecuteUpdateSql() {
				return SQLStatements.toString();
			}
			
			@Override
			public String getExecuteBatchSql(int command) {
				// command indexes this chunk's list, not the caller's full list.
				return SQLStatements.get(command);
			}
		};
	}
	
  /**
   * Supplies SERVER_COMPONENT_ID values for the rows bound by setInsertServerComponentStmt.
   */
	private CCSequenceGenerator componentIdSequenceGenerator = new CCSequenceGenerator("CC_SERVER_COMPONENT", "SERVER_COMPONENT_ID", "CC_SERVER_COMPONENT_SEQ", 100);

	/**
	 * ENVIRONMENT, TYPE and EXCLUDED are fixed literals, so only nine placeholders remain, bound
	 * as 1..9 in setInsertFileAgentComponentStmt. TYPE 'fileagent' must match the WHERE clauses
	 * used by the selects.
	 */
	private static final String INSERT_FILEAGENT_COMPONENT_SQL = 
		"INSERT INTO CC_SERVER_COMPONENT (" +
		"SERVER_COMPONENT_ID, " +
		"DISPLAY_NAME, " +
		"ENVIRONMENT, " +
		"NAME, " +
		"SERVER_ID, " +
		"STATUS, " +
		"TYPE, " +
		"LAST_COMMUNICATION, " +
		"SHARED, " +
		"FQ_COMPONENT_ID, " +
		"UTC_OFFSET, " +
		"EXCLUDED) VALUES " +
		"(?, ?, 'FILEAGENT', ?, ?, ?, 'fileagent', ?, ?, ?, ?, '0')";
	
	/**
	 * Placeholder order matches indexes 1..6 in setUpdateFileAgentComponentStmt. The component id
	 * is bound last, for the WHERE clause.
	 */
	private static final String UPDATE_FILEAGENT_COMPONENT_SQL = 
		"UPDATE CC_SERVER_COMPONENT SET " +
		"LAST_COMMUNICATION = ?, " +
		"MODIFICATION_DATE = ?, " +
		"LAST_PROCESS_SUBMIT = ?, " +
		"UTC_OFFSET = ?, " +
		"STATUS = ? " +
		"WHERE SERVER_COMPONENT_ID = ?";
	
	/**
	 * Columns are read by position (1..7) in getFileAgentComponent, so any reordering here must be
	 * made there too.
	 */
	private static final String SELECT_FILEAGENT_COMPONENT_SQL_PREFIX = 
		"SELECT " +
		"NAME, " +
		"LAST_COMMUNICATION, " +
		"LAST_PROCESS_SUBMIT, " +
		"UTC_OFFSET, " +
		"STATUS, " +
		"SERVER_ID, " +
		"SERVER_COMPONENT_ID " +
		"FROM CC_SERVER_COMPONENT " ;
	
	/**
	 * The WHERE clause is kept apart from the prefix so that the MSSQL variants can put
	 * WITH(NOLOCK) between the table name and WHERE.
	 */
	private static final String SELECT_FILEAGENT_COMPONENT_WHERE = 
		" WHERE TYPE = 'fileagent' " ;
	private static final String SELECT_FILEAGENT_COMPONENT_BY_SERVER_WHERE = 
		" WHERE TYPE = 'fileagent' " +
		" AND SERVER_ID = ?";
	
	// Non-MSSQL select SQL
	private static final String SELECT_FILEAGENT_COMPONENT_SQL = 
		SELECT_FILEAGENT_COMPONENT_SQL_PREFIX+ 
		SELECT_FILEAGENT_COMPONENT_WHERE;
	
	// MSSQL select SQL
	private static final String SELECT_FILEAGENT_COMPONENT_MSSQL = 
		SELECT_FILEAGENT_COMPONENT_SQL_PREFIX+ 
		" WITH(NOLOCK) "+
		SELECT_FILEAGENT_COMPONENT_WHERE;
	
	// Non-MSSQL select SQL
	private static final String SELECT_FILEAGENT_COMPONENT_BY_SERVER_SQL = 
		SELECT_FILEAGENT_COMPONENT_SQL_PREFIX+
		SELECT_FILEAGENT_COMPONENT_BY_SERVER_WHERE;
	
	// MSSQL select SQL
	private static final String SELECT_FILEAGENT_COMPONENT_BY_SERVER_MSSQL = 
		SELECT_FILEAGENT_COMPONENT_SQL_PREFIX+ 
		" WITH(NOLOCK) "+
		SELECT_FILEAGENT_COMPONENT_BY_SERVER_WHERE;
	
	/**
	 * 41 columns and 41 placeholders. Any added column needs a matching placeholder.
	 */
	private static final String INSERT_SERVER_COMPONENT_SQL =
		"INSERT INTO CC_SERVER_COMPONENT (" +
		"SERVER_COMPONENT_ID, " +
		"DISPLAY_NAME, " +
		"FQ_COMPONENT_ID, " +
		"LAST_COMMUNICATION, " +
		"MODIFICATION_DATE, " +
		"NAME, " +
		"SERVER_ID, " +
		"SHARED, " +
		"STATUS, " +
		"TYPE, " +
		"EXCLUDED," +
		"CM_VERSION, " +
		"CONNECTED, " +
		"DESCRIPTION, " +
		"ENABLED, " +
		"ENGINE_NAME, " +
		"ENGINE_VERSION, " +
		"ENVIRONMENT, " +
		"HOSTNAME, " +
		"LAST_MESSAGE_ID, " +
		"LAST_MESSAGE_TEXT," +
		"LAST_PROCESS_SUBMIT, " +
		"LAST_PUSHED, " +
		"LAST_UPDATED, " +
		"LICENSED, " +
		"LOCATION, " +
		"NODE, " +
		"ORIGINATOR, " +
		"PERIMETER_SERVER, " +
		"PID, " +
		"PORT, " +
		"PROPERTIES, " +
		"PROTOCOL," +
		"PS_STATE, " +
		"D_RESOURCE, " +
		"SERVICE_NAME, " +
		"SID, " +
		"STARTED, " +
		"SUBTYPE, " +
		"SYSTEM_SERVICE, " +
		"UTC_OFFSET" +
		") VALUES " +
		"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
		"?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * 40 SET placeholders plus the id in the WHERE clause, for 41 parameters in total.
	 */
	private static final String UPDATE_SERVER_COMPONENT_SQL =
		"UPDATE CC_SERVER_COMPONENT SET " +
		"DISPLAY_NAME = ?, " +
		"FQ_COMPONENT_ID = ?, " +
		"LAST_COMMUNICATION = ?, " +
		"MODIFICATION_DATE = ?, " +
		"NAME = ?, " +
		"SERVER_ID = ?, " +
		"SHARED = ?, " +
		"STATUS = ?, " +
		"TYPE = ?, " +
		"EXCLUDED = ?," +
		"CM_VERSION = ?, " +
		"CONNECTED = ?, " +
		"DESCRIPTION = ?, " +
		"ENABLED = ?, " +
		"ENGINE_NAME = ?, " +
		"ENGINE_VERSION = ?, " +
		"ENVIRONMENT = ?, " +
		"HOSTNAME = ?, " +
		"LAST_MESSAGE_ID = ?, " +
		"LAST_MESSAGE_TEXT = ?," +
		"LAST_PROCESS_SUBMIT = ?, " +
		"LAST_PUSHED = ?, " +
		"LAST_UPDATED = ?, " +
		"LICENSED = ?, " +
		"LOCATION = ?, " +
		"NODE = ?, " +
		"ORIGINATOR = ?, " +
		"PERIMETER_SERVER = ?, " +
		"PID = ?, " +
		"PORT = ?, " +
		"PROPERTIES = ?, " +
		"PROTOCOL = ?," +
		"PS_STATE = ?, " +
		"D_RESOURCE = ?, " +
		"SERVICE_NAME = ?, " +
		"SID = ?, " +
		"STARTED = ?, " +
		"SUBTYPE = ?, " +
		"SYSTEM_SERVICE = ?, " +
		"UTC_OFFSET = ? " +
		"WHERE SERVER_COMPONENT_ID = ?";
	
	private static final String DELETE_COMPONENT_SQL = 
		"DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?";
	
	private static final String SERVER_UPDATE_ACTIVE_EP_SQL = 
		"UPDATE CC_SERVER SET " +
		"ACTIVE_EVENT_PROCESSOR_ID = ?, " +
		"MODIFICATION_DATE = ? " +
		"WHERE SERVER_ID = ?";
	
	/**
	 * The new id is taken from the sequence and stored on the component before anything is bound.
	 * The component therefore keeps that id even if the batch later fails. A failure to get an id
	 * is rethrown as SQLException. NAME and DISPLAY_NAME both receive the component name. The row
	 * is only added to the batch, so the caller must execute it.
	 */
	private void setInsertFileAgentComponentStmt(PreparedStatement serverComponentStmt, final FileAgentComponent component) throws SQLException {
		try {
			final long componentId = componentIdSequenceGenerator.getNextSequence();
			component.setId(componentId);
			serverComponentStmt.setLong(1, componentId);
		} catch (Exception ex) {
			throw new SQLException("Exception getting componentId to use for new file agent component to be inserted: " + component, ex);
		}
		serverComponentStmt.setString(2, component.getName());
		serverComponentStmt.setString(3, component.getName());
		serverComponentStmt.setLong(4, component.getServerId());
		serverComponentStmt.setString(5, component.getStatus());
		setTimestamp(serverComponentStmt, 6, component.getLastCommunication());
		serverComponentStmt.setString(7, getBooleanString(false));
		serverComponentStmt.setString(8, FileAgentComponent.getFullyQualifiedFileAgentName(component.getName()));
		setLong(serverComponentStmt, 9, component.getUtcOffset());
		serverComponentStmt.addBatch();
	}
	
	private void setUpdateFileAgentComponentStmt(PreparedStatement serverComponentStmt, final FileAgentComponent component) throws SQLException {
		setTimestamp(serverComponentStmt, 1, component.getLastCommunication());
		// MODIFICATION_DATE is always set to the current time, not taken from the component.
		setTimestamp(serverComponentStmt, 2, System.currentTimeMillis());
		setTimestamp(serverComponentStmt, 3, component.getLastProcessSubmit());
		setLong(serverComponentStmt, 4, component.getUtcOffset());
		serverComponentStmt.setString(5, component.getStatus());
		serverComponentStmt.setLong(6, component.getId()); 
		serverComponentStmt.addBatch();
	}
	
	/**
	 * Builds minimal ServerComponent entities for cluster events. Only server, id, name and type
	 * FILE_AGENT are set.
	 */
	private static List<Entity> getServerComponents(List<FileAgentComponent> components) {
		List<Entity> serverComponents = new ArrayList<Entity>(components.size());
		for (FileAgentComponent component : components) {
			com.ibm.cc.model.ServerComponent entity = new com.ibm.cc.model.ServerComponent();
			com.ibm.cc.model.Server s = createServer(component.getServerId());
			entity.setServer(s);
			entity.setId(component.getId());
			entity.setName(component.getName());
			entity.setType(ServerComponent.Type.FILE_AGENT);
			serverComponents.add(entity);
		}
		return serverComponents;
	}
	
	@Override
	public List<FileAgentComponent> getFileAgentComponents(final long serverID) throws Exception {
		if (logger.isDebug())
			debug("FileAgentComponent(serverID) invoked");
		
		final JdbcDbOperation dbOperation = getFileAgentComponentsDbOper(serverID);
		List<FileAgentComponent> result = (List<FileAgentComponent>) executeQuery(dbOperation);
		
		if (logger.isDebug())
			debug("FileAgentComponent(serverID) returning");
		return result;
	}
	
	/**
	 * Generates an instance of the DB operation for retrieving the specified server ID's 
	 * file agent components
	 */
	JdbcDbOperation getFileAgentComponentsDbOper(final long serverID) {
		return new AbstractDatabaseCommand() {
	
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// Be sure to use MSSQL/NOLOCK on MSSQL
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? SELECT_FILEAGENT_COMPONENT_BY_SERVER_MSSQL : SELECT_FILEAGENT_COMPONENT_BY_SERVER_SQL);
					pstmt.setLong(1, serverID);
					rs = pstmt.executeQuery();
					List<FileAgentComponent> components = getFileAgentComponents(rs);
					return components; 
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteUpdateSql() {
				// The bound server id does not appear in the SQL text, so it is appended in
				// parentheses.
				return (TenxJdbcDAO.this.isMSSQL() ? SELECT_FILEAGENT_COMPONENT_BY_SERVER_MSSQL : SELECT_FILEAGENT_COMPONENT_BY_SERVER_SQL) + " (" + serverID + ")";
			}
		};
	}
	
	@Override
	public List<FileAgentComponent> getFileAgentComponents() throws Exception {
		if (logger.isDebug())
			debug("FileAgentComponent() invoked");
		
		final JdbcDbOperation dbOperation = getFileAgentComponentsDbOper();
		List<FileAgentComponent> result = (List<FileAgentComponent>) executeQuery(dbOperation);
		
		if (logger.isDebug())
			debug("FileAgentComponent() returning");
		return result;
	}
	
	/**
	 * Generates an instance of the DB operation for retrieving all file agent components
	 * regardless of server ID
	 */
	JdbcDbOperation getFileAgentComponentsDbOper() {
		return new AbstractDatabaseCommand() {
	
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? SELECT_FILEAGENT_COMPONENT_MSSQL : SELECT_FILEAGENT_COMPONENT_SQL);
					rs = pstmt.executeQuery();
					List<FileAgentComponent> components = getFileAgentComponents(rs);
					return components; 
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteUpdateSql() {
				return TenxJdbcDAO.this.isMSSQL() ? SELECT_FILEAGENT_COMPONENT_MSSQL : SELECT_FILEAGENT_COMPONENT_SQL;
			}
		};
	}
	
	private List<FileAgentComponent> getFileAgentComponents(ResultSet rs) throws SQLException {
		List<FileAgentComponent> components = new ArrayList<FileAgentComponent>();
		while (rs.next()) {
			FileAgentComponent fac = getFileAgentComponent(rs);
			components.add(fac);
		}
		return components;
	}
	
	private FileAgentComponent getFileAgentComponent(ResultSet rs) throws SQLException {
		String name = rs.getString(1);
		Timestamp lastCommunication = rs.getTimestamp(2);
		Timestamp lastProcessSubmit = rs.getTimestamp(3);
		// JDBC getLong returns 0 for SQL NULL, so utcOffset, serverID and id are never null here
		// despite the Long type.
		Long utcOffset = rs.getLong(4);
		String status = rs.getString(5);
		Long serverID = rs.getLong(6);
		Long id = rs.getLong(7);
		
		FileAgentComponent fac = new FileAgentComponent(name, lastCommunication, lastProcessSubmit, utcOffset, status, serverID);
		fac.setId(id);
		return fac;
	}
	
	@Override
	public void updateFileAgentComponents(Collection<FileAgentComponent> components) throws Exception {
		if (logger.isDebug())
			debug("updateFileAgentComponents() invoked");
		
		int startingIndex = 0;
		int totalComponents = components.size();
		List<FileAgentComponent> componentList = new ArrayList<FileAgentComponent>(components);
		while (totalComponents > 0) {
			int sizeWork = (totalComponents > UPDATE_BATCH_SIZE_MAXIMUM) ? UPDATE_BATCH_SIZE_MAXIMUM : totalComponents;
			List<FileAgentComponent> activeList = componentList.subList(startingIndex, (startingIndex + sizeWork));
			// Advanced right away, because activeList has already been taken and the index is not
			// used again in this pass.
			startingIndex += sizeWork;
			totalComponents -= sizeWork;
	
			JdbcDbOperation dbOper = updateFileAgentComponentsProcessorDbOper(activeList);
			executeBatchUpdate(dbOper, true);
			
			if (logger.isDebug())
				debug("updateFileAgentComponents() back from batchUpdate of components");
			
			// Cluster events for a chunk are inserted only after that chunk's update batch has
			// returned, and they cover exactly the same components.
			List<Entity> entityList = getServerComponents(activeList);
			dbOper = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.UPDATED);
			executeBatchUpdate(dbOper, true);
			
			if (logger.isDebug())
				debug("updateFileAgentComponents() back from batchInsert of clusterevents");
		}
		if (logger.isDebug())
			debug("updateFileAgentComponents() complete");
	}
	
	/**
	 * Generates an instance of the DB operation for updating the components in the specified list.
	 */
	JdbcDbOperation updateFileAgentComponentsProcessorDbOper(final List<FileAgentComponent> components) {
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement stmt = null;
				int[] result = null;
				try {
					// One statement collects the whole batch
					stmt = connection.prepareStatement(UPDATE_FILEAGENT_COMPONENT_SQL);
					for (FileAgentComponent component : components) {
						// Each call binds one component and adds it as one batch entry on the
						// shared statement.
						setUpdateFileAgentComponentStmt(stmt, component);
					}
					result = stmt.executeBatch(); 
				} finally {
					close(stmt);
				}
				return result;
			}
			
			@Override
			public String getExecuteUpdateSql() {
				String stmt = UPDATE_FILEAGENT_COMPONENT_SQL;
				return stmt + " (" + components + ")";
			}
			
			@Override
			public String getExecuteBatchSql(int command) {
				String stmt = UPDATE_FILEAGENT_COMPONENT_SQL;
				// command indexes this chunk's list of components.
				FileAgentComponent component = components.get(command);
				return stmt + " ("+ component+ ")";
			}
		};
	}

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

    JdbcDbOperation insertServerComponentsProcessorDbOper(final long serverId, final List<com.ibm.cc.model.ServerComponent> serverComponents) {

        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
            	
            	PreparedStatement stmt = null;
            	int[] result = null;
            	
            	try {
                    // 41 columns and 41 placeholders. The binder must set parameters in this
                    // column order and add one batch row per component.
                    stmt = connection.prepareStatement("INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, FQ_COMPONENT_ID, LAST_COMMUNICATION, MODIFICATION_DATE, NAME, SERVER_ID, SHARED, STATUS, TYPE, EXCLUDED,CM_VERSION, CONNECTED, DESCRIPTION, ENABLED, ENGINE_NAME, ENGINE_VERSION, ENVIRONMENT, HOSTNAME, LAST_MESSAGE_ID, LAST_MESSAGE_TEXT,LAST_PROCESS_SUBMIT, LAST_PUSHED, LAST_UPDATED, LICENSED, LOCATION, NODE, ORIGINATOR, PERIMETER_SERVER, PID, PORT, PROPERTIES, PROTOCOL,PS_STATE, D_RESOURCE, SERVICE_NAME, SID, STARTED, SUBTYPE, SYSTEM_SERVICE, UTC_OFFSET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?)");
            		for (com.ibm.cc.model.ServerComponent serverComponent : serverComponents) {
                        setInsertServerComponentStmt(serverId, serverComponent, stmt);
                    }
                    result = stmt.executeBatch();
            	} finally {
            		close(stmt);
            	}
                return result;
            }
            
            @Override
            public String getExecuteUpdateSql() {
                // The appended data is for messages. With it the string is no longer valid SQL.
                return "INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, FQ_COMPONENT_ID, LAST_COMMUNICATION, MODIFICATION_DATE, NAME, SERVER_ID, SHARED, STATUS, TYPE, EXCLUDED,CM_VERSION, CONNECTED, DESCRIPTION, ENABLED, ENGINE_NAME, ENGINE_VERSION, ENVIRONMENT, HOSTNAME, LAST_MESSAGE_ID, LAST_MESSAGE_TEXT,LAST_PROCESS_SUBMIT, LAST_PUSHED, LAST_UPDATED, LICENSED, LOCATION, NODE, ORIGINATOR, PERIMETER_SERVER, PID, PORT, PROPERTIES, PROTOCOL,PS_STATE, D_RESOURCE, SERVICE_NAME, SID, STARTED, SUBTYPE, SYSTEM_SERVICE, UTC_OFFSET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?)" + " (" + serverComponents + ")";
            }

            @Override
            public String getExecuteBatchSql(int command) {
                // command is an index into serverComponents and must be below its size. It matches
                // the order in which rows were added to the batch.
                com.ibm.cc.model.ServerComponent serverComponent = serverComponents.get(command);
                return "INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, DISPLAY_NAME, FQ_COMPONENT_ID, LAST_COMMUNICATION, MODIFICATION_DATE, NAME, SERVER_ID, SHARED, STATUS, TYPE, EXCLUDED,CM_VERSION, CONNECTED, DESCRIPTION, ENABLED, ENGINE_NAME, ENGINE_VERSION, ENVIRONMENT, HOSTNAME, LAST_MESSAGE_ID, LAST_MESSAGE_TEXT,LAST_PROCESS_SUBMIT, LAST_PUSHED, LAST_UPDATED, LICENSED, LOCATION, NODE, ORIGINATOR, PERIMETER_SERVER, PID, PORT, PROPERTIES, PROTOCOL,PS_STATE, D_RESOURCE, SERVICE_NAME, SID, STARTED, SUBTYPE, SYSTEM_SERVICE, UTC_OFFSET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?)" + " (" + serverComponent + ", " + serverId + ")";
            }
        };
    }

    @Override
    public void deleteServerComponents(Collection<com.ibm.cc.model.ServerComponent> components) throws Exception {
        if (logger.isDebug()) {
            debug("deleteServerComponents() invoked");
        }

        int index = 0;
        int componentsLeftToProcess = components.size();
        // The copy gives index access for subList, and each sublist is a view of this copy.
        List<com.ibm.cc.model.ServerComponent> serverList = new ArrayList<com.ibm.cc.model.ServerComponent>(components);
        // Chunks of at most UPDATE_BATCH_SIZE_MAXIMUM. With 120 components and max 50 they are
        // [0,50), [50,100) and [100,120). An empty collection does no database work.
        while( componentsLeftToProcess > 0) {

            /*
             *  Determine the count to process in this iteration 
             */
            int count = (componentsLeftToProcess > UPDATE_BATCH_SIZE_MAXIMUM) ? UPDATE_BATCH_SIZE_MAXIMUM : componentsLeftToProcess;
            
            /*
             *  Determine list of components to process in this iteration 
             */
            List<com.ibm.cc.model.ServerComponent> componentsSubList = serverList.subList(index, index+count);
            
            /*
             *  Adjust index and componentsLeftToProcess so that they are ready for the next iteration (if there is one)
             */
            index += count;
            componentsLeftToProcess -= count;
                        
            JdbcDbOperation dbOperation = deleteServerComponentsProcessorDbOper(componentsSubList);
            // Each chunk is deleted and gets its DELETED events before the next chunk. Earlier
            // chunks have been submitted by the time a later chunk throws.
            executeBatchUpdate(dbOperation, true);
    
            if (logger.isDebug()) {
                debug("deleteServerComponents() back from batchDelete of components");
            }
    
            // A List of components is not a List<Entity>, so the events need a copied list.
            List<Entity> entityList = new ArrayList<Entity>(componentsSubList);
            dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.DELETED);
            executeBatchUpdate(dbOperation, true);
            if (logger.isDebug()) {
                debug("deleteServerComponents() back from batchInsert of clusterevents");
            }
        }
        if (logger.isDebug()) {
            debug("deleteServerComponents() complete");
        }
    }

    JdbcDbOperation deleteServerComponentsProcessorDbOper(final List<com.ibm.cc.model.ServerComponent> serverComponents) {
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
                
            	PreparedStatement stmt = null;
            	int[] result = null;

            	try {
                    stmt = connection.prepareStatement("DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?");
                    for (com.ibm.cc.model.ServerComponent serverComponent : serverComponents) {
                        setDeleteComponentStmt(serverComponent, stmt);
                    }
                    result = stmt.executeBatch();
            	} finally {
            		close(stmt);
            	}
                return result;
            }
            
            @Override
            public String getExecuteUpdateSql() {
                return "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?" + " (" + serverComponents + ")";
            }

            @Override
            public String getExecuteBatchSql(int command) {
                com.ibm.cc.model.ServerComponent serverComponent = serverComponents.get(command);
                return "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?" + " (" + serverComponent + ")";
            }
        };
    }

    @Override
    public void updateServersActiveEventProcessor(Collection<com.ibm.cc.model.Server> servers, boolean emitServerReassignedClusterEvent)
            throws Exception {
        if (logger.isDebug()) {
            debug("updateServersActiveEventProcessor() invoked");
        }

        int index = 0;
        // Taken once, so every chunk of this call gets the same MODIFICATION_DATE.
        Date modifiedTime = new Date();
        int serversLeftToProcess = servers.size();
        List<com.ibm.cc.model.Server> serverList = new ArrayList<com.ibm.cc.model.Server>(servers);
        while( serversLeftToProcess > 0) {
            
            /*
             *  Determine the count to process in this iteration 
             */
            int count = (serversLeftToProcess > UPDATE_BATCH_SIZE_MAXIMUM) ? UPDATE_BATCH_SIZE_MAXIMUM : serversLeftToProcess;
            
            /*
             *  Determine list of servers to process in this iteration 
             */
            List<com.ibm.cc.model.Server> serversSubList = serverList.subList(index, index+count);
            
            /*
             *  Adjust index and serversLeftToProcess so that they are ready for the next iteration (if there is one)
             */
            index += count;
            serversLeftToProcess -= count;

            JdbcDbOperation dbOperation = updateServersActiveEventProcessorDbOper(serversSubList, modifiedTime);
            executeBatchUpdate(dbOperation, true);

            List<Entity> entityList = new ArrayList<Entity>(serversSubList);
            dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.UPDATED);
            executeBatchUpdate(dbOperation, true);

            // REASSIGNED events follow the UPDATED events of the same chunk, only when requested.
            if (emitServerReassignedClusterEvent) {
                dbOperation = insertServerReassignedClusterEvent(serversSubList);
                executeBatchUpdate(dbOperation, true);
            }
            if (logger.isDebug()) {
                debug("updateServersActiveEventProcessor() performed batchUpdate");
            }
        }

        if (logger.isDebug()) {
            debug("updateServersActiveEventProcessor() complete");
        }
    }

    JdbcDbOperation updateServersActiveEventProcessorDbOper(final List<com.ibm.cc.model.Server> servers, final Date modifiedTime) {

        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
            	
            	PreparedStatement serverStmt = null;
            	int[] result = null;
            	
            	try {
                    serverStmt = connection.prepareStatement("UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?");
            		for (com.ibm.cc.model.Server server : servers) {
                        updateServer(server, modifiedTime, serverStmt);
                    }
                    result = serverStmt.executeBatch();
            	} finally {
            		close(serverStmt);
            	}
                return result;
            }
            
            @Override
            public String getExecuteUpdateSql() {
                return "UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?" + " (" + servers + ", " + modifiedTime + ")";
            }

            @Override
            public String getExecuteBatchSql(int command) {
                com.ibm.cc.model.Server server = servers.get(command);
                // Every server must have an active event processor, or building this text fails.
                return "UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?" + " (" + server.getActiveEventProcessor().getId() + ", " + modifiedTime + ", " + server.getId() + ")";
            }
        };
    }

    private static void updateServer(com.ibm.cc.model.Server server, Date modifiedTime, PreparedStatement serverStmt) throws SQLException {
        // Parameter order follows the SQL: 1 active processor id, 2 modification date, 3 server
        // id. Both the active processor and the server id must be non-null.
        setLong(serverStmt, 1, server.getActiveEventProcessor().getId());
        setTimestamp(serverStmt, 2, modifiedTime);
        serverStmt.setLong(3, server.getId().longValue());
        serverStmt.addBatch();
    }

    @Override
    public void updateServer(com.ibm.cc.model.Server server, boolean notifyLocalListeners) throws Exception {
        updateServer(server, notifyLocalListeners, false);
    }

    @Override
    public void updateServer(com.ibm.cc.model.Server server, boolean notifyLocalListeners, boolean synchronous) throws Exception {
        
        ServerToUpdate stu = new ServerToUpdate(server, null, notifyLocalListeners);
        if (!synchronous) {
            // The first asynchronous call starts the single worker thread. Later calls only
            // enqueue.
            synchronized(startedServerUpdateThread) {
                if (!startedServerUpdateThread.booleanValue()) {
                    Runnable updateServersTask = new Runnable()  {
                        @Override
                        public void run() {
                            handleServerUpdateRequests();
                        }
                    };
                    
                    // One thread applies queued updates in queue order. Its task never returns, so
                    // the pool stays busy with it.
                    executorService = Executors.newFixedThreadPool(1, new CCThreadFactory("TenxDaoHandleServerUpdates"));
                    executorService.execute(updateServersTask);
                    startedServerUpdateThread = Boolean.valueOf(true);
                }
            }
            // put blocks while the queue is full, so callers wait for the worker to drain it. The
            // queue is fair, so blocked callers get in first come, first served.
            serversToUpdate.put(stu);
        } else {
            // The synchronous path writes on the caller's thread and skips the queue. It can
            // therefore land before earlier asynchronous updates for the same server that are
            // still queued.
            List<ServerToUpdate> serverToUpdate = new ArrayList<ServerToUpdate>(1);
            serverToUpdate.add(stu);
            updateServer(serverToUpdate);
        }
    }
    
    /**
     * Reusable buffer touched only by the worker thread. It is cleared at the start of every pass.
     */
	/**
	 * Presized to the maximum batch size. The update operation below uses its own parameter of the
	 * same name, not this field.
	 */
    private List<ServerToUpdate> serverData = new ArrayList<ServerToUpdate>(UPDATE_BATCH_SIZE_MAXIMUM);
    /**
     * Runs forever on the worker thread and takes up to UPDATE_BATCH_SIZE_MAXIMUM entries per
     * pass.
     */
    private void handleServerUpdateRequests() {
        while (true) {
            int updateCount = 0;
            serverData.clear();
            try {
                updateCount = serversToUpdate.drainTo(serverData, UPDATE_BATCH_SIZE_MAXIMUM);
            } catch (Exception e) {
                logger.error("Exception occurred performing drainTo in handleServerUpdateRequests()", e);
            }
            if (serverData.size() > 0) {
                try {
                    updateServer(serverData);
                } catch (Exception e) {
                    // A failed batch is logged and dropped. It is never put back on the queue.
                    showError(logger, "Exception occurred performing updateServer() in handleServerUpdateRequests()."
                                        + "  serversToUpdate: " + serverData, e);
                }
            }
            // With the default 50 and 120 queued, the passes take 50, then 50 at once, then 20 and
            // sleep one second. A full batch means more may be waiting, so there is no pause. If
            // drainTo threw, updateCount is still 0, so the loop sleeps.
            if (updateCount < UPDATE_BATCH_SIZE_MAXIMUM) {
                /*
                 * Less than a full batch was queued; wait before polling again.
                 */
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * 23 placeholders, with SERVER_ID as the 23rd. The last SET item must not end with a comma.
     */
    private static final String UPDATE_SERVER_SQL = "UPDATE CC_SERVER SET " 
        + "DESCRIPTION = ?, " 
        + "LAST_CHECKIN = ?, " 
        + "MODIFICATION_DATE = ?, " 
        + "DISPLAY_NAME = ?, " 
        + "STATUS = ?, " 
        + "HEARTBEAT_INTERVAL = ?, " 
        + "LOCATION = ?, " 
        + "PROPERTIES = ?, " 
        + "STATUS_MESSAGE = ?, " 
        + "STATUS_MESSAGE_ID = ?, " 
        + "LAST_HEARTBEAT_EVENT = ?, " 
        + "HOST_NAME = ?, " 
        + "PORT = ?, " 
        + "SECURE_HOST_NAME = ?, " 
        + "SECURE_PORT = ?, " 
        + "TIMEZONE_ID = ?, " 
        + "USES_SNMP_TRAP = ?, " 
        + "MONITORED_SVR_REASSIGN_POLICY = ?, " 
        + "SERVER_OS = ?, " 
        + "SERVER_VERSION = ?, " 
        + "SERVER_BUILD_VERSION = ?, " 
        + "MODIFIED_BY = ? "
        + "WHERE SERVER_ID = ?";

    private static final String GET_USER_ID_SQL = "SELECT USER_ID FROM CC_USER WHERE USERNAME = ?";
    private static final String GET_USER_ID_MSSQL_SQL = "SELECT USER_ID FROM CC_USER (NOLOCK) WHERE USERNAME = ?";

    /**
     * The trailing space separates the table name from the WHERE fragments, which start without
     * one.
     */
    private static final String GET_SERVER_GROUP_ID_SELECT = "SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP ";

    private static final String GET_SERVER_GROUP_ID_BY_NAME_WHERE = "WHERE NAME = ?";
    private static final String GET_SERVER_GROUP_ID_BY_NAME_SQL = GET_SERVER_GROUP_ID_SELECT + GET_SERVER_GROUP_ID_BY_NAME_WHERE;
    /**
     * The SQL Server variants add a NOLOCK hint between table and WHERE. The user query uses the
     * older "(NOLOCK)" form.
     */
    private static final String GET_SERVER_GROUP_ID_BY_NAME_MSSQL_SQL = GET_SERVER_GROUP_ID_SELECT + " WITH(NOLOCK) " + GET_SERVER_GROUP_ID_BY_NAME_WHERE;

    private static final String GET_SERVER_GROUP_ID_BY_NODE_TYPE_WHERE = "WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?";
    private static final String GET_SERVER_GROUP_ID_BY_NODE_TYPE_SQL = GET_SERVER_GROUP_ID_SELECT + GET_SERVER_GROUP_ID_BY_NODE_TYPE_WHERE;
    private static final String GET_SERVER_GROUP_ID_BY_NODE_TYPE_MSSQL_SQL = GET_SERVER_GROUP_ID_SELECT + " WITH(NOLOCK) " + GET_SERVER_GROUP_ID_BY_NODE_TYPE_WHERE;

    /**
     * Writes every given server in one batch, with no chunking. Queued calls get at most
     * UPDATE_BATCH_SIZE_MAXIMUM entries and synchronous calls get one. Cluster events are written
     * only for servers that differ from the cached ServerInfo.
     */
    private void updateServer(List<ServerToUpdate> serverData) throws Exception {
        if (logger.isDebug()) {
            debug("updateServer() invoked with server count = " + serverData.size());
        }

        List<ServerToUpdate> serversToGenerateClusterEventsFor = new ArrayList<ServerToUpdate>(serverData.size());
        for (ServerToUpdate stu : serverData) {
            com.ibm.cc.model.Server server = stu.getServer();
            ServerInfo si  = ServerUtil.getInfo(server.getId().intValue());

            // A server with no cached ServerInfo always gets an event.
            boolean generateClusterEvent = true;
            if ( si != null ) {
                // a status change always generates a cluster event
                Server.Status previousStatus = si.getStatus();
                // A missing previous status counts as a change.
                generateClusterEvent = (previousStatus == null || !previousStatus.equals(server.getStatusEnum())) ? true : false;
                if (!generateClusterEvent) {
                    ServerInfo previousAssignedEPsi = si.getAssignedEventProcessor();
                    ServerInfo previousActiveEPsi = si.getEventProcessor();

                    // An event processor change counts only when both the cached and the new id
                    // are known. Going from an id to null is not a change here.
                    if (previousAssignedEPsi != null &&
                        server.getAssignedEventProcessor() != null &&
                        server.getAssignedEventProcessor().getId() != null &&
                        server.getAssignedEventProcessor().getId().intValue() != previousAssignedEPsi.getId()) {
                        generateClusterEvent = true;
                    }
                    if (previousActiveEPsi != null &&
                        server.getActiveEventProcessor() != null &&
                        server.getActiveEventProcessor().getId() != null &&
                        server.getActiveEventProcessor().getId().intValue() != previousActiveEPsi.getId()) {
                        generateClusterEvent = true;
                    }
                }

                // a change of the reassignment-in-progress flag also generates a cluster event

                if (!generateClusterEvent) {
                    // A null flag is read as false.
                    boolean currentReassignmentInProgressValue = (server.isReassignmentInProgress() == null) ? false : server.isReassignmentInProgress().booleanValue();
                    if (si.isReassignmentInProgress() != currentReassignmentInProgressValue) {
                        generateClusterEvent = true;
                    }
                }
            }

            if (generateClusterEvent) {
                serversToGenerateClusterEventsFor.add(stu);
            }
        }

        // The server rows are written before any cluster events. An exception here leaves both
        // events and notifications unsent.
        JdbcDbOperation dbOperation = getUpdateServerDbOper(serverData);
        executeBatchUpdate(dbOperation, true);

        if (serversToGenerateClusterEventsFor.size() > 0) {
            List<Entity> entityList = new ArrayList<Entity>(serversToGenerateClusterEventsFor.size());
            for (ServerToUpdate stu : serversToGenerateClusterEventsFor) {
                com.ibm.cc.model.Server server = stu.getServer();
                entityList.add(stu.getServer());
                // Local listeners hear about the change before the event rows are inserted. They
                // are already notified if that insert fails.
                if (stu.notifyLocalListeners) {
                    EngineClusterEventMonitor.notifyLocalListeners(server, com.ibm.cc.model.ClusterEvent.Action.UPDATED);
                }
            }

            dbOperation = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.UPDATED);

            executeBatchUpdate(dbOperation, true);
        }

        if (logger.isDebug()) {
            debug("updateServer() complete for server count = " + serverData.size());
        }
    }


	/**
	 * Sends every entry as one JDBC batch of single-row updates keyed by SERVER_ID. The result
	 * holds one count per entry, in list order.
	 */
	JdbcDbOperation getUpdateServerDbOper(final List<ServerToUpdate> serverData) {
		return new AbstractDatabaseCommand() {
			// Holds the modification time bound for the most recent row, so log text built after
			// the batch shows the last row's time for every entry.
			Timestamp now = null;
			@Override
			public int[] executeBatchUpdate(Connection connection) 
					throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				int[] result = null;
				try {
					// One statement collects the whole batch
					pstmt = connection.prepareStatement("UPDATE CC_SERVER " +
							"SET DESCRIPTION = ?, " +
							"LAST_CHECKIN = ?, " +
							"MODIFICATION_DATE = ?, " +
							"DISPLAY_NAME = ?, " +
							"STATUS = ?, " +
							"HEARTBEAT_INTERVAL = ?, " +
							"LOCATION = ?, " +
							"PROPERTIES = ?, " +
							"STATUS_MESSAGE = ?, " +
							"STATUS_MESSAGE_ID = ?, " +
							"LAST_HEARTBEAT_EVENT = ?, " +
							"HOST_NAME = ?, " +
							"PORT = ?, " +
							"SECURE_HOST_NAME = ?, " +
							"SECURE_PORT = ?, " +
							"TIMEZONE_ID = ?, " +
							"USES_SNMP_TRAP = ?, " +
							"MONITORED_SVR_REASSIGN_POLICY = ?, " +
							"SERVER_OS = ?, " +
							"SERVER_VERSION = ?, " +
							"SERVER_BUILD_VERSION = ?, " +
							"MODIFIED_BY = ? " +
							"WHERE SERVER_ID = ?");
					for (ServerToUpdate stu : serverData) {
						com.ibm.cc.model.Server server = stu.getServer();
						Long userID = stu.getUserID();

						TenxJdbcDAO.setString(pstmt, 1, 1024, server.getDescription());
						TenxJdbcDAO.setTimestamp(pstmt, 2, server.getLastCheckin());
						// The two-argument setTimestamp returns the value it binds, and that value
						// is kept for the log text.
						now = TenxJdbcDAO.setTimestamp(pstmt, 3);
						TenxJdbcDAO.setString(pstmt, 4, 50, server.getDisplayName());
						TenxJdbcDAO.setString(pstmt, 5, 30, server.getStatus());
						TenxJdbcDAO.setLong(pstmt, 6, server.getHeartbeatInterval());
						TenxJdbcDAO.setString(pstmt, 7, 100, server.getLocation());
						// PROPERTIES and LAST_HEARTBEAT_EVENT are bound directly with no length
						// argument, unlike the other text columns.
						pstmt.setString(8, server.getProperties());
						TenxJdbcDAO.setString(pstmt, 9, 255, server.getStatusMessage());
						TenxJdbcDAO.setString(pstmt, 10, 30, server.getStatusMessageId());
						pstmt.setString(11, server.getLastHeartbeatEvent());
						TenxJdbcDAO.setString(pstmt, 12, 255, server.getHostName());
						TenxJdbcDAO.setLong(pstmt, 13, server.getPort());
						TenxJdbcDAO.setString(pstmt, 14, 255, server.getSecureHostName());
						TenxJdbcDAO.setLong(pstmt, 15, server.getSecurePort());
						TenxJdbcDAO.setString(pstmt, 16, 100, server.getTimezoneId() == null ? null :
								server.getTimezoneId().getId());
						// A null flag stays null; otherwise true is stored as 1 and false as 0.
						TenxJdbcDAO.setInt(pstmt, 17, server.isUsesSNMPTrap() == null ? null :
								server.isUsesSNMPTrap().booleanValue() ? (Integer)1 : (Integer)0);
						TenxJdbcDAO.setString(pstmt, 18, 10, server.getMonitoredSvrReassignPolicy());
						TenxJdbcDAO.setString(pstmt, 19, 40, server.getServerOS());
						TenxJdbcDAO.setString(pstmt, 20, 100, server.getServerVersion());
						TenxJdbcDAO.setString(pstmt, 21, 20, server.getServerBuildVersion());
						// MODIFIED_BY takes the user id carried with each entry, which can differ
						// from row to row.
						TenxJdbcDAO.setLong(pstmt, 22, userID);
						TenxJdbcDAO.setLong(pstmt, 23, server.getId());

						pstmt.addBatch();
					}
					result = pstmt.executeBatch(); 
				} finally {
					close(pstmt);
				}
				return result;
			}

			@Override
			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER " +
						"SET DESCRIPTION = ?, " +
						"LAST_CHECKIN = ?, " +
						"MODIFICATION_DATE = ?, " +
						"DISPLAY_NAME = ?, " +
						"STATUS = ?, " +
						"HEARTBEAT_INTERVAL = ?, " +
						"LOCATION = ?, " +
						"PROPERTIES = ?, " +
						"STATUS_MESSAGE = ?, " +
						"STATUS_MESSAGE_ID = ?, " +
						"LAST_HEARTBEAT_EVENT = ?, " +
						"HOST_NAME = ?, " +
						"PORT = ?, " +
						"SECURE_HOST_NAME = ?, " +
						"SECURE_PORT = ?, " +
						"TIMEZONE_ID = ?, " +
						"USES_SNMP_TRAP = ?, " +
						"MONITORED_SVR_REASSIGN_POLICY = ?, " +
						"SERVER_OS = ?, " +
						"SERVER_VERSION = ?, " +
						"SERVER_BUILD_VERSION = ?, " +
						"MODIFIED_BY = ? " +
						"WHERE SERVER_ID = ?";
				// The text is only used for logging; the parameters are shown as the list's own
				// string form.
				return stmt +" ("+serverData+")";
			}

			@Override
			public String getExecuteBatchSql(int command) {
				String stmt = "UPDATE CC_SERVER " +
						"SET DESCRIPTION = ?, " +
						"LAST_CHECKIN = ?, " +
						"MODIFICATION_DATE = ?, " +
						"DISPLAY_NAME = ?, " +
						"STATUS = ?, " +
						"HEARTBEAT_INTERVAL = ?, " +
						"LOCATION = ?, " +
						"PROPERTIES = ?, " +
						"STATUS_MESSAGE = ?, " +
						"STATUS_MESSAGE_ID = ?, " +
						"LAST_HEARTBEAT_EVENT = ?, " +
						"HOST_NAME = ?, " +
						"PORT = ?, " +
						"SECURE_HOST_NAME = ?, " +
						"SECURE_PORT = ?, " +
						"TIMEZONE_ID = ?, " +
						"USES_SNMP_TRAP = ?, " +
						"MONITORED_SVR_REASSIGN_POLICY = ?, " +
						"SERVER_OS = ?, " +
						"SERVER_VERSION = ?, " +
						"SERVER_BUILD_VERSION = ?, " +
						"MODIFIED_BY = ? " +
						"WHERE SERVER_ID = ?";
				// The command index refers to the position in the batch, which matches the
				// position in serverData.
				ServerToUpdate stu = serverData.get(command);
				com.ibm.cc.model.Server server = null;
				if (stu != null) {
					server = stu.getServer();
					if (server != null) {
						stmt += " ("+server.getDescription()+", "+
								server.getLastCheckin()+", "+
								now+", "+
								server.getDisplayName()+
								server.getStatus()+", "+
								server.getHeartbeatInterval()+", "+
								server.getLocation()+", "+
								server.getProperties()+", "+
								server.getStatusMessage()+", "+
								server.getStatusMessageId()+
								server.getLastHeartbeatEvent()+", "+
								server.getHostName()+", "+
								server.getPort()+", "+
								server.getSecureHostName()+", "+
								server.getSecurePort()+", "+
								server.getTimezoneId()+
								server.isUsesSNMPTrap()+", "+
								server.getMonitoredSvrReassignPolicy()+", "+
								server.getServerOS()+", "+
								server.getServerVersion()+", "+
								server.getServerBuildVersion()+", "+
								server.getId()+")"; 
					} else {
						// Covers a null server, so the log still identifies which batch position
						// failed.
						stmt += " command = "+command+" but no server found for that entry in input.  "
								+ "Input serverData = "+serverData; 
					}
				} else {
					stmt += " command = "+command+" but input serverData size = "+serverData.size()+", "
							+ "serverData = "+serverData; 
				}
				return stmt;
			}
		};
	}


	private Long getUserId(String userName) throws Exception {
		JdbcDbOperation dbOperation = getUserIdDbOper(userName);
		// Null means no user with this name exists.
		Long result = (Long)executeQuery(dbOperation);
		return result;
	}

	JdbcDbOperation getUserIdDbOper(String userName) {
		final String userName_ = userName;
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException {
				// Stays null when the user name has no row, and only the first matching row is
				// used.
				Long userID = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// On SQL Server the NOLOCK hint reads without taking shared locks, so
					// uncommitted rows can be seen.
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ?
							"SELECT USER_ID FROM CC_USER (NOLOCK) WHERE USERNAME = ?"  :
								"SELECT USER_ID FROM CC_USER WHERE USERNAME = ?");
					pstmt.setString(1, userName_);
					rs = pstmt.executeQuery();
					if (rs.next())
						userID = rs.getLong(1);
				} finally {
					close(rs);
					close(pstmt);
				}
				return userID;
			}

			@Override
			public String getExecuteUpdateSql() {
				return  (TenxJdbcDAO.this.isMSSQL() ?
						"SELECT USER_ID FROM CC_USER (NOLOCK) WHERE USERNAME = ?"  :
							"SELECT USER_ID FROM CC_USER WHERE USERNAME = ?") + " ("+userName_+")";
			}
		};
	}


	/**
	 * Builds one OR term from literal values passed through fixForSQL, because this text is
	 * executed as plain SQL rather than with bind parameters. OSA node types match on PROC_ID
	 * only, B2Bi types add PROC_NAME, and all others also add ORIG_NODE. For example: ((
	 * t0.PROC_ID = '7') AND ( t0.PROC_NAME = 'P') AND ( t0.ORIG_NODE = 'N')).
	 */
	private static String getSelectProcessExpression(ProcessInfo processInfo) {
		String nodeType = processInfo.getNodeType(); 
		String procId   = processInfo.getId(); 
		String processName   = processInfo.getName(); 
		String origNode   = processInfo.getOrigNode(); 

		StringBuilder sql = new StringBuilder("((")
		.append(" t0.PROC_ID").append(" = '").append(fixForSQL(procId)).append("')");

		if (!NodeType.isOSANodeType(nodeType)) {
			sql.append(" AND (").append(" t0.PROC_NAME").append(" = '").append(fixForSQL(processName)).append("')");
			if (!NodeType.isB2BiNodeType(nodeType))
				sql.append(" AND (").append(" t0.ORIG_NODE").append(" = '").append(fixForSQL(origNode)).append("')");
		}
		sql.append(")");

		return sql.toString();
	}


	@Override
	public List<com.ibm.cc.model.Process> getPersistedProcesses(long serverId, 
			Collection<ProcessInfo> queuedProcesses) throws Exception {
		if (logger.isDebug()) {
			debug("getPersistedProcesses() invoked");
		}
		List<com.ibm.cc.model.Process>  processes = new ArrayList<com.ibm.cc.model.Process>();

		Set<String> processSet = new HashSet<String>();


		processes.addAll(getPersistedQueuedProcesses(serverId));
		for (com.ibm.cc.model.Process process : processes) {
			processSet.add(process.toString());
		}


		// A null or empty collection skips the SQL lookup, and only the persisted queued processes
		// are returned.
		if (queuedProcesses != null && queuedProcesses.size() > 0) {
			int orCount = 0;
			StringBuilder sqlSB = new StringBuilder();
			for (ProcessInfo procInfo : queuedProcesses) {
				if (orCount == 0) {
					if (isMSSQL()) {
						sqlSB.append("SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID, "
								+ " t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID, "
								+ " t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME, "
								+ " t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED, "
								+ " t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER, "
								+ " t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 "
								+ "FROM CC_PROCESS t0 "
								+ " WITH(NOLOCK) WHERE ");
					} else {
						sqlSB.append("SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID, "
								+ " t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID, "
								+ " t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME, "
								+ " t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED, "
								+ " t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER, "
								+ " t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 "
								+ "FROM CC_PROCESS t0 "
								+ " WHERE ");
					}
					// The server id is a long, so it is appended as a number without quoting.
					sqlSB.append(" t0.SERVER_ID").append(" = ").append(serverId).append(" AND (");
				} else {
					sqlSB.append(" OR ");
				}
				sqlSB.append(getSelectProcessExpression(procInfo));
				++orCount;
				// Runs the query once 250 process expressions are joined by OR and then resets the
				// count, which bounds the number of terms per run.
				if (orCount >= 250) {
					sqlSB.append(")");
					JdbcDbOperation dbOperation = getPersistedProcessesDbOper(sqlSB.toString()); 
					List<com.ibm.cc.model.Process> procs = (List<com.ibm.cc.model.Process>)executeQuery(dbOperation);
					for (com.ibm.cc.model.Process proc : procs) {
						// Duplicates are detected by Process.toString(), so two rows with equal
						// text are kept once, and rows already returned as queued processes are
						// never added again.
						if (!processSet.contains(proc.toString())) {
							processes.add(proc);
							processSet.add(proc.toString());
						}
					}
					orCount = 0;
				}
			}
			// Runs the remaining expressions when the count is not a multiple of 250. For example,
			// 600 queued processes run at 250, at 500 and here with 100.
			if (orCount > 0) {
				sqlSB.append(")");
				JdbcDbOperation dbOperation = getPersistedProcessesDbOper(sqlSB.toString()); 
				List<com.ibm.cc.model.Process> procs = (List<com.ibm.cc.model.Process>)executeQuery(dbOperation);
				for (com.ibm.cc.model.Process proc : procs) {
					if (!processSet.contains(proc.toString())) {
						processes.add(proc);
						processSet.add(proc.toString());
					}
				}
			}
		}

		if (logger.isDebug()) {
			debug("getPersistedProcesses() returning");
		}
		return processes;
	}

	JdbcDbOperation getPersistedProcessesDbOper(final String sql) {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException {
				List<com.ibm.cc.model.Process> processes = new ArrayList<com.ibm.cc.model.Process>();
				Statement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.createStatement();
					rs = pstmt.executeQuery(sql);
					// Rows are mapped by getProcesses, which reads the columns selected by the
					// caller's SQL.
					processes = TenxJdbcDAO.this.getProcesses(rs);
				} finally {
					close(rs);
					close(pstmt);
				}
				return processes;
			}

			@Override
			public String getExecuteUpdateSql() {
				return sql;
			}
		};
	}


	@Override
	public int getServerGroupId(String name) throws Exception {
		if (logger.isDebug()) {
			debug("getServerGroupId(name) invoked");
		}
		JdbcDbOperation dbOperation = getServerGroupIdDbOper(name);
		// Unboxes the query result, which is always an Integer, because the operation returns -1
		// rather than null when nothing is found.
		int groupId = (int)executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getServerGroupId(name) returning");
		}
		return groupId;
	}

	JdbcDbOperation getServerGroupIdDbOper(String name) {
		final String name_ = name;
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException {
				// Stays -1 when no row matches, and callers use that value to mean "no group".
				// Only the first row is read.
				int serverGroupId = -1;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ?
							"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP "
							+ " WITH(NOLOCK) WHERE NAME = ?"  :
								"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP WHERE NAME = ?");
					pstmt.setString(1, name_);
					rs = pstmt.executeQuery();
					if (rs.next())
						serverGroupId = (int)rs.getLong(1);
				} finally {
					close(rs);
					close(pstmt);
				}
				return serverGroupId;
			}

			@Override
			public String getExecuteUpdateSql() {
				return	(TenxJdbcDAO.this.isMSSQL() ?
						"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP "
						+ " WITH(NOLOCK) WHERE NAME = ?"  :
							"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP WHERE NAME = ?") + " ("+name_+")";
			}
		};
	}

	@Override
	public int getServerGroupId(int nodeTypeId) throws Exception {
		if (logger.isDebug()) {
			debug("getServerGroupId(nodeTypeId) invoked");
		}
		JdbcDbOperation dbOperation = getServerGroupIdDbOper(nodeTypeId);
		int groupId = (int)executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getServerGroupId(nodeTypeId) returning");
		}
		return groupId;
	}

	JdbcDbOperation getServerGroupIdDbOper(int nodeTypeId) {
		final int nodeTypeId_ = nodeTypeId;
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException {
				int serverGroupId = -1;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ?
							"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP "
							+ " WITH(NOLOCK) WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?"  :
								"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?");
					pstmt.setLong(1, nodeTypeId_);
					// SYSTEM_DEFINED is stored as the string "1", the same value written by the
					// insert.
					pstmt.setString(2, "1");
					rs = pstmt.executeQuery();
					if (rs.next())
						serverGroupId = (int)rs.getLong(1);
				} finally {
					close(rs);
					close(pstmt);
				}
				return serverGroupId;
			}

			@Override
			public String getExecuteUpdateSql() {
				return	(TenxJdbcDAO.this.isMSSQL() ?
						"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP "
						+ " WITH(NOLOCK) WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?"  :
							"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?") + " ("+nodeTypeId_+")";
			}
		};
	}

	/**
	 * The starting value 1 is passed with the table, key column and sequence names used to produce
	 * SERVER_GROUP_ID values.
	 */
	private CCSequenceGenerator serverGroupIdSequenceGenerator = 
			new CCSequenceGenerator("CC_SERVER_GROUP", "SERVER_GROUP_ID", "CC_SERVER_GROUP_SEQ", 1);

	@Override
	public int createSystemServerGroup(String name, String description, int nodeTypeId)
			throws Exception {
		if (logger.isDebug()) {
			debug("createSystemServerGroup() invoked");
		}
		// The lookup returns -1 when no group has this name, so -1 selects the insert branch.
		int serverGroupId = getServerGroupId(name);
		if (serverGroupId != -1) {
			logger.warn("User-defined server group named '"+name+"' found when we need to create a System-defined group by the same name for node type "+nodeTypeId+".  That group will be emptied and converted to a System-defined group.");
			// An existing group with this name is reused: it is marked system-defined for this
			// node type and then stripped of member servers and nested groups. Its id is kept.
			JdbcDbOperation dbOperation = changeServerGroupToSystemServerGroupDbOper(nodeTypeId, name); 
			executeUpdate(dbOperation);
			dbOperation = deleteServersInServerGroupDbOper(serverGroupId); 
			executeUpdate(dbOperation);
			dbOperation = deleteServerGroupsInServerGroupDbOper(serverGroupId); 
			executeUpdate(dbOperation);
			logger.warn("User-defined server group "+name+" emptied and converted to a system defined server group");
			// The last argument is false here because the group already existed, and true after a
			// fresh insert.
			insertClusterEvent(getClusterId(), getThisEpId(), "ServerGroup", name, serverGroupId+"", false);
		} else {
			// New ids come from the sequence generator, not from the database insert.
			serverGroupId = (int)serverGroupIdSequenceGenerator.getNextSequence();
			JdbcDbOperation dbOperation = createSystemServerGroupDbOper(serverGroupId, name, description, nodeTypeId);
			executeUpdate(dbOperation);
			insertClusterEvent(getClusterId(), getThisEpId(),  "ServerGroup", name, serverGroupId+"", true);
		}
		if (logger.isDebug()) {
			debug("createSystemServerGroup() complete");
		}
		return serverGroupId;
	}

	/**
	 * Six placeholders, in the order bound by createSystemServerGroupDbOper. The creation date is
	 * always the bind time, never a caller value.
	 */
	String CREATE_SYSTEM_SERVER_GROUP_SQL = "INSERT INTO CC_SERVER_GROUP (SERVER_GROUP_ID, NAME, DESCRIPTION, "
			+ "CREATION_DATE, NODE_TYPE_ID, SYSTEM_DEFINED) VALUES (?, ?, ?, ?, ?, ?)";

	JdbcDbOperation createSystemServerGroupDbOper(long serverGroupId, 
			String name, 
			String description, 
			long nodeTypeId) {
		final long serverGroupId_ = serverGroupId;
		final String name_ = name;
		final String description_ = description;
		final long nodeTypeId_ = nodeTypeId;
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) 
					throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.CREATE_SYSTEM_SERVER_GROUP_SQL);
					pstmt.setLong(1, serverGroupId_);
					TenxJdbcDAO.setString(pstmt, 2, 200, name_);
					TenxJdbcDAO.setString(pstmt, 3, 1024, description_);
					// CREATION_DATE is filled from setTimestamp's own time, not a parameter.
					TenxJdbcDAO.setTimestamp(pstmt, 4);
					pstmt.setLong(5, nodeTypeId_);
					pstmt.setString(6, "1");
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				// Log form only: the creation date is left out, so five values appear for six
				// placeholders.
				String stmt = TenxJdbcDAO.this.CREATE_SYSTEM_SERVER_GROUP_SQL +" ("
						+serverGroupId_+", "
						+name_+", "
						+description_+", "
						+nodeTypeId_+", "
						+ "1)";
				return stmt;
			}
		};
	}

    // *********************************************************************
    // ServerGroup methods
    // *********************************************************************

    String CHANGE_SERVER_GROUP_TO_SYSTEM_SERVER_GROUP_SQL =
            "UPDATE CC_SERVER_GROUP SET SYSTEM_DEFINED = 1, NODE_TYPE_ID = ? WHERE NAME = ?";

    /**
     * This matches by NAME, so every group with that name becomes system-defined. The returned
     * count is 0 when none match.
     */
    JdbcDbOperation changeServerGroupToSystemServerGroupDbOper(
            final long nodeTypeID, final String name) {

        JdbcDbOperation dbOper = new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(Connection connection) throws SQLException {

                PreparedStatement pstmt = null;
                try {
                    pstmt = connection
                            .prepareStatement(CHANGE_SERVER_GROUP_TO_SYSTEM_SERVER_GROUP_SQL);
                    pstmt.setLong(1, nodeTypeID);
                    pstmt.setString(2, name);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    // The statement is closed in finally, so it is released even when
                    // executeUpdate throws.
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                // This returns a description string with the bound values appended in bind order,
                // e.g. "... WHERE NAME = ? (7, groupA)". It is never executed.
                return CHANGE_SERVER_GROUP_TO_SYSTEM_SERVER_GROUP_SQL + " ("
                        + nodeTypeID + ", " + name + ")";
            }
        };

        return dbOper;
    }

    String DELETE_SERVERS_IN_SERVER_GROUP_SQL =
            "DELETE FROM CC_SERVER_SERVER_GROUP WHERE SERVER_GROUP_ID = ?";

    /**
     * This removes only the server memberships of the group. The CC_SERVER_GROUP row itself stays.
     */
    JdbcDbOperation deleteServersInServerGroupDbOper(final long serverGroupID) {

        JdbcDbOperation dbOper = new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(Connection connection) throws SQLException {

                PreparedStatement pstmt = null;
                try {
                    pstmt = connection
                            .prepareStatement(DELETE_SERVERS_IN_SERVER_GROUP_SQL);
                    pstmt.setLong(1, serverGroupID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return DELETE_SERVERS_IN_SERVER_GROUP_SQL + " (" + serverGroupID
                        + ")";
            }
        };

        return dbOper;
    }

    String DELETE_SERVER_GROUPS_IN_SERVER_GROUP_SQL =
            "DELETE FROM CC_SERVER_GROUP_GROUP WHERE GROUP_ID = ?";

    /**
     * This deletes only the rows whose GROUP_ID is this group. Rows in other columns that refer to
     * it are not touched.
     */
    JdbcDbOperation deleteServerGroupsInServerGroupDbOper(
            final long serverGroupID) {

        JdbcDbOperation dbOper = new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(Connection connection) throws SQLException {

                PreparedStatement pstmt = null;
                try {
                    pstmt = connection
                            .prepareStatement(DELETE_SERVER_GROUPS_IN_SERVER_GROUP_SQL);
                    pstmt.setLong(1, serverGroupID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return DELETE_SERVER_GROUPS_IN_SERVER_GROUP_SQL + " ("
                        + serverGroupID + ")";
            }
        };

        return dbOper;
    }

    // *********************************************************************
    // NodeType methods
    // *********************************************************************

    private static final String GET_NODE_TYPE_DATA_SQL =
            "SELECT NODE_TYPE, NODE_TYPE_CODE FROM NODE_TYPE";
    /**
     * The MSSQL variants add the WITH(NOLOCK) table hint, which reads without shared locks and can
     * return uncommitted rows.
     */
    private static final String GET_NODE_TYPE_DATA_MSSQL_SQL =
            "SELECT NODE_TYPE, NODE_TYPE_CODE FROM NODE_TYPE WITH(NOLOCK) ";

    @Override
    public Map<Integer, String> getNodeTypeCodesByTypeId() throws Exception {

        if (logger.isDebug()) {
            debug("getNodeTypeCodesByTypeId() invoked");
        }

        JdbcDbOperation dbOperation = getNodeTypeCodesByTypeIdDbOper();

        // The cast is unchecked because executeQuery returns Object. It holds only while the
        // command builds a Map<Integer, String>.
        @SuppressWarnings("unchecked")
        Map<Integer, String> nodeTypeCodesByTypeId = (Map<Integer, String>) executeQuery(dbOperation);

        if (logger.isDebug()) {
            debug("getNodeTypeCodesByTypeId() returning");
        }

        return nodeTypeCodesByTypeId;
    }

    JdbcDbOperation getNodeTypeCodesByTypeIdDbOper() {

        return new AbstractDatabaseCommand() {

            @Override
            public Object executeQuery(Connection connection)
                    throws SQLException {

                // Key is NODE_TYPE value is NODE_TYPE_CODE
                Map<Integer, String> nodeTypeCodesByTypeId = new HashMap<Integer, String>();

                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    // isMSSQL() is checked when the command runs, not when it is built, so the
                    // same command picks up the current dialect.
                    pstmt =
                            connection
                                    .prepareStatement(TenxJdbcDAO.this.isMSSQL() ? GET_NODE_TYPE_DATA_MSSQL_SQL
                                            : GET_NODE_TYPE_DATA_SQL);

                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        // The long key is narrowed to int to fit the map, so a NODE_TYPE outside
                        // the int range would wrap. A duplicate NODE_TYPE would overwrite the
                        // earlier row's code.
                        final Long nodeType = TenxJdbcDAO.getLong(rs, 1);
                        final String nodeTypeCode = rs.getString(2);
                        nodeTypeCodesByTypeId.put(nodeType.intValue(),
                                nodeTypeCode);
                    }

                    return nodeTypeCodesByTypeId;

                } finally {
                    // The result set is closed before its statement, and both are closed even if
                    // reading a row fails.
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                // The query has no parameters, so the plain SQL for the current dialect is the
                // whole description.
                return TenxJdbcDAO.this.isMSSQL() ? GET_NODE_TYPE_DATA_MSSQL_SQL
                        : GET_NODE_TYPE_DATA_SQL;
            }

        };
    }

    /**
     * The updated row count is discarded, so an unknown nodeType passes silently.
     */
    @Override
    public void updateNodeTypeCode(final long nodeType,
            final String nodeTypeCode) throws Exception {

        if (logger.isDebug()) {
            debug("updateNodeTypeCode() invoked");
        }

        JdbcDbOperation dbOperation =
                updateNodeTypeCodeDbOper(nodeType, nodeTypeCode);

        executeUpdate(dbOperation);

        if (logger.isDebug()) {
            debug("updateNodeTypeCode() complete");
        }
    }

    /**
     * The first placeholder is the new code and the second is the node type, which is the reverse
     * of the method's parameter order.
     */
	// Query constants...
    String UPDATE_NODE_TYPE_CODE_SQL =
            "UPDATE NODE_TYPE SET NODE_TYPE_CODE = ? WHERE NODE_TYPE = ?";

    private static final String GET_DVG_IDS_BY_NAME_SQL =
            "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP";

    private static final String GET_DVG_IDS_BY_NAME_MSSQL_SQL =
            "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP WITH(NOLOCK) ";

    private static final String GET_SUMMARIZERS_SQL =
            "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE";

    private static final String GET_SUMMARIZERS_MSSQL_SQL =
            "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE WITH(NOLOCK) ";

    private static final String GET_LAST_EVENT_SERIAL_NUM_PROCESSED_SQL =
            "SELECT LAST_EVENT_SERIAL_NUM_PROC FROM CC_CONTROLLER";

    /**
     * There is no WHERE clause, so every row in CC_CONTROLLER is updated.
     */
    private static final String UPDATE_LAST_EVENT_SERIAL_NUM_PROC =
            "UPDATE CC_CONTROLLER SET LAST_EVENT_SERIAL_NUM_PROC = ?";

    private static final String GET_TAGMAPPING_SQL =
            "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, "
                    + "EVENT_VALUE, MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, "
                    + "TAG_VALUE FROM CC_TAG_MAPPING";

    private static final String GET_TAGMAPPING_MSSQL_SQL =
            "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, "
                    + "EVENT_VALUE, MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, "
                    + "TAG_VALUE FROM CC_TAG_MAPPING WITH(NOLOCK) ";

    /**
     * The prefix ends in "WHERE ", so whatever is appended must begin with a condition. In the
     * MSSQL prefix, the hint follows the alias t0.
     */
    private static final String GET_PERSISTEND_PROCS_SQL_PREFIX =
            "SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID, "
                    + " t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID, "
                    + " t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, "
                    + "t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME, "
                    + " t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED, "
                    + " t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, "
                    + "t0.SUBMITTER, "
                    + " t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0  WHERE ";

    private static final String GET_PERSISTEND_PROC_MSSQL_SQL_PREFIX =
            "SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID, "
                    + " t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID, "
                    + " t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, "
                    + "t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME, "
                    + " t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED, "
                    + " t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, "
                    + "t0.SUBMITTER, "
                    + " t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0  WITH(NOLOCK) WHERE ";

    // Assigned in a static initializer of the class
    private static final String GET_PERSISTED_PROC_SQL_SUFFIX;

    private static final String GET_PERSISTEND_PROCS_SQL;

    private static final String GET_PERSISTEND_PROC_MSSQL_SQL;

    /**
     * This is identical to SELECT_SERVER_COMPONENT_SQL2. The trailing space lets a clause be
     * appended directly.
     */
    private static final String SELECT_SERVER_COMPONENT_SQL_PREFIX2 =
            "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
    private static final String SELECT_SERVER_COMPONENT_SQL2 =
            "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
    private static final String SELECT_SERVER_COMPONENT_MSSQL_SQL2 =
            "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT  WITH(NOLOCK) ";

    /**
     * The leading and trailing spaces let this list be spliced between SELECT and FROM without
     * extra padding.
     */
    private static final String CC_SERVER_COMPONENT_COLUMNS =
            " SERVER_COMPONENT_ID, CM_VERSION, DESCRIPTION, DISPLAY_NAME, "
                    + "ENGINE_VERSION, ENVIRONMENT, LAST_MESSAGE_ID, LAST_MESSAGE_TEXT, "
                    + "LICENSED, LOCATION, NAME, MODIFICATION_DATE, PERIMETER_SERVER, "
                    + "PROPERTIES, PROTOCOL, PS_STATE, SERVER_ID, SERVICE_NAME, "
                    + "STATUS, STARTED, SUBTYPE, TYPE, EXCLUDED, ENABLED, SYSTEM_SERVICE, "
                    + "CONNECTED, LAST_COMMUNICATION, NODE, PORT, PID, ORIGINATOR, D_RESOURCE, "
                    + "SID, ENGINE_NAME, LAST_PUSHED, SHARED, HOSTNAME, "
                    + "LAST_UPDATED, FQ_COMPONENT_ID, LAST_PROCESS_SUBMIT, UTC_OFFSET ";

    private static final String GET_USER_PREFIX_SQL = "SELECT USER_ID, "
            + "CREATED_BY, CREATION_DATE, DESCRIPTION, EMAIL_ADDRESS, "
            + "EXTERNAL_AUTHENTICATION, EXTERNAL_ID, HASHED_PASSWORD, HOST_NAME, "
            + "MODIFICATION_DATE, MODIFIED_BY, TCP_IP_ADDRESS, USERNAME, "
            + "WINDOWS_DOMAIN, EMAIL_ONLY, ACCOUNT_STATUS, CURRENCY_CODE, "
            + "DEFAULT_TEXT_DIRECTION, DISPLAY_NAME, FIRST_NAME, HASHED_RESET_PASSWORD, "
            + "HIGH_CONTRAST, LAST_NAME, LOCALE, PAGE_TEXT_DIRECTION, TIME_ZONE_ID, STATUS_TYPE, ROWS_PER_PAGE, TABLE_STYLE, SALT FROM CC_USER ";

    /**
     * This has no leading space, so it relies on the prefix ending in a space.
     */
    private static final String GET_USER_WHERE_SQL =
            "WHERE USERNAME = ?";

    private static final String GET_USER_SQL = GET_USER_PREFIX_SQL
            + GET_USER_WHERE_SQL;

    /**
     * The hint must sit between the table name and WHERE, giving "...FROM CC_USER  WITH(NOLOCK)
     * WHERE USERNAME = ?". This depends on the prefix's trailing space.
     */
    private static final String GET_USER_MSSQL_SQL = GET_USER_PREFIX_SQL
            + " WITH(NOLOCK) " + GET_USER_WHERE_SQL;

    private static final String GET_NODE_TYPE_PREFIX_SQL =
            "SELECT NODE_TYPE, NODE_TYPE_DESCR, NODE_TYPE_CODE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE ";

    private static final String GET_NODE_TYPE_WHERE_SQL =
            "WHERE NODE_TYPE = ?";

    private static final String GET_NODE_TYPE_SQL = GET_NODE_TYPE_PREFIX_SQL
            + GET_NODE_TYPE_WHERE_SQL;

    private static final String GET_NODE_TYPE_MSSQL_SQL =
            GET_NODE_TYPE_PREFIX_SQL + " WITH(NOLOCK) "
                    + GET_NODE_TYPE_WHERE_SQL;

    /**
     * A server with no process in the given status produces no row, not a zero count.
     */
    private static final String GET_COUNT_PROC_STATUS_BY_SERVER_SQL =
            "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WHERE PROC_STATUS = ? GROUP BY SERVER_ID";

    private static final String GET_COUNT_PROC_STATUS_BY_SERVER_MSSQL =
            "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WITH(NOLOCK) WHERE PROC_STATUS = ? GROUP BY SERVER_ID";

    private static final String CC_SERVER_COLUMNS =
            "SERVER_ID, CLUSTER_ID, CREATED_BY, "
                    + "CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
                    + "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, "
                    + "ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, "
                    + "POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, "
                    + "STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, "
                    + "SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
                    + "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, "
                    + "FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, "
                    + "SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS";

    private static final String GET_SERVERS_SQL =
        "SELECT " + CC_SERVER_COLUMNS + " FROM CC_SERVER";

    /**
     * This uses the bare "(NOLOCK)" form rather than WITH(NOLOCK) as the other MSSQL queries do.
     */
    private static final String GET_SERVERS_MSSQL_SQL =
        "SELECT " + CC_SERVER_COLUMNS + " FROM CC_SERVER (NOLOCK)";

    /**
     * This is built from the generic query, so it never carries the MSSQL hint.
     */
    private static final String GET_SERVERS_NOT_LOGICALLY_DELETED_SQL =
        GET_SERVERS_SQL + " WHERE LOGICALLY_DELETED = 0";

    /**
     * Every CC_SERVER query repeats the same column list in the same order. A column added to or
     * moved in one query must change in all of them, or the variants return differently shaped
     * rows.
     */
    private static final String GET_SERVERS_NOT_LOGICALLY_DELETED_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION," +
            " LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME," +
            " STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE LOGICALLY_DELETED = 0";

    /**
     * This query has no LOGICALLY_DELETED filter, so it also returns servers that are logically
     * deleted.
     */
    private static final String GET_SERVER_BY_ID_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE SERVER_ID = ?";

    /**
     * (NOLOCK) is a SQL Server table hint that reads without taking shared locks. Each _MSSQL_SQL
     * query can therefore return uncommitted or in-flight rows. The generic query beside it waits
     * for committed data.
     */
    private static final String GET_SERVER_BY_ID_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE SERVER_ID = ?";

    /**
     * The leading space is required because this clause is concatenated straight after
     * "CC_SERVER". Unlike the lookup by id, this excludes logically deleted servers. A name held
     * only by deleted rows therefore finds nothing.
     */
    private static final String GET_SERVER_BY_NAME_WHERE = " WHERE NAME = ? AND LOGICALLY_DELETED = 0";

    private static final String GET_SERVER_BY_NAME_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION," +
            " LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME," +
            " STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER" + GET_SERVER_BY_NAME_WHERE;

    private static final String GET_SERVER_BY_NAME_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK)" + GET_SERVER_BY_NAME_WHERE;

    /**
     * There is no LOGICALLY_DELETED filter here, so deleted servers still active on the processor
     * are included.
     */
    private static final String GET_EPS_SERVERS_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE ACTIVE_EVENT_PROCESSOR_ID = ?";

    private static final String GET_EPS_SERVERS_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE ACTIVE_EVENT_PROCESSOR_ID = ?";

    /**
     * These blank finals are not assigned at their declaration. Java requires each one to be
     * assigned exactly once during class initialization, before any query uses it.
     */
    private static final String GET_EPS_REASSIGNABLE_SERVERS_SQL_WHERE_CLAUSE;

    private static final String GET_EPS_REASSIGNABLE_SERVERS_SQL;

    private static final String GET_EPS_REASSIGNABLE_SERVERS_MSSQL_SQL;

    /**
     * Both placeholders are bound separately. The IS NULL test is needed because in SQL a
     * comparison like NULL <> ? is never true, so servers with no active event processor would be
     * dropped without it. The clause matches servers assigned to one processor but not currently
     * active on it.
     */
    private static final String GET_EPS_SERVERS_TO_ASSIGN_BACK_SQL_WHERE_CLAUSE = " WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND ((ACTIVE_EVENT_PROCESSOR_ID IS NULL) OR (ACTIVE_EVENT_PROCESSOR_ID <> ?))";

    private static final String GET_EPS_SERVERS_TO_ASSIGN_BACK_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER" +
            GET_EPS_SERVERS_TO_ASSIGN_BACK_SQL_WHERE_CLAUSE;

    private static final String GET_EPS_SERVERS_TO_ASSIGN_BACK_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK)" +
            GET_EPS_SERVERS_TO_ASSIGN_BACK_SQL_WHERE_CLAUSE;

    /**
     * This lookup matches on node type alone and also returns logically deleted servers.
     */
    private static final String GET_SERVERS_BY_TYPE_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE NODE_TYPE_ID = ?";

    private static final String GET_SERVERS_BY_TYPE_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE NODE_TYPE_ID = ?";

    /**
     * The leading space is needed because this clause is appended directly after "CC_SERVER". A
     * NULL SERVER_ASSIGNMENT_POLICY counts the same as 'accepts', so servers with no policy set
     * are still offered. Only node type 0 rows that are not logically deleted qualify.
     */
    private static final String GET_AVAILABLE_EPS_WHERE_SQL = " WHERE NODE_TYPE_ID = 0 AND LOGICALLY_DELETED = 0 AND (SERVER_ASSIGNMENT_POLICY IS NULL" +
            " OR SERVER_ASSIGNMENT_POLICY = 'accepts')";

    private static final String GET_AVAILABLE_EPS_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER" +
            GET_AVAILABLE_EPS_WHERE_SQL;

    private static final String GET_AVAILABLE_EPS_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN," +
            " MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS," +
            " HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT," +
            " HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY," +
            " LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK)" +
            GET_AVAILABLE_EPS_WHERE_SQL;

    private static String GET_LEGACY_SERVERS_WHERE;

    private static final String GET_LEGACY_SERVERS_SQL;

    private static final String GET_LEGACY_SERVERS_MSSQL_SQL;

    private static String GET_NON_SYSTEM_SERVERS_WHERE;

    private static final String GET_NON_SYSTEM_SERVERS_SQL;

    private static final String GET_NON_SYSTEM_SERVERS_MSSQL_SQL;

    private static final NodeType EP;

    /**
     * These columns are shared by both timezone queries, so their order is the same in either
     * form.
     */
    private static final String CC_TIMEZONE_COLUMNS =
            "TIMEZONE_ID, CREATED_BY, CREATION_DATE, DISPLAY_NAME, DST_OFFSET, END_DAY, END_MONTH, END_TIME," +
                    " MODIFICATION_DATE, MODIFIED_BY, RAW_OFFSET, START_DAY, START_MONTH, START_TIME";

    private static final String GET_TIMEZONE_BY_ID_SQL = "SELECT " + CC_TIMEZONE_COLUMNS + " FROM CC_TIMEZONE WHERE TIMEZONE_ID = ?";

    /**
     * This uses the WITH(NOLOCK) form of the hint, while the CC_SERVER queries use the bare
     * (NOLOCK) form. SQL Server accepts both, and the extra spaces have no effect.
     */
    private static final String GET_TIMEZONE_BY_ID_MSSQL_SQL = "SELECT " + CC_TIMEZONE_COLUMNS + " FROM CC_TIMEZONE  WITH(NOLOCK)  WHERE TIMEZONE_ID = ?";

    /**
     * This clause has no leading space and relies on the trailing space at the end of the SELECT
     * it is appended to. Rows with a null active processor are excluded. A processor with no
     * active servers therefore gets no row at all rather than a count of 0.
     */
    private static final String GET_ACTIVE_SERVER_COUNT_BY_EP_WHERE = "WHERE ACTIVE_EVENT_PROCESSOR_ID IS NOT NULL AND LOGICALLY_DELETED = 0 GROUP BY ACTIVE_EVENT_PROCESSOR_ID" +
            " ORDER BY ACTIVE_EVENT_PROCESSOR_ID";

    /**
     * Keep the trailing space; the WHERE clause is appended to it with no separator.
     */
    private static final String GET_ACTIVE_SERVER_COUNT_BY_EP_SELECT = "SELECT ACTIVE_EVENT_PROCESSOR_ID, COUNT(*) FROM CC_SERVER ";

    /**
     * Only this generic form exists, so even on SQL Server these counts are read without the
     * NOLOCK hint.
     */
    private static final String GET_ACTIVE_SERVER_COUNT_BY_EP_SQL = GET_ACTIVE_SERVER_COUNT_BY_EP_SELECT + GET_ACTIVE_SERVER_COUNT_BY_EP_WHERE;
	/**
	 * On SQL Server, WITH(NOLOCK) reads without shared locks, so these queries can see rows other
	 * transactions have not yet committed; each has a plain variant for other databases.
	 */
	private static final String GET_ACTIVE_SERVER_COUNT_BY_EP_MSSQL_SQL = "SELECT ACTIVE_EVENT_PROCESSOR_ID, COUNT(*) FROM CC_SERVER  WITH(NOLOCK) WHERE ACTIVE_EVENT_PROCESSOR_ID IS NOT NULL AND LOGICALLY_DELETED = 0 GROUP BY ACTIVE_EVENT_PROCESSOR_ID ORDER BY ACTIVE_EVENT_PROCESSOR_ID";
    private static final String GET_SERVERS_FOR_SERVER_MANAGER_SELECT = "SELECT SERVER_ID, NODE_TYPE_ID, NAME, FQ_NODE_ID, DISPLAY_NAME, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, HEARTBEAT_INTERVAL, MODIFICATION_DATE FROM CC_SERVER ";
    private static final String GET_SERVERS_FOR_SERVER_MANAGER_WHERE = "WHERE LOGICALLY_DELETED = 0";
    private static final String GET_SERVERS_FOR_SERVER_MANAGER_SQL = GET_SERVERS_FOR_SERVER_MANAGER_SELECT + GET_SERVERS_FOR_SERVER_MANAGER_WHERE;
    /**
     * Repeats the column list instead of reusing GET_SERVERS_FOR_SERVER_MANAGER_SELECT, so a
     * column change must be made in both strings.
     */
    private static final String GET_SERVERS_FOR_SERVER_MANAGER_MSSQL_SQL = "SELECT SERVER_ID, NODE_TYPE_ID, NAME, FQ_NODE_ID, DISPLAY_NAME, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, HEARTBEAT_INTERVAL, MODIFICATION_DATE FROM CC_SERVER  WITH(NOLOCK) WHERE LOGICALLY_DELETED = 0";
	private static final String SQL_TO_GET_CD_SERVER_PROPERTIES_PREFIX = "SELECT PROPERTIES FROM CC_SERVER ";
	private static final String SQL_TO_GET_CD_SERVER_PROPERTIES_WHERE = " WHERE NODE_TYPE_ID = 1 AND LOGICALLY_DELETED = 0";
	private static final String SQL_TO_GET_CD_SERVER_PROPERTIES = SQL_TO_GET_CD_SERVER_PROPERTIES_PREFIX + SQL_TO_GET_CD_SERVER_PROPERTIES_WHERE;
	/**
	 * Reuses the shared WHERE clause, so a change to it applies to both database variants; only
	 * the FROM part differs.
	 */
	private static final String SQL_TO_GET_CD_SERVER_PROPERTIES_MSSQL = "SELECT PROPERTIES FROM CC_SERVER  WITH(NOLOCK) "+SQL_TO_GET_CD_SERVER_PROPERTIES_WHERE;
	private static final List<String> defaultEventFields;
	
	private static final String UPDATE_SERVER_HEARTBEAT_SQL = "UPDATE CC_SERVER SET LAST_CHECKIN = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?";
	private static final String UPDATE_SERVER_CONNECTION_INFO_SQL = "UPDATE CC_SERVER SET HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, SERVER_BUILD_VERSION = ? WHERE SERVER_ID = ?";
	private static final String UPDATE_SERVER_TIMEZONE_SQL = "UPDATE CC_SERVER SET TIMEZONE_ID = ? WHERE SERVER_ID = ?";
	/**
	 * Servers are only flagged, not removed, and every server read in this class filters on
	 * LOGICALLY_DELETED = 0, so a flagged server drops out of them.
	 */
	private static final String DELETE_SERVER_SQL = "UPDATE CC_SERVER SET LOGICALLY_DELETED = 1 WHERE SERVER_ID = ?";
	private static final String DELETE_SERVER_PROCESSES_SQL = "DELETE FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?)";
	/**
	 * Deletes child rows through a subquery on CC_PROCESS, so it has to run before
	 * DELETE_SERVER_PROCESSES_SQL with the same server and statuses; run afterwards, the subquery
	 * matches nothing and the CC_PROCESS_DVG rows stay behind.
	 */
	private static final String DELETE_SERVER_DVG_PROCESSES_SQL = "DELETE FROM CC_PROCESS_DVG WHERE PROCESS_ID IN (SELECT PROCESS_ID FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?))";
	private static final String DELETE_SERVER_UNPROCESSED_EVENT_SQL = "DELETE FROM CC_UNPROCESSED_EVENT WHERE SERVER_ID = ?";
	private static final String DELETE_SERVER_TAG_MAPPING_SQL = "DELETE FROM CC_TAG_MAPPING WHERE SERVER_ID = ?";

	/**
	 * Builds the update that sets NODE_TYPE_CODE for one node type; the update count is the number
	 * of NODE_TYPE rows changed.
	 */
	JdbcDbOperation updateNodeTypeCodeDbOper(final long nodeType, final String nodeTypeCode) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(UPDATE_NODE_TYPE_CODE_SQL);
					TenxJdbcDAO.setString(pstmt, 1, 50, nodeTypeCode);
					TenxJdbcDAO.setLong(pstmt, 2, Long.valueOf(nodeType));
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				// Text for describing the statement, not runnable SQL: the bound values follow in
				// parentheses, e.g. node type 3 with code "X" gives "... WHERE NODE_TYPE = ? (X,
				// 3)".
				return UPDATE_NODE_TYPE_CODE_SQL + " (" + nodeTypeCode + ", " + nodeType + ")";
			}
		};
	}
	
	@Override
	public Map<String, Long> getDvgIdsByName() throws Exception {
		if (logger.isDebug()) {
			debug("getDvgIdsByName() invoked");
		}

		JdbcDbOperation dbOperation = getDvgIdsByNameDbOper();
		@SuppressWarnings("unchecked")
		Map<String, Long> dvgIdsByName = (Map<String, Long>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getDvgIdsByName() returning");
		}
		return dvgIdsByName;
	}

	JdbcDbOperation getDvgIdsByNameDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				Map<String, Long> dvgIdsByName = new HashMap<String, Long>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP WITH(NOLOCK) "
							: "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP");
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Long dvgId = TenxJdbcDAO.getLong(rs, 1);
						String dvgName = rs.getString(2);
						// Rows with the same name overwrite each other, so the map keeps the last
						// DVG_ID read for a name.
						dvgIdsByName.put(dvgName, dvgId);
					}
					return dvgIdsByName;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return TenxJdbcDAO.this.isMSSQL() ? "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP WITH(NOLOCK) "
						: "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP";
			}
		};
	}

	@Override
	public void getSummarizers(final Map<Integer, String> processSummarizerClassNamesByNodeTypeId, final Map<Integer, String> transferSummarizerClassNamesByNodeTypeId) throws Exception {
		if (logger.isDebug()) {
			debug("getSummarizers() invoked");
		}

		JdbcDbOperation dbOperation = getSummarizersDbOper(processSummarizerClassNamesByNodeTypeId, transferSummarizerClassNamesByNodeTypeId);
		executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getSummarizers() returning");
		}

	}

	JdbcDbOperation getSummarizersDbOper(final Map<Integer, String> processSummarizerClassNamesByNodeTypeId, final Map<Integer, String> transferSummarizerClassNamesByNodeTypeId) {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE WITH(NOLOCK) "
							: "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE");
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// getInt returns 0 for a NULL NODE_TYPE, so such a row would be stored
						// under key 0.
						int nodeType = rs.getInt(1);
						String processSummarizer = rs.getString(2);
						String transferSummarizer = rs.getString(3);
						// A NULL summarizer column adds no entry, so a node type can be in one map
						// and not in the other.
						if (processSummarizer != null) {
							processSummarizerClassNamesByNodeTypeId.put(nodeType, processSummarizer);
						}
						if (transferSummarizer != null) {
							transferSummarizerClassNamesByNodeTypeId.put(nodeType, transferSummarizer);
						}
					}
					// The results are in the caller's maps, so executeQuery returns nothing.
					return null;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return TenxJdbcDAO.this.isMSSQL() ? "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE WITH(NOLOCK) "
						: "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE";
			}
		};
	}

	@Override
	public Long getLastEventSerialNumProcessed() throws Exception {
		if (logger.isDebug()) {
			debug("getLastEventSerialNumProcessed() invoked");
		}

		JdbcDbOperation dbOperation = getLastEventSerialNumProcessedDbOper();
		Long result = (Long) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getLastEventSerialNumProcessed() returning");
		}
		return result;
	}

	JdbcDbOperation getLastEventSerialNumProcessedDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				Long value = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT LAST_EVENT_SERIAL_NUM_PROC FROM CC_CONTROLLER");
					rs = pstmt.executeQuery();
					// Every row overwrites the value, so with several CC_CONTROLLER rows the last
					// one returned wins; with no rows, or a NULL column, the result is null.
					while (rs.next()) {
						value = TenxJdbcDAO.getLong(rs, 1);
					}
					return value;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return "SELECT LAST_EVENT_SERIAL_NUM_PROC FROM CC_CONTROLLER";
			}
		};
	}

	@Override
	public void updateLastEventSerialNumProcessed(final Long value) throws Exception {
		if (logger.isDebug()) {
			debug("updateLastEventSerialNumProcessed() invoked");
		}

		JdbcDbOperation dbOperation = getUpdateLastEventSerialNumProcessedDbOper(value);
		executeUpdate(dbOperation);

		if (logger.isDebug()) {
			debug("updateLastEventSerialNumProcessed() complete");
		}

	}

	JdbcDbOperation getUpdateLastEventSerialNumProcessedDbOper(final Long value) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					// No WHERE clause, so every CC_CONTROLLER row gets the same value.
					pstmt = connection.prepareStatement("UPDATE CC_CONTROLLER SET LAST_EVENT_SERIAL_NUM_PROC = ?");
					TenxJdbcDAO.setLong(pstmt, 1, value);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				// Same form as the other statement descriptions: the SQL with the bound value in
				// parentheses, e.g. "... = ? (42)".
				String stmt = "UPDATE CC_CONTROLLER SET LAST_EVENT_SERIAL_NUM_PROC = ?" + " (" + value + ")";
				return stmt;
			}
		};
	}

	@Override
	public List<TagMapping> getTagMappings() throws Exception {
		if (logger.isDebug()) {
			debug("getTagMappings() invoked");
		}

		JdbcDbOperation dbOperation = getTagMappingsDbOper();
		List<TagMapping> result = (List<TagMapping>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getTagMappings() returning");
		}
		return result;
	}

	/**
	 * Maps each CC_TAG_MAPPING row to a TagMapping; event type, server type and server are
	 * attached only when their id columns are not NULL.
	 */
	JdbcDbOperation getTagMappingsDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<TagMapping> mappings = new ArrayList<TagMapping>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL()
							? "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, EVENT_VALUE, " + "MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, TAG_VALUE " + "FROM CC_TAG_MAPPING WITH(NOLOCK) "
							: "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, EVENT_VALUE, " + "MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, TAG_VALUE " + "FROM CC_TAG_MAPPING");
					rs = pstmt.executeQuery();
					while (rs.next()) {
						TagMapping tm = new TagMapping();
						// Added before its fields are filled; the list holds the same object, so
						// the setters below still apply to the entry.
						mappings.add(tm);

						tm.setId(TenxJdbcDAO.getLong(rs, 1));
						tm.setAttribute(rs.getString(2));
						tm.setEventExpression(rs.getString(3));
						Long et = TenxJdbcDAO.getLong(rs, 4);
						if (et != null) {
							EventType eventType = new EventType();
							eventType.setId(et);
							tm.setEventType(eventType);
						}

						tm.setEventValue(rs.getString(5));
						tm.setName(rs.getString(6));

						// Read as Long so a NULL column stays null and no server type is attached;
						// getLong on its own would give 0.
						Long nodeTypeID = TenxJdbcDAO.getLong(rs, 7);
						if (nodeTypeID != null) {
							NodeType nt = new NodeType();
							nt.setId(nodeTypeID.intValue());
							tm.setServerType(nt);
						}
						Long serverID = TenxJdbcDAO.getLong(rs, 8);
						// The server is attached only when ServerUtil knows this id; otherwise the
						// mapping is kept without a server, even though SERVER_ID was set.
						if (serverID != null) {
							com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();
							// The long id is narrowed to int for this lookup, while the full long
							// is the value stored on the server.
							ServerInfo si = ServerUtil.getInfo(serverID.intValue());
							if (si != null) {
								server.setId(serverID);
								server.setName(si.getName());
								NodeType nt = new NodeType();
								nt.setId(si.getTypeId());
								server.setType(nt);
								tm.setServer(server);
							}
						}
						String type = rs.getString(9);
						// A NULL column leaves the type TagMapping already holds rather than
						// setting null.
						if (type != null) {
							tm.setType(type);
						}
						tm.setTagValue(rs.getString(10));
					}
					return mappings;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return TenxJdbcDAO.this.isMSSQL()
						? "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, EVENT_VALUE, " + "MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, TAG_VALUE " + "FROM CC_TAG_MAPPING WITH(NOLOCK) "
						: "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, EVENT_VALUE, " + "MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, TAG_VALUE " + "FROM CC_TAG_MAPPING";
			}
		};
	}

	@Override
	public List<com.ibm.cc.model.Process> getPersistedQueuedProcesses(long serverID) throws Exception {
		if (logger.isDebug()) {
			debug("getPersistedQueuedProcesses() invoked");
		}

		JdbcDbOperation dbOperation = getPersistedQueuedProcessesDbOper(serverID);
		List<com.ibm.cc.model.Process> result = (List<com.ibm.cc.model.Process>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getPersistedQueuedProcesses() returning");
		}
		return result;
	}

	JdbcDbOperation getPersistedQueuedProcessesDbOper(final long serverID) {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<com.ibm.cc.model.Process> processes = new ArrayList<com.ibm.cc.model.Process>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// The persisted-process query takes the server id as its only bound parameter.
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? GET_PERSISTEND_PROC_MSSQL_SQL : GET_PERSISTEND_PROCS_SQL);
					pstmt.setLong(1, serverID);

					rs = pstmt.executeQuery();
					// The list made above is replaced by whatever getProcesses builds from the
					// result set.
					processes = TenxJdbcDAO.this.getProcesses(rs);
					return processes;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return (TenxJdbcDAO.this.isMSSQL() ? GET_PERSISTEND_PROC_MSSQL_SQL : GET_PERSISTEND_PROCS_SQL) + " (" + serverID + ")";
			}
		};
	}
	
	@Override
	public List<com.ibm.cc.model.ServerComponent> getServerComponentsInfo() throws Exception {
		if (logger.isDebug()) {
			debug("getServerComponentsInfo() invoked");
		}

		JdbcDbOperation dbOperation = getServerComponentsInfoDbOper();
		List<com.ibm.cc.model.ServerComponent> sc = (List<com.ibm.cc.model.ServerComponent>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getServerComponentsInfo() returning");
		}
		return sc;
	}

	/**
	 * Loads every CC_SERVER_COMPONENT row; server components are not filtered by the server's
	 * LOGICALLY_DELETED flag.
	 */
	JdbcDbOperation getServerComponentsInfoDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				List<com.ibm.cc.model.ServerComponent> serverComponents = new ArrayList<com.ibm.cc.model.ServerComponent>();
				com.ibm.cc.model.ServerComponent sc;
				com.ibm.cc.model.Server server;
				try {
					String sql = TenxJdbcDAO.this.isMSSQL() ? "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT  WITH(NOLOCK) "
							: "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
					pstmt = connection.prepareStatement(sql);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						sc = new com.ibm.cc.model.ServerComponent();
						server = new com.ibm.cc.model.Server();
						// The server holds only its id; name and type are not loaded here.
						server.setId(TenxJdbcDAO.getLong(rs, 1));
						sc.setServer(server);
						sc.setName(rs.getString(2));
						sc.setFullyQualifiedComponentId(rs.getString(3));
						serverComponents.add(sc);
					}
					return serverComponents;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				String sql = TenxJdbcDAO.this.isMSSQL() ? "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT  WITH(NOLOCK) "
						: "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
				return sql;
			}
		};
	}

	@Override
	public List<com.ibm.cc.model.ServerComponent> getServerComponentsByServerId(long id) throws Exception {
		if (logger.isDebug()) {
			debug("getServerComponentByServerId() invoked");
		}

		JdbcDbOperation dbOperation = getServerComponentByServerIdDbOper(id);
		List<com.ibm.cc.model.ServerComponent> sc = (List<com.ibm.cc.model.ServerComponent>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getServerComponentByServerId() returning");
		}
		return sc;
	}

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
        return result;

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
            ControlCenterUser creator =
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
            ControlCenterUser modifier =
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
    private ControlCenterUser createUser(String name, Long id) {
        ControlCenterUser user = new ControlCenterUser();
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
        return result;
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
    
    // database operation for counting processes by server
    JdbcDbOperation getCountsByServerOfProcessesDbOper(final String status)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(Connection connection) throws SQLException
            {
                // Empty map when no process has the status.
                Map<String, Integer> counts = new HashMap<String, Integer>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    String sql = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WHERE PROC_STATUS = ? GROUP BY SERVER_ID";
                    // On SQL Server, WITH(NOLOCK) reads without shared locks, so the count may
                    // include rows from transactions that have not committed.
                    if (TenxJdbcDAO.this.isMSSQL())
                        sql = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WITH(NOLOCK) WHERE PROC_STATUS = ? GROUP BY SERVER_ID";

                    pstmt = connection.prepareStatement(sql);
                    pstmt.setString(1, status);

                    rs = pstmt.executeQuery();

                    while (rs.next())
                    {
                        long serverId = rs.getLong(1);
                        int count = rs.getInt(2);

                        // SERVER_ID is narrowed to int for the lookup. Rows whose server
                        // ServerUtil does not know are dropped from the result, so the counts can
                        // total less than the matching rows.
                        ServerInfo si = ServerUtil.getInfo((int) serverId);
                        if (si != null)
                        {
                            // Keyed by server name, not id. If two ids share a name, the later row
                            // overwrites the earlier count.
                            counts.put(si.getName(), count);
                        }
                    }
                }
                finally
                {
                    // Result set is closed before its statement. The finally block runs even when
                    // the query throws.
                    close(rs);
                    close(pstmt);
                }

                return counts;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                // This text must stay identical to the query in executeQuery. It is only for
                // display, and the status is appended in parentheses after the placeholder, so it
                // cannot be executed as is.
                String sql = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WHERE PROC_STATUS = ? GROUP BY SERVER_ID";
                if (TenxJdbcDAO.this.isMSSQL())
                    sql = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WITH(NOLOCK) WHERE PROC_STATUS = ? GROUP BY SERVER_ID";

                return sql + " (" + status + ")";
            }
        };
    }

    @Override
    public com.ibm.cc.model.Process getProcessById(String stringId) throws Exception
    {
        // A null or non-numeric string throws NumberFormatException before any database access.
        Long id = Long.valueOf(stringId);

        return getProcessById(id.longValue());
    }

    @Override
    public com.ibm.cc.model.Process getProcessById(long id) throws Exception
    {
        com.ibm.cc.model.Process p = null;
        Collection<Long> ids = new ArrayList<Long>();
        ids.add(Long.valueOf(id));
        List<com.ibm.cc.model.Process> processes = getProcessesById(ids);

        // No matching row gives null. Only the first element is taken if several come back.
        if (processes.size() > 0)
        {
            p = processes.get(0);
        }

        return p;
    }

    @Override
    public List<com.ibm.cc.model.Process> getProcessesById(Collection<Long> processIds) throws Exception
    {
        // Guarded so the message is only built when debug logging is on.
        if (logger.isDebug())
        {
            debug("getProcessesById() invoked");
        }

        JdbcDbOperation dbOperation = getProcessesByIdDbOper(processIds);
        // The command built by getProcessesByIdDbOper always returns a List, so this cast holds.
        List<com.ibm.cc.model.Process> result = (List<com.ibm.cc.model.Process>) executeQuery(dbOperation);

        if (logger.isDebug())
        {
            debug("getProcessesById() returning");
        }

        return result;
    }

    // database operation for getting processes by id
    JdbcDbOperation getProcessesByIdDbOper(final Collection<Long> processIds)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(Connection connection) throws SQLException
            {
                List<com.ibm.cc.model.Process> processes = new ArrayList<com.ibm.cc.model.Process>();
                Statement pstmt = null;
                ResultSet rs = null;

                try
                {
                    // The ids are written into the SQL text as literals because their number
                    // varies. For that reason a plain Statement is used rather than a prepared
                    // one.
                    String sql = TenxJdbcDAO.this.getProcessesByIdSQL(processIds);
                    pstmt = connection.createStatement();

                    rs = pstmt.executeQuery(sql);
                    processes = TenxJdbcDAO.this.getProcesses(rs);
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }

                return processes;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                // Same text as the executed query, so logged SQL matches what ran.
                return TenxJdbcDAO.this.getProcessesByIdSQL(processIds);
            }
        };
    }

    /**
     * Builds a SELECT over CC_PROCESS restricted to the given ids. The two branches differ only in
     * the SQL Server NOLOCK hint. getProcesses reads columns by name, so column order here is
     * free, but every column it reads must be selected.
     */
    protected String getProcessesByIdSQL(Collection<Long> processIds)
    {
        StringBuilder sql;

        if (isMSSQL())
        {
            sql = new StringBuilder("SELECT ");
            sql.append("t0.PROCESS_ID, ");
            sql.append("t0.BYTES_TRANSFERRED, ");
            sql.append("t0.CORRELATION_ID, ");
            sql.append(" t0.CURRENT_STEP_NAME, ");
            sql.append("t0.DURATION, ");
            sql.append("t0.ENDED, ");
            sql.append("t0.LAST_MESSAGE_ID, ");
            sql.append(" t0.LAST_MESSAGE_TEXT, ");
            sql.append("t0.NODE_TYPE_ID, ");
            sql.append("t0.NUM_EVENTS, ");
            sql.append("t0.NUM_TRANSFERS, ");
            sql.append("t0.ORIG_NODE, ");
            sql.append("t0.PARENT_ID, ");
            sql.append("t0.PCT_COMPLETE, ");
            sql.append("t0.PROC_ID, ");
            sql.append("t0.PROC_NAME, ");
            sql.append(" t0.QUEUE_NAME, ");
            sql.append("t0.REMOTE_NODE, ");
            sql.append("t0.RETURN_CODE, ");
            sql.append("t0.SERVER_ID, ");
            sql.append("t0.STARTED, ");
            sql.append(" t0.STARTED_DAY, ");
            sql.append("t0.STARTED_MONTH, ");
            sql.append("t0.PROC_STATUS, ");
            sql.append("t0.STEP_NAMES, ");
            sql.append("t0.SUBMITTER, ");
            sql.append(" t0.TAG1, ");
            sql.append("t0.TAG10, ");
            sql.append("t0.TAG2, ");
            sql.append("t0.TAG3, ");
            sql.append("t0.TAG4, ");
            sql.append("t0.TAG5, ");
            sql.append("t0.TAG6, ");
            sql.append("t0.TAG7, ");
            sql.append("t0.TAG8, ");
            sql.append("t0.TAG9 ");
            sql.append("FROM CC_PROCESS t0 ");
            sql.append(" WITH(NOLOCK) ");
            sql.append("WHERE ");
        }
        else
        {
            sql = new StringBuilder("SELECT ");
            sql.append("t0.PROCESS_ID, ");
            sql.append("t0.BYTES_TRANSFERRED, ");
            sql.append("t0.CORRELATION_ID, ");
            sql.append(" t0.CURRENT_STEP_NAME, ");
            sql.append("t0.DURATION, ");
            sql.append("t0.ENDED, ");
            sql.append("t0.LAST_MESSAGE_ID, ");
            sql.append(" t0.LAST_MESSAGE_TEXT, ");
            sql.append("t0.NODE_TYPE_ID, ");
            sql.append("t0.NUM_EVENTS, ");
            sql.append("t0.NUM_TRANSFERS, ");
            sql.append("t0.ORIG_NODE, ");
            sql.append("t0.PARENT_ID, ");
            sql.append("t0.PCT_COMPLETE, ");
            sql.append("t0.PROC_ID, ");
            sql.append("t0.PROC_NAME, ");
            sql.append(" t0.QUEUE_NAME, ");
            sql.append("t0.REMOTE_NODE, ");
            sql.append("t0.RETURN_CODE, ");
            sql.append("t0.SERVER_ID, ");
            sql.append("t0.STARTED, ");
            sql.append(" t0.STARTED_DAY, ");
            sql.append("t0.STARTED_MONTH, ");
            sql.append("t0.PROC_STATUS, ");
            sql.append("t0.STEP_NAMES, ");
            sql.append("t0.SUBMITTER, ");
            sql.append(" t0.TAG1, ");
            sql.append("t0.TAG10, ");
            sql.append("t0.TAG2, ");
            sql.append("t0.TAG3, ");
            sql.append("t0.TAG4, ");
            sql.append("t0.TAG5, ");
            sql.append("t0.TAG6, ");
            sql.append("t0.TAG7, ");
            sql.append("t0.TAG8, ");
            sql.append("t0.TAG9 ");
            sql.append("FROM CC_PROCESS t0 ");
            sql.append(" WHERE ");
        }

        // Example: ids [5, 9, 12] give "PROCESS_ID IN (5, 9, 12)". With no ids the list is written
        // as "IN ()". A null element is written as the word null.
        sql.append("PROCESS_ID IN (");
        // One-based position, so the separator is added after every id except the last.
        int count = 1;

        for (Long processId : processIds)
        {
            sql.append(processId);

            if (count < processIds.size())
                sql.append(", ");

            count++;
        }

        sql.append(")");

        return sql.toString();
    }

    /**
     * Maps every row to a Process by column name. Nullable numeric columns go through
     * getLong/getInteger, whose null results are checked before unboxing.
     */
    private List<com.ibm.cc.model.Process> getProcesses(ResultSet rs) throws SQLException
    {
        List<com.ibm.cc.model.Process> processes = new ArrayList<com.ibm.cc.model.Process>();

        while (rs.next())
        {
            com.ibm.cc.model.Process process = new com.ibm.cc.model.Process();
            processes.add(process);
            process.setId(rs.getLong("PROCESS_ID"));
            process.setCorrelationId(rs.getString("CORRELATION_ID"));
            Long duration = getLong(rs, "DURATION");
            process.setDuration(duration);
            process.setEnded(getDateFromTimestamp(rs, "ENDED"));
            String origNode = rs.getString("ORIG_NODE");

            // Orig and remote node are only set when present, so a null column leaves the Process
            // default in place.
            if (origNode != null)
                process.setOrigNode(origNode);

            String remoteNode = rs.getString("REMOTE_NODE");

            if (remoteNode != null)
                process.setRemoteNode(remoteNode);

            Long numEvents = getLong(rs, "NUM_EVENTS");

            // intValue keeps only the low 32 bits, so counts beyond int range come out wrong.
            if (numEvents != null)
                process.setNumEvents(numEvents.intValue());

            Long numTransfers = getLong(rs, "NUM_TRANSFERS");

            if (numTransfers != null)
                process.setNumTransfers(numTransfers.intValue());

            Long parentID = getLong(rs, "PARENT_ID");

            if (parentID != null)
            {
                // The parent is a stub carrying only its id; it is not loaded from the database.
                com.ibm.cc.model.Process parent = new com.ibm.cc.model.Process();
                parent.setId(parentID);
                process.setParent(parent);
            }

            process.setProcessId(rs.getString("PROC_ID"));
            process.setProcessName(rs.getString("PROC_NAME"));
            process.setStatus(rs.getString("PROC_STATUS"));
            process.setReturnCode(rs.getString("RETURN_CODE"));
            Long nodeTypeID = getLong(rs, "NODE_TYPE_ID");

            if (nodeTypeID != null)
                process.setNodeType(nodeTypeID.intValue());

            Long serverID = getLong(rs, "SERVER_ID");

            // The server is attached only when ServerUtil knows the id. Otherwise the process has
            // no server, even though SERVER_ID is set.
            if (serverID != null)
            {
                com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();
                // The id is narrowed to int for the lookup but stored as the full long below.
                ServerInfo si = ServerUtil.getInfo(serverID.intValue());
                if (si != null)
                {
                    server.setId(serverID);
                    server.setName(si.getName());
                    NodeType nt = new NodeType();
                    nt.setId(si.getTypeId());
                    server.setType(nt);

                    process.setServer(server);
                }
            }

            process.setStarted(getDateFromTimestamp(rs, "STARTED"));
            process.setStartedDay(getDateFromTimestamp(rs, "STARTED_DAY"));
            process.setStartedMonth(getDateFromTimestamp(rs, "STARTED_MONTH"));

            process.setStepNames(rs.getString("STEP_NAMES"));

            process.setCurrentStepName(rs.getString("CURRENT_STEP_NAME"));
            process.setQueueName(rs.getString("QUEUE_NAME"));
            process.setPctComplete(getInteger(rs, "PCT_COMPLETE"));
            process.setBytesTransferred(getLong(rs, "BYTES_TRANSFERRED"));
            process.setSubmitter(rs.getString("SUBMITTER"));
            process.setLastMessageId(rs.getString("LAST_MESSAGE_ID"));
            process.setLastMessageText(rs.getString("LAST_MESSAGE_TEXT"));
            process.setTag1(rs.getString("TAG1"));
            process.setTag2(rs.getString("TAG2"));
            process.setTag3(rs.getString("TAG3"));
            process.setTag4(rs.getString("TAG4"));
            process.setTag5(rs.getString("TAG5"));
            process.setTag6(rs.getString("TAG6"));
            process.setTag7(rs.getString("TAG7"));
            process.setTag8(rs.getString("TAG8"));
            process.setTag9(rs.getString("TAG9"));
            process.setTag10(rs.getString("TAG10"));
        }

        return processes;
    }

    @Override
    public Timezone getTimezone(long timezoneID) throws Exception
    {
        if (logger.isDebug())
        {
            debug("getTimezone(long) invoked for " + timezoneID);
        }

        // The command returns null when no row matches, so callers must handle null.
        JdbcDbOperation dbOperation = getTimezoneDbOper(timezoneID);
        Timezone result = (Timezone) executeQuery(dbOperation);

        if (logger.isDebug())
        {
            debug("getTimezone(" + timezoneID + ") returning");
        }

        return result;
    }

    // database operation for getting timezones
    JdbcDbOperation getTimezoneDbOper(final long timezoneID)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(Connection connection) throws SQLException
            {
                Timezone tz = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    // SQL Server variant differs only by the WITH(NOLOCK) hint.
                    // getTimezone(ResultSet) reads by position, so the column order in both
                    // strings is fixed.
                    String sql = "SELECT TIMEZONE_ID, CREATED_BY, CREATION_DATE, " + "DISPLAY_NAME, DST_OFFSET, END_DAY, END_MONTH, END_TIME, "
                            + "MODIFICATION_DATE, MODIFIED_BY, RAW_OFFSET, START_DAY, START_MONTH, START_TIME " + "FROM CC_TIMEZONE WHERE TIMEZONE_ID = ?";

                    if (TenxJdbcDAO.this.isMSSQL())
                        sql = "SELECT TIMEZONE_ID, CREATED_BY, CREATION_DATE, " + "DISPLAY_NAME, DST_OFFSET, END_DAY, END_MONTH, END_TIME, "
                                + "MODIFICATION_DATE, MODIFIED_BY, RAW_OFFSET, START_DAY, START_MONTH, START_TIME " + "FROM CC_TIMEZONE "
                                + " WITH(NOLOCK) " + " WHERE TIMEZONE_ID = ?";

                    pstmt = connection.prepareStatement(sql);
                    pstmt.setLong(1, timezoneID);
                    rs = pstmt.executeQuery();

                    // Only the first row is mapped; none leaves tz null.
                    if (rs.next())
                    {
                        tz = TenxJdbcDAO.this.getTimezone(rs);
                    }
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }

                return tz;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String sql = "SELECT TIMEZONE_ID, CREATED_BY, CREATION_DATE, " + "DISPLAY_NAME, DST_OFFSET, END_DAY, END_MONTH, END_TIME, "
                        + "MODIFICATION_DATE, MODIFIED_BY, RAW_OFFSET, START_DAY, START_MONTH, START_TIME " + "FROM CC_TIMEZONE WHERE TIMEZONE_ID = ?";

                if (TenxJdbcDAO.this.isMSSQL())
                    sql = "SELECT TIMEZONE_ID, CREATED_BY, CREATION_DATE, " + "DISPLAY_NAME, DST_OFFSET, END_DAY, END_MONTH, END_TIME, "
                            + "MODIFICATION_DATE, MODIFIED_BY, RAW_OFFSET, START_DAY, START_MONTH, START_TIME " + "FROM CC_TIMEZONE "
                            + " WITH(NOLOCK) " + " WHERE TIMEZONE_ID = ?";

                // Display only: the id follows the ? placeholder in parentheses.
                return  sql + " (" + timezoneID + ")";
            }
        };
    }

    /**
     * Columns are read by position 1..14 in the order of the SELECT in getTimezoneDbOper.
     * Reordering either side shifts every field. The id is read as a string although it was bound
     * as a long.
     */
    private Timezone getTimezone(ResultSet rs) throws SQLException
    {
        Timezone tz = new Timezone();
        tz.setId(rs.getString(1));

        Long createdById = getLong(rs, 2);

        // Creator and modifier are stubs with only an id, set only when the column is not null.
        if (createdById != null)
        {
            ControlCenterUser createdBy = new ControlCenterUser();
            createdBy.setId(createdById);
            tz.setCreatedBy(createdBy);
        }

        tz.setCreationDate(getDateFromTimestamp(rs, 3));
        tz.setDisplayName(rs.getString(4));
        tz.setDstOffset(getInteger(rs, 5));
        tz.setEndDay(getInteger(rs, 6));
        tz.setEndMonth(getInteger(rs, 7));
        tz.setEndTime(getInteger(rs, 8));
        tz.setModificationDate(getDateFromTimestamp(rs, 9));

        Long modifiedById = getLong(rs, 10);

        if (modifiedById != null)
        {
            ControlCenterUser modifiedBy = new ControlCenterUser();
            modifiedBy.setId(modifiedById);
            tz.setMofifiedBy(modifiedBy);
        }

        tz.setRawOffset(getInteger(rs, 11));
        tz.setStartDay(getInteger(rs, 12));
        tz.setStartMonth(getInteger(rs, 13));
        tz.setStartTime(getInteger(rs, 14));

        return tz;
    }
    
    @Override
    public com.ibm.cc.model.Server getServer(String serverName) throws Exception
    {
        if (logger.isDebug())
        {
            debug("getServer(String) invoked");
        }

        JdbcDbOperation dbOperation = getServerDbOper(serverName);
        com.ibm.cc.model.Server result = (com.ibm.cc.model.Server) executeQuery(dbOperation);

        if (logger.isDebug())
        {
            debug("getServer(String) returning");
        }

        return result;
    }

    // database operation for getting servers
    JdbcDbOperation getServerDbOper(final String serverName)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(Connection connection) throws SQLException
            {
                com.ibm.cc.model.Server server = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    // Logically deleted servers are excluded, so a deleted server with the same
                    // name is never returned.
                    String sql = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                            + "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                            + "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                            + "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, "
                            + "LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
                            + "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, "
                            + "FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                            + "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                            + "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, "
                            + "SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                            + "FROM CC_SERVER WHERE NAME = ? AND LOGICALLY_DELETED = 0";

                    // This variant uses the "(NOLOCK)" table hint without WITH. Apart from that it
                    // must list the same columns as the default query.
                    if (TenxJdbcDAO.this.isMSSQL())
                        sql = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                                + "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                                + "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                                + "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, "
                                + "LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
                                + "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, "
                                + "FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                                + "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                                + "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, "
                                + "SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                                + "FROM CC_SERVER (NOLOCK) WHERE NAME = ? AND LOGICALLY_DELETED = 0";

                    pstmt = connection.prepareStatement(sql);
                    pstmt.setString(1, serverName);
                    rs = pstmt.executeQuery();

                    // Only the first matching row is mapped; no match returns null.
                    if (rs.next())
                    {
                        server = TenxJdbcDAO.this.getServer(rs);
                    }
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }

                return server;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String sql = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                        + "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                        + "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                        + "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, "
                        + "LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
                        + "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, "
                        + "FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                        + "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                        + "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, "
                        + "SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS " + "FROM CC_SERVER WHERE NAME = ? AND LOGICALLY_DELETED = 0";

                if (TenxJdbcDAO.this.isMSSQL())
                    sql = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                            + "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                            + "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                            + "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, "
                            + "LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
                            + "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, "
                            + "FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                            + "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                            + "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, "
                            + "SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                            + "FROM CC_SERVER (NOLOCK) WHERE NAME = ? AND LOGICALLY_DELETED = 0";

                // Display only: the name follows the ? placeholder in parentheses.
                return sql + " (" + serverName + ")";
            }
        };
    }

    /**
     * Looks up a server by numeric id; the result is null when the command finds no row.
     */
    @Override
    public com.ibm.cc.model.Server getServer(long serverID) throws Exception
    {
        if (logger.isDebug())
        {
            debug("getServer(long) invoked");
        }

        JdbcDbOperation dbOperation = getServerDbOper(serverID);
        com.ibm.cc.model.Server result = (com.ibm.cc.model.Server) executeQuery(dbOperation);

        if (logger.isDebug())
        {
            debug("getServer(long) returning");
        }

        return result;
    }

    /**
     * Returns a JDBC DB operation for returning a Server
     */
    JdbcDbOperation getServerDbOper(final long serverID)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(final Connection connection) throws SQLException
            {
                com.ibm.cc.model.Server server = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    // On SQL Server the table is read with NOLOCK; the other dialects use the
                    // plain query. The selected columns are the ones getServer reads.
                    pstmt = connection
                            .prepareStatement(isMSSQL()
                                    ? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE SERVER_ID = ?"
                                    : "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE SERVER_ID = ?");  // $JL-SQL$
                    pstmt.setLong(1, serverID);

                    rs = pstmt.executeQuery();
                    // Only the first row is used. With no matching row the operation returns null.
                    if (rs.next())
                    {
                        server = getServer(rs);
                    }
                }
                finally
                {
                    // The result set is closed before its statement. The connection passed in is
                    // left open for the caller.
                    close(rs);
                    close(pstmt);
                }
                return server;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                StringBuilder sql = new StringBuilder(isMSSQL()
                        ? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE SERVER_ID = ?"
                        : "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE SERVER_ID = ?");
                // This returns the query text with the bound value appended in parentheses, for
                // example "... WHERE SERVER_ID = ? (42)". It is a readable form of the statement,
                // not the text that is prepared.
                sql.append(" (").append(serverID).append(")");
                return sql.toString();
            }
        };
    }

    
    /**
     * Return list of Process-IDs to be summarized
     * 
     * @param limit
     *            max processes to return
     * @param summarizeMillisDelayForProcs
     *            (millis); if positive, the time that a process must have been ended before it is
     *            summarized
     * @return list of Process-IDs to be summarized
     * @throws Exception
     */
    @Override
    public List<Long> getProcessIdsOfProcessesToSummarize(int limit, long summarizeMillisDelayForProcs) throws Exception
    {
        if (logger.isDebug())
            debug("getProcessIdsOfProcessesToSummarize() invoked");

        JdbcDbOperation dbOperation = getProcessIdsOfProcessesToSummarizeDbOper(limit, summarizeMillisDelayForProcs);
        // The cast holds because the operation always returns the ArrayList of Long it builds,
        // which may be empty.
        List<Long> result = (List<Long>) executeQuery(dbOperation);

        if (logger.isDebug())
            debug("getProcessIdsOfProcessesToSummarize() returning");
        return result;
    }

    private String getSummarizeProcessesSQL(int limit, long summarizeMillisDelayForProcs)
    {
        // Only processes on servers whose active event processor is this running server are
        // selected.
        long serverId = com.ibm.cc.model.Server.getManager().getServerId();
        String procStatusSql;
        // The ENDED cutoff is the only bind parameter in this SQL, and it exists only when the
        // delay is positive; executeQuery binds index 1 under the same test, so the two conditions
        // must stay in step. With a delay of zero or less, every ENDED process qualifies at once.
        // UPGRADED and USER_COMPLETED_NOT_SUMMARIZED processes qualify regardless of the delay.
        if (summarizeMillisDelayForProcs > 0) {
            procStatusSql = "(t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.UPGRADED.getCode()
            		+ "' OR (t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.ENDED.getCode()
            		+ "' AND t0.ENDED < ? ) OR t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.USER_COMPLETED_NOT_SUMMARIZED.getCode()
            		+ "')";
        }
        else {
            procStatusSql = "(t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.UPGRADED.getCode()
            		+ "' OR t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.ENDED.getCode()
            		+ "' OR t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.USER_COMPLETED_NOT_SUMMARIZED.getCode() + "')";
        }

        // The server id and status codes are written into the SQL as literals. The row limit is
        // left as a placeholder so that each dialect can put it where its syntax needs it. There
        // is no ORDER BY, so which matching rows fall within the limit is up to the database.
        String sql;
        if (isOracle()) {
            sql = "SELECT t0.PROCESS_ID " + "FROM CC_PROCESS t0, " + "CC_SERVER t1 "
                + "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ") "
                + "AND t0.SERVER_ID = t1.SERVER_ID "
                + "AND ROWNUM <= " + "<ROWLIMIT>";
        }
        else if (isMSSQL()) {
            // NOLOCK lets SQL Server read without taking shared locks, so uncommitted rows can be
            // seen.
            sql = "SELECT TOP " + "<ROWLIMIT>" + " t0.PROCESS_ID " + "FROM CC_PROCESS t0 WITH(NOLOCK) " // $JL-WITH_NOLOCK$
                          + "INNER JOIN " + "CC_SERVER t1 "
                          + "ON t0.SERVER_ID = t1.SERVER_ID "
                          + "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ")";
        }
        else if (isDB2() || isDB2zOS()) {
            sql = "SELECT t0.PROCESS_ID " + "FROM CC_PROCESS t0 " + "INNER JOIN " + "CC_SERVER t1 "
            	+ "ON t0.SERVER_ID = t1.SERVER_ID "
            	+ "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ") "
            	+ "FETCH FIRST " + "<ROWLIMIT>" + " ROWS ONLY";
        }
        else if (isMySQL()) {
            sql = "SELECT t0.PROCESS_ID " + "FROM CC_PROCESS t0 " + "INNER JOIN " + "CC_SERVER t1 "
            	+ "ON t0.SERVER_ID = t1.SERVER_ID "
            	+ "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ") "
            	+ "LIMIT " + "<ROWLIMIT>";
        }
        else {
            // Any database other than Oracle, SQL Server, DB2 (including z/OS) or MySQL fails here,
            // before a statement is prepared.
            throw new UnsupportedOperationException("Unsupported database dialect: " + getDbType());
        }
        // The limit is not checked; its decimal text is substituted as it stands. For example, 500
        // becomes "ROWNUM <= 500", "TOP 500", "FETCH FIRST 500 ROWS ONLY" or "LIMIT 500".
        sql = sql.replace("<ROWLIMIT>", Integer.toString(limit));
        return sql;
    }

    /**
     * Returns a JDBC DB operation for obtaining the Process-IDs of the processes to be summarized for a server
     * 
     * @param limit
     *            max number of processes to return for Summarization
     * @param summarizeMillisDelayForProcs
     *            the delta millis to subtract from the current system time; ended processes must
     *            have ended before the resulting time
     * @return List<Long> of processes to summarize
     */
    JdbcDbOperation getProcessIdsOfProcessesToSummarizeDbOper(final int limit, final long summarizeMillisDelayForProcs)
    {
        return new AbstractDatabaseCommand()
        {

            // Holds 0 until executeQuery has run with a positive delay, so getExecuteUpdateSql
            // shows the cutoff only after the query has executed.
            long latestEnd = 0;

            @Override
            public Object executeQuery(final Connection connection) throws SQLException
            {
                List<Long> processIds = new ArrayList<Long>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    final String sql = getSummarizeProcessesSQL(limit, summarizeMillisDelayForProcs);
                    pstmt = connection.prepareStatement(sql);
                    // Must mirror the delay test in getSummarizeProcessesSQL, or the statement
                    // gets a parameter it has no placeholder for, or a placeholder left unbound.
                    // For example, a delay of 60000 with a clock of 1000000 gives a cutoff of
                    // 940000, so a process must have ended before then.
                    if (summarizeMillisDelayForProcs > 0) {
                        // latest end time of processes to be summarized is current time minus configurable millis
                        latestEnd = System.currentTimeMillis() - summarizeMillisDelayForProcs;
                        setTimestamp(pstmt, 1, latestEnd);
                    }
                    rs = pstmt.executeQuery();
                    while (rs.next())
                    {
                        processIds.add(rs.getLong(1));
                    }
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
                return processIds;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                final String sql = getSummarizeProcessesSQL(limit, summarizeMillisDelayForProcs);
                StringBuilder sqlAndParams = new StringBuilder().append(sql);
                if (summarizeMillisDelayForProcs > 0) {
                    // The text form is the SQL followed by the bound cutoff in parentheses, for
                    // example "... FETCH FIRST 100 ROWS ONLY (940000)".
                    sqlAndParams.append(" (").append(Long.toString(latestEnd)).append(")");
                }
                return sqlAndParams.toString();
            }
        };
    }
   

	/*
	 * Get a list of the Cognos servers
	 */
	@Override
	public List<com.ibm.cc.model.Server> getCognosServers() throws Exception
	{
		if (logger.isDebug())
			debug("getCognosServers() invoked");

		// This delegates to getServers, so it returns a possibly empty list with the same logging.
		List<com.ibm.cc.model.Server> result = getServers(66);

		if (logger.isDebug())
			debug("getCognosServers() returning");
	
		return result;
	}
	
	/*
	 * Get a list of the Event Processors
	 */
	@Override
	public List<com.ibm.cc.model.Server> getEventProcessors() throws Exception
	{
		if (logger.isDebug())
			debug("getEventProcessors() invoked");

		// This delegates to getServers with node type 0.
		List<com.ibm.cc.model.Server> result = getServers(0);

		if (logger.isDebug())
			debug("getEventProcessors() returning");
	
		return result;
	}

	/*
	 * Get a list of the servers based upon the Node Type
	 */
	@Override
	public List<com.ibm.cc.model.Server> getServers(int type) throws Exception
	{
		// The debug guard avoids building the message strings, including the whole result list's
		// text further down, when debug logging is off.
		if (logger.isDebug())
			debug("getServers(" + type + ") invoked");

		JdbcDbOperation dbOperation = getServersDbOper(type);
		// The cast holds because getServersDbOper returns the ArrayList of servers it builds.
		List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

		if (logger.isDebug())
			debug("getServers(" + type + ") returning " + result);
	
		return result;
	}
	
    /**
     * Returns a JDBC DB operation for returning a list of Servers of the given node type
     */
    JdbcDbOperation getServersDbOper(final int nodeType)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(final Connection connection) throws SQLException
            {
                List<com.ibm.cc.model.Server> servers = new ArrayList<>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    pstmt = connection
                            .prepareStatement(isMSSQL()
                                    ? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE NODE_TYPE_ID = ?"
                                    : "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE NODE_TYPE_ID = ?");  // $JL-SQL$
                    pstmt.setInt(1, nodeType);
                    
                    rs = pstmt.executeQuery();
                    // No matching rows give an empty list, never null.
                    while (rs.next()) {
                      com.ibm.cc.model.Server server = getServer(rs);
                      servers.add(server);
                  }
                }
                finally
                {
                    // Same closing order as above; the connection stays open for the caller.
                    close(rs);
                    close(pstmt);
                }
                return servers;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                StringBuilder sql = new StringBuilder(isMSSQL()
                        ? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE NODE_TYPE_ID = ?"
                        : "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE NODE_TYPE_ID = ?");
                // Same text form as getServerDbOper, for example "... WHERE NODE_TYPE_ID = ?
                // (66)".
                sql.append(" (").append(nodeType).append(")");
                return sql.toString();
            }
        };
    }

    
	/*
	 * Get a list of the available event processors
	 */
	@Override
	public List<com.ibm.cc.model.Server> getAvailableEventProcessors() throws Exception
	{
		if (logger.isDebug())
			debug("getAvailableEventProcessors() invoked");

		JdbcDbOperation dbOperation = getEventProcessorsDbOper();
		List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

		if (logger.isDebug())
			debug("getAvailableEventProcessors() returning");
	
		return result;
	}

	/* Event processors, limited to those which can accept EP assignment */
	JdbcDbOperation getEventProcessorsDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement( getExecuteUpdateSql());
					rs = pstmt.executeQuery();
					while (rs.next()) {
						com.ibm.cc.model.Server server = TenxJdbcDAO.this.getServer(rs);
						servers.add(server);
					}
					// With no matching rows this is an empty list, never null.
					return servers;
				} finally {
					// Runs on success and on failure, so the result set and statement are closed
					// before the connection goes back.
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				
				// On SQL Server the NOLOCK hint reads without shared locks, so uncommitted rows
				// may be returned.
				if(TenxJdbcDAO.this.isMSSQL())
					return "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE NODE_TYPE_ID = 0 AND LOGICALLY_DELETED = 0 AND (SERVER_ASSIGNMENT_POLICY IS NULL OR SERVER_ASSIGNMENT_POLICY = 'accepts')";
				else
					return "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND LOGICALLY_DELETED = 0 AND (SERVER_ASSIGNMENT_POLICY IS NULL OR SERVER_ASSIGNMENT_POLICY = 'accepts')";
			}
		};
	}

	@Override
	public Map<Long, Long> getActiveServerCountByEventProcessors() throws Exception {
		if (logger.isDebug()) {
			debug("getActiveServerCountByEventProcessors() invoked");
		}

		JdbcDbOperation dbOperation = getActiveServerCountByEventProcessorsDbOper();
		// The command's executeQuery builds a HashMap keyed by event processor id, so this cast
		// matches it.
		Map<Long, Long> result = (Map<Long, Long>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getActiveServerCountByEventProcessors() returning");
		}

		return result;
	}
	

	JdbcDbOperation getActiveServerCountByEventProcessorsDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				Map<Long, Long> activeServerCountByEP = new HashMap<Long, Long>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(getExecuteUpdateSql());
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Long epId = TenxJdbcDAO.getLong(rs,1);
						Long count = TenxJdbcDAO.getLong(rs,2);
						// GROUP BY gives one row per processor id, so no key is overwritten; the
						// HashMap does not keep the ORDER BY order.
						activeServerCountByEP.put(epId, count);
					}
					return activeServerCountByEP;
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			@Override
			public String getExecuteUpdateSql() {
				
				// On SQL Server the NOLOCK hint reads without shared locks, so counts may include
				// uncommitted rows.
				if(TenxJdbcDAO.this.isMSSQL())
					return "SELECT ACTIVE_EVENT_PROCESSOR_ID, COUNT(*) FROM CC_SERVER  WITH(NOLOCK) WHERE ACTIVE_EVENT_PROCESSOR_ID IS NOT NULL AND LOGICALLY_DELETED = 0 GROUP BY ACTIVE_EVENT_PROCESSOR_ID ORDER BY ACTIVE_EVENT_PROCESSOR_ID";
				else
					return "SELECT ACTIVE_EVENT_PROCESSOR_ID, COUNT(*) FROM CC_SERVER WHERE ACTIVE_EVENT_PROCESSOR_ID IS NOT NULL AND LOGICALLY_DELETED = 0 GROUP BY ACTIVE_EVENT_PROCESSOR_ID ORDER BY ACTIVE_EVENT_PROCESSOR_ID";

			}
		};
	}

	@Override
	public List<com.ibm.cc.model.Server> getServersForServerManager() throws Exception {
		if (logger.isDebug()) {
			debug("getServersForServerManager() invoked");
		}

		JdbcDbOperation dbOperation = getServersForServerManagerDbOper();
		// The command builds an ArrayList of servers, one per non-deleted row, so this cast
		// matches it.
		List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getServersForServerManager() returning");
		}

		return result;
	}
	
	JdbcDbOperation getServersForServerManagerDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(getExecuteUpdateSql());
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// The server is added before its fields are filled; the list holds the
						// same object, so the later setters still apply.
						com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();
						servers.add(server);

						// Column indexes follow the select list in getExecuteUpdateSql (1
						// SERVER_ID through 9 MODIFICATION_DATE), so reordering or adding columns
						// there means renumbering every read below.
						server.setId(rs.getLong(1));
						NodeType nodeType = new NodeType();
						// NODE_TYPE_ID is read as a long and narrowed to int for NodeType.
						nodeType.setId((int)rs.getLong(2));
						server.setType(nodeType);
						
						server.setName(rs.getString(3));
						server.setFullyQualifiedNodeId(rs.getString(4));
						server.setDisplayName(rs.getString(5));
						
						// Event processors are only referenced by id here
						Long aepId = TenxJdbcDAO.getLong(rs,6);
						// A null id leaves the active event processor unset on the server.
						if(aepId != null){
							com.ibm.cc.model.Server aep = new com.ibm.cc.model.Server();
							aep.setId(aepId);
							// Only the id comes from this query, so the referenced processor gets
							// a placeholder name and the EP node type rather than its stored
							// values.
							aep.setName("<NAME NOT SET>");
							aep.setType(TenxJdbcDAO.EP);
							server.setActiveEventProcessor(aep);
						}
						
						Long asepId = TenxJdbcDAO.getLong(rs,7);
						// A null id leaves the assigned event processor unset on the server.
						if(asepId != null){
							com.ibm.cc.model.Server asep = new com.ibm.cc.model.Server();
							asep.setId(asepId);
							asep.setName("<NAME NOT SET>");
							asep.setType(TenxJdbcDAO.EP);
							server.setAssignedEventProcessor(asep);
						}
						
						Long hbInterval = TenxJdbcDAO.getLong(rs,8);
						server.setHeartbeatInterval(hbInterval);

						server.setModificationDate(TenxJdbcDAO.getDateFromTimestamp(rs,9));
					}
					return servers;
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			@Override
			public String getExecuteUpdateSql() {
				
				// On SQL Server the NOLOCK hint reads without shared locks, so uncommitted rows
				// may be returned.
				if(TenxJdbcDAO.this.isMSSQL())
					return "SELECT SERVER_ID, NODE_TYPE_ID, NAME, FQ_NODE_ID, DISPLAY_NAME, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, HEARTBEAT_INTERVAL, MODIFICATION_DATE FROM CC_SERVER  WITH(NOLOCK) WHERE LOGICALLY_DELETED = 0";
				else
					return "SELECT SERVER_ID, NODE_TYPE_ID, NAME, FQ_NODE_ID, DISPLAY_NAME, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, HEARTBEAT_INTERVAL, MODIFICATION_DATE FROM CC_SERVER WHERE LOGICALLY_DELETED = 0";
					
			}
		};
	}
	
	@Override
	public List<String> getCDServersProperties() throws Exception {
		if (logger.isDebug()) {
			debug("getCDServersProperties() invoked");
		}

		JdbcDbOperation dbOperation = getCDServersPropertiesDbOper();
		List<String> result = (List<String>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getCDServersProperties() returning");
		}

		return result;
	}


	JdbcDbOperation getCDServersPropertiesDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<String> properties = new ArrayList<String>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(getExecuteUpdateSql());
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// A NULL PROPERTIES value is added to the list as null.
						properties.add(rs.getString(1));
					}
					return properties;
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			@Override
			public String getExecuteUpdateSql() {
				if(TenxJdbcDAO.this.isMSSQL())
					return "SELECT PROPERTIES FROM CC_SERVER  WITH(NOLOCK)  WHERE NODE_TYPE_ID = 1 AND LOGICALLY_DELETED = 0";
				else
					return "SELECT PROPERTIES FROM CC_SERVER  WHERE NODE_TYPE_ID = 1 AND LOGICALLY_DELETED = 0";

			}
		};
	}


	@Override
	public List<com.ibm.cc.model.Server> getServers(boolean includeLogicallyDeleted)
			throws Exception {
		if (logger.isDebug()) {
			debug("getServers(" + includeLogicallyDeleted + ") invoked");
		}

		// The flag is passed through unchanged and decides whether logically deleted rows are
		// included.
		JdbcDbOperation dbOperation = getServersDbOper(includeLogicallyDeleted);
		List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getServers(" + includeLogicallyDeleted + ") returning");
		}

		return result;
	}
    
    /**
     * When includeLogicallyDeleted is false, only rows with LOGICALLY_DELETED = 0 are returned.
     */
    JdbcDbOperation getServersDbOper(final boolean includeLogicallyDeleted) {
    	// The command is only built here. It runs once the caller passes it to executeQuery.
    	JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws SQLException {
            	List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
            	PreparedStatement pstmt = null;
                ResultSet rs = null;

            	try {
					pstmt = connection.prepareStatement(getServersSql());
					
	                rs = pstmt.executeQuery();

	                while (rs.next()) {
	                    // Each row becomes one Server, in result-set order. With no matching rows
	                    // the method returns an empty list, not null.
	                    com.ibm.cc.model.Server server = getServer(rs);
	                    servers.add(server);
	                }
	                
	                return servers;
            	} finally {
	                // rs and pstmt may still be null here if prepareStatement or executeQuery
	                // threw. The result set is closed before the statement that produced it.
	                close(rs);
	                close(pstmt);
            	}
            }

            @Override
            public String getExecuteUpdateSql(){
                return getServersSql();
            }

            // Picks the query for the database type, optionally leaving out logically deleted servers
            private String getServersSql() {
        		// This column list matches the one in getEPsServerDbOper, because rows from both
        		// queries are mapped by the same getServer.
        		final String GET_SERVERS_SQL = 
                		"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                		+ "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                		+ "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                		+ "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, "
                		+ "PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, "
                		+ "HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, "
                		+ "SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                		+ "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                		+ "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, "
                		+ "HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                		+ "FROM CC_SERVER";
        		
        		// The table hint has to sit right after the table name and before any WHERE
        		// clause, so it is appended first. Example on MSSQL with deleted rows excluded:
        		// "... FROM CC_SERVER (NOLOCK) WHERE LOGICALLY_DELETED = 0".
        		String sql = isMSSQL() ? GET_SERVERS_SQL + " (NOLOCK)" : GET_SERVERS_SQL;
        		if (!includeLogicallyDeleted) {
        			sql = sql + " WHERE LOGICALLY_DELETED = 0";
        		}
        		return sql;
            }
        };
        
        return dbOperation;
    }
    
    @Override
	public List<com.ibm.cc.model.Server> getLegacyServers() throws Exception {
        // The isDebug check skips building the message when debug logging is off.
        if(logger.isDebug()) debug("getLegacyServers() invoked");

        JdbcDbOperation dbOperation = getLegacyServersDbOper();
        
        // The cast holds because the operation's executeQuery always returns the ArrayList it
        // fills.
        List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

        if (logger.isDebug()) debug("getLegacyServers() returning");
        return result;
    }

    JdbcDbOperation getLegacyServersDbOper() {
    	JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws SQLException {
            	List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
            	PreparedStatement pstmt = null;
                ResultSet rs = null;

            	try {
					// Picks the MSSQL variant of the query when the database is SQL Server.
					pstmt = connection.prepareStatement(
							isMSSQL() ? GET_LEGACY_SERVERS_MSSQL_SQL : GET_LEGACY_SERVERS_SQL
					);
					
	                rs = pstmt.executeQuery();

	                while (rs.next()) {
	                    com.ibm.cc.model.Server server = getServer(rs);
	                    servers.add(server);
	                }
	                
	                return servers;
            	} finally {
	                close(rs);
	                close(pstmt);
            	}
            }

            @Override
            public String getExecuteUpdateSql(){
                return isMSSQL() ? GET_LEGACY_SERVERS_MSSQL_SQL : GET_LEGACY_SERVERS_SQL;
            }
        };
        
        return dbOperation;
    }
    
    @Override
	public List<com.ibm.cc.model.Server> getNonSystemServers() throws Exception {
        if(logger.isDebug()) debug("getNonSystemServers() invoked");

        JdbcDbOperation dbOperation = getNonSystemServersDbOper();
        
        List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

        if (logger.isDebug()) debug("getNonSystemServers() returning");
        return result;
    }

    JdbcDbOperation getNonSystemServersDbOper() {
    	JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws SQLException {
            	List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
            	PreparedStatement pstmt = null;
                ResultSet rs = null;

            	try {
					pstmt = connection.prepareStatement(
							isMSSQL() ? GET_NON_SYSTEM_SERVERS_MSSQL_SQL : GET_NON_SYSTEM_SERVERS_SQL
					);
					
	                rs = pstmt.executeQuery();

	                while (rs.next()) {
	                    com.ibm.cc.model.Server server = getServer(rs);
	                    servers.add(server);
	                }
	                
	                return servers;
            	} finally {
	                close(rs);
	                close(pstmt);
            	}
            }

            @Override
            public String getExecuteUpdateSql(){
                return isMSSQL() ? GET_NON_SYSTEM_SERVERS_MSSQL_SQL : GET_NON_SYSTEM_SERVERS_SQL;
            }
        };
        
        return dbOperation;
    }
    
    @Override
    public List<com.ibm.cc.model.Server> getEPsServers(long epID) throws Exception {
        if(logger.isDebug()) debug("getEPsServers() invoked");

        JdbcDbOperation dbOperation = getEPsServerDbOper(epID);
        
        List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

        if (logger.isDebug()) debug("getEPsServers() returning");
        return result;
    }

    JdbcDbOperation getEPsServerDbOper(final long epID) {
    	JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws SQLException {
            	List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
            	PreparedStatement pstmt = null;
                ResultSet rs = null;

            	try {
            		String sql;
            		final String GET_EP_SERVERS_SQL = 
                    		"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                    		+ "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                    		+ "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                    		+ "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, "
                    		+ "PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, "
                    		+ "HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, "
                    		+ "SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                    		+ "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                    		+ "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, "
                    		+ "HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                    		+ "FROM CC_SERVER "
                    		+ "WHERE ACTIVE_EVENT_PROCESSOR_ID = ?";
                    
            		// This inserts the hint between the table name and the WHERE clause, where SQL
            		// Server expects it. "FROM CC_SERVER" holds no regex metacharacters, and the
            		// replacement holds no $ or \, so replaceFirst matches it literally.
            		sql = isMSSQL() ?  
    					GET_EP_SERVERS_SQL.replaceFirst("FROM CC_SERVER", "FROM CC_SERVER (NOLOCK)") 
    					: GET_EP_SERVERS_SQL;
            		
					pstmt = connection.prepareStatement(sql);
					// Index 1 is the single ? placeholder in the WHERE clause.
					pstmt.setLong(1, epID);
					
	                rs = pstmt.executeQuery();

	                while (rs.next()) {
	                    com.ibm.cc.model.Server server = getServer(rs);
	                    servers.add(server);
	                }
	                
	                return servers;
            	} finally {
	                close(rs);
	                close(pstmt);
            	}
            }

            @Override
            public String getExecuteUpdateSql(){
        		// Keep this text in step with the query in executeQuery, so the reported SQL
        		// matches what actually runs.
        		final String GET_EP_SERVERS_SQL = 
                		"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                		+ "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                		+ "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                		+ "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, "
                		+ "PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, "
                		+ "HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, "
                		+ "SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                		+ "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                		+ "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, "
                		+ "HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                		+ "FROM CC_SERVER "
                		+ "WHERE ACTIVE_EVENT_PROCESSOR_ID = ?";
                
        		// This text is built for reporting only. The executed statement binds epID through
        		// the placeholder instead. For example, epID 42 yields "... WHERE
        		// ACTIVE_EVENT_PROCESSOR_ID = ? (42)".
        		return (isMSSQL() ?  
					GET_EP_SERVERS_SQL.replaceFirst("FROM CC_SERVER", "FROM CC_SERVER (NOLOCK)") 
					: GET_EP_SERVERS_SQL) + " (" + epID + ")";
            }
        };
        
        return dbOperation;
    }

	@Override
	public List<Server> getReassignableServers(long crashedEpID) throws Exception {
		if (logger.isDebug()) {
			debug("getReassignableServers() invoked");
		}
		JdbcDbOperation dbOperation = getReassignableServersDbOper(crashedEpID);
		// The command returns an empty list when no row matches, so callers get an empty list
		// rather than null.
		List<Server> result = (List<Server>) executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getReassignableServers() returning");
		}
		return result;
	}

	/**
	 * The command uses the connection it is given and closes only its own statement and result
	 * set. The connection stays with the caller.
	 */
	JdbcDbOperation getReassignableServersDbOper(final long crashedEpID) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException {
				List<Server> servers = new ArrayList<Server>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// Both SQL variants bind exactly one parameter, the crashed processor id.
					pstmt = connection.prepareStatement((TenxJdbcDAO.this.isMSSQL()) ? GET_EPS_REASSIGNABLE_SERVERS_MSSQL_SQL : GET_EPS_REASSIGNABLE_SERVERS_SQL);
					pstmt.setLong(1, crashedEpID);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Server server = TenxJdbcDAO.this.getServer(rs);
						servers.add(server);
					}
				} finally {
					close(rs);
					close(pstmt);
				}
				return servers;
			}
			public String getExecuteUpdateSql() {
				// This renders the statement with its bound value appended, e.g. id 7 gives "...
				// (7)". It is descriptive text, not runnable SQL.
				return ((TenxJdbcDAO.this.isMSSQL()) ? GET_EPS_REASSIGNABLE_SERVERS_MSSQL_SQL : GET_EPS_REASSIGNABLE_SERVERS_SQL) + " (" + crashedEpID + ")";
			}
		};
	}

	@Override
	public List<Event> getEvents(String sql, Set<Attribute> moreFields) throws Exception {
		if (logger.isDebug()) {
			debug("getEvents() invoked with: " + sql + " and moreFields: " + moreFields);
		}
		JdbcDbOperation dbOperation = getEventsDbOper(sql, moreFields);
		List<Event> events = (List<Event>) executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getEvents() returning");
		}
		return events;
	}

	JdbcDbOperation getEventsDbOper(final String sql, final Set<Attribute> moreFields) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException {
				List<Event> events = new ArrayList<Event>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// The SQL runs exactly as passed, with no parameters bound. Its result must
					// contain every column read below, including SERIAL_NUM, or the getter throws
					// SQLException.
					pstmt = connection.prepareStatement(sql);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Event e = new Event();
						e.setEventId(rs.getLong("EVENT_ID"));
						e.setNodeId(rs.getString("NODE_ID"));
						e.setNodeType(rs.getString("NODE_TYPE"));
						e.setNodeName(rs.getString("NODE_NAME"));
						e.setOrigNode(rs.getString("ORIG_NODE"));
						e.setProcId(rs.getString("PROC_ID"));
						e.setDateTime(rs.getString("DATE_TIME"));
						e.setSubmittedBy(rs.getString("SUBMITTER"));
						e.setType(rs.getString("EVENT_TYPE"));
						e.setRetCode(rs.getString("RET_CODE"));
						e.setDirection(rs.getString("XFER_DIRECTION"));
						// getLong yields 0 for a NULL column, so a missing size reads as 0.
						e.setFileSize(rs.getLong("FILE_SIZE"));
						e.setSourceFile(rs.getString("SOURCE_FILE"));
						e.setDestFile(rs.getString("DEST_FILE"));
						e.setXmlString(rs.getString("XML_STRING"));
						e.setStepName(rs.getString("STEP_NAME"));
						e.setProcName(rs.getString("PROC_NAME"));
						e.setSeqNum(rs.getLong("SEQ_NUM"));
						// Only "Y" in any case marks a transfer. NULL or any other value gives
						// false.
						e.setTransfer("Y".equalsIgnoreCase(rs.getString("XFER")));
						e.setTagXml(rs.getString("TAG_XML"));
						e.setMsgId(rs.getString("MSG_ID"));
						e.setShortMsg(rs.getString("SHORT_MSG"));
						e.setCcName(rs.getString("CC_NAME"));
						
						// additional fields are read only for events that carry a serial number
						long serialNum = rs.getLong("SERIAL_NUM");
						// getLong returns 0 for a NULL SERIAL_NUM, so such rows count as having no
						// serial number.
						if (serialNum > 0) {
							e.setSerialNum(serialNum);
							TenxJdbcDAO.setEventAdditionalFields(e, moreFields, rs);
						}
						events.add(e);
					}
				} finally {
					close(rs);
					close(pstmt);
				}
				return events;
			}
			public String getExecuteUpdateSql() {
				return sql;
			}
		};
	}

	/**
	 * Copies the extra attributes from the current row onto the event. It returns silently on a
	 * null event, set or result set, or on an empty set. Because the try wraps the whole loop, the
	 * first failing column stops the remaining attributes and is only logged.
	 */
	private static void setEventAdditionalFields(Event e, Set<Attribute> moreFields, ResultSet rs) {
		if ((e == null) || (moreFields == null) || (moreFields.size() == 0) || (rs == null)) {
			return;
		}
		// These start as "?" so the error log still prints something if the failure comes before
		// the first attribute is read.
		String attrName = "?";
		String col = "?";
		try {
			for (Attribute attribute: moreFields) {
				if (attribute == null) { 
					continue; 
				}
				attrName = attribute.getName();
				col = EntityUtil.getAttributeDBColumn(attribute);
				if (StringUtils.isEmpty(attrName) || StringUtils.isEmpty(col)
						|| defaultEventFields.contains(col)) {
					continue;
				}
				if (attribute.isNumeric()) {
					// A NULL numeric column is stored as 0, not null.
					e.setValue(attrName, rs.getLong(col));
				} else if (attribute.isDate()) {
					e.setValue(attrName, rs.getDate(col));
				} else {
					e.setValue(attrName, rs.getString(col));
				}
			}
		} catch (Throwable t) {
			logger.error("setEventAdditionalFields() failed to set Event entity attribute "
					+ attrName + " from DB col " + col + " for " + e, t);
		}
	}

	@Override
	public List<Server> getServersToAssignBack(final long startedEpID) throws Exception {
		if (logger.isDebug()) {
			debug("getReassignableServers() invoked");
		}
		JdbcDbOperation dbOperation = getServersToAssignBackDbOper(startedEpID);
		List<Server> result = (List<Server>) executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getReassignableServers() returning");
		}
		return result;
	}

	JdbcDbOperation getServersToAssignBackDbOper(final long startedEpID) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException {
				List<Server> servers = new ArrayList<Server>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// The MSSQL text differs only by the (NOLOCK) hint. getExecuteUpdateSql
					// repeats both strings, so any edit must be made in both places.
					pstmt = connection.prepareStatement((TenxJdbcDAO.this.isMSSQL())
							? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
									+ "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, "
									+ "STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
									+ "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
									+ "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, "
									+ "USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, "
									+ "REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND " +
										"((ACTIVE_EVENT_PROCESSOR_ID IS NULL) OR (ACTIVE_EVENT_PROCESSOR_ID <> ?))" :
							"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
									+ "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, "
									+ "STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
									+ "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
									+ "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, "
									+ "USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, "
									+ "REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND " +
										"((ACTIVE_EVENT_PROCESSOR_ID IS NULL) OR (ACTIVE_EVENT_PROCESSOR_ID <> ?))");
					// The same id is bound twice. This selects servers assigned to this processor
					// whose active processor is another one or none.
					pstmt.setLong(1, startedEpID);
					pstmt.setLong(2, startedEpID);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Server server = TenxJdbcDAO.this.getServer(rs);
						servers.add(server);
					}
				} finally {
					close(rs);
					close(pstmt);
				}
				return servers;
			}
			public String getExecuteUpdateSql() {
				// For id 42 this yields the SELECT text followed by " (42, 42)".
				return ((TenxJdbcDAO.this.isMSSQL()) ?
					"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
							+ "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, "
							+ "STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
							+ "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
							+ "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, "
							+ "USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, "
							+ "REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND " +
								"((ACTIVE_EVENT_PROCESSOR_ID IS NULL) OR (ACTIVE_EVENT_PROCESSOR_ID <> ?))" :
					"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
							+ "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, "
							+ "STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
							+ "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
							+ "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, "
							+ "USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, "
							+ "REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND " +
								"((ACTIVE_EVENT_PROCESSOR_ID IS NULL) OR (ACTIVE_EVENT_PROCESSOR_ID <> ?))") + " (" + startedEpID + ", " + startedEpID + ")";
			}
		};
	}

	@Override
	public void updateHeartbeat(long serverID, String serverName) throws Exception {
		if (logger.isDebug()) {
			debug("updateHeartbeat() invoked");
		}
		JdbcDbOperation dbOperation = updateHeartbeatDbOper(serverID);
		if (logger.isDebug()) {
			debug(">>>> updateHeartbeat for " +serverName +"-" + serverID + " about to invoke executeUpdate()");
		}
		executeUpdate(dbOperation);
		if (logger.isDebug()) {
			debug("updateHeartbeat for " +serverName +"-" + serverID + " back from invoking executeUpdate() and now about to invoke generateServerUpdateClusterEvent()");
		}
		Server s = new Server();
		s.setId(serverID);
		s.setName(serverName);		
		// The event Server carries only id and name. The flag is false here, while deleteServer
		// passes true.
		insertServerUpdateClusterEvent(s, false);
		if (logger.isDebug()) {
			debug("<<<< updateHeartbeat for " +serverName +"-" + serverID + " back from invoking generateServerUpdateClusterEvent()");
		}
		if (logger.isDebug()) {
			debug("updateHeartbeat() complete");
		}
	}

	JdbcDbOperation updateHeartbeatDbOper(final long serverID) {
		return new AbstractDatabaseCommand() {
			// This holds the time used by the last executeUpdate so the rendered text shows the
			// same value. It stays 0 if rendered before execution.
			long now;
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				// One clock reading feeds both columns, so LAST_CHECKIN and MODIFICATION_DATE are
				// always equal after this update.
				now = System.currentTimeMillis();
				try {
					pstmt = connection.prepareStatement("UPDATE CC_SERVER SET LAST_CHECKIN = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?");
					TenxJdbcDAO.setTimestamp(pstmt, 1, Long.valueOf(now));
					TenxJdbcDAO.setTimestamp(pstmt, 2, Long.valueOf(now));
					pstmt.setLong(3, serverID);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}
			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER SET LAST_CHECKIN = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ? (" + now + ", " + now + ", " + serverID + ")";
				return stmt;
			}
		};
	}

	@Override
	public void setConnectionInfo(final long serverID, final String hostName, final Integer port, final String secureHostName, final Integer securePort,
			final String buildVersion) throws Exception {
		if (logger.isDebug()) {
			debug("setConnectionInfo() invoked");
		}
		JdbcDbOperation dbOperation = setConnectionInfoDbOper(serverID, hostName, port, secureHostName, securePort, buildVersion);
		executeUpdate(dbOperation);
		if (logger.isDebug()) {
			debug("setConnectionInfo() complete");
		}
	}

	JdbcDbOperation setConnectionInfoDbOper(final long serverID, final String hostName, final Integer port, final String secureHostName,
			final Integer securePort, final String buildVersion) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection
							.prepareStatement("UPDATE CC_SERVER SET HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, SERVER_BUILD_VERSION = ? WHERE SERVER_ID = ?");
					// Widths 255, 255 and 20 travel with the three string values. Port values are
					// Integer and may be null when passed to setLong.
					TenxJdbcDAO.setString(pstmt, 1, 255, hostName);
					TenxJdbcDAO.setLong(pstmt, 2, port);
					TenxJdbcDAO.setString(pstmt, 3, 255, secureHostName);
					TenxJdbcDAO.setLong(pstmt, 4, securePort);
					TenxJdbcDAO.setString(pstmt, 5, 20, buildVersion);
					pstmt.setLong(6, serverID);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}
			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER SET HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, SERVER_BUILD_VERSION = ? WHERE SERVER_ID = ? (" +
						hostName + ", " + port + ", " + secureHostName + ", " + securePort + ", " + buildVersion + ", " + serverID + ")";
				return stmt;
			}
		};
	}

	@Override
	public void setTimezoneInfo(final long serverID, final Timezone timezone) throws Exception {
		if (logger.isDebug()) {
			debug("setTimezoneInfo() invoked");
		}
		JdbcDbOperation dbOperation = setTimeZoneInfoDbOper(serverID, timezone);
		executeUpdate(dbOperation);
		// The cluster event is raised only after the update returns without throwing.
		generateServerUpdateClusterEvent(serverID, false);
		if (logger.isDebug()) {
			debug("setTimezoneInfo() complete");
		}
	}

	JdbcDbOperation setTimeZoneInfoDbOper(final long serverID, final Timezone timezone) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE CC_SERVER SET TIMEZONE_ID = ? WHERE SERVER_ID = ?");
					// A null timezone writes NULL into TIMEZONE_ID.
					TenxJdbcDAO.setString(pstmt, 1, 100, (timezone == null) ? null : timezone.getId());
					pstmt.setLong(2, serverID);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}
			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER SET TIMEZONE_ID = ? WHERE SERVER_ID = ? (" + ((timezone == null) ? null : timezone.getId()) + ", " + serverID + ")";
				return stmt;
			}
		};
	}

	@Override
	public void deleteServer(com.ibm.cc.model.Server server) throws Exception {
		if (logger.isDebug()) {
			debug("deleteServer() invoked");
		}
		// server must be non-null. The row operation runs first, then the passed object is flagged
		// as logically deleted, so the event inserted next carries that flag.
		JdbcDbOperation dbOperation = deleteServerDbOper(server.getId());
		executeUpdate(dbOperation);
		server.setLogicallyDeleted(true);
		insertServerUpdateClusterEvent(server, true);
		if (logger.isDebug()) {
			debug("deleteServer() complete");
		}
	}
	
	private static final String TRUE_STRING = "1";
	private static final String FALSE_STRING = "0";
	
	/**
	 * Marks the server logically deleted instead of removing its row, then deletes its unfinished
	 * processes, their DVG links, its unprocessed events and its tag mappings.
	 */
	JdbcDbOperation deleteServerDbOper(final long serverID) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE CC_SERVER SET LOGICALLY_DELETED = 1 WHERE SERVER_ID = ?");
					pstmt.setLong(1, serverID);
					// This count from the CC_SERVER update is what the method returns, so 0 means
					// no server row had this ID even though the later deletes still run.
					int result = pstmt.executeUpdate();
					
					close(pstmt);
					// Runs before the CC_PROCESS delete because its subquery selects from
					// CC_PROCESS; afterwards the subquery would match no rows and the DVG links
					// would remain.
					pstmt = connection.prepareStatement("DELETE FROM CC_PROCESS_DVG WHERE PROCESS_ID IN "
							+ "(SELECT PROCESS_ID FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?))");
					pstmt.setLong(1, serverID);
					pstmt.setString(2, Status.IN_PROGRESS.getCode());
					pstmt.setString(3, Status.QUEUED.getCode());
					pstmt.setString(4, Status.UNKNOWN.getCode());
					pstmt.executeUpdate();
					
					close(pstmt);
					pstmt = connection.prepareStatement("DELETE FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?)");
					pstmt.setLong(1, serverID);
					pstmt.setString(2, Status.IN_PROGRESS.getCode());
					pstmt.setString(3, Status.QUEUED.getCode());
					pstmt.setString(4, Status.UNKNOWN.getCode());
					pstmt.executeUpdate();

					close(pstmt);
					pstmt = connection.prepareStatement("DELETE FROM CC_UNPROCESSED_EVENT WHERE SERVER_ID = ?");
					pstmt.setLong(1, serverID);
					pstmt.executeUpdate();

					close(pstmt);
					pstmt = connection.prepareStatement("DELETE FROM CC_TAG_MAPPING WHERE SERVER_ID = ?");
					pstmt.setLong(1, serverID);
					pstmt.executeUpdate();
					
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER SET LOGICALLY_DELETED = 1 WHERE SERVER_ID = ?" + " (" + serverID + ")"
						+ " or " + "DELETE FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?)" + " (" + serverID
						+ ", " + Status.IN_PROGRESS.getCode() + ", " + Status.QUEUED.getCode() 
						+ ", " + Status.UNKNOWN.getCode() + ")"
						+ " or " + "DELETE FROM CC_UNPROCESSED_EVENT WHERE SERVER_ID = ?" + " (" + serverID + ")"
						+ " or " + "DELETE FROM CC_TAG_MAPPING WHERE SERVER_ID = ?"+ " (" + serverID + ")";
				return stmt;
			}
		};
	}

	// Maps a CC_SERVER row, reading its columns by position (1 to 40).
	private com.ibm.cc.model.Server getServer(ResultSet rs) throws SQLException {
		com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();
		server.setId(rs.getLong(1));
		Cluster cluster = new Cluster();
		cluster.setId(rs.getLong(2));
		server.setCluster(cluster);
		Long createdById = getLong(rs, 3);
		if (createdById != null) {
			ControlCenterUser createdBy = new ControlCenterUser();
			createdBy.setId(createdById);
			server.setCreatedBy(createdBy);
		}
		server.setCreationDate(getDateFromTimestamp(rs, 4));
		server.setDescription(rs.getString(5));
		server.setLastCheckin(getDateFromTimestamp(rs, 6));
		server.setModificationDate(getDateFromTimestamp(rs, 7));
		Long modifiedById = getLong(rs, 8);
		if (modifiedById != null) {
			ControlCenterUser modifiedBy = new ControlCenterUser();
			modifiedBy.setId(modifiedById);
			server.setModifiedBy(modifiedBy);
		}
		server.setName(rs.getString(9));
		NodeType nodeType = new NodeType();
		// The node type ID is narrowed to int.
		nodeType.setId((int) rs.getLong(10));
		server.setType(nodeType);
		Long aepId = getLong(rs, 11);
		if (aepId != null) {
			com.ibm.cc.model.Server aep = new com.ibm.cc.model.Server();
			aep.setId(aepId);
			// When no ServerInfo exists for this ID, the event processor gets a placeholder name
			// instead of null.
			ServerInfo si = ServerUtil.getInfo(aepId.intValue());
			if (si != null) {
				aep.setName(si.getName());
			} else {
				aep.setName("<NAME NOT SET>");
			}
			aep.setType(EP);
			server.setActiveEventProcessor(aep);
		}
		Long asepId = getLong(rs, 12);
		if (asepId != null) {
			com.ibm.cc.model.Server asep = new com.ibm.cc.model.Server();
			asep.setId(asepId);
			ServerInfo si = ServerUtil.getInfo(asepId.intValue());
			if (si != null) {
				asep.setName(si.getName());
			} else {
				asep.setName("<NAME NOT SET>");
			}
			asep.setType(EP);
			server.setAssignedEventProcessor(asep);
		}
		server.setDisplayName(rs.getString(13));
		String statusString = rs.getString(14);
		// Status, polling interval, port, secure port and the policies are only set when the
		// column is non-null, so the model keeps its own default. Heartbeat interval is set even
		// when null.
		if (statusString != null) {
			server.setStatus(statusString);
		}
		Long hbInterval = getLong(rs, 15);
		server.setHeartbeatInterval(hbInterval);
		Long pollingInterval = getLong(rs, 16);
		if (pollingInterval != null)
			server.setPollingInterval(pollingInterval.intValue());
		server.setLicense(rs.getString(17));
		server.setLocation(rs.getString(18));
		server.setProperties(rs.getString(19));
		server.setStatusMessage(rs.getString(20));
		server.setStatusMessageId(rs.getString(21));
		server.setLastHeartbeatEvent(rs.getString(22));
		server.setHostName(rs.getString(23));
		Long port = getLong(rs, 24);
		if (port != null)
			server.setPort(port.intValue());
		server.setSecureHostName(rs.getString(25));
		Long securePort = getLong(rs, 26);
		if (securePort != null)
			server.setSecurePort(securePort.intValue());
		server.setFullyQualifiedNodeId(rs.getString(27));
		String policy = null;
		policy = rs.getString(28);
		if (policy != null)
			server.setServerAssignmentPolicy(policy);
		policy = rs.getString(29);
		if (policy != null)
			server.setServerFailoverPolicy(policy);
		policy = rs.getString(30);
		if (policy != null)
			server.setServerReassignmentPolicy(policy);
		// getInt returns 0 for SQL NULL, so a NULL flag reads as false. Any non-zero value reads
		// as true.
		int logicallyDeleted = rs.getInt(31);
		server.setLogicallyDeleted(logicallyDeleted == 0 ? Boolean.FALSE : Boolean.TRUE);
		server.setFaspSupported(rs.getString(32));
		String timeZoneId = rs.getString(33);
		if(timeZoneId != null){
			Timezone tz = new Timezone();
			tz.setId(timeZoneId);
			server.setTimezoneId(tz);
		}
		int usesSnmpTrap = rs.getInt(34);
		server.setUsesSNMPTrap(usesSnmpTrap == 0 ? Boolean.FALSE : Boolean.TRUE);
		policy = rs.getString(35);
		if (policy != null)
			server.setMonitoredSvrReassignPolicy(policy);
		server.setServerOS(rs.getString(36));
		server.setServerVersion(rs.getString(37));
		server.setServerBuildVersion(rs.getString(38));
		server.setHwAddress(rs.getString(39));
		int reassignmentInProgress = rs.getInt(40);
		server.setReassignmentInProgress(reassignmentInProgress == 0 ? Boolean.FALSE : Boolean.TRUE);
		return server;
	}

	public void persistNewlyQueuedProcesses(long serverId, Collection<ProcessInfo> values) throws Exception {
		if (logger.isDebug())
			debug("persistNewlyQueuedProcesses() invoked");
		executeBatchUpdate(setPersistNewlyQueuedProcessesDbOper(serverId, values), false);
		if (logger.isDebug())
			debug("persistNewlyQueuedProcesses() complete");
	}

    /**
     * PROCESS_ID values for new CC_PROCESS rows come from this generator, not from the insert
     * itself.
     */
	private CCSequenceGenerator processIdSequenceGenerator = new CCSequenceGenerator(
			"CC_PROCESS", "PROCESS_ID", "CC_PROCESS_SEQ", 100);

	private static final String INSERT_QUEUED_PROCESS_SQL = "INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, "
			+ "PROC_NAME, PROC_STATUS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, NUM_EVENTS, NUM_TRANSFERS, STARTED, "
			+ "STARTED_DAY, STARTED_MONTH, QUEUE_NAME, SUBMITTER) VALUES " + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String INSERT_PROCESS_DVG_SQL = "INSERT INTO CC_PROCESS_DVG (PROCESS_ID, DVG_ID) VALUES (?, ?)";

	/**
	 * Inserts one CC_PROCESS row per process, plus one CC_PROCESS_DVG row per resolved DVG name,
	 * all as batches on the given connection.
	 */
	JdbcDbOperation setPersistNewlyQueuedProcessesDbOper(final long serverId, final Collection<ProcessInfo> values) {
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				Calendar cal = new GregorianCalendar();
				// UTC makes the day and month bucket columns independent of the JVM's default
				// zone.
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				PreparedStatement processStmt = null;
				PreparedStatement dvgStmt = null;
				boolean dvgsAdded = false;
				try {
					for (ProcessInfo procInfo : values) {
						if (processStmt == null) {
							processStmt = connection.prepareStatement(INSERT_QUEUED_PROCESS_SQL);
						}
						long processId;
						try {
							processId = processIdSequenceGenerator.getNextSequence();
						} catch (Exception e) {
							// Wrapped so a sequence failure leaves through the SQLException this
							// method declares.
							throw new SQLException(e);
						}
						processStmt.setLong(1, processId);
						processStmt.setLong(2, serverId);
						setString(processStmt, 3, 255, procInfo.getId());
						setString(processStmt, 4, 255, procInfo.getName());
						String status = Status.QUEUED.getCode();
						// A queue named EXEC, in any case, means the process is already running,
						// so it is stored as in progress instead of queued.
						if (procInfo.getQueue() != null && procInfo.getQueue().equalsIgnoreCase("EXEC")) {
							status = Status.IN_PROGRESS.getCode();
						}
						processStmt.setString(5, status);
						setString(processStmt, 6, 255, procInfo.getOrigNode());
						setString(processStmt, 7, 255, procInfo.getRemoteNode());
						Integer nodeType = null;
						if (procInfo.getNodeType() != null) {
							try {
								// A node type that is not a number is stored as NULL instead of
								// failing the whole batch.
								nodeType = Integer.valueOf(procInfo.getNodeType());
							} catch (NumberFormatException e) {
								// nodeType already null
							}
						}
						setInt(processStmt, 8, nodeType);
						// A newly queued process starts with zero events and zero transfers.
						setLong(processStmt, 9, 0);
						setLong(processStmt, 10, 0);
						cal.setTimeInMillis(System.currentTimeMillis());
						setTimestamp(processStmt, 11, cal.getTimeInMillis());
						int year = cal.get(Calendar.YEAR);
						// MONTH is zero-based, but it is only passed back to Calendar.set, so no
						// conversion is needed.
						int month = cal.get(Calendar.MONTH);
						int day = cal.get(Calendar.DAY_OF_MONTH);
						// clear() zeroes hour, minute, second and millisecond so the set() below
						// gives midnight UTC. For example, a start at 15:42 UTC on the 17th gives
						// STARTED_DAY at 00:00 on the 17th and STARTED_MONTH at 00:00 on the 1st.
						cal.clear();
						cal.set(year, month, day);
						setTimestamp(processStmt, 12, cal.getTimeInMillis());
						cal.clear();
						cal.set(year, month, 1);
						setTimestamp(processStmt, 13, cal.getTimeInMillis());
						setString(processStmt, 14, 50, procInfo.getQueue());
						setString(processStmt, 15, 255, procInfo.getSubmitter());
						processStmt.addBatch();

						if (procInfo.getDvgs() != null && procInfo.getDvgs().size() > 0) {
							List<Long> dvgIds = getDvgIds(procInfo.getDvgs());
							if (!dvgIds.isEmpty()) {
								for (long dvgId : dvgIds) {
									if (dvgStmt == null) {
										dvgStmt = connection.prepareStatement(INSERT_PROCESS_DVG_SQL);
									}
									// Reuses the generated process ID so each DVG row links to the
									// process row added to the batch above.
									dvgStmt.setLong(1, processId);
									dvgStmt.setLong(2, dvgId);
									dvgStmt.addBatch();
								}
								dvgsAdded = true;
							}
						}
					}
					// The process batch runs first so the PROCESS_ID values exist before the DVG
					// rows that reference them are inserted.
					int[] result = processStmt.executeBatch();
					// The DVG statement is only executed when at least one DVG row was added to
					// its batch.
					if (dvgsAdded) {
						dvgStmt.executeBatch();
					}
					return result;
				} finally {
					close(processStmt);
					close(dvgStmt);
				}
			}

			public String getExecuteUpdateSql() {
				String stmt = INSERT_QUEUED_PROCESS_SQL;
				return stmt;
			}

			public String getExecuteBatchSql(int command) {
				String stmt = INSERT_QUEUED_PROCESS_SQL;
				// Appends the batch command number in parentheses to the SQL text.
				return stmt + " (" + command + ")";
			}
		};
	}

	/**
	 * Resolves each name through DVGManager, one lookup per name, and keeps the input order and
	 * any duplicates.
	 */
	private static List<Long> getDvgIds(Collection<String> dvgNames) {
		List<Long> dvgIds = new ArrayList<Long>();
		for (String dvgName : dvgNames) {
			dvgIds.add(DVGManager.getInstance().getDvgId(dvgName));
		}
		return dvgIds;
	}

	/**
	 * Supplies the id for a new CC_CLUSTER row when getClusterId finds no cluster with the
	 * requested name.
	 */
	private CCSequenceGenerator clusterEventIdSequenceGenerator = new CCSequenceGenerator(
			"CC_CLUSTER", "CLUSTER_ID", "CC_CLUSTER_SEQ", 100);

	private static final String GET_CLUSTER_ID_SQL = "SELECT CLUSTER_ID FROM CC_CLUSTER WHERE NAME = ?";

	private static final String SET_CLUSTER_ID_SQL = "INSERT INTO CC_CLUSTER (CLUSTER_ID, NAME) VALUES (?,?)";

	private static final String FASP_SUPPORTED_SQL = "UPDATE CC_SERVER SET FASP_SUPPORTED = ? WHERE SERVER_ID = ?";

	private static String INSERT_CLUSTER_EVENT_PREFIX;

	private static String INSERT_CLUSTER_EVENT_SUFFIX;

	private static String INSERT_CLUSTER_EVENT_SQL;

	private static String INSERT_CLUSTER_EVENT_ORACLE_SQL;

	private static final String UPDATE_CLUSTER_EVENT_RESPONSE_SQL = "UPDATE CC_CLUSTER_EVENT SET RESPONSE = ? WHERE CLUSTER_EVENT_ID = ?";

	private static final String UPDATE_PROCESS_SQL = "UPDATE CC_PROCESS SET STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ? "
			+ "WHERE SERVER_ID = ? AND PROC_ID = ? AND ORIG_NODE = ? AND PROC_NAME = ? AND STARTED > ?";

	private static final String INSERT_PROCESS_SQL = "INSERT INTO CC_PROCESS ("
			+ "PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, STARTED_MONTH, NUM_EVENTS, "
			+ "NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, ENDED" + ") VALUES (?, ?, ?, ?, ?, "
			+ "?, ?, ?, ?, ?, ?, ?, ?, ?" + ")";

	private static final String PROCESS_UPDATE_SQL = "UPDATE CC_PROCESS SET "
			+ "CORRELATION_ID = ?, DURATION = ?, ENDED = ?, ORIG_NODE = ?, REMOTE_NODE = ?, NUM_EVENTS = ?, "
			+ "NUM_TRANSFERS = ?, PARENT_ID = ?, PROC_ID = ?, PROC_NAME = ?, PROC_STATUS = ?, RETURN_CODE = ?, NODE_TYPE_ID = ?, "
			+ "SERVER_ID = ?, STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ?, "
			+ "STEP_NAMES = ?, CURRENT_STEP_NAME = ?, " + "QUEUE_NAME = ?, PCT_COMPLETE = ?, "
			+ "BYTES_TRANSFERRED = ?, SUBMITTER = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?, "
			+ "TAG1 = ?, TAG10 = ?, TAG2 = ?, TAG3 = ?, TAG4 = ?, TAG5 = ?, TAG6 = ?, TAG7 = ?, TAG8 = ?, TAG9 "
			+ "= ? WHERE PROCESS_ID = ?";

	private static final String FILE_TRANSFER_INSERT_SQL = "INSERT INTO CC_FILE_TRANSFER (FILE_TRANSFER_ID, CORRELATION_ID, DURATION, ENDED, ENDED_HOUR, ENDED_DAY, ENDED_MONTH, FILE_SIZE, FILE_TYPE, LOCAL_FILE_NAME, LOCAL_ORG, LOCAL_PATH, PROCESS_ID, PROTOCOL, REMOTE_FILE_NAME, REMOTE_ORG, REMOTE_PATH, REMOTE_SERVER_ID, RETURN_CODE, NODE_TYPE_ID, SERVER_ID, STARTED, STARTED_HOUR, STARTED_DAY, STARTED_MONTH, STEP_NAME, TAG1, TAG10, TAG2, TAG3, TAG4, TAG5, TAG6, TAG7, TAG8, TAG9, TRANSFER_STATUS, XFER_DIRECTION) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String FILE_TRANSFER_DVG_INSERT_SQL = "INSERT INTO CC_FILE_TRANSFER_DVG (FILE_TRANSFER_ID, DVG_ID) VALUES (?, ?)";

	private static Map<String, String> queryMap;

	static
	{
		// The shared calendar is switched to UTC once, during class initialisation, so it is
		// already in UTC before any method of this class runs.
		UTC_CAL.setTimeZone(TimeZone.getTimeZone("UTC"));

		// Returns events of one cluster with an id above the last one seen, skipping events from
		// the given source except RUN_REPORT events, which are returned even to their own source.
		// The LEFT JOIN keeps events whose creator has no CC_USER row; USERNAME is then null.
		// Ordering by id lets the caller resume from the last id it read.
		GET_NEW_CLUSTER_EVENTS = "SELECT U.USERNAME, CE.CLUSTER_EVENT_ID, CE.CREATED_BY, CE.BROADCAST_TYPE, CE.CLUSTER_ID, CE.CREATION_DATE, CE.EVENT_DATA, CE.EVENT_TYPE, CE.RESPONSE, CE.SOURCE_ID, CE.STATUS FROM CC_CLUSTER_EVENT CE LEFT JOIN CC_USER U ON U.USER_ID = CE.CREATED_BY WHERE CE.CLUSTER_ID = ? AND CE.CLUSTER_EVENT_ID > ? AND (CE.SOURCE_ID <> ? OR CE.EVENT_TYPE = '" + ClusterEvent.Type.RUN_REPORT.getCode() + "') ORDER BY CE.CLUSTER_EVENT_ID";
		
		List<Integer> systemNodeTypes = NodeType.getSystemNodeTypeIds();
		List<String> systemNodeTypesStrings = new ArrayList<String>();
		for (Integer i : systemNodeTypes)
		{
			systemNodeTypesStrings.add(i.toString());
		}
		// System node type ids are joined with commas, so ids 1 and 2 give "NOT IN (1,2)". Only
		// servers that are not logically deleted are reset.
		UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN = "UPDATE CC_SERVER SET STATUS = '" + Server.Status.UNKNOWN.getCode() + "' WHERE LOGICALLY_DELETED = 0 AND NODE_TYPE_ID NOT IN (" + String.join(",", systemNodeTypesStrings) + ")";

		// This statement is left open after the first placeholder. The caller must append one ",
		// ?" for each further id and then the closing parenthesis before preparing it.
		UPDATE_UNSUMMARIZED_PROCESS_SQL = "UPDATE CC_PROCESS SET PROC_STATUS = '"+
		com.ibm.cc.model.generated.Process.Status.SUMMARIZE_FAILED.getCode() +
		"' WHERE PROCESS_ID IN (?";
		

		// The first parameter is the server id. Only processes still queued, in progress or in
		// unknown status match.
		StringBuilder sql = new StringBuilder();
		sql.append(" t0.SERVER_ID = ? AND t0.PROC_STATUS IN (");
		sql.append("'").append(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode()).append("', ");
		sql.append("'").append(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode()).append("', ");
		sql.append("'").append(com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode()).append("') ");

		
		GET_PERSISTED_PROC_SQL_SUFFIX = sql.toString();
		GET_PERSISTEND_PROCS_SQL = "SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID,  t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID,  t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME,  t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED,  t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER,  t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0  WHERE " + GET_PERSISTED_PROC_SQL_SUFFIX;
		// The SQL Server variant adds the WITH(NOLOCK) table hint, so the read takes no shared
		// locks and can see uncommitted rows.
		GET_PERSISTEND_PROC_MSSQL_SQL = "SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID,  t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID,  t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME,  t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED,  t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER,  t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0 " + " WITH(NOLOCK) WHERE " + GET_PERSISTED_PROC_SQL_SUFFIX;
		
		
		// A NULL policy compared with <> yields unknown rather than true, so the explicit IS NULL
		// test is what keeps servers with no policy reassignable.
		GET_EPS_REASSIGNABLE_SERVERS_SQL_WHERE_CLAUSE = " WHERE ACTIVE_EVENT_PROCESSOR_ID = ? AND ((MONITORED_SVR_REASSIGN_POLICY <> '" + Server.MonitoredSvrReassignPolicy.PIN_THIS_SERVER_TO_THE_CURRENTLY_ASSIGNED_EVENT_PROCESSOR.getCode() + "') OR (MONITORED_SVR_REASSIGN_POLICY IS NULL))";
		
		GET_EPS_REASSIGNABLE_SERVERS_SQL  = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER" + GET_EPS_REASSIGNABLE_SERVERS_SQL_WHERE_CLAUSE;
		// Same query as above, with the SQL Server (NOLOCK) hint on CC_SERVER.
		GET_EPS_REASSIGNABLE_SERVERS_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK)" + GET_EPS_REASSIGNABLE_SERVERS_SQL_WHERE_CLAUSE;			


		GET_LEGACY_SERVERS_WHERE = " WHERE NODE_TYPE_ID IN (";
		
		// The separator is added only between items. Types 1, 2 and 3 give " WHERE NODE_TYPE_ID IN
		// (1, 2, 3) AND LOGICALLY_DELETED = 0".
		int i = 0;
		int typeCount = NodeType.getLegacyNodeTypeIds().size();
		for (Integer type: NodeType.getLegacyNodeTypeIds())
		{
			i++;

			GET_LEGACY_SERVERS_WHERE += type;
		
			if (i < typeCount)
			{
				GET_LEGACY_SERVERS_WHERE += ", ";
			}
		}

		GET_LEGACY_SERVERS_WHERE += ") AND LOGICALLY_DELETED = 0";		
		
		GET_LEGACY_SERVERS_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER" + GET_LEGACY_SERVERS_WHERE;		
		GET_LEGACY_SERVERS_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK)" + GET_LEGACY_SERVERS_WHERE;		 		

		// Built the same way as the legacy clause, but it excludes the system node types instead
		// of selecting a set.
		GET_NON_SYSTEM_SERVERS_WHERE = " WHERE NODE_TYPE_ID NOT IN (";
		
		int nonSystemIndex = 0;
		int nonSystemTypeCount = NodeType.getSystemNodeTypeIds().size();
		for (Integer type: NodeType.getSystemNodeTypeIds())
		{
			nonSystemIndex++;

			GET_NON_SYSTEM_SERVERS_WHERE += type;
		
			if (nonSystemIndex < nonSystemTypeCount)
			{
				GET_NON_SYSTEM_SERVERS_WHERE += ", ";
			}
		}
		
		GET_NON_SYSTEM_SERVERS_WHERE += ") AND LOGICALLY_DELETED = 0";		
		
		GET_NON_SYSTEM_SERVERS_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER" + GET_NON_SYSTEM_SERVERS_WHERE;		
		GET_NON_SYSTEM_SERVERS_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK)" + GET_NON_SYSTEM_SERVERS_WHERE;		 		
		
		EP = new NodeType();

		EP.setId(0);		
		
		// Each name's position in this list is the index in its trailing comment. New names go at
		// the end so existing positions stay the same.
		defaultEventFields = new ArrayList<String>(Arrays.asList(new String[] {
				"EVENT_ID", // 0
				"NODE_ID", // 1
				"NODE_TYPE", // 2
				"NODE_NAME", // 3
				"ORIG_NODE", // 4
				"PROC_ID", // 5
				"PROC_NAME", // 6
				"DATE_TIME", // 7
				"XFER", // 8
				"SUBMITTER", // 9
				"EVENT_TYPE", // 10
				"RET_CODE", // 11
				"XFER_DIRECTION", // 12
				"FILE_SIZE", // 13
				"SOURCE_FILE", // 14
				"DEST_FILE", // 15
				"XML_STRING", // 16
				"STEP_NAME", // 17
				"TAG_XML", // 18
				"SERIAL_NUM", // 19
				"SEQ_NUM", // 20
				"MSG_ID", // 21
				"SHORT_MSG", // 22
				"CC_NAME" // 23
		}));

		// The id comes from the database sequence. The six placeholders after it bind
		// BROADCAST_TYPE through SOURCE_ID, in column order.
		INSERT_CLUSTER_EVENT_PREFIX = "INSERT INTO CC_CLUSTER_EVENT (CLUSTER_EVENT_ID, BROADCAST_TYPE, CLUSTER_ID, CREATION_DATE, EVENT_DATA, EVENT_TYPE, SOURCE_ID) VALUES (";
		INSERT_CLUSTER_EVENT_SUFFIX = ", ?, ?, ?, ?, ?, ?)";
		// This is the SQL-standard sequence syntax; Oracle needs the NEXTVAL form on the next
		// line.
		INSERT_CLUSTER_EVENT_SQL = INSERT_CLUSTER_EVENT_PREFIX + "NEXT VALUE FOR CC_CLUSTER_EVENT_SEQ" + INSERT_CLUSTER_EVENT_SUFFIX;
		INSERT_CLUSTER_EVENT_ORACLE_SQL = INSERT_CLUSTER_EVENT_PREFIX + "CC_CLUSTER_EVENT_SEQ.NEXTVAL" + INSERT_CLUSTER_EVENT_SUFFIX;

		
	}
	
	/**
	 * Get the cluster_id, creating the cluster if it does not exist yet.
	 * 
	 * @param clusterName the cluster name
	 * @return cluster_id
	 * @throws IllegalStateException if there is more than one cluster with the provided clusterName
	 * @throws Exception
	 */
	@Override
	public int getClusterId(String clusterName) throws Exception
	{
		if (logger.isDebug()) debug ("getClusterId() invoked");

		JdbcDbOperation queryOperation = getClusterIdDbOper(clusterName);
		// A null result means no cluster has this name. A second row with the same name throws
		// IllegalStateException before this point is reached.
		Long clusterId = (Long) executeQuery(queryOperation);
		
		if (clusterId == null)
		{
			// The new id is inserted and returned directly, without reading the row back.
			long newClusterId = clusterEventIdSequenceGenerator.getNextSequence();
			JdbcDbOperation updateOperation = setClusterIdDbOper(clusterName, newClusterId);
			executeUpdate(updateOperation);
			clusterId = newClusterId;
		}
					
		if (logger.isDebug()) debug ("getClusterId() returning " + clusterId.intValue());

		// The id is held as a long but returned as an int, so callers depend on cluster ids
		// staying within int range.
		return clusterId.intValue();
	}
	
	
	JdbcDbOperation getClusterIdDbOper(final String clusterName) {
        return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT CLUSTER_ID FROM CC_CLUSTER WHERE NAME = ?");
					pstmt.setString(1, clusterName);
					rs = pstmt.executeQuery();
					
					// Walk all rows so that a duplicate cluster name is detected
					Long clusterId = null;
					while (rs.next()) {
						// A second row means the name is not unique. The exception is unchecked,
						// so it passes through the SQLException signature and reaches the caller
						// of getClusterId.
						if (clusterId != null) {
							throw new IllegalStateException(
									"Encountered more than one cluster named '" + clusterName + "'!");
						}
						clusterId = TenxJdbcDAO.getLong(rs, 1);
					}					
					return clusterId;
				} finally {
					// The finally block runs on the duplicate-name throw as well, so the result
					// set and statement are always closed.
					close(rs);
					close(pstmt);
				}
			}			

			@Override
			public String getExecuteUpdateSql() {
				// Gives a readable form of the query with the bound name appended in parentheses.
				// This text is never sent to the database.
				return "SELECT CLUSTER_ID FROM CC_CLUSTER WHERE NAME = ? (" + clusterName + ")";
			}
		};
	}
	
	/**
	 * Build the operation that stores a new cluster with the given id and name
	 * 
	 * @param clusterName the cluster name
	 * 
	 * @param clusterId the new cluster id
	 * 
	 * @return the insert operation
	 */
	JdbcDbOperation setClusterIdDbOper(final String clusterName, final long clusterId) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection
							.prepareStatement("INSERT INTO CC_CLUSTER (CLUSTER_ID, NAME) VALUES (?,?)");
				
					pstmt.setLong(1, clusterId);
					TenxJdbcDAO.setString(pstmt, 2, 200, clusterName);
					// Returns the row count reported by the driver; one row is inserted on
					// success.
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				// Readable form of the insert with both bound values appended. It is not the
				// statement that gets executed.
				String stmt = "INSERT INTO CC_CLUSTER (CLUSTER_ID, NAME) VALUES (?,?)" + " (" + clusterId + ", "
						+ clusterName + ")";
				return stmt;
			}

		};
	}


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

    /**
     * Carries the three strings back from limitSize so they can be reassigned together.
     */
    /**
    	 * Holds origNode, procId and procName as returned by limitSize.
    	 */
    private class OrigNodeProcIdProcName {

        private String origNode;
        private String procId;
        private String procName;

        OrigNodeProcIdProcName(String origNode, String procId, String procName) {
            this.origNode = origNode;
            this.procId = procId;
            this.procName = procName;
        }

        public String getOrigNode() {
            return origNode;
        }

        public String getProcId() {
            return procId;
        }

        public String getProcName() {
            return procName;
        }
    }

        /**
         * Moves an existing process's start time earlier. An unrecognized server or an unparsable
         * date logs a warning and returns without updating; any other event type throws.
         */
        @Override
    public void updateProcess(final Object event, final DateFormat df) throws Exception {

        if (logger.isDebug()) {
            debug("updateProcess() invoked with " + event);
        }

        long serverId = 0;
        String origNode = null;
        String procId = null;
        String processName = null;
        Date started = null;

        // Get required data from event
        if (event instanceof SCCNotification) {
            SCCNotification notif = (SCCNotification) event;
            ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
            if (info == null) {
                logger.warn("updateProcess aborted."
                        + "  Unrecognized server in event: " + notif.getNodeID());
                return;
            }
            serverId = info.getId();
            origNode = notif.getOrigNode();
            procId = notif.getProcessId();
            processName = notif.getProcessName();
            started = new Date(notif.getDateTimeAsLong());
        } else if (event instanceof Event) {
            Event evt = (Event) event;
            serverId = evt.getServerId();
            origNode = evt.getOrigNode();
            procId = evt.getProcId();
            processName = evt.getProcName();
            try {
                started = (Date) df.parseObject(evt.getDateTime());
            } catch (ParseException e) {
                logger.warn("updateProcess aborted."
                        + "  Unparsable date in event: " + evt.getDateTime(), e);
                return;
            }
        } else {
            // A null event ends up here and is reported as "null".
            throw new IllegalArgumentException("Input event neither an SCCNotification or Event.  It's a "
                    + (event == null ? "null" : event.getClass().getName()));
        }

        // Compute the truncated dates for the started date
        GregorianCalendar cal = new GregorianCalendar();
        // Day and month buckets are taken in UTC, not the JVM default zone, so the same instant
        // always falls into the same day and month.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(started);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // clear() resets the hour, minute, second and millisecond fields; without it the time of
        // day would survive into the truncated dates. Calendar.MONTH is zero-based and is passed
        // back to set() unchanged. For example, a start at 22:30 UTC on the 15th gives startedDay
        // at midnight UTC on the 15th and startedMonth at midnight UTC on the 1st.
        cal.clear();
        cal.set(year, month, day);
        Date startedDay = cal.getTime();
        cal.clear();
        cal.set(year, month, 1);
        Date startedMonth = cal.getTime();

        // Truncation happens before the debug log and the update, so the logged values match what
        // is written and matched.
        if (isMSSQL()) {
            // limit all string params for update due to column length limit in the database
            OrigNodeProcIdProcName onpipn = limitSize(origNode, procId, processName);
            origNode = onpipn.getOrigNode();
            procId = onpipn.getProcId();
            processName = onpipn.getProcName();
        }

        if (logger.isDebug()) {
            debug("updateProcess() updating entry for"
                    + "  serverId: " + serverId
                    + "  procId: " + procId
                    + "  processName: " + processName
                    + "  origNode: " + origNode
                    + "  started: " + started);
        }

        final JdbcDbOperation dbOperation = updateProcessDbOper(
                serverId, procId, origNode, processName, started, startedDay, startedMonth);
        executeUpdate(dbOperation);

        if (logger.isDebug()) {
            debug("updateProcess() complete");
        }
    }

    /**
     * The returned operation's executeUpdate reports the number of rows changed, which is 0 when
     * no matching row started later.
     */
    JdbcDbOperation updateProcessDbOper(final long serverId, final String procId, final String origNode,
                                        final String processName, final Date started, final Date startedDay,
                                        final Date startedMonth) {
        return new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(final Connection connection) throws SQLException {

                PreparedStatement processStmt = null;

                try {
                    // Move the started dates of the matching CC_PROCESS rows back to this one;
                    // only rows with a started date later than this one are picked up
                    processStmt = connection.prepareStatement("UPDATE CC_PROCESS SET STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ? WHERE SERVER_ID = ? AND PROC_ID = ? AND ORIG_NODE = ? AND PROC_NAME = ? AND STARTED > ?");
                    setTimestamp(processStmt, 1, started);
                    setTimestamp(processStmt, 2, startedDay);
                    setTimestamp(processStmt, 3, startedMonth);
                    processStmt.setLong(4, serverId);
                    setString(processStmt, 5, 255, procId);
                    setString(processStmt, 6, 255, origNode);
                    setString(processStmt, 7, 255, processName);
                    // The same started value is both the new STARTED and the lower bound in the
                    // WHERE clause, so a row only ever moves to an earlier start. Rows already at
                    // or before this time are left alone, and replaying the same event updates 0
                    // rows.
                    setTimestamp(processStmt, 8, started);
                    int rows = processStmt.executeUpdate();

                    if (logger.isDebug()) {
                        debug("updateProcess() updated entry for"
                                + "  serverId: " + serverId
                                + "  procId: " + procId
                                + "  processName: " + processName
                                + "  origNode: " + origNode
                                + "  started: " + started
                                + "  rows updated: " + rows);
                    }

                    return rows;
                } finally {
                    close(processStmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                // Parameter values are appended after the SQL text for logging only; this string
                // is never executed.
                return "UPDATE CC_PROCESS SET STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ? WHERE SERVER_ID = ? AND PROC_ID = ? AND ORIG_NODE = ? AND PROC_NAME = ? AND STARTED > ?"
                        + " ("
                        + "" + started + ", " + startedDay + ", " + startedMonth + ", "
                        + serverId + ", "
                        + procId + ", "
                        + origNode + ", "
                        + processName + ", "
                        + started + ")";
            }
        };
    }

    @Override
    public void recordProcessStart(Collection<?> events, final DateFormat df) throws Exception {

        if (logger.isDebug()) {
            debug("recordProcessStart() invoked");
        }

        final JdbcDbOperation dbOperation = recordProcessStartDbOper(events, df);
        executeBatchUpdate(dbOperation, false);

        if (logger.isDebug()) {
            debug("recordProcessStart() complete");
        }

    }

    JdbcDbOperation recordProcessStartDbOper(final Collection<?> events, final DateFormat df) {
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(final Connection connection) throws SQLException, MsgException {

                boolean dvgsAdded = false;
                PreparedStatement processStmt = null;
                PreparedStatement dvgStmt = null;

                try {

                    // Prepare both the process and the DVG insert statements
                    processStmt = connection.prepareStatement("INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, STARTED_MONTH, NUM_EVENTS, NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, ENDED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                    dvgStmt = connection.prepareStatement("INSERT INTO CC_PROCESS_DVG (PROCESS_ID, DVG_ID) VALUES (?, ?)");

                    // Iterate over all instances of SCCNotification (or Event)
                    for (Object event : events) {

                        long serverId = 0;
                        long eventId = 0;
                        String fromNode = null;
                        String origNode = null;
                        String remoteNode = null;
                        String procId = null;
                        String processName = null;
                        Collection<String> dvgNames = null;
                        Date started = null;
                        Date ended = null;
                        String nodeType = null;

                        // Get required data from event
                        if (event instanceof SCCNotification) {
                            SCCNotification notif = (SCCNotification) event;
                            ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
                            if (info == null) {
                                logger.warn("Unrecognized server: " + notif.getNodeID());
                                continue;
                            }
                            serverId = info.getId();
                            fromNode = notif.getFromNode();
                            origNode = notif.getOrigNode();
                            remoteNode = notif.getRemoteNode();
                            procId = notif.getProcessId();
                            processName = notif.getProcessName();
                            // Only SCCNotification supplies DVG names; for an Event, dvgNames
                            // stays null.
                            dvgNames = notif.getDvgValues();
                            started = new Date(notif.getDateTimeAsLong());
                            eventId = notif.getID();
                            nodeType = notif.getNodeType();
                        } else if (event instanceof Event) {
                            Event evt = (Event) event;
                            serverId = evt.getServerId();
                            fromNode = evt.getFromNode();
                            origNode = evt.getOrigNode();
                            remoteNode = evt.getRemoteNode();
                            procId = evt.getProcId();
                            processName = evt.getProcName();
                            eventId = evt.getEventId();
                            nodeType = evt.getNodeType();
                            try {
                                started = (Date) df.parseObject(evt.getDateTime());
                            } catch (ParseException e) {
                                // Unlike updateProcess, an unparsable date here throws. It does so
                                // before either batch is executed, so nothing from this collection
                                // is sent.
                                throw new DateTimeException("Unable to parse date time in event " + evt, e);
                            }
                        } else {
                            throw new IllegalArgumentException("Input event neither an SCCNotification or Event.  It's a "
                                    + event.getClass().getName());
                        }

                        // Events without a procId are skipped before a sequence number is drawn,
                        // so they use up no PROCESS_ID.
                        if (procId == null || procId.isEmpty()) {
                            logger.warn("recordProcessStart(), null procId for event " + eventId + ", ignored.");
                            continue;
                        }

                        // The lookup key is built from the values before the MSSQL truncation
                        // below. Moving the truncation above this line would change the key used
                        // to find a completion date.
                        final String key = ProcessSummaryService.getProcessKey(nodeType, serverId, procId, processName, origNode);
                        // A non-null ended means the completion was recorded before this start
                        // arrived, so the row is inserted already ended instead of in progress.
                        ended = ProcessSummaryService.getProcessCompletedDate(key);

                        if (isMSSQL()) {
                            // limit all string params for update due to column length limit in the database
                            OrigNodeProcIdProcName onpipn = limitSize(origNode, procId, processName);
                            origNode = onpipn.getOrigNode();                           
                            procId = onpipn.getProcId();
                            processName = onpipn.getProcName();
                        }

                        boolean anyDvgsAdded = recordProcessStart(processStmt, dvgStmt,
                                serverId, fromNode, origNode, remoteNode, procId, processName, started, ended, dvgNames, nodeType, df); // adds to the batches

                        if (anyDvgsAdded) {
                            dvgsAdded = true;
                        }

                    }

                    // Execute the process inserts and return their update counts
                    int[] result = processStmt.executeBatch();

                    // Execute any pending dvg insert statements
                    if (dvgsAdded) {
                        dvgStmt.executeBatch();
                    }
                    return result;
                } finally {
                    close(processStmt);
                    close(dvgStmt);
                }

            }

            @Override
            public String getExecuteUpdateSql() {
                return "INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, STARTED_MONTH, NUM_EVENTS, NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, ENDED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            }

            @Override
            public String getExecuteBatchSql(final int command) {
                // The batch command index is appended for logging only.
                return "INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, STARTED_MONTH, NUM_EVENTS, NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, ENDED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" + " (" + command + ")";
            }
        };

    }

    /**
     * Binds one CC_PROCESS insert and its DVG rows onto the shared statements without executing
     * them. Returns true only if at least one DVG row was queued.
     */
    private boolean recordProcessStart(final PreparedStatement processStmt, final PreparedStatement dvgStmt,
                                       final long serverId, final String fromNode, final String origNode,
                                       final String remoteNode, final String procId, final String processName,
                                       final Date started, final Date ended, final Collection<String> dvgNames, final String nodeType,
                                       final DateFormat dateFormat) throws SQLException {

        if (logger.isDebug()) {
            debug("recordProcessStart()"
                    + "  serverId: " + serverId + "  procId: " + procId + "  processName: " + processName + "  origNode: " + origNode + "  started: " + started + "  ended: " + ended);
        }

        // Compute the truncated dates for the started date
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(started);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.clear();
        cal.set(year, month, day);
        Date startedDay = cal.getTime();
        cal.clear();
        cal.set(year, month, 1);
        Date startedMonth = cal.getTime();

        // Stays -1 when nodeType is null or not an integer.
        int nodeTypeId = -1;
        try {
            if (nodeType != null) {
                nodeTypeId = Integer.parseInt(nodeType);
            }
        } catch (NumberFormatException ex) {
            // a non-numeric node type keeps -1
        }

        long processId;
        try {
            // Every queued row draws a new id from the generator. A failure there is rethrown as
            // SQLException to fit the operation's signature.
            processId = processIdSequenceGenerator.getNextSequence();
        } catch (Exception e) {
            // Translate to a reasonable exception
            throw new SQLException(e);
        }

        // Prepare the entry for insert
        processStmt.setLong(1, processId);
        processStmt.setLong(2, serverId);
        setString(processStmt, 3, 255, procId);
        setString(processStmt, 4, 255, processName);
        setTimestamp(processStmt, 6, started);
        setTimestamp(processStmt, 7, startedDay);
        setTimestamp(processStmt, 8, startedMonth);
        // A new row starts with zero events and zero transfers.
        setLong(processStmt, 9, 0);
        setLong(processStmt, 10, 0);
        setString(processStmt, 11, 255, origNode);
        setString(processStmt, 12, 255, remoteNode);
        processStmt.setInt(13, nodeTypeId);

        // Parameters 5 and 14 are the only ones set here, and both branches set them. Every index
        // from 1 to 14 must be bound before addBatch.
        if (ended != null) {
            processStmt.setString(5, com.ibm.cc.model.generated.Process.Status.ENDED.getCode());
            setTimestamp(processStmt, 14, ended);
            if (logger.isDebug()) {
                debug("recordProcessStart() Processed process end before process start."
                    + "  serverId: " + serverId + "  procId: " + procId 
                    + "  processName: " + processName + "  origNode: " + origNode 
                    + "  started: " + started + "  ended: " + ended);
            }
        } else {
            processStmt.setString(5, com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
            processStmt.setNull(14, Types.TIMESTAMP);
        }

        processStmt.addBatch();     // Queue up the insert

        // Queue up the DVG inserts
        List<Long> dvgIds = getDvgIds(dvgNames);
        boolean dvgsAdded = false;
        // When there are no DVG ids, no DVG rows are queued and false is returned.
        if (!dvgIds.isEmpty()) {
            for (long dvgId : dvgIds) {
                dvgStmt.setLong(1, processId);
                dvgStmt.setLong(2, dvgId);
                dvgStmt.addBatch();
            }
            dvgsAdded = true;
        }
        return dvgsAdded;
    }

    @Override
    public void updateProcesses(final List<com.ibm.cc.model.Process> processes) throws Exception {

        if (logger.isDebug()) {
            debug("updateProcesses() invoked");
        }

        // Processes are written in chunks of at most UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM, each as
        // its own batch operation. If the maximum were 100, 250 processes would go as 100, 100 and
        // 50. An empty list never reaches the database.
        int index = 0;
        int procsLeftToProcess = processes.size();
        // The subLists below are views over this copy. index + xferCount never passes its size.
        final List<com.ibm.cc.model.Process> processList = new ArrayList<>(processes);

        while (procsLeftToProcess > 0) {

            int xferCount =
                procsLeftToProcess > ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM
                ? ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM : procsLeftToProcess;

            // Collect the next batch of processes
            final List<com.ibm.cc.model.Process> procsSubList = processList.subList(index, index + xferCount);
            index += xferCount;
            procsLeftToProcess -= xferCount;

            final JdbcDbOperation dbOperation = updateProcessesDbOper(procsSubList);
            executeBatchUpdate(dbOperation, true);

            if (logger.isDebug()) {
                debug("updateProcesses() performed batchUpdate");
            }

        }

        if (logger.isDebug()) {
            debug("updateProcesses() complete");
        }

    }

    /**
     * Produce the DB operation to update the processes within the given list.
     * Note that this call will likely need to be called iteratively with sublists
     * of the processes in the list.
     *
     * @param processes
     * The list of processes to be persisted in TENX.
     *
     * @return
     * The JdbcDbOperation representing this DB event
     */
    JdbcDbOperation updateProcessesDbOper(final List<com.ibm.cc.model.Process> processes) {
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(final Connection connection) throws SQLException, MsgException {

                PreparedStatement procStmt = null;
                int[] result = null;
                try {
                    procStmt = connection.prepareStatement("UPDATE CC_PROCESS SET CORRELATION_ID = ?, DURATION = ?, ENDED = ?, ORIG_NODE = ?, REMOTE_NODE = ?, NUM_EVENTS = ?, NUM_TRANSFERS = ?, PARENT_ID = ?, PROC_ID = ?, PROC_NAME = ?, PROC_STATUS = ?, RETURN_CODE = ?, NODE_TYPE_ID = ?, SERVER_ID = ?, STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ?, STEP_NAMES = ?, CURRENT_STEP_NAME = ?, QUEUE_NAME = ?, PCT_COMPLETE = ?, BYTES_TRANSFERRED = ?, SUBMITTER = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?, TAG1 = ?, TAG10 = ?, TAG2 = ?, TAG3 = ?, TAG4 = ?, TAG5 = ?, TAG6 = ?, TAG7 = ?, TAG8 = ?, TAG9 = ? WHERE PROCESS_ID = ?");
                    for (final com.ibm.cc.model.Process process : processes) {

                        // Update the CC_PROCESS table
                        updateProcess(process, procStmt);
                    }

                    // Execute each of the update statements
                    result = procStmt.executeBatch();
                    return result;
                } finally {
                    close(procStmt);
                }

            }

            @Override
            public String getExecuteUpdateSql() {
                // Appends the whole chunk for logging; this string is never executed.
                return "UPDATE CC_PROCESS SET CORRELATION_ID = ?, DURATION = ?, ENDED = ?, ORIG_NODE = ?, REMOTE_NODE = ?, NUM_EVENTS = ?, NUM_TRANSFERS = ?, PARENT_ID = ?, PROC_ID = ?, PROC_NAME = ?, PROC_STATUS = ?, RETURN_CODE = ?, NODE_TYPE_ID = ?, SERVER_ID = ?, STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ?, STEP_NAMES = ?, CURRENT_STEP_NAME = ?, QUEUE_NAME = ?, PCT_COMPLETE = ?, BYTES_TRANSFERRED = ?, SUBMITTER = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?, TAG1 = ?, TAG10 = ?, TAG2 = ?, TAG3 = ?, TAG4 = ?, TAG5 = ?, TAG6 = ?, TAG7 = ?, TAG8 = ?, TAG9 = ? WHERE PROCESS_ID = ?" + " (" + processes + ")";
            }

            @Override
            public String getExecuteBatchSql(final int command) {
                // Appends the process at position command of this chunk for logging.
                return "UPDATE CC_PROCESS SET CORRELATION_ID = ?, DURATION = ?, ENDED = ?, ORIG_NODE = ?, REMOTE_NODE = ?, NUM_EVENTS = ?, NUM_TRANSFERS = ?, PARENT_ID = ?, PROC_ID = ?, PROC_NAME = ?, PROC_STATUS = ?, RETURN_CODE = ?, NODE_TYPE_ID = ?, SERVER_ID = ?, STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ?, STEP_NAMES = ?, CURRENT_STEP_NAME = ?, QUEUE_NAME = ?, PCT_COMPLETE = ?, BYTES_TRANSFERRED = ?, SUBMITTER = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?, TAG1 = ?, TAG10 = ?, TAG2 = ?, TAG3 = ?, TAG4 = ?, TAG5 = ?, TAG6 = ?, TAG7 = ?, TAG8 = ?, TAG9 = ? WHERE PROCESS_ID = ?" + " (" + processes.get(command) + ")";
            }
        };

    }
	
	/**
	 * Pairs a query text, which also serves as the statement map key, with its parameters in bind
	 * order.
	 */
	private class QueryAndParms
	{
		private String query;
		private List<Object> parms = new ArrayList<Object>(4);
		
		QueryAndParms(String query, List<Object>parms)
		{
			this.query = query;
			this.parms = parms;
		}

		String getQuery() {
			return query;
		}

		List<Object> getParms() {
			return parms;
		}
		
		public String toString() {
			return "Query: " + query + "  Parms: " + parms;
		}
	}

	
	private static void updateProcess(com.ibm.cc.model.Process proc, PreparedStatement procStmt) throws SQLException  {
		// Binds one process row into the batch. Positions must match the statement this is used
		// with: the 35 column values come first and the process id last, at 36. Tags bind in TAG1,
		// TAG10, TAG2 order.
		setString(procStmt, 1, 255, proc.getCorrelationId());
		setLong(procStmt, 2, proc.getDuration());
		setTimestamp(procStmt, 3, proc.getEnded());
		setString(procStmt, 4, 255, proc.getOrigNode());
		setString(procStmt, 5, 255, proc.getRemoteNode());
		setLong(procStmt, 6, proc.getNumEvents());
		setLong(procStmt, 7, proc.getNumTransfers());
		// A missing parent or server binds as null rather than failing.
		setLong(procStmt, 8, (proc.getParent()==null)?null:proc.getParent().getId());
		setString(procStmt, 9, 255, proc.getProcessId());
		setString(procStmt, 10, 255, proc.getProcessName());
		setString(procStmt, 11, 20, proc.getStatus());
		setString(procStmt, 12, 30, proc.getReturnCode());
		setLong(procStmt, 13, proc.getNodeType());
		setLong(procStmt, 14, (proc.getServer()==null)?null:proc.getServer().getId());
		setTimestamp(procStmt, 15, proc.getStarted());
		setTimestamp(procStmt, 16, proc.getStartedDay());
		setTimestamp(procStmt, 17, proc.getStartedMonth());
		setString(procStmt, 18, 4000, proc.getStepNames());
		setString(procStmt, 19, 255, proc.getCurrentStepName());
		setString(procStmt, 20, 50, proc.getQueueName());
		setInt(procStmt, 21, proc.getPctComplete());
		setLong(procStmt, 22, proc.getBytesTransferred());
		setString(procStmt, 23, 255, proc.getSubmitter());
		setString(procStmt, 24, 255, proc.getLastMessageId());
		setString(procStmt, 25, 255, proc.getLastMessageText());
		procStmt.setString(26, proc.getTag1());
		procStmt.setString(27, proc.getTag10());
		procStmt.setString(28, proc.getTag2());
		procStmt.setString(29, proc.getTag3());
		procStmt.setString(30, proc.getTag4());
		procStmt.setString(31, proc.getTag5());
		procStmt.setString(32, proc.getTag6());
		procStmt.setString(33, proc.getTag7());
		procStmt.setString(34, proc.getTag8());
		procStmt.setString(35, proc.getTag9());
		procStmt.setLong(36, proc.getId());
		procStmt.addBatch();
	}
	
	@Override
	public void recordTransfers(Collection<FileTransfer> transfers, CCSequenceGenerator _seqGen) throws Exception {
		if (logger.isDebug()) {
			debug("recordTransfers() invoked");
		}
		
		int index = 0;
		int xfersLeftToProcess = transfers.size();
		
		// Copied to a list so that subList can cut index ranges; each sub list is a view of this
		// copy.
		List<FileTransfer> transferList = new ArrayList<FileTransfer>(transfers);

		while (xfersLeftToProcess > 0) {
			// Transfers are written in chunks of at most UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM,
			// each with its own database operation. With a maximum of 100, 250 transfers go as
			// 100, 100 and 50. An empty collection makes no database call.
			int xferCount = (xfersLeftToProcess > ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM) ? ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM : xfersLeftToProcess;
			List<FileTransfer> xfersSubList = transferList.subList(index, index+xferCount);
			index += xferCount;
			xfersLeftToProcess -= xferCount;
			
			JdbcDbOperation dbOperation = recordTransfersDbOper(xfersSubList, _seqGen);
			executeBatchUpdate(dbOperation, true);
			if (logger.isDebug()) {
				debug("recordTransfers() performed batchUpdate");
			}
		}
		
		if (logger.isDebug()) {
			debug("recordTransfers() complete");
		}
	}

	
	/* package */ JdbcDbOperation recordTransfersDbOper(final Collection<FileTransfer> transfers, final CCSequenceGenerator _seqGen)
	{
		return new AbstractDatabaseCommand() {
					
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement xferStmt = null;
				PreparedStatement dvgStmt = null;
				boolean dvgsAdded = false;
				int[] result = null;
				try {
					try
					{
						xferStmt = connection.prepareStatement(
								"INSERT INTO CC_FILE_TRANSFER (FILE_TRANSFER_ID, CORRELATION_ID, DURATION, ENDED, ENDED_HOUR, " +
								"ENDED_DAY, ENDED_MONTH, FILE_SIZE, FILE_TYPE, LOCAL_FILE_NAME, LOCAL_ORG, LOCAL_PATH, PROCESS_ID, " +
								"PROTOCOL, REMOTE_FILE_NAME, REMOTE_ORG, REMOTE_PATH, REMOTE_SERVER_ID, RETURN_CODE, NODE_TYPE_ID, " +
								"SERVER_ID, STARTED, STARTED_HOUR, STARTED_DAY, STARTED_MONTH, STEP_NAME, TAG1, TAG10, TAG2, " +
								"TAG3, TAG4, TAG5, TAG6, TAG7, TAG8, TAG9, TRANSFER_STATUS, XFER_DIRECTION) VALUES (?, ?, ?, ?, " +
								"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
								"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
						dvgStmt = connection.prepareStatement("INSERT INTO CC_FILE_TRANSFER_DVG (FILE_TRANSFER_ID, DVG_ID) VALUES (?, ?)");
						for (FileTransfer transfer : transfers) {
							dvgsAdded |= recordTransfer(transfer, xferStmt, dvgStmt, _seqGen);
						}

						// Transfer rows run before the DVG rows, so every FILE_TRANSFER_ID the DVG
						// batch carries already has its transfer row inserted.
						result = xferStmt.executeBatch();
						// The DVG batch runs only when at least one transfer had a group, so an
						// empty batch is never executed.
						if (dvgsAdded) {
							dvgStmt.executeBatch();
						}
						
						return result;
						
					}
					catch (SQLException sqle)
					{
						// A duplicate-key failure is swallowed. result is null if the transfer
						// batch raised it, or holds the transfer counts if the DVG batch did.
						if (TenxJdbcDAO.this.isDuplicateException(sqle)) {
							return result; // Duplicates are ignored
						}
						throw sqle;
					}
				}
				finally
				{
					close(xferStmt);
					close(dvgStmt);
				}
			}
			
			public String getExecuteUpdateSql()
			{
				String stmt = "Still need to code to get SQL used for NotifyProcessEnded";
				return stmt;
			}
			
			public String getExecuteBatchSql(int command)
			{
				String stmt = "Still need to code to get SQL used for NotifyProcessEnded";
				return stmt + " (" + command + ")";
			}
		};
	}
	
	
	private static boolean recordTransfer(FileTransfer xfer, PreparedStatement xferStmt, PreparedStatement dvgStmt, CCSequenceGenerator _seqGen) throws SQLException
	{
		long xferID;
		try {
			// Every call takes a new sequence value, so the same transfer written twice gets two
			// ids. A generator failure is wrapped so it passes through the SQLException-only
			// signature.
			xferID = _seqGen.getNextSequence();
		} catch (Exception e) {
			throw new SQLException(e);
		}

		boolean dvgsAdded = false;
		// Positions follow the column list of the INSERT, including the tags in TAG1, TAG10, TAG2
		// order. Adding a column means renumbering everything after it.
		xferStmt.setLong(1, xferID);
		setString(xferStmt, 2, 255, xfer.getCorrelationId());
		setLong(xferStmt, 3, xfer.getDuration());
		setTimestamp(xferStmt, 4, xfer.getEnded());
		setTimestamp(xferStmt, 5, xfer.getEndedHour());
		setTimestamp(xferStmt, 6, xfer.getEndedDay());
		setTimestamp(xferStmt, 7, xfer.getEndedMonth());
		setLong(xferStmt, 8, xfer.getFileSize());
		setString(xferStmt, 9, 30, xfer.getFileType());
		setString(xferStmt, 10, 255, xfer.getLocalFileName());
		setString(xferStmt, 11, 50, xfer.getLocalOrg());
		setString(xferStmt, 12, 255, xfer.getLocalPath());
		setLong(xferStmt, 13, (xfer.getProcess()==null)?null:xfer.getProcess().getId());
		setString(xferStmt, 14, 20, xfer.getProtocol());
		setString(xferStmt, 15, 255, xfer.getRemoteFileName());
		setString(xferStmt, 16, 50, xfer.getRemoteOrg());
		setString(xferStmt, 17, 255, xfer.getRemotePath());
		setLong(xferStmt, 18, (xfer.getRemoteServer()==null)?null:xfer.getRemoteServer().getId());
		setString(xferStmt, 19, 30, xfer.getReturnCode());
		setLong(xferStmt, 20, xfer.getNodeType());
		setLong(xferStmt, 21, (xfer.getServer()==null)?null:xfer.getServer().getId());
		setTimestamp(xferStmt, 22, xfer.getStarted());
		setTimestamp(xferStmt, 23, xfer.getStartedHour());
		setTimestamp(xferStmt, 24, xfer.getStartedDay());
		setTimestamp(xferStmt, 25, xfer.getStartedMonth());
		setString(xferStmt, 26, 255, xfer.getStepName());
		setString(xferStmt, 27, 255, xfer.getTag1());
		setString(xferStmt, 28, 255, xfer.getTag10());
		setString(xferStmt, 29, 255, xfer.getTag2());
		setString(xferStmt, 30, 255, xfer.getTag3());
		setString(xferStmt, 31, 255, xfer.getTag4());
		setString(xferStmt, 32, 255, xfer.getTag5());
		setString(xferStmt, 33, 255, xfer.getTag6());
		setString(xferStmt, 34, 255, xfer.getTag7());
		setString(xferStmt, 35, 255, xfer.getTag8());
		setString(xferStmt, 36, 255, xfer.getTag9());
		setString(xferStmt, 37, 10, xfer.getStatus());
		setString(xferStmt, 38, 10, xfer.getDirection());
		xferStmt.addBatch();

		// Every group adds one DVG row that carries this transfer's id. Returns true if at least
		// one row was batched.
		for (DataVisibilityGroup dvg : xfer.getDataVisibilityGroups()) {
			dvgsAdded = true;
			dvgStmt.setLong(1, xferID);
			setLong(dvgStmt, 2, dvg.getId());
			dvgStmt.addBatch();
		}
		return dvgsAdded;
	}

	@Override
	public void notifyProcessEnded(List<?> events, final DateFormat dateFormat) throws Exception 
	{
		if (logger.isDebug()) {
			debug("notifyProcessEnded() invoked");
		}
		JdbcDbOperation dbOperation = notifyProcessEndedDbOper(events, dateFormat);
		executeBatchUpdate(dbOperation, false);
		if (logger.isDebug()) {
			debug("notifyProcessEnded() complete");
		}
	}
	
	
	/* package */ JdbcDbOperation notifyProcessEndedDbOper(final List<?> events, final DateFormat dateFormat) 
	{
		return new AbstractDatabaseCommand() {
			// Sized by the number of incoming events; batch never exceeds it because every batched
			// event comes from that list.
			Object[] sqlParms = new Object[events.size()];
			Object[] sqlQueries = new Object[events.size()];
			
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement stmt = null;
				Map<String, Statement> stmtMap = null;
				int batch = 0;
				try {
					stmtMap = createProcessEndStmtMap(connection);
					Map<String, SCCNotification> endEvents = new HashMap<String, SCCNotification>(events.size());
					for (Object event : events) {
						if (event instanceof SCCNotification) {
							SCCNotification notif = (SCCNotification) event;
							ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
							if (info==null)
							{
								logger.warn("notifyProcessEndedDbOper() unable to process event.  Unrecognized server: " + notif.getNodeID() + "  Event: " + event);
								continue;
							}
							String procId = notif.getProcessId();
							String origNode = notif.getOrigNode();
							String procName = notif.getProcessName();
							String nodeType = notif.getNodeType();
							// Events with no process id are skipped. For node type "1", a null
							// process name is also skipped, with a warning unless the process id
							// is "0".
							if (procId == null || procId.isEmpty())
							{
								logger.warn("notifyProcessEndedDbOper() unable to process event.  No process Id: " + notif.getID() + "  Event: " + notif);
								continue;
							}
							
							else if ("1".equals(nodeType) && (procName==null)) {
								if (!"0".equals(procId)) {
									logger.warn("notifyProcessEndedDbOper() null procName for event "+notif.getID()+", so it cannot be used.  Event: " + notif);
								}
								continue;
							}

							String key = ProcessSummaryService.getProcessKey(nodeType, info.getId(), procId, procName, origNode);
							// One event per process key: a later event with the same key replaces
							// an earlier one, so each process is updated at most once per call.
							endEvents.put(key, notif);
						}
					}
					for (String key : endEvents.keySet()) {
						SCCNotification notif = endEvents.get(key);
						// The server is looked up again for each kept event; if it is no longer
						// known, the event is skipped.
						ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
						if (info==null)
						{
							logger.warn("notifyProcessEndedDbOper() unable to process event.  Unrecognized server: " + notif.getNodeID() + "  Event: " + notif);
							continue;
						}
						
						long serverId = info.getId();
						String procId = notif.getProcessId();
						String origNode = notif.getOrigNode();
						String procName = notif.getProcessName();
						String nodeType = notif.getNodeType();

						Date end;
						try {
							String endDate = notif.getDateTimeAsString();
							end = dateFormat.parse(endDate);
						} catch (Exception e) {
							logger.warn("notifyProcessEndedDbOper() unable to parse date time from event for process end time, so using the current time.  Event: " + notif, e);
							end = new Date();
						}
						
						// The end time is recorded here, before any statement is matched or
						// batched, so it is recorded even for events that are skipped further
						// down.
						ProcessSummaryService.addToProcessesThatEnded(key, end);
						
						// Special handling for MSSQL databases
						if (TenxJdbcDAO.this.isMSSQL())
						{
							// Values are shortened only after the process key was built, so the
							// key keeps the full values while the query gets the shortened ones.
							OrigNodeProcIdProcName onpipn = limitSize(origNode, procId, procName);
							origNode = onpipn.getOrigNode(); 
							procId = onpipn.getProcId();    
							procName = onpipn.getProcName();  
						}

						if (logger.isDebug()) {
							
							debug("notifyProcessEndedDbOper() has event for serverId: " + serverId + 
									"  procId: " + procId + 
									"  origNode: " + origNode + 
									"  procName: " + procName +
									"   notif.dateTime: " + notif.getDateTimeAsString()
									);
						}
						QueryAndParms queryAndParms = constructQuery(nodeType, serverId, procId, origNode, procName, end);

						// Statements are keyed by query text, so constructQuery must return
						// exactly one of the texts from createProcessEndQueryMap; otherwise the
						// event is logged and skipped.
						if (!stmtMap.containsKey(queryAndParms.getQuery())) {
							logger.warn("notifyProcessEndedDbOper() found no matched PreparedStatement for event "+notif.getID()+", with stmt key="+queryAndParms.toString());
							continue;
						}

						stmt = (PreparedStatement) stmtMap.get(queryAndParms.getQuery());

						setProcessEndedStmtParams(stmt, queryAndParms.getParms());

						stmt.addBatch();
						sqlParms[batch] = queryAndParms.getParms();
						sqlQueries[batch] = queryAndParms.getQuery();
						batch++;
					}

					
					int[] result = null;

					if (batch > 0 && stmt != null) {
						result = stmt.executeBatch();
						if (logger.isDebug())
						{
							// Results are checked only in debug mode. If the driver returned fewer
							// counts than were batched, only the returned ones are inspected.
							if (batch != result.length) 
							{
								debug("notifyProcessEndedDbOper() - results length did not match updates!  Update count was " + batch
										+ " but results length was just " + result.length);
								for (int i = 0; i < batch; i++) {
									debug("notifyProcessEndedDbOper() - batch " + i + "  query = " + sqlQueries[i] + 
											", queryParms = " + sqlParms[i]);
								}
								batch = result.length;
							}
							for (int i = 0; i < batch; i++) {
								int rc = result[i];

								// These are JDBC update counts: 1 is one row updated, 0 is no row
								// matched, -2 is Statement.SUCCESS_NO_INFO and -3 is
								// Statement.EXECUTE_FAILED.
								if (rc == 1) {
									debug("notifyProcessEndedDbOper() got back rc = " + rc + " (Just as we want and expect!!!!) when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
								} else if (rc == 0 || rc == -2) {
									if (rc == 0) {
										debug("notifyProcessEndedDbOper() UH OH!!!!!!! Got back rc = " + rc + ", which means NOTHING WAS UPDATED when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
									} else {
										debug("notifyProcessEndedDbOper() got back rc = " + rc + " (SUCCESS_NO_INFO) when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
									}
								} else {
									if (rc == -3) {
										debug("notifyProcessEndedDbOper() got back rc = " + rc + " (EXECUTE_FAILED) when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
									} else {
										debug("notifyProcessEndedDbOper() got back rc = " + rc + " (?????) when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
									}
								}
							}
						}
					} else {
						debug("notifyProcessEndedDbOper() found batch = " + batch + " and stmt = " + stmt + ", so no executeBatch() was NOT performed for events "+events);
					}
					return result;
				}
				finally {
					// Closes every statement prepared for the map, including ones that were never
					// used.
					for (Statement statement : stmtMap.values()) {
						close(statement);
					}
				}
			}
						
			public String getExecuteUpdateSql()
			{
				String stmt = sqlQueries + " " + sqlParms;
				return stmt;
			}
			public String getExecuteBatchSql(int command)
			{
				String stmt = null;				
				// An index within both arrays gives that entry's query and parameters; any other
				// index falls back to the array references.
				if ((command < sqlQueries.length) && (command < sqlParms.length)){
					stmt = sqlQueries[command] + " " + sqlParms[command];
				}
				else stmt = sqlQueries + " " + sqlParms;
				
				return stmt + " (" + command + ")";
			}	

		};
	}

	/**
	 * Binds parameters at positions 1 to n in list order. A null statement or list binds nothing.
	 */
	private void setProcessEndedStmtParams(PreparedStatement stmt, List<Object> parms) throws SQLException {
		if (stmt==null || parms==null) return;
		
		for (int i = 0; i<parms.size();i++) {
			Object o = parms.get(i);
			
			// Bind java.util.Date values as SQL timestamps
			if (o instanceof Date) {
				o = new Timestamp(((Date)o).getTime());
			}
			stmt.setObject(i+1, o);
		}
	}

	/**
	 * Prepares one statement per query variant, keyed by the same query text that constructQuery
	 * returns. The caller owns the statements and must close them.
	 */
	private Map<String, Statement> createProcessEndStmtMap(Connection conn) throws SQLException {
		Map<String, Statement> stmtMap = new HashMap<String, Statement>();
		Map<String, String> queryMap = createProcessEndQueryMap(isOracle());
		
		for (Map.Entry<String, String> entry : queryMap.entrySet()) {
			stmtMap.put(entry.getKey(), conn.prepareStatement(entry.getValue()));
		}
		return stmtMap;
	}
	
	/**
	 * Equality and hash use only the server name. In a set or map, two updates for the same name
	 * collapse into one whatever their userID or flag.
	 */
	private class ServerToUpdate {
		private com.ibm.cc.model.Server 		server;
		private Long 		userID;
		private boolean 	notifyLocalListeners;
		
		ServerToUpdate(com.ibm.cc.model.Server server, Long userID, boolean notifyLocalListeners) {
			this.server = server;
			this.userID = userID;
			this.notifyLocalListeners = notifyLocalListeners;
		}
		
		com.ibm.cc.model.Server getServer() {
			return server;
		}
		
		Long getUserID() {
			return userID;
		}

		boolean isNotifyLocalListeners() {
			return notifyLocalListeners;
		}
		
		@Override
		public String toString() {
			return "ServerToUpdate: " + server + "  NotifyLocalListeners: " + notifyLocalListeners;
		}
		
		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			
			if (!(o instanceof ServerToUpdate)) {
				return false;
			}

			ServerToUpdate other = (ServerToUpdate) o;
			if (!other.getServer().getName().equals(getServer().getName())) { return false; }
			return true;
		}
		
		@Override
		public int hashCode() {
			return getServer().getName().hashCode();
		}
	}
	
	/**
	 * The map is built only on the first call. The isOracle value of that call decides whether the
	 * index hint appears in every later query. Keys must match the names constructQuery builds.
	 */
	private static Map<String, String> createProcessEndQueryMap(boolean isOracle) {
		if (queryMap == null) {
			queryMap = new HashMap<String, String>();
			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE");
			if (isOracle) {
				sb.append(" /*+ INDEX(CC_PROCESS CC_PROCESS_IDX3) */");
			}
			// preSql ends with a space so that each suffix below can be appended directly. The
			// placeholders bind in this order: ENDED, SERVER_ID, PROC_ID, then ORIG_NODE and
			// PROC_NAME when the suffix has them.
			sb.append(" CC_PROCESS SET " + "PROC_STATUS = '" + com.ibm.cc.model.generated.Process.Status.ENDED.getCode() + "', ENDED = ?");
			sb.append(", QUEUE_NAME = NULL WHERE SERVER_ID = ? AND PROC_ID = ? ");
			String preSql = sb.toString();
			sb.setLength(0);
			queryMap.put("OSA_SERVER_ID_PROC_ID", sb.append(preSql).toString());

			sb.setLength(0);
			// A missing name must match with IS NULL, because "PROC_NAME = ?" bound to NULL
			// matches no row.
			queryMap.put("B2B_SERVER_ID_PROC_ID", sb.append(preSql).append("AND PROC_NAME IS NULL").toString());

			sb.setLength(0);
			queryMap.put("B2B_SERVER_ID_PROC_ID_PROC_NAME", sb.append(preSql).append("AND PROC_NAME = ?").toString());

			sb.setLength(0);
			queryMap.put("SERVER_ID_PROC_ID_ORIG_NODE_PROC_NAME", sb.append(preSql).append("AND ORIG_NODE = ? AND PROC_NAME = ?").toString());

			sb.setLength(0);
			queryMap.put("SERVER_ID_PROC_ID_ORIG_NODE", sb.append(preSql).append("AND ORIG_NODE = ? AND PROC_NAME IS NULL").toString());

			sb.setLength(0);
			queryMap.put("SERVER_ID_PROC_ID_PROC_NAME", sb.append(preSql).append("AND ORIG_NODE IS NULL AND PROC_NAME = ?").toString());

			sb.setLength(0);
			queryMap.put("SERVER_ID_PROC_ID", sb.append(preSql).append("AND ORIG_NODE IS NULL AND PROC_NAME IS NULL").toString());

		}

		return queryMap;
	}

	/**
	 * The value is passed through truncateStringUTF8 with columnSize before binding.
	 */
	private static final void setString(PreparedStatement stmt, int columnIndex, int columnSize, String value) throws SQLException {
		stmt.setString(columnIndex, com.obbenor.component.common.util.StringUtil.truncateStringUTF8(value, columnSize));	
	}

	private static final Date getDateFromTimestamp(ResultSet rs, int columnIndex) throws SQLException {
		Timestamp  value = getTimestamp(rs, columnIndex);
		return getDateFromTimestamp(value);
	}

	private static final Timestamp getTimestamp(ResultSet rs, int columnIndex) throws SQLException {
		Timestamp  value = rs.getTimestamp(columnIndex, UTC_CAL);
		return value;
	}

	private static final Date getDateFromTimestamp(ResultSet rs, String columnLabel) throws SQLException {
		Timestamp  value = getTimestamp(rs, columnLabel);
		return getDateFromTimestamp(value);
	}

	private static final Date getDateFromTimestamp(Timestamp value) {
		Date d = null;
		if (value != null) {
			d = new Date(value.getTime());
		}
		return d;
	}

	private static final Timestamp getTimestamp(ResultSet rs, String columnLabel) throws SQLException {
		Timestamp  value = rs.getTimestamp(columnLabel, UTC_CAL);
		return value;
	}

	/**
	 * Binds the current time.
	 */
	private static final Timestamp setTimestamp(PreparedStatement stmt, int columnIndex) throws SQLException {
		return setTimestamp(stmt, columnIndex, Long.valueOf(System.currentTimeMillis()));
	}

	private static final Timestamp setTimestamp(PreparedStatement stmt, int columnIndex, Date date) throws SQLException {
		Timestamp ts = null;
		if (date == null) {
			stmt.setNull(columnIndex, Types.TIMESTAMP);
		} else {
			ts = new Timestamp(date.getTime());
			stmt.setTimestamp(columnIndex, ts, UTC_CAL);
		}
		return ts;
	}
	
	private static final Timestamp setTimestamp(PreparedStatement stmt, int columnIndex, Long time) throws SQLException {
		Timestamp ts = null;
		if (time == null) {
			stmt.setNull(columnIndex, Types.TIMESTAMP);
		} else {
			ts = new Timestamp(time.longValue());
			stmt.setTimestamp(columnIndex, ts, UTC_CAL);
		}
		return ts;
	}

	/**
	 * "1" gives true, any other non-null string gives false, and SQL NULL gives null.
	 */
	private static final Boolean getBooleanFromString(ResultSet rs, int columnIndex) throws SQLException {
		Boolean value = null;
		String bool = rs.getString(columnIndex);
		if (bool != null) {
			value = "1".equals(bool) ? true : false;
		}
		return value;
	}

	/**
	 * 1 gives true, any other number gives false, and SQL NULL gives null.
	 */
	private static final Boolean getBooleanFromInteger(ResultSet rs, int columnIndex) throws SQLException {
		Boolean value = null;
		Integer bool = getInteger(rs, columnIndex);
		if (bool != null) {
			value = bool.intValue() == 1 ? true : false;
		}
		return value;
	}

	/**
	 * Stored as INTEGER 1/0. A null value is written as SQL NULL, not 0.
	 */
	private static final void setBoolean(PreparedStatement stmt, int columnIndex, Boolean value) throws SQLException {
		if (value == null) {
			stmt.setNull(columnIndex, Types.INTEGER);
		} else {
			setInt(stmt, columnIndex, value.booleanValue() ? 1 : 0);
		}
	}

	/**
	 * Same "1"/"0" encoding that getBooleanFromString reads back. A null value gives null.
	 */
	private static final String getBooleanString(Boolean value) {
		String bool = null;
		if (value != null) {
			bool = value.booleanValue() ? "1" : "0";
		}
		return bool;
	}

	private static final void setInt(PreparedStatement stmt, int columnIndex, Integer value) throws SQLException {
		if (value == null) {
			stmt.setNull(columnIndex, Types.INTEGER);
		} else {
			stmt.setInt(columnIndex, value);
		}
	}

	private static final void setLong(PreparedStatement stmt, int columnIndex, Long value) throws SQLException {
		if (value == null) {
			stmt.setNull(columnIndex, Types.BIGINT);
		} else {
			stmt.setLong(columnIndex, value);
		}
	}
	
	/**
	 * The Integer is widened to long and bound as BIGINT.
	 */
	private static final void setLong(PreparedStatement stmt, int columnIndex, Integer value) throws SQLException {
		if (value == null) {
			stmt.setNull(columnIndex, Types.BIGINT);
		} else {
			stmt.setLong(columnIndex, value.intValue());
		}
	}

	private static final Long getLong(ResultSet rs, int columnIndex) throws SQLException {
		Long value = null;
		// need to use object to prevent NPE
		Number number = (Number) rs.getObject(columnIndex);
		if (number != null) {
			value = number.longValue();
		}
		return value;
	}
	
	private static final Long getLong(ResultSet rs, String columnLabel) throws SQLException {
		Long value = null;
		// need to use object to prevent NPE
		Number number = (Number) rs.getObject(columnLabel);
		if (number != null) {
			value = number.longValue();
		}
		return value;
	}

	private static final Integer getInteger(ResultSet rs, int columnIndex) throws SQLException {
		Integer value = null;
		// need to use object to prevent NPE
		Number number = (Number) rs.getObject(columnIndex);
		if (number != null) {
			// intValue narrows the number, so values outside int range do not keep their
			// magnitude.
			value = number.intValue();
		}
		return value;
	}

	private static final Integer getInteger(ResultSet rs, String columnLabel) throws SQLException {
		Integer value = null;
		// need to use object to prevent NPE
		Number number = (Number) rs.getObject(columnLabel);
		if (number != null) {
			value = number.intValue();
		}
		return value;
	}

	/**
	 * Returns a queryMap key and its bind values in placeholder order. For example, a non-B2B,
	 * non-OSA node with both origNode and procName gives "SERVER_ID_PROC_ID_ORIG_NODE_PROC_NAME"
	 * and [ended, serverId, procId, origNode, procName]. OSA nodes ignore origNode and procName.
	 * B2B nodes ignore origNode.
	 */
	private QueryAndParms constructQuery(String nodeType, long serverId, String procId, String origNode, String procName, Date ended) {
		List<Object> parms = new ArrayList<Object>(4);
		parms.add(ended);
		parms.add(serverId);
		parms.add(procId);
		
		StringBuilder sql = new StringBuilder();
		if (NodeType.isB2BiNodeType(nodeType)) {
			sql.append("B2B_SERVER_ID_PROC_ID");
			if (procName != null) {
				parms.add(procName);
				sql.append("_PROC_NAME");
			}
		} else if (NodeType.isOSANodeType(nodeType)){
			sql.append("OSA_SERVER_ID_PROC_ID");
		} else {
			sql.append("SERVER_ID_PROC_ID");
			if (origNode != null) {
				parms.add(origNode);
				sql.append("_ORIG_NODE");
			}
			if (procName != null) {
				parms.add(procName);
				sql.append("_PROC_NAME"); 
			}
		}

		return new QueryAndParms(sql.toString(), parms);
	}

	/**
	 * The three values are measured together. Once their combined length is 435 or more, each
	 * value is cut to 145 (3 × 145 = 435). For example, lengths 300 + 100 + 50 = 450 each become
	 * at most 145, while 200 + 100 + 50 = 350 stays untouched. A null value is appended as "null"
	 * and so counts as 4 characters.
	 */
	private final OrigNodeProcIdProcName limitSize(String origNode, String procId, String processName) {
		StringBuilder sb = new StringBuilder();
		sb.append(procId).append(processName).append(origNode);
		if (sb.toString().length() >= 435) {
			origNode = com.obbenor.component.common.util.StringUtil.truncateStringUTF8(origNode, 145);
			procId = com.obbenor.component.common.util.StringUtil.truncateStringUTF8(procId, 145);
			processName = com.obbenor.component.common.util.StringUtil.truncateStringUTF8(processName, 145);
		}

		return new OrigNodeProcIdProcName(origNode, procId, processName);
	}

}
