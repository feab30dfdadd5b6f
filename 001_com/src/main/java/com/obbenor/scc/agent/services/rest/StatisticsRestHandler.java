/*
 * Bridges REST requests to the agent's statistics service. It fetches statistic series per server
 * type or server id, re-expresses each sample's time bucket in a caller-chosen time zone, totals
 * transfer success and failure counts, and turns a filter map into event criteria to list
 * completed files. Every query method except isStatServiceOn first requires the statistics service
 * captured when the handler was constructed, and fails with an exception if that reference is
 * null. Raw series from the service pass through getUpdatedStats, which rewrites bucket times and
 * wraps each sample as a REST object with a sequence number. Transfer totals depend on the
 * serverTypes field, which getTransferQualities refreshes from the user's server types before its
 * private helpers iterate over it.
 */
package com.obbenor.scc.agent.services.rest;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.statistics.StatID;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.agent.services.statistics.StatisticImpl;
import com.obbenor.scc.agent.services.statistics.StatisticRestImpl;
import com.obbenor.scc.agent.services.statistics.StatisticsService;
import com.obbenor.scc.agent.services.statistics.StatisticsServiceMBean;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.obbenor.scc.sdk.ccapi.DateOperator;
import com.obbenor.scc.sdk.ccapi.EventCriteria;
import com.obbenor.scc.sdk.ccapi.EventDateKey;
import com.obbenor.scc.sdk.ccapi.EventIntKey;
import com.obbenor.scc.sdk.ccapi.EventStringKey;
import com.obbenor.scc.sdk.ccapi.IntOperator;
import com.obbenor.scc.sdk.ccapi.StringOperator;
import com.obbenor.scc.web.rest.util.CommonDateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class StatisticsRestHandler {

    /**
     * Millisecond value given to the parsed start bound, so the lower limit begins at the first
     * millisecond of its second.
     */
    private static final int START_MILLIS = 0;

    /**
     * Millisecond value given to the parsed end bound; with 999 the filter keeps events anywhere
     * inside the final second.
     */
    private static final int END_MILLIS = 999;

    /**
     * A time filter of exactly four characters is taken as hours and minutes and gets seconds
     * appended; a time of any other length is concatenated unchanged and left to the pattern
     * check.
     */
    private static final int HOUR_MIN_LENGTH = 4;

    /**
     * Seconds appended to a four-character end time so the bound reaches the end of that minute.
     */
    private static final String END_SECONDS = "59";

    /**
     * Seconds appended to a four-character start time so the bound starts at the beginning of that
     * minute.
     */
    private static final String BEGIN_SECONDS = "00";

    /**
     * Matches the date and time concatenated without a separator: four year digits, two month
     * digits, then two day digits directly followed by six time digits, which is why the last
     * group is eight digits long.
     */
    private static final String COMPLETED_FILE_DATE_PATTERN = "\\d{4}-\\d{2}-\\d{8}";

    private static final Logger logger = Logger.Factory.getLogger(StatisticsRestHandler.class.getName());

    /**
     * Status label for failed-transfer totals.
     */
    private static final String FAIL = "FAIL";

    /**
     * Status label for successful-transfer totals; also compared case-insensitively against the
     * qualityType filter.
     */
    private static final String SUCCESS = "SUCCESS";

    /**
     * Captured once when the handler is created and never reassigned here, so a service that is
     * absent at construction keeps every guarded query on this instance failing even if it becomes
     * available later.
     */
    private StatisticsServiceMBean statisticsService = SCCAgentContext.getStatisticsService();

    /**
     * Written by getTransferQualities on every call and read by the transfer-count helpers, so
     * those helpers must only run after it has been set; concurrent calls on one instance would
     * share this list.
     */
    private List<Integer> serverTypes;

    /* returns a MAP containing the server type as the KEY and the List<Statistic> as the VALUE */
    /* NOTE: this map isn't ordered */
    public Map getStatsRestDataClassifiedByServerType(StatType statType, StatUnit statUnit, Integer durationNumber, String dvgId,
            String timeZoneID) throws Exception {
        // Raw HashMap keyed by the boxed server type; a duplicate type in the user's list would
        // replace the earlier entry's list.
        Map result = new HashMap();
        // checkStatisticsService always throws, so the rest of the method runs only with a
        // non-null service.
        if (statisticsService == null) {
            checkStatisticsService();
        }

        List<Integer> nodeTypes = SCCAgentContext.getSCCAgent().getSeverTypesForUser();

        //fetch all stats by serverType independently
        for (int nodeTypeId : nodeTypes) {
            List<Statistic> stats = null;

            // Without a duration the four-argument overload is used; otherwise the duration count
            // is passed along with the unit.
            if (durationNumber == null) {
                stats = statisticsService.getStats(statType, statUnit, dvgId, nodeTypeId);
            } else {
                stats = statisticsService.getStats(statType, statUnit, dvgId, nodeTypeId, durationNumber);
            }

            // Each server type's series is rebucketed into the caller's time zone before being
            // stored.
            List<Statistic> statsUpdated = getUpdatedStats(stats, statUnit, timeZoneID);
            result.put(nodeTypeId, statsUpdated);
        }

        return result;
    }

    /* returns a MAP containing the server type as the KEY and the List<Statistic> as the VALUE */
    /* NOTE: this map isn't ordered */
    public Map getStatsRestDataClassifiedByServerType(StatType statType, StatUnit statUnit, Date startDate,
            Date endDate, String dvgId, String timeZoneID) throws Exception {
        Map result = new HashMap();
        if (statisticsService == null) {
            checkStatisticsService();
        }

        List<Integer> nodeTypes = SCCAgentContext.getSCCAgent().getSeverTypesForUser();

        //fetch all stats by serverType independently
        for (int nodeTypeId : nodeTypes) {
            List<Statistic> stats = null;

            // A range query needs both bounds; if either is null the other is ignored and the
            // unbounded overload is used.
            if (startDate != null && endDate != null) {
                stats = statisticsService.getStats(statType, statUnit, dvgId, nodeTypeId, startDate, endDate, timeZoneID);
            } else {
                stats = statisticsService.getStats(statType, statUnit, dvgId, nodeTypeId);
            }

            List<Statistic> statsUpdated = getUpdatedStats(stats, statUnit, timeZoneID);
            result.put(nodeTypeId, statsUpdated);
        }

        return result;
    }

    /**
     * Returns new StatisticRestImpl objects in input order, numbered by seqID from 1, and also
     * overwrites timeInMillis on each input statistic. The list must be non-null and every element
     * a StatisticImpl, since the loop casts each one.
     */
    private List<Statistic> getUpdatedStats(List<Statistic> stats, StatUnit statUnit, String timeZoneID) throws Exception {
        List<Statistic> statsUpdated = new ArrayList<Statistic>();

        //Internal Id Sequence where in the sequence starts from 1
        int seqID = 1;

        //Update Statistic with the correct time in milliseconds
        //Create a new Rest Impl with updated timeInMillis and timeZone offset
        for (Statistic stat : stats) {
            StatisticImpl statisticImpl = (StatisticImpl) stat;

            //Obtain the Statistics ID
            StatID statID = statisticImpl.getStatID();

            //Obtain the Time zone User specified
            TimeZone inputTimeZone = StatisticsService.getInputTimeZone(timeZoneID);

            //Create a calender for this time zone
            Calendar inputTZCal = Calendar.getInstance(inputTimeZone);

            //Create a calender in UTC and set it to the Stat ID time
            Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The hour stored in the StatID is read as a UTC hour; minutes and seconds are zeroed
            // here, while milliseconds left over from getInstance are cleared later on the zone
            // calendar.
            utcCal.set(statID.getYear(), statID.getMonth(), statID.getDay(), statID.getHour(), 0, 0);

            //Set it on the calendar to correspond to the timezone
            inputTZCal.setTimeInMillis(utcCal.getTimeInMillis());

            //Clear minutes and seconds
            inputTZCal.set(Calendar.MINUTE, 0);
            inputTZCal.set(Calendar.SECOND, 0);
            inputTZCal.set(Calendar.MILLISECOND, 0);

            // Clear hour in case of day scope, hour and day in case of month scope
            if (statUnit.equals(StatUnit.DAY)) {
                // Example for DAY: a UTC hour of 22 viewed in a zone two hours ahead becomes hour
                // 0 of the following day, so the sample lands on that following day's midnight in
                // the caller's zone, not on the UTC day.
                inputTZCal.set(Calendar.HOUR_OF_DAY, 0);
            } else if (statUnit.equals(StatUnit.MONTH)) {
                // For MONTH the bucket becomes the first day of the month at midnight in the
                // caller's zone, again taken after the UTC-to-zone shift.
                inputTZCal.set(Calendar.DAY_OF_MONTH, 1);
                inputTZCal.set(Calendar.HOUR_OF_DAY, 0);
            }

            //Time of the statistic in the input time zone
            long statsTimeMillis = inputTZCal.getTimeInMillis();

            // Overwrites the time on the input object itself, which the wrapper below is then
            // built from.
            statisticImpl.setTimeInMillis(statsTimeMillis);
            // The offset is taken at the bucket instant itself, so samples on either side of a
            // daylight-saving change carry different offsets.
            StatisticRestImpl restImpl = new StatisticRestImpl(statisticImpl, inputTimeZone.getOffset(statsTimeMillis));

            // Only the REST wrapper's ID is raised by one for MONTH; the ID of statisticImpl is
            // not changed here.
            if (statUnit.equals(StatUnit.MONTH)) {
                //incrementing the id by 1 for month statistics
                restImpl.setID(statisticImpl.getID() + 1);
            }

            //Assign the sequential id
            restImpl.setSeqID(seqID++);

            statsUpdated.add(restImpl);
        }

        return statsUpdated;
    }

    /**
     * Reads the service from the context afresh instead of using the cached field, so it reflects
     * availability at call time; a null service counts as off.
     */
    public boolean isStatServiceOn() {
        StatisticsServiceMBean statistcsService = SCCAgentContext.getStatisticsService();

        if (statistcsService == null) {
            return false;
        }

        return statistcsService.isServiceOn();
    }

    /**
     * XFER_VOLUME yields two entries, success then failure; XFER_SUCCESS yields only the success
     * entry; any other stat type, including null, yields only the failure entry. When the user has
     * no server types, no entries are added and the result is flagged as not configured.
     */
    public TransferQualityRestResult getTransferQualities(String dvgId, StatType statType, StatUnit statUnit, Integer durationNumber)
            throws Exception {
        if (statisticsService == null)
            checkStatisticsService();
        TransferQualityRestResult results = new TransferQualityRestResult();
        // Must be assigned before the helper calls below, which iterate this field.
        serverTypes = SCCAgentContext.getSCCAgent().getSeverTypesForUser();
        if (serverTypes != null && serverTypes.size() > 0) {
            // An empty dvgId is turned into null before it reaches the service.
            dvgId = "".equals(dvgId) ? null : dvgId;
            // Get Transfer Quality based on Transfer Count
            if (StatType.XFER_VOLUME.equals(statType)) {
                TransferQuality successResult = getTransferResultByStatType(StatType.XFER_SUCCESS, SUCCESS, dvgId, statUnit,
                        durationNumber);
                results.addTransferQuality(successResult);
                TransferQuality failResult = getTransferResultByStatType(StatType.XFER_FAIL, FAIL, dvgId, statUnit, durationNumber);
                results.addTransferQuality(failResult);
            } else if (StatType.XFER_SUCCESS.equals(statType)) { // Get Transfer
                                                                 // Quality
                                                                 // based on
                                                                 // Success
                                                                 // Transfer
                                                                 // Count
                TransferQuality result = getTransferResultByStatType(StatType.XFER_SUCCESS, SUCCESS, dvgId, statUnit,
                        durationNumber);
                results.addTransferQuality(result);
            } else {// Get Transfer Quality based on Failed Transfer Count
                TransferQuality result = getTransferResultByStatType(StatType.XFER_FAIL, FAIL, dvgId, statUnit, durationNumber);
                results.addTransferQuality(result);
            }
        } else {
            results.setServerConfigured(false);
        }
        return results;
    }

    /**
     * Same branching as the duration overload, but the totals only include samples whose time
     * falls inside the inclusive startTime to endTime window.
     */
    public TransferQualityRestResult getTransferQualities(String dvgId, StatType statType, StatUnit statUnit, Date startTime,
            Date endTime) throws Exception {
        if (statisticsService == null)
            checkStatisticsService();
        TransferQualityRestResult results = new TransferQualityRestResult();
        serverTypes = SCCAgentContext.getSCCAgent().getSeverTypesForUser();
        if (serverTypes != null && serverTypes.size() > 0) {
            dvgId = "".equals(dvgId) ? null : dvgId;
            // Get Transfer Quality based on Transfer Count
            if (StatType.XFER_VOLUME.equals(statType)) {
                TransferQuality successResult = getTransferResultByStatType(StatType.XFER_SUCCESS, SUCCESS, dvgId, statUnit, startTime,
                        endTime);
                results.addTransferQuality(successResult);
                TransferQuality failResult = getTransferResultByStatType(StatType.XFER_FAIL, FAIL, dvgId, statUnit, startTime, endTime);
                results.addTransferQuality(failResult);
            } else if (StatType.XFER_SUCCESS.equals(statType)) { // Get Transfer
                                                                 // Quality
                                                                 // based on
                                                                 // Success
                                                                 // Transfer
                                                                 // Count
                TransferQuality result = getTransferResultByStatType(StatType.XFER_SUCCESS, SUCCESS, dvgId, statUnit, startTime,
                        endTime);
                results.addTransferQuality(result);
            } else { // Get Transfer Quality based on Failed Transfer Count
                TransferQuality result = getTransferResultByStatType(StatType.XFER_FAIL, FAIL, dvgId, statUnit, startTime, endTime);
                results.addTransferQuality(result);
            }
        } else {
            results.setServerConfigured(false);
        }
        return results;
    }

    /**
     * Always throws after logging a warning; callers invoke it only when the cached service is
     * null, so it acts as a guard.
     */
    private void checkStatisticsService() throws Exception {
        logger.warn("Please check whether Statistic Service is on.");
        throw new Exception("Statistic Service is not on");
    }

    /**
     * Sums positive values across every server type in serverTypes, keeping only samples with a
     * non-null time between startTime and endTime inclusive. The range query passes a null time
     * zone, and startTime and endTime must be non-null once any positive timed sample is seen.
     * Example: samples of 5, 0 and 3, with the 3 outside the window, give a count of 5.
     */
    private TransferQuality getTransferResultByStatType(StatType statType, String status, String dvgId, StatUnit statUnit,
            Date startTime, Date endTime) throws Exception {
        TransferQuality result = new TransferQuality();
        long count = 0;
        List<Statistic> stats = null;
        for (int serverType : serverTypes) {
            stats = statisticsService.getStats(statType, statUnit, dvgId, serverType, startTime, endTime, null);
            if (stats != null) {
                for (Statistic st : stats) {
                    // A null value counts as zero, and non-positive values are skipped by the test
                    // below.
                    long value = st.getValue() == null ? 0l : st.getValue().longValue();
                    if (value > 0 && st.getTimeInMillis() != null && st.getTimeInMillis() >= startTime.getTime()
                            && st.getTimeInMillis() <= endTime.getTime())
                        count += value;
                }
            }
        }
        result.setStatus(status);
        result.setCount(count);
        return result;
    }

    /**
     * Duration variant: delegates the summing to getTransfersByStatType and labels the total with
     * the given status.
     */
    private TransferQuality getTransferResultByStatType(StatType statType, String status, String dvgId, StatUnit statUnit,
            Integer durationNumber) throws Exception {
        TransferQuality result = new TransferQuality();
        long count = getTransfersByStatType(dvgId, statType, statUnit, durationNumber);
        result.setStatus(status);
        result.setCount(count);

        return result;
    }

    /**
     * Adds every sample value over all server types with no time filter, so the range comes only
     * from the service query; null values count as zero and negative values are added as they are.
     */
    private long getTransfersByStatType(String dvgId, StatType statType, StatUnit statUnit, Integer durationNumber)
            throws Exception {
        long count = 0;
        List<Statistic> stats = null;
        for (int serverType : serverTypes) {
            if (durationNumber == null) {
                stats = statisticsService.getStats(statType, statUnit, dvgId, serverType);
            } else {
                stats = statisticsService.getStats(statType, statUnit, dvgId, serverType, durationNumber);
            }
            // A null list from the service for one server type is skipped rather than failing the
            // total.
            if (stats != null) {
                for (Statistic st : stats) {
                    long value = st.getValue() == null ? 0l : st.getValue().longValue();
                    count += value;
                }
            }
        }
        return count;
    }

    /**
     * Translates the filter map into EventCriteria, with each key optional, and returns the
     * service's completed file list with limit passed through unchanged. Invalid serverType,
     * serverName, qualityType or date values raise IllegalArgumentException before the service is
     * queried.
     */
    public List<String> getCompletedFiles(Map<String, String> filters, Integer limit) throws Exception {
        Validator validator = new Validator(filters);
        List<String> completedFiles = new ArrayList<String>();
        if (statisticsService == null)
            checkStatisticsService();

        EventCriteria criteria = new EventCriteria();

        // adding serverType as filter
        if (filters.containsKey("serverType")) {
            try {
                validator.checkNumber("serverType");
            } catch (Exception e) {
                throw new IllegalArgumentException(e.getMessage());
            }
            // Integer.valueOf runs only after checkNumber has accepted the value, and any
            // validation failure above surfaces as IllegalArgumentException with the validator's
            // message.
            criteria.addIntParameter(EventIntKey.SERVER_TYPE, IntOperator.EQUALS, Integer.valueOf(filters.get("serverType")));
        }

        //adding serverID as filter
        if (filters.containsKey("serverName")) {

            try {
                validator.checkNodeId("serverName");
            } catch (Exception e) {
                throw new IllegalArgumentException(e.getMessage());
            }
            // The server name uses a MATCHES comparison, while the file name below uses a
            // substring CONTAINS match.
            criteria.addStringParameter(EventStringKey.SERVER_ID, StringOperator.MATCHES, filters.get("serverName"));
        }

        //adding file name as filter
        if (filters.containsKey("fileName")) {
            criteria.addStringParameter(EventStringKey.FILE_NAME, StringOperator.CONTAINS, filters.get("fileName"));
        }

        //adding quality type as filter
        if (filters.containsKey("qualityType")) {
            // Accepts SUCCESS or FAILURE in any letter case; success means a return code of 0 and
            // failure any other code. The failure keyword differs from the FAIL status label, so
            // FAIL is rejected here.
            if (filters.get("qualityType").equalsIgnoreCase(SUCCESS)) {
                criteria.addIntParameter(EventIntKey.RETURN_CODE, IntOperator.EQUALS, 0);
            } else if (filters.get("qualityType").equalsIgnoreCase("FAILURE")) {
                criteria.addIntParameter(EventIntKey.RETURN_CODE, IntOperator.NOT_EQUAL_TO, 0);
            } else {
                throw new IllegalArgumentException(
                        new ClientMessage("msg.InvalidCharacters", "qualityType", filters.get("qualityType")).getMessage());
            }
        }

        Date startDate = null;
        String startDateString = null;
        Date endDate = null;
        String endDateString = null;

        // adding start date and end date as filters with pattern date + time
        //if time is not available then default value of start time is 000000
        //if time is not available the default value of end time is 235959
        if (filters.containsKey("startDate")) {
            startDateString = filters.get("startDate");
            if (filters.containsKey("startTime")) {
                String startTime = filters.get("startTime");
                // Example: a startTime of 0930 becomes 093000; a time of another length is
                // appended as given and fails the pattern check unless it has six digits.
                if (startTime.length() == HOUR_MIN_LENGTH)
                    startTime += BEGIN_SECONDS;
                startDateString += startTime;
            } else {
                // Without a time the start bound is midnight of that day.
                startDateString += "000000";
            }
            // Parsed in the statistics engine's time zone, not in a caller-supplied one.
            startDate = getDateInSCCEngineTimeZone(startDateString, "startDate", "startTime");

            // set the milliseconds of the start date
            Calendar cal = handleMillisOfDate(startDate, START_MILLIS);

            //adding the start date criteria for statistics reading
            criteria.addDateParameter(EventDateKey.DATE_TIME, DateOperator.GREATER_THAN_OR_EQUAL, cal.getTime());
        }

        if (filters.containsKey("endDate")) {
            endDateString = filters.get("endDate");
            if (filters.containsKey("endTime")) {
                String endTime = filters.get("endTime");
                if (endTime.length() == HOUR_MIN_LENGTH)
                    endTime += END_SECONDS;
                endDateString += endTime;
            } else {
                // Without a time the end bound is the last second of that day, later widened to
                // its last millisecond.
                endDateString += "235959";
            }
            // Uses the same pattern and parse rules as the start bound, with error messages naming
            // the endDate and endTime keys.
            endDate = getDateInSCCEngineTimeZone(endDateString, "endDate", "endTime");

            // set the milliseconds of the end date so the whole last second is included
            Calendar cal = handleMillisOfDate(endDate, END_MILLIS);

            //adding the end date criteria for statistics reading
            criteria.addDateParameter(EventDateKey.DATE_TIME, DateOperator.LESS_THAN_OR_EQUAL, cal.getTime());
        }

        //checking that startDate is not after endDate when both are provided
        if (startDate != null && endDate != null && startDate.after(endDate)) {
            // The comparison uses the parsed values before their milliseconds are adjusted, and
            // equal bounds are allowed; when this throws, the criteria built above are discarded
            // and the service is never called.
            throw new IllegalArgumentException(new ClientMessage("msg.invalidCompletedFilesDateRange", startDateString,
                    endDateString).getMessage());
        }

        //getting the completed files list from statistics service
        completedFiles = statisticsService.getCompletedFileList(criteria, limit);

        return completedFiles;
    }

    //This method handles the milliseconds of the date object
    private Calendar handleMillisOfDate(Date date, int millis) {
        // The calendar uses the engine time zone; setting the millisecond field leaves the other
        // fields alone, so only the sub-second part moves, e.g. an end bound parsed at second 59
        // becomes 59.999.
        Calendar cal = CommonDateUtil.getCalendarWithTimeZone(StatisticsService.getTimeZone());
        cal.setTimeInMillis(date.getTime());
        cal.set(Calendar.MILLISECOND, millis);
        return cal;
    }

    //getting date object using "yyyy-MM-dd" date format and "HHmmss" time format
    private Date getDateInSCCEngineTimeZone(String dateString, String tagName1, String tagName2) throws ParseException {
        // The pattern check runs first, so a wrong shape such as a missing time digit reports the
        // format message, while a well-shaped but impossible value reports the value message from
        // the parse below.
        if (!Pattern.matches(COMPLETED_FILE_DATE_PATTERN, dateString)) {
            throw new IllegalArgumentException(new ClientMessage("msg.invalidCompletedFilesDateFormat", tagName1, tagName2,
                    "yyyy-MM-dd", "HHmmss").getMessage());
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHHmmss");
        dateFormat.setTimeZone(StatisticsService.getTimeZone());
        // Non-lenient parsing rejects out-of-range fields such as month 13 or hour 25 instead of
        // rolling them over.
        dateFormat.setLenient(false);

        Date date = null;
        try {
            date = dateFormat.parse(dateString);
            return date;
        } catch (ParseException e) {
            // A ParseException from this parse is turned into IllegalArgumentException, so it does
            // not reach the caller as a checked exception.
            throw new IllegalArgumentException(new ClientMessage("msg.invalidCompletedFilesDateValue", tagName1, tagName2)
                    .getMessage());
        }
    }

    /**
     * Fetches one server type's series, with or without a duration, and rebuckets it into
     * timeZoneID; serverTypeId must be non-null because it is unboxed.
     */
    public List<Statistic> getStatisticsByServerType(StatType statType, StatUnit statUnit, Integer durationNumber, String dvg,
            Integer serverTypeId, String timeZoneID) throws Exception {
        logger.debug("getStatisticsByServerType in StatisticsRestHandler inovked");
        List<Statistic> stats = new ArrayList<Statistic>();
        if (statisticsService == null)
            checkStatisticsService();

        if (durationNumber == null) {
            stats = statisticsService.getStats(statType, statUnit, dvg, serverTypeId.intValue());
        } else {
            stats = statisticsService.getStats(statType, statUnit, dvg, serverTypeId.intValue(), durationNumber);
        }
        return getUpdatedStats(stats, statUnit, timeZoneID);
    }

    /**
     * Same as the server-type variant, but selects the series by server id string.
     */
    public List<Statistic> getStatisticsByServerId(StatType statType, StatUnit statUnit, Integer durationNumber, String dvg,
            String serverId, String timeZoneID) throws Exception {
        logger.debug("getStatisticsByServerId in StatisticsRestHandler inovked");
        List<Statistic> stats = new ArrayList<Statistic>();
        if (statisticsService == null)
            checkStatisticsService();

        if (durationNumber == null) {
            stats = statisticsService.getStats(statType, statUnit, dvg, serverId);
        } else {
            stats = statisticsService.getStats(statType, statUnit, dvg, serverId, durationNumber);

        }
        return getUpdatedStats(stats, statUnit, timeZoneID);
    }

    /**
     * Range variant for one server type: the bounded query is used only when both dates are
     * non-null, otherwise the unbounded one.
     */
    public List<Statistic> getStatisticsByServerType(StatType statType, StatUnit statUnit, Date startDate, Date endDate,
            String dvg, Integer serverTypeId, String timeZoneID) throws Exception {
        if (statisticsService == null)
            checkStatisticsService();

        List<Statistic> stats = new ArrayList<Statistic>();
        if (startDate != null && endDate != null) {
            stats = statisticsService.getStats(statType, statUnit, dvg, serverTypeId.intValue(), startDate, endDate, timeZoneID);
        } else {
            stats = statisticsService.getStats(statType, statUnit, dvg, serverTypeId.intValue());
        }
        return getUpdatedStats(stats, statUnit, timeZoneID);
    }

    /**
     * Range variant keyed by server id, with the same both-or-neither rule for the dates.
     */
    public List<Statistic> getStatisticsByServerId(StatType statType, StatUnit statUnit, Date startDate, Date endDate,
            String dvg, String serverId, String timeZoneID) throws Exception {
        if (statisticsService == null)
            checkStatisticsService();

        List<Statistic> stats = new ArrayList<Statistic>();
        if (startDate != null && endDate != null) {
            stats = statisticsService.getStats(statType, statUnit, dvg, serverId, startDate, endDate, timeZoneID);
        } else {
            stats = statisticsService.getStats(statType, statUnit, dvg, serverId);
        }
        return getUpdatedStats(stats, statUnit, timeZoneID);
    }

    /**
     * Returns whatever the service gives for eventId, after the null-service guard.
     */
    public String getEventXML(long eventId) throws Exception {
        String eventXML = "";
        if (statisticsService == null)
            checkStatisticsService();
        eventXML = statisticsService.getEventXML(eventId);
        return eventXML;
    }
}
