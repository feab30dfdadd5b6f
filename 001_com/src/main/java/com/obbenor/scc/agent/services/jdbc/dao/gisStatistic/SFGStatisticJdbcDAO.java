/*
 * Writes file gateway statistics rows into the FG_STATS_LOG table and reads them back through the
 * V_FG_STATS_LOG view. Rows come from two sources: a GISStatisticFg paired with its
 * SCCNotification, or an XMLStringPlus whose XML string carries the column values as elements. At
 * construction the DAO reads column widths from database metadata into a static map, and string
 * values from the statistic objects are cut to those widths before binding. A single INSERT text
 * is built once from the COLUMN_NAMES enum, and getColumnPos maps each constant to its
 * placeholder, so the enum order drives both the column list and the bind positions. Each write is
 * wrapped in an AbstractDatabaseCommand and run by the inherited executeUpdate or
 * executeBatchUpdate, and SQL failures are turned into NodeServiceException messages.
 */
package com.obbenor.scc.agent.services.jdbc.dao.gisStatistic;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.gis.GISStatisticFg;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class SFGStatisticJdbcDAO extends RecoverableDAO implements SFGStatisticDAO {
    private static final Logger logger = Logger.Factory.getLogger(SFGStatisticJdbcDAO.class);
    /**
     * Supplies the node id quoted in error messages, and is paused when a write fails with an
     * error that isn't classed as needing shutdown.
     */
    private NodeService gis;
    public final static String FG_STATS_LOG = "FG_STATS_LOG";
    public final static String FG_STATS_LOG_VIEW = "V_FG_STATS_LOG";
    /**
     * Static, so every instance shares it, and each construction loads it again. Keys look like
     * "FG_STATS_LOG.NAME", and values are column widths in characters.
     */
    private static Map<String, Integer> limitTable = new ConcurrentHashMap<String, Integer>();
    /**
     * Fallback width used when metadata gave no width or a width of zero for a column.
     */
    private static final Integer DEFAULT_COLUMN_WIDTH = new Integer (255);
    /**
     * Tables whose column widths are loaded at start-up; currently only FG_STATS_LOG.
     */
    public final static String[] TABLE_NAMES = new String[] { FG_STATS_LOG }; 

    /**
     * Declaration order matters: the INSERT column list and getColumnPos both come from values(),
     * so constant i+1 is bound to placeholder i+1. The constant name is the SQL column name, while
     * elementName is only the XML element read by the XMLStringPlus path.
     */
    public enum COLUMN_NAMES {
        ARRIVEDFILE_KEY("FG.ARRIVEDFILE_KEY"),
        COMPLETE_TIME("FG.COMPLETE_TIME"),
        CONS_ORG_KEY("FG.CONS_ORG_KEY"),
        CONSUMER_DOCID("FG.CONSUMER_DOCID"),
        CONSUMER_MSGID("FG.CONSUMER_MSGID"),
        CREATEPROGID("FG.CREATEPROGID"),
        CREATETS("FG.CREATETS"),
        CREATEUSERID("FG.CREATEUSERID"),
        DATA_FLOW_ID("FG.DATA_FLOW_ID"),
        DELIVCHAN_KEY("FG.DELIVCHAN_KEY"),
        DELIVERY_KEY("FG.DELIVERY_KEY"),
        DELIVS_REMAIN("FG.DELIVS_REMAIN"),
        DOCUMENT_ID("FG.DOCUMENT_ID"),
        EVENT_ATTR_KEY("FG.EVENT_ATTR_KEY"),
        EVENT_CODE("FG.EVENT_CODE"),
        EVENT_ID("FG.EVENT_ID"),
        FILE_NAME("FG.FILE_NAME"),
        LOCKID("FG.LOCKID"),
        LOG_DATE_TIME("FG.LOG_DATE_TIME"),
        MAILBOX_PATH("XFER.MBOX_PATH"),
        MESSAGE_ID("FG.MESSAGE_ID"),
        MODIFYPROGID("FG.MODIFYPROGID"),
        MODIFYTS("FG.MODIFYTS"),
        MODIFYUSERID("FG.MODIFYUSERID"),
        NAME("FG.NAME"),
        P_FSTRUCT_KEY("FG.P_FSTRUCT_KEY"),
        PART_KEY("PART_KEY"),
        PROD_ORG_KEY("FG.PROD_ORG_KEY"),
        REPLAY_AF_KEY("FG.REPLAY_AF_KEY"),
        REPLAY_COMMENT("FG.REPLAY_COMMENT"),
        REVIEWED("FG.REVIEWED"),
        ROUTCHAN_KEY("FG.ROUTCHAN_KEY"),
        ROUTE_EVENT_KEY("FG.ROUTE_EVENT_KEY"),
        ROUTE_KEY("FG.ROUTE_KEY"),
        ROUTES_REMAIN("FG.ROUTES_REMAIN"),
        START_TIME("FG.START_TIME"),
        STATE("FG.STATE"),
        TIME("FG.TIME"),
        WFID("FG.WFID"),
        CONSUMER_FILENAME("FG.CONSUMER_FILENAME");
        /**
         * Element name searched for in an XMLStringPlus string; PART_KEY and MAILBOX_PATH carry
         * prefixes that differ from the others.
         */
        private String elementName;
        
        private COLUMN_NAMES(String elementName) {
            this.elementName = elementName;
        }
        
        public String getElementName() {
            return elementName;
        }
    }
    
    
    /**
     * Columns whose XML text is reformatted from the oldSdf layout to the newSdf layout before
     * binding; both constructors fill the same four entries.
     */
    private Set <COLUMN_NAMES> oldDateFormatColumnNames = new HashSet <COLUMN_NAMES> ();
    
    
    /**
     * Built once from COLUMN_NAMES, with one placeholder per constant: 40 columns and 40 "?"
     * marks.
     */
    private static final String STATS_REC_INSERT_SQL;  //Static initializer block
    static 
    {
        COLUMN_NAMES [] cols = COLUMN_NAMES.values();
        StringBuilder b = new StringBuilder ("INSERT INTO ").append(FG_STATS_LOG).append(" (");
        // The loop runs from 1 to the length and adds a comma only while i is below the length, so
        // no comma trails. Appending the constant uses its name, giving "INSERT INTO FG_STATS_LOG
        // (ARRIVEDFILE_KEY,COMPLETE_TIME,...,CONSUMER_FILENAME) VALUES (?,?,...,?)".
        for (int i = 1; i<= cols.length; i++) {
            b.append(cols[i-1]);
            if (i < cols.length) {
                b.append(",");
            }
        }
        b.append(") VALUES (");
        for (int i = 1; i<= cols.length; i++) {
            b.append("?");
            if (i < cols.length) {
                b.append(",");
            }
        }
        b.append(")");
        STATS_REC_INSERT_SQL = b.toString();
    }
    
    
    
    /**
     * Plain truncate for databases other than DB2; clearTable chooses between this and the DB2
     * form below.
     */
    private static final String truncateStmt =  
        "TRUNCATE TABLE " + FG_STATS_LOG;
    /**
     * DB2 and DB2 for z/OS are given this form, with the IMMEDIATE keyword appended.
     */
    private static final String truncateStmtDb2 = 
        "TRUNCATE TABLE " + FG_STATS_LOG + " IMMEDIATE";

    /**
     * The date column set and both formats are filled before init, because init loads the width
     * limits over a live connection while the object is still being built.
     */
    public SFGStatisticJdbcDAO(DatabaseDelegate databaseDelegate, NodeService gis) {
        super(databaseDelegate);
        oldDateFormatColumnNames.add(COLUMN_NAMES.CREATETS);
        oldDateFormatColumnNames.add(COLUMN_NAMES.MODIFYTS);
        oldDateFormatColumnNames.add(COLUMN_NAMES.START_TIME);
        oldDateFormatColumnNames.add(COLUMN_NAMES.COMPLETE_TIME);
        // Matches the layout of java.util.Date.toString(), which is how those four dates appear in
        // the XML strings this DAO reads.
        oldSdf = new SimpleDateFormat ("EEE MMM dd HH:mm:ss zzz yyyy"); 
        newSdf = SCCNotification.getDateFormat();
        
        init (gis);
    }

    /**
     * Public and repeatable. A second call rebinds the node service and reloads the shared width
     * map from the JDBC service held by SCCAgentContext.
     */
    public void init (NodeService gis) {
        this.gis = gis;
        // cal is inherited; it is pinned to UTC here.
        cal.setTimeZone( TimeZone.getTimeZone("UTC") );
        // A no-op handler is installed on the inherited recovery machinery.
        setExceptionHandler(new NoOpExceptionHandler());
        setColumnWidthLimits (SCCAgentContext.getJDBCService());
    }
    
    /**
     * Identical to the other constructor apart from handing jdbcService to the superclass. init
     * still loads widths through SCCAgentContext.getJDBCService().
     */
    public SFGStatisticJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService, NodeService gis) {
        super(databaseDelegate, jdbcService);
        oldDateFormatColumnNames.add(COLUMN_NAMES.CREATETS);
        oldDateFormatColumnNames.add(COLUMN_NAMES.MODIFYTS);
        oldDateFormatColumnNames.add(COLUMN_NAMES.START_TIME);
        oldDateFormatColumnNames.add(COLUMN_NAMES.COMPLETE_TIME);
        oldSdf = new SimpleDateFormat ("EEE MMM dd HH:mm:ss zzz yyyy"); 
        newSdf = SCCNotification.getDateFormat();
        init (gis);
    }


    /**
     * Despite its name, it logs at error level, so these messages show whatever the debug setting
     * is.
     */
    private static void debug (String s) {
        logger.error(s);
    }
    
    
    /**
     * Writes the stack trace twice: once to standard error and once through the logger.
     */
    private static void debug (String s, Exception x) {
        x.printStackTrace();
        logger.error(s, x);
    }
    
    
    /**
     * A SQLException is logged and swallowed, so construction still succeeds. Any column left
     * without a width then falls back to 255 on first use.
     */
    private void setColumnWidthLimits (JDBCService jdbcService) {
        Connection conn = null;
        try {
            conn = jdbcService.getConnection();
            String dbType = jdbcService.getJdbcConfig().getDbType();
            String schema = jdbcService.getJdbcConfig().getUser();
            DatabaseMetaData dbMetadata = conn.getMetaData();
            for (int i=0; i< TABLE_NAMES.length; i++) {
                setLimit(dbMetadata, dbType, schema, TABLE_NAMES[i]);
            }
        }
        catch (SQLException x) {
            debug("Error performing setColumnWidthLimits.", x);
        }
        finally {
            // The connection is returned in finally whether or not the metadata read failed; it
            // stays null only if getConnection itself threw.
            if (conn != null) {
                jdbcService.freeConnection(conn);
            }
        }
    }

    
    /**
     * Reads every column of tableName from JDBC metadata and records each COLUMN_SIZE under
     * "table.column".
     */
    private void setLimit(DatabaseMetaData dbMetadata, String dbType, String schema, String tableName) throws SQLException {
        final ResultSet rsColumns;
        // Oracle metadata holds unquoted identifiers in upper case, so the schema (the configured
        // user) and the table name are upper-cased and the search is limited to that schema.
        if (dbType.equalsIgnoreCase("ORACLE")) {
            rsColumns = dbMetadata.getColumns(null, schema.toUpperCase(), tableName.toUpperCase(), null);
        }
        else {
            // Other databases are searched by table name alone, with no schema filter, so
            // same-named tables in several schemas all feed the map and the last one read wins.
            rsColumns = dbMetadata.getColumns(null, null, tableName, null);
        }
        try {
            while (rsColumns.next()) {
                String name = rsColumns.getString("COLUMN_NAME");
                int size = rsColumns.getInt("COLUMN_SIZE");
                // The key uses the column name exactly as the metadata reports it. Lookups use the
                // enum constant name, so a column reported in another letter case is not found and
                // later falls back to the default.
                limitTableAdd(tableName, name, size);
            }
        }
        finally {
            rsColumns.close();
        }
    }
    
    
    private static void limitTableAdd(String tableName, String columnName, int value) {
        String key = getLimitTableKey(tableName, columnName);
        limitTable.put(key, new Integer(value));
    }
    
    
    /**
     * Returns the stored width, or 255 when none is stored or the stored width is 0. The fallback
     * is written back, so each missing column is reported only once. Example: with no entry for
     * FG_STATS_LOG.NAME, the first call logs, stores 255, and returns 255.
     */
    private static int getTableColumnLimit(String tableName, COLUMN_NAMES columnName) {
        String key = getLimitTableKey(tableName, columnName.toString());
        Integer value = limitTable.get(key);
        if (value == null || value.intValue() == 0) {
            value = DEFAULT_COLUMN_WIDTH;
            debug("Error in getTableColumnLimit, no limit found for table " + tableName + ", column " + columnName + ", using value of " + value + ".");
            limitTableAdd(tableName, columnName.toString(), value);
        }
        return value;
    }
    
    private static String getLimitTableKey(String tableName, String columnName) {
        return tableName + "." + columnName;
    }
    
    /**
     * A null value becomes the empty string rather than SQL NULL, so every string or date bound
     * through pstmtSetString and pstmtSetDate is non-null.
     */
    private static String truncate (COLUMN_NAMES columnName, String data) {
        if (data == null) {
            return "";
        }
        int len = getTableColumnLimit(FG_STATS_LOG, columnName);
        // Only logs when the value is longer than the width. Example: a width of 10 and a
        // 15-character value log the width, the length and the full value, then hand both to
        // StringUtil.truncateString.
        if (len < data.length()) {
            debug("Data was truncated for column " + columnName + " in table " + FG_STATS_LOG + ".  Column width: " + len + "  Value length: " + data.length() + "  Value: " + data);
        }
        return StringUtil.truncateString (data, len);
    }

    
    /**
     * Persist statistics to the database.
     */
    @Override
    public int logStatisticToDB(GISStatisticFg statisticInfo, SCCNotification notif) throws NodeServiceException {
        // Single-row insert; the second argument of the inherited executeUpdate is passed as true.
        try {
            JdbcDbOperation dbOperation = logEventDbOperation(statisticInfo, notif);
            return executeUpdate(dbOperation, true);
        } catch (SQLException sqle) {
            // Duplicates are tested first, so a duplicate key never pauses the node.
            if (isDuplicateException(sqle)) {
                throw new NodeServiceException(new EngineMessage("CGIS047E", gis.getNodeId()), sqle);
            }
            else if (!isNeedShutdownException(sqle)) {
                logger.error("Error writing statistics to the Database, the server " + gis.getNodeId() + " will be paused. ");
                logger.error("The SQL query that caused this error is: " +STATS_REC_INSERT_SQL);
                sqle.printStackTrace();
                gis.pauseNodeDueToDBError();
                throw new NodeServiceException(new EngineMessage("CJDB041E", gis.getNodeId()), sqle);
            } else {
                throw new NodeServiceException(new EngineMessage("CGIS029E", gis.getNodeId(), notif.toString()), sqle);
            }
        } catch (Exception e) {
            throw new NodeServiceException(new EngineMessage("CGIS030E", gis.getNodeId()), e);
        }
    }
    
    
    /**
     * Batch insert of prebuilt XML rows. Its error handling matches the single-row version, but it
     * has no single notification, so the messages carry empty strings instead of node or
     * notification details.
     */
    @Override
    public int[] logStatisticToDB(List<XMLStringPlus> fgStats) throws NodeServiceException {
        try {
            JdbcDbOperation dbOperation = logEventDbOperation(fgStats);
            return executeBatchUpdate(dbOperation, true);
        } catch (SQLException sqle) {
            if (isDuplicateException(sqle)) {
                throw new NodeServiceException(new EngineMessage("CGIS047E", ""), sqle);
            }
            else if (!isNeedShutdownException(sqle)) {
                logger.error("Error writing statistics to the Database, the server " + gis.getNodeId() + " will be paused. ");
                logger.error("The SQL query that caused this error is: " +STATS_REC_INSERT_SQL);
                sqle.printStackTrace();
                gis.pauseNodeDueToDBError();
                throw new NodeServiceException(new EngineMessage("CJDB041E", gis.getNodeId()), sqle);
            } else {
                throw new NodeServiceException(new EngineMessage("CGIS029E", "", null), sqle);
            }
        } catch (Exception e) {
            throw new NodeServiceException(new EngineMessage("CGIS030E", ""), e);
        }
    }

    
    /**
     * Batch insert of statistic and notification pairs. Unlike the other two writers, it never
     * pauses the node: every SQL error that isn't a duplicate becomes CGIS029E.
     */
    @Override
    public int[] logStatisticToDB(List<GISStatisticFg> statisticInfos, List<SCCNotification> notifs) throws NodeServiceException {
        try {
            JdbcDbOperation dbOperation = logEventDbOperation(statisticInfos, notifs);
            return executeBatchUpdate(dbOperation, true);
        } catch (SQLException sqle) {
            if (isDuplicateException(sqle)) {
                throw new NodeServiceException(new EngineMessage("CGIS047E", gis.getNodeId()), sqle);
            } else {
                // The message quotes only the first notification of the batch.
                throw new NodeServiceException(new EngineMessage("CGIS029E", gis.getNodeId(), notifs.get(0).toString()), sqle);
            }
        } catch (Exception e) {
            throw new NodeServiceException(new EngineMessage("CGIS030E", gis.getNodeId()), e);
        }
    }

    
    
    
    /**
     * Reads the database type from JDBCServiceUtil's configuration, not from this DAO's service,
     * and runs the matching truncate through the single-argument executeUpdate.
     */
    @Override
    public void clearTable() throws Exception {
        JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
        String dbType = config.getDbType();
        final String stmt = 
            (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType)) 
            ? truncateStmtDb2
            : truncateStmt;
        JdbcDbOperation dbOperation = truncateDbOperation(stmt);
        executeUpdate(dbOperation);
    }

    
    
    
    /**
     * Package-private. It wraps a fixed statement text; getExecuteUpdateSql returns that same text
     * with nothing bound.
     */
    JdbcDbOperation truncateDbOperation(final String truncateStmt) {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(truncateStmt);
                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally {
                    close(rs);
                    close(pstmt);
                }
                
            }

            @Override
            public String getExecuteUpdateSql() {
                return truncateStmt;
            }
        };
    }

    
    
    
    private JdbcDbOperation logEventDbOperation(final List<XMLStringPlus> fgStats) {
        return new AbstractDatabaseCommand() {

            // The timer starts before the statement is prepared, so the recorded insert time
            // includes preparation. The counters are updated only after executeBatch returns, so a
            // failed batch adds nothing.
            @Override
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    long startTime = 0;
                    long endTime = 0;
                    startTime = System.currentTimeMillis();
                    
                    pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
                    // Each entry binds all 40 placeholders onto the same statement before
                    // addBatch, so no value carries over between rows.
                    for (XMLStringPlus xmlPlus: fgStats) {
                        handleSFGStatistic(pstmt, xmlPlus);
                        pstmt.addBatch();
                    }
                    
                    int[] result = pstmt.executeBatch();
                    
                    endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementSFGStatInserts(fgStats.size());
                    EventHandlerPerformance.incrementSFGStatInsertTime(endTime - startTime);
                    return result;
                } finally {
                    close(pstmt);
                }
            }
            
            // Rebuilds the bound text of one batch entry. An index past the end is reset to 0, and
            // any error returns the raw INSERT text instead.
            @Override
            public String getExecuteBatchSql(int command) {
                String stmt = STATS_REC_INSERT_SQL;
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
                    if (command >= fgStats.size()) {
                        logger.warn("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist.  Total statements: " +
                            fgStats.size() + "  Statement requested: " + command);
                        command = 0;
                    }
                    int index = 0;
                    // Each entry up to the requested one is bound in turn onto the same
                    // DebuggablePreparedStatement, so later bindings overwrite earlier ones.
                    // Example: command 2 binds entries 0, 1 and 2 and then stops, leaving entry
                    // 2's values. With an empty list, no binding happens and the text keeps its
                    // placeholders.
                    for (XMLStringPlus xmlPlus : fgStats) {
                        handleSFGStatistic(dbs, xmlPlus);
                        if (index == command) {
                            break;
                        }
                        index++;
                    }
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                }
                catch (Throwable t) {
                    logger.warn("logEventDbOperation.getExecuteBatchSql:" + t.getMessage());
                }
                return stmt;
            }
        };
    }

    
    
    private JdbcDbOperation logEventDbOperation(final List<GISStatisticFg> statisticInfos, final List<SCCNotification> notifs) {
        return new AbstractDatabaseCommand() {

            // Pairs statisticInfos.get(i) with notifs.get(i), so notifs must be at least as long
            // as statisticInfos, or an IndexOutOfBoundsException ends the batch.
            @Override
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    long startTime = 0;
                    long endTime = 0;
                    startTime = System.currentTimeMillis();
                    
                    pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
                    for (int i = 0; i < statisticInfos.size(); i++) {
                        handleSFGStatistic(pstmt, statisticInfos.get(i), notifs.get(i));
                        pstmt.addBatch();
                    }
                    
                    int[] result = pstmt.executeBatch();
                    
                    endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementSFGStatInserts(statisticInfos.size());
                    EventHandlerPerformance.incrementSFGStatInsertTime(endTime - startTime);
                    return result;
                } finally {
                    close(pstmt);
                }
            }
            
            @Override
            public String getExecuteBatchSql(int command) {
                String stmt = STATS_REC_INSERT_SQL;
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
                    // The bound is checked against notifs only; statisticInfos is read at the same
                    // index.
                    if (command >= notifs.size()) {
                        logger.warn("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist.  Total statements: " +
                            notifs.size() + "  Statement requested: " + command);
                        command = 0;
                    }
                    
                    handleSFGStatistic(dbs, statisticInfos.get(command), notifs.get(command));
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                }
                catch (Throwable t) {
                    logger.warn("logEventDbOperation.getExecuteBatchSql:" + t.getMessage());
                }
                return stmt;
            }
        };
    }

    
    
    private JdbcDbOperation logEventDbOperation(final GISStatisticFg statisticInfo, final SCCNotification notif) {
        return new AbstractDatabaseCommand() {

            // Here the statement is prepared before the timer starts, so unlike the batch paths
            // the recorded time leaves out preparation.
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
                    long startTime = System.currentTimeMillis();
                    handleSFGStatistic(pstmt, statisticInfo, notif);
                    int result = pstmt.executeUpdate();
                    long endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementSFGStatInserts();
                    EventHandlerPerformance.incrementSFGStatInsertTime(endTime - startTime);
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            // Rebuilds the bound text of this one row for the inherited executor. Any failure
            // returns the raw INSERT text instead.
            @Override
            public String getExecuteUpdateSql() {
                String stmt = STATS_REC_INSERT_SQL;
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
                    handleSFGStatistic(dbs, statisticInfo, notif);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                }
                catch (Throwable t) {
                    logger.warn("logEventDbOperation.getExecuteUpdateSql:" + t.getMessage());
                }
                return stmt;
            }
        };
    }

    
    /**
     * JDBC parameters start at 1, hence the +1. Example: ARRIVEDFILE_KEY maps to 1, EVENT_ID to 16
     * and CONSUMER_FILENAME to 40, matching their places in STATS_REC_INSERT_SQL.
     */
    public static int getColumnPos(COLUMN_NAMES columnName) {
        return columnName.ordinal()+1;
    }
  

    /**
     * Binds one XMLStringPlus row. Values are not cut to column width on this path, and an element
     * that extractElement doesn't find is bound as whatever it returned, possibly null.
     */
    private void handleSFGStatistic (PreparedStatement pstmt, XMLStringPlus xml) throws SQLException, MsgException {
        for (COLUMN_NAMES column : COLUMN_NAMES.values()) {
            String value = XMLUtil.extractElement(column.elementName, xml.getXmlString());
            // Only the four columns in oldDateFormatColumnNames are converted. Example: "Tue Mar
            // 05 10:15:00 UTC 2024" is parsed with oldSdf and written out in SCCNotification's
            // format; if parsing fails, the error is logged and the original text is kept.
            if (oldDateFormatColumnNames.contains(column) && value != null) {
                try {
                    Date d = oldSdf.parse(value);
                    value = newSdf.format(d);
                }
                catch (ParseException x) {
                    logger.error("Unable to convert date date in XML_STRING.  element: " + column.elementName + "  xml: " + xml);
                }
            }
            pstmt.setString(getColumnPos(column), value);
        }
        // These three binds must come after the loop: they replace the text read from the XML for
        // EVENT_ID, PART_KEY and LOG_DATE_TIME with the typed values held on the XMLStringPlus.
        pstmt.setLong(getColumnPos(COLUMN_NAMES.EVENT_ID), xml.getEventID());
        pstmt.setDate(getColumnPos(COLUMN_NAMES.PART_KEY), xml.getPartKey());
        pstmt.setString(getColumnPos(COLUMN_NAMES.LOG_DATE_TIME), xml.getLogDateTime());
    }
    
    
    /**
     * Binds the statistic and notification values to the insert statement.
     */
    private void handleSFGStatistic(PreparedStatement pstmt, GISStatisticFg stat, SCCNotification notif) throws SQLException, MsgException {
        // The three notification columns are bound directly and are not cut to width. The
        // remaining 37 go through the helpers, so all 40 placeholders are set on every call.
        pstmt.setLong(getColumnPos(COLUMN_NAMES.EVENT_ID), notif.getID());
        pstmt.setDate(getColumnPos(COLUMN_NAMES.PART_KEY), notif.getLogDate());
        pstmt.setString(getColumnPos(COLUMN_NAMES.LOG_DATE_TIME), notif.getDateTimeAsString());
        pstmtSetString(pstmt, COLUMN_NAMES.ARRIVEDFILE_KEY, stat.getArrivedFileKey());
        pstmtSetDate(pstmt, COLUMN_NAMES.COMPLETE_TIME, stat.getCompleteTime());
        pstmtSetString(pstmt, COLUMN_NAMES.CONS_ORG_KEY, stat.getConsOrgKey());
        pstmtSetString(pstmt, COLUMN_NAMES.CONSUMER_DOCID, stat.getConsumerDocId());
        pstmtSetString(pstmt, COLUMN_NAMES.CONSUMER_MSGID, stat.getConsumerMsgId());
        pstmtSetString(pstmt, COLUMN_NAMES.CREATEPROGID, stat.getCreateProgId());
        pstmtSetDate(pstmt, COLUMN_NAMES.CREATETS, stat.getCreateTs());
        pstmtSetString(pstmt, COLUMN_NAMES.CREATEUSERID, stat.getCreateUserId());
        pstmtSetString(pstmt, COLUMN_NAMES.DATA_FLOW_ID, stat.getDataFlowId());
        pstmtSetString(pstmt, COLUMN_NAMES.DELIVCHAN_KEY, stat.getDelivChanKey());
        pstmtSetString(pstmt, COLUMN_NAMES.DELIVERY_KEY, stat.getDeliveryKey());
        pstmtSetString(pstmt, COLUMN_NAMES.DELIVS_REMAIN, stat.getDelivsRemain());
        pstmtSetString(pstmt, COLUMN_NAMES.DOCUMENT_ID, stat.getDocumentId());
        pstmtSetString(pstmt, COLUMN_NAMES.EVENT_ATTR_KEY, stat.getEventAttrKey());
        pstmtSetString(pstmt, COLUMN_NAMES.EVENT_CODE, stat.getEventCode());
        pstmtSetString(pstmt, COLUMN_NAMES.FILE_NAME, stat.getFileName());
        pstmtSetString(pstmt, COLUMN_NAMES.LOCKID, stat.getLockId());
        pstmtSetString(pstmt, COLUMN_NAMES.MAILBOX_PATH, stat.getMailboxPath());
        pstmtSetString(pstmt, COLUMN_NAMES.MESSAGE_ID, stat.getMessageId());
        pstmtSetString(pstmt, COLUMN_NAMES.MODIFYPROGID, stat.getModifyProgId());
        pstmtSetDate(pstmt, COLUMN_NAMES.MODIFYTS, stat.getModifyTs());
        pstmtSetString(pstmt, COLUMN_NAMES.MODIFYUSERID, stat.getModifyUserId());
        pstmtSetString(pstmt, COLUMN_NAMES.NAME, stat.getName());
        pstmtSetString(pstmt, COLUMN_NAMES.P_FSTRUCT_KEY, stat.getPFstructKey());
        pstmtSetString(pstmt, COLUMN_NAMES.PROD_ORG_KEY, stat.getProdOrgKey());
        pstmtSetString(pstmt, COLUMN_NAMES.REPLAY_AF_KEY, stat.getReplayAfKey());
        pstmtSetString(pstmt, COLUMN_NAMES.REPLAY_COMMENT, stat.getReplayComment());
        pstmtSetString(pstmt, COLUMN_NAMES.REVIEWED, stat.getReviewed());
        pstmtSetString(pstmt, COLUMN_NAMES.ROUTCHAN_KEY, stat.getRouteChanKey());
        pstmtSetString(pstmt, COLUMN_NAMES.ROUTE_EVENT_KEY, stat.getRouteEventKey());
        pstmtSetString(pstmt, COLUMN_NAMES.ROUTE_KEY, stat.getRouteKey());
        pstmtSetString(pstmt, COLUMN_NAMES.ROUTES_REMAIN, stat.getRoutesRemain());
        pstmtSetDate(pstmt, COLUMN_NAMES.START_TIME, stat.getStartTime());
        pstmtSetString(pstmt, COLUMN_NAMES.STATE, stat.getState());
        pstmtSetString(pstmt, COLUMN_NAMES.TIME, stat.getTime());
        pstmtSetString(pstmt, COLUMN_NAMES.WFID, stat.getWfId());
        // Always bound as the empty string on this path; the XMLStringPlus path reads it from the
        // XML instead.
        pstmtSetString(pstmt, COLUMN_NAMES.CONSUMER_FILENAME, "");
    }
    
    
    /**
     * Cuts the value to its column width, turning null into "", and binds it at the column's
     * position.
     */
    private void pstmtSetString(PreparedStatement pstmt, COLUMN_NAMES col_name, String value) throws SQLException {
        pstmt.setString(getColumnPos(col_name), truncate(col_name, value));
    }
    
    
    /**
     * A date is formatted with SCCNotification's format and bound as text, not as a SQL date. A
     * null date is stored as "", and an over-long formatted date is cut like any other string.
     */
    private void pstmtSetDate(PreparedStatement pstmt, COLUMN_NAMES col_name, Date value) throws SQLException {
        pstmt.setString(getColumnPos(col_name), truncate(col_name, (value != null ? SCCNotification.getDateFormat().format(value) : null)));
    }

    
    /**
     * Both are per-instance formatters shared by every call on this DAO. oldSdf parses the XML
     * dates and newSdf formats them, and only the XMLStringPlus path uses them.
     */
    private DateFormat oldSdf;
    private DateFormat newSdf;
    
    
    /**
     * Rewrites a query written against EVENTS so that it reads from V_FG_STATS_LOG and selects
     * every column of that view.
     */
    @Override
    public List getStats(String query, int max) throws NodeServiceException {
        // Everything before the first "FROM " is dropped, so the query must contain that exact
        // upper-case text; if it doesn't, indexOf returns -1 and substring throws.
        String newQuery = query.substring(query.indexOf("FROM "));
        // Only "EVENTS" followed by a space, a dot or a comma is renamed. Example: "SELECT x FROM
        // EVENTS WHERE EVENTS.STATE='1'" becomes "SELECT V_FG_STATS_LOG.* FROM V_FG_STATS_LOG
        // WHERE V_FG_STATS_LOG.STATE='1'". A bare "EVENTS" at the very end is left as it is.
        newQuery = newQuery.replaceAll("EVENTS ", FG_STATS_LOG_VIEW + " ");
        newQuery = newQuery.replaceAll("EVENTS\\.", FG_STATS_LOG_VIEW + ".");
        newQuery = newQuery.replaceAll("EVENTS,", FG_STATS_LOG_VIEW + ",");
        newQuery = "SELECT V_FG_STATS_LOG.* " + newQuery;
        JdbcDbOperation dbOperation = getStatsSqlQueryDbOper(newQuery, max);
        try {
            return (List) executeQuery(dbOperation);
        } catch (Exception e) {
            throw new NodeServiceException(e);
        }
    }

    
    /**
     * The row cap is applied twice: once in the SQL text, by the database-specific rewrite, and
     * again through setMaxRows on the statement.
     */
    JdbcDbOperation getStatsSqlQueryDbOper(String queryStringa, int maxRows) {
        final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(queryStringa, maxRows);

        return new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List statusList = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(queryString);
                    pstmt.setMaxRows(maxRows);
                    return getStats(pstmt, queryString);
                } catch (SQLException nse) {
                    // SQL errors are wrapped as CNCD038E; other exceptions pass through to
                    // getStats, which wraps them.
                    throw new NodeServiceException(new EngineMessage("CNCD038E", ""), nse);
                } finally {
                    // Resets the cap to 0, meaning no limit, before closing, so the statement
                    // never keeps the cap after this call.
                    setMaxRows(pstmt, 0);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return queryString;
            }
        };
    }

    
    /**
     * Turns each row into one "<event>...</event>" string. The view columns are appended first,
     * starting at column 1, and then the event columns, both by inherited helpers. An empty result
     * gives an empty list.
     */
    private List getStats(PreparedStatement pstmt, String queryString) throws SQLException, NodeServiceException {
        List stats = new ArrayList();
        logger.info("Initiating query: " + queryString);
        // Runs the query before the try, so a failure here leaves no result set to close.
        ResultSet rs = pstmt.executeQuery();
        logger.info("Query complete");
        try {
            while (rs.next()) {
                StringBuilder newXml = new StringBuilder ("<event>");
                addSFGColumnDataToXml (1, rs, newXml);
                addEventColumnDataToXml(rs, newXml);
                newXml.append("</event>");
                stats.add (newXml.toString());
            }
        }
        finally {
            close(rs);
        }
        return stats;
    }
        
    
}
