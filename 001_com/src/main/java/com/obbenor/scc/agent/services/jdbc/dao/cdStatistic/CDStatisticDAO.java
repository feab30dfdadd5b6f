package com.obbenor.scc.agent.services.jdbc.dao.cdStatistic;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.scc.agent.services.node.cd.CDStatisticWithSeq;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.List;

public interface CDStatisticDAO {

    /**
     * Logs a CDStatistic instance to the database
     * 
     * @param stat
     *            The stat record to insert to the database
     * @param sn
     *            producer
     * @param syslogid
     *            syslog id attached to this record
     * @param seqNum
     *            sequence number of the stat record
     * @throws NodeServiceException
     * 
     */
    public abstract int logStatisticToDB(CDStatistic stat,
            SCCNotification sn, long syslogid, int seqNum)
            throws NodeServiceException;

    /**
     * Logs a List of CDStatisticWithSeq instances to the database
     * 
     * @param ss
     *            stats to log
     * @param notes
     *            producer
     * @throws NodeServiceException
     * 
     */
    public abstract int[] logStatisticToDB(List<CDStatisticWithSeq> ss,
            List<SCCNotification> notes) throws NodeServiceException;

    /**
     * Clears all stats from the table
     * 
     * @throws Exception
     * 
     */
    public abstract void clearTable() throws Exception;

}
