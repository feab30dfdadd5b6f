package com.obbenor.scc.agent.services.statistics;

import com.obbenor.scc.sdk.ccapi.EventCriteria;

import java.util.Date;
import java.util.List;

/**
 * Provides mechanisms for adding, querying, and retrieving stats
 */
public interface StatsMgr {

    // Time Constants (Milliseconds)
    public static final long MILLIS_PER_HOUR = 1000 * 60 * 60;
    /**
     * Fixed length of a day in milliseconds: 86,400,000. Because MILLIS_PER_HOUR is a long, this
     * product is computed in long arithmetic. MILLIS_PER_HOUR itself is 1000 * 60 * 60 =
     * 3,600,000, which is computed as an int and still fits. These spans are plain multiples and
     * ignore daylight-saving shifts and leap seconds.
     */
    public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    /**
     * Seven fixed-length days: 86,400,000 * 7 = 604,800,000 ms. This still fits in an int, but it
     * is kept as a long like the rest so sums and comparisons with the larger spans below stay in
     * long arithmetic.
     */
    public static final long MILLIS_PER_WEEK = MILLIS_PER_DAY * 7;
    /**
     * 31 days = 2,678,400,000 ms. This is above Integer.MAX_VALUE (2,147,483,647), so every span
     * from here down must stay long. If it were written as an int literal product such as 1000 *
     * 60 * 60 * 24 * 31, it would silently wrap to a negative value.
     */
    public static final long MILLIS_IN_31_DAYS = MILLIS_PER_DAY * 31;
    /**
     * 30 days = 2,592,000,000 ms. Like the 31-day value, it only fits because the multiplication
     * starts from a long constant. Month-length spans exist in separate 27- to 31-day variants
     * because calendar months differ and no single constant covers them.
     */
    public static final long MILLIS_IN_30_DAYS = MILLIS_PER_DAY * 30;
        /**
         * 29 days = 2,505,600,000 ms. This is a February length in a leap year. It is derived from
         * the fixed day length, so callers choosing between the month spans must pick the constant
         * that matches the month and year themselves.
         */
        public static final long MILLIS_IN_29_DAYS = MILLIS_PER_DAY * 29;
        /**
         * 28 days = 2,419,200,000 ms. This is the February length in a common year. Like the other
         * month spans, it exceeds the int range and must be held in a long.
         */
        public static final long MILLIS_IN_28_DAYS = MILLIS_PER_DAY * 28;
        /**
         * 27 days = 2,332,800,000 ms. This is shorter than any calendar month, so it does not
         * equal a month length. It is kept as a long on the same day basis as the others.
         */
        public static final long MILLIS_IN_27_DAYS = MILLIS_PER_DAY * 27;
    /**
     * 365 fixed-length days = 31,536,000,000 ms. This is about 14.7 times Integer.MAX_VALUE, so it
     * must be a long. It does not equal a leap year; use MILLIS_PER_LEAPYEAR for a 366-day year.
     */
    public static final long MILLIS_PER_YEAR = MILLIS_PER_DAY * 365;
    /**
     * 366 fixed-length days = 31,622,400,000 ms. This is exactly MILLIS_PER_YEAR + MILLIS_PER_DAY,
     * which is 86,400,000 more than the common year.
     */
    public static final long MILLIS_PER_LEAPYEAR = MILLIS_PER_DAY * 366;

    /**
     * Gets a list of completed statistics files for accumulation.  The statistics are stored persistently in files, with
     * each file representing a single granularity of statistics, e.g., by hour, or by day.  This statistics manager implementation
     * may later accumulate these statistics files by summing the stats from each file into larger time units, e.g.,
     * converting a bunch of stats_by_hour files to a single stats_by_day file.  The criteria parameter specifies the time
     * range that should be considered in accumulation.  This method returns the list of file names that should be
     * accumulated.
     *
     * @param criteria   specifies the maximum time range and the characteristics of the statistics files to look for
     * @param maxStatus  the maximum completion status (inclusive) of events to consider for accumulation; non-completed
     *                   events are included only if the maximum status is set to StatusCode.UNKNOWN; the included time
     *                   range of the last file will be adjusted so the last event will be the last event captured per
     *                   the allowed StatusCode range up until the time the maxStatus is reached
     * @return a list of strings containing the full file names for the qualifying list of stats files based on the
     *         specified criteria; at present these are relative pathnames assumed to be relative to the general stats file
     *         directory (the full path is determined before passing this result to some other interface processor)
     * @throws Exception if a relational query fails or we have any file reading/parsing error
     */
    List<String> getCompletedFileList(EventCriteria criteria, int maxStatus) throws Exception;

    /**
     * Removes all test stats from the warehouse.
     *
     * @throws Exception if a relational delete operation fails
     */
    public void clearTestStats() throws Exception;

    /**
     * Removes any old test stats from the warehouse.
     *
     * @param maxDays the maximum number of days old the oldest remaining test stats should be (zero (0) means clear all; negative
     *               values are not allowed)
     * @throws Exception if a relational delete operation fails
     */
    public void clearOldStats(int maxDays) throws Exception;

    /**
     * Removes test stats from the warehouse for the specified local server name.  This is needed to support call synchronization
     * from the console where the CC overall only allows for a connection to a single Console (who may only be aware of
     * a single Server Adapter among a set of connected/controlled Server Adapters).
     *
     * @param serverName the local server name for the stats we want to clear, e.g., "demo2"; null or "" means clear
     *                   all objects regardless of server
     * @throws Exception if a relational delete operation fails
     */
    public void clearTestStats(String serverName) throws Exception;

    /**
     * Removes all stats from the warehouse for the specified local server names.  This is needed to support CC table
     * synchronization from the console where the CC overall only allows for a connection to a single Console (who may only be
     * aware of a single Server Adapter among a set of connected/controlled Server Adapters).
     *
     * @param serverNames the list of local server names to be included in the search, e.g., "demo2"; null or empty means clear
     *                    all objects regardless of server
     * @throws Exception if a relational delete operation fails
     */
    public void clearServerStats(List<String> serverNames) throws Exception;

    /**
     * Gets the list of local servers (webservices instance names/managed server names) that have stats in this server adapter's
     * database.  This is needed to support CC Console runtime config synchronization.
     *
     * @return a list of unique local server names (webserice instance names/managed server names) of the servers/services
     *         that have stats in this server adapter's database
     * @throws Exception if a relational query fails
     */
    public List<String> getServersWithStats() throws Exception;

    /**
     * Gets the most recent statistics object, usually for restoring last stats values on startup.  If name is specified,
     * the most recent stat for the given StatType and name is returned.
     *
     * @param statType the type of statistics to query
     * @param name an optional name to refine the query
     * @return the statistic matching the specified search criteria
     */
    Statistic getLastStat(StatType statType, String name) throws Exception;

    /**
     * Queries the statistics of one DVG for one server (serverID) or one server type (serverType):
     * the last amount units (the unit's default amount when none is given), the units since from,
     * or the units from from to to, summarized per unit in the zone timeZoneID.
     *
     * @return the statistics, ordered by time in ascending order
     * @throws Exception if the query fails due to an underlying error (e.g., database connection error)
     */
    List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, String serverID) throws Exception;

    List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, String serverID, int amount) throws Exception;

    List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, int serverType) throws Exception;

    List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, int serverType, int amount) throws Exception;

    List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, int serverType, Date from, String timeZoneID) throws Exception;

    List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, String serverID, Date from, String timeZoneID) throws Exception;

    List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, int serverType, Date from, Date to, String timeZoneID) throws Exception;

    List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, String serverID, Date from, Date to, String timeZoneID) throws Exception;

    /**
     * Adds one value of a statistic, taken at timeInMillis, for a server and the DVGs it counts in.
     *
     * @throws Exception if there is an error adding this data to the underlying file/database store
     */
    void addStat(StatType type, long timeInMillis, long seqNum, long value, int serverType, String serverID, List<String> dvgValues) throws Exception;

    /**
     * Saves the current internal cache of stat values; to be used only in cases where we cannot wait for a periodic save
     * automatically initiated by the StatsMgr
     */
    public void saveStats() throws Exception;
    
    /** getEventXML: Returns String that contains XML of the event 'EventDataNN' as found in old statistics files
     * @param eventId the Id of the event you want to search for in control center
     * @return the XML of the event
     */
    String getEventXML(long eventId);
 
}
