/*
 * Copies purge batches into a table chosen by a numeric purge type, where each row is a map from
 * column name to value, by building an INSERT from the table's JDBC metadata and the first row's
 * keys. For the two event types, moveDataByPurgeType first marks open alerts in the rows as
 * deleted and groups their event ids by DVG. moveData then runs a StagingDataCommand, which
 * batches rows when the driver allows and falls back to one statement per row after a
 * BatchUpdateException. Each grouped alert then gets a comment, and each DVG gets a rule cache
 * refresh and a rule event.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

public class DatabaseStagingJdbcDAO
extends RecoverableDAO
implements DatabaseStagingDAO
{
private static final Logger logger = Logger.Factory.getLogger("PurgeService");
private static final String EVENT_ID_COL = "EVENT_ID";
private static final String ALERT_COL = "ALERT";
private static final String DVG_COL = "DVG";
private static final String ALERT_DELETED_COL = "ALERT_DELETED";
private static final String ALERT_UPD_TIME_COL = "ALERT_UPD_TIME";
private static final String ALERT_DELETED_BY_COL = "ALERT_DELETED_BY";
private static final String ALERT_DELETED_BY_USER = "admin";
private static final String ALERT_DELETED = "Y";

public DatabaseStagingJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService)
{
    super(databaseDelegate, jdbcService);
    setExceptionHandler(new NoOpExceptionHandler());
}

/**
 * Any type without a branch leaves table null, so moveData writes nothing and 0 is returned; only
 * types 0 and 1 collect unhandled alerts.
 */
public int moveDataByPurgeType(List fromData, int type) throws Exception
{
    String table = null;
    Map<Object, List<Object>> unHandledAlerts = null;
    Map<Object, List<Object>> unHandledAlertsNonGlobal = null;

    if (type == 0)
    {
        table = "EVENTS";
        // Collection must come before the move because it rewrites ALERT_DELETED, ALERT_UPD_TIME
        // and ALERT_DELETED_BY in the row maps, and the inserted rows carry those values.
        unHandledAlerts = getUnHandledAlerts(fromData);
    }
    else if (type == 1)
    {
        table = "EVENTS_EXT";
        unHandledAlertsNonGlobal = getUnHandledAlerts(fromData);
    }
    else if (type == 2)
    {
        table = "CD_STATS_LOG";
    }
    else if (type == 3)
    {
        table = "CE_STATS_LOG";
    }
    else if (type == 9)
    {
        table = "CX_STATS_LOG";
    }
    else if (type == 10)
    {
        table = "QF_STATS_LOG";
    }
    else if (type == 11)
    {
        table = "MQ_STATS_LOG";
    }
    else if (type == 12)
    {
        table = "AF_STATS_LOG";
    }
    else if (type == 13)
    {
        table = "BP_STATS_LOG";
    }
    else if (type == 14)
    {
        table = "FG_STATS_LOG";
    }
    else if (type == 4)
    {
        table = "EVENT_COMMENTS";
    }
    else if (type == 8)
    {
        table = "AUDIT_LOG";
    }
    else if (type == 16)
    {
        table = "CC_EMAIL";
    }
    // At most one of the two alert maps is non-null for a call, and a null map is skipped, so
    // comments are added only for types 0 and 1 and only after the insert returned without
    // throwing.
    int dataMoved = moveData(fromData, table);

    addCommentsForAlerts(unHandledAlerts);
    addCommentsForAlerts(unHandledAlertsNonGlobal);

    return dataMoved;
}

/**
 * For each DVG key and each non-null event id, adds a comment with the CSCH012E message text, user
 * "admin" and this agent's name. Ids are parsed from their toString form, so a non-numeric id
 * throws NumberFormatException and stops the remaining comments.
 */
private void addCommentsForAlerts(Map<Object, List<Object>> unHandledAlerts)
throws Exception
{
    if (unHandledAlerts != null)
    {
        EventCommentDAO dao = DaoFactory.getDefaultDaoFactory().getEventCommentStagingDAO();
        String ccName = SCCAgentContext.getSCCAgent().getName();
        EngineMessage engMsg = new EngineMessage("CSCH012E");
        String message = engMsg.getMessage();
        for (Object dvgName : unHandledAlerts.keySet())
        {
            List<Object> eventIds = unHandledAlerts.get(dvgName);
            for (Object eventIdObj : eventIds)
            {
                Long eventId = null;
                if (eventIdObj != null)
                {
                    eventId = Long.valueOf(eventIdObj.toString());
                    dao.addComment(eventId.longValue(), (String)dvgName, message, "admin", ccName);
                }
            }
        }
        // The MBean calls are skipped when no MBean server is registered, when no alert was found
        // (for event types the map is empty rather than null), or when the rule service is absent.
        MBeanServer mBeanServer = SCCAgentContext.getMBeanServer();
        if ((mBeanServer != null) && (unHandledAlerts.size() > 0))
        {
            ObjectName ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
            if (SCCAgentContext.getRuleService() != null) {
                for (Object dvgName : unHandledAlerts.keySet())
                {
                    // The operation is looked up by name and signature, so the types array must
                    // list exactly one String to match refreshAlertCache.
                    Object[] objs = { (String)dvgName };
                    String[] types = { String.class.getName() };
                    SCCAgentContext.getMBeanServer().invoke(ruleMBean, "refreshAlertCache", objs, types);
                    EngineMessage engmsg = new EngineMessage("CRUL053E");

                    // sendEvent gets nine arguments: this DAO, the int 12, the CRUL053E text and
                    // id, four strings with the DVG last, and a null broadcaster. Integer.TYPE
                    // names the primitive int so the int parameter is matched.
                    objs = new Object[] { this, new Integer(12), engmsg
                            .getMessage(), "CRUL053E", "Alert event", "delete", "delete", (String)dvgName, null };

                    types = new String[] { Object.class.getName(), Integer.TYPE.getName(), String.class.getName(),
                                           String.class.getName(), String.class.getName(), String.class.getName(), String.class.getName(),
                                           String.class.getName(), NotificationBroadcasterSupport.class.getName() };

                    SCCAgentContext.getMBeanServer().invoke(ruleMBean, "sendEvent", objs, types);
                }
            }
        }
    }
}

/**
 * Returns 0 without touching the database when there are no rows or no table; otherwise the count
 * comes from the command run through the inherited executeUpdate.
 */
private int moveData(List fromData, String table) throws Exception
{
    if ((fromData != null) && (table != null))
    {
        JdbcDbOperation dbOperation = new StagingDataCommand(fromData, table);
        int numEventsToStagingDb = executeUpdate(dbOperation, true);
        return numEventsToStagingDb;
    }
    return 0;
}

/**
 * Inner command holding the rows and target table; it uses the outer DAO's logger, statement
 * factory and duplicate-key check.
 */
class StagingDataCommand
extends AbstractDatabaseCommand
{
    List fromData;
    String table;

    public StagingDataCommand(List fromData, String table)
    {
        this.table = table;
        this.fromData = fromData;
    }

    /**
     * Returns how many rows the loop handed to the driver, counting rows skipped as duplicates,
     * not the driver's update counts. An empty list returns 0 without reading metadata. The SQL
     * and column positions come from the first row only, so keys that appear only in later rows
     * are not written.
     */
    public int executeUpdate(Connection connection) throws SQLException
    {
        int numAffected = 0;
        Map colMap = new HashMap();
        Map typeMap = new HashMap();
        boolean batchSupported = false;
        boolean runExecute = true;
        if (fromData.size() > 0)
        {
            String psSql = DatabaseStagingJdbcDAO.setupPreparedStatement(connection, table, colMap, typeMap, (Map)fromData.get(0));

            batchSupported = DatabaseStagingJdbcDAO.checkIfBatchSupported(connection);
            // Normally runs once. A BatchUpdateException resets the count, turns batching off and
            // repeats the whole list row by row with a new statement; the finally closes the old
            // statement before the retry.
            while (runExecute)
            {
                PreparedStatement ps = DatabaseStagingJdbcDAO.this.getPreparedStatement(connection, psSql);
                try
                {
                    try
                    {
                        Iterator it = fromData.iterator();
                        while (it.hasNext())
                        {
                            Map rowMap = (Map)it.next();

                            Iterator it1 = rowMap.keySet().iterator();
                            while (it1.hasNext())
                            {
                                Object key = it1.next();

                                Object data = rowMap.get(key);
                                // Keys are matched exactly against the metadata column names; a
                                // key with no column is logged and skipped.
                                if (colMap.containsKey(key))
                                {
                                    int stagingColLocation = ((Integer)colMap.get(key)).intValue();
                                    if (data != null)
                                    {
                                        // Common types get their typed setter; any other type goes
                                        // through setObject and relies on the driver's mapping.
                                        if ((data instanceof String))
                                        {
                                            ps.setString(stagingColLocation, (String)data);
                                        }
                                        else if ((data instanceof Long))
                                        {
                                            ps.setLong(stagingColLocation, ((Long)data).longValue());
                                        }
                                        else if ((data instanceof Integer))
                                        {
                                            ps.setInt(stagingColLocation, ((Integer)data).intValue());
                                        }
                                        else if ((data instanceof BigDecimal))
                                        {
                                            ps.setBigDecimal(stagingColLocation, (BigDecimal)data);
                                        }
                                        else if ((data instanceof Date))
                                        {
                                            ps.setDate(stagingColLocation, (Date)data);
                                        }
                                        else
                                        {
                                            ps.setObject(stagingColLocation, data);
                                        }
                                    }
                                    else
                                    {
                                        // A null value is bound with the java.sql.Types code
                                        // recorded for that column in setupPreparedStatement.
                                        short stagingColTypeCode = ((Short)typeMap.get(key)).shortValue();
                                        ps.setNull(stagingColLocation, stagingColTypeCode);
                                    }
                                }
                                else
                                {
                                    DatabaseStagingJdbcDAO.logger.debug("Skipping this key because it does not exist in the dest table - " + key);
                                }
                            }
                            // A duplicate-key SQLException from addBatch or execute is logged and
                            // the row is still counted; any other SQLException propagates and ends
                            // the command.
                            try
                            {
                                if (batchSupported) {
                                    ps.addBatch();
                                } else {
                                    ps.execute();
                                }
                            }
                            catch (SQLException sqle)
                            {
                                if (!DatabaseStagingJdbcDAO.this.isDuplicateException(sqle)) {
                                    throw sqle;
                                }
                                DatabaseStagingJdbcDAO.logger.debug("DatabaseStagingJdbcDAO::Received duplicate key exception while moving data to staging db", sqle);
                            }
                            try
                            {
                                // Clearing after each row keeps one row's values from carrying
                                // into the next; a NullPointerException raised here is only
                                // logged.
                                ps.clearParameters();
                            }
                            catch (NullPointerException npe)
                            {
                                DatabaseStagingJdbcDAO.logger.debug("Received null pointer exception when attempting to clear parameters", npe);
                            }
                            numAffected++;
                        }
                        // executeBatch runs once after all rows are added, so a batch failure
                        // sends the whole list through the row-by-row retry, where duplicate-key
                        // errors are tolerated.
                        if ((numAffected > 0) && (batchSupported)) {
                            ps.executeBatch();
                        }
                    }
                    catch (BatchUpdateException bue)
                    {
                        DatabaseStagingJdbcDAO.logger.info("Informational: Received Batch Update Exception Switching to Single Record Move Mode for this batch of records");
                        batchSupported = false;
                        numAffected = 0;
                        continue;
                    }
                    runExecute = false;
                }
                finally
                {
                    close(ps);
                }
            }
        }
        return numAffected;
    }
}

/**
 * Walks DatabaseMetaData.getColumns, where field 4 is COLUMN_NAME and field 5 the java.sql.Types
 * DATA_TYPE. It keeps the columns present in the sample row and numbers them from 1 in metadata
 * order into map and typeMap. Example: columns EVENT_ID, DVG, ALERT and row keys EVENT_ID, ALERT
 * give map {EVENT_ID=1, ALERT=2} and "INSERT INTO EVENTS (EVENT_ID,ALERT)  values (?,?)". Returns
 * null when no column matches.
 */
private static String setupPreparedStatement(Connection conn, String table, Map map, Map typeMap, Map rowMap)
throws SQLException
{
    String psSql = null;
    ResultSet rset = null;
    try
    {
        String sql = "INSERT INTO " + table + " (";
        String valueSql = " values (";

        DatabaseMetaData md = conn.getMetaData();
        rset = md.getColumns(null, null, table, "%");

        int i = 1;
        while (rset.next())
        {
            String colName = rset.getString(4);
            // The map check keeps only the first occurrence when metadata lists a column name more
            // than once, as it can with catalog and schema left null.
            if ((map.get(colName) == null) && (rowMap.containsKey(colName)))
            {
                map.put(colName, i++);
                typeMap.put(colName, new Short(rset.getShort(5)));
                sql = sql + colName;
                valueSql = valueSql + "?";
                sql = sql + ",";
                valueSql = valueSql + ",";
            }
        }
        // i above 1 means at least one column was added; the trailing comma left after the last
        // column is then cut off.
        if (i > 1)
        {
            sql = sql.substring(0, sql.length() - 1) + ") ";
            valueSql = valueSql.substring(0, valueSql.length() - 1) + ")";
            psSql = sql + valueSql;
        }
    }
    finally
    {
        // Close errors are swallowed so they cannot replace an exception from the metadata query
        // or the result.
        try
        {
            if (rset != null) {
                rset.close();
            }
        }
        catch (Throwable e) {}
    }
    return psSql;
}

private PreparedStatement getPreparedStatement(Connection conn, String psSql) throws SQLException
{
    return conn.prepareStatement(psSql);
}

/**
 * Picks rows with a non-null ALERT, an ALERT_DELETED other than "Y" and a non-null EVENT_ID. It
 * marks them in place as deleted by "admin" at the current time in milliseconds and groups their
 * event ids by DVG. Example: {EVENT_ID=5, DVG=A, ALERT=x} and {EVENT_ID=6, DVG=A, ALERT=x,
 * ALERT_DELETED=Y} yield {A=[5]}, with only the first row changed. Null rows are skipped; a null
 * or empty list gives an empty map.
 */
private Map<Object, List<Object>> getUnHandledAlerts(List data)
{
    Map<Object, List<Object>> map = new HashMap();
    if (data != null)
    {
        Iterator it = data.iterator();
        while (it.hasNext())
        {
            Map rowMap = (Map)it.next();
            if (rowMap != null)
            {
                Object alertObj = rowMap.get("ALERT");
                if (alertObj != null)
                {
                    Object alertDeleted = rowMap.get("ALERT_DELETED");
                    if ((alertDeleted == null) || (!alertDeleted.equals("Y")))
                    {
                        Object eventId = rowMap.get("EVENT_ID");
                        if (eventId != null)
                        {
                            rowMap.put("ALERT_DELETED", "Y");
                            rowMap.put("ALERT_UPD_TIME", Long.valueOf(System.currentTimeMillis()));
                            rowMap.put("ALERT_DELETED_BY", "admin");

                            Object dvgName = rowMap.get("DVG");
                            // Rows with a null DVG are grouped under the null key, which HashMap
                            // permits; a DVG that is not a String fails the cast when its group is
                            // first created.
                            List<Object> list = (List)map.get(dvgName);
                            if (list == null)
                            {
                                list = new ArrayList();
                                map.put((String)dvgName, list);
                            }
                            list.add(eventId);
                        }
                    }
                }
            }
        }
    }
    return map;
}

/**
 * Any error while asking the driver counts as no batch support, which sends rows through one
 * execute each.
 */
public static boolean checkIfBatchSupported(Connection conn)
{
    boolean batchSupported = false;
    try
    {
        batchSupported = conn.getMetaData().supportsBatchUpdates();
    }
    catch (Throwable e) {}
    return batchSupported;
}
}
