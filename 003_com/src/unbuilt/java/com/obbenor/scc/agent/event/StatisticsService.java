/*
 * Turns file transfers into hourly statistic records and hands each record to a DAO. The entry
 * point drops transfers of upgraded processes and buckets the rest by the UTC hour of their end
 * time. For each hour it writes statistics for all transfers, then for each data visibility group
 * name. Each set is split into overall, per server type and per server totals, and each total
 * becomes up to four records: volume, size, success and fail. State is static only: a shared UTC
 * calendar and a lazily created DAO.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.FileTransfer;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.common.SCCNotification;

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
     * Shared mutable calendar used only by normalizeDate, which is synchronized so concurrent
     * callers do not overwrite each other's fields.
     */
    private static final Calendar s_cal = Calendar.getInstance();

    static
    {
        s_cal.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static TenxDAO tenxDAO;

    /**
     * The DAO is obtained from the default factory on first use and reused afterwards.
     */
    private static TenxDAO getTenxDAO()
    {
        if(tenxDAO == null)
        {
            DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
            tenxDAO = daoFactory.getTenxDAO();
        }
        return tenxDAO;
    }

    /**
     * Private constructor; only the static methods are used.
     */
    private StatisticsService()
    {
    }

    /**
     * Update the 10x file transfer statistics with the given collection of transfers.  This
     * essentially just groups the transfers into each hour of their end date and then
     * iterates over each group and passes it on to the other updateStatistics() method.
     */
    static void updateStatistics(Collection<FileTransfer> transfers)
    {
        // Keys are hour starts in epoch milliseconds, as returned by normalizeDate.
        Map<Long, List<FileTransfer>> transfersByHour = new HashMap<Long, List<FileTransfer>>();

        for(FileTransfer transfer : transfers)
        {
             //skip transfers of upgraded processes
             if(transfer.getProcess() != null)
            {
                if(transfer.getProcess().isUpgraded())
                {
                    continue;
                }
            }
            long hour = normalizeDate(transfer);
            List<FileTransfer> transfersForHour = transfersByHour.get(hour);
            if(transfersForHour == null)
            {
                transfersForHour = new ArrayList<FileTransfer>();
                transfersByHour.put(hour, transfersForHour);
            }

            transfersForHour.add(transfer);
        }

        if(transfersByHour.isEmpty())
        {
            // bail if there are no transfers to update
            return;
        }

        try
        {
            // For each hour, statistics over all transfers are written first with a null group,
            // then one set per group name. A transfer in two groups is counted in both group sets
            // as well as once in the overall set.
            for(long hour : transfersByHour.keySet())
            {
                Date date = new Date(hour);
                List<FileTransfer> transfersForHour = transfersByHour.get(hour);
                updateStatistics(date, transfersForHour, null);

                // Created only when some transfer in the hour has a non-null group set.
                Map<String, List<FileTransfer>> transfersByDvgName = null;
                for(FileTransfer transfer : transfersForHour)
                {
                    Set<DataVisibilityGroup> dvgs = transfer.getDataVisibilityGroups();
                    if(dvgs != null)
                    {
                        if(transfersByDvgName == null)
                            transfersByDvgName = new HashMap<String, List<FileTransfer>>();

                        for(DataVisibilityGroup dvg : dvgs)
                        {
                            List<FileTransfer> transfersForDvg = transfersByDvgName.get(dvg.getName());
                            if(transfersForDvg == null)
                            {
                                transfersForDvg = new ArrayList<FileTransfer>();
                                transfersByDvgName.put(dvg.getName(), transfersForDvg);
                            }

                            transfersForDvg.add(transfer);
                        }
                    }
                }

                if(transfersByDvgName != null)
                {
                    for(String dvg : transfersByDvgName.keySet())
                    {
                        List<FileTransfer> transfersForDvg = transfersByDvgName.get(dvg);
                        updateStatistics(date, transfersForDvg, dvg);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any DAO exception stops the remaining hours and surfaces as an unchecked
            // BaseRuntimeException; records already written for earlier hours are not undone here.
            throw new BaseRuntimeException(e);
        }
    }

    /**
     * Writes three levels for one hour and group: the whole list with null type and server, then
     * per server type, then per server. Transfers without a process count only at the whole-list
     * level. With three transfers, two on one server and one with no process, the levels see 3, 2
     * and 2 transfers.
     */
    private static void updateStatistics(Date date, List<FileTransfer> transfers, String dvg) throws Exception
    {
        Stats overallStats = getStats(transfers);

        // Create statistic records for all transfers, then per server type and per server.
        updateStatistics(date, overallStats, null, null, dvg);

        Map<NodeType, List<FileTransfer>> transfersByServerType = new HashMap<NodeType, List<FileTransfer>>();
        Map<Server, List<FileTransfer>> transfersByServer = new HashMap<Server, List<FileTransfer>>();
        for(FileTransfer transfer : transfers)
        {
            if(transfer.getProcess() == null)
            {
                continue;
            }
            Server server = transfer.getProcess().getServer();
            // The type is taken from the server itself, so per-server records pass the same type
            // used for the per-type grouping.
            NodeType serverType = server.getType();

            List<FileTransfer> transfersForType = transfersByServerType.get(serverType);
            if(transfersForType == null)
            {
                transfersForType = new ArrayList<FileTransfer>();
                transfersByServerType.put(serverType, transfersForType);
            }
            transfersForType.add(transfer);

            List<FileTransfer> transfersForServer = transfersByServer.get(server);
            if(transfersForServer == null)
            {
                transfersForServer = new ArrayList<FileTransfer>();
                transfersByServer.put(server, transfersForServer);
            }
            transfersForServer.add(transfer);
        }

        for(NodeType serverType : transfersByServerType.keySet())
        {
            List<FileTransfer> transfersForType = transfersByServerType.get(serverType);
            Stats statsForType = getStats(transfersForType);
            updateStatistics(date, statsForType, serverType, null, dvg);
        }

        for(Server server : transfersByServer.keySet())
        {
            List<FileTransfer> transfersForServer = transfersByServer.get(server);
            Stats statsForServer = getStats(transfersForServer);
            updateStatistics(date, statsForServer, server.getType(), server, dvg);
        }

    }

    /**
     * Maps one Stats to records. Volume is always written; size, success and fail are written only
     * when positive. Two successes and one failure, with sizes 100 and unknown, give volume 3,
     * size 100, success 2 and fail 1.
     */
    private static void updateStatistics(Date date, Stats stats, NodeType serverType, Server server, String dvg)
    throws Exception
    {
        // Create XFER_VOLUME record
        long xferVolume = stats._successCount + stats._failCount;
        updateStatistics(date, StatisticType.XFER_VOLUME, serverType, server, dvg, xferVolume);

        // Create XFER_SIZE record
        if(stats._fileSize > 0) // leave out if no file size is known
            updateStatistics(date, StatisticType.XFER_SIZE, serverType, server, dvg, stats._fileSize);

        // Create XFER_SUCCESS record
        if(stats._successCount > 0) // leave out if count is 0
            updateStatistics(date, StatisticType.XFER_SUCCESS, serverType, server, dvg, stats._successCount);

        // Create XFER_FAIL record
        if(stats._failCount > 0) // leave out if count is 0
            updateStatistics(date, StatisticType.XFER_FAIL, serverType, server, dvg, stats._failCount);
    }

    private static void updateStatistics(Date date, StatisticType statType, NodeType serverType, Server server, String dvg, long value)
    throws Exception
    {
        // The format is fetched for every record and passed to the DAO along with the values.
        DateFormat df = SCCNotification.getDateFormat();
        getTenxDAO().updateStatistics(date, statType, serverType, server, dvg, value, df);
    }

    /**
     * Truncates the transfer's end time to the start of its hour in UTC, so an end at 10:47:12.345
     * UTC becomes 10:00:00.000 UTC.
     */
    private synchronized static long normalizeDate(FileTransfer transfer)
    {
        s_cal.setTime(transfer.getEnded());
        s_cal.set(Calendar.MINUTE, 0);
        s_cal.set(Calendar.SECOND, 0);
        s_cal.set(Calendar.MILLISECOND, 0);
        return s_cal.getTimeInMillis();
    }

    /**
     * Any transfer whose status is not failed counts as a success, and a transfer with no known
     * file size adds nothing to the size total.
     */
    private static Stats getStats(List<FileTransfer> transfers)
    {
        Stats stats = new Stats();

        for(FileTransfer transfer : transfers)
        {
            if(transfer.isStatusFailed())
            {
                stats._failCount++;
            }
            else
            {
                stats._successCount++;
            }

            if(transfer.getFileSize() != null)
            {
                stats._fileSize += transfer.getFileSize();
            }
        }

        return stats;
    }

    /**
     * Per-set tallies built by getStats; the counts are int while the byte total is long.
     */
    private static final class Stats
    {
        private int _successCount;
        private int _failCount;
        private long _fileSize;
    }
}
