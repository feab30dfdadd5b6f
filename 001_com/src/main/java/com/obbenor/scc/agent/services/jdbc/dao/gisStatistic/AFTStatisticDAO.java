package com.obbenor.scc.agent.services.jdbc.dao.gisStatistic;

import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.node.gis.GISStatisticAft;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.List;

/**
 * This interface defines operations related to storing and retrieving of
 * AFT statistics into the database.
 *
 */
public interface AFTStatisticDAO
{

    /**
     * Stores the specified AFT statistic into the database.
     * @param aftStat the specified AFT statistic
     * @param notify notification info for the AFT statistic
     * @return a number of updated rows
     * @throws NodeServiceException if the DB has a problem
     */
    public int logStatisticToDB(GISStatisticAft aftStat, SCCNotification notify)
	    throws NodeServiceException;

    /**
     * Batch operation for inserting AFT statistics into the database.
     * @param aftList list of GISStatisticAft objects
     * @param notifyList list of notification objects, one per statistic
     * @return the number update of rows
     * @throws NodeServiceException if the DB has a problem
     */
    public int[] logStatisticToDB(List<GISStatisticAft> aftList, List<SCCNotification> notifyList)
	    throws NodeServiceException;


    /**
     * logStatisticToDB
     * Batch operation for inserting
     * @param xs list of XMLStringPlus objects
     * @return the number update of rows
     * @throws NodeServiceException if the DB has a problem
     */
    public int[] logStatisticToDB(List<XMLStringPlus> xs)
	    throws NodeServiceException;




    /**
     * Retrieves a list of AFT statistic entries.
     *
     * @param includeDataPayload indicates if the data payload should be included "true|false"
     * @param desiredRows the number of desired rows
     * @return a list of AFT statistic entries
     * @throws NodeServiceException if the db has a problem
    */
    public List getStats(String includeDataPayload, int desiredRows)
	    throws NodeServiceException;

    /**
     * Unlike every other operation here, this one declares plain Exception rather than
     * NodeServiceException, so a caller must catch or rethrow Exception. Any checked exception an
     * implementation throws can pass through unwrapped. It takes no arguments and returns nothing,
     * so unlike the logStatisticToDB variants it gives the caller no count of affected rows.
     */
    public void clearTable() throws Exception;
}
