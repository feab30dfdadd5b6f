/*
 * Reads statistics records for a date range, through JDBC, from the CDSTATFILE members that
 * CDStatFile selects. For each member, selectStatistics creates a temporary SQL alias that points
 * at that member, queries it with one shared WHERE clause and then drops the alias. It stops once
 * the record limit is used up. Timestamps in the WHERE clause are formatted in the monitored
 * servers' time zone, which the shorter constructor takes from CCTimeZones.getDefault().
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.node.cd.os400.dao.AS400JdbcDAO;
import com.obbenor.scc.agent.services.node.cd.os400.dao.DBCommands;
import com.obbenor.scc.common.CCTimeZones;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

public class CDStatFileDAO extends AS400JdbcDAO {
    private static final int DEFAULT_LIMIT = 1000;
    private static final String TABLE_NAME = "CDSTATFILE";
    /**
     * Produces the fourteen-digit yyyyMMddHHmmss literal that is compared with the TIMESTAMP
     * column; its zone is fixed in the constructor.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    private CDStatFile cdStatFile;
    private Logger logger;
    
    
    public CDStatFileDAO(Logger logger, CDStatFile cdStatFile, Connection connection, TimeZone monitoredServersTimeZone) throws SQLException {
        super(connection);
        this.logger = logger;
        this.cdStatFile = cdStatFile;
        this.sdf.setTimeZone(monitoredServersTimeZone);
        if (logger.isDebug()) {
            logger.debug("CDStatFileDAO constructed.  MonitoredServersTimeZone = " + monitoredServersTimeZone +
                         "  Offset = " + monitoredServersTimeZone.getOffset(System.currentTimeMillis()));
        }
    }
    
    
    public CDStatFileDAO(Logger logger, CDStatFile cdStatFile, Connection connection) throws SQLException {
    	this(logger, cdStatFile, connection, CCTimeZones.getDefault());
    }

    public Collection selectStatistics(Date start, Date end, Integer lmt, String recordIds)
        throws Exception, SQLException
    {
        // A null or zero limit falls back to 1000. A negative limit passes through unchanged, and
        // because the loop needs max to be above zero, no member is queried and an empty
        // collection is returned.
        int limit = lmt != null && lmt.intValue() != 0
            ? lmt.intValue()
            : DEFAULT_LIMIT;
        String[] members = null;
        try {
            members = cdStatFile.findMemberName(start, end);
        } catch (IOException ex) {
            throw new Exception(ex);
        }
        // A library file with no members gives null rather than an empty collection, so callers
        // must handle both results.
        if (members == null || members.length == 0)
            return null;
        String whereClause = whereClause(start, end, recordIds);
        Collection results = new ArrayList();
        int max = limit;
        // max carries the remaining quota from member to member. With a limit of 1000, a first
        // member that returns 700 records leaves 300 for the next one, and the loop stops when max
        // reaches zero.
        for (int i = 0; i < members.length && 0 < max; ++i) {
            // Strip the ".MBR" suffix and create a unique alias
            String member = members[i].substring(0, members[i].length() -
                                                    ".MBR".length());
            String alias = createAlias(connection, member);
            try {
                StatisticDao statDao = new StatisticDao(connection, alias,
                                                        max);
                Collection set = statDao.selectWhere(whereClause);
                results.addAll(set);
                max -= set.size();
            } finally {
                dropAlias(connection, alias);
            }
        }
        return results;
    }

    private String createAlias(Connection connection, String member) throws SQLException {
        while (true) {
            try {
                // The name is recomputed on every attempt, so after the 100 ms pause a new
                // millisecond timestamp gives a different alias. There is no retry cap, so the
                // loop ends only when the alias is created or a different error occurs.
                String alias = computeAliasName(member);
                JdbcDbOperation createAlias = DBCommands.createAlias(alias, TABLE_NAME, member);
                executeUpdate(createAlias);
                return alias;
            } catch (Exception ex) {
                if (!(ex instanceof SQLException) || !"42710".equals(((SQLException) ex).getSQLState())) {
                    throw new SQLException("Cannot create alias for member " + member, ex);
                }
                // The alias name is in use (SQL state 42710): wait for another thread to complete.
                try { Thread.sleep(100); } catch (InterruptedException e) { }
            }
        }
    }

    private void dropAlias(Connection connection, String alias) throws Exception {
        JdbcDbOperation dropAlias = DBCommands.dropAlias(alias);
        executeUpdate(dropAlias);
    }

    /**
     * Construct WHERE clause using start and end Date specification and
     * possibly a restriction to specified record types.
     * 
     * @param start
     * @param end
     * @param recordIds
     *            The set of record types to search for.
     */
    private String whereClause(Date start, Date end, String recordIds) {
    	if (logger.isDebug()) {
    	    logger.debug("CDStatFileDAO.whereClause() start = " + start + "  end = " + end);
    	}
        StringBuffer sb = new StringBuffer();
        // WHERE is added only when at least one filter is present; with all three arguments null,
        // the result is just " ORDER BY TIMESTAMP".
        if (start != null || end != null || recordIds != null) {
            sb.append(" WHERE ");
        }
        appendWhereDateClause(sb, start, end);
        if (recordIds != null) {
            if (start != null || end != null) {
                sb.append(" AND ");
            }
            sb.append("RCDTYPE")
                .append(" IN ");
            // recordIds is inserted verbatim, so it must already be an SQL list with its own
            // quoting, such as 'A','B'. With only start and recordIds set, the clause reads "
            // WHERE TIMESTAMP>= '<start>' AND RCDTYPE IN ('A','B') ORDER BY TIMESTAMP".
            sb.append("(").append(recordIds).append(")");
        }
        sb.append(" ORDER BY ");
        sb.append("TIMESTAMP");
        if (logger.isDebug()) {
            logger.debug("CDStatFileDAO.whereClause() returning: " + sb);
        }
        return sb.toString();
    }
    
    private void appendWhereDateClause(StringBuffer sb, Date start, Date end) {
        if (start != null) {
            sb.append(formatTimeStampCompare(">=", start));
        }
        if (end != null) {
            if (start != null) {
                sb.append(" AND ");
            }
            sb.append(formatTimeStampCompare("<=", end));
        }
    }

    private String formatTimeStampCompare(String op, Date date) {
        if (logger.isDebug()) {
            logger.debug("CDStatfileDAO.formatTimeStampCompare op = " + op + 
                         "  date = " + date + "  sdf.getTimeZone() = " + sdf.getTimeZone() + 
                         "  sdf.getTimeZone().getOffset() = " + sdf.getTimeZone().getOffset(System.currentTimeMillis()));
        }
        StringBuffer sb = new StringBuffer();
        sb.append("TIMESTAMP");
        sb.append(op);
        // The literal is the date as wall-clock time in the monitored zone, so the same Date gives
        // a different string for each zone.
        sb.append(" '").append(sdf.format(date)).append("'");
        return sb.toString();
    }

    /**
     * Create an "alias" by merging member name with the table name and the
     * current system time in milliseconds.
     * 
     * @param member
     *            Name of the member to be "aliased"
     * @return String containing a unique member name;
     */
    protected String computeAliasName(String member) {
        // For example, member M1 at millis 12345 gives CDSTATFILE_M1_12345. Two calls for the same
        // member in the same millisecond produce the same name, which createAlias waits out and
        // retries when the database reports state 42710.
        return TABLE_NAME + "_" + member + "_" + System.currentTimeMillis();
    }
}
