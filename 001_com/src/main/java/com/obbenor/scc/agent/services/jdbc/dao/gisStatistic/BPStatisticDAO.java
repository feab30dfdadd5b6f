package com.obbenor.scc.agent.services.jdbc.dao.gisStatistic;

import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.node.gis.GISStatisticWf;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.List;

/**
 * This interface defines operations related to storing and retrieving of BP
 * statistics from the DB.
 *
 */
public interface BPStatisticDAO
{
    /**
     * logStatisticToDB
     * @param bpstat GISStatisticWf object
     * @param notify SCCNotification object
     * @return the number of updated rows
     * @throws NodeServiceException if the DB has a problem
     */
    public int logStatisticToDB(GISStatisticWf bpstat, SCCNotification notify)
	    throws NodeServiceException;


    /**
     * Batch form of the single-statistic call, pairing each statistic with a notification as that
     * call does.
     */
    public int[] logStatisticToDB(List<GISStatisticWf> bpList, List<SCCNotification> notifyList)
	    throws NodeServiceException;

    /**
     * Only its single parameter keeps this apart from the two-list overload. By erasure, another
     * one-List overload would not compile.
     */
    public int[] logStatisticToDB(List<XMLStringPlus> xs)
	    throws NodeServiceException;


    /**
     * Declares plain Exception, not NodeServiceException, so callers must handle Exception.
     */
    public void clearTable() throws Exception;


}
