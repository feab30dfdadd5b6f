/*
 * Reads queued unprocessed events from CC_UNPROCESSED_EVENT for the servers whose active event
 * processor is the current server, turns each row into an Event, and deletes rows once callers are
 * done with them. Reads come in two forms: getEvents returns every matching row on each call,
 * while getEventsNewWay remembers the highest serial number seen and returns only newer rows.
 * Either read also restores any logically deleted server that still has events, committing it,
 * notifying local listeners and adding it to a server group. Deletion either runs immediately in
 * batched IN lists, or goes onto a bounded queue that one background thread drains until the agent
 * shuts down, when multi-thread processing is enabled at construction.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.event.Event;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerGroup;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A single eagerly built instance is shared through getInstance; the private constructor decides
 * once, from a property, whether the background deletion queue and thread exist.
 */
public class UnprocessedEventService {
    
    private static final Logger s_log = LogManager.getLogger(UnprocessedEventService.class);
    
    /**
     * Built during class initialization, before the static size and interval initializers further
     * down have run, so those static ints still hold 0 while this constructor executes.
     */
    private static final UnprocessedEventService s_instance = new UnprocessedEventService();

    /**
     * One worker thread, used only for the deletion loop started in the constructor; it is given
     * no task when multi-thread processing is off.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1, new CCThreadFactory("UnprocessedEventService"));
    
    /**
     * IDs waiting for the background loop; created only in the constructor when multi-thread
     * processing is enabled, otherwise left null.
     */
    private BlockingQueue<Long> eventIDsToDelete;

    /**
     * Highest SERIAL_NUM returned so far by getEventsNewWay; starting at -1 lets the first query
     * match every serial number above -1. Only that synchronized method reads or writes it, and
     * nothing here resets it.
     */
    private long lastEventSerialNumRetrieved = -1;
    
    /**
     * Integer formatter for the debug timing figures, grouping digits by the default locale.
     */
    private Format _format = NumberFormat.getIntegerInstance();
    
    /**
     * Unlimited read, used when maxEvents is zero or negative or the database type is not
     * recognized. The WHERE test on the joined server column keeps only rows whose server row
     * exists and names this server as active processor; columns are read by position: 1 event ID,
     * 2 server ID, 3 event text, 4 deleted flag.
     */
    private static final String SELECT_EVENT_SQL =
        "SELECT e.EVENT_ID, e.SERVER_ID, e.EVENT, s.LOGICALLY_DELETED FROM CC_UNPROCESSED_EVENT e " +
        "LEFT JOIN CC_SERVER s ON e.SERVER_ID = s.SERVER_ID WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? ORDER BY e.SERIAL_NUM";
    
    /**
     * The dialect forms cap the row count; <LIMIT> is a text placeholder replaced with the number,
     * not a bind parameter. DB2 and DB2 for z/OS share this FETCH FIRST form.
     */
    private static final String SELECT_EVENT_DB2=" SELECT e.EVENT_ID, e.SERVER_ID, e.EVENT, s.LOGICALLY_DELETED FROM CC_UNPROCESSED_EVENT e "+
        " LEFT JOIN CC_SERVER s ON e.SERVER_ID = s.SERVER_ID "+
        " WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? ORDER BY e.SERIAL_NUM "+
        " FETCH FIRST <LIMIT> ROWS ONLY";

    /**
     * ROWNUM is applied outside the ordered subquery so the cap counts rows after sorting by
     * SERIAL_NUM; filtering ROWNUM in the same query as ORDER BY would cut before the sort.
     */
    private static final String SELECT_EVENT_ORACLE=" SELECT * FROM (SELECT e.EVENT_ID, e.SERVER_ID, e.EVENT, s.LOGICALLY_DELETED FROM CC_UNPROCESSED_EVENT e "+
        " LEFT JOIN CC_SERVER s ON e.SERVER_ID = s.SERVER_ID "+
        " WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? ORDER BY e.SERIAL_NUM) "+
        " WHERE ROWNUM <= <LIMIT>";

    /**
     * SQL Server takes the cap as TOP right after SELECT.
     */
    private static final String SELECT_EVENT_MSSQL=" SELECT TOP <LIMIT> e.EVENT_ID, e.SERVER_ID, e.EVENT, s.LOGICALLY_DELETED FROM CC_UNPROCESSED_EVENT e "+
        " LEFT JOIN CC_SERVER s ON e.SERVER_ID = s.SERVER_ID "+
        " WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? ORDER BY e.SERIAL_NUM ";

    private static final String SELECT_EVENT_MYSQL = SELECT_EVENT_SQL + " LIMIT <LIMIT>";
        
    /**
     * Adds e.SERIAL_NUM as column 4, which moves the deleted flag to column 5, and a second bind
     * parameter holding the last serial number seen, so each call continues after the previous
     * one.
     */
    private static final String SELECT_EVENT_SQL_NEW =
        "SELECT e.EVENT_ID, e.SERVER_ID, e.EVENT, e.SERIAL_NUM, s.LOGICALLY_DELETED FROM CC_UNPROCESSED_EVENT e " +
        "LEFT JOIN CC_SERVER s ON e.SERVER_ID = s.SERVER_ID WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? AND e.SERIAL_NUM > ? ORDER BY e.SERIAL_NUM";

    /**
     * Dialect variants of the incremental read, following the same limit rules as the
     * unlimited-read variants.
     */
    private static final String SELECT_EVENT_DB2_NEW = " SELECT e.EVENT_ID, e.SERVER_ID, e.EVENT, e.SERIAL_NUM, s.LOGICALLY_DELETED FROM CC_UNPROCESSED_EVENT e "+
        " LEFT JOIN CC_SERVER s ON e.SERVER_ID = s.SERVER_ID "+
        " WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? AND e.SERIAL_NUM > ? ORDER BY e.SERIAL_NUM "+
        " FETCH FIRST <LIMIT> ROWS ONLY";

    private static final String SELECT_EVENT_ORACLE_NEW = " SELECT * FROM (SELECT e.EVENT_ID, e.SERVER_ID, e.EVENT, e.SERIAL_NUM, s.LOGICALLY_DELETED FROM CC_UNPROCESSED_EVENT e "+
        " LEFT JOIN CC_SERVER s ON e.SERVER_ID = s.SERVER_ID "+
        " WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? AND e.SERIAL_NUM > ? ORDER BY e.SERIAL_NUM) "+
        " WHERE ROWNUM <= <LIMIT>";

    private static final String SELECT_EVENT_MSSQL_NEW=" SELECT TOP <LIMIT> e.EVENT_ID, e.SERVER_ID, e.EVENT, e.SERIAL_NUM, s.LOGICALLY_DELETED FROM CC_UNPROCESSED_EVENT e "+
        " LEFT JOIN CC_SERVER s ON e.SERVER_ID = s.SERVER_ID "+
        " WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? AND e.SERIAL_NUM > ? ORDER BY e.SERIAL_NUM ";

    private static final String SELECT_EVENT_MYSQL_NEW = SELECT_EVENT_SQL_NEW + " LIMIT <LIMIT>";
  
    private static final String OSA_EVENTS_TO_DELETE_QUEUE_SIZE_PROPERTY = "OSA_EVENTS_TO_DELETE_QUEUE_SIZE";
    private static final int DEFAULT_OSA_EVENTS_TO_DELETE_QUEUE_SIZE = 5000;
    /**
     * Capacity of the deletion queue and also the drain count at which the loop skips its pause;
     * property-driven, default 5000.
     */
    private static int OSA_EVENTS_TO_DELETE_QUEUE_SIZE = Util.getIntPropertyValue(OSA_EVENTS_TO_DELETE_QUEUE_SIZE_PROPERTY, DEFAULT_OSA_EVENTS_TO_DELETE_QUEUE_SIZE);

    private static final String TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS_PROPERTY = "TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS";
    private static final int DEFAULT_TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS = 5000;
    /**
     * Pause in milliseconds between drains that did not fill the queue; property-driven, default
     * 5000.
     */
    private static int TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS = Util.getIntPropertyValue(TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS_PROPERTY, DEFAULT_TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS);
 
    /**
     * Read fresh on every call with a default of false; the constructor reads it once, so changing
     * the property later does not start or stop the deletion thread.
     */
    private static boolean isMultiThreadOsaEventProcessing() {
        return Util.getBooleanPropertyValue("MULTI_THREAD_OSA_EVENT_PROCESSING", false);
    }
        
    private UnprocessedEventService() {
        if (isMultiThreadOsaEventProcessing()) {
            // Assigned here because the static initializers for these two fields have not yet run
            // when the singleton is constructed; without this the queue would be sized 0.
            OSA_EVENTS_TO_DELETE_QUEUE_SIZE = Util.getIntPropertyValue(OSA_EVENTS_TO_DELETE_QUEUE_SIZE_PROPERTY, DEFAULT_OSA_EVENTS_TO_DELETE_QUEUE_SIZE);
            TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS = Util.getIntPropertyValue(TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS_PROPERTY, DEFAULT_TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS);
            
            int queueSize = getEventIdsToDeleteQueueSize();
            // Bounded, so once it holds queueSize IDs, deleteEventsAsynchronously blocks in put
            // until the loop drains it; fairness makes blocked producers proceed in arrival order.
            eventIDsToDelete = new ArrayBlockingQueue<>(queueSize, true);
            Runnable deleteEventsTask = new Runnable() {
                @Override
                public void run() {
                    deleteEvents();
                }
            };
            // Runs the loop on the single pool thread; the task returns only after a shutdown
            // request is seen.
            executorService.execute(deleteEventsTask);
        }
    }
    
    private static int getEventIdsToDeleteQueueSize() {
        return OSA_EVENTS_TO_DELETE_QUEUE_SIZE;
    }
  
    private static int getTimeBetweenEventDeletions() {
        return TIME_BETWEEN_PROCESSED_OSA_EVENT_DELETIONS;
    }
  
    public static UnprocessedEventService getInstance() {
        return s_instance;
    }
    
    /**
     * Returns the unlimited statement when maxEvents is zero or negative; otherwise the dialect
     * statement for the configured database type with the cap written in, e.g. maxEvents 100 on
     * Oracle ends with WHERE ROWNUM <= 100. An unrecognized type keeps the plain statement, which
     * has no placeholder, so replace leaves it unchanged and no cap applies.
     */
    private String getSelectEventSQL(int maxEvents){
        String sql = SELECT_EVENT_SQL;
        String dbType = SCCAgentContext.getJDBCService().getJdbcConfig().getDbType();
        if (maxEvents <= 0){
            return sql;
        }
        if(JDBCUtil.isDB2(dbType) || JDBCUtil.isDB2zOS(dbType))
            sql = SELECT_EVENT_DB2;
        else if(JDBCUtil.isOracle(dbType))
            sql = SELECT_EVENT_ORACLE;
        else if(JDBCUtil.isMSSQL(dbType))
            sql = SELECT_EVENT_MSSQL;
        else if(JDBCUtil.isMY_SQL(dbType))
            sql = SELECT_EVENT_MYSQL;
        
        sql = sql.replace("<LIMIT>", ""+maxEvents);
        return sql;
    }
    
    /**
     * Same choice as getSelectEventSQL, over the incremental statements that also take a
     * serial-number parameter.
     */
    private String getSelectEventSQLNew(int maxEvents){
        String sql = SELECT_EVENT_SQL_NEW;
        String dbType = SCCAgentContext.getJDBCService().getJdbcConfig().getDbType();
        if (maxEvents <= 0){
            return sql;
        }
        if(JDBCUtil.isDB2(dbType) || JDBCUtil.isDB2zOS(dbType))
            sql = SELECT_EVENT_DB2_NEW;
        else if(JDBCUtil.isOracle(dbType))
            sql = SELECT_EVENT_ORACLE_NEW;
        else if(JDBCUtil.isMSSQL(dbType))
            sql = SELECT_EVENT_MSSQL_NEW;
        else if(JDBCUtil.isMY_SQL(dbType))
            sql = SELECT_EVENT_MYSQL_NEW;
        
        sql = sql.replace("<LIMIT>", ""+maxEvents);
        return sql;
    }
    
    /**
     * Callers still build the message string before this check, so they wrap costly messages in
     * isDebugEnabled themselves.
     */
    private static void debug(String msg){
        if (s_log.isDebugEnabled()){
            s_log.debug(msg);
        }
    }
    
    /**
     * Returns events with serial numbers above the last one seen, in serial order and at most
     * maxEvents when positive, then advances lastEventSerialNumRetrieved to the last row read.
     * Synchronized because that field is read and written here; concurrent calls could otherwise
     * fetch the same rows. A failure while reading rows leaves the field unchanged and is rethrown
     * as BaseRuntimeException.
     */
    public synchronized List<Event> getEventsNewWay(int maxEvents) {        
        long t0 = System.currentTimeMillis();
        
        String sql = getSelectEventSQLNew(maxEvents);
        
        if (s_log.isDebugEnabled()){
            debug("getEventsNew() invoked with maxEvents = "+maxEvents+".  lastEventSerialNumRetrieved = "+lastEventSerialNumRetrieved);
        }
        
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<Event> events = new ArrayList<>();
        Set<Integer> unDeletedServerIds = new HashSet<>();
        
        try {
            try {
                con = ConnectionManager.getInstance().getConnection();
                stmt = con.prepareStatement(sql);
                // Bind 1 restricts to events whose server's active processor is this server's own
                // ID; bind 2 is the exclusive lower bound on serial number.
                stmt.setInt(1, Server.getManager().getServerId());
                stmt.setLong(2, lastEventSerialNumRetrieved);
                rs = stmt.executeQuery();
                // Kept local so the field changes only after the whole result set is read; with no
                // rows it stays at the previous value.
                long serialNumRetrieved = lastEventSerialNumRetrieved;
                while (rs.next()) {
                    long eventId         = rs.getLong(1);
                    int serverId         = rs.getInt(2);
                    int logicallyDeleted = rs.getInt(5);
                    // Only one thread is allowed to invoke this method at any one time, so this should be thread-safe
                    serialNumRetrieved = rs.getLong(4);
                    try {
                        // Each row has its own try, so one bad row is logged and skipped without
                        // losing the rest of the batch.
                        Event event = new Event(rs.getString(3));
                        event.setEventId(eventId);
                        event.setServerId(serverId);
                        // Restores each logically deleted server at most once per call even when
                        // several of its events arrive; the set is local, so it does not carry
                        // across calls.
                        if (logicallyDeleted == 1 && !unDeletedServerIds.contains(serverId)) {
                            unDeleteServer(serverId);
                            unDeletedServerIds.add(serverId);
                        }
                        events.add(event);
                    } catch (Throwable t) {
                        s_log.error(t);
                    }
                }
                // Becomes the serial of the last row read, e.g. rows with serials 41, 42 and 47
                // move it from 40 to 47, and the next call binds 47.
                lastEventSerialNumRetrieved = serialNumRetrieved;
                // close the resultset/statement right away; the finally block closes again if this is skipped
                rs.close();
                rs = null;
                stmt.close();
                stmt = null;
                
                if (s_log.isDebugEnabled()){
                    debug("getEventsNew() fetched "+events.size()+" unprocessed events.  lastEventSerialNumRetrieved = "+lastEventSerialNumRetrieved);
                    if (!events.isEmpty()) {
                        long t1 = System.currentTimeMillis();
                        String eventsPerSecond = "";
                        // Whole events per second: 500 events in 250 ms gives 500 * 1000 / 250 =
                        // 2000; skipped when elapsed time is 0 ms to avoid dividing by zero.
                        if (t1 - t0 > 0) {
                            eventsPerSecond = " (" + _format.format(events.size() * 1000 / (t1 - t0)) + " events/second)";
                        }
                        s_log.debug("Fetched " + events.size() + " unprocessed events in " + _format.format(t1 - t0) + " ms" + eventsPerSecond +
                                    "  lastEventSerialNumRetrieved = " + lastEventSerialNumRetrieved);
                    }
                }
                
                return events;
            } catch (Throwable t) {
                // Wraps SQL and parsing failures outside the per-row try into an unchecked
                // exception; the finally block still releases the connection.
                throw new BaseRuntimeException(t);
            }            
        }
        finally {
            // Also commits the connection, which covers the server restores done during the read.
            close(rs, stmt, con);
        }
    }
    
    /**
     * Returns the oldest matching events, up to maxEvents when positive, without remembering what
     * was returned, so the same rows come back on every call until they are deleted.
     */
    public List<Event> getEvents(int maxEvents) {
        long t0 = System.currentTimeMillis();
        
        String sql = getSelectEventSQL(maxEvents);
        
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<Event> events = new ArrayList<>();
        Set<Integer> unDeletedServerIds = new HashSet<>();
        
        try {
            try {
                con = ConnectionManager.getInstance().getConnection();
                stmt = con.prepareStatement(sql);
                stmt.setInt(1, Server.getManager().getServerId());
                rs = stmt.executeQuery();
                while (rs.next()) {
                    long eventId         = rs.getLong(1);
                    int serverId         = rs.getInt(2);
                    String eventString   = rs.getString(3);
                    // Column 4 here because this query selects no SERIAL_NUM.
                    int logicallyDeleted = rs.getInt(4);
                    try {
                        Event event = new Event(eventString);
                        event.setEventId(eventId);
                        event.setServerId(serverId);
                        if (logicallyDeleted == 1 && !unDeletedServerIds.contains(serverId)) {
                            unDeleteServer(serverId);
                            unDeletedServerIds.add(serverId);
                        }
                        events.add(event);
                    } catch (Throwable t) {
                        // The log line includes the raw event text to identify the row that
                        // failed.
                        s_log.error("Error processing unprocessed event.  Event ID = " + eventId + ", Server ID = " + serverId + ", Event = " + eventString, t);
                    }
                }
                // close the resultset/statement right away; the finally block closes again if this is skipped
                rs.close();
                rs = null;
                stmt.close();
                stmt = null;
                
                if (s_log.isDebugEnabled()) {
                    if (!events.isEmpty()) {
                        long t1 = System.currentTimeMillis();
                        String eventsPerSecond = "";
                        if (t1 - t0 > 0) {
                            // Same integer rate as in getEventsNewWay, guarded the same way
                            // against a 0 ms elapsed time.
                            eventsPerSecond = " (" + _format.format(events.size() * 1000 / (t1 - t0)) + " events/second)";
                        }
                        s_log.debug("Fetched " + events.size() + " unprocessed events in " + _format.format(t1 - t0) + " ms" + eventsPerSecond);
                    }
                }
                
                return events;
            } catch (Throwable t) {
                throw new BaseRuntimeException(t);
            }            
        }
        finally {
            close(rs, stmt, con);
        }
    }
    
    /**
     * Runs inside a Tenx.setUp/tearDown pair, with tearDown in finally so it runs even if the
     * commit or a listener throws. The cleared flag is committed first, then local listeners get
     * INSERTED and the server joins a group of its type. A server that cannot be found is only
     * logged.
     */
    private void unDeleteServer(int serverId) {
        Tenx.setUp();
        try {
            Server server = Server.findByKey((long)serverId);
            if (server != null) {
                server.setLogicallyDeleted(Boolean.FALSE);
                server.commit();
                EngineClusterEventMonitor.notifyLocalListeners(server, ClusterEvent.Action.INSERTED);
                addServerToServerGroup(server, server.getType().getId());
            }
            else {
                s_log.error("Encountered an event for a server that was logically deleted but we couldn't find it to reset the logically deleted value.  Server ID: " + serverId);
            }
        }
        finally {
            Tenx.tearDown();
        }
    }
    
    /**
     * Adds the server to the first group whose SERVER_TYPE equals nodeTypeId, commits, then fires
     * a configuration-changed UPDATED event on the cluster event monitor; when no group matches,
     * nothing changes and nothing is fired. Opens its own Tenx.setUp/tearDown pair nested inside
     * the caller's.
     */
    private void addServerToServerGroup(Server server, int nodeTypeId){
        Tenx.setUp();
        try{
            List<ServerGroup> serverGroups = ServerGroup.select().where(ServerGroup.SERVER_TYPE.isEqualTo((long)nodeTypeId)).execute();
            if (serverGroups != null && serverGroups.size() > 0) {
                // Only the first group in the result is used when several share the type.
                ServerGroup serverGroup = serverGroups.get(0);
                serverGroup.addToServers(server);
                serverGroup.commit();
                ClusterEvent event = ClusterEvent.configurationChanged(serverGroup, ClusterEvent.Action.UPDATED);
                ClusterEventMonitor monitor = EngineClusterEventMonitor.getInstance();
                monitor.fireConfigurationChanged(event);
            }
        }
        finally{
            Tenx.tearDown();
        }
    }
    
    /**
     * Releases in reverse order of acquisition, each step in its own try so a failure is logged
     * and later steps still run; null arguments are skipped. The connection is committed before
     * closing, so callers do not commit themselves, including after a failure.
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
        if (con != null) {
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
    }

    /**
     * Collects the IDs of the non-null events and deletes them on the calling thread; a null or
     * empty collection does nothing.
     */
    public void deleteEvents(Collection<Event> events) {
        List<Long> eventIds = new ArrayList<>();
        if (events != null) {
            for (Event event : events) {
                if (event != null) {
                    eventIds.add(event.getEventId());
                }
            }
        }
        deleteEvents(eventIds);
    }
    
    /**
     * Deletes on one connection, one statement per batch of up to 200, and empties the given list
     * as it goes; e.g. 450 IDs run as 200, 200 and 50. A failure stops at that batch and is
     * rethrown as BaseRuntimeException, while close still commits the connection with the batches
     * already run.
     */
    private void deleteEvents(List<Long> eventIds) {
        if (eventIds == null || eventIds.isEmpty()) {
            return;
        }
        if (s_log.isDebugEnabled()){
            debug("deleteEvents about to delete "+eventIds.size()+" formerly unprocessed events");
        }
        
        // maximum number of event IDs deleted per statement
        int batchSize = 200;
        
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            // Ends once removeAll has taken every ID out; removeAll also drops duplicates of a
            // batched ID found later in the list, so each ID value goes into only one statement.
            while (!eventIds.isEmpty()) {
                long t0 = System.currentTimeMillis();
                // Copied so the subList is a view of the copy, not of eventIds, which removeAll
                // changes below.
                List<Long> eventIdBatch = new ArrayList<>(eventIds);
                if (eventIdBatch.size() > batchSize) {
                    eventIdBatch = eventIdBatch.subList(0, batchSize);
                }
                if (s_log.isDebugEnabled()){
                    debug("deleteEvents initiating deletion of events " + eventIdBatch);
                }
                // One placeholder per ID, e.g. three IDs give IN (?, ?, ?); the values themselves
                // are bound below.
                StringBuffer sql = new StringBuffer();
                sql.append("DELETE FROM CC_UNPROCESSED_EVENT WHERE EVENT_ID IN (");
                int numInBatch = eventIdBatch.size();
                for (int i = 0; i < numInBatch; ++i) {
                    if (i > 0) {
                        sql.append(", ");
                    }
                    sql.append("?");
                }
                sql.append(")");
                if (s_log.isDebugEnabled()){
                    s_log.debug(sql);
                }
                stmt = con.prepareStatement(sql.toString());
                for (int i = 0; i < numInBatch; ++i) {
                    stmt.setLong(i + 1, eventIdBatch.get(i));
                }
                stmt.executeUpdate();
                // close the statement right away; the finally block closes again if this is skipped
                stmt.close();
                stmt = null;
                // we've deleted all of the events in eventIdBatch, so remove them from eventIds 
                eventIds.removeAll(eventIdBatch);
                if (s_log.isDebugEnabled()){
                    debug("deleteEvents finished deleting "+eventIdBatch.size()+" formerly unprocessed events");
                    long t1 = System.currentTimeMillis();
                    String eventsPerSecond = "";
                    if (t1 - t0 > 0) {
                        // Same integer rate calculation and zero-time guard as in the reads.
                        eventsPerSecond = " (" + _format.format(eventIdBatch.size() * 1000 / (t1 - t0)) + " events/second)";
                    }            
                    s_log.debug("Deleted " + eventIdBatch.size() + " unprocessed events in " + _format.format(t1 - t0) + " ms" + eventsPerSecond);
                }
            }
        } catch (Throwable t) {
            throw new BaseRuntimeException(t);
        }
        finally {
            close(null, stmt, con);
        }
    }
  
    /**
     * Queues each non-null event's ID for the background loop and returns without deleting
     * anything. Relies on the queue created by the constructor, which exists only when
     * multi-thread processing was enabled. put blocks the caller while the queue is full.
     */
    public void deleteEventsAsynchronously(Collection<Event> events) {
        if (events != null) {
            if (s_log.isDebugEnabled()){
                debug("deletedEvent() invoked with "+events.size()+" formally unprocessed events to delete");
            }
            for (Event event : events) {
                if (event != null ) {
                    try {
                        eventIDsToDelete.put(event.getEventId());
                    } catch (InterruptedException e) {
                        // the event is not queued for deletion; keep the interrupt status
                        s_log.error("Interrupted while queueing event for deletion.  Event ID = " + event.getEventId(), e);
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    private boolean isStopTasksRequested() {
        // False while no agent is registered, so the loop keeps running until an agent exists and
        // reports it is shutting down.
        return SCCAgentContext.getSCCAgent() != null ? SCCAgentContext.getSCCAgent().isShuttingDown() : false;
    }

    /**
     * Body of the background thread: drains all queued IDs, deletes them, and pauses unless the
     * drain took a full queue's worth, which means more may be waiting. A delete failure is logged
     * and the IDs still in that list are dropped, not requeued. After a shutdown request it shuts
     * down the executor it runs on.
     */
    private void deleteEvents() {
        if (s_log.isDebugEnabled()){
            debug("deleteEvents() thread started");
        }
        
        while (!isStopTasksRequested()) {
            if (s_log.isDebugEnabled()){
                debug("deleteEvents() thread about to see which formerly unprocessed events, if any, have been queued for deletion");
            }
            // Sized to the queue capacity, the most one drainTo can return.
            List<Long> eventIds = new ArrayList<>(getEventIdsToDeleteQueueSize());
            int eventsToDeleteCount = eventIDsToDelete.drainTo(eventIds);
            if (s_log.isDebugEnabled()){
                debug("deleteEvents() thread found " + eventsToDeleteCount + " formerly unprocessed events have been queued for deletion\n" + eventIds);
            }
            try {
                deleteEvents(eventIds);
            } catch (RuntimeException e) {
                s_log.error(e);
            }
            // With the default 5000, draining exactly 5000 IDs loops again at once, while draining
            // 4999 or fewer waits the interval first.
            if (eventsToDeleteCount < getEventIdsToDeleteQueueSize()) {
                try {
                    if (s_log.isDebugEnabled()) {
                        debug("deleteEvents() thread going to sleep a while before seeing if there is more work to do");
                    }
                    Thread.sleep(getTimeBetweenEventDeletions());
                } catch (InterruptedException e) {
                    // ignored, the loop checks for shutdown again
                }
            }
        }
        if (s_log.isDebugEnabled()){
            debug("deleteEvents found system is shutting down so it's shutting down its executorService");
        }
        // Stops the pool: no new tasks, up to 2 seconds to finish, then interrupts through
        // shutdownNow and waits up to 60 more seconds.
        executorService.shutdown();
        try {
            if (!executorService.awaitTermination(2, TimeUnit.SECONDS)) {
                executorService.shutdownNow();
                if (!executorService.awaitTermination(60, TimeUnit.SECONDS)) {
                    System.err.println("Pool did not terminate");
                }
            }
        } catch (InterruptedException ie) {
            // Interrupted while waiting: force the shutdown and restore the interrupt status for
            // whoever owns this thread.
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
        if (s_log.isDebugEnabled()){
            debug("deleteEvents shutdown its executorService");
        }
    }
}
