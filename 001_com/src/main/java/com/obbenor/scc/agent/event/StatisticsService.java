/*
 * Adds file-transfer counts and sizes to hourly counters in the ROLL_UP table. The public entry
 * groups transfers by the UTC hour they ended. For each hour it writes one set of rows for all
 * transfers and one set for each data visibility group name, and each set is split again into
 * totals, per server type and per server. Each counter is added to an existing row for that hour
 * and key, or inserted when no row matched. "**" is written wherever the server type, server or
 * group is null. MSSQL deadlocks are retried; other SQL errors surface as BaseRuntimeException.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.FileTransfer;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class StatisticsService
{
	private static final Logger s_log = LogManager.getLogger(StatisticsService.class);
	
    /**
     * Shared calendar used only by normalizeDate, which is synchronized because Calendar holds
     * mutable state between set and get.
     */
    private static final Calendar s_cal = Calendar.getInstance();
    static
    {
        s_cal.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private StatisticsService()
    {
    }

    /**
     * The caller supplies and keeps the connection: the statements are closed here, but the
     * connection is neither closed nor committed.
     */
    static void updateStatistics(Connection con, Collection<FileTransfer> transfers)
    {
        Map<Long, List<FileTransfer>> transfersByHour = new HashMap<Long, List<FileTransfer>>();
        for (FileTransfer transfer : transfers)
        {
            // add the transfer to the group for its hour
        	// but only if it has a process and was not created during an upgrade
        	if (transfer.getProcess() == null || transfer.getProcess().isUpgraded())
        		continue;
            // Bucket key is the epoch milliseconds of the UTC hour start, so all transfers ending
            // within the same hour share one list.
            long hour = normalizeDate(transfer);
            List<FileTransfer> transfersForHour = transfersByHour.get(hour);
            if (transfersForHour == null)
            {
                transfersForHour = new ArrayList<FileTransfer>();
                transfersByHour.put(hour, transfersForHour);
            }
            transfersForHour.add(transfer);
        }

        // Returns before preparing any statement when the collection is empty or every transfer
        // was skipped.
        if (transfersByHour.isEmpty())
        {
            // there are no statistics to do!
            return;
        }

        PreparedStatement updateStmt = null;
        PreparedStatement insertStmt = null;
        try
        {
            // Both statements are prepared once and reused for every hour, group, type and server
            // bucket in this call.
            updateStmt = con.prepareStatement( "UPDATE ROLL_UP SET VALUE = VALUE + ?"
                                                     + " WHERE TIME_STAMP BETWEEN ? AND ? AND TYPE = ? AND NODE_TYPE = ? AND NODE_ID = ? AND DVG_ID = ?");
            insertStmt = con.prepareStatement( "INSERT INTO ROLL_UP (TIME_STAMP, DATE_TIME, SEQ_NUM, TYPE, NODE_TYPE, NODE_ID, DVG_ID, VALUE)"
                                                     + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            // get the statistics for each hour and persist them
            for (long l : transfersByHour.keySet())
            {
                long hour = l;
                Date date = new Date(hour);
                List<FileTransfer> transfersForHour = transfersByHour.get(hour);
                // A null group writes rows with DVG_ID "**", the hour's totals across all groups.
                // A transfer in several groups is counted once here and again under each of its
                // groups.
                updateStatistics(updateStmt, insertStmt, date, transfersForHour, null);
                // Created lazily, so an hour in which no transfer has groups skips the per-group
                // pass entirely.
                Map<String, List<FileTransfer>> transfersByDvgName = null;
                for (FileTransfer transfer : transfersForHour)
                {
                    Set<DataVisibilityGroup> dvgs = transfer.getDataVisibilityGroups();
                    if (dvgs == null)
                        continue;

                    if (transfersByDvgName == null)
                    {
                        transfersByDvgName = new HashMap<String, List<FileTransfer>>();
                    }

                    for (DataVisibilityGroup dvg : dvgs)
                    {
                        List<FileTransfer> transfersForDvg = transfersByDvgName.get(dvg.getName());
                        if (transfersForDvg == null)
                        {
                            transfersForDvg = new ArrayList<FileTransfer>();
                            transfersByDvgName.put(dvg.getName(), transfersForDvg);
                        }
                        transfersForDvg.add(transfer);
                    }
                }

                if (transfersByDvgName != null)
                {
                    for (String dvg : transfersByDvgName.keySet())
                    {
                        List<FileTransfer> transfersForDvg = transfersByDvgName.get(dvg);
                        updateStatistics(updateStmt, insertStmt, date, transfersForDvg, dvg);
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // Wrapped as an unchecked exception; the finally block still closes both statements.
            throw new BaseRuntimeException(e);
        }
        finally
        {
            if (insertStmt != null)
            {
                try
                {
                    insertStmt.close();
                }
                catch (SQLException e)
                {
                    // ignore
                }
            }
            if (updateStmt != null)
            {
                try
                {
                    updateStmt.close();
                }
                catch (SQLException e)
                {
                    // ignore
                }
            }
        }
    }

    /**
     * Writes three levels for one hour and group. Example: three transfers, two on server A and
     * one on server B, both of type 1. This writes overall 3, type 1 with 3, server A with 2 and
     * server B with 1.
     */
    private static void updateStatistics(PreparedStatement updateStmt, PreparedStatement insertStmt, Date date, List<FileTransfer> transfers, String dvg)
    throws SQLException
    {
        // get the overall statistics for the hour
        Stats overallStats = getStats(transfers);
        updateStatistics(updateStmt, insertStmt, date, overallStats, null, null, dvg);

        // categorize the transfers by server types and name
        Map<NodeType, List<FileTransfer>> transfersByServerType = new HashMap<NodeType, List<FileTransfer>>();
        Map<Server, List<FileTransfer>> transfersByServer = new HashMap<Server, List<FileTransfer>>();
        for (FileTransfer transfer : transfers)
        {
            // getProcess() is non-null here because the public entry skipped transfers without a
            // process.
            Server server = transfer.getProcess().getServer();
            NodeType serverType = server.getType();

            List<FileTransfer> transfersForType = transfersByServerType.get(serverType);
            if (transfersForType == null)
            {
                transfersForType = new ArrayList<FileTransfer>();
                transfersByServerType.put(serverType, transfersForType);
            }
            transfersForType.add(transfer);

            List<FileTransfer> transfersForServer = transfersByServer.get(server);
            if (transfersForServer == null)
            {
                transfersForServer = new ArrayList<FileTransfer>();
                transfersByServer.put(server, transfersForServer);
            }
            transfersForServer.add(transfer);
        }

        // get server type statistics
        for (NodeType serverType : transfersByServerType.keySet())
        {
            List<FileTransfer> transfersForType = transfersByServerType.get(serverType);
            Stats statsForType = getStats(transfersForType);
            updateStatistics(updateStmt, insertStmt, date, statsForType, serverType, null, dvg);
        }

        // get server name statistics
        for (Server server : transfersByServer.keySet())
        {
            List<FileTransfer> transfersForServer = transfersByServer.get(server);
            Stats statsForServer = getStats(transfersForServer);
            // Per-server rows carry the server's own type as NODE_TYPE and its name as NODE_ID,
            // which keeps them apart from per-type rows whose NODE_ID is "**".
            updateStatistics(updateStmt, insertStmt, date, statsForServer, server.getType(), server, dvg);
        }
    }

	private static void updateStatistics(PreparedStatement updateStmt, PreparedStatement insertStmt, Date date,
			Stats stats, NodeType serverType, Server server, String dvg) throws SQLException
	{
		// transfer volume is the number of successful and failed transfers
		long xferVolume = stats._successCount + stats._failCount;
		updateStatistics(updateStmt, insertStmt, date, StatisticType.XFER_VOLUME, serverType, server, dvg, xferVolume);

		if (stats._fileSize > 0)
		{
			updateStatistics(updateStmt, insertStmt, date, StatisticType.XFER_SIZE, serverType, server, dvg,
					stats._fileSize);
		}
		if (stats._successCount > 0)
		{
			updateStatistics(updateStmt, insertStmt, date, StatisticType.XFER_SUCCESS, serverType, server, dvg,
					stats._successCount);
		}
		if (stats._failCount > 0)
		{
			updateStatistics(updateStmt, insertStmt, date, StatisticType.XFER_FAIL, serverType, server, dvg,
					stats._failCount);
		}
	}

    /**
     * Updates or inserts the ROLL_UP row, retrying while the failure is an
     * MSSQL deadlock and retries remain; any other failure is rethrown.
     */
    private static void updateStatistics(PreparedStatement updateStmt,
                                         PreparedStatement insertStmt,
                                         Date date,
                                         StatisticType statType,
                                         NodeType serverType,
                                         Server server,
                                         String dvg,
                                         long value) throws SQLException
    {
        // Retries is decremented before each attempt, so a count of 3 allows up to three attempts.
        // A count of 0 or less still gets one attempt, and it is rethrown on failure.
        int retries = SCCAgentContext.getJDBCService().getRetry();
        boolean failed = false;
        // Fetched once per value and reused across retry attempts.
        DateFormat df = SCCNotification.getDateFormat();
        do
        {
            try
            {
                failed = false;
                retries--;
                updateStatisticsInternal(updateStmt, insertStmt, date, statType, serverType, server, dvg, value, df);
            }
            catch (SQLException sqle)
            {
                failed = true;
                // A non-deadlock error, or a deadlock on the last allowed attempt, is rethrown at
                // once and ends the loop.
                if (retries > 0 && ProcessSummaryService.isMSSQLdeadlock(sqle))
                {
                    if (s_log.isDebugEnabled())
                    {
                        s_log.debug("StatisticsService.updateStatistics() to retry ROLL_UP insert/update because: '" + sqle.getMessage() + "'  Code: " + sqle.getErrorCode() + "  State: " + sqle.getSQLState() + "  Retries left: " + retries);
                    }
                }
                else
                {
                    throw sqle;
                }
            }
        }
        while (failed && retries > 0);
    }

    private static void updateStatisticsInternal(PreparedStatement updateStmt,
                                                 PreparedStatement insertStmt,
                                                 Date date,
                                                 StatisticType statType,
                                                 NodeType serverType,
                                                 Server server,
                                                 String dvg,
                                                 long value,
                                                 DateFormat dateFormat) throws SQLException
    {
        // Uses a fresh calendar instead of the shared one, so no lock is needed here.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        long timestampMin = cal.getTimeInMillis();
        // Example: a date of 10:00:00.000 UTC gives a range from 10:00:00.000 to 10:59:59.999, and
        // BETWEEN includes both ends.
        long timestampMax = timestampMin + 3600000L - 1L;

        // Bind order follows the UPDATE placeholders: increment, range start, range end, statistic
        // type, node type, node id, group.
        updateStmt.setLong(1, value);
        updateStmt.setLong(2, timestampMin);
        updateStmt.setLong(3, timestampMax);
        updateStmt.setString(4, statType.name());
        if (serverType == null)
        {
            updateStmt.setString(5, "**");
        }
        else
        {
            updateStmt.setString(5, serverType.getId() + "");
        }
        if (server == null)
        {
            updateStmt.setString(6, "**");
        }
        else
        {
            updateStmt.setString(6, server.getName());
        }
        if (dvg == null)
        {
            updateStmt.setString(7, "**");
        }
        else
        {
            updateStmt.setString(7, dvg + "");
        }
        // Zero rows updated means there is no row yet for this hour and key, so the insert starts
        // the counter at value.
        int rowsUpdated = updateStmt.executeUpdate();
        if (rowsUpdated == 0)
        {
            // TIME_STAMP is the given date as is. Callers pass hour starts from normalizeDate, so
            // later updates find the row within their range. SEQ_NUM is always 0.
            insertStmt.setLong(1, date.getTime());
            insertStmt.setString(2, dateFormat.format(date));
            insertStmt.setInt(3, 0);
            insertStmt.setString(4, statType.name());
            if (serverType == null)
            {
                insertStmt.setString(5, "**");
            }
            else
            {
                insertStmt.setString(5, serverType.getId() + "");
            }
            if (server == null)
            {
                insertStmt.setString(6, "**");
            }
            else
            {
                insertStmt.setString(6, server.getName());
            }
            if (dvg == null)
            {
                insertStmt.setString(7, "**");
            }
            else
            {
                insertStmt.setString(7, dvg + "");
            }
            insertStmt.setLong(8, value);
            insertStmt.executeUpdate();
        }
    }

    /**
     * Example: a transfer that ended at 14:37:12.500 UTC returns the milliseconds for 14:00:00.000
     * UTC that day.
     */
    private static synchronized long normalizeDate(FileTransfer transfer)
    {
        // truncate minutes, seconds, and milliseconds since only the hour is used for statistics
        s_cal.setTime(transfer.getEnded());
        s_cal.set(Calendar.MINUTE, 0);
        s_cal.set(Calendar.SECOND, 0);
        s_cal.set(Calendar.MILLISECOND, 0);
        return s_cal.getTimeInMillis();
    }

    /**
     * Any transfer not flagged failed counts as a success, and null file sizes add nothing to the
     * total.
     */
    private static Stats getStats(List<FileTransfer> transfers)
    {
        Stats stats = new Stats();
        for (FileTransfer transfer : transfers)
        {
            if (transfer.isStatusFailed())
            {
                stats._failCount++;
            }
            else
            {
                stats._successCount++;
            }

            if (transfer.getFileSize() != null)
            {
                stats._fileSize += transfer.getFileSize();
            }
        }
        return stats;
    }

    /**
     * Counters for one bucket of transfers, filled by getStats and read by the value-writing
     * overload.
     */
    private static final class Stats
    {
        private int  _successCount;
        private int  _failCount;
        private long _fileSize;
    }
}
