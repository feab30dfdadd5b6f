/*
 * Streams event rows for a set of nodes and a date range out of the EVENTS table in chunks of at
 * most chunkSize rows. When staging applies, it reads a staging database first and then
 * production. open formats the range and runs the first query; callers then loop next() and
 * getStatRecord(), and may call rewind() to replay from the start. Each new chunk re-queries from
 * the date of the last record read and skips the rows at that date already returned, which
 * skipCount tracks. close() releases the result set, the statement and the pooled connection.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class StatRecordDatabaseImpl implements StatRecordDatabase {

    /**
     * Values of dbInUse; they pick which pool getConnection and freeConnection use.
     */
    public static final int PROD_DB = 0;
    public static final int STAGING_DB = 1;

    /**
     * skipCount counts records returned so far whose date equals start, the latest date seen.
     * recCount counts rows consumed from the current chunk, skipped ones included, and is compared
     * with chunkSize to tell a full chunk from the last one.
     */
    private int skipCount;
    private int recCount;
    /**
     * start and end are the formatted range bounds used in the query. start moves forward to the
     * last record's date as records are read, while originalStart keeps the value from open for
     * rewind.
     */
    private String start;
    private String end;
    private ResultSet rs;
    private List servers;
    private Statement stmt;
    private Connection con;
    private int chunkSize;
    private String originalStart;
    /**
     * chunkStart is the start used by the current query. stillHaveFirstChunk is true when that
     * query began at originalStart, so rewind can scroll back instead of re-querying.
     */
    private String chunkStart;
    private boolean stillHaveFirstChunk;
    /**
     * The record built from the current row; after skipping it holds the last skipped row.
     */
    private StatRecord statRec;
    protected int dbInUse = PROD_DB;

    /**
     * Decided once in open; when true, reading starts on staging and moves to production.
     */
    private boolean useStagingDb;

    private static final Logger log = Logger.Factory
            .getLogger(StatRecordDatabaseImpl.class);

    public StatRecordDatabaseImpl(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    protected Connection getConnection() throws SQLException {
        if (dbInUse == PROD_DB) {
            return SCCAgentContext.getJDBCService().getConnection();
        }
        return SCCAgentContext.getJDBCStagingService().getConnection();
    }

    protected void freeConnection(Connection con) {
        if (dbInUse == PROD_DB) {
            SCCAgentContext.getJDBCService().freeConnection(con);
        } else {
            SCCAgentContext.getJDBCStagingService().freeConnection(con);
        }
    }

    protected String getCCName() {
        return SCCAgentContext.getSCCAgent().getName();
    }

    public void open(Date startDate, Date endDate, List serverList)
            throws SQLException {

        // Dates become strings in StatRecord.DF form, and both the query and the date comparison
        // in getStatRecord work on these strings.
        this.start = StatRecord.DF.format(startDate);
        this.end = StatRecord.DF.format(endDate);
        this.servers = serverList;
        this.originalStart = start;

        // The fields above must be set first because this check builds the query from servers,
        // start and end.
        checkIfWeShouldUseStagingDb();

        if (useStagingDb()) {
            setupStagingDb();
        } else {
            setupProductionDb();
        }

        getData();
    }

    public boolean next() throws SQLException {
        if (rs == null) {
            return false;
        }

        boolean hasNext = rs.next();

        if (hasNext) {
            return true;
        }
        debug("StatRecordDatabaseImpl next() current chunk empty.  recCount="
                + recCount + "  chunksize=" + chunkSize + "  chunkStart="
                + chunkStart + "  lastDate="
                + (statRec != null ? statRec.getDateStr() : "unknown"));
        // Because setMaxRows caps each query at chunkSize, a production chunk with fewer rows
        // means there is no more data.
        if (recCount < chunkSize && dbInUse == PROD_DB) {
            return false;
        }

        // If the chunk began at the same date as its last record, every row in it shares that
        // date. The next query from that date would return the same rows and skip them all, so
        // reading stops with CRPT011E instead of looping.
        if (statRec != null && chunkStart.equals(statRec.getDateStr())) {
            Message msg = new EngineMessage("CRPT011E");
            throw new SQLException(msg.getMessage());
        }

        // A short staging chunk means staging is exhausted; setupDb switches to production and
        // resets start, so production is read from the original start.
        if (recCount < chunkSize && dbInUse == STAGING_DB) {
            setupProductionDb();
        }

        // Captured before getData, which resets recCount to 0.
        boolean recCountEqualToChunkSize = recCount == chunkSize;
        boolean nextValue = false;
        getData();
        // A full staging chunk can be followed by nothing on staging; in that case reading moves
        // on to production, again from the original start.
        if (dbInUse == STAGING_DB && recCountEqualToChunkSize) {

            nextValue = rs.next();

            if (!nextValue) {
                setupProductionDb();
                getData();
                nextValue = rs.next();
            }

        } else {
            nextValue = rs.next();
        }

        return nextValue;
    }

    /**
     * Example: start is date A and rows come back dated A, B, B. Reading B moves start to B and
     * resets skipCount, so after the third row skipCount is 2, and the next query from B skips
     * those two rows.
     */
    public StatRecord getStatRecord() throws SQLException, ParseException {

        setStatRec();
        if (start.compareTo(statRec.getDateStr()) < 0) {
            start = statRec.getDateStr();
            skipCount = 0;
        }

        skipCount += 1;
        recCount += 1;

        return statRec;
    }

    private void setStatRec() throws SQLException {
        statRec = new StatRecordImpl(rs.getInt("EVENT_TYPE"),
                rs.getString("NODE_ID"), rs.getString("PROC_ID"),
                rs.getString("PROC_NAME"), rs.getString("REMOTE_NODE"),
                rs.getString("DATE_TIME"), rs.getString("ORIG_NODE"),
                rs.getString("EVENT_ID"));
    }

    /**
     * If staging applies and reading has moved to production, staging is set up again; this clears
     * stillHaveFirstChunk and forces a fresh query. Otherwise a first chunk still in memory is
     * replayed with beforeFirst, which the scroll-insensitive statement allows.
     */
    public void rewind() throws SQLException {
        if (useStagingDb() && dbInUse == PROD_DB) {
            setupStagingDb();
        }

        skipCount = 0;
        if (stillHaveFirstChunk) {
            debug("StatRecordDatabaseImpl rewind() found it still has first chunk in memory.  Performing rs.beforeFirst()");
            start = originalStart;
            recCount = 0;
            rs.beforeFirst();
        } else {
            start = originalStart;
            debug("StatRecordDatabaseImpl rewind found it doesn't have first chunk in memory.  It'll have to reissue the query to get it");
            getData();
        }
    }

    /**
     * Errors closing the result set or statement are ignored so the connection still goes back to
     * its pool. Fields are nulled so close can run again, as setupDb does before every switch.
     */
    public void close() {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Throwable e) {

            }
        }
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Throwable e) {

            }
            stmt = null;
        }
        if (con != null) {
            freeConnection(con);
            con = null;
        }
    }

    private void debug(String msg) {
        log.debug(msg);
    }

    /**
     * Runs the query from the current start and resets the per-chunk counters. skipCount carries
     * over, so rows at the start date that were already returned are passed over.
     */
    private void getData() throws SQLException {
        String query = getQuery();
        log.info("StatRecordDatabaseImpl about to perform query: " + query);
        rs = stmt.executeQuery(query);
        debug("StatRecordDatabaseImpl query complete");
        stillHaveFirstChunk = start.equals(originalStart);
        recCount = 0;
        chunkStart = start;
        if (rs != null) {
            skipDataAlreadySeen();
        }

    }

    /**
     * Staging is considered only when the agent context enables it; JDBCServiceUtil then decides
     * from the query text.
     */
    private void checkIfWeShouldUseStagingDb() {
        useStagingDb = false;
        if (SCCAgentContext.useStagingDb()) {
            useStagingDb = JDBCServiceUtil
                    .checkIfStagingDbShouldBeUsed(getQuery());
        }
    }

    protected boolean useStagingDb() {
        return useStagingDb;
    }

    private void setupStagingDb() throws SQLException {
        setupDb(STAGING_DB);
    }

    private void setupProductionDb() throws SQLException {
        setupDb(PROD_DB);
    }

    private void setupDb(int useProdDb) throws SQLException {
        // close runs while dbInUse still names the old database, so the old connection returns to
        // the pool it came from.
        close();
        dbInUse = useProdDb;
        con = getConnection();
        // scrollable so that rewind() can use beforeFirst()
        stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
        stmt.setMaxRows(chunkSize);
        // Every switch restarts from originalStart with fresh counters.
        start = originalStart;
        chunkStart = "";
        recCount = 0;
        skipCount = 0;
        stillHaveFirstChunk = false;
    }

    /**
     * Counting skipped rows in recCount lets a chunk of mostly skipped rows still count as full.
     * Rebuilding statRec makes it hold the last skipped row for the date check in next().
     */
    private void skipDataAlreadySeen() throws SQLException {
        debug("StatRecordDatabaseImpl skipping this many records: " + skipCount);

        while (skipCount > 0) {
            rs.next();
            recCount++;
            skipCount--;
            setStatRec();
        }

        debug("StatRecordDatabaseImpl finished skipping records already seen.  Current recCount="
                + recCount);
    }

    private String getQuery() {

        StringBuffer q = new StringBuffer("SELECT ");

        q.append("NODE_ID");
        q.append(", ").append("EVENT_ID");
        q.append(", ").append("EVENT_TYPE");
        q.append(", ").append("PROC_ID");
        q.append(", ").append("PROC_NAME");
        q.append(", ").append("DATE_TIME");
        q.append(", ").append("ORIG_NODE");
        q.append(", ").append("REMOTE_NODE");

        q.append(" FROM ").append("EVENTS");

        q.append(" WHERE");
        q.append(" (");

        for (int i = 0; i < servers.size(); i++) {
            if (i > 0)
                q.append(" OR ");
            // Single quotes in node names are doubled so each name stays one SQL string literal.
            q.append("NODE_ID").append(" = '")
                    .append(String.valueOf(servers.get(i)).replace("'", "''"))
                    .append("'");
        }
        q.append(")");

        q.append(" AND (");
        q.append("EVENT_TYPE").append(" = ").append(3)
                .append(" OR ");
        q.append("EVENT_TYPE").append(" = ")
                .append(17).append(" OR ");
        q.append("EVENT_TYPE").append(" = ").append(4)
                .append(") ");
        q.append(" AND ").append("DATE_TIME");
        q.append(" >= '").append(start).append("'");
        q.append(" AND ").append("DATE_TIME");
        q.append(" <= '").append(end).append("'");

        // Skipping by count relies on rows at the boundary date returning in the same order on
        // each query.
        q.append(" ORDER BY ").append("DATE_TIME").append(", ");
        q.append("PROC_ID").append(", ");
        q.append("EVENT_TYPE").append(", ");
        q.append("EVENT_ID");

        return q.toString();

    }

}
